/*
 * Runs the single-camera viewing screen for both live view and playback. It decides how the
 * picture is rendered: lens scene 0, 180, 360 or 720, install orientation (WallMode), panoramic
 * display mode, and which function buttons are bound for each orientation and mode. It also drives
 * lamp, double-light, auto-cruise, battery, signal and data-flow overlays. Device JSON enters
 * through onRemoteDataArrived, is merged into mRemoteInfo, and flows through
 * notifyChangeRemoteInfo into time-zone, battery, signal and light handling, which ends in
 * switchDeviceType. mCurrentScene, mCurrentWall, mDisplayMode and mDeviceType are shared state,
 * kept in step with mCurrentCache by updateCache and reloaded by initDeviceType. Cruising either
 * chains render animations through OnAnimationEnd and a repeating ValueAnimator, or sends PTZ
 * commands when the view is not panoramic.
 */
package com.solvitix.urmet.jagles;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;

import com.app.jagles.R;
import com.app.jagles.connect.JAConnector;
import com.app.jagles.helper.remote.RemoteHelper;
import com.app.jagles.listener.AnimationEndListener;
import com.app.jagles.pojo.BatteryListInfo;
import com.app.jagles.pojo.DoubleLightInfo;
import com.app.jagles.pojo.LightInfo;
import com.app.jagles.pojo.RemoteInfo;
import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.dialog.AlertDialog;
import com.app.jagles.sdk.dialog.AlertToast;
import com.app.jagles.sdk.helper.display.CaptureRequest;
import com.app.jagles.sdk.helper.display.ViewHelper;
import com.app.jagles.sdk.pojo.CameraInfo;
import com.app.jagles.sdk.pojo.DeviceInfo;
import com.app.jagles.sdk.pojo.DevicePanoramaInfo;
import com.app.jagles.sdk.pojo.DisplayItemInfo;
import com.app.jagles.sdk.pojo.FishParam;
import com.app.jagles.sdk.pojo.FunctionViewInfo;
import com.app.jagles.sdk.pojo.MultiItemData;
import com.app.jagles.sdk.pojo.ThumbInfo;
import com.app.jagles.sdk.utils.DeviceDisplayModeManager;
import com.app.jagles.sdk.utils.PermissionUtil;
import com.app.jagles.sdk.utils.SettingUtil;
import com.app.jagles.sdk.utils.StringUtil;
import com.app.jagles.util.DaylightSavingTimeUtil;
import com.app.jagles.util.DisplayUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.microedition.khronos.opengles.GL10;

/**
 * Implements the seek-bar listener for the portrait and landscape lamp-brightness bars. It also
 * implements AnimationEndListener: initView registers the activity with the GL display, so the end
 * of each cruise animation leg calls OnAnimationEnd, which queues the next leg.
 */
public class JA_SingleDisplayActivityV2 extends JA_CommonDisplayActivityV2 implements SeekBar.OnSeekBarChangeListener, AnimationEndListener {

    private final String TAG = JA_SingleDisplayActivityV2.class.getSimpleName();

    /**
     * Install-mode codes compared with the installMode reported to onOOBFrameResultCall.
     * deviceInitOnOOB handles installMode 0 as the ceiling case (scene 360, wall down) and
     * FORCE_IGNORE_DISPLAY_MODE as a forced 360 scene with display mode 1.
     */
    private final int FORCE_SCRN_HEMISPHERE = 1;
    private final int FORCE_SCRN_PANORAMA = 2;
    private final int FORCE_IGNORE_DISPLAY_MODE = 3;
    /**
     * Handed to enableHarWareDecoder when connect state 6 opens a main-stream, non-demo live
     * video. Sub-stream and demo-list devices always get false regardless of this flag.
     */
    private boolean mEnableHWDecoder = true;

    /**
     * LedPwm "product" values. handleLightMode writes them when a lamp button is pressed, and
     * showLightControl reads them back to choose which of the four buttons is highlighted.
     */
    public static final String LIGHT_AUTO = "auto";
    public static final String LIGHT_INTELLIGENT = "intelligent";
    public static final String LIGHT_STANDARD = "standard";
    //双光
    public static final String DOUBLE_LIGHT_IR = "ir";
    /**
     * IRCutFilterMode values. notifyChangeRemoteInfo treats a device reporting any of the three as
     * a double-light device. onClickLightControl sends "ir" for the first button, "light" for the
     * second and "smart" for the third.
     */
    public static final String DOUBLE_LIGHT_SMART = "smart";
    public static final String DOUBLE_LIGHT_LIGHT = "light";

    /**
     * Lens scene: -1 until known, 0 for a plain camera, otherwise 180, 360 or 720. updateCache
     * derives the cache's panorama flag from it as scene > 100.
     */
    protected int mCurrentScene = -1;
    /**
     * Device category that switchDeviceType uses to choose button bindings and cruise support. Its
     * ordinal is stored in the cache by updateCache, and initDeviceType reads it back with
     * DeviceType.values().
     */
    protected DeviceType mDeviceType;
    /**
     * Install orientation. left makes the connector force wall mode; down is the ceiling case;
     * initDeviceType sets up for scene 720 and none for plain cameras. The ordinal is persisted as
     * the cache setup mode.
     */
    protected WallMode mCurrentWall = null;
    /**
     * Panoramic display mode sent to setSwitchPanoramaMode, -1 until chosen. startCruise refuses
     * to cruise in mode 3, and the install-mode button switches between modes 1 and 3.
     */
    protected int mDisplayMode = -1;

    /**
     * Only the length is read: initList takes this many entries from the DeviceType_360 mode and
     * icon arrays for the ceiling lists.
     */
    private static final int[] DISPLAY_MODE_CEIL = new int[]{8, 4, 2, 1};

    /**
     * Only the length is read: initList takes this many entries from the DeviceType_180 arrays for
     * the wall list.
     */
    private static final int[] DISPLAY_MODE_WALL = new int[]{16, 1};

    /**
     * Five-second heartbeat built in initAnim. While cruising, each completed run stops and
     * restarts the cruise. It has to exist before onResume, onUp or any cruise path calls it.
     */
    private ValueAnimator mCruiseAnim;

    private TextView mLightControlTitleTv, mLightControlTitleLandTv, mProgressTv, mLightControlBrightTv;

    private SeekBar mLightProgressBar;

    private FrameLayout mLightBottomFl;

    private NestedScrollView mLightControlLl;

    /**
     * True while the lamp panel is meant to be open. The rotation handlers reopen the panel from
     * it, and switchDeviceType keeps the minor function panel gone while it is set.
     */
    private boolean mShowLightPanel;

    /**
     * Created lazily on the first settings-icon tap and reused afterwards; onClickMoreMenu toggles
     * it between shown and dismissed.
     */
    protected JA_FactoryMenuPopupWindow mMenuWindow;

    FrameLayout mSettingsFl;

    LinearLayout mBatteryFl, mSignalLl, mFloatNetworkFlow;

    ImageView mBatteryIv;

    TextView mBatteryTv, mNetworkFlowTv;

    /**
     * ViewHelper wrappers whose show and gone calls toggle the settings icon, the battery float
     * and the remaining-data float. They are built in initView from views found in setupSubviews.
     */
    private ViewHelper mSettingPanel, mBatteryPanel, mNetworkFlowPanel;

    //存放各种显示模式的列表
    private List<MultiItemData> mPopDisplayModeList_180, mPopDisplayModeList_360, mPopDisplayModeList_360_Land;
    /**
     * DisplayItemInfo lists filled by initList. The two ceiling lists share the same item objects,
     * and the landscape one gets an extra VR entry. initDisplayMode turns them into popup data.
     */
    private List<DisplayItemInfo> displayModeItemList_Wall_Port, displayModeItemList_Ceil_Port, displayModeItemList_Ceil_Land;

    /**
     * Exists only while the device supports PTZ. It is attached to the GL view only for TYPE_CX,
     * where one-finger drags become PTZ commands.
     */
    private JADisplayViewTouchListener mDisplayTouchListener;

    /**
     * Built once with id 113. onMultiItemClicked recognises this window's selections by that same
     * id.
     */
    private JA_MultiItemWrapperWindow mDisplayModeWindow;

    private boolean mLoadGatewayThumbInfo = false;

    /**
     * Lamp state parsed from the LedPwm JSON in updateLightInfo. handleLightMode and
     * handleLightProgress change it in place, and setLightData serialises it back to the device as
     * a "set" request.
     */
    private LightInfo mLightInfo;

    /**
     * Target position of the ceiling 360 cruise leg, read from the renderer and advanced by a full
     * turn in startCruise2.
     */
    private float[] mCurrentPosition;

    /**
     * Current Y angle of the back-and-forth wall sweep. startCruise2 moves it one degree per leg,
     * and startCruise reseeds it from the renderer before the first leg.
     */
    private float mCurrentCruiseY = 0.001f;

    /**
     * mIsRight is the sweep direction. mInitOOB makes deviceInitOnOOB reconfigure only once until
     * a default report clears it. mIsSupportBattery is set by the battery handler.
     * mIsSupportCruise is recomputed on each switchDeviceType. mIsFirstSearch limits the
     * connect-time record search to one.
     */
    private boolean mIsRight, mInitOOB, mIsSupportBattery, mIsSupportCruise, mIsFirstSearch = true;

    private TextView mLightControlBrightLandTv;

    private SeekBar mLightProgressBarLand;

    private FrameLayout mLightBottomLandFl;

    private LinearLayout mLightControlLandLl;

    /**
     * showLightControl reveals the panel only when this is true, and it clears the flag on every
     * call. Each caller that wants the panel visible sets it immediately before calling.
     */
    private boolean mOpenLightByUser, mIsDoubleLight;

    /**
     * Lamp buttons in fixed order: on, off, auto, intelligent. handleLightMode and
     * showLightControl address them by index 0 to 3, so the order must match the ids listed in
     * setupSubviews.
     */
    private List<TextView> mListTv, mListLandTv;

    private TextView mProgressLandTv;

    /**
     * Double-light JSON last received from the device. handleDoubleLightMode rewrites its
     * IRCutFilterMode and sends it back.
     */
    private DoubleLightInfo mDoubleLightInfo;

    /**
     * Set when a double-light mode change is sent. It is cleared, and the loading view dismissed,
     * when a reply containing both "option" and "success" arrives.
     */
    private boolean mIsSetDoubleLight;

    /**
     * Request of a panorama or IPCF capture that doCapture reroutes to a thumbnail capture.
     * OnCaptureImage matches it by request code and then clears it.
     */
    private CaptureRequest mOriginRequest;

    private AlertDialog mNotSupportDialog;

    /**
     * Makes timeSync act only on its first call during the activity's life.
     */
    private int mTimeSyncCount;

    private DevicePanoramaInfo odmPanoramaInfo_180, odmPanoramaInfo_360;

    /**
     * True while the weak-signal banner is active. change2PortUI uses it to show the banner again
     * after rotating back to portrait.
     */
    private boolean mHandleSignal;

    /**
     * When true, this class skips getDeviceInfo, the time-zone pushes on live/playback switches
     * and the gateway playback time-bar update. timeSync pushes its converted time zone only in
     * this case.
     */
    private boolean isNVRODM2Gateway;

    /**
     * Daylight-saving offset in minutes, set by initDaylightTime and converted by offsetDSTTime
     * before being added to the time zone.
     */
    private int mDaylightOfTime;

    /**
     * Converts a minute offset into whole hours in the hhmm-style time zone format. Integer
     * division drops leftover minutes: 60 becomes 100, 90 also becomes 100, and 30 becomes 0.
     */
    protected int offsetDSTTime(int offset) {
        return offset / 60 * 100;
    }

    //更新旧指令逻辑
    protected void notifyChangeRemoteInfo(String originInfo) {
        // A non-empty tip means the device reported its video service off. It is shown with retry
        // forced on, but only in live view.
        String tips = handleVideoServiceClose();
        if (!TextUtils.isEmpty(tips) && !mIsOnPlayback) {
            showPlayError(tips, mCurrentCamera.getRenderIndex(), true);
        }
        timeSync();
        updateCameraInfo();
        //夏令时
        initTimeOffset(originInfo);
        handleRecordDate();
        handleBatteryLayout(originInfo);
        handleSignalLayout(originInfo);
        // Double-light path: an IRCut mode is present, the LightControl capability is not 2, and
        // the mode is one of the three double-light values. The LedPwm path below is checked
        // separately, so both can run on one reply.
        if (mRemoteInfo.getIPCam().getModeSetting() != null && mRemoteInfo.getIPCam().getModeSetting().getIRCutFilterMode() != null) {
            String irCutMode = mRemoteInfo.getIPCam().getModeSetting().getIRCutFilterMode();
            RemoteInfo.CapabilitySetClass capabilitySet = mRemoteInfo.getCapabilitySet();
            if (capabilitySet != null && capabilitySet.getLightControl() != 2
                    && (irCutMode.equals(DOUBLE_LIGHT_IR) || irCutMode.equals(DOUBLE_LIGHT_SMART) || irCutMode.equals(DOUBLE_LIGHT_LIGHT))) {
                updateLightInfo(originInfo, true);
            }
        }
        if (mRemoteInfo.getIPCam().getLedPwm() != null) {
            updateLightInfo(originInfo, false);
        }
        // Copies the device's PTZ speed into the camera so later PTZ commands use it.
        if (mRemoteInfo.getIPCam() != null && mRemoteInfo.getIPCam().getPtzManager() != null) {
            int ptzSpeed = mRemoteInfo.getIPCam().getPtzManager().getPtzCtrlSpeed();
            mCurrentCamera.setPtzSpeed(ptzSpeed);
        }
        switchDeviceType(mDeviceType);
    }



    /**
     * 设备初始化
     */
    public void deviceInitOnOOB(int deviceType, int installMode, boolean isDefault) {
        DeviceType nowDeviceType = null;
        if (isDefault) {
            mInitOOB = false;
            if (installMode == FORCE_SCRN_HEMISPHERE) {
                mCurrentWall = WallMode.left;
                mCurrentScene = 180;
                JAConnector.getInstance().IsForceWallMode(true);
            } else if (installMode == 0) {
                mCurrentScene = 360;
                mCurrentWall = WallMode.down;
                JAConnector.getInstance().IsForceWallMode(false);
            }
        } else {
            if (deviceType == 180) {
                mCurrentScene = 180;
                nowDeviceType = DeviceType.TYPE_180;
                JAConnector.getInstance().IsForceWallMode(true);
            } else if (deviceType == 360) {
                mCurrentScene = 360;
                nowDeviceType = DeviceType.TYPE_360;
                JAConnector.getInstance().IsForceWallMode(false);
            } else if (deviceType == 720) {
                mCurrentScene = 720;
                nowDeviceType = DeviceType.TYPE_720;
                JAConnector.getInstance().IsForceWallMode(false);
            } else {
                mCurrentScene = 180;
                nowDeviceType = DeviceType.TYPE_180;
                JAConnector.getInstance().IsForceWallMode(true);
            }

            if (installMode == FORCE_IGNORE_DISPLAY_MODE && mCurrentScene != 0) {    //无校正的 暂时按360来做
                mCurrentScene = 360;
                nowDeviceType = DeviceType.TYPE_360;
                mDisplayMode = 1;
            }

            // With no cached setup mode the wall flips: left becomes down, anything else
            // (including null) becomes left. Example: deviceType 360 with a null wall and setup
            // mode -1 ends on left.
            if (mCurrentScene > 0 && mCurrentCache.getSetupMode() == -1) {
                if (mCurrentWall == WallMode.left) {
                    mCurrentWall = WallMode.down;
                } else {
                    mCurrentWall = WallMode.left;
                }
            }

            // A cached setup mode wins: 0 means left, and any other non-negative value means down.
            if (mCurrentScene > 0 && mCurrentCache.getSetupMode() != -1) {
                if (mCurrentCache.getSetupMode() == 0) {
                    mCurrentWall = WallMode.left;
                } else {
                    mCurrentWall = WallMode.down;
                }
            }
        }
        // The render position is cleared before the new scene and wall are applied, so an old pan,
        // tilt or zoom does not carry into the new projection.
        mJAGlDisplay.getRender().ResetPosition(mJAGlDisplay.getRender().mParametricManager, false, mCurrentCamera.getRenderIndex());
        // Runs once per OOB initialisation. Panoramic gateways reopen on stream 0. A plain scene
        // with FORCE_IGNORE_DISPLAY_MODE reopens on stream 1. Each pause of 500 ms between close
        // and open runs on the calling thread, which is the UI thread when reached from
        // onOOBFrameResultCall.
        if (!mInitOOB) {
            mInitOOB = true;

            if (mCurrentScene > 0 && mDeviceInfo.getBaseDeviceType() == DeviceInfo.BaseDeviceType.Gateway) {
                closeDevice();
                mJAGlDisplay.showLoading(mCurrentCamera.getRenderIndex());
                mCurrentCamera.setStream(0);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                openDevice(true);
            } else if (mCurrentScene == 0 && installMode == FORCE_IGNORE_DISPLAY_MODE) {
                closeDevice();
                mJAGlDisplay.showLoading(mCurrentCamera.getRenderIndex());
                mCurrentCamera.setStream(1);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                openDevice(true);
                if (mDeviceInfo.getBaseDeviceType() == DeviceInfo.BaseDeviceType.Gateway) {
                    mJAGlDisplay.getRender().KeepAspect(true, 0);
                }
            }

            // The newly detected type replaces mDeviceType only when the current type is not
            // already one of these panoramic or lamp types. This keeps an earlier Light or F5
            // classification.
            List<DeviceType> deviceTypeList = Arrays.asList(DeviceType.TYPE_180, DeviceType.TYPE_360, DeviceType.TYPE_720, DeviceType.TYPE_Light, DeviceType.TYPE_F5);
            if (nowDeviceType != null) {
                if (!deviceTypeList.contains(mDeviceType) && deviceTypeList.contains(nowDeviceType)) {
                    mDeviceType = nowDeviceType;
                }
            }
            mJAGlDisplay.getRender().ResetPosition(mJAGlDisplay.getRender().mParametricManager, false, mCurrentCamera.getRenderIndex());
            // A default report forces TYPE_F5 and calls initDeviceType(false), so cached setup,
            // type and display values are not reloaded over it. Otherwise the cache is written
            // first and reloaded with compatibility on.
            if (isDefault) {
                mDeviceType = DeviceType.TYPE_F5;
                updateCache();
                initDeviceType(false);
            } else {
                updateCache();
                initDeviceType(true);
            }
            switchDeviceType(mDeviceType);
        }
        // Aspect mode 1 is reapplied on every call, including repeat reports that skip the
        // one-time block.
        setDisplayAspectMode(1);
    }

