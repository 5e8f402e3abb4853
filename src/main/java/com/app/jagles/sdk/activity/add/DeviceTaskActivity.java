/*
 * Base screen for device-setup steps that run an ordered list of tasks through a
 * DeviceTaskManager, with an optional TimerHandler countdown. onCreate inflates the subclass
 * layout, binds views with ButterKnife, resets the shared static DeviceSetupInfo flags and then
 * calls the init hook. A subclass calls initTask to create the manager, then doNextTask, which
 * asks getTaskParam how to run each step and keeps going until a step must wait or the list is
 * empty. Task and timer callbacks are logged and forwarded to overridable methods here.
 * handleError and handleDefaultTimeout turn failure objects into toasts.
 */
package com.app.jagles.sdk.activity.add;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.ButterKnife;

import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.dev.DeviceSetupTag;
import com.app.jagles.sdk.dev.DeviceSetupType;
import com.app.jagles.sdk.pojo.BaseInfo;
import com.app.jagles.sdk.pojo.DeviceSetupInfo;
import com.app.jagles.sdk.task.DeviceTaskManager;
import com.app.jagles.sdk.task.TimerHandler;
import com.app.jagles.sdk.task.listener.OnTaskChangedListener;
import com.app.jagles.sdk.task.state.TaskErrorParam;
import com.app.jagles.sdk.task.state.TaskExecParam;
import com.app.jagles.sdk.utils.IOExceptionUtil;
import com.app.jagles.sdk.utils.LogcatUtil;

import java.io.IOException;

public abstract class DeviceTaskActivity extends BaseActivity implements OnTaskChangedListener {
    private static final String TAG = "MyTaskActivity";
    private BroadcastReceiver mReceiver;
    private TimerHandler mTimerHandler;//统一的流程管理，负责时间计数的处理
    protected DeviceTaskManager mTaskManager;//任务管理器
    protected DeviceSetupInfo mSetupInfo; //设备绑定的信息

    protected abstract int getLayoutId();

