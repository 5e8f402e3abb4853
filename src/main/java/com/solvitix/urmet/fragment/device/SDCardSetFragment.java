/*
 * Shows a device's SD card details and lets the user format it, talking to the device only through
 * DevicesManage requests and broadcast replies. setUpView registers the receiver, shows a loading
 * dialog and asks for the card info. The receiver fills the name, size and status views from the
 * reply and keeps the card token. Confirming the format dialog works only once a token has
 * arrived; it sends the format command and starts a Handler loop that queries the disk state.
 * Replies whose XML root is DiskList end that loop on success, failure or an unmount error, and
 * progressShow records whether the shared loading dialog still needs dismissing.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvitix.urmet.R;
import com.solvitix.urmet.fragment.BaseFragment;
import com.solvitix.urmet.fragment.local.HomeLocalFragment;
import com.solvitix.urmet.global.Constants;
import com.solvitix.urmet.utils.LuScreenUtil;
import com.solvitix.urmet.utils.MyLog;
import com.solvitix.urmet.utils.Utils;
import com.welteren.core.utils.Toast;
import com.welteren.gcd10000.core.global.DevicesManage;

import java.io.ByteArrayInputStream;
import java.text.DecimalFormat;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.json.JSONException;
import org.json.JSONObject;

public class SDCardSetFragment extends BaseFragment implements View.OnClickListener {


    private TextView tv_sdcard_name;
    private TextView tv_sdcard_total;
    private TextView tv_sdcard_available;
    private TextView tv_sdcard_status;

    private Button btn_sdcard_submit;
    private Context mcontext;
    /**
     * Set from the card info reply. While it is empty the format confirmation refuses to go on.
     */
    private String sdcard_token;


    /**
     * Device id from the fragment arguments. Every request uses it, and the HTTP config branch
     * drops replies that carry a different id.
     */
    private String DID;
    private AlertDialog dialog;
    private ProgressDialog pd;
    final String TAG = "SDCardSetFragment";

    private boolean isRegFilter = false;
    /**
     * True while pd is showing. Each path that closes pd clears this first, so a later reply does
     * not dismiss the dialog again.
     */
    private boolean progressShow = false;
    private long timelong = 0;

    /**
     * Status codes from the info reply that are mapped to localized labels; any other value is
     * shown unchanged.
     */
    private static final String STATUS_READ_WRITE = "rw";
    private static final String STATUS_READ_ONLY = "ro";
    private static final String STATUS_FORMATTING = "formatting";

    /**
     * The what value of the Handler message that drives the disk state polling.
     */
    private static final int g_get_state_msg = 110;


    public SDCardSetFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_set_sdcard, container, false);
        initTitleView(v);
        return v;
    }
    /**
     * Sets the title bar to the navigation height and pads its top by the status bar height. The
     * cast requires the in_title view to sit in a RelativeLayout.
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
        mcontext = getActivity();

        tv_page_title.setText(getString(R.string.set_sdcard));

        tv_sdcard_name = (TextView)getView().findViewById(R.id.tv_sdcard_name);
        tv_sdcard_total  =(TextView)getView().findViewById(R.id.tv_sdcard_total) ;
        tv_sdcard_available  =(TextView)getView().findViewById(R.id.tv_sdcard_available);
        tv_sdcard_status  = (TextView)getView().findViewById(R.id.tv_sdcard_status) ;
        btn_sdcard_submit = (Button)getView().findViewById(R.id.btn_sdcard_submit) ;
        btn_sdcard_submit.setOnClickListener(this);
    }

    @Override
    protected void setUpView() {

        // Registered before the request is sent, so the info reply can reach the receiver.
        regFilter();

        progressShow = true;
        pd = Utils.loading(mcontext,getString(R.string.loading));

        Bundle bundle = getArguments();
        // Throws if the fragment was created without arguments; the DID key is required.
        DID = bundle.getString("DID");
         DevicesManage.getInstance().getSDcardInfo(DID);

         loadFailed();
    }


    @Override
    public void onClick(View view) {
        // Ignores a tap that comes too soon after the previous one.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        if (view.getId() == R.id.btn_sdcard_submit) {
            dialog = Utils.dialog(getActivity(), getString(R.string.sdcard_format), getString(R.string.sdcard_comfirm_format), false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.isFastDoubleClick()) {
                        return;
                    }
                    if (v.getId() == R.id.btn_ok) {
                        // Returning here skips the dismiss below, so the confirm dialog stays open
                        // behind the toast.
                        if (Utils.isEmpty(sdcard_token)) {
                            Toast.makeLong(mcontext, getString(R.string.sdcard_notget_info));
                            return;
                        } else {

                            progressShow = true;
                            pd = Utils.loading(mcontext, getString(R.string.loading));

                            DevicesManage.getInstance().formatSDcard(DID);

                            // Reset so each format attempt gets the full 20 polls. The first poll
                            // fires after 3 seconds and later ones every 5.
                            getStateCount = 0;
                            mUIHandler.sendEmptyMessageDelayed(g_get_state_msg,3000);
                        }
                    }
                    // Reached by the confirm path after the format starts, and by any other button
                    // in the dialog.
                    dialog.dismiss();
                }
            });

        }
    }

    private void loadFailed() {
    }

    public void regFilter() {
        isRegFilter = true;
        IntentFilter intent = new IntentFilter();
        intent.addAction("com.welteren.gcd10000.RET_DEVICECAP");
        intent.addAction("com.welteren.gcd10000.RET_GET_SDCARD_INFO");
        intent.addAction("com.welteren.gcd10000.RET_FORMAT_SDCARD");
        intent.addAction("com.welteren.gcd10000.RET_GET_SDCARD_FORMATTING_PROCESS");
        intent.addAction("com.welteren.gcd10000.GET_SET_CONFIG_BY_HTTP");

        // From Android 13 a dynamic receiver must declare its export state; NOT_EXPORTED limits it
        // to the app's own broadcasts. Older versions instead require senders to hold the app's
        // receiver permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mcontext.registerReceiver(receiver, intent, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mcontext.registerReceiver(receiver, intent, Constants.RECEIVER_PERMISSION, null);
        }
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            MyLog.d(TAG, "get action = " + intent.getAction());
            String action = intent.getAction();
            if ("com.welteren.gcd10000.RET_GET_SDCARD_INFO".equals(action)) { // 取sdcard 信息
                // The first info reply closes the loading dialog opened in setUpView.
                if (progressShow) {
                    progressShow = false;
                    pd.dismiss();
                }

                String result = intent.getStringExtra("result");
                // Only "ok" carries card fields. "failed", in any case, gives a generic toast; any
                // other value goes to Utils.errorMessage.
                if ("ok".equals(result)) {


                    sdcard_token = intent.getStringExtra("sdcard_token");
                    String sdcard_name = intent.getStringExtra("sdcard_name");
                    String total = intent.getStringExtra("total");
                    String available = intent.getStringExtra("available");
                    String status = intent.getStringExtra("status");
                    // 显示
                    float total_mb = Integer.parseInt(total)/1024;
                    float available_mb = Integer.parseInt(available)/1024;

                    // total and available are parsed as ints and divided by 1024 in integer
                    // arithmetic, so any fraction is dropped before the float. Example: total
                    // "2097152" gives 2048, shown as "2048 MB" and then replaced by the GB text
                    // below.
                    DecimalFormat mbFormat = new DecimalFormat("0");
                    String total_sdcard = mbFormat.format(total_mb) + " MB";
                    String available_sdcard = mbFormat.format(available_mb) + " MB";

                    DecimalFormat gbFormat = new DecimalFormat("0.00");
                    // Values of 102.4 or more are shown in GB with two decimals. Example: 2048
                    // becomes "2.00 GB", 200 becomes "0.20 GB" and 100 stays "100 MB".
                    if (total_mb >=102.4) {
                        total_sdcard = gbFormat.format(total_mb/1024) + " GB";
                    }
                    if (available_mb >= 102.4) {
                        available_sdcard = gbFormat.format(available_mb/1024) + " GB";
                    }

                    tv_sdcard_name.setText(sdcard_name);
                    tv_sdcard_total.setText(total_sdcard);
                    tv_sdcard_available.setText(available_sdcard);
                    // status(rw:读写，ro：只读)
                    if (STATUS_READ_WRITE.equals(status)) {
                        status = getString(R.string.sdcard_status_rw);
                    } else if (STATUS_READ_ONLY.equals(status)) {
                        status = getString(R.string.sdcard_status_ro);
                    } else if (STATUS_FORMATTING.equals(status)) {
                        status = getString(R.string.sdcard_status_formatting);
                    }
                    // A status that matches none of the three codes is shown as the raw string.
                    tv_sdcard_status.setText(status);

                } else {
                    if ("failed".equalsIgnoreCase(result)) {
                        Toast.makeShort(mcontext, getString(R.string.sdcard_get_failed));
                    } else {
                        Utils.errorMessage(mcontext, result);
                    }
                }
            } else if ("com.welteren.gcd10000.RET_FORMAT_SDCARD".equals(action)) { // 格式sdcard 返回结果
                intent.getStringExtra("result");
            }  else if ("com.welteren.gcd10000.GET_SET_CONFIG_BY_HTTP".equals(action)) { // sd卡格式化
                // A reply without a deviceId extra would make the equals call below throw.
                String did = intent.getStringExtra("deviceId");
                if (!did.equals(DID)) {
                    return;
                }
                String content = intent.getStringExtra("http");
                // The payload may carry text before the XML, so parsing starts at the declaration.
                // A reply without one is ignored.
                int xmlStart = content.indexOf("<?xml");
                if (xmlStart < 0) {
                    return;
                }
                String txt = content.substring(xmlStart);
                SAXReader saxReader = new SAXReader();
                Element root = null;
                try {
                    // A parse error leaves root null, and the reply is then dropped.
                    Document document = saxReader.read(new ByteArrayInputStream(txt.getBytes()));
                    root = document.getRootElement();
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                if (root == null) {
                    return;
                }
                String rootname = root.getName();
                // Turns the XML tree into JSON so the Disk element's DiskFormatStatus can be read
                // by key.
                JSONObject json = HomeLocalFragment.procElement(root);
                MyLog.d(TAG, "rootname: " + rootname + " capacity is: " + json);

                if (rootname.equals("DiskList")) {
                    try {
                        // A missing Disk or DiskFormatStatus throws JSONException, which is
                        // logged, and the reply is then ignored.
                        String formatStatus = json.getJSONObject("Disk").getString("DiskFormatStatus");
                        // 格式化。，umount failure，device is busy，formatting，formatted（成功），format failure
                        int status = -1;
                        // Maps the device text to a code. "formatting" becomes 4 and unknown text
                        // stays -1; neither code acts below, so polling simply goes on.
                        switch(formatStatus) {
                            case "format failure":
                                status = 2;
                                break;
                            case "formatted":
                                status = 3;
                                break;
                            case "formatting":
                                status = 4;
                                break;
                            case "device is busy":
                                status = 1;
                                break;
                            case "umount failure":
                                status = 0;
                                break;
                        }

                        // On an unmount failure or a busy device, polling stops and the user is
                        // offered a remote reboot. Either button closes the activity.
                        if (status == 0 || status == 1) { // 提示重启设备
                            mUIHandler.removeMessages(g_get_state_msg);
                            if (progressShow) {
                                progressShow = false;
                                pd.dismiss();
                            }
                            dialog = Utils.dialog(getActivity(), getString(R.string.sdcard_format), getString(R.string.dev_sdcard_umount_failure), false, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (v.getId() == R.id.btn_ok) {
                                        DevicesManage.getInstance().remoteReboot(DID);
                                        Toast.makeShort(mcontext, getString(R.string.remote_reboot_success));
                                        getActivity().finish();
                                    } else {
                                        getActivity().finish();
                                    }
                                    dialog.dismiss();
                                }
                            }, getString(R.string.dev_sd_immed_reboot), getString(R.string.cancel));
                        } else if (status == 2) { // 格式化失败
                            // Polling stops but the page stays open, so the user can start another
                            // format.
                            mUIHandler.removeMessages(g_get_state_msg);
                            if (progressShow) {
                                progressShow = false;
                                pd.dismiss();
                            }
                            Toast.makeShort(mcontext, getString(R.string.sdcard_format_failed));
                        } else if (status == 3) { //  格式化成功
                            if (progressShow) {
                                progressShow = false;
                                pd.dismiss();
                            }
                            // On success, polling stops and the activity closes.
                            mUIHandler.removeMessages(g_get_state_msg);
                            Toast.makeShort(mcontext, getString(R.string.sdcard_format_success));
                            getActivity().finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } else if ("com.welteren.gcd10000.RET_REMOTE_REBOOT".equals(action)) {
            }
        }
    };
    /**
     * Number of disk state queries sent for the current format attempt.
     */
    int getStateCount = 0;
    // 定时查询格式化状态，最多20次
    Handler mUIHandler = new Handler(new Handler.Callback() {
        // Each tick sends a GET /Disk query and schedules the next one 5 seconds later until 20
        // queries have gone out. The 20th tick only closes any loading dialog. With the 3 second
        // start, the last query goes out about 98 seconds after confirmation. Returning false lets
        // the Handler's own handleMessage run as well.
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case g_get_state_msg:
                    getStateCount ++;
                    DevicesManage.getInstance().cmd902(DID, "GET /Disk", "");
                    if (getStateCount < 20) {
                        mUIHandler.sendEmptyMessageDelayed(g_get_state_msg, 5000);
                    } else if (progressShow) {
                        progressShow = false;
                        pd.dismiss();
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters through the activity, the same object that mcontext was set to in initView.
        if (isRegFilter) {
            getActivity().unregisterReceiver(receiver);
        }
        // Drops any pending poll, so no query is sent after the fragment is gone.
        mUIHandler.removeMessages(g_get_state_msg);
    }
}
