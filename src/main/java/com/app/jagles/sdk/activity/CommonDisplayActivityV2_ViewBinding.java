/*
 * Binds the display screen's views to fields of a CommonDisplayActivityV2 and routes taps on
 * twelve of those views to the activity's handler methods, using ButterKnife's internal helpers.
 * The constructor runs the base binding first, then looks up each view by resource id, casts it to
 * the field's type and stores it on the target. Views that take clicks are also kept in this
 * object so their listeners can be removed later. unbind reverses all of this in a fixed order: it
 * clears the target reference, nulls every bound field, detaches and drops each click view, and
 * finally lets the base binding clear its own part.
 */
package com.app.jagles.sdk.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.jagles.R;
import com.app.jagles.sdk.activity.base.BasePlayActivityV2_ViewBinding;
import com.app.jagles.sdk.widget.DateTimeBarView;
import com.app.jagles.sdk.widget.JARecyclerView;
import com.solvitix.urmet.jagles.JA_JARemoteSensorV2;
import com.app.jagles.sdk.widget.ScreenshotNotifyView;

/**
 * Extends the base play-screen binding, so one instance binds both the shared play views and the
 * views specific to this display screen, and one unbind call tears both down.
 */
public class CommonDisplayActivityV2_ViewBinding extends BasePlayActivityV2_ViewBinding {
  /**
   * Activity whose fields this binding fills; set in the constructor and reset to null by unbind,
   * which uses the null value to detect a second call.
   */
  private CommonDisplayActivityV2 target;

  /**
   * Each of the twelve View fields from here down holds a view that got a click listener in the
   * constructor; they exist only so unbind can reach those views again to remove the listeners.
   */
  private View cruiseClickView;

  private View fullScreenClickView;

  private View playClickView;

  private View previousDayClickView;

  private View dateClickView;

  private View timeClickView;

  private View recordTimeClickView;

  private View nextDayClickView;

  private View seekerClickView;

  private View screenshotClickView;

  private View playErrorHelpClickView;

  private View backClickView;

