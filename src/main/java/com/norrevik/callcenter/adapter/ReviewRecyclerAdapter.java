/*
 * Adapter for a RecyclerView of Review rows with sticky headers, grouped by the review's reply
 * text. Rows are MemberHolder views sharing one click listener, and headers are HeaderHolder
 * views. getHeaderId fills an empty reply with the formatted creation date, writing into the
 * Review objects passed in. A reply that is not empty is used as the header text itself, so
 * reviews with the same reply share a header.
 */
package com.norrevik.callcenter.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norrevik.callcenter.adapter2.HeaderHolder;
import com.norrevik.callcenter.adapter2.MemberHolder;
import com.norrevik.callcenter.app.App;
import com.norrevik.callcenter.model.ItemList;
import com.norrevik.callcenter.model.Review;
import com.norrevik.callcenter.util.DateUtils;

import java.util.ArrayList;

public class ReviewRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    /**
     * Used as the Context for date formatting and holder creation.
     */
    private Activity activity;
    private LayoutInflater inflater;
    private ArrayList<Review> items;
    private MemberHolder.MemberClickListener listener;

    private ItemList menuData = App.getInstance().getMenuData();

    public ReviewRecyclerAdapter(Activity activity,
                                ArrayList<Review> items,
                                MemberHolder.MemberClickListener listener)
    {
        this.activity = activity;
        this.items = items;
        this.listener = listener;

        // Looked up once and shared by all holders.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Header text fallback: the review's creation date formatted by DateUtils.
     */
    private String resolveName(Review item) {
        // Called only from getHeaderId, and only when the reply is empty.
        return DateUtils.formatIsoAsDate(activity, item.getCreatedAt());
    }

    @Override
    public int getItemCount() {
        // The list is held by reference; callers must notify the adapter after changing it.
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // parent is unused; every header has the same holder type.
        return HeaderHolder.create(activity, inflater);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions map one to one onto items.
        Review item = items.get(position);

        ((MemberHolder)holder).bindItem(item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row is a MemberHolder with the shared listener.
        return MemberHolder.create(activity, inflater, listener);
    }

    /**
     * When the reply is empty, the formatted creation date is stored into the reply itself. After
     * this the item's reply holds that date text. A null reply throws. The hash is widened before
     * negation, so the id is never negative, and equal hashes share a header.
     */
    @Override
    public long getHeaderId(int position) {
        // A non-empty reply is used as is, so two reviews with the same reply text fall under one
        // header whatever their dates.
        String tag = items.get(position).getReply();
        if("".equals(tag)) {
            Review review = items.get(position);
            tag = resolveName(review);
            review.setReply(tag);
        }
        long hash = tag.hashCode();
        // Example: a hash of -42 becomes 42L. Integer.MIN_VALUE becomes 2147483648, since the
        // negation is done on a long.
        return hash < 0 ? hash * -1 : hash;
    }

    /**
     * Binds the reply, which getHeaderId has replaced with the date when it was empty.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((HeaderHolder)holder).bind(items.get(position).getReply());
    }
}
