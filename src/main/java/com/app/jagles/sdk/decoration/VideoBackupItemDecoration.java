package com.app.jagles.sdk.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.jagles.R;

/**
 * Description : 录像备份列表间隔
 * <p>
 * A row whose listener answers enablePadding gets a blank gap above it. Every other row but the
 * first gets a divider line above it.
 */
public class VideoBackupItemDecoration extends RecyclerView.ItemDecoration {

    public interface OnPaddingListener {
        /**
         * @return whether a blank gap goes above the row at this adapter position
         */
        boolean enablePadding(int position);
    }

    private OnPaddingListener mListener;
    private int mPadding;
    private int mDividerHeight;
    private Paint mPaint;

    public VideoBackupItemDecoration(Context context, OnPaddingListener listener) {
        mListener = listener;
        mPadding = context.getResources().getDimensionPixelSize(R.dimen.common_utils_default_padding);
        mDividerHeight = context.getResources().getDimensionPixelSize(R.dimen.common_utils_default_divider_height);
        mPaint = new Paint();
        mPaint.setColor(context.getResources().getColor(R.color.src_line_c9));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // A row being removed reports NO_POSITION and gets no offset.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (mListener.enablePadding(position)) {
            outRect.top = mPadding;
        } else if (position > 0) {
            outRect.top = mDividerHeight;
        }
    }

    /**
     * Fills the divider gap above each row that has one. Padding gaps stay blank.
     */
    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position <= 0 || mListener.enablePadding(position)) {
                continue;
            }
            int bottom = child.getTop() + (int) child.getTranslationY();
            c.drawRect(left, bottom - mDividerHeight, right, bottom, mPaint);
        }
    }
}
