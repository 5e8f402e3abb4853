/*
 * Shows and edits a device's wireless network settings through DevicesManage requests whose
 * answers come back as broadcasts. The load starts with a netcard-info request from a countdown,
 * and each later step is sent from the handler of the previous reply: network info, then the AP
 * list, then the network configuration and Wi-Fi info. receiverCallback filters replies, fills the
 * views and keeps shared state in apList, MAC, SSID, random and apMode. When apMode is "AP", Wi-Fi
 * info also travels over ApWifiCommandSender, whose replies and timeouts reach mhandler. The
 * loading dialog pd and its flag progressShow are shared by every path, and each path that closes
 * pd clears the flag first.
 */
package com.solvitix.urmet.fragment.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvitix.urmet.R;
import com.solvitix.urmet.activity.DeviceWifiStatusActivity;
import com.solvitix.urmet.adapter.ItemListAdapter;
import com.solvitix.urmet.adapter.WifiSetAdapter;
import com.solvitix.urmet.db.DBManager;
import com.solvitix.urmet.entity.ItemVO;
import com.solvitix.urmet.entity.WiFiVO;
import com.solvitix.urmet.fragment.BaseFragment;
import com.solvitix.urmet.global.Constants;
import com.solvitix.urmet.global.FList;
import com.solvitix.urmet.utils.LuScreenUtil;
import com.solvitix.urmet.utils.MyLog;
import com.solvitix.urmet.utils.Utils;
import com.welteren.core.utils.Toast;
import com.welteren.core.utils.ValidateUtil;
import com.welteren.core.utils.WifiAdmin;
import com.welteren.gcd10000.core.entity.APListVO;
import com.welteren.gcd10000.core.entity.NetworkVO;
import com.welteren.gcd10000.core.global.DevicesManage;
import com.welteren.gcd10000.core.wifi.ApWifiCommand;
import com.welteren.gcd10000.core.wifi.ApWifiCommandSender;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Implements both listener interfaces itself: onClick serves the save icon, the refresh icon and
 * the IP-type field, and onItemClick serves the rows of the Wi-Fi list.
 */
