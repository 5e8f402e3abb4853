/*
 * ButterKnife binding for BasePlayActivityV2 that sets its display view and loading layout from
 * the decor view or a given root. Both lookups are required, so a layout missing either ID fails
 * at bind time. unbind nulls both fields and throws if called a second time.
 */
package com.app.jagles.sdk.activity.base;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.jagles.R;
import com.app.jagles.sdk.widget.LoadingLayout;
import com.app.jagles.view.JAGLDisplay;

public class BasePlayActivityV2_ViewBinding implements Unbinder {
    private BasePlayActivityV2 target;

    public BasePlayActivityV2_ViewBinding(BasePlayActivityV2 target) {
        // With no root given, views are looked up from the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public BasePlayActivityV2_ViewBinding(BasePlayActivityV2 target, View source) {
        this.target = target;

        target.mJAGlDisplay = Utils.findRequiredViewAsType(source, R.id.display_view, "field 'mJAGlDisplay'", JAGLDisplay.class);
        target.mLoadingLl = Utils.findRequiredViewAsType(source, R.id.loading_ll, "field 'mLoadingLl'", LoadingLayout.class);
    }

    @Override
    public void unbind() {
        BasePlayActivityV2 target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mJAGlDisplay = null;
        target.mLoadingLl = null;
    }
}
