/*
 * Shows the rating summary for a date range and lets the user drill down into it. The RatingStats
 * and the two Calendars come from newInstance. onCreateView wraps two layout sections in
 * StarRatingView objects built from that data. onActivityCreated attaches their listeners and
 * fills the count, the average and the rating bar. Choosing a star level or a reason fetches the
 * matching member ratings for the same date range and opens them in CateActivity. If no rating
 * data is present, the host activity is closed.
 */
package com.norrevik.callcenter.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.norrevik.callcenter.R;
import com.norrevik.callcenter.activities.CateActivity;
import com.norrevik.callcenter.api.CallCenterApi;
import com.norrevik.callcenter.customview.StarRatingView;
import com.norrevik.callcenter.model.RatingStats;
import com.norrevik.callcenter.response.AllDmItemPageResponse;
import com.norrevik.callcenter.util.DateUtils;
import com.norrevik.callcenter.util.ToastUtils;

import java.util.Calendar;

public class RatingDetailFragment extends BaseFragment {

    private RatingStats ratingData;
    private Calendar startDate;
    private Calendar endDate;
    private TextView countRateText;
    private TextView aveRateText;
    private TextView reasonCountText;
    private SimpleRatingBar ratingBar;
    private StarRatingView fiveStarView;
    private StarRatingView reasonView;
    private ProgressDialog progressDialog;

    /**
     * The Calendar references are stored as given. Any later change to them by the caller shows up
     * in the dates sent by the drill-down requests.
     */
    public static RatingDetailFragment newInstance(RatingStats ratingStats, Calendar startDate, Calendar endDate) {
        RatingDetailFragment fragment = new RatingDetailFragment();
        fragment.startDate = startDate;
        fragment.endDate = endDate;
        fragment.ratingData = ratingStats;
        // Kept across rotation, since these fields are not in the arguments.
        fragment.setRetainInstance(true);
        return fragment;
    }


    private void showRatingInfo() {
        activity.getSupportActionBar().setTitle(R.string.chi_tiet_binh_chon);

        countRateText.setText(ratingData.getTotalRate() + " " + activity.getString(R.string.luot));
        // The average is shown with two decimals, so 4.256 becomes "4.26". The formatting follows
        // the default locale. The bar shows the same value as a float and is made display-only.
        aveRateText.setText(String.format("%.2f", ratingData.getAverageRate()));
        ratingBar.setRating((float) ratingData.getAverageRate());
        ratingBar.setEnabled(false);
        ratingBar.setIndicator(true);
        reasonCountText.setText(ratingData.getTotalReasonCount() + "");
    }


    /**
     * Each view handles one kind of event. reasonView passes reason keys and fiveStarView passes
     * star levels. The unused callback in each is left empty.
     */
    private void setupListeners() {
        reasonView.setListener(new StarRatingView.ReasonListener() {
            @Override
            public void onRatingSelected(int rating) {

            }

            @Override
            public void onReasonSelected(String reason) {
                loadReasonComments(reason);
            }
        });

        fiveStarView.setListener(new StarRatingView.ReasonListener() {
            @Override
            public void onRatingSelected(int rating) {
                loadRatingComments(rating);
            }

            @Override
            public void onReasonSelected(String item) {

            }
        });
    }


    /**
     * Both dates are sent as strings from DateUtils.toIsoDate. On success the list title replaces
     * "#num" in the resource text with the chosen rating, so 4 turns "#num" into "4". The results
     * open in MODE_FRIEND.
     */
    private void loadRatingComments(final int rate) {
        String start = DateUtils.toIsoDate(startDate.getTime());
        String end = DateUtils.toIsoDate(endDate.getTime());
        CallCenterApi api = new CallCenterApi(activity);
        // The dialog field is replaced on every request and the dialog is cancelable. Both
        // callbacks dismiss it before showing anything else.
        progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.loading), true, true);

        api.getMemberRateByScore(rate, start, end, new Response.Listener<AllDmItemPageResponse>() {
            @Override
            public void onResponse(AllDmItemPageResponse response) {
                progressDialog.dismiss();
                // Null data counts as failure, and the server's error message is shown instead.
                if (response.getData() != null) {
                    String ratingName = activity.getString(R.string.ds_kh_binh_chon).replace("#num", rate + "");
                    CateActivity.launchActions(activity, response.getData(), ContactPickerFragment.MODE_FRIEND, ratingName);
                } else {
                    ToastUtils.showToast(activity, response.getError().getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showToast(activity, R.string.error_network);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Same flow as loadRatingComments, but filtered by a reason key. The results open in MODE_ALL
     * with a title from getReasonText.
     */
    private void loadReasonComments(final String item) {
        String start = DateUtils.toIsoDate(startDate.getTime());
        String end = DateUtils.toIsoDate(endDate.getTime());
        CallCenterApi api = new CallCenterApi(activity);
        progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.loading), true, true);

        api.getMemberRateByReasonRate(item, start, end, new Response.Listener<AllDmItemPageResponse>() {
            @Override
            public void onResponse(AllDmItemPageResponse response) {
                progressDialog.dismiss();
                if (response.getData() != null) {
                    CateActivity.launchActions(activity, response.getData(), ContactPickerFragment.MODE_ALL, getReasonText(item));
                } else {
                    ToastUtils.showToast(activity, response.getError().getMessage());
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
     * Matching is exact and case-sensitive. Any key not listed returns an empty string, and the
     * list then opens with an empty title.
     */
    private String getReasonText(String item) {
        String title = "";
        if (item.equals("reson_bad_food")) {
            title = activity.getString(R.string.bad_food);
        } else if (item.equals("reson_expensive_price")) {
            title = activity.getString(R.string.ex_price);
        } else if (item.equals("reson_bad_shipper")) {
            title = activity.getString(R.string.ship_fail);
        } else if (item.equals("reson_bad_service")) {
            title = activity.getString(R.string.service_fail);
        } else if (item.equals("reson_other")) {
            title = activity.getString(R.string.other_reason);
        }

        return title;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chart;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // The fields are set only by newInstance. A fragment created any other way has no data, so
        // the screen is closed before anything reads ratingData.
        if (ratingData == null) {
            activity.finish();
            return;
        }

        setupListeners();
        showRatingInfo();

    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The star breakdown uses MODE_SELF and the reason breakdown uses MODE_OTHER. Their
        // listeners are attached later in setupListeners.
        fiveStarView = new StarRatingView(view.findViewById(R.id.view_root_5star), ratingData, StarRatingView.MODE_SELF);
        reasonView = new StarRatingView(view.findViewById(R.id.view_root_5reason), ratingData, StarRatingView.MODE_OTHER);
        ratingBar = view.findViewById(R.id.simple_rating);
        countRateText = view.findViewById(R.id.count_rate);
        aveRateText = view.findViewById(R.id.ave_rate);
        reasonCountText = view.findViewById(R.id.count_rate_season);

        return view;
    }
}