public class WifiSetFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "WifiSetFragment";
    private static final String NETWORK_MODE = "AP";
    /**
     * Device id taken from the fragment arguments in setUpView; every request carries it, and the
     * network-info and netcfg replies for any other id are dropped.
     */
    private String DID;
    private TextView tv_network_type;
    private TextView tv_wifi_mode;
    private TextView tv_connected;
    private TextView tv_ip_type;
    private EditText et_ip_address;
    private EditText et_subnet_mask;
    private EditText et_gateway;
    private TextView tv_mac_address;
    private EditText et_preferred_dns;
    private EditText et_secondary_dns;
    private ImageView iv_wifi_reflash;
    private LinearLayout ll_wifi_list;
    private ListView lv_wifi_list;
    private WifiSetAdapter wifiSetAdapter;
    boolean isRegFilter = false;
    /**
     * Mode text from the network-info reply; when it equals NETWORK_MODE, the Wi-Fi info is also
     * requested through wifiManager on load and on refresh.
     */
    private String apMode;
    /**
     * True while pd is a loading dialog that has not been closed; each closing path tests and
     * clears it, so one dialog is not dismissed twice.
     */
    private boolean progressShow = false;
    private ProgressDialog pd;
    /**
     * Rows of the Wi-Fi list in adapter order; each AP-list reply replaces the whole list.
     */
    private List<APListVO> apList = new ArrayList<>();
    /**
     * Token from the device's Wi-Fi info. While it is empty, onItemClick opens no password dialog
     * and neither set method sends; otherwise it is joined to the password before Base64 encoding.
     */
    private String random;
    private String SSID;
    private String MAC;
    /**
     * Set when setWifiInfoAP sends; after that, calls show a wait message instead of sending
     * again.
     */
    private boolean isOkCount = false;
    private Activity mcontext;
    /**
     * Retries left for the Wi-Fi-info command after MSG_TIMEOUT while random is still empty.
     */
    private int getWifiTimeOut = 3;
    /**
     * 0 for a plain Wi-Fi-info query and 1 after setWifiInfoAP; with 1, a successful MSG_REPLY
     * goes on to join the network with the typed password.
     */
    private int wifiInfoType = 0;
    private String password;
    private InputMethodManager inputManager;
    private Timer timeOutNetwork;
    private ItemListAdapter itemListAdapter;
    /**
     * The two IP-type choices built in setUpView; each item's name holds the DHCP flag as the text
     * true or false, and its value holds the label shown.
     */
    List<ItemVO> itemList = new ArrayList<>();
    private AlertDialog itemDialog;
    private ApWifiCommandSender wifiManager;
    /**
     * Registered without a Handler, so onReceive runs on the main thread and can write the views
     * directly; each branch handles one action added in regFilter.
     */
    BroadcastReceiver receiverCallback = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.welteren.gcd10000.RET_DEVICEINFO".equals(action)) {//设备部分参数返回
                String channelCount = intent.getStringExtra("channel");
                MyLog.e(TAG + ":deviceInfo", "channelCount:" + channelCount);
            } else if ("com.welteren.gcd10000.RET_GET_NETWORK_INFO".equals(action)) {//网络状态的返回
                // Replies for other devices return here, before they can cancel this screen's load
                // countdown.
                if (!DID.equals(intent.getStringExtra("DID"))) {
                    return;
                }
                // A reply has arrived, so the countdown that would finish the activity is stopped;
                // the loading dialog stays open unless this reply failed.
                if (timerOutThread != null) {
                    timerOutThread.cancel();
                }
                String result = intent.getStringExtra("result");
                if (!"ok".equals(result)) {
                    if (progressShow) {
                        progressShow = false;
                        pd.dismiss();
                    }
                    Utils.errorMessage(mcontext, result);
                    return;
                }
                String netcardType = intent.getStringExtra("netcardType");//network类型
                apMode = intent.getStringExtra("apMode");//网络模式

                // Both wired values show as the wired label and wifi shows as wireless; any other
                // value is shown as received.
                if ("wired1".equals(netcardType) || "wired2".equals(netcardType)) {
                    netcardType = getString(R.string.network_type_wire);
                } else if ("wifi".equals(netcardType)) {
                    netcardType = getString(R.string.network_type_wireless);
                }

                tv_network_type.setText(netcardType);//网络类型的填充
                tv_wifi_mode.setText(apMode);
                ll_wifi_list.setVisibility(View.VISIBLE);
                // Next step of the load chain; the netcfg reply that follows the AP list closes
                // the loading dialog.
                DevicesManage.getInstance().getAPList(DID);
                return;
            } else if ("com.welteren.gcd10000.RET_GET_NETCFG".equals(action)) {//获取网络的返回
                if (!DID.equals(intent.getStringExtra("DID"))) {
                    return;
                }
                if (progressShow) {
                    progressShow = false;
                    pd.dismiss();
                }
                String result = intent.getStringExtra("result");
                if (!"ok".equals(result)) {
                    Utils.errorMessage(mcontext, result);
                    return;
                }
                ArrayList<NetworkVO> netWorkList = (ArrayList<NetworkVO>) intent.getSerializableExtra("network");
                // Every wireless entry writes the views and sends its own requests, so with
                // several entries the last one's values remain.
                for (NetworkVO vo : netWorkList) {
                    if ("wireless".equals(vo.getType())) {
                        String ipType = "ssDHCP";
                        boolean dhcp = true;
                        // A missing dhcp value counts as manual. For example, "true" gives the
                        // label ssDHCP and selected true, while "false" or null give the manual
                        // label and selected false; doSubmit sends that selected state as the DHCP
                        // flag.
                        if (vo.getDhcp() == null || !Boolean.parseBoolean(vo.getDhcp())) {
                            ipType = getString(R.string.wifi_manually_ip);
                            dhcp = false;
                        }
                        handleIPParam(dhcp);
                        tv_ip_type.setText(ipType);
                        tv_ip_type.setSelected(dhcp);
                        et_ip_address.setText(vo.getIp());
                        et_subnet_mask.setText(vo.getNetmask());
                        et_gateway.setText(vo.getGw());
                        et_preferred_dns.setText(vo.getDns1());
                        et_secondary_dns.setText(vo.getDns2());

                        tv_mac_address.setText(vo.getMac());
                        // MAC goes into both Wi-Fi-info requests below and into the JSON of every
                        // wifiManager command.
                        MAC = vo.getMac();
                        // In AP mode the Wi-Fi info is also requested through wifiManager, and
                        // message MSG_REPLY carries the answer.
                        if (NETWORK_MODE.equals(apMode)) {
                            getWifiInfo();
                        }
                        //内容已经获取完毕后就声明
                        DevicesManage.getInstance().getWifiInfo(DID, MAC);
                    }
                }
                return;
            } else if ("com.welteren.gcd10000.RET_GET_WIFI_INFO".equals(action)) {//获取WiFi的返回
                String result = intent.getStringExtra("result");
                if (!"ok".equals(result)) {
                    Utils.errorMessage(mcontext, result);
                    return;
                }
                // random and SSID are kept for the password flow, and random must be non-empty
                // before a row can open the dialog.
                random = intent.getStringExtra("random");
                SSID = intent.getStringExtra("ssid");
                tv_connected.setText(SSID);//获取的跟设备连接的SSID
                // Rows matching the connected SSID are marked, and onItemClick refuses to open the
                // dialog for a marked row.
                for (APListVO vo : apList) {
                    if (SSID.equals(vo.getSsid())) {
                        vo.setSelected(true);
                    }
                }
                wifiSetAdapter.update(apList);
                return;
            } else if ("com.welteren.gcd10000.RET_SET_WIFI_INFO".equals(action)) {//设置WiFi的返回结果
                String result = intent.getStringExtra("result");
                if (!"ok".equals(result)) {
                    // The dialog that setWifiInfoSTA opened is closed here, as no timer runs.
                    if (progressShow) {
                        progressShow = false;
                        pd.dismiss();
                    }
                    Utils.errorMessage(mcontext, result);
                    return;
                }
                // A second loading dialog covers statusCheckOperate, which disconnects the device
                // and later finishes the activity.
                Toast.makeShort(mcontext, getString(R.string.wifi_set_info_success));
                //进行状态查询
                progressShow = true;
                pd = Utils.loading(mcontext, getString(R.string.loading));
                statusCheckOperate();
                return;
            } else if ("com.welteren.gcd10000.RET_GET_AP_LIST".equals(action)) {//获取AP热点的返回结果
                String result = intent.getStringExtra("result");
                if (!"ok".equals(result)) {
                    // The load timer is cancelled by then, so the loading dialog of the first load
                    // or of a refresh is closed here.
                    if (progressShow) {
                        progressShow = false;
                        pd.dismiss();
                    }
                    Utils.errorMessage(mcontext, result);
                    return;
                }
                // apList is replaced, not refilled; a reply with no list gives an empty one.
                // onItemClick indexes this same list by row position, so the adapter must be
                // handed every new list.
                apList = (ArrayList<APListVO>) intent.getSerializableExtra("apList");
                if (apList == null) {
                    apList = new ArrayList<>();
                }
                if (!apList.isEmpty()) {
                    // Orders rows by the signal text parsed as an int, lowest first: signals 40,
                    // 75 and 10 end up as 10, 40, 75. A signal that is not an integer makes
                    // parseInt throw.
                    Collections.sort(apList, new Comparator<APListVO>() {
                        @Override
                        public int compare(APListVO arg0, APListVO arg1) {
                            int left = Integer.parseInt(arg0.getSignal());
                            int right = Integer.parseInt(arg1.getSignal());
                            return Integer.compare(left, right);
                        }
                    });
                }
                wifiSetAdapter.update(apList);
                // Last load step; its reply closes the loading dialog and sends the Wi-Fi-info
                // requests.
                DevicesManage.getInstance().getNetcfg(DID);
            } else if ("com.welteren.gcd10000.RET_ENTER_AP_MODE".equals(action)) {//进入AP热点模式返回结果
                String result = intent.getStringExtra("result");
                if (!"ok".equals(result)) {
                    Toast.makeShort(mcontext, getString(R.string.enter_soft_ap_failed));
                    return;
                }
                Toast.makeShort(mcontext, getString(R.string.enter_soft_ap_success));
                String did = intent.getStringExtra("DID");
                //这时就结束当前的连接的界面
                Intent intentResult = new Intent();
                // Result code 1 with the DID goes back to the caller, the same result the
                // countdowns return when they finish.
                intentResult.putExtra("DID", did);
                getActivity().setResult(1, intentResult);
                getActivity().finish();
            } else if ("com.welteren.gcd10000.GET_SET_CONFIG_BY_HTTP".equals(action)) {//共用的方法
                String result = intent.getStringExtra("result");
                String body = intent.getStringExtra("http");
                if (!result.equals("ok")) {
                    MyLog.e(TAG, "get privacy set failed,http=" + body);
                    return;
                }
                MyLog.e(TAG, "http=" + body);
                NodeList nodeList = null;
                int type = 0;//0无效数据,1IPAdress的查询,2结果码
                String bodyTarget = "";
                // Any text before the first IPAddress or ResponseStatus tag, such as a status line
                // or an XML declaration, is cut off before parsing. The GET sent in setUpView asks
                // for the IPAddress resource, and doSubmit PUTs one; a body with neither tag is
                // ignored.
                if (body.contains("<IPAddress ") || body.contains("<IPAddress>")) {
                    type = 1;
                    bodyTarget = body.substring(body.indexOf("<IPAddress"), body.length());
                } else if (body.contains("<ResponseStatus ") || body.contains("<ResponseStatus>")) {
                    type = 2;
                    bodyTarget = body.substring(body.indexOf("<ResponseStatus"), body.length());
                }
                if (type == 0) {
                    return;
                }
                nodeList = Utils.getNodeList(bodyTarget);
                if (nodeList == null) {
                    return;
                }
                if (type == 2) {
                    if (progressShow) {
                        progressShow = false;
                        pd.dismiss();
                    }
                    // Stays -1 when no statusCode node is found, which counts as failure; with
                    // several nodes the last one wins, and only 0 shows the saved message and
                    // closes the activity.
                    String statusCode = "-1";//结果码
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        Node node = nodeList.item(i);
                        if (node.getNodeName().equals("statusCode")) {//修改请求成功
                            statusCode = node.getFirstChild().getNodeValue();
                        }
                    }
                    if ("0".equals(statusCode)) {
                        Toast.makeShort(mcontext, getString(R.string.urmet_save_success));
                        mcontext.finish();
                    } else {
                        Toast.makeShort(mcontext, getString(R.string.urmet_setting_save_failed));
                    }
                }
                return;
            }
        }
    };

    private boolean mIsShow = false;
    private AlertDialog dialog;
    private AlertDialog adialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_wifi, container, false);
        initTitleView(view);
        return view;
    }

    /**
     * Sets the included title bar to LuScreenUtil's navigation height and pads its top by the
     * status-bar height, so its content sits below the status bar.
     */
    void initTitleView(View view) {
        LinearLayout inTitle = view.findViewById(R.id.in_title);
        LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) inTitle.getLayoutParams();
        titleParams.height = LuScreenUtil.getNavigationHeight(getContext(), 0);
        inTitle.setLayoutParams(titleParams);
        inTitle.setPadding(0, LuScreenUtil.getStatusBarHeight(), 0, 0);
    }

    @Override
    protected void initView() {
        // setUpView and every handler use mcontext, and it is set only here.
        mcontext = getActivity();
        //右边按钮的设置
        showRightOperate();
        tv_page_title.setText(getString(R.string.set_network));
        modifyRightImage(R.drawable.device_save);
        // The right-hand icon acts as the save button and leads to doSubmit.
        right_operate.setOnClickListener(this);
        //详情内容部分的设置
        lv_wifi_list = (ListView) getView().findViewById(R.id.lv_wifi_list);
        tv_network_type = (TextView) getView().findViewById(R.id.tv_network_type);
        tv_wifi_mode = (TextView) getView().findViewById(R.id.tv_wifi_mode);
        tv_connected = (TextView) getView().findViewById(R.id.tv_connected);
        tv_ip_type = (TextView) getView().findViewById(R.id.tv_ip_type);
        tv_ip_type.setOnClickListener(this);
        et_ip_address = (EditText) getView().findViewById(R.id.et_ip_address);
        et_subnet_mask = (EditText) getView().findViewById(R.id.et_subnet_mask);
        et_gateway = (EditText) getView().findViewById(R.id.et_gateway);
        tv_mac_address = (TextView) getView().findViewById(R.id.tv_mac_address);
        et_preferred_dns = (EditText) getView().findViewById(R.id.et_preferred_dns);
        et_secondary_dns = (EditText) getView().findViewById(R.id.et_secondary_dns);

        iv_wifi_reflash = (ImageView) getView().findViewById(R.id.iv_wifi_reflash);
        ll_wifi_list = (LinearLayout) getView().findViewById(R.id.ll_wifi_list);

        iv_wifi_reflash.setOnClickListener(this);
    }

    @Override
    protected void setUpView() {
        //注册广播
        regFilter();
        // The receiver is registered before any request goes out, so the first replies cannot be
        // missed.
        inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        DID = getArguments().getString("DID");
        //设备组view的数据显示
        wifiSetAdapter = new WifiSetAdapter(mcontext, apList);
        lv_wifi_list.setAdapter(wifiSetAdapter);
        lv_wifi_list.setOnItemClickListener(this);
        // This loading dialog is closed by the netcfg reply, by a failed network-info or AP-list
        // reply, or when the load countdown runs out.
        progressShow = true;
        pd = Utils.loading(mcontext, getString(R.string.loading));
        // The first request, for netcard info, is sent from the countdown's first tick, not from
        // here.
        timeOutLoadOperate();
        wifiAdmin = new WifiAdmin(mcontext);
        wifiManager = ApWifiCommandSender.getInstance();
        // Asks for the IPAddress resource over the command channel; the answer arrives as
        // GET_SET_CONFIG_BY_HTTP.
        DevicesManage.getInstance().cmd902(DID, "GET /Network/Interfaces/2/IPAddress", "");
        // Only these names are parsed as booleans, so "true" selects DHCP and "false" selects
        // manual.
        itemList.add(new ItemVO("true", "ssDHCP"));
        itemList.add(new ItemVO("false", getString(R.string.wifi_manually_ip)));
        itemListAdapter = new ItemListAdapter(mcontext, itemList);
    }

    /**
     * Only address, mask and gateway follow the DHCP choice, editable in black when it is manual
     * and disabled in gray when it is DHCP; the DNS fields stay as they are.
     */
    private void handleIPParam(boolean dhcp) {
        if (!dhcp) {
            //手动设置时可编辑
            et_ip_address.setEnabled(true);
            et_subnet_mask.setEnabled(true);
            et_gateway.setEnabled(true);

            et_ip_address.setTextColor(getResources().getColor(R.color.black));
            et_subnet_mask.setTextColor(getResources().getColor(R.color.black));
            et_gateway.setTextColor(getResources().getColor(R.color.black));
        } else {
            //自动获取时不可编辑
            et_ip_address.setEnabled(false);
            et_subnet_mask.setEnabled(false);
            et_gateway.setEnabled(false);

            et_ip_address.setTextColor(getResources().getColor(R.color.gray_most));
            et_subnet_mask.setTextColor(getResources().getColor(R.color.gray_most));
            et_gateway.setTextColor(getResources().getColor(R.color.gray_most));
        }
    }

    /**
     * 注册接收广播
     */
    public void regFilter() {
        isRegFilter = true;
        // The filter lists every action that receiverCallback has a branch for.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.welteren.gcd10000.RET_DEVICEINFO");
        filter.addAction("com.welteren.gcd10000.RET_GET_WIFI_INFO");
        filter.addAction("com.welteren.gcd10000.RET_SET_WIFI_INFO");
        filter.addAction("com.welteren.gcd10000.RET_GET_AP_LIST");
        filter.addAction("com.welteren.gcd10000.RET_GET_NETCFG");
        filter.addAction("com.welteren.gcd10000.RET_GET_NETWORK_INFO");
        filter.addAction("com.welteren.gcd10000.GET_SET_CONFIG_BY_HTTP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 the flag keeps other apps' broadcasts out. Below 13 it is ignored, so
            // the receiver requires the app's own signature permission instead.
            mcontext.registerReceiver(receiverCallback, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mcontext.registerReceiver(receiverCallback, filter, Constants.RECEIVER_PERMISSION, null);
        }
    }

    /**
     * Reads the per-type NetworkInfo for TYPE_WIFI and returns true only while the phone's Wi-Fi
     * is connected, whatever that network is.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        //针对WiFi检测
        NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo.isConnected()) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // A quick second tap is dropped for all three click targets.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.right_operate) {//保存按钮的点击
            //提交设备编辑内容之前还需要判断权限
            if (Utils.isSetAuth(mcontext, FList.getInstance().getDeviceVOById(DID))) {
                return;
            }
            doSubmit();
        } else if (id == R.id.iv_wifi_reflash) {//刷新
            // Refresh repeats the AP-list step; its reply runs netcfg and Wi-Fi info again, and
            // the netcfg reply closes this dialog.
            progressShow = true;
            pd = Utils.loading(mcontext, getString(R.string.loading));
            DevicesManage.getInstance().getAPList(DID);
            if (NETWORK_MODE.equals(apMode)) {
                getWifiInfo();
            }
        } else if (id == R.id.tv_ip_type) {//ip地址的点击
            itemDialog = Utils.dialog(this.mcontext, false, itemListAdapter, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ItemVO item = itemList.get(position);
                    tv_ip_type.setText(item.getValue());
                    // The item's name, true or false, becomes the selected state that doSubmit
                    // reads as the DHCP flag.
                    tv_ip_type.setSelected(Boolean.parseBoolean(item.getName()));
                    if (itemDialog != null) {
                        itemDialog.dismiss();
                        itemDialog = null;
                    }
                    handleIPParam(Boolean.parseBoolean(item.getName()));
                }
            });
        }

    }

    /**
     * Builds an IPAddress XML document from the form and PUTs it. The outcome arrives later
     * through the GET_SET_CONFIG_BY_HTTP branch, which finishes the activity when the status code
     * is 0.
     */
    private void doSubmit() {
        boolean dhcp = tv_ip_type.isSelected();
        String ip = et_ip_address.getText().toString();
        String netmask = et_subnet_mask.getText().toString();
        String gateway = et_gateway.getText().toString();
        String dns1 = et_preferred_dns.getText().toString();
        String dns2 = et_secondary_dns.getText().toString();
        String mac = tv_mac_address.getText().toString();
        String reg = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
        boolean ipFlag = ValidateUtil.check(reg, ip);
        boolean netmaskFlag = ValidateUtil.check(reg, netmask);
        boolean gatewayFlag = ValidateUtil.check(reg, gateway);
        boolean dns1Flag = ValidateUtil.check(reg, dns1);
        boolean dns2Flag = ValidateUtil.check(reg, dns2);
        if (!ipFlag || !netmaskFlag || !gatewayFlag || !dns1Flag || !dns2Flag) {
            Toast.makeShort(mcontext, getString(R.string.network_ip_format));
            return;
        }
        String gatewayEdit = gateway.substring(0, gateway.lastIndexOf("."));
        if (!ip.contains(gatewayEdit)) {
            Toast.makeShort(mcontext, getString(R.string.network_ip_error));
            return;
        }
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        sb.append("<IPAddress Version=\"1.0\">");
        sb.append("<ipVersion>V4</ipVersion>");
        sb.append("<ipAddress>");
        sb.append(ip).append("</ipAddress>");
        sb.append("<SubnetMask>");
        sb.append(netmask).append("</SubnetMask>");
        sb.append("<Gateway>");
        sb.append(gateway).append("</Gateway>");
        sb.append("<MacAddress>");
        sb.append(mac).append("</MacAddress>");
        // DHCP Enable carries the selected state as true or false, while Status is always sent as
        // obtaining and DNS Enable as true.
        sb.append("<IPAdaptive />");
        sb.append("<DHCP Version=\"1.0\">");
        sb.append("<Enable>").append(dhcp);
        sb.append("</Enable>");
        sb.append("<Status>").append("obtaining").append("</Status>");
        sb.append("</DHCP>");
        sb.append("<DNS Version=\"1.0\">");
        sb.append("<Enable>").append("true").append("</Enable>");
        sb.append("<PrimaryDNS>").append(dns1).append("</PrimaryDNS>");
        sb.append("<SecondaryDNS>").append(dns2).append("</SecondaryDNS>");
        sb.append("</DNS>");
        sb.append("</IPAddress>");
        MyLog.e(TAG, "param xml=" + sb.toString());

        // Request line, a blank CRLF line and then the XML body go to the device as one string.
        DevicesManage.getInstance().cmd902(DID, "PUT /Network/Interfaces/2/IPAddress \r\n\r\n " + sb.toString(), "");
    }

    /**
     * Asks for confirmation; only the OK button opens a loading dialog and starts enterAPoperate,
     * and any button closes the prompt.
     */
    private void enterSoftAP() {
        adialog = Utils.dialog(this.mcontext, getString(R.string.set_soft_ap), getString(R.string.enter_confirm_soft_ap), false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                if (v.getId() == R.id.btn_ok) {
                    progressShow = true;
                    pd = Utils.loading(mcontext, getString(R.string.loading));
                    //这里处理具体的逻辑-------
                    enterAPoperate();
                }
                adialog.dismiss();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Opens the password dialog for the chosen SSID. The OK button stores the password by SSID and
     * sends it in STA mode, and Cancel only closes the dialog.
     */
    private void viewDialog(final String ssid) {
        dialog = new AlertDialog.Builder(mcontext).create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The EditText is already in the dialog when show() first builds it, so the dialog window
        // is set up to take keyboard input; setContentView later swaps in the real layout.
        EditText et = new EditText(mcontext);
        dialog.setView(et);
        dialog.show();

        View layout = LayoutInflater.from(mcontext).inflate(R.layout.dialog_set_wifi_layout,
                null);
        TextView tv_wifi_name = (TextView) layout.findViewById(R.id.tv_wifi_name);
        tv_wifi_name.setText(ssid);
        final EditText et_wifi_pwd = (EditText) layout.findViewById(R.id.et_wifi_pwd);
        et_wifi_pwd.setTypeface(Typeface.DEFAULT);
        //密码自动匹配
        WiFiVO wifi = new WiFiVO(ssid);
        WiFiVO wiFiVO = DBManager.findWifi(mcontext, wifi);
        if (wiFiVO != null) {
            et_wifi_pwd.setText(wiFiVO.getPwd());
        }
        final ImageView iv_pwd_show_hide = (ImageView) layout.findViewById(R.id.iv_pwd_show_hide);
        iv_pwd_show_hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                // Each tap switches between readable text and a masked password and flips the
                // icon's selected state to match.
                if (!mIsShow) {
                    iv_pwd_show_hide.setSelected(true);
                    et_wifi_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    iv_pwd_show_hide.setSelected(false);
                    et_wifi_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                Editable edt = et_wifi_pwd.getText();
                Selection.setSelection(edt, edt.length());
                mIsShow = !mIsShow;

            }
        });
        Button btn_ok = (Button) layout.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                password = et_wifi_pwd.getText().toString();
                // A password must be non-empty, at least 8 characters long and free of
                // apostrophes; a 7-character one stops at the length check.
                if (Utils.isEmpty(password)) {
                    Toast.makeShort(mcontext, getString(R.string.device_pwd_valid));
                    return;
                }
                if (password.length() < 8) {
                    Toast.makeShort(mcontext, getString(R.string.wifi_pwd_length));
                    return;
                }
                if (password.contains("'")) {
                    Toast.makeShort(mcontext, getString(R.string.wifi_format_error));
                    return;
                }
                //密码的保存
                WiFiVO wifi = new WiFiVO(ssid);
                WiFiVO wiFiVO = DBManager.findWifi(mcontext, wifi);
                if (wiFiVO != null) {
                    String pwd = wiFiVO.getPwd();
                    if (Utils.isEmpty(pwd) || !pwd.equals(password)) {
                        wifi = new WiFiVO(ssid, password);
                        DBManager.updateWifi(mcontext, wifi);
                    }
                } else {
                    wifi = new WiFiVO(ssid, password);
                    DBManager.addWifi(mcontext, wifi);
                }
                // The dialog stays open here; the RET_SET_WIFI_INFO reply either closes the
                // loading dialog on failure or starts the status countdown.
                setWifiInfoSTA(ssid, password);//STA模式

            }
        });
        Button btn_cancel = (Button) layout.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(layout);
        Timer timer = new Timer("dialog_delay_load_set");
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // This runs on the timer thread after 200 ms, so the dialog window exists by then.
                inputManager.showSoftInput(et_wifi_pwd, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 200);
    }

    //============================add wifi start=======================================
    private WifiAdmin wifiAdmin;

    /**
     * 设置WiFi信息STA
     */
    private void setWifiInfoSTA(String ssid, String pwd) {
        // Needs random from a Wi-Fi-info reply. An empty password passes the length check, which
        // rejects only lengths 1 to 7.
        if (Utils.isEmpty(random)) {
            Toast.makeShort(mcontext, getString(R.string.wifi_no_get_device));
            return;
        }
        if (!Utils.isEmpty(pwd) && pwd.length() < 8) {
            Toast.makeShort(mcontext, getString(R.string.pwd_null));
            return;
        }
        pd = Utils.loading(mcontext, getString(R.string.loading));
        progressShow = true;

        // The device receives random, a colon and the password, Base64-encoded with DEFAULT flags,
        // which wrap long output and end it with a newline; random r1 and password abcdefgh give
        // the text r1:abcdefgh before encoding.
        String decrypt = random + ":" + pwd;
        String base64Pwd = Base64.encodeToString(decrypt.getBytes(), Base64.DEFAULT);
        JSONObject object = new JSONObject();
        try {
            object.accumulate("mac", MAC);
            object.accumulate("random", random);
            object.accumulate("ssid", ssid);
            object.accumulate("password", base64Pwd);
        } catch (Exception e) {
        }
        // Goes through DevicesManage, and the reply comes back as the RET_SET_WIFI_INFO broadcast.
        DevicesManage.getInstance().setWifiInfo(DID, MAC, ssid, random, base64Pwd);
    }

    /**
     * 设置WiFi信息AP
     */
    private void setWifiInfoAP(String ssid, String pwd) {
        if (Utils.isEmpty(random)) {
            Toast.makeShort(mcontext, getString(R.string.wifi_no_get_device));
            return;
        }
        if (Utils.isEmpty(pwd)) {
            Toast.makeShort(mcontext, getString(R.string.pwd_null));
            return;
        }
        if (isOkCount) {
            Toast.makeShort(mcontext, getString(R.string.loading_wait));
            return;
        }
        isOkCount = true;
        progressShow = true;
        pd = Utils.loading(mcontext, getString(R.string.loading));
        // This tells searchWifiInfo, on MSG_REPLY, to join the network afterwards. getWifiInfo
        // sets it back to 0.
        wifiInfoType = 1;
        String decrypt = random + ":" + pwd;
        String base64Pwd = Base64.encodeToString(decrypt.getBytes(), Base64.DEFAULT);
        JSONObject object = new JSONObject();
        try {
            object.accumulate("mac", MAC);
            object.accumulate("random", random);
            object.accumulate("ssid", ssid);
            object.accumulate("password", base64Pwd);
        } catch (Exception e) {
        }
        // Command 701 carries a JSON body of mac, random, ssid and the encoded password; the reply
        // or the 10-second timeout reaches mhandler.
        wifiManager.setHandler(mhandler);
        ApWifiCommand cmd = new ApWifiCommand(701, object.toString().getBytes(), object.toString().getBytes().length);
        wifiManager.setCommand(cmd);
        wifiManager.setTimeout(10000L);
        wifiManager.send();
    }

    /**
     * 获取WiFi信息
     */
    private void getWifiInfo() {
        // Resets wifiInfoType so a reply only updates the fields, then sends command 700 with a
        // JSON body holding only mac. Any exception from building or sending is caught and
        // dropped, so a failure shows nothing.
        try {
            wifiInfoType = 0;
            JSONObject object = new JSONObject();
            object.accumulate("mac", MAC);
            byte[] bytes = object.toString().getBytes();
            ApWifiCommand cmd = new ApWifiCommand(700, bytes, bytes.length);
            wifiManager.setHandler(mhandler);
            wifiManager.setCommand(cmd);
            wifiManager.setTimeout(10000L);
            wifiManager.send();
        } catch (Exception e) {
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        // position indexes apList, which is the list most recently handed to the adapter.
        boolean isSelected = apList.get(position).isSelected();
        if (isSelected) {
            Toast.makeLong(mcontext, getString(R.string.wifi_cut_info));
            return;
        }
        //进入WiFi选择STA连接
        if (Utils.isEmpty(random)) {
            Toast.makeShort(mcontext, getString(R.string.wifi_no_get_device));
            return;
        }
        // The SSID comes from the row's text view, not from apList.
        TextView tv = (TextView) view.findViewById(R.id.tv_ssid);
        final String ssid = tv.getText().toString();
        viewDialog(ssid);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver was registered on the activity in regFilter, so it is unregistered from the
        // same context.
        mcontext.unregisterReceiver(receiverCallback);
        if (timerOutThread != null) {
            timerOutThread.cancel();
        }
        // The other countdowns finish the activity from their thread, so none may outlive it.
        if (timerOutAPmode != null) {
            timerOutAPmode.cancel();
        }
        if (timerOutStatusCheck != null) {
            timerOutStatusCheck.cancel();
        }
        if (timeOutNetwork != null) {
            timeOutNetwork.cancel();
        }
    }

    /**
     * 设置WiFi信息
     */
    private void searchWifiInfo(String json) {
        // Parses the MSG_REPLY text. A result other than ok returns before wifiManager.stop. On
        // ok, mac, ssid and random from the reply replace the stored values; a missing key throws
        // JSONException, which is printed, and fields read before it keep their new values.
        try {
            JSONObject object = new JSONObject(json);
            String result = object.getString("result");
            if (!result.equals("ok")) {
                return;
            }
            wifiManager.stop();
            //停止链接后获取相信的内容
            MAC = object.getString("mac");
            SSID = object.getString("ssid");
            random = object.getString("random");
            if (Utils.isEmpty(random)) {
                return;
            }
            String body = getString(R.string.wifi_get_info_success);
            // After setWifiInfoAP, the phone joins the SSID from the reply with the password typed
            // in the dialog.
            if (1 == wifiInfoType) {
                //表示创建到STA后继续向UI发信息
                body = getString(R.string.wifi_set_info_success);
                addWifiConfig(SSID, password);
            }
            MyLog.i(TAG, "search-result:" + result);
            Toast.makeShort(mcontext, body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ticks still to wait in addWifiConfig once the phone is on a network that is not a device
     * hotspot.
     */
    private int waitfor = 3;

    /**
     * 连接WiFi
     */
    private void addWifiConfig(String ssid, String pwd) {
        // A saved configuration for the SSID is enabled with attemptConnect true, which makes
        // WifiManager disable the other networks; otherwise a new configuration is built and
        // added.
        progressShow = true;
        pd = Utils.loading(mcontext, getString(R.string.wifi_connection));
        WifiConfiguration wifiConfig = wifiAdmin.isExsits(ssid);
        if (wifiConfig != null) {
            wifiAdmin.getWifiManager().enableNetwork(wifiConfig.networkId, true);
        } else {
            // type starts at 3 and takes the encryption method of the last scan result whose SSID
            // contains the name; containment also matches longer names, so Home matches Home5G.
            int type = 3;
            List<ScanResult> scanList = wifiAdmin.getWifiList();
            for (ScanResult scanResult : scanList) {
                if (scanResult.SSID.contains(ssid)) {
                    type = wifiAdmin.getEncryptionMethod(scanResult);
                }
            }
            WifiConfiguration wifiInfo = wifiAdmin.createWifiInfo(ssid, pwd, type);
            wifiAdmin.addNetwork(wifiInfo);
        }
        // Polls once per second, starting at once, until one of the branches below cancels it.
        timeOutNetwork = new Timer("check_network_load_timer");
        timeOutNetwork.schedule(new TimerTask() {
            @Override
            public void run() {
                //超时后返回上一个界面
                if (timeout-- == 0) {
                    timeOutNetwork.cancel();
                    if (progressShow) {
                        progressShow = false;
                        pd.dismiss();
                    }

                    Intent intent = new Intent();
                    intent.putExtra("DID", DID);
                    mcontext.setResult(1, intent);
                    mcontext.finish();
                    return;
                }
                if (!isWifiConnected(mcontext)) {//是否连接上家用的网络,不是则继续等待连接，是则停止等待在50秒后跳转操作
                    // Off Wi-Fi, the early ticks keep waiting while timeout falls from 59 to 51,
                    // and from the tenth tick on, when it is 50 or lower, the wait ends with
                    // result 1.
                    if (timeout <= 50) {
                        timeOutNetwork.cancel();
                        if (progressShow) {
                            progressShow = false;
                            pd.dismiss();
                        }

                        //不是则关闭到上一个界面
                        Intent intent = new Intent();
                        intent.putExtra("DID", DID);
                        mcontext.setResult(1, intent);
                        mcontext.finish();
                    }
                    return;
                }
                //仍连接设备热点则继续等待,否则等待 3 秒后打开设备状态页面
                WifiInfo info = wifiAdmin.getWifiManager().getConnectionInfo();
                if (info != null) {
                    if (info != null) {
                        // Still on a device hotspot, as Utils.isAPDevice judges it: waiting goes
                        // on and waitfor is not touched.
                        if (Utils.isAPDevice(info.getSSID())) {
                            return;
                        }
                    }
                    // waitfor passes 3, 2 and 1 on three ticks off the hotspot; the fourth such
                    // tick closes the dialog and opens DeviceWifiStatusActivity with request code
                    // 1.
                    if (waitfor-- > 0) {
                        return;
                    }
                    timeOutNetwork.cancel();
                    if (progressShow) {
                        progressShow = false;
                        pd.dismiss();
                    }
                    Intent intent = new Intent(mcontext, DeviceWifiStatusActivity.class);
                    intent.putExtra("DID", DID);
                    startActivityForResult(intent, 1);
                    return;
                }

            }
        }, 0, 1000);
    }
    //============================add wifi end=========================================

    //============================初始化加载操作start===================================
    private Timer timerOutThread;
    /**
     * Ticks addWifiConfig waits overall before it gives up.
     */
    private long timeout = 60;//连接WiFi的等待时间
    /**
     * Load countdown: the netcard request goes out when it passes 5 and the activity finishes when
     * it reaches 0.
     */
    private int longest = 5;//获取AP列表超时
    /**
     * enterAPoperate step counter: 5 sends, 3 disconnects, 1 shows the reconnect message, 0
     * finishes.
     */
    private int longestClose = 5;//进入软AP操作
    /**
     * statusCheckOperate counter: the device is disconnected when it passes 5, and the activity
     * finishes at 0.
     */
    private int longestStatus = 8;//获取准备完毕使用状态

    /**
     * 初始化加载延迟操作
     */
    private void timeOutLoadOperate() {
        // Ticks at 0, 1, 2, 3 and 4 seconds take longest from 5 down to 0. The first tick sends
        // the netcard-info request, and the fifth, unless a reply has cancelled the timer, closes
        // the dialog, posts message 0 and finishes the activity.
        timerOutThread = new Timer("time_out_load_operate");
        timerOutThread.schedule(new TimerTask() {
            @Override
            public void run() {
                if (longest-- == 5) {
                    DevicesManage.getInstance().getNetcardInfo(DID);
                }
                if (longest == 0) {
                    longest = 5;
                    timerOutThread.cancel();
                    if (progressShow) {
                        progressShow = false;
                        pd.dismiss();
                    }
                    // The timeout toast goes through mhandler, since this code runs on the timer's
                    // thread.
                    Message message = new Message();
                    message.what = 0;
                    mhandler.sendMessage(message);
                    getActivity().finish();
                }
            }
        }, 0, 1000);
    }

    /**
     * 进入软AP延迟操作
     */
    private void enterAPoperate() {
        // Ticks take longestClose from 5 down to 0: enter AP mode at about 0 s, disconnect at 1 s,
        // post message 1 at 3 s, and at 4 s close the dialog and finish with result 1 and the DID.
        timerOutAPmode = new Timer("close_ap_mode_operate");
        timerOutAPmode.schedule(new TimerTask() {
            @Override
            public void run() {
                if (longestClose-- == 5) {//start
                    DevicesManage.getInstance().enterAPMode(DID);
                }
                if (longestClose == 3) {//会话断开
                    DevicesManage.getInstance().disconnectDevice(DID);
                }
                if (longestClose == 1) {//提示重新连接
                    mhandler.sendEmptyMessage(1);
                }
                if (longestClose == 0) {
                    if (progressShow) {
                        progressShow = false;
                        pd.dismiss();
                    }
                    timerOutAPmode.cancel();
                    Intent intentResult = new Intent();
                    intentResult.putExtra("DID", DID);
                    getActivity().setResult(1, intentResult);
                    getActivity().finish();
                }
            }
        }, 0, 1000);
    }

    private Timer timerOutAPmode;

    /**
     * 状态检查延迟操作
     */
    private void statusCheckOperate() {
        // longestStatus starts at 8: the fourth tick, at about 3 s, takes it from 5 to 4 and
        // disconnects the device, and the eighth, at about 7 s, takes it to 0 and finishes with
        // result 1.
        timerOutStatusCheck = new Timer("close_ap_mode_operate");
        timerOutStatusCheck.schedule(new TimerTask() {
            @Override
            public void run() {
                if (longestStatus-- == 5) {//会话断开
                    DevicesManage.getInstance().disconnectDevice(DID);
                }
                if (longestStatus == 0) {
                    if (progressShow) {
                        progressShow = false;
                        pd.dismiss();
                    }
                    timerOutStatusCheck.cancel();
                    Intent intentResult = new Intent();
                    intentResult.putExtra("DID", DID);
                    getActivity().setResult(1, intentResult);
                    getActivity().finish();
                }
            }
        }, 0, 1000);
    }

    private Timer timerOutStatusCheck;

    //============================初始化加载操作end=====================================
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String msgResult;
            // Java needs distinct case labels, so MSG_REPLY and MSG_TIMEOUT differ from 0 and 1.
            switch (msg.what) {
                case 0:
                    //设备超时关闭获取状态的动画
                    Toast.makeShort(mcontext, getString(R.string.device_timeout));
                    break;
                case ApWifiCommandSender.MSG_REPLY:
                    msgResult = msg.obj.toString();
                    if (!Utils.isEmpty(msgResult)) {
                        searchWifiInfo(msgResult);
                    }
                    break;

                case 1:
                    //进入软AP成功一秒后执行
                    Toast.makeShort(mcontext, getString(R.string.reconnect_device));
                    break;
                case ApWifiCommandSender.MSG_TIMEOUT:
                    // Once random is set, timeouts are only logged. Before that, getWifiTimeOut
                    // reads 3, 2 and 1 on three timeouts that each resend, and the fourth finds 0
                    // and stops.
                    if (Utils.isEmpty(random)) {//已经获取到了相关的信息不再继续处理网络
                        //网络获取失败时最多重试3次
                        if (getWifiTimeOut-- == 0) {
                            return;
                        }
                        getWifiInfo();
                    }
                    MyLog.e(TAG, "测试是否显示");
                    break;

            }
        }
    };
}
