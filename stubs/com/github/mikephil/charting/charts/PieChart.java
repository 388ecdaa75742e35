// Stand-in for MPAndroidChart's PieChart (not served here). A plain View (the library's PieChart
// is a ViewGroup via Chart) that draws its PieData in onDraw: one arc per entry, sized by value,
// coloured from the data set, with the hole, the transparent ring, value labels through the
// data's formatter, a simple legend row and the "no data" text. Only the members the app calls
// (plus a few getters) exist; look-only setters just store their value.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;
import java.util.List;

public class PieChart extends View {
    private PieData data;
    private Description description = new Description();
    private final Legend legend = new Legend();
    private String noDataText = "No chart data available.";
    private boolean usePercentValues;
    private float dragDecelerationFrictionCoef = 0.9f;
    private boolean drawHoleEnabled = true;
    private int holeColor = Color.WHITE;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private float holeRadiusPercent = 50f;
    private float transparentCircleRadiusPercent = 55f;
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private boolean drawSliceText = true;
    private Highlight[] highlighted;
    private float phaseY = 1f;

    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setUsePercentValues(boolean enabled) { usePercentValues = enabled; }

    public void setDescription(Description desc) { description = desc; }

    public void setNoDataText(String text) { noDataText = text; }

    public void setDragDecelerationFrictionCoef(float coef) { dragDecelerationFrictionCoef = coef; }

    public void setDrawHoleEnabled(boolean enabled) { drawHoleEnabled = enabled; }

    public void setTransparentCircleColor(int color) { transparentCircleColor = color; }

    public void setTransparentCircleAlpha(int alpha) { transparentCircleAlpha = alpha; }

    /** Percent of the pie radius. */
    public void setHoleRadius(float percent) { holeRadiusPercent = percent; }

    /** Percent of the pie radius. */
    public void setTransparentCircleRadius(float percent) { transparentCircleRadiusPercent = percent; }

    /** Where the first slice starts, in degrees clockwise from 3 o'clock. */
    public void setRotationAngle(float angle) { rotationAngle = angle; }

    public void setRotationEnabled(boolean enabled) { rotationEnabled = enabled; }

    public void setDrawSliceText(boolean enabled) { drawSliceText = enabled; }

    public Legend getLegend() { return legend; }

    public Description getDescription() { return description; }

    public PieData getData() { return data; }

    public void setData(PieData data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    /** Null clears every highlight. */
    public void highlightValues(Highlight[] highs) {
        highlighted = highs;
        invalidate();
    }

    /** Grows the slices from nothing to full over the duration. */
    public void animateY(int durationMillis, final Easing.EasingOption easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(t -> easing.getInterpolation(t));
        animator.addUpdateListener(a -> {
            phaseY = (Float) a.getAnimatedValue();
            invalidate();
        });
        phaseY = 0f;
        animator.start();
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private boolean isHighlighted(int index) {
        if (highlighted == null) return false;
        for (Highlight h : highlighted) {
            if (h != null && (int) h.getX() == index) return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        PieDataSet set = data == null ? null : data.getDataSet();
        if (set == null || set.getEntryCount() == 0) {
            textPaint.setColor(Color.rgb(247, 189, 51));
            textPaint.setTextSize(dp(12f));
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText == null ? "" : noDataText,
                    getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f, textPaint);
            return;
        }

        // Legend row(s) at the bottom take their height off the pie's area.
        float legendHeight = drawLegend(canvas, set, w, h, false);
        float pieHeight = h - legendHeight;
        float shift = dp(set.getSelectionShift());
        float radius = Math.max(0f, Math.min(w, pieHeight) / 2f - shift);
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + pieHeight / 2f;

        float total = data.getYValueSum();
        int count = set.getEntryCount();
        if (total > 0f && radius > 0f) {
            int nonZero = 0;
            for (PieEntry e : set.getValues()) if (Math.abs(e.getValue()) > 0f) nonZero++;
            float gapDeg = nonZero > 1 ? (float) Math.toDegrees(dp(set.getSliceSpace()) / radius) : 0f;
            float angle = rotationAngle;
            slicePaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < count; i++) {
                float sweep = Math.abs(set.getEntryForIndex(i).getValue()) / total * 360f * phaseY;
                if (sweep > 0f) {
                    float r = isHighlighted(i) ? radius + shift : radius;
                    oval.set(cx - r, cy - r, cx + r, cy + r);
                    slicePaint.setColor(set.getColor(i));
                    float drawSweep = Math.max(0f, sweep - gapDeg);
                    canvas.drawArc(oval, angle + (sweep - drawSweep) / 2f, drawSweep, true, slicePaint);
                }
                angle += sweep;
            }

            if (drawHoleEnabled) {
                slicePaint.setColor(transparentCircleColor);
                slicePaint.setAlpha(transparentCircleAlpha);
                canvas.drawCircle(cx, cy, radius * transparentCircleRadiusPercent / 100f, slicePaint);
                slicePaint.setColor(holeColor);
                canvas.drawCircle(cx, cy, radius * holeRadiusPercent / 100f, slicePaint);
            }

            // Value labels (and slice names when enabled) at the middle of each slice's ring.
            float holeR = drawHoleEnabled ? radius * holeRadiusPercent / 100f : 0f;
            float labelR = drawHoleEnabled ? (radius + holeR) / 2f : radius * 0.6f;
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(dp(data.getValueTextSize()));
            textPaint.setColor(data.getValueTextColor());
            angle = rotationAngle;
            for (int i = 0; i < count; i++) {
                PieEntry e = set.getEntryForIndex(i);
                float sweep = Math.abs(e.getValue()) / total * 360f * phaseY;
                if (sweep > 0f) {
                    double mid = Math.toRadians(angle + sweep / 2f);
                    float x = cx + (float) (labelR * Math.cos(mid));
                    float y = cy + (float) (labelR * Math.sin(mid));
                    float shown = usePercentValues ? Math.abs(e.getValue()) / total * 100f : e.getValue();
                    String text = data.getValueFormatter() != null
                            ? data.getValueFormatter().getFormattedValue(shown, e, 0)
                            : String.valueOf(shown);
                    canvas.drawText(text, x, y, textPaint);
                    if (drawSliceText && e.getLabel() != null) {
                        canvas.drawText(e.getLabel(), x, y + textPaint.getTextSize(), textPaint);
                    }
                }
                angle += sweep;
            }
        }

        drawLegend(canvas, set, w, h, true);

        String desc = description == null ? null : description.getText();
        if (desc != null && !desc.isEmpty()) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            textPaint.setTextSize(dp(8f));
            textPaint.setColor(Color.BLACK);
            canvas.drawText(desc, getWidth() - getPaddingRight() - dp(5f),
                    getHeight() - getPaddingBottom() - dp(5f), textPaint);
        }
    }

