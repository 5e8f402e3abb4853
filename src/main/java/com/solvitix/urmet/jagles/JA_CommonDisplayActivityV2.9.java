package com.solvitix.urmet.jagles;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.app.jagles.R;
import com.app.jagles.pojo.RemoteInfo;
import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.dialog.TimeLineSeekPopupWindow;
import com.app.jagles.sdk.helper.TimeoutManager;
import com.app.jagles.sdk.helper.display.ImageViewHelper;
import com.app.jagles.sdk.helper.display.ViewHelper;
import com.app.jagles.sdk.listener.OnMultiItemClickListener;
import com.app.jagles.sdk.pojo.CameraInfo;
import com.app.jagles.sdk.pojo.FunctionViewInfo;
import com.app.jagles.sdk.pojo.MultiItemData;
import com.app.jagles.sdk.utils.DisplayUtil;
import com.app.jagles.sdk.utils.NetworkUtil;
import com.app.jagles.sdk.widget.DateTimeBarView;
import com.app.jagles.sdk.widget.JARecyclerView;
import com.app.jagles.sdk.widget.TimeLineSeekBar;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Play screen that switches between real-time and playback layouts, keeps the floating panel and
 * timeout tasks in step, and maps connect states to prompts.
 */
public class JA_CommonDisplayActivityV2 extends JA_BasePlayActivityV2 implements JA_DisplayFunctionRecyclerAdapter.FunctionViewStateListener , OnMultiItemClickListener, JA_PTZPresetFragment.ParentInterface, DateTimeBarView.OnTimeBarMoveListener, TimeLineSeekBar.SeekBarListener, JA_JARemoteSensorV2.RemoteSensorActionListener, TimeoutManager.TimeoutCallback, View.OnTouchListener {

    private final static String TAG = JA_CommonDisplayActivityV2.class.getSimpleName();

    protected JA_DisplayFunctionRecyclerAdapter mUsualFunctionAdapter;
    protected List<FunctionViewInfo> mUsualFunctionRealTimePortList;
    protected List<FunctionViewInfo> mUsualFunctionPlaybackPortList;
    protected final JA_DisplayFunctionViewHelper mFunctionViewHelper = new JA_DisplayFunctionViewHelper();
    private int mDefaultPresetHeight = 0;
    protected RemoteInfo mRemoteInfo;
    protected String mOriginInfo;

    protected ViewHelper mPlaybackPanel;

    @BindView(R.id.display_function_playback_date_iv)
    ImageView mDisplayFunctionPlaybackDateIv;
    @BindView(R.id.display_function_playback_previous_iv)
    ImageView mDisplayFunctionPlaybackPreviousIv;
    @BindView(R.id.display_function_playback_next_iv)
    ImageView mDisplayFunctionPlaybackNextIv;
    @BindView(R.id.display_function_playback_time_ll)
    LinearLayout mDisplayFunctionPlaybackTimeLl;
    @BindView(R.id.display_function_playback_time_tv)
    TextView mDisplayFunctionPlaybackTimeTv;
    @BindView(R.id.display_function_playback_record_time_tv)
    TextView mDisplayFunctionPlaybackRecordTimeTv;
    @BindView(R.id.display_function_control_land_playback_rv)
    JARecyclerView mDisplayFunctionControlLandPlaybackRv;
    @BindView(R.id.display_function_playback_time_bar_v)
    protected DateTimeBarView mDisplayFunctionPlaybackTimeBarV;

    protected ViewHelper mUsualFunctionPanel;

    @BindView(R.id.display_function_control_land_main_rv)
    JARecyclerView mDisplayFunctionControlLandMainRv;
    JA_JARemoteSensorV2 mDisplayFunctionPTZControlLandSensorV;

    @BindView(R.id.title_bg_fl)
    FrameLayout mTitleBgFl;
    @BindView(R.id.display_float_bad_network_tv)
    TextView mDisplayFloatBadNetworkTv;
    @BindView(R.id.display_float_play_iv)
    ImageView mDisplayFloatPlayIv;
    @BindView(R.id.display_float_full_screen_iv)
    ImageView mDisplayFloatFullScreenIv;
    protected ImageView mDisplayFloatCruiseIv;
    protected LinearLayout mDisplayFloatNetworkLl;
    protected ImageView mDisplayFloatNetworkIv;

