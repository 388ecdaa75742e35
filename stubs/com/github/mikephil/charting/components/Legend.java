// Stand-in for MPAndroidChart's Legend (not served here): the settings the app calls, with the
// enum values it names. The stand-in PieChart draws no legend, so nothing is kept.
package com.github.mikephil.charting.components;

public class Legend {
    public enum LegendVerticalAlignment { BOTTOM }

    public enum LegendHorizontalAlignment { CENTER }

    public enum LegendForm { CIRCLE }

    public void setVerticalAlignment(LegendVerticalAlignment value) { }

    public void setHorizontalAlignment(LegendHorizontalAlignment value) { }

    public void setForm(LegendForm value) { }

    public void setXEntrySpace(float value) { }

    public void setYEntrySpace(float value) { }

    public void setTextColor(int color) { }

    public void setTextSize(float size) { }

    public void setWordWrapEnabled(boolean value) { }
}
