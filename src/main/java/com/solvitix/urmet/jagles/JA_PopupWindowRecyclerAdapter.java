/*
 * Backs the list inside a popup, drawing each ItemInfo as either a text row or an image row, as
 * its type field selects. setData copies the caller's items into an internal list. The setters
 * that follow change fields on those items and then redraw every row. Text rows take their color
 * from titleColor. Image rows show thumbPreId when selected and thumbId otherwise. Taps on a row's
 * background go to the registered listener, and a tapped image row becomes the only selected item.
 */
package com.solvitix.urmet.jagles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.jagles.R;

import java.util.ArrayList;
import java.util.List;

public class JA_PopupWindowRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context mContext;
    private List<ItemInfo> mData;
    private OnPopupItemClickListener mListener;
    /**
     * These constants are both the RecyclerView view types and the values stored in ItemInfo.type,
     * so getItemViewType can return the type directly.
     */
    public static final int TYPE_TXT = 0;
    public static final int TYPE_IMG = 1;

    public void setOnPopupItemClickListener(OnPopupItemClickListener mListener) {
        this.mListener = mListener;
    }

    public JA_PopupWindowRecyclerAdapter(Context context) {
        this.mContext = context;
        mData = new ArrayList<>();
    }

    /**
     * The internal list is kept and refilled, so later changes to the caller's list are not
     * reflected. A null argument leaves the adapter empty.
     */
    public void setData(List<ItemInfo> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the internal list itself. Changes made through it are not drawn until a notify call
     * is made.
     */
    public List<ItemInfo> getData() {
        return mData;
    }

    /**
     * Items whose value equals the argument get the color and every other item is reset to white.
     * For values [1, 2, 3] and value 2, only the second item gets the color. Duplicate values all
     * get it.
     */
    public void setItemTitleColor(int value, int color) {
        for (int i = 0; i < mData.size(); i++) {
            ItemInfo info = mData.get(i);
            if (info.getValue() == value) {
                info.setTitleColor(color);
            } else {
                info.setTitleColor(mContext.getResources().getColor(R.color.common_utils_white));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Makes the item at index the only selected one. An index outside the list clears the
     * selection on every item.
     */
    public void setItemIconChange(int index) {
        for (int i = 0; i < mData.size(); i++) {
            ItemInfo info = mData.get(i);
            if (i == index) {
                info.setIsSelect(true);
            } else {
                info.setIsSelect(false);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than TYPE_TXT gets the image layout.
        if (viewType == TYPE_TXT) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.main_item_popup_window_layout, parent, false);
            return new ItemHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.main_item_img_popup_window_layout, parent, false);
            return new ItemIMGHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemInfo info = mData.get(position);
        // A type other than the two constants gets the image row layout but has nothing bound to
        // it.
        switch (info.getType()) {
            case TYPE_TXT:
                ItemHolder itemHolder = (ItemHolder) holder;
                itemHolder.itemTitleTv.setText(info.getTitle());
                itemHolder.itemTitleTv.setTextColor(info.getTitleColor());
                break;
            case TYPE_IMG:
                ItemIMGHolder itemIMGHolder = (ItemIMGHolder) holder;
                itemIMGHolder.itemThumbIv.setImageResource(info.isSelect() ? info.getThumbPreId() : info.getThumbId());
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public class ItemHolder extends RecyclerView.ViewHolder {

        TextView itemTitleTv;

        public ItemHolder(View view) {
            super(view);
            itemTitleTv = view.findViewById(R.id.item_title_tv);
            view.findViewById(R.id.item_bg_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickBg(v);
                }
            });
        }

        void onClickBg(View v) {
            if (mListener != null) {
                // The listener receives the item and position held at the moment of the tap.
                mListener.onPopupItemClick(v, mData.get(getAdapterPosition()), getAdapterPosition());
            }
        }
    }

    public class ItemIMGHolder extends RecyclerView.ViewHolder {

        ImageView itemThumbIv;

        public ItemIMGHolder(View view) {
            super(view);
            itemThumbIv = view.findViewById(R.id.item_thumb_iv);
            view.findViewById(R.id.item_bg_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickBg(v);
                }
            });
        }

        void onClickBg(View v) {
            if (mListener != null) {
                int position = getAdapterPosition();
                // The holder reports NO_POSITION while its item is removed or waiting for layout,
                // so the tap is ignored.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // The listener runs before the selection loop below, so the item it receives still
                // has its old selection state.
                mListener.onPopupItemClick(v, mData.get(position), position);
                for (int i = 0; i < mData.size(); i++) {
                    if (i == getAdapterPosition()) {
                        mData.get(getAdapterPosition()).setIsSelect(true);
                    } else {
                        mData.get(i).setIsSelect(false);
                    }
                }
                // Every row is redrawn so the previously selected image row goes back to its
                // unselected thumbnail.
                notifyDataSetChanged();
            }
        }
    }

    public interface OnPopupItemClickListener {
        void onPopupItemClick(View v, ItemInfo info, int position);
    }

    public static class ItemInfo {
        private String title;
        /**
         * Items stay text rows unless setType changes this.
         */
        private int type = TYPE_TXT;
        private int thumbId;
        private int thumbPreId;
        private String key;
        private int value;
        private boolean isSelect = false;
        /**
         * This is 0 until it is set, and 0 as an ARGB color is fully transparent, so text rows
         * need a color assigned before their titles show.
         */
        private int titleColor;

        public int getTitleColor() {
            return titleColor;
        }

        public void setTitleColor(int titleColor) {
            this.titleColor = titleColor;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getThumbId() {
            return thumbId;
        }

        public void setThumbId(int thumbId) {
            this.thumbId = thumbId;
        }

        public int getThumbPreId() {
            return thumbPreId;
        }

        public void setThumbPreId(int thumbPreId) {
            this.thumbPreId = thumbPreId;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setIsSelect(boolean select) {
            isSelect = select;
        }
    }
}
