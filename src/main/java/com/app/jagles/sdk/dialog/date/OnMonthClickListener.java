package com.app.jagles.sdk.dialog.date;

/**
 * A day was tapped in one of the month pages.
 */
public interface OnMonthClickListener {
    void onMonthClick(DateDayInfo info);
}
