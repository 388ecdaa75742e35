/*
 * Adapter that shows a list of PromotionEvent items, handing row inflation and binding to
 * EventCskhHolder and giving each holder the click listener. The list is kept by reference, not
 * copied, so changes the caller makes to it appear after notifyDataSetChanged.
 */
package com.norrevik.callcenter.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norrevik.callcenter.adapter2.EventCskhHolder;
import com.norrevik.callcenter.model.PromotionEvent;

import java.util.ArrayList;

public class DataListAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private ArrayList<PromotionEvent> items;

    private EventCskhHolder.EventClickListener listener;

    public DataListAdapter(Activity activity, ArrayList<PromotionEvent> items,
                           EventCskhHolder.EventClickListener listener)
    {
        this.activity = activity;
        this.listener = listener;
        this.items = items;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // The id is the position itself, so it is not stable when items are inserted, removed or
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EventCskhHolder holder;
        // A holder is built and its view inflated only for a new row. A recycled row reuses the
        // holder stored in its tag, and both paths then bind the current item.
        if(convertView == null){
            holder = new EventCskhHolder(this.activity, this.listener);
            holder.createView(position, convertView, parent, inflater);

            convertView = holder.getView();
        }else{
            holder = (EventCskhHolder) convertView.getTag();
        }

        holder.bindItem(items.get(position));
        return convertView;
    }
}
