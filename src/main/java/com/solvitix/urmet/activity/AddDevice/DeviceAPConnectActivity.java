/*
 * Walks a device, reached through its own Wi-Fi access point, through a chain of broadcast replies
 * before opening DeviceAddWiFiActivity with its DID, MAC and random value. setUpView registers the
 * receiver and then asks for the device status. Each reply is handled only while connectState
 * names the step that expects it. The steps run in order: online, online again after a forced
 * disconnect, network config, then Wi-Fi info. A handler counts seconds down on screen in
 * parallel. onDestroy stops the countdown, blocks further steps and unregisters the receiver.
 */
package com.solvitix.urmet.activity.AddDevice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.solvitix.urmet.R;
import com.solvitix.urmet.activity.BaseActivity;
import com.solvitix.urmet.global.Constants;
import com.solvitix.urmet.global.FList;
import com.solvitix.urmet.utils.MyLog;
import com.solvitix.urmet.utils.Utils;
import com.welteren.gcd10000.core.entity.NetworkVO;
import com.welteren.gcd10000.core.global.DevicesManage;

import java.util.ArrayList;

public class DeviceAPConnectActivity extends BaseActivity {
	private static final String TAG = DeviceAPConnectActivity.class.getSimpleName();
	/**
	 * 最大计时(秒)
	 */
	private static final int MAX_CONNECTED_COUNT = 120;
	/**
	 * 计时
	 */
	private static final int VIEW_CONNECT_TIME = 100;
	
	/**
	 * Handshake order: wait_online, wait_online_again, wait_netconfig, wait_wifiinfo, enter_next,
	 * then none. None is set once the next screen opens or this one is destroyed, so later
	 * broadcasts are ignored.
	 */
	private static final int LuConnectState_wait_online = 1;
	private static final int LuConnectState_wait_netconfig = 2;
	private static final int LuConnectState_wait_wifiinfo = 3;
	private static final int LuConnectState_enter_next = 4;
	private static final int LuConnectState_none = 5;
	private static final int LuConnectState_wait_online_again = 6;
	
	private Context context;
	
	private String DID;
	
	private int connectState = LuConnectState_wait_online;
	
	private String MAC;
	private String random;
	
	private int connectedCount = MAX_CONNECTED_COUNT;
	
	/**
	 * Lets onDestroy unregister the receiver only once.
	 */
	private boolean isRegFilter = true;
	
