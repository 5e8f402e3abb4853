/*
 * Lets the user change a device's password through three masked fields, checking the input locally
 * and sending the change through RemoteHelper. onCreate binds views and click handlers, registers
 * a local receiver for remote replies and a system connectivity receiver, and reads the DeviceInfo
 * and verify string from the intent. It then sets texts and masking. onClickModify validates the
 * fields, sets isModifying and shows the loading dialog; ModifyDeviceReceiver passes matching
 * replies to handleRemote, which finishes the screen when hasOptionState accepts the message and
 * otherwise clears the busy state. Connectivity broadcasts are debounced through mHandler into
 * NetworkRunnable, which shows or hides the offline banner, and onDestroy unregisters both
 * receivers and drops any pending network check.
 */
package com.solvitix.urmet.jagles;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.jagles.R;
import com.app.jagles.helper.remote.RemoteHelper;
import com.app.jagles.sdk.activity.base.BaseSettingActivity;
import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.dialog.AlertToast;
import com.app.jagles.sdk.dialog.LoadingDialog;
import com.app.jagles.sdk.dialog.device.AlertDialog;
import com.app.jagles.sdk.pojo.DeviceInfo;
import com.app.jagles.sdk.utils.NetworkUtil;
import com.app.jagles.sdk.utils.RegularUtil;

public class JA_DeviceModifyPasswordActivity extends BaseSettingActivity {

    public static final String BUNDLE_DEVICE_INFO = "bundle_device_info";
    public static final String BUNDLE_REMOTE_VERIFY = "bundle_remote_verify";

    /**
     * Icon for a field whose text is visible; HIDE_IMG is the icon for a masked field and is the
     * default set in initView.
     */
    private static final int SHOW_IMG = R.mipmap.person_icon_eye_show;//人员管理小眼睛睁开
    private static final int HIDE_IMG = R.mipmap.person_icon_eye_hidden;//人员管理小眼睛闭上


    LinearLayout mAlertLl;
    TextView mAlertTv;
    TextView mOldPwdTv;
    TextView mNewPwdTv;
    TextView mConfirmPwdTv;
    ImageView mOldPwdIv;
    ImageView mNewPwdIv;
    ImageView mConfirmPwdIv;
    EditText mOldPwdEt;
    EditText mNewPwdEt;
    EditText mConfirmPwdEt;
    FrameLayout mConfirmFl;
    TextView mConfirmTv;


    private DeviceInfo mDeviceInfo;

    private String mVerify;
    private AlertDialog mSettingsDialog;
    /**
     * Set when a request is sent; it blocks repeat requests in onClickModify and makes back
     * navigation ask for confirmation.
     */
    private boolean isModifying;
    private LoadingDialog mLoadingDialog;
    private ModifyDeviceReceiver mReceiver;
    private String mConfirmPwd;


    private NetworkChangeReceiver mNetworkChangeReceiver;
    private NetworkRunnable mNetworkRunnable;
    /**
     * Last network state applied to the banner: 0 means connected and 1 disconnected; -1 matches
     * neither, so the first check always updates the banner.
     */
    private int mLastNetworkConnectedState = -1;
    /**
     * Used by NetworkChangeReceiver for delayed posts and by onDestroy to remove them.
     */
    private static Handler mHandler = new Handler();


    /**
     * Upper bound checked on all three fields; for example, a 21-character entry is rejected with
     * the length message.
     */
    public static final int MAX_PASSWORD_LENGTH = 20;

    /**
     * Result code set on success so the calling screen can tell that the password was changed.
     */
    protected static final int SETTING_SETUP_MODIFY_PWD = 18;

