/*
 * Finds the tip row's item_title_tv text view and stores it as the holder's titleTv. Unbind sets
 * it back to null and refuses a second call.
 */
package com.app.jagles.sdk.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.jagles.R;

public class VideoRecordRecyclerAdapter$TipViewHolder_ViewBinding implements Unbinder {
  private VideoRecordRecyclerAdapter.TipViewHolder target;

  public VideoRecordRecyclerAdapter$TipViewHolder_ViewBinding(final VideoRecordRecyclerAdapter.TipViewHolder target,
      View source) {
    this.target = target;

    // Throws IllegalStateException at bind time if the layout lacks item_title_tv or that view is
    // not a TextView.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
  }

  @Override
  public void unbind() {
    VideoRecordRecyclerAdapter.TipViewHolder target = this.target;
    if(target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.titleTv = null;
  }
}
