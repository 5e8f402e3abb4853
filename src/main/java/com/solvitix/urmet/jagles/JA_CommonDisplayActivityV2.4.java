package com.solvitix.urmet.jagles;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.jagles.R;
import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.helper.TimeoutManager;
import com.app.jagles.sdk.helper.display.ImageViewHelper;
import com.app.jagles.sdk.helper.display.ViewHelper;
import com.app.jagles.sdk.listener.OnMultiItemClickListener;
import com.app.jagles.sdk.pojo.CameraInfo;
import com.app.jagles.sdk.pojo.DeviceInfo;
import com.app.jagles.sdk.pojo.DisplayLogInfo;
import com.app.jagles.sdk.pojo.FunctionViewInfo;
import com.app.jagles.sdk.utils.DisplayUtil;
import com.app.jagles.sdk.utils.NetworkUtil;
import com.app.jagles.sdk.widget.DateTimeBarView;
import com.app.jagles.sdk.widget.JARecyclerView;
import com.app.jagles.sdk.widget.ScreenshotNotifyView;
import com.app.jagles.sdk.widget.TimeLineSeekBar;
import java.util.List;

public class JA_CommonDisplayActivityV2 extends JA_BasePlayActivityV2 implements JA_DisplayFunctionRecyclerAdapter.FunctionViewStateListener, OnMultiItemClickListener, JA_PTZPresetFragment.ParentInterface, DateTimeBarView.OnTimeBarMoveListener, TimeLineSeekBar.SeekBarListener, JA_JARemoteSensorV2.RemoteSensorActionListener, TimeoutManager.TimeoutCallback, View.OnTouchListener {

    private static final String TAG = JA_CommonDisplayActivityV2.class.getSimpleName();

    private JA_MultiItemDialog mAspectDialog;
    ImageView mCommonTitleBackIv;
    protected ImageViewHelper mCruiseViewHelper;
    private JA_ZDatePickerDialog mDatePickerDialog;
    FrameLayout mDisplayAreaFl;
    ImageView mDisplayFloatFullScreenIv;
    protected LinearLayout mDisplayFloatNetworkLl;
    protected TextView mDisplayFloatNetworkTv;
    FrameLayout mDisplayFunctionControlLandFl;
    JARecyclerView mDisplayFunctionControlLandMainRv;
    JARecyclerView mDisplayFunctionControlLandPlaybackRv;
    LinearLayout mDisplayFunctionControlLl;
    JA_JARemoteSensorV2 mDisplayFunctionPTZControlLandSensorV;
    LinearLayout mDisplayFunctionPlaybackFl;
    ImageView mDisplayFunctionPlaybackSeekerIv;
    FrameLayout mDisplayFunctionPtzPresetFl;
    protected ViewHelper mMainFunctionPanel;
    protected ViewHelper mMinorFunctionPanel;
    protected ViewHelper mPTZPanel;
    private JA_PTZPresetFragment mPTZPresetFragment;
    private ViewHelper mPTZPresetPanel;
    private JA_MultiItemDialog mPTZSpeedDialog;
    protected ViewHelper mPlaybackPanel;
    ScreenshotNotifyView mScreenshotNotifyView;
    protected ViewHelper mTalkPanel;
    FrameLayout mTitleBgFl;

    protected final JA_DisplayFunctionViewHelper mFunctionViewHelper = new JA_DisplayFunctionViewHelper();

    //RecyclerView adapter
    protected JA_DisplayFunctionRecyclerAdapter mLandFunctionAdapter;

    private List<FunctionViewInfo> mPTZFunctionLandList;
    protected List<FunctionViewInfo> mTalkFunctionLandList;
    private int mDefaultPresetHeight = 0;

    protected boolean mIsPadFullScreen = false;
    protected boolean mIsLandPTZShow = false;
    protected boolean mIsDateDialogShow = false;

    private boolean mIsGoingToFinish = false;


