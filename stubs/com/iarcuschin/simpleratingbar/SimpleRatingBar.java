// Stand-in for SimpleRatingBar (com.iarcuschin:simpleratingbar, not served here): a View that
// shows a rating as five stars, filled up to the rating (a fractional star is partly filled).
// The app only shows a rating (setIndicator(true), disabled), so there is no touch input.
package com.iarcuschin.simpleratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class SimpleRatingBar extends View {
    private static final int NUMBER_OF_STARS = 5;
    private static final int FILL_COLOR = 0xFFFFB300;
    private static final int BORDER_COLOR = 0xFFFF8F00;
    private static final int EMPTY_COLOR = 0xFFE0E0E0;

    private float rating;
    private boolean indicator;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();

    public SimpleRatingBar(Context context) {
        super(context);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Clamped to 0..5. */
    public void setRating(float rating) {
        if (Float.isNaN(rating) || rating < 0f) rating = 0f;
        this.rating = Math.min(rating, NUMBER_OF_STARS);
        invalidate();
    }

    public void setIndicator(boolean indicator) {
        this.indicator = indicator;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int starPx = Math.round(24 * density);
        int gapPx = Math.round(4 * density);
        int w = getPaddingLeft() + getPaddingRight() + NUMBER_OF_STARS * starPx + (NUMBER_OF_STARS - 1) * gapPx;
        int h = getPaddingTop() + getPaddingBottom() + starPx;
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) return;
        float gap = w * 0.04f;
        float size = Math.min(h, (w - gap * (NUMBER_OF_STARS - 1)) / NUMBER_OF_STARS);
        float top = getPaddingTop() + (h - size) / 2f;
        for (int i = 0; i < NUMBER_OF_STARS; i++) {
            float left = getPaddingLeft() + i * (size + gap);
            makeStar(left, top, size);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(EMPTY_COLOR);
            canvas.drawPath(star, paint);
            float fill = Math.max(0f, Math.min(1f, rating - i));
            if (fill > 0f) {
                canvas.save();
                canvas.clipRect(left, top, left + size * fill, top + size);
                paint.setColor(FILL_COLOR);
                canvas.drawPath(star, paint);
                canvas.restore();
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(Math.max(1f, size / 24f));
            paint.setColor(BORDER_COLOR);
            canvas.drawPath(star, paint);
        }
    }

    /** A five-pointed star inside the square at (left, top) of the given size. */
    private void makeStar(float left, float top, float size) {
        star.reset();
        float cx = left + size / 2f;
        float cy = top + size / 2f;
        float outer = size / 2f;
        float inner = outer * 0.4f;
        for (int k = 0; k < 10; k++) {
            double a = Math.toRadians(-90 + k * 36);
            float r = (k % 2 == 0) ? outer : inner;
            float x = cx + (float) (r * Math.cos(a));
            float y = cy + (float) (r * Math.sin(a));
            if (k == 0) star.moveTo(x, y); else star.lineTo(x, y);
        }
        star.close();
    }
}
