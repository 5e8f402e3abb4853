package com.app.jagles.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.app.jagles.R;
import com.app.jagles.sdk.utils.DisplayUtil;

/**
 * Horizontal slider of the playback time line, 0 at the start edge to 100 at the end. A grey track
 * is filled in the theme colour up to the round knob. Touching or dragging along it moves the knob
 * under the finger and reports the new progress.
 */
public class TimeLineSeekBar extends View {

    public interface SeekBarListener {
        /**
         * Called for changes made by touch only, with the progress 0..100.
         */
        void onTimeLineSeekProgress(int progress);
    }

    private static final int MAX = 100;

    private int mProgress;
    private SeekBarListener mListener;

    private Paint mTrackPaint;
    private Paint mProgressPaint;
    private int mTrackHeight;
    private int mThumbRadius;
    private int mDefaultWidth;

    public TimeLineSeekBar(Context context) {
        this(context, null);
    }

    public TimeLineSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeLineSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTrackPaint.setColor(context.getResources().getColor(R.color.src_line_c9));
        mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressPaint.setColor(context.getResources().getColor(R.color.src_c1));
        mTrackHeight = DisplayUtil.dip2px(context, 3);
        mThumbRadius = DisplayUtil.dip2px(context, 9);
        mDefaultWidth = DisplayUtil.dip2px(context, 200);
    }

    public void setListener(SeekBarListener listener) {
        mListener = listener;
    }

    /**
     * Moves the knob without telling the listener. Values outside 0..100 are clamped.
     */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    /**
     * A wrap_content side gets 200dp wide, or the knob's diameter high. The popup holding the bar
     * measures it with no limit, so these are its size there.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(mDefaultWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(2 * mThumbRadius + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float start = getPaddingLeft() + mThumbRadius;
        float end = getWidth() - getPaddingRight() - mThumbRadius;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float x = start + (end - start) * mProgress / MAX;
        canvas.drawRect(start, cy - mTrackHeight / 2f, end, cy + mTrackHeight / 2f, mTrackPaint);
        canvas.drawRect(start, cy - mTrackHeight / 2f, x, cy + mTrackHeight / 2f, mProgressPaint);
        canvas.drawCircle(x, cy, mThumbRadius, mProgressPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                trackTouch(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                trackTouch(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Maps x onto the track, whose ends lie one knob radius inside the padding. On a track from 10
     * to 210 px, x = 60 gives 25. The listener hears only actual changes.
     */
    private void trackTouch(float x) {
        float start = getPaddingLeft() + mThumbRadius;
        float end = getWidth() - getPaddingRight() - mThumbRadius;
        if (end <= start) {
            return;
        }
        int progress = Math.round((x - start) * MAX / (end - start));
        progress = Math.max(0, Math.min(MAX, progress));
        if (progress != mProgress) {
            mProgress = progress;
            invalidate();
            if (mListener != null) {
                mListener.onTimeLineSeekProgress(progress);
            }
        }
    }
}