	private TextView tv_time;
	private TextView tv_connected;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_ap_connect);
		context = this;
		initTitleView();
		initView();
		setUpView();
	}
	
	private void initView() {
		tv_page_title.setText(getString(R.string.ap_wifi_connect));
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_connected = (TextView) findViewById(R.id.tv_connected);
		
		tv_time.setText(String.valueOf(connectedCount));
		Intent intent = getIntent();
		DID = intent.getStringExtra("DID");
	}
	
	private void setUpView() {
		// The filter is registered before checkStatus so the status broadcast it triggers is not
		// missed.
		regFilter();
		DevicesManage.getInstance().checkStatus(DID);
		mHandler.sendEmptyMessage(VIEW_CONNECT_TIME);
	}
	
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case VIEW_CONNECT_TIME:
				tv_time.setText(String.valueOf(connectedCount));
				// The counter shows first and is decremented afterwards, so 120 shows first and 1
				// shows last. At 1 it drops to 0 and no further message is posted.
				connectedCount--;
				if (connectedCount > 0) {
					mHandler.sendEmptyMessageDelayed(VIEW_CONNECT_TIME, 1000);
				}
				break;
			}
		}
	};
	
	private void doOperate() {
		// State moves to none before starting the next screen, so repeated Wi-Fi info replies
		// cannot open it twice.
		if (connectState != LuConnectState_enter_next) return;
		connectState = LuConnectState_none;
		Intent intent = new Intent(context, DeviceAddWiFiActivity.class);
		intent.putExtra("DID", DID);
		intent.putExtra("mac", MAC);
		intent.putExtra("random", random);
		startActivityForResult(intent, 1);
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending countdown messages so the handler no longer touches tv_time after destroy.
		mHandler.removeCallbacksAndMessages(null);
		connectState = LuConnectState_none;
		if (isRegFilter) {
			isRegFilter = false;
			unregisterReceiver(receiverCallback);
		}
	}
	
	BroadcastReceiver receiverCallback = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	String action = intent.getAction();
    		if ("com.welteren.gcd10000.GET_DEVICES_STATE".equals(action)) {
    			String DID = intent.getStringExtra("DID");
    			// Replies for any other device are ignored.
    			if (!DID.equals(DeviceAPConnectActivity.this.DID)) return;
    			
    			if (connectState == LuConnectState_wait_online
    					|| connectState == LuConnectState_wait_online_again) {
    				// Status 1 counts as online; a missing extra defaults to 0 and is handled as
    				// offline.
    				if ((1 == intent.getIntExtra("status", 0))) {
    					if (connectState == LuConnectState_wait_online) {
    						// A first online report is not taken at face value. After 200 ms on a
    						// background thread, the device is disconnected and checked again, so
    						// a second online report is needed to go on.
    						connectState = LuConnectState_wait_online_again;
    						new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										Thread.sleep(200);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									DevicesManage.getInstance().disconnectDevice(DID);
									DevicesManage.getInstance().checkStatus(DID);
								}
							}).start();
    						
    					} else {
    						connectState = LuConnectState_wait_netconfig;
    						// Devices not in FList's local list are verified before the network
    						// config request.
    						if (!FList.getInstance().isLocalDevice(DID)) {
    							DevicesManage.getInstance().verification(DID, "admin", "admin");
    						}
    						DevicesManage.getInstance().getNetcfg(DID);
    					}
    				} else {
    					// reconncet device
    					DevicesManage.getInstance().checkStatus(DID);
    				}
    			}
    		} else if ("com.welteren.gcd10000.RET_GET_NETCFG".equals(action)) {
    			if (connectState != LuConnectState_wait_netconfig) return;
    			String result = intent.getStringExtra("result");
    			// Any result other than "ok", null included, shows the error and leaves the state
    			// at wait_netconfig.
    			if(!"ok".equals(result)){
    				Utils.errorMessage(context,result);
    				return;
    			}
    			ArrayList<NetworkVO> networkList = (ArrayList<NetworkVO>)intent.getSerializableExtra("network");
    			// Each "wireless" entry overwrites MAC and sends its own Wi-Fi info request, so
    			// with several entries the last MAC is the one passed on. With none, the flow
    			// stays at wait_netconfig.
    			for (NetworkVO mNetwork : networkList) {
					String type = mNetwork.getType();
					if ("wireless".equals(type)) {
						String mac = mNetwork.getMac();
						DeviceAPConnectActivity.this.MAC = mac;
						connectState = LuConnectState_wait_wifiinfo;
						MyLog.d(TAG, " did get wifi mac address: " + mac);
						DevicesManage.getInstance().getWifiInfo(DID,mac);
					}
				}
    		} else if ("com.welteren.gcd10000.RET_GET_WIFI_INFO".equals(action)) {
    			if (connectState != LuConnectState_wait_wifiinfo) return;
    			String result = intent.getStringExtra("result");
    			if(!"ok".equals(result)){
    				Utils.errorMessage(context,result);
    				return;
    			}
    			String random = intent.getStringExtra("random");
    			DeviceAPConnectActivity.this.random = random;
    			MyLog.d(TAG, " did get wifiinfo random: " + random);
    			// The random value from this reply is forwarded with DID and MAC to the next
    			// screen.
    			connectState = LuConnectState_enter_next;
    			doOperate();
    		}
        }
    };
    
    /**
     * Listens for the three reply actions of the handshake.
     */
    public void regFilter(){
    	isRegFilter = true;
    	IntentFilter intentFilter = new IntentFilter();
    	intentFilter.addAction("com.welteren.gcd10000.GET_DEVICES_STATE");
    	intentFilter.addAction("com.welteren.gcd10000.RET_GET_NETCFG");
    	intentFilter.addAction("com.welteren.gcd10000.RET_GET_WIFI_INFO");
    	// From Android 13 the flag keeps other apps' broadcasts out. Below 13 it is ignored, so
    	// the receiver requires the app's own signature permission instead.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiverCallback, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiverCallback, intentFilter, Constants.RECEIVER_PERMISSION, null);
		}
    }

}
