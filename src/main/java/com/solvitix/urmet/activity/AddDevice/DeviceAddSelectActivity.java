/*
 * Menu screen for choosing how to add a device: manual entry, QR scan, AP setup, a Wi-Fi QR code
 * or a LAN scan. The addType extra decides in setUpView which options are shown, and it is passed
 * on to the manual-entry and AP screens. Each option opens another activity for a result. A scan
 * result is forwarded to DeviceAddActivity with the scanned ID, and a result code of 1 from any
 * child is passed back to this screen's caller before this screen closes.
 */
package com.solvitix.urmet.activity.AddDevice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.solvitix.urmet.R;
import com.solvitix.urmet.activity.BaseActivity;
import com.solvitix.urmet.utils.LuScreenUtil;
import com.solvitix.urmet.utils.MyLog;
import com.solvitix.urmet.utils.Utils;
import com.zxing.activity.CaptureActivity;

public class DeviceAddSelectActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "DeviceAddSelectActivity";
    TextView tv_doorbell_tip, tv_manule_title, tv_smart_title;
    LinearLayout ll_add_lan, ll_add_ap, ll_add_qrcode, ll_add_manule, ll_add_scan;
    ImageView iv_add_lan, iv_add_manule, iv_add_scan;
    View view_split;
    private Context mcontext;
    private int addType = 0;//0微监控 1门锁 2添加网关 3添加声光报警器（摄像头） 4，指纹锁

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_add_select);
        Utils.translucentStatusBar(this, true);
        this.mcontext = this;

        initTitleView();
        // Must be read before setUpView. A missing extra gives 0, which leaves every option
        // visible.
        addType = getIntent().getIntExtra("addType", 0);

        initView();
        setUpView();
    }

    private void initView() {
        tv_page_title.setText(getString(R.string.device_add_mode));
        tv_doorbell_tip
                = (TextView) findViewById(R.id.tv_doorbell_tip);
        tv_manule_title = (TextView) findViewById(R.id.tv_manule_title);
        tv_smart_title
                = (TextView) findViewById(R.id.tv_smart_title);
        view_split = (View) findViewById(R.id.view_split);
        ll_add_ap = (LinearLayout) findViewById(R.id.ll_add_ap);
        ll_add_qrcode = (LinearLayout) findViewById(R.id.ll_add_qrcode);
        ll_add_scan = (LinearLayout) findViewById(R.id.ll_add_scan);
        ll_add_manule = (LinearLayout) findViewById(R.id.ll_add_manule);
        ll_add_lan = (LinearLayout) findViewById(R.id.ll_add_lan);
        iv_add_scan = (ImageView) findViewById(R.id.iv_add_scan);
        iv_add_manule = (ImageView) findViewById(R.id.iv_add_manule);
        iv_add_lan = (ImageView) findViewById(R.id.iv_add_lan);

        ll_add_ap.setOnClickListener(this);
        ll_add_qrcode.setOnClickListener(this);
        ll_add_manule.setOnClickListener(this);
        ll_add_lan.setOnClickListener(this);
        ll_add_scan.setOnClickListener(this);


        LinearLayout in_title = (LinearLayout) findViewById(R.id.in_title);
        // 获取标题栏LayoutParams
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) in_title.getLayoutParams();
        //修改高度
        lp.height = LuScreenUtil.getNavigationHeight(this, 0);
        //setView
        in_title.setLayoutParams(lp);
        // The title bar takes its height from LuScreenUtil.getNavigationHeight and its top padding
        // from the status bar height, because onCreate makes the status bar translucent.
        in_title.setPadding(0, LuScreenUtil.getStatusBarHeight(), 0, 0);

        // Pads the bottom of the root layout by the system bottom inset so the options stay above
        // the navigation bar; the insets are returned unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(),
                new androidx.core.view.OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(View v,
                                                                  WindowInsetsCompat insets) {
                        int bottom = insets.getSystemWindowInsetBottom();
                        int top = insets.getSystemWindowInsetTop();
                        int left = insets.getSystemWindowInsetLeft();
                        int right = insets.getSystemWindowInsetRight();
                        RelativeLayout layout = findViewById(R.id.rl_root);
                        layout.setPadding(0, 0, 0, bottom);
                        return insets;
                    }
                }
        );
    }

    /**
     * Hides the tip first. addType 1 shows the tip and drops the Wi-Fi QR option. Types 2, 3 and 4
     * keep only manual entry, scan and LAN, and type 4 also drops LAN. These types also resize the
     * remaining icons to a general_margin_70 square with a general_margin_8 start margin. Type 0
     * and any other value leave the layout's own visibility.
     */
    private void setUpView() {
        tv_doorbell_tip.setVisibility(View.GONE);

        if (addType == 1) {//门锁展示文案
            tv_doorbell_tip.setVisibility(View.VISIBLE);
            ll_add_qrcode.setVisibility(View.GONE);
        } else if (addType == 2 || addType == 3 || addType == 4) {//添加网关,声光报警器 指纹锁
            tv_smart_title.setVisibility(View.GONE);
            ll_add_ap.setVisibility(View.GONE);
            ll_add_qrcode.setVisibility(View.GONE);
            view_split.setVisibility(View.GONE);

            if (addType == 4) {
                ll_add_lan.setVisibility(View.GONE);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.general_margin_70), (int) getResources().getDimension(R.dimen.general_margin_70));
            layoutParams.setMarginStart((int) getResources().getDimension(R.dimen.general_margin_8));

            iv_add_manule.setLayoutParams(layoutParams);
            iv_add_lan.setLayoutParams(layoutParams);
            iv_add_scan.setLayoutParams(layoutParams);
        }

    }

    @Override
    public void onClick(View v) {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.ll_add_manule) {
            manuallyAdd();
        } else if (id == R.id.ll_add_scan) {
            getQRCode();
        } else if (id == R.id.ll_add_ap) {
            apConnect();
        } else if (id == R.id.ll_add_qrcode) {
            //输入wifi密码生成二维码步骤
            Intent intent = new Intent(DeviceAddSelectActivity.this, LuInputWiFiInfoActivity.class);
            // The Wi-Fi QR and LAN scan options share request code 3. Unlike manual entry and AP
            // setup, they are not given addType.
            startActivityForResult(intent, 3);
        } else if (id == R.id.ll_add_lan) {
            //LAN扫描
            Intent intent = new Intent(DeviceAddSelectActivity.this, DeviceLANScanActivity.class);
            startActivityForResult(intent, 3);
        }
    }

    /**
     * Uses request code 1. addType lets DeviceAddActivity prefill the password when the type is 1.
     */
    private void manuallyAdd() {
        MyLog.i(TAG, "manually add");
        Intent intent = new Intent(mcontext, DeviceAddActivity.class);
        intent.putExtra("addType", addType);
        startActivityForResult(intent, 1);
    }

    /**
     * Uses request code 300. The scanner's result code 200, with a "content" extra, is handled in
     * onActivityResult.
     */
    private void getQRCode() {
        MyLog.i(TAG, "qrcode scan");
        Intent intent = new Intent(mcontext, CaptureActivity.class);
        startActivityForResult(intent, 300);
    }

    private void apConnect() {
        MyLog.i(TAG, "ap connect");
        Intent intent = new Intent(mcontext, DeviceAPInfoActivity.class);
        intent.putExtra("addType", addType);
        startActivityForResult(intent, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A scan (result 200, request 300) opens DeviceAddActivity with the scanned text as DID
        // and no isModify extra, so that screen's submit adds a device. Result 1 from any request,
        // such as a successful add in DeviceAddActivity, is passed on with setResult(1), and this
        // screen closes too.
        if (200 == resultCode && 300 == requestCode) {
            MyLog.d(TAG, "扫描二维码后，跳转手动输入界面");
            Intent intent = new Intent(mcontext, DeviceAddActivity.class);
            intent.putExtra("DID", data.getStringExtra("content"));
            intent.putExtra("addType", addType);
            startActivityForResult(intent, 1);
        } else if (resultCode == 1) {
            setResult(1);
            finish();
        }
    }

}
