package com.solvitix.urmet.adapter;

import android.content.Context;

import java.util.Locale;

/**
 * 数字滚轮适配器: the numbers min to max, one per WheelView item. Item 0 is min; the text is at
 * least two digits, so 5 shows as "05" and 2024 as "2024".
 */
public class DateNumericAdapter {

    private int minValue;
    private int maxValue;

    /**
     * @param context  the wheel's context; the text needs nothing from it
     * @param minValue the value of item 0
     * @param maxValue the value of the last item
     */
    public DateNumericAdapter(Context context, int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    public String getItemText(int index) {
        return String.format(Locale.US, "%02d", minValue + index);
    }
}
