/*
 * Lists devices found on the local network, which the caller passes in as a serializable list, and
 * opens the add-device screen for the one tapped. When that screen returns with a device ID, the
 * matching entry is dropped from the list, the adapter is refreshed and this screen closes.
 */
package com.solvitix.urmet.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solvitix.urmet.R;
import com.solvitix.urmet.activity.AddDevice.DeviceAddActivity;
import com.solvitix.urmet.adapter.LanScanAdapter;
import com.solvitix.urmet.entity.DeviceVO;
import com.solvitix.urmet.utils.MyLog;
import com.solvitix.urmet.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class DeviceListDIDActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private static final String TAG = DeviceListDIDActivity.class.getSimpleName();
	private ListView lv_device_list;
	private Context mcontext;
	private LanScanAdapter lanScanAdapter;
	private List<DeviceVO> deviceList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_list_did);
		mcontext=this;
		initTitleView();
		// The caller must supply this extra. The same list backs the adapter and the click and
		// result handlers, so positions in onItemClick match list indexes.
		deviceList =  (List<DeviceVO>) getIntent().getSerializableExtra("deviceList");
		initView();
		setUpView();


	}

	private void initView() {
		tv_page_title.setText(getString(R.string.device_lan_list));
		lv_device_list = (ListView) findViewById(R.id.lv_device_list);
		lv_device_list.setOnItemClickListener(this);
	}

	private void setUpView() {

		lanScanAdapter = new LanScanAdapter(mcontext, deviceList);
		lv_device_list.setAdapter(lanScanAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A tap that follows too quickly after the previous one is ignored, so a double tap does
		// not start two add screens.
		if (Utils.isFastDoubleClick()) {
			return;
		}
		DeviceVO dvo = deviceList.get(position);
		Intent intent = new Intent(DeviceListDIDActivity.this, DeviceAddActivity.class);
		intent.putExtra("DID", dvo.getDid());
		intent.putExtra("name", dvo.getName());
		intent.putExtra("lan", 1);
		// Request code 1 is the value onActivityResult checks for when the add screen returns.
		startActivityForResult(intent,1);
		MyLog.i(TAG, "itemClick");
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode==1||resultCode==1){
			if (data!=null){
				String DID = data.getStringExtra("DID");
				int pos=-1;
				for (DeviceVO device:deviceList){
					if (device.getDid().equalsIgnoreCase(DID)){
						pos = deviceList.indexOf(device);
					}
				}
				// Each match overwrites pos, so the last matching device is the one removed; pos
				// stays -1 when no DID matches, and the list is left unchanged.
				if(pos>-1){
					deviceList.remove(pos);
				}
				if (lanScanAdapter != null) {
					lanScanAdapter.update(deviceList);
				}
				// The screen closes whenever data came back, whether or not a device was removed.
				finish();
			}
		}

	}
}
