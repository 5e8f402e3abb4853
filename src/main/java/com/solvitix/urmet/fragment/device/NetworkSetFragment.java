/*
 * Shows and edits a device's wired IPv4 settings for the device whose DID arrives in the fragment
 * arguments. Setup registers a receiver for device broadcasts, shows a loading dialog and starts a
 * one-second timer. That timer requests the network config at once and, unless a matching reply
 * cancels it, shows a timeout toast and closes the activity. Replies fill the form from the "wire"
 * entry, and choosing DHCP locks the address fields. Submit validates the fields and sends an XML
 * PUT; a ResponseStatus reply with code 0 disconnects the device and finishes with result 1. A
 * second timer drives the switch to soft-AP mode, and every path shares progressShow and pd so the
 * loading dialog is dismissed once.
 */
package com.solvitix.urmet.fragment.device;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvitix.urmet.R;
import com.solvitix.urmet.adapter.ItemListAdapter;
import com.solvitix.urmet.entity.ItemVO;
import com.solvitix.urmet.fragment.BaseFragment;
import com.solvitix.urmet.global.Constants;
import com.solvitix.urmet.global.FList;
import com.solvitix.urmet.utils.LuScreenUtil;
import com.solvitix.urmet.utils.MyLog;
import com.solvitix.urmet.utils.Utils;
import com.welteren.core.utils.Toast;
import com.welteren.core.utils.ValidateUtil;
import com.welteren.gcd10000.core.entity.NetworkVO;
import com.welteren.gcd10000.core.global.DevicesManage;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Listens for clicks on submit, soft-AP and the IP-type text; onClick also answers the
 * right_operate id, which starts a device status check.
 */
