/*
 * Binds the scan screen's views into fields of a CodeScanV2Activity, after the parent binding has
 * bound the views it handles. The constructor looks up each id in the given source view and keeps
 * the three views that get listeners in private fields. Taps on the album, light and not-found
 * views go to onAlbumClicked, onLightClicked and onQRCodeNotFound, and the album view also passes
 * touches to onTouchAlbum. unbind works only once: it clears every field it set, detaches the
 * listeners, then lets the parent clear its own bindings.
 */
package com.app.jagles.sdk.activity.add;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.jagles.R;
import com.app.jagles.sdk.zxing.android.CaptureActivity_ViewBinding;

//扫码
public class CodeScanV2Activity_ViewBinding extends CaptureActivity_ViewBinding {
  private CodeScanV2Activity target;

  private View albumLlView;

  private View flashlightLlView;

  private View notFoundTvView;

  /**
   * Uses the window's decor view as the lookup root, so the activity's layout must already be set
   * or the required lookups throw.
   */
  public CodeScanV2Activity_ViewBinding(CodeScanV2Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CodeScanV2Activity_ViewBinding(CodeScanV2Activity target, View source) {
    // The parent binding runs first on the same target and source; its unbind is only reached at
    // the end of unbind below.
    super(target, source);

    this.target = target;

    target.mCommonTitleTv = Utils.findRequiredViewAsType(source, R.id.common_title_tv, "field 'mCommonTitleTv'", TextView.class);
    target.mCommonTitleRightTv = Utils.findRequiredViewAsType(source, R.id.common_title_right_tv, "field 'mCommonTitleRightTv'", TextView.class);
    target.mPromptTv = Utils.findRequiredViewAsType(source, R.id.prompt_tv, "field 'mPromptTv'", TextView.class);
    View view;
    // findRequiredView throws if the id is missing, and the description string names the field and
    // both handlers in that error message.
    view = Utils.findRequiredView(source, R.id.album_ll, "field 'mAlbumLl', method 'onAlbumClicked', and method 'onTouchAlbum'");
    target.mAlbumLl = Utils.castView(view, R.id.album_ll, "field 'mAlbumLl'", LinearLayout.class);
    // Kept so unbind can detach both listeners from this exact view.
    albumLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAlbumClicked();
      }
    });
    // A touch listener runs before the view's own touch handling, so when onTouchAlbum returns
    // true the event is consumed, the view's click processing never sees it, and onAlbumClicked
    // may not fire for that gesture.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View touchedView, MotionEvent event) {
        return target.onTouchAlbum(event);
      }
    });
    target.mAlbumTv = Utils.findRequiredViewAsType(source, R.id.album_tv, "field 'mAlbumTv'", TextView.class);
    target.mAlbumIv = Utils.findRequiredViewAsType(source, R.id.album_iv, "field 'mAlbumIv'", ImageView.class);
    target.mFlashlightIv = Utils.findRequiredViewAsType(source, R.id.flashlight_iv, "field 'mFlashlightIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.light_ll, "field 'mFlashlightLl' and method 'onLightClicked'");
    target.mFlashlightLl = Utils.castView(view, R.id.light_ll, "field 'mFlashlightLl'", LinearLayout.class);
    flashlightLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onLightClicked();
      }
    });
    target.mAddManualLl = Utils.findRequiredViewAsType(source, R.id.add_manual_ll, "field 'mAddManualLl'", LinearLayout.class);
    target.mAddManualTv = Utils.findRequiredViewAsType(source, R.id.add_manual_tv, "field 'mAddManualTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.not_found_tv, "field 'mNotFoundTv' and method 'onQRCodeNotFound'");
    target.mNotFoundTv = Utils.castView(view, R.id.not_found_tv, "field 'mNotFoundTv'", TextView.class);
    notFoundTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onQRCodeNotFound();
      }
    });
    target.mLightTv = Utils.findRequiredViewAsType(source, R.id.light_tv, "field 'mLightTv'", TextView.class);
    target.mPromptLl = Utils.findRequiredViewAsType(source, R.id.prompt_ll, "field 'mPromptLl'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CodeScanV2Activity target = this.target;
    // A second call fails here, before any field or the parent binding is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCommonTitleTv = null;
    target.mCommonTitleRightTv = null;
    target.mPromptTv = null;
    target.mAlbumLl = null;
    target.mAlbumTv = null;
    target.mAlbumIv = null;
    target.mFlashlightIv = null;
    target.mFlashlightLl = null;
    target.mAddManualLl = null;
    target.mAddManualTv = null;
    target.mNotFoundTv = null;
    target.mLightTv = null;
    target.mPromptLl = null;

    // The anonymous listeners hold the target activity, so removing them stops these views from
    // keeping it reachable.
    albumLlView.setOnClickListener(null);
    albumLlView.setOnTouchListener(null);
    albumLlView = null;
    flashlightLlView.setOnClickListener(null);
    flashlightLlView = null;
    notFoundTvView.setOnClickListener(null);
    notFoundTvView = null;

    // Parent bindings are cleared last, after this class has released its own.
    super.unbind();
  }
}
