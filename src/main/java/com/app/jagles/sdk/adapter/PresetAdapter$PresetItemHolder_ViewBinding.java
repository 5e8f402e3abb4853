/*
 * Wires up the preset row. Six holder fields are filled from the item view, and two text views
 * send clicks to the holder: the delete view to onClickDel and the call view to onClickCall. Both
 * listeners are debounced. The clicked views are kept in their own fields so unbind can detach
 * them, and unbind may run only once.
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

public class PresetAdapter$PresetItemHolder_ViewBinding implements Unbinder {
  private PresetAdapter.PresetItemHolder target;

  private View delPresetClickView;

  private View callPresetClickView;

  public PresetAdapter$PresetItemHolder_ViewBinding(final PresetAdapter.PresetItemHolder target,
      View source) {
    this.target = target;

    target.mPresetLl = Utils.findRequiredViewAsType(source, R.id.display_item_preset_ll, "field 'mPresetLl'", LinearLayout.class);
    target.mPresetTv = Utils.findRequiredViewAsType(source, R.id.display_item_preset_tv, "field 'mPresetTv'", TextView.class);
    View view;
    // If the id is absent from source, findRequiredView throws IllegalStateException naming the
    // field and method in this string. A layout without the delete view therefore fails at bind
    // time rather than on the first click.
    view = Utils.findRequiredView(source, R.id.display_item_del_preset_tv, "field 'mDelPresetTv' and method 'onClickDel'");
    target.mDelPresetTv = Utils.castView(view, R.id.display_item_del_preset_tv, "field 'mDelPresetTv'", TextView.class);
    delPresetClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDel();
      }
    });
    // The same local view is reused here; delPresetClickView already holds the delete view, so
    // overwriting the local loses nothing.
    view = Utils.findRequiredView(source, R.id.display_item_call_preset_tv, "field 'mCallPresetTv' and method 'onClickCall'");
    target.mCallPresetTv = Utils.castView(view, R.id.display_item_call_preset_tv, "field 'mCallPresetTv'", TextView.class);
    callPresetClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCall();
      }
    });
    target.mPresetIv = Utils.findRequiredViewAsType(source, R.id.display_item_preset_iv, "field 'mPresetIv'", ImageView.class);
    target.mPresetFl = Utils.findRequiredViewAsType(source, R.id.display_item_preset_fl, "field 'mPresetFl'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    PresetAdapter.PresetItemHolder target = this.target;
    if(target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mPresetLl = null;
    target.mPresetTv = null;
    target.mDelPresetTv = null;
    target.mCallPresetTv = null;
    target.mPresetIv = null;
    target.mPresetFl = null;

    // Listeners are removed through the stored views because the holder's matching fields were set
    // to null just above.
    delPresetClickView.setOnClickListener(null);
    delPresetClickView = null;
    callPresetClickView.setOnClickListener(null);
    callPresetClickView = null;
  }
}