  /**
   * Binds against the activity's window decor view, so the activity's content view must already be
   * set or the required lookups below will fail.
   */
  public CommonDisplayActivityV2_ViewBinding(CommonDisplayActivityV2 target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Order matters: the base binding runs first, then this class sets the target and binds its own
   * views, one required lookup per field, throwing as soon as any id is missing.
   */
  public CommonDisplayActivityV2_ViewBinding(final CommonDisplayActivityV2 target, View source) {
    // Runs before any field here is touched, so the base class's views are bound before this class
    // binds its own.
    super(target, source);

    this.target = target;

    // Scratch reference reused for every view that needs both a field and a listener, so the same
    // object can be cast, stored and wired without a second lookup.
    View view;
    // findRequiredViewAsType throws an IllegalStateException naming the quoted field if the id is
    // absent from source or the view is not of the given class, so a layout change that drops or
    // retypes a view fails here at bind time rather than later on use.
    target.mTitleBgFl = Utils.findRequiredViewAsType(source, R.id.common_title_bg_fl, "field 'mTitleBgFl'", FrameLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.common_title_tv, "field 'mTitleTv'", TextView.class);
    target.mCommonTitleBackIv = Utils.findRequiredViewAsType(source, R.id.common_title_back_iv, "field 'mCommonTitleBackIv'", ImageView.class);
    target.mSettingsIv = Utils.findRequiredViewAsType(source, R.id.common_title_right_iv, "field 'mSettingsIv'", ImageView.class);
    target.mDisplayAreaFl = Utils.findRequiredViewAsType(source, R.id.display_area_fl, "field 'mDisplayAreaFl'", FrameLayout.class);
    target.mDisplayFloatSnapshotThumbIv = Utils.findRequiredViewAsType(source, R.id.display_float_snapshot_thumb_iv, "field 'mDisplayFloatSnapshotThumbIv'", ImageView.class);
    // Looked up without a class check because the field takes any View, so only a missing id can
    // make this fail.
    target.mDisplayFloatRecordStatusV = Utils.findRequiredView(source, R.id.display_float_record_status_v, "field 'mDisplayFloatRecordStatusV'");
    target.mDisplayFloatRecordStatusTv = Utils.findRequiredViewAsType(source, R.id.display_float_record_status_tv, "field 'mDisplayFloatRecordStatusTv'", TextView.class);
    target.mDisplayFloatRecordStatusLl = Utils.findRequiredViewAsType(source, R.id.display_float_record_status_ll, "field 'mDisplayFloatRecordStatusLl'", LinearLayout.class);
    target.mDisplayFloatVoiceStatusIv = Utils.findRequiredViewAsType(source, R.id.display_float_voice_status_iv, "field 'mDisplayFloatVoiceStatusIv'", ImageView.class);
    target.mDisplayFloatVoiceStatusTv = Utils.findRequiredViewAsType(source, R.id.display_float_voice_status_tv, "field 'mDisplayFloatVoiceStatusTv'", TextView.class);
    target.mDisplayFloatVoiceStatusLl = Utils.findRequiredViewAsType(source, R.id.display_float_voice_status_ll, "field 'mDisplayFloatVoiceStatusLl'", LinearLayout.class);
    target.mDisplayFloatPageTv = Utils.findRequiredViewAsType(source, R.id.display_float_page_tv, "field 'mDisplayFloatPageTv'", TextView.class);
    target.mDisplayFloatPageLl = Utils.findRequiredViewAsType(source, R.id.display_float_page_ll, "field 'mDisplayFloatPageLl'", LinearLayout.class);
    target.mDisplayFloatNetworkTv = Utils.findRequiredViewAsType(source, R.id.display_float_network_tv, "field 'mDisplayFloatNetworkTv'", TextView.class);
    target.mDisplayFloatNetworkIv = Utils.findRequiredViewAsType(source, R.id.display_float_network_iv, "field 'mDisplayFloatNetworkIv'", ImageView.class);
    target.mDisplayFloatNetworkLl = Utils.findRequiredViewAsType(source, R.id.display_float_network_ll, "field 'mDisplayFloatNetworkLl'", LinearLayout.class);
    // Click-bound views follow a three-step pattern: a required lookup whose message names both
    // the field and the handler, a cast into the field, and storing the view so unbind can later
    // remove the listener.
    view = Utils.findRequiredView(source, R.id.display_float_cruise_iv, "field 'mDisplayFloatCruiseIv' and method 'onCruiseClicked'");
    target.mDisplayFloatCruiseIv = Utils.castView(view, R.id.display_float_cruise_iv, "field 'mDisplayFloatCruiseIv'", ImageView.class);
    cruiseClickView = view;
    // The debouncing listener drops a click that arrives while an earlier click is still being
    // handled, so one rapid double tap produces at most one handler call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The cruise handler takes no argument, so the clicked view passed to doClick is not
        // forwarded.
        target.onCruiseClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.display_float_full_screen_iv, "field 'mDisplayFloatFullScreenIv' and method 'onFullScreenClicked'");
    target.mDisplayFloatFullScreenIv = Utils.castView(view, R.id.display_float_full_screen_iv, "field 'mDisplayFloatFullScreenIv'", ImageView.class);
    fullScreenClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFullScreenClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.display_float_play_iv, "field 'mDisplayFloatPlayIv' and method 'onPlayClicked'");
    target.mDisplayFloatPlayIv = Utils.castView(view, R.id.display_float_play_iv, "field 'mDisplayFloatPlayIv'", ImageView.class);
    playClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike cruise and full screen, the play handler receives the clicked view.
        target.onPlayClicked(p0);
      }
    });
    target.mDisplayFloatFl = Utils.findRequiredViewAsType(source, R.id.display_float_fl, "field 'mDisplayFloatFl'", FrameLayout.class);
    target.mDisplayFunctionControlRv = Utils.findRequiredViewAsType(source, R.id.display_function_control_rv, "field 'mDisplayFunctionControlRv'", JARecyclerView.class);
    target.mDisplayFunctionControl2Fl = Utils.findRequiredViewAsType(source, R.id.display_function_control2_fl, "field 'mDisplayFunctionControl2Fl'", FrameLayout.class);
    target.mDisplayFunctionControl2Rv = Utils.findRequiredViewAsType(source, R.id.display_function_control2_rv, "field 'mDisplayFunctionControl2Rv'", JARecyclerView.class);
    target.mDisplayFunctionTalkFl = Utils.findRequiredViewAsType(source, R.id.display_function_talk_fl, "field 'mDisplayFunctionTalkFl'", FrameLayout.class);
    target.mDisplayFunctionTalkRv = Utils.findRequiredViewAsType(source, R.id.display_function_talk_rv, "field 'mDisplayFunctionTalkRv'", JARecyclerView.class);
    target.mDisplayPtzControlFl = Utils.findRequiredViewAsType(source, R.id.display_ptz_control_fl, "field 'mDisplayPtzControlFl'", FrameLayout.class);
    target.mDisplayPtzControlIv = Utils.findRequiredViewAsType(source, R.id.display_ptz_control_iv, "field 'mDisplayPtzControlIv'", ImageView.class);
    target.mDisplayPtzControlRv = Utils.findRequiredViewAsType(source, R.id.display_ptz_control_rv, "field 'mDisplayPtzControlRv'", JARecyclerView.class);
    target.mDisplayPtzControl2Rv = Utils.findRequiredViewAsType(source, R.id.display_ptz_control2_rv, "field 'mDisplayPtzControl2Rv'", JARecyclerView.class);
    // The remote sensor view is bound with its own class, so the layout must declare exactly this
    // widget type at this id.
    target.mDisplayPtzControlSensorV = Utils.findRequiredViewAsType(source, R.id.display_ptz_control_sensor_v, "field 'mDisplayPtzControlSensorV'", JA_JARemoteSensorV2.class);
    target.mDisplayFunctionPtzPresetFl = Utils.findRequiredViewAsType(source, R.id.display_function_ptz_preset_fl, "field 'mDisplayFunctionPtzPresetFl'", FrameLayout.class);
    target.mDisplayPtzAdjustZoomDecIv = Utils.findRequiredViewAsType(source, R.id.display_ptz_adjust_zoom_dec_iv, "field 'mDisplayPtzAdjustZoomDecIv'", ImageView.class);
    target.mDisplayPtzAdjustZoomTv = Utils.findRequiredViewAsType(source, R.id.display_ptz_adjust_zoom_tv, "field 'mDisplayPtzAdjustZoomTv'", TextView.class);
    target.mDisplayPtzAdjustZoomSubIv = Utils.findRequiredViewAsType(source, R.id.display_ptz_adjust_zoom_sub_iv, "field 'mDisplayPtzAdjustZoomSubIv'", ImageView.class);
    target.mDisplayPtzAdjustFocusDecIv = Utils.findRequiredViewAsType(source, R.id.display_ptz_adjust_focus_dec_iv, "field 'mDisplayPtzAdjustFocusDecIv'", ImageView.class);
    target.mDisplayPtzAdjustFocusTv = Utils.findRequiredViewAsType(source, R.id.display_ptz_adjust_focus_tv, "field 'mDisplayPtzAdjustFocusTv'", TextView.class);
    target.mDisplayPtzAdjustFocusSubIv = Utils.findRequiredViewAsType(source, R.id.display_ptz_adjust_focus_sub_iv, "field 'mDisplayPtzAdjustFocusSubIv'", ImageView.class);
    // Although the name ends in Fl, this id must resolve to a ScrollView, since that is the class
    // checked here.
    target.mDisplayPtzAdjustFl = Utils.findRequiredViewAsType(source, R.id.display_ptz_adjust_fl, "field 'mDisplayPtzAdjustFl'", ScrollView.class);
    target.mDisplayPtzAdjustScaleDecIv = Utils.findRequiredViewAsType(source, R.id.display_ptz_adjust_scale_dec_iv, "field 'mDisplayPtzAdjustScaleDecIv'", ImageView.class);
    target.mDisplayPtzAdjustScaleTv = Utils.findRequiredViewAsType(source, R.id.display_ptz_adjust_scale_tv, "field 'mDisplayPtzAdjustScaleTv'", TextView.class);
    target.mDisplayPtzAdjustScaleSubIv = Utils.findRequiredViewAsType(source, R.id.display_ptz_adjust_scale_sub_iv, "field 'mDisplayPtzAdjustScaleSubIv'", ImageView.class);
    target.mDisplayFunctionMediaFl = Utils.findRequiredViewAsType(source, R.id.display_function_media_fl, "field 'mDisplayFunctionMediaFl'", FrameLayout.class);
    target.mDisplayFunctionControl3Rv = Utils.findRequiredViewAsType(source, R.id.display_function_control3_rv, "field 'mDisplayFunctionControl3Rv'", JARecyclerView.class);
    target.mDisplayFunctionControlLl = Utils.findRequiredViewAsType(source, R.id.display_function_control_ll, "field 'mDisplayFunctionControlLl'", LinearLayout.class);
    // The previous-day and next-day arrows use separate handlers, while the date icon and both
    // time texts between them share onDateClicked.
    view = Utils.findRequiredView(source, R.id.display_function_playback_previous_iv, "field 'mDisplayFunctionPlaybackPreviousIv' and method 'onPreviousDayClicked'");
    target.mDisplayFunctionPlaybackPreviousIv = Utils.castView(view, R.id.display_function_playback_previous_iv, "field 'mDisplayFunctionPlaybackPreviousIv'", ImageView.class);
    previousDayClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPreviousDayClicked(p0);
      }
    });
    // The date icon is the first of three views wired to onDateClicked; each passes itself, so the
    // handler can tell from its argument which one was tapped.
    view = Utils.findRequiredView(source, R.id.display_function_playback_date_iv, "field 'mDisplayFunctionPlaybackDateIv' and method 'onDateClicked'");
    target.mDisplayFunctionPlaybackDateIv = Utils.castView(view, R.id.display_function_playback_date_iv, "field 'mDisplayFunctionPlaybackDateIv'", ImageView.class);
    dateClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateClicked(p0);
      }
    });
    // Tapping the time text calls the same date handler as the icon, with this text view as the
    // argument.
    view = Utils.findRequiredView(source, R.id.display_function_playback_time_tv, "field 'mDisplayFunctionPlaybackTimeTv' and method 'onDateClicked'");
    target.mDisplayFunctionPlaybackTimeTv = Utils.castView(view, R.id.display_function_playback_time_tv, "field 'mDisplayFunctionPlaybackTimeTv'", TextView.class);
    timeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateClicked(p0);
      }
    });
    // The record time text is the third view sharing the date handler; its field and listener view
    // are still stored separately so each can be cleared on unbind.
    view = Utils.findRequiredView(source, R.id.display_function_playback_record_time_tv, "field 'mDisplayFunctionPlaybackRecordTimeTv' and method 'onDateClicked'");
    target.mDisplayFunctionPlaybackRecordTimeTv = Utils.castView(view, R.id.display_function_playback_record_time_tv, "field 'mDisplayFunctionPlaybackRecordTimeTv'", TextView.class);
    recordTimeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.display_function_playback_next_iv, "field 'mDisplayFunctionPlaybackNextIv' and method 'onNextDayClicked'");
    target.mDisplayFunctionPlaybackNextIv = Utils.castView(view, R.id.display_function_playback_next_iv, "field 'mDisplayFunctionPlaybackNextIv'", ImageView.class);
    nextDayClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextDayClicked(p0);
      }
    });
    target.mDisplayFunctionPlaybackTimeLl = Utils.findRequiredViewAsType(source, R.id.display_function_playback_time_ll, "field 'mDisplayFunctionPlaybackTimeLl'", LinearLayout.class);
    // The time bar is a custom DateTimeBarView, so a plain View at this id would make the lookup
    // throw.
    target.mDisplayFunctionPlaybackTimeBarV = Utils.findRequiredViewAsType(source, R.id.display_function_playback_time_bar_v, "field 'mDisplayFunctionPlaybackTimeBarV'", DateTimeBarView.class);
    // The seeker icon is bound to onTimebarSeekerClicked with its view as the argument, separately
    // from the time bar bound on the line before.
    view = Utils.findRequiredView(source, R.id.display_function_playback_seeker_iv, "field 'mDisplayFunctionPlaybackSeekerIv' and method 'onTimebarSeekerClicked'");
    target.mDisplayFunctionPlaybackSeekerIv = Utils.castView(view, R.id.display_function_playback_seeker_iv, "field 'mDisplayFunctionPlaybackSeekerIv'", ImageView.class);
    seekerClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTimebarSeekerClicked(p0);
      }
    });
    target.mDisplayFunctionPlaybackFl = Utils.findRequiredViewAsType(source, R.id.display_function_playback_fl, "field 'mDisplayFunctionPlaybackFl'", LinearLayout.class);
    target.mDisplayFunctionControlLandFl = Utils.findRequiredViewAsType(source, R.id.display_function_control_land_fl, "field 'mDisplayFunctionControlLandFl'", FrameLayout.class);
    target.mDisplayFunctionControlLandMainRv = Utils.findRequiredViewAsType(source, R.id.display_function_control_land_main_rv, "field 'mDisplayFunctionControlLandMainRv'", JARecyclerView.class);
    target.mDisplayFunctionControlLandPlaybackRv = Utils.findRequiredViewAsType(source, R.id.display_function_control_land_playback_rv, "field 'mDisplayFunctionControlLandPlaybackRv'", JARecyclerView.class);
    target.mDisplayFunctionPTZControlLandSensorV = Utils.findRequiredViewAsType(source, R.id.display_function_ptz_control_land_sensor_v, "field 'mDisplayFunctionPTZControlLandSensorV'", JA_JARemoteSensorV2.class);
    // The screenshot notice is both a field and a click target; its handler takes no argument.
    view = Utils.findRequiredView(source, R.id.screenshot_snv, "field 'mScreenshotNotifyView' and method 'onScreenshotClick'");
    target.mScreenshotNotifyView = Utils.castView(view, R.id.screenshot_snv, "field 'mScreenshotNotifyView'", ScreenshotNotifyView.class);
    screenshotClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScreenshotClick();
      }
    });
    target.mDisplayFloatTalkStatusLl = Utils.findRequiredViewAsType(source, R.id.display_float_talk_status_ll, "field 'mDisplayFloatTalkStatusLl'", LinearLayout.class);
    target.mDisplayFloatTalkStatusIv = Utils.findRequiredViewAsType(source, R.id.display_float_talk_status_iv, "field 'mDisplayFloatTalkStatusIv'", ImageView.class);
    target.mDisplayFloatTalkStatusTv = Utils.findRequiredViewAsType(source, R.id.display_float_talk_status_tv, "field 'mDisplayFloatTalkStatusTv'", TextView.class);
    // Checked as a FrameLayout even though the field name ends in Ll, so the layout must use a
    // FrameLayout at this id.
    target.mDisplayFloatPlayErrorLl = Utils.findRequiredViewAsType(source, R.id.display_float_play_error_fl, "field 'mDisplayFloatPlayErrorLl'", FrameLayout.class);
    target.mDisplayFloatPlayErrorTv = Utils.findRequiredViewAsType(source, R.id.display_float_play_error_tv, "field 'mDisplayFloatPlayErrorTv'", TextView.class);
    // The error button is cast to TextView, so any view that is or extends TextView at this id
    // passes the check.
    view = Utils.findRequiredView(source, R.id.display_float_play_error_btn, "field 'mDisplayFloatErrorBtn' and method 'onPlayErrorHelp'");
    target.mDisplayFloatErrorBtn = Utils.castView(view, R.id.display_float_play_error_btn, "field 'mDisplayFloatErrorBtn'", TextView.class);
    playErrorHelpClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayErrorHelp();
      }
    });
    target.mDisplayFloatBadNetworkTv = Utils.findRequiredViewAsType(source, R.id.display_float_bad_network_tip_tv, "field 'mDisplayFloatBadNetworkTv'", TextView.class);
    target.mDisplayFloatReplayLl = Utils.findRequiredViewAsType(source, R.id.display_float_replay_ll, "field 'mDisplayFloatReplayLl'", LinearLayout.class);
    target.mDisplayFloatReplayTv = Utils.findRequiredViewAsType(source, R.id.display_float_replay_tip_tv, "field 'mDisplayFloatReplayTv'", TextView.class);
    // Only a click is bound here: the message names just the handler, and no target field receives
    // this view, so it is reachable again only through backClickView.
    view = Utils.findRequiredView(source, R.id.common_title_back_fl, "method 'onBackClicked'");
    backClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked(p0);
      }
    });
  }

  /**
   * Releases every reference this binding created so the activity no longer points at its views
   * and the views no longer hold listeners that capture the activity.
   */
  @Override
  public void unbind() {
    CommonDisplayActivityV2 target = this.target;
    // A second call finds target already null and throws, so unbind must run exactly once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field work so that, if anything below throws, a retry still fails fast
    // instead of partly unbinding again.
    this.target = null;

    // Nulls every field the constructor assigned on the target; the back view has no entry here
    // because it was never stored in a target field.
    target.mTitleBgFl = null;
    target.mTitleTv = null;
    target.mCommonTitleBackIv = null;
    target.mSettingsIv = null;
    target.mDisplayAreaFl = null;
    target.mDisplayFloatSnapshotThumbIv = null;
    target.mDisplayFloatRecordStatusV = null;
    target.mDisplayFloatRecordStatusTv = null;
    target.mDisplayFloatRecordStatusLl = null;
    target.mDisplayFloatVoiceStatusIv = null;
    target.mDisplayFloatVoiceStatusTv = null;
    target.mDisplayFloatVoiceStatusLl = null;
    target.mDisplayFloatPageTv = null;
    target.mDisplayFloatPageLl = null;
    target.mDisplayFloatNetworkTv = null;
    target.mDisplayFloatNetworkIv = null;
    target.mDisplayFloatNetworkLl = null;
    target.mDisplayFloatCruiseIv = null;
    target.mDisplayFloatFullScreenIv = null;
    target.mDisplayFloatPlayIv = null;
    target.mDisplayFloatFl = null;
    target.mDisplayFunctionControlRv = null;
    target.mDisplayFunctionControl2Fl = null;
    target.mDisplayFunctionControl2Rv = null;
    target.mDisplayFunctionTalkFl = null;
    target.mDisplayFunctionTalkRv = null;
    target.mDisplayPtzControlFl = null;
    target.mDisplayPtzControlIv = null;
    target.mDisplayPtzControlRv = null;
    target.mDisplayPtzControl2Rv = null;
    target.mDisplayPtzControlSensorV = null;
    target.mDisplayFunctionPtzPresetFl = null;
    target.mDisplayPtzAdjustZoomDecIv = null;
    target.mDisplayPtzAdjustZoomTv = null;
    target.mDisplayPtzAdjustZoomSubIv = null;
    target.mDisplayPtzAdjustFocusDecIv = null;
    target.mDisplayPtzAdjustFocusTv = null;
    target.mDisplayPtzAdjustFocusSubIv = null;
    target.mDisplayPtzAdjustFl = null;
    target.mDisplayPtzAdjustScaleDecIv = null;
    target.mDisplayPtzAdjustScaleTv = null;
    target.mDisplayPtzAdjustScaleSubIv = null;
    target.mDisplayFunctionMediaFl = null;
    target.mDisplayFunctionControl3Rv = null;
    target.mDisplayFunctionControlLl = null;
    target.mDisplayFunctionPlaybackPreviousIv = null;
    target.mDisplayFunctionPlaybackDateIv = null;
    target.mDisplayFunctionPlaybackTimeTv = null;
    target.mDisplayFunctionPlaybackRecordTimeTv = null;
    target.mDisplayFunctionPlaybackNextIv = null;
    target.mDisplayFunctionPlaybackTimeLl = null;
    target.mDisplayFunctionPlaybackTimeBarV = null;
    target.mDisplayFunctionPlaybackSeekerIv = null;
    target.mDisplayFunctionPlaybackFl = null;
    target.mDisplayFunctionControlLandFl = null;
    target.mDisplayFunctionControlLandMainRv = null;
    target.mDisplayFunctionControlLandPlaybackRv = null;
    target.mDisplayFunctionPTZControlLandSensorV = null;
    target.mScreenshotNotifyView = null;
    target.mDisplayFloatTalkStatusLl = null;
    target.mDisplayFloatTalkStatusIv = null;
    target.mDisplayFloatTalkStatusTv = null;
    target.mDisplayFloatPlayErrorLl = null;
    target.mDisplayFloatPlayErrorTv = null;
    target.mDisplayFloatErrorBtn = null;
    target.mDisplayFloatBadNetworkTv = null;
    target.mDisplayFloatReplayLl = null;
    target.mDisplayFloatReplayTv = null;

    // Each stored click view has its listener set to null and is then dropped, twelve in all,
    // matching the twelve listeners set in the constructor; the listeners are anonymous classes
    // that capture target, so removing them ends that reference from the views.
    cruiseClickView.setOnClickListener(null);
    cruiseClickView = null;
    fullScreenClickView.setOnClickListener(null);
    fullScreenClickView = null;
    playClickView.setOnClickListener(null);
    playClickView = null;
    previousDayClickView.setOnClickListener(null);
    previousDayClickView = null;
    dateClickView.setOnClickListener(null);
    dateClickView = null;
    timeClickView.setOnClickListener(null);
    timeClickView = null;
    recordTimeClickView.setOnClickListener(null);
    recordTimeClickView = null;
    nextDayClickView.setOnClickListener(null);
    nextDayClickView = null;
    seekerClickView.setOnClickListener(null);
    seekerClickView = null;
    screenshotClickView.setOnClickListener(null);
    screenshotClickView = null;
    playErrorHelpClickView.setOnClickListener(null);
    playErrorHelpClickView = null;
    backClickView.setOnClickListener(null);
    backClickView = null;

    // Runs last, after this class's own references are gone, so the base binding clears the shared
    // play views only once the subclass state is already released.
    super.unbind();
  }
}
