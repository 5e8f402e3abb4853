/*
 * Shows and edits a device's email notification settings. setUpView registers a broadcast
 * receiver, shows a loading dialog and starts a one-second timer whose first tick asks
 * DevicesManage for the settings of the device in the "DID" argument. The reply broadcast fills
 * the form through initEmailInfo and stops the timer; if no reply arrives, the timer shows a toast
 * and closes the activity. On submit, setEmailInfo validates the form and sends the settings as
 * two JSON strings, and the result broadcast either closes the activity or shows an error. The
 * progress flag, the timer and loadStopped are shared between the receiver, the timer thread and
 * onDestroy under a lock on the fragment.
 */
package com.solvitix.urmet.fragment.device;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solvitix.urmet.R;
import com.solvitix.urmet.fragment.BaseFragment;
import com.solvitix.urmet.global.Constants;
import com.solvitix.urmet.utils.LuScreenUtil;
import com.solvitix.urmet.utils.Utils;
import com.welteren.core.utils.FieldUtils;
import com.welteren.core.utils.Toast;
import com.welteren.core.utils.ValidateUtil;
import com.welteren.gcd10000.core.entity.EmailVO;
import com.welteren.gcd10000.core.global.DevicesManage;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 邮件设置
 */

public class EmailSetFragment extends BaseFragment implements View.OnClickListener {
    private Context mcontext;
    /**
     * Holds every field below the enable switch; it is shown only while iv_enable is selected.
     */
    private LinearLayout ll_content;
    //enable:是否启用邮件通知服务
    private ImageView iv_enable;
    //auth_enable:是否启用邮箱验证
    private ImageView iv_auth_enable;
    //附带抓拍
    private ImageView iv_attach_snapshot;
    private EditText et_host;//主机地址(必填)
    private EditText et_port;//端口(必填)
    private EditText et_sender_addr;//发件人邮箱地址(必填)，要求为有效的邮箱地址格式
    private EditText et_sender_psw;//发件人邮箱密码(必填)
    private EditText et_security;//加密方式(必填)
    private EditText et_receiver1;//收件人邮箱地址1
    private EditText et_receiver2;//收件人邮箱地址2
    private EditText et_receiver3;//收件人邮箱地址3
    private EditText et_interval;//邮件间隔时间(必填)

    private Button btn_email_submit;

