/*
 * Shows and edits a device's sleep settings: whether it is asleep now, whether a sleep timer is
 * on, and a custom sleep schedule. Each change is sent as an HTTP-style text command through
 * DevicesManage.cmd902. Replies arrive as a broadcast carrying XML, which is parsed with dom4j and
 * turned into JSON by HomeLocalFragment.procElement. A DeviceSleepInfo reply redraws the controls
 * from the sleepModel held by the DeviceVO, while a successful ResponseStatus for a PUT triggers a
 * GET one second later. setUpView registers the receiver and sends the first GET behind a loading
 * dialog, which the receiver later dismisses.
 */
package com.solvitix.urmet.fragment.device;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvitix.urmet.R;
import com.solvitix.urmet.entity.DeviceVO;
import com.solvitix.urmet.fragment.BaseFragment;
import com.solvitix.urmet.fragment.local.HomeLocalFragment;
import com.solvitix.urmet.fragment.local.hivideo_SleepControlModel;
import com.solvitix.urmet.global.Constants;
import com.solvitix.urmet.global.FList;
import com.solvitix.urmet.utils.LuScreenUtil;
import com.solvitix.urmet.utils.MyLog;
import com.solvitix.urmet.utils.Utils;
import com.solvitix.urmet.widget.hivideo_RecordScheduleView;
import com.welteren.core.utils.Toast;
import com.welteren.gcd10000.core.global.DevicesManage;