    /**
     * Empty hook run at the end of onCreate, after views are bound and the static setup flags are
     * reset, so overrides can use bound fields.
     */
    protected void init() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        bindBack();
        initData();
        init();
    }

    @Override
    protected void onDestroy() {
        // Stops the running task and clears the list before dropping the manager. The timer is
        // stopped and its listener detached so it no longer calls back into this activity, but the
        // handler object itself is kept.
        super.onDestroy();
        if (mTaskManager != null) {
            mTaskManager.stopTask();
            mTaskManager.clearTask();
            mTaskManager = null;
        }
        if (mTimerHandler != null) {
            mTimerHandler.stop();
            mTimerHandler.setOnTimerChangedListener(null);
        }
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    private void initData() {
        // These are static fields, so resetting them here affects every DeviceSetupInfo in the
        // process. Each new task activity starts with both flags off and the default nickname read
        // from the current string resources.
        DeviceSetupInfo.isLocalAPI = false;
        DeviceSetupInfo.hasNickSet = false;
        DeviceSetupInfo.defaultNick  = getResources().getString(SrcStringManager.SRC_devicelist_device);
    }

    /**
     * Creates the manager only once; later calls only change the type, and a null type keeps the
     * type set before. The callback logs each event and forwards it to this activity's overridable
     * onTaskTimeout, onTaskChanged and onTaskError, passing the timeout result back to the manager
     * unchanged.
     */
    protected final void initTask(DeviceSetupType type){
        if(mTaskManager == null){
            mTaskManager = new DeviceTaskManager(this);
            mTaskManager.setCallback(new OnTaskChangedListener() {
                @Override
                public boolean onTaskTimeout(DeviceSetupTag taskTag, Object object, long totalTime) {
                    LogcatUtil.d(TAG, "onTaskTimeout() called with: taskTag = [" + taskTag + "], object = [" + object + "], costTime = ["
                            + totalTime + "]", true);
                    return DeviceTaskActivity.this.onTaskTimeout(taskTag,object,totalTime);
                }

                @Override
                public void onTaskChanged(DeviceSetupTag taskTag, Object object, boolean success) {
                    LogcatUtil.d(TAG, "onTaskChanged() called with: taskTag = [" + taskTag + "], object = [" + object + "], finish = ["
                            + success + "]", true);
                    DeviceTaskActivity.this.onTaskChanged(taskTag,object,success);
                }

                @Override
                public void onTaskError(DeviceSetupTag taskTag, Object object) {
                    LogcatUtil.d(TAG, "onTaskError() called with: taskTag = [" + taskTag + "], object = [" + object + "]", true);
                    DeviceTaskActivity.this.onTaskError(taskTag,object);
                }
            });
        }
        if(type!=null){
            mTaskManager.setType(type);
        }
    }

    /**
     * Takes the next tag from the manager and runs it through doTask. Code 1 recurses at once, so
     * skipped and non-sync steps chain together; code 0 returns true, and nothing more runs until
     * doNextTask is called again; code -1 returns false. Example: with A skipped, B accepted with
     * sync false and C accepted with sync true, one call runs A, B and C and then waits on C.
     * Returns false if initTask was never called.
     */
    protected boolean doNextTask(){
        if(mTaskManager == null){
            return false;
        }
        DeviceSetupTag taskTag = mTaskManager.nextTask();
        /**
         * taskTag值为null,说明所有的任务都已经执行完完毕。
         */
        if(taskTag == null){
            LogcatUtil.d(TAG,"doNextTask: 所有任务执行完毕",true);
            onTaskFinish();
            return true;
        } else {
            int code = doTask(taskTag);
            if (code == 1) {
                doNextTask();
            } else if (code == -1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Hook called when doNextTask finds no further tag; empty by default.
     */
    protected void onTaskFinish(){
    }

    /**
     * 根据taskTag找到对应的任务,调用相应的方法
     * @param taskTag
     * @return 0表示已经开启了任务列表，1表示要自动执行下一个任务，-1表示调状态任务有错误
     */
    protected final int doTask(DeviceSetupTag taskTag){
        // doTask reads mTaskManager without a null check, so initTask must have run first;
        // doNextTask guards this for its own calls.
        TaskExecParam taskParam = new TaskExecParam();
        getTaskParam(taskTag,taskParam);
        // skip is checked before every other flag: the manager marks the step skipped and the
        // caller moves straight on.
        if(taskParam.skip){
            mTaskManager.skipTask();
            return 1;
        } else if(!taskParam.bbreak){
            // The step is handed to the manager with its delay and arguments; a sync step returns
            // 0 so the caller waits for its callback, otherwise 1, and a start the manager refuses
            // gives -1.
            if(mTaskManager.doTask(taskTag,taskParam.delayTime,taskParam.objects))
                return taskParam.sync?0:1;
            return -1;
        }
        // bbreak set: the chain halts with 0 and the step is never started.
        return 0;
    }

    /**
     * Hook that fills a fresh TaskExecParam for the tag; without an override every field keeps its
     * constructed value, and those values decide whether the step is skipped, started or held.
     */
    protected void getTaskParam(DeviceSetupTag taskTag, TaskExecParam taskProperty) {
    }

    protected TimerHandler initTimerHandler(){
        return initTimerHandler(0);
    }

    /**
     * The handler is created once, with a listener that forwards to handleTimeout and
     * handleValueChanged. A timeout is applied only when positive, so the no-argument form keeps
     * any timeout set earlier.
     */
    protected TimerHandler initTimerHandler(int timeout){
        if(mTimerHandler == null){
            mTimerHandler = new TimerHandler();
            mTimerHandler.setOnTimerChangedListener(new TimerHandler.OnTimerChangedListener() {
                @Override
                public boolean onTimeout(TimerHandler handler) {
                    Log.d(TAG, "onTimeout() called with: handler = [" + handler + "]");
                    return DeviceTaskActivity.this.handleTimeout(handler);
                }

                @Override
                public int onValueChanged(TimerHandler handler, int value) {
                    LogcatUtil.d(TAG, "onValueChanged() called with: value = [" + value + "]", true);
                    return DeviceTaskActivity.this.handleValueChanged(handler,value);
                }
            });
        }
        if(timeout > 0) {
            mTimerHandler.setTimeout(timeout);
        }
        return mTimerHandler;
    }

    /**
     * Default timer hooks return false and 0; subclasses override them to react to the countdown.
     */
    protected boolean handleTimeout(TimerHandler handler){
        return false;
    }

    protected int handleValueChanged(TimerHandler handler, int value){
        return 0;
    }

    protected void startTimer(){
        startTimer(0);
    }

    /**
     * The timer helpers do nothing until initTimerHandler has created the handler.
     */
    protected void startTimer(int timeout){
        if(mTimerHandler!= null){
            mTimerHandler.start(timeout);
        }
    }

    protected void pauseTimer(){
        if(mTimerHandler!= null){
            mTimerHandler.pause();
        }
    }

    protected void stopTimer(){
        if(mTimerHandler!= null){
            mTimerHandler.stop();
        }
    }

    /**
     * A delay of 0 posts at once and a positive delay posts later; a negative delay or a missing
     * handler drops the runnable with no notice.
     */
    protected void postTimerRunnable(Runnable runnable, long delay){
        if(mTimerHandler!= null) {
            if (delay == 0) {
                mTimerHandler.post(runnable);
            } else if (delay > 0) {
                mTimerHandler.postDelayed(runnable, delay);
            }
        }
    }

    protected final void initLog() {
    }

    protected void updateTimerValue(int value){
        if(mTimerHandler != null){
            mTimerHandler.setValue(value);
        }
    }

    /**
     * Default listener methods only log. They receive events from the manager callback set in
     * initTask and from any task that is given this activity directly as its callback.
     */
    @Override
    public boolean onTaskTimeout(DeviceSetupTag taskTag, Object object, long totalTime) {
        LogcatUtil.d(TAG, "onTaskTimeout2() called with: taskTag = [" + taskTag + "], object = [" + object + "], costTime = ["
                + totalTime + "]",false);
        return false;
    }


    @Override
    public void onTaskChanged(DeviceSetupTag taskTag, Object object, boolean success) {
        LogcatUtil.d(TAG, "onTaskChanged2() called with: taskTag = [" + taskTag + "], object = [" + object + "], finish = ["
                + success + "]",false);
    }

    @Override
    public void onTaskError(DeviceSetupTag taskTag, Object object) {
        LogcatUtil.d(TAG, "onTaskError2() called with: taskTag = [" + taskTag + "], object = [" + object + "]",false);
    }


    /**
     * 处理错误处理
     * @param object
     */
    protected final boolean handleError(Object object){
        // Extracts the code and body with genTaskErrorCode, then shows a toast through the
        // overload. Example: a BaseInfo whose error is 3004 shows the unknown-error text and
        // returns true, an Integer 3004 does the same, and a BaseInfo with another code and a
        // non-empty description shows that description.
        TaskErrorParam errorParam = new TaskErrorParam();
        genTaskErrorCode(object,errorParam);
        return handleError(errorParam.getCode(),errorParam.getBaseInfo());
    }

    /**
     * @param code 错误代码 property--> error
     * @param baseInfo 错误 body 对象
     * @return 是否已提示
     */
    protected boolean handleError(int code, BaseInfo baseInfo){
        // Code 3004 is checked first, so its fixed message wins over any description in baseInfo.
        // With any other code and no description, nothing is shown and false is returned.
        if(code == 3004){//未知错误的处理
            showToast(SrcStringManager.SRC_an_unknown_error);
            return true;
        } else {
            if(baseInfo != null && !TextUtils.isEmpty(baseInfo.getError_description())){
                showToast(baseInfo.getError_description());
                return true;
            }
        }
        return false;
    }

    /**
     * 生成失败码
     * @param object
     * @param taskErrorParam
     */
    protected void genTaskErrorCode(Object object, TaskErrorParam taskErrorParam) {
        // Only BaseInfo and Integer are read; for null or any other type, taskErrorParam keeps its
        // constructed values.
        if(object !=null){
            if(object instanceof BaseInfo){
                BaseInfo baseInfo = (BaseInfo) object;
                taskErrorParam.setCode(baseInfo.getError());
                taskErrorParam.setBaseInfo(baseInfo);
            }else if(object instanceof  Integer){
                taskErrorParam.setCode(((Integer)object).intValue());
            }
        }
    }

    /**
     *   处理超时
     * @param object
     * @param defaultDec  默认描述
     */

    protected final void handleDefaultTimeout(Object object, String defaultDec) {
        // Only an IOException yields a prompt code; any other object keeps -1 and shows the text
        // unchanged. Example: "Timeout" with prompt code 7 becomes "Timeout(7)", and with -2 it
        // becomes "Timeout(Unknow host)". An exception thrown while building or showing the toast
        // is printed and swallowed.
        try {
            int promptCode = -1;
            if(object != null){
                if(object instanceof IOException){
                    promptCode = IOExceptionUtil.getPromptCode((IOException) object);
                }
            }
            if (promptCode >= 0) {
                defaultDec += "(" + promptCode + ")";
            } else if (promptCode == -2) {
                defaultDec += "(Unknow host)";
            }
            showToast(defaultDec);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
