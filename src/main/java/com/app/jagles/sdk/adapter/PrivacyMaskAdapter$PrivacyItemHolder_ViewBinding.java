/*
 * Binds the privacy-mask row: a title, an edit action, and three label/value text pairs for
 * location, height and width are looked up by id and stored on the holder. Only the edit text view
 * is clickable, and it calls the holder's onEdit through a debounced listener. Unbind sets all
 * eight holder fields to null, then detaches the edit listener through its stored view, and throws
 * if called again.
 */
package com.app.jagles.sdk.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.jagles.R;

public class PrivacyMaskAdapter$PrivacyItemHolder_ViewBinding implements Unbinder {
  private PrivacyMaskAdapter.PrivacyItemHolder target;

  private View maskEditClickView;

  public PrivacyMaskAdapter$PrivacyItemHolder_ViewBinding(final PrivacyMaskAdapter.PrivacyItemHolder target,
      View source) {
    this.target = target;

    target.maskTitleTv = Utils.findRequiredViewAsType(source, R.id.privacy_mask_title_tv, "field 'maskTitleTv'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.privacy_mask_edit_tv, "field 'maskEditTv' and method 'onEdit'");
    // castView checks that the found view is a TextView. A mismatch in the layout throws here
    // instead of failing later where the field is used.
    target.maskEditTv = Utils.castView(view, R.id.privacy_mask_edit_tv, "field 'maskEditTv'", TextView.class);
    maskEditClickView = view;
    // The anonymous listener captures target, so it keeps the holder reachable from the view until
    // unbind sets the listener to null.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEdit();
      }
    });
    target.maskLocationTitleTv = Utils.findRequiredViewAsType(source, R.id.privacy_mask_location_title_tv, "field 'maskLocationTitleTv'", TextView.class);
    target.maskLocationTv = Utils.findRequiredViewAsType(source, R.id.privacy_mask_location_tv, "field 'maskLocationTv'", TextView.class);
    target.maskHeightTitleTv = Utils.findRequiredViewAsType(source, R.id.privacy_mask_height_title_tv, "field 'maskHeightTitleTv'", TextView.class);
    target.maskHeightTv = Utils.findRequiredViewAsType(source, R.id.privacy_mask_height_tv, "field 'maskHeightTv'", TextView.class);
    target.maskWidthTitleTv = Utils.findRequiredViewAsType(source, R.id.privacy_mask_width_title_tv, "field 'maskWidthTitleTv'", TextView.class);
    target.maskWidthTv = Utils.findRequiredViewAsType(source, R.id.privacy_mask_width_tv, "field 'maskWidthTv'", TextView.class);
  }

  @Override
  public void unbind() {
    PrivacyMaskAdapter.PrivacyItemHolder target = this.target;
    if(target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing this first makes any later unbind call hit the null check above.
    this.target = null;

    target.maskTitleTv = null;
    target.maskEditTv = null;
    target.maskLocationTitleTv = null;
    target.maskLocationTv = null;
    target.maskHeightTitleTv = null;
    target.maskHeightTv = null;
    target.maskWidthTitleTv = null;
    target.maskWidthTv = null;

    maskEditClickView.setOnClickListener(null);
    maskEditClickView = null;
  }
}
