/*
 * Binds a backup-video row where both the select image and the row's background layout call the
 * holder's select method, passing the view that was clicked. The two debounced listeners are
 * separate instances, and select receives either stateIv or itemBgLL depending on which view was
 * tapped. Unbind clears the three holder fields and detaches both listeners through the views kept
 * here.
 */
package com.app.jagles.sdk.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.jagles.R;

public class VideoRecordRecyclerAdapter$VideoBackupViewHolder_ViewBinding implements Unbinder {
  private VideoRecordRecyclerAdapter.VideoBackupViewHolder target;

  private View stateIvClickView;

  private View itemBgClickView;

  public VideoRecordRecyclerAdapter$VideoBackupViewHolder_ViewBinding(final VideoRecordRecyclerAdapter.VideoBackupViewHolder target,
      View source) {
    this.target = target;

    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.item_select_iv, "field 'stateIv' and method 'select'");
    target.stateIv = Utils.castView(view, R.id.item_select_iv, "field 'stateIv'", ImageView.class);
    stateIvClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Here p0 is the image view itself, so a tap on it reaches select with a different
        // argument than a tap on the background layout below.
        target.select(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_bg_ll, "field 'itemBgLL' and method 'select'");
    target.itemBgLL = Utils.castView(view, R.id.item_bg_ll, "field 'itemBgLL'", LinearLayout.class);
    itemBgClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.select(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VideoRecordRecyclerAdapter.VideoBackupViewHolder target = this.target;
    if(target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.titleTv = null;
    target.stateIv = null;
    target.itemBgLL = null;

    // Both stored views are detached in the order they were bound; the holder fields for them are
    // already null at this point.
    stateIvClickView.setOnClickListener(null);
    stateIvClickView = null;
    itemBgClickView.setOnClickListener(null);
    itemBgClickView = null;
  }
}
