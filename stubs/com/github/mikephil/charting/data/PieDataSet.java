// Stand-in for MPAndroidChart's PieDataSet (not served here): the slices, their colours and the
// slice spacing the stand-in PieChart draws with.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
    private final List<PieEntry> entries;
    private final String label;
    private final List<Integer> colors = new ArrayList<>();
    private float sliceSpace = 0f;
    private float selectionShift = 18f;

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries == null ? new ArrayList<PieEntry>() : entries;
        this.label = label;
        colors.add(0xFF8CEAFF); // the library's default single colour
    }

    /** Space between slices in dp. */
    public void setSliceSpace(float dp) {
        sliceSpace = Math.max(0f, Math.min(20f, dp));
    }

    /** How far a highlighted slice moves out, in dp; the chart keeps this much room around. */
    public void setSelectionShift(float dp) {
        selectionShift = dp;
    }

    public void setColors(List<Integer> colors) {
        this.colors.clear();
        if (colors != null) this.colors.addAll(colors);
    }

    public List<PieEntry> getValues() {
        return entries;
    }

    public int getEntryCount() {
        return entries.size();
    }

    public PieEntry getEntryForIndex(int i) {
        return entries.get(i);
    }

    public String getLabel() {
        return label;
    }

    /** Colours repeat when there are more slices than colours. */
    public int getColor(int index) {
        return colors.isEmpty() ? 0xFF8CEAFF : colors.get(index % colors.size());
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    public float getSelectionShift() {
        return selectionShift;
    }
}
