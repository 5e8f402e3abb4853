/*
 * Changes a camera device's password. The user enters the old password and the new one twice;
 * submit checks them locally and then sends a modify request through DevicesManage. The reply
 * comes as a RET_MODIFY_PWD broadcast. On success the new password is written to both the
 * in-memory device list and the database and the screen closes; otherwise a toast explains the
 * failure. newPwd holds the value between submit and the reply, and progressShow guards the single
 * loading dialog.
 */
package com.solvitix.urmet.fragment.device;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solvitix.urmet.R;
import com.solvitix.urmet.db.DBManager;
import com.solvitix.urmet.entity.DeviceVO;
import com.solvitix.urmet.fragment.BaseFragment;
import com.solvitix.urmet.global.Constants;
import com.solvitix.urmet.global.FList;
import com.solvitix.urmet.utils.LuScreenUtil;
import com.solvitix.urmet.utils.Utils;
import com.solvitix.urmet.widget.MyPassView;
import com.welteren.core.utils.Toast;
import com.welteren.gcd10000.core.global.DevicesManage;

/**
 * 摄像头安全设置
 */
public class SecuritySetFragment extends BaseFragment implements View.OnClickListener {
    private EditText et_old_pwd;
    private EditText et_new_pwd;
    private EditText et_enter_new_pwd;
    private Button btn_submit;
    private SharedPreferences session;

    /**
     * Trimmed new password from the last submit. The receiver saves it when the device reports
     * success.
     */
    private String newPwd;
    /**
     * Resolved once in setUpView; submit takes the username for the request from it.
     */
    private DeviceVO deviceVO;
    private Context mcontext;

    // 密码强度提示
    private MyPassView mpv_level;
    private MyPassView mpv_level_enter;

    private String DID;

    private ProgressDialog pd;

    private boolean isRegFilter = false;
    /**
     * True while pd is showing, so the receiver dismisses it only once.
     */
    private boolean progressShow = false;

