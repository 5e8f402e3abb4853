package com.solvitix.urmet.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.solvitix.urmet.adapter.DateNumericAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件: shows visibleItems items of its adapter in a column, the current one in the middle
 * between two lines. A vertical drag moves the items; a fling keeps them going. When the finger
 * lifts or the fling stops, the nearest item snaps into the middle. A cyclic wheel goes from the
 * last item on to the first and back.
 */
public class WheelView extends View {
    private static final int TEXT_SIZE = 18;// 字体大小, sp
    private static final int ITEM_PADDING = 10;// 字上下的空白, dp
    private static final int SNAP_DURATION = 200;// 对齐动画时间, ms

    private DateNumericAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = 5;
    private boolean isCyclic = false;

    /**
     * How far the items are dragged from their place, in pixels: positive when they moved down, so
     * the item before the current one comes towards the middle. doScroll keeps it within one item.
     */
    private int scrollingOffset;
    private boolean isScrollingPerformed;
    private float lastTouchY;
    private int lastScrollY;
    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private int minFlingVelocity;

    private Paint itemPaint;
    private Paint currentPaint;
    private Paint linePaint;
    private int itemPadding;

    private List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        itemPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_PADDING,
                getResources().getDisplayMetrics());
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE,
                getResources().getDisplayMetrics());

        itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        itemPaint.setTextSize(textSize);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        itemPaint.setColor(Color.GRAY);
        currentPaint = new Paint(itemPaint);
        currentPaint.setColor(Color.BLACK);
        linePaint = new Paint();
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(2);
    }

    public void setViewAdapter(DateNumericAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public void setVisibleItems(int visibleItems) {
        this.visibleItems = visibleItems;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Puts item index in the middle. A cyclic wheel wraps an index outside the adapter (-1 is the
     * last item); otherwise it is clamped to the first or last item.
     */
    public void setCurrentItem(int index) {
        int count = viewAdapter.getItemsCount();
        if (isCyclic) {
            index = wrap(index, count);
        } else {
            index = Math.max(0, Math.min(index, count - 1));
        }
        scrollingOffset = 0;
        changeItem(index);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int wrap(int index, int count) {
        index %= count;
        return index < 0 ? index + count : index;
    }

    private void changeItem(int index) {
        int old = currentItem;
        currentItem = index;
        if (old != index) {
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
        invalidate();
    }

    /**
     * The height of one item: the view's height shared by the visible items once laid out, before
     * that the text height with padding.
     */
    private int getItemHeight() {
        if (getHeight() > 0) {
            return getHeight() / visibleItems;
        }
        Paint.FontMetricsInt fm = itemPaint.getFontMetricsInt();
        return fm.descent - fm.ascent + 2 * itemPadding;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 2 * itemPadding;
        if (viewAdapter != null) {
            // The last item has the most digits.
            width += (int) currentPaint.measureText(viewAdapter.getItemText(viewAdapter.getItemsCount() - 1));
        }
        Paint.FontMetricsInt fm = itemPaint.getFontMetricsInt();
        int height = (fm.descent - fm.ascent + 2 * itemPadding) * visibleItems;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewAdapter == null) return;
        int itemHeight = getItemHeight();
        int count = viewAdapter.getItemsCount();
        float x = getWidth() / 2f;
        float middle = getHeight() / 2f;
        Paint.FontMetrics fm = itemPaint.getFontMetrics();
        float textCenter = (fm.ascent + fm.descent) / 2;
        // One item more on each side, for the ones half dragged in.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (isCyclic) {
                index = wrap(index, count);
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = middle + scrollingOffset + i * itemHeight;
            canvas.drawText(viewAdapter.getItemText(index), x, y - textCenter, i == 0 ? currentPaint : itemPaint);
        }
        canvas.drawLine(0, middle - itemHeight / 2f, getWidth(), middle - itemHeight / 2f, linePaint);
        canvas.drawLine(0, middle + itemHeight / 2f, getWidth(), middle + itemHeight / 2f, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops a running fling or snap; lifting the finger snaps again.
                scroller.forceFinished(true);
                removeCallbacks(animation);
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int delta = (int) (event.getY() - lastTouchY);
                if (delta != 0) {
                    startScrolling();
                    doScroll(delta);
                    lastTouchY += delta;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (isScrollingPerformed && Math.abs(velocity) > minFlingVelocity) {
                    lastScrollY = 0;
                    scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                    postOnAnimation(animation);
                } else {
                    justify();
                }
                break;
        }
        return true;
    }

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }

    /**
     * Moves the items delta pixels down (up when negative). Each whole item height passed makes the
     * item before (after) the current one current; the rest stays in scrollingOffset. A wheel that
     * isn't cyclic stops at its first and last item.
     */
    private void doScroll(int delta) {
        int itemHeight = getItemHeight();
        int offset = scrollingOffset + delta;
        int passed = offset / itemHeight;
        int index = currentItem - passed;
        offset -= passed * itemHeight;
        int count = viewAdapter.getItemsCount();
        if (isCyclic) {
            index = wrap(index, count);
        } else if (index < 0 || (index == 0 && offset > 0)) {
            index = 0;
            offset = 0;
        } else if (index > count - 1 || (index == count - 1 && offset < 0)) {
            index = count - 1;
            offset = 0;
        }
        scrollingOffset = offset;
        changeItem(index);
    }

    /**
     * Snaps the nearest item into the middle: the current one, or the one before or after it when
     * the items are dragged more than half an item.
     */
    private void justify() {
        int itemHeight = getItemHeight();
        int delta = -scrollingOffset;
        if (scrollingOffset > itemHeight / 2) {
            delta = itemHeight - scrollingOffset;
        } else if (scrollingOffset < -itemHeight / 2) {
            delta = -itemHeight - scrollingOffset;
        }
        if (delta == 0) {
            finishScrolling();
            return;
        }
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, delta, SNAP_DURATION);
        postOnAnimation(animation);
    }

    /**
     * One step of a fling or snap: scrolls by what the scroller moved since the last step. When
     * the scroller stops, a fling is followed by a snap and a snap ends the scrolling.
     */
    private final Runnable animation = new Runnable() {
        @Override
        public void run() {
            scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            doScroll(y - lastScrollY);
            lastScrollY = y;
            if (!scroller.isFinished()) {
                postOnAnimation(this);
            } else if (scrollingOffset != 0) {
                justify();
            } else {
                finishScrolling();
            }
        }
    };
}
