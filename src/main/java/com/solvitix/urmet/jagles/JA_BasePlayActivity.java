/*
 * An abstract Android activity that hosts one GL video display for a multi-channel device.
 * onCreate inflates the subclass layout and finds the display. It then builds a DeviceInfo and one
 * CameraInfo per channel from the launching Intent's extras, wires the display callbacks and two
 * broadcast receivers, and hands over to the subclass through onChildCreate; if the extras are
 * unusable the activity finishes instead. Frame, playback, record-search, capture, connection,
 * network and screen-off events are all funnelled into overridable hooks, while the final command
 * methods route back into the abstract open and close hooks. onDestroy calls the disconnect hook,
 * destroys the display and unregisters whichever receivers were registered.
 */
package com.solvitix.urmet.jagles;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.jagles.R;
import com.app.jagles.connect.JAConnector;
import com.app.jagles.connect.listener.osd.FrameResultAbs;
import com.app.jagles.connect.listener.playback.FramePlaybackAbs;
import com.app.jagles.connect.listener.searchBackTime.SearchRecordTimeAbs;
import com.app.jagles.listener.CaptureImageListener;
import com.app.jagles.listener.GestureListener;
import com.app.jagles.networkCallback.OnCaptureImageListener;
import com.app.jagles.pojo.CameraInfo;
import com.app.jagles.pojo.DeviceInfo;
import com.app.jagles.pojo.RemoteInfo;
import com.app.jagles.sdk.activity.base.BaseActivity;
import com.app.jagles.view.JAGLDisplay;
import com.app.jagles.view.OnGLDisplayCreateListener;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public abstract class JA_BasePlayActivity extends BaseActivity implements OnGLDisplayCreateListener, OnCaptureImageListener, GestureListener {
    /** Need init from your data save */
    protected DeviceInfo deviceInfo;

    /**
     * Set in setupSubviews; it stays null when the subclass layout has no display_view, and
     * initData then rejects the launch.
     */
    public JAGLDisplay mJAGlDisplay;

    protected CameraInfo currentCamera; // Current camera / 当前通道信息
    protected List<CameraInfo> cameraList; // The camera list / 当前设备拥有的通道信息
    protected RemoteInfo remoteInfo; // Remote information / 远程信息
    /**
     * Receives the device connect key once, on a successful initData.
     */
    protected List<String> cameraKeyList = new ArrayList<>();

    protected String mScreenshotPath; // Capture Image Path / 截图存放路径
    protected String mRecordPath; // Record Path / 录像存放路径
    protected String mThumbPath; // Thumbnail Path / 缩略图存放路径

    protected boolean isSupportPtz; // Is support PTZCtrl / 是否支持PTZ控制

    /**
     * Cleared in onStart and set in onStop, so subclass code can tell whether the activity is
     * currently stopped.
     */
    protected boolean isStop = false; // Is been stopped / 是否被停止

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before setupSubviews, because findViewById only searches the
        // inflated content view.
        setContentView(getLayoutId());
        setupSubviews();

        // When initData fails, initView, registerReceiver and onChildCreate are all skipped, so
        // both receiver fields stay null and onDestroy's null checks skip unregistering them.
        if (initData()){
            initView();

            registerReceiver();

            onChildCreate();
        }
        else {
            finish();
        }
    }

    void setupSubviews(){
        mJAGlDisplay = findViewById(R.id.display_view);
    }


    @Override
    protected void onStart() {
        super.onStart();

        isStop =false;
    }

    @Override
    protected void onStop() {
        super.onStop();

        isStop =true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The subclass disconnect hook runs while the display still exists, before directDestroy
        // tears it down.
        onDeviceDisconnect();

        if (mJAGlDisplay != null) {
            mJAGlDisplay.directDestroy();
        }

        if (mReceiver!=null){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        }

        if (mSystemBroadcastReceiver!=null){
            unregisterReceiver(mSystemBroadcastReceiver);
        }
    }

    /**
     * Returns true only when the display was found, the serial, connect id and verify string are
     * non-empty, channel_count is above zero and the verify string yields at least one part. On
     * success it fills deviceInfo, cameraList, currentCamera, cameraKeyList and the three
     * normalised paths.
     */
    private boolean initData() {
        if (mJAGlDisplay==null){
            return false;
        }else {

            Bundle bundle = this.getIntent().getExtras();
            String serial = bundle.getString("device_sn");
            String key = bundle.getString("connect_id");
            String device_verify = bundle.getString("connect_verify");
            int channels = bundle.getInt("channel_count");
            // Channels whose index is at or above this count are marked for pre-connect; an absent
            // key reads as 0, which marks every channel.
            int videoChannel = bundle.getInt("connected_channel_count");
            String nickName = bundle.getString("device_nick");

            mScreenshotPath = bundle.getString("screenshot_path");
            mRecordPath = bundle.getString("record_path");
            mThumbPath = bundle.getString("thumb_path");

            // Absent boolean extras default to false, so live view without PTZ is assumed.
            boolean isPlayback = bundle.getBoolean("playback_type", false);
            isSupportPtz = bundle.getBoolean("support_ptz", false);

            if (TextUtils.isEmpty(serial) || TextUtils.isEmpty(key) || TextUtils.isEmpty(device_verify)
                    || channels <= 0) {
                return false;
            } else {
                // Splits the verify string into user and password, e.g. "admin:1234" gives user
                // "admin" and password "1234". Because String.split drops trailing empty strings,
                // an input of ":" gives an empty array and is rejected by the length check.
                String verifyCodes[] = device_verify.split(":");
                if (verifyCodes.length <= 0) {
                    return false;
                }
                String verify_user = verifyCodes[0];
                // With no colon, e.g. "admin", the password becomes the empty string.
                String verify_pwd = (verifyCodes.length > 1 ? verifyCodes[1] : "");

                // A trailing slash is added so that file names can be appended directly; paths
                // that were not supplied stay null.
                if (mScreenshotPath != null && !mScreenshotPath.endsWith("/")) {
                    mScreenshotPath += "/";
                }
                if (mRecordPath != null && !mRecordPath.endsWith("/")) {
                    mRecordPath += "/";
                }
                if (mThumbPath != null && !mThumbPath.endsWith("/")) {
                    mThumbPath += "/";
                }

                deviceInfo = new DeviceInfo();
                deviceInfo.setSerialID(serial);
                deviceInfo.setDeviceConnectKey(key);
                deviceInfo.setVerify(device_verify);
                deviceInfo.setChannelCount(channels);
                deviceInfo.setDeviceName(nickName);
                // The playback extra selects which FromType the device is tagged with.
                deviceInfo.setFromType(isPlayback ? DeviceInfo.FromType.DeviceListPlayback : DeviceInfo.FromType.DeviceList);
                // Multi-channel devices start in split mode 1; a single-channel device starts in
                // mode 0.
                deviceInfo.setCurrentSplitMode(channels > 1 ? 1 : 0);

                deviceInfo.setDeviceUser(verify_user);
                deviceInfo.setDevicePwd(verify_pwd);

                cameraList = new ArrayList<>();
                // Channel number and render index both equal the list position, which
                // handleConnectResult relies on when it looks a camera up by index.
                for (int index = 0; index < channels; index++) {

                    CameraInfo cameraInfo = new CameraInfo();
                    cameraInfo.setEseeid(key);
                    cameraInfo.setChannel(index);
                    cameraInfo.setRenderIndex(index);
                    cameraInfo.setVerify(device_verify);

                    // For example, with 4 channels and 2 connected channels, indices 2 and 3 need
                    // pre-connect and indices 0 and 1 do not.
                    cameraInfo.setNeedPreConnect(index >= videoChannel ? true : false);

                    cameraInfo.setBaseDeviceType(DeviceInfo.BaseDeviceType.NVR);

                    cameraList.add(cameraInfo);
                }

                // The list is non-empty here because channels was checked to be above zero, so
                // channel 0 becomes the initial current camera.
                currentCamera = cameraList.get(0);

                cameraKeyList.add(key);

                return true;
            }
        }
    }

    private DeviceDataReceiver mReceiver; // Device data receiver
    private SystemBroadcastReceiver mSystemBroadcastReceiver; // System receiver / 系统监听接收器

    /**
     * Registers two receivers. The local one only sees intents sent through LocalBroadcastManager,
     * which carry the SDK's connect and remote-data results. The system one gets connectivity
     * changes and ACTION_SCREEN_OFF, which is delivered only to receivers registered at runtime.
     */
    private void registerReceiver(){
        mReceiver = new DeviceDataReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ja_result_remote_data"); // result return remote data
        filter.addAction("ja_result_connect"); // result return connect result
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION); // Network change listener
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);

        // Register System receiver
        mSystemBroadcastReceiver = new SystemBroadcastReceiver();
        IntentFilter sysFilter = new IntentFilter();
        sysFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        sysFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mSystemBroadcastReceiver, sysFilter);
    }


    /**
     * Each adapter class below forwards a display callback into the matching overridable hook of
     * this activity.
     */
    private void initView(){
        mJAGlDisplay.setFrameResultAbs(new FrameResultImpl());

        mJAGlDisplay.setFramePlaybackAbs(new FramePlaybackAbsImpl());

        mJAGlDisplay.setSearchRecordTimeAbs(new SearchRecordTimeImpl());

        mJAGlDisplay.setGLDisplayCreateListener(this);

        mJAGlDisplay.setGestureListener(this);

        mJAGlDisplay.setCaptureResultListener(this);

        // Capture results from the monitor path go to the same OnCaptureImage as direct capture
        // results, so a single override in the subclass handles both.
        mJAGlDisplay.setCaptureByMonitorResultListener(new CaptureImageListener() {
            @Override
            public void OnCaptureImage(int channel, int types, int result) {
                JA_BasePlayActivity.this.OnCaptureImage(channel, types, result);
            }
        });
    }

    @Override
    public void OnCaptureImage(int channel, int types, int result) { }

    // Command to open a camera
    protected final void reopenCamera(CameraInfo cameraInfo) {
        // Opens the video using the camera's connect key, stream, channel and render index.
        mJAGlDisplay.openVideo(cameraInfo.getConnectKey(), cameraInfo.getStream(),
                cameraInfo.getChannel(), cameraInfo.getRenderIndex(), false);
    }

    // Command to open a device
    protected final void openDevice() {
        // openDevice reports isReconnect as true, whereas setSplit reopens the device with false.
        onDeviceOpen(true);
    }

    // Command to close a device
    protected final void closeDevice() {
        onDeviceClose();
    }

    // Command to close playback
    protected final void stopPlayback(boolean anyCamera) {
        // With anyCamera true, playback is stopped on every camera in cameraList; otherwise only
        // currentCamera is stopped.
        if (anyCamera) {
            for (int index = 0; index < cameraList.size(); index++) {
                CameraInfo cameraInfo = cameraList.get(index);
                mJAGlDisplay.stopPlayback(cameraInfo.getConnectKey(), cameraInfo.getChannel(),
                        cameraInfo.getRenderIndex());
            }
        } else {
            mJAGlDisplay.stopPlayback(currentCamera.getConnectKey(),
                    currentCamera.getChannel(), currentCamera.getRenderIndex());
        }
    }

    // Command to change the sub-window mode, and reset the Scroll / 设置子窗口，并重置滚动
    protected final void setSplit(int split, boolean needRestart) {
        // The split is applied at once; scrolling and the reopen only change when needRestart is
        // set.
        mJAGlDisplay.setSplit(split);

        if (needRestart) {
            // Split 0 turns scrolling off and any other split turns it on, before the device is
            // reopened through onDeviceOpen(false).
            if (split == 0) {
                mJAGlDisplay.setScrollEnable(false);
            } else {
                mJAGlDisplay.setScrollEnable(true);
            }
            onDeviceOpen(false);
        }
    }

    // Device disconnect
    protected abstract void onDeviceDisconnect();

    // Device has open
    protected abstract void onDeviceOpen(boolean isReconnect);

    // Camera has open
    protected abstract void onCameraOpen(CameraInfo cameraInfo);

    // Device has close
    protected abstract void onDeviceClose();

    // Device has capture
    protected abstract void onDeviceCapture();

    // Camera has capture
    protected abstract void onCameraCapture(CameraInfo cameraInfo, String path);

    // Camera has record
    protected abstract void onCameraRecord(CameraInfo cameraInfo, String path);

    // Camera about to open
    protected abstract void onCameraGotoOpen(CameraInfo cameraInfo);

    // child activity create
    protected abstract void onChildCreate();

    /**
     * The returned layout must contain R.id.display_view, or initData fails and the activity
     * finishes.
     */
    protected abstract int getLayoutId();

    // Connect state changed / 连接状态改变
    protected void onConnectChanged(CameraInfo cameraInfo, int state, int errorCode) { }

    // Network changed / 网络改变
    protected void onNetworkChanged() {
    }

    // Screen turned off / 屏幕关闭
    protected void onPowerChanged() {

    }

    // Remote data return /远程数据返回
    protected boolean onRemoteDataArrived(String eseeId, String data, int len) {return false;}

    // Playback SearchRecordTime callBack / 录像时间段搜索返回
    protected void onRecordSearchResult(int channel, int year, int month,
                                        int day, int runTime) {
    }

    // Frame Result callBack / 帧数据回调
    protected void onFrameResult(int channel, int frameSize) {
    }

    // CallBack of the out of stream contentResult callBack / 非视频流其它Data回调(如语音)
    protected void onOOBFrameResult(int channel, int len) {
    }


    // Playback Content callBack / 录像回放数据返回
    protected void onPlaybackFrameResult(int channel, int len) {
    }


    // Channel open callBack / 通道打开回调
    @Override
    public void onGLDisplayCreateCallBack(GL10 gl10, long connectCtx, int channel, int renderIndex) {
    }

