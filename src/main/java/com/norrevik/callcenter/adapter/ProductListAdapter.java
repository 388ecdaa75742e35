/*
 * Lists products in a ListView through ProductHolder, reusing row views via their tag. The price
 * mode and action listener are fixed in the constructor. They are handed to each holder only when
 * that holder is created, and recycled holders keep the values they were built with.
 */
package com.norrevik.callcenter.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norrevik.callcenter.adapter2.ProductHolder;
import com.norrevik.callcenter.adapter2.ProductEvents;
import com.norrevik.callcenter.model.MenuItem2;

import java.util.ArrayList;

public class ProductListAdapter extends BaseAdapter {

    /**
     * The take-away default is always overwritten by the constructor's mode argument.
     */
    private int mode = MenuItem2.TYPE_TAKE_AWAY;
    private ArrayList<MenuItem2> items;
    private Activity activity;
    private LayoutInflater inflater;
    private ProductEvents.ProductActionListener listener;

    public ProductListAdapter(Activity activity, ArrayList<MenuItem2> items, int mode, ProductEvents.ProductActionListener listener) {
        this.mode = mode;
        this.activity = activity;
        this.listener = listener;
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
        ProductHolder holder;


        if (view == null) {
            // The mode and listener reach the holder only here, on first creation of a row.
            holder = new ProductHolder(activity, mode, listener);
            holder.bindView(i, view, parent, inflater);
            view = holder.getView();
        } else {
            holder = (ProductHolder) view.getTag();
        }
        holder.bind(items.get(i));
        return view;
    }
}
