/*
 * Binds a RecordScheduleDialog to its layout. It fills the from and to title and value text views,
 * gives eleven views debounced click listeners, and collects seven plain views and seven text
 * views into two ordered lists. Clicks on the from and to values share one handler that receives
 * the clicked view, and the cancel and confirm icons pass their view too. Each of the seven rows
 * sun_ll through sat_ll calls its own handler with no argument. Every clickable view is kept in a
 * field here so unbind can remove its listener after clearing the dialog's fields.
 */
package com.app.jagles.sdk.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.jagles.R;

public class RecordScheduleDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is what makes a second unbind throw.
   */
  private RecordScheduleDialog target;

  private View view7f090205;

  private View view7f09022e;

  private View view7f09018f;

  private View view7f090218;

  private View view7f090262;

  private View view7f09025f;

  private View view7f090258;

  private View view7f0902af;

  private View view7f0902c5;

  private View view7f0902ae;

  private View view7f0902b8;

  public RecordScheduleDialog_ViewBinding(RecordScheduleDialog target) {
    // The decor view is the lookup root, so the dialog's content view must already be set or a
    // required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  public RecordScheduleDialog_ViewBinding(final RecordScheduleDialog target, View source) {
    this.target = target;

    View view;
    target.fromTitleTv = Utils.findRequiredViewAsType(source, R.id.from_title_tv, "field 'fromTitleTv'", TextView.class);
    target.toTitleTv = Utils.findRequiredViewAsType(source, R.id.to_title_tv, "field 'toTitleTv'", TextView.class);
    // fromTv and toTv both call onFormOrToClicked with the clicked view, so the view passed in is
    // the only thing that tells the two apart.
    view = Utils.findRequiredView(source, R.id.from_tv, "field 'fromTv' and method 'onFormOrToClicked'");
    target.fromTv = Utils.castView(view, R.id.from_tv, "field 'fromTv'", TextView.class);
    view7f090205 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFormOrToClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.to_tv, "field 'toTv' and method 'onFormOrToClicked'");
    target.toTv = Utils.castView(view, R.id.to_tv, "field 'toTv'", TextView.class);
    view7f09022e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFormOrToClicked(p0);
      }
    });
    // cancel_iv and confirm_iv are not stored on the dialog. view7f09018f and view7f090218 are the
    // only references this binding keeps to them, used by unbind to detach their listeners.
    view = Utils.findRequiredView(source, R.id.cancel_iv, "method 'onCancelClicked'");
    view7f09018f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_iv, "method 'onConfirmClicked'");
    view7f090218 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmClicked(p0);
      }
    });
    // The rows are wired in order, sun_ll through sat_ll, to onOneClicked through onSevenClicked.
    // For example, sun_ll calls onOneClicked and sat_ll calls onSevenClicked. None of these
    // handlers receives a view.
    view = Utils.findRequiredView(source, R.id.sun_ll, "method 'onOneClicked'");
    view7f090262 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOneClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.mon_ll, "method 'onTwoClicked'");
    view7f09025f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTwoClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tue_ll, "method 'onThreeClicked'");
    view7f090258 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onThreeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.wed_ll, "method 'onFourClicked'");
    view7f0902af = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFourClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.thu_ll, "method 'onFiveClicked'");
    view7f0902c5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFiveClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.fri_ll, "method 'onSixClicked'");
    view7f0902ae = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSixClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.sat_ll, "method 'onSevenClicked'");
    view7f0902b8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSevenClicked();
      }
    });
    // Order matters: index 0 holds sun_v and index 6 holds sat_v. This matches the row order
    // above, so the row calling onOneClicked shares its prefix with the view at index 0.
    target.viewList = Utils.listOf(
        Utils.findRequiredView(source, R.id.sun_v, "field 'viewList'"), 
        Utils.findRequiredView(source, R.id.mon_v, "field 'viewList'"), 
        Utils.findRequiredView(source, R.id.tue_v, "field 'viewList'"), 
        Utils.findRequiredView(source, R.id.wed_v, "field 'viewList'"), 
        Utils.findRequiredView(source, R.id.thu_v, "field 'viewList'"), 
        Utils.findRequiredView(source, R.id.fri_v, "field 'viewList'"), 
        Utils.findRequiredView(source, R.id.sat_v, "field 'viewList'"));
    // Same ordering as viewList: index 0 is sun_tv and index 6 is sat_tv, so both lists can be
    // walked with one index.
    target.textViewList = Utils.listOf(
        Utils.<TextView>findRequiredViewAsType(source, R.id.sun_tv, "field 'textViewList'", TextView.class), 
        Utils.<TextView>findRequiredViewAsType(source, R.id.mon_tv, "field 'textViewList'", TextView.class), 
        Utils.<TextView>findRequiredViewAsType(source, R.id.tue_tv, "field 'textViewList'", TextView.class), 
        Utils.<TextView>findRequiredViewAsType(source, R.id.wed_tv, "field 'textViewList'", TextView.class), 
        Utils.<TextView>findRequiredViewAsType(source, R.id.thu_tv, "field 'textViewList'", TextView.class), 
        Utils.<TextView>findRequiredViewAsType(source, R.id.fri_tv, "field 'textViewList'", TextView.class), 
        Utils.<TextView>findRequiredViewAsType(source, R.id.sat_tv, "field 'textViewList'", TextView.class));
  }

  @Override
  public void unbind() {
    RecordScheduleDialog target = this.target;
    // A second unbind finds the target already null and throws rather than touching cleared
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fromTitleTv = null;
    target.toTitleTv = null;
    target.fromTv = null;
    target.toTv = null;
    target.viewList = null;
    target.textViewList = null;

    view7f090205.setOnClickListener(null);
    view7f090205 = null;
    view7f09022e.setOnClickListener(null);
    view7f09022e = null;
    // The cancel and confirm views were never assigned to the dialog, so only their listeners and
    // these fields are cleared.
    view7f09018f.setOnClickListener(null);
    view7f09018f = null;
    view7f090218.setOnClickListener(null);
    view7f090218 = null;
    view7f090262.setOnClickListener(null);
    view7f090262 = null;
    view7f09025f.setOnClickListener(null);
    view7f09025f = null;
    view7f090258.setOnClickListener(null);
    view7f090258 = null;
    view7f0902af.setOnClickListener(null);
    view7f0902af = null;
    view7f0902c5.setOnClickListener(null);
    view7f0902c5 = null;
    view7f0902ae.setOnClickListener(null);
    view7f0902ae = null;
    view7f0902b8.setOnClickListener(null);
    view7f0902b8 = null;
  }
}