/*---------------------------------------------PTZ Control---------------------------------------------*/

    // PTZ Control start / 云台控制开始
    protected void onPTZCtrlStart(int touchMode) { }


    // PTZ Control finish / 云台控制结束
    protected void onPTZCtrlStop() { }

    /**
     * Returns null, not an empty list, for a null or empty input; otherwise it returns one
     * connection context per camera, in list order, looked up by connect key and render index.
     */
    protected static List<Long> getAllConnectCtx(List<CameraInfo> cameraInfos) {
        List<Long> connectCtxs = null;
        if (cameraInfos != null && cameraInfos.size() > 0) {
            connectCtxs = new ArrayList<Long>();
            for (int index = 0; index < cameraInfos.size(); index++) {
                CameraInfo cameraInfo = cameraInfos.get(index);
                connectCtxs.add(JAConnector.getConnectCtx(cameraInfo.getConnectKey(),
                        cameraInfo.getRenderIndex()));
            }
        }

        return connectCtxs;
    }

    private class DeviceDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Dispatches on the action to the network hook, the connect-result handler or the
            // remote-data hook.
            String action = intent.getAction();
            Bundle bundle = intent.getExtras();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                JA_BasePlayActivity.this.onNetworkChanged();
            } else if (action.equals("ja_result_connect")) {
                // Connect results without extras are dropped; missing int extras read as 0.
                if (bundle != null) {
                    String address = bundle.getString("ja_key_connect_message");
                    int result = bundle.getInt("ja_key_connect_state");
                    int index = bundle.getInt("ja_key_connect_index");
                    int value = bundle.getInt("ja_key_connect_content");
                    handleConnectResult(address, result, index, value);
                }
            } else if (action.equals("ja_result_remote_data")) {
                // The remote device serial, the message and the length from the extras are passed
                // to onRemoteDataArrived.
                String serial = bundle.getString("ja_key_remote_device");
                String message = bundle.getString("ja_key_remote_message");
                int len = bundle.getInt("ja_key_remote_index");
                if (JA_BasePlayActivity.this.onRemoteDataArrived(serial, message, len)) {
                    return;
                }
            }
        }

        /**
         * Connect Result received / 连接结果接收
         *
         * @param address Connect address / 连接地址
         * @param result  Connect result / 连接结果
         */
        private void handleConnectResult(String address, int result, int index, int errorCode) {
            // A result is accepted only when index lies inside cameraList and the camera at that
            // index has a connect key equal to the reported address. For example, index 5 with
            // four cameras, or a matching index whose key differs, is silently ignored.
            CameraInfo handledCamera = null;
            if (index >= 0 && index < cameraList.size()) {
                CameraInfo target = cameraList.get(index);
                if (target.getConnectKey().equals(address)) {
                    handledCamera = target;
                }
            }
            if (handledCamera != null) {
                JA_BasePlayActivity.this.onConnectChanged(handledCamera, result, errorCode);
            }
        }
    }

    private class SearchRecordTimeImpl extends SearchRecordTimeAbs {

        @Override
        public void onSearchRecordTimeCallBack(int channel, int year, int month, int day, int iRet) {
            // The superclass handling runs first; the result is then forwarded to
            // onRecordSearchResult.
            super.onSearchRecordTimeCallBack(channel, year, month, day, iRet);
            JA_BasePlayActivity.this.onRecordSearchResult(channel, year, month, day, iRet);
        }
    }

    private class FrameResultImpl extends FrameResultAbs {

        @Override
        public void onFrameResultCallBack(int channel, int directFrameNODownAuth, long connectedCtx, int frameFlags
                , int frameWidth, long rank) {
            // After the superclass call, onFrameResult receives the second and fifth callback
            // arguments, in that order.
            super.onFrameResultCallBack(channel, directFrameNODownAuth, connectedCtx, frameFlags, frameWidth, rank);
            // The arguments are (errorCode, channel, frameTime, fps, kbps, timestamp).
            JA_BasePlayActivity.this.onFrameResult(directFrameNODownAuth, frameWidth);
        }

        @Override
        public void onOOBFrameResultCallBack(int channel, int dataSize, long rank) {
            super.onOOBFrameResultCallBack(channel, dataSize, rank);
            // The channel and data size are forwarded to onOOBFrameResult after the superclass
            // handling.
            JA_BasePlayActivity.this.onOOBFrameResult(channel, dataSize);
        }
    }

    private class FramePlaybackAbsImpl extends FramePlaybackAbs {
        @Override
        public void onFramePlaybackCallBack(int channel, int iLength) {
            super.onFramePlaybackCallBack(channel, iLength);
            // The channel and length are forwarded to onPlaybackFrameResult after the superclass
            // handling.
            JA_BasePlayActivity.this.onPlaybackFrameResult(channel, iLength);
        }
    }

    //region---------------------------------------------System Change Manager Start--------------------------------------------

    /**
     * System network and screen listener receiver
     */
    private class SystemBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without an action are ignored before any comparison is made.
            if (intent.getAction() == null) {
                return;
            }

            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                //网络状态改变
                JA_BasePlayActivity.this.onNetworkChanged();
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                // Only screen-off reaches onPowerChanged; no other power events are registered in
                // the filter.
                JA_BasePlayActivity.this.onPowerChanged();
            }
        }
    }

    //region----------------------------------------------Offset Time--------------------------------------------

    /**
     * Calculate offset time (no daylight savings time)
     */
    protected static long offsetTimeWithNoDaylightSavingTime(int hour) {
        // Multiplies the hour count by 36000 as a long, e.g. 2 gives 72000.
        return hour * 36000L;
    }

    /**
     * Calculate offset time
     */
    protected static long offsetTimeZone(int hours, int minute) {
        // Adds hours times 36000 to the minutes converted to milliseconds, e.g. (1, 30) gives
        // 36000 + 1800000 = 1836000. The 1000L factor makes the minute term long arithmetic.
        return hours * 36000L + minute * 60 * 1000L;
    }

    //endregion----------------------------------------------Offset Time--------------------------------------------

}
