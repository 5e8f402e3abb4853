/*
 * Base screen for watching one camera device live or in playback. onCreate reads connection extras
 * from the launching intent into a DeviceInfo with one CameraInfo per channel, builds a default
 * display cache entry for the first camera, and connects the GL display and the broadcast
 * receivers. Device connect, remote-data and open-stream broadcasts, network and screen-off
 * events, and the display's frame, playback and record-search callbacks are unpacked and passed to
 * overridable hook methods that do nothing by default. Subclasses supply the layout and override
 * those hooks, sharing mDeviceInfo, mCameraList, mCurrentCamera and the display cache. Helpers
 * compute aspect ratios, time offsets and encrypted verify strings, and onDestroy tears everything
 * down.
 */
package com.solvitix.urmet.jagles;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.jagles.R;
import com.app.jagles.connect.JAConnector;
import com.app.jagles.connect.listener.osd.FrameResultAbs;
import com.app.jagles.connect.listener.playback.FramePlaybackAbs;
import com.app.jagles.connect.listener.searchBackTime.SearchRecordTimeAbs;
import com.app.jagles.helper.remote.RemoteHelper;
import com.app.jagles.listener.CaptureImageListener;
import com.app.jagles.listener.GestureListener;
import com.app.jagles.networkCallback.OnCaptureImageListener;
import com.app.jagles.sdk.activity.base.BaseActivity;
import com.app.jagles.sdk.helper.TimeoutManager;
import com.app.jagles.sdk.pojo.CameraInfo;
import com.app.jagles.sdk.pojo.DeviceDetailInfo;
import com.app.jagles.sdk.pojo.DeviceInfo;
import com.app.jagles.sdk.pojo.DeviceInfoCacheInfo;
import com.app.jagles.sdk.widget.LoadingLayout;
import com.app.jagles.util.AESOperatorUtil;
import com.app.jagles.view.JAGLDisplay;
import com.app.jagles.view.OnGLDisplayCreateListener;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.microedition.khronos.opengles.GL10;

/**
 * Implements the display-created, capture and gesture listeners itself; addListener registers this
 * instance on mJAGlDisplay for each of them.
 */
public abstract class JA_BasePlayActivityV2 extends BaseActivity implements OnGLDisplayCreateListener, OnCaptureImageListener, GestureListener {
    /**
     * 设置设备信息
     **/
    public final static String INTENT_DEVICE_ID = "intent_device_id";
    public final static String BUNDLE_DEVICE_INFO = "_device_info";
    /**
     * 云台旋转的方向
     */
    public enum WallMode {left, down, up, none}

    /**
     * 设备的实体
     */
    protected DeviceInfo mDeviceInfo;
    /**
     * 当前频道的摄像头列表
     */
    protected List<CameraInfo> mCameraList;
    /**
     * Distinct connect keys of the channels, filled in channel order in initData; a key shared by
     * several channels is stored once.
     */
    protected List<String> mCameraKeyList = new ArrayList<>();
    /**
     * 网络，电源状态的监听
     */
    private SystemBroadcastReceiver mSystemBroadcastReceiver;
    /**
     * Registered with LocalBroadcastManager in initReceiver; onDestroy unregisters it and sets it
     * to null, and its null check skips the unregister when the field is already null.
     */
    private DeviceDataReceiver mReceiver;
    /**
     * 设备连接状态超时的管理类
     */
    protected TimeoutManager mTimeoutManager;
    /**
     * 监控的显示布局
     */
    public JAGLDisplay mJAGlDisplay;
    /**
     * 设备缓存的数据
     */
    protected DeviceInfoCacheInfo.DeviceDisplayBean mCurrentCache;
    /**
     * Display cache entries keyed by the camera connect key; putting an entry for a key already
     * present replaces the old entry.
     */
    protected Map<String, DeviceInfoCacheInfo.DeviceDisplayBean> mDisplayCacheBean = new HashMap<>();
    /**
     * 当前预览监控的实体
     */
    protected CameraInfo mCurrentCamera;
    /**
     * onPause后的状态
     */
    protected boolean mIsStop;
    /**
     * Cache directory from the intent with every trailing slash removed in initData, so "dir//"
     * becomes "dir"; null when the extra is absent.
     */
    protected String mCachePath;
    /**
     * 当前预览设备的信息详情
     */
    protected DeviceDetailInfo mDeviceDetailInfo;
    /**
     * 是否是回放页面
     */
    protected boolean mIsOnPlayback;
    /**
     * load video进度层
     */
    public LoadingLayout mLoadingLl;
    /**
     * 是否支持云台操作
     */
    protected boolean mSupportPtz;

