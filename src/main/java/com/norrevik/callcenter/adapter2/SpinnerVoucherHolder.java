/*
 * Shows a voucher campaign as a compact spinner row with its name and a discount line. bindView
 * inflates the layout and finds the two text views, then bind casts the supplied object to
 * VoucherCampaign and fills them. clearDiscount blanks the discount text until the next bind.
 */
package com.norrevik.callcenter.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrevik.callcenter.R;
import com.norrevik.callcenter.model.VoucherCampaign;
import com.norrevik.callcenter.util.NumberUtils;

public class SpinnerVoucherHolder extends BaseItemHolder {
    private VoucherCampaign voucher;
    private TextView nameView, discountView;

    public SpinnerVoucherHolder(Context context) {
        super(context);
    }

    private void bindVoucher(VoucherCampaign voucher) {
        this.voucher = voucher;
        nameView.setText(this.voucher.getCampaignName());
        // Type 1 shows the label and a formatted fixed amount. Other types show a rounded
        // percentage from discountExtra, so 0.1 gives "10%".
        if (this.voucher.getDiscountType() == 1)
            discountView.setText(resources.getString(R.string.giam_gia) + " " + NumberUtils.format(this.voucher.getDiscountAmount()));
        else
            discountView.setText(resources.getString(R.string.giam_gia)
                    + " " + Math.round(this.voucher.getDiscountExtra() * 100) + "%");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_spiner_voucher;
    }

    @Override
    public void bindView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        View view = inflater.inflate(getLayoutId(), null);

        nameView = (TextView) view.findViewById(R.id.name);
        discountView = (TextView) view.findViewById(R.id.discount);

        setView(view);

        view.setTag(this);
    }

    @Override
    public void bind(Object object) {
        bindVoucher((VoucherCampaign) object);
    }

    public void clearDiscount() {
        discountView.setText("");
    }
}
