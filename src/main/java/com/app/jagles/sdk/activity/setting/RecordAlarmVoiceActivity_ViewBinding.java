/*
 * Connects a RecordAlarmVoiceActivity to its layout. It finds required views under a root, stores
 * them in the activity, and gives the play, done, local-audio and back views debounced listeners
 * that call play, complete, selectLocalAudio and onClickBack. unbind undoes this once, clearing
 * the activity's fields and then the listeners.
 */
package com.app.jagles.sdk.activity.setting;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.jagles.R;

public class RecordAlarmVoiceActivity_ViewBinding implements Unbinder {
  /**
   * Bound activity. unbind nulls it, which marks the bindings as cleared.
   */
  private RecordAlarmVoiceActivity target;

  private View mPlayBtnView;

  private View mDoneBtnView;

  private View mSelectLocalAudioTvView;

  /**
   * Back view with no activity field. Kept here only so unbind can remove its listener.
   */
  private View mBackFlView;

  public RecordAlarmVoiceActivity_ViewBinding(RecordAlarmVoiceActivity target) {
    // Searches from the window's decor view, so setContentView must already have run, or the
    // required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public RecordAlarmVoiceActivity_ViewBinding(final RecordAlarmVoiceActivity target, View source) {
    this.target = target;

    View view;
    target.mRecordTipTv = Utils.findRequiredViewAsType(source, R.id.record_tip_tv, "field 'mRecordTipTv'", TextView.class);
    target.mRecordIv = Utils.findRequiredViewAsType(source, R.id.record_iv, "field 'mRecordIv'", ImageView.class);
    target.mVoiceRecordFl = Utils.findRequiredViewAsType(source, R.id.voice_record_fl, "field 'mVoiceRecordFl'", FrameLayout.class);
    // The plain View returned here is both cast into the activity field and given the listener, so
    // both refer to one instance.
    view = Utils.findRequiredView(source, R.id.play_btn, "field 'mPlayBtn' and method 'play'");
    target.mPlayBtn = Utils.castView(view, R.id.play_btn, "field 'mPlayBtn'", Button.class);
    mPlayBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.play();
      }
    });
    view = Utils.findRequiredView(source, R.id.done_btn, "field 'mDoneBtn' and method 'complete'");
    target.mDoneBtn = Utils.castView(view, R.id.done_btn, "field 'mDoneBtn'", Button.class);
    mDoneBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.complete();
      }
    });
    view = Utils.findRequiredView(source, R.id.select_local_audio_tv, "field 'mSelectLocalAudioTv' and method 'selectLocalAudio'");
    target.mSelectLocalAudioTv = Utils.castView(view, R.id.select_local_audio_tv, "field 'mSelectLocalAudioTv'", TextView.class);
    mSelectLocalAudioTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectLocalAudio();
      }
    });
    target.mDurationTv = Utils.findRequiredViewAsType(source, R.id.record_duration_tv, "field 'mDurationTv'", TextView.class);
    // Only the handler is bound here; onClickBack is the one handler in this class that receives
    // the clicked view.
    view = Utils.findRequiredView(source, R.id.common_title_back_fl, "method 'onClickBack'");
    mBackFlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBack(v);
      }
    });
  }

  @Override
  public void unbind() {
    RecordAlarmVoiceActivity target = this.target;
    // A second unbind throws here, because target was already nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecordTipTv = null;
    target.mRecordIv = null;
    target.mVoiceRecordFl = null;
    target.mPlayBtn = null;
    target.mDoneBtn = null;
    target.mSelectLocalAudioTv = null;
    target.mDurationTv = null;

    // The listeners capture target, so they are removed as well as the stored references, which
    // stops the views from keeping the activity reachable.
    mPlayBtnView.setOnClickListener(null);
    mPlayBtnView = null;
    mDoneBtnView.setOnClickListener(null);
    mDoneBtnView = null;
    mSelectLocalAudioTvView.setOnClickListener(null);
    mSelectLocalAudioTvView = null;
    mBackFlView.setOnClickListener(null);
    mBackFlView = null;
  }
}