    /**
     * Parallel arrays: index i of the pressed icons, normal icons and display parameters describes
     * the same 360 display mode, so index 0 pairs the first icons with parameter 5. All three must
     * keep the same length and order.
     */
    public static class DeviceType_360 {
        public static final int[] ICON_DISPLAY_MODE_PRESS_360 = {R.mipmap.icon_preview_show_4_pre, R.mipmap.icon_preview_show_2_pre, R.mipmap.icon_preview_show_cylindrical_pre, R.mipmap.icon_preview_show_pre};
        public static final int[] ICON_DISPLAY_MODE_NORMAL_360 = {R.mipmap.icon_preview_show_4, R.mipmap.icon_preview_show_2, R.mipmap.icon_preview_show_cylindrical, R.mipmap.icon_preview_show};
        public static final int[] MODE_DISPLAY_JA_PARAMETER_360 = {5, 4, 2, 1};
    }

    /**
     * Same index-aligned layout for the two 180 modes: index 1 pairs icon_preview_show with
     * parameter 1.
     */
    public static class DeviceType_180 {
        public static final int[] ICON_DISPLAY_MODE_PRESS_180 = {R.mipmap.icon_preview_unfold_pre, R.mipmap.icon_preview_show_pre};
        public static final int[] ICON_DISPLAY_MODE_NORMAL_180 = {R.mipmap.icon_unfold, R.mipmap.icon_preview_show};
        public static final int[] MODE_DISPLAY_JA_PARAMETER = {3, 1};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Order matters: setupSubviews must bind mJAGlDisplay before initData, because
        // initDeviceCache asks the display for its view aspect, and initView, initReceiver and
        // addListener rely on state built by the earlier steps.
        setupSubviews();
        initData();
        initView();
        initReceiver();
        addListener();
    }

    protected void setupSubviews() {
        mJAGlDisplay = (JAGLDisplay) findViewById(R.id.display_view);
        mLoadingLl = (LoadingLayout) findViewById(R.id.loading_ll);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mIsStop is true only between onPause and the next onResume.
        mIsStop = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsStop = true;
    }

    @Override
    protected void onDestroy() {
        // Pending timeouts are cleared and the GL display destroyed before the receivers are
        // removed; the cache is saved before the framework's onDestroy runs.
        mTimeoutManager.clear();
        mJAGlDisplay.directDestroy();
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        if (mSystemBroadcastReceiver != null) {
            unregisterReceiver(mSystemBroadcastReceiver);
            mSystemBroadcastReceiver = null;
        }
        saveDeviceCacheInfo();
        super.onDestroy();
    }

