package com.app.jagles.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.app.jagles.R;
import com.app.jagles.sdk.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Wheel picker of the numbers min..max, shown as text at least two digits wide ("05"). Five rows
 * are visible; the middle one is the selection. Dragging up or down turns the wheel one row per
 * row height, and on release the wheel settles on the row nearest the middle.
 */
public class TextPickerView extends View {

    public interface OnPickerChangedListener {
        /**
         * The user turned the wheel to a new row; value is the text now selected.
         */
        void OnPickerChanged(View view, String value);
    }

    private static final int VISIBLE_COUNT = 5;

    private final List<String> mItems = new ArrayList<>();
    private int mMin;
    private int mSelected;
    /**
     * How far the rows are dragged off their resting place, in pixels, positive downwards. It
     * stays within half a row: past that the selection moves on by one row.
     */
    private float mOffset;
    private float mLastY;
    private int mSelectedAtDown;
    private OnPickerChangedListener mListener;

    private Paint mSelectedPaint;
    private Paint mNormalPaint;
    private int mDefaultItemHeight;
    private int mDefaultWidth;

    public TextPickerView(Context context) {
        this(context, null);
    }

    public TextPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSelectedPaint.setColor(context.getResources().getColor(R.color.src_text_c1));
        mSelectedPaint.setTextSize(DisplayUtil.sp2px(context, 20));
        mSelectedPaint.setTextAlign(Paint.Align.CENTER);
        mNormalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mNormalPaint.setColor(context.getResources().getColor(R.color.src_text_c3));
        mNormalPaint.setTextSize(DisplayUtil.sp2px(context, 16));
        mNormalPaint.setTextAlign(Paint.Align.CENTER);
        mDefaultItemHeight = DisplayUtil.dip2px(context, 40);
        mDefaultWidth = DisplayUtil.dip2px(context, 80);
    }

    /**
     * Replaces the rows with min..max. The selected number is kept where the new range holds it
     * and otherwise moved to the nearest end: day 31 becomes 28 when the range shrinks to 1..28.
     * Without an earlier range the first row is selected. The listener is not told.
     */
    public void setValueItems(int min, int max) {
        int oldValue = mItems.isEmpty() ? min : mMin + mSelected;
        mItems.clear();
        for (int value = min; value <= max; value++) {
            mItems.add(String.format(Locale.US, "%02d", value));
        }
        mMin = min;
        mSelected = Math.max(0, Math.min(mItems.size() - 1, oldValue - min));
        mOffset = 0;
        invalidate();
    }

    /**
     * Selects the row of value, or the nearest end of the range. The listener is not told.
     */
    public void setValue(int value) {
        if (mItems.isEmpty()) {
            return;
        }
        mSelected = Math.max(0, Math.min(mItems.size() - 1, value - mMin));
        mOffset = 0;
        invalidate();
    }

    /**
     * @return the selected text, or "" before setValueItems
     */
    public String getSelectText() {
        return mItems.isEmpty() ? "" : mItems.get(mSelected);
    }

    /**
     * Height of one row: a fifth of the view's height once laid out, 40dp before.
     */
    public int getItemHeight() {
        return getHeight() > 0 ? getHeight() / VISIBLE_COUNT : mDefaultItemHeight;
    }

    public void setOnPickerChangedListener(OnPickerChangedListener listener) {
        mListener = listener;
    }

    /**
     * A wrap_content side gets 80dp wide or five 40dp rows high.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(mDefaultWidth, widthMeasureSpec),
                resolveSize(mDefaultItemHeight * VISIBLE_COUNT, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int itemHeight = getItemHeight();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // One extra row on each side keeps the edges filled while dragging.
        int half = VISIBLE_COUNT / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = mSelected + i;
            if (index < 0 || index >= mItems.size()) {
                continue;
            }
            Paint paint = i == 0 ? mSelectedPaint : mNormalPaint;
            float rowCenter = cy + i * itemHeight + mOffset;
            // Text is placed on its baseline, so it is shifted down by half its drawn height.
            float baseline = rowCenter - (paint.ascent() + paint.descent()) / 2;
            canvas.drawText(mItems.get(index), cx, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mItems.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                mLastY = event.getY();
                mSelectedAtDown = mSelected;
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollBy(event.getY() - mLastY);
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                mOffset = 0;
                invalidate();
                if (mSelected != mSelectedAtDown && mListener != null) {
                    mListener.OnPickerChanged(this, getSelectText());
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Dragging down by more than half a row brings the previous row into the middle; dragging up
     * brings the next. At the first and last rows the wheel does not move past the end.
     */
    private void scrollBy(float dy) {
        int itemHeight = getItemHeight();
        mOffset += dy;
        while (mOffset > itemHeight / 2f && mSelected > 0) {
            mSelected--;
            mOffset -= itemHeight;
        }
        while (mOffset < -itemHeight / 2f && mSelected < mItems.size() - 1) {
            mSelected++;
            mOffset += itemHeight;
        }
        if ((mSelected == 0 && mOffset > 0) || (mSelected == mItems.size() - 1 && mOffset < 0)) {
            mOffset = 0;
        }
        invalidate();
    }
}
