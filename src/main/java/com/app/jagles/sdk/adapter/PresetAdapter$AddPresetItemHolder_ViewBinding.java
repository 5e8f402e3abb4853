/*
 * Binds the add-preset row's views into the holder's fields and sends clicks on the add layout to
 * the holder's onClickCall. Unbind reverses this. The constructor fills each field from the source
 * view and fails at once if an id is missing or has the wrong type. It also keeps the clicked view
 * so unbind can remove its listener after the holder fields are cleared.
 */
package com.app.jagles.sdk.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.jagles.R;

public class PresetAdapter$AddPresetItemHolder_ViewBinding implements Unbinder {
  private PresetAdapter.AddPresetItemHolder target;

  /**
   * Kept apart from target.mAddLl so the listener can still be removed in unbind after the
   * holder's fields are set to null.
   */
  private View addLlClickView;

  public PresetAdapter$AddPresetItemHolder_ViewBinding(final PresetAdapter.AddPresetItemHolder target,
      View source) {
    this.target = target;

    target.mAddFl = Utils.findRequiredViewAsType(source, R.id.preset_position_add_fl, "field 'mAddFl'", FrameLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.preset_position_add_ll, "field 'mAddLl' and method 'onClickCall'");
    target.mAddLl = Utils.castView(view, R.id.preset_position_add_ll, "field 'mAddLl'", LinearLayout.class);
    addLlClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCall();
      }
    });
    target.mAddIv = Utils.findRequiredViewAsType(source, R.id.preset_position_add_iv, "field 'mAddIv'", ImageView.class);
    target.mAddTv = Utils.findRequiredViewAsType(source, R.id.preset_position_add_tv, "field 'mAddTv'", TextView.class);
  }

  @Override
  public void unbind() {
    PresetAdapter.AddPresetItemHolder target = this.target;
    // A second unbind finds target null and throws, so each binding can be unbound only once.
    if(target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mAddFl = null;
    target.mAddLl = null;
    target.mAddIv = null;
    target.mAddTv = null;

    addLlClickView.setOnClickListener(null);
    addLlClickView = null;
  }
}