    protected final DisplayLogInfo mDisplayLogInfo = new DisplayLogInfo();



    protected final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Message 1 carries the current network speed in KB/s in arg1 and must be sent
                    // from this handler, which runs on the main thread.
                    mDisplayFloatNetworkTv.setText(msg.arg1 + "KB/s");
                    break;
            }
        }
    };

    protected void initDisplayAspect() {
        // Valid modes are 1 to 3; a mode cached for this device in that range wins over the
        // configured one, and anything outside falls back to mode 2.
        final int configAspect = convertAspectStringToAspectMode("16:9");
        if (configAspect > 0 && configAspect <= 3) {
            final int displayAspectMode = mCurrentCache.getDisplayAspectMode();
            final float displayAspect = mCurrentCache.getDisplayAspect();
            if (configAspect == displayAspectMode) {
                setDisplayAspectMode(displayAspectMode, displayAspect);
            } else if (displayAspectMode == 1 || displayAspectMode == 2  || displayAspectMode == 3) {
                setDisplayAspectMode(displayAspectMode,displayAspect);
            } else {
                setDisplayAspectMode(configAspect);
            }

        } else {
            setDisplayAspectMode(2);
        }
    }

    private void initLog() {
        mDisplayLogInfo.mDeviceId = mDeviceInfo.getDeviceEseeId();
        mDisplayLogInfo.mLiveStartTime = System.currentTimeMillis();
        mDisplayLogInfo.mNetType = NetworkUtil.getNetWorkType(this);
        mDisplayLogInfo.mDataTrafficInit = NetworkUtil.getDataTrafficValue(this);
    }

    /**
     * Entering playback closes the current live segment and opens a playback one;
     * recordLogStopPlaybackTime does the reverse, so the two must alternate.
     */
    private void recordLogStartPlaybackTime() {
        mDisplayLogInfo.mLiveEndTime = System.currentTimeMillis();
        mDisplayLogInfo.addLiveTime();
        mDisplayLogInfo.mPlaybackStartTime = System.currentTimeMillis();
    }

    private void recordLogStopPlaybackTime() {
        mDisplayLogInfo.mPlaybackEndTime = System.currentTimeMillis();
        mDisplayLogInfo.addPlaybackTime();
        mDisplayLogInfo.mLiveStartTime = System.currentTimeMillis();
    }

    /**
     * A zero start time means unset; only the first call is recorded, so reconnects do not move
     * the start.
     */
    protected final void recordLogConnectStartTime() {
        if (mDisplayLogInfo.mConnectStartTime == 0) {
            mDisplayLogInfo.mConnectStartTime = System.currentTimeMillis();
        }
    }

    protected final void recordLogConnectEndTime() {
        // An end time is recorded only after a start exists and only once.
        if (mDisplayLogInfo.mConnectStartTime != 0 && mDisplayLogInfo.mConnectEndTime == 0) {
            mDisplayLogInfo.mConnectEndTime = System.currentTimeMillis();
        }
    }

    protected final void recordLogFirstFrameStartTime() {
        if (mDisplayLogInfo.mFirstFrameStartTime == 0) {
            mDisplayLogInfo.mFirstFrameStartTime = System.currentTimeMillis();
        }
    }

    protected void recordLogFirstFrameEndTime() {
        if (mDisplayLogInfo.mFirstFrameStartTime != 0 && mDisplayLogInfo.mFirstFrameEndTime == 0) {
            mDisplayLogInfo.mFirstFrameEndTime = System.currentTimeMillis();
        }
    }

    protected void recordLogScreenShotTimes() {
        mDisplayLogInfo.mScreenShotNums++;
    }

    protected void recordLogRecordTimes() {
        mDisplayLogInfo.mRecordNums++;
    }

    protected void recordLogTalkTimes() {
        mDisplayLogInfo.mTalkNums++;
    }

    private void recordLogSoundState() {
        mDisplayLogInfo.mSoundOnState = mJAGlDisplay.isOpenAudio ? 1 : 0;
    }

    private void recordLogScreenSplitMode() {
        mDisplayLogInfo.mScreenSplit = mJAGlDisplay.getCurrentSplitMode();
    }

    private void recordLogPTZControlTimes() {
        mDisplayLogInfo.mPTZCtrlNums++;
    }

    protected final void recordLogLightControlTimes() {
        mDisplayLogInfo.mLightCtrlNums++;
    }

    protected final void recordLogInstallMode(final int installMode) {
        mDisplayLogInfo.mInstallMode = installMode;
    }

    @Override
    public final void onBackPressed() {
        handleExit(false, false);
    }

    /**
     * Unlike the system back key, this passes isClick true, which skips switching from playback
     * back to live view.
     */
    public final void onBackClicked(View view) {
        handleExit(true, false);
    }

    /**
     * isAuto skips the loading, landscape, playback and recording checks, stops every recording
     * instead, and saves no thumbnails.
     */
    protected void handleExit(boolean isClick, boolean isAuto) {
        boolean isSaveThumb = false;
        if (!isAuto) {
            // While loading is shown, back only dismisses it and does not leave the screen.
            if (isLoadingShowing()) {
                dismissLoadingView();
                return;
            }

            // In landscape, back steps down one level (preset panel, then pad full screen, then
            // portrait) and never finishes the activity.
            if (isLandscapeOrFullDisplay()) {
                if (mPTZPresetPanel.isVisible()) {
                    mPTZPresetPanel.goneOnUI();
                } else {
                    // if pad full screen
                    if (mIsPadFullScreen) {
                        change2PortUI();
                        mIsPadFullScreen = !mIsPadFullScreen;
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
                return;
            }
            // Only the system back key returns from playback to live view, and not when the device
            // was opened from the playback device list or the alert message list; the title back
            // arrow skips this step and goes on to exit.
            if (!isClick && mIsOnPlayback && mDeviceInfo.getFromType() != DeviceInfo.FromType.DeviceListPlayback &&
                    mDeviceInfo.getFromType() != DeviceInfo.FromType.AlertMessageList) {
                switchPlayMode(false);
                return;
            }

            // A manual exit is refused while any channel records; the user is told which channel
            // to stop first.
            if (!handleRecording()) {
                return;
            }
        } else {
            stopAllChannelRecord();
        }

        if (mJAGlDisplay.isDestroy()) {
            return;
        }

        if (!isAuto) {
            for (int i = 0; i < mCameraList.size(); i++) {
                final CameraInfo cameraInfo = mCameraList.get(i);
                if (cameraInfo.isThumbSaved()) {
                    // With several cameras, only channels currently visible get a thumbnail; a
                    // single camera is always captured.
                    if (mCameraList.size() <= 1 || mJAGlDisplay.getVideoVISIBLE(i)) {
                        isSaveThumb = true;
                        cameraInfo.setThumbSaved(false);
                        captureThumb(cameraInfo);
                    }
                }
            }
        }

        // Set before the delayed destroy and finish, so it is already true while those posts are
        // pending.
        mIsGoingToFinish = true;

        final Intent intent = getIntent();
        // The caller receives the device connect key with RESULT_OK.
        intent.putExtra("intent_device_id", mDeviceInfo.getDeviceConnectKey());
        setResult(Activity.RESULT_OK, intent);

        if (isSaveThumb) {
            // The 300 ms delay runs before the renderer is destroyed, giving captureThumb time
            // before the render is torn down; finish follows 200 ms after destroy in both
            // branches.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mJAGlDisplay.getRender().destroy();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 200);
                }
            }, 300);
        } else {
            mJAGlDisplay.getRender().destroy();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 200);
        }
    }

    protected boolean handleRecording() {
        final int recordingChannel = getRecordingChannel();
        if (recordingChannel != -1) {
            // Channel numbers are shown 1-based, so index 2 appears as channel 3.
            showToast(getSourceString(SrcStringManager.SRC_channel) + (recordingChannel + 1) + getSourceString(SrcStringManager.SRC_preview_video_stop));
            return false;
        }
        return true;
    }

    private void stopAllChannelRecord() {
        final int recordingChannel = getRecordingChannel();
        if (recordingChannel != -1) {
            recordScreen(mCameraList.get(recordingChannel), true);
            // Recursion ends only once recordScreen(..., true) clears the channel's recording
            // flag; each call stops the lowest recording index, so with channels 0 and 2 recording
            // it stops 0, then 2, then getRecordingChannel returns -1.
            stopAllChannelRecord();
        }
    }

    /**
     * Index of the first recording channel, or -1 if none is recording
     */
    protected int getRecordingChannel() {
        for (int i = 0; i < mCameraList.size(); i++) {
            if (mCameraList.get(i).isRecording()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Judge current is landscape
     */
    protected final boolean isLandscapeOrFullDisplay() {
        final int orientation = getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if ((newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)) {
            change2PortUI();
        } else if ((newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)) {
            change2LangUI();
        }
    }

    protected void change2LangUI() {
        //-------------------Part 1: Judge date dialog------------------
        if (mDatePickerDialog != null && mDatePickerDialog.isVisible()) {
            mDatePickerDialog.dismiss();
            mIsDateDialogShow = true;
        }

        //------------------Part 2: Handler display------------------
        // Hide status bar
        Log.d(TAG, "change2LangUI: ");
        final WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        attributes.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attributes);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        if (mIsDateDialogShow) {
            showDatePickerDialog();
            mIsDateDialogShow = false;
        }

        // Hide navigation bar
        final View view = this.getWindow().getDecorView();
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // Any change in system UI visibility reapplies the immersive flags, so bars shown by a
        // swipe are hidden again.
        view.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
            }
        });

        final FrameLayout.LayoutParams displayAreaLP = (FrameLayout.LayoutParams) mDisplayAreaFl.getLayoutParams();
        displayAreaLP.setMargins(0, 0, 0, 0);
        displayAreaLP.height = FrameLayout.LayoutParams.MATCH_PARENT;
        mDisplayAreaFl.setLayoutParams(displayAreaLP);
        togglePlayViewVisibility(true);

        mTitleBgFl.setBackgroundResource(R.drawable.main_shape_display_float__title_bg);
        setBaseTitle("");
        mCommonTitleBackIv.setImageResource(R.mipmap.icon_add_arrow_left);

        // Part 3: Handler osd part
        mDisplayFunctionControlLl.setVisibility(View.GONE);
        mDisplayFunctionControlLandFl.setVisibility(View.VISIBLE);

        mDisplayFloatFullScreenIv.setVisibility(View.GONE);
        mDisplayFloatNetworkLl.setPaddingRelative(0, 0, getResources()
                .getDimensionPixelSize(R.dimen.common_utils_default_padding_8), 0);
        mDisplayFloatNetworkLl.setBackground(null);
        mDisplayFloatNetworkTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.sp2px(this, 11));

        // Posted so the adapter refreshes after the landscape views have been laid out.
        mDisplayFunctionControlLandMainRv.post(new Runnable() {
            @Override
            public void run() {
                mLandFunctionAdapter.notifyDataSetChanged();
            }
        });
        mDisplayFunctionPlaybackSeekerIv.setImageResource(R.mipmap.icon_zoom_land);
        // Task 2 is cancelled here and started again with doTask(2) after the layout switch.
        mTimeoutManager.cancelTask(2);

        if (mIsOnPlayback) {
            // playback ui
            mDisplayFunctionControlLandMainRv.setVisibility(View.GONE);
            mDisplayFunctionControlLandPlaybackRv.setVisibility(View.VISIBLE);

            changeTimeBarUI(true);
            mPlaybackPanel.setVisibility(View.VISIBLE, true);
        } else {
            final int size = (int) DisplayUtil.dip2px(this, 60);
            mCruiseViewHelper.resize(size, size);

            // dock the PTZ preset panel at the end side
            final FrameLayout.LayoutParams playbackPTZPanelLP = (FrameLayout.LayoutParams) mDisplayFunctionPtzPresetFl.getLayoutParams();
            // The preset panel docks at the end side, 262 dp wide, at full height.
            playbackPTZPanelLP.width = (int) DisplayUtil.dip2px(this, 262);
            playbackPTZPanelLP.height = FrameLayout.LayoutParams.MATCH_PARENT;
            playbackPTZPanelLP.gravity = Gravity.END;
            mDisplayFunctionPtzPresetFl.setLayoutParams(playbackPTZPanelLP);
            final Resources resources = getResources();
            mDisplayFunctionPtzPresetFl.setBackgroundColor(resources.getColor(R.color.common_utils_black_80_transparent));

            mDisplayFunctionPTZControlLandSensorV.setBackground(new ColorDrawable(0x00000000));
            mDisplayFunctionPTZControlLandSensorV.setBackgroundFront(R.mipmap.hp_yuntai_col_icon);
            mDisplayFunctionPTZControlLandSensorV.setRoundIcon(R.mipmap.presetposition_side_icon_white);

            // reset ptz preset to landscape
            if (mPTZPanel.isVisible()) {
                mMinorFunctionPanel.showOnUI();
                mMainFunctionPanel.showOnUI();
                // closePTZUI hides the preset panel, so its visibility is read first and restored
                // afterwards.
                final boolean isVisible = mPTZPresetPanel.isVisible();
                closePTZUI();
                if (isVisible) {
                    mPTZPresetPanel.show();
                }
                // An open speed dialog is dismissed and opened again for landscape, with the
                // preset panel hidden.
                if (mPTZSpeedDialog != null && mPTZSpeedDialog.isShowing()) {
                    mPTZPresetPanel.gone();
                    mPTZSpeedDialog.dismiss();
                    showPTZSpeedControlWindow(mJAGlDisplay);

                    initStatusBar();
                }

                mIsLandPTZShow = true;
                mDisplayFunctionPTZControlLandSensorV.setVisibility(View.VISIBLE);
                // While PTZ is open, the landscape function list shows the PTZ items instead of
                // the main ones.
                mFunctionViewHelper.updateAdapterData(mLandFunctionAdapter, mPTZFunctionLandList);
            }

            if (mTalkPanel.isVisible()) {
                // talking
                mFunctionViewHelper.updateAdapterData(mLandFunctionAdapter, mTalkFunctionLandList);
                mMinorFunctionPanel.showOnUI();
                mTalkPanel.goneOnUI();
            }
        }

        // Part 4: Default show land mode
        final FrameLayout.LayoutParams displayFunctionControlLL = (FrameLayout.LayoutParams) mDisplayFunctionPlaybackFl.getLayoutParams();
        // Zero means no height has been stored, so the height falls back to 120 dp.
        if (mDefaultPresetHeight > 0) {
            displayFunctionControlLL.height = mDefaultPresetHeight;
        } else {
            displayFunctionControlLL.height = (int) DisplayUtil.dip2px(this, 120);
        }
        displayFunctionControlLL.setMargins(0, 0, 0, 0);

        // Screenshot notify
        mScreenshotNotifyView.setVisibility(View.GONE);
        mTimeoutManager.doTask(2);
        //PTZ preset fragment set landscape mode
        if (mPTZPresetFragment != null) {
            mPTZPresetFragment.changeLand();
            mPTZPresetFragment.enableDarkMode(true);
        }
        //Aspect dialog hidden
        if(mAspectDialog != null && mAspectDialog.isShowing()){
            mAspectDialog.dismiss();
        }

        updateTimeLineSeeker();
    }

}
