// Stand-in for MPAndroidChart's Highlight (not served here): the type highlightValues takes; the
// app only passes null to clear highlights, and the stand-in PieChart draws none.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
