/*
 * Binds a list of DateDayInfo cells to day views. Each view shows the cell's title in its title
 * color, the cell's background drawable only when the cell is selected (white otherwise), and a
 * dot when the cell has records. A tap on a cell's frame is passed to the registered
 * OnDayItemClickListener with the cell and its adapter position.
 */
package com.solvitix.urmet.jagles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.jagles.R;
import com.app.jagles.sdk.dialog.date.DateDayInfo;

import java.util.List;

public class JA_DatePickerRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<DateDayInfo> mData;
    public OnDayItemClickListener mListener;

    public JA_DatePickerRecyclerAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the caller's list itself, so the caller must call a notify method after replacing or
     * editing it.
     */
    public void setData(List<DateDayInfo> data) {
        mData = data;
    }

    public List<DateDayInfo> getData() {
        return mData;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DayViewHolder(LayoutInflater.from(mContext).inflate(R.layout.main_item_date_picker_day, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Guards against a bind for a position outside the current list.
        if (position < 0 || position >= mData.size()) {
            return;
        }
        DateDayInfo dayInfo = mData.get(position);
        if (dayInfo == null) {
            return;
        }
        DayViewHolder dayViewHolder = (DayViewHolder) holder;
        dayViewHolder.itemDayTv.setText(dayInfo.getTitle());
        dayViewHolder.itemDayTv.setTextColor(dayInfo.getTitleColor());
        // The background id is read only for selected cells, so the -1 stored on unselected cells
        // is never passed to getDrawable.
        if (dayInfo.isSelected()) {
            dayViewHolder.itemDayTv.setBackground(mContext.getResources().getDrawable(dayInfo.getBackgroundId()));
        } else {
            dayViewHolder.itemDayTv.setBackgroundColor(mContext.getResources().getColor(R.color.common_utils_white));
        }
        if (dayInfo.isHasDate()) {
            dayViewHolder.itemPointIv.setVisibility(View.VISIBLE);
        } else {
            dayViewHolder.itemPointIv.setVisibility(View.GONE);
        }
    }

    public void setOnDayItemClickListener(OnDayItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public class DayViewHolder extends RecyclerView.ViewHolder {
        TextView itemDayTv;
        ImageView itemPointIv;
        FrameLayout itemBgFl;

        public DayViewHolder(View view) {
            super(view);
            itemDayTv = view.findViewById(R.id.item_day_tv);
            itemPointIv = view.findViewById(R.id.item_day_point_iv);
            itemBgFl = view.findViewById(R.id.item_bg_fl);
            itemBgFl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickBg(v);
                }
            });
        }

        void onClickBg(View view) {
            int position = getAdapterPosition();
            // getAdapterPosition returns -1 (NO_POSITION) while the holder has no valid position,
            // so such taps are ignored.
            if (mListener != null && position >= 0) {

                mListener.onDayItemClick(view, mData.get(position), position);
            }
        }
    }

    public interface OnDayItemClickListener {
        void onDayItemClick(View view, DateDayInfo dayInfo, int position);
    }
}
