/*
 * Shows a modal progress dialog for a video download run by JA_VideoRecordSearchActivity. Once
 * shown, it reads the activity's getSpeed every second on the main thread and prints the value in
 * KB/S, stopping when the dialog is dismissed or detached. The caller pushes the video count, name
 * and percentage through setVideoInfo and setProgress, and the cancel label asks the activity to
 * cancel the download.
 */
package com.solvitix.urmet.jagles;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.app.jagles.R;
import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.dialog.CommonDialog;

public class JA_DownloadingVideoDialog extends CommonDialog implements DialogInterface.OnDismissListener  {
    private final String TAG = "JA_DownloadingVideoDialog";
    private JA_VideoRecordSearchActivity mActivity;

    public JA_DownloadingVideoDialog(JA_VideoRecordSearchActivity activity) {
        super(activity);
        this.mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_backup_dialog_downloading_layout);
        setupSubviews();
        // With outside touches disabled here and the back key ignored below, the user cannot close
        // the dialog through either path; it stays up until code dismisses it.
        setCanceledOnTouchOutside(false);
        setOnDismissListener(this);

        videoDownloadingTv.setText(mActivity.getResources().getString(SrcStringManager.SRC_deviceSetting_videoBackup_loading));
        cancelTv.setText(mActivity.getResources().getString(SrcStringManager.SRC_deviceSetting_videoBackup_cancelLoading));
        speedTv.setText(mActivity.getResources().getString(SrcStringManager.SRC_deviceSetting_videoBackup_networkRate) + " 0KB/S");
    }

    @Override
    public void onBackPressed() {

    }

    TextView videoNumberTv;
    TextView speedTv;
    TextView videoDownloadingTv;
    TextView cancelTv;
    TextView progressTv;
    TextView videoNameTv;

    /**
     * Must run after setContentView. setVideoInfo and setProgress rely on these views, so they
     * work only once the first show has created the dialog.
     */
    void setupSubviews() {
        videoNumberTv = findViewById(R.id.video_number_tv);
        speedTv = findViewById(R.id.speed_tv);
        videoDownloadingTv = findViewById(R.id.video_downloading_tv);

        cancelTv = findViewById(R.id.dialog_cancel_tv);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickedCancel();
            }
        });
        progressTv = findViewById(R.id.progress_tv);
        videoNameTv = findViewById(R.id.video_name_tv);
    }


    public void onClickedCancel(){
        if (null != mActivity) {
            mActivity.cancelDownload(true);
        }
    }


    /**
     * Message 1 is a self-renewing tick: each time it is handled, it reposts itself one second
     * later. The reading is integer-divided by 1024, so 2560 shows as 2KB/S and anything under
     * 1024 shows as 0KB/S.
     */
    final Handler mSpeedHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (mActivity != null) {
                    long speed = mActivity.getSpeed();
                    Log.d(TAG, "Speed:" + speed);
                    speedTv.setText(mActivity.getResources().getString(SrcStringManager.SRC_deviceSetting_videoBackup_networkRate)
                            +" "+ (speed / 1024) + "KB/S");
                }
                mSpeedHandler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    };

    @Override
    public void show() {
        super.show();
        // Starts the tick loop. The first reading appears after one second; until then the 0KB/S
        // text set in onCreate stays visible.
        mSpeedHandler.sendEmptyMessageDelayed(1, 1000);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detach and dismiss both remove pending ticks, so the loop stops updating views and
        // polling the activity once the dialog is gone.
        mSpeedHandler.removeMessages(1);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        mSpeedHandler.removeMessages(1);
    }


    /**
     * 设置视频信息
     *
     * @param videoNumber    视频数量
     * @param videoRestoreID 视频ID
     */
    public void setVideoInfo(int videoNumber, String videoRestoreID) {
        videoNameTv.setText(videoRestoreID);
        // The localized string is a format pattern that is filled with the count.
        videoNumberTv.setText(String.format(getContext().getResources().getString(SrcStringManager.SRC_deviceSetting_Videobackup_videos), videoNumber));
    }

    /**
     * 设置进度
     */
    public void setProgress(int progress) {
        // Shown as given, with no range check; for example, 45 becomes 45%.
        progressTv.setText(progress + "%");
    }

}
