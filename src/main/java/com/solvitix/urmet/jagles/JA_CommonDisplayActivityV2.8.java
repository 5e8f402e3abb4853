package com.solvitix.urmet.jagles;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.jagles.R;
import com.app.jagles.connect.JAConnector;
import com.app.jagles.helper.voice.VoiceHelper;
import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.helper.TimeoutManager;
import com.app.jagles.sdk.helper.display.CaptureRequest;
import com.app.jagles.sdk.helper.display.ImageViewHelper;
import com.app.jagles.sdk.helper.display.ViewHelper;
import com.app.jagles.sdk.listener.OnMultiItemClickListener;
import com.app.jagles.sdk.pojo.CameraInfo;
import com.app.jagles.sdk.pojo.FunctionViewInfo;
import com.app.jagles.sdk.pojo.MultiItemData;
import com.app.jagles.sdk.pojo.Size;
import com.app.jagles.sdk.utils.DateUtil;
import com.app.jagles.sdk.utils.DisplayUtil;
import com.app.jagles.sdk.utils.MediaUtil;
import com.app.jagles.sdk.utils.PermissionUtil;
import com.app.jagles.sdk.widget.DateTimeBarView;
import com.app.jagles.sdk.widget.TimeLineSeekBar;
import com.app.jagles.util.EncryptionUtil;
import java.util.ArrayList;
import java.util.List;

/**
 * 通用的显示基类
 *
 */
