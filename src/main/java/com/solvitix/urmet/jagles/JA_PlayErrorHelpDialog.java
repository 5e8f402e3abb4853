/*
 * Shows a bottom-anchored help dialog for failed video playback, with thirteen tip text views and
 * one confirm button that dismisses it. onCreate sets the window animation and content, looks up
 * the views in setupSubviews, then fills tip view i from entry i of mTipRes. onStart runs each
 * time the dialog is shown and resizes the window to the full display width and 70% of its height.
 */
package com.solvitix.urmet.jagles;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.jagles.R;
import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.List;

public class JA_PlayErrorHelpDialog extends CommonDialog {

    TextView mConfirm;
    List<TextView> mTipView;
    /**
     * Entry i is shown in help_tipN_tv with N = i + 1, so this order must match the order of the
     * views added in setupSubviews.
     */
    private int[] mTipRes = {
            SrcStringManager.SRC_devicelist_Offline_help_view,
            SrcStringManager.SRC_preview_no_video_detect_network_status,
            SrcStringManager.SRC_preview_no_video_refer_to_internet,
            SrcStringManager.SRC_preview_no_video_check_wireless_network,
            SrcStringManager.SRC_preview_no_video_check_mobile_data,
            SrcStringManager.SRC_preview_no_video_connect_wireless_LAN,
            SrcStringManager.SRC_preview_no_video_wireless_LAN_detail,
            SrcStringManager.SRC_preview_no_video_channel_open_fail,
            SrcStringManager.SRC_preview_no_video_channel_open_fail_detail,
            SrcStringManager.SRC_preview_no_video_open_service,
            SrcStringManager.SRC_preview_no_video_open_service_detail,
            SrcStringManager.SRC_preview_help_4,
            SrcStringManager.SRC_preview_help_4_detail
    };

    public JA_PlayErrorHelpDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getAttributes().windowAnimations = R.style.common_dialog_fragment_bottom_default;
        setContentView(R.layout.main_dialog_play_error_help_layout);
        // Must run before the loop below, because it creates mTipView.
        setupSubviews();
        // The loop is bounded by the view count, so mTipRes needs at least that many entries. Both
        // hold thirteen now.
        for (int i = 0; i < mTipView.size(); i++) {
            // TextView.setText(int) treats each value as a string resource id.
            mTipView.get(i).setText(mTipRes[i]);
        }
        mConfirm.setText(SrcStringManager.SRC_newbie_guide_text_1);
    }

    void setupSubviews() {
        mConfirm = (TextView) findViewById(R.id.confirm_tv);
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirm();
            }
        });
        // The list index is the tip position that onCreate uses to pick the text from mTipRes.
        List<TextView> tipViewList = new ArrayList<>();
        tipViewList.add((TextView) findViewById(R.id.help_tip1_tv));
        tipViewList.add((TextView) findViewById(R.id.help_tip2_tv));
        tipViewList.add((TextView) findViewById(R.id.help_tip3_tv));
        tipViewList.add((TextView) findViewById(R.id.help_tip4_tv));
        tipViewList.add((TextView) findViewById(R.id.help_tip5_tv));
        tipViewList.add((TextView) findViewById(R.id.help_tip6_tv));
        tipViewList.add((TextView) findViewById(R.id.help_tip7_tv));
        tipViewList.add((TextView) findViewById(R.id.help_tip8_tv));
        tipViewList.add((TextView) findViewById(R.id.help_tip9_tv));
        tipViewList.add((TextView) findViewById(R.id.help_tip10_tv));
        tipViewList.add((TextView) findViewById(R.id.help_tip11_tv));
        tipViewList.add((TextView) findViewById(R.id.help_tip12_tv));
        tipViewList.add((TextView) findViewById(R.id.help_tip13_tv));
        mTipView = tipViewList;

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The cast needs mContext to be an Activity. Any other Context makes it throw
        // ClassCastException.
        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = display.getWidth();
        // For a display 1920 pixels tall, the window height is (int) (1920 * 0.7) = 1344.
        params.height = (int) (display.getHeight() * 0.7);
        // The attributes are read, changed and written back so that the new gravity and size take
        // effect on the window.
        getWindow().setAttributes(params);
    }

    public void confirm() {
        dismiss();
    }

}
