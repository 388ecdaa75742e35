// Stand-in for MPAndroidChart's PercentFormatter (not served here): "12.5 %" style labels.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.PieEntry;

import java.text.DecimalFormat;

public class PercentFormatter implements IValueFormatter {
    private final DecimalFormat format = new DecimalFormat("###,###,##0.0");

    @Override
    public String getFormattedValue(float value, PieEntry entry, int dataSetIndex) {
        return format.format(value) + " %";
    }
}
