/*
 * Gives a FrameLayout a repeating tick driven by a Handler: startTimer posts a MyRunnable that
 * calls timerAction and reposts itself every mTimerMSecond ms, while stopTimer removes it.
 * timerAction counts ticks in mTimerCount and, being public, can be overridden to change what each
 * tick does. The Handler is created on the thread that calls startTimer, so that thread needs a
 * Looper.
 */
package com.solvitix.urmet.activity.AddDevice;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.solvitix.urmet.utils.MyLog;

public class LuBasicView extends FrameLayout {
    public String TAG = this.getClass().getName();
    private Handler mHandler = null;
    private boolean isStartTimer = false;
    private MyRunnable mRunnable = null;
    private int mTimerMSecond = 0;
    public int mTimerCount = 0;

    public LuBasicView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public LuBasicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public LuBasicView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Keeps only the text after the last dot, e.g. "a.b.LuBasicView" becomes "LuBasicView".
        TAG = this.getClass().getName();
        if (TAG.lastIndexOf(".") > 0) {
            TAG = TAG.substring(TAG.lastIndexOf(".") + 1);
        }
    }

    public void startTimer(final int mSecond) {
        mTimerCount = 0;
        mTimerMSecond = mSecond;
        // Created lazily and discarded by stopTimer, so a start after a stop builds a fresh one.
        if (mHandler == null) {
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (isStartTimer) {
                        timerAction();
                    }
                }
            };
        }
        // A second start without a stop posts nothing new: the count resets and the new interval
        // applies from the next repost.
        if (mRunnable == null) {
            mRunnable = new MyRunnable();
            mHandler.postDelayed(mRunnable, mTimerMSecond);
        }
    }

    public void stopTimer() {
        isStartTimer = false;
        MyLog.d(TAG, "stopTimer...");
        if (mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
            mRunnable = null;
            // Dropping the handler also stops a tick that is already running from reposting
            // itself.
            mHandler = null;
        }
    }

    public void timerAction() {
        MyLog.d(TAG, "timer action...");
        mTimerCount++;
    }

    private class MyRunnable implements Runnable {
        @Override
        public void run() {
            timerAction();
            // Reposts only while mHandler is set, so ticks continue every mTimerMSecond ms until
            // stopTimer.
            if (mHandler != null) {
                mHandler.postDelayed(this, mTimerMSecond);
            }
        }
    }

}
