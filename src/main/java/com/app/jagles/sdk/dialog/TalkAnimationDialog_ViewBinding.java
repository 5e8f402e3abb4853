/*
 * Generated ButterKnife binding that takes TalkAnimationDialog's talk image and frame layout from
 * the given view tree and sets both to null in unbind, which may run only once.
 */
package com.app.jagles.sdk.dialog;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.jagles.R;

public class TalkAnimationDialog_ViewBinding implements Unbinder {
    private TalkAnimationDialog target;

    public TalkAnimationDialog_ViewBinding(TalkAnimationDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Both lookups throw when an id is absent or the view has another type, so the layout must
     * contain both ids.
     */
    public TalkAnimationDialog_ViewBinding(TalkAnimationDialog target, View source) {
        this.target = target;

        target.mDisplayTalkIv = Utils.findRequiredViewAsType(source, R.id.display_talk_iv, "field 'mDisplayTalkIv'", ImageView.class);
        target.mDisplayTalkFl = Utils.findRequiredViewAsType(source, R.id.display_talk_fl, "field 'mDisplayTalkFl'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        TalkAnimationDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mDisplayTalkIv = null;
        target.mDisplayTalkFl = null;
    }
}
