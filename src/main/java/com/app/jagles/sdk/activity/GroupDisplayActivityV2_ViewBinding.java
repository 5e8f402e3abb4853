/*
 * Binds GroupDisplayActivityV2's settings button and light-control views to the activity's fields,
 * and sends their clicks to its handler methods. The constructor first lets
 * CommonDisplayActivityV2_ViewBinding bind the shared views. It then looks up each id in the
 * source view and either stores it as a field, attaches a debouncing click listener to it, or does
 * both. Each view that gets a listener is also kept in one of this object's view fields, so that
 * unbind can detach the listener later. unbind releases this class's bindings before the parent's,
 * and it may run only once.
 */
package com.app.jagles.sdk.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.jagles.R;

public class GroupDisplayActivityV2_ViewBinding extends CommonDisplayActivityV2_ViewBinding {
  /**
   * Activity that receives the views; unbind sets it to null, which is how a repeated unbind is
   * caught.
   */
  private GroupDisplayActivityV2 target;

  /**
   * Held only so that unbind can remove this view's click listener; the other view fields below
   * serve the same purpose.
   */
  private View view7f080269;

  private View view7f0802cc;

  private View view7f080347;

  private View view7f080348;

  private View view7f080238;

  public GroupDisplayActivityV2_ViewBinding(GroupDisplayActivityV2 target) {
    // Uses the window's decor view as the root for every id lookup, so the activity's content must
    // already be set; a missing id makes the lookup throw IllegalStateException with the quoted
    // description.
    this(target, target.getWindow().getDecorView());
  }

  public GroupDisplayActivityV2_ViewBinding(final GroupDisplayActivityV2 target, View source) {
    // The parent binds first, so the shared views are in place before this class adds its own.
    super(target, source);

    this.target = target;

    View view;
    // A single lookup serves both the field and the click handler; castView then checks that the
    // view is a FrameLayout and throws if it is not.
    view = Utils.findRequiredView(source, R.id.common_title_right2_fl, "field 'mSettingsFl' and method 'onClickMoreMenu'");
    target.mSettingsFl = Utils.castView(view, R.id.common_title_right2_fl, "field 'mSettingsFl'", FrameLayout.class);
    view7f080269 = view;
    // DebouncingOnClickListener ignores further clicks on any debounced view until the main thread
    // has run the re-enable it posts, so a fast double tap calls onClickMoreMenu once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMoreMenu(p0);
      }
    });
    // The portrait and landscape copies of each light-control view are bound in pairs, by type
    // only, with no listener.
    target.mLightControlLl = Utils.findRequiredViewAsType(source, R.id.display_light_control_fl, "field 'mLightControlLl'", NestedScrollView.class);
    target.mLightControlLandLl = Utils.findRequiredViewAsType(source, R.id.display_light_control_land_fl, "field 'mLightControlLandLl'", LinearLayout.class);
    target.mLightControlTitleTv = Utils.findRequiredViewAsType(source, R.id.light_control_title_tv, "field 'mLightControlTitleTv'", TextView.class);
    target.mLightControlTitleLandTv = Utils.findRequiredViewAsType(source, R.id.light_control_title_land_tv, "field 'mLightControlTitleLandTv'", TextView.class);
    target.mProgressTv = Utils.findRequiredViewAsType(source, R.id.progress_num_tv, "field 'mProgressTv'", TextView.class);
    target.mProgressLandTv = Utils.findRequiredViewAsType(source, R.id.progress_num_land_tv, "field 'mProgressLandTv'", TextView.class);
    target.mLightProgressBar = Utils.findRequiredViewAsType(source, R.id.light_progress_bar, "field 'mLightProgressBar'", SeekBar.class);
    target.mLightProgressBarLand = Utils.findRequiredViewAsType(source, R.id.light_progress_bar_land, "field 'mLightProgressBarLand'", SeekBar.class);
    target.mLightBottomFl = Utils.findRequiredViewAsType(source, R.id.light_control_bottom_fl, "field 'mLightBottomFl'", FrameLayout.class);
    target.mLightBottomLandFl = Utils.findRequiredViewAsType(source, R.id.light_control_bottom_land_fl, "field 'mLightBottomLandFl'", FrameLayout.class);
    target.mLightControlBrightTv = Utils.findRequiredViewAsType(source, R.id.light_control_bright_tv, "field 'mLightControlBrightTv'", TextView.class);
    target.mLightControlBrightLandTv = Utils.findRequiredViewAsType(source, R.id.light_control_bright_land_tv, "field 'mLightControlBrightLandTv'", TextView.class);
    // onClickBack takes no argument, so the clicked view passed to doClick is dropped.
    view = Utils.findRequiredView(source, R.id.light_control_back_iv, "method 'onLightControlBack'");
    view7f0802cc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLightControlBack();
      }
    });
    // The on, off and auto views all share onClickLightControl; the view passed in is the only
    // thing that tells the three callers apart.
    view = Utils.findRequiredView(source, R.id.light_control_switch_on, "method 'onClickLightControl'");
    view7f080347 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLightControl(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.light_control_switch_off, "method 'onClickLightControl'");
    view7f080348 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLightControl(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.light_control_auto, "method 'onClickLightControl'");
    view7f080238 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLightControl(p0);
      }
    });
    // The on, off and auto ids are looked up again for the list. Entries keep the argument order
    // on, off, auto, intelligent, so index 3 is the intelligent view, which gets no listener in
    // this class.
    target.mListTv = Utils.listOf(
        Utils.<TextView>findRequiredViewAsType(source, R.id.light_control_switch_on, "field 'mListTv'", TextView.class), 
        Utils.<TextView>findRequiredViewAsType(source, R.id.light_control_switch_off, "field 'mListTv'", TextView.class), 
        Utils.<TextView>findRequiredViewAsType(source, R.id.light_control_auto, "field 'mListTv'", TextView.class), 
        Utils.<TextView>findRequiredViewAsType(source, R.id.light_control_intelligent, "field 'mListTv'", TextView.class));
    // Landscape counterparts in the same order; none of them gets a listener here.
    target.mListLandTv = Utils.listOf(
        Utils.<TextView>findRequiredViewAsType(source, R.id.light_control_switch_on_land, "field 'mListLandTv'", TextView.class), 
        Utils.<TextView>findRequiredViewAsType(source, R.id.light_control_switch_off_land, "field 'mListLandTv'", TextView.class), 
        Utils.<TextView>findRequiredViewAsType(source, R.id.light_control_auto_land, "field 'mListLandTv'", TextView.class), 
        Utils.<TextView>findRequiredViewAsType(source, R.id.light_control_intelligent_land, "field 'mListLandTv'", TextView.class));
  }

  @Override
  public void unbind() {
    GroupDisplayActivityV2 target = this.target;
    // A second call fails here with IllegalStateException instead of reaching the view fields
    // after they have been nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields releases the views even if the activity object stays alive.
    target.mSettingsFl = null;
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
    target.mListTv = null;
    target.mListLandTv = null;

    // Each listener holds the activity through target, so clearing the listeners removes those
    // references from the views.
    view7f080269.setOnClickListener(null);
    view7f080269 = null;
    view7f0802cc.setOnClickListener(null);
    view7f0802cc = null;
    view7f080347.setOnClickListener(null);
    view7f080347 = null;
    view7f080348.setOnClickListener(null);
    view7f080348 = null;
    view7f080238.setOnClickListener(null);
    view7f080238 = null;

    // The parent's cleanup runs last, after this class has released everything it bound.
    super.unbind();
  }
}
