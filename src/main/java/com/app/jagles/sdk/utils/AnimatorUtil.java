/*
 * Builds a ValueAnimator that writes each animated integer into the view's layout height, so the
 * view grows or shrinks frame by frame; the caller must start it.
 */
package com.app.jagles.sdk.utils;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public class AnimatorUtil {

    /**
     * An animator that changes the view's height from fromHeight to toHeight px over duration ms.
     */
    public static ValueAnimator getHeightTransactionAni(int fromHeight, int toHeight, int duration, final View view) {
        ValueAnimator animator = ValueAnimator.ofInt(fromHeight, toHeight);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = (int) animation.getAnimatedValue();
                // Passing the params back through setLayoutParams requests a new layout; changing
                // the height field alone would not resize the view.
                view.setLayoutParams(params);
            }
        });
        return animator;
    }
}
