/*
 * Rewords the delete tip dialog to report a failed video backup download and offer to download
 * again.
 */
package com.solvitix.urmet.jagles;

import android.content.Context;
import android.os.Bundle;

import com.app.jagles.sdk.constant.SrcStringManager;

public class JA_RestartDownloadDialog extends JA_DeleteTipDialog{

    public JA_RestartDownloadDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After the parent's onCreate, swaps in the download-failure title, body and confirm text;
        // only the texts change here.
        tipTitleTv.setText(getContext().getResources().getString(SrcStringManager.SRC_deviceSetting_Videobackup_download_failed));
        tipContentTv.setText(getContext().getResources().getString(SrcStringManager.SRC_deviceSetting_Videobackup_download_fluctuations));

        dialogConfirmTv.setText(getContext().getResources().getString(SrcStringManager.SRC_deviceSetting_Videobackup_download_again));
    }
}
