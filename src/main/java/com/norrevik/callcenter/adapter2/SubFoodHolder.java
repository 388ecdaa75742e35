/*
 * Shows a sub-food option as a tappable tile with image, name and price. bind fills the tile and
 * sets its selection state from the item's quantity. A tap toggles selection unless the tile is
 * locked. select and deselect keep the overlay, the selected flag and the SaleItem quantity in
 * step, at 1 or 0, and report each change to the listener when one is set.
 */
package com.norrevik.callcenter.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrevik.callcenter.R;
import com.norrevik.callcenter.model.MenuItem2;
import com.norrevik.callcenter.model.SaleItem;
import com.norrevik.callcenter.util.NumberUtils;

public class SubFoodHolder extends BaseItemHolder {
    private SaleItem item;

    private SimpleDraweeView  overImage, image;
    private TextView nameView, priceView, quantityView;
    private SelectionListener listener;

    /**
     * Set from the constructor, and not read anywhere in this class.
     */
    private int priceMode = MenuItem2.TYPE_TAKE_AWAY;
    /**
     * selected tracks whether the overlay shows, and locked makes taps do nothing.
     */
    private boolean selected = false, locked = false;

    public SubFoodHolder(Context context, int priceMode) {
        super(context);
        this.priceMode = priceMode;
    }

    private void bindFood(SaleItem item) {
        this.item = item;
        nameView.setText(this.item.getItemName());
        priceView.setText(NumberUtils.format(this.item.getPrice()));
        // The image URL comes from the item's extra info and is loaded through the base class's
        // imageLoader.
        imageLoader.setImageUrl(this.item.getExtraInfo(), image);
        quantityView.setVisibility(View.GONE);

        // Any positive quantity counts as selected, and select then resets it to 1, so an item
        // bound with quantity 3 ends with quantity 1. Binding also notifies the listener through
        // select or deselect.
        if (item.getQuantity() > 0)
            select();
        else
            deselect();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_menu_sub_food;
    }

    @Override
    public void bindView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {

        View view = inflater.inflate(getLayoutId(), null);

        overImage = (SimpleDraweeView) view.findViewById(R.id.overimage);
        image = (SimpleDraweeView ) view.findViewById(R.id.image);
        nameView = (TextView) view.findViewById(R.id.name);
        quantityView = (TextView) view.findViewById(R.id.quantity);
        priceView = (TextView) view.findViewById(R.id.price);

        setView(view);

        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (locked)
                    return;

                if (!selected)
                    select();
                else
                    deselect();
            }
        });

        view.setTag(this);
    }

    @Override
    public void bind(Object object) {
        bindFood((SaleItem) object);
    }

    /**
     * Marks the tile chosen by showing the overlay and setting quantity to 1. The name view is
     * marked selected and switched to marquee so a long name scrolls instead of being cut off.
     */
    public void select() {
        overImage.setVisibility(View.VISIBLE);
        selected = true;
        item.setQuantity(1);
        nameView.setSelected(true);
        nameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);

        if (listener != null)
            listener.onItemChanged(item);
    }

    /**
     * Clears the overlay, sets quantity to 0 and truncates a long name with an ellipsis at the
     * end.
     */
    public void deselect() {
        overImage.setVisibility(View.GONE);
        selected = false;

        nameView.setSelected(true);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        item.setQuantity(0);

        if (listener != null)
            listener.onItemChanged(item);
    }

    public interface SelectionListener {
        void onItemChanged(SaleItem item);
    }
}
