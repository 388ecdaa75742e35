// Stand-in for MPAndroidChart's Legend (not served here): stores the settings the app calls;
// the stand-in PieChart reads them to draw a simple legend row under the pie.
package com.github.mikephil.charting.components;

public class Legend {
    public enum LegendVerticalAlignment { TOP, CENTER, BOTTOM }

    public enum LegendHorizontalAlignment { LEFT, CENTER, RIGHT }

    public enum LegendForm { NONE, EMPTY, DEFAULT, SQUARE, CIRCLE, LINE }

    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendForm form = LegendForm.SQUARE;
    private float xEntrySpace = 6f;
    private float yEntrySpace = 0f;
    private int textColor = 0xFF000000;
    private float textSize = 10f;
    private boolean wordWrapEnabled = false;
    private boolean enabled = true;

    public void setVerticalAlignment(LegendVerticalAlignment value) { verticalAlignment = value; }

    public void setHorizontalAlignment(LegendHorizontalAlignment value) { horizontalAlignment = value; }

    public void setForm(LegendForm value) { form = value; }

    public void setXEntrySpace(float value) { xEntrySpace = value; }

    public void setYEntrySpace(float value) { yEntrySpace = value; }

    public void setTextColor(int color) { textColor = color; }

    /** In dp, as in the library. */
    public void setTextSize(float size) { textSize = size; }

    public void setWordWrapEnabled(boolean value) { wordWrapEnabled = value; }

    public LegendHorizontalAlignment getHorizontalAlignment() { return horizontalAlignment; }

    public LegendForm getForm() { return form; }

    public float getXEntrySpace() { return xEntrySpace; }

    public float getYEntrySpace() { return yEntrySpace; }

    public int getTextColor() { return textColor; }

    public float getTextSize() { return textSize; }

    public boolean isWordWrapEnabled() { return wordWrapEnabled; }

    public boolean isEnabled() { return enabled; }
}
