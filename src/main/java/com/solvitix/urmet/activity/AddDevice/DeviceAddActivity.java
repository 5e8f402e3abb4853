/*
 * Screen for entering a device's ID, name, username and password, then either adding it as a new
 * local device or updating a stored one. onCreate reads the DID, addType, isModify and lan extras
 * and builds the views through initView. When a DID arrives with lan 0, it fills the fields from
 * the device that FList holds under that ID. Submit goes to modifyLocalDevice or addLocalDevice
 * depending on isModify; both write through DBManager and the FList singleton, set result 1 and
 * finish. The QR icon either shows DID as a QR image or opens the scanner, and the scan result
 * fills the ID field and the name hint in onActivityResult.
 */
package com.solvitix.urmet.activity.AddDevice;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.solvitix.urmet.R;
import com.solvitix.urmet.activity.BaseActivity;
import com.solvitix.urmet.db.DBManager;
import com.solvitix.urmet.entity.DeviceVO;
import com.solvitix.urmet.global.FList;
import com.solvitix.urmet.utils.LuScreenUtil;
import com.solvitix.urmet.utils.MyLog;
import com.solvitix.urmet.utils.QRCodeUtil;
import com.solvitix.urmet.utils.Utils;
import com.welteren.core.utils.Toast;
import com.zxing.activity.CaptureActivity;

