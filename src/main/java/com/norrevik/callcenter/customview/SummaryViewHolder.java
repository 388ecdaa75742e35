/*
 * Fills a summary card with a StatBlock's customer, revenue and bill figures. The constructor only
 * looks up views; image, colours, title and percent text are set through independent setters, and
 * bindStats writes the four figure lines. Percent fields hold fractions that are shown as rounded
 * whole percents, so 0.123 reads as 12%.
 */
package com.norrevik.callcenter.customview;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrevik.callcenter.R;
import com.norrevik.callcenter.model.StatBlock;
import com.norrevik.callcenter.util.NumberUtils;

public class SummaryViewHolder {
    private View rootView;
    private Resources resources;

    private TextView title;
    private TextView percent;
    private TextView totalCustomersText;
    private TextView amountTotalText;
    private TextView sumOrderText;
    private TextView amountSumOrderText;
    private ImageView imageView;
    private View headerView;
    private LinearLayout contentLayout;

    private StatBlock stats;

    public SummaryViewHolder(View root) {
        this.rootView = root;
        this.totalCustomersText = root.findViewById(R.id.total_cus);
        this.resources = rootView.getContext().getResources();
        this.amountTotalText = root.findViewById(R.id.amount_total);
        this.sumOrderText = root.findViewById(R.id.sum_order);
        this.amountSumOrderText = root.findViewById(R.id.amount_sumorder);
        this.headerView = root.findViewById(R.id.header);
        this.contentLayout = root.findViewById(R.id.cotent);
        this.imageView = root.findViewById(R.id.image);
        this.title = root.findViewById(R.id.title);
        this.percent = root.findViewById(R.id.percent);
    }

    public void setImageRes(int resId) {
        imageView.setImageResource(resId);
    }

    /**
     * The first argument colours the header strip and the second the content area below it.
     */
    public void setHeaderColors(int titleColor, int backgroundColor) {
        headerView.setBackgroundColor(titleColor);
        contentLayout.setBackgroundColor(backgroundColor);
    }

    public void bindStats(StatBlock stats) {
        this.stats = stats;
        this.totalCustomersText.setText(this.stats.getUserQuantity() + "");
        // Reads as the formatted amount followed by its share in brackets, for example a
        // percentAmount of 0.456 adds "(46%)".
        this.amountTotalText.setText(NumberUtils.formatNumber(this.stats.getAmount()) + " (" + Math.round(this.stats.getPercentAmount() * 100.0) + "%)");
        // Bill count, the bill word from resources, then its rounded share in brackets.
        this.sumOrderText.setText(this.stats.getBillQuantity() + " " + resources.getString(R.string.hoadon) + " (" + Math.round(this.stats.getPercentBills() * 100.0) + "%)");
        // Average bill value followed by "/ " and the bill word, giving an amount per bill.
        this.amountSumOrderText.setText(NumberUtils.formatNumber(this.stats.getAverageBill()) + "/ " + resources.getString(R.string.hoadon));
    }

    public void setTitle(String s) {
        this.title.setText(s);
    }

    public void setPercent(String s) {
        this.percent.setText(s);
    }
}
