/*
 * Abstract base screen for live preview and playback of a camera device. onCreate sets the layout,
 * binds the views, and then builds a DeviceInfo with one CameraInfo per channel from the launching
 * Intent's extras. It then seeds the display cache for the current camera, wires frame, playback
 * and record-search callbacks into the JAGLDisplay, and registers a local and a system broadcast
 * receiver. Every callback and broadcast is routed to a protected hook that does nothing or
 * returns false by default, so subclasses override only the hooks they need. onDestroy releases
 * the timeout manager, the GL display and both receivers in turn.
 */
package com.app.jagles.sdk.activity.base;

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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.jagles.R;
import com.app.jagles.connect.JAConnector;
import com.app.jagles.connect.listener.osd.FrameResultAbs;
import com.app.jagles.connect.listener.playback.FramePlaybackAbs;
import com.app.jagles.connect.listener.searchBackTime.SearchRecordTimeAbs;
import com.app.jagles.helper.remote.RemoteHelper;
import com.app.jagles.listener.CaptureImageListener;
import com.app.jagles.listener.GestureListener;
import com.app.jagles.networkCallback.OnCaptureImageListener;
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
 * 播放页面的基类
 */
public abstract class BasePlayActivityV2 extends BaseActivity implements OnGLDisplayCreateListener,
        OnCaptureImageListener, GestureListener {

    public static final String INTENT_DEVICE_ID = "intent_device_id";
    public static final String BUNDLE_DEVICE_INFO = "_device_info";

    public enum WallMode {left, down, up,none}

    public enum DeviceType {
        TYPE_360, TYPE_180, TYPE_720, TYPE_CX, TYPE_Light, TYPE_GW, TYPE_F5, TYPE_DEMO, TYPE_Double_Light;
    }

    /**
     * Icon and parameter tables for the 180 display modes, aligned by index: entry i of the
     * pressed-icon, normal-icon and parameter arrays all describe the same mode, so the three
     * arrays must keep the same length and order.
     */
    public static class DeviceType_180 {
        public static final int[] ICON_DISPLAY_MODE_PRESS_180 = new int[]{
                R.mipmap.icon_preview_unfold_pre,
                R.mipmap.icon_preview_show_pre
        };
        public static final int[] ICON_DISPLAY_MODE_NORMAL_180 = new int[]{
                R.mipmap.icon_unfold,
                R.mipmap.icon_preview_show
        };
        public static final int[] MODE_DISPLAY_JA_PARAMETER = new int[]{
                3,
                1
        };

    }

    /**
     * Same index-aligned layout as DeviceType_180, with four modes: entry i of each of the three
     * arrays belongs to one display mode.
     */
    public static class DeviceType_360 {
        public static final int[] ICON_DISPLAY_MODE_PRESS_360 = new int[]{
                R.mipmap.icon_preview_show_4_pre,
                R.mipmap.icon_preview_show_2_pre,
                R.mipmap.icon_preview_show_cylindrical_pre,
                R.mipmap.icon_preview_show_pre,
        };
        public static final int[] ICON_DISPLAY_MODE_NORMAL_360 = new int[]{
                R.mipmap.icon_preview_show_4,
                R.mipmap.icon_preview_show_2,
                R.mipmap.icon_preview_show_cylindrical,
                R.mipmap.icon_preview_show
        };
        public static final int[] MODE_DISPLAY_JA_PARAMETER_360 = new int[]{
                5,
                4,
                2,
                1
        };
    }

    /**
     * 各控件
     */
    @BindView(R.id.display_view) public JAGLDisplay mJAGlDisplay;
    @BindView(R.id.loading_ll) public LoadingLayout mLoadingLl;
    /**
     * 数据信息
     */
    protected boolean mIsOnPlayback, mIsStop, mSupportPtz;
    protected DeviceInfo mDeviceInfo;
    protected List<CameraInfo> mCameraList;
    /**
     * Connect keys of the device's cameras, each added once in channel order while initData builds
     * the camera list.
     */
    protected List<String> mCameraKeyList = new ArrayList<>();
    /**
     * Display cache entries keyed by camera connect key; a second entry with the same key replaces
     * the first.
     */
    protected Map<String, DeviceInfoCacheInfo.DeviceDisplayBean> mDisplayCacheBean = new HashMap<>();
    protected CameraInfo mCurrentCamera;
    protected DeviceInfoCacheInfo.DeviceDisplayBean mCurrentCache;
    protected DeviceDetailInfo mDeviceDetailInfo;
    /**
     * Taken from the "cache_path" extra, with all trailing slashes removed by initData.
     */
    protected String mCachePath;
    /**
     * Shared TimeoutManager instance from getInstance; onDestroy clears it.
     */
    protected TimeoutManager mTimeoutManager;
    /**
     * 广播接受者
     */
    private DeviceDataReceiver mReceiver;
    private SystemBroadcastReceiver mSystemBroadcastReceiver;

    protected abstract int getLayoutId();


    /**
     * The views must be bound before initData, because initDeviceCache calls getDisplayAspectMode,
     * which reads mJAGlDisplay; initView and addListener also need the bound display.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initData();
        initView();
        initReceiver();
        addListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsStop = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsStop = true;
    }

    /**
     * Each receiver is unregistered only if still set and then nulled, so a repeated teardown
     * skips it; the cache is saved after the receivers are gone and before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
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
     * 初始化数据
     */
    private void initData() {
        Bundle bundle = this.getIntent().getExtras();
        String deviceId = bundle.getString("device_sn");
        String connectId = bundle.getString("connect_id");
        String connectVerify = bundle.getString("connect_verify");
        int channelCount = bundle.getInt("channel_count");
        String name = bundle.getString("device_nick");
        mCachePath = bundle.getString("cache_path");
        boolean playback = bundle.getBoolean("playback_type", false);
        boolean isPanoramic = bundle.getBoolean("is_panorama", false);
        boolean preConnect = bundle.getBoolean("pre_connect", true);
        long dateTime = bundle.getLong("playback_time", -1);
        mSupportPtz = bundle.getBoolean("support_ptz", true);
        int alertChannel = bundle.getInt("playback_channel", 0);
        //去除地址最后一级的"/"
        if (mCachePath != null) {
            // Each pass cuts off one final slash, so "/data/cache//" becomes "/data/cache".
            while (mCachePath.endsWith("/")) {
                mCachePath = mCachePath.substring(0, mCachePath.lastIndexOf("/"));
            }
        }
        // The credential is split on ":": "admin:1234" gives user "admin" and password "1234",
        // "admin" alone gives an empty password, and any third part is ignored.
        String[] verifyArray = connectVerify.split(":");
        //用户名
        String user = verifyArray[0];
        //密码
        String password = verifyArray.length > 1 ? verifyArray[1] : "";
        mDeviceInfo = new DeviceInfo();
        mDeviceInfo.setSerialID(deviceId);
        mDeviceInfo.setDeviceConnectKey(connectId);
        mDeviceInfo.setVerify(connectVerify);
        mDeviceInfo.setChannelCount(channelCount);
        mDeviceInfo.setDeviceName(name);
        // Playback without a time (-1) comes from the device list; with a time it comes from an
        // alert message, which also selects the alert's channel on multi-channel devices when that
        // channel is above 0.
        if (playback) {
            if (dateTime == -1) {
                mDeviceInfo.setFromType(DeviceInfo.FromType.DeviceListPlayback);
            } else {
                mDeviceInfo.setFromType(DeviceInfo.FromType.AlertMessageList);
                mDeviceInfo.setAlertMessageTime(dateTime);
                if (channelCount>1 && alertChannel>0) {
                    mDeviceInfo.setCurrentChannel(alertChannel);
                }
            }
        } else {
            mDeviceInfo.setFromType(DeviceInfo.FromType.DeviceList);
        }
        // Devices with more than one channel start in split mode 1 and are treated as NVR; a
        // single channel gives mode 0 and Single.
        mDeviceInfo.setCurrentSplitMode(channelCount > 1 ? 1 : 0);
        mDeviceInfo.setDeviceUser(user);
        mDeviceInfo.setDevicePwd(password);
        mDeviceInfo.setBaseDeviceType(channelCount > 1 ? DeviceInfo.BaseDeviceType.NVR : DeviceInfo.BaseDeviceType.Single);
        mDeviceInfo.setNeedPreConnect(preConnect);
        List<CameraInfo> cameraInfoList = new ArrayList<>();
        mDeviceInfo.setCameraList(cameraInfoList);

        if (channelCount == 1) {
            mDeviceInfo.setDeviceType(isPanoramic ? 46 : 0);
        }
        mCameraList = new ArrayList<>();
        // Each channel gets a CameraInfo whose channel and render index equal its position,
        // starting with connect state -1 and zero retries.
        for (int i = 0; i < channelCount; i++) {
            CameraInfo cameraInfo = new CameraInfo();
            cameraInfo.setParent(mDeviceInfo);
            cameraInfo.setEseeid(connectId);
            cameraInfo.setChannel(i);
            cameraInfo.setRenderIndex(i);
            cameraInfo.setVerify(connectVerify);
            mCameraList.add(cameraInfo);
            String connectKey = cameraInfo.getConnectKey();
            if (!mCameraKeyList.contains(connectKey)) {
                mCameraKeyList.add(connectKey);
            }
            cameraInfo.setConnectState(-1);
            cameraInfo.setRetryCount(0);
            cameraInfoList.add(cameraInfo);
        }
        // The list is rebuilt from the device's own camera list: a Gateway device keeps only the
        // camera of its current channel, and any other type keeps every channel.
        mCameraList = new ArrayList<>();
        if (mDeviceInfo.getBaseDeviceType() == DeviceInfo.BaseDeviceType.Gateway) {
            mCameraList.add(mDeviceInfo.getCameraList().get(mDeviceInfo.getCurrentChannel()));
        } else {
            mCameraList.addAll(mDeviceInfo.getCameraList());
        }
        mCurrentCamera = mCameraList.get(0);
        // Detail JSON is parsed only when it is non-empty; a NullPointerException during parsing
        // leaves mDeviceDetailInfo null.
        if (!TextUtils.isEmpty(mDeviceInfo.getDetail())) {
            try {
                mDeviceDetailInfo = new Gson().fromJson(mDeviceInfo.getDetail(), DeviceDetailInfo.class);
            } catch (NullPointerException e) {
                //do nothing
            }
        }
        mTimeoutManager = TimeoutManager.getInstance(getApplicationContext());
        // initDeviceCache runs last because it reads mCurrentCamera and mDeviceInfo, which are set
        // above.
        mTimeoutManager.setCheckingStep(100);
        initDeviceCache();
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Frame, playback-progress and record-search callbacks from the display are forwarded by
        // these inner classes to the protected hooks.
        mJAGlDisplay.setFrameResultAbs(new FrameResultImpl());
        mJAGlDisplay.setFramePlaybackAbs(new FramePlaybackAbsImpl());
        mJAGlDisplay.setSearchRecordTimeAbs(new SearchRecordTimeImpl());
    }

    /**
     * 初始化广播接受者
     */
    private void initReceiver() {
        //注册广播，用于接受连接回调底层抛上来的数据
        mReceiver = new DeviceDataReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ja_result_remote_data");
        intentFilter.addAction("ja_result_connect");
        intentFilter.addAction("ja_result_open_stream_status");
        // Connection, remote-data and stream-status results arrive as local broadcasts, so they
        // are registered with LocalBroadcastManager.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, intentFilter);
        //注册广播，用于接收系统广播
        mSystemBroadcastReceiver = new SystemBroadcastReceiver();
        IntentFilter systemFilter = new IntentFilter();
        systemFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        systemFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // Network and screen-off events are system broadcasts and need a context registration;
        // onDestroy unregisters them in the same two ways.
        registerReceiver(mSystemBroadcastReceiver, systemFilter);
    }

    /**
     * 获取设备信息，用于查询历史回放的月份天数
     */
    protected final void getDeviceInfo() {
        // A GMT calendar set to now plus the default zone's raw offset makes its fields read as
        // local wall-clock time, without daylight saving.
        Calendar mDateCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        mDateCalendar.setTime(new Date(System.currentTimeMillis() + TimeZone.getDefault().getRawOffset()));
        int currentMonth = mDateCalendar.get(Calendar.MONTH);
        // MONTH runs 0 to 11, so this branch holds in every month except December. In May (4) the
        // start moves to 1 May of the previous year; in December (11) it moves to 1 January of
        // this year. The time of day is kept in both cases.
        if (currentMonth - 11 < 0) {
            mDateCalendar.set(Calendar.YEAR, mDateCalendar.get(Calendar.YEAR) - 1);
            mDateCalendar.set(Calendar.MONTH, currentMonth);
            mDateCalendar.set(Calendar.DAY_OF_MONTH, 1);
        } else {
            mDateCalendar.set(Calendar.DAY_OF_YEAR, 1);
        }
        // Both ends of the searched range are in seconds, and the end is the same offset
        // wall-clock now.
        long start = mDateCalendar.getTimeInMillis() / 1000;
        long end = (System.currentTimeMillis() + TimeZone.getDefault().getRawOffset()) / 1000;

        //设置遥控设备的查询数据
        if (mDeviceInfo.getPort() == null || (!mDeviceInfo.getPort().equals("80"))) {
            // A real credential sends the stored user and password; an empty verify or "admin:"
            // falls back to user "admin" with an empty password.
            if (!TextUtils.isEmpty(mDeviceInfo.getVerify())
                    && !"admin:".equals(mDeviceInfo.getVerify())) {
                RemoteHelper.getDeviceInfoWithRecordDate(mCurrentCamera.getConnectKey(),
                        mCurrentCamera.getRenderIndex(),
                        mCurrentCamera.getChannel(),
                        start,
                        end,
                        "",
                        mDeviceInfo.getDeviceUser(),
                        mDeviceInfo.getDevicePwd());
            } else {
                RemoteHelper.getDeviceInfoWithRecordDate(mCurrentCamera.getConnectKey(),
                        mCurrentCamera.getRenderIndex(),
                        mCurrentCamera.getChannel(),
                        start,
                        end,
                        "",
                        "admin",
                        "");
            }
        }
    }

    /**
     * 添加各类监听
     */
    private void addListener() {
        mJAGlDisplay.setGLDisplayCreateListener(this);
        mJAGlDisplay.setGestureListener(this);
        mJAGlDisplay.setCaptureResultListener(this);
        // Captures taken through the monitor path are sent to the same OnCaptureImage hook as
        // ordinary captures.
        mJAGlDisplay.setCaptureByMonitorResultListener(new CaptureImageListener() {
            @Override
            public void OnCaptureImage(int index, int result, int which) {
                BasePlayActivityV2.this.OnCaptureImage(index, result, which);
            }
        });
    }

    /**
     * 初始化缓存数据
     */
    protected void initDeviceCache() {
        // Builds one default display entry for the current camera only: -1 marks setup mode,
        // display mode, scene and device type as not yet known.
        CameraInfo cameraInfo = mCurrentCamera;
        String deviceID = mDeviceInfo.getBaseDeviceType() == DeviceInfo.BaseDeviceType.Group ?
                mDeviceInfo.getDeviceID() : cameraInfo.getConnectKey();
        DeviceInfoCacheInfo.DeviceDisplayBean bean = new DeviceInfoCacheInfo.DeviceDisplayBean();
        bean.setChannel(cameraInfo.getChannel());
        bean.setDeviceConnectKey(cameraInfo.getConnectKey());
        bean.setDeviceEseeId(cameraInfo.getEseeid());
        bean.setDevicePassword(cameraInfo.getVerify());
        bean.setSetupMode(-1);
        bean.setDisplayMode(-1);

        bean.setAutoCruise(false);
        bean.setCloseDevice(false);
        // Aspect mode 2 is 16:9, so the stored aspect is 16/9 ≈ 1.778.
        bean.setDisplayAspect((Float) getDisplayAspectMode(2, cameraInfo.getRenderIndex())[1]);
        bean.setDisplayAspectMode(2);
        bean.setEnableAudio(false);
        bean.setPanorama(false);
        bean.setScene(-1);
        // PTZ is marked supported for NVR cameras and for serial IDs starting with "JAS".
        bean.setSupportPtz(cameraInfo.getBaseDeviceType() == DeviceInfo.BaseDeviceType.NVR || (!TextUtils.isEmpty(mDeviceInfo.getSerialID()) && mDeviceInfo.getSerialID().startsWith("JAS")));
        bean.setSupportPtzSpeed(false);
        bean.setDeviceType(-1);
        // mCurrentCache takes the first bean built and is not replaced by later calls.
        if (mCurrentCache == null) {
            mCurrentCache = bean;
        }
        mDisplayCacheBean.put(bean.getDeviceConnectKey(), bean);
        // Subclasses are told about the new entry through onDeviceCacheInfoUpdated, with the
        // camera's channel as the number.
        onDeviceCacheInfoUpdated(bean.getDeviceConnectKey(), bean.getChannel());
        for (int i = 0; i < mCameraList.size(); i++) {
        }
    }

    /**
     * 获取显示比例
     *
     * @param finalMode   显示比例模式
     * @param renderIndex 算上缩略图
     * @return 对应显示比例的参数值
     */
    protected final Object[] getDisplayAspectMode(int finalMode, int renderIndex) {
        // Returns {mode, width/height ratio}. Mode 1 gives 4/3 ≈ 1.333, 2 gives 16/9 ≈ 1.778, 0
        // gives 1, and 3 uses the rendered frame size. An unknown mode, or a frame height of 0,
        // keeps the view's own aspect. Callers cast element 1 to Float.
        float widthRatio = mJAGlDisplay.getViewAspect();
        int width = 0;
        int height = 0;
        switch (finalMode) {
            case 1:
                width = 4;
                height = 3;
                break;
            case 2:
                width = 16;
                height = 9;
                break;
            case 0:
                width = 1;
                height = 1;
                break;
            case 3:
                width = mJAGlDisplay.getRender().getFrameWidth(renderIndex);
                height = mJAGlDisplay.getRender().getFrameHeight(renderIndex);
                break;
        }
        if (height != 0) {
            widthRatio = width * 1.00f / height;
        }
        return new Object[]{finalMode, widthRatio};
    }

    /**
     * Maps an aspect string to the modes used by getDisplayAspectMode: null gives 16:9 (2), "auto"
     * gives frame size (3), "4:3" gives 1, and any other string gives 1:1 (0).
     */
    protected final int convertAspectStringToAspectMode(String aspectString) {
        if (aspectString == null) {
            return 2;
        }
        switch (aspectString) {
            case "auto":
                return 3;
            case "4:3":
                return 1;
            case "16:9":
                return 2;
            default:
                return 0;
        }
    }

    /**
     * 获取当前设备所有的connectCtx
     */
    protected static List<Long> getAllConnectCtx(List<CameraInfo> mCameraInfoList) {
        // Returns null, not an empty list, for a null or empty camera list.
        if (mCameraInfoList == null || mCameraInfoList.isEmpty()) {
            return null;
        }
        List<Long> mCtxArray = new ArrayList<>();
        for (int i = 0; i < mCameraInfoList.size(); i++) {
            CameraInfo cameraInfo = mCameraInfoList.get(i);
            // Cameras that share a connection yield the same context, so the result keeps each
            // context once, in first-seen order.
            long ctx = JAConnector.getConnectCtx(cameraInfo.getConnectKey(), cameraInfo.getRenderIndex());
            if (!mCtxArray.contains(ctx)) {
                mCtxArray.add(ctx);
            }
        }
        return mCtxArray;
    }

    /**
     * 显示加载页面
     */
    protected final void showLoadingView() {
        // Posted to the UI thread, so the method can be called from callback threads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLoadingLl.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Reads the visibility directly, so just after showLoadingView or dismissLoadingView from
     * another thread it may still show the old state.
     */
    protected final boolean isLoadingShowing() {
        return mLoadingLl.getVisibility() == View.VISIBLE;
    }

    /**
     * 取消加载页面
     */
    protected final void dismissLoadingView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLoadingLl.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Toast 提示
     *
     * @param text
     */
    @Override
    protected final void showToast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BasePlayActivityV2.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Toast 提示
     *
     * @param id
     */
    @Override
    protected final void showToast(final int id) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BasePlayActivityV2.this, id, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 生成验证时间戳
     */
    public static String genDeviceVerify(long timestamp, String account, String password) {
        // Returns null when either credential is null.
        if (account == null || password == null) {
            return null;
        }
        try {
            // If UTF-8 encoding fails, the exception is printed and the unencoded values are used.
            account = URLEncoder.encode(account, "utf-8");
            password = URLEncoder.encode(password, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Timestamp in milliseconds becomes seconds: 1500 with "admin" and "pw" gives
        // "1&admin&pw&" before encryption.
        String verify = String.valueOf(timestamp / 1000) + "&" +
                account + "&" +
                password + "&";
        return AESOperatorUtil.encryptVerify(verify);
    }

    /**
     * 通过时区的方式将不带夏令时的时间换成本地时区
     *
     * @return 返回的是一个附带当前的单位是ms的
     */
    @SuppressWarnings("WeakerAccess")
    protected static long offsetTimeWithNoDaylightSavingTime(int timeZoneTime) {
        // Multiplies by 36000, so an input of 800 gives 28,800,000 ms (eight hours).
        return timeZoneTime * 36000L;
    }

    @SuppressWarnings("WeakerAccess")
    protected static long offsetTimeZone(int zone, int minute) {
        // Adds the minutes in milliseconds to zone * 36000: zone 800 and minute 30 give 28,800,000
        // + 1,800,000 = 30,600,000 ms.
        return zone * 36000L + minute * 60 * 1000L;
    }

    private void saveDeviceCacheInfo() {
    }

    /**
     * 连接变更
     */
    protected boolean onConnectChanged(String connectKey, int connectState, int index, int cameraNumber, CameraInfo cameraInfo) {
        // Hook for connection results. cameraInfo is null when the index is outside mCameraList or
        // that camera's connect key differs from the broadcast key. Returns false by default.
        return false;
    }

    /**
     * 视频状态变更
     */
    protected boolean onVideoServiceChange(String connectKey, int state, int cameraNumber) {
        // Hook for video service state changes; returns false by default.
        return false;
    }

    /**
     * 收到远程数据
     */
    @SuppressWarnings("UnusedReturnValue")
    protected boolean onRemoteDataArrived(String deviceConnectKey, String remoteData, int cameraNumber) {
        // Hook for remote data received from the device; returns false by default.
        return false;
    }

    /**
     * 开流状态变更
     */
    protected boolean onOpenStreamChange(String deviceConnectKey, int state, int cameraNumber) {
        // Hook for stream-open status changes; returns false by default.
        return false;
    }

    /**
     * 帧数据返回
     */
    protected void onFrameResult(long connect, int cameraNumber) {

    }

    /**
     * OOB数据返回
     */
    protected void onOOBFrameResultCall(int channel, int renderIndex, long ctx) {

    }

    /**
     * 返回当前渲染器鱼眼参数
     *
     * @param focusCenter_x 渲染器鱼眼焦点中心点X
     * @param focusCenter_y 渲染器鱼眼焦点中心点Y
     * @param focusFactor   渲染器鱼眼焦点像素因子
     * @param focusGamma    渲染器鱼眼焦点伽马因子
     * @param rotateBits    渲染器图像的旋转和翻转信息
     * @param jaParamData   JA鱼眼参数数据
     * @param length        JA鱼眼参数数据长度
     */
    protected void onFishParamResultCall(float finalMode, float panorama, float focusCenter_x, float focusCenter_y,
                                         float focusFactor, float focusGamma, byte[] jaParamData, int length, int rotateBits) {

    }

    /**
     * 设备使用遥控的方式修改缓存数据
     *
     * @param deviceConnectKey 正在被改动的数据
     * @param cameraNumber     改变设备的渲染器序号
     */
    protected void onDeviceCacheInfoUpdated(String deviceConnectKey, int cameraNumber) {
    }

    /**
     * 录像搜索结果返回
     */
    protected void onRecordSearchResult(int index, int channel, int monthIndex, int dateStart, int dateEnd) {

    }

    /**
     * 回放当前帧返回
     */
    protected void onPlaybackFrameResult(int frameCount, int currentIndex) {

    }

    /**
     * 实现广播接受者类
     */
    private class DeviceDataReceiver extends BroadcastReceiver {

        /**
         * Broadcasts with no action or no extras are dropped before any key is read.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Bundle bundle = intent.getExtras();
            if (action == null || bundle == null) {
                return;
            }
            if (action.equals("ja_result_connect")) {
                String deviceKey = bundle.getString("ja_key_connect_message");
                int camera = bundle.getInt("ja_key_connect_index");
                int connectState = bundle.getInt("ja_key_connect_state");
                int videoService = bundle.getInt("ja_key_connect_content");
                // The index is checked against mCameraList and the key is matched, so a stale or
                // foreign index passes null instead of the wrong camera.
                CameraInfo cameraInfo = (camera < 0 || camera >= mCameraList.size()) ? null : mCameraList.get(camera);
                cameraInfo = (cameraInfo != null && cameraInfo.getConnectKey().equals(deviceKey)) ? cameraInfo : null;
                onConnectChanged(deviceKey, connectState, camera, videoService, cameraInfo);
            } else if (action.equals("ja_result_remote_data")) {
                String deviceConnectKey = bundle.getString("ja_key_remote_device");
                String remoteData = bundle.getString("ja_key_remote_message");
                int cameraNumber = bundle.getInt("ja_key_remote_index");
                onRemoteDataArrived(deviceConnectKey, remoteData, cameraNumber);
            } else if (action.equals("ja_result_open_stream_status")) {
                String deviceConnectKey = bundle.getString("ja_key_remote_device");
                int state = bundle.getInt("ja_key_open_stream_state");
                // The stream-status index is read under the connect-index key, not a remote-index
                // key.
                int cameraNumber = bundle.getInt("ja_key_connect_index");
                onOpenStreamChange(deviceConnectKey, state, cameraNumber);
            }
        }
    }

    @Override
    public void OnCaptureImage(int index, int result, int which) {

    }

    @Override
    public void onGLDisplayCreateCallBack(GL10 gl, long connect, int rawString, int renderIndex) {

    }

    /**
     * 内部实现帧回调
     */
    private class FrameResultImpl extends FrameResultAbs {
        /**
         * Each display callback is forwarded to the matching protected hook of the enclosing
         * activity.
         */
        @Override
        public void onFrameResultCallBack(int index, int finalMode, long frameCount, int panorama, int focusCenter_x, long focusCenter_y) {
            BasePlayActivityV2.this.onFrameResult(focusCenter_y, focusCenter_x);
        }

        @Override
        public void onOOBFrameResultCallBack(int channel, int finalMode, long frameCount) {
            BasePlayActivityV2.this.onOOBFrameResultCall(channel, finalMode, frameCount);
        }

        @Override
        public void onFishParamCallBack(float finalMode, float panorama, float focusCenter_x, float focusCenter_y, float focusFactor, float focusGamma, byte[] jaParamData, int length, int rotateBits) {
            BasePlayActivityV2.this.onFishParamResultCall(finalMode, panorama, focusCenter_x, focusCenter_y, focusFactor, focusGamma, jaParamData, length, rotateBits);
        }
    }

    /**
     * 内部实现回放监听
     */
    private class FramePlaybackAbsImpl extends FramePlaybackAbs {
        @Override
        public void onFramePlaybackCallBack(int totalFrame, int currentFrame) {
            BasePlayActivityV2.this.onPlaybackFrameResult(totalFrame, currentFrame);
        }
    }

    /**
     * 内部实现搜索监听
     */
    private class SearchRecordTimeImpl extends SearchRecordTimeAbs {
        @Override
        public void onSearchRecordTimeCallBack(int index, int result, int monthCount, int totalCount, int channel) {
            // The superclass handler runs before the hook.
            super.onSearchRecordTimeCallBack(index, result, monthCount, totalCount, channel);
            BasePlayActivityV2.this.onRecordSearchResult(index, result, monthCount, totalCount, channel);
        }
    }


    /**
     * 接收系统广播
     */
    private class SystemBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without an action are ignored.
            if (intent.getAction() == null) return;
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {//网络
                onNetworkChanged();
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {//息屏
                onPowerChanged();
            }
        }
    }

    /**
     * 网络改变
     */
    protected void onNetworkChanged() {

    }

    /**
     * 息屏
     */
    protected void onPowerChanged() {

    }
}