    /**
     * 初始化获取设备信息
     */
    private void initData() {
        // Every value comes from the launching intent's extras. getExtras must not be null and
        // connect_verify must be present, or the split below throws. Missing booleans default to
        // false, except pre_connect and support_ptz, which default to true; playback_time defaults
        // to -1.
        Bundle bundle = getIntent().getExtras();
        String serialID = bundle.getString("device_sn");
        String connectKey = bundle.getString("connect_id");
        String verify = bundle.getString("connect_verify");
        int channel = bundle.getInt("channel_count");
        String deviceName = bundle.getString("device_nick");
        mCachePath = bundle.getString("cache_path");
        boolean isPlayback = bundle.getBoolean("playback_type", false);
        boolean isOODMode = bundle.getBoolean("is_panorama", false);
        boolean needPreConnect = bundle.getBoolean("pre_connect", true);
        long playbackTime = bundle.getLong("playback_time", -1);
        mSupportPtz = bundle.getBoolean("support_ptz", true);
        int playChannel = bundle.getInt("playback_channel", 0);
        if (mCachePath != null) {
            while (mCachePath.endsWith("/")) {
                mCachePath = mCachePath.substring(0, mCachePath.lastIndexOf("/"));
            }
        }
        // verify has the form user:password. "admin:" gives user admin and an empty password
        // because split drops trailing empty strings, and a string with no colon also yields an
        // empty password.
        String[] array = verify.split(":");
        String userName = array[0];
        String password = array.length > 1 ? array[1] : "";
        mDeviceInfo = new DeviceInfo();
        mDeviceInfo.setSerialID(serialID);
        mDeviceInfo.setDeviceConnectKey(connectKey);
        mDeviceInfo.setVerify(verify);
        mDeviceInfo.setChannelCount(channel);
        mDeviceInfo.setDeviceName(deviceName);
        // Launch source: not playback gives DeviceList; playback with playback_time -1 gives
        // DeviceListPlayback; playback with a time gives AlertMessageList, which also selects
        // playback_channel when the device has more than one channel and that channel is above 0.
        if (isPlayback) {
            if (playbackTime == -1) {
                mDeviceInfo.setFromType(DeviceInfo.FromType.DeviceListPlayback);
            } else {
                mDeviceInfo.setFromType(DeviceInfo.FromType.AlertMessageList);
                mDeviceInfo.setAlertMessageTime(playbackTime);
                if (channel > 1 && playChannel > 0) {
                    mDeviceInfo.setCurrentChannel(playChannel);
                }
            }
        } else {
            mDeviceInfo.setFromType(DeviceInfo.FromType.DeviceList);
        }
        // More than one channel marks the device as an NVR with split mode 1; a single channel
        // makes it a Single device with split mode 0.
        mDeviceInfo.setCurrentSplitMode(channel > 1 ? 1 : 0);
        mDeviceInfo.setDeviceUser(userName);
        mDeviceInfo.setDevicePwd(password);
        mDeviceInfo.setBaseDeviceType(channel > 1 ? DeviceInfo.BaseDeviceType.NVR : DeviceInfo.BaseDeviceType.Single);
        mDeviceInfo.setNeedPreConnect(needPreConnect);
        //set up camera information.
        List<CameraInfo> cameraList = new ArrayList<>();
        mDeviceInfo.setCameraList(cameraList);
        if (channel == 1) {
            mDeviceInfo.setDeviceType(isOODMode ? 46 : 0);
        }
        //初始化各个通道
        mCameraList = new ArrayList<>();
        // Creates one CameraInfo per channel, with render index equal to the channel index,
        // connect state -1 and retry count 0. A channel count of 0 or less creates none, and the
        // get(0) below then throws.
        for (int i = 0; i < channel; i++) {
            CameraInfo cameraInfo = new CameraInfo();
            cameraInfo.setParent(mDeviceInfo);
            cameraInfo.setEseeid(connectKey);
            cameraInfo.setChannel(i);
            cameraInfo.setRenderIndex(i);
            cameraInfo.setVerify(verify);
            mCameraList.add(cameraInfo);
            String connectKeyTemp = cameraInfo.getConnectKey();
            if (!mCameraKeyList.contains(connectKeyTemp)) {
                mCameraKeyList.add(connectKeyTemp);
            }
            cameraInfo.setConnectState(-1);
            cameraInfo.setRetryCount(0);
            cameraList.add(cameraInfo);
        }
        // mCameraList is rebuilt from the device's camera list: a Gateway base type contributes
        // only the camera of its current channel, and any other type contributes every channel in
        // order.
        mCameraList = new ArrayList<>();
        if (mDeviceInfo.getBaseDeviceType() == DeviceInfo.BaseDeviceType.Gateway) {
            int currentChannel = mDeviceInfo.getCurrentChannel();
            mCameraList.add(mDeviceInfo.getCameraList().get(currentChannel));
        } else {
            mCameraList.addAll(mDeviceInfo.getCameraList());
        }
        //初始化设备镜头号
        mCurrentCamera = mCameraList.get(0);
        // The detail string is parsed with Gson only when it is non-empty; a NullPointerException
        // during parsing is ignored and leaves mDeviceDetailInfo null.
        if (!TextUtils.isEmpty(mDeviceInfo.getDetail())) {
            try {
                mDeviceDetailInfo = new Gson().fromJson(mDeviceInfo.getDetail(), DeviceDetailInfo.class);
            } catch (NullPointerException ignored) {
            }
        }
        // Shared TimeoutManager instance obtained through the application context; onDestroy
        // clears it.
        mTimeoutManager = TimeoutManager.getInstance(getApplicationContext());
        mTimeoutManager.setCheckingStep(100);
        //initialize information of device.
        initDeviceCache();
    }

