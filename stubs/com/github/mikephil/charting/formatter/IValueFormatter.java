// Stand-in for MPAndroidChart's IValueFormatter (not served here): the type PieData's
// setValueFormatter takes. The stand-in PieChart draws no value labels, so it has no method.
package com.github.mikephil.charting.formatter;

public interface IValueFormatter {
}
