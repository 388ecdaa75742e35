/*
 * Reuses the revenue row layout to show check-in figures for one workstation: its name, the
 * check-in ratio, and a summary of total bills and checked-in bills with the numbers in bold. The
 * revenue field is hidden on every bind. bindView inflates the row and caches the views before
 * bind fills them from a CheckinInfo.
 */
package com.norrevik.callcenter.adapter2;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrevik.callcenter.R;
import com.norrevik.callcenter.app.App;
import com.norrevik.callcenter.model.CheckinInfo;
import com.norrevik.callcenter.model.ItemList;
import com.norrevik.callcenter.util.Utilities;

public class RevenuePosHolder extends BaseItemHolder {

    private TextView nameView;
    private TextView revenueView;
    private TextView countOrderView;
    private TextView averageView;

    private CheckinInfo revenueStats;

    private ItemList menuData = App.getInstance().getMenuData();

    public RevenuePosHolder(Activity context) {
        super(context);
    }

    private void bindStats(CheckinInfo p) {
        this.revenueStats = p;
        nameView.setText(revenueStats.getWorkstationName());
        int countCheckin = revenueStats.getTotalBillCheckin();
        int countBill = revenueStats.getTotalBill();
        // Gives the ratio of checked-in bills to all bills, formatted by Utilities.formatPercent,
        // for example 30 check-ins out of 120 bills.
        countOrderView.setText(resources.getString(R.string.ti_le) + ": " + Utilities.formatPercent(countCheckin, countBill));

        // The counts are wrapped in <b> tags and parsed by Html.fromHtml so they show in bold. The
        // labels come from resources, so any markup inside them is parsed too.
        String summary = resources.getString(R.string.tongsohoadon) + " <b>" + countBill + "</b>  , " + resources.getString(R.string.hdcheckin) + " <b>" + countCheckin + "</b>";
        averageView.setText(Html.fromHtml(summary));

        revenueView.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_revenue_pos;
    }

    @Override
    public void bindView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        convertView = inflater.inflate(getLayoutId(), null);
        nameView = (TextView) convertView.findViewById(R.id.pos_name);
        revenueView = (TextView) convertView.findViewById(R.id.revenue);
        countOrderView = (TextView) convertView.findViewById(R.id.count_order);
        averageView = (TextView) convertView.findViewById(R.id.average);

        setView(convertView);
        convertView.setTag(this);
    }

    @Override
    public void bind(Object data) {
        bindStats((CheckinInfo) data);
    }
}
