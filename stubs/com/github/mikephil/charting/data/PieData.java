// Stand-in for MPAndroidChart's PieData (not served here): holds one PieDataSet. The value label
// settings are taken and not kept: the stand-in PieChart draws no text.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;

public class PieData {
    private final PieDataSet dataSet;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public void setValueFormatter(IValueFormatter formatter) {
    }

    public void setValueTextSize(float size) {
    }

    public void setValueTextColor(int color) {
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }
}
