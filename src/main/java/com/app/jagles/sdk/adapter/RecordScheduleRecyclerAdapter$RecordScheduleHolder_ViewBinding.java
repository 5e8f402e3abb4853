/*
 * Binds a recording-schedule row: time texts, a check image, a whole-item click area, and two
 * seven-entry lists, one of plain views and one of text views, each in Sunday-to-Saturday order.
 * Clicks on the check image go to onCheckBoxClicked and clicks on the item area go to
 * onItemClicked. The item area is looked up only for its listener and is not stored on the holder.
 * Unbind sets the holder's fields and lists to null, then removes both listeners through the views
 * kept here.
 */
package com.app.jagles.sdk.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.jagles.R;

public class RecordScheduleRecyclerAdapter$RecordScheduleHolder_ViewBinding implements Unbinder {
  private RecordScheduleRecyclerAdapter.RecordScheduleHolder target;

  private View itemCheckClickView;

  private View itemScheduleClickView;

  public RecordScheduleRecyclerAdapter$RecordScheduleHolder_ViewBinding(final RecordScheduleRecyclerAdapter.RecordScheduleHolder target,
      View source) {
    this.target = target;

    // itemFromTitleIv and itemToTitleIv hold TextViews, found by the item_from_title_tv and
    // item_to_title_tv ids.
    target.itemFromTitleIv = Utils.findRequiredViewAsType(source, R.id.item_from_title_tv, "field 'itemFromTitleIv'", TextView.class);
    target.itemToTitleIv = Utils.findRequiredViewAsType(source, R.id.item_to_title_tv, "field 'itemToTitleIv'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.item_check_iv, "field 'itemCheckIv' and method 'onCheckBoxClicked'");
    target.itemCheckIv = Utils.castView(view, R.id.item_check_iv, "field 'itemCheckIv'", ImageView.class);
    itemCheckClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckBoxClicked();
      }
    });
    target.itemFromTv = Utils.findRequiredViewAsType(source, R.id.item_from_tv, "field 'itemFromTv'", TextView.class);
    target.itemToTv = Utils.findRequiredViewAsType(source, R.id.item_to_tv, "field 'itemToTv'", TextView.class);
    // Only a method is bound here, so this view is held only in itemScheduleClickView; that
    // reference is what lets unbind clear its listener.
    view = Utils.findRequiredView(source, R.id.item_schedule_cv, "method 'onItemClicked'");
    itemScheduleClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClicked();
      }
    });
    // Index 0 is Sunday and index 6 is Saturday, following argument order; for example, the
    // Wednesday view sits at index 3. Any missing id throws before the list is assigned, so an
    // assigned list holds all seven views.
    target.itemViewList = Utils.listOf(
        Utils.findRequiredView(source, R.id.item_sun_v, "field 'itemViewList'"),
        Utils.findRequiredView(source, R.id.item_mon_v, "field 'itemViewList'"),
        Utils.findRequiredView(source, R.id.item_tue_v, "field 'itemViewList'"),
        Utils.findRequiredView(source, R.id.item_wed_v, "field 'itemViewList'"),
        Utils.findRequiredView(source, R.id.item_thu_v, "field 'itemViewList'"),
        Utils.findRequiredView(source, R.id.item_fri_v, "field 'itemViewList'"),
        Utils.findRequiredView(source, R.id.item_sat_v, "field 'itemViewList'"));
    // Built in the same day order as itemViewList, so the same index picks the same day's view in
    // both lists.
    target.itemTextViewList = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.item_sun_tv, "field 'itemTextViewList'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.item_mon_tv, "field 'itemTextViewList'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.item_tue_tv, "field 'itemTextViewList'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.item_wed_tv, "field 'itemTextViewList'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.item_thu_tv, "field 'itemTextViewList'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.item_fri_tv, "field 'itemTextViewList'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.item_sat_tv, "field 'itemTextViewList'", TextView.class));
  }

  @Override
  public void unbind() {
    RecordScheduleRecyclerAdapter.RecordScheduleHolder target = this.target;
    if(target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.itemFromTitleIv = null;
    target.itemToTitleIv = null;
    target.itemCheckIv = null;
    target.itemFromTv = null;
    target.itemToTv = null;
    // Setting the lists to null drops the holder's references to all fourteen day views at once.
    target.itemViewList = null;
    target.itemTextViewList = null;

    itemCheckClickView.setOnClickListener(null);
    itemCheckClickView = null;
    itemScheduleClickView.setOnClickListener(null);
    itemScheduleClickView = null;
  }
}
