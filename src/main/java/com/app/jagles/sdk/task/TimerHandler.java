package com.app.jagles.sdk.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A one-second timer on the main thread for the wizard screens. Each tick adds one to the value
 * and hands it to onValueChanged; a result above 0 becomes the value. When the value reaches the
 * timeout, onTimeout decides: true starts counting again from 0, false stops the timer.
 */
public class TimerHandler extends Handler {

    private static final int WHAT_TICK = 1;
    private static final long TICK_INTERVAL = 1000;

    private int mTimeout;
    private int mValue;
    private OnTimerChangedListener mListener;

    public TimerHandler() {
        super(Looper.getMainLooper());
    }

    public void setOnTimerChangedListener(OnTimerChangedListener listener) {
        mListener = listener;
    }

    /**
     * @param timeout seconds until onTimeout
     */
    public void setTimeout(int timeout) {
        mTimeout = timeout;
    }

    public void setValue(int value) {
        mValue = value;
    }

    /**
     * Starts or resumes ticking from the current value. A timeout above 0 replaces the current
     * one.
     */
    public void start(int timeout) {
        if (timeout > 0) {
            mTimeout = timeout;
        }
        removeMessages(WHAT_TICK);
        sendEmptyMessageDelayed(WHAT_TICK, TICK_INTERVAL);
    }

    /**
     * Stops ticking and keeps the value.
     */
    public void pause() {
        removeMessages(WHAT_TICK);
    }

    /**
     * Stops ticking and resets the value to 0.
     */
    public void stop() {
        removeMessages(WHAT_TICK);
        mValue = 0;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != WHAT_TICK) {
            return;
        }

        mValue++;
        if (mListener != null) {
            int value = mListener.onValueChanged(this, mValue);
            if (value > 0) {
                mValue = value;
            }
        }

        if (mTimeout > 0 && mValue >= mTimeout) {
            if (mListener != null && mListener.onTimeout(this)) {
                mValue = 0;
            } else {
                stop();
                return;
            }
        }
        sendEmptyMessageDelayed(WHAT_TICK, TICK_INTERVAL);
    }

    public interface OnTimerChangedListener {
        /**
         * @return true to count again from 0, false to stop
         */
        boolean onTimeout(TimerHandler handler);

        /**
         * @return the value to go on from, or 0 to keep the value
         */
        int onValueChanged(TimerHandler handler, int value);
    }
}
