/*
 * Dashboard of sales figures for a chosen date range: revenue, orders, customers, ratings,
 * comments and bill check-ins. fromDate and toDate hold the range. The range dialog, date picker,
 * swipe-to-refresh and retry link all change or reuse it and then call loadSummary, whose
 * callbacks pass the response data, or null on failure, to showSummary. The last good
 * ReportSummary stays in the summary field, so a recreated view shows it without a new request,
 * and the click handlers that open detail screens read from it.
 */
package com.norrevik.callcenter.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.norrevik.callcenter.R;
import com.norrevik.callcenter.activities.CateActivity;
import com.norrevik.callcenter.api.CallCenterApi;
import com.norrevik.callcenter.app.App;
import com.norrevik.callcenter.customview.StateView;
import com.norrevik.callcenter.dialog.TimeRangeDialog;
import com.norrevik.callcenter.fragment.dialog.RevenueDetailDialog;
import com.norrevik.callcenter.fragment.dialog.RevenueDialog;
import com.norrevik.callcenter.model.CheckinInfo;
import com.norrevik.callcenter.model.ReportSummary;
import com.norrevik.callcenter.response.DmSumaryResponse;
import com.norrevik.callcenter.util.DateUtils;
import com.norrevik.callcenter.util.NumberUtils;
import com.norrevik.callcenter.util.Utilities;

import java.util.Calendar;

