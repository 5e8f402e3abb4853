/*
 * Drives a multi-pane live view and playback screen for a group of cameras that share one device,
 * on top of JA_BaseDisplayActivity. Setup runs in order: setupSubviews binds views, then
 * onChildCreate runs initData to build the shared toolbar items and initView to fill the bottom
 * bar. The rest of the screen runs on callbacks. Connection and page events open or close each
 * camera's video on the GL display, and toolbar and dialog clicks switch between live view,
 * playback, PTZ control, recording and split layouts. The state shared between these paths is
 * currentCamera, isOpenPlayback, isOpenCloud and mCurrentSplit, and most handlers check
 * isOpenPlayback and the screen orientation before changing any views.
 */
package com.solvitix.urmet.jagles;

import android.animation.ValueAnimator;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.jagles.R;
import com.app.jagles.connect.JAConnector;
import com.app.jagles.pojo.CameraInfo;
import com.app.jagles.pojo.DeviceInfo;
import com.app.jagles.pojo.RemoteInfo;
import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.utils.RegularUtil;
import com.app.jagles.util.DaylightSavingTimeUtil;
import com.app.jagles.util.DisplayUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.microedition.khronos.opengles.GL10;

/**
 * Listens for clicks on the toolbar rows and for preset dialog buttons. Every PTZ command,
 * recording, capture and playback search acts on currentCamera, which is replaced whenever a pane
 * is tapped, a page is swiped or a channel is picked.
 */
public class JA_GroupDisplayActivity extends JA_BaseDisplayActivity implements JA_DisplayInfoRecyclerView.OnInfoItemClickListener, JA_PresetPositionDialog.DialogItemListener {

    private static final String TAG = "JA_GroupDisplayActivity";
    public static final String THUMB_UPDATE_GROUP_ACTION = "action_update_group_thumb";
    /**
     * One day in milliseconds (86,400 × 1000 = 86,400,000). It is used to step the search day back
     * or forward and as the width of the window that onTimeBarMoveStop checks against.
     */
    protected static final int DAY_TIME = 86400 * 1000;
    private boolean isOpenAudio = false;

    /**
     * True while the PTZ panel has been opened with onClickCloud and not yet closed with
     * onClickCloudBack. The landscape auto-hide, handleLayoutLand and changePlayBackUI read it to
     * decide whether the PTZ panel belongs on screen.
     */
    private boolean isOpenCloud = false;
    private static final int[] ICON_CHANNEL_ = new int[]{R.mipmap.icon_preview_channel
    };
    /**
     * Index 0 is shown when the current camera's stream is 0, and index 1 for any other stream, in
     * both initData and updateDefinition.
     */
    private static final int[] ICON_DEFINITION_ = new int[]{
            R.mipmap.icon_landscape_hd,
            R.mipmap.icon_landscape_sd
    };
    /**
     * Index 0 is the icon for audio off and index 1 for audio on, as chosen in updateSound.
     */
    private static final int[] ICON_SOUND_ = new int[]{
            R.mipmap.icon_preview_sound_pre,
            R.mipmap.icon_oreview_loud,
    };
    /**
     * Index 0 is set by changePort and index 1 by changeLand, so the full-screen button shows the
     * action that a tap will take.
     */
    private static final int[] ICON_SCREEN_ = new int[]{
            R.mipmap.icon_preview_fullscreen,
            R.mipmap.icon_landscape_live_minimize,
    };
    private static final int[] ICON_ASPECT = new int[]{
            R.mipmap.icon_size
    };
    /**
     * Parallel to VALUE_SELECT_SPLIT. Entry i is the icon for VALUE_SELECT_SPLIT[i] panes, and
     * onBasePopupItemClick finds the icon by looking up that index.
     */
    private static final int[] ICON_DEFAULT_NORMAL = new int[]{
            R.mipmap.icon_preview_channel_1,
            R.mipmap.icon_preview_channel_4,
            R.mipmap.icon_preview_channel_6,
            R.mipmap.icon_preview_channel_8,
            R.mipmap.icon_preview_channel_9,
            R.mipmap.icon_preview_channel_13,
            R.mipmap.icon_preview_channel_16,
    };
    /**
     * Pane counts that the split picker can offer. The position in this array is used as the
     * display's split mode number, so VALUE_SELECT_SPLIT[getCurrentSplitMode()] turns mode 1 into
     * 4 panes.
     */
    private static final int[] VALUE_SELECT_SPLIT = new int[]{
            1, 4, 6, 8, 9, 13, 16
    };

    /**
     * Normal icons for the capture, record and playback buttons in the bottom bar.
     * ICON_BOTTOM_ACTION_PRE holds the active versions at the same indexes, and updateRecording
     * swaps index 1 between the two tables.
     */
    private static final int[] ICON_BOTTOM_ACTION = new int[]{
            R.mipmap.icon_preview_cut,
            R.mipmap.icon_preview_video,
            R.mipmap.icon_preview_playback
    };
    private static final int[] ICON_BOTTOM_ACTION_PRE = new int[]{
            R.mipmap.icon_preview_cut_pre,
            R.mipmap.icon_preview_video_pre,
            R.mipmap.icon_preview_playbank_pre
    };
    /**
     * Not final because initData replaces these built-in labels with localized strings before
     * initView puts them on the bottom buttons.
     */
    private static String[] TXT_BOTTOM_ACTION = new String[]{
            "截图",
            "录像",
            "远程回放"
    };
    /**
     * In ICON_RECORD, ICON_CAPTURE and ICON_REALTIME, index 0 is the idle state and index 1 the
     * active state, such as recording in progress or playback open.
     */
    private static final int[] ICON_RECORD = new int[]{
            R.mipmap.icon_preview_video,
            R.mipmap.icon_preview_video_pre
    };
    private static final int[] ICON_CAPTURE = new int[]{
            R.mipmap.icon_preview_cut,
            R.mipmap.icon_preview_cut_pre
    };
    private static final int[] ICON_REALTIME = new int[]{
            R.mipmap.icon_preview_playback,
            R.mipmap.icon_preview_playbank_pre
    };

    /**
     * Toolbar item list for portrait playback. Like the two lists below, it holds some of the same
     * ItemInfo objects, so changing a thumb on a shared item shows up in whichever list the
     * adapter holds.
     */
    private List<JA_DisplayInfoRecyclerView.ItemInfo> mInfoPortPlaybackList;
    /**
     * Toolbar item list for portrait live view, and the first list given to the adapter.
     */
    private List<JA_DisplayInfoRecyclerView.ItemInfo> mInfoPortList;
    /**
     * Toolbar item list for landscape, used in both live view and playback. The record and
     * real-time items appear only here.
     */
    private List<JA_DisplayInfoRecyclerView.ItemInfo> mInfoLandList;
    private JA_DisplayInfoRecyclerView.ItemInfo mDisplayAspectInfo;
    private JA_DisplayInfoRecyclerView.ItemInfo mSoundItemInfo;
    private JA_DisplayInfoRecyclerView.ItemInfo mDefinitionInfo;
    private JA_DisplayInfoRecyclerView.ItemInfo mPresetPositionItemInfo;
    private JA_DisplayInfoRecyclerView.ItemInfo mScreenItemInfo;
    private JA_DisplayInfoRecyclerView.ItemInfo mRecordItemInfo;
    private JA_DisplayInfoRecyclerView.ItemInfo mRealTimeItemInfo;
    /**
     * Split mode to restore when leaving playback. It starts at 1 (4 panes) and initData sets it
     * to 0 (one pane) for a single-channel device. It is updated whenever the user picks a split
     * from the popup.
     */
    private int mCurrentSplit = 1;
    private JA_SelectChannelDialog mSelectChannelDialog;
    /**
     * Built only on the first open of the split picker, so the choices reflect the channel count
     * at that moment.
     */
    private List<JA_PopupWindowRecyclerAdapter.ItemInfo> mSelectSplitList;
    private JA_PresetPositionDialog mPresetPosDialog;
    FrameLayout mSettingsFl;
    ImageView mSettingsIv;
    ImageView mTalkIv;
    FrameLayout mTimeDateFl;
    LinearLayout mModeSelectModeLl;
    ImageView mModeSelectModeIv;
    FrameLayout mDisplayPageFl;
    TextView mDisplayPageTv;
    LinearLayout mActionScreenshotLl;
    ImageView mActionScreenshotIv;
    TextView mActionScreenshotTv;
    LinearLayout mActionRecordLl;
    ImageView mActionRecordIv;
    TextView mActionRecordTv;
    LinearLayout mActionPlaybackLl;
    ImageView mActionPlaybackIv;
    TextView mActionPlaybackTv;
    LinearLayout mActionFourLl;

