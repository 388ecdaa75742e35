/*
 * Adapter that shows a list of VoucherCampaign items through CampaignVoucherHolder, which receives
 * the delete listener passed in here. A holder is created once per row view and reused through the
 * view tag, and every getView call rebinds the row to the item at its position. The list is stored
 * by reference, not copied.
 */
package com.norrevik.callcenter.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norrevik.callcenter.adapter2.CampaignVoucherHolder;
import com.norrevik.callcenter.model.VoucherCampaign;

import java.util.ArrayList;

public class ItemAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private ArrayList<VoucherCampaign> items;

    private CampaignVoucherHolder.DeleteListener listener;

    public ItemAdapter(Activity activity, ArrayList<VoucherCampaign> items,
                       CampaignVoucherHolder.DeleteListener listener)
    {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
        inflater = (LayoutInflater) activity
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
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    /**
     * Only new rows are inflated. Recycled rows get their holder from the view tag, so bindView
     * must set it.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CampaignVoucherHolder holder;
        if(convertView == null) {
            holder = new CampaignVoucherHolder(activity, this.listener);

            holder.bindView(position, convertView, parent, inflater);
            convertView = holder.getView();
        }else{
            holder = (CampaignVoucherHolder) convertView.getTag();
        }

        // Runs for new and recycled rows alike, so a recycled view never keeps the data of the
        // item it showed before.
        holder.bind(items.get(position));

        return convertView;
    }
}
