// Stand-in for MPAndroidChart's IValueFormatter (not served here): turns a slice value into its
// label. Simplified: the library's method also takes an Entry and a ViewPortHandler.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.PieEntry;

public interface IValueFormatter {
    String getFormattedValue(float value, PieEntry entry, int dataSetIndex);
}
