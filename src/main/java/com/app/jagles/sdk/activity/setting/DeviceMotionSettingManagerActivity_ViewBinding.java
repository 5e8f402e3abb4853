/*
 * Binds the refresh layout, list, voice-talk frame and icon into a
 * DeviceMotionSettingManagerActivity and forwards back-button clicks to it. unbind clears those
 * fields and the back listener and may run only once.
 */
package com.app.jagles.sdk.activity.setting;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.jagles.R;
import com.app.jagles.sdk.widget.JARecyclerView;

public class DeviceMotionSettingManagerActivity_ViewBinding implements Unbinder {
  private DeviceMotionSettingManagerActivity target;

  private View view7f080090;

  public DeviceMotionSettingManagerActivity_ViewBinding(
      DeviceMotionSettingManagerActivity target) {
    // The decor view as root lets the lookups cover the whole window.
    this(target, target.getWindow().getDecorView());
  }

  public DeviceMotionSettingManagerActivity_ViewBinding(
      final DeviceMotionSettingManagerActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException if the id is missing or the view has another class.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", JARecyclerView.class);
    target.mTalkFl = Utils.findRequiredViewAsType(source, R.id.setting_device_voice_talk_fl, "field 'mTalkFl'", FrameLayout.class);
    target.mTalkIv = Utils.findRequiredViewAsType(source, R.id.setting_device_voice_talk_iv, "field 'mTalkIv'", ImageView.class);
    // Only the back frame gets a listener; it is held in view7f080090 for unbind.
    view = Utils.findRequiredView(source, R.id.common_title_back_fl, "method 'onClickBack'");
    view7f080090 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DeviceMotionSettingManagerActivity target = this.target;
    // target is null after the first unbind, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.mTalkFl = null;
    target.mTalkIv = null;

    // Removing the listener drops its captured reference to the activity.
    view7f080090.setOnClickListener(null);
    view7f080090 = null;
  }
}