    private void resetFishEye(){
        if (mRemoteInfo != null && mRemoteInfo.getIPCam() != null && mRemoteInfo.getIPCam().getChannelInfo() != null && mRemoteInfo.getIPCam().getChannelInfo().size() != 0) {
            try {
                if (mRemoteInfo.getIPCam().getChannelInfo().get(mCurrentCamera.getRenderIndex()).getSerialNum() != null) {
                    mRemoteInfo.getIPCam().getChannelInfo().get(mCurrentCamera.getChannel()).getSerialNum().startsWith("F");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onOOBFrameResultCall(final int installMode, final int scene, final long time) {
        super.onOOBFrameResultCall(installMode, scene, time);
        if(mDeviceInfo.getSerialID()!=null && (mDeviceInfo.getSerialID().startsWith("JAZ") || mDeviceInfo.getSerialID().startsWith("JAS"))){
            return;
        }
        Log.d("onOOBFrameResultCall","installMode:"+installMode+" scene:"+scene+" time:"+time);

        // deviceInitOnOOB touches views and the renderer, so the whole decision runs on the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (time == 0) {
                    if (mDeviceType == DeviceType.TYPE_F5) {
                        return;
                    }
                    if (mCurrentScene != scene) {
                        if (mDeviceInfo.getBaseDeviceType() == DeviceInfo.BaseDeviceType.Gateway || (mDeviceInfo.getBaseDeviceType() == DeviceInfo.BaseDeviceType.Single && mCurrentCache.getScene() == -1)) {
                            deviceInitOnOOB(scene, installMode, false);
                        }
                    }
                } else {
                    deviceInitOnOOB(scene, installMode, true);
                }
            }
        });
    }

