/*
 * Binds a firmware update row. It looks up the title, description and content texts, a choose
 * icon, a loading icon and a HorizontalProgressBar by id and assigns them to the holder. Only the
 * choose icon is clickable, and it routes to onClickItemChoose with the tapped view. unbind clears
 * all six fields and that icon's listener, and may run only once.
 */
package com.app.jagles.sdk.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.jagles.R;
import com.app.jagles.sdk.widget.HorizontalProgressBar;

public class FirmwareUpdateRecyclerAdapter$MyItemViewHolder_ViewBinding implements Unbinder {
  private FirmwareUpdateRecyclerAdapter.MyItemViewHolder target;

  private View view2131493321;

  public FirmwareUpdateRecyclerAdapter$MyItemViewHolder_ViewBinding(
      final FirmwareUpdateRecyclerAdapter.MyItemViewHolder target, View source) {
    this.target = target;

    View view;
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    target.descriptionTv = Utils.findRequiredViewAsType(source, R.id.item_description_tv, "field 'descriptionTv'", TextView.class);
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.item_content_tv, "field 'contentTv'", TextView.class);
    // chooseIv is the only view here with a listener, so it is the only one whose raw View is also
    // saved.
    view = Utils.findRequiredView(source, R.id.item_choose_iv, "field 'chooseIv' and method 'onClickItemChoose'");
    target.chooseIv = Utils.castView(view, R.id.item_choose_iv, "field 'chooseIv'", ImageView.class);
    view2131493321 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickItemChoose(v);
      }
    });
    target.loadingIv = Utils.findRequiredViewAsType(source, R.id.item_loading_iv, "field 'loadingIv'", ImageView.class);
    // findRequiredViewAsType throws IllegalStateException if the view is missing or is not a
    // HorizontalProgressBar.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.item_update_progressBar, "field 'progressBar'", HorizontalProgressBar.class);
  }

  @Override
  public void unbind() {
    FirmwareUpdateRecyclerAdapter.MyItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.descriptionTv = null;
    target.contentTv = null;
    target.chooseIv = null;
    target.loadingIv = null;
    target.progressBar = null;

    // Uses the saved view, because the holder's chooseIv was already set to null above.
    view2131493321.setOnClickListener(null);
    view2131493321 = null;
  }
}
