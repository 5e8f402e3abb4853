package com.app.jagles.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView of on/off cells (the hours of the PIR schedule) that can be painted by dragging. A
 * drag starts on a cell, flips it, and sets every cell the finger passes over to that same new
 * value; lifting the finger finishes it. A touch that does not move is left to the cell, so taps
 * still reach the cell's own click handling.
 * <p>
 * Values live with the caller: the listener reads them and applies each change. After each change
 * during the drag the cell is redrawn through the adapter.
 */
public class DragRecyclerView extends RecyclerView {

    public interface OnDragChangeListener {
        /**
         * @return the current value of the cell at position
         */
        boolean getItemValue(int position);

        /**
         * Sets the cell at position to newValue. isFinish is true once, for the cell under the
         * finger when the drag ends, after every other change.
         */
        void updateItemValue(int position, boolean newValue, boolean isFinish);
    }

    private OnDragChangeListener mListener;
    private int mTouchSlop;

    private float mDownX;
    private float mDownY;
    private int mDownPosition = NO_POSITION;
    private boolean mDragging;
    private boolean mDragValue;
    private int mLastPosition = NO_POSITION;

    public DragRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public DragRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnDragChangeListener(OnDragChangeListener listener) {
        mListener = listener;
    }

    /**
     * Watches the touches going to the cells and takes over once the finger has moved further than
     * the touch slop from a cell. From then on the cells get a cancel instead of a click.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (mListener != null) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = e.getX();
                    mDownY = e.getY();
                    mDownPosition = positionAt(e.getX(), e.getY());
                    mDragging = false;
                    if (mDownPosition != NO_POSITION) {
                        // A scrolling parent would otherwise take the vertical part of the drag.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (shouldStartDrag(e)) {
                        startDrag(e);
                        return true;
                    }
                    break;
            }
        }
        return super.onInterceptTouchEvent(e);
    }

    /**
     * When no cell took the touch, the moves come here directly, and the drag starts here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!mDragging) {
            if (mListener != null && e.getActionMasked() == MotionEvent.ACTION_MOVE && shouldStartDrag(e)) {
                startDrag(e);
                return true;
            }
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragTo(e);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                change(mLastPosition, true);
                break;
        }
        return true;
    }

    private boolean shouldStartDrag(MotionEvent e) {
        return !mDragging && mDownPosition != NO_POSITION
                && (Math.abs(e.getX() - mDownX) > mTouchSlop || Math.abs(e.getY() - mDownY) > mTouchSlop);
    }

    /**
     * The drag paints with the opposite of the starting cell's value, starting with that cell and
     * then the one the finger has reached.
     */
    private void startDrag(MotionEvent e) {
        mDragging = true;
        mDragValue = !mListener.getItemValue(mDownPosition);
        mLastPosition = mDownPosition;
        change(mDownPosition, false);
        dragTo(e);
    }

    /**
     * Each cell is changed once on entering it; moves within it, or over the gaps between cells,
     * change nothing.
     */
    private void dragTo(MotionEvent e) {
        int position = positionAt(e.getX(), e.getY());
        if (position != NO_POSITION && position != mLastPosition) {
            mLastPosition = position;
            change(position, false);
        }
    }

    private void change(int position, boolean isFinish) {
        mListener.updateItemValue(position, mDragValue, isFinish);
        if (!isFinish && getAdapter() != null) {
            getAdapter().notifyItemChanged(position);
        }
    }

    private int positionAt(float x, float y) {
        View child = findChildViewUnder(x, y);
        return child == null ? NO_POSITION : getChildAdapterPosition(child);
    }
}
