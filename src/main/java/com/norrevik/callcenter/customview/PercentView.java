/*
 * View that draws a fraction as a pie and a label. It draws a full background circle, then a
 * progress wedge that starts at twelve o'clock and sweeps clockwise by the fraction. A small
 * square swatch and the rounded percent text sit at the top-left. Each constructor builds the
 * three paints before any draw, and setPercentage stores a new fraction and invalidates so onDraw
 * repaints.
 */
package com.norrevik.callcenter.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.norrevik.callcenter.R;
import com.norrevik.callcenter.app.App;

public class PercentView extends View {

    /**
     * Fraction from 0 to 1, shown until setPercentage is called. For example, 0.85 draws a 306
     * degree wedge and the text 85%.
     */
    float             percentage = 0.85f;

    private Paint     progressPaint;
    private Paint     backgroundPaint;
    private Paint     textPaint;

    private int       fontSize   = 20;
    private RectF     arcBounds;

    public PercentView(Context context) {
        super(context);
        initPaints();
    }

    public PercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public PercentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        // Paint to draw the progress
        progressPaint = new Paint();
        progressPaint.setColor(Color.parseColor("#f2e734"));
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);

        // Paint to draw the background
        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.parseColor("#2fd94f"));
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);

        // Paint to draw the text
        textPaint = new Paint();
        textPaint.setFakeBoldText(true);
        textPaint.setAntiAlias(true);
        // Replaces the default of 20 with the font_size_15 dimension in pixels. onDraw uses this
        // value for the pie offset, the swatch size and the text position.
        fontSize = getResources().getDimensionPixelSize(R.dimen.font_size_15);
        textPaint.setTextSize(fontSize);
        textPaint.setTypeface(Typeface.create(App.getInstance().getTypefaces().getRobotoMedium(), Typeface.BOLD));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setStyle(Paint.Style.FILL);

        arcBounds = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int size = getWidth();
        // Space kept above the pie for the swatch and text: 1.5 times the font size with integer
        // division, so fontSize 30 gives 45.
        int param = this.fontSize + this.fontSize / 2;

        // Only the width sizes the pie. Width 300 and param 45 give bounds (22, 45, 278, 300),
        // which is 256 by 255.
        this.arcBounds.set(0 + param / 2, param, size - param / 2, size );

        // Draw the background arc
        canvas.drawArc(arcBounds, -90, 360, true, backgroundPaint);

        // Draw the foreground arc
        if(percentage != 0) {
            canvas.drawArc(arcBounds, -90, percentage * 360, true, progressPaint);
        }

        // Now the text
        String content = Math.round(percentage * 100) + "%";

        RectF rectBg = new RectF();
        rectBg.set(0, 0,fontSize,fontSize);
        canvas.drawRect(rectBg, progressPaint);

        // The x of 2 * fontSize leaves a one-font-size gap after the swatch, and the baseline at
        // fontSize lines the text up with the swatch's bottom edge.
        canvas.drawText(content, fontSize * 2, fontSize, textPaint);	/* second parameter is x - start of text, third parameter is y - bottom of text*/

    }

    public void setPercentage(float f) {
        this.percentage = f;
        invalidate();
    }

}
