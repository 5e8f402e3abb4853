/*
 * Shows a scrollable list of titled items in a dialog, lets the user tap one row to highlight it,
 * and on confirm hands that item and its index to a registered listener before closing. onCreate
 * inflates the layout, wires the cancel and confirm labels and builds the adapter. The dialog, the
 * adapter and each view holder share mData, mCurrentPosition and mCurrentItemInfo. A row's text
 * colour is stored in its ItemInfo, while its background follows mCurrentPosition.
 */
package com.solvitix.urmet.jagles;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.jagles.R;
import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.dialog.CommonDialog;
import com.app.jagles.sdk.widget.JARecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog that lets the user pick a channel from a list.
 */
public class JA_Activity_SelectChannelDialog extends CommonDialog {
    TextView cancelTv;
    TextView confirmTv;
    JARecyclerView mRecyclerView;
    TextView mSelectTv;
    private ItemRecyclerAdapter mAdapter;
    private List<ItemInfo> mData;
    private Context mContext;
    public OnItemChannelListener mOnItemChannelListener;
    /**
     * Set only by a row tap in onClickBg, so confirm reports nothing until the user has tapped a
     * row, even after setSelectedItem.
     */
    private ItemInfo mCurrentItemInfo;
    /**
     * Index of the highlighted row; it starts at 0, so row 0 gets the selected background before
     * any choice is made.
     */
    private int mCurrentPosition;

    public JA_Activity_SelectChannelDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_backup_dialog_select_channel_layout);

        // Views must be bound before init, which sets their text and attaches the adapter.
        bindDialogSubviews();

        init();
    }

    private void bindDialogSubviews() {
        cancelTv = (TextView) findViewById(R.id.dialog_cancel_tv);
        confirmTv = (TextView) findViewById(R.id.dialog_confirm_tv);
        mRecyclerView = findViewById(R.id.recycler_view);
        mSelectTv = findViewById(R.id.select_channel_tv);

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCancel(v);
            }
        });
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickConfirm(v);
            }
        });
    }


    void onClickCancel(View v) {
        dismiss();
    }


    void onClickConfirm(View v) {
        // Both must be present; otherwise confirm just closes the dialog without a callback.
        if (mOnItemChannelListener != null && mCurrentItemInfo != null) {
            mOnItemChannelListener.onItemChannel(v, mCurrentItemInfo, mCurrentPosition);
        }
        dismiss();
    }

    @Override
    public void show() {
        super.show();
    }


    private void init() {
        cancelTv.setText(getContext().getResources().getString(SrcStringManager.SRC_cancel));
        confirmTv.setText(getContext().getResources().getString(SrcStringManager.SRC_completion));
        mSelectTv.setText(getContext().getResources().getString(SrcStringManager.SRC_deviceSetting_preview_switch_channel));
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new ItemRecyclerAdapter();
        // Starts as an empty list so getItemCount reports 0 until setData supplies items.
        mData = new ArrayList<>();
        mRecyclerView.setAdapter(mAdapter);
    }


    /**
     * Relies on mAdapter, which exists only once onCreate has run, so call this after the dialog
     * is shown.
     */
    public void setData(List<ItemInfo> data) {
        // The caller's list is kept as is and read again on each bind, and setSelectedItem and row
        // taps write colours into its items.
        mData = data;
        mAdapter.notifyDataSetChanged();
    }

    public void setOnItemChannelListener(OnItemChannelListener listener) {
        this.mOnItemChannelListener = listener;
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public void setCurrentPosition(int mCurrentPosition) {
        this.mCurrentPosition = mCurrentPosition;
        // Before onCreate the recycler view is not bound yet, so only the index is stored and no
        // scroll happens; afterwards the row is scrolled to the top edge with no offset.
        if (mRecyclerView != null) {
            ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                    .scrollToPositionWithOffset(mCurrentPosition, 0);
        }
    }

    /**
     * Recolours every row and moves the highlight, for example with four items setSelectedItem(2)
     * makes row 2 src_c1, rows 0, 1 and 3 src_text_c1, and sets mCurrentPosition to 2;
     * setSelectedItem(4) changes nothing.
     */
    public void setSelectedItem(int selectedItem) {
        if (mData == null || mData.isEmpty()) return;
        if (mAdapter == null) return;
        if (selectedItem < 0 || selectedItem >= mData.size()) return;

        for (int i = 0; i < mData.size(); i++) {
            ItemInfo itemInfo = mData.get(i);
            if (i == selectedItem) {
                mCurrentPosition = selectedItem;
                itemInfo.setTitleColor(mContext.getResources().getColor(R.color.src_c1));
            } else {
                itemInfo.setTitleColor(mContext.getResources().getColor(R.color.src_text_c1));
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    public class ItemRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflating against the parent without attaching lets the row take its layout params,
            // while RecyclerView adds the view itself.
            return new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.video_backup_item_select_channel_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ItemInfo bean = mData.get(position);
            ItemViewHolder vh = (ItemViewHolder) holder;
            vh.itemTitleTv.setText(bean.getTitle());
            vh.itemTitleTv.setTextColor(bean.getTitleColor());

            // Background is chosen from the shared index, not from the item, so it tracks
            // setCurrentPosition and taps alike.
            if (position == mCurrentPosition) {
                vh.itemLl.setBackgroundColor(mContext.getResources().getColor(R.color.src_c4));
            } else {
                vh.itemLl.setBackgroundColor(mContext.getResources().getColor(R.color.src_white));
            }
        }

        @Override
        public int getItemCount() {
            // Guards against a null list passed to setData.
            return mData == null ? 0 : mData.size();
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView itemTitleTv;
            LinearLayout itemLl;

            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                itemTitleTv = (TextView) itemView.findViewById(R.id.item_title_tv);
                itemLl = (LinearLayout) itemView.findViewById(R.id.item_bg_ll);
                itemLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickBg(v);
                    }
                });
            }

            /**
             * Records the tapped row as both index and item, recolours all titles so only this one
             * uses src_c1, then redraws every row because the old and new highlights both change.
             */
            void onClickBg(View v) {
                mCurrentPosition = getAdapterPosition();
                mCurrentItemInfo = mData.get(mCurrentPosition);
                for (int i = 0; i < mData.size(); i++) {
                    if (i == mCurrentPosition) {
                        mData.get(i).setTitleColor(mContext.getResources().getColor(R.color.src_c1));
                    } else {
                        mData.get(i).setTitleColor(mContext.getResources().getColor(R.color.src_text_c1));
                    }
                }
                ItemRecyclerAdapter.this.notifyDataSetChanged();
            }
        }
    }

    /**
     * Row model; value is never read by the dialog itself and only travels with the item to the
     * listener.
     */
    public static class ItemInfo {
        private String title;
        private int titleColor;
        private int value;

        public int getTitleColor() {
            return titleColor;
        }

        public void setTitleColor(int titleColor) {
            this.titleColor = titleColor;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

    /**
     * Receives the confirm view, the tapped item and its index when the user presses confirm.
     */
    public interface OnItemChannelListener {
        void onItemChannel(View v, ItemInfo item, int position);
    }
}
