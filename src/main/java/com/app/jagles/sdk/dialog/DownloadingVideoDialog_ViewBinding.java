/*
 * Connects a DownloadingVideoDialog to its views. It fills six TextView fields by id and sends
 * clicks on the cancel label to onClickedCancel. The one-argument constructor binds against the
 * dialog window's decor view, so the dialog's content must already be set when it runs, and unbind
 * clears the fields and the listener exactly once.
 */
package com.app.jagles.sdk.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.jagles.R;

public class DownloadingVideoDialog_ViewBinding implements Unbinder {
  private DownloadingVideoDialog target;

  private View view7f090375;

  public DownloadingVideoDialog_ViewBinding(DownloadingVideoDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public DownloadingVideoDialog_ViewBinding(final DownloadingVideoDialog target, View source) {
    this.target = target;

    View view;
    target.videoNumberTv = Utils.findRequiredViewAsType(source, R.id.video_number_tv, "field 'videoNumberTv'", TextView.class);
    target.speedTv = Utils.findRequiredViewAsType(source, R.id.speed_tv, "field 'speedTv'", TextView.class);
    target.videoDownloadingTv = Utils.findRequiredViewAsType(source, R.id.video_downloading_tv, "field 'videoDownloadingTv'", TextView.class);
    // The cancel label is both a field and a click target, so it is looked up once and then cast
    // for the field.
    view = Utils.findRequiredView(source, R.id.dialog_cancel_tv, "field 'cancelTv' and method 'onClickedCancel'");
    target.cancelTv = Utils.castView(view, R.id.dialog_cancel_tv, "field 'cancelTv'", TextView.class);
    view7f090375 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is not passed on, since onClickedCancel takes no argument.
        target.onClickedCancel();
      }
    });
    target.progressTv = Utils.findRequiredViewAsType(source, R.id.progress_tv, "field 'progressTv'", TextView.class);
    target.videoNameTv = Utils.findRequiredViewAsType(source, R.id.video_name_tv, "field 'videoNameTv'", TextView.class);
  }

  @Override
  public void unbind() {
    DownloadingVideoDialog target = this.target;
    // A second unbind fails here because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoNumberTv = null;
    target.speedTv = null;
    target.videoDownloadingTv = null;
    target.cancelTv = null;
    target.progressTv = null;
    target.videoNameTv = null;

    // Removing the listener drops the label's reference to the dialog it captured.
    view7f090375.setOnClickListener(null);
    view7f090375 = null;
  }
}
