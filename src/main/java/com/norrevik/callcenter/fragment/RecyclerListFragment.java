/*
 * Base for list screens: it binds a RecyclerView with a vertical LinearLayoutManager, a
 * swipe-to-refresh wrapper, a spinner and an error text, and switches between the loading, content
 * and error states. Subclasses supply the data by overriding onRefresh, onLoadMore and retryLoad
 * and by keeping the shared paging fields page, isLoading and hasMore. The scroll listener calls
 * onLoadMore once the last item is on screen.
 */
package com.norrevik.callcenter.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrevik.callcenter.R;
import com.norrevik.callcenter.util.LogUtils;

public class RecyclerListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
  protected View rootView;
  protected RecyclerView recyclerView;
  protected LinearLayoutManager layoutManager;
  protected ProgressBar progressBar;
  protected SwipeRefreshLayout swipeRefresh;
  protected TextView errorView;

  // Loading data
  protected int totalCount; // Tổng số items
  protected int visibleCount;// Số items hiển thị trên màn hình
  protected int firstVisible;// Vị trí item đầu tiên trên màn hình
  protected boolean isLoading;
  /**
   * Starts true so the first load-more is not blocked before any response arrives.
   */
  protected boolean hasMore = true;
  protected int page = 1;

  @Override
  public void onRefresh() {
  }

  /**
   * A tap anywhere on the root retries; false clears the listener.
   */
  protected void setRetryListener(boolean enabled) {
    rootView.setOnClickListener(enabled ? new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        retryLoad();
      }
    } : null);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_history_shift;
  }

  /**
   * true shows the network error, hides the list and the spinner, and arms tap-to-retry. false
   * hides the error and passes false to setContentVisible, which shows the spinner.
   */
  public void showErrorState(boolean show) {
    if (show) {
      setRetryListener(true);
      rootView.setClickable(true);
      errorView.setVisibility(View.VISIBLE);
      errorView.setText(R.string.error_network);
      progressBar.setVisibility(View.GONE);
      swipeRefresh.setVisibility(View.GONE);
    } else {
      rootView.setClickable(false);
      errorView.setVisibility(View.GONE);
      setContentVisible(show);
    }
  }

  protected void setupScrollListener() {
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Only request the next page while scrolling down and the end of the list is reached
        if (dy > 0) {
          visibleCount = layoutManager.getChildCount();
          totalCount = layoutManager.getItemCount();
          firstVisible = layoutManager.findFirstVisibleItemPosition();
          // With 6 rows visible starting at position 4 of 10, 6 + 4 >= 10, so the next page is
          // requested. This repeats on every further downward scroll at the end.
          if (visibleCount + firstVisible >= totalCount) {
            onLoadMore();
          }
        }
      }
    });
  }

  public void setContentVisible(boolean visible) {
    errorView.setVisibility(View.GONE);
    if (visible) {
      progressBar.setVisibility(View.GONE);
      swipeRefresh.setVisibility(View.VISIBLE);
    } else {
      progressBar.setVisibility(View.VISIBLE);
      swipeRefresh.setVisibility(View.GONE);
    }
  }

  protected void onLoadMore() {

  }

  /**
   * Subclasses call this first and then start their request. It shows the spinner and drops the
   * retry listener, so taps during the reload do nothing.
   */
  protected void retryLoad() {
    LogUtils.debug(tag, "LOAD RETRY");
    setContentVisible(false);
    setRetryListener(false);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    recyclerView = (RecyclerView) view.findViewById(R.id.listRecyle);
    layoutManager = new LinearLayoutManager(activity);
    recyclerView.setLayoutManager(layoutManager);

    errorView = (TextView) view.findViewById(R.id.error);
    progressBar = (ProgressBar) view.findViewById(R.id.loading);
    rootView = view.findViewById(R.id.layout_root);

    swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refesh);
    // The layout may lack the swipe view, and only the listener setup here is guarded against
    // that.
    if (swipeRefresh != null) {
      swipeRefresh.setOnRefreshListener(this);
      swipeRefresh.setColorSchemeResources(R.color.red);
    }

    return view;
  }
}