    public SecuritySetFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_security, container, false);
        initTitleView(view);
        return view;
    }
    /**
     * Sizes the title bar like the other device settings pages; the in_title view must sit in a
     * RelativeLayout.
     */
    void initTitleView(View v) {
        LinearLayout titleView = v.findViewById(R.id.in_title);
        RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        para.height = LuScreenUtil.getNavigationHeight(getContext(),0);
        titleView.setLayoutParams(para);
        titleView.setPadding(0, LuScreenUtil.getStatusBarHeight(),0,0);
    }

    @Override
    protected void initView() {
        // mcontext is assigned inline here, so it stays null until initView runs.
        session = PreferenceManager.getDefaultSharedPreferences(mcontext = getActivity());
        hideRightOperate();
        tv_page_title.setText(getString(R.string.set_security));

        et_old_pwd = (EditText) getView().findViewById(R.id.et_old_pwd);
        et_new_pwd = (EditText) getView().findViewById(R.id.et_new_pwd);
        et_enter_new_pwd = (EditText) getView().findViewById(R.id.et_enter_new_pwd);
        et_old_pwd.setTypeface(Typeface.DEFAULT);
        et_new_pwd.setTypeface(Typeface.DEFAULT);
        et_enter_new_pwd.setTypeface(Typeface.DEFAULT);
        et_new_pwd.setHint(getString(R.string.new_pwd) + ": " + getString(R.string.pwd_format));
        et_enter_new_pwd.setHint(getString(R.string.re_new_pwd) + ": " + getString(R.string.pwd_format));
        // 密码强度提示
        mpv_level = (MyPassView) getView().findViewById(R.id.mpv_level);
        // Each strength indicator watches one of the two new password fields.
        mpv_level.setEditextListener(et_new_pwd);

        mpv_level_enter = (MyPassView) getView().findViewById(R.id.mpv_level_enter);
        mpv_level_enter.setEditextListener(et_enter_new_pwd);

        btn_submit = (Button) getView().findViewById(R.id.btn_security_submit);
        btn_submit.setOnClickListener(this);
    }

    @Override
    protected void setUpView() {
        regFilter();

        Bundle bundle = getArguments();
        DID = bundle.getString("DID");
        deviceVO = FList.getInstance().getDeviceVOById(DID);
    }

    public void regFilter() {
        isRegFilter = true;
        IntentFilter intent = new IntentFilter();
        intent.addAction("com.welteren.gcd10000.RET_MODIFY_PWD");
        // From Android 13 the receiver is not exported; older versions require senders to hold the
        // app's receiver permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiver, intent, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, intent, Constants.RECEIVER_PERMISSION, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters only if regFilter ran, since unregistering a receiver that was never
        // registered throws.
        if (isRegFilter) {
            getActivity().unregisterReceiver(receiver);
        }
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Any received broadcast closes the loading dialog, before its action is checked.
            if (progressShow) {
                progressShow = false;
                pd.dismiss();
            }

            String action = intent.getAction();
            // 修改密码
            if ("com.welteren.gcd10000.RET_MODIFY_PWD".equals(action)) {
                String result = intent.getStringExtra("result");
                // "pwd" means the old password was wrong, and "usr" and "failed" both show the
                // generic failure. Any other value only closes the dialog.
                if ("pwd".equals(result)) {
                    Toast.makeShort(mcontext, getString(R.string.old_pwd_error));
                } else if ("usr".equals(result)) {
                    Toast.makeShort(mcontext, getString(R.string.modify_device_pwd_failed));
                } else if ("failed".equals(result)) {
                    Toast.makeShort(mcontext, getString(R.string.modify_device_pwd_failed));
                } else if ("ok".equals(result)) {
                    // Stores the password kept at submit time, not whatever the fields hold now.
                    DeviceVO device = FList.getInstance().getDeviceVOById(DID);
                    device.setPassword(newPwd);
                    FList.getInstance().update(device);
                    DBManager.updateDevice(mcontext, device);
                    Toast.makeShort(mcontext, getString(R.string.modify_device_pwd_success));
                    getActivity().finish();
                }
            }

        }
    };

    @Override
    public void onClick(View view) {
        // Ignores a tap that comes too soon after the previous one.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        if (view.getId() == R.id.btn_security_submit) {
            submit();
        }
    }

    private void submit() {

        String oldPwd = et_old_pwd.getText().toString();
        newPwd = et_new_pwd.getText().toString().trim();
        String re_newPwd = et_enter_new_pwd.getText().toString().trim();
        // The checks run in order: empty new password, weak password, mismatch with the repeat,
        // same as the old one. The first check that fails shows its toast and stops.
        if (Utils.isEmpty(oldPwd) && Utils.isEmpty(newPwd)) {
            Toast.makeShort(mcontext, getString(R.string.new_is_null));
            return;
        }

        if (newPwd.length() == 0) {
            Toast.makeShort(mcontext, getString(R.string.new_is_null));
            return;
        }

        // Any password that Utils.isWeakPassword rejects shows the format rules instead of being
        // sent.
        if (Utils.isWeakPassword(newPwd)) {
            Toast.makeShort(mcontext, R.string.pwd_format_explain);
            return;
        }
        // Both values are trimmed, so "Pass1234 " and "Pass1234" count as the same.
        if (!Utils.isEmpty(newPwd) && !newPwd.equals(re_newPwd)) {
            Toast.makeShort(mcontext, getString(R.string.pwd_inconsistence));
            return;
        }

        // The old password is not trimmed, so an old "Pass1234 " and a new "Pass1234" count as
        // different here.
        if (oldPwd.equals(newPwd)) {
            Toast.makeShort(mcontext, getString(R.string.input_old_new_pwd));
            return;
        }

        // Sends the re-entered value, which equals newPwd once the checks above have passed.
        progressShow = true;
        pd = Utils.loading(mcontext,getString(R.string.loading));
        DevicesManage.getInstance().modifyPwd(DID, deviceVO.getUsername(), oldPwd,re_newPwd);
    }


}
