/*
 * Lists per-position summaries in a ListView through RevenueOrderHolder. A new row builds a holder
 * that inflates the view. A recycled row recovers its holder from the view tag, and the holder is
 * then rebound to the summary at that position.
 */
package com.norrevik.callcenter.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norrevik.callcenter.adapter2.RevenueOrderHolder;
import com.norrevik.callcenter.model.PosSummary;

import java.util.ArrayList;

public class SummaryListAdapter extends BaseAdapter {
    private ArrayList<PosSummary> items;
    private Activity activity;
    private LayoutInflater inflater;

    public SummaryListAdapter(Activity activity, ArrayList<PosSummary> items) {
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
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        RevenueOrderHolder holder;

        if (view == null) {
            holder = new RevenueOrderHolder(activity);
            holder.bindView(i, view, parent, inflater);
            view = holder.getView();
        } else {
            holder = (RevenueOrderHolder) view.getTag();
        }
        holder.bind(items.get(i));
        return view;
    }
}