    /**
     * Binds the view fields and their click handlers. initView and every click handler dereference
     * these fields, so a view ID that is missing from the layout fails as soon as its field is
     * first used.
     */
    @Override
    void setupSubviews() {
        super.setupSubviews();
        mSettingsFl = findViewById(R.id.common_title_right2_fl);
        mSettingsIv = findViewById(R.id.common_title_right_iv);
        mTalkIv = findViewById(R.id.display_bottom_mode_two_layer_two_iv);
        mTimeDateFl = findViewById(R.id.time_line_seeker_fl);
        // Tapping the time line seeker opens a seek window at the bar's current position.
        mTimeDateFl.setOnClickListener(v -> onClickTimeLineSeek(v));
        mModeSelectModeLl = findViewById(R.id.display_bottom_mode_one_ll);
        mModeSelectModeLl.setOnClickListener(v -> onClickModeSelectSplit(v));
        mModeSelectModeIv = findViewById(R.id.display_bottom_mode_one_iv);
        mDisplayPageFl = findViewById(R.id.display_page_fl);
        mDisplayPageTv = findViewById(R.id.display_page_tv);
        mActionScreenshotLl = findViewById(R.id.display_bottom_action_one_ll);
        mActionScreenshotLl.setOnClickListener(v -> onClickOne(v));
        mActionScreenshotIv = findViewById(R.id.display_bottom_action_one_iv);
        mActionScreenshotTv = findViewById(R.id.display_bottom_action_one_tv);
        mActionRecordLl = findViewById(R.id.display_bottom_action_two_ll);
        mActionRecordLl.setOnClickListener(v -> onClickTwo(v));
        mActionRecordIv = findViewById(R.id.display_bottom_action_two_iv);
        mActionRecordTv = findViewById(R.id.display_bottom_action_two_tv);
        mActionPlaybackLl = findViewById(R.id.display_bottom_action_three_ll);
        mActionPlaybackLl.setOnClickListener(v -> onClickPlayBack(v));
        mActionPlaybackIv = findViewById(R.id.display_bottom_action_three_iv);
        mActionPlaybackTv = findViewById(R.id.display_bottom_action_three_tv);
        mActionFourLl = findViewById(R.id.display_bottom_action_four_ll);
        // The date icon and the current time text both open the date picker.
        findViewById(R.id.display_date_iv).setOnClickListener(v -> onClickTimeBack(v));
        findViewById(R.id.display_current_time_tv).setOnClickListener(v -> onClickTimeBack(v));
        // The previous-day and next-day arrows shift the search by one day in each direction,
        // through setSearchOffset.
        findViewById(R.id.previous_day_iv).setOnClickListener(v -> onClickPreviousDay());
        findViewById(R.id.next_day_iv).setOnClickListener(v -> onClickNextDay());
        // The PTZ entry, the PTZ back button and the preset button are wired here, and their
        // handlers share the isOpenCloud flag.
        findViewById(R.id.display_bottom_mode_two_layer_three_fl).setOnClickListener(v -> onClickCloud(v));
        findViewById(R.id.display_ptz_back_fl).setOnClickListener(v -> onClickCloudBack(v));
        findViewById(R.id.display_ptz_preset_position_fl).setOnClickListener(v -> onClickPresetPosition(v));
    }

    /**
     * initData must run before initView, because initView reads the localized TXT_BOTTOM_ACTION
     * labels and the item fields that initData creates.
     */
    @Override
    protected void onChildCreate() {
        super.onChildCreate();
        initData();
        initView();
        // Marks the display log record as coming from the group screen.
        displayLogInfo.mFromGroup = true;
    }

