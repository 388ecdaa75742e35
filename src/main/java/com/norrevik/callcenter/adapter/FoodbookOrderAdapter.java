/*
 * Adapter for a RecyclerView of Order rows with sticky date headers. Rows are built by
 * FoodbookOrderHolder with a selection listener, and headers are built by HeaderHolder.
 * getHeaderId derives the header key from the order's update date and stores it in the order's
 * remark, so it changes the Order objects it is given. The items list is held by reference, not
 * copied.
 */
package com.norrevik.callcenter.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.norrevik.callcenter.adapter2.FoodbookOrderHolder;
import com.norrevik.callcenter.adapter2.HeaderHolder;
import com.norrevik.callcenter.model.Order;
import com.norrevik.callcenter.util.DateUtils;

import java.util.ArrayList;

/**
 * Each order row falls under a header keyed by its date label, so rows whose labels are equal
 * share one header id.
 */
public class FoodbookOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
    /**
     * Shared with the caller, so any change to it must be followed by the adapter's notify calls.
     */
    private ArrayList<Order> items;
    private Activity activity;
    private LayoutInflater inflater;
    private FoodbookOrderHolder.OrderSelectListener listener;


    public FoodbookOrderAdapter(Activity activity, ArrayList<Order> items, FoodbookOrderHolder.OrderSelectListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
        // Looked up once and reused for every row and header holder.
        inflater = (LayoutInflater) activity.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses FoodbookOrderHolder.
        return FoodbookOrderHolder.create(activity, inflater, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        ((FoodbookOrderHolder) viewholder).bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        // An empty list gives no rows and so no headers.
        return items.size();
    }

    // Header id: hash of the date label, computed and cached on the item when missing
    @Override
    public long getHeaderId(int position) {
        // The remark holds the cached label. The empty string means it is not computed yet, and
        // the computed label is written back so later calls skip formatting.
        String tag = items.get(position).getRemark();

        if ("".equals(tag)) {
            // The update date is used, and once cached in the remark it is never recomputed, even
            // if the order changes later. A null remark skips this branch and throws at hashCode
            // below.
            tag = DateUtils.formatIsoAsDate(activity, items.get(position).getUpdatedAt());
            items.get(position).setRemark(tag);
        }

        long hash = tag.hashCode();
        // hashCode can be negative, so the id is made non-negative in long space. For example, -5
        // becomes 5, and Integer.MIN_VALUE becomes 2147483648 without overflow.
        if (hash < 0) hash *= -1;
        return hash;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // parent is unused; all headers share one holder layout.
        return HeaderHolder.create(activity, inflater);
    }

    /**
     * Shows the label that getHeaderId stores in the remark.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        ((HeaderHolder) viewholder).bind(items.get(position).getRemark());
    }


}
