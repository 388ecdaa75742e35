/*
 * Renders one cart line (a SaleItem) in a list row: name, quantity, net price, an optional note, a
 * struck-through pre-discount price and a discount-rate label. bindView inflates the row layout
 * and caches its TextViews, and bind then fills them from the item, so bindView must run before
 * bind on the same holder. The holder stores itself as the row's tag and keeps the last bound item
 * for updateDiscount.
 */
package com.norrevik.callcenter.adapter2;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrevik.callcenter.R;
import com.norrevik.callcenter.model.SaleItem;
import com.norrevik.callcenter.util.NumberUtils;

public class CartItemHolder extends BaseItemHolder {

    private TextView nameView;
    private TextView countView;
    private TextView priceView;
    private SaleItem item;
    private TextView subPriceView;
    private TextView discountView;
    private TextView noteView;


    public CartItemHolder(Context context) {
        super(context);

    }

    private void bindItem(SaleItem saleItem) {
        this.item = saleItem;
        nameView.setText(item.getItemName());
        priceView.setText(NumberUtils.formatNumber(item.getRoundedNetAmount()));
        countView.setText("" + item.getQuantity());
        // A null or empty note hides the note line entirely instead of leaving a blank line.
        if (item.getNote() != null && !item.getNote().equals("")) {
            noteView.setText(item.getNote());
            noteView.setVisibility(View.VISIBLE);
        } else {
            noteView.setVisibility(View.GONE);
        }

        // The struck-through price is net plus discount: net 90,000 with a discount of 10,000
        // shows 100,000 crossed out. The strike flag is OR-ed into the existing paint flags so the
        // other flags stay set.
        if (item.getRoundedDiscountAmount() != 0) {
            subPriceView.setVisibility(View.VISIBLE);
            priceView.setText(NumberUtils.formatNumber(item.getRoundedNetAmount()));
            subPriceView.setText(NumberUtils.formatNumber(item.getRoundedNetAmount() + item.getRoundedDiscountAmount()));
            subPriceView.setPaintFlags(subPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            subPriceView.setVisibility(View.GONE);
        }
        updateDiscount();
    }

    private void updateDiscount() {
        // The rate is a fraction scaled to a whole percent with no decimals, so 0.15 becomes "
        // 15". The string is built before the check but is only shown when the rate is above zero.
        String discString = "<font > " + context.getString(R.string.giam_ga) + String.format(" %2.0f", item.getDiscountRate() * 100) + "%</font>";
        if (item.getDiscountRate() > 0) {
            discountView.setText(Html.fromHtml(discString));
            discountView.setVisibility(View.VISIBLE);
        } else {
            discountView.setVisibility(View.GONE);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.adapter_item_in_cart;
    }

    @Override
    public void bindView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        // The passed convertView is not reused; a new row is inflated on every call, so the view
        // fields always point at the latest inflated row.
        convertView = inflater.inflate(getLayoutId(), null);
        nameView = (TextView) convertView.findViewById(R.id.name);
        priceView = (TextView) convertView.findViewById(R.id.price);
        countView = (TextView) convertView.findViewById(R.id.count_cart);
        subPriceView = (TextView) convertView.findViewById(R.id.sub_price);
        discountView = (TextView) convertView.findViewById(R.id.discount);
        noteView = (TextView) convertView.findViewById(R.id.note);
        setView(convertView);
        convertView.setTag(this);
    }

    @Override
    public void bind(Object data) {
        bindItem((SaleItem) data);
    }
}
