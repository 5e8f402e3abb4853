package com.app.jagles.sdk.helper.display;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows, hides and lays out one panel of the player. show, hide and gone change the visibility at
 * once and must run on the main thread; the OnUI forms may be called from any thread and run on
 * the main thread. The AndPost forms run the runnable after the view's next layout, when its
 * size is known.
 */
public class ViewHelper {

    protected final Activity mActivity;
    protected final View mView;

    public ViewHelper(Activity activity, View view) {
        mActivity = activity;
        mView = view;
    }

    public void show() {
        mView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        mView.setVisibility(View.INVISIBLE);
    }

    public void gone() {
        mView.setVisibility(View.GONE);
    }

    public void showOnUI() {
        setVisibility(View.VISIBLE, true);
    }

    public void hideOnUI() {
        setVisibility(View.INVISIBLE, true);
    }

    public void goneOnUI() {
        setVisibility(View.GONE, true);
    }

    public void showOnUIAndPost(Runnable runnable) {
        setVisibilityAndPost(View.VISIBLE, runnable);
    }

    public void goneOnUIAndPost(Runnable runnable) {
        setVisibilityAndPost(View.GONE, runnable);
    }

    /**
     * @param onUI true to change it on the main thread, false to change it here
     */
    public void setVisibility(final int visibility, boolean onUI) {
        if (!onUI) {
            mView.setVisibility(visibility);
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mView.setVisibility(visibility);
            }
        });
    }

    private void setVisibilityAndPost(final int visibility, final Runnable runnable) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mView.setVisibility(visibility);
                mView.post(runnable);
            }
        });
    }

    public boolean isVisible() {
        return mView.getVisibility() == View.VISIBLE;
    }

    public int getWidth() {
        return mView.getWidth();
    }

    /**
     * Sets the view's margins in px. The view's parent must use margin layout params.
     */
    public void changeViewMargins(int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mView.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        mView.setLayoutParams(params);
    }

    /**
     * Fixes the view's height at its current height, so showing or hiding its children does not
     * make it grow or shrink. autoLayout(1) lets it follow its content again.
     */
    public void holdOnHeight() {
        ViewGroup.LayoutParams params = mView.getLayoutParams();
        params.height = mView.getHeight();
        mView.setLayoutParams(params);
    }

    /**
     * Lets a size follow the content again: 1 the height, 0 the width.
     */
    public void autoLayout(int orientation) {
        ViewGroup.LayoutParams params = mView.getLayoutParams();
        if (orientation == 1) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        mView.setLayoutParams(params);
    }
}
