/*
 * Runs the waiting screen shown while a device is put onto a Wi-Fi network. A one-second handler
 * tick moves a progress bar for up to 180 ticks, and a broadcast receiver listens for online-state
 * reports about the device. The tick and the receiver share mCamera, _needConnect, _timecount and
 * _isConfiging. Once the phone has left the device's own access point, the tick resets the device
 * state and asks DevicesManage to drop its connection. A status-1 report from outside that access
 * point ends the wait with a success dialog. Timeout ends it with a failure dialog, and
 * exitConfigNet stops the tick and the receiver in every exit path.
 */
package com.solvitix.urmet.activity.AddDevice;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.solvitix.urmet.R;
import com.solvitix.urmet.activity.BaseActivity;
import com.solvitix.urmet.entity.DeviceVO;
import com.solvitix.urmet.global.Constants;
import com.solvitix.urmet.global.FList;
import com.solvitix.urmet.utils.LuScreenUtil;
import com.solvitix.urmet.utils.MyLog;
import com.solvitix.urmet.utils.Utils;
import com.welteren.gcd10000.core.global.DevicesManage;

public class LuBindingDeviceActivity extends BaseActivity {
    private static final String TAG = LuBindingDeviceActivity.class.getSimpleName();

    /**
     * The device being bound, built from the "devid" extra. It stays null when the extra is
     * missing, and then only the timer and timeout run. A "g_qrcodeFindDeviceIntentAction"
     * broadcast can replace it later.
     */
    DeviceVO mCamera = null;
	
