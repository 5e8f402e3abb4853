/*
 * Lets the user outline a detection area as a polygon drawn over the live video of one device
 * channel. The stream is opened into a Monitor view exactly as on the live screen, and a
 * LuPolygonAreaCoverView on top of it holds the shape. Each iv_line_N button loads a default
 * polygon for N, and the clear button resets to 0. Save leaves the screen only when the cover view
 * reports that the points were saved. The title bar and the root layout are padded for the status
 * bar and navigation bar.
 */
package com.solvitix.urmet.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.solvitix.urmet.R;
import com.solvitix.urmet.utils.LuScreenUtil;
import com.solvitix.urmet.utils.MyLog;
import com.solvitix.urmet.utils.Utils;
import com.solvitix.urmet.widget.LuPolygonAreaCoverView;
import com.welteren.gcd10000.core.device.custom.Monitor;
import com.welteren.gcd10000.core.global.DevicesManage;

public class LuPolygonAreaActivity extends BaseActivity implements View.OnClickListener {

    private Monitor mMonitor;
    private String curDid = "";
    private int curChanel = 0;
    public int quality = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_polygon_area);

        Utils.translucentStatusBar(this, true);
        initTitleView();
        showLeftOpreate();
        tv_page_title.setText(R.string.alarm_detection_area);

        // The buttons are numbered 0 and 3 to 8, and onClick passes the same number to
        // setDefaultPolygon.
        iv_line_0 = findViewById(R.id.iv_line_0);
        iv_line_0.setOnClickListener(this);
        iv_line_3 = findViewById(R.id.iv_line_3);
        iv_line_3.setOnClickListener(this);
        iv_line_4 = findViewById(R.id.iv_line_4);
        iv_line_4.setOnClickListener(this);
        iv_line_5 = findViewById(R.id.iv_line_5);
        iv_line_5.setOnClickListener(this);
        iv_line_6 = findViewById(R.id.iv_line_6);
        iv_line_6.setOnClickListener(this);
        iv_line_7 = findViewById(R.id.iv_line_7);
        iv_line_7.setOnClickListener(this);
        iv_line_8 = findViewById(R.id.iv_line_8);
        iv_line_8.setOnClickListener(this);

        coverView = findViewById(R.id.cover_view);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_clear).setOnClickListener(this);

        mMonitor = findViewById(R.id.live_monitor);
        curDid = getIntent().getStringExtra("DID");
        curChanel = getIntent().getIntExtra("channel", 0);

        setMonitor(curDid, curChanel, mMonitor);
        regMonitor(curDid, curChanel, mMonitor);

        // The stream is opened after the monitor has its id, channel and listener registration, so
        // frames have somewhere to go from the start.
        openStream(curDid, curChanel+"", "5", "");

        // 适配底部虚拟导航栏
        LinearLayout ll_top = findViewById(R.id.in_title);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)ll_top.getLayoutParams();
        // The title bar height comes from LuScreenUtil.getNavigationHeight and its top padding
        // from the status bar height, so its content sits below the status bar.
        params.height = LuScreenUtil.getNavigationHeight(this, 0);
        ll_top.setLayoutParams(params);
        ll_top.setPadding(0, LuScreenUtil.getStatusBarHeight(), 0, 0);
        // Runs on each insets dispatch (for example after rotation), so the bottom padding follows
        // the current navigation bar height.
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                // 获取导航栏高度（如果显示）
                int bottomInset = insets.getSystemWindowInsetBottom();
                // 获取状态栏高度（如果显示）
                int topInset = insets.getSystemWindowInsetTop();
                // 获取左边显示区域
                int leftInset = insets.getSystemWindowInsetLeft();
                // 获取右边显示区域
                int rightInset = insets.getSystemWindowInsetRight();

                // 将内容区域的底部填充为导航栏的高度
                findViewById(R.id.ll_root).setPadding(0, 0, 0, bottomInset);

                // The insets are returned unchanged rather than consumed.
                return insets;
            }
        });

    }

    private void setMonitor(String did, int channel, Monitor monitor) {
        monitor.setDID(did);
        MyLog.e("dev_", channel + "");
        monitor.setMchannel(channel);
    }

    private void regMonitor(String did, int channel, Monitor monitor) {
        DevicesManage.getInstance().regAVListener(did, channel, monitor);
    }

    private void openStream(String did, String channel, String voice, String pwd) {
        // The channel arrives as a string and "5" is passed through as the voice argument, the
        // same values LiveViewActivity uses.
        DevicesManage.getInstance().openVideoStream(did, channel, voice, null);
    }

    private void unRegMonitor(String did, int channel, Monitor monitor) {
        DevicesManage.getInstance().unregAVListener(did, channel, monitor);
    }

    private void closeStream(String did, String channel) {
        DevicesManage.getInstance().closeVideoStream(did, channel);
    }

    private void clearMonitor(Monitor monitor) {
        monitor.setDID("");
        monitor.setMchannel(-1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters the monitor before closing the stream, then resets it to an empty id and
        // channel -1; no broadcast receiver is registered on this screen.
        unRegMonitor(curDid, curChanel, mMonitor);
        closeStream(curDid, curChanel + "");
        clearMonitor(mMonitor);
    }

    /**
     * Declared here but assigned in onCreate; all click handling below relies on these views.
     */
    ImageView iv_line_0, iv_line_3, iv_line_4, iv_line_5, iv_line_6, iv_line_7, iv_line_8;
    LuPolygonAreaCoverView coverView;
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_line_0) {
            coverView.setDefaultPolygon(0);
        } else if (id == R.id.iv_line_3) {
            coverView.setDefaultPolygon(3);
        } else if (id == R.id.iv_line_4) {
            coverView.setDefaultPolygon(4);
        } else if (id == R.id.iv_line_5) {
            coverView.setDefaultPolygon(5);
        } else if (id == R.id.iv_line_6) {
            coverView.setDefaultPolygon(6);
        } else if (id == R.id.iv_line_7) {
            coverView.setDefaultPolygon(7);
        } else if (id == R.id.iv_line_8) {
            coverView.setDefaultPolygon(8);
        } else if (id == R.id.btn_save) {
            saveBtnAction();
        } else if (id == R.id.btn_clear) {
            // Clear sends 0, the same value as the iv_line_0 button.
            coverView.setDefaultPolygon(0);
        }
    }

    void saveBtnAction() {
        // savePoints decides whether the area is accepted; on false the screen stays open so the
        // user can adjust the polygon.
        if (coverView.savePoints()) {
            finish();
        }
    }
}
