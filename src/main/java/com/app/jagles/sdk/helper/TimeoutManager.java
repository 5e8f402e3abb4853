package com.app.jagles.sdk.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

/**
 * Timeouts of the player, by id. addTask registers an id with its time and callback, doTask
 * (re)starts its countdown and cancelTask stops it. The running countdowns are checked every
 * checking step on the main thread; a task added as repeating fires every period until it is
 * cancelled, the others fire once.
 */
public class TimeoutManager {

    private static TimeoutManager sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final SparseArray<Task> mTasks = new SparseArray<>();
    private long mCheckingStep = 100;
    private boolean mChecking;

    private final Runnable mCheckRunnable = new Runnable() {
        @Override
        public void run() {
            check();
        }
    };

    private TimeoutManager() {
    }

    public static synchronized TimeoutManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TimeoutManager();
        }
        return sInstance;
    }

    /**
     * How often, in ms, the running countdowns are checked.
     */
    public void setCheckingStep(int checkingStep) {
        mCheckingStep = checkingStep;
    }

    public void addTask(int id, int timeout, TimeoutCallback callback) {
        addTask(id, timeout, 0, callback);
    }

    /**
     * @param repeat 1 to fire every timeout ms until cancelled, 0 to fire once
     */
    public void addTask(int id, int timeout, int repeat, TimeoutCallback callback) {
        Task task = new Task();
        task.timeout = timeout;
        task.repeat = repeat == 1;
        task.callback = callback;
        synchronized (mTasks) {
            mTasks.put(id, task);
        }
    }

    /**
     * Starts the countdown of a task, from the beginning when it already runs.
     */
    public void doTask(int id) {
        synchronized (mTasks) {
            Task task = mTasks.get(id);
            if (task == null) {
                return;
            }
            task.deadline = System.currentTimeMillis() + task.timeout;
            task.running = true;
        }
        startChecking();
    }

    public void cancelTask(int id) {
        synchronized (mTasks) {
            Task task = mTasks.get(id);
            if (task != null) {
                task.running = false;
            }
        }
    }

    /**
     * Removes every task.
     */
    public void clear() {
        synchronized (mTasks) {
            mTasks.clear();
        }
    }

    private void startChecking() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mChecking) {
                    mChecking = true;
                    mHandler.postDelayed(mCheckRunnable, mCheckingStep);
                }
            }
        });
    }

    private void check() {
        long now = System.currentTimeMillis();
        SparseArray<TimeoutCallback> fired = new SparseArray<>();
        synchronized (mTasks) {
            for (int i = 0; i < mTasks.size(); i++) {
                Task task = mTasks.valueAt(i);
                if (!task.running) {
                    continue;
                }
                if (now >= task.deadline) {
                    fired.put(mTasks.keyAt(i), task.callback);
                    if (task.repeat) {
                        task.deadline = now + task.timeout;
                    } else {
                        task.running = false;
                    }
                }
            }
        }
        for (int i = 0; i < fired.size(); i++) {
            if (fired.valueAt(i) != null) {
                fired.valueAt(i).onTimeout(fired.keyAt(i));
            }
        }
        // A callback may have started a countdown again.
        boolean anyRunning = false;
        synchronized (mTasks) {
            for (int i = 0; i < mTasks.size(); i++) {
                anyRunning |= mTasks.valueAt(i).running;
            }
        }
        if (anyRunning) {
            mHandler.postDelayed(mCheckRunnable, mCheckingStep);
        } else {
            mChecking = false;
        }
    }

    private static class Task {
        int timeout;
        boolean repeat;
        boolean running;
        long deadline;
        TimeoutCallback callback;
    }

    public interface TimeoutCallback {
        void onTimeout(int id);
    }
}