public class JA_CommonDisplayActivityV2 extends JA_BasePlayActivityV2 implements JA_DisplayFunctionRecyclerAdapter.FunctionViewStateListener,
    OnMultiItemClickListener, JA_PTZPresetFragment.ParentInterface, DateTimeBarView.OnTimeBarMoveListener,
    TimeLineSeekBar.SeekBarListener, JA_JARemoteSensorV2.RemoteSensorActionListener, TimeoutManager.TimeoutCallback,
    View.OnTouchListener {
    private static final String TAG = JA_CommonDisplayActivityV2.class.getSimpleName();

    private JA_PTZFunctionAdjustWrapperWindow mPTZAdjustWindow;

    private JA_MultiItemDialog mPTZSpeedDialog;
    private JA_MultiItemWrapperWindow mPTZSpeedWindow;

    private List<MultiItemData> mPTZSpeedList;

    private CaptureRequest mCapturePresetRequest;

    private Size mScreenSize;

    /**
     * 消息处理器
     */
    protected final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;

            // 更新网速
            if (what == 1) {
                // arg1 carries the network speed shown in KB/s. The handler runs on the main
                // looper, so it may set text directly.
                mDisplayFloatNetworkTv.setText(msg.arg1 + "KB/s");
            }
        }
    };

    /**
     * 功能管理类
     */
    protected final JA_DisplayFunctionViewHelper mFunctionViewHelper = new JA_DisplayFunctionViewHelper();

    protected List<FunctionViewInfo> mMainFunctionRealTimeLandList;
    protected List<FunctionViewInfo> mTalkFunctionLandList;

    protected JA_DisplayFunctionRecyclerAdapter mLandFunctionAdapter;

    protected ViewHelper mMinorFunctionPanel;
    protected ViewHelper mTalkPanel;

    protected ImageViewHelper mCruiseViewHelper;

    private ViewHelper mLandTalkPanel;

    View mDisplayFloatRecordStatusV;
    LinearLayout mDisplayFloatRecordStatusLl;

    LinearLayout mDisplayFloatVoiceStatusLl;

    LinearLayout mDisplayFloatTalkStatusLl;
    ImageView mDisplayFloatTalkStatusIv;
    TextView mDisplayFloatTalkStatusTv;

    TextView mDisplayFloatPageTv;

    private ViewHelper mPTZPresetPanel;

    /**
     * 展示保存录制信息
     */
    private void showRecordTime(final String path, final int type) {
        // The video duration is read on the calling thread. Only the toast and the broadcast are
        // posted to the main handler.
        final long mp4Duration = MediaUtil.getVideoTrackDuration(path);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                // Milliseconds are truncated to whole seconds, so 3725400 ms becomes 3725 s.
                int second = (int) (mp4Duration / 1000);
                int sec = DateUtil.parseSecond(second);
                int min = DateUtil.parseMinute(second);
                int hour = DateUtil.parseHour(second);
                String text = getSourceString(SrcStringManager.SRC_preview_record_completed);
                if (hour > 0) {
                    text += String.format(getSourceString(SrcStringManager.cloud_renewal_fee_hour), hour);
                }
                // The minutes part is always written when hours are present, even if it is 0. The
                // seconds part is always written.
                if (min > 0 || hour > 0) {
                    text += String.format(getSourceString(SrcStringManager.SRC_min), min);
                }

                text += sec + getSourceString(SrcStringManager.SRC_deviceSetting_videoBackup_startTimeSS);
                Toast.makeText(JA_CommonDisplayActivityV2.this, text, Toast.LENGTH_SHORT).show();

                sendSaveResultBroadcast("com.app.jagles.action.record", path, type);
            }
        });
    }

    /**
     * 开始或停止录像
     */
    private void doRecordOperation(CameraInfo cameraInfo, boolean recording, String path) {
        // Record type 1 records the whole screen. Any other value records only this camera's
        // channel, keyed by connect key and render index. The recording flag is flipped right
        // after the start or stop call.
        if (getRecordType() == 1) {
            // 整屏录像
            if (recording) {
                mJAGlDisplay.stopScreenRecord();
                cameraInfo.setRecording(false);
            } else {
                mJAGlDisplay.startScreenRecord(path);
                cameraInfo.setRecording(true);
            }
        } else {
            // 单通道录像
            if (recording) {
                mJAGlDisplay.stopScreenChannelRecord(cameraInfo.getConnectKey(), cameraInfo.getRenderIndex());
                cameraInfo.setRecording(false);
            } else {
                mJAGlDisplay.startScreenChannelRecord(cameraInfo.getConnectKey(), path, cameraInfo.getRenderIndex());
                cameraInfo.setRecording(true);
            }
        }
    }

    /**
     * 获取当前设备的Key
     */
    protected String getDeviceMediaKey(CameraInfo cameraInfo) {
        String connectKey = cameraInfo.getConnectKey();
        // A non-null port takes priority over both branches: the media key then becomes the device
        // ID as text, whatever the DDNS mode. Only when the port is null does DDNS mode 2 give the
        // encoded device connect key; any other mode gives the camera's own connect key.
        String deviceMediaKey = mDeviceInfo.getDdnsMode() == 2
                ? EncryptionUtil.encode(mDeviceInfo.getDeviceConnectKey().getBytes())
                : connectKey;
        if (mDeviceInfo.getPort() != null) {
            deviceMediaKey = "" + mDeviceInfo.getDeviceID();
        }
        return deviceMediaKey;
    }

    /**
     * 呼叫设备
     */
    protected final void callDevice(final FunctionViewInfo viewInfo) {
        // If the record permission is not granted at this moment, the call is not started. The
        // user has to tap again after granting it.
        PermissionUtil.requestRecordPermission(this);
        if (!PermissionUtil.isHasRecordPermission(this)) {
            return;
        }

        recordLogTalkTimes();

        // The orientation is pinned to the current rotation before the call starts, so the screen
        // stays in its present orientation while talking. All four Surface rotations map to a
        // fixed orientation.
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 竖屏
                break;
            case Surface.ROTATION_90:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 横屏
                break;
            case Surface.ROTATION_180:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT); // 反向竖屏
                break;
            case Surface.ROTATION_270:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE); // 反向横屏
                break;
        }

        // The button stays disabled until the call result arrives, which blocks a second call from
        // being started. Both the success and failure branches enable it again.
        viewInfo.setEnabled(false);
        mFunctionViewHelper.notifyRelativeAdapter(viewInfo);

        showToast(getSourceString(SrcStringManager.SRC_preview_intercom_initiat));
        startCall();

        mJAGlDisplay.startCall(mCurrentCamera.getConnectKey(), mCurrentCamera.getChannel(),
                mCurrentCamera.getRenderIndex(), new VoiceHelper.OnCallingResultListener() {
                    @Override
                    public void onCallingResult(final int result) {
                        // The result callback is moved onto the UI thread before it touches any
                        // views. If the activity has already stopped, nothing is updated.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mIsStop) {
                                    return;
                                }

                                if (result == 0) {
                                    callResult(true);
                                    showToast(getSourceString(SrcStringManager.SRC_preview_speak_prompt));

                                    // In landscape the talk controls come from swapping the
                                    // adapter's list. In portrait they come from swapping panels.
                                    // hangupCall reverses the same two paths.
                                    if (isLandscapeOrFullDisplay()) {
                                        mFunctionViewHelper.updateAdapterData(mLandFunctionAdapter, mTalkFunctionLandList);
                                    } else {
                                        mMinorFunctionPanel.goneOnUI();
                                        mTalkPanel.showOnUI();
                                    }

                                    switchSound(true);
                                    mFunctionViewHelper.setPressStatus(24, true, true);
                                } else {
                                    callResult(false);
                                    showToast(getSourceString(SrcStringManager.SRC_preview_intercom_fail));
                                }

                                viewInfo.setEnabled(true);
                                mFunctionViewHelper.notifyRelativeAdapter(viewInfo);
                            }
                        });
                    }
                });
    }

    /**
     * 挂断
     */
    protected final void hangupCall(boolean ui) {
        FunctionViewInfo talkViewInfo = mFunctionViewHelper.getFunctionView(15);
        FunctionViewInfo hangupViewInfo = mFunctionViewHelper.getFunctionView(16);

        talkViewInfo.setEnabled(true);
        hangupViewInfo.setEnabled(true);

        // With ui false the button layout is left alone. The voice status is still hidden and the
        // call is still stopped.
        if (ui) {
            if (isLandscapeOrFullDisplay()) {
                mFunctionViewHelper.notifyRelativeAdapter(hangupViewInfo);
                mFunctionViewHelper.updateAdapterData(mLandFunctionAdapter, mMainFunctionRealTimeLandList);
            } else {
                mFunctionViewHelper.notifyRelativeAdapter(talkViewInfo);
                mMinorFunctionPanel.showOnUI();
                mTalkPanel.goneOnUI();
            }
        }

        mDisplayFloatVoiceStatusLl.setVisibility(View.GONE);

        mJAGlDisplay.stopCall(mCurrentCamera.getConnectKey());

        if (mLandTalkPanel.isVisible()) {
            mLandTalkPanel.gone();
        }
    }

    /**
     * 开始双向语音
     */
    protected void startCall() {
        mDisplayFloatTalkStatusIv.setImageResource(R.mipmap.qj_talkback_normal_icon);
        mDisplayFloatTalkStatusTv.setText(getSourceString(SrcStringManager.SRC_preview_intercom_initiat));
        mLandTalkPanel.show();
    }

    /**
     * 双向语音结果
     */
    protected void callResult(boolean result) {
        if (result) {
            mLandTalkPanel.gone();
            mDisplayFloatVoiceStatusLl.setVisibility(View.VISIBLE);
        } else {
            mDisplayFloatVoiceStatusLl.setVisibility(View.GONE);
            mDisplayFloatTalkStatusIv.setImageResource(R.mipmap.qj_talkback_tips_fail_icon);
            mDisplayFloatTalkStatusTv.setText(getSourceString(SrcStringManager.SRC_preview_intercom_fail));
            // The failure message stays visible for 3000 ms before the talk panel is hidden.
            mDisplayFloatTalkStatusLl.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLandTalkPanel.gone();
                }
            }, 3000);
        }
    }

    /**
     * 切换声音
     *
     * @return 是否切换成功
     */
    protected final boolean switchSound(boolean open) {
        // 重复
        if ((mJAGlDisplay.isOpenAudio && open) || (!mJAGlDisplay.isOpenAudio && !open)) {
            return false;
        }

        if (open) {
            // The audio index is set before opening so that the sound follows the current camera's
            // render index.
            mJAGlDisplay.setAudioIndex(mCurrentCamera.getRenderIndex());
            mJAGlDisplay.openAudio();
        } else {
            mJAGlDisplay.stopAudio();
        }

        recordLogSoundState();

        return true;
    }

    /**
     * 切换清晰度
     */
    protected final void switchDefinition() {
        //关闭流
        mJAGlDisplay.closeVideo(mCurrentCamera.getConnectKey(), mCurrentCamera.getStream(), mCurrentCamera.getChannel(),
                mCurrentCamera.getRenderIndex());
        //更新stream
        mCurrentCamera.setStream((mCurrentCamera.getStream() + 1) % 2);
        //开流
        mJAGlDisplay.openVideo(mCurrentCamera.getConnectKey(), mCurrentCamera.getStream(), mCurrentCamera.getChannel(),
                mCurrentCamera.getRenderIndex(), false);

        // The stream index alternates between 0 and 1: (0+1)%2 = 1 and (1+1)%2 = 0. The old stream
        // has to be closed before the index changes, because closeVideo is given the current
        // stream. Stream 0 sets press state 6 and shows the HD toast.
        mFunctionViewHelper.setPressStatus(6, mCurrentCamera.getStream() == 0, true);

        if (mCurrentCamera.getStream() == 0) {
            Toast.makeText(this, getSourceString(SrcStringManager.SRC_play_changeHD_alert), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getSourceString(SrcStringManager.SRC_preview_sd_mode_switch_success), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean isDoingCapture4Preset() {
        // A preset capture is in progress exactly while a capture request is held.
        return mCapturePresetRequest != null;
    }

    @Override
    public void capture4Preset(int preset) {
        captureScreen4PTZPreset(preset);
    }

    @Override
    public void ptzControl(int cmd, int preset) {
        handlePtrClicked(cmd, preset);
    }

    @Override
    public CameraInfo getCurrentCamera() {
        return mCurrentCamera;
    }

    @Override
    public String getDeviceMediaKey2(CameraInfo cc) {
        return getDeviceMediaKey(cc);
    }

    /**
     * 云台速度控制数据
     */
    private List<MultiItemData> initPtzSpeedControlData() {
        // The list is built once and shared by the speed dialog and the speed window. It holds 8
        // entries with values 1 to 8, and each title is the level string plus that number.
        if (mPTZSpeedList == null) {
            mPTZSpeedList = new ArrayList<>();
            for (int i = 0; i < 8; i++) {
                MultiItemData data = new MultiItemData();
                data.setValue(i + 1);
                data.setTitle(getSourceString(SrcStringManager.SRC_play_level) + (i + 1));
                mPTZSpeedList.add(data);
            }
        }

        return mPTZSpeedList;
    }

    /**
     * 展示PTZ速度调节对话框
     */
    protected final void showPTZSpeedControlDialog() {
        if (mPTZSpeedDialog == null) {
            mPTZSpeedDialog = new JA_MultiItemDialog(this, 111);

            mPTZSpeedDialog.setMultiItemClickListener(this);
            mPTZSpeedDialog.show();
            mPTZSpeedDialog.mTitleTv.setText(SrcStringManager.SRC_play_PTZ_speed_grade);
            mPTZSpeedDialog.setData(initPtzSpeedControlData());
        }

        // The selection is found by value, so the camera's PTZ speed must be one of 1 to 8 to
        // match an entry.
        mPTZSpeedDialog.setPositionViaValue(mCurrentCamera.getPtzSpeed());
        if (!mPTZSpeedDialog.isShowing()) {
            mPTZSpeedDialog.show();
        }
    }

    /**
     * 展示PTZ速度调节PopupWindow
     */
    private void showPTZSpeedControlWindow(View anchorView) {
        if (mPTZSpeedWindow == null) {
            mPTZSpeedWindow = new JA_MultiItemWrapperWindow(this, 115);

            mPTZSpeedWindow.setWidth((int) DisplayUtil.dip2px(this, 242));
            mPTZSpeedWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            mPTZSpeedWindow.setBackground(new ColorDrawable(getResources().getColor(R.color.common_utils_black_60_transparent)));
            mPTZSpeedWindow.setMultiItemClickListener(this);
            mPTZSpeedWindow.setTextType();
            mPTZSpeedWindow.setSelectedTextColor(getResources().getColor(R.color.src_c1));
            mPTZSpeedWindow.setUnselectedTextColor(getResources().getColor(R.color.src_white));
            mPTZSpeedWindow.setSelectedBackgroundColor(getResources().getColor(R.color.src_trans));

            mPTZSpeedWindow.setData(initPtzSpeedControlData());
            mPTZSpeedWindow.setTitle(getSourceString(SrcStringManager.SRC_play_PTZ_speed_grade), -1);
        }

        mPTZSpeedWindow.setPositionViaValue(mCurrentCamera.getPtzSpeed());

        // On API 24 and up, the window's right edge lines up with the anchor's on-screen right
        // edge. For example, 242 dp at density 3 is 726 px, so rect.right 2340 gives x = 1614.
        // Below 24, the stored screen height is used as the horizontal extent, which matches the
        // screen width only in landscape.
        if (Build.VERSION.SDK_INT >= 24) {
            Rect rect = new Rect();
            anchorView.getGlobalVisibleRect(rect);

            int offsetWidth = (int) DisplayUtil.dip2px(this, 242);
            int offsetX = rect.right - offsetWidth;
            int offsetY = 0;
            mPTZSpeedWindow.showAtLocation(anchorView, offsetX, offsetY);
        } else {
            int offsetWidth = (int) DisplayUtil.dip2px(this, 242);
            int offsetX = mScreenSize.getHeight() - offsetWidth;
            int offsetY = 0;
            mPTZSpeedWindow.showAtLocation(anchorView, offsetX, offsetY);
        }
    }

    /**
     * 显示控制方向的界面
     */
    private void showPTZAdjustWindow(final int type, View anchorView) {
        if (mPTZAdjustWindow == null) {
            mPTZAdjustWindow = new JA_PTZFunctionAdjustWrapperWindow(this);

            mPTZAdjustWindow.setOnClickListener(new JA_PTZFunctionAdjustWrapperWindow.OnClickListener() {
                @Override
                public void onButtonClicked(int type, boolean first) {
                }

                @Override
                public boolean onButtonTouch(int type, boolean first, View view, MotionEvent event) {
                    int action = event.getAction();
                    // Only ACTION_DOWN starts movement or zoom, and only ACTION_UP stops it. Type
                    // 55 maps to 14 or 13 and type 58 maps to 11 or 12, depending on which button
                    // was pressed. Zoom uses 1 or 0, and -1 on release.
                    if (action == MotionEvent.ACTION_DOWN) {
                        // 记录云台控制次数
                        recordLogPTZControlTimes();

                        // PTZ
                        if (type == 55) {
                            startPtzCtrl(first ? 14 : 13);
                        } else if (type == 58) {
                            startPtzCtrl(first ? 11 : 12);
                        }
                        // 缩放
                        else if (type == 61) {
                            mJAGlDisplay.scaleScreen(first ? 1 : 0);
                        }
                    } else if (action == MotionEvent.ACTION_UP) {
                        // PTZ
                        if (type == 58) {
                            stopPtzCtrl();
                        } else if (type == 55) {
                            stopPtzCtrl();
                        }
                        // 缩放
                        else if (type == 61) {
                            mJAGlDisplay.scaleScreen(-1);
                        }
                    }

                    // 全局处理按下、抬起
                    onTouch(view, event);

                    // The event is consumed so that the matching ACTION_UP reaches this listener.
                    return true;
                }
            });
        }

        // A negative y offset of the anchor's height places the window over the anchor.
        mPTZAdjustWindow.show(type, anchorView, 0, -anchorView.getHeight());
    }

    /**
     * 处理预置点（云台）的点击
     */
    protected void handlePtrClicked(int functionViewType, int preset) {
        // 巡航点
        if (functionViewType == 8) {
            // Any type other than 8 clears the cruising state.
            mCruiseViewHelper.setPressed(true);
            mCurrentCamera.setCruising(true);
        } else {
            mCruiseViewHelper.setPressed(false);
            mCurrentCamera.setCruising(false);
        }

        // 启动云台
        if (functionViewType == 29) {
            startPresetPositionCtrl(29, preset);
        } else if (functionViewType == 30) {
            startPresetPositionCtrl(30, preset);
        } else if (functionViewType == 28) {
            startPresetPositionCtrl(28, preset);
        }
    }

    /**
     * 启动云台控制
     */
    protected final void startPtzCtrl(int controlType) {
        // The start call passes 1 in the position where the stop call passes 0. Both send the
        // camera's current PTZ speed.
        JAConnector.startDeviceCloudControl(mCurrentCamera.getConnectKey(), controlType, mCurrentCamera.getChannel(),
                mCurrentCamera.getRenderIndex(), 1, mCurrentCamera.getPtzSpeed(), 0);
    }

    /**
     * 停止云台控制
     */
    protected final void stopPtzCtrl() {
        JAConnector.stopDeviceCloudControl(mCurrentCamera.getConnectKey(), mCurrentCamera.getChannel(),
                mCurrentCamera.getRenderIndex(), 0, mCurrentCamera.getPtzSpeed(), 0);
    }

    /**
     * 启动预设点控制
     */
    protected void startPresetPositionCtrl(int controlType, int preset) {
        // Same call as startPtzCtrl, except the preset number is sent where the speed would go.
        JAConnector.startDeviceCloudControl(mCurrentCamera.getConnectKey(), controlType, mCurrentCamera.getChannel(),
                mCurrentCamera.getRenderIndex(), 1, preset, 0);
    }

    @Override
    public void onSingleClick(int type, int row, int column, boolean close, int count, int index) {
        defaultChannelChanged(index);

        if (isLandscapeOrFullDisplay()) {
            // In landscape, a single tap while the preset panel is open only closes the panel. The
            // play views are not toggled.
            if (mPTZPresetPanel.isVisible()) {
                mPTZPresetPanel.gone();

                return;
            }
        }

        togglePlayViewVisibility();
    }

    @Override
    public void onDoubleClick(int type, int row, int column, boolean close, int count, int index) {
        defaultChannelChanged(index);
    }

    @Override
    public void onPageChange(int type, int row, int column, boolean close, int count, int index) {
        defaultChannelChanged(index);
    }

    protected boolean defaultChannelChanged(int index) {
        // A negative index leaves the current camera unchanged and returns false.
        if (index < 0) {
            return false;
        }

        mCurrentCamera = mCameraList.get(index);
        mJAGlDisplay.setAudioIndex(mCurrentCamera.getConnectKey(), index);

        updateUI4PageChanged();
        return true;
    }

    private void updateUI4PageChanged() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updatePageUI();
                updateRecordUI();

                mFunctionViewHelper.setPressStatus(6,
                        mCurrentCamera.getStream() == 0, true);
                mCruiseViewHelper.setPressed(mCurrentCamera.isCruising());
            }
        });
    }


    /**
     * 更新页面管理界面
     */
    protected final void updatePageUI() {
        // The page index is zero-based but shown one-based: index 0 of 4 pages displays "1/4".
        mDisplayFloatPageTv.setText((mJAGlDisplay.getCurrentPageIndex() + 1) + "/" + mJAGlDisplay.getPageCount());
        Log.d(TAG, "updatePage: ----->" + mJAGlDisplay.getCurrentPageIndex() + " " + mJAGlDisplay.getPageCount());
    }

    /**
     * 更新录制按钮
     */
    private void updateRecordUI() {
        mFunctionViewHelper.setPressStatus(27,
                mCurrentCamera.isRecording(), true);
        mDisplayFloatRecordStatusLl.setVisibility(mCurrentCamera.isRecording() ? View.VISIBLE : View.GONE);

        // Timeout task 3 runs only while the current camera is recording and is cancelled
        // otherwise.
        if (mCurrentCamera.isRecording()) {
            mDisplayFloatRecordStatusV.setVisibility(View.VISIBLE);
            mTimeoutManager.doTask(3);
        } else {
            mTimeoutManager.cancelTask(3);
        }
    }
}
