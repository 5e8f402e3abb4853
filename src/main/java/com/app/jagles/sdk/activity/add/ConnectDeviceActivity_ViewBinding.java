/*
 * Binds the first connect screen's title, progress ring and prompt texts into a
 * ConnectDeviceActivity, and sends taps on the third prompt to onPromptClicked. All lookups go
 * through the given source view. unbind then nulls the fields, removes the one listener, and
 * throws on a second call.
 */
package com.app.jagles.sdk.activity.add;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.jagles.R;
import com.app.jagles.sdk.widget.CircleProgressBar;

//连接环节V1
public class ConnectDeviceActivity_ViewBinding implements Unbinder {
  private ConnectDeviceActivity target;

  private View prompt3TvView;

  public ConnectDeviceActivity_ViewBinding(ConnectDeviceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ConnectDeviceActivity_ViewBinding(ConnectDeviceActivity target, View source) {
    this.target = target;

    target.mCommonTitleTv = Utils.findRequiredViewAsType(source, R.id.common_title_tv, "field 'mCommonTitleTv'", TextView.class);
    // This is the only optional lookup here: if the layout has no progress_cp view, the field is
    // set to null instead of the binding failing, so the activity must null-check mProgressCp
    // before using it.
    target.mProgressCp = Utils.findOptionalViewAsType(source, R.id.progress_cp, "field 'mProgressCp'", CircleProgressBar.class);
    target.mPrompt1Tv = Utils.findRequiredViewAsType(source, R.id.prompt1_tv, "field 'mPrompt1Tv'", TextView.class);
    target.mPrompt2Tv = Utils.findRequiredViewAsType(source, R.id.prompt2_tv, "field 'mPrompt2Tv'", TextView.class);
    View view;
    // castView below throws if this view is not a TextView, with the field description in the
    // message.
    view = Utils.findRequiredView(source, R.id.prompt3_tv, "field 'mPrompt3Tv' and method 'onPromptClicked'");
    target.mPrompt3Tv = Utils.castView(view, R.id.prompt3_tv, "field 'mPrompt3Tv'", TextView.class);
    prompt3TvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onPromptClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ConnectDeviceActivity target = this.target;
    // Clearing target before the fields makes any later unbind call fail fast at the check above.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCommonTitleTv = null;
    target.mProgressCp = null;
    target.mPrompt1Tv = null;
    target.mPrompt2Tv = null;
    target.mPrompt3Tv = null;

    prompt3TvView.setOnClickListener(null);
    prompt3TvView = null;
  }
}