    /**
     * Lays out the legend entries (form + label) in rows at the bottom; draws them when draw is
     * true. Returns the legend's height.
     */
    private float drawLegend(Canvas canvas, PieDataSet set, int w, int h, boolean draw) {
        if (!legend.isEnabled() || legend.getForm() == Legend.LegendForm.NONE) return 0f;
        textPaint.setTextSize(dp(legend.getTextSize()));
        textPaint.setTextAlign(Paint.Align.LEFT);
        float form = dp(8f);
        float formSpace = dp(3f);
        float xSpace = dp(legend.getXEntrySpace());
        float lineH = Math.max(form, textPaint.getTextSize()) + dp(legend.getYEntrySpace()) + dp(2f);

        List<List<Integer>> rows = new ArrayList<>();
        List<Float> rowWidths = new ArrayList<>();
        List<Integer> row = new ArrayList<>();
        float rowW = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            String label = set.getEntryForIndex(i).getLabel();
            float entryW = form + formSpace + textPaint.measureText(label == null ? "" : label);
            float add = (row.isEmpty() ? 0f : xSpace) + entryW;
            if (legend.isWordWrapEnabled() && !row.isEmpty() && rowW + add > w) {
                rows.add(row);
                rowWidths.add(rowW);
                row = new ArrayList<>();
                rowW = 0f;
                add = entryW;
            }
            row.add(i);
            rowW += add;
        }
        if (!row.isEmpty()) {
            rows.add(row);
            rowWidths.add(rowW);
        }
        float height = rows.size() * lineH + dp(4f);
        if (!draw) return height;

        float top = getPaddingTop() + h - height + dp(2f);
        for (int r = 0; r < rows.size(); r++) {
            float rw = rowWidths.get(r);
            float x;
            switch (legend.getHorizontalAlignment()) {
                case CENTER: x = getPaddingLeft() + (w - rw) / 2f; break;
                case RIGHT: x = getPaddingLeft() + w - rw; break;
                default: x = getPaddingLeft(); break;
            }
            float yMid = top + r * lineH + lineH / 2f;
            for (int i : rows.get(r)) {
                slicePaint.setColor(set.getColor(i));
                if (legend.getForm() == Legend.LegendForm.CIRCLE) {
                    canvas.drawCircle(x + form / 2f, yMid, form / 2f, slicePaint);
                } else {
                    canvas.drawRect(x, yMid - form / 2f, x + form, yMid + form / 2f, slicePaint);
                }
                x += form + formSpace;
                String label = set.getEntryForIndex(i).getLabel();
                textPaint.setColor(legend.getTextColor());
                canvas.drawText(label == null ? "" : label, x, yMid + textPaint.getTextSize() / 3f, textPaint);
                x += textPaint.measureText(label == null ? "" : label) + xSpace;
            }
        }
        return height;
    }
}
