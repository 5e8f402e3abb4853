/*
 * Collects the Wi-Fi name and password to give a device. Each time the screen starts, it checks
 * both location permissions. When both are granted, it fills the SSID from the phone's current
 * network and the password saved for that SSID in DBManager. Confirming trims the SSID, asks about
 * "_5G" names and empty passwords, stores a non-empty password, puts both values into
 * LuBindingDeviceActivity's static fields and opens LuQRCodeConfigWiFiActivity. When that activity
 * returns, this screen finishes with result 1; returns from system settings (request code 3000)
 * keep it open.
 */
package com.solvitix.urmet.activity.AddDevice;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.solvitix.urmet.R;
import com.solvitix.urmet.activity.BaseActivity;
import com.solvitix.urmet.db.DBManager;
import com.solvitix.urmet.entity.WiFiVO;
import com.solvitix.urmet.utils.LuScreenUtil;
import com.solvitix.urmet.utils.MyLog;
import com.solvitix.urmet.utils.SettingPageUtils;
import com.solvitix.urmet.utils.Utils;
import com.welteren.core.utils.Toast;

public class LuInputWiFiInfoActivity extends BaseActivity {
    private static final String TAG = "InputWiFiInfo";
    Context m_context;
    AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_wifi_info);
		Utils.translucentStatusBar(this, true);
        m_context = this;
        initTitleView();
        tv_page_title.setText(getString(R.string.device_config_wifi));
        setupSubviews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Checking in onStart rather than onCreate means that coming back from Wi-Fi or app
        // settings re-reads both the permission and the SSID.
        checkPermission();
    }

    EditText mSSIDEdittext;
    EditText mPwdEdittext;
    ImageView showPwdBtn;

    void setupSubviews() {
        mSSIDEdittext = findViewById(R.id.ssid_editview);
        mPwdEdittext = findViewById(R.id.pwd_editview);
        showPwdBtn = findViewById(R.id.show_pwd_btn);

        LinearLayout in_title = findViewById(R.id.in_title);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) in_title.getLayoutParams();
        params.height = LuScreenUtil.getNavigationHeight(this, 0);
        in_title.setLayoutParams(params);
        in_title.setPadding(0, LuScreenUtil.getStatusBarHeight(), 0, 0);
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
                // 当windowInset变化后，会执行到这个方法，第二个参数除了包含了原有状态栏的高度、导航栏的宽高外，还有键盘的高度
                int bottom = windowInsetsCompat.getSystemWindowInsetBottom();
                int top = windowInsetsCompat.getSystemWindowInsetTop();
                int left = windowInsetsCompat.getSystemWindowInsetLeft();
                int right = windowInsetsCompat.getSystemWindowInsetRight();
                RelativeLayout rl_root = findViewById(R.id.rl_root);
                rl_root.setPadding(0, 0, 0, bottom);
                return windowInsetsCompat;
            }
        });
    }

    /**
     * If no SSID can be read, both fields keep their text. The password field is filled only when
     * the database holds an entry for that SSID.
     */
    void updateSSIDInfo() {
        String apssid = Utils.getConnectedSSID(m_context);
        if (apssid != null) {
            mSSIDEdittext.setText(apssid);
            WiFiVO wifiModel = new WiFiVO(apssid);
            WiFiVO find_model = DBManager.findWifi(m_context, wifiModel);
            if (find_model != null) {
                mPwdEdittext.setText(find_model.getPwd());
            }
        }
    }

    private void checkPermission() {
        boolean noCoarsePermission = (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED);
        boolean noFinePermission = (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED);
        // If either permission is missing, both are requested; the answer arrives in
        // onRequestPermissionsResult under GET_LOCATION_INFO.
        if (noCoarsePermission || noFinePermission) {
            String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
            requestPermissions(permissions, GET_LOCATION_INFO);
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                Toast.makeShort(this, "Should show request permission rationale");
            }
        } else {
            updateSSIDInfo();
        }
    }

    /**
     * OK opens the app's settings with request code 3000, which onActivityResult ignores; onStart
     * then checks again. Any other button ends the screen with result 0.
     */
    private void showNeedPermissionDialog() {
        dialog = Utils.dialog(this,
                null,
                getString(R.string.lu_permission_location_message),
                false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (v.getId() == R.id.btn_ok) {
                            SettingPageUtils.GoToSetting(LuInputWiFiInfoActivity.this, 3000);
                        } else {
                            setResult(0);
                            finish();
                        }
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permission, grantResults);
        if (requestCode == GET_LOCATION_INFO) {
            // grantResults follow the order of the requested array: index 0 is coarse location and
            // index 1 is fine location.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) { // 权限已开启
                updateSSIDInfo();
            } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Approximate location only: the SSID cannot be read, so the field is left for
                // the user to type.
            } else {
                // 权限已关闭，需要引导用户去到设置界面开启权限
                showNeedPermissionDialog();
            }
        }
    }

    public void confirmBtnAction(View view) {
        // The SSID is trimmed; the password is sent and stored as typed, spaces included.
        final String ssid = mSSIDEdittext.getText().toString().trim();
        final String pwd = mPwdEdittext.getText().toString();
        if (ssid.length() == 0) {
            Toast.makeShort(m_context, R.string.device_setting_wireless_manule_name);
        }
        else if (ssid.endsWith("_5G")) {
            dialog = Utils.dialog(
                    this,
                    null,
                    getString(R.string.device_add_config_wifi_is_5g),
                    false, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            if (v.getId() == R.id.btn_ok) {
                                doWillConfigWiFi(ssid, pwd);
                            }
                        }
                    });
        }
        else {
            doWillConfigWiFi(ssid, pwd);
        }
    }

    public void doWillConfigWiFi(final String ssid, final String pwd) {
        // An empty password also needs confirmation before doConfigWiFi runs.
        if (pwd.length() == 0) {
            dialog = Utils.dialog(
                    this,
                    null,
                    getString(R.string.device_setting_wireless_empty_warning),
                    false, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            if (v.getId() == R.id.btn_ok) {
                                doConfigWiFi(ssid, pwd);
                            }
                        }
                    });
        }
        else {
            doConfigWiFi(ssid, pwd);
        }
    }

    public void doConfigWiFi(String ssid, String pwd) {
        // Only a non-empty password is stored. An existing row is rewritten only when its stored
        // password is empty or differs: stored "abc" with typed "abc" writes nothing, while a new
        // SSID adds a row. An empty password is never stored but is still passed on.
        if (pwd.length() > 0) {
            WiFiVO wifiModel = new WiFiVO(ssid);
            WiFiVO find_model = DBManager.findWifi(m_context, wifiModel);
            if (find_model != null) {
                String oldPwd = find_model.getPwd();
                if (Utils.isEmpty(oldPwd) || !oldPwd.equals(pwd)) {
                    DBManager.updateWifi(m_context, new WiFiVO(ssid, pwd));
                }
            }
            else {
                DBManager.addWifi(m_context, new WiFiVO(ssid, pwd));
            }
        }
        // These statics are how the binding screen later shows the chosen network.
        LuBindingDeviceActivity.g_config_wifi_ssid = ssid;
        LuBindingDeviceActivity.g_config_wifi_pwd = pwd;
        Intent intent = new Intent(m_context, LuQRCodeConfigWiFiActivity.class);
        // Request code 1: whatever result comes back for it finishes this screen with result 1.
        startActivityForResult(intent, 1);
    }

    public void changeSSIDAction(View view) {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        // Shares code 3000 with the permission settings page, so onActivityResult ignores returns
        // from both.
        startActivityForResult(intent, 3000);
    }

    public void showPwdAction(View view) {
        setSecret(!mIsSecret);
    }

    /**
     * Starts false whatever masking the layout gives the field, so the first tap always switches
     * the field to masked.
     */
    private boolean mIsSecret = false;

    public void setSecret(boolean isSecret) {
        mIsSecret = isSecret;
        if (!isSecret) {
            // Plain text shows the wifi_pwd_show icon and masked text shows wifi_pwd_hide.
            mPwdEdittext.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            showPwdBtn.setImageResource(R.drawable.wifi_pwd_show);
        }
        else {
            // 设置为密码形式
            mPwdEdittext.setTransformationMethod(PasswordTransformationMethod.getInstance());
            showPwdBtn.setImageResource(R.drawable.wifi_pwd_hide);
        }
        // 设置完之后需要手动把光标移动到最后
        CharSequence text = mPwdEdittext.getText();
        // Changing the transformation method resets the selection, so the cursor is put back after
        // the last character.
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyLog.d(TAG, "onActivityResult requestcode = " + requestCode + " result code = " + resultCode);
        if (requestCode == 3000) {
            // 从手机系统设置跳转到wifi列表返回的，不管返回值
            return;
        }
        // Any other request code, that is the configuration flow, finishes with result 1 whatever
        // resultCode it returned.
        setResult(1);
        finish();
    }

    /**
     * The request code that ties permission results back to checkPermission.
     */
    private final static int GET_LOCATION_INFO = 1010;
}
