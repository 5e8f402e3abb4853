package com.app.jagles.sdk.widget;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.app.jagles.R;
import com.app.jagles.sdk.utils.DisplayUtil;

/**
 * iOS-style toggle: a rounded track with a white knob, grey with the knob at the start when off and
 * in the theme colour with the knob at the end when on. A tap toggles it with a short slide.
 */
public class SwitchButton extends View {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    private static final int ANIMATION_DURATION = 200;

    private boolean mChecked;
    private OnCheckedChangeListener mListener;

    /**
     * Knob position, 0 at the start (off) to 1 at the end (on). It follows mChecked, sliding when
     * the user taps and jumping when setChecked is called.
     */
    private float mFraction;
    private ValueAnimator mAnimator;

    private int mOnColor;
    private int mOffColor;
    private Paint mTrackPaint;
    private Paint mThumbPaint;
    private final RectF mRect = new RectF();
    private final ArgbEvaluator mArgbEvaluator = new ArgbEvaluator();
    private int mDefaultWidth;
    private int mDefaultHeight;
    private int mThumbInset;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mOnColor = context.getResources().getColor(R.color.src_c1);
        mOffColor = context.getResources().getColor(R.color.src_line_c9);
        mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mThumbPaint.setColor(context.getResources().getColor(R.color.common_utils_white));
        mDefaultWidth = DisplayUtil.dip2px(context, 50);
        mDefaultHeight = DisplayUtil.dip2px(context, 30);
        mThumbInset = DisplayUtil.dip2px(context, 2);
        setClickable(true);
    }

    public boolean isChecked() {
        return mChecked;
    }

    /**
     * Tells the listener only when the state changes, so setting the current state again is
     * silent. The knob jumps to its place without sliding.
     */
    public void setChecked(boolean checked) {
        setChecked(checked, false);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    /**
     * A tap flips the state and slides the knob, then runs any click listener.
     */
    @Override
    public boolean performClick() {
        setChecked(!mChecked, true);
        return super.performClick();
    }

    private void setChecked(boolean checked, boolean animate) {
        if (mChecked == checked) {
            return;
        }
        mChecked = checked;
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        float target = checked ? 1f : 0f;
        if (animate) {
            mAnimator = ValueAnimator.ofFloat(mFraction, target);
            mAnimator.setDuration(ANIMATION_DURATION);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mFraction = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            mAnimator.start();
        } else {
            mFraction = target;
            invalidate();
        }
        if (mListener != null) {
            mListener.onCheckedChanged(this, checked);
        }
    }

    /**
     * A wrap_content side gets 50dp wide or 30dp high.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(mDefaultWidth, widthMeasureSpec),
                resolveSize(mDefaultHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float radius = (bottom - top) / 2;
        mTrackPaint.setColor((int) mArgbEvaluator.evaluate(mFraction, mOffColor, mOnColor));
        mRect.set(left, top, right, bottom);
        canvas.drawRoundRect(mRect, radius, radius, mTrackPaint);

        // The knob centre travels from left + radius to right - radius.
        float thumbRadius = radius - mThumbInset;
        float cx = left + radius + (right - left - 2 * radius) * mFraction;
        canvas.drawCircle(cx, top + radius, thumbRadius, mThumbPaint);
    }
}
