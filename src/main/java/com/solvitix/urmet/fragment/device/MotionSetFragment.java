/*
 * Shows the alarm settings screen for one camera, whose id arrives as the "DID" argument. It loads
 * the motion-detection sensitivity from the device through DevicesManage and sends changes back to
 * it. Replies come back as broadcasts, and the receiver redraws the motion section from them. Taps
 * and seekbar releases set the level fields first and then send setMotion, so the reply handler
 * can report the level that was asked for. setUpView relies on the views and context gathered in
 * initView, and the receiver registered there stays live until onDestroy.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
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
import com.welteren.gcd10000.core.global.DevicesManage;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own click listener and seekbar listener, so every handler tells its source apart by
 * view id.
 */
public class MotionSetFragment extends BaseFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private final static String TAG = "MotionSetFragment";
    /**
     * Device id read from the arguments in setUpView; every DevicesManage call and every FList
     * lookup uses it.
     */
    private String DID;
    private Context mcontext;
    /**
     * Set once regFilter has run, so onDestroy unregisters the receiver only if it was registered.
     */
    private boolean isRegFilter = false;
    /**
     * True while the loading dialog is showing; the receiver and the timeout timer each clear it
     * before dismissing, so the dialog is dismissed at most once.
     */
    private boolean progressShow = false;

    private ImageView iv_ir_light;
    /**
     * Channel sent with every getMotion and setMotion request.
     */
    private String channel = "0";
    private ProgressDialog pd;
    private ImageView iv_push_msg; // 推送消息
    private ImageView iv_cry_msg; // 哭声检测
    private ImageView iv_motion_disable; // 停用和启用移动侦测
    private LinearLayout ll_motion_operate; // 移动侦测拖动条
    private SeekBar sb_motion_process;
    private TextView tv_motion_line; // 移动侦测分隔线
    private TextView tv_motion_result; // 移动侦测阈值结果
    private LinearLayout ll_motion_detection; // 移动侦测
    private LinearLayout ll_motion_infrared; // 红外感应
    private LinearLayout ll_motion_cry; // 哭声检测

    private ImageView iv_infrared_disable; // 停用和启用红外感应
    private LinearLayout ll_infrared_operate; // 红外感应拖动条
    private SeekBar sb_infrared_process;
    private TextView tv_infrared_line; // 红外感应分隔线
    private TextView tv_infrared_result; // 红外感应阈值结果

    private SeekBar sb_motion_timelong;
    private SeekBar sb_cry_timelong;
    private TextView tv_motion_title;
    private TextView tv_cry_title;

    private TextView tv_motion_timelong_line;
    private TextView tv_cry_timelong_line;
    private TextView tv_cry_timelong;
    private TextView tv_motion_timelong;

    private LinearLayout ll_motion_timelong;

    private LinearLayout ll_cry_timelong;

    private static final String DISABLE = "disable";
    private static final String LOW = "low";
    private static final String MIDDLE = "middle";
    private static final String HIGH = "high";

    /**
     * Holds one of the four level strings. A tap or a seekbar release sets it before setMotion is
     * sent, and a RET_GET_MOTION reply overwrites it with the device's reported value.
     */
    private String senMotion = DISABLE; // 移动侦测阈值
    private String senInfrared = DISABLE; // 红外感应阈值
    private boolean isPushMsg = false; // 推送消息

    /**
     * Lets the first RET_GET_MOTION reply, the one that fills the screen on load, update the UI
     * without a toast; later replies show one.
     */
    private boolean isFirstMotion = true;
    private boolean isFirstInfrared = true;

    /**
     * Raw seekbar positions, snapped to 0, 15 or 30 when the user lets go of the bar.
     */
    private int processMotion = 0;
    private int processInfrared = 0;

    /**
     * Time-length bar values in seconds; they are only shown in labels and never sent to the
     * device here.
     */
    private int processCryTime = 0;
    private int processMotionTime = 0;

    /**
     * Flips between "off" and "on" on each tap of the sound toggle; no request is sent for it.
     */
    private String cryOffon = "off"; // 停用和启用声音检测

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_motion, container, false);
        initTitleView(view);
        return view;
    }

    /**
     * Sets the title bar's height to the navigation height and pads its top by the status bar
     * height, so the title sits below the status bar. The cast requires the title's parent to be a
     * RelativeLayout.
     */
    void initTitleView(View rootView) {
        LinearLayout in_title = (LinearLayout) rootView.findViewById(R.id.in_title);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) in_title.getLayoutParams();
        layoutParams.height = LuScreenUtil.getNavigationHeight(getContext(), 0);
        in_title.setLayoutParams(layoutParams);
        in_title.setPadding(0, LuScreenUtil.getStatusBarHeight(), 0, 0);
    }

    @Override
    protected void initView() {
        // mcontext is set here and later used by regFilter, the loading dialog and the toasts, so
        // this must run before setUpView.
        mcontext = getActivity();
        left_operate.setOnClickListener(this);
        hideRightOperate();
        tv_page_title.setText(getString(R.string.set_alarm));
        // getView() is non-null only after onCreateView has returned the inflated layout.
        iv_push_msg = getView().findViewById(R.id.iv_push_msg);
        iv_cry_msg = getView().findViewById(R.id.iv_cry_msg);
        iv_motion_disable = getView().findViewById(R.id.iv_motion_disable);
        ll_motion_operate = getView().findViewById(R.id.ll_motion_operate);
        sb_motion_process = getView().findViewById(R.id.sb_motion_process);
        tv_motion_line = getView().findViewById(R.id.tv_motion_line);
        tv_motion_result = getView().findViewById(R.id.tv_motion_result);
        ll_motion_detection = getView().findViewById(R.id.ll_motion_detection);
        ll_motion_infrared = getView().findViewById(R.id.ll_motion_infrared);
        ll_motion_cry = getView().findViewById(R.id.ll_motion_cry);
        iv_infrared_disable = getView().findViewById(R.id.iv_infrared_disable);
        ll_infrared_operate = getView().findViewById(R.id.ll_infrared_operate);
        sb_infrared_process = getView().findViewById(R.id.sb_infrared_process);
        tv_infrared_line = getView().findViewById(R.id.tv_infrared_line);
        tv_infrared_result = getView().findViewById(R.id.tv_infrared_result);

        sb_motion_timelong = getView().findViewById(R.id.sb_motion_timelong);
        sb_cry_timelong = getView().findViewById(R.id.sb_cry_timelong);

        tv_motion_title = getView().findViewById(R.id.tv_motion_title);
        tv_cry_title = getView().findViewById(R.id.tv_cry_title);

        tv_motion_timelong_line = getView().findViewById(R.id.tv_motion_timelong_line);
        tv_cry_timelong_line = getView().findViewById(R.id.tv_cry_timelong_line);

        tv_cry_timelong = getView().findViewById(R.id.tv_cry_timelong);
        tv_motion_timelong = getView().findViewById(R.id.tv_motion_timelong);

        ll_motion_timelong = getView().findViewById(R.id.ll_motion_timelong);
        ll_cry_timelong = getView().findViewById(R.id.ll_cry_timelong);

        iv_ir_light = getView().findViewById(R.id.iv_ir_light);

        iv_ir_light.setOnClickListener(this);
        iv_push_msg.setOnClickListener(this);
        iv_cry_msg.setOnClickListener(this);
        iv_motion_disable.setOnClickListener(this);
        iv_infrared_disable.setOnClickListener(this);
        sb_motion_process.setOnSeekBarChangeListener(this);
        sb_infrared_process.setOnSeekBarChangeListener(this);

        sb_motion_timelong.setOnSeekBarChangeListener(this);
        sb_cry_timelong.setOnSeekBarChangeListener(this);
    }

    @Override
    protected void setUpView() {
        regFilter();
        // The lookup result is dereferenced straight away, so the id must be known to FList.
        DID = getArguments().getString("DID");
        DeviceVO deviceVOById = FList.getInstance().getDeviceVOById(DID);
        // The handler shows nothing for message 100; only other codes produce the timeout toast.
        mHandler.sendEmptyMessage(100);

        // Devices of type "2" get all three sections hidden and return early, with no loading
        // dialog and no query.
        if (deviceVOById.getDtype() != null && "2".equals(deviceVOById.getDtype())) {
            ll_motion_cry.setVisibility(View.GONE);
            ll_motion_detection.setVisibility(View.GONE);
            ll_motion_infrared.setVisibility(View.GONE);
            return;
        }
        // Starts with every section collapsed, as if disabled, until the device reply redraws the
        // motion section.
        showCryOperate(false);
        showMotionOperate(DISABLE); // 移动侦测-初始化为停用
        showInfraredOperate(DISABLE); // 红外感应-初始化为停用

        // Set before the dialog appears; the first broadcast of any registered action dismisses
        // it.
        progressShow = true;
        pd = Utils.loading(mcontext, getString(R.string.loading));
        // The answer arrives as a RET_GET_MOTION broadcast handled by the receiver.
        DevicesManage.getInstance().getMotion(DID, channel);
    }

    @Override
    public void onClick(View v) {

        // Taps that Utils.isFastDoubleClick reports as a rapid repeat are ignored.
        if (Utils.isFastDoubleClick()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.iv_push_msg) {
            // The push setting stays local; it reaches the calling activity only as a result extra
            // when leaving through the back button.
            boolean pushMsg = !iv_push_msg.isSelected();
            isPushMsg = pushMsg;
            iv_push_msg.setSelected(pushMsg);
        } else if (id == R.id.iv_cry_msg) {
            if ("off".equals(cryOffon)) {
                cryOffon = "on";
                iv_cry_msg.setSelected(true);
            } else {
                cryOffon = "off";
                iv_cry_msg.setSelected(false);
            }
        } else if (id == R.id.left_operate) {
            // Returns the push choice under the "isMotion" extra with result code 888, then closes
            // the activity.
            Intent intent = new Intent();
            intent.putExtra("isMotion", isPushMsg);
            getActivity().setResult(888, intent);
            getActivity().finish();
        } else if (id == R.id.iv_motion_disable) {
            // The toggle's own selection is not changed here; showMotionOperate changes it when a
            // successful RET_SET_MOTION arrives. Until then, another tap reads the same selection
            // and sends the same command again.
            boolean enableMotion = !iv_motion_disable.isSelected(); // 停用和启用
            // Resets the raw position so the next drag starts from the low end.
            processMotion = 0;
            if (enableMotion) {
                senMotion = LOW;
                // 启用移动侦测设置
                DevicesManage.getInstance().setMotion(DID, channel, LOW); // 默认低--开始设置(启用)
            } else {
                // 停用移动侦测设置
                senMotion = DISABLE;
                DevicesManage.getInstance().setMotion(DID, channel, DISABLE); // 清零--开始设置(禁用)
            }
        } else if (id == R.id.iv_infrared_disable) {
            // Only senInfrared changes here. No request is sent and the infrared views are not
            // redrawn; showInfraredOperate is called only from setUpView.
            boolean enableInfrared = !iv_infrared_disable.isSelected();
            processInfrared = 0;
            if (enableInfrared) {
                senInfrared = LOW;
            } else {
                senInfrared = DISABLE;
            }
        } else if (id == R.id.iv_ir_light) {
            // Flips only the icon's selected state; nothing is sent to the device.
            boolean irLightOn = !iv_ir_light.isSelected();
            iv_ir_light.setSelected(irLightOn);
        }
    }

    @Override
    public void onProgressChanged(SeekBar sb, int progress, boolean b) {
        int id = sb.getId();
        if (id == R.id.sb_motion_process) {
            processMotion = progress;
        } else if (id == R.id.sb_infrared_process) {
            processInfrared = progress;
        } else if (id == R.id.sb_cry_timelong) {
            processCryTime = progress;
            tv_cry_timelong.setText(processCryTime + " S");
        } else if (id == R.id.sb_motion_timelong) {
            processMotionTime = progress;
            tv_motion_timelong.setText(processMotionTime + " S");
        }
        MyLog.i(TAG, "onProgressChanged progress=" + progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

        MyLog.i(TAG, "onStartTrackingTouch");
    }

    @Override
    public void onStopTrackingTouch(SeekBar sb) {
        int id = sb.getId();
        if (id == R.id.sb_motion_process) {
            if (processMotion <= 10) {
                processMotion = 0;
                // setProgress fires onProgressChanged, which stores the snapped value in
                // processMotion again, so both stay equal.
                sb.setProgress(0);
                if (LOW.equals(senMotion)) {
                    return;
                }
                senMotion = LOW;
                DevicesManage.getInstance().setMotion(DID, channel, senMotion);
            } else if (processMotion > 10 && processMotion <= 20) {
                processMotion = 15;
                sb.setProgress(15);
                if (MIDDLE.equals(senMotion)) {
                    return;
                }
                senMotion = MIDDLE;
                DevicesManage.getInstance().setMotion(DID, channel, senMotion);
            } else if (processMotion > 20) {
                processMotion = 30;
                sb.setProgress(30);
                if (HIGH.equals(senMotion)) {
                    return;
                }
                senMotion = HIGH;
                DevicesManage.getInstance().setMotion(DID, channel, senMotion);
            }
        } else if (id == R.id.sb_infrared_process) {
            // The infrared bar follows the same snapping rule, with its level kept in senInfrared
            // and sent through setMotion.
            if (processInfrared <= 10) {
                processInfrared = 0;
                sb.setProgress(0);
                if (LOW.equals(senInfrared)) {
                    return;
                }
                senInfrared = LOW;
                DevicesManage.getInstance().setMotion(DID, channel, senInfrared);
            } else if (processInfrared > 10 && processInfrared <= 20) {
                processInfrared = 15;
                sb.setProgress(15);
                if (MIDDLE.equals(senInfrared)) {
                    return;
                }
                senInfrared = MIDDLE;
                DevicesManage.getInstance().setMotion(DID, channel, senInfrared);
            } else if (processInfrared > 20) {
                processInfrared = 30;
                sb.setProgress(30);
                if (HIGH.equals(senInfrared)) {
                    return;
                }
                senInfrared = HIGH;
                DevicesManage.getInstance().setMotion(DID, channel, senInfrared);
            }
        } else if (id == R.id.sb_cry_timelong) {
            // The time-length bars keep the released value and refresh the label; no request is
            // sent for them.
            sb.setProgress(processCryTime);
            tv_cry_timelong.setText(processCryTime + " S");
        } else if (id == R.id.sb_motion_timelong) {
            sb.setProgress(processMotionTime);
            tv_motion_timelong.setText(processMotionTime + " S");
        }
        MyLog.i(TAG, "onStopTrackingTouch");
    }

    /**
     * 是否显示哭声检测阈值
     *
     * @param show 是否显示
     */
    private void showCryOperate(boolean show) {
        // Shows or hides the three views of the sound-detection time row together.
        int visibility = show ? View.VISIBLE : View.GONE;

        tv_cry_timelong_line.setVisibility(visibility);
        tv_cry_title.setVisibility(visibility);
        ll_cry_timelong.setVisibility(visibility);
    }

    /**
     * Any value other than "disable" counts as enabled, including null or an unknown string. An
     * unknown value shows the section but leaves the bar position and the text unchanged.
     */
    private void showMotionOperate(String result) {
        boolean show = !DISABLE.equals(result);
        int visibility = show ? View.VISIBLE : View.GONE;

        if (show) {
            if (LOW.equals(result)) {
                sb_motion_process.setProgress(0);
                tv_motion_result.setText(getString(R.string.motion_low));
            } else if (MIDDLE.equals(result)) {
                sb_motion_process.setProgress(15);
                tv_motion_result.setText(getString(R.string.motion_middle));
            } else if (HIGH.equals(result)) {
                sb_motion_process.setProgress(30);
                tv_motion_result.setText(getString(R.string.motion_high));
            }
        }
        // The toggle's selected state mirrors the enabled state, and onClick reads it to decide
        // whether the next tap enables or disables.
        iv_motion_disable.setSelected(show); // 是否启用
        tv_motion_line.setVisibility(visibility);
        ll_motion_operate.setVisibility(visibility);

        // The motion time-length row is shown and hidden together with the sensitivity row.
        tv_motion_timelong_line.setVisibility(visibility);
        tv_motion_title.setVisibility(visibility);
        ll_motion_timelong.setVisibility(visibility);
    }

    /**
     * Mirrors showMotionOperate for the infrared views, but has no time-length row to toggle.
     */
    private void showInfraredOperate(String result) {
        boolean show = !DISABLE.equals(result);
        int visibility = show ? View.VISIBLE : View.GONE;

        if (show) {
            if (LOW.equals(result)) {
                sb_infrared_process.setProgress(0);
                tv_infrared_result.setText(getString(R.string.motion_low));
            } else if (MIDDLE.equals(result)) {
                sb_infrared_process.setProgress(15);
                tv_infrared_result.setText(getString(R.string.motion_middle));
            } else if (HIGH.equals(result)) {
                sb_infrared_process.setProgress(30);
                tv_infrared_result.setText(getString(R.string.motion_high));
            }
        }
        iv_infrared_disable.setSelected(show); // 是否启用
        tv_infrared_line.setVisibility(visibility);
        ll_infrared_operate.setVisibility(visibility);
    }

    /**
     * Registers for three reply actions. RET_DEVICECAP has no branch in the receiver, but it still
     * dismisses the loading dialog.
     */
    public void regFilter() {
        isRegFilter = true;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.welteren.gcd10000.RET_DEVICECAP");
        intentFilter.addAction("com.welteren.gcd10000.RET_GET_MOTION"); // 获取移动侦测设置
        intentFilter.addAction("com.welteren.gcd10000.RET_SET_MOTION"); // 设置移动侦测
        // From Android 13 the flag keeps other apps' broadcasts out. Below 13 it is ignored, so
        // the receiver requires the app's own signature permission instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mcontext.registerReceiver(receiver,intentFilter, Context.RECEIVER_NOT_EXPORTED);

        }else {
            mcontext.registerReceiver(receiver, intentFilter, Constants.RECEIVER_PERMISSION, null);
        }
    }

    /**
     * Registered without a handler, so onReceive runs on the main thread and may touch views
     * directly.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Whichever registered broadcast arrives first closes the loading dialog, even if it
            // reports an error.
            if (progressShow) {
                progressShow = false;
                pd.dismiss();
            }
            String action = intent.getAction();

            if ("com.welteren.gcd10000.RET_GET_MOTION".equals(action)) {
                // Stops the timeout countdown if timeOutLoadOperate started one; timerClose stays
                // null otherwise.
                if (timerClose != null) {
                    timerClose.cancel();
                }
                String result = intent.getStringExtra("result");
                if ("ok".equals(result)) {
                    // The device's level replaces whatever senMotion held before, so later seekbar
                    // releases compare against it.
                    senMotion = intent.getStringExtra("sensitivity"); // 高，中，低，禁用
                    // Stays empty if the reported level is not one of the four known strings, so
                    // the toast then shows the strength message with nothing filled in.
                    String infoString = "";
                    if (DISABLE.equals(senMotion)) {
                        infoString = getString(R.string.motion_disable);
                    } else if (LOW.equals(senMotion)) {
                        infoString = getString(R.string.motion_low);
                    } else if (MIDDLE.equals(senMotion)) {
                        infoString = getString(R.string.motion_middle);
                    } else if (HIGH.equals(senMotion)) {
                        infoString = getString(R.string.motion_high);
                    }

                    showMotionOperate(senMotion);
                    if (isFirstMotion) {
                        isFirstMotion = false;
                    } else {
                        Toast.makeShort(mcontext, getString(R.string.motion_detection_alarm) + "->" + getString(R.string.motion_current_strength, infoString));
                    }
                } else {
                    // Any result other than "ok", including a missing extra, goes to
                    // Utils.errorMessage.
                    Utils.errorMessage(mcontext, result);
                }
            } else if ("com.welteren.gcd10000.RET_SET_MOTION".equals(action)) {
                // 设置移动侦测结果
                String result = intent.getStringExtra("result");
                // The reply's level extra is not read; the toast and the redraw use senMotion,
                // which was set just before the request.
                if ("ok".equals(result)) {
                    String infoString = "";
                    if (DISABLE.equals(senMotion)) {
                        infoString = getString(R.string.motion_disable);
                    } else if (LOW.equals(senMotion)) {
                        infoString = getString(R.string.motion_low);
                    } else if (MIDDLE.equals(senMotion)) {
                        infoString = getString(R.string.motion_middle);
                    } else if (HIGH.equals(senMotion)) {
                        infoString = getString(R.string.motion_high);
                    }

                    showMotionOperate(senMotion);
                    Toast.makeShort(mcontext, getString(R.string.motion_detection_alarm) + "->" + getString(R.string.motion_strength_info, infoString));
                } else {
                    Utils.errorMessage(mcontext, result);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters through the hosting activity, the same context used for registration in
        // regFilter.
        if (isRegFilter) {
            getActivity().unregisterReceiver(receiver);
        }
        // Cancels and clears the timer so no task runs after the fragment is destroyed.
        if (timerClose != null) {
            timerClose.cancel();
            timerClose = null;
        }
    }

    @Override
    public void backAction() {
        // Stops the timeout countdown before leaving, so it cannot finish the activity afterwards.
        if (timerClose != null) {
            timerClose.cancel();
        }
        super.backAction();
    }

    private Timer timerClose;
    /**
     * Countdown of timer ticks; it is reset to 5 when the countdown ends.
     */
    private int longest = 5;

    /**
     * Ticks every second starting at once. The first tick compares 5 and leaves 4, so it re-sends
     * getMotion. Ticks at 0, 1, 2, 3 and 4 seconds bring the count to 0. At that point the count
     * resets, the timer stops, the dialog is dismissed, the timeout toast is queued, and the
     * activity is finished.
     */
    protected void timeOutLoadOperate() { // 开始定时器
        timerClose = new Timer("time_out_load_operate");
        TimerTask task = new TimerTask() {
            @Override
            public void run() {

                if (longest-- == 5) {
                    DevicesManage.getInstance().getMotion(DID, channel);
                }
                if (longest == 0) {
                    longest = 5;
                    timerClose.cancel();
                    if (progressShow) {
                        progressShow = false;
                        pd.dismiss();
                    }
                    // Code 0 is not 100, so the handler shows the timeout toast on its own thread
                    // rather than the timer's.
                    mHandler.sendEmptyMessage(0); // 发送消息
                    getActivity().finish();
                }
            }
        };
        timerClose.schedule(task, 0, 1000);
    }

    /**
     * Bound to the looper of the thread that builds the fragment. Message 100 is silent, and every
     * other code shows the device timeout toast.
     */
    Handler mHandler = new Handler() { // 处理消息
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 100) // 非100,超时操作
            {
                Toast.makeShort(mcontext, getString(R.string.device_timeout));
            }
        }

    };
}
