package com.app.jagles.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;

import com.app.jagles.R;
import com.app.jagles.sdk.utils.DisplayUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Playback time line. The time under the centre line is the current time; recorded periods are
 * drawn as coloured blocks, with hour/minute marks along the top. Times are milliseconds read as
 * GMT wall-clock time, like the rest of the player.
 * <p>
 * Dragging sideways moves the time line under the centre: dragging to the left goes forward in
 * time. A two-finger pinch zooms. The zoom is the progress 0..100: 0 shows 24 hours across the
 * width, 100 shows 10 minutes, and 50 shows 2 hours (the span shrinks by the same factor for each
 * step).
 */
public class DateTimeBarView extends View {

    /**
     * One recorded period, start and end in milliseconds.
     */
    public static class TimeBarInfo {
        private long startTime;
        private long endTime;

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }
    }

    public interface OnTimeBarMoveListener {
        /**
         * The user dragged the line; time is the new current time.
         */
        void onTimeBarMove(long time);

        /**
         * The finger that dragged the line was lifted.
         */
        void onTimeBarMoveStop();

        /**
         * The zoom changed to progress (0..100); fromUser is true for a pinch and false for
         * setProgress.
         */
        void onTimeBarScale(int progress, boolean fromUser);
    }

    private static final long MAX_SPAN = 24 * 60 * 60 * 1000L;
    private static final long MIN_SPAN = 10 * 60 * 1000L;

    /**
     * Distances between labelled marks. The smallest whose marks stay at least mMinMarkSpace apart
     * is used.
     */
    private static final long[] MARK_INTERVALS = new long[]{
            60 * 1000L, 5 * 60 * 1000L, 10 * 60 * 1000L, 30 * 60 * 1000L,
            60 * 60 * 1000L, 2 * 60 * 60 * 1000L, 4 * 60 * 60 * 1000L, 6 * 60 * 60 * 1000L};

    private static class Block {
        final int color;
        final List<TimeBarInfo> list;

        Block(int color, List<TimeBarInfo> list) {
            this.color = color;
            this.list = list;
        }
    }

    private final List<Block> mBlocks = new ArrayList<>();
    private long mCurrentTime;
    /**
     * Milliseconds across the whole width.
     */
    private double mSpan;
    private OnTimeBarMoveListener mListener;

    private ScaleGestureDetector mScaleDetector;
    private int mTouchSlop;
    private float mLastX;
    private boolean mMoving;

    private Paint mBlockPaint;
    private Paint mMarkPaint;
    private Paint mTextPaint;
    private Paint mCursorPaint;
    private SimpleDateFormat mMarkFormat;
    private int mMinMarkSpace;
    private int mMarkLength;

    public DateTimeBarView(Context context) {
        this(context, null);
    }

    public DateTimeBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DateTimeBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mSpan = spanOf(50);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Spreading the fingers (factor above 1) shortens the span, which zooms in.
                setSpan(mSpan / detector.getScaleFactor(), true);
                return true;
            }
        });

        mBlockPaint = new Paint();
        mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMarkPaint.setColor(0xff888888);
        mMarkPaint.setStrokeWidth(DisplayUtil.dip2px(context, 1));
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(0xff888888);
        mTextPaint.setTextSize(DisplayUtil.sp2px(context, 10));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mCursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCursorPaint.setColor(context.getResources().getColor(R.color.src_c1));
        mCursorPaint.setStrokeWidth(DisplayUtil.dip2px(context, 2));
        mMarkFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        mMarkFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        mMinMarkSpace = DisplayUtil.dip2px(context, 60);
        mMarkLength = DisplayUtil.dip2px(context, 8);
    }

    // ------------------------------------------------------------------------------------------
    // blocks

    /**
     * Adds recorded periods drawn in color. The list is copied, so the caller may clear or refill
     * its own list afterwards; a null list adds nothing. Blocks added later are drawn over earlier
     * ones.
     */
    public void addBlock(int color, List<TimeBarInfo> list) {
        if (list == null) {
            return;
        }
        mBlocks.add(new Block(color, new ArrayList<>(list)));
        invalidate();
    }

    public void clearBlock() {
        mBlocks.clear();
        invalidate();
    }

    /**
     * Whether a recorded period ends after the current time, so playback started here has
     * something to play.
     */
    public boolean isHasRightBlock() {
        for (Block block : mBlocks) {
            for (TimeBarInfo info : block.list) {
                if (info.getEndTime() > mCurrentTime) {
                    return true;
                }
            }
        }
        return false;
    }

    // ------------------------------------------------------------------------------------------
    // time and zoom

    public long getCurrentTime() {
        return mCurrentTime;
    }

    /**
     * Moves the line without telling the listener.
     */
    public void setCurrentTime(long time) {
        mCurrentTime = time;
        invalidate();
    }

    public int getProgress() {
        return progressOf(mSpan);
    }

    /**
     * Sets the zoom; values outside 0..100 are clamped. The listener hears onTimeBarScale with
     * fromUser false.
     */
    public void setProgress(int progress) {
        setSpan(spanOf(Math.max(0, Math.min(100, progress))), false);
    }

    public void setOnTimeBarMoveListener(OnTimeBarMoveListener listener) {
        mListener = listener;
    }

    /**
     * span = MAX_SPAN * (MIN_SPAN / MAX_SPAN) ^ (progress / 100).
     */
    private static double spanOf(double progress) {
        return MAX_SPAN * Math.pow((double) MIN_SPAN / MAX_SPAN, progress / 100);
    }

    private static int progressOf(double span) {
        return (int) Math.round(100 * Math.log(span / MAX_SPAN) / Math.log((double) MIN_SPAN / MAX_SPAN));
    }

    /**
     * The listener hears only when the whole-number progress changes.
     */
    private void setSpan(double span, boolean fromUser) {
        int oldProgress = getProgress();
        mSpan = Math.max(MIN_SPAN, Math.min(MAX_SPAN, span));
        invalidate();
        int progress = getProgress();
        if (progress != oldProgress && mListener != null) {
            mListener.onTimeBarScale(progress, fromUser);
        }
    }

    private double msPerPixel() {
        return mSpan / getWidth();
    }

    private float timeToX(long time) {
        return (float) (getWidth() / 2f + (time - mCurrentTime) / msPerPixel());
    }

    // ------------------------------------------------------------------------------------------
    // touch

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                mLastX = event.getX();
                mMoving = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // While two fingers are down the gesture zooms and the line stays put.
                if (event.getPointerCount() > 1 || mScaleDetector.isInProgress() || getWidth() == 0) {
                    mLastX = event.getX();
                    break;
                }
                float dx = event.getX() - mLastX;
                if (!mMoving && Math.abs(dx) < mTouchSlop) {
                    break;
                }
                mMoving = true;
                mLastX = event.getX();
                // At 2 hours across 1200 px each pixel is 6 s, so a 100 px drag to the left moves
                // the time 10 minutes forward.
                mCurrentTime -= (long) (dx * msPerPixel());
                invalidate();
                if (mListener != null) {
                    mListener.onTimeBarMove(mCurrentTime);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The remaining finger carries on from where it is, not from the lifted one.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(index);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (mMoving) {
                    mMoving = false;
                    if (mListener != null) {
                        mListener.onTimeBarMoveStop();
                    }
                }
                break;
        }
        return true;
    }

    // ------------------------------------------------------------------------------------------
    // drawing

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width == 0) {
            return;
        }
        double msPerPixel = msPerPixel();
        long leftTime = mCurrentTime - (long) (width / 2f * msPerPixel);
        long rightTime = mCurrentTime + (long) (width / 2f * msPerPixel);

        for (Block block : mBlocks) {
            mBlockPaint.setColor(block.color);
            for (TimeBarInfo info : block.list) {
                if (info.getEndTime() < leftTime || info.getStartTime() > rightTime) {
                    continue;
                }
                canvas.drawRect(timeToX(info.getStartTime()), 0, timeToX(info.getEndTime()), height, mBlockPaint);
            }
        }

        long interval = MARK_INTERVALS[MARK_INTERVALS.length - 1];
        for (long candidate : MARK_INTERVALS) {
            if (candidate / msPerPixel >= mMinMarkSpace) {
                interval = candidate;
                break;
            }
        }
        // Epoch milliseconds are whole multiples of every interval at GMT midnight, so the marks
        // fall on round GMT times.
        long markTime = (long) Math.ceil((double) leftTime / interval) * interval;
        float textY = mMarkLength - mTextPaint.ascent() + mMarkLength / 2f;
        for (; markTime <= rightTime; markTime += interval) {
            float x = timeToX(markTime);
            canvas.drawLine(x, 0, x, mMarkLength, mMarkPaint);
            canvas.drawText(mMarkFormat.format(markTime), x, textY, mTextPaint);
        }

        canvas.drawLine(width / 2f, 0, width / 2f, height, mCursorPaint);
    }
}
