/*
 * Shows customer statistics from one server request: totals, growth since yesterday, week and
 * month, amounts, three visit-count bars and a frequency pie chart. loadSummary fetches the data,
 * and showSummary either fills the views or turns the footer into a retry prompt. The same load
 * runs at activity creation, on pull-to-refresh and on retry, and every reply ends by stopping the
 * refresh indicator. Each bar's percent is that group's user count divided by the total user
 * count.
 */
package com.norrevik.callcenter.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norrevik.callcenter.R;
import com.norrevik.callcenter.api.CallCenterApi;
import com.norrevik.callcenter.app.App;
import com.norrevik.callcenter.customview.PieChartViewHolder;
import com.norrevik.callcenter.customview.StateView;
import com.norrevik.callcenter.customview.SummaryViewHolder;
import com.norrevik.callcenter.model.BlockStats;
import com.norrevik.callcenter.response.DmSumaryCustomerResponse;
import com.norrevik.callcenter.util.LogUtils;
import com.norrevik.callcenter.util.NumberUtils;

public class CustomerSummaryFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private TextView totalCustomersView;
    private TextView yesterdayView;
    private TextView weekView;
    private TextView monthView;
    private TextView amountTotalView;
    private TextView orderCountView;
    private TextView orderAmountView;

    private SummaryViewHolder timeBar1, timeBar2, timeBar3;
    private PieChartViewHolder frequencyView;
    /**
     * Latest successful stats. It is replaced only when a non-null block arrives, so a failed
     * refresh leaves the previous data in place.
     */
    private BlockStats summary;
    protected SwipeRefreshLayout swipeRefresh;

    private StateView footer;

    /**
     * A zero total returns empty text, because double division would give NaN or infinity.
     * Otherwise the ratio is rounded to two places and scaled by 100, rounding again so that 0.29
     * stays 29 and not 28.99..., so only whole percents appear: 1 of 3 gives 0.33, then 33%.
     */
    private String percentOf(double child, double parent) {
        if (parent == 0)
            return "";
        double per = NumberUtils.round(child / parent, 2);
        return NumberUtils.formatPercent((int) Math.round(per * 100)) + "%";
    }

    /**
     * A block fills every view and hides the footer. Null keeps the old values on screen while the
     * footer shows an error with a retry action.
     */
    private void showSummary(BlockStats block) {
        if (block != null) {
            summary = block;
            totalCustomersView.setText(summary.getTotal().getUserQuantity() + "");
            // The raw increase replaces #num, so 12 new customers puts 12 in its place.
            String yesterdayText = activity.getString(R.string.them_x_khach_vs_y).replace("#num", summary.getTotal().getIncreaseYesterday() + "");
            yesterdayView.setText(yesterdayText);
            String weekText = activity.getString(R.string.them_x_khach_vs_w).replace("#num", summary.getTotal().getIncreaseWeek() + "");
            weekView.setText(weekText);
            String monthText = activity.getString(R.string.them_x_khach_vs_m).replace("#num", summary.getTotal().getIncreaseMonth() + "");
            monthView.setText(monthText);
            amountTotalView.setText(NumberUtils.formatAmount(summary.getTotal().getAmount()));
            orderCountView.setText(summary.getTotal().getBillQuantity() + " " + activity.getString(R.string.hoadon));
            orderAmountView.setText(NumberUtils.formatAmount(summary.getTotal().getAverageBill()) + "/ " + activity.getString(R.string.hoadon));

            timeBar3.bindStats(summary.getEatOverThree());
            timeBar2.bindStats(summary.getEatTwice());
            timeBar1.bindStats(summary.getEatOnce());
            frequencyView.bind(summary.getVisitFrequency());

            // The percent base is the total user count. Each share is rounded on its own, so the
            // three need not sum to 100: 1, 1 and 1 of 3 give 33% each, 99% in all.
            double total = summary.getTotal().getUserQuantity();

            timeBar1.setPercent(percentOf(summary.getEatOnce().getUserQuantity(), total));
            timeBar2.setPercent(percentOf(summary.getEatTwice().getUserQuantity(), total));
            timeBar3.setPercent(percentOf(summary.getEatOverThree().getUserQuantity(), total));

            footer.setHidden(true);
        } else {
            footer.showLoadingOrError(false);
            footer.setRetryListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is cleared before reloading, so a second tap cannot start
                    // another request while the first one is loading.
                    footer.setRetryListener(null);
                    loadSummary();
                    App.getInstance().loadMenuData();
                }
            });
        }
        // Runs in both branches, so a pull-to-refresh always stops spinning.
        swipeRefresh.setRefreshing(false);

    }


    public static CustomerSummaryFragment newInstance() {
        return new CustomerSummaryFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_customer_sumary;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Menu data is loaded alongside the summary, here and again on each retry.
        App.getInstance().loadMenuData();
        reserved();
        loadSummary();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        totalCustomersView = (TextView) v.findViewById(R.id.total_cus);
        yesterdayView = (TextView) v.findViewById(R.id.x_yesterday);
        weekView = (TextView) v.findViewById(R.id.x_week);
        monthView = (TextView) v.findViewById(R.id.x_month);
        amountTotalView = (TextView) v.findViewById(R.id.amount_total);
        orderCountView = (TextView) v.findViewById(R.id.sum_order);
        orderAmountView = (TextView) v.findViewById(R.id.amount_sumorder);

        timeBar1 = new SummaryViewHolder(v.findViewById(R.id.eatime1));
        timeBar2 = new SummaryViewHolder(v.findViewById(R.id.eatime2));
        timeBar3 = new SummaryViewHolder(v.findViewById(R.id.eatime3));

        frequencyView = new PieChartViewHolder(v.findViewById(R.id.frequency));
        swipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refesh);
        // The refresh listener and colors are set only when the layout contains the swipe layout.
        if (swipeRefresh != null) {
            swipeRefresh.setOnRefreshListener(this);
            swipeRefresh.setColorSchemeResources(R.color.red);
        }
        footer = new StateView(v.findViewById(R.id.layout_footer));
        footer.setWhiteBackground();
        // The bars get fixed icons, titles and colors once, when the views are created;
        // showSummary later changes only their data and percent.
        setupBars();
        return v;
    }

    private void setupBars() {
        timeBar3.setImageRes(R.drawable.icon_3);
        timeBar2.setImageRes(R.drawable.icon_2);
        timeBar1.setImageRes(R.drawable.icon_1);

        timeBar3.setTitle(activity.getString(R.string.khach_thanthiet));
        timeBar2.setTitle(activity.getString(R.string.kh_cu));
        timeBar1.setTitle(activity.getString(R.string.kh_moi));

        timeBar3.setHeaderColors(Color.parseColor("#42ADE5"), Color.parseColor("#49C1FE"));
        timeBar2.setHeaderColors(Color.parseColor("#28B454"), Color.parseColor("#2CC75F"));
        timeBar1.setHeaderColors(Color.parseColor("#D79E2B"), Color.parseColor("#F1B032"));

    }

    private void reserved() {
    }

    /**
     * Puts the footer into its loading state and drops any retry listener before the request. Both
     * reply paths go through showSummary.
     */
    private void loadSummary() {
        CallCenterApi callCenterApi = new CallCenterApi(activity);
        footer.setRetryListener(null);
        footer.showLoadingOrError(true);
        callCenterApi.getCustomerStatics(new Response.Listener<DmSumaryCustomerResponse>() {
            @Override
            public void onResponse(DmSumaryCustomerResponse response) {
                LogUtils.info(tag, "response " + response);
                // A reply without data is handled by showSummary the same way as a network error.
                showSummary(response.getData());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.info(tag, "error " + error.getMessage());
                showSummary(null);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Swipe refresh reloads only the summary, not the menu data.
        loadSummary();
    }
}
