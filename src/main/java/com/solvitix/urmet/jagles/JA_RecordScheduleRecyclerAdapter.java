/*
 * Lists record schedules in a RecyclerView and manages a multi-select edit mode over them. Each
 * row shows a schedule's from/to times and paints seven weekday markers from its day flags; in
 * edit mode it also shows a check icon for the item's own checked flag. Outside edit mode, a row
 * tap stores the position in mSelectIndex and reports the schedule to the listener, so the caller
 * can later refresh that row through updateData. Inside edit mode, the tap toggles the item's
 * check and keeps mIsAllChecked in step. RecordScheduleInfo is the shared data object.
 */
package com.solvitix.urmet.jagles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.jagles.R;
import com.app.jagles.sdk.constant.SrcStringManager;

import java.util.ArrayList;
import java.util.List;

public class JA_RecordScheduleRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Owned by the adapter: setData copies entries into this list rather than keeping the caller's
     * list.
     */
    private List<RecordScheduleInfo> mData ;
    private Context mContext ;
    private boolean mIsEditMode;
    private boolean mIsAllChecked;
    /**
     * Position of the last row tapped outside edit mode; it stays 0 until such a tap.
     */
    private int mSelectIndex ;
    private OnScheduleChangedListener mOnScheduleChangedListener;

    public JA_RecordScheduleRecyclerAdapter(Context context) {
        this.mContext = context;
        mData = new ArrayList<>();
    }

    @Override
    public RecordScheduleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.main_item_setting_schedule_layout, parent, false);
        return new RecordScheduleHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecordScheduleInfo info = mData.get(position);
        RecordScheduleHolder viewHolder = (RecordScheduleHolder) holder;
        viewHolder.itemFromTv.setText(info.getFromTime());
        viewHolder.itemToTv.setText(info.getToTime());
        boolean[] dayArr = info.getDayChecked();
        for (int index = 0; index < dayArr.length; index++) {
            viewHolder.itemViewList.get(index).setBackgroundResource(dayArr[index]
                    ? R.drawable.main_shape_item_schedule_week_selected
                    : R.drawable.main_shape_item_schedule_week_normal);
        }

        if (mIsEditMode) {
            viewHolder.itemCheckIv.setVisibility(View.VISIBLE);
            // The icon shows the item's checked flag, which only edit-mode taps or setAllChecked
            // change.
            viewHolder.itemCheckIv.setBackgroundResource(info.isChecked() ? R.mipmap.icon_profile_elect : R.mipmap.icon_profile_choose_2);
        } else {
            // INVISIBLE rather than GONE, so the row keeps the icon's space and its layout does
            // not shift between modes.
            viewHolder.itemCheckIv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Returns the live list, so changes made by a caller bypass the adapter's change
     * notifications.
     */
    public List<RecordScheduleInfo> getData() {
        return mData;
    }

    /**
     * A null list leaves the adapter empty.
     */
    public void setData(List<RecordScheduleInfo> data) {
        mData.clear();
        if (data != null){
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addData(RecordScheduleInfo info) {
        if (info != null){
            // New schedules go to the top, at position 0.
            mData.add(0,info);
            notifyItemInserted(0);
        }
    }

    /**
     * Refreshes only the row stored by the last non-edit tap, or row 0 if there has been none.
     */
    public void updateData() {
        notifyItemChanged(mSelectIndex);
    }

    public int getSelectIndex() {
        return mSelectIndex;
    }
    public void deleteSelectedData() {
        for (int i = 0; i < mData.size(); i++) {
            RecordScheduleInfo info = mData.get(i);
            if (info.isChecked()) {
                // Each removal is notified at the item's current index, so the row animations stay
                // consistent with the list.
                mData.remove(i);
                notifyItemRemoved(i);
                // Stepping back re-examines slot i, which now holds the next item. For example,
                // with rows 1 and 2 checked, removing 1 moves the old 2 into slot 1, and the i--
                // makes the loop visit it.
                i--;
            }
        }
    }

    public List<RecordScheduleInfo> getNoneSelectedData() {
        List<RecordScheduleInfo> data = new ArrayList<>();
        // When everything is marked checked, the result is empty without scanning; otherwise it
        // holds the unchecked items in list order.
        if (!mIsAllChecked) {
            for (int i = 0; i < mData.size(); i++) {
                RecordScheduleInfo info = mData.get(i);
                if (!info.isChecked()) {
                    data.add(info);
                }
            }
        }
        return data;
    }

    public boolean isEditMode() {
        return mIsEditMode;
    }

    public void setEditMode(boolean editMode) {
        mIsEditMode = editMode;
        // Leaving edit mode clears every check through setAllChecked(false), which also redraws.
        // Entering only redraws, so the check icons appear.
        if (!editMode) {
            setAllChecked(editMode);
        } else {
            notifyDataSetChanged();
        }
    }

    public boolean isAllChecked() {
        return mIsAllChecked;
    }

    public void setAllChecked(boolean allChecked) {
        mIsAllChecked = allChecked;
        // Sets every item's flag to match, so toggling "all" overrides individual checks.
        for (RecordScheduleInfo info : mData) {
            info.setChecked(allChecked);
        }
        notifyDataSetChanged();
    }

    // Brings mIsAllChecked in line with the items' check state
    private boolean checkAllCheckedChanged() {
        // Returns true only when mIsAllChecked flips. Example: 3 items with the flag true and one
        // now unchecked leads to false and a return of true. With the flag false and all 3
        // checked, the count 3 equals the size, so the flag becomes true. An empty list with the
        // flag false also becomes true, since 0 equals 0.
        int selectCount = 0;
        for (RecordScheduleInfo info : mData) {
            if (info.isChecked()) {
                selectCount++;
            } else {
                if (mIsAllChecked) {
                    mIsAllChecked = false;
                    return true;
                }
            }
        }
        if (selectCount == mData.size() && !mIsAllChecked) {
            mIsAllChecked = true;
            return true;
        }
        return false;
    }

    /**
     * Sets the one listener used for both item taps and all-checked changes.
     */
    public void setOnScheduleTimeClickListener(OnScheduleChangedListener listener) {
        mOnScheduleChangedListener = listener;
    }


    //viewHolder
    public class RecordScheduleHolder extends RecyclerView.ViewHolder {

        TextView itemFromTitleIv;
        TextView itemToTitleIv;

        ImageView itemCheckIv;
        TextView itemFromTv;
        TextView itemToTv;
        /**
         * Day marker views for this row, Sunday first, matching the day flag indexes.
         */
        List<View> itemViewList;
        List<TextView> itemTextViewList;


        public RecordScheduleHolder(View itemView) {
            super(itemView);
            itemFromTitleIv =  itemView.findViewById(R.id.item_from_title_tv);
            itemToTitleIv= itemView.findViewById(R.id.item_to_title_tv);
            itemCheckIv = (ImageView) itemView.findViewById(R.id.item_check_iv);

            itemFromTv = (TextView) itemView.findViewById(R.id.item_from_tv);
            itemToTv = (TextView) itemView.findViewById(R.id.item_to_tv);
            List<View> views = new ArrayList<>();
            views.add(itemView.findViewById(R.id.item_sun_v));
            views.add(itemView.findViewById(R.id.item_mon_v));
            views.add(itemView.findViewById(R.id.item_tue_v));
            views.add(itemView.findViewById(R.id.item_wed_v));
            views.add(itemView.findViewById(R.id.item_thu_v));
            views.add(itemView.findViewById(R.id.item_fri_v));
            views.add(itemView.findViewById(R.id.item_sat_v));
            itemViewList = views;

            List<TextView> tvArr = new ArrayList<>();
            tvArr.add((TextView) itemView.findViewById(R.id.item_sun_tv));
            tvArr.add((TextView) itemView.findViewById(R.id.item_mon_tv));
            tvArr.add((TextView) itemView.findViewById(R.id.item_tue_tv));
            tvArr.add((TextView) itemView.findViewById(R.id.item_wed_tv));
            tvArr.add((TextView) itemView.findViewById(R.id.item_thu_tv));
            tvArr.add((TextView) itemView.findViewById(R.id.item_fri_tv));
            tvArr.add((TextView) itemView.findViewById(R.id.item_sat_tv));
            itemTextViewList=tvArr;

            // The check icon and the card share one handler, so both toggle in edit mode and both
            // open in normal mode.
            itemCheckIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCheckBoxClicked();
                }
            });
            itemView.findViewById(R.id.item_schedule_cv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClicked();
                }
            });

            itemFromTitleIv.setText(mContext.getResources().getString(SrcStringManager.SRC_devSettings_schedule_from));
            itemToTitleIv.setText(mContext.getResources().getString(SrcStringManager.SRC_devSettings_schedule_to));
            itemTextViewList.get(0).setText(mContext.getResources().getString(SrcStringManager.SRC_Sunday));
            itemTextViewList.get(1).setText(mContext.getResources().getString(SrcStringManager.SRC_Monday));
            itemTextViewList.get(2).setText(mContext.getResources().getString(SrcStringManager.SRC_Tuesday));
            itemTextViewList.get(3).setText(mContext.getResources().getString(SrcStringManager.SRC_Wednesday));
            itemTextViewList.get(4).setText(mContext.getResources().getString(SrcStringManager.SRC_Thursday));
            itemTextViewList.get(5).setText(mContext.getResources().getString(SrcStringManager.SRC_Friday));
            itemTextViewList.get(6).setText(mContext.getResources().getString(SrcStringManager.SRC_Saturday));
        }

        public void onCheckBoxClicked() {
            onItemClicked();
        }

        public void onItemClicked() {
            // The position can be -1 (NO_POSITION) while a layout update is pending; the range
            // check ignores such taps.
            int position = getAdapterPosition();
            if (position >= 0 && position < mData.size()) {
                RecordScheduleInfo info = mData.get(position);
                if (mIsEditMode) {
                    doCheck(info, position);
                } else {
                    mSelectIndex = position;
                    if (mOnScheduleChangedListener != null) {
                        mOnScheduleChangedListener.onScheduleItemClicked(info);
                    }
                }
            }
        }

        private void doCheck(RecordScheduleInfo info, int position) {
            info.setChecked(!info.isChecked());
            if (mOnScheduleChangedListener != null) {
                // The all-checked state is only recomputed when a listener is set, so without one
                // mIsAllChecked is not updated by taps.
                if (checkAllCheckedChanged()) {
                    mOnScheduleChangedListener.onAllCheckedChanged(mIsAllChecked);
                }
            }
            notifyItemChanged(position);
        }
    }



    /**
     * Holds one schedule: seven day flags (Sunday=0), "HH:mm"-style from/to strings, and a list
     * selection flag used in edit mode.
     */
    public static class RecordScheduleInfo {

        private boolean[] dayChecked;
        private String fromTime;
        private String toTime;
        private boolean checked;

        /**
         * Defaults to no days and the whole day, 00:00 to 23:59.
         */
        public RecordScheduleInfo() {
            this.dayChecked = new boolean[7];
            this.fromTime = "00:00";
            this.toTime = "23:59";
        }

        /**
         * info must be non-null and have at least seven day flags. The copy gets its own array,
         * and checked is not copied, so a copy starts unchecked.
         */
        public RecordScheduleInfo(RecordScheduleInfo info) {
            boolean[] newArr = new boolean[7];
            for (int i = 0; i < 7; i++) {
                newArr[i] = info.getDayChecked()[i];
            }
            this.dayChecked = newArr;
            this.fromTime = info.getFromTime();
            this.toTime = info.getToTime();
        }

        @Override
        public boolean equals(Object o) {
            if (o == null || !(o instanceof RecordScheduleInfo)) {
                return false;
            }
            RecordScheduleInfo compareInfo = (RecordScheduleInfo) o;
            boolean[] other = compareInfo.getDayChecked();
            if (dayChecked.length != other.length) {
                return false;
            }
            for (int index = 0; index < other.length; index++) {
                if (dayChecked[index] != other[index]) {
                    return false;
                }
            }

            // These null checks let both-null times count as equal; after them, any remaining null
            // time means both are null.
            if (fromTime == null && compareInfo.getFromTime() != null) {
                return false;
            } else if (compareInfo.getFromTime() == null && fromTime != null) {
                return false;
            }

            if (toTime == null && compareInfo.getToTime() != null) {
                return false;
            } else if (compareInfo.getToTime() == null && toTime != null) {
                return false;
            }

            if (fromTime != null && !fromTime.equals(compareInfo.getFromTime())) {
                return false;
            }

            if (toTime != null && !toTime.equals(compareInfo.getToTime())) {
                return false;
            }

            return true;
        }

        /**
         * Copies days into the existing array up to the shorter length. For example, a source of
         * length 5 leaves days 5 and 6 unchanged. It returns false without changing anything on a
         * null source or null days, and checked is not copied.
         */
        public boolean copyValueForm(RecordScheduleInfo compareInfo) {
            if (compareInfo == null) {
                return false;
            }
            boolean[] other = compareInfo.getDayChecked();
            if (other == null) {
                return false;
            }
            for (int index = 0; index < dayChecked.length; index++) {
                if (index >= other.length) {
                    break;
                }
                dayChecked[index] = other[index];
            }
            this.fromTime = compareInfo.getFromTime();
            this.toTime = compareInfo.getToTime();
            return true;
        }

        /**
         * True when no weekday is selected, e.g. all seven flags false.
         */
        public boolean isEmptyChecked() {
            for (int index = 0; index < dayChecked.length; index++) {
                if (dayChecked[index]) {
                    return false;
                }
            }
            return true;
        }

        public String getFromTime() {
            return fromTime;
        }

        public void setFromTime(String fromTime) {
            // Keeps at most five characters, e.g. "08:30:00" becomes "08:30"; shorter or null
            // values are stored as given.
            this.fromTime = fromTime != null && fromTime.length() > 5 ? fromTime.substring(0, 5) : fromTime;
        }

        public String getToTime() {
            return toTime;
        }

        public void setToTime(String toTime) {
            this.toTime = toTime != null && toTime.length() > 5 ? toTime.substring(0, 5) : toTime;
        }

        /**
         * Returns the live array, so writes through it change this schedule.
         */
        public boolean[] getDayChecked() {
            return dayChecked;
        }

        public void setDayChecked(boolean[] dayChecked) {
            this.dayChecked = dayChecked;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    /**
     * Receives row taps outside edit mode and flips of the all-checked state.
     */
    public interface OnScheduleChangedListener {
        void onScheduleItemClicked(RecordScheduleInfo info);

        void onAllCheckedChanged(boolean isAllChecked);
    }
}
