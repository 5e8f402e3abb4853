package com.app.jagles.sdk.task.state;

/**
 * How the next wizard task is run: after delayTime ms with objects as its arguments. skip passes
 * the task over, bbreak holds the wizard without starting it, and sync means the caller waits for
 * the task's callback before going on.
 */
public class TaskExecParam {

    public long delayTime;
    public Object[] objects;
    public boolean skip;
    public boolean bbreak;
    public boolean sync = true;
}
