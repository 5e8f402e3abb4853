package com.app.jagles.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.app.jagles.sdk.utils.DisplayUtil;

/**
 * One privacy-mask rectangle over the picture. The view covers the whole display area and draws a
 * single filled rectangle in it, labelled with its number; touches outside the rectangle pass on
 * to the views below, so several masks can lie on top of each other.
 * <p>
 * Sizes are in pixels of this view. The picture area is maxWidth x maxHeight with its top-left
 * corner at (minOffsetX, minOffsetY); the rectangle is rectWidth x rectHeight with its top-left at
 * (offsetX, offsetY), at least minWidth x minHeight and kept inside the picture area.
 * <p>
 * Status 1 is editing: the rectangle has a border and a handle at its bottom-end corner, and can
 * be dragged by its body or resized by the handle. Status 2 is fixed. In both, a tap on the
 * rectangle is reported to onClickEdit; a finished drag is reported to onRectChange.
 */
public class ShadowRectView extends View {

    public interface OnTouchEventListener {
        /**
         * The user moved or resized the rectangle.
         */
        void onRectChange(ShadowRectView v);

        /**
         * The user tapped the rectangle.
         */
        void onClickEdit(ShadowRectView v);
    }

    private static final int STATUS_EDIT = 1;
    private static final int STATUS_NORMAL = 2;

    private static final int MODE_NONE = 0;
    private static final int MODE_MOVE = 1;
    private static final int MODE_RESIZE = 2;

    private int mCurrentStatus = STATUS_NORMAL;
    private float mMaxWidth;
    private float mMaxHeight;
    private float mMinWidth;
    private float mMinHeight;
    private float mMinOffsetX;
    private float mMinOffsetY;
    private float mOffsetX;
    private float mOffsetY;
    private float mRectWidth;
    private float mRectHeight;
    private String mContent;
    private OnTouchEventListener mListener;

    private Paint mFillPaint;
    private Paint mBorderPaint;
    private Paint mTextPaint;
    private int mHandleRadius;
    private int mTouchSlop;

    private int mMode;
    private boolean mDragged;
    private float mDownX;
    private float mDownY;
    private float mDownOffsetX;
    private float mDownOffsetY;
    private float mDownRectWidth;
    private float mDownRectHeight;

