package com.solvitix.urmet.fragment.device;

import static com.solvitix.urmet.fragment.device.DeviceXml.child;
import static com.solvitix.urmet.fragment.device.DeviceXml.parse;
import static com.solvitix.urmet.fragment.device.DeviceXml.saved;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solvitix.urmet.R;
import com.solvitix.urmet.fragment.BaseFragment;
import com.solvitix.urmet.global.Constants;
import com.solvitix.urmet.global.FList;
import com.solvitix.urmet.utils.LuScreenUtil;
import com.solvitix.urmet.utils.MyLog;
import com.solvitix.urmet.utils.Utils;
import com.welteren.core.utils.Toast;
import com.welteren.gcd10000.core.global.DevicesManage;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * 报警抓拍设置: whether a motion alarm takes a snapshot. The switch is Trigger/Snapshot/Enable of
 * the device's Motion document, which is read with GET /Pictures/1/Motion and sent back whole, so
 * the other motion settings stay as the device had them. AlarmConfigSetFragment is the same page
 * for another Trigger child.
 */
public class AlarmCaptureSetFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "AlarmCaptureSetFragment";
    private Activity mcontext;
    private String DID;
    private boolean isRegFilter = false;
    private ProgressDialog pd;
    private boolean progressShow = false;
    /**
     * The Trigger child this page switches, and the page's title.
     */
    protected String trigger = "Snapshot";
    protected int titleRes = R.string.set_alarm_capture;
    private CheckBox cb_trigger;
    private Button btn_save;
    /**
     * The Motion document as the device sent it; null until the GET reply arrives.
     */
    private Document motionDocument;
    /**
     * True from the PUT until its ResponseStatus reply.
     */
    private boolean saving = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_alarm_trigger, container, false);
        initTitleView(view);
        return view;
    }

    void initTitleView(View view) {
        LinearLayout in_title = view.findViewById(R.id.in_title);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) in_title.getLayoutParams();
        layoutParams.height = LuScreenUtil.getNavigationHeight(getContext(), 0);
        in_title.setLayoutParams(layoutParams);
        in_title.setPadding(0, LuScreenUtil.getStatusBarHeight(), 0, 0);
    }

    @Override
    protected void initView() {
        mcontext = getActivity();
        hideRightOperate();
        tv_page_title.setText(getString(titleRes));
        cb_trigger = getView().findViewById(R.id.cb_trigger);
        btn_save = getView().findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);
    }

    @Override
    protected void setUpView() {
        // The reply only comes back as a broadcast, so the receiver is registered before the GET.
        regFilter();
        DID = getArguments().getString("DID");
        progressShow = true;
        pd = Utils.loading(mcontext, getString(R.string.loading));
        DevicesManage.getInstance().cmd902(DID, "GET /Pictures/1/Motion HTTP/1.0", "");
    }

    @Override
    public void onClick(View v) {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.btn_save) {
            if (Utils.isSetAuth(mcontext, FList.getInstance().getDeviceVOById(DID))) {
                return;
            }
            // Without the device's document there is nothing to send back.
            if (motionDocument == null) {
                Toast.makeShort(mcontext, getString(R.string.urmet_setting_save_failed));
                return;
            }
            child(child(child(motionDocument.getRootElement(), "Trigger"), trigger), "Enable")
                    .setText(String.valueOf(cb_trigger.isChecked()));
            saving = true;
            progressShow = true;
            pd = Utils.loading(mcontext, getString(R.string.loading));
            DevicesManage.getInstance().cmd902(DID, "PUT /Pictures/1/Motion \r\n\r\n" + motionDocument.asXML(), "");
        }
    }

    BroadcastReceiver receiverCallback = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!"com.welteren.gcd10000.GET_SET_CONFIG_BY_HTTP".equals(intent.getAction())) {
                return;
            }
            if (progressShow) {
                progressShow = false;
                pd.dismiss();
            }
            String result = intent.getStringExtra("result");
            String http = intent.getStringExtra("http");
            if (!"ok".equals(result)) {
                MyLog.e(TAG, "get alarm " + trigger + " failed,http=" + http);
                if (saving) {
                    saving = false;
                    Toast.makeShort(mcontext, getString(R.string.urmet_setting_save_failed));
                }
                return;
            }
            // "<Motion " or "<Motion>" so that a MotionRegionListV2 reply is not taken for it.
            if (http.contains("<Motion ") || http.contains("<Motion>")) {
                motionDocument = parse(http, "<Motion");
                if (motionDocument == null) {
                    return;
                }
                Element enable = child(child(child(motionDocument.getRootElement(), "Trigger"), trigger), "Enable");
                cb_trigger.setChecked("true".equals(enable.getTextTrim()));
            } else if (http.contains("<ResponseStatus")) {
                // A status that comes while nothing is being saved answers a GET the device could
                // not serve; the missing document then stops the save.
                if (!saving) {
                    return;
                }
                saving = false;
                if (saved(http)) {
                    Toast.makeShort(mcontext, getString(R.string.urmet_save_success));
                    mcontext.finish();
                } else {
                    Toast.makeShort(mcontext, getString(R.string.urmet_setting_save_failed));
                }
            }
        }
    };

    public void regFilter() {
        isRegFilter = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.welteren.gcd10000.GET_SET_CONFIG_BY_HTTP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mcontext.registerReceiver(receiverCallback, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mcontext.registerReceiver(receiverCallback, filter, Constants.RECEIVER_PERMISSION, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isRegFilter) {
            getActivity().unregisterReceiver(receiverCallback);
        }
    }
}
