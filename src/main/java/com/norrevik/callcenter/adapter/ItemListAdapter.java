/*
 * Adapter that shows CheckinInfo items through RevenuePosHolder. There is one holder per row view,
 * kept in the view tag and rebound to the current item on every getView call.
 */
package com.norrevik.callcenter.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norrevik.callcenter.adapter2.RevenuePosHolder;
import com.norrevik.callcenter.model.CheckinInfo;

import java.util.ArrayList;

public class ItemListAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private ArrayList<CheckinInfo> items;

    public ItemListAdapter(Activity activity, ArrayList<CheckinInfo> items) {
        this.activity = activity;
        this.items = items;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions and are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RevenuePosHolder holder;
        // Only a null convertView leads to a new holder and inflation. Otherwise the holder is
        // read back from the tag, which bindView is relied on to set.
        if (convertView == null) {
            holder = new RevenuePosHolder(activity);
            holder.bindView(position, convertView, parent, inflater);
            convertView = holder.getView();
        } else {
            holder = (RevenuePosHolder) convertView.getTag();

        }
        holder.bind(items.get(position));

        return convertView;
    }

}
