// Stand-in for MPAndroidChart's Description (not served here): the chart's description, which
// the app sets empty; the stand-in PieChart draws no text, so the text is not kept.
package com.github.mikephil.charting.components;

public class Description {

    public void setText(String text) {
    }
}