public class SummaryFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    protected SwipeRefreshLayout swipeRefresh;
    private StateView loadingFooter;
    private View rangeView;
    private TextView timeRangeText;
    private TextView revenueText;
    private TextView orderCountText;
    private TextView newOldCustomerText;
    private TextView rateCountText;
    private TextView rateText;
    private TextView shareText;
    private View posInfoView;
    private View membershipView;
    private TextView customerText;
    private View rateView;
    private View shareView;
    /**
     * Last summary loaded successfully; a failed load leaves it unchanged. It is null until the
     * first success, and most click handlers check for that.
     */
    private ReportSummary summary;
    /**
     * Range start and end. Both are created in initDates before the first load, and loadSummary
     * reads them, so it must not run before that.
     */
    private Calendar fromDate;
    private Calendar toDate;
    private View billCheckInView;
    private TextView billCheckinText;
    private TextView percentBillCheckinText;


    /**
     * Non-null data fills every text and is cached. Null shows the footer's error state with a
     * retry link. Either way the swipe spinner is stopped.
     */
    private void showSummary(ReportSummary summary) {
        if (summary != null) {
            loadingFooter.setHidden(true);
            this.summary = summary;
            revenueText.setText(NumberUtils.formatAmount(this.summary.getTotalAmount()));
            String count = this.summary.getOrderCount() +" " + activity.getString(R.string.donhang); // don hang
            // Example: counts 12, 5 and 7 give "12 <label>( 5 <label>, 7 <label>)", each label
            // taken from string resources.
            count+="( " +this.summary.getTakeAwayCount() +" " + activity.getString(R.string.ban_mang_ve) + ", " + this.summary.getOtsCount() + " " + activity.getString(R.string.bantai_cho) +")";
            orderCountText.setText(count);
            customerText.setText(this.summary.getCustomerCount()+ " " + activity.getString(R.string.khach));
            newOldCustomerText.setText(activity.getString(R.string.moi)+" " + this.summary.getNewCustomerCount() +", "+ activity.getString(R.string.cu) + " " + this.summary.getOldCustomerCount());
            rateCountText.setText(this.summary.getOrderRateInfo().getTotalRate() + " " + activity.getString(R.string.luot)); // luot
            // One decimal place, formatted in the default locale; for example, 4.26 gives "4.3" in
            // a locale that uses a decimal point.
            rateText.setText(activity.getString(R.string.diem_binh_quan) +" " +String.format("%.1f",this.summary.getOrderRateInfo().getAverageRate()));
            String shareCount = this.summary.getCommentFbCount() + " "+ activity.getString(R.string.bl_fb_app) +", " + this.summary.getCommentRateCount() + " "+ activity.getString(R.string.bl_rate);
            shareText.setText(shareCount);
            // The check-in row is shown only when the summary carries at least one check-in entry.
            if(summary.getCheckinInfos() == null || summary.getCheckinInfos().size() == 0) {
                billCheckInView.setVisibility(View.GONE);
            } else {
                billCheckInView.setVisibility(View.VISIBLE);
                showBillCheckin();
            }
        } else {
            loadingFooter.showLoadingOrError(false);
            loadingFooter.setRetryListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The retry works once: the listener removes itself, then the summary and the
                    // menu data are requested again.
                    loadingFooter.setRetryListener(null);
                    loadSummary();

                    App.getInstance().loadMenuData();
                }
            });
        }
        swipeRefresh.setRefreshing(false);
    }

    public static SummaryFragment create() {
        return  new SummaryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        rangeView = view.findViewById(R.id.view_ranger);
        rateView = view.findViewById(R.id.view_rate);
        billCheckInView = view.findViewById(R.id.view_bill_check_in);
        billCheckinText = (TextView) view.findViewById(R.id.bill_checkin);
        percentBillCheckinText = (TextView) view.findViewById(R.id.percent_bill_checkin);

        timeRangeText = (TextView) view.findViewById(R.id.time_range);
        revenueText = (TextView) view.findViewById(R.id.revenue);
        orderCountText = (TextView) view.findViewById(R.id.count_order);
        newOldCustomerText = (TextView) view.findViewById(R.id.number_cus_old_new);
        customerText = (TextView) view.findViewById(R.id.number_customer);
        rateCountText = (TextView) view.findViewById(R.id.count_rate);
        rateText = (TextView) view.findViewById(R.id.rate);
        shareText = (TextView) view.findViewById(R.id.count_share);
        posInfoView = view.findViewById(R.id.view_pos_info);
        membershipView = view.findViewById(R.id.view_membership);
        shareView = view.findViewById(R.id.view_share);

        // Null-checked because the layout may lack it; when present, its pull gesture calls
        // onRefresh.
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refesh);
        if (swipeRefresh != null) {
            swipeRefresh.setOnRefreshListener(this);
            swipeRefresh.setColorSchemeResources(R.color.red);
        }
        // Footer that shows loading, error and retry states for loadSummary.
        loadingFooter = new StateView(view.findViewById(R.id.layout_footer));
        loadingFooter.setWhiteBackground();
        bindClicks();
        return view;
    }

    private void bindClicks() {
        rangeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateRangeDialog();
            }
        });
        posInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detail screens need loaded data, so taps before the first success do nothing.
                if (summary == null) return;

                RevenueDetailDialog.newInstance(summary.getRevenuePositions()).show(activity.getSupportFragmentManager(), tag);
            }
        });
        membershipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (summary == null) return;

                CateActivity.launchActions(activity, summary.getMemberStatistics(),ContactPickerFragment.MODE_CUSTOMER,"");
            }
        });
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current range to CateActivity; unlike the other rows, it does not
                // need a loaded summary.
                CateActivity.launchDateRange(activity,fromDate,toDate);
            }
        });
        rateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail();
            }
        });
        billCheckInView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the loaded summary's check-in list, which must be non-empty for showSummary
                // to show this row.
                RevenueDialog.newInstance(summary.getCheckinInfos()).show(activity.getSupportFragmentManager(), tag);
            }
        });
    }

    private void showDateRangeDialog() {
        new TimeRangeDialog(activity) {
            @Override
            public void onRangeSelected(int rangeType, String message) {
                // Custom defers to the date picker, which loads by itself once dates are set; an
                // unknown type returns without loading.
                if (rangeType == custom) {
                    showDatePicker();
                    return;
                }  else if (rangeType == TimeRangeDialog.today) {
                    resetDates();
                    showSingleDateText();
                } else if (rangeType == yesterday) {
                    // Both ends move back one day from the same instant. Calendar turns day 0 into
                    // the previous month's last day, so on the 1st this gives the last day of the
                    // month before.
                    fromDate = Calendar.getInstance();
                    toDate = (Calendar) fromDate.clone();
                    fromDate.set(Calendar.DAY_OF_MONTH, fromDate.get(Calendar.DAY_OF_MONTH) - 1);
                    toDate.set(Calendar.DAY_OF_MONTH, toDate.get(Calendar.DAY_OF_MONTH) - 1);
                    showSingleDateText();
                } else if (rangeType == sevenDays) {
                    resetDates();
                    // Seven days ending yesterday: on the 10th, the range runs from the 3rd to the
                    // 9th.
                    fromDate.set(Calendar.DAY_OF_MONTH, fromDate.get(Calendar.DAY_OF_MONTH) - 7);
                    toDate.set(Calendar.DAY_OF_MONTH, toDate.get(Calendar.DAY_OF_MONTH) - 1);
                    showDateRangeText();
                } else if (rangeType == thirtyDays) {
                    resetDates();
                    // Thirty days ending yesterday, built the same way as the seven-day range.
                    fromDate.set(Calendar.DAY_OF_MONTH, fromDate.get(Calendar.DAY_OF_MONTH) - 30);
                    toDate.set(Calendar.DAY_OF_MONTH, toDate.get(Calendar.DAY_OF_MONTH) - 1);
                    showDateRangeText();
                } else if (rangeType == thisMonth) {
                    resetDates();
                    // From the 1st of this month up to now.
                    fromDate.set(Calendar.DAY_OF_MONTH, 1);
                    showDateRangeText();
                } else if (rangeType == lastMonth) {
                    resetDates();
                    // The day is set to 1 before the month steps back, so a date like 31 March
                    // cannot spill into the next month. Day 0 of this month is last month's final
                    // day: on 15 March the range is 1 February to 28 or 29 February. In January,
                    // month -1 rolls over to December of the year before.
                    fromDate.set(Calendar.DAY_OF_MONTH, 1);
                    fromDate.set(Calendar.MONTH, fromDate.get(Calendar.MONTH) - 1);
                    toDate.set(Calendar.DAY_OF_MONTH, 0);
                    showDateRangeText();
                } else {
                    return;
                }
                // Reached by every preset except custom and unknown types.
                loadSummary();
            }

        }.show();

    }

    private void resetDates() {
        fromDate = Calendar.getInstance();
        // Cloned so the two ends are separate objects that can be shifted independently.
        toDate = (Calendar) fromDate.clone();
    }

    private void showDatePicker() {

        // Opens on the current range. The picked values go straight into Calendar.set, which takes
        // zero-based months, the same form as the Calendar.MONTH values passed in.
        DatePickerDialog datePickerDialog =  DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
                fromDate.set(year, monthOfYear, dayOfMonth);
                toDate.set(yearEnd, monthOfYearEnd, dayOfMonthEnd);
                showDateRangeText();
                loadSummary();
            }
        }, fromDate.get(Calendar.YEAR), fromDate.get(Calendar.MONTH), fromDate.get(Calendar.DAY_OF_MONTH)
        , toDate.get(Calendar.YEAR), toDate.get(Calendar.MONTH), toDate.get(Calendar.DAY_OF_MONTH) );

        datePickerDialog.show(activity.getFragmentManager(), tag);
    }

    private void showDateRangeText() {
        timeRangeText.setText(DateUtils.toDisplayDate(fromDate.getTime()) + " - " +
                DateUtils.toDisplayDate(toDate.getTime()));
    }
    private void showSingleDateText() {
        // The single-date form shows only the end date.
        timeRangeText.setText(DateUtils.toDisplayDate(toDate.getTime()));
    }

    private void initDates() {
        // The first run starts both ends at the same instant; later runs keep the stored range and
        // only redisplay it.
        if (fromDate == null) {
            fromDate = Calendar.getInstance();
            toDate = (Calendar) fromDate.clone();
        }
        // Equal instants, as after resetDates or the yesterday preset, show one date; otherwise
        // the full range is shown.
        if (fromDate.getTime().compareTo(toDate.getTime()) == 0) {
            showSingleDateText();
        } else {
            showDateRangeText();
        }


    }

    @Override
    public void onRefresh() {
        loadSummary();
    }

    private void loadSummary() {
        String fromDateText = DateUtils.toIsoDate(fromDate.getTime());
        String toDateText = DateUtils.toIsoDate(toDate.getTime());
        CallCenterApi api = new CallCenterApi(activity);
        // Any pending retry is removed, and the footer shows loading while the request runs.
        loadingFooter.setRetryListener(null);
        loadingFooter.showLoadingOrError(true);
        api.getTotalInfo(fromDateText, toDateText, new Response.Listener<DmSumaryResponse>() {
            @Override
            public void onResponse(DmSumaryResponse response) {
                // Data may be null in an answer, which showSummary handles the same way as a
                // network error.
                showSummary(response.getData());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showSummary(null);
            }
        });
    }

    /**
     * Sums bills and checked-in bills over all entries; for example, entries (10 bills, 4
     * check-ins) and (20, 6) give 30 and 10. It then shows the ratio from Utilities.formatPercent
     * and both counts in bold through Html.fromHtml.
     */
    private void showBillCheckin() {
        int billCheckinCount = 0;
        int billCount = 0;

        for (CheckinInfo checkinInfo : summary.getCheckinInfos()) {
            billCount += checkinInfo.getTotalBill();
            billCheckinCount += checkinInfo.getTotalBillCheckin();
        }

        percentBillCheckinText.setText(Utilities.formatPercent(billCheckinCount, billCount));
        String billCountText = activity.getString(R.string.tongsohoadon)+" <b>"+billCount+"</b>";
        billCountText += "  , "+ activity.getString(R.string.hdcheckin) + " <b>"+ billCheckinCount+"</b>";
        billCheckinText.setText(Html.fromHtml(billCountText));
    }
    /**
     * Returns false without opening anything until a summary is loaded, and true after launching
     * the rating detail for the current range.
     */
    public boolean openDetail() {

        if (summary == null) {
            return false;
        }
        CateActivity.launchRatingDetail(activity, summary.getOrderRateInfo(), fromDate, toDate);
        return true;
    }

    /**
     * True when the press was consumed here. The summary has no inner page to step back from, so
     * it never consumes it and the caller shows the summary.
     */
    public boolean handleBackPressed() {
        return false;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sumary;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both dates must exist before loadSummary reads them.
        initDates();

        App.getInstance().loadMenuData();

        // A summary kept from an earlier view is shown again instead of fetched; pull-to-refresh
        // gets fresh data.
        if (summary == null) {
            loadSummary();
        } else {
            showSummary(summary);
        }
    }

}
