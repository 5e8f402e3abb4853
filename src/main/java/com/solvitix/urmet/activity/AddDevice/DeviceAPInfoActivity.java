/*
 * Guides the user onto a device's access-point Wi-Fi and starts the connection step once the phone
 * is on it. Every onStart asks for location permissions and reads the current SSID. If
 * Utils.isAPDevice accepts the SSID, the button becomes "next"; otherwise it opens the system
 * Wi-Fi settings. The SSID is read again when settings return under request 3000. "Next" takes the
 * DID from the SSID and opens DeviceAPConnectActivity. Results for any request code other than
 * 1000 or 3000 close this screen with result 1.
 */
package com.solvitix.urmet.activity.AddDevice;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.solvitix.urmet.R;
import com.solvitix.urmet.activity.BaseActivity;
import com.solvitix.urmet.entity.DeviceVO;
import com.solvitix.urmet.utils.LuScreenUtil;
import com.solvitix.urmet.utils.MyLog;
import com.solvitix.urmet.utils.SettingPageUtils;
import com.solvitix.urmet.utils.Utils;
import com.welteren.core.utils.Toast;
import com.welteren.core.utils.WifiAdmin;

import java.util.List;

/**
 * 设备连接信息
 */

public class DeviceAPInfoActivity extends BaseActivity implements View.OnClickListener{
	private static final String TAG = DeviceAPInfoActivity.class.getSimpleName();

	private Context context;
	private WifiAdmin wifiAdmin;
	private WifiInfo wifiInfo;
	private List<ScanResult> results;
	
	private String selectedSSID;
	private String lanSSID;

	private String DID;

	/**
	 * True only while the current SSID passes isAPDevice. doOperate clears it first so a double
	 * tap cannot start the next screen twice.
	 */
	private boolean isConnceted = false;
	
	private TextView tv_connected;
	
	private ImageView iv_jinggao;
	
	private Button btn_setup;

	AlertDialog dialog;
	
	private DeviceVO vo;
	
	private ProgressDialog pd;
	private boolean progressShow = false;

