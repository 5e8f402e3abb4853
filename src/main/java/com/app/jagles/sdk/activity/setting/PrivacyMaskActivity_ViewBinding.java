/*
 * Connects a PrivacyMaskActivity to its layout by finding each required view under a root view,
 * assigning it to the activity's fields and installing debounced click listeners. Two views, the
 * bottom add row and the add text, both forward to add(). The three color swatches all forward to
 * onChangeColor with the clicked view, so the activity tells them apart by the view it receives.
 * Views with listeners are also held here so unbind can detach them after clearing the activity's
 * fields. unbind works only once.
 */
package com.app.jagles.sdk.activity.setting;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.jagles.R;
import com.app.jagles.sdk.widget.JARecyclerView;
import com.app.jagles.view.JAGLDisplay;

public class PrivacyMaskActivity_ViewBinding implements Unbinder {
  /**
   * Target activity. It is nulled on unbind, which makes any later unbind call throw.
   */
  private PrivacyMaskActivity target;

  private View mMaskBottomAddLlView;

  private View mAddPrivacyMaskView;

  /**
   * The three color swatch references are kept here because unbind clears the activity's matching
   * fields before it removes the listeners.
   */
  private View mPrivacyMaskColorOneIvView;

  private View mPrivacyMaskColorTwoIvView;

  private View mPrivacyMaskColorThreeIvView;

  /**
   * Back view, which has no activity field. This reference is the only way unbind reaches it.
   */
  private View mBackFlView;

  public PrivacyMaskActivity_ViewBinding(PrivacyMaskActivity target) {
    // Uses the decor view as the search root, which requires the content view to be set already,
    // or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public PrivacyMaskActivity_ViewBinding(final PrivacyMaskActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if its ID is missing from the layout or the view has a different
    // class.
    target.mDisplayFl = Utils.findRequiredViewAsType(source, R.id.display_container_fl, "field 'mDisplayFl'", FrameLayout.class);
    target.mJAGLDisplay = Utils.findRequiredViewAsType(source, R.id.display_view, "field 'mJAGLDisplay'", JAGLDisplay.class);
    target.mPrivacyMaskRv = Utils.findRequiredViewAsType(source, R.id.privacy_mask_rv, "field 'mPrivacyMaskRv'", JARecyclerView.class);
    // This view and the add text below are wired to the same add() method. A tap on either area
    // calls it, and each tap passes separately through the debounce.
    view = Utils.findRequiredView(source, R.id.privacy_mask_bottom_add_ll, "field 'mMaskBottomAddLl' and method 'add'");
    target.mMaskBottomAddLl = Utils.castView(view, R.id.privacy_mask_bottom_add_ll, "field 'mMaskBottomAddLl'", LinearLayout.class);
    mMaskBottomAddLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.add();
      }
    });
    // Second entry point to add(). It gets its own listener and its own stored reference so both
    // can be detached independently in unbind.
    view = Utils.findRequiredView(source, R.id.add_privacy_mask_tv, "field 'mAddPrivacyMask' and method 'add'");
    target.mAddPrivacyMask = Utils.castView(view, R.id.add_privacy_mask_tv, "field 'mAddPrivacyMask'", TextView.class);
    mAddPrivacyMaskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.add();
      }
    });
    target.mPrivacyDescriptionTv = Utils.findRequiredViewAsType(source, R.id.privacy_description_tv, "field 'mPrivacyDescriptionTv'", TextView.class);
    target.mPrivacyAddTv = Utils.findRequiredViewAsType(source, R.id.privacy_add_tv, "field 'mPrivacyAddTv'", TextView.class);
    target.mPrivacyMaskLl = Utils.findRequiredViewAsType(source, R.id.privacy_mask_ll, "field 'mPrivacyMaskLl'", LinearLayout.class);
    // The background image views are bound as fields only. Only the foreground swatch views
    // receive clicks.
    target.mPrivacyMaskColorOneBgIv = Utils.findRequiredViewAsType(source, R.id.privacy_mask_color_one_bg_iv, "field 'mPrivacyMaskColorOneBgIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.privacy_mask_color_one_iv, "field 'mPrivacyMaskColorOneIv' and method 'onChangeColor'");
    target.mPrivacyMaskColorOneIv = Utils.castView(view, R.id.privacy_mask_color_one_iv, "field 'mPrivacyMaskColorOneIv'", ImageView.class);
    mPrivacyMaskColorOneIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passes the clicked view through, because all three swatches share this handler and it
        // must tell them apart by the view.
        target.onChangeColor(v);
      }
    });
    target.mPrivacyMaskColorTwoBgIv = Utils.findRequiredViewAsType(source, R.id.privacy_mask_color_two_bg_iv, "field 'mPrivacyMaskColorTwoBgIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.privacy_mask_color_two_iv, "field 'mPrivacyMaskColorTwoIv' and method 'onChangeColor'");
    target.mPrivacyMaskColorTwoIv = Utils.castView(view, R.id.privacy_mask_color_two_iv, "field 'mPrivacyMaskColorTwoIv'", ImageView.class);
    mPrivacyMaskColorTwoIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChangeColor(v);
      }
    });
    target.mPrivacyMaskColorThreeBgIv = Utils.findRequiredViewAsType(source, R.id.privacy_mask_color_three_bg_iv, "field 'mPrivacyMaskColorThreeBgIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.privacy_mask_color_three_iv, "field 'mPrivacyMaskColorThreeIv' and method 'onChangeColor'");
    target.mPrivacyMaskColorThreeIv = Utils.castView(view, R.id.privacy_mask_color_three_iv, "field 'mPrivacyMaskColorThreeIv'", ImageView.class);
    mPrivacyMaskColorThreeIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChangeColor(v);
      }
    });
    // Only the click method is bound; no activity field receives the back view.
    view = Utils.findRequiredView(source, R.id.common_title_back_fl, "method 'onClickBack'");
    mBackFlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Unlike some other handlers, onClickBack receives the clicked view.
        target.onClickBack(v);
      }
    });
  }

  @Override
  public void unbind() {
    PrivacyMaskActivity target = this.target;
    // Guards against a second unbind; after the first call target is null and this throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDisplayFl = null;
    target.mJAGLDisplay = null;
    target.mPrivacyMaskRv = null;
    target.mMaskBottomAddLl = null;
    target.mAddPrivacyMask = null;
    target.mPrivacyDescriptionTv = null;
    target.mPrivacyAddTv = null;
    target.mPrivacyMaskLl = null;
    target.mPrivacyMaskColorOneBgIv = null;
    target.mPrivacyMaskColorOneIv = null;
    target.mPrivacyMaskColorTwoBgIv = null;
    target.mPrivacyMaskColorTwoIv = null;
    target.mPrivacyMaskColorThreeBgIv = null;
    target.mPrivacyMaskColorThreeIv = null;

    // Each listener is detached and its reference dropped. The anonymous listeners hold the
    // activity, so leaving them attached would keep it reachable through the views.
    mMaskBottomAddLlView.setOnClickListener(null);
    mMaskBottomAddLlView = null;
    mAddPrivacyMaskView.setOnClickListener(null);
    mAddPrivacyMaskView = null;
    mPrivacyMaskColorOneIvView.setOnClickListener(null);
    mPrivacyMaskColorOneIvView = null;
    mPrivacyMaskColorTwoIvView.setOnClickListener(null);
    mPrivacyMaskColorTwoIvView = null;
    mPrivacyMaskColorThreeIvView.setOnClickListener(null);
    mPrivacyMaskColorThreeIvView = null;
    mBackFlView.setOnClickListener(null);
    mBackFlView = null;
  }
}
