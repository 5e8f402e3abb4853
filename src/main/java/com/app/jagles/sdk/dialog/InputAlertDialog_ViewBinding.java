/*
 * Connects an InputAlertDialog to its title, edit field and two buttons by id. Clicks on the edit
 * field go to onEditClicked and focus changes go to onEditFocusChange. Both buttons share
 * onDialogClicked, which receives the pressed view. The one-argument constructor binds against the
 * window's decor view, and unbind detaches every listener exactly once.
 */
package com.app.jagles.sdk.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.jagles.R;

public class InputAlertDialog_ViewBinding implements Unbinder {
  private InputAlertDialog target;

  private View view7f09011d;

  private View view7f090112;

  private View view7f090101;

  public InputAlertDialog_ViewBinding(InputAlertDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public InputAlertDialog_ViewBinding(final InputAlertDialog target, View source) {
    this.target = target;

    View view;
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.dialog_title_tv, "field 'titleTv'", TextView.class);
    // The edit field carries both a click listener and a focus listener, so it is looked up once,
    // cast for the field and kept in view7f09011d for unbind.
    view = Utils.findRequiredView(source, R.id.dialog_content_edt, "field 'contentEdt', method 'onEditClicked', and method 'onEditFocusChange'");
    target.contentEdt = Utils.castView(view, R.id.dialog_content_edt, "field 'contentEdt'", EditText.class);
    view7f09011d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditClicked(p0);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        // The focus flag p1 is dropped, so onEditFocusChange runs both when focus is gained and
        // when it is lost.
        target.onEditFocusChange(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_cancel_btn, "field 'cancelBtn' and method 'onDialogClicked'");
    target.cancelBtn = Utils.castView(view, R.id.dialog_cancel_btn, "field 'cancelBtn'", Button.class);
    view7f090112 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDialogClicked(p0);
      }
    });
    // Uses the same handler as cancel; the receiver distinguishes the two buttons by the View
    // argument.
    view = Utils.findRequiredView(source, R.id.dialog_confirm_btn, "field 'confirmBtn' and method 'onDialogClicked'");
    target.confirmBtn = Utils.castView(view, R.id.dialog_confirm_btn, "field 'confirmBtn'", Button.class);
    view7f090101 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDialogClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    InputAlertDialog target = this.target;
    // A second unbind fails here because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.contentEdt = null;
    target.cancelBtn = null;
    target.confirmBtn = null;

    view7f09011d.setOnClickListener(null);
    // Both of the edit field's listeners are removed before its reference is dropped, since each
    // one captures the dialog.
    view7f09011d.setOnFocusChangeListener(null);
    view7f09011d = null;
    view7f090112.setOnClickListener(null);
    view7f090112 = null;
    view7f090101.setOnClickListener(null);
    view7f090101 = null;
  }
}
