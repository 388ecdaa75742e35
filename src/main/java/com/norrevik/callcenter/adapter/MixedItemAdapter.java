/*
 * Shows the side-menu entries, using each entry's state as its ListView view type. A holder is
 * built for that type, so recycled views only come back to holders of the same kind. Every getView
 * call rebinds the entry and then re-applies the highlight from the activity's current menu id.
 * This clears stale selection on recycled rows.
 */
package com.norrevik.callcenter.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrevik.callcenter.activities.MainActivity;
import com.norrevik.callcenter.adapter2.MenuHolder;
import com.norrevik.callcenter.model.NavMenuEntry;

import java.util.ArrayList;

/**
 * Lists the side menu entries, with one view type per state.
 */
public class MixedItemAdapter extends BaseListAdapter {
    private ArrayList<NavMenuEntry> items;
    private LayoutInflater inflater;
    private MainActivity activity;

    public MixedItemAdapter(MainActivity activity, ArrayList<NavMenuEntry> items) {
        super(activity);
        this.items = items;
        this.activity = activity;
        inflater = (LayoutInflater) activity
                .getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }


    @Override
    public int getItemViewType(int position) {
        return items.get(position).getState();
    }

    @Override
    public int getViewTypeCount() {
        // ListView needs each getItemViewType result to lie between 0 and this count minus one.
        // Every entry state must therefore be 0, 1 or 2.
        return 3;
    }


    @Override
    public View getView(int i, View view, ViewGroup parent) {
        MenuHolder holder;


        if (view == null) {
            holder = new MenuHolder(context, getItemViewType(i));
            holder.bindView(i, view, parent, inflater);
            view = holder.getView();
        } else {
            holder = (MenuHolder) view.getTag();
        }
        holder.bind(items.get(i));
        // Runs for new and recycled rows alike, so a row reused from a selected entry loses its
        // highlight.
        holder.updateSelection(activity.getCurrentMenuId());

        return view;
    }
}