    @Override
    protected void onFrameResult(final long timestamp, int errorCode) {
        super.onFrameResult(timestamp, errorCode);

        if (mIsOnPlayback) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    long time = timestamp + offsetTimeWithNoDaylightSavingTime(mCurrentCamera.getTimezone());
                    updateTimeBarTimeUI(time, false);
                }
            });
        }
        if (mDeviceInfo.getBaseDeviceType() == DeviceInfo.BaseDeviceType.Gateway) {
            if (!mLoadGatewayThumbInfo) {
                mLoadGatewayThumbInfo = true;
            }
        }

        resetFishEye();
    }


    /**
     * 设置OSD时间格式
     */
    private void getOSDFormat(String osd) {
        int osdFormat = 0;
        if (osd.equals("MMDDYYYY")) {
            osdFormat = 1; //美国
        } else if (osd.equals("DDMMYYYY")) {
            osdFormat = 2; //欧洲
        } else {
            osdFormat = 0;
        }
        JAConnector.setTimeOSDFormat(mCurrentCamera.getConnectKey(), osdFormat, mCurrentCamera.getRenderIndex());
    }

    /**
     * Works out this year's DST start and end from the device's week rules and compares them with
     * the device-local current time. Only a missing, disabled or rule-less DST block resets
     * mDaylightOfTime to 0. Outside the window the previous value is kept.
     */
    private void initDaylightTime(RemoteInfo remoteInfo) {
        if (remoteInfo != null) {
            RemoteInfo.DaylightSavingTimeClass daylightSavingTime = remoteInfo.getIPCam().getSystemOperation().getDaylightSavingTime();
            if (daylightSavingTime != null && daylightSavingTime.isEnabled() && daylightSavingTime.getWeek() != null) {
                int currentTime = (int) (System.currentTimeMillis() / 1000);
                SimpleDateFormat objSDFormat = new SimpleDateFormat("yyyy");
                String dateString = objSDFormat.format(new Date(currentTime * 1000L));
                int year = Integer.parseInt(dateString);

                int startTime = 0, endTime = 0, startM = 0, endM = 0;

                // Entries of type "start" set the start; every other type sets the end. With
                // several entries of one type, the last one wins.
                for (RemoteInfo.WeekClass week : daylightSavingTime.getWeek()) {

                    if ("start".equals(week.getType())) {
                        startM = week.getMonth();
                        startTime = DaylightSavingTimeUtil.getTimeFromDaylightByInteger(year, week.getMonth(), week.getWeek(), week.getWeekday(), week.getHour(), week.getMinute());
                    } else {
                        endM = week.getMonth();
                        endTime = DaylightSavingTimeUtil.getTimeFromDaylightByInteger(year, week.getMonth(), week.getWeek(), week.getWeekday(), week.getHour(), week.getMinute());
                    }

                    //如果大于说明跨年了
                    if (startM > endM && daylightSavingTime.getCountry().equals("Greenland")) {
                        if ("start".equals(week.getType())) {
                            startTime = DaylightSavingTimeUtil.getTimeFromDaylightByInteger(year, week.getMonth(), week.getWeek(), week.getWeekday(), week.getHour(), week.getMinute());
                        } else {
                            endTime = DaylightSavingTimeUtil.getTimeFromDaylightByInteger(year + 1, week.getMonth(), week.getWeek(), week.getWeekday(), week.getHour(), week.getMinute());
                        }
                    }
                }

                // The time zone is in hhmm-style units, so multiplying by 36 gives seconds for
                // whole hours. Example: 800 × 36 = 28800 s, eight hours ahead of UTC.
                currentTime = currentTime + mRemoteInfo.getIPCam().getSystemOperation().getTimeSync().getTimeZone() * 36;
                Log.i(TAG, "initDaylightTime: ---> startTime:" + startTime + "\t endTime:" + endTime + " \tcurrentTime=" + currentTime);

                // The offset is in minutes, so × 60 converts it to seconds. The window must still
                // hold after adding the offset: current time ≥ start, and end > current + offset.
                if (currentTime >= startTime && endTime > (currentTime + daylightSavingTime.getOffset() * 60)) {
                    Log.d(TAG, "initDaylightTime: ------------->" + daylightSavingTime.getOffset());
                    mDaylightOfTime = daylightSavingTime.getOffset();
                }

            } else {
                mDaylightOfTime = 0;
            }
        }
    }

    @Override
    protected void loadPreview() {
        super.loadPreview();

        renderPreview(null);
        if(mDeviceInfo.getBaseDeviceType() == DeviceInfo.BaseDeviceType.Single && (mDeviceInfo.getSerialID()==null || !mDeviceInfo.getSerialID().startsWith("JAF")) ) {
            JAConnector.setDevicePlayMode(mDeviceInfo.getDeviceConnectKey(), 0);
        }
    }
    /**
     * Fills a missing width or height from the source size and gives up if either is still
     * non-positive. With no fish parameters, it builds one centred lens whose radius is half the
     * shorter side. Example: 1920×1080 gives centre (960, 540) and radius 540. Exactly two lenses
     * are flagged as double-eye. Every lens is sent to the renderer before the file is loaded.
     */
    protected final void renderPreview(ThumbInfo thumbInfo) {

        if (mJAGlDisplay == null || mJAGlDisplay.getRender()==null || thumbInfo == null) {
            return;
        }
        if (thumbInfo.getWidth() == 0 && thumbInfo.getSourceWidth() > 0) {
            thumbInfo.setWidth(thumbInfo.getSourceWidth());
        }

        if (thumbInfo.getHeight() == 0 && thumbInfo.getSourceHeight() > 0) {
            thumbInfo.setHeight(thumbInfo.getSourceHeight());
        }

        if (thumbInfo.getWidth() <= 0 || thumbInfo.getHeight() <= 0) {
            return;
        }
        List<FishParam> fishParamList = thumbInfo.getFishParams();
        if (fishParamList == null) {
            fishParamList = new ArrayList<>();
        }
        if (fishParamList.size() == 0 && thumbInfo.getSourceHeight() > 0 && thumbInfo.getSourceWidth() > 0) {
            FishParam defaultLens = new FishParam();
            defaultLens.setAngleData(null);
            defaultLens.setAngleX(0.0f);
            defaultLens.setAngleX(0.0f);
            defaultLens.setAngleZ(0.0f);
            defaultLens.setIndex(0);
            defaultLens.setCenterX(thumbInfo.getSourceWidth() / 2f);
            defaultLens.setCenterY(thumbInfo.getSourceHeight() / 2f);
            defaultLens.setRadius(Math.min(thumbInfo.getSourceWidth(), thumbInfo.getSourceHeight()) / 2f);

            fishParamList.add(defaultLens);
        }

        if (fishParamList != null && fishParamList.size() > 0) {
            boolean isDoubleEye = fishParamList.size() == 2;
            // The angle table length is sent alongside the table, and is 0 when there is none.
            for (FishParam param : fishParamList) {
                int angleDateLength = 0;
                if (param.getAngleData() != null) {
                    angleDateLength = param.getAngleData().length;
                }
                mJAGlDisplay.getRender().SetFishEyeParameters(thumbInfo.getWidth(),
                        thumbInfo.getHeight(), param.getCenterX(), param.getCenterY(), param.getRadius(),
                        param.getAngleX(), param.getAngleY(), param.getAngleZ(), param.getIndex(), param.getAngleData(), angleDateLength, isDoubleEye);
            }
        }

        mJAGlDisplay.getRender().LoadFileToPlay(false, thumbInfo.getPath(), 1, 0);
    }


    @Override
    protected void getUsualFunctionRealTimeList(List<FunctionViewInfo> usualFunctionList) {
        usualFunctionList.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_PLAYBACK));
    }

    @Override
    protected void getUsualFunctionPlaybackList(List<FunctionViewInfo> usualFunctionList) {
        // Non-panoramic devices get an EMPTY placeholder in place of the panorama-mode button, so
        // the row keeps its slot count.
        usualFunctionList.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_REALTIME));
        if (mCurrentCache.isPanorama()) {
            usualFunctionList.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_PANORAMA_MODE));
        } else {
            usualFunctionList.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_EMPTY));
        }
    }

    @Override
    protected void getMainFunctionPlaybackLandList(List<FunctionViewInfo> mainFunctionRealTimeLandList) {
        mainFunctionRealTimeLandList.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_SNAPSHOT_LAND));
        mainFunctionRealTimeLandList.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_RECORD_LAND));
        mainFunctionRealTimeLandList.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_SOUND_LAND));
    }

    @Override
    protected void getMinorFunctionRealTimeList(List<FunctionViewInfo> minorFunctionRealTimeList) {
        minorFunctionRealTimeList.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_EMPTY));
        minorFunctionRealTimeList.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_CALL));
        minorFunctionRealTimeList.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_EMPTY));
    }

    @Override
    protected void getMainFunctionRealTimeLandList(List<FunctionViewInfo> mainFunctionRealTimeLandList) {
        mainFunctionRealTimeLandList.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_SOUND_LAND));
        mainFunctionRealTimeLandList.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_RECORD_LAND));
        mainFunctionRealTimeLandList.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_SNAPSHOT_LAND));
        mainFunctionRealTimeLandList.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_CALL_LAND));
    }

    @Override
    protected void getTalkFunctionLandList(List<FunctionViewInfo> talkFunctionLandList) {
        talkFunctionLandList.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_SOUND_LAND));
        talkFunctionLandList.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_RECORD_LAND));
        talkFunctionLandList.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_EMPTY));
        talkFunctionLandList.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_PRESS_2_TALK_LAND));
        talkFunctionLandList.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_HANGUP_CALL_LAND));
        talkFunctionLandList.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_EMPTY));
        talkFunctionLandList.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_SNAPSHOT_LAND));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Nothing in this class sets the flag back to true, so the decoder call in onConnectChanged
        // also passes false.
        mEnableHWDecoder = false;
        super.onCreate(savedInstanceState);
        // initAnim runs last and creates mCruiseAnim, which onResume and every cruise path call.
        // initList runs before switchDeviceType; initDisplayMode also calls initList again each
        // time it runs.
        initView();
        initList();
        switchDeviceType(mDeviceType);
        initAnim();
    }

    @Override
    public void setupSubviews() {
        mLightControlLl = (NestedScrollView) findViewById(R.id.display_light_control_fl);
        mLightControlLandLl = (LinearLayout) findViewById(R.id.display_light_control_land_fl);
        mLightControlTitleTv = (TextView) findViewById(R.id.light_control_title_tv);
        mLightControlTitleLandTv = (TextView) findViewById(R.id.light_control_title_land_tv);
        mProgressTv = (TextView) findViewById(R.id.progress_num_tv);
        mProgressLandTv = (TextView) findViewById(R.id.progress_num_land_tv);
        mLightProgressBar = (SeekBar) findViewById(R.id.light_progress_bar);
        mLightProgressBarLand = (SeekBar) findViewById(R.id.light_progress_bar_land);
        mLightBottomFl = (FrameLayout) findViewById(R.id.light_control_bottom_fl);
        mLightBottomLandFl = (FrameLayout) findViewById(R.id.light_control_bottom_land_fl);
        mLightControlBrightTv = (TextView) findViewById(R.id.light_control_bright_tv);
        mLightControlBrightLandTv = (TextView) findViewById(R.id.light_control_bright_land_tv);
        mSettingsFl = (FrameLayout) findViewById(R.id.common_title_right2_fl);
        // The settings icon in the title bar opens the display menu popup.
        mSettingsFl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickMoreMenu(v);
            }
        });
        mBatteryFl = (LinearLayout) findViewById(R.id.display_float_battery_fv);
        mBatteryIv = (ImageView) findViewById(R.id.display_float_battery_iv);
        mBatteryTv = (TextView) findViewById(R.id.display_float_battery_tv);
        mSignalLl = (LinearLayout) findViewById(R.id.display_float_signal_ll);
        mFloatNetworkFlow = (LinearLayout) findViewById(R.id.display_float_network_flow_ll);
        mNetworkFlowTv = (TextView) findViewById(R.id.display_float_network_flow_tv);

        findViewById(R.id.light_control_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLightControlBack();
            }
        });
        findViewById(R.id.light_control_switch_on).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickLightControl(v);
            }
        });
        findViewById(R.id.light_control_switch_off).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickLightControl(v);
            }
        });
        findViewById(R.id.light_control_auto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickLightControl(v);
            }
        });
        findViewById(R.id.light_control_intelligent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickLightControl(v);
            }
        });
        findViewById(R.id.light_control_switch_on_land).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickLightControl(v);
            }
        });
        findViewById(R.id.light_control_switch_off_land).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickLightControl(v);
            }
        });
        findViewById(R.id.light_control_auto_land).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickLightControl(v);
            }
        });
        findViewById(R.id.light_control_intelligent_land).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickLightControl(v);
            }
        });
        // Cancelling the weak-signal banner clears mHandleSignal, so rotating back to portrait
        // does not show it again.
        findViewById(R.id.display_float_signal_cancel_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSignalCancel(v);
            }
        });

        // Index order must stay on, off, auto, intelligent for both lists; the lamp handlers
        // select buttons by these positions.
        mListTv = Arrays.asList((TextView) findViewById(R.id.light_control_switch_on), (TextView) findViewById(R.id.light_control_switch_off),
                (TextView) findViewById(R.id.light_control_auto), (TextView) findViewById(R.id.light_control_intelligent));

        mListLandTv = Arrays.asList((TextView) findViewById(R.id.light_control_switch_on_land), (TextView) findViewById(R.id.light_control_switch_off_land),
                (TextView) findViewById(R.id.light_control_auto_land), (TextView) findViewById(R.id.light_control_intelligent_land));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mCurrentCamera.isCruising()) {
            mCruiseAnim.start();
        }
    }

    @Override
    protected void onPause() {
        if (mCurrentWall != null) {
            recordLogInstallMode(mCurrentWall.ordinal());
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mDisplayTouchListener != null) {
            mDisplayTouchListener.release();
        }
        super.onDestroy();
    }

    /**
     * Sets up the floating panels. Remaining data is total minus used, clamped at 0: total 10 with
     * 12 used shows 0. The activity also becomes the GL view's animation-end listener, which the
     * cruise chaining depends on.
     */
    private void initView() {
        mBatteryPanel = new ViewHelper(this, mBatteryFl);
        mSettingPanel = new ViewHelper(this, mSettingsFl);
        mNetworkFlowPanel = new ViewHelper(this, mFloatNetworkFlow);
        if (mDeviceInfo.getAllFlow() > 0) {
            mNetworkFlowPanel.show();
            float flow = mDeviceInfo.getAllFlow() - mDeviceInfo.getFlow();
            if (flow < 0) {
                flow = 0;
            }
            mNetworkFlowTv.setText(String.format(getSourceString(SrcStringManager.SRC_devicesetting_remaining), StringUtil.formatFlow(flow)));
        }
        mDisplayFloatPageLl.setVisibility(View.GONE);
        mJAGlDisplay.mAnimationEndListener = this;
        mJAGlDisplay.setConnectKey(mCurrentCamera.getConnectKey());
        if (mCurrentCache.isPanorama()) {
            setDisplayAspectMode(1);
        }
    }

    @Override
    protected void initDeviceCache() {
        super.initDeviceCache();
    }

    @Override
    protected void handleExit(boolean exitDirectly, boolean exitAll) {
        if (!exitDirectly && !exitAll) {
            // 灯控面板打开时先关闭面板
            if (mLightControlLl.getVisibility() != View.VISIBLE && mLightControlLandLl.getVisibility() != View.VISIBLE) {
                super.handleExit(exitDirectly, exitAll);
            } else {
                showLightControl(false, false);
            }
        } else {
            super.handleExit(exitDirectly, exitAll);
        }
    }

    @Override
    protected int startConnectDevice() {
        mJAGlDisplay.showLoading(mCurrentCamera.getChannel());
        if (mCurrentCamera.isNeedPreConnect()) {
            JAConnector.connectDevice(mCurrentCamera.getConnectKey(), mCurrentCamera.getConnectKey(), mCurrentCamera.getVerify(), mCurrentCamera.getRenderIndex(), mCurrentCamera.getChannel());
            return 0;
        }
        if(!isNVRODM2Gateway) {
            getDeviceInfo();
        }
        return 1;
    }

    @Override
    protected void startOpenChannel(int connectState) {
        if (mDeviceInfo.getFromType() == DeviceInfo.FromType.DeviceListPlayback || mDeviceInfo.getFromType() == DeviceInfo.FromType.AlertMessageList) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    change2PlaybackUI();
                }
            });
            if (!mCurrentCamera.isNeedPreConnect()) {
                long localTime = System.currentTimeMillis() + TimeZone.getDefault().getRawOffset();
                searchRecordTimes(mDeviceInfo.getFromType() == DeviceInfo.FromType.AlertMessageList ? mDeviceInfo.getAlertMessageTime() * 1000L : localTime);
            }
        } else if (connectState > 0) {
            openDevice(true);
        }
    }

    @Override
    protected void openDevice(boolean open) {
        mJAGlDisplay.openVideo(mCurrentCamera.getConnectKey(), mCurrentCamera.getStream(), mCurrentCamera.getChannel(), mCurrentCamera.getRenderIndex(), true);
        mOpenChannel = true;
        recordLogFirstFrameStartTime();
        if (mCurrentCamera.isNeedPreConnect()) {
            if(!isNVRODM2Gateway) {
                getDeviceInfo();
            }
        }
    }

    @Override
    protected void onDeviceCacheInfoUpdated(String connectKey, int messageType) {
        if (connectKey.equals(mCurrentCamera.getConnectKey())) {
            initDeviceType(true);
        }
    }

    @Override
    protected boolean onConnectChanged(String connectKey, int connectState, int flag, int count, CameraInfo cameraInfo) {
        if (mCurrentCamera.getConnectKey().equals(connectKey)) {
            switch (connectState) {
                case 6:
                    if (mIsOnPlayback && (mDeviceInfo.getFromType() == DeviceInfo.FromType.DeviceListPlayback || mDeviceInfo.getFromType() == DeviceInfo.FromType.AlertMessageList) && mIsFirstSearch) {
                        mIsFirstSearch = false;
                        long localTime = System.currentTimeMillis() + TimeZone.getDefault().getRawOffset();
                        searchRecordTimes(localTime);
                    } else if(!mIsStop && !mIsOnPlayback){
                        if(mCurrentCamera.getStream() == 1 || mDeviceInfo.getFromType() == DeviceInfo.FromType.DemoList){
                            mJAGlDisplay.enableHarWareDecoder(false, false,mCurrentCamera.getRenderIndex());
                        }else{
                            mJAGlDisplay.enableHarWareDecoder(mEnableHWDecoder, false,mCurrentCamera.getRenderIndex());
                        }
                        openDevice(true);
                    }
                    break;
                case 15:
                    if (mCurrentCache.isEnableAudio()) {
                        mJAGlDisplay.stopAudio();
                        mJAGlDisplay.openAudio();
                    }
                    mDisplayFloatCruiseIv.setEnabled(true);
                    mDisplayFloatCruiseIv.setAlpha(1.0f);
                    break;
            }
        } else {
            return false;
        }

        super.onConnectChanged(connectKey, connectState, flag, count, cameraInfo);
        // The tip is derived from the camera's stored state rather than the state argument; an
        // empty tip hides the error panels.
        String tips = parseConnectState(mCurrentCamera.getConnectState());
        showPlayError(tips, flag, false);
        return true;
    }

    @Override
    protected boolean onOpenStreamChange(String connectKey, int errorCode,int flag) {
        String tips = parseConnectState(errorCode);
        showPlayError(tips, flag, errorCode == -40);
        if (!TextUtils.isEmpty(tips)) {
            if (tips.equals(getSourceString(SrcStringManager.SRC_preview_no_video_service_off))) {
                mFunctionViewHelper.setEnableStatus(false);
                mFunctionViewHelper.setEnableStatus(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_PLAYBACK));
                mFunctionViewHelper.setEnableStatus(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_REALTIME));
                mFunctionViewHelper.setEnableStatus(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_ASPECT));
            }
            mCruiseViewHelper.setEnable(false);
        } else {
            mCruiseViewHelper.setEnable(true);
        }
        return super.onOpenStreamChange(connectKey, errorCode,flag);
    }

    @Override
    protected boolean defaultChannelChanged(int channel) {
        if (mCurrentCache.isPanorama()) {
            channel = 0;
        }
        return super.defaultChannelChanged(channel);
    }

    @Override
    protected void onPlaybackFrameResult(final int time, int errorCode) {
        super.onPlaybackFrameResult(time, errorCode);
        switch (mDeviceInfo.getBaseDeviceType()) {
            case Gateway:
                if(!isNVRODM2Gateway) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            long timeStamp = time + offsetTimeWithNoDaylightSavingTime(mCurrentCamera.getTimezone()) / 1000;
                            Log.d("onPlaybackFrameResult", "" + timeStamp);
                            updateTimeBarTimeUI(timeStamp * 1000, false);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onFishParamResultCall(float centerX, float centerY, float radius, float x, float y, float z, byte[] parameters, int index, int errorCode) {
        super.onFishParamResultCall(centerX, centerY, radius, x, y, z, parameters, index, errorCode);
    }

    @Override
    protected int getRecordType() {
        return mCurrentCache.isPanorama() ? 1 : super.getRecordType();
    }

    @Override
    protected int getCaptureType(boolean isPreview) {
        if (!isPreview) {
            return 1;
        }
        if ((mCaptureForVideo == null && mCaptureRequest == null) || (!mCurrentCache.isPanorama() && (mDeviceInfo.getSerialID() == null || !mDeviceInfo.getSerialID().startsWith("IPCF")))) {
            return mJAGlDisplay.getRender().mHardwareDecoder ? 2 : 0;
        }
        return 1;
    }

    @Override
    protected void captureThumb(CameraInfo cameraInfo) {
        if (cameraInfo.isThumbSaved()) {
            return;
        }
        if (TextUtils.isEmpty(mCachePath)) {
            Log.e(TAG, "captureThumb: path is empty!!!");
            return;
        }
        if (!PermissionUtil.isHasSDCardWritePermission(this)) {
            return;
        }
        cameraInfo.setThumbSaved(true);
        if (DisplayUtil.enoughMemory(52428800)) {
            File dirThumb = new File(mCachePath + "/thumb");
            if (!dirThumb.exists()) {
                dirThumb.mkdirs();
            }
            String fileThumb = dirThumb.getAbsolutePath() + "/" + System.currentTimeMillis() + "_" + cameraInfo.getChannel() + "_" + getDeviceMediaKey(cameraInfo) + ".jpeg";
            CaptureRequest request = new CaptureRequest(fileThumb);
            doCapture(cameraInfo, !mCurrentCache.isPanorama() && (mDeviceInfo.getSerialID()==null || !mDeviceInfo.getSerialID().startsWith("IPCF")), request, true);
        }
    }

    @Override
    protected void doCapture(CameraInfo cameraInfo, boolean isVideo, CaptureRequest request, boolean isThumb) {
        if (mCaptureForVideo == null && mCaptureRequest == null && (mCurrentCache.isPanorama() || (mDeviceInfo.getSerialID()!=null && mDeviceInfo.getSerialID().startsWith("IPCF")))) {
            mOriginRequest = request;
            super.doCapture(cameraInfo, true, request, true);
        } else {
            super.doCapture(cameraInfo, isVideo, request, isThumb);
        }
    }

    @Override
    public void OnCaptureImage(int channel, int errorCode, int requestCode) {
        if (mOriginRequest != null && mOriginRequest.code == requestCode) {
            errorCode = errorCode < 0 ? 0 : errorCode;
            sendSaveResultBroadcast("com.app.jagles.action.thumb", mOriginRequest.getAbsolutePath(), errorCode);
            mOriginRequest = null;
            mCaptureRequests.remove(Integer.valueOf(requestCode));
        } else {
            super.OnCaptureImage(channel, errorCode, requestCode);
        }
    }


    @Override
    protected boolean getDeviceInfoWithPlayback() {
        // 网关 不需要RemoteInfo信息
        return !isNVRODM2Gateway && (mRemoteInfo == null);
    }


    @Override
    protected boolean onRemoteDataArrived(String connectKey, String originInfo, int type) {
        if (!connectKey.equals(mDeviceInfo.getDeviceConnectKey())) {
            return super.onRemoteDataArrived(connectKey, originInfo, type);
        }
        if (originInfo.contains("\"Version\"") && originInfo.contains("DeviceInfo")) {
            Gson gson = new Gson();
            try {
                RemoteInfo remoteInfo = gson.fromJson(originInfo, RemoteInfo.class);
                if (remoteInfo == null || remoteInfo.getIPCam() == null) {
                    return false;
                }
                if (mRemoteInfo == null) {
                    mRemoteInfo = remoteInfo;
                } else {
                    if (null != remoteInfo.getIPCam().getLedPwm()) {
                        mRemoteInfo.getIPCam().setLedPwm(remoteInfo.getIPCam().getLedPwm());
                    }
                    if (null != remoteInfo.getIPCam().getPtzManager()) {
                        mRemoteInfo.getIPCam().setPtzManager(remoteInfo.getIPCam().getPtzManager());
                    }
                    if (null != remoteInfo.getIPCam().getSystemOperation()) {
                        mRemoteInfo.getIPCam().setSystemOperation(remoteInfo.getIPCam().getSystemOperation());
                    }
                    if (null != remoteInfo.getIPCam().getRecordInfo()) {
                        mRemoteInfo.getIPCam().setRecordInfo(remoteInfo.getIPCam().getRecordInfo());
                    }
                    if (null != remoteInfo.getIPCam().getChannelInfo()) {
                        mRemoteInfo.getIPCam().setChannelInfo(remoteInfo.getIPCam().getChannelInfo());
                    }
                    if (null != remoteInfo.getIPCam().getChannelStatus()) {
                        mRemoteInfo.getIPCam().setChannelStatus(remoteInfo.getIPCam().getChannelStatus());
                    }
                    if (null != remoteInfo.getIPCam().getChannelManager()) {
                        mRemoteInfo.getIPCam().setChannelManager(remoteInfo.getIPCam().getChannelManager());
                    }
                }
                // The first raw reply is kept; switchDeviceType searches it for a "ptz" key.
                if (mOriginInfo == null) {
                    mOriginInfo = originInfo;
                }
                notifyChangeRemoteInfo(originInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mDeviceType != null && (mDeviceType == DeviceType.TYPE_Double_Light) && originInfo.contains("\"IRCutFilterMode\"")) {

            Gson gson = new Gson();
            mDoubleLightInfo = gson.fromJson(originInfo, DoubleLightInfo.class);
            if (mDoubleLightInfo == null || mDoubleLightInfo.getIPCam() == null || mDoubleLightInfo.getIPCam().getModeSetting() == null) {
                Toast.makeText(this, getSourceString(SrcStringManager.SRC_preview_light_control_fail), Toast.LENGTH_SHORT).show();
                return false;
            }
        } else if (mIsSetDoubleLight && originInfo.contains("\"option\"") && originInfo.contains("\"success\"")) {
            mIsSetDoubleLight = false;
            dismissLoadingView();
        }
        return super.onRemoteDataArrived(connectKey, originInfo, type);
    }

    @Override
    public void onGLDisplayCreateCallBack(GL10 gl, long time, int errorCode,int flag) {
        super.onGLDisplayCreateCallBack(gl, time, errorCode,flag);
        mJAGlDisplay.setSwitchPanoramaMode(mDisplayMode);
        mJAGlDisplay.setBorderColor(0);
        mJAGlDisplay.setScrollEnable(false);

        if ((mDeviceInfo.getBaseDeviceType() == DeviceInfo.BaseDeviceType.Gateway || mDeviceInfo.getFromType() == DeviceInfo.FromType.DemoList) && mDisplayMode == 0) {
            mJAGlDisplay.getRender().KeepAspect(true, 0);
        }
        JAConnector.getInstance().IsForceWallMode(mCurrentWall == WallMode.left);
    }

    @Override
    public boolean onFunctionViewClicked(View view, FunctionViewInfo info, int position) {
        switch (info.getKey()) {
            case JA_DisplayFunctionViewHelper.FUNCTION_PTZ:
            case JA_DisplayFunctionViewHelper.FUNCTION_PTZ_LAND:
                showLightControl(false, false);
                super.onFunctionViewClicked(view, info, position);
                break;
            case JA_DisplayFunctionViewHelper.FUNCTION_PANORAMA_MODE:
            case JA_DisplayFunctionViewHelper.FUNCTION_PANORAMA_MODE_LAND:
                showDisplayModeWindow(view);
                break;
            case JA_DisplayFunctionViewHelper.FUNCTION_LIGHT:
            case JA_DisplayFunctionViewHelper.FUNCTION_LIGHT_LAND:
                hangupCall(true);
                mOpenLightByUser = true;
                if (mDeviceType == DeviceType.TYPE_Double_Light) {
                    getDoubleLightMode();
                } else {
                    showLightControl(true, false);
                }
                break;
            case JA_DisplayFunctionViewHelper.FUNCTION_INSTALL_MODE:
                // Clears pan, tilt and zoom before the projection flips between wall and ceiling.
                mJAGlDisplay.getRender().ResetPosition(mJAGlDisplay.mRender.mParametricManager, false, 0);

                if (mCurrentWall == WallMode.down) {
                    mCurrentWall = WallMode.left;
                    mDisplayMode = 3;
                } else {
                    mCurrentWall = WallMode.down;
                    mDisplayMode = 1;
                }
                updateCache();
                switchDeviceType(mDeviceType);

                mJAGlDisplay.setSwitchPanoramaMode(mDisplayMode);
                // Mode 3 cannot cruise, so a running cruise is stopped with a toast. In mode 1 the
                // heartbeat is started; it acts only while the camera is cruising.
                if (mDisplayMode == 3) {
                    if (mCurrentCamera.isCruising()) {
                        Toast.makeText(this, getSourceString(SrcStringManager.SRC_preview_does_not_support_cruise), Toast.LENGTH_SHORT).show();
                        stopCruise();
                    }
                } else {
                    mCruiseAnim.start();
                }
                return false;
            default:
                return super.onFunctionViewClicked(view, info, position);
        }
        if (JA_DisplayFunctionViewHelper.isLandscapeFunction(info.getKey())) {
            mTimeoutManager.doTask(2);
        }
        return true;
    }

    @Override
    protected void onPTZSpeedSet(int speed) {
        super.onPTZSpeedSet(speed);
        mCurrentCamera.setPtzSpeed(speed);
        RemoteHelper.setDevicePtzSpeed(mCurrentCamera.getConnectKey(), mCurrentCamera.getChannel(), speed, "", mDeviceInfo.getDeviceUser(), mDeviceInfo.getDevicePwd());
    }

    @Override
    public boolean onMultiItemClicked(int from, MultiItemData item, int position) {
        if (from == 113) {
            mDisplayMode = item.getValue();
            if (mCurrentWall != WallMode.left && mDisplayMode == 1) {//非壁装模式下
                isLandscapeOrFullDisplay();
            }
            updateCache();
            mJAGlDisplay.setSwitchPanoramaMode(mDisplayMode);

            if (mDisplayMode == 3 || mDisplayMode == 1) {
                mJAGlDisplay.getRender().ResetPosition(mJAGlDisplay.mRender.mParametricManager, false, 0);
            }
            if (mCurrentCamera.isCruising()) {
                if (mDisplayMode == 3) {
                    Toast.makeText(this, getSourceString(SrcStringManager.SRC_preview_does_not_support_cruise), Toast.LENGTH_SHORT).show();
                    stopCruise();
                } else {
                    mCruiseAnim.start();
                }
            }
        }
        return super.onMultiItemClicked(from, item, position);
    }

    @Override
    protected void setSplit(int split, boolean clickTabView) {

    }

    @Override
    protected void change2PortUI() {
        super.change2PortUI();
        if (mCurrentCamera.isCruising()) {
            mCruiseAnim.start();
        }
        switchDeviceType(mDeviceType, true);
        showMoreMenu(true);
        if(mHandleSignal){
            changeSignalLayout(true);
        }
        if (mShowLightPanel) {
            mOpenLightByUser = true;
            showLightControl(true, mIsDoubleLight);
        } else {
            showLightControl(false, false);
        }
        if (mIsSupportCruise) {
            if (mIsOnPlayback) {
                if (!mCurrentCache.isPanorama()) {
                    mCruiseViewHelper.gone();
                } else {
                    mCruiseViewHelper.show();
                }
            } else {
                mCruiseViewHelper.show();
            }
        }
        if (mDisplayModeWindow != null && mDisplayModeWindow.isShowing()) {
            mDisplayModeWindow.dismiss();
        }
    }

    @Override
    protected void change2LangUI() {
        super.change2LangUI();
        if (mCurrentCamera.isCruising()) {
            mCruiseAnim.start();
        }
        switchDeviceType(mDeviceType, true);
        showMoreMenu(false);
        changeSignalLayout(false);
        if (mShowLightPanel) {
            mOpenLightByUser = true;
            showLightControl(true, mIsDoubleLight);
        }
        if (mIsSupportCruise && mIsOnPlayback) {
            mCruiseViewHelper.gone();
        }
        if (mBatteryPanel != null) {
            mBatteryPanel.gone();
        }
        if (mNetworkFlowPanel != null) {
            mNetworkFlowPanel.gone();
        }
    }

    @Override
    protected void change2RealTimeUI() {
        super.change2RealTimeUI();
        switchDeviceType(mDeviceType);
        if (mShowLightPanel) {
            mMinorFunctionPanel.gone();
        }
        if(!isNVRODM2Gateway) {
            // Live view passes the device timezone plus whole DST hours. change2PlaybackUI passes
            // the plain timezone.
            JAConnector.setTimezone(mCurrentCamera.getConnectKey(), mCurrentCamera.getTimezone() + offsetDSTTime(mDaylightOfTime), mCurrentCamera.getRenderIndex());
        }

        if (mIsSupportCruise && !isLandscapeOrFullDisplay()) {
            mCruiseViewHelper.show();
        }

        mFunctionViewHelper.bindAdapter2View(mUsualFunctionAdapter, true);
        mFunctionViewHelper.bindAdapter2View(mLandFunctionAdapter, true);
        changeCruise(true);

        if (mDeviceInfo.getFlow() >= 0 && mIsFloatPanelShow && !isLandscapeOrFullDisplay()) {
            mNetworkFlowPanel.show();
        } else {
            mNetworkFlowPanel.gone();
        }

    }

    @Override
    protected void change2PlaybackUI() {
        super.change2PlaybackUI();
        if(!isNVRODM2Gateway) {
            JAConnector.setTimezone(mCurrentCamera.getConnectKey(), mCurrentCamera.getTimezone(), mCurrentCamera.getRenderIndex());
        }
        showLightControl(false, false);
        mMinorFunctionPanel.hide();
        mFunctionViewHelper.unbindView(JA_DisplayFunctionViewHelper.FUNCTION_DEFINITION, mUsualFunctionRealTimePortList);
        mFunctionViewHelper.unbindView(JA_DisplayFunctionViewHelper.FUNCTION_DEFINITION, mMainFunctionRealTimeLandList);
        changeCruise(true);
        mBatteryPanel.gone();
    }

    @Override
    protected void onCruiseClicked() {
        super.onCruiseClicked();
        boolean isCruising = mCurrentCamera.isCruising();
        boolean success = changeCruise(mCurrentCamera.isCruising());
        if (!isCruising && success && mCurrentCamera.isCruising()) {
            Toast.makeText(this, SrcStringManager.SRC_preview_turn_on_auto_cruise, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onUp() {
        super.onUp();
        if (mCurrentCamera.isCruising()) {
            mCruiseAnim.start();
        }
    }

    @Override
    public void OnAnimationEnd(int con) {
        if (mCurrentCamera.isCruising()) {
            startCruise2(con);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            handleLightProgress(false, mCurrentCamera.getChannel(), 1, progress);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Releasing the thumb sends the final brightness to the device once.
        handleLightProgress(true, mCurrentCamera.getChannel(), 1, seekBar.getProgress());
    }

    /**
     * Ignored while the view is recording. The popup is built once and then toggled. Backup is
     * refused with a toast while the camera records. The settings row inside the menu is hidden
     * every time.
     */
    void onClickMoreMenu(View v) {
        if (mJAGlDisplay.isRecord) {
            return;
        }
        if (mMenuWindow == null) {
            mMenuWindow = new JA_FactoryMenuPopupWindow(this, v, JA_FactoryMenuPopupWindow.INIT_TYPE.DisplaySetting);
            mMenuWindow.setOnMenuItemClickListener(new JA_FactoryMenuPopupWindow.OnMenuItemClickListener() {
                @Override
                public void onMenuItemClick(View view, JA_FactoryMenuPopupWindow.INIT_TYPE type) {
                    if (type == JA_FactoryMenuPopupWindow.INIT_TYPE.DisplaySetting) {
                        int id = view.getId();
                        if (id == R.id.menu_backup_ll) {
                            if (mCurrentCamera.isRecording()) {
                                AlertToast.makeText(JA_SingleDisplayActivityV2.this, getSourceString(SrcStringManager.SRC_play_screenRecording), Toast.LENGTH_SHORT).show();
                            } else
                                onClickBackup(view);
                        }
                    }
                    mMenuWindow.dismiss();
                }
            });
        }

        if (mMenuWindow.isShowing()) {
            mMenuWindow.dismiss();
        } else {
            mMenuWindow.show();
        }
        ((JA_FactoryMenuPopupWindow.JA_DisplayMenu) mMenuWindow.mBaseMenu).mSettingsLl.setVisibility(View.GONE);
    }

    public void onLightControlBack() {
        showLightControl(false, false);
    }

    /**
     * Uses the landscape widgets in landscape or full display. Button to (index, product,
     * newSwitch, infraredLamp): on → (0, standard, 1, 1); off → (1, standard, 0, 1); auto → (2,
     * auto, 1, 0); intelligent → (3, intelligent, 0, 1). Double-light devices instead send ir,
     * light or smart.
     */
    void onClickLightControl(View view) {
        int id = view.getId();


        SeekBar progressBar = mLightProgressBar;
        TextView sbTitleTv = mLightControlBrightTv;
        TextView progressTv = mProgressTv;

        if (isLandscapeOrFullDisplay()) {
            progressBar = mLightProgressBarLand;
            sbTitleTv = mLightControlBrightLandTv;
            progressTv = mProgressLandTv;
        }

        mOpenLightByUser = true;
        if (id == R.id.light_control_switch_on || id == R.id.light_control_switch_on_land) {
            if (mDeviceType == DeviceType.TYPE_Double_Light) { // 双灯泡
                mIsSetDoubleLight = true;
                handleDoubleLightMode(DOUBLE_LIGHT_IR);
                showLightControl(true, true);
            } else {
                seekBarEnable(progressBar, sbTitleTv, true);  //激活seekBar
                sbTitleTv.setTextColor(getResources().getColor(R.color.src_text_c2));
                progressTv.setTextColor(getResources().getColor(R.color.src_text_c2));
                handleLightMode(0, LIGHT_STANDARD, 1, 1);
                showLightControl(true, false);
            }
        } else if (id == R.id.light_control_switch_off || id == R.id.light_control_switch_off_land) {
            if (mDeviceType == DeviceType.TYPE_Double_Light) { // 双灯泡
                mIsSetDoubleLight = true;
                handleDoubleLightMode(DOUBLE_LIGHT_LIGHT);
                showLightControl(true, true);
            } else {
                seekBarEnable(progressBar, sbTitleTv, false);  //将seekBar置为不可点击状态
                sbTitleTv.setTextColor(getResources().getColor(R.color.src_text_c2));
                progressTv.setTextColor(getResources().getColor(R.color.src_text_c2));
                handleLightMode(1, LIGHT_STANDARD, 0, 1);
                showLightControl(true, false);
            }
        } else if (id == R.id.light_control_auto || id == R.id.light_control_auto_land) {
            if (mDeviceType == DeviceType.TYPE_Double_Light) { // 双灯泡
                mIsSetDoubleLight = true;
                handleDoubleLightMode(DOUBLE_LIGHT_SMART);
                showLightControl(true, true);
            } else {
                seekBarEnable(progressBar, sbTitleTv, true);  //激活seekBar
                sbTitleTv.setTextColor(getResources().getColor(R.color.src_text_c2));
                progressTv.setTextColor(getResources().getColor(R.color.src_text_c2));
                handleLightMode(2, LIGHT_AUTO, 1, 0);
                showLightControl(true, false);
            }
        } else if (id == R.id.light_control_intelligent || id == R.id.light_control_intelligent_land) {
            seekBarEnable(progressBar, sbTitleTv, true); //激活seekBar
            sbTitleTv.setTextColor(getResources().getColor(R.color.src_text_c2));
            progressTv.setTextColor(getResources().getColor(R.color.src_text_c2));
            handleLightMode(3, LIGHT_INTELLIGENT, 0, 1);
            showLightControl(true, false);
        }
    }

    @Override
    protected boolean handleRecording() {
        if (getRecordingChannel() != -1) {
            showToast(getSourceString(SrcStringManager.SRC_preview_video_stop));
            return false;
        }
        return true;
    }

    @Override
    protected boolean onVideoServiceChange(String connectKey, int status, int connectCode) {
        if (mDeviceInfo != null) {
            mDeviceInfo.setVideoService(status);
        }
        showPlayError(getSourceString(SrcStringManager.SRC_preview_no_video_service_off), mCurrentCamera.getRenderIndex(), true);
        return super.onVideoServiceChange(connectKey, status, connectCode);
    }

    /***************************************************************************************************************************************
     ******************************************************** private method / inner class ************************************************
     ***************************************************************************************************************************************/
    private boolean changeCruise(boolean isCruising) {
        // Toggles cruising. Stopping always reports success; starting reports whatever startCruise
        // returns, which is false in display modes 3 and 11.
        boolean flag;
        if (isCruising) {
            stopCruise();
            mCurrentCamera.setCruising(false);
            mCruiseAnim.end();
            flag = true;
        } else {
            flag = startCruise();
        }

        return flag;
    }

    /**
     * 设置灯泡亮度的触摸事件
     */
    private void seekBarEnable(SeekBar seekBar, TextView title, boolean enable) {
        // Disabling swallows every touch with a listener that returns true and dims the bar and
        // title to 0.6. Enabling removes that listener and restores full opacity.
        if (enable) {
            title.setAlpha(1.0f);
            seekBar.setAlpha(1.0f);
            seekBar.setOnTouchListener(null);
        } else {
            title.setAlpha(0.6f);
            seekBar.setAlpha(0.6f);
            seekBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
    }

    /**
     * Recomputes scene, type, wall, display mode and stream from the cache, the device info and
     * the serial, then persists them. compatibility reloads the cached setup mode, type and
     * display mode first. A JAS serial resets the cache to a plain scene and recurses once; the
     * second pass finds scene 0 and stops.
     */
    protected void initDeviceType(boolean compatibility) {

        // Playback of a panoramic device with an unknown plain scene is shown as 360.
        if (mCurrentCache.isPanorama() && mCurrentScene == 0 && (mDeviceInfo.getFromType() == DeviceInfo.FromType.DeviceListPlayback || mDeviceInfo.getFromType() == DeviceInfo.FromType.AlertMessageList)) {
            mCurrentScene = 360;
        }

        if (compatibility) {
            if (mCurrentCache.getSetupMode() >= 0) {
                // Cached values are array ordinals, so they must be valid indexes into WallMode
                // and DeviceType.
                mCurrentWall = WallMode.values()[mCurrentCache.getSetupMode()];
            }
            if (mCurrentCache.getDeviceType() >= 0) {
                mDeviceType = DeviceType.values()[mCurrentCache.getDeviceType()];
            }
            if (mCurrentCache.getDisplayMode() >= 0) {
                mDisplayMode = mCurrentCache.getDisplayMode();
            }
        }

        // A cached scene wins; otherwise it is decoded from the device-type bits by getScene.
        if (mCurrentCache.getScene() >= 0) {
            mCurrentScene = mCurrentCache.getScene();
        } else {
            mCurrentScene = getScene(mDeviceInfo);
        }
        if (mDeviceDetailInfo != null && mDeviceDetailInfo.getDeviceInfo() != null && mDeviceDetailInfo.getDeviceInfo().getModel() != null) {
            if (mDeviceDetailInfo.getDeviceInfo().getModel().equals("F5")) {
                mDeviceType = DeviceType.TYPE_F5;
            }
        }
        if (mCurrentScene == 180) {
            // Scene 180: display mode 0 or unset becomes 1, and no cached install means
            // wall-mounted (left). A cached ceiling install with no display mode also gets mode 1.
            // F5 keeps its type.
            if (mCurrentCache.getDisplayMode() == -1 || mCurrentCache.getDisplayMode() == 0) {
                mDisplayMode = 1;
            }
            if (mCurrentCache.getSetupMode() == -1) {
                mCurrentWall = WallMode.left;
            } else {
                if (mCurrentCache.getSetupMode() == WallMode.down.ordinal() && mCurrentCache.getDisplayMode() == -1) {
                    mDisplayMode = 1;
                }
            }
            if (mDeviceType != DeviceType.TYPE_F5) {
                mDeviceType = DeviceType.TYPE_180;
            }
        } else if (mCurrentScene == 360) {
            // Scene 360 defaults to display mode 1 and, with no cached install, to ceiling (down).
            if (mCurrentCache.getDisplayMode() == -1 || mCurrentCache.getDisplayMode() == 0) {
                mDisplayMode = 1;
            }
            if (mCurrentCache.getSetupMode() == -1) {
                mCurrentWall = WallMode.down;
            }
            if (mDeviceType != DeviceType.TYPE_F5) {
                mDeviceType = DeviceType.TYPE_360;
            }
        } else if (mCurrentScene == 720) {
            // Scene 720 is always treated as install up with display mode 1 by default.
            mCurrentWall = WallMode.up;
            if (mCurrentCache.getDisplayMode() == -1 || mCurrentCache.getDisplayMode() == 0) {
                mDisplayMode = 1;
            }
            if (mDeviceType != DeviceType.TYPE_F5) {
                mDeviceType = DeviceType.TYPE_720;
            }
        } else {
            // Plain scene: double-light devices keep their type, others become TYPE_CX, and
            // gateways become TYPE_GW. The wall defaults to none and the display mode to 0.
            if (mDeviceType == null || mDeviceType != DeviceType.TYPE_Double_Light) {
                mDeviceType = DeviceType.TYPE_CX;
            }

            if (mCurrentCache.getSetupMode() == -1) {
                mCurrentWall = WallMode.none;
            }
            if (mCurrentCache.getDisplayMode() == -1) {
                mDisplayMode = 0;
            }
            if (mDeviceInfo.getBaseDeviceType() == DeviceInfo.BaseDeviceType.Gateway) {
                mDeviceType = DeviceType.TYPE_GW;
            }
        }

        //设备为180 360这里的流为主码流，其他均为子码流
        if (mDeviceType == DeviceType.TYPE_CX || mDeviceType == DeviceType.TYPE_Double_Light) {
            // Plain and double-light devices use stream 1; every panoramic, lamp and gateway type
            // uses stream 0.
            mCurrentCamera.setStream(1);
        } else {
            mCurrentCamera.setStream(0);
        }

        // Serial overrides: JAF devices are forced onto stream 0 as panoramas (scene 360 and mode
        // 1 when unset, type 360 unless already panoramic). JAS devices are forced plain on stream
        // 1.
        if(!TextUtils.isEmpty(mDeviceInfo.getSerialID())){
            if(mDeviceInfo.getSerialID().contains("JAF")){
                mCurrentCamera.setStream(0);
                if(mCurrentScene<=0){
                    mCurrentScene = 360;
                }
                if(mDisplayMode == -1 || mCurrentCache.getDisplayMode() == -1 || mCurrentCache.getDisplayMode() == 0){
                    mDisplayMode = 1;
                }
                if(mDeviceType!=DeviceType.TYPE_180 && mDeviceType!=DeviceType.TYPE_360 && mDeviceType!=DeviceType.TYPE_720 && mDeviceType!=DeviceType.TYPE_F5){
                    mDeviceType = DeviceType.TYPE_360;
                }
            }else if(mDeviceInfo.getSerialID().contains("JAS")){
                mCurrentCamera.setStream(1);
                if(mCurrentScene != 0){
                    mCurrentScene = 0;
                    mCurrentCache.setScene(mCurrentScene);
                    mCurrentCache.setPanorama(false);
                    mCurrentCache.setDisplayMode(-1);
                    initDeviceType(true);
                }
            }
        }

        // Persists everything decided above so a later compatibility reload returns the same
        // state.
        updateCache();
    }


    /**
     * Reads the first two digits of the device type written as at least six binary digits.
     * Example: 32 → "100000" gives first digit 1 and scene 360; 16 → "010000" gives scene 180; 0
     * gives scene 0. A detailed-info scene replaces this when it is 720, when it agrees, or when
     * the device type is -1.
     */
    protected int getScene(DeviceInfo device) {

        int deviceTypeBin = device.getDeviceType();

        String binary = Integer.toBinaryString(deviceTypeBin);
        while (binary.length() < 6) {
            binary = "0" + binary;
        }

        int wall = 0, ceil = 0;
        int scene = 180;

        Log.i(TAG, "getScene: ------>" + binary);

        wall = Integer.parseInt(binary.substring(0, 1));
        ceil = Integer.parseInt(binary.substring(1, 2));

        if (wall == 1) {
            scene = 360;
        } else {
            scene = (wall == 0 && ceil == 0) ? 0 : 180;
        }

        if (mDeviceDetailInfo != null && mDeviceDetailInfo.getDeviceInfo() != null) {
            int newScene = mDeviceDetailInfo.getDeviceInfo().getScene();
            if (newScene == 720 || newScene == scene || device.getDeviceType() == -1) {
                scene = newScene;
            }
        }
        return scene;
    }

    protected void updateCache() {
        // Scenes 180, 360 and 720 count as panoramic; 0 and -1 do not.
        mCurrentCache.setPanorama(mCurrentScene > 100);
        mCurrentCache.setScene(mCurrentScene);
        mCurrentCache.setDisplayMode(mDisplayMode);
        if (mDeviceType != null) {
            mCurrentCache.setDeviceType(mDeviceType.ordinal());
        }
        if (mCurrentWall != null) {
            mCurrentCache.setSetupMode(mCurrentWall.ordinal());
        }
    }


    /**
     * 更新Camera信息
     */
    private void updateCameraInfo() {
        // Every camera of the device gets the device's TimeSync time zone. Nothing changes when
        // any link of that chain is missing.
        if (mRemoteInfo != null && mRemoteInfo.getIPCam() != null &&
                mRemoteInfo.getIPCam().getSystemOperation() != null &&
                mRemoteInfo.getIPCam().getSystemOperation().getTimeSync() != null) {
            for (int i = 0; i < mDeviceInfo.getCameraList().size(); i++) {
                // 时区
                mDeviceInfo.getCameraList().get(i).setTimezone(mRemoteInfo.getIPCam().getSystemOperation().getTimeSync().getTimeZone());
            }
        }
    }

    private void initList() {
        // Rebuilds the popup source lists from scratch on each call: two wall modes from
        // DeviceType_180, and four ceiling modes from DeviceType_360 shared by the portrait and
        // landscape lists. The landscape ceiling list also gets a VR entry with mode parameter 6.
        displayModeItemList_Wall_Port = new ArrayList<>();
        displayModeItemList_Ceil_Port = new ArrayList<>();
        displayModeItemList_Ceil_Land = new ArrayList<>();
        DeviceDisplayModeManager displayModeManager = new DeviceDisplayModeManager();
        displayModeManager.setFlag(0);

        for (int i = 0; i < DISPLAY_MODE_WALL.length; i++) {
            DisplayItemInfo displayInfo = new DisplayItemInfo();
            displayInfo.setModeParameter(DeviceType_180.MODE_DISPLAY_JA_PARAMETER[i]);
            displayInfo.setIconNormal(DeviceType_180.ICON_DISPLAY_MODE_NORMAL_180[i]);
            displayInfo.setIconPress(DeviceType_180.ICON_DISPLAY_MODE_PRESS_180[i]);
            displayModeItemList_Wall_Port.add(displayInfo);
        }

        odmPanoramaInfo_180 = new DevicePanoramaInfo();
        odmPanoramaInfo_180.setInstallMode(new DevicePanoramaInfo.InstallModeBean());
        odmPanoramaInfo_180.getInstallMode().setWall(new DevicePanoramaInfo.InstallModeBean.WallBean());
        odmPanoramaInfo_180.getInstallMode().getWall().setPatrol(new DevicePanoramaInfo.InstallModeBean.WallBean.PatrolBeanX());

        odmPanoramaInfo_180.getInstallMode().getWall().setDefaultDisplayMode(0);
        odmPanoramaInfo_180.getInstallMode().getWall().getPatrol().setDefaultStart(false);
        odmPanoramaInfo_180.getInstallMode().getWall().getPatrol().setEnable(true);

        displayModeManager.setFlag(0);
        for (int i = 0; i < DISPLAY_MODE_CEIL.length; i++) {
            DisplayItemInfo displayInfo = new DisplayItemInfo();
            displayInfo.setModeParameter(DeviceType_360.MODE_DISPLAY_JA_PARAMETER_360[i]);
            displayInfo.setIconNormal(DeviceType_360.ICON_DISPLAY_MODE_NORMAL_360[i]);
            displayInfo.setIconPress(DeviceType_360.ICON_DISPLAY_MODE_PRESS_360[i]);

            displayModeItemList_Ceil_Port.add(displayInfo);
            displayModeItemList_Ceil_Land.add(displayInfo);
        }
        DisplayItemInfo vrMode = new DisplayItemInfo();
        vrMode.setModeParameter(6);
        vrMode.setIconNormal(R.mipmap.icon_landscape_vr);
        vrMode.setIconPress(R.mipmap.icon_landscape_vr_pre);
        displayModeItemList_Ceil_Land.add(vrMode);
        Log.i("xxx", "initListJson: ----->" + displayModeItemList_Ceil_Land.size());

        odmPanoramaInfo_180.getInstallMode().setCeil(new DevicePanoramaInfo.InstallModeBean.CeilBean());
        odmPanoramaInfo_180.getInstallMode().getCeil().setPatrol(new DevicePanoramaInfo.InstallModeBean.CeilBean.PatrolBean());

        odmPanoramaInfo_180.getInstallMode().getCeil().setDefaultDisplayMode(0);
        odmPanoramaInfo_180.getInstallMode().getCeil().getPatrol().setDefaultStart(false);
        odmPanoramaInfo_180.getInstallMode().getCeil().getPatrol().setEnable(true);

        odmPanoramaInfo_360 = new DevicePanoramaInfo();
        odmPanoramaInfo_360.setInstallMode(new DevicePanoramaInfo.InstallModeBean());

        odmPanoramaInfo_360.getInstallMode().setCeil(new DevicePanoramaInfo.InstallModeBean.CeilBean());
        odmPanoramaInfo_360.getInstallMode().getCeil().setPatrol(new DevicePanoramaInfo.InstallModeBean.CeilBean.PatrolBean());

        odmPanoramaInfo_360.getInstallMode().getCeil().setDefaultDisplayMode(0);
        odmPanoramaInfo_360.getInstallMode().getCeil().getPatrol().setDefaultStart(false);
        odmPanoramaInfo_360.getInstallMode().getCeil().getPatrol().setEnable(true);

        odmPanoramaInfo_360.getInstallMode().setWall(new DevicePanoramaInfo.InstallModeBean.WallBean());
        odmPanoramaInfo_360.getInstallMode().getWall().setPatrol(new DevicePanoramaInfo.InstallModeBean.WallBean.PatrolBeanX());

        odmPanoramaInfo_360.getInstallMode().getWall().setDefaultDisplayMode(0);
        odmPanoramaInfo_360.getInstallMode().getWall().getPatrol().setDefaultStart(false);
        odmPanoramaInfo_360.getInstallMode().getWall().getPatrol().setEnable(true);


    }

    /**
     * 初始化时间偏移
     */

    private void initTimeOffset(String result) {
        // DST is recomputed only when the device names a country. The time zone plus the DST hours
        // is pushed whenever SystemOperation exists. Example: 800 with a 60-minute offset sends
        // 900. The OSD date format is applied only if the raw reply mentions "dateFormat". Errors
        // are swallowed.
        try {
            if (mRemoteInfo != null && mRemoteInfo.getIPCam() != null) {
                RemoteInfo.SystemOperationClass systemOperation = mRemoteInfo.getIPCam().getSystemOperation();
                if (systemOperation != null) {
                    if (systemOperation.getDaylightSavingTime() != null) {
                        String country = systemOperation.getDaylightSavingTime().getCountry();
                        if (!TextUtils.isEmpty(country)) {
                            initDaylightTime(mRemoteInfo);
                        }
                    }
                    JAConnector.setTimezone(mCurrentCamera.getConnectKey(), mCurrentCamera.getTimezone() + offsetDSTTime(mDaylightOfTime), mCurrentCamera.getRenderIndex());
                    if (result.contains("dateFormat")) {
                        getOSDFormat(systemOperation.getDateFormat());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Treated as landscape only when the display is landscape or full and the renderer reports
     * mode 11.
     */
    protected void switchDeviceType(DeviceType deviceType) {
        switchDeviceType(deviceType, isLandscapeOrFullDisplay() && mJAGlDisplay.GetMode() == 11);
    }

    /**
     * Binds buttons by type. CX gets aspect and definition. Light gets panorama controls and
     * cruise; Double Light gets aspect and definition; both get lamp buttons. Panoramic types
     * re-apply the cached mode unless landscape, set wall mode, rebuild the mode lists and enable
     * cruise (not F5). Gateways get definition only when neither panoramic nor battery-powered.
     * PTZ bindings, cruise visibility and the settings icon follow.
     */
    protected void switchDeviceType(DeviceType deviceType, boolean isLandscape) {
        boolean isShowPlaybackMainFunction = false;
        boolean isShowRealTimeMainFunction = false;
        boolean isSupportCruise = false;

        switch (deviceType) {
            case TYPE_CX:
                isShowPlaybackMainFunction = true;
                isShowRealTimeMainFunction = true;
                break;
            case TYPE_Light:
            case TYPE_Double_Light:
                if (deviceType == DeviceType.TYPE_Light) {
                    showPanoramaFunction();
                    if (mCurrentWall != null) {
                        JAConnector.getInstance().IsForceWallMode(mCurrentWall == WallMode.left);
                    }
                    isSupportCruise = true;
                } else {
                    isShowPlaybackMainFunction = true;
                    isShowRealTimeMainFunction = true;
                }
                mFunctionViewHelper.bindView(JA_DisplayFunctionViewHelper.FUNCTION_LIGHT, mMinorFunctionRealTimePortList, 0, true, mMinorFunctionAdapter);
                // Inserts the landscape lamp button before the last entry of the landscape live
                // row.
                mFunctionViewHelper.bindView(JA_DisplayFunctionViewHelper.FUNCTION_LIGHT_LAND, mMainFunctionRealTimeLandList, mMainFunctionRealTimeLandList.size() - 1, false, mLandFunctionAdapter);

                break;
            case TYPE_360:
            case TYPE_180:
            case TYPE_720:
            case TYPE_F5:
                if (mCurrentCache.getDisplayMode() >= 0) {
                    if (!isLandscape) {
                        mJAGlDisplay.setSwitchPanoramaMode(mCurrentCache.getDisplayMode());
                    }
                }
                if (mCurrentWall != null) {
                    JAConnector.getInstance().IsForceWallMode(mCurrentWall == WallMode.left);
                }
                showPanoramaFunction();
                initDisplayMode();
                if (deviceType != DeviceType.TYPE_F5) {
                    isSupportCruise = true;
                }
                mCruiseViewHelper.show();
                break;
            case TYPE_GW: {
                if (!mCurrentCache.isPanorama() && !mIsSupportBattery) {
                    isShowRealTimeMainFunction = true;
                    isShowPlaybackMainFunction = false;
                }
            }
            break;
            default:
                break;
        }

        if (isShowPlaybackMainFunction) {                                                    //回看主功能
            mFunctionViewHelper.bindView(JA_DisplayFunctionViewHelper.FUNCTION_ASPECT, mUsualFunctionRealTimePortList, mUsualFunctionAdapter);
            mFunctionViewHelper.bindView(JA_DisplayFunctionViewHelper.FUNCTION_ASPECT, mUsualFunctionPlaybackPortList, mUsualFunctionAdapter);
        } else {
            mFunctionViewHelper.unbindView(JA_DisplayFunctionViewHelper.FUNCTION_ASPECT, mUsualFunctionRealTimePortList);
            mFunctionViewHelper.unbindView(JA_DisplayFunctionViewHelper.FUNCTION_ASPECT, mUsualFunctionPlaybackPortList);
        }

        if (isShowRealTimeMainFunction) {                                                    //实时预览主功能
            mFunctionViewHelper.bindView(JA_DisplayFunctionViewHelper.FUNCTION_DEFINITION, mUsualFunctionRealTimePortList, mUsualFunctionAdapter);
            mFunctionViewHelper.bindView(JA_DisplayFunctionViewHelper.FUNCTION_DEFINITION_LAND, mMainFunctionRealTimeLandList, mLandFunctionAdapter);
            mFunctionViewHelper.bindView(JA_DisplayFunctionViewHelper.FUNCTION_DEFINITION_LAND, mTalkFunctionLandList, 1, false, mLandFunctionAdapter);
        } else {
            mFunctionViewHelper.unbindView(JA_DisplayFunctionViewHelper.FUNCTION_DEFINITION, mUsualFunctionRealTimePortList);
            mFunctionViewHelper.unbindView(JA_DisplayFunctionViewHelper.FUNCTION_DEFINITION_LAND, mMainFunctionRealTimeLandList);
            mFunctionViewHelper.unbindView(JA_DisplayFunctionViewHelper.FUNCTION_DEFINITION_LAND, mTalkFunctionLandList);
        }

        //旧版本保存ptz
        if (mRemoteInfo != null && mRemoteInfo.getIPCam() != null && mRemoteInfo.getIPCam().getPtzManager() != null && mRemoteInfo.getIPCam().getPtzManager().getPtzCtrlSpeed() > 0) {
            // A positive PTZ speed in the device reply marks both PTZ and PTZ-speed support in the
            // cache.
            mCurrentCache.setSupportPtzSpeed(true);
            mCurrentCache.setSupportPtz(true);
        }
        // An explicit false ptz capability, in a reply that mentions "ptz", overrides that and
        // turns cruise off.
        if (!TextUtils.isEmpty(mOriginInfo) && mOriginInfo.contains("\"ptz\"") && mRemoteInfo != null && mRemoteInfo.getCapabilitySet() != null && !mRemoteInfo.getCapabilitySet().isPtz()) {
            mCurrentCache.setSupportPtz(false);
            isSupportCruise = false;
        }

        // PTZ devices always get cruise. The drag listener is attached only for TYPE_CX, because
        // panoramic views handle gestures themselves.
        if (mCurrentCache.isSupportPtz()) {
            if (!mIsOnPlayback) {
                mMinorFunctionPanel.show();
            }
            mFunctionViewHelper.bindView(JA_DisplayFunctionViewHelper.FUNCTION_PTZ, mMinorFunctionRealTimePortList, -1, true, mMinorFunctionAdapter);

            mFunctionViewHelper.bindView(JA_DisplayFunctionViewHelper.FUNCTION_EMPTY, mMainFunctionRealTimeLandList, mLandFunctionAdapter);
            mFunctionViewHelper.bindView(JA_DisplayFunctionViewHelper.FUNCTION_PTZ_LAND, mMainFunctionRealTimeLandList, mLandFunctionAdapter);
            mFunctionViewHelper.bindView(JA_DisplayFunctionViewHelper.FUNCTION_PTZ_LAND, mTalkFunctionLandList, mLandFunctionAdapter);
            if (mDisplayTouchListener == null) {
                mDisplayTouchListener = new JADisplayViewTouchListener();
            }
            if (DeviceType.TYPE_CX != deviceType) {
                mJAGlDisplay.setOnTouchListener(null);
            } else {
                mJAGlDisplay.setOnTouchListener(mDisplayTouchListener);
            }
            isSupportCruise = true;
        } else {
            // Without PTZ, the minor row slot is filled with a placeholder, the landscape PTZ
            // buttons are removed and no touch listener stays on the view.
            mFunctionViewHelper.bindView(JA_DisplayFunctionViewHelper.FUNCTION_EMPTY, mMinorFunctionRealTimePortList, -1, true, true, mMinorFunctionAdapter);
            mFunctionViewHelper.unbindView(JA_DisplayFunctionViewHelper.FUNCTION_EMPTY, mMainFunctionRealTimeLandList);
            mFunctionViewHelper.unbindView(JA_DisplayFunctionViewHelper.FUNCTION_PTZ_LAND, mMainFunctionRealTimeLandList);
            mFunctionViewHelper.unbindView(JA_DisplayFunctionViewHelper.FUNCTION_PTZ_LAND, mTalkFunctionLandList);
            if (mDisplayTouchListener != null) {
                mDisplayTouchListener = null;
            }
            mJAGlDisplay.setOnTouchListener(null);
        }

        mIsSupportCruise = isSupportCruise;
        // In playback the cruise button shows only for panoramas; in live view it always shows
        // when cruise is supported.
        if (isSupportCruise) {
            if (mIsOnPlayback) {
                if (mCurrentCache.isPanorama()) {
                    mCruiseViewHelper.show();
                } else {
                    mCruiseViewHelper.hide();
                }
            } else {
                mCruiseViewHelper.show();
            }
        } else {
            mCruiseViewHelper.gone();
        }
        if (mIsOnPlayback) {
            mMinorFunctionPanel.hide();
        }
        // An open lamp or PTZ panel takes the minor panel's place, so the minor panel is gone.
        if (mShowLightPanel || mPTZPanel.isVisible()) {
            mMinorFunctionPanel.gone();
        }

        showMoreMenu(true);
    }

    /**
     * Empty error hides both error views. A first error with no retries yet and needRetry false
     * shows the reconnect banner, bumps the retry count and reconnects. Any later error, or
     * needRetry, shows the error panel and stops the loading spinner. Example: retry count 0 →
     * reconnect; count 1 → panel.
     */
    private void showPlayError(String error, int channel, boolean needRetry) {
        if (!TextUtils.isEmpty(error)) {
            if (mCurrentCamera.getRetryCount() > 0 || needRetry) {
                mDisplayFloatPlayErrorTv.setText(error);
                mPlayErrorPanel.show();
                mDisplayFloatReplayLl.setVisibility(View.GONE);
                mJAGlDisplay.hideLoading(channel);
            } else {
                mDisplayFloatReplayLl.setVisibility(View.VISIBLE);
                mDisplayFloatReplayTv.setText(getSourceString(SrcStringManager.SRC_preview_no_video_network_interruption));
                mCurrentCamera.setRetryCount(mCurrentCamera.getRetryCount() + 1);
                JAConnector.connectDevice(mCurrentCamera.getConnectKey(), mCurrentCamera.getConnectKey(), mCurrentCamera.getVerify(), mCurrentCamera.getRenderIndex(), mCurrentCamera.getChannel());
            }
        } else {
            mDisplayFloatReplayLl.setVisibility(View.GONE);
            mPlayErrorPanel.gone();
        }
    }

    /**
     * false hides the settings icon. In landscape or full display it is hidden and an open menu is
     * dismissed.
     */
    protected void showMoreMenu(boolean isShowTitleIv) {
        if (mSettingPanel != null) {
            if (!isShowTitleIv) {
                mSettingPanel.gone();
            } else {
                if (isLandscapeOrFullDisplay()) {
                    if (mMenuWindow != null && mMenuWindow.isShowing()) {
                        mMenuWindow.dismiss();
                    }
                    mSettingPanel.gone();
                } else {
                    if (mDeviceInfo.isEnableSetting()) {
                        mSettingPanel.show();
                    } else {
                        mSettingPanel.gone();
                    }
                    mSettingPanel.show();
                }
            }
        }
    }

    /**
     * In landscape, the panorama-mode button goes in at index 2 of the three landscape lists. In
     * portrait, the install-mode button is added (removed for F5) with its pressed state set, plus
     * the panorama-mode button. The playback row gets install-mode at index 1 except for F5.
     */
    protected void showPanoramaFunction() {
        if (isLandscapeOrFullDisplay()) {
            mFunctionViewHelper.bindView(JA_DisplayFunctionViewHelper.FUNCTION_PANORAMA_MODE_LAND, mMainFunctionRealTimeLandList, 2, false, mLandFunctionAdapter);
            mFunctionViewHelper.bindView(JA_DisplayFunctionViewHelper.FUNCTION_PANORAMA_MODE_LAND, mTalkFunctionLandList, 2, false, mLandFunctionAdapter);
            mFunctionViewHelper.bindView(JA_DisplayFunctionViewHelper.FUNCTION_PANORAMA_MODE_LAND, mMainFunctionPlaybackLandList, 2, false, mLandFunctionAdapter);
        } else {
            if (mDeviceType == DeviceType.TYPE_F5) {
                mFunctionViewHelper.unbindView(JA_DisplayFunctionViewHelper.FUNCTION_INSTALL_MODE, mUsualFunctionRealTimePortList);
            } else {
                mFunctionViewHelper.bindView(JA_DisplayFunctionViewHelper.FUNCTION_INSTALL_MODE, mUsualFunctionRealTimePortList, mUsualFunctionAdapter);
                if (mCurrentWall != null) {
                    // The install-mode button shows pressed for any install other than down.
                    mFunctionViewHelper.setPressStatus(JA_DisplayFunctionViewHelper.FUNCTION_INSTALL_MODE, mCurrentWall != WallMode.down, false);
                }
            }
            mFunctionViewHelper.bindView(JA_DisplayFunctionViewHelper.FUNCTION_PANORAMA_MODE, mUsualFunctionRealTimePortList, mUsualFunctionAdapter);
        }
        if (mDeviceType != DeviceType.TYPE_F5) {
            mFunctionViewHelper.bindView(JA_DisplayFunctionViewHelper.FUNCTION_INSTALL_MODE, mUsualFunctionPlaybackPortList, 1, false, mUsualFunctionAdapter);
        }
    }

    /**
     * The two 360 lists are cleared and refilled on every call. The 180 list is built only once,
     * on first use.
     */
    private void initDisplayMode() {
        initList();
        if (mPopDisplayModeList_360 == null) {
            mPopDisplayModeList_360 = new ArrayList<>();
        } else {
            mPopDisplayModeList_360.clear();
        }

        for (int i = 0; i < displayModeItemList_Ceil_Port.size(); i++) {

            MultiItemData item = new MultiItemData();
            item.setValue(displayModeItemList_Ceil_Port.get(i).getModeParameter());
            item.setSelectedImgResId(displayModeItemList_Ceil_Port.get(i).getIconPress());
            item.setUnselectedImgResId(displayModeItemList_Ceil_Port.get(i).getIconNormal());
            mPopDisplayModeList_360.add(item);
        }

        if (mPopDisplayModeList_360_Land == null) {
            mPopDisplayModeList_360_Land = new ArrayList<>();
        } else {
            mPopDisplayModeList_360_Land.clear();
        }

        for (int i = 0; i < displayModeItemList_Ceil_Land.size(); i++) {

            MultiItemData item = new MultiItemData();
            item.setValue(displayModeItemList_Ceil_Land.get(i).getModeParameter());
            item.setSelectedImgResId(displayModeItemList_Ceil_Land.get(i).getIconPress());
            item.setUnselectedImgResId(displayModeItemList_Ceil_Land.get(i).getIconNormal());
            mPopDisplayModeList_360_Land.add(item);

        }

        if (mPopDisplayModeList_180 == null) {
            mPopDisplayModeList_180 = new ArrayList<>();
            for (int i = 0; i < displayModeItemList_Wall_Port.size(); i++) {
                MultiItemData item = new MultiItemData();
                item.setValue(displayModeItemList_Wall_Port.get(i).getModeParameter());
                item.setSelectedImgResId(displayModeItemList_Wall_Port.get(i).getIconPress());
                item.setUnselectedImgResId(displayModeItemList_Wall_Port.get(i).getIconNormal());
                mPopDisplayModeList_180.add(item);
            }
        }
    }

    /**
     * Wall-mounted devices use the 180 list unless the scene is 720; every other install uses the
     * 360 list. The entry matching the current display mode is preselected. Placement depends on
     * whether the view is landscape live, landscape playback (opened to the left) or portrait
     * (raised by half the anchor height).
     */
    private void showDisplayModeWindow(View parent) {
        if (mDisplayModeWindow == null) {
            mDisplayModeWindow = new JA_MultiItemWrapperWindow(this, 113);
            mDisplayModeWindow.setMultiItemClickListener(this);
            mDisplayModeWindow.setImageType();
        }
        Log.i(TAG, "onClickShowDisplayMode: ------->" + mDeviceType + " mCurrrentWall is " + mCurrentWall + " mCurrentScene is " + mCurrentScene + " mDisplayMode is " + mDisplayMode);

        List<MultiItemData> list = mPopDisplayModeList_180;
        if (mCurrentWall == JA_BasePlayActivityV2.WallMode.left) { // 壁挂
            if (mCurrentScene == 720) {
                list = mPopDisplayModeList_360;
            } else {
                list = mPopDisplayModeList_180;
            }
        } else { // 非 壁挂
            list = mPopDisplayModeList_360;
        }

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getValue() == (mDisplayMode)) {
                mDisplayModeWindow.setPosition(i);
                break;
            }
        }
        if (isLandscapeOrFullDisplay() && !mIsOnPlayback) {
            mDisplayModeWindow.setLandMode(true, list.size());
            mDisplayModeWindow.setBackground(getResources().getDrawable(R.drawable.main_shape_multi_popup_window_bg));
            mDisplayModeWindow.setViewPadding(0, 0, 0, 0);
            mDisplayModeWindow.addWidth(0);
            mDisplayModeWindow.show(parent, 0, 0);
        } else {
            mDisplayModeWindow.setLandMode(false, list.size());
            if (isLandscapeOrFullDisplay() && mIsOnPlayback) {
                mDisplayModeWindow.setBackground(getResources().getDrawable(R.mipmap.icon_qj_mode_select));
                mDisplayModeWindow.setViewPadding(0, 0, com.app.jagles.sdk.utils.DisplayUtil.dip2px(this, 11), 0);
                mDisplayModeWindow.showLeft(parent, com.app.jagles.sdk.utils.DisplayUtil.dip2px(this, 16), 0);
            } else {
                mDisplayModeWindow.setBackground(getResources().getDrawable(R.drawable.main_shape_multi_popup_window_bg));
                mDisplayModeWindow.setViewPadding(0, 0, 0, 0);
                mDisplayModeWindow.addWidth(0);
                mDisplayModeWindow.show(parent, 0, -(parent.getHeight() / 2));
            }

        }
        mDisplayModeWindow.setData(list);
    }

    /**
     * 显示灯泡UI
     *
     * @param showPanel     是否显示灯控面板
     * @param isDoubleLight 是否是双灯泡
     */
    private void showLightControl(boolean showPanel, boolean isDoubleLight) {
        // mShowLightPanel starts false and becomes true only when showPanel, mOpenLightByUser and
        // live view all hold. The PTZ panel is hidden first and the lamp panel shown after that.
        // When not showing, the panels are hidden only if the PTZ panel is not visible. The
        // loading view is always dismissed and the user flag cleared.
        mShowLightPanel = false;
        if (showPanel && mOpenLightByUser && !mIsOnPlayback) {
            mPTZPanel.goneOnUIAndPost(new Runnable() {
                @Override
                public void run() {
                    if (isLandscapeOrFullDisplay()) {
                        mLightControlLandLl.setVisibility(View.VISIBLE); //横屏的展示
                        mLightControlLl.setVisibility(View.GONE);
                        mLightControlTitleLandTv.setText(getSourceString(SrcStringManager.SRC_play_lamp_control));
                    } else {
                        mLightControlLl.setVisibility(View.VISIBLE);  // 竖屏的展开
                        mLightControlLandLl.setVisibility(View.GONE);
                        mMinorFunctionPanel.gone();
                        mDisplayFunctionMediaFl.setVisibility(View.GONE);
                        mLightControlTitleTv.setText(getSourceString(SrcStringManager.SRC_play_lamp_control));
                    }
                }
            });
            mShowLightPanel = true;
        } else {
            if (!mPTZPanel.isVisible()) {           //没有云台面板的时候
                if (isLandscapeOrFullDisplay()) {
                    mLightControlLandLl.setVisibility(View.GONE);
                    mLightControlLl.setVisibility(View.GONE);
                } else {
                    mLightControlLandLl.setVisibility(View.GONE);
                    mLightControlLl.setVisibility(View.GONE);
                    if (!mIsOnPlayback) {
                        mMinorFunctionPanel.show();
                    }
                    mDisplayFunctionMediaFl.setVisibility(View.VISIBLE);
                }
            }
        }

        dismissLoadingView();

        mOpenLightByUser = false;
        if (showPanel) {

            mIsDoubleLight = isDoubleLight;
            TextView title = mLightControlTitleTv;
            FrameLayout bottomView = mLightBottomFl;
            SeekBar progressBar = mLightProgressBar;
            List<TextView> listTv = mListTv;
            TextView sbTitleTv = mLightControlBrightTv;
            TextView progressTv = mProgressTv;

            if (isLandscapeOrFullDisplay()) {
                title = mLightControlTitleLandTv;
                bottomView = mLightBottomLandFl;
                progressBar = mLightProgressBarLand;
                listTv = mListLandTv;
                sbTitleTv = mLightControlBrightLandTv;
                progressTv = mProgressLandTv;
            }

            title.setText(SrcStringManager.SRC_play_lamp_control);

            // Double-light layout: no brightness bar, the fourth button hidden and the first three
            // relabelled. The highlighted button is the one whose label equals the display text
            // SettingUtil gives for the device's IRCut mode.
            if (isDoubleLight) { // 纯双光的试下 UI变化
                bottomView.setVisibility(View.GONE);
                progressBar.setVisibility(View.INVISIBLE);

                listTv.get(3).setVisibility(View.GONE);
                listTv.get(0).setText(SrcStringManager.SRC_infrared);
                listTv.get(1).setText(SrcStringManager.SRC_color_full);
                listTv.get(2).setText(SrcStringManager.SRC_smart);

                if (mDoubleLightInfo == null || mDoubleLightInfo.getIPCam() == null || mDoubleLightInfo.getIPCam().getModeSetting() == null) {
                    return;
                }
                String mode = SettingUtil.getIRCutFilterValue(this, mDoubleLightInfo.getIPCam().getModeSetting().getIRCutFilterMode());
                // 激活按钮UI
                for (int i = 0; i < listTv.size(); i++) {
                    if (mode.equals(listTv.get(i).getText().toString())) {
                        listTv.get(i).setTextColor(getResources().getColor(R.color.src_c1));
                        listTv.get(i).setBackground(getResources().getDrawable(R.drawable.main_shape_light_control_btn_clicked_bg));
                    } else {
                        listTv.get(i).setTextColor(getResources().getColor(R.color.src_text_c2));
                        listTv.get(i).setBackground(getResources().getDrawable(R.drawable.main_shape_light_control_btn_normal_v2_bg));
                    }
                }
            } else { // 普通灯泡的UI变化
                // Single-lamp layout. A channel count of 0 disables the bar; project 0 hides the
                // intelligent button. Index: empty product or "standard" → 1 (off) if newSwitch is
                // 0, else 0 (on); "intelligent" → 3; "auto" → 2; other products → 0. Index 1 also
                // disables the bar. Example: product "auto" highlights button 2.
                if (mLightInfo != null && mLightInfo.getIPCam() != null && mLightInfo.getIPCam().getLedPwm().getChannelInfo() != null) {
                    progressBar.setOnSeekBarChangeListener(this);  // seekBar 滑动监听
                    listTv.get(0).setText(SrcStringManager.SRC_play_open);
                    listTv.get(1).setText(SrcStringManager.SRC_play_close);
                    listTv.get(2).setText(SrcStringManager.SRC_auto);
                    sbTitleTv.setText(SrcStringManager.SRC_play_lamp_brightness);
                    if (mLightInfo.getIPCam().getLedPwm().getChannelCount() == 0) {
                        seekBarEnable(progressBar, sbTitleTv, false);
                        sbTitleTv.setTextColor(getResources().getColor(R.color.common_utils_white_50_transparent));
                        progressTv.setTextColor(getResources().getColor(R.color.common_utils_white_50_transparent));
                    } else {
                        seekBarEnable(progressBar, sbTitleTv, true);
                        sbTitleTv.setTextColor(getResources().getColor(R.color.src_text_c2));
                        progressTv.setTextColor(getResources().getColor(R.color.src_text_c2));
                    }
                    if (mLightInfo.getIPCam().getLedPwm().getProject() == 0) {
                        listTv.get(3).setVisibility(View.GONE);
                    } else {
                        listTv.get(3).setVisibility(View.VISIBLE);
                        listTv.get(3).setText(getSourceString(SrcStringManager.SRC_smart));
                    }

                    int newSwitch = mLightInfo.getIPCam().getLedPwm().getNewSwitch();
                    String product = mLightInfo.getIPCam().getLedPwm().getProduct();

                    int index = 0;
                    if (TextUtils.isEmpty(product)) { // 如果为空直接按照开关状态
                        index = newSwitch == 0 ? 1 : 0;
                    } else {
                        switch (product) {
                            case LIGHT_INTELLIGENT:
                                index = 3;
                                break;
                            case LIGHT_STANDARD:
                                index = newSwitch == 0 ? 1 : 0;
                                break;
                            case LIGHT_AUTO:
                                index = 2;
                                break;
                        }
                    }


                    if (index == 1) {
                        seekBarEnable(progressBar, sbTitleTv, false);
                    }
                    // 激活按钮UI
                    for (int i = 0; i < listTv.size(); i++) {
                        if (index == i) {
                            listTv.get(i).setTextColor(getResources().getColor(R.color.src_c1));
                            listTv.get(i).setBackground(getResources().getDrawable(R.drawable.main_shape_light_control_btn_clicked_bg));
                        } else {
                            listTv.get(i).setTextColor(getResources().getColor(R.color.src_text_c2));
                            listTv.get(i).setBackground(getResources().getDrawable(R.drawable.main_shape_light_control_btn_normal_v2_bg));
                        }
                    }

                    // tips 处理
                    List<LightInfo.ChannelInfo> channelInfoList = mLightInfo.getIPCam().getLedPwm().getChannelInfo();
                    // Every channel entry overwrites the label and bar, so the last entry's
                    // brightness is what shows.
                    for (LightInfo.ChannelInfo info : channelInfoList) {
                        progressTv.setText(info.getNum() + "");
                        progressBar.setProgress(info.getNum());
                    }

                } else {
                    Toast.makeText(this, getSourceString(SrcStringManager.SRC_play_lamp_forFailure), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 灯泡模式切换
     *
     * @param index        按钮下标
     * @param product      mode
     * @param newSwitch    灯泡开关
     * @param infraredLamp 红外开关
     */
    private void handleLightMode(int index, String product, int newSwitch, int infraredLamp) {
        // Only the portrait buttons are restyled here. The model is updated and sent only when
        // LedPwm data exists.
        for (int i = 0; i < mListTv.size(); i++) {
            if (i == index) {
                mListTv.get(i).setBackground(getResources().getDrawable(R.drawable.main_shape_light_control_btn_clicked_bg));
            } else {
                mListTv.get(i).setBackground(getResources().getDrawable(R.drawable.main_shape_light_control_btn_normal_v2_bg));
            }
        }
        if (mLightInfo != null && mLightInfo.getIPCam() != null && mLightInfo.getIPCam().getLedPwm() != null) {
            mLightInfo.getIPCam().getLedPwm().setProduct(product);
            mLightInfo.getIPCam().getLedPwm().setNewSwitch(newSwitch);
            mLightInfo.getIPCam().getLedPwm().setInfraredLampSwitch(infraredLamp);
            setLightData();
        }
    }

    /**
     * 双灯泡按钮处理
     */
    private void handleDoubleLightMode(String mode) {
        // Sends a "set" request with the new IRCut mode. When the stored verify is empty, the
        // device's verify is used and the username and password are blanked. The loading view
        // stays up until the success reply or the next showLightControl.
        if (mDoubleLightInfo != null && mDoubleLightInfo.getIPCam() != null && mDoubleLightInfo.getIPCam().getModeSetting() != null) {
            mDoubleLightInfo.setMethod("set");
            mDoubleLightInfo.getIPCam().getModeSetting().setIRCutFilterMode(mode);
            if(TextUtils.isEmpty(mDoubleLightInfo.getAuthorization().getVerify())){
                mDoubleLightInfo.getAuthorization().setUsername("");
                mDoubleLightInfo.getAuthorization().setPassword("");
                mDoubleLightInfo.getAuthorization().setVerify(mDeviceInfo.getVerify());
            }

            Gson gson = new Gson();
            String info = gson.toJson(mDoubleLightInfo);
            Log.i(TAG, "handleDoubleLightMode: -------> mode=" + mode);
            JAConnector.sendDeviceData(mCurrentCamera.getConnectKey(), mCurrentCamera.getRenderIndex(), info);
            showLoadingView();
        }
    }

    /**
     * 获取双灯泡模式接口
     */

    private void getDoubleLightMode() {
        // The reply arrives through onRemoteDataArrived, which parses it into mDoubleLightInfo.
        showLoadingView();
        RemoteHelper.getDoubleLightMode(mDeviceInfo.getDeviceConnectKey(), mCurrentCamera.getRenderIndex(), "", mDeviceInfo.getDeviceUser(), mDeviceInfo.getDevicePwd());
    }

    /**
     * 灯泡设置数据请求 校验信息为空时使用设备的verify
     */
    private void setLightData() {
        // Sends the whole lamp model as a "set" request. An empty verify is replaced by the
        // device's verify with blank username and password.
        recordLogLightControlTimes();
        mLightInfo.setMethod("set");     //设置PWM
        if(TextUtils.isEmpty(mLightInfo.getAuthorization().getVerify())){
            mLightInfo.getAuthorization().setUsername("");
            mLightInfo.getAuthorization().setPassword("");
            mLightInfo.getAuthorization().setVerify(mDeviceInfo.getVerify());
        }

        Gson gson = new Gson();
        String info = gson.toJson(mLightInfo);
        Log.i(TAG, "setLightData: -------------->");
        JAConnector.sendDeviceData(mCurrentCamera.getConnectKey(), mCurrentCamera.getRenderIndex(), info);
    }

    /**
     * 灯泡信息处理
     */
    private void updateLightInfo(String info, boolean isMain) {
        // isMain parses double-light data, switches the type to TYPE_Double_Light and caches it.
        // Otherwise the LedPwm reply counts as a lamp when a product is present with channel count
        // ≥ 0, or no product with count > 0. Example: no product and count 0 leaves the type
        // unchanged. The panel opens only if the user asked for it.
        dismissLoadingView();
        if (isMain) {
            Gson gson = new Gson();
            mDoubleLightInfo = gson.fromJson(info, DoubleLightInfo.class);
            if (mOpenLightByUser) {
                showLightControl(true, true);
            }
            mDeviceType = DeviceType.TYPE_Double_Light;
            updateCache();
        } else {
            RemoteInfo.LedPwm ledPwm = mRemoteInfo.getIPCam().getLedPwm();
            Gson gson = new Gson();
            mLightInfo = gson.fromJson(info, LightInfo.class);
            if ((ledPwm.getProduct() != null && ledPwm.getChannelCount() > -1) || (ledPwm.getProduct() == null && ledPwm.getChannelCount() > 0)) {
                if (mOpenLightByUser) {
                    showLightControl(true, false);
                }
                mDeviceType = DeviceType.TYPE_Light;
                updateCache();
            }
        }
    }

    /**
     * Seek bar Progress 处理
     */

    private void handleLightProgress(boolean isSend, int channel, int type, int progress) {
        // Writes the value into the first entry, among the first channelCount entries, whose type
        // matches. Both labels are updated; only isSend sends the model.
        if (mLightInfo != null && mLightInfo.getIPCam() != null && mLightInfo.getIPCam().getLedPwm() != null) {
            for (int i = 0; i < mLightInfo.getIPCam().getLedPwm().getChannelCount(); i++) {
                if (mLightInfo.getIPCam().getLedPwm().getChannelInfo().get(i).getType() == type) {
                    mLightInfo.getIPCam().getLedPwm().getChannelInfo().get(i).setNum(progress);
                    break;
                }
            }
            mProgressTv.setText(progress + "");
            mProgressLandTv.setText(progress + "");
            if (isSend) {
                setLightData();
            }
        }
    }

    /**
     * 电池电量检测
     */
    private void handleBatteryLayout(String info) {
        // Gateways only. Malformed JSON is ignored. The current channel's level shows as "NN%",
        // but a value outside 0–100 gives an empty label; for example 150 gives "". Any missing
        // field skips the update silently.
        Gson gson = new Gson();
        if (mDeviceInfo.getBaseDeviceType() == DeviceInfo.BaseDeviceType.Gateway) {
            BatteryListInfo batteryListInfo = null;
            try {
                batteryListInfo = gson.fromJson(info, BatteryListInfo.class);
            } catch (JsonSyntaxException e) {
            }
            if (batteryListInfo != null) {
                try {
                    BatteryListInfo.IPCamBean.ChannelStatusBean channelStatusBean = batteryListInfo.getIPCam().getChannelStatus().get(mCurrentCamera.getChannel());
                    int battery = channelStatusBean.getBattery();
                    String vol = battery + "%";
                    if (battery < 0 || battery > 100) {
                        vol = "";
                    }
                    handleBatteryLayout(channelStatusBean.getBatteryStatus().toLowerCase(), channelStatusBean.isPowerCablePlugIn(), battery, vol);
                } catch (Exception e) {
                }
                try {
                    batteryListInfo.getIPCam().getChannelStatus().get(mCurrentCamera.getChannel()).getSignal();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 信号强度监测
     */
    private void handleSignalLayout(String info) {
        // Single devices only, using the first channel's signal. Values 1–29 show the weak banner;
        // 30 or more hide it if it was shown; 0 or negative change nothing. Parse errors are
        // logged.
        if (mDeviceInfo.getBaseDeviceType() == DeviceInfo.BaseDeviceType.Single) {
            try {
                Gson gson = new Gson();
                RemoteInfo remoteInfo = gson.fromJson(info, RemoteInfo.class);
                int signal = remoteInfo.getIPCam().getChannelStatus().get(0).getSignal();
                if (signal > 0 && signal < 30) {
                    mHandleSignal = true;
                    changeSignalLayout(true);
                } else if (signal >= 30) {
                    if(mHandleSignal) {
                        mHandleSignal = false;
                        changeSignalLayout(false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 电池电量图标
     */
    private static final int[] ICON_BATTERY_STATES = new int[]{R.mipmap.icon_battery_zero, R.mipmap.icon_battery_10, R.mipmap.icon_battery_20, R.mipmap.icon_battery_30,
            R.mipmap.icon_battery_40, R.mipmap.icon_battery_50, R.mipmap.icon_battery_60,
            R.mipmap.icon_battery_70, R.mipmap.icon_battery_80, R.mipmap.icon_battery_90, R.mipmap.icon_battery_full};

    /**
     * 电池充电状态
     */
    private static final int[] ICON_BATTERY_LINE = new int[]{R.mipmap.icon_battery_no, R.mipmap.icon_battery_charging};

    /**
     * -电池电量状态 及电量提示
     * ok : 电池正常使用
     * low_power : 电池电量低
     * none : 无电池
     *
     * @param status        电池状态
     * @param chargeState   充电状态  true 在充电 false 没在充电
     * @param remainingTips 电池提示
     */
    private void handleBatteryLayout(String status, boolean chargeState, int battery, String remainingTips) {
        // "ok" shows the charging icon when plugged in; otherwise the level icon. Up to 5 → index
        // 0, then one step per ten points: 50 → index 4, 90 → index 8, above 95 → index 9.
        // "low_power" shows the empty icon. "none" marks no battery. Any other status shows the
        // not-charging icon with no text.
        mIsSupportBattery = true;
        if ("ok".equals(status)) {
            if (chargeState) {
                updateBatteryInfo(ICON_BATTERY_LINE[1], remainingTips);
            } else {
                if (battery <= 5) {
                    updateBatteryInfo(ICON_BATTERY_STATES[0], remainingTips);
                } else if (battery > 5 && battery <= 15) {
                    updateBatteryInfo(ICON_BATTERY_STATES[1], remainingTips);
                } else if (battery > 15 && battery <= 25) {
                    updateBatteryInfo(ICON_BATTERY_STATES[2], remainingTips);
                } else if (battery > 25 && battery <= 35) {
                    updateBatteryInfo(ICON_BATTERY_STATES[3], remainingTips);
                } else if (battery > 35 && battery <= 45) {
                    updateBatteryInfo(ICON_BATTERY_STATES[4], remainingTips);
                } else if (battery > 45 && battery <= 55) {
                    updateBatteryInfo(ICON_BATTERY_STATES[4], remainingTips);
                } else if (battery > 55 && battery <= 65) {
                    updateBatteryInfo(ICON_BATTERY_STATES[5], remainingTips);
                } else if (battery > 65 && battery <= 75) {
                    updateBatteryInfo(ICON_BATTERY_STATES[6], remainingTips);
                } else if (battery > 75 && battery <= 85) {
                    updateBatteryInfo(ICON_BATTERY_STATES[7], remainingTips);
                } else if (battery > 85 && battery <= 95) {
                    updateBatteryInfo(ICON_BATTERY_STATES[8], remainingTips);
                } else {
                    updateBatteryInfo(ICON_BATTERY_STATES[9], remainingTips);
                }
            }
        } else if ("low_power".equals(status)) {
            updateBatteryInfo(ICON_BATTERY_STATES[0], remainingTips);
        } else if ("none".equals(status)) {
            mIsSupportBattery = false;
        } else {
            updateBatteryInfo(ICON_BATTERY_LINE[0], "");
        }
    }


    @Override
    protected void togglePlayView(int status) {
        super.togglePlayView(status);
        if (mIsSupportBattery) {
            if (status == 0 && !isLandscapeOrFullDisplay() && !mIsOnPlayback) {
                mBatteryPanel.show();
            } else {
                mBatteryPanel.gone();
            }
        }
        if (mIsSupportCruise) {
            if (status == 0) {
                if (mIsOnPlayback) {
                    if (isLandscapeOrFullDisplay()) {
                        mCruiseViewHelper.gone();
                    } else if (mCurrentCache.isPanorama()) {
                        mCruiseViewHelper.show();
                    }
                } else {
                    mCruiseViewHelper.show();
                }
            } else {
                mCruiseViewHelper.gone();
            }
        }
        if (isLandscapeOrFullDisplay()) {
            if (mDisplayModeWindow != null && mDisplayModeWindow.isShowing()) {
                mDisplayModeWindow.dismiss();
            }
        }
        if (mDeviceInfo.getFlow() >= 0 && !isLandscapeOrFullDisplay()) {
            if (status == 0) {
                mNetworkFlowPanel.show();
            } else {
                mNetworkFlowPanel.gone();
            }
        }
    }


    /**
     * Shows the battery float only in portrait, and posts the icon and text change to mHandler.
     * The same post marks the cached device as a close-device one.
     */
    private void updateBatteryInfo(final int batteryDrawable, final String batteryStr) {
        if (!isLandscapeOrFullDisplay()) {
            mBatteryPanel.show();
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mBatteryIv.setImageResource(batteryDrawable);
                mCurrentCache.setCloseDevice(true);
                mBatteryTv.setText(batteryStr);
            }
        });
    }


    /**
     * 信号强度的UI展示
     */
    private void handleSignalStrengthLayout(final int signal) {
        // Non-positive values are ignored and any pending FPS update is cancelled. Above 70 is
        // strong; 31–70 is centre, with the second icon above 50; 30 or less is weak.
        if (signal > 0) {
            if (mFPSRunnable != null) {
                mHandler.removeCallbacks(mFPSRunnable);
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (signal > 70) {
                        mDisplayFloatNetworkTv.setText(SrcStringManager.SRC_strong);
                        mDisplayFloatNetworkIv.setImageResource(R.mipmap.icon_signal_high);
                    } else if (signal > 30) {
                        mDisplayFloatNetworkTv.setText(SrcStringManager.SRC_centre);
                        mDisplayFloatNetworkIv.setImageResource(signal > 50 ? R.mipmap.icon_signal_middle_2 : R.mipmap.icon_signal_middle_1);
                    } else {
                        mDisplayFloatNetworkTv.setText(SrcStringManager.SRC_weak);
                        mDisplayFloatNetworkIv.setImageResource(R.mipmap.icon_signal_low);
                    }
                }
            });
        }
    }

    /**
     * Animates 0 to 5 over five seconds. When the last value, 5, arrives while cruising, the
     * cruise is stopped and started again, re-issuing its commands about every five seconds.
     */
    private void initAnim() {
        mCruiseAnim = ValueAnimator.ofInt(5);
        mCruiseAnim.setDuration(5000);
        mCruiseAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (Integer) animation.getAnimatedValue();
                Log.d("mCruiseAnim", "value:" + progress + " " + mCurrentCamera.isCruising());
                if (progress == 5 && mCurrentCamera.isCruising()) {
                    stopCruise();
                    startCruise();
                }
            }
        });
    }


    /**
     * Non-panoramic devices send PTZ code 8 and return without starting the heartbeat. A renderer
     * in mode 11 overrides the display mode. Modes 4, 2 and 5 start fixed per-view animations.
     * Modes 3 and 11 refuse with a toast and return false. Mode 1 zooms and then rotates, or
     * starts a sweep.
     */
    private boolean startCruise() {
        boolean flag = true;
        mCurrentCamera.setCruising(true);
        mCruiseViewHelper.setPressed(true);
        if (!mCurrentCache.isPanorama()) {
            startPtzCtrl(8);
            return true;
        }
        int mode = mDisplayMode;
        if (mJAGlDisplay.GetMode() == 11) {
            mode = 11;
        }
        switch (mode) {
            case 4:
                for (int i = 0; i < 2; i++) {
                    float[] views = new float[]{-0.003f, 0f, 0f};
                    mJAGlDisplay.StartAnimation(views, 10, 10, true, 0, true, i, false, 4);
                }
                break;
            case 2:
                float[] views = {0.003f, 0f, 0f};
                mJAGlDisplay.StartAnimation(views, 10, 1000, true, 0, true, 0, false, 2);
                break;
            case 3:
            case 11:
                Toast.makeText(this, getSourceString(SrcStringManager.SRC_preview_does_not_support_cruise), Toast.LENGTH_SHORT).show();
                flag = false;
                mCurrentCamera.setCruising(false);
                mCruiseViewHelper.setPressed(false);
                break;
            case 5:
                for (int i = 0; i < 4; i++) {
                    views = new float[]{0, 0f, 0.05f};
                    mJAGlDisplay.StartAnimation(views, 1, 10, true, 2, false, i, false, 5);
                }
                break;
            case 1:
                views = mJAGlDisplay.mRender.GetObjectPosition(mJAGlDisplay.mRender.mParametricManager, 0, false, 0);
                float[] angle = mJAGlDisplay.mRender.GetObjectPosition(mJAGlDisplay.mRender.mParametricManager, 2, false, 0);

                // Ceiling install: the zoom is moved to 3 if needed. Then either the current angle
                // is animated, or tilt is set to 45, roll to 0 and yaw advanced by 90 degrees.
                // Scene 360 on the animation makes OnAnimationEnd continue with startCruise2(360).
                if (mCurrentWall == WallMode.down) {
                    if (views[2] != 3.0f) {
                        views[2] = 3;
                        mJAGlDisplay.StartAnimation(views, 100, 80 * 1000, false, 0, false, 0, false, 360);
                    }
                    if (angle[0] == 45 && angle[1] == 0) {
                        mJAGlDisplay.StartAnimation(angle, 100, 80 * 1000, false, 2, false, 0, false, 360);
                    } else {
                        angle[0] = 45;
                        angle[1] = 0;
                        angle[2] = angle[2] + 90;
                        mJAGlDisplay.StartAnimation(angle, 100, 80 * 1000, false, 2, false, 0, false, 360);
                    }
                } else {
                    // Wall install: the zoom is moved to 1.75. The sweep resumes from the
                    // renderer's current Y angle. If the other axes are already 0, the 180 sweep
                    // starts now; otherwise they are levelled first and the sweep follows from
                    // OnAnimationEnd.
                    if (views[2] != 1.75f) {
                        views[2] = 1.75f;
                        mJAGlDisplay.StartAnimation(views, 100, 80 * 1000, false, 0, false, 0, false, 180);
                    }
                    mCurrentCruiseY = angle[1];
                    if (angle[0] == 0 && angle[2] == 0) {
                        startCruise2(180);
                    } else {
                        angle[0] = 0;
                        angle[2] = 0;
                        mJAGlDisplay.StartAnimation(angle, 100, 80 * 1000, false, 2, false, 0, false, 180);
                    }
                }
                break;
            default:
                break;
        }
        // Restarting a running heartbeat would reset its five-second count, so it is only started
        // when idle.
        if (!mCruiseAnim.isRunning()) {
            mCruiseAnim.start();
        }
        return flag;
    }

    /**
     * Scene 360 with a ceiling install turns a full extra 360 degrees from the current yaw. Other
     * 360 installs sweep Y by one degree per leg, reversing past ±45. Scene 180 reverses at ±36.
     * Example: Y at 36 flips to leftward and steps to 35; from the initial 0.001 heading left, the
     * first leg goes to -0.999.
     */
    private void startCruise2(int scene) {
        if (scene == 360) {
            if (mCurrentWall == WallMode.down) {
                mCurrentPosition = mJAGlDisplay.mRender.GetObjectPosition(mJAGlDisplay.mRender.mParametricManager, 2, false, 0);
                mCurrentPosition[0] = 45;
                mCurrentPosition[1] = 0;
                mCurrentPosition[2] = mCurrentPosition[2] + 360;
                mJAGlDisplay.StartAnimation(mCurrentPosition, 10 * 1000, 0, false, 2, false, 0, false, scene);
            } else {
                if (mCurrentCruiseY < -45f) {
                    mIsRight = true;
                }
                if (mCurrentCruiseY > 45f) {
                    mIsRight = false;
                }
                float nextCruiseY;
                if (mIsRight) {
                    nextCruiseY = mCurrentCruiseY + 1;
                } else {
                    nextCruiseY = mCurrentCruiseY - 1;
                }
                mCurrentCruiseY = nextCruiseY;
                mCurrentCruiseY = nextCruiseY;
                float[] position = new float[]{0f, nextCruiseY, 0f};
                mJAGlDisplay.StartAnimation(position, 15, 500, false, 2, false, 0, true, 360);
            }
        } else if (scene == 180) {
            if (mCurrentCruiseY <= -36f) {
                mIsRight = true;
            }
            if (mCurrentCruiseY >= 36f) {
                mIsRight = false;
            }
            float nextCruiseY;
            if (mIsRight) {
                nextCruiseY = mCurrentCruiseY + 1;
            } else {
                nextCruiseY = mCurrentCruiseY - 1;
            }
            mCurrentCruiseY = nextCruiseY;
            nextCruiseY = mCurrentCruiseY;
            mCurrentCruiseY = nextCruiseY;
            float[] position = new float[]{0f, nextCruiseY, 0f};
            Log.d(TAG, "startCruise2: mCurrentCruiseY = " + mCurrentCruiseY);
            mJAGlDisplay.StartAnimation(position, 15, 500, false, 2, false, 0, true, 180);
        }
    }

    /**
     * Clears the render animations, marks the camera idle and ends the heartbeat. Non-panoramic
     * devices also send PTZ code 15. The cruise button is unpressed last.
     */
    private void stopCruise() {
        mJAGlDisplay.ClearAnimation();
        mCurrentCamera.setCruising(false);
        mCruiseAnim.end();
        if (!mCurrentCache.isPanorama()) {
            startPtzCtrl(15);
        }
        mCruiseViewHelper.setPressed(false);
    }

    @Override
    public void onSingleClick(int index, int x, int y, boolean selected, int width, int height) {
        if (isLandscapeOrFullDisplay() && mLightControlLandLl.getVisibility() == View.VISIBLE) {
            showLightControl(false, false);
        } else {
            super.onSingleClick(index, x, y, selected, width, height);
        }
    }

    @Override
    public void onDoubleClick(int index, int x, int y, boolean selected, int width, int height) {
        super.onDoubleClick(index, x, y, selected, width, height);
        mJAGlDisplay.defaultDoubleClick(y, mCurrentScene, height, mCurrentCamera.getRenderIndex());
    }


    /**
     * Backup waits until a channel is open, unless the video service status is -1. The device
     * info, render index and cache path go to the backup configuration screen.
     */
    protected void onClickBackup(View v) {
        if (!mOpenChannel && mDeviceInfo.getVideoService() != -1) {
            showToast(getSourceString(SrcStringManager.SRC_preview_wait_tips));
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("_device_info", mDeviceInfo);
        bundle.putSerializable("search_channel", mCurrentCamera.getRenderIndex());
        bundle.putString("cache_path", mCachePath);
        Intent intent = new Intent(this, JA_VideoBackupConfigActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    /**
     * The dialog is built and shown on first use with a single confirm button; later calls only
     * show it again if hidden.
     */
    private void showNotSupportDialog() {
        if (mNotSupportDialog == null) {
            mNotSupportDialog = new AlertDialog(this);
            mNotSupportDialog.show();
            mNotSupportDialog.contentTv.setText(getSourceString(SrcStringManager.SRC_addDevice_port_not_support));
            mNotSupportDialog.confirmBtn.setText(getSourceString(SrcStringManager.SRC_confirm));
            mNotSupportDialog.confirmBtn.setTextColor(getResources().getColor(R.color.src_c1));
            mNotSupportDialog.cancelBtn.setVisibility(View.GONE);
        }
        if (!mNotSupportDialog.isShowing()) {
            mNotSupportDialog.show();
        }
    }

    /**
     * Turns single-finger drags on the plain camera view into PTZ direction commands. Each command
     * re-arms a 200 ms stop message, so movement halts shortly after the last step. ACTION_UP
     * resets the accumulated offsets and the axis lock.
     */
    private class JADisplayViewTouchListener implements View.OnTouchListener {
        /**
         * whichCatch values: CATCH_NONE until a drag passes the threshold on one axis, then that
         * axis stays locked until the finger lifts.
         */
        private final int CATCH_NONE = 0;
        private final int SCROLL_X = 1;
        private final int SCROLL_Y = 2;
        private final int SCALE = 1;

        private float lastOffsetY;
        private float lastScaleX = -1;

        private int whichCatch;
        private float lastOffsetX = 0;

        GestureDetector scrollGesture;
        ScaleGestureDetector scaleGesture;

        private float scaleOffset;
        /**
         * Thresholds in pixels converted from 10 dp (span change) and 15 dp (drag distance).
         */
        private float factorOffset = com.app.jagles.sdk.utils.DisplayUtil.dip2px(JA_SingleDisplayActivityV2.this, 10);
        private float factorScrollOffset = com.app.jagles.sdk.utils.DisplayUtil.dip2px(JA_SingleDisplayActivityV2.this, 15);
        private int scaleCount;

        private Handler simpleHandler;

        public JADisplayViewTouchListener() {
            scrollGesture = new GestureDetector(JA_SingleDisplayActivityV2.this, new GestureDetector.OnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return false;
                }

                @Override
                public void onShowPress(MotionEvent e) {

                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return false;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    lastOffsetX = lastOffsetX - distanceX;
                    lastOffsetY = lastOffsetY - distanceY;

                    if (whichCatch == CATCH_NONE) {
                        if (Math.abs(lastOffsetX) >= factorScrollOffset) {
                            whichCatch = SCROLL_X;
                        } else if (Math.abs(lastOffsetY) >= factorScrollOffset) {
                            whichCatch = SCROLL_Y;
                        }
                    }
                    if (whichCatch == SCROLL_X) {
                        if (Math.abs(lastOffsetX) >= factorScrollOffset) {
                            startPtzCtrl(lastOffsetX < 0 ? 2 : 3);
                            simpleHandler.removeCallbacksAndMessages(null);
                            simpleHandler.sendEmptyMessageDelayed(1, 200);
                            lastOffsetX = 0;
                        }
                    }

                    if (whichCatch == SCROLL_Y) {
                        if (Math.abs(lastOffsetY) >= factorScrollOffset) {
                            startPtzCtrl(lastOffsetY < 0 ? 0 : 1);
                            simpleHandler.removeCallbacksAndMessages(null);
                            simpleHandler.sendEmptyMessageDelayed(1, 200);
                            lastOffsetY = 0;
                        }
                    }
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent e) {

                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    return false;
                }
            });

            scaleGesture = new ScaleGestureDetector(JA_SingleDisplayActivityV2.this, new ScaleGestureDetector.OnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    return false;
                }

                @Override
                public boolean onScaleBegin(ScaleGestureDetector detector) {
                    if (lastScaleX != -1) {
                        scaleOffset += detector.getCurrentSpanX() - lastScaleX;
                        if (Math.abs(scaleOffset) >= factorOffset) {
                            whichCatch = SCALE;
                            if (scaleOffset > 0) {
                                scaleCount++;
                            } else {
                                scaleCount--;
                            }
                            startPtzCtrl(scaleCount > 0 ? 11 : 12);
                            simpleHandler.removeCallbacksAndMessages(null);
                            simpleHandler.sendEmptyMessageDelayed(1, Math.abs(scaleCount) * 50);

                            lastScaleX = detector.getCurrentSpanX();
                            scaleOffset = 0;
                        }
                    } else {
                        lastScaleX = detector.getCurrentSpanX();
                    }
                    return false;
                }

                @Override
                public void onScaleEnd(ScaleGestureDetector detector) {

                }
            });

            // Runs on the main looper. Any queued message resets the pinch count and stops PTZ
            // movement.
            simpleHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    scaleCount = 0;
                    stopPtzCtrl();
                }
            };
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (mIsOnPlayback) {
                return false;
            }
            if (event.getPointerCount() == 1) {
                scrollGesture.onTouchEvent(event);
            }

            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                lastScaleX = -1;
                lastOffsetX = 0;
                lastOffsetY = 0;
                scaleOffset = 0;
                whichCatch = CATCH_NONE;
            }
            return false;
        }

        /**
         * Drops any queued stop message so nothing fires after the activity is destroyed.
         */
        public void release() {
            simpleHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Hides the banner and clears the flag, so rotating back to portrait does not show it again.
     */
    public void clickSignalCancel(View v){
        mHandleSignal = false;
        changeSignalLayout(false);
    }

    /**
     * Shows the banner only in portrait; hiding works in any orientation.
     */
    private void changeSignalLayout(boolean show){
        if(show){
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                if(mSignalLl.getVisibility()==View.GONE) {
                    mSignalLl.setVisibility(View.VISIBLE);
                }
            }
        }else{
            if(mSignalLl.getVisibility() == View.VISIBLE) {
                mSignalLl.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Acts once per activity; the counter rises before anything can throw, so a failure is not
     * retried. Minutes in the hhmm time zone become hundredths of an hour: 530 → 500 + 30/60 × 100
     * = 550. Only isNVRODM2Gateway pushes that value; the UTC time is always sent.
     */
    public void timeSync(){
        try {
            if (mTimeSyncCount < 1) {
                mTimeSyncCount++;
                int time = mRemoteInfo.getIPCam().getSystemOperation().getTimeSync().getTimeZone();
                int newTime = time % 100;
                newTime = time - newTime + (int) (newTime * 1.0f / 60 * 100);
                if (isNVRODM2Gateway) {
                    JAConnector.setTimezone(mCurrentCamera.getConnectKey(), newTime, mCurrentCamera.getChannel());
                }
                sendUTCTime();
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Sends the phone's current UTC time in whole seconds so the device clock can be synchronised.
     */
    protected void sendUTCTime(){
        long utcSeconds = System.currentTimeMillis()/1000;
        RemoteHelper.setDeviceTimeSynchronous(mCurrentCamera.getConnectKey(), mCurrentCamera.getRenderIndex(), "", utcSeconds + "", mDeviceInfo.getDeviceUser(), mDeviceInfo.getDevicePwd());
    }
}
