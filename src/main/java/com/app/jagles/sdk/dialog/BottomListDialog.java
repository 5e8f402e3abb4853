/*
 * Shows a full-width dialog at the bottom of the screen with a titled list of items, lets the user
 * pick items in single or multiple select mode, and then reports the chosen positions. Items and
 * mode are set through addItems, which may run before or after the view exists. Whenever items are
 * set or the view is built, the adapter rebuilds its list of selected positions from each
 * ItemInfo's selected flag. Clicks on rows update that list and write the flags back to the items.
 * The bottom button passes the list, together with the tag given to show, to the SelectedListener
 * and then dismisses the dialog.
 */
package com.app.jagles.sdk.dialog;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.jagles.R;
import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.widget.JARecyclerView;

import java.util.ArrayList;
import java.util.List;

public class BottomListDialog extends DialogFragment implements View.OnClickListener {

    private static final String TAG = BottomListDialog.class.getSimpleName();
    public static final int TYPE_SINGLE_SELECT = 0;
    public static final int TYPE_MUTILE_SELECT = 1;

    /**
     * Selection mode for the whole list, TYPE_SINGLE_SELECT or TYPE_MUTILE_SELECT; addItems sets
     * it and the adapter reads it. If addItems never runs it stays 0, which means single select.
     */
    private int mType;
    private String mTitle;
    private View mRootView;
    private TextView mHeadTitleTv;
    private TextView mHeadLeftTv;
    private TextView mHeadRightTv;
    private Button mBottomBtn;
    private JARecyclerView mItemRv;
    private List<ItemInfo> mItemInfos;
    private ItemAdapter mAdapter;
    private SelectedListener mListener;
    /**
     * Holds the tag passed to show; it is handed back to the listener so the listener can tell
     * which showing sent the result.
     */
    private String mTag;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().getAttributes().windowAnimations = R.style.common_dialog_fragment_bottom_default;
        mRootView = inflater.inflate(R.layout.common_utils_dialog_bottom_list, container, false);
        // initData must run before initView, because resetSelected in initView walks mItemInfos.
        initData();
        initView();
        return mRootView;
    }

    private void initData() {
        if (mItemInfos == null) {
            mItemInfos = new ArrayList<>();
        }
    }

    private void initView() {
        mHeadTitleTv = mRootView.findViewById(R.id.head_title_tv);
        mHeadLeftTv = mRootView.findViewById(R.id.left_head_tv);
        mHeadRightTv = mRootView.findViewById(R.id.right_head_tv);
        mItemRv = mRootView.findViewById(R.id.item_rv);
        mBottomBtn = mRootView.findViewById(R.id.bottom_btn);

        mHeadLeftTv.setText(SrcStringManager.SRC_cancel);
        mHeadRightTv.setText(SrcStringManager.SRC_cancel);
        mBottomBtn.setText(SrcStringManager.SRC_confirm);
        // Only the right header and the bottom button get click handling: onClick dismisses on the
        // first, and on the second it reports the selection and then dismisses.
        mHeadRightTv.setOnClickListener(this);
        mBottomBtn.setOnClickListener(this);

        // A title set earlier through setHeadTitle is applied here; a null or empty title leaves
        // the layout's own text.
        if (!TextUtils.isEmpty(mTitle)) {
            mHeadTitleTv.setText(mTitle);
        }

        mItemRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new ItemAdapter();
        // Collects the items flagged as selected when addItems ran before the view existed,
        // because addItems only resets the adapter when one exists.
        mAdapter.resetSelected();
        mItemRv.setAdapter(mAdapter);
        mItemRv.addItemDecoration(new ItemDecoration());
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        // A fully transparent background means only the inflated layout shows; gravity BOTTOM with
        // MATCH_PARENT width pins the dialog to the lower edge of the screen across its full
        // width.
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            mTag = tag;
            // Removes this fragment first, so calling show again on the same instance does not add
            // it twice; if anything throws, the exception is printed and the dialog is not shown.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id != R.id.bottom_btn) {
            if (id == R.id.right_head_tv) {
                dismiss();
            }
        } else {
            // Positions reach the listener in selection order, not sorted; for example, clicking
            // rows 3 then 1 in multi mode with nothing preselected gives [3, 1].
            if (mListener != null && mAdapter != null) {
                mListener.onSelected(mTag, mAdapter.getSelected());
            }
            dismiss();
        }
    }

    public void addItems(List<ItemInfo> infos, int type) {
        // A null or empty list is ignored, and the previous items and mode stay in place.
        if (infos == null || infos.isEmpty()) {
            return;
        }
        mType = type;
        if (mItemInfos == null) {
            mItemInfos = new ArrayList<>();
        } else {
            // Existing items are replaced, not added to.
            mItemInfos.clear();
        }
        mItemInfos.addAll(infos);
        if (mAdapter != null) {
            // The selection is rebuilt from the new items' flags before the list is redrawn.
            mAdapter.resetSelected();
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setSelectedListener(SelectedListener listener) {
        mListener = listener;
    }

    public interface SelectedListener {
        void onSelected(String tag, List<Integer> positions);
    }

    public void setHeadTitle(String title) {
        mTitle = title;
        if (mHeadTitleTv != null) {
            mHeadTitleTv.setText(title);
        }
    }

    /**
     * mSelected holds positions. It is filled from ItemInfo.isSelected when items are set or bound
     * and changed by clicks.
     */
    private class ItemAdapter extends RecyclerView.Adapter<ItemHolder> implements View.OnClickListener {
        private List<Integer> mSelected = new ArrayList<>();

        @NonNull
        @Override
        public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(getContext()).inflate(R.layout.common_item_bottom_list, parent, false);
            return new ItemHolder(rootView);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
            ItemInfo info = mItemInfos.get(position);

            // The row position is stored as the view's tag, and onClick reads it back as the
            // clicked index.
            holder.mItemRoot.setTag(position);
            holder.mItemRoot.setOnClickListener(this);
            // mType here is the dialog's selection mode, not ItemInfo's own type, which nothing in
            // this class reads.
            if (mType == TYPE_SINGLE_SELECT) {
                if (info.isSelected()) {
                    holder.mItemIcon.setImageResource(R.mipmap.icon_profile_elect);
                    holder.mItemIcon.setColorFilter(getContext().getResources().getColor(R.color.src_c1));
                } else {
                    holder.mItemIcon.setImageResource(R.mipmap.icon_uncheck);
                    holder.mItemIcon.clearColorFilter();
                }
            } else {
                if (info.isSelected()) {
                    holder.mItemIcon.setImageResource(R.mipmap.icon_cloud_checking);
                    holder.mItemIcon.setColorFilter(getContext().getResources().getColor(R.color.src_c1));
                } else {
                    holder.mItemIcon.setImageResource(R.mipmap.icon_cloud_uncheck);
                    holder.mItemIcon.clearColorFilter();
                }
            }
            // Preselected items are collected when the items are set, and again here on binding.
            // The contains check prevents duplicates on rebinding.
            if (info.isSelected() && !mSelected.contains(position)) {
                mSelected.add(position);
            }
            holder.mItemName.setText(info.getText());
        }

        @Override
        public int getItemCount() {
            return mItemInfos == null ? 0 : mItemInfos.size();
        }

        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag == null) return;
            // Example in single mode with only row 2 selected: clicking 2 again returns early, so
            // that single selection cannot be cleared; clicking 0 clears the list and adds 0,
            // giving [0]. In multi mode with [2], clicking 2 leaves [].
            if (mSelected.contains((int) tag)) {
                if (mSelected.size() == 1) {
                    // only multi-select allows clearing the last selected item
                    if (mType != TYPE_MUTILE_SELECT) {
                        return;
                    }
                    // The cast to Integer makes remove drop the matching value; remove with an int
                    // would treat the value as an index instead.
                    mSelected.remove((Integer) tag);
                } else {
                    mSelected.remove((Integer) tag);
                }
            } else {
                if (mType == TYPE_SINGLE_SELECT) {
                    mSelected.clear();
                }
                mSelected.add((Integer) tag);
            }
            // The flags are written back to every item, so a rebind or a later resetSelected sees
            // the same selection as mSelected.
            for (int i = 0; i < mItemInfos.size(); i++) {
                if (mSelected.contains(i)) {
                    mItemInfos.get(i).setSelected(true);
                } else {
                    mItemInfos.get(i).setSelected(false);
                }
            }
            // Redraws every row, because in single mode the icon of the row that was selected
            // before must change too.
            notifyDataSetChanged();
        }

        /**
         * Rebuilds the list in ascending position order from the items' flags.
         */
        private void resetSelected() {
            mSelected.clear();
            for (int i = 0; i < mItemInfos.size(); i++) {
                if (mItemInfos.get(i).isSelected()) {
                    mSelected.add(i);
                }
            }
        }

        public List<Integer> getSelected() {
            return mSelected;
        }
    }

    private class ItemHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout mItemRoot;
        private TextView mItemName;
        private ImageView mItemIcon;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            mItemRoot = itemView.findViewById(R.id.item_root);
            mItemName = itemView.findViewById(R.id.item_name);
            mItemIcon = itemView.findViewById(R.id.item_icon);
        }
    }

    /**
     * Item model filled by the caller; mSelected marks rows to show as chosen when the dialog
     * opens, and clicks update it.
     */
    public static class ItemInfo {
        private String mText;
        private int mType;
        private boolean mSelected;

        public boolean isSelected() {
            return mSelected;
        }

        public void setSelected(boolean selected) {
            mSelected = selected;
        }

        public String getText() {
            return mText;
        }

        public void setText(String text) {
            mText = text;
        }

        public int getType() {
            return mType;
        }

        public void setType(int type) {
            mType = type;
        }

        @Override
        public String toString() {
            return "ItemInfo{" +
                    "mSelected=" + mSelected +
                    ", mText='" + mText +
                    ", mType=" + mType +
                    '}';
        }
    }

    /**
     * Draws a divider line under each visible row, inside the bottom gap that getItemOffsets
     * reserves.
     */
    private class ItemDecoration extends RecyclerView.ItemDecoration {
        private int mDividerHeight;
        private Paint mPaint;

        private ItemDecoration() {
            mDividerHeight = getContext().getResources().getDimensionPixelSize(R.dimen.common_utils_divider_height);
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setStrokeWidth(mDividerHeight);
            mPaint.setColor(getContext().getResources().getColor(R.color.src_line_c9));
        }

        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.onDraw(c, parent, state);
            int childCount = parent.getChildCount();
            int left = parent.getPaddingLeft();
            // Lines run from the list's left padding to its full measured width, so they reach
            // into any right padding.
            int right = parent.getMeasuredWidth();
            for (int i = 0; i < childCount; i++) {
                View view = parent.getChildAt(i);
                int bottom = view.getBottom();
                // Centring the stroke in the gap fills it exactly: with a divider height of 2 px,
                // the line is drawn at bottom + 1 with stroke width 2, covering bottom to bottom +
                // 2.
                c.drawLine(left, bottom + mDividerHeight / 2f, right, bottom + mDividerHeight / 2f, mPaint);
            }
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.bottom = mDividerHeight;
        }
    }
}