    protected ViewHelper mMinorFunctionPanel;
    protected ImageViewHelper mCruiseViewHelper;

    protected int mPreviewSplit = 0;
    /**
     * Recorded dates, keyed by camera channel.
     */
    protected SparseArray<List<DateTimeBarView.TimeBarInfo>> mDateRecordMap = new SparseArray<>();
    protected boolean mIsLandPTZShow = false;
    protected boolean mIsFloatPanelShow = true;
    private boolean mHasReceiveFirstFrame;
    protected int mSplitByUser = -1;

    protected ViewHelper mPTZPanel;
    private ViewHelper mPTZIndicatorPanel;
    private ViewHelper mPTZPresetPanel;
    private ViewHelper mPTZAdjustPanel;

    private SpannableStringBuilder mTimeBarStringBuilder;
    private ForegroundColorSpan mColorSpan;

    private JA_PTZFunctionAdjustWrapperWindow mPTZAdjustWindow;
    private JA_MultiItemWrapperWindow mDefinitionWindow;
    private TimeLineSeekPopupWindow mTimeLineWindow;

    private JA_MultiItemDialog mAspectDialog;
    private JA_ZDatePickerDialog mDatePickerDialog;

    protected SimpleDateFormat mDateFormatOSD;

    private void togglePlayViewVisibility(boolean... params) {
        int visibility = -1;
        if (params.length > 0) {
            visibility = params[0] ? View.VISIBLE : View.GONE;
        }
        if (visibility < 0) {
            // With no argument, visibility is toggled from the current panel state. Only this path
            // schedules timeout task 2 when showing; an explicit argument never schedules it.
            visibility = mIsFloatPanelShow ? View.GONE : View.VISIBLE;
            if (visibility == View.VISIBLE) {
                mTimeoutManager.doTask(2);
            }
        }
        if (visibility == View.VISIBLE) {
            mIsFloatPanelShow = true;
        } else {
            mIsFloatPanelShow = false;
        }

        mDisplayFloatNetworkLl.setVisibility(visibility);
        mDisplayFloatFullScreenIv.setVisibility(visibility);

        if (isLandscapeOrFullDisplay()) {
            // In landscape or full display, the full-screen button stays hidden whatever the
            // visibility. Open definition and PTZ-adjust popups are dismissed so they do not float
            // over a changed layout.
            mDisplayFloatFullScreenIv.setVisibility(View.GONE);
            mTitleBgFl.setVisibility(visibility);

            if(mDefinitionWindow != null && mDefinitionWindow.isShowing()) {
                mDefinitionWindow.dismiss();
            }
            if(mPTZAdjustWindow != null && mPTZAdjustWindow.isShowing()) {
                mPTZAdjustWindow.dismiss();
            }
        }

        if (mIsOnPlayback) {
            mDisplayFunctionControlLandPlaybackRv.setVisibility(visibility);
            if (isLandscapeOrFullDisplay()) {
                mPlaybackPanel.setVisibility(visibility, true);
            }
        } else {
            mDisplayFunctionControlLandMainRv.setVisibility(visibility);
            if (mIsLandPTZShow){
                mDisplayFunctionPTZControlLandSensorV.setVisibility(visibility);
            }
        }

        togglePlayView(visibility);
    }

    /**
     * A timestamp of 0 is ignored. When isFromUpdate is true, the time bar itself is not moved and
     * only the text changes.
     */
    protected final void updateTimeBarTimeUI(long timeStamp, boolean isFromUpdate) {
        if (timeStamp != 0L) {
            if (!isFromUpdate) mDisplayFunctionPlaybackTimeBarV.setCurrentTime(timeStamp);
            String timeStr = mDateFormatOSD.format(timeStamp);
            if (isLandscapeOrFullDisplay()) {
                mDisplayFunctionPlaybackTimeTv.setText(timeStr);
            } else {
                // The builder and colour span are created once and reused. Later calls clear the
                // builder and append the new text.
                if (mTimeBarStringBuilder == null) {
                    mTimeBarStringBuilder = new SpannableStringBuilder(timeStr);
                    mColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.src_c1));
                } else {
                    mTimeBarStringBuilder.clear();
                    mTimeBarStringBuilder.append(timeStr);
                }
                try {
                    // Colours characters 11 through 18 of the formatted time. If the formatted
                    // text is shorter than 19 characters, setSpan throws, the exception is
                    // swallowed, and the text is shown without colour.
                    mTimeBarStringBuilder.setSpan(mColorSpan, 11, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mDisplayFunctionPlaybackTimeTv.setText(mTimeBarStringBuilder);
            }
        }
    }