	private Context m_context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_device);
		Utils.translucentStatusBar(this, true);
        String did = getIntent().getStringExtra("devid");
        if (did != null) {
            mCamera = new DeviceVO(did);
        }
		m_context = this;
		initTitleView();
		initView();
        if (mCamera != null) {
            // State 2 is the value the tick compares against before it starts a reconnect, so it
            // is set before the first tick.
            mCamera.setIsOnline(2);
        }
		// The first tick comes after one second, and each tick schedules the next, so at most one
		// timer message is pending at a time.
		mUIHandler.sendEmptyMessageDelayed(g_timer_msg, 1000);
        // The receiver registered here is released in exitConfigNet.
        regFilter();

        String ssidLabel = getString(R.string.binding_check_wifi_info_ssid);
        String pwdLabel = getString(R.string.binding_check_wifi_info_pwd);
        // Shows the target network, e.g. "SSID: <home>\nPassword: <secret>". These statics must be
        // set before this activity starts, or the text reads "null".
        String wifiInfoText = String.format("%s: <%s>\n%s: <%s>", ssidLabel, g_config_wifi_ssid, pwdLabel, g_config_wifi_pwd);
        dialog = Utils.dialog(m_context, getString(R.string.binding_check_wifi_info), wifiInfoText, true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    private TextView tv_progress;

	private void initView() {
		tv_page_title.setText(getString(R.string.sound_network_set));
        tv_progress = findViewById(R.id.tv_progress);
        progressbar = findViewById(R.id.progressbar);

        LinearLayout in_title = findViewById(R.id.in_title);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) in_title.getLayoutParams();
        // The title bar gets its height from LuScreenUtil and a top padding equal to the status
        // bar height, so its content clears the translucent status bar.
        params.height = LuScreenUtil.getNavigationHeight(this, 0);
        in_title.setLayoutParams(params);
        in_title.setPadding(0, LuScreenUtil.getStatusBarHeight(), 0, 0);
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
                // 当windowInset变化后，会执行到这个方法，第二个参数除了包含了原有状态栏的高度、导航栏的宽高外，还有键盘的高度
                int bottom = windowInsetsCompat.getSystemWindowInsetBottom();
                int top = windowInsetsCompat.getSystemWindowInsetTop();
                int left = windowInsetsCompat.getSystemWindowInsetLeft();
                int right = windowInsetsCompat.getSystemWindowInsetRight();
                RelativeLayout rl_root = findViewById(R.id.rl_root);
                // Only the bottom inset is applied to the root; the top is already handled by the
                // title padding above.
                rl_root.setPadding(0, 0, 0, bottom);
                return windowInsetsCompat;
            }
        });
	}

    public void regFilter() {
        IntentFilter FILTER = new IntentFilter();
        FILTER.addAction("com.welteren.gcd10000.GET_DEVICES_STATE");
        FILTER.addAction("g_qrcodeFindDeviceIntentAction");
        // From API 33 a runtime receiver must declare whether it is exported; NOT_EXPORTED limits
        // delivery to this app's own broadcasts. Older versions instead require the sender to hold
        // Constants.RECEIVER_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, FILTER, Context.RECEIVER_NOT_EXPORTED);
        }
        else {
            registerReceiver(receiver, FILTER, Constants.RECEIVER_PERMISSION, null);
        }
    }

    static final int _max_config_second = 180;      //最大配网等待时间 3分钟
    /**
     * Stays true until exitConfigNet. A tick that runs after that returns without scheduling
     * another.
     */
    boolean _isConfiging = true;
    int _timecount = 0;
    /**
     * Allows one reconnect from the tick. It is cleared when the reconnect fires and set again by
     * the doorbell path in the receiver.
     */
    boolean _needConnect = true;
    private static final int g_timer_msg = 1;
    /**
     * Serialises the tick against the QR broadcast that swaps mCamera.
     */
    Object addingLock = new Object();
    /**
     * Makes the doorbell "wait for a second online report" path run at most once.
     */
    boolean didDoubleConnectDevice = false;
    ProgressBar progressbar;
    /**
     * A Handler built without a Looper binds to the creating thread, here the main thread, so
     * globalTimerAction runs on the UI thread.
     */
    Handler mUIHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case g_timer_msg:
                    globalTimerAction();
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        // Passes false so finish is not called again during destruction.
        exitConfigNet(false);
        super.onDestroy();
    }

    @Override
    protected void backAction() {
        // While still waiting, leaving needs confirmation; after success or timeout it leaves at
        // once.
        if (_isConfiging) {
            dialog = Utils.dialog(m_context, getString(R.string.alert_info), getString(R.string.adddev_exit_confirm), false, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    exitConfigNet(true);
                    dialog.dismiss();
                }
            });
        }
        else {
            exitConfigNet(true);
        }
    }

    void exitConfigNet(boolean isUserAction) {
        _isConfiging = false;
        mUIHandler.removeMessages(g_timer_msg);
        try {
            // Unregistering a receiver twice throws IllegalArgumentException. Success, timeout and
            // onDestroy can each reach this line, so the error is swallowed.
            unregisterReceiver(receiver);
        }
        catch (Exception exc) {
        }
        if (isUserAction) {
            // Only a user exit refreshes list states and returns result 1 to the caller here;
            // other exits leave that to their dialogs.
            FList.getInstance().updateOnlineState();
            setResult(1);
            finish();
        }
    }

    /**
     * Each tick advances the count, updates progress, and may start the one-time reconnect, all
     * under addingLock so mCamera cannot be swapped mid-check.
     */
    void globalTimerAction() {
        synchronized (addingLock) {
            if (_isConfiging == false) {
                return;
            }
            _timecount++;
            // Ticks 1 to 179 reschedule; tick 180 times out.
            if (_timecount < _max_config_second) {
                mUIHandler.sendEmptyMessageDelayed(g_timer_msg, 1000);
                // Integer percentage: tick 45 gives 4500/180 = 25, and tick 179 gives 17900/180 =
                // 99, so the bar never shows 100.
                final int progress = (_timecount * 100) / _max_config_second;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressbar.setProgress(progress);
                        tv_progress.setText(progress + "%");
                    }
                });
                // Runs only while more than 3 ticks remain: with 180 ticks, tick 176 is the last
                // that qualifies.
                if (_needConnect && mCamera != null && (_max_config_second - _timecount) > 3) {
                    String apssid = Utils.getConnectedSSID(m_context);
                    // An SSID containing the device id means the phone is still on the device's
                    // access point, so the state is held at 2. If the phone is off that access
                    // point but the state is not 2, nothing happens this tick.
                    if ((apssid != null && apssid.contains(mCamera.getDid()))
                            || mCamera.getIsOnline() != 2) {
                        if ((apssid != null && apssid.contains(mCamera.getDid()))) {
                            mCamera.setIsOnline(2);
                        }
                    } else {
                        // Reached when the phone has left the access point and the state is still
                        // 2. The flag is cleared so this fires once. A worker thread then waits 3
                        // s, resets the state, disconnects the device and refreshes list states.
                        _needConnect = false;
                        MyLog.i(TAG, "倒计时中判断当前不是AP了，并且为离线状态，可以连接设备");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(3000);
                                }
                                catch (InterruptedException exc) {
                                    exc.printStackTrace();
                                }
                                mCamera.setIsOnline(2);
                                DevicesManage.getInstance().disconnectDevice(mCamera.getDid());
                                FList.getInstance().updateOnlineState();
                            }
                        }).start();
                    }
                }
            } else {
                // On timeout the tick and the receiver stop without finishing; the failure
                // dialog's button finishes.
                exitConfigNet(false);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showFailedAlert();
                    }
                });
            }
        }
    }

    void showFailedAlert() {
        // The access-point-specific text is chosen when the phone is still joined to the device's
        // own network.
        String apssid = Utils.getConnectedSSID(m_context);
        String msg = getString(R.string.config_network_failed_tip);
        if (mCamera != null && apssid != null && apssid.contains(mCamera.getDid())) {
            msg = getString(R.string.config_network_failed_tip_ap);
        }
        dialog = Utils.dialog(m_context, getString(R.string.alert_info), msg, true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(1);
                finish();
                dialog.dismiss();
            }
        });
    }

    void showSucceedAlert() {
        // Stops the tick and the receiver first, so later ticks or reports cannot show another
        // dialog.
        exitConfigNet(false);
        dialog = Utils.dialog(m_context, getString(R.string.alert_info), getString(R.string.config_network_succeed_tip), true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(1);
                finish();
                dialog.dismiss();
            }
        });
    }

    AlertDialog dialog = null;
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.welteren.gcd10000.GET_DEVICES_STATE".equals(action)) {
                String did = intent.getStringExtra("DID");
                // Ignores reports for other devices, and every report until a device is known.
                if (mCamera == null || !mCamera.getDid().equals(did)) {
                    return;
                }
                int state = intent.getIntExtra("status", 0);
                if (state == 1) {
                    String apssid = Utils.getConnectedSSID(LuBindingDeviceActivity.this.m_context);
                    // A status 1 seen while the phone is still on the device's access point is
                    // ignored.
                    if (apssid != null && apssid.contains(mCamera.getDid())) {
                        MyLog.d(TAG, "仍然是AP模式，忽略");
                        mCamera.setIsOnline(2);
                    }
                    else {
                        // 配网成功
                        DeviceVO device = FList.getInstance().getDeviceVOById(mCamera.getDid());
                        // A "DB" device reporting for the first time within 60 ticks is
                        // disconnected. After 5 s its state is reset and _needConnect is re-armed,
                        // so the tick's reconnect can run again. The next status-1 report shows
                        // success.
                        if (!didDoubleConnectDevice && _timecount < 60 && "DB".equals(device.getDevType())) {
                            MyLog.d(TAG, "配网成功，但是门铃设备要等待第二次上线");
                            didDoubleConnectDevice = true;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    DevicesManage.getInstance().disconnectDevice(mCamera.getDid());
                                    try {
                                        Thread.sleep(5000);
                                    }
                                    catch (InterruptedException exc) {
                                        exc.printStackTrace();
                                    }
                                    mCamera.setIsOnline(2);
                                    _needConnect = true;
                                }
                            }).start();
                        }
                        else {
                            MyLog.d(TAG, "配网成功，提示返回");
                            LuBindingDeviceActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showSucceedAlert();
                                }
                            });
                        }
                    }
                }
                else {
                    // Any other status: after 200 ms the state is reset to 2 and DevicesManage is
                    // asked to check again. This repeats until status 1 or timeout.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(200);
                            }
                            catch (InterruptedException exc) {
                                exc.printStackTrace();
                            }
                            mCamera.setIsOnline(2);
                            DevicesManage.getInstance().checkStatus(mCamera.getDid());
                        }
                    }).start();
                }
            }
            else if (action.equals("g_qrcodeFindDeviceIntentAction")) {
                String did = intent.getStringExtra("devid");
                synchronized (addingLock) {
                    // Replaced under the lock, so a running tick sees either the old or the new
                    // device, never a half-set one.
                    mCamera = new DeviceVO(did);
                    mCamera.setIsOnline(2);
                }
            }
        }
    };
    static public String g_config_devid;
    /**
     * Written by LuInputWiFiInfoActivity.doConfigWiFi together with the password below, and shown
     * in the opening dialog.
     */
    static public String g_config_wifi_ssid;
    static public String g_config_wifi_pwd;

}
