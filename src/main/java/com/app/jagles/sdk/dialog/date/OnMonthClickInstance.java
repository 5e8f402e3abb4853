package com.app.jagles.sdk.dialog.date;

/**
 * Holds the listener the month pages report day taps to. The date picker dialog sets it, and the
 * pages, which the pager creates on their own, read it from here.
 */
public class OnMonthClickInstance {

    private static OnMonthClickInstance sInstance;

    private OnMonthClickListener mOnMonthClickListener;

    private OnMonthClickInstance() {
    }

    public static synchronized OnMonthClickInstance getInstance() {
        if (sInstance == null) {
            sInstance = new OnMonthClickInstance();
        }
        return sInstance;
    }

    public OnMonthClickListener getOnMonthClickListener() {
        return mOnMonthClickListener;
    }

    public void setOnMonthClickListener(OnMonthClickListener listener) {
        mOnMonthClickListener = listener;
    }
}
