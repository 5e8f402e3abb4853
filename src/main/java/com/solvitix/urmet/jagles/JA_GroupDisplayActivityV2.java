/*
 * Runs the live-view and playback screen for a list of cameras, which may be a group or the
 * channels of one device, on top of the common display activity. startConnectDevice and onDestroy
 * use matching rules, based on device type, render slot and channel, to decide which cameras this
 * screen connects and disconnects. startOpenChannel and onConnectChanged then open video or start
 * a record search. onRemoteDataArrived merges device JSON into mRemoteInfo and derives each
 * camera's timezone and daylight offset. A fill-light panel follows a request/reply cycle:
 * getDoubleLightMode sends a query, the reply fills mDoubleLightInfo, and showLightControl draws
 * it into the portrait or landscape views. mOpenLightByUser is a one-shot flag that
 * showLightControl clears on every call.
 */
package com.solvitix.urmet.jagles;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;

import com.app.jagles.R;
import com.app.jagles.connect.JAConnector;
import com.app.jagles.helper.remote.RemoteHelper;
import com.app.jagles.pojo.DoubleLightInfo;
import com.app.jagles.pojo.RemoteInfo;
import com.app.jagles.sdk.constant.DisplayConstants;
import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.pojo.CameraInfo;
import com.app.jagles.sdk.pojo.DeviceInfo;
import com.app.jagles.sdk.pojo.FunctionViewInfo;
import com.app.jagles.sdk.pojo.MultiItemData;
import com.app.jagles.sdk.utils.DisplayUtil;
import com.app.jagles.sdk.utils.SettingUtil;
import com.app.jagles.util.DaylightSavingTimeUtil;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class JA_GroupDisplayActivityV2 extends JA_CommonDisplayActivityV2 {
    private static final String TAG = JA_GroupDisplayActivityV2.class.getName();
    /**
     * Lets getDeviceInfo run only on the first connect callback of type 6, and only while
     * getDeviceInfoWithPlayback still asks for it.
     */
    private boolean isFirstConnect = true;
    /**
     * Makes the playback record search in onConnectChanged happen once, on the first type-6
     * connect while on playback.
     */
    private boolean mIsFirstSearch = true;
    /**
     * Render indices whose stream open failed with code -40. The list is created lazily, kept
     * sorted and free of duplicates, and turned into a 1-based channel list for a toast. onDestroy
     * releases it.
     */
    private List<Integer> mOpenStreamFail;

    /**
     * Built on first use with one item per camera in mCameraList at that moment. Later calls only
     * move its selection.
     */
    private JA_MultiItemDialog mChannelDialog;
    /**
     * Holds the last parsed fill-light reply. handleDoubleLightMode also edits it in place and
     * sends it back as the "set" request.
     */
    private DoubleLightInfo mDoubleLightInfo;
    /**
     * Must be true for showLightControl to show the panel. Callers set it just before showing or
     * requesting, and showLightControl resets it to false at the end of every call.
     */
    private boolean mOpenLightByUser;
    /**
     * Set to true only when showLightControl actually shows the panel. The orientation handlers
     * read it to show the panel again in the new layout.
     */
    private boolean mShowLightPanel;
    /**
     * Split-mode picker, built once. Its choices are fixed by the camera count at first open.
     */
    private JA_MultiItemWrapperWindow mSplitWindow;

    //过渡期页面，**按钮区
    FrameLayout mSettingsFl;
    /**
     * Created lazily on the first tap of the top-right frame and reused after that. showMoreMenu
     * dismisses it on landscape or hide.
     */
    protected JA_FactoryMenuPopupWindow mMenuWindow;

    //补光灯布局
    NestedScrollView mLightControlLl;
    /**
     * Each light-panel view comes in a portrait field and a "Land" twin. showLightControl picks
     * the set to fill from isLandscapeOrFullDisplay.
     */
    LinearLayout mLightControlLandLl;
    TextView mLightControlTitleTv, mLightControlTitleLandTv;
    TextView mLightControlBrightTv, mLightControlBrightLandTv;
    TextView mProgressTv, mProgressLandTv;
    SeekBar mLightProgressBar, mLightProgressBarLand;
    FrameLayout mLightBottomFl, mLightBottomLandFl;
    /**
     * Fixed order: switch_on, switch_off, auto, intelligent. showLightControl relies on this
     * order: it hides index 3 and relabels indices 0 to 2.
     */
    List<TextView> mListTv, mListLandTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupSubviews();
        // deviceInfo 需要先初始化
        initBase();
        // showMoreMenu sets the visibility of mSettingsFl, so setupSubviews has to run before it.
        showMoreMenu(true);
    }

    @Override
    public void setupSubviews() {
        //全屏、直播、回放页**按钮
        mSettingsFl = findViewById(R.id.common_title_right2_fl);
        mSettingsFl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickMoreMenu(v);
            }
        });

        //补光灯布局
        mLightControlLl = findViewById(R.id.display_light_control_fl);
        mLightControlLandLl = findViewById(R.id.display_light_control_land_fl);
        mLightControlTitleTv = findViewById(R.id.light_control_title_tv);
        mLightControlTitleLandTv = findViewById(R.id.light_control_title_land_tv);
        mProgressTv = findViewById(R.id.progress_num_tv);
        mProgressLandTv = findViewById(R.id.progress_num_land_tv);
        mLightProgressBar = findViewById(R.id.light_progress_bar);
        mLightProgressBarLand = findViewById(R.id.light_progress_bar_land);
        mLightBottomFl = findViewById(R.id.light_control_bottom_fl);
        mLightBottomLandFl = findViewById(R.id.light_control_bottom_land_fl);

        mLightControlBrightTv =  findViewById(R.id.light_control_bright_tv);
        mLightControlBrightLandTv =  findViewById(R.id.light_control_bright_land_tv);

        //补光灯布局（直播）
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

        // The list order defines which button showLightControl relabels and hides, so keep it in
        // step with the landscape list below.
        mListTv = Arrays.asList(findViewById(R.id.light_control_switch_on), findViewById(R.id.light_control_switch_off),
                findViewById(R.id.light_control_auto), findViewById(R.id.light_control_intelligent));
        mListLandTv = Arrays.asList(findViewById(R.id.light_control_switch_on_land), findViewById(R.id.light_control_switch_off_land),
                findViewById(R.id.light_control_auto_land), findViewById(R.id.light_control_intelligent_land));
    }

    /**
     * Flags the log info as coming from a group when the device's base type is Group. It reads
     * mDeviceInfo, so it must run after the base onCreate has filled that in.
     */
    public void initBase() {
        mDisplayLogInfo.mFromGroup = mDeviceInfo.getBaseDeviceType() == DeviceInfo.BaseDeviceType.Group;
    }

    /**
     * Disconnects the same set of cameras that startConnectDevice connects. For NVR cameras that
     * means those that need pre-connect or sit at render slot 4 or above. For other cameras it
     * means those that need pre-connect, that are at slot 1 or above on a one-channel parent, or
     * that have a channel below 4 at slot 4 or above. If you change one rule, keep the other
     * matching.
     */
    @Override
    protected void onDestroy() {
        for (CameraInfo info : mCameraList) {
            if (info.getBaseDeviceType() == DeviceInfo.BaseDeviceType.NVR) {
                if (!info.isNeedPreConnect()) {
                    if (info.getRenderIndex()>=4){
                        JAConnector.disconnectDevice(info.getConnectKey(), info.getRenderIndex());
                    }
                } else {
                    JAConnector.disconnectDevice(info.getConnectKey(), info.getRenderIndex());
                }
            } else if (info.isNeedPreConnect() || (info.getChannelCountOfParent() == 1 && info.getRenderIndex() >= 1) ||
                    (info.getChannel() < 4 && info.getRenderIndex() >= 4)) {
                JAConnector.disconnectDevice(info.getConnectKey(), info.getRenderIndex());
            }
        }
        super.onDestroy();
        // The failure list is released only after the base teardown has run.
        if (mOpenStreamFail != null) {
            mOpenStreamFail.clear();
            mOpenStreamFail = null;
        }
    }

    @Override
    protected void getUsualFunctionRealTimeList(List<FunctionViewInfo> functions) {
        // Each list is filled in display order, so the order of these add calls is the order of
        // the buttons. FUNCTION_EMPTY entries take up a slot in the row.
        functions.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_PLAYBACK));
        functions.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_SPLIT));
        functions.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_ASPECT));
        functions.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_DEFINITION));
    }

    /**
     * 常用功能-回放
     */
    @Override
    protected void getUsualFunctionPlaybackList(List<FunctionViewInfo> functions) {
        functions.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_REALTIME));
        functions.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_EMPTY));
        functions.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_PLAYBACK_CHANNEL));
    }

    /**
     * 小功能-直播 竖屏
     */
    @Override
    protected void getMinorFunctionRealTimeList(List<FunctionViewInfo> functions) {
        // The first minor real-time entry is FUNCTION_EMPTY. LightOptions later binds either
        // FUNCTION_LIGHT or FUNCTION_EMPTY at position 0 of mMinorFunctionRealTimePortList.
        functions.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_EMPTY));
        functions.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_CALL));
        functions.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_PTZ));
    }

    /**
     * 大功能-直播 横屏
     */
    @Override
    protected void getMainFunctionRealTimeLandList(List<FunctionViewInfo> functions) {
        functions.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_SOUND_LAND));
        functions.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_DEFINITION_LAND));
        functions.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_RECORD_LAND));
        functions.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_SNAPSHOT_LAND));
        functions.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_CALL_LAND));
        functions.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_EMPTY));
        functions.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_PTZ_LAND));
    }

    /**
     * 大功能-回放 横屏
     */
    @Override
    protected void getMainFunctionPlaybackLandList(List<FunctionViewInfo> functions) {
        functions.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_SNAPSHOT_LAND));
        functions.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_RECORD_LAND));
        functions.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_SOUND_LAND));
    }

    /**
     * 大功能-对讲 横屏
     */
    @Override
    protected void getTalkFunctionLandList(List<FunctionViewInfo> functions) {
        functions.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_SOUND_LAND));
        functions.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_DEFINITION_LAND));
        functions.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_RECORD_LAND));
        functions.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_EMPTY));
        functions.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_PRESS_2_TALK_LAND));
        functions.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_HANGUP_CALL_LAND));
        functions.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_EMPTY));
        functions.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_SNAPSHOT_LAND));
        functions.add(mFunctionViewHelper.getFunctionView(JA_DisplayFunctionViewHelper.FUNCTION_PTZ_LAND));
    }

    /**
     * Does nothing while the display is recording. Otherwise it creates the popup once and toggles
     * it between shown and dismissed.
     */
    void onClickMoreMenu(View view) {
        if (mJAGlDisplay.isRecord) {
            return;
        }

        if (mMenuWindow == null) {
            mMenuWindow = new JA_FactoryMenuPopupWindow(this, view, JA_FactoryMenuPopupWindow.INIT_TYPE.DisplaySetting);
            mMenuWindow.setOnMenuItemClickListener(new JA_FactoryMenuPopupWindow.OnMenuItemClickListener() {
                @Override
                public void onMenuItemClick(View v, JA_FactoryMenuPopupWindow.INIT_TYPE menuType) {
                    // The backup row can be opened only when no camera is recording. If one is,
                    // the toast names the first recording camera as its list index plus one, so
                    // index 2 is reported as channel 3. The popup is dismissed after any item.
                    if (menuType == JA_FactoryMenuPopupWindow.INIT_TYPE.DisplaySetting) {
                        int index = -1;
                        for (int i = 0; i < mCameraList.size(); i++) {
                            CameraInfo info = mCameraList.get(i);
                            if (info.isRecording()) {
                                index = i;
                                break;
                            }
                        }
                        if (index >= 0) {
                            showToast(getSourceString(SrcStringManager.SRC_channel) + (index + 1) + getSourceString(SrcStringManager.SRC_preview_video_stop));
                        } else {
                            if (v.getId() == R.id.menu_backup_ll) {
                                onClickBackup(v);
                            }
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
        // The settings row is hidden after every toggle. The cast assumes a DisplaySetting popup
        // holds a JA_DisplayMenu as its base menu.
        JA_FactoryMenuPopupWindow.JA_DisplayMenu displayMenu = (JA_FactoryMenuPopupWindow.JA_DisplayMenu) mMenuWindow.mBaseMenu;
        displayMenu.mSettingsLl.setVisibility(View.GONE);
    }

    /**
     * Toggles auto cruise. If the camera is cruising it passes 15 to both handlePtrClicked and
     * startPtzCtrl; otherwise it passes 8 and shows the turn-on toast.
     */
    @Override
    protected void onCruiseClicked() {
        if (mCurrentCamera.isCruising()) {
            handlePtrClicked(15, 0);
            startPtzCtrl(15);
        } else {
            handlePtrClicked(8, 0);
            startPtzCtrl(8);
            Toast.makeText(JA_GroupDisplayActivityV2.this, SrcStringManager.SRC_preview_turn_on_auto_cruise, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Cases handled here return true. Unknown keys return whatever the base class returns.
     */
    @Override
    public boolean onFunctionViewClicked(final View view, FunctionViewInfo funcInfo, final int funcRow) {
        final int key = funcInfo.getKey();
        switch (key) {
            case JA_DisplayFunctionViewHelper.FUNCTION_SPLIT:
                showSplitWindow(view);
                break;
            case JA_DisplayFunctionViewHelper.FUNCTION_LIGHT:
            case JA_DisplayFunctionViewHelper.FUNCTION_LIGHT_LAND:
                // A call is hung up and a get request is sent. The panel itself appears later,
                // when the reply reaches onRemoteDataArrived and finds mOpenLightByUser still
                // true.
                hangupCall(true);
                mOpenLightByUser = true;
                getDoubleLightMode();
                break;
            case JA_DisplayFunctionViewHelper.FUNCTION_PLAYBACK_CHANNEL:
                // If handleRecording returns false, the click counts as handled and no dialog
                // opens.
                if (!handleRecording()) {
                    return true;
                }
                showChannelDialog();
                break;
            case JA_DisplayFunctionViewHelper.FUNCTION_PLAYBACK:
                // The light panel is closed before playback or PTZ takes over the lower area. Both
                // flags are cleared by the call.
                showLightControl(false,false);
                super.onFunctionViewClicked(view, funcInfo, funcRow);
                break;
            case JA_DisplayFunctionViewHelper.FUNCTION_PTZ:
            case JA_DisplayFunctionViewHelper.FUNCTION_PTZ_LAND:
                showLightControl(false,false);
                super.onFunctionViewClicked(view, funcInfo, funcRow);
                break;
            default:
                return super.onFunctionViewClicked(view, funcInfo, funcRow);
        }
        return true;
    }


    /**
     * Receives picks from the channel dialog, created with action type 114, and from the split
     * window, created with 89. Both handled cases return false, and other types go to the base
     * class.
     */
    @Override
    public boolean onMultiItemClicked(int actionType, MultiItemData itemData, int row) {
        switch (actionType) {
            case 114:
                // The item value is the camera's list index, as set in showChannelDialog.
                switchPlaybackChannel(itemData.getValue());
                break;
            case 89:// 分割切屏
                // The value is an index into DisplayConstants.SPLIT_MODE, not a pane count. After
                // the split changes, the devices are reopened and the choice is saved as
                // mSplitByUser.
                setSplit(itemData.getValue(), false);
                mJAGlDisplay.setScrollEnable(true);
                openDevice(false);
                mSplitByUser = itemData.getValue();
                break;
            default:
                return super.onMultiItemClicked(actionType, itemData, row);
        }
        return false;
    }


    @Override
    protected int getCaptureType(boolean isSelectLocal) {
        // Any non-local capture returns type 1. Local captures keep the base behaviour.
        return !isSelectLocal ? 1 :   super.getCaptureType(isSelectLocal);
    }

    @Override
    protected void onPTZSpeedSet(int speed) {
        super.onPTZSpeedSet(speed);
        //设置当前通道的Ptz速度
        mCurrentCamera.setPtzSpeed(speed);
        //如果为单设备，发送指令
        if (mCurrentCamera.getBaseDeviceType() == DeviceInfo.BaseDeviceType.Single) {
            // The speed is always stored on the camera. The remote command is sent only for Single
            // devices, and only when decryptVerify returns a non-null array; its first two entries
            // go into the call.
            String[] auth = decryptVerify(mCurrentCamera.getVerify());
            if (auth == null) {
                return;
            }
            RemoteHelper.setDevicePtzSpeed(mCurrentCamera.getConnectKey(), mCurrentCamera.getRenderIndex(), speed, "",auth[0],auth[1]);
        }
    }

    // 0 -> CH.1 所以需要 + 1
    private void showChannelDialog() {
        // The item list is built only on the first open. The title is set after the first show and
        // before the data is set.
        if (mChannelDialog == null) {
            List<MultiItemData> list = new ArrayList<>();
            for (int i = 0; i < mCameraList.size(); i++) {
                MultiItemData data = new MultiItemData();
                data.setValue(i);
                data.setTitle(getSourceString(SrcStringManager.SRC_channel) + " " + (i + 1));
                list.add(data);
            }
            mChannelDialog = new JA_MultiItemDialog(this, 114);
            mChannelDialog.setMultiItemClickListener(this);
            mChannelDialog.show();
            mChannelDialog.mTitleTv.setText(SrcStringManager.SRC_playback_select_channel);
            mChannelDialog.setData(list);
        }
        // The selection follows the current camera's render index, while the item values are list
        // positions. The two must line up for the highlight to be correct.
        mChannelDialog.setPosition(mCurrentCamera.getRenderIndex());
        if (!mChannelDialog.isShowing()) {
            mChannelDialog.show();
        }
    }

    private void showSplitWindow(final View v) {
        // Walks SPLIT_MODE from the largest mode down. It keeps a mode that fits the camera count,
        // the smallest mode, and the smallest mode big enough to hold every camera. For a table
        // such as 1, 4, 9, 16 with 5 cameras: 16 is dropped because 9 is not below 5, 9 is kept
        // because 4 is below 5, and 4 and 1 fit. Reversing gives 1, 4, 9.
        if (mSplitWindow == null) {
            List<MultiItemData> list = new ArrayList<>();
            for (int i = DisplayConstants.SPLIT_MODE.length - 1; i >= 0; i--) {
                if (DisplayConstants.SPLIT_MODE[i] <= mCameraList.size() || i - 1 < 0 || DisplayConstants.SPLIT_MODE[i - 1] < mCameraList.size()) {
                    MultiItemData data = new MultiItemData();
                    data.setValue(i);
                    data.setTitle(DisplayConstants.SPLIT_MODE[i] + "");
                    list.add(data);
                }
            }
            Collections.reverse(list);
            mSplitWindow = new JA_MultiItemWrapperWindow(this, 89);
            mSplitWindow.setWrapTextType();
            mSplitWindow.setMultiItemClickListener(this);
            mSplitWindow.setSelectedTextColor(getResources().getColor(R.color.src_c1));
            mSplitWindow.setUnselectedTextColor(getResources().getColor(R.color.src_white));
            mSplitWindow.setBackground(new ColorDrawable(Color.TRANSPARENT));
            mSplitWindow.setSelectedBackgroundColor(Color.TRANSPARENT);
            mSplitWindow.setViewBackground(R.mipmap.icon_window_select);
            mSplitWindow.setData(list);
            mSplitWindow.setLandMode(true, list.size());
        }
        // The selection is taken from the display's current split mode each time. The window opens
        // 10dp higher than the anchor offset.
        mSplitWindow.setPositionViaValue(mJAGlDisplay.GetSplitMode());
        mSplitWindow.show(v, 0, -DisplayUtil.dip2px(this, 10));
    }

    @Override
    protected void loadPreview() {
        int vs = Math.min(4, mCameraList.size());
        for (int i = 0; i < vs; i++) {
            CameraInfo info = mCameraList.get(i);
        }
    }

    @Override
    protected void setupGLDisplay() {
        super.setupGLDisplay();
        // Only multi-camera views get the -14825 border colour; a single camera has no border.
        mJAGlDisplay.setBorderColor(mCameraList.size() > 1 ? -14825 : Color.TRANSPARENT);
        int split = mDeviceInfo.getCurrentSplitMode();
        setSplit(split, true);
        // mSplitByUser is read back from the display after setSplit, not copied from the stored
        // device split.
        mSplitByUser = mJAGlDisplay.GetSplitMode();
    }

    /**
     * Returns a count of cameras left for startOpenChannel to open without a connect here. An NVR
     * camera below slot 4 without pre-connect sets the count to 4 instead of adding 1. For
     * example, three non-NVR cameras at slots 0 to 2 with channels 0 to 2 on a three-channel
     * parent connect nothing and return 3. The connect start time is logged only when at least one
     * connect was issued.
     */
    @Override
    protected int startConnectDevice() {
        int disCount = 0;
        int connectCount = 0;
        //判断是否为空
        if (mCameraList.size() > 0) {
            for (int i = 0; i < mCameraList.size(); i++) {
                final CameraInfo info = mCameraList.get(i);
                String connectKey = info.getConnectKey();
                if (info.getBaseDeviceType() == DeviceInfo.BaseDeviceType.NVR) {
                    if (!info.isNeedPreConnect()) {
                        if (info.getRenderIndex() >= 4) {
                            connectCount++;
                            JAConnector.connectDevice(connectKey, connectKey, info.getVerify(), info.getRenderIndex(), info.getChannel());
                        } else
                            disCount = 4;
                    } else {
                        connectCount++;
                        JAConnector.connectDevice(connectKey, connectKey, info.getVerify(), info.getRenderIndex(), info.getChannel());
                    }
                } else if (info.isNeedPreConnect() || (info.getChannel() < 4 && info.getRenderIndex() >= 4) ||
                        (info.getChannelCountOfParent() == 1 && info.getRenderIndex() >= 1)) {
                    connectCount++;
                    JAConnector.connectDevice(connectKey, connectKey, info.getVerify(), info.getRenderIndex(), info.getChannel());
                } else {
                    disCount++;
                }
            }
        }
        if (connectCount > 0) {
            recordLogConnectStartTime();
        }
        return disCount;
    }

    @Override
    protected void startOpenChannel(int disConnectCount) {
        if (mDeviceInfo.getFromType() == DeviceInfo.FromType.DeviceListPlayback ||
                mDeviceInfo.getFromType() == DeviceInfo.FromType.AlertMessageList) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    change2PlaybackUI();
                }
            });

            // This is the negation of the non-NVR connect rule in startConnectDevice. A camera
            // connected here gets its first search from onConnectChanged, guarded by
            // mIsFirstSearch. Any other camera is searched right away.
            if (!mCurrentCamera.isNeedPreConnect() && (mCurrentCamera.getChannelCountOfParent() != 1 || mCurrentCamera.getRenderIndex() < 1) && (mCurrentCamera.getChannel() >= 4 || mCurrentCamera.getRenderIndex() < 4)) {
                // Wall-clock time plus the zone's raw offset, without daylight saving. This is the
                // local-time millisecond value that searchRecordTimes receives in this class.
                long currentTime = System.currentTimeMillis() + TimeZone.getDefault().getRawOffset();// 当前时间，精确到毫秒
                // The alert path first moves the selection to the alert's channel, then searches
                // around the alert time instead of now.
                if (mDeviceInfo.getFromType() == DeviceInfo.FromType.AlertMessageList) {
                    currentTime = mDeviceInfo.getAlertMessageTime();
                    switchPlaybackChannelFromAlertMessage();
                }
                searchRecordTimes(currentTime);
            }
            return;
        }
        // On the live path, nothing is opened when startConnectDevice reported no cameras for this
        // step.
        if (disConnectCount <= 0) {
            return;
        }
        if (mCameraList.size() == 1) {
            mJAGlDisplay.enableHarWareDecoder(false, false, 0);
        }

        // Opens at most the first four cameras, and skips those that need pre-connect because
        // onConnectChanged opens them. Each opened slot gets connect tip 6,1 and marks
        // mOpenChannel, which onClickBackup checks.
        int vs = Math.min(4, mCameraList.size());
        for (int i = 0; i < vs; i++) {
            CameraInfo info = mCameraList.get(i);
            if (!info.isNeedPreConnect()) {
                mJAGlDisplay.openVideo(info.getConnectKey(), info.getStream(), info.getChannel(), info.getRenderIndex(), true);

                mJAGlDisplay.setChannelConnectTip(6, 1, info.getRenderIndex());
                mOpenChannel = true;
                recordLogFirstFrameStartTime();
            }
        }
    }

    @Override
    protected void change2LangUI() {
        super.change2LangUI();
        showMoreMenu(false);
        // The channel dialog is closed on rotation. If the light panel was showing, it is drawn
        // again into the landscape views. mOpenLightByUser is set first because showLightControl
        // shows nothing without it.
        if (mChannelDialog!=null && mChannelDialog.isShowing()){
            mChannelDialog.dismiss();
        }
        if (mShowLightPanel){
            mOpenLightByUser = true;
            showLightControl(true,true);
        }
    }

    @Override
    protected void change2PortUI() {
        super.change2PortUI();
        showMoreMenu(true);
        // If the panel was open, it is redrawn in portrait. If not, it is hidden, which brings
        // back the minor panel and media frame when PTZ is not covering them.
        if (mShowLightPanel){
            mOpenLightByUser = true;
            showLightControl(true,true);
        }else {
            //是否保留了补光灯面板
            showLightControl(false,false);
        }
    }

    @Override
    protected void togglePlayView(int renderIndex) {
        super.togglePlayView(renderIndex);
        // The cruise controls appear only for render index 0 on live view. Any other index hides
        // them. A split window left open in landscape is dismissed.
        if (renderIndex == 0) {
            if (!mIsOnPlayback) {
                mCruiseViewHelper.show();
            }
        } else {
            mCruiseViewHelper.hide();
        }
        if (isLandscapeOrFullDisplay()) {
            if (mSplitWindow!=null){
                if (mSplitWindow.isShowing()){
                    mSplitWindow.dismiss();
                }
            }
        }
    }

    @Override
    public void onSingleClick(int action, int index, int ctrl, boolean isVisible, int evt, int param) {
        // param is the tapped render index. This check runs before the base call, so
        // mCurrentCamera is still the previous camera here. showLightControl ignores keepPanel
        // when show is false, so this only hides the panel.
        if (mCurrentCamera.getRenderIndex()!=param){
            //点击其他画面关闭当前通道的对讲
            if (mJAGlDisplay.isCalling()){
                hangupCall(true);
            }

            //隐藏和关闭上一个设备的补光灯功能页面，并且重新发送指令获取新的补光灯数据选项
            showLightControl(false,true);
            LightOptions(param);
        }

        super.onSingleClick(action, index, ctrl, isVisible, evt, param);
    }

    @Override
    public void onDoubleClick(int action, int index, int ctrl, boolean isVisible, int evt, int param) {
        // Ignored on playback, with one camera, or when param is not a valid list index.
        if(mIsOnPlayback || mCameraList.size() <= 1 ||param < 0 || param >= mCameraList.size()) return;

        if (mCurrentCamera.getRenderIndex()!=param){
            //隐藏和关闭上一个设备的补光灯功能页面，并且重新发送指令获取新的补光灯数据选项
            showLightControl(false,true);
            LightOptions(param);
        }

        super.onDoubleClick(action, index, ctrl, isVisible, evt, param);
        // After the base class changes the layout, hidden slots are closed only in one-play mode,
        // and visible slots are opened again. The last argument to openVideo is the inverse of the
        // camera's render-visible flag.
        for (CameraInfo info : mCameraList) {
            if (!mJAGlDisplay.getVideoVISIBLE(info.getRenderIndex())) {
                if (mJAGlDisplay.isOnePlay()) {
                    mJAGlDisplay.closeVideo(info.getConnectKey(), info.getStream(), info.getChannel(), info.getRenderIndex());
                }
            } else {
                mJAGlDisplay.openVideo(info.getConnectKey(), info.getStream(), info.getChannel(), info.getRenderIndex(), !info.isRenderVisible());
            }
        }
    }

    @Override
    public void onPageChange(int action, int index, int ctrl, boolean isVisible, int evt, int param) {

        // Uses the same guards as a double click. Devices are reopened after the base class moves
        // the page.
        if(mIsOnPlayback  || mCameraList.size() <= 1 ||param < 0 || param >= mCameraList.size())
            return;

        super.onPageChange(action, index, ctrl, isVisible, evt, param);
        openDevice(false);
    }

    /**
     * index is used as a position in the channel capability list. onSingleClick passes a render
     * index, while onRemoteDataArrived passes the current camera's channel. A lightControl value
     * of 1 puts the light button at position 0; anything else, or no remote info, binds
     * FUNCTION_EMPTY there.
     */
    private void LightOptions(int index){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //根据标识判断是否需要显示补光灯选项
                if (mRemoteInfo != null && mRemoteInfo.getChnCapabilitySet().get(index).getLightControl() == 1){
                    mFunctionViewHelper.bindView(JA_DisplayFunctionViewHelper.FUNCTION_LIGHT,mMinorFunctionRealTimePortList,0, true,true,mMinorFunctionAdapter);
                }else {
                    mFunctionViewHelper.bindView(JA_DisplayFunctionViewHelper.FUNCTION_EMPTY,mMinorFunctionRealTimePortList,0, true,true,mMinorFunctionAdapter);
                }
            }
        });
    }


    /**
     * Returns true while device info still needs fetching. For a Group this lasts until the
     * current camera's timezone is set up; for other devices it lasts until the first remote reply
     * is stored.
     */
    @Override
    protected boolean getDeviceInfoWithPlayback() {
        if (mDeviceInfo.getBaseDeviceType() == DeviceInfo.BaseDeviceType.Group) {
            if (mCurrentCamera.isTimezoneInit()) {
                return false;
            }
        } else {
            if (mRemoteInfo != null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Does nothing when the chosen index is already current. Playback stops before the selection
     * changes and the view switches to one pane. The old timeline blocks and records are then
     * cleared, so the search from local now fills only the new channel's data.
     */
    private void switchPlaybackChannel(int index) {
        if (mCurrentCamera.getRenderIndex() == index) {
            return;
        }

        stopPlayback(false);
        mJAGlDisplay.SetVideoSelectIndex(index);
        mJAGlDisplay.setSplit(0);
        defaultChannelChanged(index);

        mDisplayFunctionPlaybackTimeBarV.clearBlock();
        mRecordCollection.clear();
        if (getDeviceInfoWithPlayback()) {
            getDeviceInfo();
        }
        long currentTime = System.currentTimeMillis() + TimeZone.getDefault().getRawOffset();// 当前时间，精确到毫秒
        searchRecordTimes(currentTime);
    }


    private void handleTimezone(String connectKey) {
        // Collects every camera that shares this connect key, so all channels of one device get
        // the same zone. If there are none, nothing is done.
        List<CameraInfo> list = null;
        for (CameraInfo info : mCameraList) {
            if (info.getConnectKey().equals(connectKey)) {
                if (list == null) {
                    list = new ArrayList<>();
                }
                list.add(info);
            }
        }
        if (list != null) {
            try {
                // If any part of the remote-info chain is missing, the resulting
                // NullPointerException is swallowed and leaves the cameras' timezone as it was.
                // Daylight handling runs in its own try, so it still runs.
                int timeZone = mRemoteInfo.getIPCam().getSystemOperation().getTimeSync().getTimeZone();
                // The zone arrives as signed HHMM and is turned into hundredths of an hour, so
                // minutes become a decimal fraction: 530 gives minutes=30, adds 50 and subtracts 30,
                // ending at 550; -330 ends at -350; 545 ends at 575. Minute counts that don't
                // divide evenly are truncated, e.g. 20 minutes becomes 33.
                int minutes = timeZone % 100;
                float hourFraction = (minutes * 1.0f) / 60f;
                int hourOfDiff = (int) (hourFraction * 100);
                timeZone += hourOfDiff;
                timeZone -= minutes;
                for (CameraInfo info : list) {
                    info.setTimezone(timeZone);
                    info.setTimezoneInit(true);
                }
            } catch (NullPointerException ignored) {
            }
            try {
                handleDaylightTime(list);
            } catch (NullPointerException ignored) {
            }
        }
    }

    /**
     * If daylight saving is enabled and has week rules and a country, it builds the start and end
     * instants from those rules and applies the offset only when now falls inside them. Outside
     * that window the cameras are left as they are. If it is disabled or has no rules, the offset
     * is set to 0 and the cameras are marked initialised.
     */
    private void handleDaylightTime(List<CameraInfo> list) throws NullPointerException {
        RemoteInfo.DaylightSavingTimeClass time = mRemoteInfo.getIPCam().getSystemOperation().getDaylightSavingTime();
        if (time != null && time.isEnabled() && time.getWeek() != null && !TextUtils.isEmpty(time.getCountry())) {
            long start = 0;
            long end = 0;
            long current = System.currentTimeMillis();
            int startMonth = 0;
            int endMonth = 0;
            SimpleDateFormat year = null;
            // Entries whose type is not "start" are all treated as the end rule. With 0 as the
            // first argument, the helper chooses the year.
            for (RemoteInfo.WeekClass week : time.getWeek()) {
                if ("start".equals(week.getType())) {
                    startMonth = week.getMonth();
                    start = DaylightSavingTimeUtil.getTimeFromDaylight(0, week.getMonth(), week.getWeek(), week.getWeekday(), week.getHour(), week.getMinute());
                } else {
                    endMonth = week.getMonth();
                    end = DaylightSavingTimeUtil.getTimeFromDaylight(0, week.getMonth(), week.getWeek(), week.getWeekday(), week.getHour(), week.getMinute());
                }
                // When the start month comes after the end month for Greenland, the window crosses
                // the new year. The entry being processed is rebuilt with an explicit year: start
                // uses this year and end uses the next. The year is formatted from now in the
                // default zone.
                if (startMonth > endMonth && time.getCountry().equals("Greenland")) {
                    if (year == null) {
                        year = new SimpleDateFormat("yyyy");
                    }
                    int y = Integer.parseInt(year.format(new Date(current)));
                    if ("start".equals(week.getType())) {
                        start = DaylightSavingTimeUtil.getTimeFromDaylight(y, week.getMonth(), week.getWeek(), week.getWeekday(), week.getHour(), week.getMinute());
                    } else {
                        y++;
                        end = DaylightSavingTimeUtil.getTimeFromDaylight(y, week.getMonth(), week.getWeek(), week.getWeekday(), week.getHour(), week.getMinute());
                    }
                }
            }
            // The bounds are inclusive at both ends.
            if (current >= start && end >= current) {
                for (CameraInfo info : list) {
                    info.setDaylightOfTime(time.getOffset());
                    info.setTimezoneInit(true);
                }
            }
        } else {
            for (CameraInfo info : list) {
                info.setDaylightOfTime(0);
                info.setTimezoneInit(true);
            }
        }
    }

    @Override
    protected void onPlaybackFrameResult(final int time, int channelID) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // time is in seconds and the offset is in milliseconds, so the offset is divided
                // by 1000 before adding and the total is scaled back to milliseconds. For example,
                // 1000 s plus 3,600,000 ms gives 4600 s, which is 4,600,000 ms. Sub-second parts
                // of the offset are dropped.
                long localTime = time + offsetTimeWithNoDaylightSavingTime(mCurrentCamera.getTimezone()) / 1000L;
                updateTimeBarTimeUI(localTime * 1000L, false);
            }
        });
    }


    @Override
    protected boolean onRemoteDataArrived(String connectKey, String json, int msgType) {
        // Replies are told apart by substrings. "Version" with DeviceInfo means a full device
        // reply; "Version" with GetChannel and IRCutFilterMode means a light-mode reply. Every
        // path ends by returning the base class's result.
        if (json.contains("\"Version\"") && json.contains("DeviceInfo")) {
            try {
                RemoteInfo replyInfo = new Gson().fromJson(json, RemoteInfo.class);
                // The first reply is stored whole. Later replies copy over only the sections that
                // are non-null, so a partial reply cannot erase sections that are already known.
                if (mRemoteInfo == null) {
                    mRemoteInfo = replyInfo;
                } else {
                    if (replyInfo.getIPCam().getLedPwm() != null) {
                        mRemoteInfo.getIPCam().setLedPwm(replyInfo.getIPCam().getLedPwm());
                    }
                    if (replyInfo.getIPCam().getPtzManager() != null) {
                        mRemoteInfo.getIPCam().setPtzManager(replyInfo.getIPCam().getPtzManager());
                    }
                    if (replyInfo.getIPCam().getSystemOperation() != null) {
                        mRemoteInfo.getIPCam().setSystemOperation(replyInfo.getIPCam().getSystemOperation());
                    }
                    if (replyInfo.getIPCam().getRecordInfo() != null) {
                        mRemoteInfo.getIPCam().setRecordInfo(replyInfo.getIPCam().getRecordInfo());
                    }
                    if (replyInfo.getIPCam().getChannelInfo() != null) {
                        mRemoteInfo.getIPCam().setChannelInfo(replyInfo.getIPCam().getChannelInfo());
                    }
                    if (replyInfo.getIPCam().getChannelStatus() != null){
                        mRemoteInfo.getIPCam().setChannelStatus(replyInfo.getIPCam().getChannelStatus());
                    }

                    if (replyInfo.getIPCam().getChannelManager() != null){
                        mRemoteInfo.getIPCam().setChannelManager(replyInfo.getIPCam().getChannelManager());
                    }
                }
                if (mRemoteInfo.getIPCam() != null && mRemoteInfo.getIPCam().getPtzManager() != null) {
                    mCurrentCamera.setPtzSpeed(mRemoteInfo.getIPCam().getPtzManager().getPtzCtrlSpeed());
                }
                // The timezone is worked out before handleRecordDate runs.
                handleTimezone(connectKey);
                handleRecordDate();

                // The same JSON is parsed a second time as fill-light info. Loading is then
                // dismissed and the light button is rebound for the current channel. If the user
                // asked for the panel, it is shown now.
                mDoubleLightInfo = new Gson().fromJson(json, DoubleLightInfo.class);

                //关闭加载中
                dismissLoading();

                //设置补光灯的二级判断
                LightOptions(mCurrentCamera.getChannel());

                //判断是否打开补光灯
                if (mOpenLightByUser == true) {
                    showLightControl(true,true);
                }

            } catch (Exception e) {
                // Any parse or field error is printed and skips the rest of the block, but the
                // reply still goes to the base class.
                e.printStackTrace();
            }
            return super.onRemoteDataArrived(connectKey, json, msgType);
        } else if (json.contains("\"Version\"") && json.contains("GetChannel") && json.contains("IRCutFilterMode")) {
            RemoteInfo replyInfo = new Gson().fromJson(json, RemoteInfo.class);
            // When this reply arrives before any device reply, it becomes mRemoteInfo. Only when
            // mRemoteInfo already exists does this branch parse the light info, dismiss loading
            // and refresh the panel. This branch has no try/catch.
            if (mRemoteInfo == null) {
                mRemoteInfo = replyInfo;
            } else {
                if (replyInfo.getIPCam().getModeSetting()!=null){
                    mRemoteInfo.getIPCam().setModeSetting(replyInfo.getIPCam().getModeSetting());
                }

                mDoubleLightInfo = new Gson().fromJson(json, DoubleLightInfo.class);

                //关闭加载中
                dismissLoading();

                LightOptions(mCurrentCamera.getChannel());

                //判断是否打开补光灯
                if (mOpenLightByUser == true) {
                    showLightControl(true,true);
                }
            }
            return super.onRemoteDataArrived(connectKey, json, msgType);
        }

        return super.onRemoteDataArrived(connectKey, json, msgType);
    }

    @Override
    protected boolean onConnectChanged(String connectKey, int connectType, int index, int invalidCode, CameraInfo cameraInfo) {
        // A null camera returns false without calling the base class.
        if (cameraInfo == null)
            return false;
        mJAGlDisplay.setChannelConnectTip(connectType,invalidCode,index);
        // Only connect type 6 logs the connect end time and may open video or start the first
        // record search. Other types just update the tip and go on to the shared retry logic
        // below.
        if (connectType == 6) {
            recordLogConnectEndTime();
            if (getDeviceInfoWithPlayback()) {
                if (isFirstConnect) {
                    isFirstConnect = false;
                    getDeviceInfo();
                }
            }

            if (!mIsStop) {
                if (!mIsOnPlayback) {
                    // On live view, the stream opens only when this slot is visible. A lone camera
                    // first has its hardware decoder turned off, as in startOpenChannel.
                    if (mJAGlDisplay.getVideoVISIBLE(index)) {
                        if (mCameraList.size()==1){
                            mJAGlDisplay.enableHarWareDecoder(false, false, 0);
                        }

                        mJAGlDisplay.openVideo(cameraInfo.getConnectKey(), cameraInfo.getStream(), cameraInfo.getChannel(), index, true);

                        mOpenChannel = true;
                        recordLogFirstFrameStartTime();
                    }
                } else {
                    if (mIsFirstSearch) {
                        mIsFirstSearch = false;
                        if (mDeviceInfo.getFromType() == DeviceInfo.FromType.AlertMessageList) {
                            switchPlaybackChannelFromAlertMessage();
                            searchRecordTimes(mDeviceInfo.getAlertMessageTime());
                        } else if (mDeviceInfo.getFromType() == DeviceInfo.FromType.DeviceListPlayback) {
                            long currentTime = System.currentTimeMillis() + TimeZone.getDefault().getRawOffset();// 当前时间，精确到毫秒
                            searchRecordTimes(currentTime);
                        }
                    }
                }
            }
        }

        super.onConnectChanged(connectKey, connectType, index, invalidCode, cameraInfo);
        // hint stays true only when every camera with a state of 0 or more maps to a non-empty
        // parseConnectState text. Cameras with a negative state are skipped.
        boolean hint = true;
        for (int i = 0; i < mCameraList.size(); i++) {
            if (mCameraList.get(i).getConnectState() >= 0) {
                if (TextUtils.isEmpty(parseConnectState(mCameraList.get(i).getConnectState()))) {
                    hint = false;
                }
            }
        }
        if (hint) {
            // The first time this happens, all cameras are reconnected and every retry count goes
            // up by 1. The next time, since the current camera's count is above 0, the error panel
            // shows the first camera's state text instead.
            if (mCurrentCamera.getRetryCount() > 0) {
                mDisplayFloatPlayErrorTv.setText(parseConnectState(mCameraList.get(0).getConnectState()));
                mDisplayFloatReplayLl.setVisibility(View.GONE);
                mPlayErrorPanel.show();
            } else {
                mDisplayFloatReplayLl.setVisibility(View.VISIBLE);
                mDisplayFloatReplayTv.setText(getSourceString(SrcStringManager.SRC_preview_no_video_network_interruption));
                startConnectDevice();
                for (int i = 0; i < mCameraList.size(); i++) {
                    mCameraList.get(i).setRetryCount(mCameraList.get(i).getRetryCount() + 1);
                }
            }
        } else {
            mDisplayFloatReplayLl.setVisibility(View.GONE);
            mPlayErrorPanel.gone();
        }
        return true;
    }

    /**
     * The top-right menu button is shown only in portrait when asked for. In every other case any
     * open popup is dismissed.
     */
    private void showMoreMenu(boolean isVisible){
        //显示**按钮
        if (!isVisible){
            if (mMenuWindow != null && mMenuWindow.isShowing()) {
                mMenuWindow.dismiss();
            }
            mSettingsFl.setVisibility(View.GONE);
            return;
        }

        if (isLandscapeOrFullDisplay()){
            if (mMenuWindow != null) {
                if (mMenuWindow.isShowing()) {
                    mMenuWindow.dismiss();
                }
            }
            mSettingsFl.setVisibility(View.GONE);
        }else {
            mSettingsFl.setVisibility(View.VISIBLE);
        }
    }

    /*** 前往录像备份配置*/
    protected void onClickBackup(View v) {
        // Backup is blocked until a channel has been opened, unless the device's video service
        // value is -1.
        if (!mOpenChannel && mDeviceInfo.getVideoService() != -1) {
            showToast(getSourceString(SrcStringManager.SRC_preview_wait_tips));
            return;
        }

        // The backup screen receives the device info, the current camera's channel and the cache
        // path under these keys.
        Bundle bundle = new Bundle();
        bundle.putSerializable("_device_info", mDeviceInfo);
        bundle.putSerializable("search_channel", mCurrentCamera.getChannel());
        bundle.putString("cache_path", mCachePath);
        Intent intent = new Intent(JA_GroupDisplayActivityV2.this, JA_VideoBackupConfigActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected boolean onOpenStreamChange(String connectKey, int errorCode, int index) {
        // Only code -40 is handled here. The slot's loading view is hidden, its tip is set to 2,0,
        // and all failed slots are listed as 1-based channels. For example, failures at slots 2
        // and then 0 give "1, 3". The base class always receives the event too.
        if (errorCode == -40) {
            mJAGlDisplay.hideLoading( index);
            mJAGlDisplay.setChannelConnectTip(2,0,index);

            if (mOpenStreamFail == null) {
                mOpenStreamFail = new ArrayList<>();
            }
            if (!mOpenStreamFail.contains(index)) {
                mOpenStreamFail.add(index);
            }
            Collections.sort(mOpenStreamFail, new Comparator<Integer>() {
                @Override
                public int compare(Integer o1, Integer o2) {
                    return o1.compareTo(o2);
                }
            });
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < mOpenStreamFail.size(); i++) {
                builder.append(mOpenStreamFail.get(i) + 1);
                if (i != mOpenStreamFail.size() - 1) {
                    builder.append(", ");
                }
            }
            Toast.makeText(this, getSourceString(SrcStringManager.SRC_channel) + builder.toString() + getSourceString(SrcStringManager.SRC_device_view_tip), Toast.LENGTH_SHORT).show();
        }
        return super.onOpenStreamChange(connectKey, errorCode, index);
    }

    /**
     * Moves to the alert's channel in the same way as switchPlaybackChannel, but without stopping
     * playback or searching. Callers search afterwards with the alert time.
     */
    private void switchPlaybackChannelFromAlertMessage() {
        if (mCurrentCamera.getRenderIndex() == mDeviceInfo.getCurrentChannel()) {
            return;
        }
        mJAGlDisplay.SetVideoSelectIndex(mDeviceInfo.getCurrentChannel());
        mJAGlDisplay.setSplit(0);
        defaultChannelChanged(mDeviceInfo.getCurrentChannel());

        mDisplayFunctionPlaybackTimeBarV.clearBlock();
        mRecordCollection.clear();
        if (getDeviceInfoWithPlayback()) {
            getDeviceInfo();
        }
    }


    private void showLightControl(boolean show, boolean keepPanel){
        // The panel shows only when show is true, the one-shot flag is set and the screen is not
        // on playback. In every other case the hide branch runs.
        mShowLightPanel = false;
        if(show && mOpenLightByUser && !mIsOnPlayback) {
            //显示隐藏其他面板
            mPTZPanel.goneOnUIAndPost(new Runnable() {
                @Override
                public void run() {
                    if (isLandscapeOrFullDisplay()){
                        mLightControlLandLl.setVisibility(View.VISIBLE);
                        mLightControlLl.setVisibility(View.GONE);
                        mLightControlTitleLandTv.setText(getSourceString(SrcStringManager.SRC_play_lamp_control));
                    }else {
                        mLightControlLl.setVisibility(View.VISIBLE);
                        mLightControlLandLl.setVisibility(View.GONE);
                        mMinorFunctionPanel.gone();
                        mDisplayFunctionMediaFl.setVisibility(View.GONE);
                        mLightControlTitleTv.setText(getSourceString(SrcStringManager.SRC_play_lamp_control));
                    }
                }
            });

            mShowLightPanel = true;
        }else {
            //判断是不是ptz面板的lightControl,如果不是就要重置回去
            if (!mPTZPanel.isVisible()){
                if (isLandscapeOrFullDisplay()){
                    mLightControlLandLl.setVisibility(View.GONE);
                    mLightControlLl.setVisibility(View.GONE);
                }else {
                    mLightControlLandLl.setVisibility(View.GONE);
                    mLightControlLl.setVisibility(View.GONE);
                    if (!mIsOnPlayback){
                        mMinorFunctionPanel.show();
                    }
                    mDisplayFunctionMediaFl.setVisibility(View.VISIBLE);
                }
            }
        }

        dismissLoadingView();
        // The flag is cleared on every call, so each later show needs a caller to set it again.
        mOpenLightByUser = false;

        // When show is false, keepPanel has no effect because the method returns here.
        if (!show){
            return;
        }

        //横竖屏区分
        TextView titleTv = mLightControlTitleTv;
        FrameLayout bottomFl = mLightBottomFl;
        SeekBar progressBar = mLightProgressBar;
        List<TextView> modeButtons = mListTv;
        if (isLandscapeOrFullDisplay()){
            titleTv = mLightControlTitleLandTv;
            bottomFl = mLightBottomLandFl;
            progressBar = mLightProgressBarLand;
            modeButtons = mListLandTv;
        }

        titleTv.setText(SrcStringManager.SRC_play_lamp_control);
        //刷新界面
        if (keepPanel){
            bottomFl.setVisibility(View.GONE);
            progressBar.setVisibility(View.INVISIBLE);
            modeButtons.get(3).setVisibility(View.GONE);
            modeButtons.get(0).setText(SrcStringManager.SRC_infrared);
            modeButtons.get(1).setText(SrcStringManager.SRC_color_full);
            modeButtons.get(2).setText(SrcStringManager.SRC_smart);

            //判断开启的模式
            if (mDoubleLightInfo!=null && mDoubleLightInfo.getIPCam()!=null && mDoubleLightInfo.getIPCam().getModeSetting()!=null){
                String lightModeVal = SettingUtil.getIRCutFilterValue(this, mDoubleLightInfo.getIPCam().getModeSetting().getIRCutFilterMode());
                for (int i=0;i<modeButtons.size();i++){
                    if (lightModeVal.equals(modeButtons.get(i).getText().toString())){
                        modeButtons.get(i).setTextColor(getResources().getColor(R.color.src_c1));
                        modeButtons.get(i).setBackground(getResources().getDrawable(R.drawable.main_shape_light_control_btn_clicked_bg));
                    }else {
                        modeButtons.get(i).setTextColor(getResources().getColor(R.color.src_text_c2));
                        modeButtons.get(i).setBackground(getResources().getDrawable(R.drawable.main_shape_light_control_btn_normal_v2_bg));
                    }
                }
            }
        }
    }

    public void onLightControlBack(){
        // Closes the panel. Because show is false, the second argument does nothing.
        showLightControl(false,true);
    }

    void onClickLightControl(View v){
        int resId = v.getId();
        // The chosen mode is written into mDoubleLightInfo before the panel is redrawn, so the
        // highlight moves at once without waiting for the device. Any view id other than the first
        // two is treated as smart.
        mOpenLightByUser = true;
        if (resId == R.id.light_control_switch_on){
            //红外夜视
            handleDoubleLightMode("ir");
            showLightControl(true,true);
        }else if (resId == R.id.light_control_switch_off){
            //全彩
            handleDoubleLightMode("light");
            showLightControl(true,true);

        }else {
            //智能切换
            handleDoubleLightMode("smart");
            showLightControl(true,true);

        }
    }


    private void handleDoubleLightMode(String modelValue){
        // Does nothing until a light reply has filled mDoubleLightInfo. The reply is reused as a
        // "set" request for the current render index.
        if (mDoubleLightInfo!=null && mDoubleLightInfo.getIPCam()!=null && mDoubleLightInfo.getIPCam().getModeSetting()!=null){
            mDoubleLightInfo.setMethod("set");
            mDoubleLightInfo.setVersion("1.0.0");
            mDoubleLightInfo.getIPCam().getModeSetting().setIRCutFilterMode(modelValue);
            DoubleLightInfo.ChannelManagerClass channelClass = new DoubleLightInfo.ChannelManagerClass();
            channelClass.setChannelList(mCurrentCamera.getRenderIndex()+"");
            channelClass.setOperation("SetChannel");
            mDoubleLightInfo.getIPCam().setChannelManager(channelClass);
            // When the authorization has no verify value, it takes the username and password from
            // mDeviceInfo's verify string, split on ":". "a:b" gives a and b. "a" or "a:" gives a
            // and an empty password, because split drops trailing empty parts.
            if(TextUtils.isEmpty(mDoubleLightInfo.getAuthorization().getVerify())) {
                String[] auth = mDeviceInfo.getVerify().split(":");
                mDoubleLightInfo.getAuthorization().setUsername(auth[0]);
                if(auth.length > 1) {
                    mDoubleLightInfo.getAuthorization().setPassword(auth[1]);
                } else {
                    mDoubleLightInfo.getAuthorization().setPassword("");
                }
                mDoubleLightInfo.getAuthorization().setVerify("");
            }

            //发送给sdk
            String sendJson = new Gson().toJson(mDoubleLightInfo);
            JAConnector.sendDeviceData(mCurrentCamera.getConnectKey(), mCurrentCamera.getRenderIndex(), sendJson);
        }
    }

    private void getDoubleLightMode(){
        // Loading stays visible until the reply reaches onRemoteDataArrived, which dismisses it.
        showLoading();
        DoubleLightInfo getLight = new DoubleLightInfo();
        getLight.setMethod("get");
        getLight.setVersion("1.0.0");
        getLight.setIPCam(new DoubleLightInfo.IPCamClass());
        DoubleLightInfo.ModeSettingClass mode = new DoubleLightInfo.ModeSettingClass();
        getLight.getIPCam().setModeSetting(mode);
        getLight.getIPCam().getModeSetting().setIRCutFilterMode("");
        DoubleLightInfo.ChannelManagerClass channelClass = new DoubleLightInfo.ChannelManagerClass();
        channelClass.setChannelList(mCurrentCamera.getRenderIndex()+"");
        // The request asks for the current render index with a GetChannel operation and an empty
        // mode. A reply whose JSON contains GetChannel and IRCutFilterMode is handled by the
        // second branch of onRemoteDataArrived.
        channelClass.setOperation("GetChannel");
        getLight.getIPCam().setChannelManager(channelClass);
        getLight.setAuthorization(new DoubleLightInfo.AuthorizationClass());
        if(TextUtils.isEmpty(getLight.getAuthorization().getVerify())) {
            String[] auth = mDeviceInfo.getVerify().split(":");
            getLight.getAuthorization().setUsername(auth[0]);
            if(auth.length > 1) {
                getLight.getAuthorization().setPassword(auth[1]);
            } else {
                getLight.getAuthorization().setPassword("");
            }
            getLight.getAuthorization().setVerify("");
        }

        //发送给sdk
        String sendJson = new Gson().toJson(getLight);
        JAConnector.sendDeviceData(mCurrentCamera.getConnectKey(), mCurrentCamera.getRenderIndex(), sendJson);
    }
}
