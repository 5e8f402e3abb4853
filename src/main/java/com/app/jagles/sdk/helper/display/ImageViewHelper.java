package com.app.jagles.sdk.helper.display;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * A ViewHelper for an icon that switches between a normal and a pressed image. It starts
 * disabled; setEnable turns it on once the video plays.
 */
public class ImageViewHelper extends ViewHelper {

    private final ImageView mImageView;
    private int mNormalResId;
    private int mPressedResId;
    private boolean mPressed;

    public ImageViewHelper(Activity activity, ImageView imageView) {
        super(activity, imageView);
        mImageView = imageView;
        mImageView.setEnabled(false);
    }

    /**
     * Sets the normal and the pressed image and shows the one for the current state.
     */
    public void setImageResId(int normalResId, int pressedResId) {
        mNormalResId = normalResId;
        mPressedResId = pressedResId;
        updateImage();
    }

    public void setPressed(boolean pressed) {
        mPressed = pressed;
        updateImage();
    }

    public void setEnable(boolean enable) {
        mImageView.setEnabled(enable);
    }

    /**
     * Sets the width and height in px.
     */
    public void resize(int width, int height) {
        ViewGroup.LayoutParams params = mImageView.getLayoutParams();
        params.width = width;
        params.height = height;
        mImageView.setLayoutParams(params);
    }

    private void updateImage() {
        int resId = mPressed ? mPressedResId : mNormalResId;
        if (resId != 0) {
            mImageView.setImageResource(resId);
        }
    }
}
