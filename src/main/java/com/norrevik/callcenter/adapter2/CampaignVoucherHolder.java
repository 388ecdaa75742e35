/*
 * Shows one voucher campaign as a list row with its name, validity, discount, status and usage
 * totals, plus a delete button. bindView inflates the layout, caches its text views and wires the
 * delete button, then bind casts the supplied object to VoucherCampaign and fills those views.
 * bindView must therefore run before bind. The last bound campaign is kept in a field, so a delete
 * click reports whichever campaign the row shows at that moment.
 */
package com.norrevik.callcenter.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrevik.callcenter.R;
import com.norrevik.callcenter.model.VoucherCampaign;
import com.norrevik.callcenter.util.DateUtils;
import com.norrevik.callcenter.util.NumberUtils;
import com.norrevik.callcenter.util.Utilities;

public class CampaignVoucherHolder extends BaseItemHolder {
    private VoucherCampaign voucher;
    private TextView titleView, amountRateView, timeView, statusView,
            customerCountView, useCountView, renewAfterDiscountView,
            allRevenueView, totalDiscountView;
    private View deleteButton;
    /**
     * Called from the delete click without a null check, so it must be non-null whenever the
     * button can be pressed.
     */
    private DeleteListener listener;

    public CampaignVoucherHolder(Context context, DeleteListener listener) {
        super(context);
        this.listener = listener;
    }

    private void bindVoucher(VoucherCampaign voucher) {
        this.voucher = voucher;

        titleView.setText(this.voucher.getCampaignName());

        String timeString;

        // Campaign types 8 and 7 show a duration in days, the others a date range
        if (this.voucher.getCampaignType() == 8) {
            // For a duration of 30 the first line reads "30 " plus the day string, and a second
            // line holds a fixed resource text.
            timeString = this.voucher.getDuration() + " "
                    + resources.getString(R.string.ngay)
                    + "\n"
                    + resources.getString(R.string.vc_sudungsckh);
        } else if (this.voucher.getCampaignType() == 7) {
            timeString = this.voucher.getDuration() + " "
                    + resources.getString(R.string.ngay) + ", ("
                    + this.voucher.getQuantityPerDay() + " "
                    + resources.getString(R.string.vc) + "/"
                    + resources.getString(R.string.ngay) + ")"
                    + "\n"
                    + resources.getString(R.string.vc_sudungsms);
        } else {
            // Every other campaign type shows a date range: the formatted start date, then a new
            // line with "- " and the formatted end date.
            timeString = DateUtils.formatIsoAsDate(context, this.voucher.getDateStart()) + "\n"
                    + "- " + DateUtils.formatIsoAsDate(context, this.voucher.getDateEnd());
        }

        timeView.setText(timeString);

        String discountStr;
        // Type 1 is a fixed amount shown through NumberUtils.format. Any other type treats
        // discountExtra as a fraction and rounds it to a whole percent, so 0.15 gives
        // Math.round(15.0) = 15 and the text "15%".
        if (this.voucher.getDiscountType() == 1) {
            discountStr = NumberUtils.format(this.voucher.getDiscountAmount());
        } else {
            discountStr = Math.round(this.voucher.getDiscountExtra() * 100) + "%";
        }

        amountRateView.setText(discountStr);

        // The status text and the three green colours are set on every bind, whatever the
        // campaign's fields hold.
        statusView.setText(R.string.dangchay);
        titleView.setTextColor(resources.getColor(R.color.text_green));
        amountRateView.setTextColor(resources.getColor(R.color.text_green));
        statusView.setTextColor(resources.getColor(R.color.text_green));

        customerCountView.setText(this.voucher.getTotalVoucherLog() + " " + resources.getString(R.string.kh));
        useCountView.setText(this.voucher.getTotalUsed() + " " + this.voucher.usageRateLabel());
        allRevenueView.setText(NumberUtils.format(this.voucher.getTotalUsedAmount()));

        // A zero total shows only the formatted amount. Otherwise the share of getTotalUsedAmount
        // from Utilities.formatPercent is appended in parentheses, with no space before it.
        if (this.voucher.getTotalDiscountAmount() == 0)
            totalDiscountView.setText(NumberUtils.format(this.voucher.getTotalDiscountAmount()));
        else {
            totalDiscountView.setText(NumberUtils.format(this.voucher.getTotalDiscountAmount())
                    + "(" + Utilities.formatPercent(this.voucher.getTotalDiscountAmount(), this.voucher.getTotalUsedAmount()) + ")");
        }

        renewAfterDiscountView
                .setText(NumberUtils.format(this.voucher.getTotalAmountAfterDiscount()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_campaign_voucher;
    }

    @Override
    public void bindView(int position, View convertView, ViewGroup parent,
                            LayoutInflater inflater) {
        // Inflated with a null parent and without reusing convertView, so each call builds a fresh
        // view tree.
        View view = inflater.inflate(getLayoutId(), null);

        titleView = (TextView) view.findViewById(R.id.title);
        statusView = (TextView) view.findViewById(R.id.status);
        amountRateView = (TextView) view.findViewById(R.id.amount_rate);
        timeView = (TextView) view.findViewById(R.id.time);

        customerCountView = (TextView) view.findViewById(R.id.num_customer);
        useCountView = (TextView) view.findViewById(R.id.num_use);
        renewAfterDiscountView = (TextView) view
                .findViewById(R.id.ren_af_dis);
        allRevenueView = (TextView) view.findViewById(R.id.all_revenue);
        totalDiscountView = (TextView) view.findViewById(R.id.alldiscount);

        deleteButton = view.findViewById(R.id.btn_delete);
        // The handler reads the voucher field at click time, so it passes null if bind has not yet
        // run.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDelete(voucher);
            }
        });

        setView(view);

        // Stores this holder on its view so code holding the view can get the holder back.
        view.setTag(this);
    }

    @Override
    public void bind(Object object) {
        bindVoucher((VoucherCampaign) object);
    }

    public interface DeleteListener {
        void onDelete(VoucherCampaign voucher);
    }
}
