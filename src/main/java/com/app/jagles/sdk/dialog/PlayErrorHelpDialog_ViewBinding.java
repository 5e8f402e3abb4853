/*
 * Binds a PlayErrorHelpDialog to its layout. It finds the confirm text view and thirteen tip text
 * views, stores them in the dialog's fields, and routes debounced confirm clicks to the dialog's
 * confirm method. All binding happens in the constructor. Unbind later drops every reference it
 * set and detaches the click listener, and it may run only once.
 */
package com.app.jagles.sdk.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.jagles.R;

public class PlayErrorHelpDialog_ViewBinding implements Unbinder {
  /**
   * The dialog whose fields get filled. Unbind sets this to null, which is how a second unbind
   * call is detected.
   */
  private PlayErrorHelpDialog target;

  private View view7f0902d9;

  public PlayErrorHelpDialog_ViewBinding(PlayErrorHelpDialog target) {
    // Uses the window's decor view as the search root, so the dialog's content must already be set
    // or every required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  public PlayErrorHelpDialog_ViewBinding(final PlayErrorHelpDialog target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException if the layout has no confirm_tv, using this description to name
    // the field and method in the message.
    view = Utils.findRequiredView(source, R.id.confirm_tv, "field 'mConfirm' and method 'confirm'");
    target.mConfirm = Utils.castView(view, R.id.confirm_tv, "field 'mConfirm'", TextView.class);
    view7f0902d9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
    // List order follows the arguments, so mTipView index 0 holds help_tip1_tv and index 12 holds
    // help_tip13_tv.
    target.mTipView = Utils.listOf(
        Utils.<TextView>findRequiredViewAsType(source, R.id.help_tip1_tv, "field 'mTipView'", TextView.class), 
        Utils.<TextView>findRequiredViewAsType(source, R.id.help_tip2_tv, "field 'mTipView'", TextView.class), 
        Utils.<TextView>findRequiredViewAsType(source, R.id.help_tip3_tv, "field 'mTipView'", TextView.class), 
        Utils.<TextView>findRequiredViewAsType(source, R.id.help_tip4_tv, "field 'mTipView'", TextView.class), 
        Utils.<TextView>findRequiredViewAsType(source, R.id.help_tip5_tv, "field 'mTipView'", TextView.class), 
        Utils.<TextView>findRequiredViewAsType(source, R.id.help_tip6_tv, "field 'mTipView'", TextView.class), 
        Utils.<TextView>findRequiredViewAsType(source, R.id.help_tip7_tv, "field 'mTipView'", TextView.class), 
        Utils.<TextView>findRequiredViewAsType(source, R.id.help_tip8_tv, "field 'mTipView'", TextView.class), 
        Utils.<TextView>findRequiredViewAsType(source, R.id.help_tip9_tv, "field 'mTipView'", TextView.class), 
        Utils.<TextView>findRequiredViewAsType(source, R.id.help_tip10_tv, "field 'mTipView'", TextView.class), 
        Utils.<TextView>findRequiredViewAsType(source, R.id.help_tip11_tv, "field 'mTipView'", TextView.class), 
        Utils.<TextView>findRequiredViewAsType(source, R.id.help_tip12_tv, "field 'mTipView'", TextView.class), 
        Utils.<TextView>findRequiredViewAsType(source, R.id.help_tip13_tv, "field 'mTipView'", TextView.class));
  }

  @Override
  public void unbind() {
    PlayErrorHelpDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mConfirm = null;
    target.mTipView = null;

    // The listener captures the dialog, so clearing it stops the view from keeping the dialog
    // reachable after unbinding.
    view7f0902d9.setOnClickListener(null);
    view7f0902d9 = null;
  }
}