public class NetworkSetFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = NetworkSetFragment.class.getSimpleName();

    /**
     * Set from getActivity() in initView and used for the receiver, dialogs and toasts for the
     * rest of the fragment's life.
     */
    private Context mcontext;

    private Button btn_enter_soft_ap;
    private Button btn_network_submit;
    // 是否注册监听
    private boolean isRegFilter = false;
    /**
     * Read from the "DID" argument in setUpView; the NETCFG and device-state broadcasts are
     * ignored unless their DID extra equals it.
     */
    private String DID;

    private EditText et_gateway;
    private EditText et_ip_address;
    private EditText et_subnet_mask;
    private EditText et_preferred_dns;
    private EditText et_secondary_dns;
    private TextView tv_mac_address;
    private TextView tv_ip_type;
    /**
     * Holds the last list entry whose type is "wire", as copied into the form by initNetwork.
     */
    private NetworkVO network;
    private List<NetworkVO> list;

    private ProgressDialog pd;
    /**
     * Guards pd.dismiss so the loading dialog is dismissed only once; each place that creates pd
     * sets this to true first.
     */
    private boolean progressShow = false;
    private Timer timerOutThread;
    private ItemListAdapter itemListAdapter;
    AlertDialog dialog;
    /**
     * The IP-type picker; the item listener dismisses it and nulls it so a stale dialog is not
     * dismissed twice.
     */
    private AlertDialog itemDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_network, container, false);
        initTitleView(view);
        return view;
    }

    /**
     * Sizes the title bar to the navigation height and pads its top by the status bar height; the
     * cast requires in_title's parent to be a RelativeLayout.
     */
    void initTitleView(View view){
        //自定义标题栏适配
        LinearLayout in_title = view.findViewById(R.id.in_title);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) in_title.getLayoutParams();
        layoutParams.height = LuScreenUtil.getNavigationHeight(getContext(), 0);
        in_title.setLayoutParams(layoutParams);
        in_title.setPadding(0, LuScreenUtil.getStatusBarHeight(), 0, 0);
    }

    @Override
    protected void initView() {

        mcontext = getActivity();
        showRightOperate();
        tv_page_title.setText(getString(R.string.set_wire));

        tv_ip_type = (TextView) getView().findViewById(R.id.tv_ip_type);
        tv_ip_type.setOnClickListener(this);
        et_ip_address = (EditText) getView().findViewById(R.id.et_ip_address);
        et_subnet_mask = (EditText) getView().findViewById(R.id.et_subnet_mask);
        et_gateway = (EditText) getView().findViewById(R.id.et_gateway);
        tv_mac_address = (TextView) getView().findViewById(R.id.tv_mac_address);
        et_preferred_dns = (EditText) getView().findViewById(R.id.et_preferred_dns);
        et_secondary_dns = (EditText) getView().findViewById(R.id.et_secondary_dns);
        btn_network_submit = (Button) getView().findViewById(R.id.btn_network_submit);
        btn_enter_soft_ap = (Button) getView().findViewById(R.id.btn_enter_soft_ap);
        btn_network_submit.setOnClickListener(this);
        btn_enter_soft_ap.setOnClickListener(this);

    }

    @Override
    protected void setUpView() {
        regFilter();
        Bundle bundle = getArguments();
        DID = bundle.getString("DID");
        itemList.add(new ItemVO("true", "ssDHCP"));
        itemList.add(new ItemVO("false", getString(R.string.wifi_manually_ip)));
        itemListAdapter = new ItemListAdapter(mcontext, itemList);
        progressShow = true;
        pd = Utils.loading(mcontext, getString(R.string.loading));
        // 开启定时器，延时执行的方法
        timeOutLoadOperate();
    }

    @Override
    public void onClick(View v) {
        // 连续点击事件处理
        if (Utils.isFastDoubleClick()) return;
        int id = v.getId();
        if (id == R.id.btn_network_submit) {
            // A true result from Utils.isSetAuth for this device stops the submit before any
            // validation.
            if (Utils.isSetAuth(mcontext, FList.getInstance().getDeviceVOById(DID))) {
                return;
            }
            doSubmit();
        } else if (id == R.id.right_operate) {
            // Shows loading and asks for the device status; a GET_DEVICES_STATE broadcast with
            // status 1 for this DID then requests the config again.
            progressShow = true;
            pd = Utils.loading(mcontext, getString(R.string.loading));
            DevicesManage.getInstance().checkStatus(DID);
        } else if (id == R.id.btn_enter_soft_ap) {
            enterSoftAP();
        } else if (id == R.id.tv_ip_type) {
            // The picker stores the DHCP choice in tv_ip_type's selected state, which doSubmit
            // later reads; it also locks or unlocks the address fields.
            itemDialog = Utils.dialog(mcontext, false, itemListAdapter, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ItemVO vo = itemList.get(position);
                    tv_ip_type.setText(vo.getValue());
                    tv_ip_type.setSelected(Boolean.parseBoolean(vo.getName()));
                    if (itemDialog != null) {
                        itemDialog.dismiss();
                        itemDialog = null;
                    }
                    handleIPParam(Boolean.parseBoolean(vo.getName()));
                }
            });
        }
    }

    private void doSubmit() {
        // The DHCP flag is the selected state of tv_ip_type, set either by the picker or by
        // initNetwork.
        boolean isCheckDhcp = tv_ip_type.isSelected();
        String ipAddress = et_ip_address.getText().toString();
        String subnetMask = et_subnet_mask.getText().toString();
        String gateway = et_gateway.getText().toString();
        String macAddress = tv_mac_address.getText().toString();
        String preferredDns = et_preferred_dns.getText().toString();
        String secondaryDns = et_secondary_dns.getText().toString();

        String ip_patter = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])" +
                "(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
        // All five values, including both DNS servers, must fit the pattern, even when DHCP is
        // selected.
        if (!ValidateUtil.check(ip_patter, ipAddress)
                || !ValidateUtil.check(ip_patter, subnetMask)
                || !ValidateUtil.check(ip_patter, gateway)
                || !ValidateUtil.check(ip_patter, preferredDns)
                || !ValidateUtil.check(ip_patter, secondaryDns)) {
            Toast.makeShort(mcontext, getString(R.string.network_ip_format));
            return;
        }

        // Runs only after the format check, so each value splits into four numeric octets that
        // parse.
        if (!sameSubnet(ipAddress, gateway, subnetMask)) {
            Toast.makeShort(mcontext, getString(R.string.network_ip_error));
            return;
        }

        // Values go into the XML as typed. DHCP Enable carries the picker flag, Status is always
        // "obtaining", DNS Enable is always true, and the MAC comes from the read-only text view.
        StringBuffer postParam = new StringBuffer();
        postParam.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        postParam.append("<IPAddress Version=\"1.0\">");
        postParam.append("<ipVersion>V4</ipVersion>");
        postParam.append("<ipAddress>").append(ipAddress).append("</ipAddress>");
        postParam.append("<SubnetMask>").append(subnetMask).append("</SubnetMask>");
        postParam.append("<Gateway>").append(gateway).append("</Gateway>");
        postParam.append("<MacAddress>").append(macAddress).append("</MacAddress>");
        postParam.append("<IPAdaptive /><DHCP Version=\"1.0\"><Enable>").append(isCheckDhcp).append("</Enable>");
        postParam.append("<Status>").append("obtaining").append("</Status>");
        postParam.append("</DHCP><DNS Version=\"1.0\"><Enable>true</Enable>");
        postParam.append("<PrimaryDNS>").append(preferredDns).append("</PrimaryDNS>");
        postParam.append("<SecondaryDNS>").append(secondaryDns).append("</SecondaryDNS>");
        postParam.append("</DNS>");
        postParam.append("</IPAddress>");
        MyLog.e(TAG, "param xml=" + postParam.toString());
        // The command text is a request line, a blank line, then the XML body. The receiver's
        // GET_SET_CONFIG_BY_HTTP branch parses a ResponseStatus reply.
        DevicesManage.getInstance().cmd902(DID, "PUT /Network/Interfaces/1/IPAddress \r\n\r\n " + postParam.toString(), "");
    }

    /** True when ip and gateway are equal under mask; all three are dotted quads. */
    private static boolean sameSubnet(String ip, String gateway, String mask) {
        String[] a = ip.split("\\."), g = gateway.split("\\."), m = mask.split("\\.");
        for (int k = 0; k < 4; k++) {
            int mk = Integer.parseInt(m[k]);
            if ((Integer.parseInt(a[k]) & mk) != (Integer.parseInt(g[k]) & mk)) {
                return false;
            }
        }
        return true;
    }

    /*
     * 初始化组网数据
     */
    private void initNetwork(NetworkVO net) {

        boolean isDhcpChecked = false;
        String ipTypeValue = getString(R.string.wifi_manually_ip);
        if (net.getDhcp() != null && Boolean.parseBoolean(net.getDhcp())) {
            isDhcpChecked = true;
            ipTypeValue = "ssDHCP";
        }
        handleIPParam(isDhcpChecked);
        tv_ip_type.setText(ipTypeValue);
        tv_ip_type.setSelected(isDhcpChecked);

        et_ip_address.setText(net.getIp());
        et_subnet_mask.setText(net.getNetmask());
        et_gateway.setText(net.getGw());
        et_preferred_dns.setText(net.getDns1());
        et_secondary_dns.setText(net.getDns2());
        tv_mac_address.setText(net.getMac());
    }

    /**
     * DHCP 是否选中,IP 参数可不可以编辑
     */
    private void handleIPParam(boolean isCheck) {
        if (!isCheck) {
            et_ip_address.setEnabled(true);
            et_subnet_mask.setEnabled(true);
            et_gateway.setEnabled(true);

            et_ip_address.setTextColor(getResources().getColor(R.color.black));
            et_subnet_mask.setTextColor(getResources().getColor(R.color.black));
            et_gateway.setTextColor(getResources().getColor(R.color.black));
        } else {
            et_ip_address.setEnabled(false);
            et_subnet_mask.setEnabled(false);
            et_gateway.setEnabled(false);

            et_ip_address.setTextColor(getResources().getColor(R.color.gray_most));
            et_subnet_mask.setTextColor(getResources().getColor(R.color.gray_most));
            et_gateway.setTextColor(getResources().getColor(R.color.gray_most));
        }
    }

    public void regFilter() {
        // Set before registering so that onDestroy unregisters only a receiver that this method
        // registered; it is never cleared.
        isRegFilter = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.welteren.gcd10000.RET_DEVICECAP");
        filter.addAction("com.welteren.gcd10000.GET_DEVICES_STATE");    // 设备状态
        filter.addAction("com.welteren.gcd10000.RET_GET_NETCFG");       // 返回设备网络数据
        filter.addAction("com.welteren.gcd10000.RET_SET_NETCFG");       // 返回设置网络状态
        filter.addAction("com.welteren.gcd10000.GET_SET_CONFIG_BY_HTTP"); // 返回设置http
        filter.addAction("com.welteren.gcd10000.RET_ENTER_AP_MODE");
        // From Android 13 the flag keeps other apps' broadcasts out. Below 13 it is ignored, so
        // the receiver requires the app's own signature permission instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mcontext.registerReceiver(receiverCallback, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mcontext.registerReceiver(receiverCallback, filter, Constants.RECEIVER_PERMISSION, null);
        }
    }

    /**
     * Only the dialog's btn_ok starts the AP switch; any other button just closes it.
     */
    private void enterSoftAP() {
        dialog = Utils.dialog(mcontext, getString(R.string.set_soft_ap),
                getString(R.string.enter_confirm_soft_ap), false,
                new SoftApConfirmListener());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isRegFilter)
            getActivity().unregisterReceiver(receiverCallback);
        if (timerOutThread != null) {
            timerOutThread.cancel();
        }
        if (timerClose != null) {
            timerClose.cancel();
        }
    }

    BroadcastReceiver receiverCallback = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {

            // Any broadcast of the registered actions first dismisses the loading dialog if it is
            // still shown.
            if (progressShow) {
                progressShow = false;
                pd.dismiss();
            }

            final String action = intent.getAction();

            if ("com.welteren.gcd10000.RET_GET_NETCFG".equals(action)) {
                // A missing DID extra also fails this comparison, so the reply is ignored and the
                // timeout timer keeps running.
                if (!DID.equals(intent.getStringExtra("DID"))) {
                    return;
                }
                // A matching reply stops the load timeout so the activity stays open.
                if (timerOutThread != null) {
                    timerOutThread.cancel();
                }
                String result = intent.getStringExtra("result");
                if ("ok".equals(result)) {
                    list = (ArrayList<NetworkVO>) intent.getSerializableExtra("network");
                    // If several entries are "wire", each one is applied in turn, and the last one
                    // stays in the form and in network.
                    for (NetworkVO vo : list) {
                        if ("wire".equals(vo.getType())) {
                            network = vo;
                            initNetwork(network);
                        }
                    }
                } else {
                    Utils.errorMessage(mcontext, result);
                }
            } else if ("com.welteren.gcd10000.GET_DEVICES_STATE".equals(action)) {
                String did = intent.getStringExtra("DID");
                // A missing status extra reads as 0, so only an explicit 1 for this DID triggers a
                // new config request.
                int online = intent.getIntExtra("status", 0);
                if (online == 1 && did != null && did.equals(DID)) {
                    DevicesManage.getInstance().getNetcfg(DID);
                }
            } else if ("com.welteren.gcd10000.RET_SET_NETCFG".equals(action)) {
                String result = intent.getStringExtra("result");
                if ("ok".equals(result)) {
                    Toast.makeShort(mcontext, getString(R.string.network_param_success));
                } else {
                    Utils.errorMessage(mcontext, result);
                }
            } else if ("com.welteren.gcd10000.RET_ENTER_AP_MODE".equals(action)){
                // Any AP-mode reply stops the close timer, whether it reports success or failure.
                if (timerClose != null) {
                    timerClose.cancel();
                }
                String result = intent.getStringExtra("result");
                if ("ok".equals(result)) {
                    Toast.makeShort(mcontext, getString(R.string.enter_soft_ap_success));
                    getActivity().finish();
                } else {
                    Toast.makeShort(mcontext, getString(R.string.enter_soft_ap_failed));
                }
            } else if ("com.welteren.gcd10000.GET_SET_CONFIG_BY_HTTP".equals(action)) {
                String result = intent.getStringExtra("result");
                String http = intent.getStringExtra("http");

                if (!result.equals("ok")) {
                    MyLog.e(TAG, "get privacy set failed,http=" + http);
                    return;
                }

                int type = 0;
                MyLog.e(TAG, "http=" + http);

                // Type 1 marks an IPAddress document and type 2 a ResponseStatus one. The
                // substring drops everything before the root tag so that only the XML is parsed.
                if (http.contains("<IPAddress ") || http.contains("<IPAddress>")) {
                    type = 1;
                    http = http.substring(http.indexOf("<IPAddress"), http.length());
                } else if (http.contains("<ResponseStatus ") || http.contains("<ResponseStatus>")) {
                    type = 2;
                    http = http.substring(http.indexOf("<ResponseStatus"), http.length());
                }

                if (type == 0) {
                    return;
                }

                NodeList nodeList = Utils.getNodeList(http);
                if (nodeList == null)
                    return;

                if (type == 2) {
                    if (progressShow) {
                        progressShow = false;
                        pd.dismiss();
                    }

                    // It stays "-1" when no statusCode node exists; if several exist, the last one
                    // wins.
                    String respStatusCode = "-1";
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        Node node = nodeList.item(i);
                        String name = node.getNodeName();
                        if (name.equals("statusCode")) {
                            respStatusCode = node.getFirstChild().getNodeValue();
                        }
                    }

                    // Code "0" means the save succeeded. The device is disconnected, and the
                    // activity finishes with result code 1 and the DID, so the caller can tell
                    // which device changed.
                    if ("0".equals(respStatusCode)) {
                        DevicesManage.getInstance().disconnectDevice(DID);
                        Toast.makeShort(mcontext, getString(R.string.urmet_save_success));
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("DID", DID);
                        getActivity().setResult(1, returnIntent);
                        getActivity().finish();
                    } else {
                        Toast.makeShort(mcontext, getString(R.string.urmet_setting_save_failed));
                    }
                }
            }
        }
    };

    /**
     * Tick counter for the load timeout, restored to 5 when the timeout fires.
     */
    private int longest = 5;//5秒

    private void timeOutLoadOperate() {
        // 开启定时器，延时执行的方法
        timerOutThread = new Timer("time_out_load_operate");
        timerOutThread.schedule(new TimerTask() {
            @Override
            public void run() {
                // The post-decrement means the first tick sees 5, sends the request and leaves 4.
                // Ticks run at 0, 1, 2, 3 and 4 s; the fifth takes 1 to 0 and fires the timeout
                // about four seconds after the start.
                if (longest-- == 5) {
                    // 获取设备网络数据
                    DevicesManage.getInstance().getNetcfg(DID);
                }

                if (longest == 0) {
                    longest = 5;
                    timerOutThread.cancel();
                    if (progressShow) {
                        progressShow = false;
                        pd.dismiss();
                    }
                    // run() executes on the Timer's thread, so the toast goes through mHandler
                    // instead of being shown here.
                    mHandler.sendEmptyMessage(0);
                    getActivity().finish();
                }
            }
        }, 0, 1000);
    }

    /**
     * Same countdown as longest, used by closeOperate; the first tick sends enterAPMode and the
     * fifth gives up.
     */
    private int longestClose = 5;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment. Every
     * message, whatever its content, shows the device timeout toast.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeShort(mcontext, getString(R.string.device_timeout));
        }
    };

    /**
     * Null until the user confirms soft-AP mode; backAction, onDestroy and the AP-mode reply each
     * cancel it.
     */
    private Timer timerClose;

    @Override
    public void backAction() {
        if (timerClose != null) {
            timerClose.cancel();
        }
        super.backAction();
    }

    /**
     * The AP request goes out on the first tick. A RET_ENTER_AP_MODE broadcast cancels this timer;
     * otherwise the fifth tick dismisses loading, shows the timeout toast and finishes.
     */
    private void closeOperate() {
        // 开启定时器，延时执行的方法
        timerClose = new Timer("close_ap_mode_operate");
        timerClose.schedule(new TimerTask() {
            @Override
            public void run() {
                if (longestClose-- == 5) {
                    DevicesManage.getInstance().enterAPMode(DID);
                }

                if (longestClose == 0) {
                    if (progressShow) {
                        progressShow = false;
                        pd.dismiss();
                    }
                    mHandler.sendMessage(new Message());
                    longestClose = 5;
                    timerClose.cancel();
                    getActivity().finish();
                }
            }
        }, 0, 1000);
    }

    /**
     * A fast double click returns before the dismiss, so the dialog stays open for the next press.
     */
    private class SoftApConfirmListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // 连续点击事件处理
            if (Utils.isFastDoubleClick()) return;
            int id = v.getId();
            if (id == R.id.btn_ok) {
                progressShow = true;
                pd = Utils.loading(mcontext, getString(R.string.loading));
                closeOperate();
            }
            dialog.dismiss();
        }
    }

    /**
     * Filled with the two IP-type choices in setUpView; picker positions index straight into it.
     */
    List<ItemVO> itemList = new ArrayList<>();

}
