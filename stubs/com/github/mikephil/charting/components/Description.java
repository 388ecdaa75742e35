// Stand-in for MPAndroidChart's Description (not served here): holds the chart's description
// text; only the member the app calls (setText) plus a getter the stand-in PieChart reads.
package com.github.mikephil.charting.components;

public class Description {
    private String text = "Description Label";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
