/*
 * Shows one promotion event as a list row and reports delete taps. createView inflates the
 * adapter_event_cskh layout, looks up the child views, wires the delete button and tags the root
 * with this holder. bindItem then casts the data to PromotionEvent and fills the texts. createView
 * has to run before bindItem, because the view fields are only set there. The event being shown is
 * kept in a field, so the delete listener receives the event bound last.
 */
package com.norrevik.callcenter.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrevik.callcenter.R;
import com.norrevik.callcenter.app.App;
import com.norrevik.callcenter.fragment.CreateEventFragment;
import com.norrevik.callcenter.model.PromotionEvent;
import com.norrevik.callcenter.util.DateUtils;
import com.norrevik.callcenter.util.NumberUtils;

public class EventCskhHolder extends BaseItemHolder {
    private TextView titleText;
    private TextView amountRateText;
    private TextView numCustomerText;
    private TextView numCustomerReachText;
    private TextView renAfDisText;
    private TextView totalRevText;
    private TextView statusText;
    private TextView timeText;
    private TextView frequencyText;
    private TextView approachText;
    private TextView fromToAmountText;
    private TextView fromToTimesText;
    private View contentView;
    private PromotionEvent event;
    private View deleteButton;

    private EventClickListener listener;

    public EventCskhHolder(final Context context, final EventClickListener listener) {
        super(context);
        this.listener = listener;
    }


