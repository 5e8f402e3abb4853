/*
 * Binds the single-display activity's light-control panel (portrait and landscape copies),
 * battery, signal and network-flow overlays and settings button to fields of the activity, after
 * the parent binding has bound the shared display views. The constructor finds each required view
 * in the source hierarchy and stores it in the activity's field. For clickable views it also keeps
 * the view here and attaches a debounced click listener that forwards to an activity method.
 * unbind reverses this: it clears the activity fields, detaches and drops every held listener
 * view, then lets the parent unbind, and a binding object can be unbound only once.
 */
package com.app.jagles.sdk.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.jagles.R;

/**
 * The View fields below hold only the views that received a click listener, so unbind can detach
 * those listeners later. Views bound purely as fields are not kept here.
 */
public class SingleDisplayActivityV2_ViewBinding extends CommonDisplayActivityV2_ViewBinding {
    /**
     * The activity being bound. unbind sets it to null, and that null is how a second unbind is
     * detected.
     */
    private SingleDisplayActivityV2 target;
    private View view7f0900be;
    private View view7f0902aa;
    private View view7f0902ab;
    private View view7f0902ac;
    private View view7f0902ad;
    private View view7f0902ae;
    private View view7f0902af;
    private View view7f0902b0;
    private View view7f0902b1;
    private View view7f0902b2;
    private View view7f090840;

    /**
     * Binds against the activity's decor view, so every id below must exist somewhere in the
     * activity's window hierarchy when this runs.
     */
    public SingleDisplayActivityV2_ViewBinding(SingleDisplayActivityV2 target) {
        this(target, target.getWindow().getDecorView());
    }

