/*
 * ButterKnife binding for BasePlayActivity that sets only its display view. The lookup is
 * optional, so a layout without display_view leaves the field null. unbind clears it and throws on
 * a second call.
 */
package com.app.jagles.sdk.activity.base;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.jagles.R;
import com.app.jagles.view.JAGLDisplay;

public class BasePlayActivity_ViewBinding implements Unbinder {
  private BasePlayActivity target;

  public BasePlayActivity_ViewBinding(BasePlayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BasePlayActivity_ViewBinding(BasePlayActivity target, View source) {
    this.target = target;

    target.mJAGlDisplay = Utils.findOptionalViewAsType(source, R.id.display_view, "field 'mJAGlDisplay'", JAGLDisplay.class);
  }

  @Override
  public void unbind() {
    BasePlayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mJAGlDisplay = null;
  }
}
