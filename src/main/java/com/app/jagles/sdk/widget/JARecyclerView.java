package com.app.jagles.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The RecyclerView the jagles screens name in their layouts. It adds nothing to RecyclerView, so
 * layout manager, adapter and decorations are set by the caller as usual.
 */
public class JARecyclerView extends RecyclerView {

    public JARecyclerView(@NonNull Context context) {
        super(context);
    }

    public JARecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public JARecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
