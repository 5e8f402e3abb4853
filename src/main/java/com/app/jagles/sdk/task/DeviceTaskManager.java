package com.app.jagles.sdk.task;

import android.content.Context;

import com.app.jagles.sdk.dev.DeviceSetupTag;
import com.app.jagles.sdk.dev.DeviceSetupType;
import com.app.jagles.sdk.task.base.BaseTask;
import com.app.jagles.sdk.task.dev.TaskConnectDevice;
import com.app.jagles.sdk.task.listener.OnTaskChangedListener;
import com.app.jagles.sdk.task.state.TaskCollections;
import com.app.jagles.sdk.task.wifi.TaskWait4ConnectAuto;

/**
 * Walks the wizard steps of a setup type (TaskCollections) one by one. nextTask gives the next
 * step's tag, and doTask runs the task for a tag with the manager's listener. One task runs at a
 * time; starting another stops it.
 */
public class DeviceTaskManager {

    private static final int TASK_TIMEOUT = 30000;

    private final Context mContext;
    private DeviceSetupType mType = DeviceSetupType.COMMON;
    private OnTaskChangedListener mCallback;
    private int mStepIndex;
    private BaseTask mCurrentTask;

    public DeviceTaskManager(Context context) {
        mContext = context;
    }

    /**
     * Selects the step list and starts it from the first step.
     */
    public void setType(DeviceSetupType type) {
        mType = type;
        mStepIndex = 0;
    }

    public void setCallback(OnTaskChangedListener callback) {
        mCallback = callback;
    }

    /**
     * Returns the tag of the next step, or null when all steps are done.
     */
    public DeviceSetupTag nextTask() {
        Object tag = TaskCollections.getStep(mType, mStepIndex, 0);
        if (tag == null) {
            return null;
        }
        mStepIndex++;
        return (DeviceSetupTag) tag;
    }

    /**
     * Runs the task of a step after delay ms with objects as its arguments. Returns false when no
     * task does that step or the task rejects the arguments.
     */
    public boolean doTask(DeviceSetupTag tag, long delay, Object[] objects) {
        stopTask();
        BaseTask task = createTask(tag);
        if (task == null) {
            return false;
        }
        task.setCallback(mCallback);
        mCurrentTask = task;
        return task.exec(delay, objects);
    }

    /**
     * Passes over the current step: its task, if any, is stopped without calling back.
     */
    public void skipTask() {
        clearTask();
    }

    public void stopTask() {
        if (mCurrentTask != null) {
            mCurrentTask.requestStop();
        }
    }

    /**
     * Releases the current task.
     */
    public void clearTask() {
        if (mCurrentTask != null) {
            mCurrentTask.release();
            mCurrentTask = null;
        }
    }

    private BaseTask createTask(DeviceSetupTag tag) {
        switch (tag) {
            case CONNECT_DEVICE_1:
            case CONNECT_DEVICE_2:
                return new TaskConnectDevice(mContext, tag, TASK_TIMEOUT);
            case WAIT_FOR_CONNECT_WIFI_AUTO:
                return new TaskWait4ConnectAuto(mContext, tag, TASK_TIMEOUT);
            default:
                return null;
        }
    }
}
