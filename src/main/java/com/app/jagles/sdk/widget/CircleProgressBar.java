package com.app.jagles.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.app.jagles.R;
import com.app.jagles.sdk.utils.DisplayUtil;

/**
 * Circular progress of the device-add connect screen. It keeps ProgressBar's progress and max
 * (0 to 100 by default) and draws them as a ring: a grey track and, from twelve o'clock clockwise,
 * an arc of progress / max of the full circle.
 */
public class CircleProgressBar extends ProgressBar {

    private Paint mTrackPaint;
    private Paint mProgressPaint;
    private final RectF mOval = new RectF();
    private int mDefaultSize;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    /**
     * The horizontal style is used only because it makes ProgressBar determinate; its drawable is
     * never drawn.
     */
    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setIndeterminate(false);
        setMax(100);
        float strokeWidth = DisplayUtil.dip2px(context, 6);
        mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(strokeWidth);
        mTrackPaint.setColor(context.getResources().getColor(R.color.src_line_c9));
        mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(strokeWidth);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(context.getResources().getColor(R.color.src_c1));
        mDefaultSize = DisplayUtil.dip2px(context, 100);
    }

    /**
     * A wrap_content side gets 100dp; the ring is drawn in the square that fits the view.
     */
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(mDefaultSize, widthMeasureSpec),
                resolveSize(mDefaultSize, heightMeasureSpec));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        float half = mTrackPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        mOval.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(mOval, 0, 360, false, mTrackPaint);
        int max = getMax();
        if (max > 0 && getProgress() > 0) {
            // With max 100, progress 25 sweeps 90 degrees, from twelve to three o'clock.
            canvas.drawArc(mOval, -90, 360f * getProgress() / max, false, mProgressPaint);
        }
    }
}
