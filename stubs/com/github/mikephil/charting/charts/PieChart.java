// Stand-in for MPAndroidChart's PieChart (not served here): a plain View that keeps the PieData it
// is handed and draws one arc per entry, sized by value, in the data set's colours, starting at
// the rotation angle. No hole, text, legend, highlight or animation: the setters for those are
// kept because the app calls them, and what they set is not drawn.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;

public class PieChart extends View {
    private PieData data;
    private final Legend legend = new Legend();
    private float rotationAngle = 270f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean enabled) { }

    public void setDescription(Description desc) { }

    public void setNoDataText(String text) { }

    public void setDragDecelerationFrictionCoef(float coef) { }

    public void setDrawHoleEnabled(boolean enabled) { }

    public void setTransparentCircleColor(int color) { }

    public void setTransparentCircleAlpha(int alpha) { }

    public void setHoleRadius(float percent) { }

    public void setTransparentCircleRadius(float percent) { }

    /** Where the first slice starts, in degrees clockwise from 3 o'clock. */
    public void setRotationAngle(float angle) { rotationAngle = angle; }

    public void setRotationEnabled(boolean enabled) { }

    public void setDrawSliceText(boolean enabled) { }

    /** The slices are drawn whole at once. */
    public void animateY(int durationMillis, Easing.EasingOption easing) { }

    public Legend getLegend() { return legend; }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public void highlightValues(Highlight[] highs) { }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this stub draws nothing, whereas MPAndroidChart's charts draw the no-data
        // text given to setNoDataText.
        PieDataSet set = data == null ? null : data.getDataSet();
        if (set == null) return;
        float total = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += Math.max(0f, set.getEntryForIndex(i).getValue());
        }
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(w, h) / 2f;
        if (total <= 0f || radius <= 0f) return;

        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float angle = rotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = Math.max(0f, set.getEntryForIndex(i).getValue()) / total * 360f;
            if (sweep > 0f) {
                paint.setColor(set.getColor(i));
                canvas.drawArc(oval, angle, sweep, true, paint);
            }
            angle += sweep;
        }
    }
}
