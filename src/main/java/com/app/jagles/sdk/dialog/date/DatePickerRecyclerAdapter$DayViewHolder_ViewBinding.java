/*
 * Connects a day cell's views to its holder: the day text, the point image and the background
 * frame, whose clicks are forwarded to the holder's onClickBg. The frame is also kept in its own
 * field so that unbind can detach its listener after it clears the holder's fields.
 */
package com.app.jagles.sdk.dialog.date;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.jagles.R;

public class DatePickerRecyclerAdapter$DayViewHolder_ViewBinding implements Unbinder {
  private DatePickerRecyclerAdapter.DayViewHolder target;

  /**
   * Private reference to the clickable background frame, which unbind still needs after the
   * holder's itemBgFl has been set to null.
   */
  private View view2131493317;

  public DatePickerRecyclerAdapter$DayViewHolder_ViewBinding(final DatePickerRecyclerAdapter.DayViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.itemDayTv = Utils.findRequiredViewAsType(source, R.id.item_day_tv, "field 'itemDayTv'", TextView.class);
    target.itemPointIv = Utils.findRequiredViewAsType(source, R.id.item_day_point_iv, "field 'itemPointIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.item_bg_fl, "field 'itemBgFl' and method 'onClickBg'");
    target.itemBgFl = Utils.castView(view, R.id.item_bg_fl, "field 'itemBgFl'", FrameLayout.class);
    view2131493317 = view;
    // After one click, further clicks on any debounced listener are ignored until a posted
    // re-enable runs on the main thread, so a quick double tap calls onClickBg once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBg(v);
      }
    });
  }

  @Override
  public void unbind() {
    DatePickerRecyclerAdapter.DayViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemDayTv = null;
    target.itemPointIv = null;
    target.itemBgFl = null;

    view2131493317.setOnClickListener(null);
    view2131493317 = null;
  }
}