    private void changeTimeBarUI(boolean isFullScreen) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mDisplayFunctionPlaybackTimeBarV.getLayoutParams();
        if (isFullScreen) {
            mDisplayFunctionPlaybackTimeBarV.setBackgroundColor(getResources().getColor(R.color.common_utils_black_90_transparent));
            mDisplayFunctionPlaybackTimeLl.setBackground(getResources().getDrawable(R.drawable.main_shape_record_time_indicator_land_bg_v2));
            mDisplayFunctionPlaybackPreviousIv.setImageResource(R.mipmap.icon_arrow_left_time);
            mDisplayFunctionPlaybackNextIv.setImageResource(R.mipmap.icon_arrow_right_time);
            mDisplayFunctionPlaybackDateIv.setImageResource(R.mipmap.icon_preview_nvr_yaer);
            mDisplayFunctionPlaybackTimeTv.setTextColor(Color.WHITE);
            mDisplayFunctionPlaybackRecordTimeTv.setTextColor(Color.WHITE);
            int unit = (int) DisplayUtil.dip2px(this, 60);
            layoutParams.height = unit;

        } else {
            getResources().getColor(R.color.src_text_c1);
            mDisplayFunctionPlaybackTimeBarV.setBackgroundColor(0xffececec);
            mDisplayFunctionPlaybackTimeLl.setBackground(getResources().getDrawable(R.drawable.main_shape_record_time_indicator_bg_v2));
            mDisplayFunctionPlaybackPreviousIv.setImageResource(R.mipmap.turn_left_icon);
            mDisplayFunctionPlaybackNextIv.setImageResource(R.mipmap.turn_right_icon);
            mDisplayFunctionPlaybackDateIv.setImageResource(R.mipmap.calendar_icon);
            mDisplayFunctionPlaybackTimeTv.setTextColor(0xff656567);
            mDisplayFunctionPlaybackRecordTimeTv.setTextColor(0xff656567);
            int unit;
            // In portrait, the bar takes a third of the default preset height. For example, 540 px
            // gives 180 px. When that height is still 0, the bar falls back to 60 dp.
            if (mDefaultPresetHeight > 0) {
                unit = mDefaultPresetHeight / 3;
                layoutParams.height = unit;
            } else {
                unit = (int) DisplayUtil.dip2px(this, 60);
                layoutParams.height = unit;
            }
        }
        mDisplayFunctionPlaybackTimeBarV.setLayoutParams(layoutParams);

    }

    protected void change2RealTimeUI() {
        mIsOnPlayback = false;
        if (mPreviewSplit != 0 || mSplitByUser != 0) {
            // The split is restored only when playback saved a non-zero split or the user has
            // chosen one.
            setSplit(mSplitByUser, true);
            updatePageUI();
        }
        mFunctionViewHelper.updateAdapterData(mUsualFunctionAdapter, mUsualFunctionRealTimePortList);
        mPlaybackPanel.goneOnUI();
        if (!mPTZPanel.isVisible()) {
            mMinorFunctionPanel.showOnUI();
        }
        mMinorFunctionPanel.showOnUI();
        mCruiseViewHelper.showOnUI();
        mDisplayFloatPlayIv.setVisibility(View.GONE);
        mFunctionViewHelper.setEnableStatus(false);
        // Cancels the playback-only timeout task 4 when returning to real time.
        mTimeoutManager.cancelTask(4);
    }

    protected void change2PlaybackUI() {
        mIsOnPlayback = true;
        // Saves the live split mode before forcing split 0, so change2RealTimeUI can tell whether
        // a split has to be restored.
        mPreviewSplit = mJAGlDisplay.GetSplitMode();
        setSplit(0, false);
        updatePageUI();
        // Any call is hung up and the PTZ UI is closed before playback panels are shown.
        hangupCall(true);
        closePTZUI();
        mMinorFunctionPanel.hideOnUI();
        mPlaybackPanel.showOnUI();
        mCruiseViewHelper.goneOnUI();
        // Adds the default zone's raw offset to epoch millis. For example, UTC+8 adds 28,800,000
        // ms. getRawOffset ignores daylight saving, so the shift stays fixed all year.
        updateTimeBarTimeUI(System.currentTimeMillis() + TimeZone.getDefault().getRawOffset(), false);
        if (getDeviceInfoWithPlayback()) {
            getDeviceInfo();
        }
        // Disables every function first and then re-enables only function 63. Reversing these two
        // lines would leave 63 disabled as well.
        mFunctionViewHelper.setEnableStatus(false);
        mFunctionViewHelper.getFunctionView(63).setEnabled(true);
        mFunctionViewHelper.updateAdapterData(mUsualFunctionAdapter, mUsualFunctionPlaybackPortList, true);
    }

    private void closePTZUI() {
        if (mPTZPanel.isVisible()) {
            // Applies autoLayout(1) before hiding PTZ, together with its indicator, preset and
            // adjust panels and their press states. The usual function panel is shown in every
            // case.
            mPTZPanel.autoLayout(1);
            mPTZPanel.gone();
            mPTZIndicatorPanel.gone();
            closePTZPresetUI();
            closePTZAdjustUI();
        }
        mUsualFunctionPanel.show();
    }

    private void closePTZPresetUI() {
        if (mPTZPresetPanel.isVisible()) {
            mPTZPresetPanel.goneOnUI();
            // Clears the pressed state of function 45 together with its panel.
            mFunctionViewHelper.setPressStatus(45, false, false);
        }
    }

    private void closePTZAdjustUI() {
        if (mPTZAdjustPanel.isVisible()) {
            mPTZAdjustPanel.goneOnUI();
            // Clears the pressed state of function 51 together with its panel.
            mFunctionViewHelper.setPressStatus(51, false, false);
        }
    }

    private void showDatePickerDialog() {
        if (mDatePickerDialog == null) {
            mDatePickerDialog = new JA_ZDatePickerDialog(this);
            mDatePickerDialog.setOnDialogClickListener(new JA_ZDatePickerDialog.OnDialogClickListener() {
                @Override
                public void onDialogClick(View v, long selectedTime) {
                    // Only the confirm button changes anything. The record-minute text is reset to
                    // 0 and playback is stopped before the new day is searched. Any click
                    // dismisses the dialog.
                    if (v.getId() == R.id.dialog_confirm_btn) {
                        updateTimeBarTimeUI(selectedTime, false);
                        updateTimeBarRecordTimeUI(0);
                        stopPlayback(false);
                        searchRecordTimes(selectedTime);
                    }
                    mDatePickerDialog.dismiss();
                }
            });
        }
        // Records are looked up per channel. SparseArray.get returns null when no dates are stored
        // for this channel.
        mDatePickerDialog.setDateRecordList(mDateRecordMap.get(mCurrentCamera.getChannel()));
        mDatePickerDialog.setTime(mDisplayFunctionPlaybackTimeBarV.getCurrentTime());
        mDatePickerDialog.show(getSupportFragmentManager(), "JA_ZDatePickerDialog");
    }

    private final void showAspectDialog() {
        List<String> aspectValueList = new ArrayList<>();
        aspectValueList.add("16:9");
        aspectValueList.add("4:3");
        aspectValueList.add("auto");
        int currentAspectMode = mCurrentCache.getDisplayAspectMode();
        // A stored mode of 0 is mapped to 3 before the matching entry is selected.
        if (currentAspectMode == 0) {
            currentAspectMode = 3;
        }

        if (mAspectDialog == null) {
            List<MultiItemData> dataList = new ArrayList<>();
            for (String aspectStr : aspectValueList) {
                int value = convertAspectStringToAspectMode(aspectStr);
                MultiItemData data = new MultiItemData();
                data.setValue(value);
                if (aspectStr.equals("auto")) {
                    data.setTitle(getSourceString(SrcStringManager.SRC_person_preview_original));
                } else {
                    data.setTitle(aspectStr);
                }
                dataList.add(data);
            }
            mAspectDialog = new JA_MultiItemDialog(this, 88);
            mAspectDialog.setMultiItemClickListener(this);
            // show() runs before the title and data are set on first creation. The isShowing check
            // below then prevents a second show.
            mAspectDialog.show();
            mAspectDialog.mTitleTv.setText(SrcStringManager.SRC_person_preview_video_size);
            mAspectDialog.setData(dataList);
        }
        mAspectDialog.setPositionViaValue(currentAspectMode);
        if (!mAspectDialog.isShowing()) mAspectDialog.show();
    }

    private void showDefinitionWindow(View v) {
        if (mDefinitionWindow == null) {
            List<MultiItemData> dataList = new ArrayList<>();
            MultiItemData data;

            data = new MultiItemData();
            data.setValue(1);
            data.setTitle(getSourceString(SrcStringManager.SRC_SD));
            dataList.add(data);

            data = new MultiItemData();
            data.setValue(0);
            data.setTitle(getSourceString(SrcStringManager.SRC_HD));
            dataList.add(data);

            mDefinitionWindow = new JA_MultiItemWrapperWindow(this, 112);
            mDefinitionWindow.setMultiItemClickListener(this);

            mDefinitionWindow.setTextType();
            mDefinitionWindow.showSelectLine(true);
            mDefinitionWindow.setSelectedTextColor(getResources().getColor(R.color.src_c1));
            mDefinitionWindow.setUnselectedTextColor(getResources().getColor(R.color.src_white));
            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_window_select);
            mDefinitionWindow.setSelectedBackgroundColor(getResources().getColor(R.color.src_trans));
            mDefinitionWindow.setWidth((int) DisplayUtil.dip2px(this, 40));
            mDefinitionWindow.addHeight((int) DisplayUtil.dip2px(this, 11));
            mDefinitionWindow.setData(dataList);

            byte[] chunk = icon.getNinePatchChunk();
            NinePatchDrawable patch = new NinePatchDrawable(getResources(), icon, chunk, new Rect(), null);
            mDefinitionWindow.setBackground(patch);
        }
        // The selected entry follows the current stream value: 1 is listed as SD and 0 as HD.
        mDefinitionWindow.setPositionViaValue(mCurrentCamera.getStream());
        // Shifts the popup up by half the anchor height. For example, an 80 px anchor gives a y
        // offset of -40.
        mDefinitionWindow.show(v, 0, -(v.getHeight() / 2));
    }

    private void showTimeLineSeekWindow(View view, int offset) {
        if (mTimeLineWindow == null) {
            mTimeLineWindow = new TimeLineSeekPopupWindow(this);
            mTimeLineWindow.setSeekBarListener(this);
            mTimeLineWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (isLandscapeOrFullDisplay()) {
                        mTimeoutManager.doTask(2);
                    }
                }
            });
        }

        // Timeout task 2 is cancelled while the seek window is open in landscape, and the dismiss
        // listener schedules it again. The window and its listener are created once and reused.
        mTimeLineWindow.show(view, offset);
        if (isLandscapeOrFullDisplay()) {
            mTimeoutManager.cancelTask(2);
        }
    }

    @Override
    protected void onNetworkChanged() {
        super.onNetworkChanged();
        try {
            if (!NetworkUtil.isNetworkConnected(this)) {
                // The bad-network hint is shown for 3000 ms whenever the connection is lost.
                // Exceptions from the network checks are swallowed.
                mDisplayFloatBadNetworkTv.setVisibility(View.VISIBLE);
                mDisplayFloatBadNetworkTv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mDisplayFloatBadNetworkTv.setVisibility(View.GONE);
                    }
                }, 3000);
            }
            // Any non-mobile state, including no connection, shows the Wi-Fi icon.
            if (NetworkUtil.isMobile(this)) {
                mDisplayFloatNetworkIv.setImageResource(R.mipmap.icon_network_state);
            } else {
                mDisplayFloatNetworkIv.setImageResource(R.mipmap.wifi_icon);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean onConnectChanged(String devId, int state, int index, int param, CameraInfo cameraInfo) {
        // A null cameraInfo returns false before the connect state is stored, so mCameraList keeps
        // its previous state. index must be a valid position in mCameraList.
        if (cameraInfo == null) {
            return false;
        }

        mCameraList.get(index).setConnectState(state);

        Log.i(TAG, "onConnectChanged 设备标识：" + mCameraList.get(index).getConnectKey() + " index：" + index + " 设备状态：" + state);
        switch (state) {
            // State 0 shows loading for this index. State 15 hides it and enables the cruise and
            // full-screen controls.
            case 0:
                mJAGlDisplay.showLoading(index);
                break;

            case 15:
                mJAGlDisplay.hideLoading(index);
                mDisplayFloatCruiseIv.setEnabled(true);
                mDisplayFloatCruiseIv.setAlpha(1.0F);
                mDisplayFloatFullScreenIv.setEnabled(true);
                mDisplayFloatFullScreenIv.setAlpha(1.0F);
                recordLogFirstFrameEndTime();
                // The preview is removed once, on the first frame for the lifetime of the
                // activity. Later frames for any channel skip this.
                if (!mHasReceiveFirstFrame) {
                    mHasReceiveFirstFrame = true;
                    removePreview();
                }
                // The functions are enabled only once, on the first frame after they were
                // disabled.
                if (!mFunctionViewHelper.isSetEnable()) {
                    mFunctionViewHelper.setEnableStatus(true);
                }
                // With a single camera, the thumb is only marked as saved. With several cameras, a
                // thumb is captured for the camera that reached state 15.
                if (mCameraList.size() == 1) {
                    cameraInfo.setThumbSaved(true);
                } else {
                    captureThumb(cameraInfo);
                }
                break;

            default:
                break;
        }
        return true;
    }

    @Override
    protected void onPowerChanged() {
        // A power change leaves the screen through handleExit.
        handleExit(false, true);
    }

    protected String parseConnectState(int connectState) {
        String prompt = null;
        // Unlisted codes leave the prompt null.
        switch (connectState) {
            case -40:
                prompt = getSourceString(SrcStringManager.SRC_preview_fail_to_play_channel_full);
                break;
            case 10:
                prompt = getSourceString(SrcStringManager.SRC_play_error_tips_2);
                break;
            case 16:
                prompt = getSourceString(SrcStringManager.SRC_preview_no_video_fail);
                break;
            case 2:
            case 8:
            case 11:
                prompt = getSourceString(SrcStringManager.SRC_preview_no_video_playback_fail);
                break;
        }

        // In playback, the connect-state prompt is never replaced.
        if (!TextUtils.isEmpty(prompt) && !mIsOnPlayback) {
            if (mRemoteInfo != null && mRemoteInfo.getIPCam() != null) {
                // The service-off prompt is considered only when the raw origin text names all
                // three keys "Feature", "Live" and "Record". Otherwise the connect-state prompt
                // stands.
                if (mOriginInfo != null && mOriginInfo.contains("\"Feature\"") && mOriginInfo.contains("\"Live\"") && mOriginInfo.contains("\"Record\"")) {
                    RemoteInfo.FeatureBean feature = mRemoteInfo.getIPCam().getFeature();
                    // If either live or record is on, the prompt changes only when the device
                    // reports video service -1. If both are off, it always changes.
                    if (feature.isLive() || feature.isRecord()) {
                        if (mDeviceInfo.getVideoService() == -1) {
                            prompt = getSourceString(SrcStringManager.SRC_preview_no_video_service_off);
                        }
                    } else {
                        prompt = getSourceString(SrcStringManager.SRC_preview_no_video_service_off);
                    }
                }
            }
        }
        return prompt;
    }

    /**
     * Same rule as in parseConnectState. Returns an empty string, not null, when no prompt
     * applies.
     */
    protected String handleVideoServiceClose(){
        if (mRemoteInfo != null && mRemoteInfo.getIPCam() != null) {
            if (mOriginInfo != null && mOriginInfo.contains("\"Feature\"") && mOriginInfo.contains("\"Live\"") && mOriginInfo.contains("\"Record\"")) {
                RemoteInfo.FeatureBean feature = mRemoteInfo.getIPCam().getFeature();
                if (feature.isLive() || feature.isRecord()) {
                    if (mDeviceInfo.getVideoService() == -1) {
                        return getSourceString(SrcStringManager.SRC_preview_no_video_service_off);
                    }
                } else {
                    return getSourceString(SrcStringManager.SRC_preview_no_video_service_off);
                }
            }
        }
        return "";
    }

    private final void updateTimeBarRecordTimeUI(int recordMinutes) {
        // Wraps the formatted minute count in "( " and " )".
        String text = "( " + String.format(getSourceString(SrcStringManager.SRC_device_playback_Total_video), recordMinutes) + " )";
        mDisplayFunctionPlaybackRecordTimeTv.setText(text);
    }


}
