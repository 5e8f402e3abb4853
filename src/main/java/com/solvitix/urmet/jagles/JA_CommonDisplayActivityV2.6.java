package com.solvitix.urmet.jagles;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import androidx.fragment.app.FragmentTransaction;

import com.app.jagles.R;
import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.dialog.TimeLineSeekPopupWindow;
import com.app.jagles.sdk.helper.TimeoutManager;
import com.app.jagles.sdk.helper.display.CaptureRequest;
import com.app.jagles.sdk.helper.display.DisplayRecordCollection;
import com.app.jagles.sdk.helper.display.ViewHelper;
import com.app.jagles.sdk.listener.OnMultiItemClickListener;
import com.app.jagles.sdk.pojo.DisplayLogInfo;
import com.app.jagles.sdk.pojo.FunctionViewInfo;
import com.app.jagles.sdk.pojo.MultiItemData;
import com.app.jagles.sdk.pojo.Size;
import com.app.jagles.sdk.widget.DateTimeBarView;
import com.app.jagles.sdk.widget.TimeLineSeekBar;
import java.util.List;
import java.util.TimeZone;

import javax.microedition.khronos.opengles.GL10;

/**
 * 实时预览、对讲、回放、云台、变焦等控制
 */
public class JA_CommonDisplayActivityV2 extends JA_BasePlayActivityV2 implements JA_DisplayFunctionRecyclerAdapter.FunctionViewStateListener, OnMultiItemClickListener,
        JA_PTZPresetFragment.ParentInterface, DateTimeBarView.OnTimeBarMoveListener, TimeLineSeekBar.SeekBarListener, JA_JARemoteSensorV2.RemoteSensorActionListener,
        TimeoutManager.TimeoutCallback, View.OnTouchListener {

    private static final String TAG;

    protected final JA_DisplayFunctionViewHelper mFunctionViewHelper = new JA_DisplayFunctionViewHelper();

    FrameLayout mDisplayAreaFl;
    LinearLayout mDisplayFunctionControlLl;
    JA_JARemoteSensorV2 mDisplayFunctionPTZControlLandSensorV;
    protected DateTimeBarView mDisplayFunctionPlaybackTimeBarV;
    protected ImageView mDisplayFloatCruiseIv;
    ImageView mDisplayFloatFullScreenIv;
    ImageView mDisplayFloatPlayIv;
    View mDisplayFloatRecordStatusV;

    /**
     * 功能按钮集合容器
     */
    protected ViewHelper mMainFunctionPanel, mUsualFunctionPanel, mMinorFunctionPanel, mPTZPanel;
    /**
     * 回放状态下，竖屏常用功能集合
     */
    protected List<FunctionViewInfo> mUsualFunctionPlaybackPortList;
    /**
     * 实时状态下，横屏主功能集合
     */
    protected List<FunctionViewInfo> mMainFunctionRealTimeLandList;
    /**
     * 横屏状态下使用的功能按钮适配器
     */
    protected JA_DisplayFunctionRecyclerAdapter mLandFunctionAdapter;
    /**
     * 横屏状态下的云台功能按钮集合
     */
    private List<FunctionViewInfo> mPTZFunctionLandList;

    /**
     * 保存页面显示宽高，动态设置预览比例
     */
    private Size mScreenSize;
    /**
     * 保存预览窗口默认的高度，在获取到预览比例后，动态修改高度，用于适配不同的显示比例
     */
    private int mDefaultDisplayAreaHeight = 0;
    /**
     * Record search times of the playback.
     */
    protected final DisplayRecordCollection mRecordCollection = new DisplayRecordCollection();

    protected CaptureRequest mCaptureRequest;
    protected boolean mIsLandPTZShow = false; // 横屏下，云台控制按钮
    private boolean mIsGLDisplayCreated = false;
    protected int mSplitByUser = -1;

    private boolean mAdjustPanelShow = true; // 是否展示云台调节控制按钮
    private JA_PTZPresetFragment mPTZPresetFragment; // 预置点控制Fragment
    private CaptureRequest mCapturePresetRequest;
    private TimeLineSeekPopupWindow mTimeLineWindow;
    private ViewHelper mPTZIndicatorPanel;
    private ViewHelper mPTZAdjustPanel;
    private ViewHelper mPTZPresetPanel;

    /**
     * Just used for recording log info. *
     */
    protected final DisplayLogInfo mDisplayLogInfo = new DisplayLogInfo();

    @Override
    public boolean onFunctionViewClicked(View clickedView, FunctionViewInfo viewInfo, int position) {
        Log.d(TAG, "onFunctionViewClicked() called with: viewInfo = [" + viewInfo.getKey() + "], position = [" + position + "]");

        // Defaults to true. Keys 6, 7, 27 and 28, and a failed sound switch, return false instead.
        boolean retVal = true;

        switch (viewInfo.getKey()) {
            case 3:
                showAspectDialog();
                break;
            case 6:
                switchDefinition();
                retVal = false;
                break;
            case 7:
                showDefinitionWindow(clickedView);
                retVal = false;
                break;
            case 51:
                // 云台调节面板显示/隐藏
                mPTZPanel.holdOnHeight();
                if (viewInfo.isPressed()) {
                    mPTZAdjustPanel.goneOnUI();
                    mPTZIndicatorPanel.goneOnUI();
                    mMainFunctionPanel.showOnUI();
                    mAdjustPanelShow = false;
                } else {
                    mPTZAdjustPanel.showOnUI();
                    mPTZIndicatorPanel.showOnUIAndPost(new Runnable() {
                        @Override
                        public void run() {
                            // The indicator is centred under the third of three equal slots, whose
                            // centre sits at 2.5/3 of the panel width. For example, a 900 px panel
                            // and a 40 px indicator give 900 / 3 * 2.5 - 20 = 730. Both widths are
                            // read inside the posted runnable, after the indicator has been shown.
                            int marginLeft = (int) (mPTZPanel.getWidth() / 3.0f * 2.5f - mPTZIndicatorPanel.getWidth() / 2.0f);
                            mPTZIndicatorPanel.changeViewMargins(marginLeft, 0, 0, 0);
                        }
                    });
                    mMainFunctionPanel.goneOnUI();
                    closePTZPresetUI();
                    mAdjustPanelShow = true;
                }
                break;
            case 55:
            case 58:
            case 61:
                if (mPTZPresetPanel.isVisible()) {
                    mPTZPresetPanel.hideOnUI();
                }
                showPTZAdjustWindow(viewInfo.getKey(), clickedView);
                break;
            case 60:
                switchPlayMode(true);
                break;
            case 63:
                switchPlayMode(false);
                break;
            case 15:
            case 16:
                callDevice(viewInfo);
                break;
            case 18:
                // 打开云台面板
                hangupCall(true);
                mMinorFunctionPanel.goneOnUI();
                mUsualFunctionPanel.goneOnUI();
                mMainFunctionPanel.showOnUI();
                mPTZPanel.showOnUIAndPost(new Runnable() {
                    @Override
                    public void run() {
                        mAdjustPanelShow = true;
                        mPTZAdjustPanel.showOnUI();
                        mPTZIndicatorPanel.showOnUIAndPost(new Runnable() {
                            @Override
                            public void run() {
                                // Uses the same third-slot centring as the adjust toggle. It runs
                                // only after both the PTZ panel and the indicator have been shown,
                                // so their widths are measured.
                                int marginLeft = (int) (mPTZPanel.getWidth() / 3.0f * 2.5f - mPTZIndicatorPanel.getWidth() / 2.0f);
                                mPTZIndicatorPanel.changeViewMargins(marginLeft, 0, 0, 0);
                            }
                        });
                        mMainFunctionPanel.goneOnUI();
                        closePTZPresetUI();
                        mFunctionViewHelper.setPressStatus(51, true, false);
                    }
                });
                break;
            case 19:
                // 横屏下显示云台控制
                mIsLandPTZShow = true;
                mDisplayFunctionPTZControlLandSensorV.setVisibility(View.VISIBLE);
                mFunctionViewHelper.updateAdapterData(mLandFunctionAdapter, mPTZFunctionLandList);
                hangupCall(false);
                break;
            case 21:
            case 22:
                captureScreen();
                break;
            case 24:
            case 25:
                // The portrait and landscape press states are synced only when the sound switch
                // succeeds. Otherwise the click reports false.
                if (switchSound(!viewInfo.isPressed())) {
                    mFunctionViewHelper.syncPortAndLandPressStatus(viewInfo, !viewInfo.isPressed());
                } else {
                    retVal = false;
                }
                break;
            case 27:
            case 28:
                if (recordScreen(mCurrentCamera, viewInfo.isPressed())) {
                    updateRecordUI();
                }
                // Recording keys always return false, whether or not recordScreen succeeded.
                retVal = false;
                break;
            case 30:
            case 31:
                hangupCall(true);
                break;
            case 42:
                // 关闭云台面板
                mMinorFunctionPanel.showOnUI();
                mUsualFunctionPanel.showOnUI();
                mMainFunctionPanel.showOnUI();
                mMainFunctionPanel.autoLayout(1);
                closePTZUI();
                break;
            case 43:
                // 横屏下关闭云台控制
                if (mPTZPresetPanel.isVisible()) {
                    mPTZPresetPanel.hideOnUI();
                }
                mIsLandPTZShow = false;
                mDisplayFunctionPTZControlLandSensorV.setVisibility(View.GONE);
                mFunctionViewHelper.updateAdapterData(mLandFunctionAdapter, mMainFunctionRealTimeLandList);
                break;
            case 45:
                // 预置点面板显示/隐藏
                mPTZPanel.holdOnHeight();
                if (viewInfo.isPressed()) {
                    mPTZPresetPanel.goneOnUI();
                    mPTZIndicatorPanel.goneOnUI();
                    mMainFunctionPanel.showOnUI();
                    // This break leaves the whole switch, so the show path below runs only when
                    // the preset toggle was not pressed.
                    break;
                }
                mPTZPresetPanel.showOnUI();
                mPTZIndicatorPanel.showOnUIAndPost(new Runnable() {
                    @Override
                    public void run() {
                        // This centres the indicator under the first of three slots, whose centre
                        // is half of one third. For example, a 900 px panel and a 40 px indicator
                        // give 900 / 3 / 2 - 20 = 130.
                        int marginLeft = (int) (mPTZPanel.getWidth() / 3.0f / 2.0f - mPTZIndicatorPanel.getWidth() / 2.0f);
                        mPTZIndicatorPanel.changeViewMargins(marginLeft, 0, 0, 0);
                    }
                });
                mMainFunctionPanel.hideOnUI();
                closePTZAdjustUI();
                // The preset fragment is created and added only once and then reused, with only
                // its dark mode switched. Only this portrait path gives it a tag and a preset
                // image directory. The directory is skipped when mCachePath is empty.
                if (mPTZPresetFragment == null) {
                    mPTZPresetFragment = new JA_PTZPresetFragment();
                    mPTZPresetFragment.setParentInterface(this);
                    mPTZPresetFragment.enableDarkMode(false);
                    Bundle bundle = new Bundle();
                    if (!TextUtils.isEmpty(mCachePath)) {
                        bundle.putString("bundle_preset_image_dir", mCachePath + "/preset");
                    }
                    mPTZPresetFragment.setArguments(bundle);
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(R.id.display_function_ptz_preset_fl, mPTZPresetFragment, "tag_ptz_preset_fragment");
                    transaction.commit();
                } else {
                    mPTZPresetFragment.enableDarkMode(false);
                }
                break;
            case 46:
                // 横屏下显示预置点面板
                if (!mPTZPanel.isVisible()) {
                    mPTZPresetPanel.showOnUI();
                    if (mPTZPresetFragment == null) {
                        mPTZPresetFragment = new JA_PTZPresetFragment();
                        mPTZPresetFragment.setParentInterface(this);
                        mPTZPresetFragment.enableDarkMode(true);
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.add(R.id.display_function_ptz_preset_fl, mPTZPresetFragment);
                        transaction.commit();
                    } else {
                        mPTZPresetFragment.enableDarkMode(true);
                    }
                }
                break;
            case 48:
                showPTZSpeedControlDialog();
                break;
            case 49:
                showPTZSpeedControlWindow(mJAGlDisplay);
                break;
            default:
                break;
        }
        // Any landscape key restarts timeout 2, which later hides the play views through
        // onTimeout.
        if (JA_DisplayFunctionViewHelper.isLandscapeFunction(viewInfo.getKey())) {
            mTimeoutManager.doTask(2);
        }

        return retVal;
    }

    @Override
    public boolean onMultiItemClicked(int actionKey, MultiItemData multiData, int position) {
        switch (actionKey) {
            case 88:
                setDisplayAspectMode(multiData.getValue());
                // The cast assumes getDisplayAspectMode returns an Integer mode at index 0 and a
                // Float aspect at index 1. Any other types throw ClassCastException.
                Object[] obj = getDisplayAspectMode(multiData.getValue(), mCurrentCamera.getRenderIndex());
                mCurrentCache.setDisplayAspectMode((Integer) obj[0]);
                mCurrentCache.setDisplayAspect((Float) obj[1]);
                // Only the aspect action reports true. The PTZ speed and definition actions fall
                // through to false.
                return true;
            case 111:
            case 115:
                mCurrentCamera.setPtzSpeed(multiData.getValue());
                onPTZSpeedSet(multiData.getValue());
                break;
            case 112:
                switchDefinition();
                break;
        }
        return false;
    }

    /**
     * 云台遥感动作监听函数
     *
     * @param action 动作标识
     */
    @Override
    public void onActionChange(int action) {
        // log the ptz control times
        if (action != 15) {
            // Action 15 is still sent to startPtzCtrl, but it is not counted in the PTZ control
            // log.
            recordLogPTZControlTimes();
        }
        startPtzCtrl(action);
    }

    @Override
    public void onTimeBarMove(long time) {
        updateTimeBarTimeUI(time, true);
        // Only the first move of a drag pauses playback. After that the play icon is already
        // visible, so stopPlayback is not called again.
        if (mDisplayFloatPlayIv.getVisibility() != View.VISIBLE) {
            mDisplayFloatPlayIv.setVisibility(View.VISIBLE);
            stopPlayback(false);
        }
        if (mJAGlDisplay.getRender().IsVideoLoadingShowing(mCurrentCamera.getRenderIndex())) {
            mJAGlDisplay.hideLoading(mCurrentCamera.getRenderIndex());
        }
    }

    @Override
    public void onTimeBarMoveStop() {
        // searchStartTime is in seconds, and the covered window is one day in milliseconds. For
        // example, 1,700,000,000 s gives a window from 1,700,000,000,000 to 1,700,086,400,000 ms.
        long startTime = mRecordCollection.searchStartTime * 1000l;
        long endTime = startTime + 86400000;
        long time = mDisplayFunctionPlaybackTimeBarV.getCurrentTime();
        // A new search starts only for a positive time that falls outside the day already
        // searched.
        if (time > 0 && (time > endTime || time < startTime)) {
            Log.d(TAG, "onTimeBarMoveStop # start search-->");
            searchRecordTimes(time);
        }
    }

    @Override
    public final void onTimeBarScale(int scale, boolean scroll) {
        if (mTimeLineWindow != null && scroll) {
            // The timeline seek and the time bar use inverse 0–100 scales, so scale 30 becomes
            // progress 70. The seek window is updated only when scroll is true.
            mTimeLineWindow.setProgress(100 - scale);
        }
    }

    @Override
    public final void onTimeLineSeekProgress(int seek) {
        mDisplayFunctionPlaybackTimeBarV.setProgress(100 - seek);
    }

    @Override
    protected void onPlaybackFrameResult(int time, int value) {
        super.onPlaybackFrameResult(time, value);
        // The offset is divided by 1000 before it is added, so seconds are compared with seconds.
        // For example, time 1000 with a 3,600,000 ms offset gives 4600. If maxEndTime is 4615,
        // then 4600 >= 4595, and the end timer is armed.
        if (time + offsetTimeWithNoDaylightSavingTime(mCurrentCamera.getTimezone()) / 1000 >= mRecordCollection.maxEndTime - 20) {
            // The end timer is cancelled before it is rescheduled, so each frame in the last 20 s
            // pushes the end back instead of stacking timers.
            mTimeoutManager.cancelTask(4);
            mTimeoutManager.doTask(4);
        } else {
            mTimeoutManager.cancelTask(4);
            // A frame from earlier in the recording re-enables buttons that a previous playback
            // end had disabled.
            if (!mFunctionViewHelper.isSetEnable()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        enablePlaybackDone(false);
                    }
                });
            }
        }
    }

    /**
     * @param index Timeout index, refer {@link TimeoutManager}.
     */
    @Override
    public void onTimeout(int index) {
        switch (index) {
            case 0:
                // 截图超时
                if (mCaptureRequest != null && mCaptureRequest.type == 0) {
                    mJAGlDisplay.cancelCaptureByIndex(mCurrentCamera.getConnectKey(), mCaptureRequest.code, mCurrentCamera.getRenderIndex());
                }
                mCaptureRequest = null;
                dismissLoadingView();
                showToast(SrcStringManager.SRC_play_screenshot_fail);
                break;
            case 1:
                // 预置点截图超时
                if (mCapturePresetRequest != null && mCapturePresetRequest.type == 0) {
                    mJAGlDisplay.cancelCaptureByIndex(mCurrentCamera.getConnectKey(), mCapturePresetRequest.code, mCurrentCamera.getRenderIndex());
                }
                mCapturePresetRequest = null;
                dismissLoadingView();
                showToast(SrcStringManager.SRC_preset_current_location_fail);
                break;
            case 2:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        togglePlayViewVisibility(false);
                    }
                });
                break;
            case 3:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each firing flips the record status dot between visible and invisible,
                        // which makes it blink.
                        mDisplayFloatRecordStatusV.setVisibility(mDisplayFloatRecordStatusV.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                    }
                });
                break;
            case 4:
                // 回放结束
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Playback end stops playback and disables the buttons. An active
                        // recording is ended by passing true, as the record button does in its
                        // pressed state.
                        stopPlayback(true);
                        enablePlaybackDone(true);
                        if (mCurrentCamera.isRecording()) {
                            recordScreen(mCurrentCamera, true);
                            updateRecordUI();
                        }
                        Toast.makeText(JA_CommonDisplayActivityV2.this, SrcStringManager.SRC_cloud_video_play_over, Toast.LENGTH_SHORT).show();
                        Log.d(TAG, "mPlaybackEndRunnable playback is done");
                    }
                });
                break;
        }
    }

    /**
     * 是否启用按钮集合项
     *
     * @param enablePlaybackDone 回放是否结束，结束时禁用按钮
     */
    private void enablePlaybackDone(boolean enablePlaybackDone) {
        // 禁用按钮集合
        if (enablePlaybackDone) {
            // 禁用所有功能按钮，播放功能按钮单独处理
            mFunctionViewHelper.setEnableStatus(false);
            // This runs after disabling all buttons, so it applies on top of the disabled state.
            mFunctionViewHelper.setEnableStatus(mUsualFunctionPlaybackPortList);
            mDisplayFloatPlayIv.setVisibility(View.VISIBLE);
            mDisplayFloatCruiseIv.setEnabled(false);
            mDisplayFloatCruiseIv.setAlpha(0.3f);
            mDisplayFloatFullScreenIv.setEnabled(false);
            mDisplayFloatFullScreenIv.setAlpha(0.3f);
        } else {
            mFunctionViewHelper.setEnableStatus(true);
            mDisplayFloatPlayIv.setVisibility(View.GONE);
            mDisplayFloatCruiseIv.setEnabled(true);
            mDisplayFloatCruiseIv.setAlpha(1.0f);
            mDisplayFloatFullScreenIv.setEnabled(true);
            mDisplayFloatFullScreenIv.setAlpha(1.0f);
        }
    }

    @Override
    public void onGLDisplayCreateCallBack(GL10 gl10, long width, int height, int aspectRatio) {
        // 只在第一次回调时初始化
        if (!mIsGLDisplayCreated) {
            mIsGLDisplayCreated = true;
            // add preview if need
            loadPreview();
            // open display window
            setupGLDisplay();
            // init the camera
            int currentConnectIndex = startConnectDevice();

            // set the connect context to variable
            mJAGlDisplay.getRender().setConnectCtxs(getAllConnectCtx(mCameraList));

            // start to open current camera
            startOpenChannel(currentConnectIndex);
        }
    }

    /**
     * Remove preview if need.
     */
    private void removePreview() {
        // 停止预览
        mJAGlDisplay.getRender().CloseFilePlay(true);
    }

    /**
     * Set window params, such as border color, divide pages.
     */
    protected void setupGLDisplay() {
        mJAGlDisplay.setBorderColor(0xFFFFC617);
        mJAGlDisplay.setPageCount(mCameraList.size());
        // 保存当前的分屏模式
        mSplitByUser = mJAGlDisplay.GetSplitMode();
    }


    /**
     * Vibrator for 50ms.
     */
    private void startVibrator() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(50);
        }
    }

    /**
     * Change window render aspect, if the aspect mode value is not changed, it just change view height.
     * <p>
     * 更改预览窗口参考基准比例显示
     *
     * @param aspectMode    预览窗口参考基准比例值：0 为 1:1，1 为 4:3，2 为 16:9，3 为视频原始比例
     * @param defaultAspect 无法计算比例时使用的比例
     */
    protected final void setDisplayAspectMode(int aspectMode, float... defaultAspect) {
        int aspectW,
                aspectH;
        switch (aspectMode) {
            case 0:
                aspectW = 1;
                aspectH = 1;
                break;
            case 1:
                aspectW = 4;
                aspectH = 3;
                break;
            case 2:
                aspectW = 16;
                aspectH = 9;
                break;
            case 3:
                // Before the first frame, the frame size can be 0. A zero height falls back to
                // defaultAspect, or to 0 when none is given.
                aspectW = mJAGlDisplay.getRender().getFrameWidth(mCurrentCamera.getRenderIndex());
                aspectH = mJAGlDisplay.getRender().getFrameHeight(mCurrentCamera.getRenderIndex());
                break;
            default:
                // An unknown mode yields 0, so the view aspect is left unchanged.
                aspectW = 0;
                aspectH = 0;
                break;
        }

        float aspectValue;
        if (aspectH != 0) {
            // For example, mode 2 gives 16 / 9 ≈ 1.778.
            aspectValue = aspectW * 1f / aspectH;
        } else {
            aspectValue = defaultAspect.length > 0 ? defaultAspect[0] : 0;
        }
        // 防止出现某种预览比例不兼容，导致出现比例是Nan的情况
        if (aspectValue > 0) {
            boolean changed = mJAGlDisplay.setViewAspect(aspectValue);
            // The layout is also applied on the first call, while mDefaultDisplayAreaHeight is
            // still 0, even if the aspect was already set.
            if (changed || mDefaultDisplayAreaHeight == 0) {
                mJAGlDisplay.requestLayout();
                // update view-height relative views
                handleLayoutRelativeView(aspectValue);
            }
        }
    }

    /**
     * Change display layout parameter.
     * <p>
     * 改变预览布局高度，主要是用来改变控制功能按钮和预览窗口的布局参数。
     */
    private void handleLayoutRelativeView(float aspectValue) {
        ViewGroup.LayoutParams lp = mDisplayAreaFl.getLayoutParams();
        if (isLandscapeOrFullDisplay()) {
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            // For example, a 1080 px wide screen at 16:9 gives 1080 / 1.778 ≈ 607 px.
            mDefaultDisplayAreaHeight = (int) (mScreenSize.getWidth() / aspectValue);
            lp.height = mDefaultDisplayAreaHeight;
            // change the padding-top, avoid useless blank space
            int toolbarHeight = getResources().getDimensionPixelSize(R.dimen.common_utils_title_bar_height);
            // The controls are pushed down by the preview height plus the title bar, so they start
            // right below the preview.
            mDisplayFunctionControlLl.setPadding(0, mDefaultDisplayAreaHeight + toolbarHeight, 0, 0);
        }
        mDisplayAreaFl.setLayoutParams(lp);
        mDisplayAreaFl.requestLayout();
    }

    /**
     * OOB frame call back, keeps the OOB value for the display log.
     */
    @Override
    protected void onOOBFrameResultCall(int oob, int flag, long timestamp) {
        mDisplayLogInfo.mOOB = oob;
    }

    /**
     * Switching playback mode.
     *
     * @param isPlaybackMode The mode wanted to change.
     */
    private void switchPlayMode(boolean isPlaybackMode) {
        if (isPlaybackMode) {
            // Switching to playback is refused while any channel is recording.
            if (getRecordingChannel() >= 0) {
                Toast.makeText(this, SrcStringManager.SRC_play_screenRecording, Toast.LENGTH_SHORT).show();
                return;
            }
            change2PlaybackUI();
            // 停止实时监测，停止播放
            closeDevice();
            // 根据设置的时区，矫正系统时间
            searchRecordTimes(System.currentTimeMillis() + TimeZone.getDefault().getRawOffset());
        } else {
            // The UI returns to live view only when handleRecording returns true.
            if (handleRecording()) {
                change2RealTimeUI();
                stopPlayback(true);
                openDevice(false);
            }
        }
    }

}
