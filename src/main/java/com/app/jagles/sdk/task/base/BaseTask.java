package com.app.jagles.sdk.task.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.app.jagles.sdk.dev.DeviceSetupTag;
import com.app.jagles.sdk.task.listener.OnTaskChangedListener;

/**
 * Base of the wizard tasks. exec hands the arguments to onTaskInit and, after the delay, runs
 * onTaskStart on the main thread and starts the timeout. A subclass reports through
 * requestComplete, requestError and requestTimeout, which call the listener with the task's tag.
 */
public abstract class BaseTask {

    private static final String TAG = "MyBaseTask";

    protected Context mContext;
    protected boolean mIsRunning;

    private final DeviceSetupTag mTag;
    private final int mTimeout;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnTaskChangedListener mCallback;
    private long mStartTime;

    private final Runnable mStartRunnable = new Runnable() {
        @Override
        public void run() {
            mIsRunning = true;
            mStartTime = System.currentTimeMillis();
            if (mTimeout > 0) {
                mHandler.postDelayed(mTimeoutRunnable, mTimeout);
            }
            onTaskStart();
        }
    };

    private final Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (mIsRunning) {
                onTaskTimeout();
            }
        }
    };

    /**
     * @param timeout ms from the start until onTaskTimeout; 0 or less for none
     */
    protected BaseTask(Context context, DeviceSetupTag tag, int timeout) {
        mContext = context;
        mTag = tag;
        mTimeout = timeout;
    }

    public void setCallback(OnTaskChangedListener callback) {
        mCallback = callback;
    }

    /**
     * Returns false, starting nothing, when onTaskInit rejects the arguments.
     */
    public boolean exec(long delay, Object... objects) {
        if (!onTaskInit(objects)) {
            return false;
        }
        mHandler.removeCallbacks(mStartRunnable);
        mHandler.postDelayed(mStartRunnable, delay);
        return true;
    }

    /**
     * Stops a pending or running task; onTaskStop runs only for a running one.
     */
    public void requestStop() {
        mHandler.removeCallbacks(mStartRunnable);
        if (mIsRunning) {
            finish();
            onTaskStop();
        }
    }

    /**
     * Stops the task without calling back, and drops the listener.
     */
    public void release() {
        mHandler.removeCallbacks(mStartRunnable);
        finish();
        mCallback = null;
    }

    protected abstract boolean onTaskInit(Object... objects);

    protected abstract void onTaskStart();

    protected abstract void onTaskStop();

    /**
     * Called on the main thread when the timeout passes while the task runs.
     */
    protected void onTaskTimeout() {
        Log.d(TAG, "onTaskTimeout: " + mTag);
    }

    /**
     * Ends the task and reports extra as its error.
     */
    protected void requestError(Object extra) {
        finish();
        if (mCallback != null) {
            mCallback.onTaskError(mTag, extra);
        }
    }

    /**
     * Reports a timeout with the time used so far. The task ends when finish is set or the
     * listener says it has handled the timeout.
     */
    protected void requestTimeout(Object extra, boolean finish) {
        long usedTime = System.currentTimeMillis() - mStartTime;
        if (finish) {
            finish();
        }
        if (mCallback != null && mCallback.onTaskTimeout(mTag, extra, usedTime)) {
            finish();
        }
    }

    /**
     * Reports a result; with finish set the task ends.
     */
    protected void requestComplete(Object extra, boolean finish) {
        if (finish) {
            finish();
        }
        if (mCallback != null) {
            mCallback.onTaskChanged(mTag, extra, finish);
        }
    }

    /**
     * Logs the state the task has reached, one of the TaskStateHelper enums.
     */
    protected void updateState(Object state) {
        Log.d(TAG, "updateState: " + mTag + " -> " + state);
    }

    private void finish() {
        mIsRunning = false;
        mHandler.removeCallbacks(mTimeoutRunnable);
    }
}
