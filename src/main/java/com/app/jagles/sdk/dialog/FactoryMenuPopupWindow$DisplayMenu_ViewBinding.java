/*
 * Binds a FactoryMenuPopupWindow.DisplayMenu to its inflated content view. Both menu rows are
 * stored in fields and send clicks to onClickItem, which reports the clicked view and the popup's
 * type to the menu listener. The two labels are stored so their text can be set, and unbind clears
 * everything exactly once.
 */
package com.app.jagles.sdk.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.jagles.R;

public class FactoryMenuPopupWindow$DisplayMenu_ViewBinding implements Unbinder {
  private FactoryMenuPopupWindow.DisplayMenu target;

  private View view7f090233;

  private View view7f090234;

  public FactoryMenuPopupWindow$DisplayMenu_ViewBinding(final FactoryMenuPopupWindow.DisplayMenu target,
      View source) {
    this.target = target;

    View view;
    // Both rows share onClickItem, so the receiver tells them apart by the View passed in.
    view = Utils.findRequiredView(source, R.id.menu_backup_ll, "field 'mMenuBackupLl' and method 'onClickItem'");
    target.mMenuBackupLl = Utils.castView(view, R.id.menu_backup_ll, "field 'mMenuBackupLl'", LinearLayout.class);
    view7f090233 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickItem(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_settings_ll, "field 'mSettingsLl' and method 'onClickItem'");
    target.mSettingsLl = Utils.castView(view, R.id.menu_settings_ll, "field 'mSettingsLl'", LinearLayout.class);
    view7f090234 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickItem(p0);
      }
    });
    // The labels must be bound here before the DisplayMenu constructor sets their text; otherwise
    // that call would hit null fields.
    target.mBackupTv = Utils.findRequiredViewAsType(source, R.id.menu_backup_tv, "field 'mBackupTv'", TextView.class);
    target.mSettingTv = Utils.findRequiredViewAsType(source, R.id.menu_settings_tv, "field 'mSettingTv'", TextView.class);
  }

  @Override
  public void unbind() {
    FactoryMenuPopupWindow.DisplayMenu target = this.target;
    // A second unbind fails here because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMenuBackupLl = null;
    target.mSettingsLl = null;
    target.mBackupTv = null;
    target.mSettingTv = null;

    // The row listeners capture the menu, so they are removed before the references are dropped.
    view7f090233.setOnClickListener(null);
    view7f090233 = null;
    view7f090234.setOnClickListener(null);
    view7f090234 = null;
  }
}