public class DeviceAddActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "DeviceAddActivity";
    private Context mcontext;
    private LinearLayout ll_device_id, ll_device_username, ll_device_password;
    private ImageView iv_qr_code;
    private EditText et_device_id, et_device_name, et_device_username, et_device_password;
    private TextView tv_id_line, tv_username_line, tv_password_line;
    private Button btn_submit;
    private ProgressDialog loading;
    private String DID;
    private String name;
    private int lan = 0;//标记入口，0管理界面、1添加界面
    private boolean isModify;//修改设备
    private DeviceVO deviceVO;
    private SharedPreferences session;

    private int operateType = 0;//操作结果：0 添加、1修改
    private boolean isRegFilter = false;
    private Handler mhandler;
    private AlertDialog dialog;
    private boolean progressShow = false;
    private int addType = 0;//0微监控 1 门锁
    private ImageView iv_pwd_show;

    /**
     * Registered in regFilter, which initView calls, and removed in onDestroy. On the
     * password-change broadcast with result "ok" it calls modifyOperate, which closes this screen;
     * any other result is only logged.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.welteren.gcd10000.RET_MODIFY_PWD")) {//修改密码返回

                String retModifyPwd = intent.getStringExtra("result");
                MyLog.e(TAG, "retModifyPwd:" + retModifyPwd);
                if ("ok".equals(retModifyPwd)) {
                    modifyOperate(deviceVO);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_add);
        Utils.translucentStatusBar(this, true);
        String title = getString(R.string.add_device);
        Intent intent = getIntent();
        mcontext = this;
        DID = intent.getStringExtra("DID");
        // Derives a default name from DID. With a dash it takes characters 7 to 12, so
        // "ABCDEF-123456-XYZAB" gives "123456". Without a dash it takes characters 6 to 11, so
        // "ABCDEF123456XYZAB" gives "123456". A 9- or 10-character ID is used whole as the name,
        // and other short lengths leave name null.
        if (!Utils.isEmpty(DID)) {
            if (DID != null && DID.length() >= 13) {
                if (DID.contains("-")) {
                    name = DID.substring(7, 13);
                } else {
                    name = DID.substring(6, 12);
                }
            }
            if (DID != null && (DID.length() == 10 || DID.length() == 9)) {
                name = DID;
            }
        }
        isModify = intent.getBooleanExtra("isModify", false);
        // addType is resolved in two steps. The field starts at 0, so the stored "addType"
        // preference is read first. An "addType" extra in the intent then replaces it, and without
        // that extra the preference value stays.
        session = PreferenceManager.getDefaultSharedPreferences(this);
        //优先级：打开activity的源头传值最高
        if (addType == 0) {
            //打开页面的时候有可能是从【+】->扫码直接进入添加界面，此时就只能从SP里取
            addType = session.getInt("addType", 0);
        }
        //因此这里直接覆盖
        addType = intent.getIntExtra("addType", addType);

        // initView must run before the branch below, which writes into the views it looks up;
        // initView also registers the receiver and uses addType to prefill the password.
        initTitleView();
        hideRightOperate();
        initView();

        if (!Utils.isEmpty(DID)) {//判断是否是在管理页面打开
            lan = intent.getIntExtra("lan", 0);//0管理界面、1添加界面
            // This branch runs whenever DID is present and the "lan" extra is 0 or absent. The
            // title switches to modify even if FList has no device under that ID; in that case
            // deviceVO stays null and the fields keep their defaults.
            if (lan == 0) {
                title = getString(R.string.modify_device);
                deviceVO = FList.getInstance().getDeviceVOById(DID);
                if (deviceVO != null) {
                    if (!Utils.isEmpty(deviceVO.getDtype())) {
                        // Dtype "2" hides the ID row and its divider line.
                        if ("2".equals(deviceVO.getDtype())) {
                            ll_device_id.setVisibility(View.GONE);
                            tv_id_line.setVisibility(View.GONE);
                        }
                    }
                    iv_qr_code.setVisibility(View.VISIBLE);
                    String dvrname = deviceVO.getName();
                    String dvrpassword = deviceVO.getPassword();
                    String dvrusername = deviceVO.getUsername();
                    et_device_id.setText(deviceVO.getDid());
                    et_device_id.setTextIsSelectable(true);//对于textView默认不可编辑，但是会支持复制，可以使其支持选中
                    et_device_id.setInputType(InputType.TYPE_NULL);//设置输入类型为NULL，无法输入
                    et_device_name.setText(dvrname);
                    et_device_password.setText(dvrpassword);
                    et_device_username.setText(dvrusername);
                }
            }
        }
        tv_page_title.setText(title);
        if (!Utils.isEmpty(name)) {
            et_device_name.setHint(name);
        }
        // The raw DID is written into the ID field again, even when no stored device was found.
        // Focus goes to the password when the stored device has validPwd 1, and to the name
        // otherwise.
        if (!Utils.isEmpty(DID)) {
            et_device_id.setText(DID);
            if (null != deviceVO && deviceVO.getValidPwd() != null && deviceVO.getValidPwd() == 1) {
                et_device_password.requestFocus();
            } else {
                et_device_name.requestFocus();
            }
        }

    }

    /**
     * isRegFilter tells onDestroy whether to unregister, since unregistering a receiver that was
     * never registered throws IllegalArgumentException. On API 26 and above the overload that
     * takes flags is used.
     */
    public void regFilter() {
        isRegFilter = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.welteren.gcd10000.RET_MODIFY_PWD");//修改密码返回
        if (Build.VERSION.SDK_INT >= 26) {
            mcontext.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            mcontext.registerReceiver(receiver, filter);
        }
    }

    private void initView() {
        ll_device_id = (LinearLayout) findViewById(R.id.ll_device_id);
        ll_device_id.setVisibility(View.VISIBLE);
        ll_device_username = (LinearLayout) findViewById(R.id.ll_device_username);
        ll_device_password = (LinearLayout) findViewById(R.id.ll_device_password);
        ll_device_password.setVisibility(View.VISIBLE);
        iv_qr_code = (ImageView) findViewById(R.id.iv_qr_code);
        et_device_id = (EditText) findViewById(R.id.et_device_id);
        et_device_name = (EditText) findViewById(R.id.et_device_name);
        et_device_username = (EditText) findViewById(R.id.et_device_username);
        // The username defaults to "admin", and the password starts hidden until pwdShow toggles
        // it.
        et_device_username.setText("admin");
        et_device_password = (EditText) findViewById(R.id.et_device_password);
        et_device_password.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        iv_pwd_show = (ImageView) findViewById(R.id.iv_pwd_show);
        iv_pwd_show.setOnClickListener(this);
        tv_id_line = (TextView) findViewById(R.id.tv_id_line);
        tv_id_line.setVisibility(View.VISIBLE);
        tv_username_line = (TextView) findViewById(R.id.tv_username_line);
        tv_password_line = (TextView) findViewById(R.id.tv_password_line);
        tv_password_line.setVisibility(View.VISIBLE);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        iv_qr_code.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        // Runs both when the ID field gains focus and when it loses it. For an ID of 13 or more
        // characters it derives the name the same way onCreate does. It shows that name as a hint
        // only while the name field is empty, so a typed name is not replaced.
        et_device_id.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String did = et_device_id.getText().toString();
                if (!Utils.isEmpty(did) && did != null && did.length() >= 13) {
                    if (did.contains("-")) {
                        name = did.substring(7, 13);
                    } else {
                        name = did.substring(6, 12);
                    }
                    if (Utils.isEmpty(et_device_name.getText().toString())) {
                        et_device_name.setHint(name);
                    }
                }
            }
        });

        if (addType == 1) {//门锁是默认密码
            et_device_password.setText("admin");
        }
        regFilter();//注册广播

        // The title bar height comes from LuScreenUtil.getNavigationHeight, and its top padding
        // equals the status bar height because onCreate makes the status bar translucent.
        LinearLayout in_title = (LinearLayout) findViewById(R.id.in_title);
        // 获取标题栏LayoutParams
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) in_title.getLayoutParams();
        //修改高度
        lp.height = LuScreenUtil.getNavigationHeight(this, 0);
        //setView
        in_title.setLayoutParams(lp);
        in_title.setPadding(0, LuScreenUtil.getStatusBarHeight(), 0, 0);

        // Pads the bottom of the root layout by the system bottom inset so the content stays above
        // the navigation bar. The insets are returned unchanged.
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

    @Override
    public void onClick(View v) {
        // Taps that Utils.isFastDoubleClick flags are ignored.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_qr_code) {
            // In modify mode the QR icon shows DID as a QR image in a dialog, which its button
            // closes. In add mode it opens the scanner with request code 300, which
            // onActivityResult handles.
            if (isModify) {
                Bitmap qrbitmap = QRCodeUtil.createQRCode(DID);
                dialog = Utils.dialog(DeviceAddActivity.this, getString(R.string.qrcode), qrbitmap, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            } else {
                getQRCode();
            }
        } else if (id == R.id.btn_submit) {
            if (isModify) {
                modifyLocalDevice();
            } else {
                addLocalDevice();
            }
        } else if (id == R.id.iv_pwd_show) {
            pwdShow();
        }
    }

    //密码显示隐藏
    private boolean mIsShow = false;

    /**
     * Switches between the visible and hidden password input types, then sets the selection to the
     * end of the text. mIsShow is flipped last, so it always holds the state just applied.
     */
    private void pwdShow() {
        if (!mIsShow) {
            iv_pwd_show.setSelected(true);
            et_device_password.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            iv_pwd_show.setSelected(false);
            et_device_password.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        Editable etable = et_device_password.getText();
        Selection.setSelection(etable, etable.length());
        mIsShow = !mIsShow;
    }

    /**
     * Checks run in order and stop at the first failure with a toast: empty ID, ID length not 19,
     * 17, 10 or 9, empty password, empty username, and an ID already stored. Only after every
     * check passes is a DeviceVO built with user ID "-1". It is saved by DBManager and inserted
     * into FList, and the screen closes with result 1.
     */
    private void addLocalDevice() {
        String did = et_device_id.getText().toString();
        String dvrname = et_device_name.getText().toString();
        String username = et_device_username.getText().toString();
        String dvrpassword = et_device_password.getText().toString();

        if (Utils.isEmpty(did)) {
            Toast.makeShort(this, getString(R.string.device_id_valid));
            return;
        }
        if (did.length() != 19 && did.length() != 17 && did.length() != 10 && did.length() != 9) {
            Toast.makeShort(this, getString(R.string.device_id_length));
            return;
        }
        if (dvrpassword.length() == 0) {
            Toast.makeShort(this, getString(R.string.access_pwd_cannot_empty));
            return;
        }
        if (Utils.isEmpty(username)) {
            Toast.makeShort(this, getString(R.string.device_username_valid));
            return;
        }
        if (isExistDevice(did)) {
            Toast.makeShort(this, getString(R.string.device_exists, ""));
            return;
        }
        // An empty name falls back to the hint, which holds the name derived from the ID.
        String dName = "";
        if (!Utils.isEmpty(dvrname)) {
            dName = dvrname;
        } else {
            dName = et_device_name.getHint().toString();
        }
        String dType = "cayvis";
        // IDs of 9 or 10 characters get data type "wifikit"; IDs of 17 or 19 characters keep
        // "cayvis".
        if (did.length() == 10 || did.length() == 9) {
            dType = "wifikit";
        }
        MyLog.i(TAG, "add device info");
        deviceVO = new DeviceVO();
        deviceVO.setUserId("-1");
        deviceVO.setDid(did);
        deviceVO.setName(dName);
        deviceVO.setUsername(username);
        deviceVO.setPassword(dvrpassword);
        deviceVO.setDataType(dType);
        if (addType == 1) {
            //设置门锁类型
            deviceVO.setDevType("DB");
        }
        DBManager.addDevice(mcontext, deviceVO);
        FList.getInstance().insert(deviceVO);

        Toast.makeShort(mcontext, getString(R.string.add_device_success));
        setResult(1);//修改，1、
        finish();
    }

    /**
     * Updates the deviceVO loaded in onCreate, so it relies on that lookup having found a device.
     * Only an empty password is rejected, and the name falls back to the hint as in
     * addLocalDevice. The change is written to the database and to FList before the screen closes
     * with result 1.
     */
    private void modifyLocalDevice() {
        String dvrname = et_device_name.getText().toString();
        String dvrpassword = et_device_password.getText().toString();
        String username = et_device_username.getText().toString();

        if (dvrpassword.length() == 0) {
            Toast.makeShort(this, getString(R.string.access_pwd_cannot_empty));
            return;
        }

        String dName = "";
        if (!Utils.isEmpty(dvrname)) {
            dName = dvrname;
        } else {
            dName = et_device_name.getHint().toString();
        }
        MyLog.i(TAG, "update device info");
        deviceVO.setName(dName);
        deviceVO.setPassword(dvrpassword);
        deviceVO.setUsername(username);

        DBManager.updateDevice(mcontext, deviceVO);
        FList.getInstance().update(deviceVO);

        Toast.makeShort(mcontext, getString(R.string.modify_device_success));
        setResult(1);//修改，1、
        finish();
    }

    /**
     * Uses the deviceVO field, which is the same object the receiver passes in. With operateType
     * 0, its starting value, the device is inserted into FList; otherwise it is updated. Either
     * way the screen then closes with result 1.
     */
    private void modifyOperate(DeviceVO deviceVO) {
        if (operateType == 0) {
            FList.getInstance().insert(this.deviceVO);
            Toast.makeShort(mcontext, getString(R.string.add_device_success));
        } else {
            FList.getInstance().update(this.deviceVO);
            Toast.makeShort(mcontext, getString(R.string.modify_device_success));
        }
        setResult(1);//修改，1、
        finish();
    }

    /**
     * Checks both spellings of an ID. IDs of 9 or 10 characters have no dashes and are looked up
     * once through isDeviceVO. Longer IDs are also converted to the other form: a dashed ID loses
     * its dashes, and an undashed one gets dashes after characters 6 and 12, so
     * "ABCDEF123456XYZAB" becomes "ABCDEF-123456-XYZAB". A match on either form counts. The
     * undashed path needs at least 12 characters, which the length check in addLocalDevice
     * ensures.
     */
    private boolean isExistDevice(String DID) {
        String did = DID;

        if (did.length() == 10 || did.length() == 9) {
            //LAN设备没中划线
            DeviceVO vo = FList.getInstance().isDeviceVO(did);
            if (vo != null) {
                return true;
            }
        } else {
            if (did.contains("-")) {
                String[] splitDid = did.split("-");
                did = "";
                for (String s : splitDid) {
                    did += s;
                }
            } else {
                did = did.substring(0, 6) + "-" + did.substring(6, 12) + "-" + did.substring(12);
            }
            boolean existsAsGiven = FList.getInstance().isLocalDevice(DID);
            boolean existsReformatted = FList.getInstance().isLocalDevice(did);
            if (existsAsGiven || existsReformatted) {
                return true;
            }
        }
        return false;
    }


    private void getQRCode() {
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivityForResult(intent, 300);
    }

    /**
     * Only result code 200 for request 300 is handled. The scanned "content" fills the ID field,
     * and for 13 or more characters the name hint is derived as in onCreate. The name here is a
     * local variable, so the name member keeps its earlier value.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 200:
                if (300 == requestCode) {
                    if (et_device_id != null) {
                        String qrcode = data.getStringExtra("content");
                        et_device_id.setText(qrcode);
                        if (!Utils.isEmpty(qrcode) && qrcode != null && qrcode.length() >= 13) {
                            String name = "";
                            if (qrcode.contains("-")) {
                                name = qrcode.substring(7, 13);
                            } else {
                                name = qrcode.substring(6, 12);
                            }
                            et_device_name.setHint(name);
                        }
                    }
                }
                break;
        }
    }


    @Override
    protected void onDestroy() {
        // Unregisters only when regFilter has run.
        if (isRegFilter) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }
}
