/*
 * Runs a settings screen for one device, chosen by the "DID" argument, that offers remote reboot,
 * two kinds of factory reset and a timed auto-maintenance reboot. setUpView registers a broadcast
 * receiver, shows a loading dialog and starts a one-second timer that requests device info. The
 * RET_DEVICEINFO reply stops that timer and asks for /System/DeviceAutoMaintenance through cmd902.
 * That reply comes back as GET_SET_CONFIG_BY_HTTP and fills the shared fields enable, mode,
 * weekDayMask and maintemanceTime and their views. Dialogs send their clicks back to onClick and
 * onItemClick, which edit those fields until the save button PUTs them as XML, while progressShow
 * and pd track the one loading dialog across the timers, receiver and dialogs.
 */
package com.solvitix.urmet.fragment.device;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvitix.urmet.R;
import com.solvitix.urmet.adapter.ItemListAdapter;
import com.solvitix.urmet.db.DBManager;
import com.solvitix.urmet.entity.DateTimeVO;
import com.solvitix.urmet.entity.DeviceVO;
import com.solvitix.urmet.entity.ItemVO;
import com.solvitix.urmet.entity.TimeVO;
import com.solvitix.urmet.fragment.BaseFragment;
import com.solvitix.urmet.global.Constants;
import com.solvitix.urmet.global.FList;
import com.solvitix.urmet.utils.DateConvertUtils;
import com.solvitix.urmet.utils.LuScreenUtil;
import com.solvitix.urmet.utils.MyLog;
import com.solvitix.urmet.utils.Utils;
import com.solvitix.urmet.widget.WheelView;
import com.welteren.core.utils.Toast;
import com.welteren.gcd10000.core.entity.NetworkVO;
import com.welteren.gcd10000.core.global.DevicesManage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.stream.Collectors;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 重启和恢复设置
 *
 */
