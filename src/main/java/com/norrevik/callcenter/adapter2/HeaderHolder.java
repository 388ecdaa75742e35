/*
 * Renders a section header row in a recycler list: bind shows a String as the header title, while
 * a SaleTransaction shows nothing because bindHeader has an empty body. The image view is hidden
 * when the constructor looks up the views, and the holder tags its root view with itself.
 */
package com.norrevik.callcenter.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.callcenter.R;
import com.norrevik.callcenter.model.SaleTransaction;

public class HeaderHolder extends BaseRecyclerHolder {

    private TextView nameView;
    private ImageView imageView;

    public HeaderHolder(Context context, View rootView) {
        super(context, rootView);
        bindViews(getRootView());
    }

    public static HeaderHolder create(Context context, LayoutInflater inflater) {
        View inflaterView = inflater.inflate(getLayoutResId(), null);
        return new HeaderHolder(context, inflaterView);
    }

    private void bindViews(View view) {
        nameView = (TextView) view.findViewById(R.id.name);
        imageView = (ImageView) view.findViewById(R.id.image);
        imageView.setVisibility(View.GONE);
        getRootView().setTag(this);
    }

    private void bindHeader(SaleTransaction trans) {
    }

    private void bindTitle(String title) {
        nameView.setText(title);
    }

    private static int getLayoutResId() {
        return R.layout.item_header_recycle;
    }

    @Override
    public void bind(Object data) {
        // Any data that is not a SaleTransaction is cast to String, so another type throws
        // ClassCastException.
        if (data instanceof SaleTransaction) {
            bindHeader((SaleTransaction) data);
        } else {
            bindTitle((String) data);
        }

    }

}
