/*
 * Shows a paged list of user comments for a date range, in two modes chosen by radio buttons.
 * amountType (1) loads through getCommentsInRate into amountList shown by FeedbackRecyclerAdapter.
 * rateType (2) loads through getCommentsInFb into rateList shown by ReviewRecyclerAdapter. Paging
 * uses the page, isLoading and swipeRefresh state inherited from RecyclerListFragment, and
 * hasNextPage gates load-more. Switching mode resets to page 1, rebuilds the adapter and sticky
 * headers, and reloads. Tapping a member fetches extra details and shows them in
 * EvoucherResultDialog.
 */
package com.norrevik.callcenter.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.norrevik.callcenter.R;
import com.norrevik.callcenter.adapter.ReviewRecyclerAdapter;
import com.norrevik.callcenter.adapter.FeedbackRecyclerAdapter;
import com.norrevik.callcenter.adapter2.MemberHolder;
import com.norrevik.callcenter.api.ApiBase;
import com.norrevik.callcenter.api.CallCenterApi;
import com.norrevik.callcenter.app.App;
import com.norrevik.callcenter.fragment.dialog.EvoucherResultDialog;
import com.norrevik.callcenter.model.Feedback;
import com.norrevik.callcenter.model.Review;
import com.norrevik.callcenter.model.Visitor;
import com.norrevik.callcenter.response.AllCommentResponse;
import com.norrevik.callcenter.response.AllDmItemResponse;
import com.norrevik.callcenter.response.MemberInfoResponse;
import com.norrevik.callcenter.util.DateUtils;
import com.norrevik.callcenter.util.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class UserCommentFragment extends RecyclerListFragment {


    private Calendar startDate;
    private Calendar endDate;

    private RadioGroup radioGroup;
    private RadioButton rateRadio;
    private RadioButton amountRadio;
    private StickyRecyclerHeadersDecoration headersDecoration;


    private ReviewRecyclerAdapter rateAdapter;
    private FeedbackRecyclerAdapter amountAdapter;

    private ArrayList<Feedback> amountList = new ArrayList<>();
    private ArrayList<Review> rateList = new ArrayList<>();

    private int amountType = 1;
    private int rateType = 2;
    /**
     * The screen starts in amount mode. setupAdapter checks whichever radio matches currentType.
     */
    private int currentType = amountType;
    /**
     * This stays false until the first successful response sets it, so load-more does nothing
     * before then. A failed load keeps the previous value.
     */
    private boolean hasNextPage = false;


    private ProgressDialog progressDialog;

    /**
     * The dates are stored by reference and read on every load. They are not in the arguments,
     * hence the retained instance below.
     */
    public static UserCommentFragment newInstance(Calendar startDate, Calendar endDate) {
        UserCommentFragment fragment = new UserCommentFragment();
        fragment.startDate = startDate;
        fragment.endDate = endDate;
        // Kept across rotation, since the dates are not in the arguments.
        fragment.setRetainInstance(true);
        return fragment;
    }

    /**
     * Pending TAG_INFO_USER requests are cancelled and any open dialog is dismissed before a new
     * lookup starts, so rapid taps leave only one progress dialog. A response with null data just
     * closes the dialog.
     */
    private void openCommentDetail(final Visitor visitor) {
        App.getInstance().cancelPendingRequests(ApiBase.TAG_INFO_USER);

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        CallCenterApi api = new CallCenterApi(activity);
        progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.loading), true, true);
        api.getMemberExtraInfo(visitor.getMemberId(), visitor.getPosId(), new Response.Listener<MemberInfoResponse>() {
            @Override
            public void onResponse(MemberInfoResponse response) {
                progressDialog.dismiss();
                if (response.getData() != null) {
                    EvoucherResultDialog.newInstance(visitor, response.getData()).show(activity.getSupportFragmentManager(), tag);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                ToastUtils.showToast(activity, R.string.error_network);
            }
        });

    }

    /**
     * On page 1, which is the first load or a refresh, the list is replaced. Later pages are
     * appended. page advances only on success: after page 1 loads it becomes 2 for the next
     * load-more. A null result shows the error state and leaves page unchanged, so a retry asks
     * for the same page. isLoading is cleared in both cases so the next load can start.
     */
    private void onAmountCommentsLoaded(ArrayList<Feedback> data) {
        if (data != null) {
            if (page == 1) {
                amountList.clear();
            }

            amountList.addAll(data);
            page++;
            setContentVisible(true);
            amountAdapter.notifyDataSetChanged();

        } else {
            showErrorState(true);
        }

        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
        isLoading = false;
    }

    /**
     * This is the rate-mode twin of onAmountCommentsLoaded, with the same paging and reset rules,
     * applied to rateList.
     */
    private void onRateCommentsLoaded(ArrayList<Review> data) {
        if (data != null) {
            if (page == 1) {
                rateList.clear();
            }

            rateList.addAll(data);
            page++;
            setContentVisible(true);
            rateAdapter.notifyDataSetChanged();
        } else {
            showErrorState(true);
        }

        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }

        isLoading = false;
    }


    /**
     * A new adapter is built on each call, on top of the list that persists across switches. The
     * old sticky-header decoration is removed before the new one is added, so only one set of
     * headers is drawn. If the setChecked call changes a radio's state, its listener runs
     * setupAdapter and loadComments itself.
     */
    private void setupAdapter() {
        if (currentType == rateType) {
            rateRadio.setChecked(true);
            rateAdapter = new ReviewRecyclerAdapter(activity, rateList, new MemberHolder.MemberClickListener() {
                @Override
                public void onMemberClick(Visitor visitor) {
                    openCommentDetail(visitor);
                }
            });
            recyclerView.setAdapter(rateAdapter);
            rateAdapter.notifyDataSetChanged();
            if (headersDecoration != null) {
                recyclerView.removeItemDecoration(headersDecoration);
            }
            headersDecoration = new StickyRecyclerHeadersDecoration(rateAdapter);
        } else {
            amountRadio.setChecked(true);
            amountAdapter = new FeedbackRecyclerAdapter(activity, amountList, new MemberHolder.MemberClickListener() {
                @Override
                public void onMemberClick(Visitor visitor) {
                    openCommentDetail(visitor);
                }
            });
            recyclerView.setAdapter(amountAdapter);
            amountAdapter.notifyDataSetChanged();
            if (headersDecoration != null) {
                recyclerView.removeItemDecoration(headersDecoration);
            }
            headersDecoration = new StickyRecyclerHeadersDecoration(amountAdapter);
        }

        recyclerView.addItemDecoration(headersDecoration);

    }


    /**
     * Each mode listener follows the same sequence: reset to page 1, set the type, stop the
     * refresh spinner, rebuild the adapter, and cancel pending TAG_RATE requests. It then clears
     * isLoading so that a request still running for the other mode does not block loadComments.
     */
    private void setupTypeListeners() {
        isLoading = false;

        activity.getSupportActionBar().setTitle(R.string.binh_luan);

        amountRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    page = 1;
                    currentType = amountType;
                    swipeRefresh.setRefreshing(false);
                    setupAdapter();
                    App.getInstance().cancelPendingRequests("TAG_RATE");
                    isLoading = false;
                    loadComments();
                }
            }
        });

        rateRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    page = 1;
                    currentType = rateType;
                    swipeRefresh.setRefreshing(false);
                    setupAdapter();
                    App.getInstance().cancelPendingRequests("TAG_RATE");
                    isLoading = false;
                    loadComments();
                }
            }
        });


    }

    /**
     * isLoading blocks overlapping requests. It is set before the request is sent and cleared only
     * by the two loaded callbacks. When onActivityCreated's own call arrives while a load that a
     * radio listener started is still running, it returns here.
     */
    private void loadComments() {
        if (isLoading) {
            return;
        }

        CallCenterApi api = new CallCenterApi(activity);
        String start = DateUtils.toIsoDate(startDate.getTime());
        String end = DateUtils.toIsoDate(endDate.getTime());
        isLoading = true;

        App.getInstance().cancelPendingRequests("TAG_RATE");
        App.getInstance().cancelPendingRequests("TAG_RATE");

        if (currentType == amountType) {
            api.getCommentsInRate(page, start, end, new Response.Listener<AllDmItemResponse>() {
                @Override
                public void onResponse(AllDmItemResponse response) {
                    if (response.getData() != null) {
                        onAmountCommentsLoaded(response.getData());
                        // hasNextPage is updated only after a successful page, once the list has
                        // been updated.
                        hasNextPage = response.isNext();
                    } else {
                        onAmountCommentsLoaded(null);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    onAmountCommentsLoaded(null);
                }
            });
        } else {
            api.getCommentsInFb(page, start, end, new Response.Listener<AllCommentResponse>() {
                @Override
                public void onResponse(AllCommentResponse response) {
                    if (response.getData() != null) {
                        onRateCommentsLoaded(response.getData());
                        hasNextPage = response.isNext();
                    } else {
                        onRateCommentsLoaded(null);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    onRateCommentsLoaded(null);
                }
            });
        }
    }


    @Override
    public void onRefresh() {
        super.onRefresh();
        // Resetting to page 1 makes the loaded callback replace the list instead of appending to
        // it.
        page = 1;
        loadComments();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_user_comment;
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();

        // More is loaded only if the last successful response reported a next page.
        if (hasNextPage) {
            loadComments();
        }


    }

    @Override
    protected void retryLoad() {
        super.retryLoad();
        // page only advances on success, so this requests again the page that failed.
        loadComments();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setupTypeListeners();
        // This runs after the listeners are attached. Checking the radio for the initial mode can
        // therefore trigger the first load through its listener, before the direct loadComments
        // call below.
        setupAdapter();
        loadComments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        radioGroup = view.findViewById(R.id.radio_group);
        rateRadio = view.findViewById(R.id.type_rate);
        amountRadio = view.findViewById(R.id.type_amount);
        setupScrollListener();
        return view;
    }
}