    private void bindEvent(PromotionEvent event) {
        this.event = event;
        titleText.setText(event.getEventName());
        // The visit-count range uses one of two templates. When the maximum is at or above
        // CreateEventFragment.unlimitedInt, it switches to frommintomax2 and puts the kogh text in
        // #max; otherwise #max gets the number itself. For example, min 2 and max 5 put 2 into
        // #min and 5 into #max of frommintomax.
        String from = resources.getString(R.string.frommintomax);
        String max = "";
        if (event.getMaxEatCount() >= CreateEventFragment.unlimitedInt) {
            from = resources.getString(R.string.frommintomax2);
            max = resources.getString(R.string.kogh);
        } else {
            max = "" + event.getMaxEatCount();
        }
        from = from.replace("#max", max);
        from = from.replace("#min", "" + event.getMinEatCount());
        fromToTimesText.setText(from);
        // The amount range compares the maximum with CreateEventFragment.unlimitedLong for
        // equality only; in that case the upper bound shows the kogh text instead of a formatted
        // number.
        if (event.getMaxPayAmount() == CreateEventFragment.unlimitedLong) {
            fromToAmountText.setText(resources.getString(R.string.tieutu) + " " + NumberUtils.formatNumber(event.getMinPayAmount()) + " - " + resources.getString(R.string.kogh));
        } else {
            fromToAmountText.setText(resources.getString(R.string.tieutu) + " " + NumberUtils.formatNumber(event.getMinPayAmount()) + " - " + NumberUtils.formatNumber(event.getMaxPayAmount()));
        }
        timeText.setText(DateUtils.formatIsoAsDate(context, event.getDateStart()));
        // discount type 1 is a fixed amount, otherwise a rate
        if (event.getDiscountType() == 1) {
            amountRateText.setText(NumberUtils.formatNumber(event.getDiscountAmount()));
        } else {
            // The rate is a fraction, so a discountExtra of 0.15 becomes Math.round(15.0) and
            // shows as 15%.
            amountRateText.setText(Math.round(event.getDiscountExtra() * 100.0) + "%");
        }
        frequencyText.setText(event.getLastVisitFrequency() + " " + resources.getString(R.string.ngay));
        String appr = resources.getString(R.string.exp_app2);
        appr = appr.replace("#num", "" + event.getExpectedApproach());
        approachText.setText(appr);
        // Status 1 shows the green, primary-typeface label with the result block visible and the
        // delete button INVISIBLE, so the button keeps its space. Any other status hides the
        // result block with GONE, shows the delete button and uses the orange, secondary-typeface
        // label. Both branches set the same properties, so a recycled row does not keep the look
        // of its previous event.
        if (event.getStatus() == 1) {
            statusText.setTextColor(resources.getColor(R.color.text_green));
            contentView.setVisibility(View.VISIBLE);
            statusText.setText(R.string.daphathanh);
            statusText.setTypeface(App.getInstance().getTypefaces().getPrimaryTypeface());
            deleteButton.setVisibility(View.INVISIBLE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
            statusText.setTypeface(App.getInstance().getTypefaces().getSecondaryTypeface());
            statusText.setText(R.string.chothuchien);
            contentView.setVisibility(View.GONE);
            statusText.setTextColor(resources.getColor(R.color.text_orange));
        }
        // Result texts are filled from the running result, and emptied when there is none. The
        // ratios are rounded to whole percents, so 0.29 shows as 29%.
        if (event.getRunningResult() != null) {
            numCustomerReachText.setText(event.getPracticalApproach() + " " + resources.getString(R.string.kh));
            numCustomerText.setText(event.getRunningResult().getMemberUsedVoucher() + " " + resources.getString(R.string.kh) + " (" + NumberUtils.formatInteger((int) Math.round(event.getRunningResult().getMemberUsagePercent(event.getPracticalApproach()) * 100.0)) + "%)");
            totalRevText.setText(NumberUtils.formatNumber(event.getRunningResult().getTotalAmount()));
            renAfDisText.setText(NumberUtils.formatNumber(event.getRunningResult().getRevenueAfterDiscount()) + " (" + NumberUtils.formatInteger((int) Math.round(event.getRunningResult().getRevenueRatio() * 100.0)) + "%)");
        } else {
            numCustomerReachText.setText("");
            numCustomerText.setText("");
            totalRevText.setText("");
            renAfDisText.setText("");
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.adapter_event_cskh;
    }

    public void createView(int position, View convertView, ViewGroup parent, LayoutInflater layoutInflater) {

        // The convertView argument is replaced by a fresh inflation with no parent, so each call
        // builds a new row rather than reusing the view passed in.
        convertView = layoutInflater.inflate(getLayoutId(), null);
        titleText = (TextView) convertView.findViewById(R.id.title);
        statusText = (TextView) convertView.findViewById(R.id.status);
        amountRateText = (TextView) convertView.findViewById(R.id.amount_rate);
        timeText = (TextView) convertView.findViewById(R.id.time);
        numCustomerReachText = (TextView) convertView.findViewById(R.id.num_customer_reach);
        numCustomerText = (TextView) convertView.findViewById(R.id.num_customer);
        totalRevText = (TextView) convertView.findViewById(R.id.total_rev);
        renAfDisText = (TextView) convertView.findViewById(R.id.ren_af_dis);
        fromToAmountText = (TextView) convertView.findViewById(R.id.fromtoamount);
        fromToTimesText = (TextView) convertView.findViewById(R.id.fromtotimes);
        contentView = convertView.findViewById(R.id.cotent);
        frequencyText = (TextView) convertView.findViewById(R.id.frequency);
        statusText = (TextView) convertView.findViewById(R.id.status);
        approachText = (TextView) convertView.findViewById(R.id.approach);
        deleteButton = convertView.findViewById(R.id.btn_delete);
        // The handler reads the event field when tapped, not when wired, so after rebinding it
        // reports the new event.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEventDelete(event);
            }
        });
        setView(convertView);
        // Tagging the row with this holder lets code that has only the view get back to it.
        convertView.setTag(this);
    }

    /**
     * Casts without a check, so passing anything but a PromotionEvent throws ClassCastException.
     */
    public void bindItem(Object object) {
        bindEvent((PromotionEvent) object);
    }

    public interface EventClickListener {
        public void onEventDelete(final PromotionEvent promotionEvent);
    }
}
