/*
 * Feeds VoucherCampaign items to a spinner through BaseAdapter. getView creates and inflates a
 * SpinnerVoucherHolder only when no recycled view is passed in. Otherwise it takes the holder back
 * from the view's tag. Either way it binds the campaign at that position. The recycled path casts
 * the tag without checking, so every view passed back must come from this adapter.
 */
package com.norrevik.callcenter.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norrevik.callcenter.adapter2.SpinnerVoucherHolder;
import com.norrevik.callcenter.model.VoucherCampaign;

import java.util.ArrayList;

/**
 * Lists voucher campaigns, one holder per row.
 */
public class VoucherSpinnerAdapter extends BaseAdapter {
    /**
     * Held by reference; the adapter only reads it.
     */
    private ArrayList<VoucherCampaign> items;
    private Activity activity;
    private LayoutInflater inflater;

    public VoucherSpinnerAdapter(Activity activity, ArrayList<VoucherCampaign> items) {
        this.activity = activity;
        this.items = items;
        // Fetched once and handed to each new holder for inflation.
        inflater = (LayoutInflater) activity
                .getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the campaign itself, so callers cast it back to VoucherCampaign.
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so they are not stable when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        SpinnerVoucherHolder holder;

        if (view == null) {
            // A new holder is made only when there is nothing to recycle, and it inflates its row
            // in bindView while view is still null.
            holder = new SpinnerVoucherHolder(activity);
            holder.bindView(i, view, parent, inflater);
            // From here on view is the holder's inflated row, not the null that was passed in.
            view = holder.getView();
        } else {
            // A recycled row returns the holder stored on it when it was created.
            holder = (SpinnerVoucherHolder) view.getTag();
        }
        // Binds every time, so a recycled row never keeps the previous campaign's text.
        holder.bind(items.get(i));
        // Runs after bind, so the first row ends with its discount cleared on new and recycled
        // views alike.
        if (i == 0) holder.clearDiscount();
        return view;
    }
}
