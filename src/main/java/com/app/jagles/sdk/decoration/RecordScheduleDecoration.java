/*
 * Adds space around RecyclerView items using one padding dimension, which is read once from
 * resources when the decoration is built.
 */
package com.app.jagles.sdk.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.jagles.R;

/**
 * Description : 自定义RecyclerView Item 间隔线
 */
public class RecordScheduleDecoration extends RecyclerView.ItemDecoration {

    private int mDividerHeight = 0;

    public RecordScheduleDecoration(Context context) {
        mDividerHeight = context.getResources().getDimensionPixelSize(R.dimen.common_utils_default_padding);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int count = parent.getAdapter().getItemCount();
        int position = parent.getChildAdapterPosition(view);
        outRect.left = mDividerHeight;
        outRect.top = mDividerHeight;
        outRect.right = mDividerHeight;
        // Only the last item gets space below it. With padding p = 16 px, each item has 16 px
        // above it and on both sides, so the gap between rows is 16 px, not 32, and the list ends
        // with 16 px below the last row.
        if (position == count - 1) {
            outRect.bottom = mDividerHeight;
        }
    }

}