    private void initData() {
        TXT_BOTTOM_ACTION = new String[]{
                getSourceString(SrcStringManager.SRC_photos),
                getSourceString(SrcStringManager.SRC_record),
                getSourceString(SrcStringManager.SRC_playback)
        };
        // A single-channel device starts in one-pane mode (split 0) instead of the default
        // four-pane mode.
        if (deviceInfo.getChannelCount() == 1) {
            mCurrentSplit = 0;
        }
        mInfoPortPlaybackList = new ArrayList<>();
        mInfoPortList = new ArrayList<>();
        mInfoLandList = new ArrayList<>();

        // The full-screen, sound, definition and aspect items are created once and placed in more
        // than one list. A later setThumbID on any of them changes the icon in every list that
        // holds it.
        mScreenItemInfo = new JA_DisplayInfoRecyclerView.ItemInfo();
        mScreenItemInfo.setThumbID(ICON_SCREEN_[0]);
        mScreenItemInfo.setKey(JA_DisplayInfoRecyclerView.ItemKey.FullScreen);
        mSoundItemInfo = new JA_DisplayInfoRecyclerView.ItemInfo();
        mSoundItemInfo.setKey(JA_DisplayInfoRecyclerView.ItemKey.Sound);
        mSoundItemInfo.setThumbID(ICON_SOUND_[0]);
        mDefinitionInfo = new JA_DisplayInfoRecyclerView.ItemInfo();
        // The definition icon follows the stream already stored on currentCamera, so it is correct
        // before any toggle happens.
        mDefinitionInfo.setThumbID(currentCamera.getStream() == 0 ? ICON_DEFINITION_[0] : ICON_DEFINITION_[1]);
        mDefinitionInfo.setKey(JA_DisplayInfoRecyclerView.ItemKey.Definition);
        mDisplayAspectInfo = new JA_DisplayInfoRecyclerView.ItemInfo();
        mDisplayAspectInfo.setKey(JA_DisplayInfoRecyclerView.ItemKey.DisplayAspect);
        mDisplayAspectInfo.setThumbID(ICON_ASPECT[0]);
        JA_DisplayInfoRecyclerView.ItemInfo channelInfo = new JA_DisplayInfoRecyclerView.ItemInfo();
        channelInfo.setThumbID(ICON_CHANNEL_[0]);
        channelInfo.setKey(JA_DisplayInfoRecyclerView.ItemKey.Channel);

        mInfoPortList.add(mScreenItemInfo);
        mInfoPortList.add(mSoundItemInfo);
        mInfoPortList.add(mDefinitionInfo);
        // Adds the aspect item to the portrait live list. When the stored aspect mode is 0, it is
        // rewritten to 2 so the picker starts from a value it lists.
        if (mDisplayAspectInfo != null) {
            mInfoPortList.add(mDisplayAspectInfo);
            int aspect = (int) getDisplayAspectMode()[0];
            if (aspect == 0) {
                setDisplayAspectMode(2);
            }
        }
        // The portrait playback list is built from the same full-screen, sound and aspect items,
        // but uses a channel picker where the live list has the definition toggle.
        mInfoPortPlaybackList.add(mScreenItemInfo);
        mInfoPortPlaybackList.add(mSoundItemInfo);
        mInfoPortPlaybackList.add(channelInfo);
        if (mDisplayAspectInfo != null) {
            mInfoPortPlaybackList.add(mDisplayAspectInfo);
        }
        // The landscape list adds capture, record, preset position and real-time items. The
        // capture item is local because no later code changes its icon.
        JA_DisplayInfoRecyclerView.ItemInfo captureInfo = new JA_DisplayInfoRecyclerView.ItemInfo();
        captureInfo.setKey(JA_DisplayInfoRecyclerView.ItemKey.Capture);
        captureInfo.setThumbID(ICON_CAPTURE[0]);
        mRecordItemInfo = new JA_DisplayInfoRecyclerView.ItemInfo();
        mRecordItemInfo.setKey(JA_DisplayInfoRecyclerView.ItemKey.Record);
        mRecordItemInfo.setThumbID(ICON_RECORD[0]);
        mRealTimeItemInfo = new JA_DisplayInfoRecyclerView.ItemInfo();
        mRealTimeItemInfo.setKey(JA_DisplayInfoRecyclerView.ItemKey.RealTime);
        mRealTimeItemInfo.setThumbID(ICON_REALTIME[0]);
        mPresetPositionItemInfo = new JA_DisplayInfoRecyclerView.ItemInfo();
        mPresetPositionItemInfo.setKey(JA_DisplayInfoRecyclerView.ItemKey.PresetPosition);
        mPresetPositionItemInfo.setThumbID(R.mipmap.icon_preset_setting_horizontal);
        mInfoLandList.add(mScreenItemInfo);
        mInfoLandList.add(captureInfo);
        mInfoLandList.add(mRecordItemInfo);
        mInfoLandList.add(mPresetPositionItemInfo);
        mInfoLandList.add(mRealTimeItemInfo);
        // Portrait live list is the starting content. Later, changePort, changeLand,
        // changeRealTime and changePlayBackUI swap the list that the adapter shows.
        mInfoRecyclerAdapter.setData(mInfoPortList);
        mInfoRecyclerAdapter.setOnInfoItemClickListener(this);
        // Auto-hides the landscape overlay once the animator's value reaches 10. It hides the info
        // bar and the time bar, and in live view also the PTZ panel if that is open. Nothing
        // happens in portrait or when the info bar is already hidden.
        mValueAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if (value >= 10) {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && mDisplayInfoFl.getVisibility() == View.VISIBLE) {
                        mDisplayInfoFl.setVisibility(View.GONE);
                        if (isOpenPlayback) {
                            mTimeBarLl.setVisibility(View.GONE);
                        } else {
                            if (mTimeBarLl.getVisibility() == View.VISIBLE) {
                                mTimeBarLl.setVisibility(View.GONE);
                            }
                            if (isOpenCloud) {
                                mDisplayPtzLl.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Fills the bottom bar for group mode: talk and split selector visible, fourth action removed,
     * page indicator shown.
     */
    private void initView() {
        mModeTalkLl.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE, so the PTZ entry still takes up its layout space when the
        // device has no PTZ.
        mModeCloudControlLl.setVisibility(isSupportPtz ? View.VISIBLE : View.INVISIBLE);
        mActionFourLl.setVisibility(View.GONE);
        mDisplayPageFl.setVisibility(View.VISIBLE);
        mModeSelectModeLl.setVisibility(View.VISIBLE);
        // Index 0 shows the one-pane icon and index 1 the four-pane icon, which matches the
        // starting mCurrentSplit of 0 or 1 chosen in initData.
        mModeSelectModeIv.setImageResource(ICON_DEFAULT_NORMAL[deviceInfo.getChannelCount() == 1 ? 0 : 1]);
        mActionScreenshotIv.setImageResource(ICON_BOTTOM_ACTION[0]);
        mActionScreenshotTv.setText(TXT_BOTTOM_ACTION[0]);
        mActionRecordIv.setImageResource(ICON_BOTTOM_ACTION[1]);
        mActionRecordTv.setText(TXT_BOTTOM_ACTION[1]);
        mActionPlaybackIv.setImageResource(ICON_BOTTOM_ACTION[2]);
        mActionPlaybackTv.setText(TXT_BOTTOM_ACTION[2]);
    }

    /**
     * With a null argument, opens at most the first four cameras in cameraList and skips any that
     * are still waiting for a pre-connect. With a camera given, opens only that camera. A
     * one-camera list first calls enableHarWareDecoder with false.
     */
    @Override
    protected void onCameraGotoOpen(CameraInfo cameraInfo) {
        if (cameraList.size() == 1) {
            mJAGlDisplay.enableHarWareDecoder(false, false, 0);
        }
        if (cameraInfo == null) {
            // The bound is the lower of 4 and the list size. With 2 cameras, the loop breaks at i
            // = 2.
            for (int i = 0; i < 4; i++) {
                if (i >= cameraList.size()) {
                    break;
                }
                CameraInfo cInfo = cameraList.get(i);
                if (cInfo.isNeedPreConnect()) {
                    continue;
                }
                onCameraOpen(cInfo);
            }
        } else {
            onCameraOpen(cameraInfo);
        }
    }

    /**
     * Opens the video only when the camera's render slot is visible on the current page. In that
     * case it refreshes device info, sets the slot's connect tip to state 6, and starts timing
     * until the first frame arrives.
     */
    @Override
    protected void onCameraOpen(CameraInfo cameraInfo) {
        if (mJAGlDisplay.getVideoVISIBLE(cameraInfo.getRenderIndex())) {
            getDeviceInfo();
            mJAGlDisplay.openVideo(cameraInfo.getConnectKey(), cameraInfo.getStream(),
                    cameraInfo.getChannel(), cameraInfo.getRenderIndex(), true);
            mJAGlDisplay.setChannelConnectTip(6, 1, cameraInfo.getRenderIndex());
            recordFirstFrameStartTime();
        }
    }

    /**
     * Reconciles every camera with the current page. Visible slots get openVideo, hidden slots get
     * closeVideo, and each camera's renderVisible flag records the result for the next pass.
     */
    @Override
    protected void onDeviceOpen(boolean isReconnect) {
        for (int i = 0; i < cameraList.size(); i++) {
            CameraInfo cameraInfo = cameraList.get(i);
            if (mJAGlDisplay.getVideoVISIBLE(i)) {
                // After a reconnect, the last openVideo argument is always true. On a normal open,
                // it is true only for a camera whose render was not visible before, so cameras
                // already on screen are not restarted.
                if (isReconnect) {
                    mJAGlDisplay.openVideo(cameraInfo.getConnectKey(), cameraInfo.getStream(),
                            cameraInfo.getChannel(), cameraInfo.getRenderIndex(), true);
                } else {
                    mJAGlDisplay.openVideo(cameraInfo.getConnectKey(), cameraInfo.getStream(),
                            cameraInfo.getChannel(), cameraInfo.getRenderIndex(), !cameraInfo.isRenderVisible());

                }
                cameraInfo.setRenderVisible(true);
            } else {
                mJAGlDisplay.closeVideo(cameraInfo.getConnectKey(), cameraInfo.getStream(),
                        cameraInfo.getChannel(), cameraInfo.getRenderIndex());
                cameraInfo.setRenderVisible(false);
            }
        }
    }

    /**
     * Closes the video of every camera in the group, whether or not its slot is visible.
     */
    @Override
    protected void onDeviceClose() {
        for (CameraInfo cameraInfo : cameraList) {
            mJAGlDisplay.closeVideo(cameraInfo.getConnectKey(), cameraInfo.getStream(),
                    cameraInfo.getChannel(), cameraInfo.getRenderIndex());
        }
    }

    /**
     * Only cameras marked as needing a pre-connect are disconnected here, by connect key and
     * render index. A null cameraList is skipped.
     */
    @Override
    protected void onDeviceDisconnect() {
        if (cameraList != null) {
            for (CameraInfo cameraInfo : cameraList) {
                if (cameraInfo.isNeedPreConnect()) {
                    JAConnector.disconnectDevice(cameraInfo.getConnectKey(), cameraInfo.getRenderIndex());
                }
            }
        }
    }

    /**
     * For each camera whose thumbSaved flag is set and whose slot is not visible, clears the flag
     * and captures through doCapture. Visible cameras are left as they are.
     */
    @Override
    protected void onDeviceCapture() {
        CameraInfo info;
        for (int i = 0; i < cameraList.size(); i++) {
            info = cameraList.get(i);
            if (info.isThumbSaved()) {
                if (!mJAGlDisplay.getVideoVISIBLE(i)) {
                    info.setThumbSaved(false);
                    doCapture(info);
                }
            }
        }
    }

    /**
     * Captures from the camera's own render slot into the given file name, passing 0 for both
     * middle arguments.
     */
    @Override
    protected void onCameraCapture(CameraInfo camera, String captureFileName) {
        mJAGlDisplay.captureImageByIndex(camera.getConnectKey(), captureFileName, 0, 0, camera.getRenderIndex());
    }

    /**
     * Toggles recording for one camera. When stopping, the saved recording path is broadcast
     * before it is cleared. Swapping those two steps would send a null path.
     */
    @Override
    protected void onCameraRecord(CameraInfo camera, String recordFileName) {
        if (camera.isRecording()) {
            mJAGlDisplay.stopScreenChannelRecord(camera.getConnectKey(), camera.getRenderIndex());
            mJAGlDisplay.showRecordState(false, camera.getRenderIndex());
            camera.setRecording(false);
            sendActionBroadcast("com.app.jagles.action.record", camera.getPathOfRecording(), camera.getRenderIndex());
            camera.setPathOfRecording(null);
        } else {
            mJAGlDisplay.startScreenChannelRecord(camera.getConnectKey(), recordFileName, camera.getRenderIndex());
            mJAGlDisplay.showRecordState(true, camera.getRenderIndex());
            camera.setRecording(true);
            camera.setPathOfRecording(recordFileName);
        }
        // Refreshes the record button and landscape item, and shows the end-of-recording toast
        // when this call stopped the recording.
        updateRecordUI(camera);
    }

    /**
     * After the base handler runs, sends the PTZ action to the current camera's channel and render
     * index through the shared connector.
     */
    @Override
    protected void onPTZCtrlStart(int action) {
        super.onPTZCtrlStart(action);
        (JAConnector.getConnect()).PtzCtrl(currentCamera.getConnectKey(), action, currentCamera.getChannel(),
                currentCamera.getRenderIndex());
    }

    /**
     * Stops any PTZ movement on the current camera, mirroring onPTZCtrlStart.
     */
    @Override
    protected void onPTZCtrlStop() {
        super.onPTZCtrlStop();
        (JAConnector.getConnect()).StopCtrl(currentCamera.getConnectKey(), currentCamera.getChannel(), currentCamera.getRenderIndex());
    }

    /**
     * Rebuilds the portrait layout. In playback it shows the time bar and the playback list and
     * hides the portrait PTZ controls. In live view it moves an open PTZ panel back to the
     * portrait controls, or shows the mode bar if no panel is open.
     */
    @Override
    protected void changePort() {
        super.changePort();
        mScreenItemInfo.setThumbID(ICON_SCREEN_[0]);
        if (isOpenPlayback) {
            mTimeBarLl.setVisibility(View.VISIBLE);
            mInfoRecyclerAdapter.setData(mInfoPortPlaybackList);
            if (mDisplayPtzControlLl.getVisibility() == View.VISIBLE) {
                mDisplayPtzControlLl.setVisibility(View.GONE);
                mDisplayPtzLl.setBackgroundColor(getResources().getColor(R.color.src_c12));
            }
        } else {
            if (mDisplayPtzLl.getVisibility() == View.VISIBLE) {
                mDisplayPtzControlLl.setVisibility(View.VISIBLE);
                mDisplayLandPtzControlLl.setVisibility(View.GONE);
                mDisplayPtzLl.setBackgroundColor(getResources().getColor(R.color.src_c12));
            } else {
                mModeFl.setVisibility(View.VISIBLE);
            }
            mInfoRecyclerAdapter.setData(mInfoPortList);
        }

    }

    /**
     * Rebuilds the landscape layout: hides the mode bar, moves an open PTZ panel to the landscape
     * controls on a transparent background, and shows the landscape list with the record icon
     * matching currentCamera.
     */
    @Override
    protected void changeLand() {
        super.changeLand();
        mModeFl.setVisibility(View.GONE);
        if (mDisplayPtzLl.getVisibility() == View.VISIBLE) {
            mDisplayPtzControlLl.setVisibility(View.GONE);
            mDisplayLandPtzControlLl.setVisibility(View.VISIBLE);
            mDisplayPtzLl.setBackgroundColor(getResources().getColor(R.color.common_utils_black_00_transparent));
        }
        mScreenItemInfo.setThumbID(ICON_SCREEN_[1]);
        // Any exception while reading currentCamera or swapping the list is printed, so the
        // auto-hide check after this block still runs.
        try {
            if (currentCamera.isRecording()) {
                mRecordItemInfo.setThumbID(ICON_RECORD[1]);
                mInfoRecyclerAdapter.setData(mInfoLandList);
            } else {
                mRecordItemInfo.setThumbID(ICON_RECORD[0]);
                mInfoRecyclerAdapter.setData(mInfoLandList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // In live view, starts the animator so the overlay hides itself a moment after rotation.
        // In playback the overlay stays.
        if (!isOpenPlayback) {
            mValueAni.start();
        }

    }

    /**
     * Back leaves landscape first by forcing portrait. In portrait playback, it closes the screen
     * when playback was the entry point (device list playback or alert message list), and
     * otherwise returns to live view. In live view it closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            if (isOpenPlayback) {
                if (deviceInfo.getFromType() == DeviceInfo.FromType.DeviceListPlayback ||
                        deviceInfo.getFromType() == DeviceInfo.FromType.AlertMessageList ) {
                    super.onBackPressed();
                } else {
                    changeRealTime();
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Called after onCameraRecord has toggled the flag, so the not-recording branch is the moment
     * a recording ended, and that is why it shows the end toast. The whole adapter is refreshed
     * because the record item may be in the visible list.
     */
    private void updateRecordUI(CameraInfo camera) {
        if (camera.isRecording()) {
            mActionRecordIv.setImageResource(ICON_RECORD[1]);
            mActionRecordTv.setTextColor(getResources().getColor(R.color.src_c1));
            mRecordItemInfo.setThumbID(ICON_RECORD[1]);
        } else {
            mActionRecordTv.setTextColor(getResources().getColor(R.color.src_text_c4));
            mActionRecordIv.setImageResource(ICON_RECORD[0]);
            mRecordItemInfo.setThumbID(ICON_RECORD[0]);
            showToast(getSourceString(SrcStringManager.SRC_play_screenRecord_end));
        }
        mInfoRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * The frame time is device time in seconds. Gateways add both the timezone and the daylight
     * offset, while other devices add only the timezone. The offsets are in milliseconds, so they
     * are divided by 1000. Example: time 1,000,000 with an offset of 3,600,000 ms gives 1,003,600
     * s, which is then shown as 1,003,600,000 ms on the bar and in the OSD text.
     */
    @Override
    protected void onPlaybackFrameResult(int time, int result) {
        super.onPlaybackFrameResult(time, result);
        post(new Runnable() {
            @Override
            public void run() {
                long localTime = time;
                if (currentCamera.getBaseDeviceType() == DeviceInfo.BaseDeviceType.Gateway) {
                    localTime += offsetTimeZone(currentCamera.getTimezone(), currentCamera.getDaylightOfTime()) / 1000L;
                } else {
                    localTime += offsetTimeWithNoDaylightSavingTime(currentCamera.getTimezone()) / 1000L;
                }
                mCurrentPlaybackTime = (int) localTime;
                mDateTimeBarTime.setCurrentTime(localTime * 1000L);
                mDisplayCurrentTimeTv.setText(mDateFormatOSD.format(new Date(localTime * 1000L)));
            }
        });

    }

    /**
     * Shows the new connect state on the camera's pane for every change. Only state 6 leads to
     * further action, and nothing more is done once the activity is stopped.
     */
    @Override
    protected void onConnectChanged(CameraInfo cameraInfo, int channelState, int infoError) {
        super.onConnectChanged(cameraInfo, channelState, infoError);
        mJAGlDisplay.setChannelConnectTip(channelState, infoError, cameraInfo.getRenderIndex());
        if (channelState == 6) {
            if (isStop) {
                return;
            }
            // In live view the camera is opened as soon as it reaches state 6. In playback, a
            // search is started only if nothing has played yet and the screen was opened from
            // device-list playback.
            if (!isOpenPlayback) {
                onCameraGotoOpen(cameraInfo);
            } else {
                if (mCurrentPlaybackTime == 0) {
                    if (deviceInfo.getFromType() == DeviceInfo.FromType.DeviceListPlayback) {
                        // The search time is the current UTC time plus the default zone's raw
                        // offset. For a zone at UTC+1, 3,600,000 ms is added.
                        searchRecordTimes(System.currentTimeMillis() + TimeZone.getDefault().getRawOffset());
                    }
                }
            }
        }
    }

    /**
     * Picker rows carry values 1 to 3 at positions 0 to 2, so the stored mode is highlighted at
     * pos − 1. A stored mode of 0 is treated as 3, the original size, so with mode 0 the third row
     * is selected and colored.
     */
    private void showSelectAspectDialog(View anchor) {
        int pos = (int) getDisplayAspectMode()[0];
        pos = pos == 0 ? 3 : pos;
        if (mSelectAspectDialog == null) {
            mSelectAspectDialog = new JA_SelectChannelDialog(this);
            mSelectAspectDialog.setOnItemChannelListener(this);
        }
        // The dialog is created once and reused. Its listener is this activity, and onItemChannel
        // handles the pick as type 1.
        mSelectAspectDialog.setPosition(pos - 1);
        mSelectAspectDialog.show(1);
        mSelectAspectDialog.mSelectTv.setText(getSourceString(SrcStringManager.SRC_person_preview_video_size));
        List<JA_SelectChannelDialog.ItemInfo> data = new ArrayList<>();
        for (int i = 1; i < 4; i++) {
            JA_SelectChannelDialog.ItemInfo info = new JA_SelectChannelDialog.ItemInfo();
            info.setValue(i);
            info.setTitleColor(getResources().getColor(pos == i ? R.color.src_c1 : R.color.src_text_c1));
            String title;
            switch (i) {
                case 1:
                    title = "4:3";
                    break;
                case 2:
                    title = "16:9";
                    break;
                case 3:
                    title = getSourceString(SrcStringManager.SRC_person_preview_original);
                    break;
                case 0:
                    title = "1:1";
                    break;
                default:
                    title = "";
                    break;
            }
            info.setTitle(title);
            data.add(info);
        }
        mSelectAspectDialog.setData(data);
    }

    /**
     * Capture is allowed only after the current camera has a saved thumbnail, which shows that
     * video has arrived. Otherwise a wait message is shown. A successful capture also plays the
     * capture animation.
     */
    void onClickOne(View view) {
        if (currentCamera.isThumbSaved()) {
            screenChannelCapture();
            mValueAniCapture.start();
        } else {
            showToast(getSourceString(SrcStringManager.SRC_preview_wait_tips));
        }
    }

    /**
     * Same thumbnail check as capture, before recording is toggled for the current camera.
     */
    void onClickTwo(View view) {
        if (currentCamera.isThumbSaved()) {
            recordChannelVideo();
        } else {
            showToast(getSourceString(SrcStringManager.SRC_preview_wait_tips));
        }
    }

    /**
     * Ignored during a talk call. Otherwise it switches between playback and live view, depending
     * on isOpenPlayback.
     */
    void onClickPlayBack(View view) {
        if (mJAGlDisplay.isCalling()) {
            return;
        }
        if (isOpenPlayback) {
            changeRealTime();
        } else {
            changePlayBack();
        }
    }

    void onClickTimeBack(View view) {
        showDateSwitch();
    }

    /**
     * Passes the distance from the end of the bar. A progress of 30 opens the seek window at 70.
     */
    void onClickTimeLineSeek(View view) {
        if (mDateTimeBarTime != null) {
            showTimeLineSeekWindow(view, 100 - mDateTimeBarTime.getProgress());
        }
    }

    /**
     * Shifts the searched day by −86,400,000 ms. onClickNextDay shifts it by the same amount
     * forward.
     */
    void onClickPreviousDay() {
        setSearchOffset(-(DAY_TIME));
    }

    void onClickNextDay() {
        setSearchOffset((DAY_TIME));
    }

    /**
     * Offers pane counts from the largest that fits down to 1, then highlights the current mode's
     * count after the popup is shown.
     */
    void onClickModeSelectSplit(View view) {
        if (mSelectSplitList == null) {
            mSelectSplitList = new ArrayList<>();
            List<Integer> splits = new ArrayList<>();
            // keep every split up to the channel count plus the smallest one that covers it
            for (int i = VALUE_SELECT_SPLIT.length - 1; i >= 0; i--) {
                // A value is kept when it is no more than the channel count, when it is the first
                // entry, or when the entry below it is smaller than the count. Traced for 5
                // channels: 16, 13, 9 and 8 fail, 6 passes because 4 < 5, then 4 and 1 pass,
                // giving 6, 4, 1. For 6 channels, 8 fails because 6 < 6 is false, so the list is
                // again 6, 4, 1.
                if (VALUE_SELECT_SPLIT[i] <= deviceInfo.getChannelCount() || i - 1 < 0 || VALUE_SELECT_SPLIT[i - 1] < deviceInfo.getChannelCount()) {
                    splits.add(VALUE_SELECT_SPLIT[i]);
                }
            }
            for (int i = 0; i < splits.size(); i++) {
                int value = splits.get(i);
                JA_PopupWindowRecyclerAdapter.ItemInfo info = new JA_PopupWindowRecyclerAdapter.ItemInfo();
                // Key, title and value all carry the pane count. onBasePopupItemClick converts the
                // value back to a split mode.
                info.setKey(value + "");
                info.setTitle(value + "");
                info.setValue(value);
                info.setType(0);
                mSelectSplitList.add(info);
            }
        }
        showPopupWindowDialog(this, view, 0, mSelectSplitList);
        mBasePopupWindowView.mAdapter.setItemTitleColor(VALUE_SELECT_SPLIT[mJAGlDisplay.getCurrentSplitMode()],
                getResources().getColor(R.color.src_c1));
    }

    /**
     * Opens the PTZ panel in place of the mode and action bars, but not during a talk call.
     * isOpenCloud records this so the layout code can restore the panel later.
     */
    void onClickCloud(View view) {
        if (mJAGlDisplay.isCalling()) {
            return;
        }
        mModeFl.setVisibility(View.GONE);
        mDisplayBottomActionLl.setVisibility(View.GONE);
        isOpenCloud = true;
        mDisplayPtzLl.setVisibility(View.VISIBLE);
        mDisplayPtzControlLl.setVisibility(View.VISIBLE);
        mDisplayPtzLl.setBackgroundColor(getResources().getColor(R.color.src_c12));
    }

    /**
     * Closes the PTZ panel and brings the mode and action bars back. The portrait and landscape
     * control views are left as they were.
     */
    void onClickCloudBack(View view) {
        isOpenCloud = false;
        mModeFl.setVisibility(View.VISIBLE);
        mDisplayBottomActionLl.setVisibility(View.VISIBLE);
        mDisplayPtzLl.setVisibility(View.GONE);
    }

    void onClickPresetPosition(View view) {
        showPresetDialog();
    }

    /**
     * On the first call the dialog is created and shown here, so the isShowing check below skips
     * it. On later calls the input is cleared before showing again, so an old preset number does
     * not carry over.
     */
    private void showPresetDialog() {
        if (mPresetPosDialog == null) {
            mPresetPosDialog = new JA_PresetPositionDialog(this);
            mPresetPosDialog.show();
            mPresetPosDialog.setCanceledOnTouchOutside(false);
            mPresetPosDialog.setDialogItemListener(this);
        }
        if (!mPresetPosDialog.isShowing()) {
            mPresetPosDialog.mControlEdt.setText("");
            mPresetPosDialog.show();
        }
    }

    /**
     * Rejects input that RegularUtil does not accept as a preset number and shows the range
     * message. Otherwise it parses the number and sends the command chosen by the button.
     */
    @Override
    public void onClickDialogItem(View view, String data) {
        if (!RegularUtil.isContainPresetParameter(data)) {
            showToast(getSourceString(SrcStringManager.SRC_person_setting_preview_position_between_section));
            return;
        }
        int parameter = Integer.parseInt(data);
        int id = view.getId();
        // Button to command code: left 29, middle 28, right 30. Each code goes to
        // startPresetPositionCtrl along with the parsed preset number.
        int cmd = 0;
        switch (id) {
            case R.id.dialog_left_btn:
                cmd = 29;
                break;
            case R.id.dialog_middle_btn:
                cmd = 28;
                break;
            case R.id.dialog_right_btn:
                cmd = 30;
                break;
        }
        // The left button keeps the dialog open and shows the clear-success message. The middle
        // and right buttons close the dialog after sending.
        if (id == R.id.dialog_left_btn) {
            startPresetPositionCtrl(cmd, parameter);
            showToast(getSourceString(SrcStringManager.SRC_person_setting_preview_Clear_success));
        } else if (id == R.id.dialog_right_btn) {
            startPresetPositionCtrl(cmd, parameter);
            mPresetPosDialog.dismiss();
        } else if (id == R.id.dialog_middle_btn) {
            startPresetPositionCtrl(cmd, parameter);
            mPresetPosDialog.dismiss();
        }
    }

    /**
     * Switching is refused while any channel is recording. The message uses the 1-based channel
     * number, so channel index 2 reads as channel 3.
     */
    private void changeRealTime() {
        int channel = getChannelRecording();
        if (channel != -1) {
            showToast(getSourceString(SrcStringManager.SRC_channel) + (channel + 1) + getSourceString(SrcStringManager.SRC_preview_video_stop));
            return;
        }
        // Stops playback, records when it stopped, and resets the playback time to 0, which
        // onConnectChanged uses to tell that nothing has played yet. It then restores the split
        // saved before playback and re-enables page scrolling.
        stopPlayback(false);
        recordStopPlaybackTime();
        mCurrentPlaybackTime = 0;
        isOpenPlayback = false;
        setSplit(mCurrentSplit, true);
        mJAGlDisplay.setScrollEnable(true);
        updatePage();
        int orientation = getResources().getConfiguration().orientation;
        // Portrait goes back to the mode bar and the live list. Landscape keeps its list but
        // refreshes the real-time icon, restarts the auto-hide and rescales to the display's size.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mModeFl.setVisibility(View.VISIBLE);
            mTimeBarLl.setVisibility(View.GONE);
            mInfoRecyclerAdapter.setData(mInfoPortList);
        }
        mActionPlaybackIv.setImageResource(ICON_REALTIME[0]);
        mActionPlaybackTv.setText(getSourceString(SrcStringManager.SRC_playback));
        mActionPlaybackTv.setTextColor(getResources().getColor(R.color.src_white));
        mDisplayPlayStateIv.setVisibility(View.GONE);
        mDisplayPageFl.setVisibility(View.VISIBLE);
        mRealTimeItemInfo.setThumbID(ICON_REALTIME[0]);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mInfoRecyclerAdapter.notifyDataSetChanged();
            mValueAni.start();
            mJAGlDisplay.updateAspect(mJAGlDisplay.getMeasuredWidth(), mJAGlDisplay.getMeasuredHeight());
        }
    }

    /**
     * Refused while recording, like changeRealTime. The UI switches before the device is closed,
     * then record times are searched from now shifted by the default zone's raw offset.
     */
    private void changePlayBack() {
        int channel = getChannelRecording();
        if (channel != -1) {
            showToast(getSourceString(SrcStringManager.SRC_channel) + (channel + 1) + getSourceString(SrcStringManager.SRC_preview_video_stop));
            return;
        }
        changePlayBackUI();
        closeDevice();
        showLoading();
        Log.d(TAG, "changePlayBack: ------->" + System.currentTimeMillis() + TimeZone.getDefault().getRawOffset() * 36000L);
        searchRecordTimes(System.currentTimeMillis() + TimeZone.getDefault().getRawOffset() );
    }

    /**
     * Playback shows one pane with scrolling off, swaps the bottom playback button to its
     * real-time look, clears the record list and hides the page indicator.
     */
    private void changePlayBackUI() {
        isOpenPlayback = true;
        setSplit(0, false);
        mJAGlDisplay.setScrollEnable(false);

        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mModeFl.setVisibility(View.GONE);
            mTimeBarLl.setVisibility(View.VISIBLE);
            mInfoRecyclerAdapter.setData(mInfoPortPlaybackList);
        }
        mActionPlaybackIv.setImageResource(ICON_REALTIME[1]);
        mActionPlaybackTv.setText(getSourceString(SrcStringManager.SRC_play_realTime));
        mActionPlaybackTv.setTextColor(getResources().getColor(R.color.src_c1));
        clearRecordList();
        mDisplayPageFl.setVisibility(View.GONE);
        mRealTimeItemInfo.setThumbID(ICON_REALTIME[1]);
        // In landscape an open PTZ panel is hidden and its action reset with switchCtrlAction(-1),
        // because PTZ is not offered during playback.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mInfoRecyclerAdapter.notifyDataSetChanged();
            if (mDisplayPtzLl.getVisibility() == View.VISIBLE) {
                mDisplayPtzLl.setVisibility(View.GONE);
                switchCtrlAction(-1);
            }
            mJAGlDisplay.updateAspect(mJAGlDisplay.getMeasuredWidth(), mJAGlDisplay.getMeasuredHeight());
            if (isOpenCloud) {
                mDisplayPtzControlLl.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onInfoItemInit(View view, JA_DisplayInfoRecyclerView.ItemInfo info, int pos) {
    }

    /**
     * Each toolbar key is sent to its action. Several keys run the same code as the matching
     * bottom-bar button.
     */
    @Override
    public void onInfoItemClick(View view, JA_DisplayInfoRecyclerView.ItemInfo info, int pos) {
        switch (info.getKey()) {
            case Channel:
                // Channel picker for playback: one row per camera with value i, and the row whose
                // index equals the current render index is highlighted.
                if (mSelectChannelDialog == null) {
                    mSelectChannelDialog = new JA_SelectChannelDialog(this);
                    mSelectChannelDialog.setOnItemChannelListener(this);
                }
                mSelectChannelDialog.show(0);
                List<JA_SelectChannelDialog.ItemInfo> list = new ArrayList<>();
                for (int i = 0; i < cameraList.size(); i++) {
                    JA_SelectChannelDialog.ItemInfo itemInfo = new JA_SelectChannelDialog.ItemInfo();
                    itemInfo.setTitle(getSourceString(SrcStringManager.SRC_channel) + " " + (i + 1));
                    itemInfo.setValue(i);
                    if (i == currentCamera.getRenderIndex()) {
                        itemInfo.setTitleColor(getResources().getColor(R.color.src_c1));
                    } else {
                        itemInfo.setTitleColor(getResources().getColor(R.color.src_text_c1));
                    }
                    list.add(itemInfo);
                }
                mSelectChannelDialog.setData(list);
                break;
            // Flips the stream between 0 and 1, then reopens the camera so the new stream takes
            // effect, and restarts the first-frame timer.
            case Definition:
                updateDefinition(true);
                reopenCamera(currentCamera);
                recordFirstFrameStartTime();
                break;
            // The time bar is hidden before going back to live view because changeRealTime hides
            // it only in portrait.
            case RealTime:
                if (isOpenPlayback) {
                    mTimeBarLl.setVisibility(View.GONE);
                    changeRealTime();
                } else {
                    changePlayBack();
                }
                break;
            case PresetPosition:
                showPresetDialog();
                break;
            case Capture:
                screenChannelCapture();
                break;
            case Record:
                recordChannelVideo();
                break;
            // Rotation is blocked during a talk call. Otherwise it requests the orientation
            // opposite to the current one, and changePort or changeLand then rebuilds the layout.
            case FullScreen:
                if (mJAGlDisplay.isCalling()) {
                    return;
                }
                int orientation = getResources().getConfiguration().orientation;
                Log.d(TAG, "onInfoItemClick: ------>" + orientation);
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            // Toggles audio and logs the display's resulting audio state as 1 or 0.
            case Sound:
                updateSound();
                displayLogInfo.mSoundOnState = mJAGlDisplay.isOpenAudio ? 1 : 0;
                break;
            case Calendar:
                showDateSwitch();
                break;
            case DisplayAspect:
                showSelectAspectDialog(view);
                break;
            default:
                break;
        }
    }

    /**
     * Type 0 is a playback channel pick and type 1 an aspect pick. Any other type goes to the base
     * class. A null item does nothing.
     */
    @Override
    public void onItemChannel(View anchor, int type, JA_SelectChannelDialog.ItemInfo info, int mShowType) {
        if (info != null) {
            if (type == 0) {
                int channel = getChannelRecording();
                if (channel != -1) {
                    showToast(getSourceString(SrcStringManager.SRC_channel) + (channel + 1) + getSourceString(SrcStringManager.SRC_preview_video_stop));
                    return;
                }
                Log.d(TAG, "onItemChannel: ----->" + info.getValue());
                // Picking the channel that is already shown does nothing, so the running playback
                // is not restarted.
                if (currentCamera.getRenderIndex() == info.getValue()) {
                    return;
                }
                // Clears the time bar blocks and, if the current camera is recording, stops that
                // recording and resets the record button, before leaving it.
                mDateTimeBarTime.clearBlock();
                if (currentCamera.isRecording()) {
                    currentCamera.setRecording(false);
                    mJAGlDisplay.stopScreenChannelRecord(currentCamera.getConnectKey(), currentCamera.getRenderIndex());
                    mActionRecordTv.setTextColor(getResources().getColor(R.color.src_text_c4));
                    mActionRecordIv.setImageResource(ICON_RECORD[0]);
                }
                // Makes the picked camera current. The value is its index in cameraList and is
                // also used as its audio and render index. The code then stops the old playback,
                // shows one pane and searches the new camera's records.
                currentCamera = cameraList.get(info.getValue());
                clearRecordList();
                stopPlayback(true);
                recordStopPlaybackTime();
                mJAGlDisplay.setAudioIndex(currentCamera.getConnectKey(), info.getValue());
                mJAGlDisplay.SetVideoSelectIndex(info.getValue());
                mJAGlDisplay.setSplit(0);
                showLoading();
                searchRecordTimes(System.currentTimeMillis() + TimeZone.getDefault().getRawOffset());
            } else if (type == 1) {
                setDisplayAspectMode(info.getValue());
            } else {
                super.onItemChannel(anchor, type, info, mShowType);
            }
        }
    }

    /**
     * Converts the chosen pane count to a split mode and applies it. Scrolling is turned on again
     * when the result is single-pane, and the page label and split icon are updated.
     */
    @Override
    protected void onBasePopupItemClick(View anchor, JA_PopupWindowRecyclerAdapter.ItemInfo itemInfo, int mShowType) {
        super.onBasePopupItemClick(anchor, itemInfo, mShowType);
        mCurrentSplit = DisplayUtil.getSplitMode(itemInfo.getValue());
        setSplit(mCurrentSplit, true);
        if (mCurrentSplit == 0) {
            mJAGlDisplay.setScrollEnable(true);
        }
        updatePage();
        // Finds the picked count's position to choose its icon. For 9 panes, index 4 gives the
        // 9-pane icon.
        for (int i = 0; i < VALUE_SELECT_SPLIT.length; i++) {
            int value = VALUE_SELECT_SPLIT[i];
            if (itemInfo.getValue() == value) {
                mModeSelectModeIv.setImageResource(ICON_DEFAULT_NORMAL[i]);
                break;
            }
        }
    }

    /**
     * Latest start and end times seen in the current record search, with −1 meaning nothing seen
     * yet.
     */
    private int mSearchMaxStartTime = -1, mSearchMaxEndTime = -1;

    /**
     * Segments arrive one per call, and result 1 marks the end of the search. At the end, if any
     * timed or motion records were found, playback starts at the latest segment start and both
     * trackers go back to −1.
     */
    @Override
    protected void onRecordSearchResult(int startTime, int endTime, int index, int size, int result) {
        super.onRecordSearchResult(startTime, endTime, index, size, result);
        if (result == 1) {
            if (mTimingRecordList.size() > 0 || mMoveRecordList.size() > 0) {
                startPlayback(mSearchMaxStartTime);
                mSearchMaxStartTime = -1;
                mSearchMaxEndTime = -1;
            }
        } else {
            // The first segment sets both values. After that, a start or end replaces its value
            // only if it is not earlier and the segment has start < end. With (100, 200), then
            // (300, 250), then (400, 500), the result is start 400 and end 500, and the middle
            // segment is skipped.
            if (mSearchMaxStartTime == -1) mSearchMaxStartTime = startTime;
            if (mSearchMaxEndTime == -1) mSearchMaxEndTime = endTime;
            if (startTime >= mSearchMaxStartTime && startTime < endTime) {
                mSearchMaxStartTime = startTime;
            }
            if (endTime >= mSearchMaxEndTime && startTime < endTime) {
                mSearchMaxEndTime = endTime;
            }
        }
    }

    /**
     * Makes sure the one-time display setup below runs only once, even though the create callback
     * may fire more than once.
     */
    private boolean isInit;

    /**
     * Once actRecycleCount is 2, sets up the display a single time. It sets one page per channel,
     * a border color only for multi-channel devices, and the device's stored split mode, then
     * posts a page label update.
     */
    @Override
    public void onGLDisplayCreateCallBack(GL10 gl, long width, int count, int bitCount) {
        super.onGLDisplayCreateCallBack(gl, width, count, bitCount);
        if (actRecycleCount == 2 && !isInit) {
            isInit = true;
            mJAGlDisplay.setPageCount(deviceInfo.getChannelCount());
            if (deviceInfo.getChannelCount() > 1) {
                mJAGlDisplay.setBorderColor(0xFFFFC617);
            } else {
                mJAGlDisplay.setBorderColor(0);
            }
            setSplit(deviceInfo.getCurrentSplitMode(), false);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    updatePage();
                }
            });
            // When opened from device-list playback, switches to the playback UI right away. The
            // search is skipped for a camera that still needs a pre-connect, or whose render index
            // has no pane: index 1 or more on a single-channel parent, or index 4 or more for a
            // channel below 4.
            if (deviceInfo.getFromType() == DeviceInfo.FromType.DeviceListPlayback) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        changePlayBackUI();
                        if (currentCamera.isNeedPreConnect()) return;
                        if (currentCamera.getChannelCountOfParent() == 1 && currentCamera.getRenderIndex() >= 1) {
                            return;
                        }
                        if (currentCamera.getChannel() < 4 && currentCamera.getRenderIndex() >= 4) {
                            return;
                        }
                        showLoading();
                        searchRecordTimes(System.currentTimeMillis() + TimeZone.getDefault().getRawOffset());
                    }
                });
            }
        }
    }