    public SingleDisplayActivityV2_ViewBinding(final SingleDisplayActivityV2 target, View source) {
        // The parent binding runs first so the shared display fields are set before this
        // subclass's views. unbind mirrors this by calling super.unbind last.
        super(target, source);
        this.target = target;
        // findRequiredViewAsType throws IllegalStateException naming the quoted field when the id
        // is absent from source or the view has another type. A layout missing any of these views
        // therefore fails at bind time rather than later through a null field.
        target.mLightControlLl = (NestedScrollView) Utils.findRequiredViewAsType(source, R.id.display_light_control_fl, "field 'mLightControlLl'", NestedScrollView.class);
        target.mLightControlLandLl = (LinearLayout) Utils.findRequiredViewAsType(source, R.id.display_light_control_land_fl, "field 'mLightControlLandLl'", LinearLayout.class);
        target.mLightControlTitleTv = (TextView) Utils.findRequiredViewAsType(source, R.id.light_control_title_tv, "field 'mLightControlTitleTv'", TextView.class);
        target.mLightControlTitleLandTv = (TextView) Utils.findRequiredViewAsType(source, R.id.light_control_title_land_tv, "field 'mLightControlTitleLandTv'", TextView.class);
        target.mProgressTv = (TextView) Utils.findRequiredViewAsType(source, R.id.progress_num_tv, "field 'mProgressTv'", TextView.class);
        target.mProgressLandTv = (TextView) Utils.findRequiredViewAsType(source, R.id.progress_num_land_tv, "field 'mProgressLandTv'", TextView.class);
        target.mLightProgressBar = (SeekBar) Utils.findRequiredViewAsType(source, R.id.light_progress_bar, "field 'mLightProgressBar'", SeekBar.class);
        target.mLightProgressBarLand = (SeekBar) Utils.findRequiredViewAsType(source, R.id.light_progress_bar_land, "field 'mLightProgressBarLand'", SeekBar.class);
        target.mLightBottomFl = (FrameLayout) Utils.findRequiredViewAsType(source, R.id.light_control_bottom_fl, "field 'mLightBottomFl'", FrameLayout.class);
        target.mLightBottomLandFl = (FrameLayout) Utils.findRequiredViewAsType(source, R.id.light_control_bottom_land_fl, "field 'mLightBottomLandFl'", FrameLayout.class);
        target.mLightControlBrightTv = (TextView) Utils.findRequiredViewAsType(source, R.id.light_control_bright_tv, "field 'mLightControlBrightTv'", TextView.class);
        target.mLightControlBrightLandTv = (TextView) Utils.findRequiredViewAsType(source, R.id.light_control_bright_land_tv, "field 'mLightControlBrightLandTv'", TextView.class);
        // This view is both a field and a click target. It is found untyped first and then cast
        // into the field, and the same instance receives the listener.
        View view = Utils.findRequiredView(source, R.id.common_title_right2_fl, "field 'mSettingsFl' and method 'onClickMoreMenu'");
        target.mSettingsFl = (FrameLayout) Utils.castView(view, R.id.common_title_right2_fl, "field 'mSettingsFl'", FrameLayout.class);
        this.view7f0900be = view;
        // Debounced listener: repeated taps that arrive before the library re-enables clicks are
        // dropped, and the accepted click is passed on with the tapped view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickMoreMenu(p0);
            }
        });
        target.mBatteryFl = (LinearLayout) Utils.findRequiredViewAsType(source, R.id.display_float_battery_fv, "field 'mBatteryFl'", LinearLayout.class);
        target.mBatteryIv = (ImageView) Utils.findRequiredViewAsType(source, R.id.display_float_battery_iv, "field 'mBatteryIv'", ImageView.class);
        target.mBatteryTv = (TextView) Utils.findRequiredViewAsType(source, R.id.display_float_battery_tv, "field 'mBatteryTv'", TextView.class);
        target.mSignalLl = (LinearLayout) Utils.findRequiredViewAsType(source, R.id.display_float_signal_ll, "field 'mSignalLl'", LinearLayout.class);
        target.mFloatNetworkFlow = (LinearLayout) Utils.findRequiredViewAsType(source, R.id.display_float_network_flow_ll, "field 'mFloatNetworkFlow'", LinearLayout.class);
        target.mNetworkFlowTv = (TextView) Utils.findRequiredViewAsType(source, R.id.display_float_network_flow_tv, "field 'mNetworkFlowTv'", TextView.class);
        // Unlike the mode buttons below, this back handler is called without the clicked view.
        View backView = Utils.findRequiredView(source, R.id.light_control_back_iv, "method 'onLightControlBack'");
        this.view7f090840 = backView;
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLightControlBack();
            }
        });
        // The four portrait mode buttons (on, off, auto, intelligent) and the four landscape ones
        // that follow all route to the same onClickLightControl. It receives the clicked view so
        // it can tell the eight apart.
        View switchOnView = Utils.findRequiredView(source, R.id.light_control_switch_on, "method 'onClickLightControl'");
        this.view7f0902ac = switchOnView;
        switchOnView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickLightControl(p0);
            }
        });
        View switchOffView = Utils.findRequiredView(source, R.id.light_control_switch_off, "method 'onClickLightControl'");
        this.view7f0902ae = switchOffView;
        switchOffView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickLightControl(p0);
            }
        });
        View autoView = Utils.findRequiredView(source, R.id.light_control_auto, "method 'onClickLightControl'");
        this.view7f0902aa = autoView;
        autoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickLightControl(p0);
            }
        });
        View intelligentView = Utils.findRequiredView(source, R.id.light_control_intelligent, "method 'onClickLightControl'");
        this.view7f0902ad = intelligentView;
        intelligentView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickLightControl(p0);
            }
        });
        View switchOnLandView = Utils.findRequiredView(source, R.id.light_control_switch_on_land, "method 'onClickLightControl'");
        this.view7f0902b1 = switchOnLandView;
        switchOnLandView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickLightControl(p0);
            }
        });
        View switchOffLandView = Utils.findRequiredView(source, R.id.light_control_switch_off_land, "method 'onClickLightControl'");
        this.view7f0902b2 = switchOffLandView;
        switchOffLandView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickLightControl(p0);
            }
        });
        View autoLandView = Utils.findRequiredView(source, R.id.light_control_auto_land, "method 'onClickLightControl'");
        this.view7f0902af = autoLandView;
        autoLandView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickLightControl(p0);
            }
        });
        View intelligentLandView = Utils.findRequiredView(source, R.id.light_control_intelligent_land, "method 'onClickLightControl'");
        this.view7f0902b0 = intelligentLandView;
        intelligentLandView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickLightControl(p0);
            }
        });
        // The signal overlay's cancel icon is bound only for its click, not stored in an activity
        // field.
        View signalCancelView = Utils.findRequiredView(source, R.id.display_float_signal_cancel_iv, "method 'clickSignalCancel'");
        this.view7f0902ab = signalCancelView;
        signalCancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSignalCancel(p0);
            }
        });
        // The same four mode views are fetched again and cast to TextView for this list, so they
        // must be TextViews even though the click binding above accepted any View. The list order
        // is on, off, auto, intelligent, and the landscape list keeps the same order.
        target.mListTv = Utils.listOf((TextView) Utils.findRequiredViewAsType(source, R.id.light_control_switch_on, "field 'mListTv'", TextView.class), (TextView) Utils.findRequiredViewAsType(source, R.id.light_control_switch_off, "field 'mListTv'", TextView.class), (TextView) Utils.findRequiredViewAsType(source, R.id.light_control_auto, "field 'mListTv'", TextView.class), (TextView) Utils.findRequiredViewAsType(source, R.id.light_control_intelligent, "field 'mListTv'", TextView.class));
        target.mListLandTv = Utils.listOf((TextView) Utils.findRequiredViewAsType(source, R.id.light_control_switch_on_land, "field 'mListLandTv'", TextView.class), (TextView) Utils.findRequiredViewAsType(source, R.id.light_control_switch_off_land, "field 'mListLandTv'", TextView.class), (TextView) Utils.findRequiredViewAsType(source, R.id.light_control_auto_land, "field 'mListLandTv'", TextView.class), (TextView) Utils.findRequiredViewAsType(source, R.id.light_control_intelligent_land, "field 'mListLandTv'", TextView.class));
    }

    @Override
    public void unbind() {
        // Copying this.target and then nulling it makes unbind one-shot: a second call finds null
        // and throws.
        SingleDisplayActivityV2 target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Releases the activity's references to every bound view, including both mode lists.
        target.mLightControlLl = null;
        target.mLightControlLandLl = null;
        target.mLightControlTitleTv = null;
        target.mLightControlTitleLandTv = null;
        target.mProgressTv = null;
        target.mProgressLandTv = null;
        target.mLightProgressBar = null;
        target.mLightProgressBarLand = null;
        target.mLightBottomFl = null;
        target.mLightBottomLandFl = null;
        target.mLightControlBrightTv = null;
        target.mLightControlBrightLandTv = null;
        target.mSettingsFl = null;
        target.mBatteryFl = null;
        target.mBatteryIv = null;
        target.mBatteryTv = null;
        target.mSignalLl = null;
        target.mFloatNetworkFlow = null;
        target.mNetworkFlowTv = null;
        target.mListTv = null;
        target.mListLandTv = null;
        // Each listener is removed before the view reference is dropped, because the anonymous
        // listeners capture target and would otherwise keep the activity reachable from the views.
        this.view7f0900be.setOnClickListener(null);
        this.view7f0900be = null;
        this.view7f090840.setOnClickListener(null);
        this.view7f090840 = null;
        this.view7f0902ac.setOnClickListener(null);
        this.view7f0902ac = null;
        this.view7f0902ae.setOnClickListener(null);
        this.view7f0902ae = null;
        this.view7f0902aa.setOnClickListener(null);
        this.view7f0902aa = null;
        this.view7f0902ad.setOnClickListener(null);
        this.view7f0902ad = null;
        this.view7f0902b1.setOnClickListener(null);
        this.view7f0902b1 = null;
        this.view7f0902b2.setOnClickListener(null);
        this.view7f0902b2 = null;
        this.view7f0902af.setOnClickListener(null);
        this.view7f0902af = null;
        this.view7f0902b0.setOnClickListener(null);
        this.view7f0902b0 = null;
        this.view7f0902ab.setOnClickListener(null);
        this.view7f0902ab = null;
        // The parent unbind runs last, the reverse of the constructor's order.
        super.unbind();
    }
}
