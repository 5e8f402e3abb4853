package com.app.jagles.sdk.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view for a changing number, such as the connect percentage. When a whole number replaces
 * another, the text counts from the old number to the new one instead of jumping; any other text
 * is shown at once.
 */
public class NumberTransferTextView extends TextView {

    private static final int DURATION = 500;

    private ValueAnimator mAnimator;
    /**
     * False while TextView's constructor runs, which already sets the text; the fields of this
     * class are not ready then.
     */
    private boolean mReady;

    public NumberTransferTextView(Context context) {
        this(context, null);
    }

    public NumberTransferTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberTransferTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mReady = true;
    }

    /**
     * Setting "40" while "10" is shown shows 10, 11, ... 40 over half a second. A new text cancels
     * a count still running and counts on from the number on screen.
     */
    @Override
    public void setText(CharSequence text, final BufferType type) {
        if (!mReady) {
            super.setText(text, type);
            return;
        }
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        Integer from = parse(getText());
        Integer to = parse(text);
        if (from == null || to == null || from.equals(to)) {
            super.setText(text, type);
            return;
        }
        mAnimator = ValueAnimator.ofInt(from, to);
        mAnimator.setDuration(DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                showText(String.valueOf(animation.getAnimatedValue()), type);
            }
        });
        mAnimator.start();
    }

    private void showText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    /**
     * @return the whole number the text holds, or null for anything else
     */
    private static Integer parse(CharSequence text) {
        if (text == null) {
            return null;
        }
        try {
            return Integer.valueOf(text.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
