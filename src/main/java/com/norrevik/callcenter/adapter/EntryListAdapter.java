/*
 * Shows partners in a ListView and reuses row views through PartnerHolder. A missing view gets a
 * new holder that inflates the row. A recycled view yields its holder from the view tag, so the
 * holder must have stored itself there in bindView. Each call then rebinds the holder to the
 * partner at that position.
 */
package com.norrevik.callcenter.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norrevik.callcenter.adapter2.PartnerHolder;
import com.norrevik.callcenter.model.Partner;

import java.util.ArrayList;

public class EntryListAdapter extends BaseAdapter {
    private ArrayList<Partner> items;
    private Activity activity;
    private LayoutInflater inflater;

    public EntryListAdapter(Activity activity, ArrayList<Partner> items) {
        this.activity = activity;
        this.items = items;
        inflater = (LayoutInflater) activity
                .getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it does not stay with a partner when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        PartnerHolder holder;

        if (view == null) {
            holder = new PartnerHolder(activity);
            holder.bindView(i, view, parent, inflater);
            view = holder.getView();
        } else {
            holder = (PartnerHolder) view.getTag();
        }
        holder.bind(items.get(i));
        return view;
    }
}
