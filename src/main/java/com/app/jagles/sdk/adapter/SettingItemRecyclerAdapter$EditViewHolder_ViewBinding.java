/*
 * Binds an EditViewHolder: five view fields are looked up by id, and the edit icon and the
 * password eye frame get click listeners that call the holder's onClickEditIv and onClickPwdEyeIv.
 * The clicked views are also kept in this object's own fields so unbind can detach their listeners
 * after nulling the holder's fields. unbind throws if the bindings were already cleared.
 */
package com.app.jagles.sdk.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.jagles.R;

public class SettingItemRecyclerAdapter$EditViewHolder_ViewBinding implements Unbinder {
  private SettingItemRecyclerAdapter.EditViewHolder target;

  private View itemEdtIVClickView;

  private View itemEdtEyeFlClickView;

  public SettingItemRecyclerAdapter$EditViewHolder_ViewBinding(
      final SettingItemRecyclerAdapter.EditViewHolder target, View source) {
    this.target = target;

    View view;
    target.itemTitleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'itemTitleTv'", TextView.class);
    target.itemEditEdt = Utils.findRequiredViewAsType(source, R.id.item_edit_edt, "field 'itemEditEdt'", EditText.class);
    // findRequiredView followed by castView fetches the view once, because it serves twice: as the
    // holder field and as the click target.
    view = Utils.findRequiredView(source, R.id.item_edit_iv, "field 'itemEdtIV' and method 'onClickEditIv'");
    target.itemEdtIV = Utils.castView(view, R.id.item_edit_iv, "field 'itemEdtIV'", ImageView.class);
    itemEdtIVClickView = view;
    // DebouncingOnClickListener drops further clicks until its posted reset runs on the main
    // thread, so a quick double tap reaches doClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEditIv(p0);
      }
    });
    target.itemEdtEyeIv = Utils.findRequiredViewAsType(source, R.id.password_eye_iv, "field 'itemEdtEyeIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.password_eye_fl, "field 'itemEdtEyeFl' and method 'onClickPwdEyeIv'");
    target.itemEdtEyeFl = Utils.castView(view, R.id.password_eye_fl, "field 'itemEdtEyeFl'", FrameLayout.class);
    itemEdtEyeFlClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPwdEyeIv(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SettingItemRecyclerAdapter.EditViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemTitleTv = null;
    target.itemEditEdt = null;
    target.itemEdtIV = null;
    target.itemEdtEyeIv = null;
    target.itemEdtEyeFl = null;

    // Listeners are removed through the stored views because the holder's own references were
    // nulled just above.
    itemEdtIVClickView.setOnClickListener(null);
    itemEdtIVClickView = null;
    itemEdtEyeFlClickView.setOnClickListener(null);
    itemEdtEyeFlClickView = null;
  }
}
