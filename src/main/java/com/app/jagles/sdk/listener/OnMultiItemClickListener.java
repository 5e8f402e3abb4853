package com.app.jagles.sdk.listener;

import com.app.jagles.sdk.pojo.MultiItemData;

/**
 * Called when an item of a multi-choice popup (split mode, definition...) is clicked. actionKey
 * says which popup the item belongs to. Returns whether the click was taken; only then does the
 * list show the new selection.
 */
public interface OnMultiItemClickListener {
    boolean onMultiItemClicked(int actionKey, MultiItemData data, int position);
}
