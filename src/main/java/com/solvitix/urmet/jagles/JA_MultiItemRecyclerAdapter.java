/*
 * Draws a list of MultiItemData either as text rows or as image rows, and keeps track of a single
 * selected index. The row layout comes from mViewType for the whole adapter rather than per item,
 * so setViewType must be called before any holders are created. A click on a row stores its index
 * and forwards it to the listener. All rows are redrawn only when the listener returns true or
 * when no listener is set. The colour setters do not notify, so new colours appear at the next
 * bind.
 */
package com.solvitix.urmet.jagles;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.jagles.R;
import com.app.jagles.sdk.listener.OnMultiItemClickListener;
import com.app.jagles.sdk.pojo.MultiItemData;

import java.util.List;

public class JA_MultiItemRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "com.solvitix.urmet.jagles.JA_MultiItemRecyclerAdapter";
    public static final int TYPE_TXT = 0;
    public static final int TYPE_IMG = 1;
    public static final int TYPE_TXT_WRAP = 2;
    private List<MultiItemData> mData;
    /**
     * Applies to every row; onCreateViewHolder ignores its viewType argument and reads this field
     * instead.
     */
    private int mViewType = TYPE_TXT;
    private Context mContext;
    private boolean mShowSelectedLine;
    /**
     * -1 means nothing is selected; it never equals a bound position, so every row renders as
     * unselected.
     */
    private int mSelectIndex = -1;
    private OnMultiItemClickListener mOnMultiItemClickListener;
    private int mSelectedTextColor;
    private int mSelectedBackgroundColor;
    private int mUnselectedTextColor;
    private int mUnselectedBackgroundColor;

    /**
     * Default colours are read once from resources here and can later be overridden by the
     * setters.
     */
    public JA_MultiItemRecyclerAdapter(Context context) {
        mContext = context;
        mSelectedTextColor = mContext.getResources().getColor(R.color.src_c1);
        mSelectedBackgroundColor = mContext.getResources().getColor(R.color.src_c5);
        mUnselectedTextColor = mContext.getResources().getColor(R.color.src_text_c1);
        mUnselectedBackgroundColor = mContext.getResources().getColor(R.color.src_trans);
    }

    /**
     * Used for both TYPE_TXT and TYPE_TXT_WRAP, so both of those layouts need item_bg_ll,
     * item_title_tv and item_line.
     */
    public class TextItemHolder extends RecyclerView.ViewHolder {
        LinearLayout itemBgLl;
        TextView itemTitleTv;
        View itemLine;
        public TextItemHolder(View rootView) {
            super(rootView);
            itemBgLl = (LinearLayout)rootView.findViewById(R.id.item_bg_ll);
            itemTitleTv = (TextView)rootView.findViewById(R.id.item_title_tv);
            itemLine = rootView.findViewById(R.id.item_line);
            itemBgLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClicked(v);
                }
            });
        }

        /**
         * getAdapterPosition can be -1 while the list is changing, and the bounds check rejects
         * it. Clicking a text row that is already selected still calls the listener again. The
         * index is stored before the listener runs, so if the listener returns false the selection
         * changes but the rows are not redrawn.
         */
        void onItemClicked(View v) {
            int position = getAdapterPosition();
            if (position >= 0 && position < mData.size()) {
                mSelectIndex = position;
                if (mOnMultiItemClickListener != null) {
                    MultiItemData data = mData.get(position);
                    // Reports TYPE_TXT as the first argument rather than a tag;
                    // JA_MultiItemWrapperWindow replaces it with its own tag before forwarding.
                    if (mOnMultiItemClickListener.onMultiItemClicked(TYPE_TXT,data,position)) {
                        JA_MultiItemRecyclerAdapter.this.notifyDataSetChanged();
                    }
                } else {
                    JA_MultiItemRecyclerAdapter.this.notifyDataSetChanged();
                }
            }
        }

    }

    public class ImageItemHolder extends RecyclerView.ViewHolder {
        ImageView itemThumbIv;
        public ImageItemHolder(View rootView) {
            super(rootView);
            itemThumbIv = (ImageView) rootView.findViewById(R.id.item_thumb_iv);
            rootView.findViewById(R.id.item_bg_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClicked(v);
                }
            });
        }

        /**
         * Unlike text rows, a click on the image row that is already selected is ignored entirely.
         */
        void onItemClicked(View v) {
            int position = getAdapterPosition();
            if (position >= 0 && position < mData.size() && mSelectIndex != position) {
                mSelectIndex = position;
                if (mOnMultiItemClickListener != null) {
                    MultiItemData data = mData.get(position);
                    if (mOnMultiItemClickListener.onMultiItemClicked(TYPE_IMG,data,position)) {
                        JA_MultiItemRecyclerAdapter.this.notifyDataSetChanged();
                    }
                } else {
                    JA_MultiItemRecyclerAdapter.this.notifyDataSetChanged();
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (mViewType == TYPE_TXT) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.main_item_select_channel_layout, parent, false);
            return new TextItemHolder(itemView);
        } else if (mViewType == TYPE_TXT_WRAP) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.main_item_text_wrap_layout, parent, false);
            return new TextItemHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.main_item_img_popup_window_layout, parent, false);
            return new ImageItemHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // getItemCount returns 0 while mData is null, so binding only happens once a list is set.
        MultiItemData data = mData.get(position);
        if (holder instanceof TextItemHolder) {
            TextItemHolder textItemHolder = (TextItemHolder) holder;
            textItemHolder.itemTitleTv.setText(data.getTitle());
            // setFlags replaces all paint flags at once. Selected rows get underline plus
            // anti-alias, and other rows get anti-alias only. The else branch is needed so that a
            // recycled row does not keep an underline it drew earlier.
            if (mSelectIndex == position) {
                textItemHolder.itemTitleTv.setTextColor(mSelectedTextColor);
                textItemHolder.itemBgLl.setBackgroundColor(mSelectedBackgroundColor);
                if (mShowSelectedLine)
                    textItemHolder.itemTitleTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            } else {
                textItemHolder.itemTitleTv.setTextColor(mUnselectedTextColor);
                textItemHolder.itemBgLl.setBackgroundColor(mUnselectedBackgroundColor);
                if (mShowSelectedLine)
                    textItemHolder.itemTitleTv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
            }
        } else if (holder instanceof ImageItemHolder) {
            ImageItemHolder imageItemHolder = (ImageItemHolder) holder;
            // An image row shows the item's selected or unselected drawable resource, depending on
            // whether it is at mSelectIndex.
            imageItemHolder.itemThumbIv.setImageResource((mSelectIndex == position) ? data.getSelectedImgResId() : data.getUnselectedImgResId());
        }
    }

    @Override
    public int getItemCount() {
        return (mData == null) ? 0 : mData.size();
    }

    public void setViewType(int type) {
        mViewType = type;
    }

    public void setData(List<MultiItemData> data) {
        // Keeps the caller's list reference and does not notify, so rows refresh only at the next
        // notify call.
        mData = data;
    }

    /**
     * Scans the whole list without stopping, so the last match wins. For example, values [5, 7, 5]
     * with value 5 select index 0 and then 2, and 2 is kept. The list is redrawn once per match.
     * With no match, mSelectIndex is left unchanged.
     */
    public void setSelectIndexViaValue(int value) {
        for (int index = 0; index < mData.size(); ++index) {
            MultiItemData data = mData.get(index);
            if (data.getValue() == value) {
                mSelectIndex = index;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * No bounds check is made; an out-of-range index simply matches no row, and getSelectedData
     * then returns null.
     */
    public void setSelectIndex(int index) {
        mSelectIndex = index;
        notifyDataSetChanged();
    }

    public int getSelectIndex() {
        return mSelectIndex;
    }

    /**
     * Returns null when nothing is selected (-1) or when the index lies outside the current list.
     */
    public MultiItemData getSelectedData() {
        if (mSelectIndex >= 0 && mSelectIndex < mData.size())
            return mData.get(mSelectIndex);
        return null;
    }

    public void showSelectLine(boolean show) {
        mShowSelectedLine = show;
    }

    public void setSelectedBackgroundColor(int color) {
        mSelectedBackgroundColor = color;
    }

    public void setSelectedTextColor(int color) {
        mSelectedTextColor = color;
    }

    public void setUnselectedBackgroundColor(int color) {
        mUnselectedBackgroundColor = color;
    }

    public void setUnselectedTextColor(int color) {
        mUnselectedTextColor = color;
    }

    public void setOnMultiItemClickListener(OnMultiItemClickListener listener) {
        mOnMultiItemClickListener = listener;
    }
}
