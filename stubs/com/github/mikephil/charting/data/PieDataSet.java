// Stand-in for MPAndroidChart's PieDataSet (not served here): the slices and their colours, which
// the stand-in PieChart draws. Slice spacing and the selection shift are not drawn, so not kept.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
    private final List<PieEntry> entries;
    /**
     * The list starts empty, unlike MPAndroidChart's data sets, which hold one default colour.
     * Here setColors must come before the chart draws, because getColor divides by the list's
     * size.
     */
    private final List<Integer> colors = new ArrayList<>();

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries;
    }

    public void setSliceSpace(float dp) {
    }

    public void setSelectionShift(float dp) {
    }

    public void setColors(List<Integer> colors) {
        this.colors.clear();
        this.colors.addAll(colors);
    }

    public int getEntryCount() {
        return entries.size();
    }

    public PieEntry getEntryForIndex(int i) {
        return entries.get(i);
    }

    /** Colours repeat when there are more slices than colours. */
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }
}