public class RebootResetSetFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Used as the log tag for MyLog calls in the receiver and in onClick.
     */
    private static final String TAG = "RebootResetSetFragment";
    /**
     * These three names are the Mode values read from and written to the device XML. They are also
     * the ItemVO names in modeList, which is how a reply is matched to a list entry.
     */
    public static final String AUTO_MODE_EVERYWEEK = "everyweek";
    public static final String AUTO_MODE_EVERYDAY = "everyday";
    public static final String AUTO_MODE_ONCE = "once";
    /**
     * Set from getActivity() in initView. It is used for dialogs, toasts and preferences, and for
     * registering the receiver in regFilter and unregistering it in onDestroy.
     */
    private Context mcontext;
    /**
     * Device id taken from the fragment arguments. It addresses every DevicesManage call and
     * filters RET_DEVICEINFO replies meant for other devices.
     */
    private String DID;
    private Button btn_resume_factory, btn_remote_reboot, btn_factory_default, btn_shutdown, btn_device_upgrade;
    private LinearLayout ll_factory_default, ll_resume_factory,
            ll_remote_reboot, ll_alert_audio, ll_led, ll_device_week_plan, ll_device_auto;
    private TextView tv_device_auto_time, tv_device_auto_mode, tv_device_week_plan, tv_device_run_time;
    private RelativeLayout rl_device_upgrade;
    private ImageView iv_enable, iv_device_upgrade;
    private SharedPreferences session;

    /**
     * A new loading dialog is stored here each time an operation starts. Whichever of the receiver
     * or a timer sees progressShow first dismisses it.
     */
    private ProgressDialog pd;
    /**
     * Message codes for mUiHandler. g_finish_msg only finishes the activity, while
     * g_finish_result_msg first sets msg.arg1 as the activity result.
     */
    private static final int g_finish_msg = 0x6e;
    private static final int g_finish_result_msg = 0x6f;
    /**
     * Tick budgets for the three one-second timers. Each is restored to its starting value when
     * its timer expires, so a later run starts from the full count.
     */
    private int longestLoading = 10;
    private int longestReset = 5;
    private int longestUpgrade = 8;
    private Timer timeoutOperate, resetOperate, upgradeOperate;
    AlertDialog adialog;
    boolean isRegFilter = false;
    /**
     * True while pd is showing. Each dismiss site checks and clears it, so the dialog is dismissed
     * once per operation.
     */
    private boolean progressShow = false;
    private AlertDialog autoDialog;
    private AlertDialog dialogUpgrade;
    /**
     * modeList holds the three auto modes in everyweek, everyday, once order. onItemClick depends
     * on that order, because position 0 is treated as the weekly mode.
     */
    private List<ItemVO> modeList = new ArrayList<>();
    private ItemListAdapter modeAdapter;
    /**
     * Index i in weekList stands for character i of weekDayMask, with 0 as Sunday. The order of
     * the adds in setUpView must stay Sunday to Saturday.
     */
    private List<ItemVO> weekList = new ArrayList<>();
    private ItemListAdapter weekAdapter;
    /**
     * Kept from the GET_DEVICE_VERSION broadcast and passed back unchanged in setDeviceUpdate when
     * the user confirms an upgrade.
     */
    private String m_random;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_set_reboot_reset, container, false);
        initTitleView(view);
        return view;
    }

    /**
     * Sets the title bar height to the navigation height and pads its top by the status bar
     * height, so the title content sits below the status bar. The cast requires in_title's parent
     * to be a RelativeLayout.
     */
    void initTitleView(View view) {
        LinearLayout inTitle = (LinearLayout) view.findViewById(R.id.in_title);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) inTitle.getLayoutParams();
        params.height = LuScreenUtil.getNavigationHeight(getContext(), 0);
        inTitle.setLayoutParams(params);
        inTitle.setPadding(0, LuScreenUtil.getStatusBarHeight(), 0, 0);
    }

    @Override
    protected void initView() {
        // The arguments must carry "DID". Every lookup and command in this screen goes through it.
        DID = getArguments().getString("DID");
        DeviceVO device = FList.getInstance().getDeviceVOById(DID);
        // mcontext is assigned inside the call, so the activity becomes the context used
        // everywhere else.
        session = PreferenceManager.getDefaultSharedPreferences(mcontext = getActivity());
        // The right-hand title button becomes the save button, and its click reaches
        // saveAutoReboot through onClick.
        showRightOperate();
        modifyRightImage(R.drawable.device_save);
        tv_page_title.setText(getString(R.string.set_reboot_and_reset));

        btn_resume_factory = (Button) getView().findViewById(R.id.btn_resume_factory);
        btn_remote_reboot = (Button) getView().findViewById(R.id.btn_remote_reboot);
        btn_factory_default = (Button) getView().findViewById(R.id.btn_factory_default);
        ll_factory_default = (LinearLayout) getView().findViewById(R.id.ll_factory_default);
        ll_resume_factory = (LinearLayout) getView().findViewById(R.id.ll_resume_factory);
        ll_remote_reboot = (LinearLayout) getView().findViewById(R.id.ll_remote_reboot);
        btn_shutdown = (Button) getView().findViewById(R.id.btn_shutdown);
        ll_alert_audio = (LinearLayout) getView().findViewById(R.id.ll_alert_audio);
        ll_led = (LinearLayout) getView().findViewById(R.id.ll_led);
        ll_device_auto = (LinearLayout) getView().findViewById(R.id.ll_device_auto);
        ll_device_week_plan = (LinearLayout) getView().findViewById(R.id.ll_device_week_plan);
        iv_enable = (ImageView) getView().findViewById(R.id.iv_enable);
        tv_device_auto_mode = (TextView) getView().findViewById(R.id.tv_device_auto_mode);
        tv_device_week_plan = (TextView) getView().findViewById(R.id.tv_device_week_plan);
        tv_device_auto_time = (TextView) getView().findViewById(R.id.tv_device_auto_time);
        tv_device_run_time = (TextView) getView().findViewById(R.id.tv_device_run_time);
        rl_device_upgrade = (RelativeLayout) getView().findViewById(R.id.rl_device_upgrade);
        // The upgrade row and its icon start hidden, and nothing here shows them again.
        rl_device_upgrade.setVisibility(View.GONE);
        iv_device_upgrade = (ImageView) getView().findViewById(R.id.iv_device_upgrade);
        iv_device_upgrade.setVisibility(View.GONE);
        btn_device_upgrade = (Button) getView().findViewById(R.id.btn_device_upgrade);
        // Registers this fragment as the click listener for all of these views, so each of their
        // clicks lands in onClick.
        btnView(right_operate, btn_resume_factory, btn_remote_reboot, btn_factory_default, btn_shutdown,
                btn_device_upgrade, iv_enable, ll_device_week_plan,
                tv_device_auto_mode, tv_device_auto_time);
        //设备型号
        String devtype = device.getDevType();
        // Only the device type "DB" hides the factory-default row. Any other type, or none, keeps
        // it.
        if (devtype != null && "DB".equals(devtype))
            ll_factory_default.setVisibility(View.GONE);
        // The C249 model also hides the device info block and the factory-default row.
        if(Utils.g_deviceModel == Utils.g_device_model_C249) {
            getView().findViewById(R.id.ll_device_info).setVisibility(View.GONE);
            ll_factory_default.setVisibility(View.GONE);
        }
    }

    /**
     * Installs this fragment as the click listener on each view passed in.
     */
    private void btnView(View... v) {
        for (View view : v) {
            view.setOnClickListener(this);
        }
    }

    @Override
    protected void setUpView() {
        // The receiver must be registered before loadingOperate sends getDeviceInfo, or the reply
        // could arrive with no one listening.
        regFilter();


        // Each ItemVO takes the protocol name first and the display label second. Lookups compare
        // getName() with mode, and the screen shows getValue().
        modeList.add(new ItemVO(AUTO_MODE_EVERYWEEK, getString(R.string.device_auto_everyweek)));
        modeList.add(new ItemVO(AUTO_MODE_EVERYDAY, getString(R.string.device_auto_everyday)));
        modeList.add(new ItemVO(AUTO_MODE_ONCE, getString(R.string.device_auto_once)));

        // The week names are the mask positions "0" to "6". The labels are what
        // tv_device_week_plan shows.
        weekList.add(new ItemVO("0", getString(R.string.week_sun)));
        weekList.add(new ItemVO("1", getString(R.string.week_mon)));
        weekList.add(new ItemVO("2", getString(R.string.week_tue)));
        weekList.add(new ItemVO("3", getString(R.string.week_wed)));
        weekList.add(new ItemVO("4", getString(R.string.week_thu)));
        weekList.add(new ItemVO("5", getString(R.string.week_fri)));
        weekList.add(new ItemVO("6", getString(R.string.week_sat)));
        //进入页面时显示进度条
        progressShow = true;
        pd = Utils.loading(mcontext, getString(R.string.loading));
        loadingOperate();
    }

    /**
     * 恢复出厂设置
     */
    private void resumeDefault() {
        // Asks for confirmation before a full factory default. On OK it shows loading, clears the
        // stored password, and sends both resumeFactory and a PUT /System/FactoryDefault. Any
        // button closes the dialog, but a fast double click is ignored before the dismiss.
        adialog = Utils.dialog(mcontext, getString(R.string.set_resume_factory), getString(R.string.confirm_resume_default), false, new View.OnClickListener() {
            public void onClick(View v) {
                if (Utils.isFastDoubleClick()) return;
                if (v.getId() == R.id.btn_ok) {
                    progressShow = true;
                    pd = Utils.loading(mcontext, getString(R.string.loading));
                    // The local password is cleared before the command is sent, so it stays empty
                    // whatever the device replies.
                    pwdEmpty();
                    DevicesManage.getInstance().resumeFactory(DID);
                    DevicesManage.getInstance().cmd902(DID, "PUT /System/FactoryDefault HTTP/1.0", "");
                }
                adialog.dismiss();
            }
        });
    }

    /**
     * 恢复用户名和密码
     */
    private void resumeFactory() {
        // Same confirmation flow as resumeDefault, but it sends only PUT /System/FactoryDefaultV2.
        // Its ResponseStatus reply is reported by the GET_SET_CONFIG_BY_HTTP branch.
        adialog = Utils.dialog(mcontext, getString(R.string.set_resume_factory), getString(R.string.confirm_resume_factory), false, new View.OnClickListener() {
            public void onClick(View v) {
                if (Utils.isFastDoubleClick()) return;
                if (v.getId() == R.id.btn_ok) {
                    progressShow = true;
                    pd = Utils.loading(mcontext, getString(R.string.loading));
                    pwdEmpty();
                    DevicesManage.getInstance().cmd902(DID, "PUT /System/FactoryDefaultV2 HTTP/1.0", "");
                }
                adialog.dismiss();
            }
        });
    }

    /**
     * 在恢复出厂设置后，需要将设备密码清空
     */
    private void pwdEmpty() {
        // Writes the empty password to both the in-memory device list and the database, so the two
        // stay consistent.
        DeviceVO device = FList.getInstance().getDeviceVOById(DID);
        device.setPassword("");
        FList.getInstance().update(device);
        DBManager.updateDevice(mcontext, device);//更新数据库该设备密码
    }

    /**
     * These hold the four AutoMaintenance elements as plain strings. enable keeps "true" or
     * "false", and the others start empty until the device replies or the user edits them.
     */
    String enable = false + "",mode="",weekDayMask="",maintemanceTime="";
    /**
     * Chosen before a list dialog opens, so that onItemClick knows whether the tap edits modeList
     * or weekList.
     */
    private int AUTO_TYPE = 0;//0 模式 1 星期
    /**
     * Set by saveAutoReboot so that the next ResponseStatus reply shows the save messages instead
     * of the reset ones. It is cleared once that reply is handled.
     */
    private boolean isSaveAutoReboot = false;
    /**
     * Copies the known child elements of the AutoMaintenance reply into the fields and ignores
     * other nodes. An element missing from the reply keeps its previous value.
     */
    private void getAutoRebootInfo(NodeList nodelist) {
        for (int i = 0; i < nodelist.getLength(); i++) {
            Node node = nodelist.item(i);
            if (node.getNodeName().equals("Enable")) {
                enable = node.getTextContent();
            } else if (node.getNodeName().equals("Mode")) {
                mode = node.getTextContent();
            }else if (node.getNodeName().equals("WeekDayMask")) {
                weekDayMask = node.getTextContent();
            }else if (node.getNodeName().equals("MaintemanceTime")) {
                maintemanceTime = node.getTextContent();
            }
        }
        // parseBoolean is true only for "true" in any case, so an empty or unexpected Enable value
        // hides the schedule rows.
        boolean isEnabled = Boolean.parseBoolean(enable);
        if(isEnabled) {
            ll_device_auto.setVisibility(View.VISIBLE);
        }else {
            ll_device_auto.setVisibility(View.GONE);
        }
        iv_enable.setSelected(isEnabled);
        // Character i of the mask selects weekList.get(i). For example, "0100001" marks Monday and
        // Saturday and shows their labels joined by a comma. Selections are only added here and
        // never cleared, and the mask may have at most seven characters.
        if(weekDayMask != null && weekDayMask.length() > 0) {
            for (int i = 0; i < weekDayMask.length(); i++) {
                if("1".equals(weekDayMask.substring(i,i+ 1))) {
                    weekList.get(i).setSelected(true);
                }
            }
            String values = weekList.stream().filter(vo-> vo.getSelected() != null && vo.getSelected()).map(vo-> vo.getValue()).collect(Collectors.joining(","));
            tv_device_week_plan.setText(values);
        }
        // Only the weekly mode makes the week plan row visible. The everyday and once branches
        // change nothing.
        if(AUTO_MODE_EVERYWEEK.equals(mode)) {
            ll_device_week_plan.setVisibility(View.VISIBLE);
        }else if(AUTO_MODE_EVERYDAY.equals(mode)){

        }else if(AUTO_MODE_ONCE.equals(mode)){

        }
        //更新模式
        ItemVO vo = modeList.stream().filter(v-> v.getName().equals(mode)).findFirst().orElse(null);
        if (vo != null) {
            vo.setSelected(true);
            String modeValue = vo.getValue();
            tv_device_auto_mode.setText(modeValue);
        }
        //更新定时
        updateMaintemanceTime();
    }

    /**
     * 更新定时时间
     */
    private void updateMaintemanceTime(){
        // maintemanceTime has the form yyyyMMddTHHmmss. Once mode shows the full stored date and
        // time, and repeating modes show only the time plus the next run tomorrow.
        if(AUTO_MODE_ONCE.equals(mode)) {
            String yyyyMMdd = DateConvertUtils.convertDate(new Date(),"yyyyMMdd");
            // The default time is the current hour on the hour. At 14:25, for example, "HH0000"
            // yields "140000".
            String HHmmss = DateConvertUtils.convertDate(new Date(),"HH0000");
            if (maintemanceTime != null && maintemanceTime.contains("T")){
                String[] split = maintemanceTime.split("T");
                HHmmss = split[1];
                yyyyMMdd = split[0];
            }

            // An all-zero date part is replaced by today's date before it is split into fields.
            if(yyyyMMdd.equals("00000000")) {
                Calendar calendar = Calendar.getInstance();
                Date time = calendar.getTime();
                yyyyMMdd = DateConvertUtils.convertDate(time, "yyyyMMdd");
            }
            // These fixed substrings expect an 8-digit date and a 6-digit time. A shorter part
            // makes substring throw.
            String yyyy = yyyyMMdd.substring(0,4);
            String MM = yyyyMMdd.substring(4,6);
            String dd = yyyyMMdd.substring(6,8);

            String HH = HHmmss.substring(0, 2);
            String mm = HHmmss.substring(2, 4);
            String ss = HHmmss.substring(4, 6);

            // For example, an all-zero date with the time "033000" shows today's date at 03:30:00
            // in both views.
            String date = String.format("%s-%s-%s %s:%s:%s", yyyy, MM, dd, HH, mm, ss);
            tv_device_auto_time.setText(date);
            tv_device_run_time.setText(date);
        }else {
            // Repeating modes use the stored time after "T", or the current hour on the hour if
            // there is none. The next run is always shown on tomorrow's date.
            String time = DateConvertUtils.convertDate(new Date(),"HH0000");
            String timesplit = "";
            if (maintemanceTime != null && maintemanceTime.contains("T")) {
                timesplit = maintemanceTime.split("T")[1];
            }else {
                timesplit = time;
            }
            Calendar tomorrow = Calendar.getInstance();
            tomorrow.add(Calendar.DATE,1);
            // Builds tomorrow's date as yyyy-MM-dd, adds the raw HHmmss, and parses the result
            // with the matching pattern. "033000" then shows as 03:30:00 tomorrow.
            Date nextRun = DateConvertUtils.convertStrByDate(DateConvertUtils.convertDate(tomorrow.getTime(),"yyyy-MM-dd") +
                    " " + timesplit, "yyyy-MM-dd HHmmss");
            tomorrow.setTime(nextRun);
            String timenext = DateConvertUtils.convertDate(nextRun,"yyyy-MM-dd HH:mm:ss");
            String timeDaily = DateConvertUtils.convertDate(nextRun, "HH:mm:ss");

            tv_device_auto_time.setText(timeDaily);
            tv_device_run_time.setText(timenext);
        }
    }
    /**
     * Listens for the SDK's result broadcasts. The registration here is paired with the unregister
     * in onDestroy.
     */
    public void regFilter() {
        isRegFilter = true;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.welteren.gcd10000.RET_DEVICEINFO");
        intentFilter.addAction("com.welteren.gcd10000.RET_REMOTE_REBOOT");
        intentFilter.addAction("com.welteren.gcd10000.RET_RESUME_FACTORY");
        intentFilter.addAction("com.welteren.gcd10000.RET_GET_NETWORK_INFO");
        intentFilter.addAction("com.welteren.gcd10000.RET_GET_NETCFG");
        intentFilter.addAction("com.welteren.gcd10000.RET_GET_VENC_PROMPT");
        intentFilter.addAction("com.welteren.gcd10000.RET_SET_VENC_PROMPT");
        intentFilter.addAction("com.welteren.gcd10000.GET_LIGHT");
        intentFilter.addAction("com.welteren.gcd10000.SET_LIGHT");
        intentFilter.addAction("com.welteren.gcd10000.GET_SET_CONFIG_BY_HTTP");
        // From API 33, RECEIVER_NOT_EXPORTED stops other apps from delivering these actions. Older
        // versions instead require senders to hold Constants.RECEIVER_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {//Android 13 及以上使用带 flags 的注册方式
            mcontext.registerReceiver(receiverCallback, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mcontext.registerReceiver(receiverCallback, intentFilter, Constants.RECEIVER_PERMISSION, null);
        }
    }

    /**
     * onReceive runs on the main thread, so it can touch views and dialogs directly. The timers
     * cannot, which is why they post to mUiHandler.
     */
    BroadcastReceiver receiverCallback = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            //当执行成功或失败就关掉等待进度对话框
            if (progressShow) {
                progressShow = false;
                pd.dismiss();
            }
            String action = intent.getAction();
            // Replies for other devices, or with no DID, are ignored. A matching one cancels the
            // load timeout before the activity would be finished, then chains the auto-maintenance
            // GET whose answer arrives as GET_SET_CONFIG_BY_HTTP.
            if ("com.welteren.gcd10000.RET_DEVICEINFO".equals(action)) {
                String did = intent.getStringExtra("DID");
                if (!DID.equals(did)) return;

                if (timeoutOperate != null)
                    timeoutOperate.cancel();
                String model = intent.getStringExtra("model");
                String version = intent.getStringExtra("version");
                DevicesManage.getInstance().cmd902(DID,"GET /System/DeviceAutoMaintenance","");
            } else if ("com.welteren.gcd10000.GET_DEVICE_VERSION".equals(action)) {
                if (progressShow) {
                    progressShow = false;
                    pd.dismiss();
                }
                String isSTAmode = intent.getStringExtra("isSTAmode");
                String isUpdate = intent.getStringExtra("isUpdate");
                m_random = intent.getStringExtra("random");
                if (Utils.isEmpty(isSTAmode) || (!Utils.isEmpty(isSTAmode) && !Boolean.parseBoolean(isSTAmode))) {
                    Toast.makeShort(mcontext, getString(R.string.current_device_no_lan));
                    return;
                }
                if (Utils.isEmpty(isUpdate) || (!Utils.isEmpty(isUpdate) && !Boolean.parseBoolean(isUpdate))) {
                    Toast.makeShort(mcontext, getString(R.string.current_latest_version));
                    return;
                }
                String boardVersion = intent.getStringExtra("boardVersion");
                String serverVersion = intent.getStringExtra("serverVersion");

                // Confirming shows the upgrading dialog and starts upgradeOperate. That timer
                // sends setDeviceUpdate on its first tick and finishes the activity when it runs
                // out.
                dialogUpgrade = Utils.dialogUpgrade(mcontext, boardVersion, serverVersion, new View.OnClickListener() {
                    public void onClick(View v) {
                        if (v.getId() == R.id.btn_ok) {
                            progressShow = true;
                            pd = Utils.loading(mcontext, getString(R.string.device_upgrading));
                            //开启等待超时机制
                            upgradeOperate();
                        }
                        dialogUpgrade.dismiss();
                    }
                });
            } else if ("com.welteren.gcd10000.SET_DEVICE_UPDATE".equals(action)) {
                String result = intent.getStringExtra("result");
                if ("failed".equals(result)) {
                    String isSTAmode = intent.getStringExtra("isSTAmode");
                    String isUpdate = intent.getStringExtra("isUpdate");
                    if (Utils.isEmpty(isSTAmode) || (!Utils.isEmpty(isSTAmode) && !Boolean.parseBoolean(isSTAmode))) {
                        Toast.makeShort(mcontext, getString(R.string.current_device_no_lan));
                    }
                    if (Utils.isEmpty(isUpdate) || (!Utils.isEmpty(isUpdate) && !Boolean.parseBoolean(isUpdate))) {
                        Toast.makeShort(mcontext, getString(R.string.current_latest_version));
                    }
                }
            } else if ("com.welteren.gcd10000.RET_GET_NETWORK_INFO".equals(action)) {
                String result = intent.getStringExtra("result");
                if (!"ok".equals(result)) {
                    if (progressShow) {
                        progressShow = false;
                        pd.dismiss();
                    }
                    Utils.errorMessage(mcontext, result);
                    return;
                }
                DevicesManage.getInstance().getNetcfg(DID);
            } else if ("com.welteren.gcd10000.RET_GET_NETCFG".equals(action)) {
                String result = intent.getStringExtra("result");
                if (!"ok".equals(result)) {
                    Utils.errorMessage(mcontext, result);
                    return;
                }
                ArrayList<NetworkVO> list = (ArrayList<NetworkVO>) intent.getSerializableExtra("network");
                for (NetworkVO v : list) {
                    String type = v.getType();
                    String ip = v.getIp();
                    String mac = v.getMac();
                }
            } else if ("com.welteren.gcd10000.RET_GET_VENC_PROMPT".equals(action)) {
                String result = intent.getStringExtra("result");
                if (!"ok".equals(result)) {
                    Utils.errorMessage(mcontext, result);
                    return;
                }
                String switch_ = intent.getStringExtra("switch");
            } else if ("com.welteren.gcd10000.RET_SET_VENC_PROMPT".equals(action)) {
                String result = intent.getStringExtra("result");
                if (!"ok".equals(result)) {
                    Utils.errorMessage(mcontext, result);
                    return;
                }
            } else if ("com.welteren.gcd10000.GET_LIGHT".equals(action)) {
                String result = intent.getStringExtra("result");
                if (!"ok".equals(result)) {
                    Utils.errorMessage(mcontext, result);
                    return;
                }
            } else if ("com.welteren.gcd10000.SET_LIGHT".equals(action)) {
                String result = intent.getStringExtra("result");
                if (!"ok".equals(result)) {
                    Utils.errorMessage(mcontext, result);
                    return;
                }
            } else if ("com.welteren.gcd10000.RET_REMOTE_REBOOT".equals(action)) {//远程重启
                String result = intent.getStringExtra("result");
                if (!"ok".equals(result)) {
                    Toast.makeShort(mcontext, getString(R.string.remote_reboot_failed));
                    return;
                }
                Toast.makeShort(mcontext, getString(R.string.remote_reboot_success));
            } else if ("com.welteren.gcd10000.RET_RESUME_FACTORY".equals(action)) {//恢复出厂设置
                String result = intent.getStringExtra("result");
                if (!"ok".equals(result)) {
                    Toast.makeShort(mcontext, getString(R.string.resume_factory_failed));
                    return;
                }
                Toast.makeShort(mcontext, getString(R.string.resume_factory_success));
                getActivity().finish();
            } else if ("com.welteren.gcd10000.GET_SET_CONFIG_BY_HTTP".equals(action)) {
                String result = intent.getStringExtra("result");
                String http = intent.getStringExtra("http");
                if (!result.equals("ok")) {
                    MyLog.e(TAG, "get audio set failed,http=" + http);
                    return;
                }
                MyLog.e(TAG, "http=" + http);
                String xmlinfo = "";
                int what_type = 0;
                if (http.contains("<AutoMaintenance ") || http.contains("<AutoMaintenance>")) {
                    what_type = 1;
                    xmlinfo = http.substring(http.indexOf("<AutoMaintenance"), http.length());
                } else if (http.contains("<ResponseStatus ") || http.contains("<ResponseStatus>")) {
                    what_type = 2;
                    xmlinfo = http.substring(http.indexOf("<ResponseStatus"), http.length());
                }
                // A reply holding neither tag, or one that yields no node list, is dropped without
                // any message.
                if (what_type == 0)
                    return;
                NodeList nodelist = Utils.getNodeList(xmlinfo);
                if (nodelist == null)
                    return;
                if (what_type == 1) {
                    getAutoRebootInfo(nodelist);
                } else if (what_type == 2) {
                    String statusCode = "-1";
                    for (int i = 0; i < nodelist.getLength(); i++) {
                        Node node = nodelist.item(i);
                        if (node.getNodeName().equals("statusCode")) {
                            statusCode = node.getFirstChild().getNodeValue();
                        }
                    }
                    // statusCode stays "-1" when the reply has no statusCode element. That case,
                    // like any code but 0, the device's success, counts as failure.
                    if (!"0".equals(statusCode)) {
                        // The same ResponseStatus reply answers both a save and a factory reset.
                        // isSaveAutoReboot decides which failure text to show.
                        if(isSaveAutoReboot){
                            isSaveAutoReboot = false;
                            Toast.makeShort(mcontext, getString(R.string.urmet_setting_save_failed));
                            return;
                        }
                        Toast.makeShort(mcontext, getString(R.string.resume_factory_failed));
                        return;
                    }
                    // On success the flag again picks the message, and it is cleared so a later
                    // reset reply is not mistaken for a save.
                    if(isSaveAutoReboot){
                        isSaveAutoReboot = false;
                        Toast.makeShort(mcontext, getString(R.string.urmet_save_success));
                        return;
                    }
                    Toast.makeShort(mcontext, getString(R.string.resume_factory_success));
                }
            }
        }
    };
    /**
     * A post-decrement countdown from 5 that runs once per second on the Timer thread. The test
     * 5-- == 0 first holds on the sixth tick, about five seconds in, and that tick sends result 1
     * and finishes the activity through mUiHandler.
     */
    private void resetOperate() {
        resetOperate = new Timer("get_device_info_timeout_operate");
        resetOperate.schedule(new TimerTask() {
            @Override
            public void run() {
                if (longestReset-- == 0) {
                    if (progressShow) {
                        progressShow = false;
                        pd.dismiss();
                    }
                    resetOperate.cancel();
                    longestReset = 5;
                    Message msg = new Message();
                    msg.what = g_finish_result_msg;
                    msg.arg1 = 1;
                    mUiHandler.sendMessage(msg);
                }
            }
        }, 0, 1000);
    }

    /**
     * Tick one finds longestLoading at 10, sends getDeviceInfo and leaves 9. The tenth tick, about
     * nine seconds in, brings it to 0 and finishes the activity unless RET_DEVICEINFO has already
     * cancelled the timer.
     */
    private void loadingOperate() {
        timeoutOperate = new Timer("get_device_info_timeout_operate");
        timeoutOperate.schedule(new TimerTask() {
            @Override
            public void run() {
                if (longestLoading-- == 10) {
                    DevicesManage.getInstance().getDeviceInfo(DID);
                }

                if (longestLoading == 0) {
                    if (progressShow) {
                        progressShow = false;
                        pd.dismiss();
                    }
                    // The counter is restored before the cancel, so a new loadingOperate call
                    // starts from 10 again.
                    longestLoading = 10;
                    timeoutOperate.cancel();
                    mUiHandler.sendEmptyMessage(g_finish_msg);
                }
            }
        }, 0, 1000);
    }
    /**
     * Created while the fragment is built on the main thread, so the handler runs there. It lets
     * Timer threads finish the activity, and it does nothing once the fragment is detached and
     * getActivity() is null.
     */
    private Handler mUiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (getActivity() == null) return false;
            switch (msg.what) {
                case g_finish_msg:// 当设备信息获取超时后，结束当前页面
                    getActivity().finish();
                    break;

                case g_finish_result_msg:
                    getActivity().setResult(msg.arg1);
                    getActivity().finish();
                    break;
            }
            return false;
        }
    });
    /**
     * Sends the upgrade request with m_random on the first tick, when longestUpgrade is 8. The
     * eighth tick, about seven seconds in, brings it to 0, closes loading, and finishes the
     * activity with result 1.
     */
    private void upgradeOperate() {
        upgradeOperate = new Timer("device_upgrade_timeout_operate");
        upgradeOperate.schedule(new TimerTask() {
            @Override
            public void run() {
                if (longestUpgrade-- == 8) {
                    DevicesManage.getInstance().setDeviceUpdate(DID, m_random);
                }

                if (longestUpgrade == 0) {
                    if (progressShow) {
                        progressShow = false;
                        pd.dismiss();
                    }
                    upgradeOperate.cancel();
                    longestUpgrade = 8;

                    Message msg = new Message();
                    msg.what = g_finish_result_msg;
                    msg.arg1 = 1;
                    mUiHandler.sendMessage(msg);
                }
            }
        }, 0, 1000);
    }

    /**
     * Handles clicks for this screen's views and also for the picker and list dialogs, which
     * receive this fragment as their listener. A fast double click is dropped before any branch
     * runs.
     */
    @Override
    public void onClick(View v) {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        // Save, reset and reboot all return early when Utils.isSetAuth returns true for this
        // device.
        if (id == R.id.right_operate) {//保存
            if(Utils.isSetAuth(mcontext,FList.getInstance().getDeviceVOById(DID))) return;
            saveAutoReboot();
        } else if (id == R.id.btn_factory_default) {//恢复出厂设置
            if(Utils.isSetAuth(mcontext,FList.getInstance().getDeviceVOById(DID))) return;
            resumeDefault();
        } else if (id == R.id.btn_resume_factory) {// 恢复用户名密码
            if(Utils.isSetAuth(mcontext,FList.getInstance().getDeviceVOById(DID))) return;
            resumeFactory();
        } else if (id == R.id.btn_remote_reboot) {// 重启设备
            if(Utils.isSetAuth(mcontext,FList.getInstance().getDeviceVOById(DID))) return;
            remoteReboot();
        } else if (id == R.id.iv_enable) {
            boolean isSelect = iv_enable.isSelected();
            iv_enable.setSelected(!isSelect);
            if(!isSelect) {
                ll_device_auto.setVisibility(View.VISIBLE);
            }else {
                ll_device_auto.setVisibility(View.GONE);
            }
            enable = !isSelect + "";
        } else if (id == R.id.tv_device_auto_mode) {//模式
            // AUTO_TYPE 0 tells onItemClick that this list dialog edits the mode.
            AUTO_TYPE = 0;
            modeAdapter = new ItemListAdapter(getActivity(),modeList);
            autoDialog = Utils.dialog(mcontext,false, modeAdapter, RebootResetSetFragment.this);

        } else if (id == R.id.tv_device_auto_time) {//时间
            // The picker starts from the stored maintemanceTime if it has a "T", and otherwise
            // from today at the current hour.
            String yyyyMMdd = DateConvertUtils.convertDate(new Date(),"yyyyMMdd");
            String HHmmss = DateConvertUtils.convertDate(new Date(),"HH0000");
            MyLog.d(TAG, "maintemanceTime = " + maintemanceTime);
            if (maintemanceTime != null && maintemanceTime.contains("T")){
                String[] split = maintemanceTime.split("T");
                HHmmss = split[1];
                yyyyMMdd = split[0];
            }

            // Once mode opens a full date-time picker, with an all-zero date shown as today.
            // Repeating modes open a time-only picker.
            if(AUTO_MODE_ONCE.equals(mode)){
                if(yyyyMMdd.equals("00000000")) {
                    Calendar calendar = Calendar.getInstance();
                    Date time = calendar.getTime();
                    yyyyMMdd = DateConvertUtils.convertDate(time, "yyyyMMdd");
                }
                DateTimeVO vo = new DateTimeVO(Integer.parseInt(yyyyMMdd.substring(0, 4)),//年月日时分秒
                        Integer.parseInt(yyyyMMdd.substring(4, 6)),
                        Integer.parseInt(yyyyMMdd.substring(6, 8)),
                        Integer.parseInt(HHmmss.substring(0, 2)),
                        Integer.parseInt(HHmmss.substring(2, 4)),
                        Integer.parseInt(HHmmss.substring(4, 6))
                );
                autoDialog = Utils.dialogDateTime(mcontext, vo,RebootResetSetFragment.this);
            }else {
                TimeVO timeVO = new TimeVO(Integer.parseInt(HHmmss.substring(0, 2)),
                        Integer.parseInt(HHmmss.substring(2, 4)),
                        Integer.parseInt(HHmmss.substring(4, 6)));
                autoDialog = Utils.dialogTime(mcontext, timeVO, RebootResetSetFragment.this);
            }
        }else if (id == R.id.ll_device_week_plan) {//星期
            // AUTO_TYPE 1 routes taps to the week toggles. The multi-select dialog's OK button
            // arrives as btn_dialog_ok.
            AUTO_TYPE = 1;
            weekAdapter = new ItemListAdapter(getActivity(),weekList);
            autoDialog = Utils.dialog(mcontext,true, weekAdapter, RebootResetSetFragment.this,RebootResetSetFragment.this);

        }else if (id == R.id.btn_dialog_ok) {
            // Rebuilds both the label text and a 7-character mask in weekList order. With Sunday
            // and Wednesday selected, for example, the mask is "1001000".
            String values = weekList.stream().filter(vo-> vo.getSelected() != null && vo.getSelected()).map(vo-> vo.getValue()).collect(Collectors.joining(","));
            tv_device_week_plan.setText(values);
            weekDayMask = weekList.stream().map(vo-> vo.getSelected() != null && vo.getSelected() ? "1":"0").collect(Collectors.joining(""));
            if(autoDialog != null) {
                autoDialog.dismiss();
                autoDialog = null;
            }
        }else if(id == R.id.btn_ok || id == R.id.btn_cancel){
            if(id == R.id.btn_ok){
                // The wheels are found from the root view of the clicked button's window, which is
                // the picker dialog.
                View rootView = v.getRootView();
                int year = 0,month = 0,day =0,hour = 0,minute = 0,second = 0;
                if(AUTO_MODE_ONCE.equals(mode)) {
                    WheelView wv_year = (WheelView) rootView.findViewById(R.id.date_year);
                    WheelView wv_month = (WheelView) rootView.findViewById(R.id.date_month);
                    WheelView wv_day = (WheelView) rootView.findViewById(R.id.date_day);

                    WheelView wv_hour = (WheelView) rootView.findViewById(R.id.date_hour);
                    WheelView wv_minute = (WheelView) rootView.findViewById(R.id.date_minute);

                    // Wheel indices are zero-based: the year wheel counts from 2000, and month and
                    // day from 1. Once mode has no seconds wheel, so second stays 0.
                    year = wv_year.getCurrentItem() + 2000;
                    month = wv_month.getCurrentItem() + 1;
                    day = wv_day.getCurrentItem() + 1;
                    hour = wv_hour.getCurrentItem();
                    minute = wv_minute.getCurrentItem();
                    MyLog.e(TAG,"year=" + year + ",month=" + month + ",day=" + day);
                }else {
                    // Repeating modes keep the stored date and replace only the time. Without a
                    // stored date before "T", today's date is used.
                    String yyyyMMdd = (maintemanceTime != null && maintemanceTime.contains("T"))
                            ? maintemanceTime.split("T")[0]
                            : DateConvertUtils.convertDate(new Date(), "yyyyMMdd");
                    year = Integer.parseInt(yyyyMMdd.substring(0, 4));
                    month = Integer.parseInt(yyyyMMdd.substring(4, 6));
                    day = Integer.parseInt(yyyyMMdd.substring(6, 8));

                    WheelView wv_hour = (WheelView) rootView.findViewById(R.id.date_hour);
                    WheelView wv_minute = (WheelView) rootView.findViewById(R.id.date_minute);
                    WheelView wv_second = (WheelView) rootView.findViewById(R.id.date_second);

                    hour = wv_hour.getCurrentItem();
                    minute = wv_minute.getCurrentItem();
                    second = wv_second.getCurrentItem();
                }
                MyLog.e(TAG,"hour=" + hour + ",minute=" + minute + ",second=" + second);
                // For example, hour 3, minute 5 and second 0 give "03:05:00" for display and a
                // stored value ending in "T030500".
                String time = formatTime(":", hour, minute, second);
                maintemanceTime = String.format("%04d%02d%02dT%02d%02d%02d", year, month, day,
                        hour, minute,second);

                if(AUTO_MODE_ONCE.equals(mode)) {
                    String date = String.format("%04d-%02d-%02d %02d:%02d:%02d", year, month, day,
                            hour, minute,second);
                    tv_device_auto_time.setText(date);
                    tv_device_run_time.setText(date);
                }else {
                    // Repeating modes show the chosen time and, as the next run, tomorrow's date
                    // with that time.
                    Calendar tomorrow = Calendar.getInstance();
                    tomorrow.add(Calendar.DATE,1);
                    String datetime = DateConvertUtils.convertDate(tomorrow.getTime(),"yyyy-MM-dd") + " " + time;
                    tv_device_auto_time.setText(time);
                    tv_device_run_time.setText(datetime);
                }
            }
            if(autoDialog != null) {
                autoDialog.dismiss();
                autoDialog = null;
            }
        }
    }
    /**
     * Pads each part to two digits and joins them with the separator. For example, (":", 3, 5, 0)
     * gives "03:05:00", and values already two or more digits long are left as they are.
     */
    private String formatTime(String separator, int hour, int minute,int second){
        StringBuffer sb = new StringBuffer();
        sb.append(String.valueOf(hour).length() > 1 ? String.valueOf(hour) : "0" + hour).append(separator);
        sb.append(String.valueOf(minute).length() > 1 ? String.valueOf(minute) : "0" + minute).append(separator);
        sb.append(String.valueOf(second).length() > 1 ? String.valueOf(second) : "0" + second).append("");
        return sb.toString();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In the mode list every item is cleared first, so the tapped item always ends up
        // selected. Position 0 is the weekly mode and shows the week row, and the new mode closes
        // the dialog and redraws the schedule time.
        if(AUTO_TYPE == 0){
            modeList.forEach(vo-> {
                vo.setSelected(false);
            });
            if(position == 0){
                ll_device_week_plan.setVisibility(View.VISIBLE);
            }else {
                ll_device_week_plan.setVisibility(View.GONE);
            }
            ItemVO vo = modeList.get(position);
            Boolean selected = vo.getSelected();
            if(selected != null && selected) {
                vo.setSelected(false);
            }else {
                vo.setSelected(true);
            }
            modeAdapter.updateListData(modeList);
            mode = vo.getName();
            tv_device_auto_mode.setText(vo.getValue());
            if(autoDialog != null) {
                autoDialog.dismiss();
                autoDialog = null;
            }
            updateMaintemanceTime();
        }else {
            // A week tap only toggles that day. The dialog stays open until btn_dialog_ok copies
            // the selections into the label and mask.
            ItemVO vo = weekList.get(position);
            Boolean selected = vo.getSelected();
            if(selected != null && selected) {
                vo.setSelected(false);
            }else {
                vo.setSelected(true);
            }
            weekAdapter.updateListData(weekList);
        }
    }

    /**
     * 保存定时重启
     */
    private void saveAutoReboot(){
        // Sends the four fields as an AutoMaintenance XML body, with values inserted as stored. No
        // loading dialog is shown, and the ResponseStatus reply is reported through
        // isSaveAutoReboot.
        isSaveAutoReboot = true;
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=");
        sb.append("\"1.0\"");
        sb.append(" encoding=");
        sb.append("\"UTF-8\"");
        sb.append(" ?><AutoMaintenance ");
        sb.append("Version=");
        sb.append("\"1.0\"");
        sb.append(">");
        sb.append("<Enable>");
        sb.append(enable).append("</Enable>");
        sb.append("<Mode>");
        sb.append(mode).append("</Mode>");
        sb.append("<WeekDayMask>");
        sb.append(weekDayMask).append("</WeekDayMask>");
        sb.append("<MaintemanceTime>");
        sb.append(maintemanceTime).append("</MaintemanceTime></AutoMaintenance>");
        // The request line and the XML body are separated by a blank line, "\r\n\r\n", in the
        // layout of an HTTP request.
        String cmd = "PUT /System/DeviceAutoMaintenance \r\n\r\n " + sb.toString();
        DevicesManage.getInstance().cmd902(DID,cmd,"");
    }

    /**
     * 远程重启
     */
    private void remoteReboot() {
        // Confirms before calling remoteReboot. On OK a loading dialog is shown, and the outcome
        // arrives as RET_REMOTE_REBOOT.
        adialog = Utils.dialog(mcontext,getString(R.string.set_remote_reboot), getString(R.string.confirm_remote_reboot), false, new View.OnClickListener() {
            public void onClick(View v) {
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                if (v.getId() == R.id.btn_ok) {
                    progressShow = true;
                    pd = Utils.loading(mcontext, getString(R.string.loading));
                    // 远程重启
                    DevicesManage.getInstance().remoteReboot(DID);
                }
                adialog.dismiss();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver that regFilter registered in setUpView, using the same context.
        mcontext.unregisterReceiver(receiverCallback);
    }
}
