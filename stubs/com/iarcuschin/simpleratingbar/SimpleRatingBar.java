// Stand-in for SimpleRatingBar (com.iarcuschin:simpleratingbar, not served here): a plain View
// that keeps the rating and draws its share of five stars as a filled bar over a grey one. The
// app only shows a rating (setIndicator(true), disabled), so there is no touch input.
package com.iarcuschin.simpleratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class SimpleRatingBar extends View {
    private static final float MAX_RATING = 5f;
    private static final int FILL_COLOR = 0xFFFFB300;
    private static final int EMPTY_COLOR = 0xFFE0E0E0;

    private float rating;

    private final Paint paint = new Paint();

    /**
     * Only the (Context, AttributeSet) constructor exists, and the layout's attributes are not
     * read, unlike SimpleRatingBar, which takes its star count, colours and rating from them. Here
     * five stars and fixed colours always apply.
     */
    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        setMinimumWidth(Math.round(120 * density));
        setMinimumHeight(Math.round(24 * density));
    }

    public void setRating(float rating) {
        this.rating = rating;
        invalidate();
    }

    public void setIndicator(boolean indicator) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        if (right <= left || bottom <= top) return;
        float share = rating > 0f ? Math.min(rating / MAX_RATING, 1f) : 0f;
        paint.setColor(EMPTY_COLOR);
        canvas.drawRect(left, top, right, bottom, paint);
        if (share > 0f) {
            paint.setColor(FILL_COLOR);
            canvas.drawRect(left, top, left + (right - left) * share, bottom, paint);
        }
    }
}
