/*
 * Shows one ListEntry as a context menu row. createView inflates holder_context_menu against the
 * parent without attaching it, finds the text and icon views, tags the row with this holder and
 * stores it as the holder's view. bindItem casts the data to ListEntry and fills those views, so
 * createView must run first.
 */
package com.norrevik.callcenter.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.callcenter.R;
import com.norrevik.callcenter.model.ListEntry;

/**
 * View holder for ContextMenu ListView.
 */
public class ContextMenuHolder extends BaseItemHolder {
    private TextView textView;
    private ImageView iconView;

    public ContextMenuHolder(Context context) {
        super(context);
    }

    private void bindMenuItem(final ListEntry item) {
        textView.setText(item.getTitle());
        // An entry without an icon uses GONE, so the text takes the icon's space.
        if (item.getIcon() != null) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageDrawable(item.getIcon());
        } else {
            iconView.setVisibility(View.GONE);
        }

    }

    public void createView(int position, View convertView, ViewGroup parent, LayoutInflater layoutInflater) {

        convertView = layoutInflater.inflate(R.layout.holder_context_menu, parent, false);
        textView = (TextView) convertView.findViewById(R.id.item_context_menu_text);
        iconView = (ImageView) convertView.findViewById(R.id.item_context_menu_icon);

        convertView.setTag(this);
        setView(convertView);
    }

    public void bindItem(Object object) {
        bindMenuItem((ListEntry) object);
    }
}
