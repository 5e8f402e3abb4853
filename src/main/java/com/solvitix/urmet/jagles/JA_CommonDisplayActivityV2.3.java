package com.solvitix.urmet.jagles;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.text.TextUtilsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.jagles.R;
import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.helper.TimeoutManager;
import com.app.jagles.sdk.helper.display.ImageViewHelper;
import com.app.jagles.sdk.helper.display.ViewHelper;
import com.app.jagles.sdk.listener.OnMultiItemClickListener;
import com.app.jagles.sdk.pojo.FunctionViewInfo;
import com.app.jagles.sdk.pojo.Size;
import com.app.jagles.sdk.utils.NetworkUtil;
import com.app.jagles.sdk.widget.DateTimeBarView;
import com.app.jagles.sdk.widget.JARecyclerView;
import com.app.jagles.sdk.widget.TimeLineSeekBar;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Live and playback display screen. It wires the portrait and landscape function panels, PTZ
 * control, adjustment and presets, talk, and the playback time bar to their adapters and view
 * helpers, and it receives their callbacks.
 */
public class JA_CommonDisplayActivityV2 extends JA_BasePlayActivityV2 implements JA_DisplayFunctionRecyclerAdapter.FunctionViewStateListener, OnMultiItemClickListener, JA_PTZPresetFragment.ParentInterface, DateTimeBarView.OnTimeBarMoveListener, TimeLineSeekBar.SeekBarListener, JA_JARemoteSensorV2.RemoteSensorActionListener, TimeoutManager.TimeoutCallback, View.OnTouchListener {
    private static final String TAG;
    /**
     * 功能View控制
     */
    protected final JA_DisplayFunctionViewHelper mFunctionViewHelper = new JA_DisplayFunctionViewHelper();
    protected ViewHelper mMainFunctionPanel;
    protected ViewHelper mMinorFunctionPanel;
    protected ViewHelper mPTZPanel;
    protected ViewHelper mPlaybackPanel;
    protected JA_DisplayFunctionRecyclerAdapter mMinorFunctionAdapter;
    protected JA_DisplayFunctionRecyclerAdapter mUsualFunctionAdapter;
    protected List<FunctionViewInfo> mUsualFunctionRealTimePortList;
    protected List<FunctionViewInfo> mUsualFunctionPlaybackPortList;
    protected List<FunctionViewInfo> mMinorFunctionRealTimePortList;
    protected List<FunctionViewInfo> mMainFunctionRealTimeLandList;
    protected List<FunctionViewInfo> mMainFunctionPlaybackLandList;
    protected List<FunctionViewInfo> mTalkFunctionLandList;
    protected JA_DisplayFunctionRecyclerAdapter mLandFunctionAdapter;
    protected ImageViewHelper mCruiseViewHelper;
    protected LinearLayout mDisplayFloatNetworkLl;
    protected ImageView mDisplayFloatNetworkIv;
    private Size mScreenSize;
    /************************************ adapter start *****************************************/
    private JA_DisplayFunctionRecyclerAdapter mMainFunctionAdapter;
    private List<FunctionViewInfo> mMainFunctionRealTimePortList;
    private JA_DisplayFunctionRecyclerAdapter mTalkAdapter;
    /**
     * 云台控制
     */
    private JA_DisplayFunctionRecyclerAdapter mPTZFunctionAdapter;
    private JA_DisplayFunctionRecyclerAdapter mPTZFunction2Adapter;
    private JA_DisplayFunctionRecyclerAdapter mLandPlaybackFunctionAdapter;
    private List<FunctionViewInfo> mTalkFunctionPortList;
    private List<FunctionViewInfo> mPTZFunctionPortList;
    private List<FunctionViewInfo> mPTZFunction2PortList;
    private List<FunctionViewInfo> mPTZFunctionLandList;
    /***************************************** adapter end ********************************************/
    /**
     * 云台调节
     */
    private ViewHelper mPTZAdjustPanel;
    /**
     * 云台开关
     */
    private ViewHelper mPTZIndicatorPanel;
    /**
     * 云台预置点
     */
    private ViewHelper mPTZPresetPanel;
    /**
     * 横屏对讲
     */
    private ViewHelper mLandTalkPanel;
    protected ViewHelper mPlayErrorPanel;
    /**
     * Builds every function list and its adapter for the portrait and landscape, live and playback
     * panels. This must run before initView, which attaches these adapters to the RecyclerViews.
     */
    private void initAdapter() {
        // This is called before any getFunctionView call below.
        mFunctionViewHelper.setEnableStatus(false);
        mUsualFunctionRealTimePortList = new ArrayList<>();
        getUsualFunctionRealTimeList(mUsualFunctionRealTimePortList);
        mUsualFunctionPlaybackPortList = new ArrayList<>();
        getUsualFunctionPlaybackList(mUsualFunctionPlaybackPortList);
        mMinorFunctionRealTimePortList = new ArrayList<>();
        getMinorFunctionRealTimeList(mMinorFunctionRealTimePortList);
        mMainFunctionRealTimePortList = new ArrayList<>();
        mMainFunctionRealTimePortList.add(mFunctionViewHelper.getFunctionView(21));
        mMainFunctionRealTimePortList.add(mFunctionViewHelper.getFunctionView(24));
        mMainFunctionRealTimePortList.add(mFunctionViewHelper.getFunctionView(27));
        mTalkFunctionPortList = new ArrayList<>();
        //对讲相关
        mTalkFunctionPortList.add(mFunctionViewHelper.getFunctionView(30));
        mTalkFunctionPortList.add(mFunctionViewHelper.getFunctionView(33));
        mTalkFunctionPortList.add(mFunctionViewHelper.getFunctionView(0));
        //云台相关
        mPTZFunctionPortList = new ArrayList<>();
        mPTZFunctionPortList.add(mFunctionViewHelper.getFunctionView(42));
        mPTZFunctionPortList.add(mFunctionViewHelper.getFunctionView(0));
        mPTZFunctionPortList.add(mFunctionViewHelper.getFunctionView(48));
        mPTZFunction2PortList = new ArrayList<>();
        mPTZFunction2PortList.add(mFunctionViewHelper.getFunctionView(45));
        mPTZFunction2PortList.add(mFunctionViewHelper.getFunctionView(0));
        mPTZFunction2PortList.add(mFunctionViewHelper.getFunctionView(51));
        //横屏开始
        mMainFunctionRealTimeLandList = new ArrayList<>();
        getMainFunctionRealTimeLandList(mMainFunctionRealTimeLandList);
        mMainFunctionPlaybackLandList = new ArrayList<>();
        getMainFunctionPlaybackLandList(mMainFunctionPlaybackLandList);
        mTalkFunctionLandList = new ArrayList<>();
        getTalkFunctionLandList(mTalkFunctionLandList);
        mPTZFunctionLandList = new ArrayList<>();
        mPTZFunctionLandList.add(mFunctionViewHelper.getFunctionView(46));
        mPTZFunctionLandList.add(mFunctionViewHelper.getFunctionView(49));
        mPTZFunctionLandList.add(mFunctionViewHelper.getFunctionView(61));
        mPTZFunctionLandList.add(mFunctionViewHelper.getFunctionView(55));
        mPTZFunctionLandList.add(mFunctionViewHelper.getFunctionView(58));
        mPTZFunctionLandList.add(mFunctionViewHelper.getFunctionView(43));
        mPTZFunctionLandList.add(mFunctionViewHelper.getFunctionView(0));
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // In landscape or full display the shorter edge is heightPixels, so the width stored here
        // is always the portrait width. mScreenSize is not created here and must be non-null
        // before this runs.
        mScreenSize.setWidth(isLandscapeOrFullDisplay() ? displayMetrics.heightPixels : displayMetrics.widthPixels);
        mUsualFunctionAdapter = new JA_DisplayFunctionRecyclerAdapter(this);
        mUsualFunctionAdapter.setViewType(1);
        // Portrait adapters size their items against the portrait screen width.
        mUsualFunctionAdapter.setAutoLayout(1, mScreenSize.getWidth());
        mUsualFunctionAdapter.setFunctionViewStateListener(this);
        mUsualFunctionAdapter.setData(mUsualFunctionRealTimePortList);
        mMinorFunctionAdapter = new JA_DisplayFunctionRecyclerAdapter(this);
        mMinorFunctionAdapter.setAutoLayout(1, mScreenSize.getWidth());
        mMinorFunctionAdapter.setFunctionViewStateListener(this);
        mMinorFunctionAdapter.setData(mMinorFunctionRealTimePortList);
        //视频操作
        mMainFunctionAdapter = new JA_DisplayFunctionRecyclerAdapter(this);
        mMainFunctionAdapter.setAutoLayout(1, mScreenSize.getWidth());
        mMainFunctionAdapter.setFunctionViewStateListener(this);
        mMainFunctionAdapter.setData(mMainFunctionRealTimePortList);
        //对讲
        mTalkAdapter = new JA_DisplayFunctionRecyclerAdapter(this);
        mTalkAdapter.setAutoLayout(1, mScreenSize.getWidth());
        mTalkAdapter.setFunctionViewStateListener(this);
        mTalkAdapter.setData(mTalkFunctionPortList);
        //云台相关
        mPTZFunctionAdapter = new JA_DisplayFunctionRecyclerAdapter(this);
        // Both PTZ adapters use view type 2 and the usual adapter uses 1. The minor, main and talk
        // adapters keep the adapter's default.
        mPTZFunctionAdapter.setViewType(2);
        mPTZFunctionAdapter.setAutoLayout(1, mScreenSize.getWidth());
        mPTZFunctionAdapter.setFunctionViewStateListener(this);
        mPTZFunctionAdapter.setData(mPTZFunctionPortList);
        mPTZFunction2Adapter = new JA_DisplayFunctionRecyclerAdapter(this);
        mPTZFunction2Adapter.setViewType(2);
        mPTZFunction2Adapter.setAutoLayout(1, mScreenSize.getWidth());
        mPTZFunction2Adapter.setFunctionViewStateListener(this);
        mPTZFunction2Adapter.setData(mPTZFunction2PortList);
        //横屏控制部分
        //直播页面
        mLandFunctionAdapter = new JA_DisplayFunctionRecyclerAdapter(this);
        // The landscape adapters first use whatever height mScreenSize already holds, because
        // initAdapter sets only the width. The real value comes from the first layout of
        // mDisplayFunctionControlLandFl.
        mLandFunctionAdapter.setAutoLayout(0, mScreenSize.getHeight());
        mLandFunctionAdapter.setViewType(3);
        mLandFunctionAdapter.setFunctionViewStateListener(this);
        mLandFunctionAdapter.setData(mMainFunctionRealTimeLandList);
        //回放页面
        mLandPlaybackFunctionAdapter = new JA_DisplayFunctionRecyclerAdapter(this);
        mLandPlaybackFunctionAdapter.setAutoLayout(0, mScreenSize.getHeight());
        mLandPlaybackFunctionAdapter.setViewType(3);
        mLandPlaybackFunctionAdapter.setFunctionViewStateListener(this);
        mLandPlaybackFunctionAdapter.setData(mMainFunctionPlaybackLandList);
        // Each of the eight adapters is registered with the helper here. An adapter added above
        // also needs its own bind call here.
        mFunctionViewHelper.bindAdapter2View(mUsualFunctionAdapter);
        mFunctionViewHelper.bindAdapter2View(mMinorFunctionAdapter);
        mFunctionViewHelper.bindAdapter2View(mMainFunctionAdapter);
        mFunctionViewHelper.bindAdapter2View(mTalkAdapter);
        mFunctionViewHelper.bindAdapter2View(mPTZFunctionAdapter);
        mFunctionViewHelper.bindAdapter2View(mPTZFunction2Adapter);
        mFunctionViewHelper.bindAdapter2View(mLandFunctionAdapter);
        mFunctionViewHelper.bindAdapter2View(mLandPlaybackFunctionAdapter);
    }
    ImageView mDisplayFloatFullScreenIv;
    ImageView mDisplayFloatPlayIv;
    ImageView mCommonTitleBackIv;
    FrameLayout mDisplayFunctionTalkFl;//竖屏控制，底层对讲
    JARecyclerView mDisplayFunctionTalkRv;
    ImageView mSettingsIv;
    JARecyclerView mDisplayFunctionControlRv;
    JARecyclerView mDisplayFunctionControl2Rv;
    ImageView mDisplayFloatVoiceStatusIv;
    FrameLayout mDisplayFloatPlayErrorLl;
    TextView mDisplayFloatErrorBtn;
    JARecyclerView mDisplayFunctionControl3Rv;
    protected FrameLayout mDisplayFunctionControl2Fl;
    TextView mDisplayFloatVoiceStatusTv;
    TextView mDisplayFloatRecordStatusTv;
    protected FrameLayout mDisplayFunctionMediaFl;
    LinearLayout mDisplayFloatTalkStatusLl;
    FrameLayout mDisplayFunctionControlLandFl;
    JARecyclerView mDisplayFunctionControlLandMainRv;
    protected ImageView mDisplayFloatCruiseIv;
    JA_JARemoteSensorV2 mDisplayPtzControlSensorV;
    JARecyclerView mDisplayFunctionControlLandPlaybackRv;
    FrameLayout mDisplayPtzControlFl;//云台控制底层
    ImageView mDisplayPtzControlIv;//云台开关
    LinearLayout mDisplayFunctionPlaybackFl;//底层回放控制Fl
    ImageView mDisplayFunctionPlaybackPreviousIv;
    ImageView mDisplayFunctionPlaybackNextIv;
    protected DateTimeBarView mDisplayFunctionPlaybackTimeBarV;
    TextView mDisplayFloatBadNetworkTv;
    FrameLayout mDisplayFunctionPtzPresetFl;
    JARecyclerView mDisplayPtzControlRv;
    JARecyclerView mDisplayPtzControl2Rv;
    JA_JARemoteSensorV2 mDisplayFunctionPTZControlLandSensorV;
    ScrollView mDisplayPtzAdjustFl;//云台调节底层
    ImageView mDisplayPtzAdjustZoomDecIv;
    ImageView mDisplayPtzAdjustZoomSubIv;
    ImageView mDisplayPtzAdjustFocusDecIv;
    ImageView mDisplayPtzAdjustFocusSubIv;
    ImageView mDisplayPtzAdjustScaleDecIv;
    ImageView mDisplayPtzAdjustScaleSubIv;
    TextView mDisplayPtzAdjustZoomTv;
    TextView mDisplayPtzAdjustFocusTv;//对焦调节View
    TextView mDisplayPtzAdjustScaleTv;
    /**
     * Applies RTL mirroring, icons and texts, attaches the adapters, and wraps panels in
     * ViewHelpers. Every view field used here except the back frame is dereferenced directly, so
     * all of them must be bound first.
     */
    private void initView() {
        // RTL 布局判断
        Locale locale = Locale.getDefault();
        int direction = TextUtilsCompat.getLayoutDirectionFromLocale(locale);
        if (direction == View.LAYOUT_DIRECTION_RTL) {
            // RTL 布局
            mLayoutDirection = View.LAYOUT_DIRECTION_RTL;

            // 旋转图标
            View view = findViewById(R.id.common_title_back_fl);
            // Only the back frame is looked up here, and it may be absent, hence the null check.
            if (view != null) view.setRotation(180);
            // In RTL the previous and next arrows are rotated 180 degrees so they point along the
            // reading direction, and the network badge uses its mirrored background.
            mDisplayFunctionPlaybackPreviousIv.setRotation(180);
            mDisplayFunctionPlaybackNextIv.setRotation(180);
            mDisplayFloatNetworkLl.setBackgroundResource(R.drawable.main_shape_display_float_network_bg_rtl);
        }
        // ARGB value: fully opaque, near black.
        mTitleTv.setTextColor(0xFF010101);
        mCommonTitleBackIv.setImageResource(R.mipmap.arrow_left);
        mSettingsIv.setImageResource(R.mipmap.setting_icon);
        //正常控制
        mDisplayFunctionControlRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mDisplayFunctionControlRv.setAdapter(mUsualFunctionAdapter);
        //常用控制
        mDisplayFunctionControl2Rv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mDisplayFunctionControl2Rv.setAdapter(mMinorFunctionAdapter);
        //正常控制展示
        mDisplayFunctionControl3Rv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mDisplayFunctionControl3Rv.setAdapter(mMainFunctionAdapter);
        //底层对讲
        mDisplayFunctionTalkRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mDisplayFunctionTalkRv.setAdapter(mTalkAdapter);
        //底层云台控制
        mDisplayPtzControlRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mDisplayPtzControlRv.setAdapter(mPTZFunctionAdapter);
        //云台相关
        mDisplayPtzControl2Rv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mDisplayPtzControl2Rv.setAdapter(mPTZFunction2Adapter);
        // reverseLayout is true, so the landscape live controls start from the far end of the row.
        mDisplayFunctionControlLandMainRv.setLayoutManager(new LinearLayoutManager(this, LinearLayout.HORIZONTAL, true));
        mDisplayFunctionControlLandMainRv.setAdapter(mLandFunctionAdapter);
        // With the default constructor the landscape playback controls are laid out vertically.
        mDisplayFunctionControlLandPlaybackRv.setLayoutManager(new LinearLayoutManager(this));
        mDisplayFunctionControlLandPlaybackRv.setAdapter(mLandPlaybackFunctionAdapter);
        mMinorFunctionPanel = new ViewHelper(this, mDisplayFunctionControl2Fl);
        mMainFunctionPanel = new ViewHelper(this, mDisplayFunctionMediaFl);
        // 底层对讲显示
        mTalkPanel = new ViewHelper(this, mDisplayFunctionTalkFl);
        //底层云台控制
        mPTZPanel = new ViewHelper(this, mDisplayPtzControlFl);
        //云台开关
        mPTZIndicatorPanel = new ViewHelper(this, mDisplayPtzControlIv);
        //云台预置点
        mPTZPresetPanel = new ViewHelper(this, mDisplayFunctionPtzPresetFl);
        //云台调节
        mPTZAdjustPanel = new ViewHelper(this, mDisplayPtzAdjustFl);
        //底层回放
        mPlaybackPanel = new ViewHelper(this, mDisplayFunctionPlaybackFl);
        mLandTalkPanel = new ViewHelper(this, mDisplayFloatTalkStatusLl);
        mPlayErrorPanel = new ViewHelper(this, mDisplayFloatPlayErrorLl);
        mUsualFunctionPanel = new ViewHelper(this, mDisplayFunctionControlRv);
        mCruiseViewHelper = new ImageViewHelper(this, mDisplayFloatCruiseIv);
        // The first image is the normal state and the second the open state. The helper is shown
        // at once but starts disabled.
        mCruiseViewHelper.setImageResId(R.mipmap.cruise_normal_icon, R.mipmap.cruise_open_icon);
        mCruiseViewHelper.show();
        mDisplayFloatFullScreenIv.setImageResource(R.mipmap.fullscreen_icon);
        mDisplayFloatPlayIv.setImageResource(R.mipmap.play_icon);
        //语音锁定
        mDisplayFloatVoiceStatusIv.setImageResource(R.mipmap.talkback_icon_hidden);
        mDisplayFloatVoiceStatusTv.setText(SrcStringManager.SRC_preview_In_the_intercom);
        //记录本地
        mDisplayFloatRecordStatusTv.setText(SrcStringManager.SRC_preview_in_the_video);
        // The network icon is chosen once here, from the connection type at the time initView
        // runs.
        if (NetworkUtil.isMobile(this)) {
            mDisplayFloatNetworkIv.setImageResource(R.mipmap.icon_network_state);
        } else {
            mDisplayFloatNetworkIv.setImageResource(R.mipmap.wifi_icon);
        }
        mDisplayPtzControlSensorV.setListener(this);
        //设置底层图片
        mDisplayPtzControlSensorV.setBackground(R.mipmap.yuntai_bottom_show_icon);
        mDisplayFunctionPTZControlLandSensorV.setListener(this);
        // The landscape sensor reports through both the remote sensor callback and this activity's
        // touch handling, while the portrait sensor uses only the callback.
        mDisplayFunctionPTZControlLandSensorV.setOnTouchListener(this);
        mDisplayPtzAdjustZoomTv.setText(SrcStringManager.SRC_preview_ptz_optical_zoom);
        mDisplayPtzAdjustFocusTv.setText(SrcStringManager.SRC_preview_ptz_manual_focus);
        mDisplayPtzAdjustScaleTv.setText(SrcStringManager.SRC_preview_ptz_electronic_zoom);
        mDisplayPtzAdjustZoomDecIv.setImageResource(R.mipmap.narrow_normal_icon);
        mDisplayPtzAdjustZoomSubIv.setImageResource(R.mipmap.expand_normal_icon);
        mDisplayPtzAdjustFocusDecIv.setImageResource(R.mipmap.narrow_normal_icon);
        mDisplayPtzAdjustFocusSubIv.setImageResource(R.mipmap.expand_normal_icon);
        mDisplayPtzAdjustScaleDecIv.setImageResource(R.mipmap.none_add_normal_icon);
        mDisplayPtzAdjustScaleSubIv.setImageResource(R.mipmap.add_normal_icon);
        // All six adjust buttons share one touch listener, so that listener must tell them apart
        // by the view it receives.
        mDisplayPtzAdjustZoomDecIv.setOnTouchListener(mPtzTouchListener);
        mDisplayPtzAdjustZoomSubIv.setOnTouchListener(mPtzTouchListener);
        mDisplayPtzAdjustFocusDecIv.setOnTouchListener(mPtzTouchListener);
        mDisplayPtzAdjustFocusSubIv.setOnTouchListener(mPtzTouchListener);
        mDisplayPtzAdjustScaleDecIv.setOnTouchListener(mPtzTouchListener);
        mDisplayPtzAdjustScaleSubIv.setOnTouchListener(mPtzTouchListener);
        mDisplayFunctionPlaybackTimeBarV.setOnTimeBarMoveListener(this);
        // The time bar likewise reports both bar movement and raw touches to this activity.
        mDisplayFunctionPlaybackTimeBarV.setOnTouchListener(this);
        changeTimeBarUI(false);
        initDisplayAspect();
        /**
         * 显示View的配置
         */
        mScreenshotPanelHelper = new ViewHelper(this, mScreenshotNotifyView);
        mDisplayFunctionMediaFl.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Layout params are rewritten only when the media panel height changes. Each
                // setLayoutParams call requests another layout, so rewriting them on every pass
                // would keep layout going.
                if (mDefaultPresetHeight == 0 || mDefaultPresetHeight != v.getHeight()) {
                    mDefaultPresetHeight = v.getHeight();
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mDisplayFunctionPtzPresetFl.getLayoutParams();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = mDefaultPresetHeight;
                    params.gravity = Gravity.BOTTOM;
                    mDisplayFunctionPtzPresetFl.setLayoutParams(params);
                    mDisplayFunctionPtzPresetFl.setBackgroundColor(getResources().getColor(R.color.src_white));
                    //底层回放fl
                    FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) mDisplayFunctionPlaybackFl.getLayoutParams();
                    params2.height = mDefaultPresetHeight;
                    // The playback panel is as tall as the media panel and has a bottom margin of
                    // the same size, so it sits directly above the area the preset panel covers.
                    // For a 600 px media panel, the preset panel is 600 px at the bottom and the
                    // playback panel is 600 px above it.
                    params2.setMargins(0, 0, 0, mDefaultPresetHeight);
                    mDisplayFunctionPlaybackFl.setLayoutParams(params2);
                    //底层时间轴
                    FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams) mDisplayFunctionPlaybackTimeBarV.getLayoutParams();
                    // Integer division gives a third of the panel height, so a 601 px panel gives
                    // a 200 px time bar.
                    params3.height = mDefaultPresetHeight / 3;
                    mDisplayFunctionPlaybackTimeBarV.setLayoutParams(params3);
                }
            }
        });
        mDisplayFunctionControlLandFl.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The landscape strip is measured in its own frame, so its width is stored as the
                // screen height and its height as the screen width. A strip 1920 wide and 1080
                // high gives width 1080 and height 1920, and both landscape adapters are re-laid
                // out for 1920.
                int screenHeight = v.getWidth();
                mScreenSize.setWidth(v.getHeight());
                mScreenSize.setHeight(v.getWidth());
                Log.d(TAG, "onLayoutChange: mDisplayFunctionControlLandFl screenHeight = " + screenHeight);
                //更新直播相关的适配器
                mLandFunctionAdapter.setAutoLayout(0, screenHeight);
                //更新回放相关的适配器
                mLandPlaybackFunctionAdapter.setAutoLayout(0, screenHeight);
                // This listener runs once. It is removed after the first layout, so later layout
                // passes never re-size the landscape adapters.
                v.removeOnLayoutChangeListener(this);
            }
        });
        // Cruise and full screen start disabled and dimmed to 0.3 alpha. setEnabled does not reset
        // alpha, so whatever enables them must restore the alpha as well.
        mDisplayFloatCruiseIv.setEnabled(false);
        mDisplayFloatCruiseIv.setAlpha(0.3f);
        mDisplayFloatFullScreenIv.setEnabled(false);
        mDisplayFloatFullScreenIv.setAlpha(0.3f);
        mDisplayFloatBadNetworkTv.setText(getSourceString(SrcStringManager.SRC_preview_no_video_network_is_weakness));
        mDisplayFloatErrorBtn.setText(getSourceString(SrcStringManager.SRC_devicelist_Offline_help_view));
    }
}
