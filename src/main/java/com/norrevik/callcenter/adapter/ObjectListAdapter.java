/*
 * Adapter for ListEntry rows shown through ContextMenuHolder. Items start as an empty list and are
 * swapped in whole by setItems, and row ids come from each entry's code rather than its position.
 */
package com.norrevik.callcenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norrevik.callcenter.adapter2.ContextMenuHolder;
import com.norrevik.callcenter.model.ListEntry;

import java.util.ArrayList;

public class ObjectListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    /**
     * Starts empty, so getCount returns 0 before setItems is called.
     */
    private ArrayList<ListEntry> items = new ArrayList<>();

    public void setItems(ArrayList<ListEntry> items) {
        // Replaces the reference only; the list shows the new items once notifyDataSetChanged is
        // called.
        this.items = items;
    }

    public ObjectListAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context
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
        // Uses the entry's code, so an item keeps its id when rows are reordered.
        return ((ListEntry)getItem(position)).getCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListEntry item = (ListEntry)getItem(position);
        ContextMenuHolder holder;
        if(convertView == null) {
            holder = new ContextMenuHolder(context);
            holder.createView(position, convertView, parent, inflater);
        }else{
            holder = (ContextMenuHolder) convertView.getTag();
        }
        holder.bindItem(item);
        // The holder's own view is returned in both branches; for a recycled row this is the view
        // whose tag held the holder.
        return holder.getView();
    }
}
