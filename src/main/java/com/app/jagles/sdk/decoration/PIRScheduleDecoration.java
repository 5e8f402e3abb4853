package com.app.jagles.sdk.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.jagles.R;

/**
 * Description : PIR日程小时表格线
 * <p>
 * Grid lines between the hour cells of the PIR schedule: a line on the end edge of every cell
 * except the last of its row, and on the bottom edge of every cell except those of the last row.
 * The lines are drawn over the cells and take no space, so the cells keep the width the adapter
 * gives them.
 */
public class PIRScheduleDecoration extends RecyclerView.ItemDecoration {

    private Paint mPaint;
    private int mLineWidth;
    private int mColumnCount;

    public PIRScheduleDecoration(Context context, int columnCount) {
        mColumnCount = columnCount;
        mLineWidth = context.getResources().getDimensionPixelSize(R.dimen.common_utils_default_divider_height);
        mPaint = new Paint();
        mPaint.setColor(context.getResources().getColor(R.color.src_line_c9));
    }

    /**
     * With 24 cells in 6 columns, cell 5 ends its row and gets no end line, and cells 18 to 23 form
     * the last row and get no bottom line.
     */
    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int count = state.getItemCount();
        int lastRowStart = (count - 1) / mColumnCount * mColumnCount;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            int left = child.getLeft();
            int top = child.getTop();
            int right = child.getRight();
            int bottom = child.getBottom();
            if (position % mColumnCount != mColumnCount - 1 && position != count - 1) {
                c.drawRect(right - mLineWidth, top, right, bottom, mPaint);
            }
            if (position < lastRowStart) {
                c.drawRect(left, bottom - mLineWidth, right, bottom, mPaint);
            }
        }
    }
}
