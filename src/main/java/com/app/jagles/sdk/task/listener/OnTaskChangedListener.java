package com.app.jagles.sdk.task.listener;

import com.app.jagles.sdk.dev.DeviceSetupTag;

/**
 * Callbacks of a wizard task. onTaskChanged reports progress or completion (finish is true when
 * the task is done), onTaskError a failure, and onTaskTimeout a timeout after usedTime ms; its
 * result tells the task whether the timeout was handled.
 */
public interface OnTaskChangedListener {
    void onTaskChanged(DeviceSetupTag tag, Object extra, boolean finish);

    void onTaskError(DeviceSetupTag tag, Object extra);

    boolean onTaskTimeout(DeviceSetupTag tag, Object extra, long usedTime);
}