    public ShadowRectView(Context context) {
        super(context);
        mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(DisplayUtil.dip2px(context, 2));
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(DisplayUtil.sp2px(context, 14));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mHandleRadius = DisplayUtil.dip2px(context, 6);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // ------------------------------------------------------------------------------------------
    // look

    /**
     * Colours the rectangle, not the whole view.
     */
    @Override
    public void setBackgroundColor(int color) {
        mFillPaint.setColor(color);
        invalidate();
    }

    public void setBorderColor(int color) {
        mBorderPaint.setColor(color);
        invalidate();
    }

    public void setContent(String content) {
        mContent = content;
        invalidate();
    }

    /**
     * @param status STATUS_EDIT (1) or STATUS_NORMAL (2)
     */
    public void switchStatus(int status) {
        mCurrentStatus = status;
        invalidate();
    }

    public int getCurrentStatus() {
        return mCurrentStatus;
    }

    public void setListener(OnTouchEventListener listener) {
        mListener = listener;
    }

    // ------------------------------------------------------------------------------------------
    // geometry

    public float getMaxWidth() {
        return mMaxWidth;
    }

    public void setMaxWidth(float maxWidth) {
        mMaxWidth = maxWidth;
    }

    public float getMaxHeight() {
        return mMaxHeight;
    }

    public void setMaxHeight(float maxHeight) {
        mMaxHeight = maxHeight;
    }

    public float getMinWidth() {
        return mMinWidth;
    }

    public void setMinWidth(float minWidth) {
        mMinWidth = minWidth;
    }

    public float getMinHeight() {
        return mMinHeight;
    }

    public void setMinHeight(float minHeight) {
        mMinHeight = minHeight;
    }

    public float getMinOffsetX() {
        return mMinOffsetX;
    }

    public void setMinOffsetX(float minOffsetX) {
        mMinOffsetX = minOffsetX;
    }

    public float getMinOffsetY() {
        return mMinOffsetY;
    }

    public void setMinOffsetY(float minOffsetY) {
        mMinOffsetY = minOffsetY;
    }

    public float getOffsetX() {
        return mOffsetX;
    }

    public void setOffsetX(float offsetX) {
        mOffsetX = offsetX;
    }

    public float getOffsetY() {
        return mOffsetY;
    }

    public void setOffsetY(float offsetY) {
        mOffsetY = offsetY;
    }

    public void setRectWidth(float rectWidth) {
        mRectWidth = rectWidth;
    }

    public void setRectHeight(float rectHeight) {
        mRectHeight = rectHeight;
    }

    /**
     * Rectangle width as a fraction of the picture width: 270 of 1080 gives 0.25.
     */
    public float getRectScaleX() {
        return mRectWidth / mMaxWidth;
    }

    public float getRectScaleY() {
        return mRectHeight / mMaxHeight;
    }

    /**
     * Fits the rectangle into the limits set so far and redraws it: the size into min..max, then
     * the position into the picture area. Nothing set yet (0) thus becomes the minimum size at the
     * picture's top-left corner. The setters above only store their value; call this after them.
     */
    public void resetRect() {
        mRectWidth = clamp(mRectWidth, mMinWidth, mMaxWidth);
        mRectHeight = clamp(mRectHeight, mMinHeight, mMaxHeight);
        mOffsetX = clamp(mOffsetX, mMinOffsetX, mMinOffsetX + mMaxWidth - mRectWidth);
        mOffsetY = clamp(mOffsetY, mMinOffsetY, mMinOffsetY + mMaxHeight - mRectHeight);
        invalidate();
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    // ------------------------------------------------------------------------------------------
    // drawing

    @Override
    protected void onDraw(Canvas canvas) {
        if (mRectWidth <= 0 || mRectHeight <= 0) {
            return;
        }
        float right = mOffsetX + mRectWidth;
        float bottom = mOffsetY + mRectHeight;
        canvas.drawRect(mOffsetX, mOffsetY, right, bottom, mFillPaint);
        if (mCurrentStatus == STATUS_EDIT) {
            canvas.drawRect(mOffsetX, mOffsetY, right, bottom, mBorderPaint);
            canvas.drawCircle(right, bottom, mHandleRadius, mBorderPaint);
        }
        if (mContent != null) {
            float baseline = mOffsetY + mRectHeight / 2 - (mTextPaint.ascent() + mTextPaint.descent()) / 2;
            canvas.drawText(mContent, mOffsetX + mRectWidth / 2, baseline, mTextPaint);
        }
    }

    // ------------------------------------------------------------------------------------------
    // touch

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mMode = hitMode(x, y);
                if (mMode == MODE_NONE) {
                    // Not on this rectangle: the view below gets the touch.
                    return false;
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                mDragged = false;
                mDownX = x;
                mDownY = y;
                mDownOffsetX = mOffsetX;
                mDownOffsetY = mOffsetY;
                mDownRectWidth = mRectWidth;
                mDownRectHeight = mRectHeight;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = x - mDownX;
                float dy = y - mDownY;
                if (!mDragged && Math.abs(dx) < mTouchSlop && Math.abs(dy) < mTouchSlop) {
                    return true;
                }
                mDragged = true;
                if (mCurrentStatus != STATUS_EDIT) {
                    return true;
                }
                if (mMode == MODE_RESIZE) {
                    // The top-left corner stays; the far edges follow the finger, no further than
                    // the picture's edges.
                    mRectWidth = clamp(mDownRectWidth + dx, mMinWidth, mMinOffsetX + mMaxWidth - mOffsetX);
                    mRectHeight = clamp(mDownRectHeight + dy, mMinHeight, mMinOffsetY + mMaxHeight - mOffsetY);
                } else {
                    mOffsetX = clamp(mDownOffsetX + dx, mMinOffsetX, mMinOffsetX + mMaxWidth - mRectWidth);
                    mOffsetY = clamp(mDownOffsetY + dy, mMinOffsetY, mMinOffsetY + mMaxHeight - mRectHeight);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (mListener != null) {
                    if (!mDragged) {
                        mListener.onClickEdit(this);
                    } else if (mCurrentStatus == STATUS_EDIT) {
                        mListener.onRectChange(this);
                    }
                }
                mMode = MODE_NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (mDragged && mCurrentStatus == STATUS_EDIT && mListener != null) {
                    mListener.onRectChange(this);
                }
                mMode = MODE_NONE;
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * While editing, a touch within three handle radii of the bottom-end corner resizes. Any other
     * touch inside the rectangle moves it (or is only a tap when the rectangle is fixed).
     */
    private int hitMode(float x, float y) {
        float right = mOffsetX + mRectWidth;
        float bottom = mOffsetY + mRectHeight;
        if (mCurrentStatus == STATUS_EDIT) {
            float reach = 3 * mHandleRadius;
            if (Math.abs(x - right) <= reach && Math.abs(y - bottom) <= reach) {
                return MODE_RESIZE;
            }
        }
        if (x >= mOffsetX && x <= right && y >= mOffsetY && y <= bottom) {
            return MODE_MOVE;
        }
        return MODE_NONE;
    }
}
