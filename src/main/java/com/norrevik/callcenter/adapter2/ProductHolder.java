/*
 * Shows one menu item as a cell with its name, its price for a fixed order mode, a thumbnail and
 * an add button. bindView inflates the cell, caches the views and attaches the add handler, and
 * bind then fills the cell. Pressing add plays a shake animation on the button and passes the
 * currently bound item to the listener's onAdd.
 */
package com.norrevik.callcenter.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrevik.callcenter.R;
import com.norrevik.callcenter.model.MenuItem2;
import com.norrevik.callcenter.util.NumberUtils;

public class ProductHolder extends BaseItemHolder {

    private TextView nameView;
    private TextView priceView;

    private View notQuantityView;
    private SimpleDraweeView imageView;
    private View addButton;

    private MenuItem2 product;
    /**
     * Defaults to take-away, but the constructor always overwrites it; it picks which price
     * getPriceByType returns.
     */
    private int mode = MenuItem2.TYPE_TAKE_AWAY;

    private ProductEvents.ProductActionListener listener;

    public ProductHolder(Context context, int mode, ProductEvents.ProductActionListener listener) {
        super(context);
        this.listener = listener;
        this.mode = mode;
    }

    private void bindProduct(MenuItem2 product) {
        this.product = product;
        nameView.setText(this.product.getItemName());
        // The price for the mode the holder was made with.
        priceView.setText(NumberUtils.formatNumber(product.getPriceByType(mode)));
        imageLoader.setImageUrl(this.product.getThumbnailPath(), imageView);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_item;
    }

    @Override
    public void bindView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        convertView = inflater.inflate(getLayoutId(), null);
        nameView = (TextView) convertView.findViewById(R.id.name);
        priceView = (TextView) convertView.findViewById(R.id.price);
        notQuantityView = convertView.findViewById(R.id.not_quantity);
        imageView = (SimpleDraweeView) convertView.findViewById(R.id.image);
        addButton = convertView.findViewById(R.id.add_plus);

        // The handler reads the product field when clicked, so it reports whichever item was bound
        // last; a click before bind passes null.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.shake);
                addButton.startAnimation(myAnim);
                listener.onAdd(product);
            }
        });

        // This marker is hidden once at inflation, and bindProduct never shows it.
        notQuantityView.setVisibility(View.GONE);

        setView(convertView);
        convertView.setTag(this);

    }

    @Override
    public void bind(Object data) {
        bindProduct((MenuItem2) data);
    }
}
