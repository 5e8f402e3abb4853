/*
 * Shows a single-choice list of MultiItemData rows in a dialog, with the list drawn and its
 * selection kept by a JA_MultiItemRecyclerAdapter. onCreate inflates the layout, binds the views
 * and then builds the adapter. setData, setPosition, setPositionViaValue and the colour setters
 * all go through mAdapter, so they only work once onCreate has run. Pressing confirm passes the
 * adapter's selected item and index, tagged with this dialog's mTag, to the listener, then closes
 * the dialog.
 */
package com.solvitix.urmet.jagles;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.jagles.R;
import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.dialog.CommonDialog;
import com.app.jagles.sdk.listener.OnMultiItemClickListener;
import com.app.jagles.sdk.pojo.MultiItemData;
import com.app.jagles.sdk.widget.JARecyclerView;

import java.util.List;

public class JA_MultiItemDialog extends CommonDialog {
    private Context mContext;
    private JA_MultiItemRecyclerAdapter mAdapter;
    public JARecyclerView mRecyclerView;
    public TextView mTitleTv, mConfirmTv;
    public View mSelectLine;
    private OnMultiItemClickListener mOnMultiItemClickListener;
    /**
     * Passed back as the first argument of onMultiItemClicked so one listener can tell several
     * dialogs apart; stays 0 when the one-argument constructor is used.
     */
    private int mTag;

    public JA_MultiItemDialog(Context context) {
        super(context);
        mContext = context;
    }

    public JA_MultiItemDialog(Context context, int tag) {
        super(context);
        mContext = context;
        mTag = tag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_dialog_select_channel_layout);
        // setupSubviews must come before init, because init writes text into mTitleTv and
        // mConfirmTv, which are only found here.
        setupSubviews();
        init();
    }

    void setupSubviews() {
        mRecyclerView = findViewById(R.id.recycler_view);
        mTitleTv = findViewById(R.id.select_channel_tv);
        mConfirmTv = findViewById(R.id.dialog_confirm_tv);
        mConfirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClicked(v);
            }
        });
        mSelectLine = findViewById(R.id.select_line);
    }

    private void init() {
        // The title is fixed to the channel-choice string whatever data is later set.
        mTitleTv.setText(mContext.getResources().getString(SrcStringManager.SRC_channel_choose));
        mConfirmTv.setText(mContext.getResources().getString(SrcStringManager.SRC_confirm));
        mAdapter = new JA_MultiItemRecyclerAdapter(mContext);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Relies on init having installed a LinearLayoutManager, since the cast needs that type; the
     * row is placed at the top edge with zero offset.
     */
    private void scrollTo(int position) {
        LinearLayoutManager layoutManager = ((LinearLayoutManager) mRecyclerView.getLayoutManager());
        layoutManager.scrollToPositionWithOffset(position,0);
        layoutManager.setStackFromEnd(true);
    }

    public void setData(List<MultiItemData> data) {
        mAdapter.setData(data);
    }

    /**
     * setData must have been called first, because the adapter walks its list to find the value;
     * if no item matches, the old index (initially -1) is what gets scrolled to.
     */
    public void setPositionViaValue(int value) {
        mAdapter.setSelectIndexViaValue(value);
        scrollTo(mAdapter.getSelectIndex());
    }

    public void setPosition(int position) {
        mAdapter.setSelectIndex(position);
        scrollTo(position);
    }

    public void setSelectedBackgroundColor(int color) {
        mAdapter.setSelectedBackgroundColor(color);
    }

    public void setSelectedTextColor(int color) {
        mAdapter.setSelectedTextColor(color);
    }

    public void setUnselectedBackgroundColor(int color) {
        mAdapter.setUnselectedBackgroundColor(color);
    }

    public void setUnselectedTextColor(int color) {
        mAdapter.setUnselectedTextColor(color);
    }

    public void setMultiItemClickListener(OnMultiItemClickListener listener) {
        mOnMultiItemClickListener = listener;
    }

    /**
     * The listener is called only when one is set and the adapter has a selected item in range;
     * the dialog is dismissed in every case, including when nothing is selected.
     */
    void onConfirmClicked(View v) {
        if (mOnMultiItemClickListener != null) {
            MultiItemData itemData = mAdapter.getSelectedData();
            if (itemData != null) {
                mOnMultiItemClickListener.onMultiItemClicked(mTag, itemData,mAdapter.getSelectIndex());
            }
        }
        dismiss();
    }
}
