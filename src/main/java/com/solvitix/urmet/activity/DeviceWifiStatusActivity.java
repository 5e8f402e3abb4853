/*
 * Shows connection progress for the device whose DID came in the launching intent, with two
 * looping animations and a 120-second countdown. A one-second timer updates the countdown through
 * mhandler and asks DevicesManage for the device status every five seconds, while the broadcast
 * receiver handles the status, authentication and device-time replies. Once a device has been
 * reported online enough times, the screen shows success, stops the countdown and sends a
 * verification. An ok reply to it can trigger a device-time check and correction. Leaving returns
 * result code 1 with the DID.
 */
package com.solvitix.urmet.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvitix.urmet.R;
import com.solvitix.urmet.entity.DeviceVO;
import com.solvitix.urmet.global.Constants;
import com.solvitix.urmet.global.FList;
import com.solvitix.urmet.utils.MyLog;
import com.solvitix.urmet.utils.Utils;
import com.welteren.core.utils.Toast;
import com.welteren.gcd10000.core.global.DevicesManage;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class DeviceWifiStatusActivity extends BaseActivity implements View.OnClickListener{

	private static final String TAG = DeviceWifiStatusActivity.class.getSimpleName();
	
	private Context mcontext;
	private ImageView iv_loading_one,iv_loading_two;
	private TextView tv_time,tv_content;
	private Button btn_enter_home;
	private AnimationDrawable animation_one,animation_two;
	private FList flist;
	private String DID;
	private Timer connectTimer;
	private boolean isRegFilter = false;
	/**
	 * Seconds left; decremented once per timer tick and reset to 120 when it runs out.
	 */
	private int timeout = 120;//超时时间 2分钟
	/**
	 * Extra online reports required: with 2, the first two online reports each trigger a re-check
	 * and only the third counts as connected (2→1, 1→0, then 0 fails the test).
	 */
	private int onlineCount = 2; // 重试2次
	private Handler mhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// What 10000 marks the timeout; every other value is the seconds left, which stays
			// between 0 and 119 and so never collides with 10000.
			switch (msg.what) {
			case 10000:
				btn_enter_home.setVisibility(View.VISIBLE);
				findViewById(R.id.tv_tipinfo).setVisibility(View.VISIBLE);
				break;
			default:
				tv_time.setText(msg.what + " s");
				break;
			}
		}
		
		
	};
	public BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Stores the verification outcome in FList, 1 for failure and 2 for success.
			if(action.equals("com.welteren.gcd10000.RET_AUTH")){//验证密码
				String result = intent.getStringExtra("result");
				String did = intent.getStringExtra("DID");
				if (!"ok".equals(result)) {//密码错误
					flist.setValidPwd(did,1);//0：未验证 1：错误 2：正确
				} else {//密码正确
					flist.setValidPwd(did,2);//0：未验证 1：错误 2：正确
					// 设备支持时获取设备时间
					if(!Utils.isEmpty(did) && did.length() > 6) {
						// The DID character at index 5 flags time support: anything but N asks the
						// device for its time, and the length check keeps substring within bounds.
						String supportGetTime = did.substring(5, 6);
						if(!"N".equals(supportGetTime)) {
							DevicesManage.getInstance().getDeviceSysTime(did);
						}
					} 
				}
			} else if(action.equals("com.welteren.gcd10000.GET_DEVICES_STATE")) {
				final String did = intent.getStringExtra("DID");
				int status = intent.getIntExtra("status", 0);
				// Reports for devices FList does not know are dropped; the state is recorded for
				// any known device, not only DID.
				if(flist.isLocalDevice(did)) { // 判断设备是否存在
					flist.setState(did, status);
				} else {
					return;
				}
				if(1 == status) { // 设备在线
					if(onlineCount-- > 0) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								// 重新检测设备状态
								DevicesManage.getInstance().checkStatus(did);
								try {
									Thread.sleep(1000);
								} catch (Exception e) {
									
								}
							}
						}).start();
						// Each re-check returns early here, so the success path below runs only on
						// a later report.
						return;
					}
					if(animation_one != null) {
						animation_one.stop();
						animation_two.stop();
						iv_loading_one.setImageDrawable(getResources().getDrawable(R.drawable.pre_five));
						iv_loading_two.setImageDrawable(getResources().getDrawable(R.drawable.pre_five));
					}
					tv_content.setText(getString(R.string.device_connect_success));
					tv_time.setVisibility(View.GONE);
					btn_enter_home.setVisibility(View.VISIBLE);
					// Cancelling the timer stops both the countdown and the periodic status
					// checks.
					connectTimer.cancel();
					// 验证信息 
					DeviceVO device = flist.getDeviceVOById(did);
					String didStr = device.getDid();
					String username = device.getUsername();
					// A missing password is sent as an empty string; the reply arrives as
					// RET_AUTH.
					String password = Utils.isEmpty(device.getPassword())? "" : device.getPassword();
					DevicesManage.getInstance().verification(didStr, username, password);
				}
				// OFF=0,ON=1
			} else if(action.equals("com.welteren.gcd10000.RET_GET_DEVICETIME")) {
				String did = intent.getStringExtra("DID");
				String result = intent.getStringExtra("result");
				if ("ok".equals(result)) {
					Calendar deviceSysTime = (Calendar) intent.getSerializableExtra("time");
					if(deviceSysTime != null ){
						// 与当前时间比较
						long differ = new Date().getTime() - deviceSysTime.getTime().getTime();
						// Differ is phone time minus device time in ms; beyond 86,400,000 ms (one
						// day) either way, the device is set to the phone's current time.
						if (Math.abs(differ) > 24 * 60 * 60 * 1000) {// 日期相差超过1天,更新时间
							DevicesManage.getInstance().setDeviceSysTime(did, Calendar.getInstance());
						}
					}
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_wifi_status);
		mcontext = this;
		// DID must be read before setUpView, since connect uses it for the status checks.
		DID = this.getIntent().getStringExtra("DID");
		initTitleView();
		initView();
		setUpView();
		MyLog.i(TAG, "onCreate");
	}
	private void initView(){
		tv_page_title.setText(getString(R.string.device_connect_status));
		left_operate.setOnClickListener(this);
		btn_enter_home = (Button)findViewById(R.id.btn_enter_home);
		iv_loading_one = (ImageView)findViewById(R.id.iv_loading_one);
		iv_loading_two=(ImageView)findViewById(R.id.iv_loading_two);
		tv_content=(TextView)findViewById(R.id.tv_content);
		tv_time=(TextView)findViewById(R.id.tv_time);
		
		btn_enter_home.setOnClickListener(this);
	}
	private void setUpView(){
		flist = FList.getInstance();//获取Flist实例
		// The receiver is registered before the timer starts, so replies to the first status
		// checks are caught.
		regFilter();
		connect();
		iv_loading_one.setImageResource(R.anim.fg_wifi_setting);
		iv_loading_two.setImageResource(R.anim.fg_wifi_setting);
		animation_one = (AnimationDrawable) iv_loading_one.getDrawable();
		animation_two = (AnimationDrawable) iv_loading_two.getDrawable();
		animation_one.start();
		animation_two.start();
	}
	private void connect() {
		connectTimer = new Timer("device_connection_status_checkout");
		connectTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Post-decrement: the tick that sees 120 shows 119, and the timeout branch runs
				// only on the tick that sees 0, about 121 s in, after which timeout is -1 and is
				// reset.
				if (timeout-- == 0) { // 超时两分钟
					connectTimer.cancel();
					timeout = 120;
					Toast.makeLong(mcontext, getString(R.string.device_connect_timeout));
					mhandler.sendEmptyMessage(10000);
				} else {
					mhandler.sendEmptyMessage(timeout);
					// Status is requested whenever the new value is a multiple of 5: 115, 110 and
					// so on down to 0.
					if (timeout % 5 == 0) {//每五秒检测一下设备在线状态
						DevicesManage.getInstance().checkStatus(DID);
					}
				}
			}
		}, 1000, 1000);
	}
	/**
	 * isRegFilter records registration so onDestroy only unregisters a receiver that was
	 * registered.
	 */
	private void regFilter(){
		isRegFilter = true;
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.welteren.gcd10000.TOO_MANY_CLIENT");
		filter.addAction("com.welteren.gcd10000.RET_AUTH");//验证密码返回消息
		filter.addAction("com.welteren.gcd10000.GET_DEVICES_STATE");//设备状态返回消息
		filter.addAction("com.welteren.gcd10000.RET_GET_DEVICETIME");//监听设备时间返回消息
		// From Android 13 the flag keeps other apps' broadcasts out. Below 13 it is ignored, so
		// the receiver requires the app's own signature permission instead.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(receiver, filter, Constants.RECEIVER_PERMISSION, null);
		}
	}

	@Override
	public void onClick(View v) {
		if(Utils.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.btn_enter_home:{
			enterHome();
			break;
		}
		case R.id.left_operate:{
			enterHome();
			break;
		}
		}
	}

	/**
	 * Both the button and the title back control end here: the device connection is closed and
	 * result code 1 carries the DID back.
	 */
	private void enterHome() {
		DevicesManage.getInstance().disconnectDevice(DID);
		Intent home=new Intent();
		home.putExtra("DID", DID);
		setResult(1, home);
		this.finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer is still running if the screen closes before success or timeout.
		if(connectTimer != null){
			connectTimer.cancel();
		}
		if(isRegFilter)
		this.unregisterReceiver(receiver);
	}
}
