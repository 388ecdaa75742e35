/*
 * Adapter for a RecyclerView of FoodBooking orders with sticky headers: rows are OrderHolder views
 * and headers are HeaderHolder views. Each item's header id is derived from its remark, and an
 * empty remark is first filled with the formatted booking date, so onBindHeaderViewHolder depends
 * on getHeaderId having run for that position. Items whose header text matches share an id and
 * therefore share a header.
 */
package com.norrevik.callcenter.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norrevik.callcenter.adapter2.HeaderHolder;
import com.norrevik.callcenter.adapter2.OrderHolder;
import com.norrevik.callcenter.model.FoodBooking;
import com.norrevik.callcenter.util.DateUtils;

import java.util.ArrayList;

public class StickyRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private LayoutInflater inflater;
    private ArrayList<FoodBooking> items;
    private OrderHolder.OrderClickListener listener;

    public StickyRecyclerAdapter(Activity activity,
                                 ArrayList<FoodBooking> items,
                                 OrderHolder.OrderClickListener listener)
    {
        this.activity = activity;
        this.items = items;
        this.listener = listener;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return HeaderHolder.create(activity, inflater);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FoodBooking item = items.get(position);
        ((OrderHolder)holder).bindItem(item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored and every row is an OrderHolder, which onBindViewHolder relies on
        // when it casts.
        return OrderHolder.create(activity, inflater, listener);
    }

    @Override
    public long getHeaderId(int position) {
        String tag = items.get(position).getRemark();
        // An empty remark is replaced by the booking date text and written back to the item, so
        // later calls and the header binder see the date.
        if("".equals(tag)) {
            tag = DateUtils.formatIsoAsDate(activity, items.get(position).getBookDate());
            items.get(position).setRemark(tag);
        }
        long hash = tag.hashCode();
        // The sign is dropped so the id is non-negative: a hashCode of -42 gives 42. Texts whose
        // hashes are equal or differ only in sign get the same header id. Because hash is a long,
        // negating Integer.MIN_VALUE does not overflow.
        return hash < 0 ? hash * -1 : hash;
    }

    /**
     * Shows the remark, which holds the date text once getHeaderId has filled it for this position.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((HeaderHolder)holder).bind(items.get(position).getRemark());
    }
}
