/*
 * Drives a device firmware upgrade screen. It asks the device manager for device info, then
 * listens for broadcasts that fill in the current and latest versions, report the isSTAmode flag
 * and supply a random token that the upgrade request needs. Tapping upgrade sends that token. Once
 * the upgrade broadcast confirms, a one-second timer moves progress to 100, polls device status
 * and waits for a success broadcast or about two minutes before timing out. The timer thread, the
 * receiver and the click handlers share the flag fields, and the timer's UI changes go through a
 * main-thread handler.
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
import android.widget.ProgressBar;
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

import java.util.Timer;
import java.util.TimerTask;

public class FirmwareUpgradeFragment extends BaseFragment implements View.OnClickListener{
    private final static String TAG = "FirmwareUpgradeFragment";
    private Context mcontext;
    private TextView tv_device_did;//设备DID
    private LinearLayout ll_current_version;
    private LinearLayout ll_latest_version;
    private LinearLayout ll_upgrade;
    private LinearLayout ll_progress_upgrade;
    private TextView tv_current_version;//当前版本
    private TextView tv_latest_version;//最新版本
    private ProgressBar pb_upgrade;//升级的进度条
    private TextView tv_progress_upgrade;//升级中
    private TextView tv_upgrade_success;//升级成功
    private TextView tv_upgrade_rate;//进度百分比
    private Button btn_upgrade;


    private String DID;
    private String name;
    private ProgressDialog pd;
    /**
     * True while the loading dialog pd is shown; whichever of the version or update broadcasts
     * arrives first dismisses pd and clears this flag, so the dialog is dismissed only once.
     */
    private boolean progressShow  = false;
    private boolean isRegFilter = false;
    private int progressValue = 0;
    /**
     * Set by the first successful SET_DEVICE_UPDATE broadcast; the timer task does nothing until
     * then.
     */
    private boolean isProgressCall = false;
    private String isUpdate;

    /**
     * Counted down one per timer tick once isProgressCall is set, so progress handling starts on
     * the third tick after that.
     */
    private int progressLoad = 2;//在发送设备升级后先等待两秒
    private Timer mTimer ;
    /**
     * Ticks to wait before the first checkStatus call (20), then reset to 3 so later calls come
     * every fourth tick.
     */
    private int statusTimer = 20;
    /**
     * Ticks allowed after progress reaches 100 before the timeout message 102 is posted; 120 ticks
     * of one second is about two minutes.
     */
    private int timerout = 120;
    private boolean isSuccess = false;
    /**
     * Token from the GET_DEVICE_VERSION broadcast, passed to setDeviceUpdate; while it is empty
     * the timer idles and the upgrade button only shows a toast.
     */
    private String m_random;
    private AlertDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_firmware_upgrade,container,false);
        initTitleView(view);
        return view;
    }

    /**
     * Makes the title bar as tall as the navigation height and pads its top by the status bar
     * height; the cast requires the title's parent to be a RelativeLayout.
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
        mcontext = getActivity();
        tv_page_title.setText(getString(R.string.check_device_update));
        tv_device_did = (TextView) getView().findViewById(R.id.tv_device_did);
        ll_current_version = (LinearLayout) getView().findViewById(R.id.ll_current_version);
        ll_latest_version = (LinearLayout) getView().findViewById(R.id.ll_latest_version);
        ll_upgrade = (LinearLayout) getView().findViewById(R.id.ll_upgrade);
        ll_progress_upgrade = (LinearLayout) getView().findViewById(R.id.ll_progress_upgrade);
        ll_current_version.setVisibility(View.VISIBLE);
        ll_latest_version.setVisibility(View.VISIBLE);
        tv_current_version = (TextView) getView().findViewById(R.id.tv_current_version);
        tv_latest_version = (TextView) getView().findViewById(R.id.tv_latest_version);
        pb_upgrade = (ProgressBar) getView().findViewById(R.id.pb_upgrade);
        tv_progress_upgrade = (TextView) getView().findViewById(R.id.tv_progress_upgrade);
        tv_upgrade_success = (TextView) getView().findViewById(R.id.tv_upgrade_success);
        tv_upgrade_rate = (TextView) getView().findViewById(R.id.tv_upgrade_rate);
        btn_upgrade = (Button) getView().findViewById(R.id.btn_upgrade);
        btn_upgrade.setOnClickListener(this);
        ll_upgrade.setOnClickListener(this);
    }

    @Override
    protected void setUpView() {
        // The receiver must be registered before getDeviceInfo is sent so that the replies are not
        // missed; regFilter uses mcontext, which initView assigns, so initView must run first.
        regFilter();
        Bundle bundle = getArguments();
        DID = bundle.getString("DID");
        name = bundle.getString("name");
        tv_device_did.setText(name);
        progressShow = true;
        pd  = Utils.loading(mcontext, getString(R.string.loading));
        //获取设备具体信息
        DevicesManage.getInstance().getDeviceInfo(DID);
        mTimer = new Timer("device_upgrade_progress_timer");
        // Runs on the timer's own thread every second, starting five seconds after setup. Once an
        // upgrade is confirmed: ticks 1 and 2 take progressLoad from 2 to 0, tick 3 sets
        // progressValue to 100, and each later tick runs the branch below.
        mTimer.schedule(new TimerTask() {
            public void run() {
                if(Utils.isEmpty(m_random))return;
                if(!isProgressCall)return;//还没开始升级
                if(progressLoad>0){
                    progressLoad--;
                    return;
                }
                if(progressValue>=100){
                    // timerout counts 120 down to 0, so the 121st tick of this branch posts 102,
                    // which closes the activity.
                    if(timerout--<=0) mhandler.sendEmptyMessage(102);
                    // Visibility is read on the timer thread, while the hiding is done later by
                    // the handler, so 100 may be posted more than once; repeats only re-apply the
                    // same view state.
                    if(ll_progress_upgrade.getVisibility() == View.VISIBLE){
                        mhandler.sendEmptyMessage(100);
                    }
                    // isSuccess is set by the GET_DEVICES_STATE receiver; the first tick that sees
                    // it posts 101 and stops the timer.
                    if(isSuccess){
                        mhandler.sendEmptyMessage(101);
                        if(mTimer!=null){
                            mTimer.cancel();
                            mTimer = null;
                        }
                        return;
                    }
                    MyLog.i(TAG,"upgrade checkStatus call statusTimer="+statusTimer);
                    // With statusTimer at 20, checkStatus first runs on the 21st tick of this
                    // branch; after the reset to 3 it runs every fourth tick.
                    if(statusTimer--<=0){
                        MyLog.i(TAG,"upgrade checkStatus call");
                        DevicesManage.getInstance().checkStatus(DID);
                        statusTimer = 3;
                    }
                    return;
                }

                MyLog.i(TAG,"upgrade getDeviceUpdateStatus call");
                // No real progress is read here; the first tick after the wait jumps straight to
                // 100.
                progressValue = 100;
            }
        },5000,1000);//延迟5秒启动，每秒执行一次
    }

    public void regFilter(){
        isRegFilter = true;
        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.welteren.gcd10000.GET_DEVICES_STATE");
        intentFilter.addAction("com.welteren.gcd10000.RET_DEVICEINFO");
        intentFilter.addAction("com.welteren.gcd10000.GET_DEVICE_VERSION");//检测设备版本信息
        intentFilter.addAction("com.welteren.gcd10000.SET_DEVICE_UPDATE");//设备升级
        // On API 33 and up the receiver is registered as not exported; below that, only senders
        // holding Constants.RECEIVER_PERMISSION can reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mcontext.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        }else{
            mcontext.registerReceiver(receiver, intentFilter, Constants.RECEIVER_PERMISSION, null);
        }
    }

    /**
     * Created when the fragment is constructed and bound to that thread's looper; it lets the
     * timer thread change views. Codes: 100 hides progress, 101 shows success, 102 times out.
     */
    Handler mhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 100://升级完成
                    ll_progress_upgrade.setVisibility(View.GONE);
                    tv_progress_upgrade.setVisibility(View.GONE);
                    tv_upgrade_success.setVisibility(View.VISIBLE);
                    tv_upgrade_success.setText(getString(R.string.device_upgrade_complete));
                    break;
                case 101://升级成功
                    tv_upgrade_success.setText(getString(R.string.upgrade_successful));
                    break;
                case 102://升级超时
                    Toast.makeShort(mcontext,getString(R.string.device_timeout));
                    getActivity().finish();
                    break;
            }
        }
    };

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("com.welteren.gcd10000.GET_DEVICES_STATE".equals(action)){
                String stateDid = intent.getStringExtra("DID");
                // Status reports for other devices are ignored; equalsIgnoreCase returns false for
                // a null DID extra, so those reports are dropped too.
                if(!DID.equalsIgnoreCase(stateDid))return;
                int status = intent.getIntExtra("status",0);
                MyLog.i(TAG,"upgrade checkStatus result="+status);
                if(status==1){
                    isSuccess = true;
                }
            }else if("com.welteren.gcd10000.RET_DEVICEINFO".equals(action)){
                String firm = intent.getStringExtra("version");
                // Newlines are stripped so the version shows on one line.
                if(!Utils.isEmpty(firm)&&firm.contains("\n"))firm = firm.replaceAll("\n","");
                tv_current_version.setText(firm);
            }else if("com.welteren.gcd10000.GET_DEVICE_VERSION".equals(action)){
                if(progressShow){
                    progressShow = false;
                    pd.dismiss();
                }
                String isST = intent.getStringExtra("isSTAmode");
                // isUpdate and m_random are stored before the isSTAmode check, so the button
                // checks see them even when the LAN toast is shown.
                isUpdate = intent.getStringExtra("isUpdate");
                m_random = intent.getStringExtra("random");
                // Boolean.parseBoolean is true only for "true" (any case), so a missing, empty or
                // other value counts as not in that mode.
                if(Utils.isEmpty(isST)||(!Utils.isEmpty(isST)&&!Boolean.parseBoolean(isST))){
                    Toast.makeShort(mcontext,getString(R.string.current_device_no_lan));
                    return;
                }
                //设备版本信息
                String boardVersion = intent.getStringExtra("boardVersion");
                String serverVersion = intent.getStringExtra("serverVersion");
                if(!Utils.isEmpty(boardVersion))tv_current_version.setText(boardVersion);
                String version = boardVersion;
                // Latest falls back to the board version, so both fields match when no server
                // version is given.
                if(!Utils.isEmpty(serverVersion)) version = serverVersion;
                tv_latest_version.setText(version);

            }else if("com.welteren.gcd10000.SET_DEVICE_UPDATE".equals(action)){
                if(progressShow){
                    progressShow = false;
                    pd.dismiss();
                }
                String result = intent.getStringExtra("result");
                // On "failed", both toasts can appear; any other result, including none, is taken
                // as the upgrade starting.
                if("failed".equals(result)){
                    String isST = intent.getStringExtra("isSTAmode");
                    String updates = intent.getStringExtra("isUpdate");
                    if(Utils.isEmpty(isST)||(!Utils.isEmpty(isST)&&!Boolean.parseBoolean(isST))){
                        Toast.makeShort(mcontext,getString(R.string.current_device_no_lan));
                    }
                    if(Utils.isEmpty(updates)||(!Utils.isEmpty(updates)&&!Boolean.parseBoolean(updates))){
                        Toast.makeShort(mcontext,getString(R.string.current_latest_version));
                    }
                    return;
                }
                ll_upgrade.setVisibility(View.VISIBLE);
                btn_upgrade.setVisibility(View.GONE);
                // Only the first confirming broadcast starts the timer's progress handling.
                if(!isProgressCall){
                    isProgressCall = true;
                    tv_progress_upgrade.setText(getString(R.string.upgrading));
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_upgrade) {
            // Upgrading needs isUpdate to parse as true and a non-empty m_random from the version
            // broadcast.
            if(Utils.isEmpty(isUpdate)||(!Utils.isEmpty(isUpdate)&&!Boolean.parseBoolean(isUpdate))){
                Toast.makeShort(mcontext,getString(R.string.current_latest_version));
                return;
            }
            if(Utils.isEmpty(m_random)){
                Toast.makeShort(mcontext,getString(R.string.current_latest_version));
                return;
            }
            dialog = Utils.dialogUpgrade(mcontext, getString(R.string.ready_start_upgrade), getString(R.string.device_upgrade_explain), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only btn_ok sends the request, with a fresh loading dialog; the upgrade
                    // dialog is dismissed for any button.
                    if (v.getId() == R.id.btn_ok) {
                        progressShow = true;
                        pd = Utils.loading(mcontext,getString(R.string.loading));
                        DevicesManage.getInstance().setDeviceUpdate(DID,m_random);
                    }
                    dialog.dismiss();
                }
            }, getString(R.string.upgrade));
        } else if (id == R.id.ll_upgrade) {
            // Tapping the upgrade area finishes the screen only after success, returning result
            // code 1 with the DID.
            if(!isSuccess)return;
            Intent intent=new Intent();
            intent.putExtra("DID",DID);
            getActivity().setResult(1, intent);
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // isRegFilter keeps the receiver from being unregistered twice; the timer is cancelled in
        // case it is still running.
        if(isRegFilter){
            isRegFilter = false;
            mcontext.unregisterReceiver(receiver);
        }
        if(mTimer!=null){
            mTimer.cancel();
            mTimer = null;
        }
    }
}