    public static final String TAG = "ModifyPasswordAct";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_activity_modify_password);

        setupSubviews();
        initData();

        initView();
    }

    /**
     * Each click handler delegates to a named method; the eye views are cast to ImageView so that
     * their icons can be swapped.
     */
    void setupSubviews() {
        mAlertLl = (LinearLayout) findViewById(R.id.alert_ll);
        mAlertTv = (TextView) findViewById(R.id.alert_title_tv);
        mOldPwdTv = (TextView) findViewById(R.id.old_pwd_tv);
        mNewPwdTv = (TextView) findViewById(R.id.new_pwd_tv);
        mConfirmPwdTv = (TextView) findViewById(R.id.confirm_pwd_tv);
        mOldPwdIv = (ImageView) findViewById(R.id.old_pwd_show_iv);
        mNewPwdIv = (ImageView) findViewById(R.id.new_pwd_show_iv);
        mConfirmPwdIv = (ImageView) findViewById(R.id.confirm_pwd_show_iv);
        mOldPwdEt = (EditText) findViewById(R.id.old_pwd_et);
        mNewPwdEt = (EditText) findViewById(R.id.new_pwd_et);
        mConfirmPwdEt = (EditText) findViewById(R.id.confirm_pwd_et);
        mConfirmFl = (FrameLayout) findViewById(R.id.common_title_right_fl);
        mConfirmTv = (TextView) findViewById(R.id.common_title_right_tv);

        findViewById(R.id.old_pwd_show_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickOldShow((ImageView) v);
            }
        });
        findViewById(R.id.new_pwd_show_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickNewShow((ImageView) v);
            }
        });
        findViewById(R.id.confirm_pwd_show_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickConfirmShow((ImageView) v);
            }
        });
        findViewById(R.id.common_title_right_fl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onModifyClicked(v);
            }
        });
        findViewById(R.id.common_title_back_fl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBack(v);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Both receivers are registered in initData, so this relies on onCreate having run; the
        // pending network check is removed so it cannot update views after destruction.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        unregisterReceiver(mNetworkChangeReceiver);
        mHandler.removeCallbacks(mNetworkRunnable);
        super.onDestroy();
    }

    private void initData() {
        setBaseTitle(getSourceString(SrcStringManager.SRC_addDevice_setting_password));
        // 设备连接结果广播接收器
        mReceiver = new ModifyDeviceReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ja_result_connect");
        filter.addAction("ja_result_remote_data");
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);

        // 注册网络状态发生改变的广播接收器
        mNetworkChangeReceiver = new NetworkChangeReceiver();
        IntentFilter networkFilter = new IntentFilter();
        networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetworkChangeReceiver, networkFilter);

        // Without extras, mDeviceInfo stays null, which disables onClickModify and the
        // unsaved-input prompt in onClickBack.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mDeviceInfo = (DeviceInfo) bundle.getSerializable(BUNDLE_DEVICE_INFO);
            mVerify = bundle.getString(BUNDLE_REMOTE_VERIFY);
        }


    }

    private void initView() {
        mOldPwdTv.setText(getSourceString(SrcStringManager.SRC_userInfo_password_original));
        mNewPwdTv.setText(getSourceString(SrcStringManager.SRC_userInfo_password_new));
        mConfirmPwdTv.setText(getSourceString(SrcStringManager.SRC_userInfo_password_determine));

        mOldPwdEt.setHint(getSourceString(SrcStringManager.SRC_userInfo_password_original_enter));
        mNewPwdEt.setHint(getSourceString(SrcStringManager.SRC_password_new_input));
        mConfirmPwdEt.setHint(getSourceString(SrcStringManager.SRC_password_again));

        mConfirmFl.setVisibility(View.VISIBLE);
        mConfirmTv.setText(getSourceString(SrcStringManager.SRC_confirm));

        // Fields start masked; handleClickEye treats any method other than
        // HideReturnsTransformationMethod as masked, so the first tap reveals the text.
        mOldPwdIv.setImageResource(HIDE_IMG);//小眼睛默认闭上
        mNewPwdIv.setImageResource(HIDE_IMG);
        mConfirmPwdIv.setImageResource(HIDE_IMG);

        mOldPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mNewPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mConfirmPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // Created once here, shown by onClickModify and dismissed by handleRemote.
        mLoadingDialog = new LoadingDialog(this);
    }

    /**
     * 处理修改设备密码命令的远程返回结果
     */
    private void handleRemote(String msg) {
        // A null or empty message is ignored and leaves the request pending.
        if (!TextUtils.isEmpty(msg)) {
            Log.i(TAG, "modifyDevicePwd: --------->" + msg);
            // On success it shows a message, sets the result code, dismisses the dialog and
            // finishes; isModifying is not cleared because the screen closes.
            if (hasOptionState(msg)) {
                AlertToast.makeText(this, getSourceString(SrcStringManager.SRC_password_reset_success), Toast.LENGTH_SHORT).show();
                setResult(SETTING_SETUP_MODIFY_PWD);
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                finish();
            } else {
                // On failure, and only while the loading dialog is still showing, the dialog is
                // dismissed and isModifying is cleared so another attempt can be made.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                    Toast.makeText(this, SrcStringManager.SRC_password_change_failure, Toast.LENGTH_SHORT).show();
                    isModifying = false;
                }
            }
        }
    }

    void onClickBack(View view) {
        // 点击返回按键需要判断两个密码框中是否已经有输入密码，给出提示
        String pwd = mNewPwdEt.getText().toString();
        String pwdAgain = mConfirmPwdEt.getText().toString();
        // A request in flight counts as an edit, as does any text in the new or confirm field when
        // a device is loaded; the old-password field is not checked. For example, new 'abc' with
        // an empty confirm field gives edited true, so the tip dialog appears instead of the
        // screen closing.
        boolean edited = isModifying;
        if (mDeviceInfo != null && (!TextUtils.isEmpty(pwd) || !TextUtils.isEmpty(pwdAgain))) {
            edited = true;
        }
        if (edited) {
            showTipDialog();
        } else {
            finish();
        }
    }


    @Override
    public void onBackPressed() {
        // Hardware back goes through the same check; onClickBack does not use the null view.
        onClickBack(null);
    }

    public void onModifyClicked(View view) {
        onClickModify();
    }

    /**
     * Checks run in a fixed order and only the first failing one shows a message, so each attempt
     * reports a single problem. For example, a correct old password with a 25-character new one
     * stops at the length check before any character checks run.
     */
    void onClickModify() {
        // 判断之前没有点击确认按钮，并且设备信息不为空
        if (!isModifying && mDeviceInfo != null) {
            // 获取密码框中的密码
            String oldPwd = mOldPwdEt.getText().toString();
            String newPwd = mNewPwdEt.getText().toString();
            mConfirmPwd = mConfirmPwdEt.getText().toString();

            // 判断旧密码是否正确
            if (!oldPwd.equals(mDeviceInfo.getDevicePwd())) {
                // The old password is compared with the one stored in DeviceInfo, so a wrong entry
                // is caught locally without a remote call.
                Toast.makeText(this, SrcStringManager.SRC_password_old_error_tips, Toast.LENGTH_SHORT).show();
            } else if (oldPwd.length() > MAX_PASSWORD_LENGTH || newPwd.length() > MAX_PASSWORD_LENGTH || mConfirmPwd.length() > MAX_PASSWORD_LENGTH) {
                Toast.makeText(this, getSourceString(
                        SrcStringManager.SRC_password_tips_length), Toast.LENGTH_SHORT).show();
            } else if (RegularUtil.isContainChinese(oldPwd) || RegularUtil.isContainChinese(newPwd) || RegularUtil.isContainChinese(mConfirmPwd)) {
                Toast.makeText(this, getSourceString(SrcStringManager.SRC_cannot_contain_chinese), Toast.LENGTH_SHORT).show();
            } else if (RegularUtil.isContainAngle(oldPwd) || RegularUtil.isContainAngle(newPwd) || RegularUtil.isContainAngle(mConfirmPwd)) {
                // 检测密码中是否有不支持的字符
                Toast.makeText(this, getSourceString(SrcStringManager.SRC_login_password_contains_unsupportrd_character), Toast.LENGTH_SHORT).show();
            } else if (RegularUtil.isContainSpace(oldPwd) || RegularUtil.isContainSpace(newPwd) || RegularUtil.isContainSpace(mConfirmPwd)) {
                // 检测是否含有空格，不能含有空格
                Toast.makeText(this, getSourceString(SrcStringManager.SRC_contain_space), Toast.LENGTH_SHORT).show();
            } else if (RegularUtil.isContainUnsupportedSpecialChar(oldPwd) || RegularUtil.isContainUnsupportedSpecialChar(newPwd) || RegularUtil.isContainUnsupportedSpecialChar(mConfirmPwd)) {
                // 检测密码中是否含有特殊字符
                Toast.makeText(this, getSourceString(SrcStringManager.SRC_login_password_without_special_charcters), Toast.LENGTH_SHORT).show();
            } else if (!RegularUtil.isDevPwdMatchCorrect(oldPwd) || !RegularUtil.isDevPwdMatchCorrect(newPwd) || !RegularUtil.isDevPwdMatchCorrect(mConfirmPwd)) {
                // 检测密码中是否含有不支持的字符
                Toast.makeText(this, getSourceString(SrcStringManager.SRC_login_password_contains_unsupportrd_character), Toast.LENGTH_SHORT).show();
            } else if (!RegularUtil.isURLEncodeSupport(oldPwd) || !RegularUtil.isURLEncodeSupport(newPwd) || !RegularUtil.isURLEncodeSupport(mConfirmPwd)) {
                // 检测是否支持URL编码操作
                Toast.makeText(this, getSourceString(SrcStringManager.SRC_login_password_contains_unsupportrd_character), Toast.LENGTH_SHORT).show();
            } else if (!newPwd.equals(mConfirmPwd)) {
                // Reached only when every character check has passed for all three fields.
                Toast.makeText(this, getSourceString(SrcStringManager.SRC_password_not_agree), Toast.LENGTH_SHORT).show();
            } else if (oldPwd.equals(newPwd)) {
                // Reusing the current password as the new one is rejected even when the new and
                // confirm fields agree.
                Toast.makeText(this, getSourceString(SrcStringManager.SRC_person_password_not_same), Toast.LENGTH_SHORT).show();
            } else {
                // Set before sending so that another tap on confirm is ignored until handleRemote
                // reports a failure. The request passes the connect key, the user and the
                // currently stored password along with the new one.
                isModifying = true;
                // 显示进度对话框
                mLoadingDialog.show();

                // Falls back to the verify value stored on the device when the intent gave none.
                if (TextUtils.isEmpty(mVerify)) {
                    mVerify = mDeviceInfo.getVerify();
                }
                // 通过远程接口发起修改密码的请求
                RemoteHelper.modifyDevicePwd(mDeviceInfo.getDeviceConnectKey(), 0, "", mDeviceInfo.getDeviceUser(), mDeviceInfo.getDevicePwd(), "", newPwd);
            }
        }
    }


    // 操作提示对话框
    private void showTipDialog() {
        // The dialog is built once and reused on later back presses; its listener acts only on the
        // confirm button, which finishes the activity.
        if (mSettingsDialog == null) {
            mSettingsDialog = new AlertDialog(this);
            mSettingsDialog.show();
            mSettingsDialog.contentTv.setText(getSourceString(SrcStringManager.SRC_setting_tips));
            mSettingsDialog.confirmBtn.setText(getSourceString(SrcStringManager.SRC_confirm));
            mSettingsDialog.cancelBtn.setText(getSourceString(SrcStringManager.SRC_cancel));
            mSettingsDialog.setOnAlertDialogClickListener(new AlertDialog.OnAlertDialogClickListener() {
                @Override
                public void onAlertDialogClick(View button) {
                    int id = button.getId();
                    if (id == R.id.dialog_confirm_btn) {
                        finish();
                    }
                }
            });
        } else {
            mSettingsDialog.show();
        }
    }


    void onClickOldShow(ImageView v) {
        handleClickEye(mOldPwdEt, v);
    }

    void onClickNewShow(ImageView v) {
        handleClickEye(mNewPwdEt, v);
    }

    void onClickConfirmShow(ImageView v) {
        handleClickEye(mConfirmPwdEt, v);
    }

    /**
     * 密码框后的是否明文显示 的图标点击
     *
     * @param v
     */
    private void handleClickEye(final EditText editText, final ImageView v) {

        // Identity check against the shared singleton: visible text switches to masked, anything
        // else switches to visible, and the icon follows.
        if (editText.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {//当前为显示密码
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());//切换到隐藏密码
            //设置光标位置为最右端
            editText.setSelection(editText.getText().length());
            v.setImageResource(HIDE_IMG);//变为闭眼图标
        } else {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//显示密码
            // The cursor is moved to the end after the transformation method changes, so typing
            // continues after the last character.
            editText.setSelection(editText.getText().length());
            v.setImageResource(SHOW_IMG);//变为开眼图标
        }
    }


    private class NetworkRunnable implements Runnable {

        @Override
        public void run() {
            // Removes any other queued posts of this runnable, so a burst of broadcasts inside the
            // delay results in a single check.
            mHandler.removeCallbacks(this);
            boolean isConnected = NetworkUtil.isNetworkConnected(getApplicationContext());
            // 已连接为0，断开为1
            int networkState = isConnected ? 0 : 1;
            Log.d(TAG, "Handle Network # NetworkRunnable: ------>" + isConnected);
            // The banner changes only when the state flips; repeated checks with the same state do
            // nothing.
            if (mLastNetworkConnectedState != networkState) {
                mLastNetworkConnectedState = networkState;
                Log.d(TAG, "Handle Network # change UI: ------>");
                if (isConnected) {//连接网络，需隐藏报警框
                    mAlertLl.setVisibility(View.GONE);
                } else {
                    //断开网络，显示报警框
                    mAlertLl.setVisibility(View.VISIBLE);
                    mAlertTv.setText(getSourceString(SrcStringManager.SRC_myDevice_networkAlert));
                }
            }
        }
    }

    /**
     * 网络变化监听
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                Log.d(TAG, "Handle Network # NetworkChangeReceiver: ------>");
                // 延时2000毫秒，等网络状态稳定之后再处理
                if (mNetworkRunnable == null) {
                    mNetworkRunnable = new NetworkRunnable();
                }
                // Every connectivity broadcast schedules the same runnable two seconds later; the
                // first one to run removes the rest.
                mHandler.postDelayed(mNetworkRunnable, 2000);
            }
        }
    }

    private class ModifyDeviceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            String action = intent.getAction();
            // Only remote-data broadcasts that carry a non-empty device ID can reach handleRemote.
            if ("ja_result_remote_data".equals(action)) {
                if (bundle != null) {
                    String deviceId = bundle.getString("ja_key_remote_device");
                    if (!TextUtils.isEmpty(deviceId)){
                        // Replies are matched by substring: the device's connect key must contain
                        // the reported device ID, otherwise the broadcast is ignored.
                        if (mDeviceInfo!= null && mDeviceInfo.getDeviceConnectKey().contains(deviceId)) {
                            String msg = bundle.getString("ja_key_remote_message");
                            handleRemote(msg);
                        }
                    }
                }
            }
        }
    }
}
