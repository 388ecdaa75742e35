/*
 * Shows a partner in a list row: an avatar loaded from a URL into a Fresco SimpleDraweeView
 * through the inherited image loader, plus the name and description. bindView must run first to
 * inflate the row and cache the views, which bind then fills.
 */
package com.norrevik.callcenter.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrevik.callcenter.R;
import com.norrevik.callcenter.model.Partner;

public class PartnerHolder extends BaseItemHolder {

    private TextView nameView;
    private SimpleDraweeView imageView;
    private TextView descriptionView;
    private Partner partner;

    public PartnerHolder(Context context) {
        super(context);
    }

    private void bindPartner(Partner p) {
        this.partner = p;
        // The avatar URL is handed to the inherited imageLoader, which fills the drawee view.
        imageLoader.setImageUrl(this.partner.getAvatarImage(), imageView);
        nameView.setText(this.partner.getPartnerName());
        descriptionView.setText(this.partner.getDescription());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_partner;
    }

    @Override
    public void bindView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        // A new row is inflated on each call; the incoming convertView is not reused.
        convertView = inflater.inflate(getLayoutId(), null);
        nameView = (TextView) convertView.findViewById(R.id.name);
        descriptionView = (TextView) convertView.findViewById(R.id.description);
        imageView = (SimpleDraweeView) convertView.findViewById(R.id.image);

        setView(convertView);
        convertView.setTag(this);
    }

    @Override
    public void bind(Object data) {
        bindPartner((Partner) data);
    }
}
