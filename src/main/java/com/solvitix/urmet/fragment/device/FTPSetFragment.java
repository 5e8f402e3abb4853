/*
 * Reads a device's FTP upload settings into a form and sends edited settings back to the device.
 * setUpView registers the broadcast receiver, shows a loading dialog and sends a GET request
 * through DevicesManage.cmd902. The receiver handles the reply on the GET_SET_CONFIG_BY_HTTP
 * action. An FTP document fills the form, and a ResponseStatus document reports the result of a
 * save. The submit button builds an XML body from the form's current state and sends it as a PUT,
 * whose ResponseStatus reply arrives through the same receiver. The progressShow flag ties the
 * dialog to the first broadcast received.
 */
package com.solvitix.urmet.fragment.device;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvitix.urmet.R;
import com.solvitix.urmet.fragment.BaseFragment;
import com.solvitix.urmet.global.Constants;
import com.solvitix.urmet.utils.LuScreenUtil;
import com.solvitix.urmet.utils.MyLog;
import com.solvitix.urmet.utils.Utils;
import com.welteren.core.utils.Toast;
import com.welteren.gcd10000.core.global.DevicesManage;

import java.io.ByteArrayInputStream;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FTPSetFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = FTPSetFragment.class.getName();

    TextView tv_status;
    TextView tv_upload_content;
    EditText et_password;
    EditText et_username;
    ImageView iv_enable;
    ImageView iv_passive_mode;
    EditText et_server;
    EditText et_port;
    EditText et_save_folder;
    LinearLayout ll_content;

    private Activity mcontext;

    private boolean isRegFilter = false;

    /**
     * Device id read from the "DID" fragment argument in setUpView; every request this fragment
     * sends is addressed with it.
     */
    private String DID;
    Button btn_ftp_submit;
    Button btn_ftp_test;
    private ProgressDialog pd;
    private Timer timerClose;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_ftp, container, false);
        initTitleView(view);
        return view;
    }

    /**
     * Sets the title bar's height to LuScreenUtil.getNavigationHeight and pads its top by the
     * status bar height, so the title text sits below the status bar. The cast requires the
     * in_title view's parent to be a RelativeLayout, otherwise it throws ClassCastException.
     */
    void initTitleView(View view) {
        LinearLayout ll_titleView = view.findViewById(R.id.in_title);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_titleView.getLayoutParams();
        layoutParams.height = LuScreenUtil.getNavigationHeight(getContext(),0);
        ll_titleView.setLayoutParams(layoutParams);
        ll_titleView.setPadding(0, LuScreenUtil.getStatusBarHeight(), 0, 0);
    }

    @Override
    protected void initView() {
        // Captured here because the receiver, the toasts and the dialog all use mcontext later,
        // and the rest of the fragment reads it from this field.
        mcontext = getActivity();
        hideRightOperate();
        tv_page_title.setText(getString(R.string.set_ftp));
        ll_content = getView().findViewById(R.id.ll_content);
        et_server = getView().findViewById(R.id.et_server);
        et_port = getView().findViewById(R.id.et_port);
        et_username = getView().findViewById(R.id.et_username);
        et_password = getView().findViewById(R.id.et_password);
        et_save_folder = getView().findViewById(R.id.et_save_folder);
        iv_enable = getView().findViewById(R.id.iv_enable);
        iv_passive_mode = getView().findViewById(R.id.iv_passive_mode);
        tv_upload_content = getView().findViewById(R.id.tv_upload_content);
        tv_status = getView().findViewById(R.id.tv_status);
        btn_ftp_submit = getView().findViewById(R.id.btn_ftp_submit);
        btn_ftp_test = getView().findViewById(R.id.btn_ftp_test);

        initBtnOperate(iv_enable, iv_passive_mode, tv_upload_content, tv_status, btn_ftp_submit);
    }

    /**
     * Accepts any number of views and makes this fragment the click listener for each of them, so
     * onClick dispatches on the view id.
     */
    private void initBtnOperate(View... view) {
        for (View v : view) {
            v.setOnClickListener(this);
        }
    }

    @Override
    protected void setUpView() {
        // The receiver must be registered before the request is sent, because a reply broadcast
        // delivered before registration would not reach it.
        regFilter();
        // Set before the dialog is created so that the first broadcast received dismisses it.
        progressShow = true;
        pd = Utils.loading(mcontext, getString(R.string.loading));
        DID = getArguments().getString("DID");
        DevicesManage.getInstance().cmd902(DID, "GET /Network/FTP HTTP/1.0", "");
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped, so a double tap cannot toggle a switch twice or send two
        // PUT requests.
        if (Utils.isFastDoubleClick()){
            return;
        }
        switch (v.getId()) {
            case R.id.iv_enable:
                boolean selected = iv_enable.isSelected();
                // The selected state of iv_enable is the FTP enable flag. Turning it off hides the
                // settings block, and turning it on shows it again.
                if (selected){
                    ll_content.setVisibility(View.GONE);
                }else {
                    ll_content.setVisibility(View.VISIBLE);
                }
                iv_enable.setSelected(!selected);
                break;
            case R.id.iv_passive_mode:
                boolean passive_mode_selected = iv_passive_mode.isSelected();
                // The selected state means passive mode, and setFTPInfo writes it as "Passive" or
                // "Active".
                iv_passive_mode.setSelected(!passive_mode_selected);
                break;
            case R.id.tv_upload_content:
                break;
            case R.id.tv_status:
                break;
            case R.id.btn_ftp_submit:
                setFTPInfo();
                break;
        }
    }

    /**
     * Only host and port are required. An empty value for either shows a toast and sends nothing,
     * while any other field may be empty and is sent as an empty element.
     */
    private void setFTPInfo() {
        boolean enabled = iv_enable.isSelected();
        boolean passiveMode = iv_passive_mode.isSelected();
        String host = et_server.getText().toString();
        String port = et_port.getText().toString();
        String username = et_username.getText().toString();
        String password = et_password.getText().toString();
        String save_folder = et_save_folder.getText().toString();
        String status = tv_status.getText().toString();
        String upload_content = tv_upload_content.getText().toString();

        if (Utils.isEmpty(host)) {
            Toast.makeShort(mcontext, getString(R.string.email_field_required, getString(R.string.email_host)));
            return;
        }

        if (Utils.isEmpty(port)) {
            Toast.makeShort(mcontext, getString(R.string.email_field_required, getString(R.string.email_port)));
            return;
        }

        StringBuffer stringBuffer = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        stringBuffer.append("<FTP Version=\"1.0\" xmlns=\"http://www.zwcloud.wang/ver10/XMLSchema\"><Enable>");
        stringBuffer.append(enabled).append("</Enable><UserName>");
        stringBuffer.append(escapeXml(username)).append("</UserName><Password>");
        stringBuffer.append(escapeXml(password)).append("</Password><IPAddress>");
        stringBuffer.append(escapeXml(host)).append("</IPAddress><Port>");
        stringBuffer.append(escapeXml(port)).append("</Port><TransferContentTypeMask>");
        stringBuffer.append(escapeXml(upload_content)).append("</TransferContentTypeMask><FTPMode>");
        stringBuffer.append(passiveMode ? "Passive" : "Active").append("</FTPMode><StorageDirectory>");
        stringBuffer.append(escapeXml(save_folder)).append("</StorageDirectory><Status>");
        stringBuffer.append(escapeXml(status)).append("</Status></FTP>");

        // The blank CRLF line separates the request line from the XML body. The device's answer
        // arrives later as a ResponseStatus broadcast handled by the receiver.
        DevicesManage.getInstance().cmd902(DID, "PUT /Network/FTP \r\n\r\n" + stringBuffer.toString(), "");
    }

    // Escapes user input so it cannot alter the structure of the XML request
    private static String escapeXml(String value) {
        // "&" must be replaced first; otherwise the "&" in entities added by later replacements
        // would be escaped again, e.g. "<" would end up as "&amp;lt;" instead of "&lt;".
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * isRegFilter is set here so that onDestroy unregisters only a receiver that was registered.
     * Both actions reach onReceive, but only GET_SET_CONFIG_BY_HTTP is parsed.
     */
    public void regFilter() {
        isRegFilter = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.welteren.gcd10000.RET_DEVICECAP");
        filter.addAction("com.welteren.gcd10000.GET_SET_CONFIG_BY_HTTP");
        // From Android 13 the flag keeps other apps' broadcasts out. Below 13 it is ignored, so
        // the receiver requires the app's own signature permission instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            mcontext.registerReceiver(receiverCallback, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mcontext.registerReceiver(receiverCallback, filter, Constants.RECEIVER_PERMISSION, null);
        }
    }

    /**
     * True while the loading dialog is showing. Clearing it before pd.dismiss() makes the receiver
     * and the timer dismiss the dialog at most once.
     */
    private boolean progressShow = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isRegFilter) {
            getActivity().unregisterReceiver(receiverCallback);
        }
        // The timer thread could otherwise keep firing after the fragment is gone and touch the
        // finished activity.
        if (timerClose != null) {
            timerClose.cancel();
        }
    }

    @Override
    public void backAction() {
        if (timerClose != null) {
            timerClose.cancel();
        }
        super.backAction();
    }

    BroadcastReceiver receiverCallback = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast of either registered action closes the dialog, including one that
            // fails or cannot be parsed.
            if (progressShow) {
                progressShow = false;
                pd.dismiss();
            }

            if ("com.welteren.gcd10000.GET_SET_CONFIG_BY_HTTP".equals(intent.getAction())) {
                String result = intent.getStringExtra("result");
                String http = intent.getStringExtra("http");
                // A non-"ok" result only logs. The dialog is already closed, and the form keeps
                // whatever it held.
                if (!result.equals("ok")) {
                    MyLog.e(TAG, "get audio set failed,http=" + http);
                    return;
                }
                // Masks the password before logging. (?s) lets the dot match line breaks, and the
                // lazy .*? stops at the first closing tag.
                MyLog.e(TAG, "http=" + http.replaceAll("(?s)<Password>.*?</Password>", "<Password>***</Password>"));
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                try {
                    // Rejects documents with a DOCTYPE declaration. If the parser does not support
                    // this feature, the error is logged and parsing continues without it.
                    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException e) {
                    MyLog.e(TAG, e.getMessage(), e);
                }
                Document document = null;
                // The reply text may carry HTTP headers before the XML, so parsing starts at the
                // root tag and runs to the end of the string.
                if (http.contains("<FTP")) {
                    String substring = http.substring(http.indexOf("<FTP"), http.length());
                    try {
                        DocumentBuilder builder = factory.newDocumentBuilder();
                        document = builder.parse(new ByteArrayInputStream(substring.getBytes("UTF-8")));
                    } catch (Exception e) {
                        MyLog.e(TAG, e.getMessage(), e);
                        return;
                    }

                    // Only direct children of the root are read. Whitespace text nodes are named
                    // "#text" and match no branch.
                    NodeList list = document.getDocumentElement().getChildNodes();
                    for (int i = 0; i < list.getLength(); i++) {
                        Node node = list.item(i);
                        String nodeName = node.getNodeName();
                        if (nodeName.equals("Enable")) {
                            String nodeValue = node.getTextContent();
                            // parseBoolean gives true only for "true" in any letter case. Any
                            // other text, including an empty one, leaves the switch off.
                            iv_enable.setSelected(Boolean.parseBoolean(nodeValue));
                        } else if (nodeName.equals("UserName")) {
                            String nodeValue = node.getTextContent();
                            et_username.setText(nodeValue);
                        } else if (nodeName.equals("Password")) {
                            String nodeValue = node.getTextContent();
                            et_password.setText(nodeValue);
                        } else if (nodeName.equals("IPAddress")) {
                            String nodeValue = node.getTextContent();
                            et_server.setText(nodeValue);
                        } else if (nodeName.equals("Port")) {
                            String nodeValue = node.getTextContent();
                            et_port.setText(nodeValue);
                        } else if (nodeName.equals("TransferContentTypeMask")) {
                            String nodeValue = node.getTextContent();
                            tv_upload_content.setText(nodeValue);
                        } else if (nodeName.equals("FTPMode")) {
                            String nodeValue = node.getTextContent();
                            // Only the exact text "Active" clears passive mode. An empty or
                            // unknown mode selects passive.
                            if ("Active".equals(nodeValue)){
                                iv_passive_mode.setSelected(false);
                            }else{
                                iv_passive_mode.setSelected(true);
                            }
                        } else if (nodeName.equals("StorageDirectory")) {
                            String nodeValue = node.getTextContent();
                            et_save_folder.setText(nodeValue);
                        } else if (nodeName.equals("Status")) {
                            String nodeValue = node.getTextContent();
                            tv_status.setText(nodeValue);
                        }
                    }
                } else if (http.contains("<ResponseStatus")) {
                    // This branch handles the device's reply to the PUT sent by setFTPInfo.
                    String substring = http.substring(http.indexOf("<ResponseStatus"), http.length());
                    try {
                        DocumentBuilder builder = factory.newDocumentBuilder();
                        document = builder.parse(new ByteArrayInputStream(substring.getBytes("UTF-8")));
                    } catch (Exception e) {
                        MyLog.e(TAG, e.getMessage(), e);
                        Toast.makeShort(mcontext, getString(R.string.urmet_setting_save_failed));
                        return;
                    }

                    // "-1" stands for no status. Unless the reply's statusCode is 0, the device's
                    // success, the save is reported as failed.
                    String statuCode = "-1";
                    NodeList list = document.getDocumentElement().getChildNodes();
                    for (int i = 0; i < list.getLength(); i++) {
                        Node node = list.item(i);
                        String nodeName = node.getNodeName();
                        if (nodeName.equals("statusCode")) {
                            // Takes the element's first child, which is its text, as the code.
                            statuCode = node.getFirstChild().getNodeValue();
                        }
                    }
                    // For example, statusCode "0" shows the success toast and closes the activity.
                    // A code of "4", or no statusCode element at all, shows the failure toast and
                    // keeps the form open.
                    if (!"0".equals(statuCode)) {
                        Toast.makeShort(mcontext, getString(R.string.urmet_setting_save_failed));
                    } else {
                        Toast.makeShort(mcontext, getString(R.string.urmet_save_success));
                        mcontext.finish();
                    }
                }
            }
        }
    };


    /**
     * Countdown of timer ticks, one per second. It is reset to 5 when the countdown ends so the
     * next run starts fresh.
     */
    private int longest = 5;
    /**
     * TimerTask runs on a background thread, so the toast is posted through this handler to the
     * looper of the thread that created it. Any message shows the same toast.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeShort(mcontext, getString(R.string.device_unsupport));
        }
    };

    private void timeOutLoadOperate() {
        timerClose = new Timer("time_out_load_operate");
        // Runs at once and then every 1000 ms.
        timerClose.schedule(new TimerTask() {
            @Override
            public void run() {
                // The post-decrement compares the old value, so only the first tick, when it goes
                // from 5 to 4, requests the settings. Ticks then take it 4→3→2→1→0, so the fifth
                // tick, about 4 s after the start, ends the wait.
                if (longest-- == 5) {
                    DevicesManage.getInstance().getEmailSetting(DID);
                }
                if (longest == 0) {
                    // Reset and cancel come first, so no later tick can repeat the close-down.
                    // Then the dialog is closed, the toast is posted and the activity is finished.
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
        }, 0, 1000);
    }
}
