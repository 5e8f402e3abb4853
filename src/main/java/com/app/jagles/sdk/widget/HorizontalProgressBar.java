/*
 * Draws a bar whose filled share follows a stored percentage. setProgressValue clamps and stores
 * the value and asks for a redraw. onMeasure gives the view its height. onDraw first paints the
 * whole padded area as the grey track, then paints a second rounded rectangle of the same height
 * whose width is that percentage of the track.
 */
package com.app.jagles.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.app.jagles.R;
import com.app.jagles.sdk.utils.DisplayUtil;

/**
 * Firmware upgrade progress: a rounded grey track filled from the start edge in the theme colour
 * by the percentage given to setProgressValue.
 */
public class HorizontalProgressBar extends View {

    private Paint mTrackPaint;
    private Paint mProgressPaint;
    /**
     * One rectangle is reused for both the track and the fill, so onDraw allocates nothing while
     * drawing.
     */
    private final RectF mRect = new RectF();
    /**
     * Always 0 to 100 once set; it starts at 0, so a new bar shows only the track.
     */
    private int mProgress;
    private int mDefaultHeight;

    public HorizontalProgressBar(Context context) {
        this(context, null);
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTrackPaint.setColor(context.getResources().getColor(R.color.src_line_c9));
        mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressPaint.setColor(context.getResources().getColor(R.color.src_c1));
        // Converts 4dp to pixels once, at construction.
        mDefaultHeight = DisplayUtil.dip2px(context, 4);
    }

    /**
     * @param progress percentage; values below 0 or above 100 are drawn as 0 or 100.
     */
    public void setProgressValue(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    /**
     * A wrap_content height gets 4dp.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width takes the size the parent offers for exact and at-most specs. resolveSize
        // returns 4dp when the height is unspecified, min(4dp, limit) under at-most, and the exact
        // size otherwise.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(mDefaultHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        // Half the inner height as the corner radius makes both ends of each bar semicircles.
        float radius = (bottom - top) / 2;
        mRect.set(left, top, right, bottom);
        canvas.drawRoundRect(mRect, radius, radius, mTrackPaint);
        // At 0 the fill step is skipped, so only the track is drawn.
        if (mProgress > 0) {
            // Progress 40 on a 200 px track fills the first 80 px.
            mRect.set(left, top, left + (right - left) * mProgress / 100f, bottom);
            canvas.drawRoundRect(mRect, radius, radius, mProgressPaint);
        }
    }
}
