package com.solvitix.urmet.jagles;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.jagles.R;
import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.dialog.TimeLineSeekPopupWindow;
import com.app.jagles.sdk.helper.TimeoutManager;
import com.app.jagles.sdk.helper.display.DisplayRecordCollection;
import com.app.jagles.sdk.helper.display.ImageViewHelper;
import com.app.jagles.sdk.helper.display.ViewHelper;
import com.app.jagles.sdk.listener.OnMultiItemClickListener;
import com.app.jagles.sdk.pojo.FunctionViewInfo;
import com.app.jagles.sdk.utils.DisplayUtil;
import com.app.jagles.sdk.widget.DateTimeBarView;
import com.app.jagles.sdk.widget.JARecyclerView;
import com.app.jagles.sdk.widget.ScreenshotNotifyView;
import com.app.jagles.sdk.widget.TimeLineSeekBar;
import java.util.List;

public class JA_CommonDisplayActivityV2 extends JA_BasePlayActivityV2 implements
        JA_DisplayFunctionRecyclerAdapter.FunctionViewStateListener, OnMultiItemClickListener,
        JA_PTZPresetFragment.ParentInterface, DateTimeBarView.OnTimeBarMoveListener,
        TimeLineSeekBar.SeekBarListener, JA_JARemoteSensorV2.RemoteSensorActionListener,
        TimeoutManager.TimeoutCallback, View.OnTouchListener {

    private static final String TAG;

    //********************Display*********************
    protected final JA_DisplayFunctionViewHelper mFunctionViewHelper = new JA_DisplayFunctionViewHelper();
    FrameLayout mTitleBgFl;
    ImageView mCommonTitleBackIv;
    FrameLayout mDisplayAreaFl;
    ImageView mDisplayFloatFullScreenIv;
    LinearLayout mDisplayFunctionControlLl;
    FrameLayout mDisplayFunctionControlLandFl;
    JARecyclerView mDisplayFunctionControlLandMainRv;
    JARecyclerView mDisplayFunctionControlLandPlaybackRv;
    LinearLayout mDisplayFunctionPlaybackFl;
    ImageView mDisplayFunctionPlaybackSeekerIv;
    protected DateTimeBarView mDisplayFunctionPlaybackTimeBarV;
    JA_JARemoteSensorV2 mDisplayFunctionPTZControlLandSensorV;
    FrameLayout mDisplayFunctionPtzPresetFl;
    protected LinearLayout mDisplayFloatNetworkLl;
    protected TextView mDisplayFloatNetworkTv;
    private int mDefaultDisplayAreaHeight = 0;
    private int mDefaultPresetHeight = 0;
    // Message 1 carries the current network speed in arg1
    protected final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mDisplayFloatNetworkTv.setText(msg.arg1 + "KB/s");
                    break;
            }
        }
    };
    private int mLayoutDirection = View.LAYOUT_DIRECTION_LTR;
    private JA_TalkAnimationDialog mTalkDialog;
    protected ViewHelper mTalkPanel;
    private Runnable mTickRunnable;
    protected ViewHelper mMainFunctionPanel;
    protected ViewHelper mMinorFunctionPanel;
    protected ViewHelper mUsualFunctionPanel;

    ScreenshotNotifyView mScreenshotNotifyView;
    protected final DisplayRecordCollection mRecordCollection = new DisplayRecordCollection();
    private JA_MultiItemWrapperWindow mDefinitionWindow;

    //---------------Playback-----------------
    private TimeLineSeekPopupWindow mTimeLineWindow;
    protected ViewHelper mPlaybackPanel;
    private JA_ZDatePickerDialog mDatePickerDialog;
    //---------------PTZ-----------------
    protected boolean mIsLandPTZShow = false;
    private ViewHelper mPTZIndicatorPanel;
    protected ViewHelper mPTZPanel;
    private ViewHelper mPTZPresetPanel;
    private JA_PTZPresetFragment mPTZPresetFragment;
    private ViewHelper mPTZAdjustPanel;
    //---------------Cruise-----------------
    protected ImageViewHelper mCruiseViewHelper;
    protected List<FunctionViewInfo> mMainFunctionRealTimeLandList;
    //---------------Adapter-----------------
    protected JA_DisplayFunctionRecyclerAdapter mLandFunctionAdapter;
    private JA_PTZFunctionAdjustWrapperWindow mPTZAdjustWindow;
    private JA_MultiItemWrapperWindow mPTZSpeedWindow;
    /*
    Whether the date picker has to be shown again after the layout change
     */
    protected boolean mIsDateDialogShow = false;
    private boolean mAdjustPanelShow = true;

    /**
     * This switches the screen to the portrait arrangement. The title bar, display area, control
     * list and float views are reset, and the playback or live panels are restored.
     */
    protected void change2PortUI() {
        // The picker is dismissed before the window flags change and shown again afterwards, so it
        // is rebuilt for the portrait layout; the flag is cleared once it has been shown again.
        if(mDatePickerDialog != null && mDatePickerDialog.isVisible()) {
            mDatePickerDialog.dismiss();
            mIsDateDialogShow = true;
        }
        Log.d(TAG, "change2PortUI: ");
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attr);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        if(mIsDateDialogShow) {
            showDatePickerDialog();
            mIsDateDialogShow = false;
        }

        final View decorView = getWindow().getDecorView();
        int systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE;
        decorView.setSystemUiVisibility(systemUiVisibility);
        // Every system UI visibility change forces the bars visible again and restores the white
        // title. This keeps portrait mode from staying in the fullscreen state.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            public void onSystemUiVisibilityChange(int visibility) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                initStatusBar();
                mTitleBgFl.setVisibility(View.VISIBLE);
                mTitleBgFl.setBackgroundColor(Color.WHITE);
                setBaseTitle(mDeviceInfo.getDeviceName());
                mCommonTitleBackIv.setImageResource(R.mipmap.arrow_left);
            }

        });

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mDisplayAreaFl.getLayoutParams();
        params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.common_utils_title_bar_height), 0, 0);
        // A stored height of 0 means none has been recorded yet, so the default dimension is used
        // instead.
        params.height = mDefaultDisplayAreaHeight == 0 ?
                getResources().getDimensionPixelSize(R.dimen.main_display_area_default_height) : mDefaultDisplayAreaHeight;
        mDisplayAreaFl.setLayoutParams(params);

        togglePlayViewVisibility(true);

        initStatusBar();
        mTitleBgFl.setVisibility(View.VISIBLE);
        mTitleBgFl.setBackgroundColor(Color.WHITE);
        setBaseTitle(mDeviceInfo.getDeviceName());
        mCommonTitleBackIv.setImageResource(R.mipmap.arrow_left);

        mDisplayFunctionControlLandFl.setVisibility(View.GONE);
        mDisplayFunctionControlLl.setVisibility(View.VISIBLE);
        // The control list is only pushed below the title and display area when a real display
        // height is known.
        if(mDefaultDisplayAreaHeight != 0)
            mDisplayFunctionControlLl.setPadding(0,
                    getResources().getDimensionPixelSize(R.dimen.common_utils_title_bar_height) + mDefaultDisplayAreaHeight,
                    0, 0);
        mDisplayFloatFullScreenIv.setVisibility(View.VISIBLE);
        if (mLayoutDirection == View.LAYOUT_DIRECTION_RTL) {
            mDisplayFloatNetworkLl.setBackgroundResource(R.drawable.main_shape_display_float_network_bg_rtl);
        } else {
            mDisplayFloatNetworkLl.setBackgroundResource(R.drawable.main_shape_display_float_network_bg);
        }
        mDisplayFloatNetworkLl.setPaddingRelative(0, 0, 0, 0);
        // The size is converted from 9 sp to pixels because setTextSize is given COMPLEX_UNIT_PX.
        mDisplayFloatNetworkTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.sp2px(this, 9));
        mDisplayFunctionPlaybackSeekerIv.setImageResource(R.mipmap.icon_zoom);

        // The preset area sizes are applied only when a positive preset height has been recorded.
        if (mDefaultPresetHeight > 0) {
            FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) mDisplayFunctionPtzPresetFl.getLayoutParams();
            params2.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params2.height = mDefaultPresetHeight;
            params2.gravity = Gravity.BOTTOM;
            mDisplayFunctionPtzPresetFl.setLayoutParams(params2);
            mDisplayFunctionPtzPresetFl.setBackgroundColor(getResources().getColor(R.color.src_white));
            FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams) mDisplayFunctionPlaybackFl.getLayoutParams();
            params3.height = mDefaultPresetHeight;
            params3.setMargins(0,0,0, mDefaultPresetHeight);
        }

        // In playback, the playback panel is shown and the time bar returns to its portrait form.
        if (mIsOnPlayback) {
            mDisplayFunctionControlLandMainRv.setVisibility(View.VISIBLE);
            mDisplayFunctionControlLandPlaybackRv.setVisibility(View.GONE);
            mPlaybackPanel.show();
            changeTimeBarUI(false);
        } else {
            int size = (int) DisplayUtil.dip2px(this, 29);
            mCruiseViewHelper.resize(size, size);
            // Leaving landscape PTZ clears its flag and brings back the portrait panel that was
            // active: presets, adjust, or the main panel.
            if(mIsLandPTZShow) {
                mIsLandPTZShow = false;
                mDisplayFunctionPTZControlLandSensorV.setVisibility(View.GONE);
                mFunctionViewHelper.updateAdapterData(mLandFunctionAdapter, mMainFunctionRealTimeLandList);
                // The PTZ sub-panels are arranged in the callback that runs after the minor panel
                // is gone. The widths are read only in the indicator's own callback, after it has
                // been shown.
                mMinorFunctionPanel.goneOnUIAndPost(() -> {
                    if(mPTZPresetPanel.isVisible()) {
                        mPTZIndicatorPanel.showOnUIAndPost(() -> {
                            int ptzWidth = mPTZPanel.getWidth(), indicatorWidth = mPTZIndicatorPanel.getWidth();
                            // This centres the indicator under the middle of the first third of
                            // the PTZ panel. For example, a 300 px panel and a 20 px indicator
                            // give 300/3/2 - 10 = 40 px.
                            int topMarginLeft = (int) (ptzWidth / 3f / 2f - indicatorWidth / 2f);
                            mPTZIndicatorPanel.changeViewMargins(topMarginLeft, 0, 0, 0);
                        });
                        mMainFunctionPanel.hide();
                        mFunctionViewHelper.setPressStatus(45, true, false);
                    }
                    else if(mAdjustPanelShow) {
                        mMainFunctionPanel.gone();
                        mPTZAdjustPanel.show();
                        mPTZIndicatorPanel.showOnUIAndPost(() -> {
                            int ptzWidth = mPTZPanel.getWidth(), indicatorWidth = mPTZIndicatorPanel.getWidth();
                            // This uses 2.5 thirds of the PTZ panel width, minus half the
                            // indicator. For example, a 300 px panel and a 20 px indicator give
                            // 250 - 10 = 240 px.
                            int topMarginLeft = (int) (ptzWidth / 3f * 2.5f - indicatorWidth / 2f);
                            mPTZIndicatorPanel.changeViewMargins(topMarginLeft, 0, 0, 0);
                        });
                        closePTZPresetUI();
                        mFunctionViewHelper.setPressStatus(51, true, false);
                    }
                    else
                        mMainFunctionPanel.show();
                    // An open speed window is closed and opened again so it matches the new
                    // layout, and the status bar is set up again after it.
                    if(mPTZSpeedWindow != null && mPTZSpeedWindow.isShowing()) {
                        mPTZSpeedWindow.dismiss();
                        showPTZSpeedControlDialog();
                        initStatusBar();
                    }
                    mMinorFunctionPanel.gone();
                    mUsualFunctionPanel.gone();
                    mPTZPanel.showOnUI();
                });
                if(mPTZAdjustWindow != null && mPTZAdjustWindow.isShowing()) {
                    mPTZAdjustWindow.dismiss();
                }
            } else {
                mUsualFunctionPanel.show();
            }
            // During a call, the talk panel replaces the minor panel once that panel has gone.
            if (mJAGlDisplay.isCalling()) {
                mFunctionViewHelper.updateAdapterData(mLandFunctionAdapter, mMainFunctionRealTimeLandList);
                mMinorFunctionPanel.goneOnUIAndPost(() -> {
                    mMinorFunctionPanel.goneOnUI();
                    mTalkPanel.showOnUI();

                });
            }
        }

        mScreenshotNotifyView.setVisibility(View.GONE);
        // Timeout task 2 is restarted after the layout change.
        mTimeoutManager.doTask(2);
        if (mPTZPresetFragment != null) {
            mPTZPresetFragment.changePort();
            mPTZPresetFragment.enableDarkMode(false);
        }
        if(mDefinitionWindow != null && mDefinitionWindow.isShowing()) {
            mDefinitionWindow.dismiss();
        }
        updateTimeLineSeeker();
        // The height is only derived from the view aspect when no display height has been stored.
        if(mDefaultDisplayAreaHeight == 0) {
            handleLayoutRelativeView(mJAGlDisplay.getViewAspect());
        }
    }

    private void updateTimeLineSeeker() {
        if(mTimeLineWindow != null && mTimeLineWindow.isShowing()) {
            mTimeLineWindow.dismiss();
            // Reopening is posted so it runs after the dismiss. The seek window takes the inverted
            // progress: a time bar progress of 30 opens it at 70.
            mDisplayFunctionPlaybackTimeBarV.post(new Runnable() {
                @Override
                public void run() {
                    // This skips reopening when the window is already showing again by the time
                    // the post runs.
                    if(!mTimeLineWindow.isShowing())
                        showTimeLineSeekWindow(mDisplayFunctionPlaybackSeekerIv, 100 - mDisplayFunctionPlaybackTimeBarV.getProgress());
                }
            });

        }
    }

    protected void onCruiseClicked() {
        if(isLandscapeOrFullDisplay())
            mTimeoutManager.doTask(2);
    }

    protected final void onFullScreenClicked() {
        // Only portrait switches to landscape. Any other orientation value requests portrait.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    void onPlayErrorHelp() {
        JA_PlayErrorHelpDialog dialog = new JA_PlayErrorHelpDialog(this);
        dialog.show();
    }

    void onPreviousDayClicked(View view) {
        // One day is 24*60*60*1000 = 86,400,000 ms, which fits in an int.
        playRecordOffset(-24 * 60 * 60 * 1000);
    }

    void onNextDayClicked(View view) {
        playRecordOffset(24 * 60 * 60 * 1000);
    }

    void onDateClicked(View view) {
        showDatePickerDialog();
    }

    protected final void onTimebarSeekerClicked(final View view) {
        showTimeLineSeekWindow(view, 100 - mDisplayFunctionPlaybackTimeBarV.getProgress());
    }

    protected final void onPlayClicked(View view) {
        // With no record block to the right, the play button stays visible and only a message is
        // shown.
        if (!mDisplayFunctionPlaybackTimeBarV.isHasRightBlock()) {
            view.setVisibility(View.VISIBLE);
            showToast(SrcStringManager.SRC_preview_playback_no_video);
        } else {
            view.setVisibility(View.GONE);
            // The time bar time is in milliseconds and playback takes seconds. For example,
            // 1,700,000,000,000 ms becomes 1,700,000,000 s. Times before the earliest record are
            // raised to minStartTime.
            int startTime = (int) (mDisplayFunctionPlaybackTimeBarV.getCurrentTime() / 1000);
            if(mRecordCollection.minStartTime > startTime)
                startTime = mRecordCollection.minStartTime;
            startPlayback(startTime);
        }
    }

    /**
     * Down pauses timeout task 2 and up or cancel restarts it. Returning false leaves the event to
     * the view's own handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTimeoutManager.cancelTask(2);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTimeoutManager.doTask(2);
                break;
        }
        return false;
    }

    protected void onScreenshotClick() {
        mScreenshotNotifyView.setVisibility(View.GONE);
        // The notice is shown only while a channel is recording, meaning the index is 0 or above.
        if(getRecordingChannel() >= 0)
            Toast.makeText(JA_CommonDisplayActivityV2.this,
                    getSourceString(SrcStringManager.SRC_play_screenRecording),
                    Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onFunctionViewTouch(View view, FunctionViewInfo mainExtra, int position, MotionEvent event){
        // Keys 33 and 34 are push-to-talk. Talking starts on down and stops on up, and the event
        // is consumed. Any other key returns false.
        if(33 == mainExtra.getKey() || 34 == mainExtra.getKey()) {
            Log.d("onFunctionViewTouch", "Action：" + event.getAction());
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mJAGlDisplay.startTalking(mCurrentCamera.getConnectKey(), mCurrentCamera.getChannel(),mCurrentCamera.getRenderIndex());
                    // The dialog is created on the first press only. The up branch relies on an
                    // earlier down having created it.
                    if(mTalkDialog == null) mTalkDialog = new JA_TalkAnimationDialog(this);
                    mHandler.postDelayed(mTickRunnable, 5000 );
                    mTalkDialog.show();
                    // Landscape keys stop timeout task 2 while talking, and the up branch starts
                    // it again.
                    if (JA_DisplayFunctionViewHelper.isLandscapeFunction(mainExtra.getKey()))
                        mTimeoutManager.cancelTask(2);
                    break;
                case MotionEvent.ACTION_UP:
                    mJAGlDisplay.stopTalking(mCurrentCamera.getConnectKey(), mCurrentCamera.getChannel(),mCurrentCamera.getRenderIndex());
                    mTalkDialog.dismiss();
                    if (JA_DisplayFunctionViewHelper.isLandscapeFunction(mainExtra.getKey()))
                        mTimeoutManager.doTask(2);
                    break;
            }
            return true;
        }
        return false;
    }
}