    private void initView() {
        // The display reports frames, playback frames and record-search results through these
        // adapters, which pass them to the overridable hooks.
        mJAGlDisplay.setFrameResultAbs(new FrameResultImpl());
        mJAGlDisplay.setFramePlaybackAbs(new FramePlaybackAbsImpl());
        mJAGlDisplay.setSearchRecordTimeAbs(new SearchRecordTimeImpl());
    }

    private void initReceiver() {
        // Device results arrive as local broadcasts on three actions, while connectivity and
        // screen-off arrive as system broadcasts; both receivers are removed in onDestroy.
        mReceiver = new DeviceDataReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ja_result_remote_data");
        filter.addAction("ja_result_connect");
        filter.addAction("ja_result_open_stream_status");
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
        mSystemBroadcastReceiver = new SystemBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mSystemBroadcastReceiver, intentFilter);
    }

    /**
     * Get device information
     **/
    protected final void getDeviceInfo() {
        // Builds a search window in seconds for the current camera's record dates. Local time is
        // formed by adding the default zone's raw offset to the current instant and reading it in
        // GMT, so daylight saving is not applied.
        Calendar initDate = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        Date localNow = new Date(System.currentTimeMillis() + TimeZone.getDefault().getRawOffset());
        initDate.setTime(localNow);
        int month = initDate.get(Calendar.MONTH);
        // Months are 0-based. From January to November the window starts on day 1 of the same
        // month one year earlier, so a mid-March reading starts on the first of March of the
        // previous year. In December it starts on the first of January of the current year.
        if ((month - 11) < 0) {
            initDate.set(Calendar.YEAR, initDate.get(Calendar.YEAR) - 1);
            initDate.set(Calendar.MONTH, month);
            initDate.set(Calendar.DAY_OF_MONTH, 1);
        } else
            initDate.set(Calendar.DAY_OF_YEAR, 1);
        long startTime = initDate.getTimeInMillis() / 1000;
        // The window ends at the current local time in seconds, built the same way as the start.
        long endTime = (System.currentTimeMillis() + TimeZone.getDefault().getRawOffset()) / 1000;
        // No request is sent when the port is "80". Otherwise the stored user and password are
        // sent, unless verify is empty or exactly "admin:", in which case user admin with an empty
        // password is sent.
        if (mDeviceInfo.getPort() == null || !mDeviceInfo.getPort().equals("80")) {
            if (!TextUtils.isEmpty(mDeviceInfo.getVerify()) && !"admin:".equals(mDeviceInfo.getVerify()))
                RemoteHelper.getDeviceInfoWithRecordDate(mCurrentCamera.getConnectKey(), mCurrentCamera.getRenderIndex(),
                        mCurrentCamera.getChannel(), startTime, endTime, "", mDeviceInfo.getDeviceUser(), mDeviceInfo.getDevicePwd());
            else
                RemoteHelper.getDeviceInfoWithRecordDate(mCurrentCamera.getConnectKey(), mCurrentCamera.getRenderIndex(),
                        mCurrentCamera.getChannel(), startTime, endTime, "", "admin", "");
        }
    }

    /**
     * Default hook for open-stream status broadcasts; the receiver ignores the returned value.
     */
    protected boolean onOpenStreamChange(String deviceId, int state, int index) {
        return false;
    }

    private void addListener() {
        mJAGlDisplay.setGLDisplayCreateListener(this);
        mJAGlDisplay.setGestureListener(this);
        mJAGlDisplay.setCaptureResultListener(this);
        // The monitor capture listener calls this activity's OnCaptureImage, the same method that
        // serves the capture listener registered just above.
        mJAGlDisplay.setCaptureByMonitorResultListener(new CaptureImageListener() {

            @Override
            public void OnCaptureImage(int channel, int width, int height) {
                JA_BasePlayActivityV2.this.OnCaptureImage(channel, width, height);
            }

        });
    }

    private class DeviceDataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Bundle bundle = intent.getExtras();
            if (action == null || bundle == null)
                return;
            if (action.equals("ja_result_connect")) {
                String deviceId = bundle.getString("ja_key_connect_message");
                int state = bundle.getInt("ja_key_connect_state");
                int channel = bundle.getInt("ja_key_connect_index");
                int errorCode = bundle.getInt("ja_key_connect_content");

                CameraInfo cameraInfo = null;
                // A camera is passed only when the broadcast index lies inside mCameraList and
                // that camera's connect key equals the broadcast device id. For example, index 3
                // with two cameras, or a key from another device, passes null.
                if (channel >= 0 && channel < mCameraList.size()) {
                    cameraInfo = mCameraList.get(channel);
                    if (!cameraInfo.getConnectKey().equals(deviceId))
                        cameraInfo = null;
                }

                JA_BasePlayActivityV2.this.onConnectChanged(deviceId, state, channel, errorCode, cameraInfo);

            } else if (action.equals("ja_result_remote_data")) {
                String deviceId = bundle.getString("ja_key_remote_device");
                String callBack = bundle.getString("ja_key_remote_message");
                int channel = bundle.getInt("ja_key_remote_index");

                JA_BasePlayActivityV2.this.onRemoteDataArrived(deviceId, callBack, channel);
            } else if (action.equals("ja_result_open_stream_status")) {
                // The open-stream action reads the id under the remote device key and the channel
                // under the connect index key.
                String deviceId = bundle.getString("ja_key_remote_device");
                int state = bundle.getInt("ja_key_open_stream_state");
                int channel = bundle.getInt("ja_key_connect_index");
                JA_BasePlayActivityV2.this.onOpenStreamChange(deviceId, state, channel);
            }
        }
    }

    /**
     * Default connect hook, whose result the receiver ignores; cameraInfo may be null as decided
     * in the receiver.
     */
    protected boolean onConnectChanged(String deviceId, int state, int channel, int errorCode, CameraInfo cameraInfo) {
        return false;
    }

    protected boolean onRemoteDataArrived(String deviceId, String callBack, int channel) {
        return false;
    }

    protected boolean onVideoServiceChange(String deviceId, int errorCode, int channel) {
        return false;
    }

    @Override
    public void onGLDisplayCreateCallBack(GL10 gl, long pJAGLDisplay, int version, int subVersion) {
    }

    protected void onFrameResult(long milliseconds, int channel) {

    }

    protected void onPlaybackFrameResult(int milliseconds, int channel) {

    }

    protected void onOOBFrameResultCall(int channel, int milliseconds, long timestamp) {
    }

    protected void onFishParamResultCall(float center_x, float center_y, float radius_x, float radius_y, float init_radius, float zoom_factor, byte[] data, int channel, int rotate_angle) {

    }

    /**
     * 获取所有摄像头的连接上下文（去重），列表为空时返回null
     **/
    protected static List<Long> getAllConnectCtx(List<CameraInfo> allCameraList) {
        // Returns null, not an empty list, for a null or empty input. Each camera's context comes
        // from JAConnector by connect key and render index, and duplicates are kept once in
        // first-seen order.
        List<Long> clientCtxList = null;
        if (allCameraList != null && !allCameraList.isEmpty()) {
            clientCtxList = new ArrayList<>();

            for (int i = 0; i < allCameraList.size(); i++) {
                CameraInfo cameraInfo = allCameraList.get(i);
                long connectCtx = JAConnector.getConnectCtx(cameraInfo.getConnectKey(), cameraInfo.getRenderIndex());
                if (!clientCtxList.contains(connectCtx)) {
                    clientCtxList.add(connectCtx);
                }
            }
        }
        return clientCtxList;
    }

    /**
     * 根据显示比例模式计算宽高比，返回{模式, 宽高比}
     */
    protected final Object[] getDisplayAspectMode(int displayMode, int renderIndex) {
        // Modes 0, 1 and 2 give the fixed ratios 1, 4/3 ≈ 1.333 and 16/9 ≈ 1.778; mode 3 uses the
        // rendered frame's width over height for renderIndex. An unknown mode, or a frame height
        // of 0, falls back to the view's own aspect. Element 0 is the mode unchanged and element 1
        // a boxed Float.
        float viewAspect = mJAGlDisplay.getViewAspect();
        float aspect = viewAspect;

        float heightRatio = 0;
        float widthRatio = 0;
        switch (displayMode) {
            case 0:
                widthRatio = 1;
                heightRatio = 1;
                break;
            case 1:
                widthRatio = 4f;
                heightRatio = 3f;
                break;
            case 2:
                widthRatio = 16f;
                heightRatio = 9f;
                break;
            case 3:
                widthRatio = mJAGlDisplay.getRender().getFrameWidth(renderIndex);
                heightRatio = mJAGlDisplay.getRender().getFrameHeight(renderIndex);
                break;
        }
        if (heightRatio != 0) {
            aspect = widthRatio / heightRatio;
        }
        return new Object[]{displayMode, aspect};
    }

    protected final int convertAspectStringToAspectMode(String aspectString) {
        // Maps an aspect string to a mode for getDisplayAspectMode: null and "16:9" give 2, "4:3"
        // gives 1, "auto" gives 3, and any other string gives 0, which is the 1:1 ratio.
        if (aspectString == null) {
            return 2;
        }
        switch (aspectString) {
            case "16:9":
                return 2;
            case "4:3":
                return 1;
            case "auto":
                return 3;
        }
        return 0;
    }

    /**
     * 初始化设备缓存的信息
     */
    protected void initDeviceCache() {
        // Needs mCurrentCamera and mJAGlDisplay to be set. Builds a default entry with setup mode,
        // display mode, scene and device type at -1, audio, cruise and panorama off, and a 16:9
        // aspect from mode 2.
        CameraInfo cameraInfo = mCurrentCamera;
        String connectKey = mDeviceInfo.getBaseDeviceType() == DeviceInfo.BaseDeviceType.Group ? mDeviceInfo.getDeviceID() : cameraInfo.getConnectKey();

        DeviceInfoCacheInfo.DeviceDisplayBean cacheInfo = new DeviceInfoCacheInfo.DeviceDisplayBean();
        cacheInfo.setChannel(cameraInfo.getChannel());
        cacheInfo.setDeviceConnectKey(cameraInfo.getConnectKey());
        cacheInfo.setDeviceEseeId(cameraInfo.getEseeid());
        cacheInfo.setDevicePassword(cameraInfo.getVerify());
        cacheInfo.setSetupMode(-1);
        cacheInfo.setDisplayMode(-1);
        cacheInfo.setAutoCruise(false);
        cacheInfo.setCloseDevice(false);
        Object[] objects = getDisplayAspectMode(2, cameraInfo.getRenderIndex());
        cacheInfo.setDisplayAspect((float) objects[1]);
        cacheInfo.setDisplayAspectMode((int) objects[0]);
        cacheInfo.setEnableAudio(false);
        cacheInfo.setPanorama(false);
        cacheInfo.setScene(-1);
        // PTZ support is marked when the camera's base type is NVR or the serial starts with
        // "JAS".
        cacheInfo.setSupportPtz(cameraInfo.getBaseDeviceType() == DeviceInfo.BaseDeviceType.NVR || (!TextUtils.isEmpty(mDeviceInfo.getSerialID()) && mDeviceInfo.getSerialID().startsWith("JAS")));
        cacheInfo.setSupportPtzSpeed(false);
        cacheInfo.setDeviceType(-1);
        // Only the first entry becomes mCurrentCache; later calls add to the map without changing
        // it.
        if (mCurrentCache == null) {
            mCurrentCache = cacheInfo;
        }
        mDisplayCacheBean.put(cacheInfo.getDeviceConnectKey(), cacheInfo);
        // Tells subclasses which connect key and channel now have a cache entry.
        onDeviceCacheInfoUpdated(cacheInfo.getDeviceConnectKey(), cacheInfo.getChannel());
        for (int i = 0; i < mCameraList.size(); i++) {
        }
    }

    /**
     * 保存设备缓存信息，包括视频显示模式，声音是否开关，镜头的旋转方向<p>
     * 当前不使用该功能跳过
     */
    private final void saveDeviceCacheInfo() {
    }

    protected void onDeviceCacheInfoUpdated(String deviceId, int channel) {
    }

    /**
     * Returns null if either credential is null. Both are URL-encoded as UTF-8, then
     * "seconds&user&password&" is encrypted, with deviceTime in milliseconds cut to whole seconds.
     * For example, 1700500 with user "u" and password "p b" gives "1700&u&p+b&" before encryption.
     */
    public static String genDeviceVerify(long deviceTime, String username, String password) {
        if (username != null && password != null) {
            try {
                username = URLEncoder.encode(username, "utf-8");
                password = URLEncoder.encode(password, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return AESOperatorUtil.encryptVerify((deviceTime / 1000) + "&" + username + "&" + password + "&");
        }
        return null;
    }

    protected static long offsetTimeWithNoDaylightSavingTime(int offset) {
        // Returns offset × 36000; for example, offset 8 gives 288000.
        long DAY_LIGHT_SAVING = 360 * 100;
        return offset * DAY_LIGHT_SAVING;
    }

    protected static long offsetTimeZone(int timeZone, int offsetTime) {

        long val = 0;
        long timeDiff = 0;
        // Adds timeZone × 36000 to offsetTime minutes in milliseconds: timeZone 8 and offsetTime
        // 30 give 288000 + 1800000 = 2088000.
        timeDiff = timeZone * 36000L;
        val = offsetTime * 60 * 1000L;// 分钟间差对应的毫秒数

        return timeDiff + val;

    }

    protected final void showLoadingView() {
        // Posted to the UI thread so that callbacks on other threads can call it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLoadingLl.setVisibility(View.VISIBLE);
            }
        });
    }

    protected final boolean isLoadingShowing() {
        // Reads the visibility directly, so right after a background-thread showLoadingView it may
        // still return false until the posted change runs.
        return mLoadingLl.getVisibility() == View.VISIBLE;
    }

    protected final void dismissLoadingView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLoadingLl.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Show messages in the form of Toast
     **/
    @Override
    protected final void showToast(final String msg) {
        // Both toast overloads post to the UI thread, so receiver and render callbacks can call
        // them.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(JA_BasePlayActivityV2.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Show messages in the form of Toast
     **/
    @Override
    protected final void showToast(final int msgId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(JA_BasePlayActivityV2.this, msgId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private class SystemBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Connectivity changes go to onNetworkChanged and screen-off to onPowerChanged; other
            // actions and a null action are ignored.
            if (intent.getAction() != null) {
                if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    JA_BasePlayActivityV2.this.onNetworkChanged();
                } else if (intent.getAction().equals(android.content.Intent.ACTION_SCREEN_OFF)) {
                    JA_BasePlayActivityV2.this.onPowerChanged();
                }
            }
        }
    }

    /**
     * Network change inherits BASE implementation
     **/
    protected void onNetworkChanged() {
    }

    protected void onPowerChanged() {
    }

    @Override
    public void OnCaptureImage(int channel, int width, int height) {
    }


    protected void onRecordSearchResult(int channelMask, int recordMask, int startTime, int endTime, int status) {
    }

    /**
     * Layout resource set in onCreate; it must contain display_view and loading_ll for
     * setupSubviews.
     */
    protected abstract int getLayoutId();

    private class FrameResultImpl extends FrameResultAbs {

        @Override
        public void onFrameResultCallBack(int errorCode, int channel, long milliseconds, int fps, int kbps, long timestamp) {
            // Only the time and the channel are passed on; the error code, fps, kbps and timestamp
            // are dropped.
            JA_BasePlayActivityV2.this.onFrameResult(milliseconds, channel);
        }

        @Override
        public void onOOBFrameResultCallBack(int channel, int milliseconds, long timestamp) {
            JA_BasePlayActivityV2.this.onOOBFrameResultCall(channel, milliseconds, timestamp);
        }

        @Override
        public void onFishParamCallBack(float center_x, float center_y, float radius_x, float radius_y, float init_radius, float zoom_factor, byte[] data, int channel, int rotate_angle) {
            JA_BasePlayActivityV2.this.onFishParamResultCall(center_x, center_y, radius_x, radius_y, init_radius, zoom_factor, data, channel, rotate_angle);
        }
    }

    private class FramePlaybackAbsImpl extends FramePlaybackAbs {

        @Override
        public void onFramePlaybackCallBack(int milliseconds, int errorCode) {
            JA_BasePlayActivityV2.this.onPlaybackFrameResult(milliseconds, errorCode);
        }
    }

    private class SearchRecordTimeImpl extends SearchRecordTimeAbs {
        @Override
        public void onSearchRecordTimeCallBack(int channelMask, int recordMask, int startTime, int endTime, int status) {
            // The base adapter handles the callback first, then the subclass hook receives the
            // same values.
            super.onSearchRecordTimeCallBack(channelMask, recordMask, startTime, endTime, status);
            JA_BasePlayActivityV2.this.onRecordSearchResult(channelMask, recordMask, startTime, endTime, status);
        }
    }


    public enum DeviceType {
        TYPE_360,
        TYPE_180,
        TYPE_720,
        TYPE_CX,
        TYPE_Light,
        TYPE_GW,
        TYPE_F5,
        TYPE_DEMO,
        TYPE_Double_Light
    }

}
