/*
 * Wires the date picker dialog's views and click handlers: the title text, the date view pager,
 * seven weekday labels, and four clickable views for cancel, confirm and the left and right
 * arrows. Each clickable view is stored in a private field, because the arrows have no field in
 * the dialog and unbind needs every one of them to remove its listener. The constructor needs a
 * layout that contains all these ids, and unbind may be called only once.
 */
package com.app.jagles.sdk.dialog.date;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.jagles.R;

public class ZDatePickerDialog_ViewBinding implements Unbinder {
  private ZDatePickerDialog target;

  private View view2131492983;

  private View view2131492990;

  private View view2131493021;

  private View view2131493014;

  public ZDatePickerDialog_ViewBinding(final ZDatePickerDialog target, View source) {
    this.target = target;

    View view;
    target.mTitleDateTv = Utils.findRequiredViewAsType(source, R.id.dialog_title_date_tv, "field 'mTitleDateTv'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.dialog_date_picker_view_pager, "field 'mViewPager'", DateViewPager.class);
    // The view is first looked up untyped so the same instance can be kept for the listener and
    // then cast for the field; the message names both the field and the method, for the error
    // raised when the id is absent.
    view = Utils.findRequiredView(source, R.id.dialog_cancel_btn, "field 'mCancelTv' and method 'onClickCancel'");
    target.mCancelTv = Utils.castView(view, R.id.dialog_cancel_btn, "field 'mCancelTv'", TextView.class);
    view2131492983 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCancel(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_confirm_btn, "field 'mConfirmTv' and method 'onClickConfirm'");
    target.mConfirmTv = Utils.castView(view, R.id.dialog_confirm_btn, "field 'mConfirmTv'", TextView.class);
    view2131492990 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickConfirm(v);
      }
    });
    // The weekday header labels, Sunday through Saturday, are only read into fields; none of them
    // gets a listener.
    target.mSunTv = Utils.findRequiredViewAsType(source, R.id.dialog_indicate_sun, "field 'mSunTv'", TextView.class);
    target.mMonTv = Utils.findRequiredViewAsType(source, R.id.dialog_indicate_mon, "field 'mMonTv'", TextView.class);
    target.mTueTv = Utils.findRequiredViewAsType(source, R.id.dialog_indicate_tue, "field 'mTueTv'", TextView.class);
    target.mWedTv = Utils.findRequiredViewAsType(source, R.id.dialog_indicate_wed, "field 'mWedTv'", TextView.class);
    target.mThuTv = Utils.findRequiredViewAsType(source, R.id.dialog_indicate_thu, "field 'mThuTv'", TextView.class);
    target.mFriTv = Utils.findRequiredViewAsType(source, R.id.dialog_indicate_fri, "field 'mFriTv'", TextView.class);
    target.mSatTv = Utils.findRequiredViewAsType(source, R.id.dialog_indicate_sta, "field 'mSatTv'", TextView.class);
    // The arrow images are bound only for clicks, so the dialog holds no field for them; this
    // private field is the only reference that unbind can use.
    view = Utils.findRequiredView(source, R.id.dialog_right_iv, "method 'onClickRight'");
    view2131493021 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRight(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_left_iv, "method 'onClickLeft'");
    view2131493014 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickLeft(v);
      }
    });
  }

  @Override
  public void unbind() {
    ZDatePickerDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleDateTv = null;
    target.mViewPager = null;
    target.mCancelTv = null;
    target.mConfirmTv = null;
    target.mSunTv = null;
    target.mMonTv = null;
    target.mTueTv = null;
    target.mWedTv = null;
    target.mThuTv = null;
    target.mFriTv = null;
    target.mSatTv = null;

    // Listeners are detached after the fields are cleared, using the stored views, which is why
    // those views were kept apart from the dialog's fields.
    view2131492983.setOnClickListener(null);
    view2131492983 = null;
    view2131492990.setOnClickListener(null);
    view2131492990 = null;
    view2131493021.setOnClickListener(null);
    view2131493021 = null;
    view2131493014.setOnClickListener(null);
    view2131493014 = null;
  }
}
