/*
 * Shows a list of PresetItemInfo entries in a RecyclerView, where item type 1 is an "add new" tile
 * and any other type is a preset row with a name, a snapshot image and delete/call buttons. The
 * list is held by reference and changed through addData, setData, removeData, removeAddData and
 * clearData. Of these, only setData, removeData and removeAddData notify the adapter, so callers
 * of addData and clearData must notify it themselves. Button taps in each holder go to one
 * OnClickListener, with the position read at tap time. Dark mode is a plain flag read during
 * binding, so a change shows only on the next bind.
 */
package com.solvitix.urmet.jagles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.jagles.R;
import com.app.jagles.activity.utils.DisplayUtil;
import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.pojo.PresetItemInfo;

import java.util.ArrayList;
import java.util.List;

public class JA_PresetAdapter extends RecyclerView.Adapter {

    /**
     * Delete and call receive the item at the tapped position; setting receives only a position
     * and is raised by the add tile.
     */
    public interface OnClickListener {
        void onClickDel(int position, PresetItemInfo presetItemInfo);
        void onClickSetting(int position);
        void onClickCall(int position, PresetItemInfo presetItemInfo);
    }

    /**
     * Fallback image used when a preset has no image path or the file cannot be decoded.
     */
    private static final int DEFAULT_IMG_RES_ID = R.mipmap.icon_preset_photo;
    /**
     * setData replaces this with the caller's own list object, so later changes the caller makes
     * to that list are seen here, and the reverse.
     */
    private List<PresetItemInfo> mPresetItemInfoList = new ArrayList<>();
    private int mTextColor = Color.WHITE;
    private Context mContext;
    private boolean mDarkMode;
    private OnClickListener mOnClickListener;
    /**
     * Read only by the add tile in dark mode, which takes this view's measured height when it is
     * the only item.
     */
    private RecyclerView mRecyclerView;

