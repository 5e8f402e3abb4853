/*
 * Builds a RecyclerView list of video backup records, with a title row or a segment row for each
 * item according to its layout type. Segment rows show their start and end seconds as clock times,
 * in GMT or the phone's zone depending on setIsGMT. They pick a tick icon from the download state
 * and the selection. A tap on a segment row's tick or background toggles that item's selection in
 * the shared list, rebinds the row, then passes the item to the OnItemClickListener.
 */
package com.solvitix.urmet.jagles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.jagles.R;
import com.app.jagles.sdk.pojo.VideoBackupInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Records found for video backup. A row of layout type 11 is the title above the list; rows of
 * type 10 are record segments showing their start and end time and a tick. Tapping a segment not
 * yet downloaded (state 2) flips its selection and then reports it.
 * <p>
 * The adapter keeps the caller's list, so positions are the caller's indices and the caller
 * notifies after changing it.
 */
public class JA_VideoRecordRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int LAYOUT_TITLE = 11;
    private static final int STATE_DOWNLOADED = 2;

    private Context mContext;
    /**
     * Starts empty; setItemData replaces it with the caller's own list, which may be null, so
     * getItemCount guards against null.
     */
    private List<VideoBackupInfo> mItemData = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    private boolean mIsGMT;

    public JA_VideoRecordRecyclerAdapter(Context context) {
        mContext = context;
    }

    public void setItemData(List<VideoBackupInfo> data) {
        mItemData = data;
        notifyDataSetChanged();
    }

    /**
     * Whether the segment times are shown as GMT (the times already hold the device's local time)
     * or in the phone's time zone.
     */
    public void setIsGMT(boolean isGMT) {
        // Read only when a row is bound; changing it does not refresh rows already shown, so set
        // it before setItemData or notify afterwards.
        mIsGMT = isGMT;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own layout type is the view type, so onCreateViewHolder gets 11 for titles
        // and the item's other value for segments.
        return mItemData.get(position).getLayoutType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only the title type gets the tips layout; every other view type, not just 10, falls back
        // to a segment row.
        if (viewType == LAYOUT_TITLE) {
            return new TipViewHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.main_item_setting_tips_layout, parent, false));
        }
        return new VideoBackupViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.video_backup_item_record_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VideoBackupInfo info = mItemData.get(position);
        // Chooses by holder class rather than view type, which matches what onCreateViewHolder
        // built.
        if (holder instanceof TipViewHolder) {
            ((TipViewHolder) holder).titleTv.setText(info.getTitle());
            return;
        }
        VideoBackupViewHolder backupHolder = (VideoBackupViewHolder) holder;
        // A new formatter for each bind; without a time zone set it formats in the phone's default
        // zone.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        if (mIsGMT) {
            // With GMT no offset is applied, so a start time of 3600 seconds shows as 01:00:00 in
            // any phone zone.
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
        }
        // SimpleDateFormat takes milliseconds, so the seconds are multiplied by 1000L in long
        // arithmetic.
        backupHolder.titleTv.setText(format.format(info.getStartTime() * 1000L) + " - " + format.format(info.getEndTime() * 1000L));
        // A downloaded segment shows the downloaded icon whatever its selected flag holds, and
        // select never toggles it.
        if (info.getState() == STATE_DOWNLOADED) {
            backupHolder.stateIv.setImageResource(R.mipmap.icon_video_backup_download_yes);
        } else if (info.isSelected()) {
            backupHolder.stateIv.setImageResource(R.mipmap.icon_cloud_checking);
        } else {
            backupHolder.stateIv.setImageResource(R.mipmap.icon_cloud_uncheck);
        }
    }

    @Override
    public int getItemCount() {
        // A null list from setItemData counts as empty.
        return mItemData == null ? 0 : mItemData.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View v, VideoBackupInfo videoBackupInfo, int position);
    }

    public class TipViewHolder extends RecyclerView.ViewHolder {
        TextView titleTv;

        TipViewHolder(View itemView) {
            super(itemView);
            titleTv = (TextView) itemView.findViewById(R.id.item_title_tv);
        }
    }

    public class VideoBackupViewHolder extends RecyclerView.ViewHolder {
        TextView titleTv;
        ImageView stateIv;
        LinearLayout itemBgLL;

        VideoBackupViewHolder(View itemView) {
            super(itemView);
            titleTv = (TextView) itemView.findViewById(R.id.item_title_tv);
            // The tick and the whole row background share one listener, so either tap toggles the
            // same item; v is the view that was tapped.
            View.OnClickListener selectListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(v);
                }
            };
            stateIv = (ImageView) itemView.findViewById(R.id.item_select_iv);
            stateIv.setOnClickListener(selectListener);
            itemBgLL = (LinearLayout) itemView.findViewById(R.id.item_bg_ll);
            itemBgLL.setOnClickListener(selectListener);
        }

        void select(View v) {
            // A negative position (NO_POSITION) means the row no longer maps to an item, for
            // example while it is being removed; such taps are dropped.
            int position = getAdapterPosition();
            if (position < 0) {
                return;
            }
            VideoBackupInfo info = mItemData.get(position);
            if (info.getState() == STATE_DOWNLOADED) {
                return;
            }
            // Toggles the flag on the item in the caller's list itself, so the caller sees the new
            // selection.
            info.setSelected(!info.isSelected());
            // Rebinds only this row so its icon follows the new flag.
            notifyItemChanged(position);
            if (mOnItemClickListener != null) {
                // The listener runs after the toggle, so info.isSelected() already holds the new
                // state.
                mOnItemClickListener.onItemClick(v, info, position);
            }
        }
    }
}
