/*
 * Shows and edits a camera channel's IR-cut filter settings. setUpView builds the channel, mode
 * and image-mode spinners and four time wheels, registers a broadcast receiver, asks for device
 * info, and starts a one-second timer that sends a GET for the channel's IrCutFilter resource.
 * Replies arrive as broadcasts and fill fields that the listeners and the submit path also use.
 * ircutSubmit serializes those fields into an XML body and sends it as a PUT; the page closes once
 * the device reports success. The loading dialog is dismissed by whichever comes first: a reply,
 * the timer timeout or the watchdog thread.
 */
package com.solvitix.urmet.fragment.device;

import android.app.Activity;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.solvitix.urmet.R;
import com.solvitix.urmet.adapter.DateNumericAdapter;
import com.solvitix.urmet.fragment.BaseFragment;
import com.solvitix.urmet.global.Constants;
import com.solvitix.urmet.global.FList;
import com.solvitix.urmet.utils.LuScreenUtil;
import com.solvitix.urmet.utils.MyLog;
import com.solvitix.urmet.utils.Utils;
import com.solvitix.urmet.widget.OnWheelScrollListener;
import com.solvitix.urmet.widget.WheelView;
import com.welteren.core.utils.Toast;
import com.welteren.gcd10000.core.global.DevicesManage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Handles clicks on the submit button and the reverse image, and changes to both seek bars; the
 * spinners and wheels use their own listeners.
 */