    /**
     * A tap on a pane hangs up any talk call. If nextIndex is within cameraList, it also makes
     * that camera current, points audio at it, and posts the record, definition and landscape
     * overlay updates.
     */
    @Override
    public void onSingleClick(int pageIndex, int pageCount, int renderId, boolean isMove, int lastIndex, int nextIndex) {
        super.onSingleClick(pageIndex, pageCount, renderId, isMove, lastIndex, nextIndex);
        if (mJAGlDisplay.isCalling()) {
            hangupTalk();
        }
        if (nextIndex >= 0 && nextIndex < cameraList.size()) {
            currentCamera = cameraList.get(nextIndex);
            mJAGlDisplay.setAudioIndex(currentCamera.getConnectKey(), nextIndex);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateRecording(currentCamera);
                    updateDefinition(false);
                    handleLayoutLand();
                }
            });
        }
    }

    /**
     * In playback a double tap does nothing unless there is more than one camera. In live view it
     * also updates the page label, definition and record state.
     */
    @Override
    public void onDoubleClick(int pageIndex, int pageCount, int renderId, boolean isChange, int lastIndex, int nextIndex) {
        super.onDoubleClick(pageIndex, pageCount, renderId, isChange, lastIndex, nextIndex);
        if (isOpenPlayback) {
            if (cameraList.size() <= 1) {
                return;
            }
        }
        if (mJAGlDisplay.isCalling()) {
            hangupTalk();
        }
        if (nextIndex >= 0 && nextIndex < cameraList.size()) {
            currentCamera = cameraList.get(nextIndex);
            mJAGlDisplay.setAudioIndex(currentCamera.getConnectKey(), nextIndex);
            if (!isOpenPlayback) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updatePage();
                        updateDefinition(false);
                        updateRecording(currentCamera);
                    }
                });
            }
            // After the zoom change, visible slots are opened only in multi-pane mode, and hidden
            // slots are closed only in single-pane mode (isOnePlay). Streams therefore stop only
            // for panes that the zoom hid.
            for (CameraInfo c : cameraList) {
                if (mJAGlDisplay.getVideoVISIBLE(c.getRenderIndex())) {
                    if (!mJAGlDisplay.isOnePlay()) {
                        mJAGlDisplay.openVideo(c.getConnectKey(), c.getStream(), c.getChannel(), c.getRenderIndex(), !c.isRenderVisible());
                    }
                } else {
                    if (mJAGlDisplay.isOnePlay()) {
                        mJAGlDisplay.closeVideo(c.getConnectKey(), c.getStream(), c.getChannel(), c.getRenderIndex());
                    }
                }
            }
        }
    }

    /**
     * Same camera switch as a double tap, but after a page swipe every visible slot is opened and
     * every hidden slot closed, so only the new page's cameras keep streaming.
     */
    @Override
    public void onPageChange(int pageIndex, int pageCount, int renderId, boolean isMove, int lastIndex, int nextIndex) {
        super.onPageChange(pageIndex, pageCount, renderId, isMove, lastIndex, nextIndex);
        if (isOpenPlayback) {
            if (cameraList.size() <= 1) {
                return;
            }
        }
        if (mJAGlDisplay.isCalling()) {
            hangupTalk();
        }
        if (nextIndex >= 0 && nextIndex < cameraList.size()) {
            currentCamera = cameraList.get(nextIndex);
            mJAGlDisplay.setAudioIndex(currentCamera.getConnectKey(), nextIndex);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateDefinition(false);
                    updatePage();
                    updateRecording(currentCamera);
                }
            });
            for (CameraInfo c : cameraList) {
                if (mJAGlDisplay.getVideoVISIBLE(c.getRenderIndex())) {
                    mJAGlDisplay.openVideo(c.getConnectKey(), c.getStream(), c.getChannel(), c.getRenderIndex(), !c.isRenderVisible());
                } else {
                    mJAGlDisplay.closeVideo(c.getConnectKey(), c.getStream(), c.getChannel(), c.getRenderIndex());
                }
            }
        }
    }

    /**
     * In landscape, a tap toggles the overlay. Hiding in playback removes the info and time bars.
     * In live view, a single pane hides the overlay and PTZ panel at once, while multiple panes
     * let the animator hide them. Showing brings back the PTZ panel if it was opened, but playback
     * shows the time bar and keeps PTZ hidden.
     */
    private void handleLayoutLand() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mDisplayInfoFl.getVisibility() == View.VISIBLE) {
                if (isOpenPlayback) {
                    mDisplayInfoFl.setVisibility(View.GONE);
                    mTimeBarLl.setVisibility(View.GONE);
                } else {
                    if (mJAGlDisplay.getCurrentSplitMode() == 0) {
                        mDisplayInfoFl.setVisibility(View.GONE);
                        mDisplayPtzLl.setVisibility(View.GONE);
                        switchCtrlAction(-1);
                    } else {
                        mValueAni.start();
                    }
                }
            } else {
                mDisplayInfoFl.setVisibility(View.VISIBLE);
                if (isOpenCloud) {
                    mDisplayPtzLl.setVisibility(View.VISIBLE);
                }
                if (isOpenPlayback) {
                    mTimeBarLl.setVisibility(View.VISIBLE);
                    mDisplayPtzLl.setVisibility(View.GONE);
                    switchCtrlAction(-1);
                }
            }
        }
    }

    /**
     * Toggling uses (stream + 1) % 2, so 0 becomes 1 and 1 becomes 0. Without toggling it only
     * syncs the icon to currentCamera, for example after a pane switch.
     */
    private void updateDefinition(boolean isUpdate) {
        if (isUpdate) {
            int stream = currentCamera.getStream();
            stream++;
            stream = stream % 2;
            currentCamera.setStream(stream);
        }
        mDefinitionInfo.setThumbID(currentCamera.getStream() == 0 ? ICON_DEFINITION_[0] : ICON_DEFINITION_[1]);
        mInfoRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Reads the display's own audio flag to decide the direction, then sets the matching icon and
     * turns audio on or off.
     */
    private void updateSound() {
        if (mJAGlDisplay.isOpenAudio) {
            mSoundItemInfo.setThumbID(ICON_SOUND_[0]);
            updateAudio(false);
            isOpenAudio = false;
        } else {
            mSoundItemInfo.setThumbID(ICON_SOUND_[1]);
            updateAudio(true);
            isOpenAudio = true;
        }
        mInfoRecyclerAdapter.notifyDataSetChanged();
    }

    private void updateAudio(boolean isUpdate) {
        if (isUpdate) {
            mJAGlDisplay.openAudio();
            mJAGlDisplay.enableAudio(true);
        } else {
            mJAGlDisplay.stopAudio();
            mJAGlDisplay.enableAudio(false);
        }
    }

    /**
     * Syncs the bottom button and landscape item to a camera's recording state without a toast.
     * Pane switches use it, so moving to a non-recording camera does not look like a recording
     * ending.
     */
    private void updateRecording(CameraInfo cameraInfo) {
        if (cameraInfo.isRecording()) {
            mActionRecordIv.setImageResource(ICON_BOTTOM_ACTION_PRE[1]);
            mActionRecordTv.setTextColor(getResources().getColor(R.color.src_c1));
            mRecordItemInfo.setThumbID(ICON_RECORD[1]);
        } else {
            mActionRecordIv.setImageResource(ICON_BOTTOM_ACTION[1]);
            mActionRecordTv.setTextColor(getResources().getColor(R.color.src_text_c4));
            mRecordItemInfo.setThumbID(ICON_RECORD[0]);
        }
    }

    /**
     * Page index is zero-based, so index 0 of 4 pages is shown as "1/4".
     */
    public void updatePage() {
        mDisplayPageTv.setText((mJAGlDisplay.getCurrentPageIndex() + 1) + "/" + mJAGlDisplay.getPageCount());
        Log.d(TAG, "onBasePopupItemClick: ----->" + mJAGlDisplay.getCurrentPageIndex());
    }

    /**
     * 时间跟随夏令时变换
     *
     * @param remoteInfo 远程信息
     * @param localItems 同一设备的通道（已经是分组之后的）
     */
    private void updateDaylightTime(RemoteInfo remoteInfo, List<CameraInfo> localItems) {
        if (remoteInfo != null) {
            RemoteInfo.DaylightSavingTimeClass dst = remoteInfo.getIPCam().getSystemOperation().getDaylightSavingTime();
            // Applies the device's daylight offset to these cameras only while the current time
            // falls inside the start and end rules. With daylight saving off or no week rules, the
            // offset is set to 0 and the timezone is still marked as set up.
            if (dst != null && dst.isEnabled() && dst.getWeek() != null) {
                long time = System.currentTimeMillis();
                int startMonth = 0;
                int endMonth = 0;
                long dstStart = 0, dstEnd = 0;
                // Each rule of type "start" sets the start month and time, and any other type sets
                // the end, with 0 passed as the year.
                for (RemoteInfo.WeekClass week : dst.getWeek()) {
                    if ("start".equals(week.getType())) {
                        startMonth = week.getMonth();
                        dstStart = DaylightSavingTimeUtil.getTimeFromDaylight(0, week.getMonth(), week.getWeek(), week.getWeekday(), week.getHour(), week.getMinute());
                    } else {
                        endMonth = week.getMonth();
                        dstEnd = DaylightSavingTimeUtil.getTimeFromDaylight(0, week.getMonth(), week.getWeek(), week.getWeekday(), week.getHour(), week.getMinute());
                    }
                    // When the start month comes after the end month and the country is
                    // "Greenland", the period crosses the new year. The start is recomputed with
                    // the current year and the end with the next year.
                    if (startMonth > endMonth && dst.getCountry().equals("Greenland")) {
                        String year = new SimpleDateFormat("yyyy").format(new Date(time));
                        int yearOfCurrent = Integer.parseInt(year);
                        if ("start".equals(week.getType())) {
                            dstStart = DaylightSavingTimeUtil.getTimeFromDaylight(yearOfCurrent, week.getMonth(), week.getWeek(), week.getWeekday(), week.getHour(), week.getMinute());
                        } else {
                            dstEnd = DaylightSavingTimeUtil.getTimeFromDaylight(yearOfCurrent + 1, week.getMonth(), week.getWeek(), week.getWeekday(), week.getHour(), week.getMinute());
                        }
                    }
                }
                // Outside the period this returns without touching the cameras, so they keep their
                // current daylight offset and timezone flag.
                if (time < dstStart || time > dstEnd) {
                    return;
                }
                Log.d(TAG, "initDaylightTime: ------------->" + dst.getOffset());
                for (CameraInfo cameraInfo : localItems) {
                    cameraInfo.setDaylightOfTime(dst.getOffset());
                    cameraInfo.setTimezoneInit(true);
                }
            } else {
                for (CameraInfo cameraInfo : localItems) {
                    cameraInfo.setDaylightOfTime(0);
                    cameraInfo.setTimezoneInit(true);
                }
            }
        }
    }

    /**
     * Recordings are stopped before the base class handles the power change.
     */
    @Override
    protected void onPowerChanged() {
        stopAllRecord();
        super.onPowerChanged();
    }

    /**
     * Leaving the screen stops all recordings and resets the record UI, but only when at least one
     * camera is recording.
     */
    @Override
    protected void onStop() {
        super.onStop();
        handleStopRecord();
    }

    /**
     * The loop stops at the first recording camera, because stopAllRecord already stops every
     * recording channel.
     */
    private void handleStopRecord() {
        for (CameraInfo info : cameraList) {
            if (info != null) {
                if (info.isRecording()) {
                    stopAllRecord();
                    // 还原录像UI状态
                    restoreRecordUIState();
                    break;
                }
            }
        }
    }

    // 还原录像UI状态
    private void restoreRecordUIState() {
        // Only the record item's row is refreshed, and only when the adapter's current list
        // contains it, which is the landscape list. The bottom button is reset in both cases.
        if (mInfoRecyclerAdapter != null) {
            List<JA_DisplayInfoRecyclerView.ItemInfo> data = mInfoRecyclerAdapter.getData();
            if (data != null) {
                // 找一下具体的按钮需要更新
                int index = data.indexOf(mRecordItemInfo);
                if (index != -1) {
                    mRecordItemInfo.setThumbID(ICON_RECORD[0]);
                    mInfoRecyclerAdapter.notifyItemChanged(index);
                }
            }
        }
        mActionRecordTv.setTextColor(getResources().getColor(R.color.src_text_c4));
        mActionRecordIv.setImageResource(ICON_RECORD[0]);
    }

    /**
     * Each call stops one channel through the record toggle, then recurses. It ends when
     * getChannelRecording returns −1, so the depth equals the number of recording channels.
     */
    private void stopAllRecord() {
        int channel = getChannelRecording();
        if (channel != -1) {
            recordChannelVideo(cameraList.get(channel));
            stopAllRecord();
        }
    }

    /**
     * Collects the cameras that share the sender's connect key and returns false when none match.
     * Only the first payload is parsed: once remoteInfo is set, later payloads return true without
     * any work.
     */
    @Override
    protected boolean onRemoteDataArrived(String deviceId, String data, int type) {
        List<CameraInfo> localItems = null;
        for (CameraInfo cameraInfo : cameraList) {
            if (cameraInfo.getConnectKey().equals(deviceId)) {
                if (localItems == null) localItems = new ArrayList<>();
                localItems.add(cameraInfo);
            }
        }
        if (localItems == null) return false;
        if (remoteInfo != null) return true;
        try {
            // A payload that is not valid JSON is ignored and leaves remoteInfo null, so the next
            // payload is parsed instead.
            remoteInfo = new Gson().fromJson(data, RemoteInfo.class);
        } catch (JsonSyntaxException e) {
        }
        if (remoteInfo != null) {
            try {
                // The device gives the zone as hours and minutes, such as 530. The minutes are
                // rescaled to hundredths of an hour: 30 becomes 50, so 530 becomes 550. For −330,
                // the remainder is −30, which becomes −50, giving −350.
                int timeZoneValue = remoteInfo.getIPCam().getSystemOperation().getTimeSync().getTimeZone();
                int minutePart = timeZoneValue % 100;
                float scaledMinutes = ((float) minutePart) / 60 * 100;
                timeZoneValue = timeZoneValue - minutePart + (int) scaledMinutes;
                // Every camera on this device gets the same zone. A missing section throws
                // NullPointerException, which is caught so that only this step is skipped.
                for (CameraInfo localItem : localItems) {
                    localItem.setTimezone(timeZoneValue);
                    localItem.setTimezoneInit(true);
                }
            } catch (NullPointerException e) {
            }

            try {
                // Daylight rules are applied only when the device names a country, and each remote
                // section is again guarded so that a missing part does not stop the rest.
                if (remoteInfo.getIPCam().getSystemOperation().getDaylightSavingTime() != null) {
                    if (!TextUtils.isEmpty(remoteInfo.getIPCam().getSystemOperation().getDaylightSavingTime().getCountry())) {
                        // 时间跟随夏令时变换
                        updateDaylightTime(remoteInfo, localItems);
                    }
                }
            } catch (NullPointerException e) {
            }

            try {
                // Shows the PTZ speed control when the device reports a speed above 0.
                if (remoteInfo != null && remoteInfo.getIPCam().getPtzManager().getPtzCtrlSpeed() > 0) {
                    mPtzSpeedFl.setVisibility(View.VISIBLE);
                }
            } catch (NullPointerException e) {
            }

        }
        return true;
    }


    /**
     * The last search start is in seconds, so it is scaled to milliseconds. A new search runs only
     * when the bar stops outside the day that search covers. For a search at 1,000,000 s, a stop
     * at 1,090,000,000 ms is past 1,086,400,000 ms, so it searches again.
     */
    @Override
    public void onTimeBarMoveStop() {
        long lastTime = mSearchStartTime * 1000L;
        Log.d(TAG, "onTimeBarMoveStop # lastSearchTime-->" + lastTime + ", currentMoveTime-->" + currentMoveTime);
        if (currentMoveTime > 0) {
            if (currentMoveTime > lastTime + DAY_TIME || currentMoveTime < lastTime) {
                Log.d(TAG, "onTimeBarMoveStop # start search-->");
                searchRecordTimes(currentMoveTime);
            }
        }
    }


}
