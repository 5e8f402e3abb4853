/*
 * Callbacks from the image pager for a photo tap and for the pager closing.
 */
package com.solvitix.urmet.widget;

/**
 * 图片点击事件的回调接口
 */
public interface OnImageClikListiner {

    void onPhotoClicked();

    void onPagerDestroy();

}
