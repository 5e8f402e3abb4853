/*
 * Binds each entry of the caller's list to one inflated row, labels it with its position plus one,
 * and rounds its centre, width and height to whole numbers. The holder reads its current position
 * only when tapped and then calls the listener, and nothing in this adapter calls onColorChange.
 */
package com.solvitix.urmet.jagles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.jagles.R;
import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.pojo.PrivacyMaskInfo;

import java.util.List;

/**
 * Rows of the privacy mask screen, one per masked area: its number, position and size, all in
 * percent of the picture. The list is the caller's own, so the caller changes it and notifies.
 * Tapping a row's edit label reports the row to OnEditListener.onEdit.
 */
public class JA_PrivacyMaskAdapter extends RecyclerView.Adapter<JA_PrivacyMaskAdapter.PrivacyItemHolder> {

    private Context mContext;
    /**
     * The caller's list, kept without copying; a null list shows no rows.
     */
    private List<PrivacyMaskInfo> mData;
    private OnEditListener mListener;

    public JA_PrivacyMaskAdapter(Context context, List<PrivacyMaskInfo> data) {
        mContext = context;
        mData = data;
    }

    public void setListener(OnEditListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public PrivacyItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PrivacyItemHolder(LayoutInflater.from(mContext).inflate(R.layout.main_item_privacy_mask_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PrivacyItemHolder holder, int position) {
        PrivacyMaskInfo info = mData.get(position);
        // Labels count from 1, so row 0 shows the area text followed by " 1". The number follows
        // the position, so rows below a removed one must be rebound to renumber.
        holder.maskTitleTv.setText(mContext.getString(SrcStringManager.SRC_devicesetting_privacy_area) + " " + (position + 1));
        holder.maskEditTv.setText(SrcStringManager.SRC_edit);
        holder.maskLocationTitleTv.setText(SrcStringManager.SRC_devicesetting_privacy_location);
        // Each value is rounded on its own: a centre of 12.5, 40.4 shows "13, 40".
        holder.maskLocationTv.setText(Math.round(info.getCenterX()) + ", " + Math.round(info.getCenterY()));
        holder.maskWidthTitleTv.setText(SrcStringManager.SRC_devicesetting_privacy_width);
        holder.maskWidthTv.setText(String.valueOf(Math.round(info.getRectW())));
        holder.maskHeightTitleTv.setText(SrcStringManager.SRC_devicesetting_privacy_height);
        holder.maskHeightTv.setText(String.valueOf(Math.round(info.getRectH())));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows rather than failing.
        return mData == null ? 0 : mData.size();
    }

    public interface OnEditListener {
        void onEdit(int position);

        /**
         * The colour of the area at position changed to the colour at index. The rows of this
         * adapter have no colour controls, so it does not report this itself.
         */
        void onColorChange(int position, int index);
    }

    class PrivacyItemHolder extends RecyclerView.ViewHolder {
        TextView maskTitleTv;
        TextView maskEditTv;
        TextView maskLocationTitleTv;
        TextView maskLocationTv;
        TextView maskHeightTitleTv;
        TextView maskHeightTv;
        TextView maskWidthTitleTv;
        TextView maskWidthTv;

        PrivacyItemHolder(@NonNull View itemView) {
            super(itemView);
            maskTitleTv = itemView.findViewById(R.id.privacy_mask_title_tv);
            maskEditTv = itemView.findViewById(R.id.privacy_mask_edit_tv);
            // Only the edit label is clickable, not the whole row.
            maskEditTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEdit();
                }
            });
            maskLocationTitleTv = itemView.findViewById(R.id.privacy_mask_location_title_tv);
            maskLocationTv = itemView.findViewById(R.id.privacy_mask_location_tv);
            maskHeightTitleTv = itemView.findViewById(R.id.privacy_mask_height_title_tv);
            maskHeightTv = itemView.findViewById(R.id.privacy_mask_height_tv);
            maskWidthTitleTv = itemView.findViewById(R.id.privacy_mask_width_title_tv);
            maskWidthTv = itemView.findViewById(R.id.privacy_mask_width_tv);
        }

        void onEdit() {
            // getAdapterPosition returns -1 (NO_POSITION) while the adapter has pending changes or
            // the row is being removed, so such taps are dropped, as are taps made while no
            // listener is set.
            int position = getAdapterPosition();
            if (position >= 0 && mListener != null) {
                mListener.onEdit(position);
            }
        }
    }
}
