/*
 * Shows 24 hour cells in a RecyclerView, one Boolean per hour, and converts between that list and
 * an int bitmask where bit i is hour i. setData loads a mask and rebinds every cell. Taps go
 * through HourHolder, which asks OnHourItemChangeListener whether the hour may flip.
 * toIntegerValue packs the list back into a mask and records whether all hours are set, which
 * isAllChecked then reports. The list starts with 24 false entries and is never resized, so
 * positions 0..23 stay valid.
 */
package com.solvitix.urmet.jagles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.jagles.R;

import java.util.ArrayList;
import java.util.List;

public class JA_HourIndicateRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<Boolean> mData;
    /**
     * Cells per row: each cell gets one sixth of the width passed to setParentWidth.
     */
    public static final int COLUMN_COUNT = 6;

    /**
     * Zero until setParentWidth is called; while zero, cells keep the width from their layout.
     */
    private int mParentWidth;
    private OnHourItemChangeListener mOnHourItemChangeListener;
    /**
     * Only refreshed by toIntegerValue, so it reflects the list as of the last encoding.
     */
    private boolean mIsAllChecked;

    public interface OnHourItemChangeListener {
        /**
         * @param currentStatus
         * @param position
         * @return , 是否允许此次变化
         */
        boolean onHourItemChanged(boolean currentStatus, int position);
    }

    public JA_HourIndicateRecyclerAdapter(Context context) {
        mContext = context;
        mData = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            mData.add(false);
        }
    }

    @Override
    public HourHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.main_item_setting_pir_schedule_hour_layout, parent,
            false);

        if (mParentWidth > 0) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Integer division, e.g. a 725 px parent gives 120 px cells and the spare 5 px is left
            // over.
            layoutParams.width = mParentWidth / COLUMN_COUNT;
            view.setLayoutParams(layoutParams);
        }

        return new HourHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HourHolder hourHolder = (HourHolder) holder;
        // The label is the position itself, so cell 0 reads "0h" and cell 23 reads "23h".
        hourHolder.hourTv.setText(position + "h");

        // Both branches set visibility and colour, because a recycled holder still shows the
        // previous hour's state.
        if (mData.get(position)) {
            hourHolder.hourIv.setVisibility(View.VISIBLE);
            hourHolder.hourTv.setTextColor(mContext.getResources().getColor(R.color.common_utils_white));
        } else {
            hourHolder.hourIv.setVisibility(View.GONE);
            hourHolder.hourTv.setTextColor(mContext.getResources().getColor(R.color.src_text_c2));
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setParentWidth(int parentWidth) {
        mParentWidth = parentWidth;
        // Width is applied only in onCreateViewHolder, so it reaches holders created after this
        // call.
        notifyDataSetChanged();
    }

    public class HourHolder extends RecyclerView.ViewHolder {

        RelativeLayout hourLl;
        TextView hourTv;
        ImageView hourIv;

        public HourHolder(@NonNull View itemView) {
            super(itemView);
            hourLl = itemView.findViewById(R.id.item_hour_rl);
            hourTv = itemView.findViewById(R.id.item_hour_tv);
            hourIv = itemView.findViewById(R.id.item_hour_iv);
            hourLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClicked();
                }
            });
        }

        void onItemClicked() {
            // NO_POSITION (-1), returned while the layout is changing, is rejected by the range
            // check below.
            int position = getAdapterPosition();
            if (position < 0 || position >= mData.size()) return;

            // The listener receives the proposed value, not the current one: tapping an unchecked
            // hour passes true.
            boolean newStatus = !mData.get(position);

            // Without a listener the change is not allowed
            boolean canChangeTo = false;
            if (mOnHourItemChangeListener != null) {
                canChangeTo = mOnHourItemChangeListener.onHourItemChanged(newStatus, position);
            }

            // With no listener, or when the listener answers false, the tap changes nothing.
            if (!canChangeTo) return;
            mData.set(position, newStatus);
            notifyItemChanged(position);
        }
    }

    public void setData(int ordinal) {
        // Bit i of ordinal sets hour i, e.g. 5 (binary 101) checks hours 0 and 2 and clears all
        // others; bits above 23 are ignored.
        for (int i = 0; i < 24; i++) {
            if (i == 0) {
                if ((ordinal & 0x01) > 0) {
                    mData.set(i, true);
                } else {
                    mData.set(i, false);
                }
            } else {
                if (((ordinal >> i) & 0x01) > 0) {
                    mData.set(i, true);
                } else {
                    mData.set(i, false);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setHourItemChangeListener(OnHourItemChangeListener onHourItemChangeListener) {
        mOnHourItemChangeListener = onHourItemChangeListener;
    }

    public List<Boolean> getData() {
        // Returns the adapter's own list, so writes through it bypass the listener and do not
        // refresh the cells.
        return mData;
    }

    public boolean getItemVal(int position) {
        Boolean aBoolean = mData.get(position);
        // There is no range check here, unlike in changeItemTo, so an out-of-range position throws
        // from ArrayList.get.
        return aBoolean == null ? false : aBoolean;
    }

    public void changeItemTo(int position, boolean newStatus) {
        if (position >= 0 && position < mData.size()) {
            // No notify call follows, so the cell keeps showing the old state until something
            // rebinds it.
            mData.set(position, newStatus);
        }
    }

    public boolean isAllChecked() {
        return mIsAllChecked;
    }

    public int toIntegerValue() {
        // Starts true and is cleared by any unchecked hour found in the loop.
        mIsAllChecked = true;

        int result = 0;

        // Walks from hour 23 down to 0, setting the low bit and then shifting, so hour i ends at
        // bit i. With hours 0 and 2 set, the result becomes 1 then 2 at i=2, shifts to 4 at i=1,
        // and becomes 5 at i=0.
        for (int i = mData.size() - 1; i >= 0; i --) {
            if (mData.get(i)) {
                result |= 0x01;
            } else {
                mIsAllChecked = false;
            }

            // Hour 0 is not followed by a shift; shifting there would leave every bit one place
            // too high.
            if (i != 0) {
                result = result << 1;
            }
        }

        return result;
    }
}
