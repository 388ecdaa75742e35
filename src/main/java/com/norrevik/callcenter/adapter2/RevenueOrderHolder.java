/*
 * Shows revenue figures for one point of sale: its name looked up by posId in the app's menu data,
 * the total amount, the order count followed by the Ta and Ots counts, and the average amount per
 * order. bindView inflates the row and caches the views, and bind then fills them from a
 * PosSummary.
 */
package com.norrevik.callcenter.adapter2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrevik.callcenter.R;
import com.norrevik.callcenter.app.App;
import com.norrevik.callcenter.model.ItemList;
import com.norrevik.callcenter.model.PosDetail;
import com.norrevik.callcenter.model.PosSummary;
import com.norrevik.callcenter.util.NumberUtils;

import java.util.List;

public class RevenueOrderHolder extends BaseItemHolder {

    private TextView nameView;
    private TextView revenueView;
    private TextView countOrderView;
    private TextView averageView;

    private PosSummary orderStats;

    /**
     * Fetched once when the holder is built; if it is null, the name is blank.
     */
    private ItemList menuData = App.getInstance().getMenuData();

    public RevenueOrderHolder(Activity context) {
        super(context);
    }

    private void bindStats(PosSummary p) {
        this.orderStats = p;
        nameView.setText(getPosName());
        revenueView.setText(NumberUtils.formatNumber(orderStats.getAmount()));
        // Built as the count and its label, then the two sub-counts in parentheses. For 12 orders
        // split 5 and 7 it reads "12 <label>(5 <label>, 7 <label>)".
        String orderCounts = orderStats.getOrderCount() + " " + resources.getString(R.string.donhang) + "("
                + orderStats.getTaCount() + " " + resources.getString(R.string.ban_mang_ve) + ", "
                + orderStats.getOtsCount() + " " + resources.getString(R.string.bantai_cho) + ")";
        countOrderView.setText(orderCounts);
        // The double cast keeps the fraction: an amount of 250,000 over 3 orders averages
        // 83,333.33 before formatting. No orders average 0.
        averageView.setText(resources.getString(R.string.binh_quan_hoa_don) + " " + NumberUtils.formatNumber(orderStats.getOrderCount() == 0 ? 0 : orderStats.getAmount() / (double) orderStats.getOrderCount()));
    }

    /**
     * Linear scan comparing the summary's posId with each position's; the first match wins, and no
     * match gives an empty string. The summary's posId must be non-null because equals is called
     * on it.
     */
    private String getPosName() {
        if (menuData == null) return "";
        List<PosDetail> positions = menuData.getPositions();
        for (PosDetail posDetail : positions) {
            if (orderStats.getPosId().equals(posDetail.getPosId())) {
                return posDetail.getPosName();
            }
        }
        return "";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_revenue_pos;
    }

    @Override
    public void bindView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        // Inflates a new row each time and caches the pos_name, revenue, count_order and average
        // views for bindStats.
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
        bindStats((PosSummary) data);
    }
}
