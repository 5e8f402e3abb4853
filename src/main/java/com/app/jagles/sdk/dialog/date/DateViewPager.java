package com.app.jagles.sdk.dialog.date;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * Month pager of the date-picker dialog. A plain ViewPager fills all the height it is offered even
 * with wrap_content; this one is as tall as its tallest month page, so the dialog wraps the grid.
 */
public class DateViewPager extends ViewPager {

    public DateViewPager(@NonNull Context context) {
        super(context);
    }

    public DateViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only a height that is not fixed by the layout is replaced. The first pass lets ViewPager add
     * the pages it needs (the current one and its neighbours); these are then measured at the
     * pager's width and unbounded height, and the pager is measured again at the tallest.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int childWidthSpec = MeasureSpec.makeMeasureSpec(
                    getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            height += getPaddingTop() + getPaddingBottom();
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }
}
