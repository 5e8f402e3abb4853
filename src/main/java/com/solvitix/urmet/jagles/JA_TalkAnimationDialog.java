/*
 * A borderless talk-indicator dialog that plays a frame animation while it is shown. The animation
 * starts in show with background dimming turned off, and stops when the dialog is dismissed.
 */
package com.solvitix.urmet.jagles;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.app.jagles.R;
import com.app.jagles.sdk.dialog.CommonDialog;

public class JA_TalkAnimationDialog extends CommonDialog implements DialogInterface.OnDismissListener {
    ImageView mDisplayTalkIv;
    FrameLayout mDisplayTalkFl;

    protected AnimationDrawable mTalkAniDra;

    public JA_TalkAnimationDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_talk_animation_layout);
        setupSubviews();
        // The animation is read back from the view background, so main_ani_list_talk must be an
        // animation-list drawable, or the cast fails.
        mDisplayTalkIv.setBackgroundResource(R.drawable.main_ani_list_talk);
        mTalkAniDra = (AnimationDrawable) mDisplayTalkIv.getBackground();
        setOnDismissListener(this);
    }

    void setupSubviews() {
        mDisplayTalkIv = (ImageView) findViewById(R.id.display_talk_iv);
        mDisplayTalkFl = (FrameLayout) findViewById(R.id.display_talk_fl);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void show() {
        // The first super.show() runs onCreate, which sets mTalkAniDra before it is started below.
        super.show();
        getWindow().setDimAmount(0f);
        mTalkAniDra.start();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        mTalkAniDra.stop();
    }
}
