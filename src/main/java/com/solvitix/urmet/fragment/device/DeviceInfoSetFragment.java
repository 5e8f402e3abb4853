/*
 * Shows one device's model, firmware version, name and network settings (IP, MAC, DNS, gateway,
 * netmask, wired or wireless) and reports the result of an HTTP factory-reset reply. setUpView
 * registers the broadcast receiver, reads the device id, opens a loading dialog and starts a
 * one-second timer whose first tick asks DevicesManage for device info and network config. Replies
 * come back as broadcasts: the device-info reply fills model and version, cancels the timer and
 * asks for netcard info, which picks wired or wireless before asking for network config again. The
 * config reply fills the network fields from the matching entry. If the timer is not cancelled, it
 * closes the host activity after ten ticks.
 */
package com.solvitix.urmet.fragment.device;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvitix.urmet.R;
import com.solvitix.urmet.entity.DeviceVO;
import com.solvitix.urmet.fragment.BaseFragment;
import com.solvitix.urmet.global.Constants;
import com.solvitix.urmet.global.FList;
import com.solvitix.urmet.utils.LuScreenUtil;
import com.solvitix.urmet.utils.MyLog;
import com.solvitix.urmet.utils.Utils;
import com.welteren.core.utils.Toast;
import com.welteren.gcd10000.core.entity.NetworkVO;
import com.welteren.gcd10000.core.global.DevicesManage;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DeviceInfoSetFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "DeviceInfoSetFragment";
    private TextView tv_device_model;
    private TextView tv_device_version;
    private TextView tv_device_name;
    private TextView tv_device_dns;
    private TextView tv_device_gw;
    private TextView tv_device_mac;
    private TextView tv_device_ip;
    private TextView tv_device_type;
    private TextView tv_device_netmask;
    /**
     * Id of the device shown, taken from the "DID" argument in setUpView; device broadcasts
     * carrying another id are ignored.
     */
    private String DID;
    private SharedPreferences session;
    private Context mcontext;
    /**
     * Fallback timer from loadingOperate; cancelled by the device-info reply, by backAction and by
     * onDestroy.
     */
    private Timer timeoutOperate;
    private DeviceVO deviceVO;

    boolean isRegFilter = false;
    private ProgressDialog pd;
    /**
     * Marks the loading dialog as open, so the receiver, the timer and onDestroy dismiss it at
     * most once between them.
     */
    private boolean progressShow = false;
    /**
     * True selects wired config entries, false wireless; starts true, so a config reply that
     * arrives before the netcard reply shows wired entries.
     */
    private boolean isDeviceType = true;

    BroadcastReceiver receiverCallback = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            int i;
            // Any broadcast matching the filter closes the loading dialog, even one for another
            // device or one no branch handles.
            if (progressShow) {
                progressShow = false;
                pd.dismiss();
            }
            String action = intent.getAction();

            if ("com.welteren.gcd10000.RET_DEVICEINFO".equals(action)) {
                String DID = intent.getStringExtra("DID");
                if (!DeviceInfoSetFragment.this.DID.equals(DID)) {
                    return;
                }
                // Only this reply stops the fallback timer; without it the activity is finished
                // after ten ticks even if network config arrived.
                if(timeoutOperate != null){
                    timeoutOperate.cancel();
                }
                String model = intent.getStringExtra("model");
                String version = intent.getStringExtra("version");
                tv_device_model.setText(model);
                // Drops line breaks from the version, e.g. "V1.2\n" becomes "V1.2".
                if (!Utils.isEmpty(version) && version.contains("\n")) {
                    version = version.replaceAll("\n", "");
                }
                tv_device_version.setText(version);

                // Continues the chain: device info, then netcard info, then network config.
                DevicesManage.getInstance().getNetcardInfo(DeviceInfoSetFragment.this.DID);
            } else if ("com.welteren.gcd10000.RET_GET_NETWORK_INFO".equals(action)) {
                if (!DeviceInfoSetFragment.this.DID.equals(intent.getStringExtra("DID"))) {
                    return;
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
                String netcardType = intent.getStringExtra("netcardType");
                // "wired1" or "wired2" selects wired, "wifi" selects wireless; any other value
                // keeps the previous choice.
                if ("wired1".equals(netcardType) || "wired2".equals(netcardType)) {
                    isDeviceType = true;
                } else if ("wifi".equals(netcardType)) {
                    isDeviceType = false;
                }
                DevicesManage.getInstance().getNetcfg(DeviceInfoSetFragment.this.DID);
            } else if ("com.welteren.gcd10000.RET_GET_NETCFG".equals(action)) {
                if (!DeviceInfoSetFragment.this.DID.equals(intent.getStringExtra("DID"))) {
                    return;
                }
                String result = intent.getStringExtra("result");
                if (!"ok".equals(result)) {
                    Utils.errorMessage(mcontext, result);
                    return;
                }
                List<NetworkVO> listNVO = (ArrayList<NetworkVO>) intent.getSerializableExtra("network");
                // Each entry with a non-empty MAC and the selected kind overwrites the fields, so
                // the last matching entry is the one shown.
                for (NetworkVO nvo : listNVO) {
                    String type = nvo.getType();
                    String ip = nvo.getIp();
                    String mac = nvo.getMac();
                    if (null == mac || mac.length() <= 0) {
                        continue;
                    }
                    if (isDeviceType) {
                        if ("wireless".equals(type)) {
                            continue;
                        }
                    } else {
                        if (!"wireless".equals(type)) {
                            continue;
                        }
                    }
                    String gw = nvo.getGw();
                    String dns1 = nvo.getDns1();
                    String dns2 = nvo.getDns2();
                    String netmask = nvo.getNetmask();
                    String dns = dns1+","+dns2;

                    tv_device_ip.setText(ip);
                    tv_device_mac.setText(mac);
                    tv_device_dns.setText(dns);
                    tv_device_gw.setText(gw);
                    tv_device_netmask.setText(netmask);
                    // The label is wired unless the entry's type is exactly "wireless".
                    String tname = mcontext.getString(R.string.network_type_wire);
                    if ("wireless".equals(type)) {
                        tname = mcontext.getString(R.string.network_type_wireless);
                    }
                    tv_device_type.setText(tname);
                }
            } else if ("com.welteren.gcd10000.GET_SET_CONFIG_BY_HTTP".equals(action)) {
                // This reply carries no device id check, so replies from any device are handled.
                String result = intent.getStringExtra("result");
                String http = intent.getStringExtra("http");
                if (result.equals("ok")) {
                    String xml = "";
                    int replyKind;
                    MyLog.e(TAG, "http=" + http);
                    // The reply kind comes from the first recognised root tag; cutting from that
                    // tag to the end drops any text before the XML. Replies with neither tag end
                    // here.
                    if (http.contains("<Color ") || http.contains("<Color>")) {
                        replyKind = 1;
                        int sIndex = http.indexOf("<Color");
                        int eIndex = http.length();
                        xml = http.substring(sIndex, eIndex);
                    } else if (http.contains("<ResponseStatus ") || http.contains("<ResponseStatus>")) {
                        replyKind = 2;
                        int sIndex = http.indexOf("<ResponseStatus");
                        int eIndex = http.length();
                        xml = http.substring(sIndex, eIndex);
                    } else {
                        replyKind = 0;
                    }
                    if (replyKind == 0) {
                        return;
                    }
                    NodeList nl = Utils.getNodeList(xml);
                    if (nl == null) {
                        return;
                    }

                    if (replyKind == 2) {
                        String statusCode = "-1";
                        // Takes the text of the first child of any "statusCode" node; if several
                        // exist, the last one wins.
                        for (i = 0; i < nl.getLength(); i++) {
                            Node n = nl.item(i);
                            String nodeName = n.getNodeName();
                            if (nodeName.equals("statusCode")) {
                                statusCode = n.getFirstChild().getNodeValue();
                            }
                        }
                        // With no statusCode node the value stays "-1". Any code but 0, the
                        // device's success, shows the failure message.
                        if (!"0".equals(statusCode)) {
                            Toast.makeShort(mcontext, getString(R.string.resume_factory_failed));
                        } else {
                            Toast.makeShort(mcontext, getString(R.string.resume_factory_success));
                        }
                    }
                } else {
                    // A non-ok HTTP result is only logged; no message is shown.
                    MyLog.e(TAG, "get audio set failed,http=" + http);
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout and fits the title bar before initView looks up the fields.
        View rootView = inflater.inflate(R.layout.fragment_set_device_info, container, false);
        initTitleView(rootView);
        return rootView;
    }

    /**
     * Sets the title bar to the navigation height and pads its top by the status bar height so its
     * content sits below the status bar; the cast requires the bar's parent to be a
     * RelativeLayout.
     */
    void initTitleView(View view) {
        LinearLayout in_title = view.findViewById(R.id.in_title);
        ViewGroup.LayoutParams tlp = in_title.getLayoutParams();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tlp;
        lp.height = LuScreenUtil.getNavigationHeight(getContext(), 0);
        in_title.setLayoutParams(lp);
        in_title.setPadding(0, LuScreenUtil.getStatusBarHeight(), 0, 0);
    }

    @Override
    public void backAction() {
        // Stops the timer so it cannot finish the activity after the user has gone back.
        if (null != timeoutOperate) {
            timeoutOperate.cancel();
            timeoutOperate = null;
        }
        super.backAction();
    }

    @Override
    protected void initView() {
        // Looks views up through getView(), so this must run after onCreateView has returned the
        // root view; mcontext set here is used by regFilter and the receiver.
        mcontext = getActivity();
        session = PreferenceManager.getDefaultSharedPreferences(mcontext);
        hideRightOperate();
        tv_page_title.setText(getString(R.string.device_info));
        tv_device_model = getView().findViewById(R.id.tv_device_model);
        tv_device_version = getView().findViewById(R.id.tv_device_version);
        tv_device_ip = getView().findViewById(R.id.tv_device_ip);
        tv_device_mac = getView().findViewById(R.id.tv_device_mac);
        tv_device_name = getView().findViewById(R.id.tv_device_name);

        tv_device_model = getView().findViewById(R.id.tv_device_model);
        tv_device_type = getView().findViewById(R.id.tv_device_type);
        tv_device_netmask = getView().findViewById(R.id.tv_device_netmask);
        tv_device_gw = getView().findViewById(R.id.tv_device_gw);
        tv_device_dns = getView().findViewById(R.id.tv_device_dns);

    }

    @Override
    protected void setUpView() {
        regFilter();
        // The receiver is registered before the requests go out so no early reply is lost;
        // regFilter needs mcontext, so initView must have run first.
        DID = getArguments().getString("DID");
        deviceVO = FList.getInstance().getDeviceVOById(DID);
        // Fills the name from the locally stored device list rather than from a device reply.
        tv_device_name.setText(deviceVO.getName());

        progressShow = true;
        // pd holds the dialog from Utils.loading; progressShow marks it as open until a reply, the
        // timer or onDestroy closes it.
        pd = Utils.loading(mcontext, getString(R.string.loading));

        loadingOperate();

    }

    /**
     * Listens for six actions; the two VENC prompt actions match no receiver branch and only close
     * the dialog.
     */
    public void regFilter() {
        isRegFilter = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.welteren.gcd10000.RET_DEVICEINFO");
        filter.addAction("com.welteren.gcd10000.RET_GET_NETWORK_INFO");
        filter.addAction("com.welteren.gcd10000.RET_GET_NETCFG");
        filter.addAction("com.welteren.gcd10000.RET_GET_VENC_PROMPT");
        filter.addAction("com.welteren.gcd10000.RET_SET_VENC_PROMPT");
        filter.addAction("com.welteren.gcd10000.GET_SET_CONFIG_BY_HTTP");
        // From Android 13 a runtime receiver must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED accepts only the app's own broadcasts, while older versions
        // require senders to hold Constants.RECEIVER_PERMISSION.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            mcontext.registerReceiver(receiverCallback, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mcontext.registerReceiver(receiverCallback, filter, Constants.RECEIVER_PERMISSION, null);
        }
    }


    @Override
    public void onClick(View v) {
        // Clicks that come too soon after the last one are dropped.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {

        }
    }


    /**
     * Cancels the timer, closes the dialog if it is showing and unregisters the receiver;
     * unregistering assumes regFilter has run.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != timeoutOperate) {
            timeoutOperate.cancel();
            timeoutOperate = null;
        }
        if (pd != null && pd.isShowing()) {
            progressShow = false;
            pd.dismiss();
        }
        mcontext.unregisterReceiver(receiverCallback);
    }

    //由于比较耗时，没结果,直接获取设备信息再获取网络配置
    private int longestLoading = 10;
    /**
     * Ticks every 1000 ms from a zero delay. The first tick compares 10 and leaves 9, sending both
     * requests; the tenth tick, at about 9 s, leaves 0 and ends the wait.
     */
    private void loadingOperate() {
        timeoutOperate = new Timer("get_device_info_timeout_operate");
        timeoutOperate.schedule(new TimerTask() {
            @Override
            public void run() {
                // Post-decrement compares the old value, so the requests go out only on the first
                // tick.
                if (longestLoading-- == 10) {
                    DevicesManage.getInstance().getDeviceInfo(DID);
                    DevicesManage.getInstance().getNetcfg(DID);
                }

                // Runs on the Timer's own thread, not the main thread; reached only if no
                // device-info reply cancelled the timer.
                if (longestLoading == 0) {
                    if (progressShow) {
                        progressShow = false;
                        pd.dismiss();
                    }
                    // Resets the counter so a later loadingOperate call starts again from ten
                    // ticks.
                    longestLoading = 10;//重置
                    timeoutOperate.cancel();
                    // Closes the host activity when the device gave no info within the wait.
                    getActivity().finish();
                }
            }
        }, 0, 1000);
    }
}
