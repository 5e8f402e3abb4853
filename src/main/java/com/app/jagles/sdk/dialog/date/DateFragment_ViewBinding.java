/*
 * Puts the fragment's recycler view from the inflated layout into its field, and unbind clears
 * that field so the fragment stops holding the view.
 */
package com.app.jagles.sdk.dialog.date;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.jagles.R;
import com.app.jagles.sdk.widget.JARecyclerView;

public class DateFragment_ViewBinding implements Unbinder {
  private DateFragment target;

  public DateFragment_ViewBinding(DateFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.ja_recycler_view, "field 'mRecyclerView'", JARecyclerView.class);
  }

  @Override
  public void unbind() {
    DateFragment target = this.target;
    // A second unbind call throws here, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
