/*
 * Base list screen that ties a ListView to swipe-to-refresh, end-of-list paging and an error/retry
 * state. onAttach keeps the host activity and a PreferenceHelper. onCreateView inflates the layout
 * from getLayoutId and finds the list, error text, root, progress bar and refresh views, and
 * onActivityCreated makes the fragment the list's scroll listener. onScroll records the latest
 * scroll numbers, and onScrollStateChanged uses them to decide whether to call loadMore. The show*
 * methods switch between progress, content and error states; in the error state a tap on the root
 * calls retry, which subclasses override to fetch again.
 */
package com.norrevik.callcenter.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrevik.callcenter.R;
import com.norrevik.callcenter.customview.StateView;
import com.norrevik.callcenter.util.LogUtils;
import com.norrevik.callcenter.util.PreferenceHelper;

public class BaseListFragment extends ListFragment implements
        SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {


    /**
     * Read by loadMore; while it is false, loadMore returns at once.
     */
    protected boolean hasMore = true;
    protected boolean loading = false;
    protected int visibleThreshold = 3;
    protected int currentPage = 0;
    protected int page = 1;
    protected boolean requesting = false;

    /**
     * Footer row built in onCreateView from include_list_item_loading; tapping its retry target
     * calls loadMore.
     */
    protected StateView loadingView;

    /**
     * The last values passed to onScroll, read later by onScrollStateChanged.
     */
    protected int firstVisibleItem, visibleItemCount, totalItemCount;
    protected ProgressBar progressBar;
    protected TextView errorView;
    protected View rootLayout;
    protected SwipeRefreshLayout refreshLayout;
    protected Handler handler;
    protected AppCompatActivity activity;
    /**
     * Runtime class name, for example "com.norrevik.callcenter.fragment.VoucherListFragment".
     */
    protected String tag = this.getClass().getName();
    protected PreferenceHelper helper;
    /**
     * Only read in onCreateView, so a subclass must set it to false before the view is created to
     * disable pull-to-refresh.
     */
    protected boolean refreshEnabled = true;
    protected ListView listView;

    @Override
    public void onRefresh() {
        // Only logs; subclasses call super and then start their own fetch.
        LogUtils.debug(tag, "LOAD REFRESH");
    }

    /**
     * true installs a root click listener that calls retry; false removes it by passing null.
     */
    protected void setRetryListener(boolean enabled) {
        rootLayout.setOnClickListener(enabled ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retry();
            }
        } : null);
    }

    /**
     * On error the root becomes clickable for retry, and both the progress bar and the list are
     * hidden so only the message shows. With error false the message is hidden and
     * showContent(false) runs, which shows the progress bar rather than the list.
     */
    public void showErrorMessage(boolean error, String message) {
        if (error) {
            setRetryListener(true);
            rootLayout.setClickable(true);
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(message);
            progressBar.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            rootLayout.setClickable(false);
            errorView.setVisibility(View.GONE);
            showContent(error);
        }
    }

    /**
     * Subclasses override this; the returned layout must hold the views onCreateView looks up,
     * including android.R.id.list for ListFragment.
     */
    protected int getLayoutId() {
        return R.layout.fragment_foodbook;
    }


    /**
     * Same state switch as showErrorMessage, but with the fixed network-error string.
     */
    public void showNetworkError(boolean error) {
        if (error) {
            setRetryListener(true);
            rootLayout.setClickable(true);
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(R.string.error_network);
            progressBar.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            rootLayout.setClickable(false);
            errorView.setVisibility(View.GONE);
            showContent(error);
        }
    }

    /**
     * Moves to the progress state and drops the retry listener, so taps on the root do nothing
     * until the next error installs it again.
     */
    protected void retry() {
        LogUtils.debug(tag, "LOAD RETRY");
        showContent(false);
        setRetryListener(false);
    }

    /**
     * true shows the list and hides the progress bar; false does the reverse. The error text is
     * hidden either way.
     */
    public void showContent(boolean show) {
        errorView.setVisibility(View.GONE);
        if (show) {
            progressBar.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Requests no data itself; it only switches the footer view to its loading state.
     */
    protected void loadMore() {
        if (!hasMore)
            return;
        loadingView.showLoadingOrError(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // getListView needs the content view, which onCreateView has already built by this point.
        ListView listView = getListView();
        listView.setOnScrollListener(this);
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is not an AppCompatActivity.
        this.activity = (AppCompatActivity) activity;
        helper = new PreferenceHelper(this.activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             final ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so it stays a detached view until something adds it.
        loadingView = new StateView(inflater.inflate(R.layout.include_list_item_loading, null));
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        View view = inflater.inflate(getLayoutId(), container, false);
        listView = (ListView) view.findViewById(android.R.id.list);

        errorView = (TextView) view.findViewById(R.id.error);
        rootLayout = view.findViewById(R.id.layout_root);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refesh);
        // The refresh view is optional in the layout; when it is absent, no listener or colour is
        // set on it.
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(this);
            refreshLayout.setColorSchemeResources(R.color.red);
            if (!refreshEnabled) {
                refreshLayout.setEnabled(false);
            }
        }
        progressBar = (ProgressBar) view.findViewById(R.id.loading);
        // Created on the thread running onCreateView, the main thread, so work posted to it runs
        // on the UI thread.
        handler = new Handler();
        return view;
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires when the last visible row is within two of the end and the list does not already
        // show every row. Example: first 7, visible 5, total 14 gives 12 >= 12, so loadMore runs;
        // with total 5 and visible 5 it does not.
        boolean loadMore =
                firstVisibleItem + visibleItemCount >= totalItemCount - 2 &&
                        totalItemCount != visibleItemCount;
        if (loadMore) {
            loadMore();
        }
    }
}
