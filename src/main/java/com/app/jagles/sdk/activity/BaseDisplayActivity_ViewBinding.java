/*
 * Binds the views of the display activity's layout to the activity's fields and routes six clicks
 * to its handler methods, using ButterKnife's runtime helpers. The constructor first lets the base
 * play binding bind its own views, then looks up each required ID under the given root view, casts
 * it and stores it on the activity. Some views are also grouped into ordered lists. Six clickable
 * views are kept in this binding so that unbind() can detach their listeners. unbind() reverses
 * all of this, clears the activity's fields and finally hands off to the base binding.
 */
package com.app.jagles.sdk.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.jagles.R;
import com.app.jagles.sdk.activity.base.BasePlayActivity_ViewBinding;
import com.app.jagles.sdk.widget.DateTimeBarView;
import com.app.jagles.sdk.widget.JARecyclerView;
import com.app.jagles.sdk.widget.JARemoteSensor;
import com.app.jagles.view.JAGLDisplay;

/**
 * Extends the base play binding so one binding object covers both layers: construction binds the
 * base fields first, and unbind() clears the base fields last.
 */
public class BaseDisplayActivity_ViewBinding extends BasePlayActivity_ViewBinding {

    /**
     * Non-null from construction until unbind(); unbind() uses null here to detect a second call.
     */
    private BaseDisplayActivity target;

    // Views with click listeners, kept so that unbind() can detach them
    private View mPlayStateView;
    private View mTalkView;
    private View mSpeedView;
    private View mHangupView;
    /**
     * Unlike the other four, these two views are not stored on the activity; this field is the
     * only reference kept for them, used only to remove the listener.
     */
    private View mBackView;
    private View mCruiseView;

