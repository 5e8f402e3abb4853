/*
 * Connects AlarmVoiceCustomActivity to its layout for ButterKnife.bind. The constructor looks up
 * four required views by ID, stores them in the activity's fields, and gives the title back area a
 * debounced click listener that calls onClickBack. unbind clears those fields and the listener,
 * and it can succeed only once.
 */
package com.app.jagles.sdk.activity.setting;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.jagles.R;
import com.app.jagles.sdk.widget.JARecyclerView;

public class AlarmVoiceCustomActivity_ViewBinding implements Unbinder {
  private AlarmVoiceCustomActivity target;

  private View view2131492933;

  @UiThread
  public AlarmVoiceCustomActivity_ViewBinding(AlarmVoiceCustomActivity target) {
    // The window's decor view is the root that the view IDs are searched under.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AlarmVoiceCustomActivity_ViewBinding(final AlarmVoiceCustomActivity target, View source
  ) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", JARecyclerView.class);
    target.mTalkFl = Utils.findRequiredViewAsType(source, R.id.setting_device_voice_talk_fl, "field 'mTalkFl'", FrameLayout.class);
    target.mTalkIv = Utils.findRequiredViewAsType(source, R.id.setting_device_voice_talk_iv, "field 'mTalkIv'", ImageView.class);
    view2131492933 = Utils.findRequiredView(source, R.id.common_title_back_fl, "method 'onClickBack'");
    // DebouncingOnClickListener drops rapid repeat clicks before forwarding one to onClickBack.
    view2131492933.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickBack(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AlarmVoiceCustomActivity target = this.target;
    // A second unbind throws, because target was nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.mTalkFl = null;
    target.mTalkIv = null;

    view2131492933.setOnClickListener(null);
    view2131492933 = null;
  }
}