	/**
	 * Request code for the location permission prompt, checked in onRequestPermissionsResult.
	 */
	private static final int GET_LOCATION_INFO = 1010;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_ap);
		Utils.translucentStatusBar(this,true);
		context = this;
		initTitleView();
		initView();
		initData();
	}

	private void initView() {
		tv_page_title.setText(getString(R.string.ap_wifi_connect));
		tv_connected = (TextView) findViewById(R.id.tv_connected);
		iv_jinggao = (ImageView) findViewById(R.id.iv_jinggao);
		btn_setup = (Button) findViewById(R.id.btn_setup);
		btn_setup.setText(getString(R.string.ap_wifi_setup));
		btn_setup.setOnClickListener(this);
		LinearLayout title = findViewById(R.id.in_title);
		// 更新动态属性
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
		// The title bar gets its height from LuScreenUtil.getNavigationHeight and a top padding
		// equal to the status bar height, since the status bar is made translucent in onCreate.
		layoutParams.height = LuScreenUtil.getNavigationHeight(this,0);
		title.setLayoutParams(layoutParams);
		title.setPadding(0, LuScreenUtil.getStatusBarHeight(), 0, 0);
		// Pads rl_root at the bottom by the system bottom inset, so the content stays clear of the
		// navigation bar.
		ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), new OnApplyWindowInsetsListener() {
			@Override
			public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
				int bottom = windowInsets.getSystemWindowInsetBottom();
				int top = windowInsets.getSystemWindowInsetTop();
				int left = windowInsets.getSystemWindowInsetLeft();
				int right = windowInsets.getSystemWindowInsetRight();
				RelativeLayout layout = findViewById(R.id.rl_root);
				layout.setPadding(0, 0, 0, bottom);
				return windowInsets;
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs each time the screen becomes visible, so the SSID is refreshed after
		// returning from any other app.
		checkPermission();
	}

	private void checkPermission() {
		//检测权限
		boolean location = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED;
		boolean location_fine = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;
		if (location  || location_fine){

			// The request is asynchronous. doUpdateSSIDInfo below runs at once anyway, and runs
			// again from onRequestPermissionsResult if access is granted.
			requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
					Manifest.permission.ACCESS_FINE_LOCATION},GET_LOCATION_INFO);
			if (ActivityCompat.shouldShowRequestPermissionRationale(DeviceAPInfoActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
				Toast.makeShort(this,"Should show request permission rationale");
			}
		}

		doUpdateSSIDInfo();


	}

	private void doUpdateSSIDInfo() {
		wifiAdmin = new WifiAdmin(context);
		wifiInfo = wifiAdmin.getWifiInfo();
		String ssid = wifiInfo.getSSID();
		// The platform reports SSIDs inside double quotes. For example, "\"AB_12\"" becomes AB_12;
		// isAPDevice still receives the quoted form.
		lanSSID = ssid.replaceAll("\"", "");
		MyLog.d(TAG, "ssid is " + ssid + " convert to " + lanSSID);
		if (Utils.isAPDevice(ssid)) {
			selectedSSID = ssid.replaceAll("\"", "");
			isConnceted = true;
			tv_connected.setText(getString(R.string.wifi_name) + " " +  selectedSSID);
			iv_jinggao.setImageDrawable(getResources().getDrawable(R.drawable.jinggao_sel));
			btn_setup.setText(getString(R.string.next));
		} else {
			isConnceted = false;
			tv_connected.setText(getString(R.string.ap_wifi_not_connceted));
			iv_jinggao.setImageDrawable(getResources().getDrawable(R.drawable.jinggao));
			btn_setup.setText(getString(R.string.ap_wifi_setup));
		}
	}

	private void doOperate() {
		if (!isConnceted) return;
		isConnceted = false;	
		// The DID is the part after the first underscore: for SSID AB_12_C, parts[1] is 12. This
		// needs at least one underscore in selectedSSID.
		String[] parts = selectedSSID.split("_");
		DID = parts[1];
		// A DID containing this string is refused with a dialog. The flag is set back to true so
		// the button still acts as "next".
		if (DID.contains("URMABB-730999")) {
			isConnceted = true;
			dialog = Utils.dialog(DeviceAPInfoActivity.this, getString(R.string.alert_info), getString(R.string.invalid_doorbell_id), true, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		} else {

			Intent intent = new Intent(context, DeviceAPConnectActivity.class);
			intent.putExtra("DID", DID);
			// The result of request 1 falls to the final branch of onActivityResult, which closes
			// this screen as well.
			startActivityForResult(intent,1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_setup:
			if (isConnceted) {
				doOperate();
			} else {
				// Request 3000 makes onActivityResult read the SSID again when the user comes
				// back.
				startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS),3000);
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1000) {
			
		} else if (requestCode == 3000) {
			// The SSID is re-read through WifiManager here, not through WifiAdmin as in
			// doUpdateSSIDInfo.
			WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			wifiInfo = wifiManager.getConnectionInfo();
			String wifi = wifiInfo.getSSID();
			if (Utils.isAPDevice(wifi)) {
				selectedSSID = wifi.replaceAll("\"", "");
				isConnceted = true;
				tv_connected.setText(getString(R.string.wifi_name) + " " +  selectedSSID);
				iv_jinggao.setImageDrawable(getResources().getDrawable(R.drawable.jinggao_sel));
				btn_setup.setText(getString(R.string.next));
			} else {
				if (wifi.contains("\"")) {
					wifi = wifi.replaceAll("\"", "");
				}
				isConnceted = false;
				tv_connected.setText(getString(R.string.ap_wifi_not_connceted));
				iv_jinggao.setImageDrawable(getResources().getDrawable(R.drawable.jinggao));
			}
		} else {
			// back to prev
			setResult(1);
			finish();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first result is checked, which is coarse location in the order requested.
		if (requestCode == GET_LOCATION_INFO && grantResults.length > 0){
			if (grantResults[0] ==  PackageManager.PERMISSION_GRANTED){
				doUpdateSSIDInfo();
			} else {
				// show message
				showNeedPermissionDialog();
			}
		}
	}

	private void showNeedPermissionDialog() {
		// OK opens the settings page under request 3000, so the SSID is re-read on return; the
		// other button closes the screen.
		dialog = Utils.dialog(DeviceAPInfoActivity.this,null, getString(R.string.lu_permission_location_message), false, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (v.getId() == R.id.btn_ok) {
					SettingPageUtils.GoToSetting(DeviceAPInfoActivity.this,3000);
				} else {
					finish();
				}
			}
		});
	}

	private void initData() {
	}
	
}
