package com.app.jagles.sdk.activity.add;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.app.jagles.R;
import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.dev.DeviceSetupTag;
import com.app.jagles.sdk.dev.DeviceSetupType;
import com.app.jagles.sdk.pojo.DeviceSetupInfo;
import com.app.jagles.sdk.task.state.TaskCollections;
import com.app.jagles.sdk.task.state.TaskExecParam;
import com.app.jagles.sdk.widget.CircleProgressBar;

import java.util.IllegalFormatException;

/**
 * Last step of adding a device: connects to the device of the setup info ("INTENT_SETUP_INFO")
 * with its user and password, walking the common setup steps and showing their progress. This
 * screen only does the connect steps; the others are passed over. On success it closes with
 * RESULT_OK and the setup info; on failure prompt 3 offers to try again.
 */
public class ConnectDeviceActivity extends DeviceTaskActivity {

    static final String INTENT_SETUP_INFO = "INTENT_SETUP_INFO";

    TextView mCommonTitleTv;
    CircleProgressBar mProgressCp;
    TextView mPrompt1Tv;
    TextView mPrompt2Tv;
    TextView mPrompt3Tv;

    @Override
    protected int getLayoutId() {
        return R.layout.device_activity_connect_device;
    }

    @Override
    protected void init() {
        super.init();
        mSetupInfo = (DeviceSetupInfo) getIntent().getSerializableExtra(INTENT_SETUP_INFO);
        mCommonTitleTv.setText(SrcStringManager.SRC_myDevice_connection);
        mPrompt1Tv.setText(SrcStringManager.SRC_preview_wait_tips);
        String prompt = getResources().getString(SrcStringManager.SRC_addDevice_connection_WIFI);
        try {
            prompt = String.format(prompt, mSetupInfo.getEseeId());
        } catch (IllegalFormatException e) {
            prompt = mSetupInfo.getEseeId();
        }
        mPrompt2Tv.setText(prompt);
        startSetup();
    }

    /**
     * Walks the steps again from the first.
     */
    protected void startSetup() {
        showFailed(false);
        showProgress(0);
        initTask(DeviceSetupType.COMMON);
        if (!doNextTask()) {
            showFailed(true);
        }
    }

    @Override
    protected void getTaskParam(DeviceSetupTag taskTag, TaskExecParam taskProperty) {
        switch (taskTag) {
            case CONNECT_DEVICE_1:
            case CONNECT_DEVICE_2:
                taskProperty.objects = new Object[]{mSetupInfo, false};
                break;
            default:
                taskProperty.skip = true;
                break;
        }
    }

    @Override
    public void onTaskChanged(DeviceSetupTag taskTag, Object object, boolean success) {
        super.onTaskChanged(taskTag, object, success);
        if (success) {
            showProgress(getProgress(taskTag));
            if (!doNextTask()) {
                showFailed(true);
            }
        }
    }

    @Override
    public void onTaskError(DeviceSetupTag taskTag, Object object) {
        super.onTaskError(taskTag, object);
        handleError(object);
        showFailed(true);
    }

    @Override
    public boolean onTaskTimeout(DeviceSetupTag taskTag, Object object, long totalTime) {
        super.onTaskTimeout(taskTag, object, totalTime);
        showFailed(true);
        return true;
    }

    @Override
    protected void onTaskFinish() {
        showProgress(100);
        Intent intent = new Intent();
        intent.putExtra(INTENT_SETUP_INFO, mSetupInfo);
        setResult(RESULT_OK, intent);
        finish();
    }

    void onPromptClicked() {
        startSetup();
    }

    /**
     * Progress in percent, 0 to 100.
     */
    protected void showProgress(int progress) {
        if (mProgressCp != null) {
            mProgressCp.setProgress(progress);
        }
    }

    /**
     * Shows or hides the failure prompt that starts the steps again when tapped.
     */
    protected void showFailed(boolean failed) {
        mPrompt3Tv.setText(SrcStringManager.SRC_deviceSetting_setupFail);
        mPrompt3Tv.setVisibility(failed ? View.VISIBLE : View.GONE);
    }

    /**
     * The progress the common setup steps give for taskTag, 0 for a tag they do not have.
     */
    private static int getProgress(DeviceSetupTag taskTag) {
        for (int i = 0; ; i++) {
            Object tag = TaskCollections.getStep(DeviceSetupType.COMMON, i, 0);
            if (tag == null) {
                return 0;
            }
            if (tag == taskTag) {
                return (Integer) TaskCollections.getStep(DeviceSetupType.COMMON, i, 1);
            }
        }
    }
}
