/*
 * Adapter for a RecyclerView of Feedback rows with sticky headers. Rows are MemberHolder views
 * sharing one click listener, and headers are HeaderHolder views. getHeaderId writes into the
 * Feedback objects it was given: an empty local note is filled with the formatted creation date,
 * and the header binder shows that note. Rows whose notes are equal, which normally means the same
 * day, get the same id and one header.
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
import com.norrevik.callcenter.model.Feedback;
import com.norrevik.callcenter.model.ItemList;
import com.norrevik.callcenter.util.DateUtils;

import java.util.ArrayList;

public class FeedbackRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    private ItemList menuData = App.getInstance().getMenuData();

    /**
     * Used as the Context for date formatting and for creating holders.
     */
    private Activity activity;
    private LayoutInflater inflater;
    private ArrayList<Feedback> items;
    private MemberHolder.MemberClickListener listener;

    public FeedbackRecyclerAdapter(Activity activity,
                                ArrayList<Feedback> items,
                                MemberHolder.MemberClickListener listener)
    {
        this.activity = activity;
        this.items = items;
        this.listener = listener;

        // Looked up once here and shared by every row and header holder.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Header text fallback: the feedback's creation date formatted by DateUtils.
     */
    private String resolveName(Feedback item) {
        return DateUtils.formatIsoAsDate(activity, item.getCreatedAt());
    }

    @Override
    public int getItemCount() {
        // The list is held by reference, not copied, so changes made by the caller show up here
        // once the adapter is notified.
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // parent is not used; every header shares the one HeaderHolder layout.
        return HeaderHolder.create(activity, inflater);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions index straight into items, with no separate header rows in the list.
        Feedback item = items.get(position);

        ((MemberHolder)holder).bindItem(item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row is a MemberHolder.
        return MemberHolder.create(activity, inflater, listener);
    }

    /**
     * When the local note is empty, the formatted creation date is written into it and reused
     * afterwards. A null note throws. The hash is negated as a long, so the id is never negative,
     * and equal hashes share a header.
     */
    @Override
    public long getHeaderId(int position) {
        // On the first call for a row with an empty note, the note becomes its date text, so later
        // calls find it non-empty and skip formatting.
        String tag = items.get(position).getLocalNote();
        if("".equals(tag)) {
            Feedback feedback = items.get(position);
            tag = resolveName(feedback);
            feedback.setLocalNote(tag);
        }
        long hash = tag.hashCode();
        // Example: a hash of -7 widens to -7L and returns 7. Integer.MIN_VALUE returns 2147483648
        // because the product is a long.
        return hash < 0 ? hash * -1 : hash;
    }

    /**
     * Binds the local note, which getHeaderId has set to the date when it was empty.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((HeaderHolder)holder).bind(items.get(position).getLocalNote());
    }
}
