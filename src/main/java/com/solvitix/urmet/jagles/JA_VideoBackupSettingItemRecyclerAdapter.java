/*
 * Turns a list of VideoBackupSettingItemInfo into rows of two layouts chosen by each item's type:
 * type 0 gets a title-only tips row, and any other type gets a title-and-value row. setItemData
 * copies the caller's rows into the adapter's own list; the view type, the binding and the click
 * reports all read that copy. Only the title-and-value rows forward taps, with the item and its
 * current position, to OnItemClickListener.
 */
package com.solvitix.urmet.jagles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.jagles.R;
import com.app.jagles.sdk.pojo.VideoBackupSettingItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the video backup settings: type 0 is a section title, type 2 a title with its value
 * that reports taps to OnItemClickListener.
 */
public class JA_VideoBackupSettingItemRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The only type compared here; every other value selects the title-and-value layout.
     */
    private static final int TYPE_TIPS = 0;

    private Context mContext;
    private List<VideoBackupSettingItemInfo> mItemData = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public JA_VideoBackupSettingItemRecyclerAdapter(Context context) {
        mContext = context;
    }

    /**
     * Builds a row without adding it anywhere; the caller collects such rows and passes them to
     * setItemData.
     */
    public static VideoBackupSettingItemInfo addItem(int type, String title, String content) {
        VideoBackupSettingItemInfo info = new VideoBackupSettingItemInfo();
        info.setItemType(type);
        info.setTitle(title);
        info.setContent(content);
        return info;
    }

    /**
     * The rows are copied into the adapter's own list; later changes to the caller's rows show
     * after a notify call, added or removed rows only after another setItemData.
     */
    public void setItemData(List<VideoBackupSettingItemInfo> infoList) {
        // Clearing first makes a second call replace the rows instead of appending to them.
        mItemData.clear();
        mItemData.addAll(infoList);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return mItemData.get(position).getItemType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only type 0 gets the tips layout; types 2, 1 or any other value use the title-and-value
        // layout.
        if (viewType == TYPE_TIPS) {
            return new TipsViewHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.main_item_setting_tips_layout, parent, false));
        }
        return new OnlyContentViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.main_item_settting_only_content_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VideoBackupSettingItemInfo info = mItemData.get(position);
        // Binding branches on the holder class, which matches the layout that onCreateViewHolder
        // picked from the same item type.
        if (holder instanceof TipsViewHolder) {
            ((TipsViewHolder) holder).itemTitleTv.setText(info.getTitle());
        } else {
            OnlyContentViewHolder contentHolder = (OnlyContentViewHolder) holder;
            contentHolder.itemTitleTv.setText(info.getTitle());
            contentHolder.itemContentTv.setText(info.getContent());
        }
    }

    @Override
    public int getItemCount() {
        return mItemData.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, VideoBackupSettingItemInfo info, int position);
    }

    public class OnlyContentViewHolder extends RecyclerView.ViewHolder {
        TextView itemTitleTv;
        TextView itemContentTv;
        LinearLayout itemBgLl;

        OnlyContentViewHolder(View itemView) {
            super(itemView);
            itemTitleTv = (TextView) itemView.findViewById(R.id.item_title_tv);
            itemContentTv = (TextView) itemView.findViewById(R.id.item_content_tv);
            itemBgLl = (LinearLayout) itemView.findViewById(R.id.item_bg_ll);
            // Taps are taken on the row's background layout, so the whole row responds.
            itemBgLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickItemBg(v);
                }
            });
        }

        void onClickItemBg(View view) {
            // The position is read at tap time and the item comes from the adapter's copy; taps at
            // -1 (NO_POSITION) or with no listener set are dropped.
            int position = getAdapterPosition();
            if (position >= 0 && mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, mItemData.get(position), position);
            }
        }
    }

    public class TipsViewHolder extends RecyclerView.ViewHolder {
        TextView itemTitleTv;

        TipsViewHolder(View itemView) {
            super(itemView);
            itemTitleTv = (TextView) itemView.findViewById(R.id.item_title_tv);
        }
    }
}