public class IRCutSetFragment extends BaseFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	private String DID;//操作的设备ID

	/**
	 * Zero-based spinner position as a string; requests add one, so "0" addresses /Images/1.
	 */
	private String currentChannel = "0";
	/**
	 * ircutSubmit refuses to send while this still holds the unsupported keyword.
	 */
	private String currentMode = IRCUT_MODE_UNSUPPORT;
	private String currentImageMode = IRCUT_MODE_UNSUPPORT;
	/**
	 * Kept parallel to modeAdapter: index i in both refers to the same mode, so entries must be
	 * added to both in the same order.
	 */
	private List<String> modeList = new ArrayList<>();//用来根据模式名称获取该模式在下拉框中的位置
	private List<String> imageModeList = new ArrayList<>();// 夜视模式列表

	/**
	 * Filled from the device's XML and written back unchanged by ircutSubmit, so values that have
	 * no control on this page make the round trip as received; sensitivity and switchTime are also
	 * rewritten by the seek bars.
	 */
	String sensitivity = "";// 灵敏
	String switchTime = "";// 切换时间
	String irCutReverse = "";// 翻转
	String colorLastTime = "";// 彩色图像保持时间
	String variableInfraredThreshold = "";// 可变白光红外阀值
	String variableWhiteThreshold = "";// 可变白光白光阀值

	private static final String IRCUT_MODE_ACTIVE = "initiative";
	private static final String IRCUT_MODE_PASSIVE = "passivity";// 被动
	private static final String IRCUT_MODE_DAY = "day";// 日光
	private static final String IRCUT_MODE_NIGHT = "night";// 黑夜
	private static final String IRCUT_MODE_TIME = "time";// 定时模式
	private static final String IRCUT_MODE_UNSUPPORT = "unsupport";

	private static final String FACENOEXPOSURE = "facenoexposure";// 普通模式
	private static final String NORMAL = "normal";// 普通模式
	private static final String LICENSEPLATE = "licenseplate";// 车牌模式
	private Activity mcontext;

	private static final String TAG = "IRCutSetFragment";
	private Spinner sn_ircut_channel, sn_ircut_mode, sn_ircut_night_vision;// 选择通道
	private LinearLayout ll_ircut_time,ll_sensitivity,ll_cut_time;
	private TextView tv_ircut_channel,tv_cut_time,tv_sensitivity,tv_sensitivity_line,tv_cut_time_line;
	private Button btn_ircutset_submit;
	private ArrayAdapter<String> modeAdapter,imageModeAdapter,channelAdapter;
	private TextView tv_ircut_time_line;
	private SeekBar sb_sensitivity,sb_cut_time;//光敏度
	private ImageView iv_reverse_enable;//图像翻转
	/**
	 * Set in regFilter so that onDestroy unregisters only when a registration happened, and only
	 * once.
	 */
	private boolean isRegFilter = false;// 避免多次重复注册和解註冊
	private ProgressDialog pd;
	/**
	 * Set true whenever the dialog is shown; the first path that sees it true clears it and
	 * dismisses pd.
	 */
	private boolean progressShow = false;
	/**
	 * Watchdog start time in milliseconds; 0 means loadFailed has not yet recorded it.
	 */
	private long timelong = 0;

	private WheelView start_hour, start_minute, end_hour, end_minute;// 时间控件
	private Calendar calendar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_set_ircut, container, false);
		initTitleView(rootView);
		return rootView;
	}

	/**
	 * Sets the title bar height to the navigation height and pads its top by the status bar
	 * height, so the bar's content sits below the status bar; the cast requires the bar's parent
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
		mcontext = getActivity();
		tv_page_title.setText(getString(R.string.set_ircut));

		tv_ircut_time_line = (TextView) getView().findViewById(R.id.tv_ircut_time_line);
		ll_ircut_time = (LinearLayout) getView().findViewById(R.id.ll_ircut_time);
		ll_sensitivity = (LinearLayout) getView().findViewById(R.id.ll_sensitivity);
		ll_cut_time = (LinearLayout) getView().findViewById(R.id.ll_cut_time);
		tv_sensitivity = (TextView) getView().findViewById(R.id.tv_sensitivity);
		tv_cut_time = (TextView) getView().findViewById(R.id.tv_cut_time);
		tv_sensitivity_line = (TextView) getView().findViewById(R.id.tv_sensitivity_line);
		tv_cut_time_line = (TextView) getView().findViewById(R.id.tv_cut_time_line);
		iv_reverse_enable = (ImageView) getView().findViewById(R.id.iv_reverse_enable);
		tv_ircut_channel = (TextView) getView().findViewById(R.id.tv_ircut_channel);
		start_hour = (WheelView) getView().findViewById(R.id.start_hour);
		start_minute = (WheelView) getView().findViewById(R.id.start_minute);
		end_hour = (WheelView) getView().findViewById(R.id.end_hour);
		end_minute = (WheelView) getView().findViewById(R.id.end_minute);
		sn_ircut_channel = (Spinner) getView().findViewById(R.id.sn_ircut_channel);
		sn_ircut_mode = (Spinner) getView().findViewById(R.id.sn_ircut_mode);
		sn_ircut_night_vision = (Spinner) getView().findViewById(R.id.sn_ircut_night_vision);
		sb_sensitivity = (SeekBar) getView().findViewById(R.id.sb_sensitivity);
		sb_cut_time = (SeekBar) getView().findViewById(R.id.sb_cut_time);
		sb_sensitivity.setOnSeekBarChangeListener(this);
		sb_cut_time.setOnSeekBarChangeListener(this);
		btn_ircutset_submit = (Button) getView().findViewById(R.id.btn_ircutset_submit);
		start_hour.addScrollingListener(scrolledListener);
		start_minute.addScrollingListener(scrolledListener);
		end_hour.addScrollingListener(scrolledListener);
		end_minute.addScrollingListener(scrolledListener);
		btn_ircutset_submit.setOnClickListener(this);
		iv_reverse_enable.setOnClickListener(this);

		// C249 devices hide the image-reverse row, so the user cannot toggle it there.
		if (Utils.g_deviceModel == Utils.g_device_model_C249) {
			getView().findViewById(R.id.ll_reverse_enable).setVisibility(View.GONE);
		}

	}

	@Override
	protected void setUpView() {
		// The dialog is shown before any request is sent, so the earliest reply or timeout can
		// find progressShow true.
		progressShow = true;
		pd = Utils.loading(mcontext, getString(R.string.loading));
		regFilter();
		tv_sensitivity.setText(getString(R.string.ircut_sensitivity)+"(" + 0 + ")");
		tv_cut_time.setText(getString(R.string.ircut_cut_time)+"(" + 0 + ")");
		// Hours run 0..23 and minutes 0..59; the start and end wheels share these two adapters.
		DateNumericAdapter hourAdapter = new DateNumericAdapter(mcontext, 0, 23);
		DateNumericAdapter minuteAdapter = new DateNumericAdapter(mcontext, 0, 59);

		// The wheels start at the current time, but startTime and endTime stay unset until a wheel
		// scrolls or the device reports them, and ircutSubmit refuses while either is empty.
		calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);

		start_hour.setViewAdapter(hourAdapter);
		start_hour.setCurrentItem(hour);
		start_hour.setCyclic(true);

		start_minute.setViewAdapter(minuteAdapter);
		start_minute.setCurrentItem(minute);
		start_minute.setCyclic(true);

		end_hour.setViewAdapter(hourAdapter);
		end_hour.setCurrentItem(hour);
		end_hour.setCyclic(true);

		end_minute.setViewAdapter(minuteAdapter);
		end_minute.setCurrentItem(minute);
		end_minute.setCyclic(true);
		// Starts with a single channel entry; a RET_DEVICEINFO reply replaces it with the reported
		// number of channels.
		channelAdapter = new ArrayAdapter<String>(mcontext,
				android.R.layout.simple_spinner_item);
		channelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		channelAdapter.add(getString(R.string.pass) + " 1");
		sn_ircut_channel.setAdapter(channelAdapter);
		sn_ircut_channel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
									   long id) {
				currentChannel = String.valueOf(position);
				view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				parent.setVisibility(View.VISIBLE);
			}
		});

		// For 3400_105 and C249 the list is day, night, passive; for other models it is active,
		// day, night, time, passive. Index 0 therefore depends on the model, which is why
		// positions are always translated through modeList.
		modeAdapter = new ArrayAdapter<String>(mcontext, android.R.layout.simple_spinner_item);
		modeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 这两个型号不显示主动模式和定时模式
		if (Utils.g_deviceModel != Utils.g_device_model_3400_105 && Utils.g_deviceModel != Utils.g_device_model_C249){
			modeAdapter.add(getString(R.string.ircut_active_mode));
			modeList.add(IRCUT_MODE_ACTIVE);
		}
		modeAdapter.add(getString(R.string.ircut_day));// 日光
		modeList.add(IRCUT_MODE_DAY);
		modeAdapter.add(getString(R.string.ircut_night));// 黑夜
		modeList.add(IRCUT_MODE_NIGHT);
		if (Utils.g_deviceModel != Utils.g_device_model_3400_105 && Utils.g_deviceModel != Utils.g_device_model_C249){
			modeAdapter.add(getString(R.string.ircut_time));
			modeList.add(IRCUT_MODE_TIME);
		}
		modeAdapter.add(getString(R.string.ircut_passive_mode));// 被动
		modeList.add(IRCUT_MODE_PASSIVE);
		sn_ircut_mode.setAdapter(modeAdapter);

		sn_ircut_mode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				// On C249, position 2 maps to passive, while on other models it maps to night.
				currentMode = modeList.get(position);
				if (IRCUT_MODE_TIME.equals(currentMode)) {
					tv_ircut_time_line.setVisibility(View.VISIBLE);
					ll_ircut_time.setVisibility(View.VISIBLE);
				} else {
					tv_ircut_time_line.setVisibility(View.GONE);
					ll_ircut_time.setVisibility(View.GONE);
				}
				// The sensitivity and switch-time rows appear only for active and passive modes;
				// on C249 the rows stay hidden, but their divider lines still show.
				if (IRCUT_MODE_ACTIVE.equals(currentMode)  || IRCUT_MODE_PASSIVE.equals(currentMode)){
					// 只有主动和被动模式才显示灵敏度和切换时间

					if (Utils.g_deviceModel == Utils.g_device_model_C249){
						ll_sensitivity.setVisibility(View.GONE);
						ll_cut_time.setVisibility(View.GONE);
					}else {
						ll_sensitivity.setVisibility(View.VISIBLE);
						ll_cut_time.setVisibility(View.VISIBLE);
					}

					tv_cut_time_line.setVisibility(View.VISIBLE);
					tv_sensitivity_line.setVisibility(View.VISIBLE);
				}else {
					ll_sensitivity.setVisibility(View.GONE);
					ll_cut_time.setVisibility(View.GONE);
					tv_cut_time_line.setVisibility(View.GONE);
					tv_sensitivity_line.setVisibility(View.GONE);
				}
				view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				parent.setVisibility(View.VISIBLE);
			}
		});

		imageModeAdapter = new ArrayAdapter<String>(mcontext, android.R.layout.simple_spinner_item);
		imageModeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Only one image mode is offered, and its keyword is facenoexposure.
		imageModeAdapter.add(getString(R.string.ircut_night_vision_common));
		imageModeList.add(FACENOEXPOSURE);
		sn_ircut_night_vision.setAdapter(imageModeAdapter);
		sn_ircut_night_vision.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				currentImageMode = imageModeList.get(position);
				view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				parent.setVisibility(View.VISIBLE);
			}
		});

		// DID must be present in the arguments. The receiver handles the RET_DEVICEINFO reply to
		// this request.
		DID = getArguments().getString("DID");
		DevicesManage.getInstance().getDeviceInfo(DID);
		// The GET timer and the 5-second watchdog start together, and each one can end the loading
		// state on its own.
		timeOutLoadOperate();
		loadFailed();

	}

	//在5秒内如果设备没有任何数据传回到APP端则提示操作失败
	private void loadFailed(){
		// Polls every 100 ms. The first pass records the start time. After more than 5000 ms, if
		// the dialog is still up, it shows the failure toast and dismisses the dialog. Either way
		// the thread then exits.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (true) {
						long timenow = System.currentTimeMillis();
						if (timelong == 0) {
							timelong = timenow;
						}
						if (timenow - timelong > 5000) {
							if (progressShow) {
								progressShow = false;
								Toast.makeShort(mcontext,getString(R.string.ircut_set_fail));
								pd.dismiss();
							}
							break;
						} else {
							Thread.sleep(100);
							continue;
						}
					}
				} catch (Exception e) {
				}
			}
		}).start();
	}

	private String startTime,endTime;

	/**
	 * Rebuilds only the pair that contains the scrolled wheel; for example, start wheels at 7 and
	 * 5 give startTime "7:5".
	 */
	private void handlerTime(WheelView wheelView) {
		int id = wheelView.getId();
		if (id == R.id.start_hour || id == R.id.start_minute) {
			int hour = start_hour.getCurrentItem();
			int minute = start_minute.getCurrentItem();
			startTime = convertTime(hour, minute);
		} else if (id == R.id.end_hour || id == R.id.end_minute) {
			int hour = end_hour.getCurrentItem();
			int minute = end_minute.getCurrentItem();
			endTime = convertTime(hour, minute);
		}
	}

	/**
	 * Both the start and the end of a scroll call handlerTime, so the stored time reflects where
	 * the wheel stops.
	 */
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
			handlerTime(wheel);
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			handlerTime(wheel);
		}

	};

	/**
	 * Reverses the string format: "07:30" sets the hour wheel to 7 and the minute wheel to 30. A
	 * null wheel or null string is ignored, and so is text without a colon; non-numeric parts make
	 * parseInt throw.
	 */
	private void convertTime(WheelView wvHour, WheelView wvMinute, String time) {
		if (wvHour == null || wvMinute == null || time == null) {
			return;
		}

		if (time.contains(":")) {
			String[] split = time.split(":");
			wvHour.setCurrentItem(Integer.parseInt(split[0]));
			wvMinute.setCurrentItem(Integer.parseInt(split[1]));
		}
	}

	/**
	 * No zero padding is applied: (9, 5) gives "9:5".
	 */
	private String convertTime(Integer hour, Integer minute) {
		return hour + ":" + minute;
	}

	/**
	 * Any of the four registered actions first dismisses a pending dialog, then the action decides
	 * what else happens.
	 */
	BroadcastReceiver receiverCallback = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (progressShow) {
				progressShow = false;
				pd.dismiss();
			}
			String action = intent.getAction();
			if ("com.welteren.gcd10000.RET_DEVICEINFO".equals(action)) {
				channelAdapter.clear();
				// The channel count arrives as text. "1" shows a fixed label in place of the
				// spinner, and "4" fills the spinner with four entries numbered 1 to 4. A missing
				// or non-numeric value makes parseInt throw.
				String channel = intent.getStringExtra("channel");
				if ("1".equals(channel)) {
					tv_ircut_channel.setText(getString(R.string.pass)+" "+channel);
					tv_ircut_channel.setVisibility(View.VISIBLE);
					sn_ircut_channel.setVisibility(View.GONE);
				} else {
					tv_ircut_channel.setVisibility(View.GONE);
					sn_ircut_channel.setVisibility(View.VISIBLE);
				}
				int channels = Integer.parseInt(channel);
				for(int i = 0; i < channels; i ++){
					channelAdapter.add(getString(R.string.pass) + " " + (i + 1));
				}
			}else if("com.welteren.gcd10000.RET_GET_IRCUT_SETTING".equals(action)){
				// Cancelling the timer stops its countdown, so the timeout toast and the finish()
				// call will not run.
				if (timerClose != null)timerClose.cancel();
				String result = intent.getStringExtra("result");
				if(!"ok".equals(result)){
					Utils.errorMessage(mcontext,result);
					return;
				}
				// The reported channel string is used directly as the spinner index, and the mode
				// is mapped through modeList; a mode that is not in the list gives index -1.
				currentChannel = intent.getStringExtra("channel");
				currentMode = intent.getStringExtra("mode");
				if (IRCUT_MODE_UNSUPPORT.equals(currentMode)) {
					Toast.makeShort(mcontext,getString(R.string.device) + getString(R.string.ircut_unsupport));
				}
				if (IRCUT_MODE_TIME.equals(currentMode)) {
					tv_ircut_time_line.setVisibility(View.VISIBLE);
					ll_ircut_time.setVisibility(View.VISIBLE);
				} else {
					tv_ircut_time_line.setVisibility(View.GONE);
					ll_ircut_time.setVisibility(View.GONE);
				}
				startTime = intent.getStringExtra("startTime");
				endTime = intent.getStringExtra("endTime");
				sn_ircut_channel.setSelection(Integer.parseInt(currentChannel));
				sn_ircut_mode.setSelection(modeList.indexOf(currentMode));
				convertTime(start_hour, start_minute, startTime);
				convertTime(end_hour, end_minute, endTime);
			}else if("com.welteren.gcd10000.RET_SET_IRCUT_SETTING".equals(action)){
				// Only "ok" closes the page; any other result leaves it open with a failure toast.
				String result = intent.getStringExtra("result");
				if("ok".equals(result)){
					Toast.makeShort(mcontext, getString(R.string.ircut_set_success));
					getActivity().finish();
				}else {
					Toast.makeShort(mcontext, getString(R.string.ircut_set_fail));
				}
			} else if ("com.welteren.gcd10000.GET_SET_CONFIG_BY_HTTP".equals(action)) {
				if (progressShow) {
					progressShow = false;
					pd.dismiss();
				}
				if (timerClose != null) timerClose.cancel();
				// The http extra carries the raw HTTP response text, and the XML body is located
				// by searching for its root tag.
				String result = intent.getStringExtra("result");
				String http = intent.getStringExtra("http");
				if(!result.equals("ok")) {
					MyLog.e(TAG, "get audio set failed,http=" + http);
					return;
				}
				MyLog.e(TAG, "http=" + http);
				int type = 0;
				String xml = "";
				// Type 1 is an IrCutFillter body (the GET reply) and type 2 is a ResponseStatus
				// body (the PUT reply). The substring starts at the tag, which drops the HTTP
				// header text. Any other response is ignored.
				if(http.contains("<IrCutFillter ") || http.contains("<IrCutFillter>")){
					xml = http.substring(http.indexOf("<IrCutFillter"), http.length());
					type = 1;
				}else  if(http.contains("<ResponseStatus ") || http.contains("<ResponseStatus>")){
					xml = http.substring(http.indexOf("<ResponseStatus"), http.length());
					type = 2;
				}
				if(type == 0){
					return;
				}

				NodeList nodeList = Utils.getNodeList(xml);
				if (null == nodeList) return;
				if(type == 1){
					// Matches each node by name; elements that are absent leave their fields at
					// the previous values.
					for (int i = 0; i < nodeList.getLength(); i++) {
						Node node = nodeList.item(i);
						if(node.getNodeName().equals("Mode")){
							currentMode = node.getTextContent();
						}else if(node.getNodeName().equals("Sensitivity")){
							sensitivity = node.getTextContent();
						}else if(node.getNodeName().equals("SwitchTime")){
							switchTime = node.getTextContent();
						}else if(node.getNodeName().equals("IrCutReverse")){
							irCutReverse = node.getTextContent();
						}else if(node.getNodeName().equals("DayStartTime")){
							startTime = node.getTextContent();
						}else if(node.getNodeName().equals("DayEndTime")){
							endTime = node.getTextContent();
						}else if(node.getNodeName().equals("ColorLastTime")){
							colorLastTime = node.getTextContent();
						}else if(node.getNodeName().equals("ImageMode")){
							currentImageMode = node.getTextContent();
						}else if(node.getNodeName().equals("VariableInfraredThreshold")){
							variableInfraredThreshold = node.getTextContent();
						}else if(node.getNodeName().equals("VariableWhiteThreshold")){
							variableWhiteThreshold = node.getTextContent();
						}
					}

					// After parsing, the UI is refreshed from the fields. Sensitivity and
					// SwitchTime must both have been numeric, because an empty or non-numeric
					// value makes parseInt throw.
					if (IRCUT_MODE_TIME.equals(currentMode)) {
						tv_ircut_time_line.setVisibility(View.VISIBLE);
						ll_ircut_time.setVisibility(View.VISIBLE);
					} else {
						tv_ircut_time_line.setVisibility(View.GONE);
						ll_ircut_time.setVisibility(View.GONE);
					}
					sn_ircut_mode.setSelection(modeList.indexOf(currentMode));
					// SeekBar.setProgress calls onProgressChanged with fromUser false, and that
					// callback rewrites sensitivity and switchTime from the same values.
					sb_sensitivity.setProgress(Integer.parseInt(sensitivity));
					tv_sensitivity.setText(getString(R.string.ircut_sensitivity)+"(" + Integer.parseInt(sensitivity) + ")");
					sb_cut_time.setProgress(Integer.parseInt(switchTime));
					tv_cut_time.setText(getString(R.string.ircut_cut_time)+"(" + Integer.parseInt(switchTime) + ")");
					convertTime(start_hour, start_minute, startTime);
					convertTime(end_hour, end_minute, endTime);
					sn_ircut_night_vision.setSelection(imageModeList.indexOf(currentImageMode), true);
					// Only the exact text "true" selects the reverse image; any other value clears
					// it.
					if("true".equals(irCutReverse)){
						iv_reverse_enable.setSelected(true);
					}else {
						iv_reverse_enable.setSelected(false);
					}

				}else if(type ==2){
					if (progressShow) {
						progressShow = false;
						pd.dismiss();
					}
					// If no statusCode element is present the code stays "-1", which counts as
					// failure. Only code 0, the device's success, closes the page.
					String code = "-1";
					// If several statusCode elements appear, the last one wins. Each must have a
					// child text node, because getFirstChild is read without a check.
					for (int i = 0; i < nodeList.getLength(); i++) {
						Node node = nodeList.item(i);
						if (node.getNodeName().equals("statusCode")) {
							code = node.getFirstChild().getNodeValue();
						}
					}

					if (!"0".equals(code)) {
						Toast.makeShort(mcontext,getString(R.string.urmet_setting_save_failed));
					} else {
						Toast.makeShort(mcontext,getString(R.string.urmet_save_success));
						mcontext.finish();
					}

				}
			}

		}
	};

	public void regFilter() {
		// The flag is set before registering, so onDestroy will attempt the unregister.
		isRegFilter = true;
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.welteren.gcd10000.RET_DEVICEINFO");
		filter.addAction("com.welteren.gcd10000.RET_GET_IRCUT_SETTING");
		filter.addAction("com.welteren.gcd10000.RET_SET_IRCUT_SETTING");
		filter.addAction("com.welteren.gcd10000.GET_SET_CONFIG_BY_HTTP");
		// From Android 13 the flag keeps other apps' broadcasts out. Below 13 it is ignored, so
		// the receiver requires the app's own signature permission instead.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU)
			mcontext.registerReceiver(receiverCallback, filter, Context.RECEIVER_NOT_EXPORTED);
		else mcontext.registerReceiver(receiverCallback, filter, Constants.RECEIVER_PERMISSION, null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timerClose != null) timerClose.cancel();
		if (isRegFilter) {
			isRegFilter = false;
			mcontext.unregisterReceiver(receiverCallback);// 避免多次重复注册和解註冊
		}
	}

	@Override
	public void onClick(View v) {
		// Rapid repeated taps are dropped before any other handling.
		if (Utils.isFastDoubleClick()) return;
		int id = v.getId();
		if (id == R.id.btn_ircutset_submit) {
			// The submit is skipped whenever Utils.isSetAuth returns true for this device.
			if (Utils.isSetAuth(mcontext, FList.getInstance().getDeviceVOById(DID))) return;
			ircutSubmit();
		} else if (id == R.id.iv_reverse_enable) {
			// Toggles the selected state, which ircutSubmit later reads as "reverse" or
			// "positive".
			boolean selected = iv_reverse_enable.isSelected();
			iv_reverse_enable.setSelected(!selected);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if(seekBar.getId() == R.id.sb_sensitivity){
			sensitivity = String.valueOf(progress);
			tv_sensitivity.setText(mcontext.getString(R.string.ircut_sensitivity)+"(" + String.valueOf(progress) + ")");
		}else if(seekBar.getId() == R.id.sb_cut_time){
			switchTime = String.valueOf(progress);
			tv_cut_time.setText(mcontext.getString(R.string.ircut_cut_time)+"(" + String.valueOf(progress) + ")");
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Checks two preconditions before showing the dialog: both times must be known and the mode
	 * must be supported. The XML is then built from the shared fields, and the result arrives as a
	 * GET_SET_CONFIG_BY_HTTP broadcast with a ResponseStatus body.
	 */
	private void ircutSubmit() {
		if (Utils.isEmpty(startTime) || Utils.isEmpty(endTime)) {
			Toast.makeShort(mcontext, getString(R.string.ircut_notget_info));
			return;
		}
		if (IRCUT_MODE_UNSUPPORT.equals(currentMode)) {
			Toast.makeShort(mcontext, getString(R.string.device) + getString(R.string.ircut_unsupport));
			return;
		}
		progressShow = true;
		pd = Utils.loading(mcontext, getString(R.string.loading));
		// The reverse image being selected sends "reverse"; otherwise "positive" is sent.
		irCutReverse = iv_reverse_enable.isSelected() ? "reverse" : "positive";
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		sb.append("<IrCutFillter Version=\"1.0\">");
		sb.append("<Mode>").append(currentMode).append("</Mode>");
		sb.append("<DayStartTime>").append(startTime).append("</DayStartTime>");
		sb.append("<DayEndTime>").append(endTime).append("</DayEndTime>");
		sb.append("<Sensitivity>").append(sensitivity).append("</Sensitivity>");
		sb.append("<SwitchTime>").append(switchTime).append("</SwitchTime>");
		sb.append("<IrCutReverse>").append(irCutReverse).append("</IrCutReverse>");
		sb.append("<ColorLastTime>").append(colorLastTime).append("</ColorLastTime>");
		sb.append("<ImageMode>").append(currentImageMode).append("</ImageMode>");
		sb.append("<VariableInfraredThreshold>").append(variableInfraredThreshold).append("</VariableInfraredThreshold>");
		sb.append("<VariableWhiteThreshold>").append(variableWhiteThreshold).append("</VariableWhiteThreshold>");
		sb.append("</IrCutFillter>");
		MyLog.e(TAG, "xml=" + sb);
		// Converts the zero-based index to a one-based path segment, so channel "0" becomes PUT
		// /Images/1/IrCutFilter. The request line is followed by the separator literal and then
		// the XML body.
		int deviceChannel = Integer.parseInt(currentChannel) + 1;
		DevicesManage.getInstance().cmd902(DID, "PUT /Images/" + String.valueOf(deviceChannel) + "/IrCutFilter"+" \r \n \r \n "+sb.toString(),"");

	}

	@Override
	public void backAction() {
		if (timerClose != null) timerClose.cancel();
		super.backAction();
	}

	/**
	 * Tick countdown for timeOutLoadOperate. It starts at 5 and is restored to 5 when the timeout
	 * fires.
	 */
	private int longest = 5;

	/**
	 * Shows the timeout toast on the handler's thread, because the timer task runs on the Timer's
	 * own thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Toast.makeShort(mcontext,getString(R.string.device_timeout));
		}
	};

	/**
	 * Ticks start at 0 ms and repeat every 1000 ms. The first tick sees 5 (post-decrement), sends
	 * the GET once, and leaves 4. Later ticks bring the count to 3, 2, 1 and then 0 at about 4 s.
	 * Unless a reply cancels the timer earlier, the timeout then cancels the timer, dismisses the
	 * dialog, posts the toast and finishes the activity.
	 */
	private void timeOutLoadOperate(){
		timerClose = new Timer("time_out_load_operate");
		timerClose.schedule(new TimerTask() {
			@Override
			public void run() {
				if(longest-- == 5){
					int deviceChannel = Integer.parseInt(currentChannel) + 1;
					DevicesManage.getInstance().cmd902(DID, "GET /Images/" + String.valueOf(deviceChannel) + "/IrCutFilter","");
				}
				if (longest == 0) {
					longest = 5;
					timerClose.cancel();
					if (progressShow) {
						progressShow = false;
						pd.dismiss();
					}
					mHandler.sendMessage(new Message());
					getActivity().finish();
				}
			}
		}, 0, 1000);
	}

	/**
	 * Shared timer, cancelled by replies, backAction and onDestroy; it is null until setUpView
	 * calls timeOutLoadOperate.
	 */
	private Timer timerClose;
}
