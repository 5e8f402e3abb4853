/*
 * Lets the user switch a device's call-play setting on or off. Setup registers a broadcast
 * receiver, fills a two-entry spinner and sends a GET for /Pictures/1/Motion through cmd902. The
 * receiver parses each reply: a Motion document is kept in getXml and its
 * Trigger/CallPlaySet/Enable value selects the spinner entry, while a ResponseStatus reply reports
 * a save and closes the activity on success. Saving rewrites Enable inside the kept document's
 * CallPlaySet block and PUTs the whole document back, so it does nothing until a Motion reply has
 * arrived. The SubHandler and subcribe pair runs push subscription through PushManager on worker
 * threads and writes the outcome to the device entry and the database.
 */
package com.solvitix.urmet.fragment.device;

import android.app.Activity;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.solvitix.urmet.R;
import com.solvitix.urmet.db.DBManager;
import com.solvitix.urmet.entity.DeviceVO;
import com.solvitix.urmet.entity.ItemVO;
import com.solvitix.urmet.fragment.BaseFragment;
import com.solvitix.urmet.global.Constants;
import com.solvitix.urmet.global.FList;
import com.solvitix.urmet.utils.LuScreenUtil;
import com.solvitix.urmet.utils.MyLog;
import com.solvitix.urmet.utils.Utils;
import com.welteren.core.utils.Toast;
import com.welteren.gcd10000.core.global.DevicesManage;
import com.velleno.pushcore.PushManager;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DoorbellCallPlaySetFragment extends BaseFragment
		implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	private Activity mactivity;
	private static final String TAG = "DoorbellCallPlaySetFragment";

	/**
	 * Read from the "DID" fragment argument; every cmd902 request and device lookup here targets
	 * it.
	 */
	private String DID;
	
	private DeviceVO vo;
	
	private boolean isRegFilter = false;
	private boolean isMotionDetection = true;
	
	Spinner s_calling_voice;
	private MySpinnerAdapter callingVoiceAdapter;
	/**
	 * Motion document text from the latest Motion reply, starting at "<Motion" with anything
	 * before it dropped; empty until then, and after a save it holds the edited version.
	 */
	private String getXml = "";
	private String channel = "0";
	
	private List<ItemVO> callingVoiceList = new ArrayList<>();
	
	/**
	 * Handles device config replies; any "result" extra other than "ok" is logged and ignored.
	 */
	BroadcastReceiver receiverCallback = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.welteren.gcd10000.GET_SET_CONFIG_BY_HTTP".equals(action)) {
				String value = intent.getStringExtra("result");
				String http = intent.getStringExtra("http");
				if (!value.equals("ok")) {
					MyLog.e(TAG, "get audio set failed,http=" + http);
					return;
				}
				MyLog.e(TAG, "http=" + http);
				String xmlString = "";
				int type = 0;
				// The first root tag found decides the type, checked in the order Motion,
				// ResponseStatus, MotionRegionListV2, and the substring from that tag drops
				// leading header text, e.g. "HTTP/1.0 200 OK ... <Motion>..." keeps only from
				// "<Motion".
				if (http.contains("<Motion ") || http.contains("<Motion>")) {
					xmlString = http.substring(http.indexOf("<Motion"), http.length());
					getXml = xmlString;
					type = 1;
				} else if (http.contains("<ResponseStatus ") || http.contains("<ResponseStatus>")) {
					xmlString = http.substring(http.indexOf("<ResponseStatus"), http.length());
					type = 2;
				} else if (http.contains("<MotionRegionListV2 ") || http.contains("<MotionRegionListV2>")) {
					xmlString = http.substring(http.indexOf("<MotionRegionListV2"), http.length());
					type = 3;
				}
				if (type == 0) {
					return;
				}
				// A null node list means the XML could not be read, so the reply is dropped.
				NodeList list = Utils.getNodeList(xmlString);
				if (list == null) {
					return;
				}
				// Walks the top-level nodes for Trigger, then its CallPlaySet child, and reads
				// Enable; with no such block the value stays "false".
				if (type == 1) {
					String callPlaySetEnable = "false";
					for (int i = 0; i < list.getLength(); i++) {
						Node node = list.item(i);
						if (node.getNodeName().equals("Trigger")) {
							NodeList triggerList = node.getChildNodes();
							for (int j = 0; j < triggerList.getLength(); j++) {
								Node triggerChild = triggerList.item(j);
								if (triggerChild.getNodeName().equals("CallPlaySet")) {
									NodeList alarmList = triggerChild.getChildNodes();
									callPlaySetEnable = Utils.getNodeValue(alarmList, "Enable");
								}
							}
						}
					}
					// Compares the Enable text with each item's name, so "true" selects index 0
					// and "false" index 1; a value matching neither leaves the selection as it
					// was.
					int count = s_calling_voice.getCount();
					for(int j = 0; j < count; j++) {
						if(callPlaySetEnable.equals(callingVoiceAdapter.getItem(j).getName())) {
							s_calling_voice.setSelection(j, true);
							break;
						}
					}
					
				} else if (type == 2) {
					// A missing statusCode keeps the "-1" default, so it counts as a failed save.
					// Only code 0, the device's success, closes the screen.
					String code = "-1";
					for (int i = 0; i < list.getLength(); i++) {
						Node node = list.item(i);
						if (node.getNodeName().equals("statusCode")) {
							code = node.getFirstChild().getNodeValue();
						}
					}
					if (!"0".equals(code)) {
						Toast.makeShort(mactivity, getString(R.string.urmet_setting_save_failed));
					} else {
						Toast.makeShort(mactivity, getString(R.string.urmet_save_success));
						mactivity.finish();
					}
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_set_doorbell_call_play, container, false);
		initTitleView(view);
		return view;
	}

	/**
	 * Sizes the title bar to the navigation height and pads its top by the status bar height; the
	 * cast requires in_title to sit inside a RelativeLayout.
	 */
	void initTitleView(View view) {
		LinearLayout in_title = view.findViewById(R.id.in_title);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) in_title.getLayoutParams();
		layoutParams.height = LuScreenUtil.getNavigationHeight(getContext(),0);
		in_title.setLayoutParams(layoutParams);
		in_title.setPadding(0, LuScreenUtil.getStatusBarHeight(),0,0);
	}

	@Override
	protected void initView() {
		// mactivity is set here and used by regFilter, the receiver and the save path, so it must
		// be set before setUpView registers the receiver.
		mactivity = getActivity();
		tv_page_title.setText(getString(R.string.set_subcribe));

		session = PreferenceManager.getDefaultSharedPreferences(mactivity);
		// The fragment must be created with arguments holding "DID", or this line throws.
		DID = getArguments().getString("DID");
		vo = FList.getInstance().getDeviceVOById(DID);
		s_calling_voice = (Spinner) getView().findViewById(R.id.s_calling_voice);		
		s_calling_voice.setOnItemSelectedListener(this);	
		
		btn_save = (Button) getView().findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);
	}

	@Override
	protected void setUpView() {
		// Registering before the GET is sent ensures the reply broadcast has a receiver.
		regFilter();
		
		// Each item's name is the device's Enable text and its value the shown label, so spinner
		// positions index straight into callingVoiceList.
		callingVoiceList.add(new ItemVO("true", mactivity.getString(R.string.calling_voice_on)));
		callingVoiceList.add(new ItemVO("false", mactivity.getString(R.string.calling_voice_off)));
		callingVoiceAdapter = new MySpinnerAdapter(mactivity, callingVoiceList);
		s_calling_voice.setAdapter(callingVoiceAdapter);
		
		// The reply arrives later as a GET_SET_CONFIG_BY_HTTP broadcast handled by
		// receiverCallback.
		DevicesManage.getInstance().cmd902(DID, "GET /Pictures/1/Motion HTTP/1.0", "");
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if(parent.getId() == R.id.s_calling_voice) {
			String callingVoice = callingVoiceList.get(s_calling_voice.getSelectedItemPosition()).getName();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			
			// A true result from Utils.isSetAuth for the current device entry stops the save.
			if(Utils.isSetAuth(mactivity, FList.getInstance().getDeviceVOById(DID))) {
				break;
			}
			
			saveAlarmConfig();
			break;
		default:
			break;
		}
	}
	
	private void saveAlarmConfig() {
		String strCallingVoice = callingVoiceList.get(s_calling_voice.getSelectedItemPosition()).getName();
		
		if (Utils.isEmpty(getXml)) {
			return;
		}
		// The end < start check also rejects a closing tag found before the opening one; the block
		// taken runs up to but not including "</CallPlaySet>".
		int start = getXml.indexOf("<CallPlaySet");
		int end = getXml.indexOf("</CallPlaySet>");
		if (start < 0 || end < start) {
			return;
		}
		String xml = getXml.substring(start, end);
		// Choosing "true" turns "<Enable>false</Enable>" into "<Enable>true</Enable>" inside the
		// block; only that exact text is matched, and any name other than "true"
		// (case-insensitive) takes the false branch.
		String newUserXml = strCallingVoice != null && Boolean.parseBoolean(strCallingVoice)? xml.replace("<Enable>false</Enable>", "<Enable>true</Enable>"): xml.replace("<Enable>true</Enable>", "<Enable>false</Enable>");
		// getXml keeps the edited document, so a repeated save starts from the last one sent.
		getXml = getXml.replace(xml, newUserXml);
		String newXml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + getXml;
		// The device answers with a ResponseStatus reply, which the receiver turns into a toast
		// and, on code 0, closes the activity.
		String cmd = "PUT /Pictures/1/Motion \r \r " + newXml;
		DevicesManage.getInstance().cmd902(DID, cmd, "");
		
	}
	
	
	public void regFilter() {
		// Lets onDestroy unregister only when registration has happened.
		isRegFilter = true;
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.welteren.gcd10000.GET_SET_CONFIG_BY_HTTP");
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
			// From Android 13 the flag keeps other apps' broadcasts out. Below 13 it is ignored, so
			// the receiver requires the app's own signature permission instead.
			mactivity.registerReceiver(receiverCallback, filter, Context.RECEIVER_NOT_EXPORTED);
		}else{
			mactivity.registerReceiver(receiverCallback, filter, Constants.RECEIVER_PERMISSION, null);
		}
	}

	/**
	 * Labels each ItemVO with its value; it shares the callingVoiceList instance, so positions
	 * match, and inflates a fresh row on every call without reusing convertView.
	 */
	class MySpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
		private Context context = null;
		private List<ItemVO> list = null;

		public MySpinnerAdapter(Context context, List<ItemVO> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public ItemVO getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(this.context);
			View view = inflater.inflate(R.layout.spinner_item, null);
			TextView tv = (TextView) view.findViewById(R.id.itemText);
			ItemVO item = getItem(position);
			tv.setText(item.getValue());
			return view;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(this.context);
			View view = inflater.inflate(R.layout.spinner_item, null);
			TextView tv = (TextView) view.findViewById(R.id.itemText);
			ItemVO item = getItem(position);
			tv.setText(item.getValue());
			return view;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(isRegFilter) {
			isRegFilter = false;
			// Unregisters from getActivity(), which must be the activity used in regFilter.
			getActivity().unregisterReceiver(receiverCallback);
		}
	}
	
	/**
	 * Default preferences set in initView; SubHandler reads the saved push token under
	 * "sub_token".
	 */
	SharedPreferences session = null;
	Button btn_save;

	ProgressDialog progressDialog = null;
	/**
	 * True while progressDialog is showing; each handler branch dismisses it at most once and
	 * clears the flag.
	 */
	boolean isLoading = true;

	/**
	 * Receives PushManager result codes on the Looper of the thread that builds it; deviceVO is
	 * the device the request was made for.
	 */
	public class SubHandler extends Handler {

		AlertDialog alertDialog = null;

		DeviceVO deviceVO;

		public SubHandler(DeviceVO deviceVO) {
			this.deviceVO = deviceVO;
		}

		@Override
		public void handleMessage(Message msg) {

			final String subToken = session.getString("sub_token", "");
			switch (msg.what) {
			// Subscribe failed: the device is stored with the opposite of the requested subscribe
			// state.
			case 1001:
				if (isLoading) {
					isLoading = false;
					progressDialog.dismiss();
				}
				if (deviceVO.getSubcribe() != null) {
					// 更新数据库
					updateDeviceField(mactivity, deviceVO.getDid(), !deviceVO.getSubcribe());
				}
				Toast.makeShort(mactivity, mactivity.getString(R.string.list_push_enable_failed));
				MyLog.i("DeviceAdapter", "subcribe failed token=" + subToken);
				break;
			// Subscribe succeeded: the requested state is stored and a toast tells which way it
			// went.
			case 1002:
				if (isLoading) {
					isLoading = false;
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
				}
				if (deviceVO.getSubcribe() != null && deviceVO.getSubcribe()) {
					Toast.makeShort(mactivity, mactivity.getString(R.string.list_push_enable_operate));
				} else {
					Toast.makeShort(mactivity, mactivity.getString(R.string.list_push_stop_operate));
				}
				if (deviceVO.getSubcribe() != null) {
					// 更新数据库
					updateDeviceField(mactivity, deviceVO.getDid(), deviceVO.getSubcribe());
				}
				MyLog.i("DeviceAdapter", "sub success is subcribe=" + deviceVO.getEnable() + ",token=" + subToken);
				break;
			// Push init succeeded, so the pending subscription is sent.
			case 1003:
				subcribe(deviceVO);
				MyLog.i("DeviceAdapter",
						"init success = " + (msg.what == 1003 ? true : false));
				break;
			case 1004:
				if (isLoading) {
					isLoading = false;
					progressDialog.dismiss();
				}
				MyLog.i("DeviceAdapter", "init fail");
				break;
			// When the device's DID is in sub_list it is marked subscribed; otherwise it
			// subscribes with the saved token, or with no token first inits PushManager with a new
			// handler whose 1003 leads back into subcribe.
			case 1005:
				if (isLoading) {
					isLoading = false;
					progressDialog.dismiss();
				}
				String subList = msg.getData().getString("sub_list");
				MyLog.i("DeviceAdapter", "checkSubcribe success subList=" + subList);
				if (subList != null && subList.length() > 0 && subList.contains(deviceVO.getDid())) {
					updateDeviceField(mactivity, deviceVO.getDid(), true);
				} else {
					if (subToken.length() > 0) {
						subcribe(deviceVO);
					} else {
						final SubHandler initHandler = new SubHandler(deviceVO);
						new Thread(new Runnable() {
							@Override
							public void run() {
								PushManager.getInstance().init(mactivity, initHandler);
							}
						}).start();
					}
				}
				break;
			// The check failed, so subscribing is attempted directly.
			case 1008:
				if (isLoading) {
					isLoading = false;
					progressDialog.dismiss();
				}
				subcribe(deviceVO);
				MyLog.i("DeviceAdapter", "checkSubcribe failed CHK_ERROR,token=" + subToken);
				break;
			// The saved token is removed and PushManager init runs again; its 1003 reply then
			// subscribes.
			case 1009:
				if (isLoading) {
					isLoading = false;
					progressDialog.dismiss();
				}
				session.edit().remove("sub_token").commit();
				final SubHandler initHandler = new SubHandler(deviceVO);
				new Thread(new Runnable() {

					@Override
					public void run() {
						PushManager.getInstance().init(mactivity, initHandler);
					}
				}).start();
				MyLog.i("DeviceAdapter", "checkSubcribe failed CHK_TOKEN_DISABLE token=" + subToken);
				break;
			// enablePush runs on a worker thread; a token longer than 60 characters is sent as
			// "FCM", any other as "DPS", e.g. a 152-character token gives "FCM", and the app name
			// is sent with spaces removed.
			case 1006:
				if (isLoading) {
					isLoading = false;
					progressDialog.dismiss();
				}
				new Thread(new Runnable() {
					@Override
					public void run() {
						String regInfo = subToken.length() > 60 ? "FCM" : "DPS";
						int res = PushManager.getInstance().enablePush(regInfo,
								mactivity.getString(R.string.app_name).replace(" ", ""),
								subToken, deviceVO.getDid());
						MyLog.i("DeviceAdapter",
								"enablePush failed CHK_TOKEN_DISABLE enablePush res=" + res + ",token=" + subToken);
					}
				}).start();
				MyLog.i("DeviceAdapter",
						"checkSubcribe failed CHK_TOKEN_DISABLE enablePush enable token=" + subToken);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Shows the loading dialog unless the first isLoadCheck value is true; null subscribe or
	 * enable flags count as false.
	 */
	public void subcribe(final DeviceVO deviceVO, boolean... isLoadCheck) {
		if (isLoadCheck == null || isLoadCheck.length <= 0 || !isLoadCheck[0]) {
			isLoading = true;
			progressDialog = Utils.loading(mactivity, mactivity.getString(R.string.loading));
		}
		final String did = deviceVO.getDid();
		final String subkey = deviceVO.getSubkey();
		final boolean isSubcribe = deviceVO.getSubcribe() == null ? false : deviceVO.getSubcribe();
		final boolean enable = deviceVO.getEnable() == null ? false : deviceVO.getEnable();
		final SubHandler subHandler = new SubHandler(deviceVO);
		// DIDs starting with IOT or URM need a non-empty subkey, others need enable true; when the
		// check fails no request is sent and any open dialog is closed here.
		if (did.startsWith("IOT") || did.startsWith("URM")) {
			if (subkey != null && subkey.length() > 0) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						PushManager.getInstance().subOrUnSub(mactivity, subHandler, Utils.notifyChannelID(), did,
								isSubcribe, subkey, deviceVO.getName());
					}
				}).start();
			} else if (isLoading && progressDialog != null) {
				isLoading = false;
				progressDialog.dismiss();
			}
		} else {

			if (enable) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						PushManager.getInstance().subOrUnSub(mactivity, subHandler, Utils.notifyChannelID(), did,
								isSubcribe, "", deviceVO.getName());
					}
				}).start();
			} else if (isLoading && progressDialog != null) {
				isLoading = false;
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * Updates both the in-memory FList entry and the database row; an unknown id changes nothing.
	 */
	private void updateDeviceField(Context context, String id, boolean enable) {
		DeviceVO deviceVO = FList.getInstance().getDeviceVOById(id);
		if (deviceVO != null) {
			deviceVO.setSubcribe(enable);
			FList.getInstance().update(deviceVO);
			DBManager.updateDevice(context, deviceVO);
		}
	}
}
