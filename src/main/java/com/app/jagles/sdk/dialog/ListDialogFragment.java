/*
 * Shows a list at the bottom of the screen. mContents and mKeys hold each item's label and key at
 * the same index, and the adapter binds rows from them by position. Items can be added, cleared or
 * marked before or after the view exists; the adapter is notified only once onCreateView has built
 * it. onStart pins the window to the bottom at full width. A row tap records its key as selected,
 * reports it to the listener and dismisses.
 */
package com.app.jagles.sdk.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.jagles.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of choices at the bottom of the screen. Each item has the text shown and the key it
 * stands for; the item whose key was passed to setSelectItem is marked. Tapping an item reports
 * its key and position and closes the dialog.
 */
public class ListDialogFragment extends DialogFragment {

    /**
     * Index i of both lists describes the same row, so every add and clear touches both lists.
     */
    private final List<String> mContents = new ArrayList<>();
    private final List<String> mKeys = new ArrayList<>();
    /**
     * Key of the marked row; null marks none, since onBindViewHolder skips null keys.
     */
    private String mSelectKey;
    private ItemAdapter mAdapter;
    private OnItemDialogFragmentListener mListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs before the view is returned, ahead of the dialog getting its content.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new ItemAdapter();
        recyclerView.setAdapter(mAdapter);
        return recyclerView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // gravity BOTTOM with MATCH_PARENT width makes the dialog a full-width sheet along the
        // bottom edge.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    public void addContentItem(String content, String key) {
        mContents.add(content);
        mKeys.add(key);
        // Before onCreateView, mAdapter is null; the items wait in the lists and appear once the
        // adapter reads them while binding.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void clearAdapter() {
        mContents.clear();
        mKeys.clear();
        mSelectKey = null;
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setSelectItem(String key) {
        mSelectKey = key;
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemDialogFragmentListener listener) {
        mListener = listener;
    }

    public interface OnItemDialogFragmentListener {
        void onItemDialogFragment(View view, String item, int position);
    }

    private class ItemAdapter extends RecyclerView.Adapter<ItemHolder> {

        @NonNull
        @Override
        public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.common_item_bottom_list, parent, false);
            return new ItemHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
            String key = mKeys.get(position);
            holder.mItemName.setText(mContents.get(position));
            // The key match, not the position, picks the marked row, and several rows with the
            // same key are all marked. Example: keys [a, b] with mSelectKey b marks row 1 only.
            if (key != null && key.equals(mSelectKey)) {
                holder.mItemIcon.setVisibility(View.VISIBLE);
                holder.mItemIcon.setImageResource(R.mipmap.icon_profile_elect);
                holder.mItemIcon.setColorFilter(getContext().getResources().getColor(R.color.src_c1));
            } else {
                // INVISIBLE rather than GONE, so unmarked rows keep the icon's space and line up
                // with the marked one.
                holder.mItemIcon.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            // mKeys and mContents always have the same length, so either gives the row count.
            return mKeys.size();
        }
    }

    private class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView mItemName;
        private ImageView mItemIcon;

        ItemHolder(@NonNull View itemView) {
            super(itemView);
            mItemName = itemView.findViewById(R.id.item_name);
            mItemIcon = itemView.findViewById(R.id.item_icon);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is NO_POSITION while the row is being removed or the data is not laid
            // out yet, and the tap is ignored then.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Recorded so the mark is right if the dialog is shown again. The listener receives
            // the key, not the label.
            mSelectKey = mKeys.get(position);
            if (mListener != null) {
                mListener.onItemDialogFragment(v, mKeys.get(position), position);
            }
            dismiss();
        }
    }
}
