/*
 * Shows weekday names, Sunday first, as one row of tabs with a single selected tab. The names are
 * read from string resources in the constructor, and setData can replace them. A tap on an
 * unselected tab selects it, tells the listener its position, and rebinds every tab; a tap on the
 * selected tab does nothing. After setParentWidth, each newly created cell is one seventh of that
 * width.
 */
package com.solvitix.urmet.jagles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.jagles.R;
import com.app.jagles.sdk.constant.SrcStringManager;

import java.util.ArrayList;
import java.util.List;

public class JA_DayIndicateRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int COLUMN_COUNT = 7;
    private static final int[] CONTENT_LIST = new int[]{
                    SrcStringManager.SRC_Sunday,
                    SrcStringManager.SRC_Monday,
                    SrcStringManager.SRC_Tuesday,
                    SrcStringManager.SRC_Wednesday,
                    SrcStringManager.SRC_Thursday,
                    SrcStringManager.SRC_Friday,
                    SrcStringManager.SRC_Saturday};

    private Context mContext;
    private List<String> mData;
    /**
     * Starts at 0 (Sunday) and is changed only by a tap, not by setData.
     */
    private int mSelectedIndex;
    private OnDayItemClickListener mOnDayItemClickListener;
    /**
     * Stays 0 until setParentWidth is called; while it is 0, cells keep the width from their
     * layout file.
     */
    private int mParentWidth;


    public JA_DayIndicateRecyclerAdapter(Context context) {
        mContext = context;
        mSelectedIndex = 0;
        mData = new ArrayList<>();
        for (int strId : CONTENT_LIST) {
            String content = context.getResources().getString(strId);
            mData.add(content);
        }
    }

    @NonNull
    @Override
    public DayHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.main_item_setting_pir_schedule_day_layout,
                parent, false);
        if (mParentWidth > 0) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Integer division drops the remainder: a width of 1080 gives 154 per cell, covering
            // 1078 pixels.
            layoutParams.width = mParentWidth / COLUMN_COUNT;
            view.setLayoutParams(layoutParams);
        }
        return new DayHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DayHolder dayHolder = (DayHolder) holder;
        dayHolder.dayTv.setText(mData.get(position));
        if (mSelectedIndex == position) {
            dayHolder.dayTv.setTextColor(mContext.getResources().getColor(R.color.src_c1));
            dayHolder.lineV.setVisibility(View.VISIBLE);
        } else {
            dayHolder.dayTv.setTextColor(mContext.getResources().getColor(R.color.src_text_c2));
            dayHolder.lineV.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public int getSelectedDayIndex() {
        return mSelectedIndex;
    }

    public void setParentWidth(int parentWidth) {
        mParentWidth = parentWidth;
        // The width is applied in onCreateViewHolder, so it reaches views as they are created.
        notifyDataSetChanged();
    }

    public void setData(List<String> data) {
        // Entries are copied into the adapter's own list; a null argument leaves the list empty.
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public class DayHolder extends RecyclerView.ViewHolder {
        RelativeLayout dayRl;
        TextView dayTv;
        View lineV;

        public DayHolder(View view) {
            super(view);
            dayRl = view.findViewById(R.id.item_day_rl);
            dayTv = view.findViewById(R.id.item_day_tv);
            lineV = view.findViewById(R.id.item_line_v);

            dayRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClicked();
                }
            });
        }

        void onItemClicked() {
            int position = getAdapterPosition();
            // The range check also rejects -1 (NO_POSITION) and positions beyond a list shortened
            // by setData.
            if (position >= 0 && position < mData.size() && mSelectedIndex != position) {// 只响应没有选中的
                // The index is updated before the listener runs, so getSelectedDayIndex called
                // from the listener returns the new tab.
                mSelectedIndex = position;
                if (mOnDayItemClickListener != null) {
                    mOnDayItemClickListener.onDayItemClicked(position);
                }
                // Both the old and the new tab change appearance, so every tab is rebound.
                notifyDataSetChanged();
            }
        }
    }

    public void setDayItemClickListener(OnDayItemClickListener listener) {
        mOnDayItemClickListener = listener;
    }

    public interface OnDayItemClickListener {
        void onDayItemClicked(int position);
    }
}