    /**
     * Uses the window's decor view as the search root, so every ID is looked up across the whole
     * window hierarchy, not a sub-tree. The activity's content must already be set, or the
     * required lookups fail.
     */
    public BaseDisplayActivity_ViewBinding(BaseDisplayActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public BaseDisplayActivity_ViewBinding(BaseDisplayActivity target, View source) {
        // Must run before any lookup below, because the base binding's fields belong to the same
        // activity and its constructor binds them first.
        super(target, source);

        // Stored only so unbind() can reach the activity later; the click listeners below capture
        // the constructor parameter instead.
        this.target = target;

        // Each required lookup throws if the ID is absent under the root or the view has another
        // type. The quoted text names the field in that error, so one missing view aborts the
        // whole binding at that point.
        target.mTitleBgFl = Utils.findRequiredViewAsType(source, R.id.common_title_bg_fl, "field 'mTitleBgFl'", FrameLayout.class);
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.common_title_tv, "field 'mTitleTv'", TextView.class);
        target.mDisplayInfoFl = Utils.findRequiredViewAsType(source, R.id.display_info_fl, "field 'mDisplayInfoFl'", FrameLayout.class);
        target.displayNetworkTv = Utils.findRequiredViewAsType(source, R.id.display_network_tv, "field 'displayNetworkTv'", TextView.class);
        target.displayNetworkIv = Utils.findRequiredViewAsType(source, R.id.display_network_iv, "field 'displayNetworkIv'", ImageView.class);
        target.displayPowerLl = Utils.findRequiredViewAsType(source, R.id.display_power_ll, "field 'displayPowerLl'", LinearLayout.class);
        target.displayPowerIv = Utils.findRequiredViewAsType(source, R.id.display_power_iv, "field 'displayPowerIv'", ImageView.class);
        target.displayPowerTv = Utils.findRequiredViewAsType(source, R.id.display_power_tv, "field 'displayPowerTv'", TextView.class);
        target.mInfoRecyclerView = Utils.findRequiredViewAsType(source, R.id.display_info_recycler_view, "field 'mInfoRecyclerView'", JARecyclerView.class);
        target.mDisplayViewFl = Utils.findRequiredViewAsType(source, R.id.display_view_fl, "field 'mDisplayViewFl'", FrameLayout.class);
        // A custom GL surface type; the cast only succeeds if the layout really inflates this
        // class at that ID.
        target.mJAGlDisplay = Utils.findRequiredViewAsType(source, R.id.display_view, "field 'mJAGlDisplay'", JAGLDisplay.class);
        View view;
        // Uses two steps, an untyped find and then a cast, because the same view is stored on the
        // activity, kept here and given a listener. The message names both the field and the
        // handler so a lookup failure points at both.
        view = Utils.findRequiredView(source, R.id.display_play_state_iv, "field 'mDisplayPlayStateIv' and method 'onClickPlayState'");
        target.mDisplayPlayStateIv = Utils.castView(view, R.id.display_play_state_iv, "field 'mDisplayPlayStateIv'", ImageView.class);
        this.mPlayStateView = view;
        // The debouncing listener drops rapid repeat taps, so the handler runs once per tap burst
        // rather than once per touch.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClickPlayState(v);
            }
        });
        // Plain field binding resumes here; only views that have a handler are kept in this
        // binding's own fields.
        target.mDisplayBottomBaseLl = Utils.findRequiredViewAsType(source, R.id.main_base_display_bottom_base_layout_ll, "field 'mDisplayBottomBaseLl'", LinearLayout.class);
        target.mDisplayTalkFl = Utils.findRequiredViewAsType(source, R.id.display_talk_fl, "field 'mDisplayTalkFl'", FrameLayout.class);
        target.mDisplayTalkIv = Utils.findRequiredViewAsType(source, R.id.display_talk_iv, "field 'mDisplayTalkIv'", ImageView.class);
        target.mModeFl = Utils.findRequiredViewAsType(source, R.id.display_mode_fl, "field 'mModeFl'", FrameLayout.class);
        target.mModeTalkLl = Utils.findRequiredViewAsType(source, R.id.display_bottom_mode_two_layer_two_ll, "field 'mModeTalkLl'", LinearLayout.class);
        target.mModeCloudControlLl = Utils.findRequiredViewAsType(source, R.id.display_bottom_mode_two_layer_three_ll, "field 'mModeCloudControlLl'", LinearLayout.class);
        // The field name is copied as it is spelled on the activity; renaming it there requires
        // the same change here.
        target.mModeCloudControFl = Utils.findRequiredViewAsType(source, R.id.display_bottom_mode_two_layer_three_fl, "field 'mModeCloudControFl'", FrameLayout.class);
        target.mTimeBarLl = Utils.findRequiredViewAsType(source, R.id.display_time_bar_ll, "field 'mTimeBarLl'", LinearLayout.class);
        target.mDateTimeBarTime = Utils.findRequiredViewAsType(source, R.id.display_date_time_bar_view, "field 'mDateTimeBarTime'", DateTimeBarView.class);
        target.mDisplayCurrentTimeTv = Utils.findRequiredViewAsType(source, R.id.display_current_time_tv, "field 'mDisplayCurrentTimeTv'", TextView.class);
        target.mDisplayRecordTimeTv = Utils.findRequiredViewAsType(source, R.id.display_current_record_time_tv, "field 'mDisplayRecordTimeTv'", TextView.class);
        // The activity field and the handler both work on this frame, while the icon inside it is
        // bound separately just below.
        view = Utils.findRequiredView(source, R.id.display_bottom_mode_two_layer_two_fl, "field 'mDisplayModeTalkFl' and method 'onClickTalk'");
        target.mDisplayModeTalkFl = Utils.castView(view, R.id.display_bottom_mode_two_layer_two_fl, "field 'mDisplayModeTalkFl'", FrameLayout.class);
        this.mTalkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClickTalk(v);
            }
        });
        target.mTalkIv = Utils.findRequiredViewAsType(source, R.id.display_bottom_mode_two_layer_two_iv, "field 'mTalkIv'", ImageView.class);
        target.mDisplayBottomActionLl = Utils.findRequiredViewAsType(source, R.id.display_bottom_action_ll, "field 'mDisplayBottomActionLl'", LinearLayout.class);
        target.mDisplayPtzLl = Utils.findRequiredViewAsType(source, R.id.display_ptz_ll, "field 'mDisplayPtzLl'", LinearLayout.class);
        target.mDisplayPtzControlLl = Utils.findRequiredViewAsType(source, R.id.display_ptz_control_ll, "field 'mDisplayPtzControlLl'", LinearLayout.class);
        target.mDisplayLandPtzControlLl = Utils.findRequiredViewAsType(source, R.id.display_land_ptz_control_ll, "field 'mDisplayLandPtzControlLl'", LinearLayout.class);
        target.mDisplayPtzZoomTv = Utils.findRequiredViewAsType(source, R.id.display_ptz_zoom_tv, "field 'mDisplayPtzZoomTv'", TextView.class);
        target.mDisplayPtzFocusTv = Utils.findRequiredViewAsType(source, R.id.display_ptz_focus_tv, "field 'mDisplayPtzFocusTv'", TextView.class);
        target.mDisplayLandPtzZoomTv = Utils.findRequiredViewAsType(source, R.id.display_land_ptz_zoom_tv, "field 'mDisplayLandPtzZoomTv'", TextView.class);
        target.mDisplayLandPtzFocusTv = Utils.findRequiredViewAsType(source, R.id.display_land_ptz_focus_tv, "field 'mDisplayLandPtzFocusTv'", TextView.class);
        target.mDisplayLandZoomActionLl = Utils.findRequiredViewAsType(source, R.id.display_land_ptz_control_zoom_action_ll, "field 'mDisplayLandZoomActionLl'", LinearLayout.class);
        target.mDisplayLandFocusActionLl = Utils.findRequiredViewAsType(source, R.id.display_land_ptz_control_focus_action_ll, "field 'mDisplayLandFocusActionLl'", LinearLayout.class);
        target.mDisplayLandApertureActionLl = Utils.findRequiredViewAsType(source, R.id.display_land_ptz_control_aperture_action_ll, "field 'mDisplayLandApertureActionLl'", LinearLayout.class);
        target.mDisplayLandPtzZoomIv = Utils.findRequiredViewAsType(source, R.id.display_land_ptz_zoom_iv, "field 'mDisplayLandPtzZoomIv'", ImageView.class);
        target.mDisplayLandPtzFocusIv = Utils.findRequiredViewAsType(source, R.id.display_land_ptz_focus_iv, "field 'mDisplayLandPtzFocusIv'", ImageView.class);
        target.mDisplayLandPtzApertureIv = Utils.findRequiredViewAsType(source, R.id.display_land_ptz_aperture_iv, "field 'mDisplayLandPtzApertureIv'", ImageView.class);
        target.mDisplayPtzRemoteSensor = Utils.findRequiredViewAsType(source, R.id.display_ptz_remote_sensor, "field 'mDisplayPtzRemoteSensor'", JARemoteSensor.class);
        target.mDisplayPtzBackFl = Utils.findRequiredViewAsType(source, R.id.display_ptz_back_fl, "field 'mDisplayPtzBackFl'", FrameLayout.class);
        target.mDisplayPtzCruiseIv = Utils.findRequiredViewAsType(source, R.id.display_ptz_cruise_iv, "field 'mDisplayPtzCruiseIv'", ImageView.class);
        // The speed frame is stored on the activity as well as kept here for unbind().
        view = Utils.findRequiredView(source, R.id.display_ptz_speed_fl, "field 'mPtzSpeedFl' and method 'onClickPtzSpeed'");
        target.mPtzSpeedFl = Utils.castView(view, R.id.display_ptz_speed_fl, "field 'mPtzSpeedFl'", FrameLayout.class);
        this.mSpeedView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClickPtzSpeed(v);
            }
        });
        target.mDisplayTalkLl = Utils.findRequiredViewAsType(source, R.id.display_talk_ll, "field 'mDisplayTalkLl'", LinearLayout.class);
        // Tapping the hang-up row calls onClickHangup; its icon and label below are plain fields
        // with no listener.
        view = Utils.findRequiredView(source, R.id.display_talk_hangup_ll, "field 'mDisplayTalkHangupLl' and method 'onClickHangup'");
        target.mDisplayTalkHangupLl = Utils.castView(view, R.id.display_talk_hangup_ll, "field 'mDisplayTalkHangupLl'", LinearLayout.class);
        this.mHangupView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClickHangup(v);
            }
        });
        target.mDisplayTalkHangupIv = Utils.findRequiredViewAsType(source, R.id.display_talk_hangup_iv, "field 'mDisplayTalkHangupIv'", ImageView.class);
        target.mDisplayTalkHangupTv = Utils.findRequiredViewAsType(source, R.id.display_talk_hangup_tv, "field 'mDisplayTalkHangupTv'", TextView.class);
        target.mDisplayTalkTalkLl = Utils.findRequiredViewAsType(source, R.id.display_talk_talk_ll, "field 'mDisplayTalkTalkLl'", LinearLayout.class);
        target.mDisplayTalkTalkIv = Utils.findRequiredViewAsType(source, R.id.display_talk_talk_iv, "field 'mDisplayTalkTalkIv'", ImageView.class);
        target.mDisplayTalkTalkTv = Utils.findRequiredViewAsType(source, R.id.display_talk_talk_tv, "field 'mDisplayTalkTalkTv'", TextView.class);
        // No field is assigned for the back frame; the view is only needed for its click handler.
        view = Utils.findRequiredView(source, R.id.common_title_back_fl, "method 'onClickBack'");
        this.mBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClickBack(v);
            }
        });
        // Only the frame takes the click. The cruise icon inside it was bound earlier as a
        // separate field with no listener.
        view = Utils.findRequiredView(source, R.id.display_ptz_cruise_fl, "method 'onClickPtzCruise'");
        this.mCruiseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClickPtzCruise(v);
            }
        });
        // List order is the argument order and callers may index into it. Indices 0 to 2 are the
        // portrait zoom, focal-distance and aperture "less" frames. Indices 3 to 5 are the
        // landscape zoom, focus and aperture "less" icons. Each element is a plain View because
        // the list mixes layout types.
        target.mPtzLessList = Utils.listOf(
                Utils.findRequiredView(source, R.id.display_ptz_zoom_less_fl, "field 'mPtzLessList'"),
                Utils.findRequiredView(source, R.id.display_ptz_focal_distance_less_fl, "field 'mPtzLessList'"),
                Utils.findRequiredView(source, R.id.display_ptz_aperture_less_fl, "field 'mPtzLessList'"),
                Utils.findRequiredView(source, R.id.display_land_ptz_zoom_less_iv, "field 'mPtzLessList'"),
                Utils.findRequiredView(source, R.id.display_land_ptz_focus_less_iv, "field 'mPtzLessList'"),
                Utils.findRequiredView(source, R.id.display_land_ptz_aperture_less_iv, "field 'mPtzLessList'"));
        // Mirrors the less list index for index: the portrait zoom, focal-distance and aperture
        // frames at 0 to 2, then the matching landscape icons at 3 to 5. Code that pairs a less
        // control with its add control can use the same index in both lists.
        target.mPtzAddList = Utils.listOf(
                Utils.findRequiredView(source, R.id.display_ptz_zoom_add_fl, "field 'mPtzAddList'"),
                Utils.findRequiredView(source, R.id.display_ptz_focal_distance_add_fl, "field 'mPtzAddList'"),
                Utils.findRequiredView(source, R.id.display_ptz_aperture_add_fl, "field 'mPtzAddList'"),
                Utils.findRequiredView(source, R.id.display_land_ptz_zoom_add_iv, "field 'mPtzAddList'"),
                Utils.findRequiredView(source, R.id.display_land_ptz_focus_add_iv, "field 'mPtzAddList'"),
                Utils.findRequiredView(source, R.id.display_land_ptz_aperture_add_iv, "field 'mPtzAddList'"));
        // Only three entries, one each for the portrait zoom, focal-distance and aperture icons.
        // The landscape controls have no entries here, so an index above 2 valid for the six-entry
        // lists is out of range in this one.
        target.mPtzLessIvList = Utils.listOf(
                Utils.findRequiredViewAsType(source, R.id.display_ptz_zoom_less_iv, "field 'mPtzLessIvList'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.display_ptz_focal_distance_less_iv, "field 'mPtzLessIvList'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.display_ptz_aperture_less_iv, "field 'mPtzLessIvList'", ImageView.class));
        target.mPtzAddIvList = Utils.listOf(
                Utils.findRequiredViewAsType(source, R.id.display_ptz_zoom_add_iv, "field 'mPtzAddIvList'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.display_ptz_focal_distance_add_iv, "field 'mPtzAddIvList'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.display_ptz_aperture_add_iv, "field 'mPtzAddIvList'", ImageView.class));
        // The four directions are ordered up, down, left, right, and the icon list below uses the
        // same order. Index 2 therefore means "left" in both.
        target.mPtzActionFlList = Utils.listOf(
                Utils.findRequiredViewAsType(source, R.id.display_ptz_up_fl, "field 'mPtzActionFlList'", FrameLayout.class),
                Utils.findRequiredViewAsType(source, R.id.display_ptz_down_fl, "field 'mPtzActionFlList'", FrameLayout.class),
                Utils.findRequiredViewAsType(source, R.id.display_ptz_left_fl, "field 'mPtzActionFlList'", FrameLayout.class),
                Utils.findRequiredViewAsType(source, R.id.display_ptz_right_fl, "field 'mPtzActionFlList'", FrameLayout.class));
        // Lines up index for index with the frame list above; these icons have no click listener
        // in this binding.
        target.mPtzActionIvList = Utils.listOf(
                Utils.findRequiredViewAsType(source, R.id.display_ptz_up_iv, "field 'mPtzActionIvList'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.display_ptz_down_iv, "field 'mPtzActionIvList'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.display_ptz_left_iv, "field 'mPtzActionIvList'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.display_ptz_right_iv, "field 'mPtzActionIvList'", ImageView.class));
    }

    /**
     * Must be called at most once, after the activity is done with its views.
     */
    @Override
    public void unbind() {
        // Works on a local copy so the field can be cleared before the activity's fields are
        // nulled.
        BaseDisplayActivity target = this.target;
        // A second unbind() finds the field already null and throws before touching anything, so
        // the base binding is not unbound twice from here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling each field drops the activity's references to the view tree; code that reads
        // these fields after unbind() gets null.
        target.mTitleBgFl = null;
        target.mTitleTv = null;
        target.mDisplayInfoFl = null;
        target.displayNetworkTv = null;
        target.displayNetworkIv = null;
        target.displayPowerLl = null;
        target.displayPowerIv = null;
        target.displayPowerTv = null;
        target.mInfoRecyclerView = null;
        target.mDisplayViewFl = null;
        target.mJAGlDisplay = null;
        target.mDisplayPlayStateIv = null;
        target.mDisplayBottomBaseLl = null;
        target.mDisplayTalkFl = null;
        target.mDisplayTalkIv = null;
        target.mModeFl = null;
        target.mModeTalkLl = null;
        target.mModeCloudControlLl = null;
        target.mModeCloudControFl = null;
        target.mTimeBarLl = null;
        target.mDateTimeBarTime = null;
        target.mDisplayCurrentTimeTv = null;
        target.mDisplayRecordTimeTv = null;
        target.mDisplayModeTalkFl = null;
        target.mTalkIv = null;
        target.mDisplayBottomActionLl = null;
        target.mDisplayPtzLl = null;
        target.mDisplayPtzControlLl = null;
        target.mDisplayLandPtzControlLl = null;
        target.mDisplayPtzZoomTv = null;
        target.mDisplayPtzFocusTv = null;
        target.mDisplayLandPtzZoomTv = null;
        target.mDisplayLandPtzFocusTv = null;
        target.mDisplayLandZoomActionLl = null;
        target.mDisplayLandFocusActionLl = null;
        target.mDisplayLandApertureActionLl = null;
        target.mDisplayLandPtzZoomIv = null;
        target.mDisplayLandPtzFocusIv = null;
        target.mDisplayLandPtzApertureIv = null;
        target.mDisplayPtzRemoteSensor = null;
        target.mDisplayPtzBackFl = null;
        target.mDisplayPtzCruiseIv = null;
        target.mPtzSpeedFl = null;
        target.mDisplayTalkLl = null;
        target.mDisplayTalkHangupLl = null;
        target.mDisplayTalkHangupIv = null;
        target.mDisplayTalkHangupTv = null;
        target.mDisplayTalkTalkLl = null;
        target.mDisplayTalkTalkIv = null;
        target.mDisplayTalkTalkTv = null;
        // The grouped lists are dropped as a whole; the views inside them are not changed.
        target.mPtzLessList = null;
        target.mPtzAddList = null;
        target.mPtzLessIvList = null;
        target.mPtzAddIvList = null;
        target.mPtzActionFlList = null;
        target.mPtzActionIvList = null;

        // Removing the listeners breaks the link from each view to an anonymous listener that
        // holds the activity, so a view that outlives the activity no longer keeps it reachable.
        // These six fields are non-null here because the constructor either assigned every one or
        // threw.
        this.mPlayStateView.setOnClickListener(null);
        this.mPlayStateView = null;
        this.mTalkView.setOnClickListener(null);
        this.mTalkView = null;
        this.mSpeedView.setOnClickListener(null);
        this.mSpeedView = null;
        this.mHangupView.setOnClickListener(null);
        this.mHangupView = null;
        this.mBackView.setOnClickListener(null);
        this.mBackView = null;
        this.mCruiseView.setOnClickListener(null);
        this.mCruiseView = null;

        // Runs last, so the base binding clears its own fields only after this layer is fully
        // cleared, the reverse of the order used in the constructor.
        super.unbind();
    }
}