    /**
     * Holds the last settings received from the device or the last ones built for submission.
     */
    private EmailVO email;
    private String DID;
    private ProgressDialog pd;
    private boolean isRegFilter = false;// 标记是否注册了广播
    /**
     * Read and cleared under the fragment lock, so the receiver and the timer thread dismiss the
     * dialog at most once between them.
     */
    private boolean progressShow = false;//标记进度条是否打开
    private Timer timerClose;
    /**
     * Once true, later timer ticks return at once, so a reply that arrives late cannot be followed
     * by the timeout finish.
     */
    private boolean loadStopped = false;//标记加载超时是否已停止

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_email, container, false);
        initTitleView(view);
        return view;
    }

    /**
     * Sizes the title bar to the navigation height and pads its top by the status bar height. The
     * cast needs in_title's parent to be a RelativeLayout.
     */
    void initTitleView(View view) {
        LinearLayout in_title = view.findViewById(R.id.in_title);
        RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) in_title.getLayoutParams();
        layoutParam.height = LuScreenUtil.getNavigationHeight(getContext(), 0);
        in_title.setLayoutParams(layoutParam);
        in_title.setPadding(0, LuScreenUtil.getStatusBarHeight(), 0, 0);
    }

    @Override
    protected void initView() {
        mcontext = getActivity();
        hideRightOperate();

        tv_page_title.setText(getString(R.string.set_email));

        ll_content = getView().findViewById(R.id.ll_content);

        iv_enable = (ImageView) getView().findViewById(R.id.iv_enable);
        iv_auth_enable = (ImageView) getView().findViewById(R.id.iv_auth_enable);
        iv_attach_snapshot = (ImageView) getView().findViewById(R.id.iv_attach_snapshot);
        // The three switches keep their on/off state in View.isSelected, and setEmailInfo reads
        // that state back as the values to send.
        initBtnOperate(iv_enable, iv_auth_enable, iv_attach_snapshot);

        et_host = (EditText) getView().findViewById(R.id.et_host);
        et_port = (EditText) getView().findViewById(R.id.et_port);
        et_security = (EditText) getView().findViewById(R.id.et_security);
        et_sender_addr = (EditText) getView().findViewById(R.id.et_sender_addr);
        et_sender_psw = (EditText) getView().findViewById(R.id.et_sender_psw);
        et_receiver1 = (EditText) getView().findViewById(R.id.et_receiver1);
        et_receiver2 = (EditText) getView().findViewById(R.id.et_receiver2);
        et_receiver3 = (EditText) getView().findViewById(R.id.et_receiver3);
        et_interval = (EditText) getView().findViewById(R.id.et_interval);

        btn_email_submit = (Button) getView().findViewById(R.id.btn_email_submit);
        btn_email_submit.setOnClickListener(this);

    }

    private void initBtnOperate(ImageView... ivs) {
        for (ImageView imageView : ivs
        ) {
            imageView.setOnClickListener(this);
        }
    }

    @Override
    protected void setUpView() {
        // The receiver is registered before the timer starts because the timer's first tick, at
        // delay 0, sends the request, and the reply must not arrive before anyone is listening.
        // DID is read first for the same reason: the timer task uses it.
        regFilter();
        progressShow = true;
        pd = Utils.loading(mcontext, getString(R.string.loading));
        DID = getArguments().getString("DID");

        timeOutLoadOperate();
    }


    @Override
    public void onClick(View v) {
        // Taps that Utils.isFastDoubleClick reports are ignored, so one quick double tap does not
        // toggle a switch twice or submit twice.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_enable) {
            boolean enabled = iv_enable.isSelected();
            // Flips the switch and hides the detail fields when it turns off, which mirrors what
            // initEmailInfo does for a loaded value.
            if (enabled) {
                ll_content.setVisibility(View.GONE);
            } else {
                ll_content.setVisibility(View.VISIBLE);
            }
            iv_enable.setSelected(!enabled);

        } else if (id == R.id.iv_auth_enable) {
            boolean enabled = iv_auth_enable.isSelected();
            iv_auth_enable.setSelected(!enabled);

        } else if (id == R.id.iv_attach_snapshot) {
            boolean enabled = iv_attach_snapshot.isSelected();
            iv_attach_snapshot.setSelected(!enabled);

        } else if (id == R.id.btn_email_submit) {
            setEmailInfo();
        }
    }

    private void initEmailInfo(EmailVO vo) {
        //是否启用邮件通知服务
        String enable = vo.getEnable();
        // A flag counts as on only when it is non-empty and Boolean.parseBoolean accepts it, which
        // ignores case: "TRUE" selects the switch, while "1" or "yes" leave it off.
        if (!Utils.isEmpty(enable) && Boolean.parseBoolean(enable)) {
            iv_enable.setSelected(true);
            ll_content.setVisibility(View.VISIBLE);
        } else {
            iv_enable.setSelected(false);
            ll_content.setVisibility(View.GONE);
        }

        //是否启用邮箱验证
        String auth_enable = vo.getAuth_enable();
        if (!Utils.isEmpty(auth_enable) && Boolean.parseBoolean(auth_enable)) {
            iv_auth_enable.setSelected(true);
        } else {
            iv_auth_enable.setSelected(false);
        }

        //附带抓拍
        String attach_snapshot = vo.getAttach_snapshot();
        if (!Utils.isEmpty(attach_snapshot) && Boolean.parseBoolean(attach_snapshot)) {
            iv_attach_snapshot.setSelected(true);
        } else {
            iv_attach_snapshot.setSelected(false);
        }

        String host = vo.getHost();
        String port = vo.getPort();
        String security = vo.getSecurity();
        String sender_addr = vo.getSender_addr();
        String sender_psw = vo.getSender_psw();
        String receiver_1 = vo.getReceiver_1();
        String receiver_2 = vo.getReceiver_2();
        String receiver_3 = vo.getReceiver_3();
        String interval = vo.getInterval();

        // The text fields are filled without any checks, so a field the device sends as null or
        // empty simply shows as blank.
        et_host.setText(host);
        et_port.setText(port);
        et_security.setText(security);
        et_sender_addr.setText(sender_addr);
        et_sender_psw.setText(sender_psw);
        et_receiver1.setText(receiver_1);
        et_receiver2.setText(receiver_2);
        et_receiver3.setText(receiver_3);
        et_interval.setText(interval);

    }

    /**
     * Reads the switches and text fields, validates them in a fixed order and sends them to the
     * device. The first failing check shows a toast and returns. For example, with host and port
     * both empty, only the host message appears.
     */
    private void setEmailInfo() {
        String host;
        String port;
        String security;
        String sender_addr;
        String sender_psw;
        String receiver_1;
        String receiver_2;
        String receiver_3;
        String interval;

        boolean enable = iv_enable.isSelected();
        boolean auth_enable = iv_auth_enable.isSelected();
        boolean attach_snapshot = iv_attach_snapshot.isSelected();

        host = et_host.getText().toString();
        port = et_port.getText().toString();
        sender_addr = et_sender_addr.getText().toString();
        sender_psw = et_sender_psw.getText().toString();
        security = et_security.getText().toString();
        receiver_1 = et_receiver1.getText().toString();
        receiver_2 = et_receiver2.getText().toString();
        receiver_3 = et_receiver3.getText().toString();
        interval = et_interval.getText().toString();

        if (Utils.isEmpty(host)) {
            Toast.makeShort(mcontext, getString(R.string.email_field_required, getString(R.string.email_host)));
            return;
        }
        if (Utils.isEmpty(port)) {
            Toast.makeShort(mcontext, getString(R.string.email_field_required, getString(R.string.email_port)));
            return;
        }
        if (Utils.isEmpty(sender_addr)) {
            Toast.makeShort(mcontext, getString(R.string.email_field_required, getString(R.string.email_sender_addr)));
            return;
        }
        if (!ValidateUtil.check("^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$", sender_addr)) {
            Toast.makeShort(mcontext, getString(R.string.email_format_error, getString(R.string.email_sender_addr)));
            return;
        }
        if (Utils.isEmpty(sender_psw)) {
            Toast.makeShort(mcontext, getString(R.string.email_field_required, getString(R.string.email_sender_psw)));
            return;
        }
        if (Utils.isEmpty(security)) {
            Toast.makeShort(mcontext, getString(R.string.email_field_required, getString(R.string.email_security)));
            return;
        }

        // At least one of the three receiver fields must be filled. Each filled one must then
        // match the same address pattern, and empty ones are skipped.
        if (Utils.isEmpty(receiver_1) && Utils.isEmpty(receiver_2) && Utils.isEmpty(receiver_3)) {
            Toast.makeShort(mcontext, getString(R.string.email_receiver_least));
            return;
        }
        if (!Utils.isEmpty(receiver_1) && !ValidateUtil.check("^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$", receiver_1)) {
            Toast.makeShort(mcontext, getString(R.string.email_format_error, getString(R.string.email_receiver1)));
            return;
        }
        if (!Utils.isEmpty(receiver_2) && !ValidateUtil.check("^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$", receiver_2)) {
            Toast.makeShort(mcontext, getString(R.string.email_format_error, getString(R.string.email_receiver2)));
            return;
        }
        if (!Utils.isEmpty(receiver_3) && !ValidateUtil.check("^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$", receiver_3)) {
            Toast.makeShort(mcontext, getString(R.string.email_format_error, getString(R.string.email_receiver3)));
            return;
        }

        if (Utils.isEmpty(interval)) {
            Toast.makeShort(mcontext, getString(R.string.email_field_required, getString(R.string.email_interval)));
            return;
        }

        //密码做Base64编码
        String pwd_e = Base64.encodeToString(sender_psw.getBytes(), Base64.DEFAULT);

        // The three switches go into the VO as the strings "true" or "false".
        email = new EmailVO(String.valueOf(enable), host, port, String.valueOf(auth_enable), security, sender_addr, pwd_e
                , receiver_1, receiver_2, receiver_3, String.valueOf(attach_snapshot), interval);
        JSONObject emailIndicator;

        JSONObject setEmailCmd;
        try {
            setEmailCmd = new JSONObject();
            emailIndicator = FieldUtils.convertJsonByBean(email);
            // attach_snapshot and interval are moved out of the bean's JSON into a second object,
            // so the device gets two JSON strings: the main settings, and these two values as
            // strings. accumulate on a fresh object acts like a plain put.
            String attach_snapshot_v = emailIndicator.remove("attach_snapshot").toString();
            String interval_v = emailIndicator.remove("interval").toString();
            setEmailCmd.accumulate("attach_snapshot", attach_snapshot_v);
            setEmailCmd.accumulate("interval", interval_v);

            DevicesManage.getInstance().setEmailSetting(DID, emailIndicator.toString(), setEmailCmd.toString());
        } catch (Exception e) {

        }
    }


    /**
     * Registration is recorded in isRegFilter so that onDestroy unregisters only a receiver that
     * was actually registered.
     */
    public void regFilter() {
        isRegFilter = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.welteren.gcd10000.RET_DEVICECAP");
        filter.addAction("com.welteren.gcd10000.RET_GET_EMAIL_SETTING");
        filter.addAction("com.welteren.gcd10000.RET_SET_EMAIL_SETTING");
        // From Android 13 the flag keeps other apps' broadcasts out. Below 13 it is ignored, so
        // the receiver requires the app's own signature permission instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mcontext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mcontext.registerReceiver(receiver, filter, Constants.RECEIVER_PERMISSION, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Taken under the same lock as the timer task, so a tick already running finishes before
        // loadStopped is set, and no later tick does anything.
        synchronized (this) {
            loadStopped = true;
            if (timerClose != null) {
                timerClose.cancel();
            }
        }
        if (isRegFilter) {
            getActivity().unregisterReceiver(receiver);
        }
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            synchronized (EmailSetFragment.this) {
                // Every registered action dismisses the dialog, including RET_DEVICECAP, which
                // neither branch below handles further.
                if (progressShow) {
                    progressShow = false;
                    pd.dismiss();
                }
            }

            String action = intent.getAction();
            if ("com.welteren.gcd10000.RET_GET_EMAIL_SETTING".equals(action)) {
                synchronized (EmailSetFragment.this) {
                    // A get reply ends the timeout. Without this, the timer would still fire after
                    // the form is filled and close the screen.
                    loadStopped = true;
                    if (timerClose != null) {
                        timerClose.cancel();
                    }
                }

                // The settings come as a serializable "email" extra, which replaces the email
                // field before the form is filled.
                email = (EmailVO) intent.getSerializableExtra("email");
                initEmailInfo(email);
            } else if ("com.welteren.gcd10000.RET_SET_EMAIL_SETTING".equals(action)) {
                String result = intent.getStringExtra("result");
                // Only the exact string "ok" counts as success and closes the activity. Any other
                // result, including null, goes to Utils.errorMessage.
                if ("ok".equals(result)) {
                    Toast.makeShort(mcontext, getString(R.string.email_modify_success));
                    getActivity().finish();
                } else {
                    Utils.errorMessage(mcontext, result);
                }

            }

        }

    };


    @Override
    public void backAction() {
        // Cancels the timer so that the timeout cannot finish the activity after the user has
        // already left.
        if (timerClose != null) {
            timerClose.cancel();
        }
        super.backAction();
    }


    /**
     * Tick counter for the timeout. It starts at 5 and is reset to 5 when it reaches 0.
     */
    private int longest = 5; //超时设置
    /**
     * The timeout fires on the Timer thread, so the toast is posted through this Handler, which
     * has no Looper argument and is bound to the thread that creates the fragment.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeShort(mcontext, mcontext.getString(R.string.device_unsupport));
        }
    };

    private void timeOutLoadOperate() {
        timerClose = new Timer("time_out_load_operate");
        timerClose.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (EmailSetFragment.this) {
                    if (loadStopped) {
                        return;
                    }
                    // The post-decrement makes only the first tick, at time 0, send the request,
                    // and counts 5 down to 4. The later ticks at 1, 2, 3 and 4 seconds count 4
                    // down to 0, so the timeout hits about four seconds after loading starts.
                    if (longest-- == 5) {
                        DevicesManage.getInstance().getEmailSetting(DID);
                    }
                    if (longest == 0) {
                        // Resets the counter, cancels the timer, dismisses the dialog if the
                        // receiver has not done so already, then reports that the device does not
                        // support this and closes the activity.
                        longest = 5;
                        timerClose.cancel();

                        if (progressShow) {
                            progressShow = false;
                            pd.dismiss();
                        }
                        mHandler.sendMessage(new Message());
                        getActivity().finish();
                    }
                }
            }
        }, 0, 1000);
    }


}
