/*
 * Binds the Wi-Fi entry screen's title, tips, SSID and password fields and action views into a
 * ConnectWifiActivityV2. Three views get debouncing click listeners: the scan-expand icon calls
 * onClickExpand, the eye icon calls onEyeClicked, and the connect button calls
 * onClickConnectDevice. Those three views are also kept here so unbind can detach their listeners
 * after nulling the activity's fields. unbind works once and throws on a repeat.
 */
package com.app.jagles.sdk.activity.add;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.jagles.R;

//连接WiFi
public class ConnectWifiActivityV2_ViewBinding implements Unbinder {
  private ConnectWifiActivityV2 target;

  /**
   * These three fields hold the views given listeners in the constructor, and unbind relies on all
   * three being non-null.
   */
  private View wifiScanExpandIvView;

  private View eyeIvView;

  private View connectDeviceBtnView;

  public ConnectWifiActivityV2_ViewBinding(ConnectWifiActivityV2 target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup here is required, so a layout missing any id, or holding a view of the wrong
   * type, stops binding with an exception that names the field.
   */
  public ConnectWifiActivityV2_ViewBinding(ConnectWifiActivityV2 target, View source) {
    this.target = target;

    target.mCommonTitleTv = Utils.findRequiredViewAsType(source, R.id.common_title_tv, "field 'mCommonTitleTv'", TextView.class);
    target.mTipsTv1 = Utils.findRequiredViewAsType(source, R.id.tips_tv1, "field 'mTipsTv1'", TextView.class);
    target.mTipsTv2 = Utils.findRequiredViewAsType(source, R.id.tips_tv2, "field 'mTipsTv2'", TextView.class);
    target.mTipsTv3 = Utils.findRequiredViewAsType(source, R.id.tips_tv3, "field 'mTipsTv3'", TextView.class);
    target.mSSIDEdt = Utils.findRequiredViewAsType(source, R.id.ssid_edt, "field 'mSSIDEdt'", EditText.class);
    // Reused for each view that needs both a field and a listener.
    View view;
    view = Utils.findRequiredView(source, R.id.wifi_scan_expand_iv, "field 'mWifiScanExpandIv' and method 'onClickExpand'");
    target.mWifiScanExpandIv = Utils.castView(view, R.id.wifi_scan_expand_iv, "field 'mWifiScanExpandIv'", ImageView.class);
    wifiScanExpandIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickExpand();
      }
    });
    target.mPasswordEdt = Utils.findRequiredViewAsType(source, R.id.password_edt, "field 'mPasswordEdt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.eye_iv, "field 'mEyeIv' and method 'onEyeClicked'");
    target.mEyeIv = Utils.castView(view, R.id.eye_iv, "field 'mEyeIv'", ImageView.class);
    eyeIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onEyeClicked();
      }
    });
    target.mTipsIv = Utils.findRequiredViewAsType(source, R.id.tips_iv, "field 'mTipsIv'", ImageView.class);
    target.mTipsTv4 = Utils.findRequiredViewAsType(source, R.id.tips_tv4, "field 'mTipsTv4'", TextView.class);
    view = Utils.findRequiredView(source, R.id.connect_device_btn, "field 'mConnectDeviceBtn' and method 'onClickConnectDevice'");
    target.mConnectDeviceBtn = Utils.castView(view, R.id.connect_device_btn, "field 'mConnectDeviceBtn'", Button.class);
    connectDeviceBtnView = view;
    // Debounced, so a rapid second tap that arrives before the listener re-enables itself does not
    // start a second onClickConnectDevice call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickConnectDevice();
      }
    });
  }

  @Override
  public void unbind() {
    ConnectWifiActivityV2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first is what makes a repeat call throw at the check above.
    this.target = null;

    target.mCommonTitleTv = null;
    target.mTipsTv1 = null;
    target.mTipsTv2 = null;
    target.mTipsTv3 = null;
    target.mSSIDEdt = null;
    target.mWifiScanExpandIv = null;
    target.mPasswordEdt = null;
    target.mEyeIv = null;
    target.mTipsIv = null;
    target.mTipsTv4 = null;
    target.mConnectDeviceBtn = null;

    // Each removed listener held the activity, so detaching them keeps these views from holding it
    // after unbind.
    wifiScanExpandIvView.setOnClickListener(null);
    wifiScanExpandIvView = null;
    eyeIvView.setOnClickListener(null);
    eyeIvView = null;
    connectDeviceBtnView.setOnClickListener(null);
    connectDeviceBtnView = null;
  }
}
