/*
 * Binds the confirm-device screen's prompt, device image, device id text and add button into a
 * ConfirmScanDeviceActivity, and sends add-button clicks to onAddClicked through a debouncing
 * listener. unbind nulls the four fields and detaches that listener, and throws if called a second
 * time.
 */
package com.app.jagles.sdk.activity.add;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.jagles.R;

//确认设备
public class ConfirmScanDeviceActivity_ViewBinding implements Unbinder {
  private ConfirmScanDeviceActivity target;

  private View addBtnView;

  public ConfirmScanDeviceActivity_ViewBinding(ConfirmScanDeviceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ConfirmScanDeviceActivity_ViewBinding(ConfirmScanDeviceActivity target, View source) {
    this.target = target;

    target.mPrompt1Tv = Utils.findRequiredViewAsType(source, R.id.prompt1_tv, "field 'mPrompt1Tv'", TextView.class);
    target.mDeviceIv = Utils.findRequiredViewAsType(source, R.id.device_iv, "field 'mDeviceIv'", ImageView.class);
    target.mDeviceIdTv = Utils.findRequiredViewAsType(source, R.id.device_id_tv, "field 'mDeviceIdTv'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.add_btn, "field 'mAddBtn' and method 'onAddClicked'");
    target.mAddBtn = Utils.castView(view, R.id.add_btn, "field 'mAddBtn'", Button.class);
    addBtnView = view;
    // The debouncing listener drops a tap that lands before it has re-enabled itself after the
    // previous one, which keeps a quick double tap from calling onAddClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAddClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ConfirmScanDeviceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPrompt1Tv = null;
    target.mDeviceIv = null;
    target.mDeviceIdTv = null;
    target.mAddBtn = null;

    // Removing the listener drops its hold on the activity, and the stored view is then released
    // as well.
    addBtnView.setOnClickListener(null);
    addBtnView = null;
  }
}
