/*
 * Binds a text item. The LinearLayout background is stored as itemBgLl and its clicks go to
 * onItemClicked, while the title text and the itemLine view come from the same source. The
 * background is also saved in this binder so unbind can detach the listener after nulling the
 * holder's fields.
 */
package com.app.jagles.sdk.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.jagles.R;

public class MultiItemRecyclerAdapter$TextItemHolder_ViewBinding implements Unbinder {
  private MultiItemRecyclerAdapter.TextItemHolder target;

  private View view2131493318;

  public MultiItemRecyclerAdapter$TextItemHolder_ViewBinding(final MultiItemRecyclerAdapter.TextItemHolder target,
      View source) {
    this.target = target;

    View view;
    // The view must exist and be a LinearLayout, or IllegalStateException is thrown with this
    // description.
    view = Utils.findRequiredView(source, R.id.item_bg_ll, "field 'itemBgLl' and method 'onItemClicked'");
    target.itemBgLl = Utils.castView(view, R.id.item_bg_ll, "field 'itemBgLl'", LinearLayout.class);
    view2131493318 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClicked(v);
      }
    });
    target.itemTitleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'itemTitleTv'", TextView.class);
    // No type is given, so any View under item_line is accepted for itemLine.
    target.itemLine = Utils.findRequiredView(source, R.id.item_line, "field 'itemLine'");
  }

  @Override
  public void unbind() {
    MultiItemRecyclerAdapter.TextItemHolder target = this.target;
    // Calling unbind twice throws here, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemBgLl = null;
    target.itemTitleTv = null;
    target.itemLine = null;

    // Uses the saved view, because itemBgLl was nulled just above.
    view2131493318.setOnClickListener(null);
    view2131493318 = null;
  }
}
