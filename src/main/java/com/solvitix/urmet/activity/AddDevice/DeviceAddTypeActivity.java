/*
 * Shows a menu of device categories and, on a tap, records a numeric add type under "addType" in
 * the default shared preferences and opens DeviceAddSelectActivity with the same number as an
 * extra. The rows ll_camera, ll_doorbell, ll_camera_4g, ll_dvr_nvr and ll_wifi_nvr map to 0, 1, 2,
 * 3 and 4. The screen closes itself when the started screen returns result code 1.
 */
package com.solvitix.urmet.activity.AddDevice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.solvitix.urmet.R;
import com.solvitix.urmet.activity.BaseActivity;
import com.solvitix.urmet.utils.LuScreenUtil;
import com.solvitix.urmet.utils.MyLog;
import com.solvitix.urmet.utils.Utils;

/**
 * 选择添加设备类型
 */
public class DeviceAddTypeActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = DeviceAddTypeActivity.class.getSimpleName();
    private Context mcontext;
    private SharedPreferences session;
    private LinearLayout ll_camera;
    private LinearLayout ll_doorbell;
    private LinearLayout ll_camera_4g;
    private LinearLayout ll_dvr_nvr;
    private LinearLayout ll_wifi_nvr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_add_type);
        Utils.translucentStatusBar(this, true);
        mcontext = this;
        // The addType chosen below is written to this default preferences file as well as passed
        // in the intent.
        session = PreferenceManager.getDefaultSharedPreferences(this);
        initTitleView();
        // initTitleView runs first because initView writes the page title into tv_page_title,
        // which comes from the base class.
        initView();
        // setUpView must follow initView: it attaches listeners to the row views that initView
        // looks up, and those fields are still null before that.
        setUpView();
    }

    private void initView() {

        tv_page_title.setText(getString(R.string.device_add_mode));

        ll_camera = (LinearLayout) findViewById(R.id.ll_camera);
        ll_doorbell = (LinearLayout) findViewById(R.id.ll_doorbell);
        ll_camera_4g = (LinearLayout) findViewById(R.id.ll_camera_4g);
        ll_dvr_nvr = (LinearLayout) findViewById(R.id.ll_dvr_nvr);
        ll_wifi_nvr = (LinearLayout) findViewById(R.id.ll_wifi_nvr);

        // 兼容沉侵式状态栏
        LinearLayout mInTitle = findViewById(R.id.in_title);
        // The cast requires in_title to sit inside a RelativeLayout. Its height becomes the
        // helper's navigation height, and its top padding equals the status bar height, so the
        // title content clears the translucent status bar.
        RelativeLayout.LayoutParams mInTitleParam = (RelativeLayout.LayoutParams) mInTitle.getLayoutParams();
        mInTitleParam.height = LuScreenUtil.getNavigationHeight(this, 0);
        mInTitle.setLayoutParams(mInTitleParam);
        mInTitle.setPadding(0, LuScreenUtil.getStatusBarHeight(), 0, 0);
        //兼容底部虚拟按键栏
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                int windowsBottom = insets.getSystemWindowInsetBottom();
                int windowsTop = insets.getSystemWindowInsetTop();
                int windowsLeft = insets.getSystemWindowInsetLeft();
                int windowsRight = insets.getSystemWindowInsetRight();
                RelativeLayout rl_root = findViewById(R.id.rl_root);
                // Only the bottom system inset is applied to the root, so the rows stay above
                // on-screen navigation keys. The insets are returned unconsumed so other views
                // still receive them.
                rl_root.setPadding(0,0,0,windowsBottom);
                return insets;
            }
        });
    }

    private void setUpView() {
        ll_camera.setOnClickListener(this);
        ll_doorbell.setOnClickListener(this);
        ll_camera_4g.setOnClickListener(this);
        ll_dvr_nvr.setOnClickListener(this);
        ll_wifi_nvr.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped so that a double tap cannot launch the select screen
        // twice.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        // Each row id maps to one launcher. A click from any other view does nothing.
        if (id == R.id.ll_camera) {
            camera();
        } else if (id == R.id.ll_doorbell) {
            doorbell();
        } else if (id == R.id.ll_camera_4g) {
            camera4g();
        } else if (id == R.id.ll_dvr_nvr) {
            dvrnvr();
        } else if (id == R.id.ll_wifi_nvr) {
            wifnvr();
        }
    }

    private void camera4g() {
        camera(2);
    }

    private void dvrnvr() {
        camera(3);
    }

    private void wifnvr() {
        camera(4);
    }

    /**
     * The parameter is varargs. The camera row calls camera() with no argument, giving an empty
     * array and addType 0. camera4g passes 2, so 2 is stored, sent as the extra, and the request
     * code is 1.
     */
    private void camera(int... type) {
        int addType = (type != null && type.length > 0) ? type[0] : 0;
        // commit writes synchronously, so the stored value is already in place when the next
        // screen starts.
        session.edit().putInt("addType", addType).commit();
        MyLog.i(TAG, "camera add");
        Intent intent = new Intent(mcontext, DeviceAddSelectActivity.class);
        intent.putExtra("addType", addType);
        startActivityForResult(intent, 1);
    }

    /**
     * This follows the same steps as camera, but addType is fixed at 1 and the request code is 3.
     */
    private void doorbell() {
        session.edit().putInt("addType", 1).commit();
        MyLog.i(TAG, "doorbell add");
        Intent intent = new Intent(mcontext, DeviceAddSelectActivity.class);
        intent.putExtra("addType", 1);
        startActivityForResult(intent, 3);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 closes this menu whatever the request code was. Any other result leaves
        // the user on the menu to pick again.
        if (resultCode == 1) {
            finish();
        }
    }
}