import java.io.ByteArrayInputStream;
import java.io.StringReader;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class DeviceSleepControlSetFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set from getActivity in initView; used to register and unregister the receiver and to show
     * dialogs and toasts.
     */
    private Context mcontext;

    private DeviceVO deviceVO;
    /**
     * Comes from the "DID" argument; the receiver uses it to ignore broadcasts about other
     * devices.
     */
    private String DID;

    boolean isRegFilter = false;

    private static final String TAG = "SleepControl";
    /**
     * Holds the most recent loading dialog, since each command creates a new one; the receiver
     * dismisses it when a reply settles the request.
     */
    private ProgressDialog pd;
    private boolean progressShow = false;

    ImageView iv_sleep_state;

    ImageView iv_sleep_now;
    ImageView iv_sleep_timer;
    LinearLayout ll_custom_time;
    LinearLayout ll_sleep_timer;
    TextView tv_custom_time_line;
    hivideo_RecordScheduleView scheduleView;

    /**
     * The model object obtained from the DeviceVO; the timer toggle changes it in place, the
     * schedule editor is initialised with it, and saveParam serializes it for PUT requests.
     */
    hivideo_SleepControlModel sleepModel;

    /**
     * 广播监听
     */
    BroadcastReceiver receiverCallback = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.welteren.gcd10000.GET_SET_CONFIG_BY_HTTP".equals(intent.getAction())) {
                // 设备回到（数据协议）时候
                intent.getStringExtra("result");
                final String cmdDid = intent.getStringExtra("deviceId");
                // Every device's replies share one broadcast action, so replies for other device
                // IDs are dropped here.
                if (!cmdDid.equals(DID)) {
                    return;
                }
                String http = intent.getStringExtra("http");
                // Any text before the XML declaration, such as a header block, is cut off; a reply
                // with no declaration is ignored.
                if (http == null || http.indexOf("<?xml") < 0) return;

                // 获取xml格式要解析的数据
                String xmlResult = http.substring(http.indexOf("<?xml"));

                SAXReader reader = new SAXReader();
                // Any external DTD or entity the reply refers to resolves to empty input, so
                // parsing never loads outside content.
                reader.setEntityResolver(new EntityResolver() {
                    @Override
                    public InputSource resolveEntity(String publicId, String systemId) {
                        return new InputSource(new StringReader(""));
                    }
                });
                Document doc = null;
                try {
                    doc = reader.read(new ByteArrayInputStream(xmlResult.getBytes()));
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                // If parsing failed, the broadcast is dropped and the loading dialog stays open.
                if (doc == null) return;

                Element root = doc.getRootElement();

                String rootname = root.getName();

                // For ResponseStatus replies the resulting JSON is expected to contain the
                // "requestURL" and "statusCode" keys read below.
                JSONObject capacity = HomeLocalFragment.procElement(root);

                MyLog.d(TAG, "rootname: " + rootname + " capacity is: " + capacity);

                // A DeviceSleepInfo document is the answer to a GET, so the screen is redrawn and
                // the pending request ends.
                if (rootname.equals("DeviceSleepInfo")) {
                    reloadData();

                    progressShow = false;
                    pd.dismiss();
                    return;
                } else if (rootname.equals("ResponseStatus")) {
                    try {
                        String requestURL = capacity.getString("requestURL");

                        // Reply to the "sleep now" toggle; statusCode 0 means success, and the
                        // state is then read back instead of being trusted locally.
                        if (requestURL.contains("/System/DeviceSleepControl")) {
                            int statusCode = capacity.getInt("statusCode");
                            if (statusCode == 0) {
                                //等待一下再次查询休眠根据控制数据
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Thread.sleep(1000);
                                        } catch (InterruptedException interruptedException) {
                                            interruptedException.printStackTrace();
                                        }
                                        DevicesManage.getInstance().cmd902(cmdDid, "GET /System/DeviceSleepInfo", "");
                                    }
                                }).start();
                                return;
                            } else {
                                progressShow = false;
                                pd.dismiss();
                                Toast.makeShort(mcontext, R.string.global_operate_failed);
                                return;
                            }
                        } else if (requestURL.contains("/System/DeviceSleepInfo")) {
                            int statusCode = capacity.getInt("statusCode");
                            if (statusCode == 0) {
                                //等待一下再次查询休眠信息
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Thread.sleep(1000);
                                        } catch (InterruptedException interruptedException) {
                                            interruptedException.printStackTrace();
                                        }
                                        DevicesManage.getInstance().cmd902(cmdDid, "GET /System/DeviceSleepInfo", "");
                                    }
                                }).start();
                                return;
                            } else {
                                progressShow = false;
                                pd.dismiss();
                                Toast.makeShort(mcontext, R.string.global_operate_failed);
                                return;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 初始化Fragment视图
        View view = inflater.inflate(R.layout.fragment_set_sleep_control, container, false);
        initTitleView(view);
        return view;
    }

    void initTitleView(View view) {
        LinearLayout in_title = view.findViewById(R.id.in_title);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) in_title.getLayoutParams();
        // Gives the title bar the navigation height and pads its top by the status bar height, so
        // its content sits below the status bar.
        layoutParams.height = LuScreenUtil.getNavigationHeight(getContext(), 0);
        in_title.setLayoutParams(layoutParams);
        in_title.setPadding(0, LuScreenUtil.getStatusBarHeight(), 0, 0);
    }

    @Override
    protected void initView() {
        mcontext = getActivity();
        modifyRightImage(R.drawable.device_save);
        hideRightOperate();
        // The back button first closes the schedule editor if it is open, and leaves the activity
        // only when it is not.
        left_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scheduleView.getVisibility() == View.VISIBLE) {
                    showScheduleEditView(false);
                } else {
                    getActivity().finish();
                }
            }
        });
        right_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the schedule: the editor is closed, then the whole model is sent with PUT.
                showScheduleEditView(false);

                progressShow = true;
                pd = Utils.loading(mcontext, getString(R.string.loading));
                // The command is a request line, a blank line ("\r\n\r\n"), and the body, in the
                // layout of an HTTP request.
                String cmd = "PUT /System/DeviceSleepInfo\r\n\r\n" + sleepModel.saveParam();
                MyLog.d(TAG, "cmd: " + cmd);
                DevicesManage.getInstance().cmd902(deviceVO.getDid(), cmd, "");
            }
        });
        tv_page_title.setText(getString(R.string.dev_sleep_set));

        iv_sleep_state = (ImageView) getView().findViewById(R.id.iv_sleep_state);
        iv_sleep_now = (ImageView) getView().findViewById(R.id.iv_sleep_now);
        iv_sleep_now.setOnClickListener(this);

        iv_sleep_timer = (ImageView) getView().findViewById(R.id.iv_sleep_timer);
        iv_sleep_timer.setOnClickListener(this);

        ll_custom_time = (LinearLayout) getView().findViewById(R.id.ll_custom_time);
        ll_custom_time.setOnClickListener(this);

        ll_sleep_timer = (LinearLayout) getView().findViewById(R.id.ll_sleep_timer);

        tv_custom_time_line =  (TextView) getView().findViewById(R.id.tv_custom_time_line);

        scheduleView = (hivideo_RecordScheduleView) getView().findViewById(R.id.schedule_view);

        // C249 devices have no timer or custom time rows, so they are hidden.
        if (Utils.g_deviceModel == Utils.g_device_model_C249) {
            ll_sleep_timer.setVisibility(View.GONE);
            tv_custom_time_line.setVisibility(View.GONE);
            ll_custom_time.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setUpView() {
        // The receiver is registered before the first GET is sent, so the reply cannot arrive
        // before anyone is listening.
        regFilter();

        Bundle bundle = getArguments();
        // The arguments must hold "DID" and FList must know that device; otherwise the lines below
        // fail.
        DID = bundle.getString("DID");
        deviceVO = FList.getInstance().getDeviceVOById(DID);

        sleepModel = deviceVO.getSleepColtrolModel();

        progressShow = true;
        pd = Utils.loading(mcontext, getString(R.string.loading));
        DevicesManage.getInstance().cmd902(DID, "GET /System/DeviceSleepInfo", "");
    }

    /**
     * 广播注册
     */
    public void regFilter() {
        isRegFilter = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.welteren.gcd10000.GET_SET_CONFIG_BY_HTTP");
        // From Android 13 the receiver is registered as not exported; on older versions senders
        // must hold Constants.RECEIVER_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {//13新特性
            mcontext.registerReceiver(receiverCallback, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mcontext.registerReceiver(receiverCallback, filter, Constants.RECEIVER_PERMISSION, null);
        }
    }

    public void showScheduleEditView(boolean show) {
        if (show) {
            // The editor is initialised from the shared model, so the right button's saveParam
            // sends whatever the editor leaves in it.
            scheduleView.init(sleepModel);
            scheduleView.setVisibility(View.VISIBLE);
            showRightOperate();
        } else {
            scheduleView.setVisibility(View.GONE);
            hideRightOperate();
        }
    }

    /**
     * Redraws the controls from sleepModel: a moon or sun icon for the sleep state, and the custom
     * time row only while the timer is enabled (never on C249).
     */
    void reloadData() {
        iv_sleep_now.setSelected(sleepModel.isSleeping());
        iv_sleep_state.setImageResource(sleepModel.isSleeping() ? R.drawable.moon_140x140_ : R.drawable.sun_140x140_);
        iv_sleep_timer.setSelected(sleepModel.enableTimer());
        if (Utils.g_deviceModel == Utils.g_device_model_C249) {
            ll_custom_time.setVisibility(View.GONE);
        } else {
            ll_custom_time.setVisibility(sleepModel.enableTimer() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Taps that come too close together are ignored, so a double tap cannot send two commands.
        if (Utils.isFastDoubleClick()) return;

        int id = view.getId();
        if (id == R.id.iv_sleep_now) {
            progressShow = true;
            pd = Utils.loading(mcontext, getString(R.string.loading));
            // Asks for the opposite of the current sleep state without changing the local model;
            // the new state is shown after the delayed GET.
            String cmd = "PUT /System/DeviceSleepControl\r\n\r\n" + sleepModel.sleepControlParam(!sleepModel.isSleeping());
            DevicesManage.getInstance().cmd902(deviceVO.getDid(), cmd, "");
        } else if (id == R.id.iv_sleep_timer) {
            progressShow = true;
            pd = Utils.loading(mcontext, getString(R.string.loading));
            // The flag is flipped in the model before saveParam runs, so the PUT carries the new
            // timer setting.
            sleepModel.setEnableTimer(!sleepModel.enableTimer());
            String cmd = "PUT /System/DeviceSleepInfo\r\n\r\n" + sleepModel.saveParam();
            MyLog.d(TAG, "cmd: " + cmd);
            DevicesManage.getInstance().cmd902(deviceVO.getDid(), cmd, "");
        } else if (id == R.id.ll_custom_time) {
            // Only opens the editor; nothing is sent until the right-hand save button is pressed.
            showScheduleEditView(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration done in setUpView through regFilter.
        mcontext.unregisterReceiver(receiverCallback);
    }
}
