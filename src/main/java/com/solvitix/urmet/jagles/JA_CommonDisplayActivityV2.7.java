package com.solvitix.urmet.jagles;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.helper.TimeoutManager;
import com.app.jagles.sdk.helper.display.CaptureRequest;
import com.app.jagles.sdk.helper.display.DisplayRecordCollection;
import com.app.jagles.sdk.helper.display.ViewHelper;
import com.app.jagles.sdk.listener.OnMultiItemClickListener;
import com.app.jagles.sdk.pojo.CameraInfo;
import com.app.jagles.sdk.pojo.DeviceInfo;
import com.app.jagles.sdk.pojo.FunctionViewInfo;
import com.app.jagles.sdk.utils.PermissionUtil;
import com.app.jagles.sdk.widget.DateTimeBarView;
import com.app.jagles.sdk.widget.ScreenshotNotifyView;
import com.app.jagles.sdk.widget.TimeLineSeekBar;
import com.app.jagles.video.GLVideoConnect;
import com.app.jagles.view.JAGLDisplay;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class JA_CommonDisplayActivityV2 extends JA_BasePlayActivityV2
        implements JA_DisplayFunctionRecyclerAdapter.FunctionViewStateListener
        , OnMultiItemClickListener, JA_PTZPresetFragment.ParentInterface,
        DateTimeBarView.OnTimeBarMoveListener, TimeLineSeekBar.SeekBarListener,
        JA_JARemoteSensorV2.RemoteSensorActionListener, TimeoutManager.TimeoutCallback, View.OnTouchListener {

    private static final String TAG = JA_CommonDisplayActivityV2.class.getSimpleName();
    private static final String ACTION_SCREENSHOT = "com.app.jagles.action.screenshot";
    private static final String ACTION_THUMB = "com.app.jagles.action.thumb";

    protected SimpleDateFormat mDateFormatRecord;//format in search record
    protected boolean mOpenChannel;

    protected final JA_DisplayFunctionViewHelper mFunctionViewHelper = new JA_DisplayFunctionViewHelper();
    protected List<FunctionViewInfo> mUsualFunctionPlaybackPortList;//store the function views in portrait orientation visible for user
    protected DateTimeBarView mDisplayFunctionPlaybackTimeBarV;
    ImageView mDisplayFloatPlayIv;

    /**
     * Seconds. 0 until the alert time has been applied.
     */
    private int mAlarmTime; //target alarm time
    private boolean mHasCaptureThumb;
    private JA_PTZPresetFragment mPTZPresetFragment;

    protected Map<Integer, CaptureRequest> mCaptureRequests;//store capture requests, can be removed when thumb saved
    private CaptureRequest mCapturePresetRequest;//store capture request for preset, dismiss after preset used
    protected CaptureRequest mCaptureForVideo = null;

    protected final DisplayRecordCollection mRecordCollection = new DisplayRecordCollection();

    //Snapshot UI
    protected ViewHelper mScreenshotPanelHelper;
    ScreenshotNotifyView mScreenshotNotifyView;

    protected CaptureRequest mCaptureRequest;
    private SparseArray<Long> mStartRecordTimes;//key is camera id, value is start time in milliseconds

    protected final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            // Message 1 carries the network speed in arg1, shown as KB/s.
            if (message.what == 1) {
                mDisplayFloatNetworkTv.setText(message.arg1 + "KB/s");
            }
        }
    };

    protected void setSplit(int split, boolean isDoDouble) {
        // Negative splits are ignored. Split 0 uses the caller's flag for double click and
        // scrolling, while every other split always enables both.
        if (split >= 0) {
            mJAGlDisplay.setSplit(split);
            if (split == 0) {
                mJAGlDisplay.setDoDoubleClick(isDoDouble);
                mJAGlDisplay.setScrollEnable(isDoDouble);
            } else {
                mJAGlDisplay.setDoDoubleClick(true);
                mJAGlDisplay.setScrollEnable(true);
            }
            updateUI4PageChanged();
        }
    }

    protected void playRecordOffset(int offset) {
        // The bar is moved first and its time is read back, so the search uses the time the bar
        // actually holds after the offset.
        updateTimeBarTimeUI(mDisplayFunctionPlaybackTimeBarV.getCurrentTime() + offset, false);
        updateTimeBarRecordTimeUI(0);
        long time = mDisplayFunctionPlaybackTimeBarV.getCurrentTime();
        // Playback is stopped before the new day's records are searched. Playback then restarts
        // from handleEndOfReceiveRecord.
        stopPlayback(false);
        searchRecordTimes(time);
    }

    protected void handleEndOfReceiveRecord() {
        dismissLoadingView();
        // Integer division by 60: 150 becomes 2.
        updateTimeBarRecordTimeUI(mRecordCollection.recordTimeOfDay / 60);
        //clear record blocks
        mDisplayFunctionPlaybackTimeBarV.clearBlock();
        //no data of the day
        if (mRecordCollection.isRecordEmpty()) {
            mJAGlDisplay.hideLoading(mCurrentCamera.getRenderIndex());
            mDisplayFloatPlayIv.setVisibility(View.VISIBLE);
            //Disable some function icons when no playback
            mFunctionViewHelper.setEnableStatus(false);
            mFunctionViewHelper.setEnableStatus(mUsualFunctionPlaybackPortList);
            if (mCurrentCamera.isRecording()) {
                //stop the ongoing recording
                recordScreen(mCurrentCamera, true);
                updateRecordUI();
            }
            // searchStartTime is in seconds. The long multiply avoids int overflow: 1,700,000,000
            // * 1000 does not fit in an int.
            updateTimeBarTimeUI(mRecordCollection.searchStartTime * 1000L, false);
            showToast(getSourceString(SrcStringManager.SRC_meDevice_playback_no_video_thisDay));
        } else {
            mDisplayFloatPlayIv.setVisibility(View.GONE);
            //Mark the video segment with record
            mDisplayFunctionPlaybackTimeBarV.addBlock(Color.parseColor("#7fa1ce"), mRecordCollection.getTimingRecordList());
            mDisplayFunctionPlaybackTimeBarV.addBlock(Color.parseColor("#f17575"), mRecordCollection.getMotionRecordList());
            int startPlaybackTime = mRecordCollection.maxStartTime;
            // mAlarmTime == 0 means the alert time has not been applied yet, so only the first
            // search after opening from the alert list starts near the alert. Later searches start
            // at maxStartTime.
            if (mDeviceInfo.getFromType() == DeviceInfo.FromType.AlertMessageList && !mRecordCollection.isRecordEmpty() && mAlarmTime == 0) {
                // Alert time is in milliseconds and is stored in seconds, e.g. 1,700,000,000,123
                // ms becomes 1,700,000,000.
                mAlarmTime = (int) (mDeviceInfo.getAlertMessageTime() / 1000);
                int playEnable = getStartPlaybackTime();
                Log.d("startPlaybackTime", "alertTime:" + playEnable);
                if (playEnable > 0) {
                    startPlaybackTime = playEnable;
                }
            }
            //play record
            startPlayback(startPlaybackTime);
        }
    }

    /**
     * Returns a start time in seconds for playback. Without records it returns the alarm time
     * unchanged.
     */
    private int getStartPlaybackTime() {
//        Determine whether the alarm message entry is included in this section of video break
        int playEnable = mAlarmTime;
        long temp = Integer.MAX_VALUE;
        DateTimeBarView.TimeBarInfo target = null;
        DateTimeBarView.TimeBarInfo target2 = null;
        for (int i = 0; i < mRecordCollection.getMotionRecordList().size(); i++) {
            DateTimeBarView.TimeBarInfo alarmPeriodInfo = mRecordCollection.getMotionRecordList().get(i);
            if (mAlarmTime >= alarmPeriodInfo.getStartTime() && mAlarmTime <= alarmPeriodInfo.getEndTime()) {
                target = alarmPeriodInfo;
                break;
            }
            //When the list does not match the alarm segment, Match the nearest front section
            long abs = Math.abs(alarmPeriodInfo.getStartTime() - mAlarmTime);
            if (abs < temp) {
                temp = abs;
                target2 = alarmPeriodInfo;
            }
        }
        if (target != null) {
            //alarm time lies within a motion segment
            return playEnable;
        } else if (target != null) {
          return  (int) (target2.getStartTime() / 1000);

        } else {
            return playEnable;
        }
    }

    protected void openDevice(boolean isOnBigStream) {
        for (int i = 0; i < mCameraList.size(); i++) {
            CameraInfo camera = mCameraList.get(i);
            // Visible renders are opened and hidden ones closed. On the big stream every visible
            // render gets true. Otherwise true goes only to renders that were hidden before this
            // call.
            if (mJAGlDisplay.getVideoVISIBLE(i)) {
                if (isOnBigStream) {
                    mJAGlDisplay.openVideo(camera.getConnectKey(), camera.getStream(), camera.getChannel(), camera.getRenderIndex(), true);
                } else {
                    mJAGlDisplay.openVideo(camera.getConnectKey(), camera.getStream(), camera.getChannel(), camera.getRenderIndex(), !camera.isRenderVisible());
                }
                camera.setRenderVisible(true);
            } else {
                mJAGlDisplay.closeVideo(camera.getConnectKey(), camera.getStream(), camera.getChannel(), camera.getRenderIndex());
                camera.setRenderVisible(false);
            }
        }
        mOpenChannel = true;
        recordLogFirstFrameStartTime();
    }

    protected final void closeDevice() {
        for (CameraInfo camera : mCameraList) {
            mJAGlDisplay.closeVideo(camera.getConnectKey(), camera.getStream(), camera.getChannel(), camera.getRenderIndex());
        }
    }

    /**
     * startTime is in seconds. The time bar takes milliseconds.
     */
    protected final void startPlayback(int startTime) {
        mJAGlDisplay.startPlayback(mCurrentCamera.getConnectKey(), startTime, mCurrentCamera.getChannel(), mCurrentCamera.getRenderIndex());
        mJAGlDisplay.showLoading(mCurrentCamera.getRenderIndex());
        // Long multiply keeps seconds times 1000 from overflowing int.
        updateTimeBarTimeUI(startTime * 1000L, false);
        recordLogStartPlaybackTime();
        mOpenChannel = true;
    }

    protected final void stopPlayback(boolean isAll) {
        if (isAll) {
            for (int i = 0; i < mCameraList.size(); i++) {
                CameraInfo cameraInfo = mCameraList.get(i);
                mJAGlDisplay.stopPlayback(cameraInfo.getConnectKey(), cameraInfo.getChannel(), cameraInfo.getRenderIndex());
            }
        } else {
            // Only the current camera stops unless isAll is set.
            mJAGlDisplay.stopPlayback(mCurrentCamera.getConnectKey(), mCurrentCamera.getChannel(), mCurrentCamera.getRenderIndex());
        }
        recordLogStopPlaybackTime();
    }

    //status 1 marks the end of the search results
    @Override
    protected void onRecordSearchResult(int type, int startTime, int endTime, int index, int status) {
        // Results are dropped outside playback, after stop, or when they belong to a render index
        // other than the current camera's.
        if (!mIsOnPlayback || mIsStop || index != mCurrentCamera.getRenderIndex()) {
            return;
        }
        // Segments only accumulate here. The UI is updated once, on the main thread, when status 1
        // arrives.
        if (status == 1) {
            mRecordCollection.endFlagReceived = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleEndOfReceiveRecord();
                }
            });
        } else {
            // A segment that arrives after an end flag starts a new result set.
            if (mRecordCollection.endFlagReceived) {
                mRecordCollection.clear();
            }
            mRecordCollection.addRecordSeg(type, startTime, endTime);
        }
    }

    protected final void searchRecordTimes(long... psetTxs) {
        mJAGlDisplay.showLoading(mCurrentCamera.getRenderIndex());
        mRecordCollection.clear();
        // The collection is cleared once, before the loop. Each time overwrites searchStartTime
        // and searchEndTime, so only the last one is kept. A time that fails to parse is skipped.
        for (int i = 0; i < psetTxs.length; i++) {
            try {
                long time = psetTxs[i];
                // Formatting and parsing back with mDateFormatRecord truncates the time to that
                // format's precision. The window below treats the result as the start of a day.
                long startTime = mDateFormatRecord.parse(mDateFormatRecord.format(time)).getTime();
                // Adds 86,399,999 ms, so the window ends at 23:59:59.999 of the same day, or
                // 86,399 s after the start once in seconds.
                long endTime = startTime + 24 * 60 * 60 * 1000L - 1;
                int startTimeInt = (int) (startTime / 1000);
                int endTimeInt = (int) (endTime / 1000);
                mRecordCollection.searchStartTime = startTimeInt;
                mRecordCollection.searchEndTime = endTimeInt;
                mJAGlDisplay.searchRecordTime(mCurrentCamera.getConnectKey(), startTimeInt, endTimeInt, mCurrentCamera.getChannel(), mCurrentCamera.getRenderIndex(), new GLVideoConnect.OnCommandResultListener() {
                    @Override
                    public void onCommandResult(int cookie, int result, int errorId, String command) {
                        if (result != 0) {
                            showToast(SrcStringManager.SRC_cloud_fail_to_get);
                            dismissLoadingView();
                        }
                    }
                });
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void OnCaptureImage(int result, int index, int id) {
        Log.d(TAG, "OnCaptureImage() called with: success = [" + result + "], index = [" + index + "], requestCode = [" + id + "]");
        if (id == 0) {
            return;
        }
        // Requests are matched in a fixed order: screenshot, then preset, then video thumbnail,
        // then the thumbnail map. Each branch returns, so only one of them handles a callback.
        synchronized (JA_CommonDisplayActivityV2.this) {
            if (mCaptureRequest != null && mCaptureRequest.is(id)) {
                if (result == 1) {
                    showToast(getSourceString(SrcStringManager.SRC_play_screenshot_success));
                    // A negative index is sent as 0 in the broadcast.
                    if (index < 0) {
                        index = 0;
                    }
                    sendSaveResultBroadcast(ACTION_SCREENSHOT, mCaptureRequest.getAbsolutePath(), index);
                } else {
                    showToast(getSourceString(SrcStringManager.SRC_play_screenshot_fail));
                }
                dismissLoadingView();
                //0: capture timeout task
                mTimeoutManager.cancelTask(0);
                final String screenshotPath = mCaptureRequest.getAbsolutePath();
                // While a video thumbnail is pending, the screenshot is neither scanned nor shown,
                // and mCaptureRequest is not cleared here.
                if (mCaptureForVideo == null) {
                    MediaScannerConnection.scanFile(this, new String[]{screenshotPath}, new String[]{"image/jpeg"}, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
                    //show screenshot
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mScreenshotPanelHelper.showOnUIAndPost(new Runnable() {
                                @Override
                                public void run() {
                                    togglePlayViewVisibility(false);
                                    mScreenshotNotifyView.setClickable(true);
                                    mScreenshotNotifyView.setPath(screenshotPath, mJAGlDisplay.getMeasuredWidth(), mJAGlDisplay.getMeasuredHeight(), true);
                                    // Cleared only after the panel is shown on the main thread, so
                                    // a repeated callback with the same id still matches until
                                    // then.
                                    mCaptureRequest = null;
                                }
                            });
                        }
                    });
                }
                return;
            } else if (mCapturePresetRequest != null && mCapturePresetRequest.is(id)) {
                final String path = mCapturePresetRequest.getAbsolutePath();
                File capture = new File(path);
                // The add dialog opens only if the preset image file exists. Otherwise a failure
                // toast is shown.
                if (capture.exists()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mPTZPresetFragment.showPTZPresetAddDialog(path);
                        }
                    });
                } else {
                    showToast(SrcStringManager.SRC_preset_current_location_fail);
                }
                dismissLoadingView();
                // Cleared after one callback, so each preset capture request is used once.
                mCapturePresetRequest = null;
                //1: preset capture timeout task
                mTimeoutManager.cancelTask(1);
                return;
            } else if (mCaptureForVideo != null) {
                if (index == -1) {
                    index = 0;
                }
                sendSaveResultBroadcast(ACTION_THUMB, mCaptureForVideo.getAbsolutePath(), index);
                //show thumb
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mScreenshotPanelHelper.showOnUIAndPost(new Runnable() {
                            @Override
                            public void run() {
                                togglePlayViewVisibility(false);
                                mScreenshotNotifyView.setClickable(true);
                                mScreenshotNotifyView.setPath(mCaptureForVideo.getAbsolutePath(), mJAGlDisplay.getMeasuredWidth(), mJAGlDisplay.getMeasuredHeight(), false);
                                mCaptureForVideo = null;
                            }
                        });
                    }
                });
                return;
            } else if (result != 1) {
                return;
            }
            CaptureRequest captureRequest = mCaptureRequests.remove(id);
            if (captureRequest == null) {
                return;
            }
            CameraInfo camera;
            if (index < 0 || index >= mCameraList.size()) {
                camera = mCurrentCamera;
            } else {
                camera = mCameraList.get(index);
            }
            Log.d(TAG, "OnCaptureImage: ok");
            int quality;
            // Stream 0 keeps quality 80. Any other stream is recompressed harder, to 20.
            if (camera.getStream() == 0) {
                quality = 80;
            } else {
                quality = 20;
            }
            com.app.jagles.util.DisplayUtil.compressImage(captureRequest.getAbsolutePath(), quality);
            sendSaveResultBroadcast(ACTION_THUMB, captureRequest.getAbsolutePath(), camera.getRenderIndex());
            mHasCaptureThumb = true;
        }
    }

    protected final void captureScreen() {
        if (TextUtils.isEmpty(mCachePath)) {
            Log.e(TAG, "captureScreen: path is empty!!!");
            return;
        }
        PermissionUtil.requestSDCardWrite(this);
        //no permission
        if (!PermissionUtil.isHasSDCardWritePermission(this)) {
            Log.d(TAG, "captureScreen: no permission");
            return;
        }
        //no memory
        if (!com.app.jagles.util.DisplayUtil.enoughMemory(50 * 1024 * 1024)) {
            Log.d(TAG, "captureScreen: no memory");
            return;
        }
        recordLogScreenShotTimes();
        showLoadingView();
        File capture = new File(mCachePath + "/capture");
        if (!capture.exists()) {
            capture.mkdirs();
        }
        // The timestamp keeps each screenshot's file name unique.
        String localPath = capture.getAbsolutePath() + "/" + getDeviceMediaKey(mCurrentCamera) + "_" + System.currentTimeMillis() + ".jpeg";
        mCaptureRequest = new CaptureRequest(localPath);
        doCapture(mCurrentCamera, false, mCaptureRequest);
        // Task 0 is cancelled in OnCaptureImage when this request's callback arrives.
        mTimeoutManager.doTask(0);
    }

    //Record the location of the current screen and snapshot it
    protected final void captureScreen4PTZPreset(int idx) {
        if (TextUtils.isEmpty(mCachePath)) {
            Log.e(TAG, "captureScreen4PTZPreset: path is empty!!!");
            return;
        }
        PermissionUtil.requestSDCardWrite(this);
        //no permission
        if (!PermissionUtil.isHasSDCardWritePermission(this)) {
            Log.d(TAG, "captureScreen: no permission");
            return;
        }
        //no memory
        if (!com.app.jagles.util.DisplayUtil.enoughMemory(50 * 1024 * 1024)) {
            Log.d(TAG, "captureScreen: no memory");
            return;
        }
        File capture = new File(mCachePath + "/preset");
        if (!capture.exists()) {
            capture.mkdirs();
        }
        showLoadingView();
        // The name depends only on media key, render index and preset index, so capturing the same
        // preset again overwrites its image.
        String localPath = getDeviceMediaKey(mCurrentCamera) + "_" + mCurrentCamera.getRenderIndex() + "_" + idx + ".jpeg";
        String path = capture.getAbsolutePath() + "/" + localPath;
        mCapturePresetRequest = new CaptureRequest(path);
        doCapture(mCurrentCamera, false, mCapturePresetRequest);
        mTimeoutManager.doTask(1);
    }

    protected void captureThumb(CameraInfo camera) {
        if (TextUtils.isEmpty(mCachePath)) {
            Log.e(TAG, "captureThumb: path is empty!!!");
            return;
        }
        if (camera.isThumbSaved()) {
            return;
        }
        //no permission
        if (!PermissionUtil.isHasSDCardWritePermission(this)) {
            return;
        }
        // Marked as saved before the memory check, so a thumbnail skipped for low memory is not
        // tried again for this camera.
        camera.setThumbSaved(true);
        //no memory
        if (!com.app.jagles.util.DisplayUtil.enoughMemory(50 * 1024 * 1024)) {
            return;
        }
        File capture = new File(mCachePath + "/thumb");
        if (!capture.exists()) {
            capture.mkdirs();
        }
        String localPath = capture.getAbsolutePath() + "/" + System.currentTimeMillis() + "_" + camera.getChannel() + "_" + getDeviceMediaKey(camera) + ".jpeg";
        doCapture(camera, true, new CaptureRequest(localPath), true);
    }

    /**
     * Requests made through this overload are not put in mCaptureRequests, so OnCaptureImage
     * matches them only through mCaptureRequest or mCapturePresetRequest.
     */
    protected void doCapture(CameraInfo camera, boolean onDisplay, CaptureRequest captureRequest) {
        doCapture(camera, true, captureRequest, false);
    }

    protected void doCapture(CameraInfo camera, boolean onDisplay, CaptureRequest captureRequest, boolean thumb) {
        // Gives ids 1..65536, never 0. OnCaptureImage ignores id 0, so every real request can be
        // matched.
        int randomId = new Random().nextInt(65536) + 1;
        int captureType = getCaptureType(onDisplay);
        Log.d(TAG, "doCapture: requestCode = " + randomId + ", captureType = " + captureType);
        captureRequest.code = randomId;
        captureRequest.type = captureType;
        if (thumb) {
            mCaptureRequests.put(randomId, captureRequest);
        }
        // captureType values other than 1 and 2 capture through captureImageByIndex on the
        // camera's render index.
        switch (captureType) {
            default:
                mJAGlDisplay.captureImageByIndex(camera.getConnectKey(), captureRequest.getAbsolutePath(), randomId, 0, camera.getRenderIndex());
                break;
            case 1:
                mJAGlDisplay.screenshot(captureRequest.getAbsolutePath(), randomId);
                break;
            case 2:
                mJAGlDisplay.screenshotByHWDecoder(captureRequest.getAbsolutePath(), randomId);
                break;
        }
    }

    //start/stop recording
    protected final boolean recordScreen(CameraInfo camera, boolean isRecord) {
        if (TextUtils.isEmpty(mCachePath)) {
            Log.e(TAG, "recordScreen: path is empty!!!");
            return false;
        }
        //no permission
        PermissionUtil.requestSDCardWrite(this);
        if (!PermissionUtil.isHasSDCardWritePermission(this)) {
            return false;
        }
        //already recording or already stop recording
        if ((!camera.isRecording() && isRecord) || (camera.isRecording() && !isRecord)) {
            return false;
        }

        File capture = new File(mCachePath + "/record");
        if (!capture.exists()) {
            capture.mkdirs();
        }
        String localPath = null;
        //start recording
        if (!isRecord) {
            // The same time names the file and is stored, so stopping can rebuild the path.
            long currentTime = System.currentTimeMillis();
            localPath = capture.getAbsolutePath() + "/" + getDeviceMediaKey(camera) + "_" + currentTime + ".mp4";
            if (getRecordType() != 1) {
                if (mStartRecordTimes == null) {
                    mStartRecordTimes = new SparseArray<Long>();
                }
                mStartRecordTimes.put(camera.getCamera_id(), currentTime);
            }
            recordLogRecordTimes();
        }
        // localPath stays null when stopping.
        doRecordOperation(camera, isRecord, localPath);
        //stop recording: capture a thumbnail and show the record result
        if (isRecord) {
            if (TextUtils.isEmpty(mCachePath)) {
                Log.e(TAG, "recordScreen: path is empty!!!");
                return false;
            }
            File thumb = new File(mCachePath + "/thumb");
            if (!thumb.exists()) {
                thumb.mkdirs();
            }
            String thumbFile = thumb.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpeg";
            mCaptureForVideo = new CaptureRequest(thumbFile);

            // Live view, or playback of a day that has records, is captured as on display.
            // Playback of an empty day is not, since it has no frame to show.
            boolean onDisplay = !mIsOnPlayback || !mRecordCollection.isRecordEmpty();
            // While stopped, no thumbnail capture is issued, but mCaptureForVideo is still set.
            if (!mIsStop) {
                doCapture(mCurrentCamera, onDisplay, mCaptureForVideo, true);
            }
            //record type 1 reports the finished file through a listener
            if (getRecordType() == 1) {
                mJAGlDisplay.setScreenRecordStateListener(new JAGLDisplay.ScreenRecordStateListener() {
                    @Override
                    public void stateChange(int state, String path) {
                        if (state == 0) {
                            showRecordTime(path, camera.getRenderIndex());
                        }
                    }
                });
            } else {
                long time = 0;
                if (mStartRecordTimes != null) {
                    // The name rebuilt here matches the file name chosen at start, because both
                    // use getDeviceMediaKey(camera) and the same start time stored under the
                    // camera id.
                    time = mStartRecordTimes.get(camera.getCamera_id());
                }
                showRecordTime(capture.getAbsolutePath() + "/" + getDeviceMediaKey(camera) + "_" + time + ".mp4", camera.getRenderIndex());
            }
        }
        return true;
    }


}
