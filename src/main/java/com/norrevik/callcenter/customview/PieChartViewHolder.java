/*
 * Drives a pie chart card showing how customers split across six visit frequency buckets. The
 * constructor finds the views and applies all chart styling once; bind then stores a StatBlock,
 * fills the title from a template and calls loadChartData to build the slices. Until bind runs,
 * stats is null and the chart shows its loading text instead of data. Each bind replaces the chart
 * data with a fresh data set and clears any slice highlighted before.
 */
package com.norrevik.callcenter.customview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.norrevik.callcenter.R;
import com.norrevik.callcenter.app.AppConstants;
import com.norrevik.callcenter.model.StatBlock;

import java.util.ArrayList;
import java.util.List;

public class PieChartViewHolder {
    private View rootView;
    private Context context;
    private Resources resources;
    private PieChart pieChart;
    private StatBlock stats;
    private TextView title;
    private LinearLayout headerLayout;
    private LinearLayout contentLayout;
    private ImageView imageView;

    public PieChartViewHolder(View root) {
        this.rootView = root;
        this.context = root.getContext();
        this.resources = rootView.getContext().getResources();
        this.pieChart = root.findViewById(R.id.chart_1);
        this.headerLayout = root.findViewById(R.id.header);
        this.contentLayout = root.findViewById(R.id.cotent);
        this.imageView = root.findViewById(R.id.image);
        this.title = root.findViewById(R.id.title);
        setupChart();
    }

    private void setupChart() {
        // Slices show each value as a share of the total, so counts 2, 3, 5, 0, 0, 0 display as
        // 20%, 30%, 50% and three empty slices.
        pieChart.setUsePercentValues(true);
        com.github.mikephil.charting.components.Description description = new com.github.mikephil.charting.components.Description();
        description.setText("");
        pieChart.setDescription(description);

        // Shown in place of the chart until setData is called from bind.
        pieChart.setNoDataText(context.getString(R.string.loading));
        pieChart.setDragDecelerationFrictionCoef(0.95f);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);
        // The transparent ring is drawn from 40% to 44% of the radius, giving a thin translucent
        // band around the hole.
        pieChart.setHoleRadius(40f);
        pieChart.setTransparentCircleRadius(44f);
        pieChart.setRotationAngle(0f);
        pieChart.setRotationEnabled(true);
        // Slice labels are not drawn on the pie, so bucket names appear only in the legend
        // configured below.
        pieChart.setDrawSliceText(false);
        // The entry animation is started here, at construction, not when data arrives.
        pieChart.animateY(1500, com.github.mikephil.charting.animation.Easing.EasingOption.EaseInOutQuad);

        com.github.mikephil.charting.components.Legend l = pieChart.getLegend();
        l.setVerticalAlignment(com.github.mikephil.charting.components.Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(com.github.mikephil.charting.components.Legend.LegendHorizontalAlignment.CENTER);
        l.setForm(com.github.mikephil.charting.components.Legend.LegendForm.CIRCLE);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        // White legend text assumes a dark card background behind the chart.
        l.setTextColor(Color.WHITE);
        l.setTextSize(10f);
        l.setWordWrapEnabled(true);
    }

    private void loadChartData() {
        ArrayList<PieEntry> entries = new ArrayList<>();
        // Entry order sets legend order and colour pairing: the i-th entry takes the i-th colour
        // of CHART_COLORS, and the library repeats the list if it is shorter than six.
        entries.add(new PieEntry(stats.getOneWeekFrequencyCount(),
                resources.getString(R.string.khach1tuan)));
        entries.add(new PieEntry(stats.getTwoWeekFrequencyCount(),
                resources.getString(R.string.khach2tuan)));
        entries.add(new PieEntry(stats.getThreeWeekFrequencyCount(),
                resources.getString(R.string.khach3tuan)));
        entries.add(new PieEntry(stats.getOneMonthFrequencyCount(),
                resources.getString(R.string.khach1month)));
        entries.add(new PieEntry(stats.getTwoMonthFrequencyCount(),
                resources.getString(R.string.khach2month)));
        entries.add(new PieEntry(stats.getOverTwoMonthsFrequencyCount(),
                resources.getString(R.string.khachover2month)));

        // An empty label keeps the data set's own name out of the legend.
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);

        List<Integer> colors = new ArrayList<>();
        for (int c : AppConstants.CHART_COLORS) {
            colors.add(c);
        }
        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        // PercentFormatter appends a percent sign to the values produced by setUsePercentValues.
        data.setValueFormatter(new com.github.mikephil.charting.formatter.PercentFormatter());
        data.setValueTextSize(12f);
        data.setValueTextColor(Color.WHITE);
        pieChart.setData(data);

        // undo all highlights
        pieChart.highlightValues(null);
        pieChart.invalidate();
    }

    public void bind(StatBlock stats) {
        this.stats = stats;
        // A minimum of zero picks the second template; otherwise the first, which can state a min
        // to max range.
        String desc = this.stats.getMinEatCount() == 0
                ? resources.getString(R.string.tan_xuat_khach_distance2)
                : resources.getString(R.string.tan_xuat_khach_distance);
        // Placeholders are plain text replacements; a template without one is left as is. A
        // percentFrequency of 0.256 becomes Math.round(25.6) = 26.
        title.setText(desc.replace("#min", this.stats.getMinEatCount() + "")
                .replace("#max", this.stats.getMaxEatCount() + "")
                .replace("#percent", Math.round(this.stats.getPercentFrequency() * 100.0) + ""));

        loadChartData();
    }
}
