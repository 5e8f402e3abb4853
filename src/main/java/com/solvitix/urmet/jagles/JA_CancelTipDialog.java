/*
 * Cancel-download confirmation dialog built on JA_DeleteTipDialog: onCreate loads its own layout,
 * then relabels the inherited cancel and confirm views, hides the title and shows the cancel
 * prompt as content.
 */
package com.solvitix.urmet.jagles;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.app.jagles.R;
import com.app.jagles.sdk.constant.SrcStringManager;

public class JA_CancelTipDialog extends JA_DeleteTipDialog {

    public JA_CancelTipDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before any of the inherited text views are used.
        setContentView(R.layout.video_backup_dialog_cancel_tip_layout);
        dialogCancelTv.setText(getContext().getResources().getString(SrcStringManager.SRC_cancel));
        tipTitleTv.setVisibility(View.GONE);
        tipContentTv.setText(getContext().getResources().getString(SrcStringManager.SRC_preview_backup_cancel_down_prompt));
        dialogConfirmTv.setTextColor(mContext.getResources().getColor(R.color.src_c1));
        dialogConfirmTv.setText(getContext().getResources().getString(SrcStringManager.SRC_confirm));
    }

}