    public JA_PresetAdapter(Context context) {
        mContext = context;
        mTextColor = Color.WHITE;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    /**
     * Inserts without notifying, so the caller has to notify the adapter afterwards.
     */
    public void addData(int position, PresetItemInfo itemInfo) {
        mPresetItemInfoList.add(position, itemInfo);
    }

    public void setData(List<PresetItemInfo> itemInfoList) {
        mPresetItemInfoList = itemInfoList;
        notifyDataSetChanged();
    }

    public List<PresetItemInfo> getItemData() {
        return mPresetItemInfoList;
    }

    /**
     * Returns null instead of throwing for an out-of-range position, e.g. -1 or size().
     */
    public PresetItemInfo getData(int position) {
        if (position < mPresetItemInfoList.size() && position >= 0) {
            return mPresetItemInfoList.get(position);
        }
        return null;
    }

    /**
     * If the only item left is the add tile (type 1), the whole list is rebound so
     * onBindViewHolder can apply the lone-tile height. Otherwise only the removed row is notified.
     * An out-of-range position changes nothing.
     */
    public void removeData(int position) {
        if (position < mPresetItemInfoList.size() && position >= 0) {
            mPresetItemInfoList.remove(position);
            if (mPresetItemInfoList.size() == 1 && mPresetItemInfoList.get(0).getItemType() == 1) {
                notifyDataSetChanged();
            } else {
                notifyItemRemoved(position);
            }
        }
    }

    /**
     * Removes the last item only when it is the add tile: with 3 items ending in a type-1 tile,
     * index 2 is removed and notified. An empty list, or one ending in a preset, is left as is.
     */
    public void removeAddData() {
        int count = mPresetItemInfoList.size();
        if (count > 0 && mPresetItemInfoList.get(count - 1).getItemType() == 1 ) {
            mPresetItemInfoList.remove(count - 1);
            notifyItemRemoved(count - 1);
        }
    }

    /**
     * Clears without notifying the adapter.
     */
    public void clearData() {
        mPresetItemInfoList.clear();
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public void enableDarkMode(boolean darkMode) {
        mDarkMode = darkMode;
    }

    /**
     * Returns -1 for an out-of-range index. onBindViewHolder also uses -1 to mean that the row's
     * button texts are not set.
     */
    public int getPresetPosition(int position) {
        try {
            return mPresetItemInfoList.get(position).getPresetPosition();
        } catch (IndexOutOfBoundsException e) {
        }
        return -1;
    }

    /**
     * Returns null for an out-of-range index instead of throwing.
     */
    public String getPresetImage(int position) {
        try {
            return mPresetItemInfoList.get(position).getImagePath();
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type is the item's own type (see getItemViewType). Type 1 inflates the add-tile
        // layout, and every other value inflates the preset row.
        if (viewType == 1) {
            return new AddPresetItemHolder(LayoutInflater.from(parent.getContext()).inflate(com.app.jagles.R.layout.main_item_preset_position_add, parent, false));
        }
        return new PresetItemHolder(LayoutInflater.from(parent.getContext()).inflate(com.app.jagles.R.layout.main_item_preset_position, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // Throws for an out-of-range position, as List.get does.
        return mPresetItemInfoList.get(position).getItemType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder rawHolder, int position) {
        if (rawHolder instanceof AddPresetItemHolder) {
            final AddPresetItemHolder holder = (AddPresetItemHolder) rawHolder;
            holder.mAddIv.setImageResource(com.app.jagles.R.mipmap.icon_add_position);
            holder.mAddTv.setTextColor(mContext.getResources().getColor(com.app.jagles.R.color.src_text_c2));
            holder.mAddTv.setText(mContext.getResources().getString(SrcStringManager.SRC_preset_add_new));
            ViewGroup.LayoutParams lp = holder.mAddFl.getLayoutParams();
            // In dark mode the tile wraps its content with 2.5dp vertical padding. When it is the
            // only item, it instead takes the RecyclerView's measured height. In light mode it has
            // no padding and a fixed height of 80dp.
            if (mDarkMode) {
                int padding = (int) DisplayUtil.dip2px(mContext, 2.5f);
                holder.mAddFl.setPaddingRelative(0, padding, 0, padding);
                if (lp != null) {
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                if (getItemCount() == 1 && getItemViewType(0) == 1) {
                    if (mRecyclerView != null && lp != null) {
                        lp.height = mRecyclerView.getMeasuredHeight();
                    }
                }
            } else { // white mode
                holder.mAddFl.setPaddingRelative(0, 0 ,0, 0);
                if (lp != null) {
                    lp.height = (int) DisplayUtil.dip2px(mContext, 80.0f);
                }
            }
            // Setting the params again is what requests a relayout with the new height.
            if (lp != null) {
                holder.mAddFl.setLayoutParams(lp);
            }
            return;
        }
        // Any holder that is not an add tile is treated as a preset row.
        final PresetItemHolder presetItemHolder = (PresetItemHolder) rawHolder;
        PresetItemInfo presetItemInfo = mPresetItemInfoList.get(position);
        if (presetItemInfo == null) {
            return;
        }
        if (presetItemInfo.getItemType() != 1) {
            String presetName = presetItemInfo.getPresetName();
            int presetPosition = presetItemInfo.getPresetPosition();
            // Delete and call texts and widths are set only when the preset position is not -1.
            if (presetPosition != -1) {
                final int MAX_WIDTH_OFFSET_PX = (int) DisplayUtil.dip2px(mContext, 10.0f);
                final CharSequence delTxt = mContext.getResources().getString(SrcStringManager.SRC_delete);
                setText(presetItemHolder.mDelPresetTv, String.valueOf(delTxt));
                // The frame's width is known only after layout, so the cap is posted. The delete
                // button is limited to half of (frame width minus 10dp); e.g. a 300px frame with a
                // 30px offset gives 135px. The cap is skipped while the result is not positive.
                presetItemHolder.mPresetFl.post(new Runnable() {
                    @Override
                    public void run() {
                        int maxWidth = (int) ((presetItemHolder.mPresetFl.getMeasuredWidth() - MAX_WIDTH_OFFSET_PX) / 2f);
                        if (maxWidth > 0) {
                            presetItemHolder.mDelPresetTv.setMaxWidth(maxWidth);
                        }
                    }
                });
                CharSequence text = mContext.getResources().getString(SrcStringManager.SRC_person_setting_preview_transfer);
                setText(presetItemHolder.mCallPresetTv, String.valueOf(text));
            }
            // Vertical padding of the row is 5dp in dark mode and 2.5dp in light mode.
            int py = (int) (mDarkMode ? DisplayUtil.dip2px(mContext, 5.0f) : DisplayUtil.dip2px(mContext, 2.5f));
            presetItemHolder.mPresetLl.setPaddingRelative(0, py, 0, py);

            presetItemHolder.mPresetTv.setText(presetName);
            presetItemHolder.mPresetTv.setTextColor(mDarkMode ? Color.WHITE : mContext.getResources().getColor(com.app.jagles.R.color.src_text_c1));
            String path = presetItemInfo.getImagePath();
            // Decodes the file on the calling thread at every bind. An empty path, or a file that
            // decodeFile cannot read (null), shows the default image.
            if (!TextUtils.isEmpty(path)) {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (bitmap == null) {
                    presetItemHolder.mPresetIv.setImageResource(DEFAULT_IMG_RES_ID);
                } else {
                    presetItemHolder.mPresetIv.setImageBitmap(bitmap);
                }
            } else {
                presetItemHolder.mPresetIv.setImageResource(DEFAULT_IMG_RES_ID);
            }
            // Removes any listener on the whole row, so only the delete and call buttons react to
            // taps.
            presetItemHolder.itemView.setOnClickListener(null);
        }
    }

    /**
     * Sets the text, then a minimum width and vertical padding that depend on the mode: 37dp and
     * 4dp in dark mode, 67dp and 6dp in light mode.
     */
    private void setText(TextView tv, String text) {
        tv.setText(text);
        if (mDarkMode) {
            tv.setMinWidth((int) DisplayUtil.dip2px(mContext, 37));
            int py = (int) DisplayUtil.dip2px(mContext,4f);
            tv.setPaddingRelative(0, py, 0, py);
        } else { //white mode
            tv.setMinWidth((int) DisplayUtil.dip2px(mContext, 67));
            int py = (int) DisplayUtil.dip2px(mContext,6f);
            tv.setPaddingRelative(0, py, 0, py);
        }
    }

    @Override
    public int getItemCount() {
        return mPresetItemInfoList.size();
    }

    public class PresetItemHolder extends RecyclerView.ViewHolder {
        LinearLayout mPresetLl;
        TextView mPresetTv;
        TextView mDelPresetTv;
        TextView mCallPresetTv;
        ImageView mPresetIv;
        FrameLayout mPresetFl;

        /**
         * Codes that tell handleClick which listener method to call.
         */
        private static final int EVENT_CLICK_DEL = 1;
        private static final int EVENT_CLICK_SETTING = 2;
        private static final int EVENT_CLICK_CALL = 3;

        private PresetItemHolder(@NonNull View itemView) {
            super(itemView);
            mPresetLl = itemView.findViewById(com.app.jagles.R.id.display_item_preset_ll);
            mPresetTv = itemView.findViewById(com.app.jagles.R.id.display_item_preset_tv);
            mDelPresetTv = itemView.findViewById(com.app.jagles.R.id.display_item_del_preset_tv);
            mCallPresetTv = itemView.findViewById(R.id.display_item_call_preset_tv);
            mPresetIv = itemView.findViewById(com.app.jagles.R.id.display_item_preset_iv);
            mPresetFl = itemView.findViewById(com.app.jagles.R.id.display_item_preset_fl);
            mDelPresetTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickDel();
                }
            });
            mCallPresetTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickCall();
                }
            });
        }

        void onClickDel() {handleClick(EVENT_CLICK_DEL);}

        void onClickCall() {handleClick(EVENT_CLICK_CALL);}

        /**
         * The position is read when the tap happens, so the item passed matches the list after any
         * inserts or removals. Nothing is called when there is no listener or the position is
         * negative (no longer bound).
         */
        private void handleClick(int event) {
            if (mOnClickListener == null) {
                return;
            }
            int position = getAdapterPosition();
            if (position < 0) {
                return;
            }
            switch (event) {
                case EVENT_CLICK_DEL:
                    mOnClickListener.onClickDel(position, JA_PresetAdapter.this.mPresetItemInfoList.get(position));
                    break;
                case EVENT_CLICK_SETTING:
                    mOnClickListener.onClickSetting(position);
                    break;
                case EVENT_CLICK_CALL:
                    mOnClickListener.onClickCall(position, JA_PresetAdapter.this.mPresetItemInfoList.get(position));
                    break;
            }
        }
    }

    public class AddPresetItemHolder extends RecyclerView.ViewHolder {
        FrameLayout mAddFl;
        LinearLayout mAddLl;
        ImageView mAddIv;
        TextView mAddTv;

        private AddPresetItemHolder(@NonNull View itemView) {
            super(itemView);
            mAddFl = itemView.findViewById(com.app.jagles.R.id.preset_position_add_fl);
            mAddLl = itemView.findViewById(com.app.jagles.R.id.preset_position_add_ll);
            mAddIv = itemView.findViewById(com.app.jagles.R.id.preset_position_add_iv);
            mAddTv= itemView.findViewById(com.app.jagles.R.id.preset_position_add_tv);
            // Tapping the tile's inner layout reports onClickSetting with the tile's position,
            // even though the holder method is named onClickCall.
            mAddLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickCall();
                }
            });
        }

        void onClickCall() {
            int position = getAdapterPosition();
            if (position < 0) {
                return;
            }
            if (mOnClickListener != null) {
                mOnClickListener.onClickSetting(position);
            }
        }
    }
}
