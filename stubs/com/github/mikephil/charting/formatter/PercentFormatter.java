// Stand-in for MPAndroidChart's PercentFormatter (not served here): the formatter the app hands
// to PieData; nothing formats with it, as the stand-in PieChart draws no value labels.
package com.github.mikephil.charting.formatter;

public class PercentFormatter implements IValueFormatter {
}
