/*
 * Shows the settings menu for one device and decides which setting rows to show as the device
 * answers queries. onCreate reads DID, name and a DeviceVO from the launching intent. initView
 * sets default row visibility from the channel count and devType, and setUpView registers
 * receiverCallback before initData asks the device library for device info. Each info reply starts
 * a chain of follow-up queries, and their broadcast replies fill detailVO and turn rows on or off.
 * Tapping a row unregisters the receiver and opens DeviceSetFragActivity; onStart registers it
 * again on return. The static Utils.g_deviceModel and two DeviceSetFragActivity flags are shared
 * with other screens and are reset or set here.
 */
package com.solvitix.urmet.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.solvitix.urmet.R;
import com.solvitix.urmet.entity.DateTimeVO;
import com.solvitix.urmet.entity.DeviceDetailVO;
import com.solvitix.urmet.entity.DeviceVO;
import com.solvitix.urmet.global.Constants;
import com.solvitix.urmet.utils.LuScreenUtil;
import com.solvitix.urmet.utils.MyLog;
import com.solvitix.urmet.utils.QRCodeUtil;
import com.solvitix.urmet.utils.Utils;
import com.solvitix.urmet.widget.image.CircleImageView;
import com.solvitix.urmet.widget.image.RoundImageView;
import com.welteren.core.utils.Toast;
import com.welteren.gcd10000.core.entity.NetworkVO;
import com.welteren.gcd10000.core.global.DevicesManage;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DeviceSetActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = DeviceSetActivity.class.getSimpleName();
	static int g_key;

	/**
	 * Set to this activity in onCreate and used for dialogs, toasts and receiver registration.
	 */
	private Context mcontext;
	private TextView tv_device_id;
	private TextView tv_device_name;
	private String name;
	/**
	 * Taken from the intent extras; DID keys every device-library call and is matched against the
	 * DID extra of some broadcasts.
	 */
	private String DID;

	/**
	 * Loading dialog from initData, closed either by the 3-second timer or by a failed
	 * network-info reply, whichever sees progressShow still true first.
	 */
	private ProgressDialog pd;
	/**
	 * Read from the intent in onCreate; initView, initData and the receiver call its getters
	 * without a null check, so the launching intent must carry it.
	 */
	private DeviceVO deviceVO;
	private LinearLayout ll_set_wired;	//有线设置
	private LinearLayout ll_set_network;	//无线设置
	private LinearLayout ll_set_security;	//安全设置
	private LinearLayout ll_set_reboot_reset;	//重启恢复
	private LinearLayout ll_device_upgrade;	//设备升级
	private LinearLayout ll_set_video;	//视频参数
	private LinearLayout ll_set_email;	//邮箱设置
	private LinearLayout ll_set_time;	//时间设置
	private LinearLayout ll_set_ircut;	//夜视设置
	private LinearLayout ll_set_mirror;	//翻转设置
	private LinearLayout ll_set_sdcard;	//SD卡
	private LinearLayout ll_set_motion;
	private LinearLayout ll_set_audio;	//音频设置
	private LinearLayout ll_set_alarm_sound;	//报警音设置
	private LinearLayout ll_set_human_detection;	//人体检测
	private LinearLayout ll_set_gpio_config;	//报警配置
	private LinearLayout ll_set_sleep;	//休眠设置
    private RoundImageView iv_device_image;
    private RoundImageView iv_device_img0;
    private RoundImageView iv_device_img1;
    private RoundImageView iv_device_img2;
    private RoundImageView iv_device_img3;
    private CircleImageView iv_device_img_3d;
    private LinearLayout ll_more_camera;

    private TextView tv_set_time;
	private TextView tv_set_network;
	private TextView tv_set_video;
	private TextView tv_set_sdcard;
	private TextView tv_set_reboot_reset;
	private TextView tv_device_upgrade;
	private TextView tv_set_mirror;
	private TextView tv_set_ircut;
	private TextView tv_set_motion;

	private TextView tv_set_time_line;
	private TextView tv_set_security_line;
	private TextView tv_set_network_line;
	private TextView tv_set_wired_line;
	private TextView tv_set_mirror_line;
	private TextView tv_set_video_line;
	private TextView tv_set_email_line;
	private TextView tv_set_reboot_reset_line;
	private TextView tv_device_upgrade_line;
	private TextView tv_oximeter_line;
	private TextView tv_set_ircut_line;
	private TextView tv_set_sdcard_line;
	private TextView tv_set_motion_line;
	private TextView tv_set_alarm_audio_line;
	private TextView tv_set_codec_cfg_line;
	private TextView tv_set_osd_line;
	private TextView tv_set_leave_message_line;
	private TextView tv_set_audio_line;
	private TextView tv_set_human_detection_line;
	private TextView tv_set_sleep_line;

	private ImageView iv_qr_code;
	private TextView tv_set_alarm;
	private LinearLayout ll_oximeter;
	private LinearLayout ll_set_leave_message;
	private LinearLayout ll_set_call_play;
	private LinearLayout ll_set_codec_cfg;
	private TextView tv_set_call_play_line;
	private LinearLayout ll_look_up;
	private TextView tv_look_up_line;

	/**
	 * True while receiverCallback is registered, so regFilter, onClick and onDestroy register or
	 * unregister it once per cycle; Android throws if an unregistered receiver is unregistered.
	 */
	private boolean isRegFilter = false;
	/**
	 * True while pd is showing; it is cleared by whichever path dismisses pd first, so the other
	 * path skips the dismiss.
	 */
	private boolean progressShow = false;

	/**
	 * Copy of the last Motion reply, from its "<Motion" tag to the end of the body;
	 * saveDoorbellParam edits this string and sends it back, and it stays null until such a reply
	 * arrives.
	 */
	String motionXml = null;
    private LinearLayout ll_set_device_info;
    private TextView tv_set_device_info_line;
	private LinearLayout ll_set_alarm_capture;
	private LinearLayout ll_set_osd;
	private TextView ll_set_gpio_config_line;

	/**
	 * Values compared with the "switch" extra of the record-schedule and prompt replies.
	 */
	private static final String SWITCH_ON = "on";
	private static final String SWITCH_OFF = "off";

	/**
	 * Mode strings compared with the "mode" extra of the IR-cut reply.
	 */
	private static final String IRCUT_MODE_AUTO = "auto";
	private static final String IRCUT_MODE_DAY = "day";
	private static final String IRCUT_MODE_NIGHT = "night";
	private static final String IRCUT_MODE_TIME = "time";
	private static final String IRCUT_MODE_PASSIVE = "passivity";
	private static final String IRCUT_MODE_ACTIVE = "initiative";
	private static final String IRCUT_MODE_UNSUPPORT = "unsupport";

	private SharedPreferences session;
	/**
	 * Collects values from replies: version and type from device info, network type, record and
	 * prompt switches, alarm text, raw SD space and IR-cut mode.
	 */
	private DeviceDetailVO detailVO;
	/**
	 * Lets the first onStart return early, since onCreate has already registered the receiver and
	 * sent the info request.
	 */
	boolean isFirstAppear = true;
	ImageView iv_calling_voice, iv_leave_message, iv_look_up;
	/**
	 * Holds the dialog that is showing now, so its button listener can reach and dismiss it; the
	 * AP warning, QR code and leave-message warning all reuse this field.
	 */
	AlertDialog dialog = null;

	/**
	 * Order matters here: the statics are reset and the cached model chosen before initView, views
	 * are bound before the C249 override touches them, and setUpView runs last so the receiver
	 * exists before any request is sent.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_set);
		Utils.translucentStatusBar(this, true);

		mcontext = this;
		session = PreferenceManager.getDefaultSharedPreferences(mcontext);
		initTitleView();
		tv_page_title.setText(getString(R.string.device_set));
		Intent intent = getIntent();
		DID = intent.getStringExtra("DID");
		name = intent.getStringExtra("name");
		deviceVO = (DeviceVO) intent.getSerializableExtra("deviceVO");
		detailVO = new DeviceDetailVO(DID, name);

		// Clears flags that a previous device may have set; only a Device FunctionList reply for
		// this DID sets them again.
		DeviceSetFragActivity.isSupportRecordPlanV2 = false;
		DeviceSetFragActivity.isSupportPolygonRegion = false;
		// The map is filled by earlier device-info replies, so a known device gets its model at
		// once; an unknown one counts as others until its reply arrives.
		if (Utils.g_deviceModelMap.containsKey(DID)) {
			int curModel = Utils.g_deviceModelMap.get(DID);
			Utils.g_deviceModel = curModel;
		} else {
			Utils.g_deviceModel = Utils.g_device_model_others;
		}
		
		initView();
		
		// Same row swap as the device-info handler makes for a C249 model, applied here when the
		// model is already cached so the menu is right before any reply.
		if (Utils.g_deviceModel == Utils.g_device_model_C249) {
			ll_set_human_detection.setVisibility(View.GONE);
			tv_set_human_detection_line.setVisibility(View.GONE);
			ll_set_gpio_config.setVisibility(View.VISIBLE);
			ll_set_gpio_config_line.setVisibility(View.VISIBLE);
		}
		
		setUpView();

		// 提示是否为AP模式
		showAPModeWarning();

	}

	/**
	 * After the first start, onStart runs on return from DeviceSetFragActivity, where onClick
	 * unregistered the receiver; it registers it again and asks for the time, whose reply sends
	 * GET /System/Time.
	 */
	protected void onStart() {
		super.onStart();
		if (isFirstAppear) {
			isFirstAppear = false;
			return;
		}
		if (!isRegFilter) {
			regFilter();
		}
		DevicesManage.getInstance().getDeviceSysTime(DID);
	}

	/**
	 * regFilter must run before initData, because initData sends the info request and a reply that
	 * arrived before registration would be lost.
	 */
	private void setUpView() {
		regFilter();
		String deviceID = getString(R.string.device_id_info, DID);
		tv_device_id.setText(deviceID);
		// The name shown comes from deviceVO, not from the name extra.
		String deviceName = getString(R.string.device_name_info, deviceVO.getName());
		tv_device_name.setText(deviceName);
		initData();
	}

	/**
	 * Hides all three image styles, then shows one: a "Q" channel gets the round 3D image, and
	 * more than one channel or a "wifikit" data type gets the four tiles for channels 0 to 3;
	 * otherwise a single image with a drawable chosen by devType.
	 */
	private void initData() {
		iv_device_image.setVisibility(View.GONE);
		iv_device_img_3d.setVisibility(View.GONE);
        ll_more_camera.setVisibility(View.GONE);
		if (Utils.isChannelType(DID, "Q")) {
			iv_device_img_3d.setVisibility(View.VISIBLE);
			iv_device_img_3d.updateImage(DID, "0");
		}
		else if ((deviceVO.getChannelCount() != null && !"".equals(deviceVO.getChannelCount()) && Integer.parseInt(deviceVO.getChannelCount()) > 1) || "wifikit".equals(deviceVO.getDataType())) {  //nvr doorbell
            iv_device_img0.updateImage(DID, "0");
            iv_device_img1.updateImage(DID, "1");
            iv_device_img2.updateImage(DID, "2");
            iv_device_img3.updateImage(DID, "3");
            ll_more_camera.setVisibility(View.VISIBLE);
		} else {
            iv_device_image.setVisibility(View.VISIBLE);
            if ("DB".equals(deviceVO.getDevType())) {
                iv_device_image.setImageDrawable(getResources().getDrawable(R.drawable.doorbell_back));
            } else {
                iv_device_image.setImageDrawable(getResources().getDrawable(R.drawable.image_nodevice));
            }
        }
		tv_device_id.setVisibility(View.VISIBLE);
		// An empty dtype or any value other than "2" shows the loader and requests device info.
		// "2" hides the ID and sends no request, so none of the follow-up queries run.
		if (Utils.isEmpty(deviceVO.getDtype()) || !"2".equals(deviceVO.getDtype())) {
			progressShow = true;
			pd = Utils.loading(mcontext, getString(R.string.loading));
			DevicesManage.getInstance().getDeviceInfo(DID);
			// Closes the loader after 3000 ms if no failure reply has closed it already.
			mhandler.postDelayed(new Runnable() {
				public void run() {
					if (progressShow) {
						progressShow = false;
						pd.dismiss();
					}
				}
			}, 3000);
		} else {
			tv_device_id.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化 view
	 */
	private void initView() {
		// Only the QR image and the three toggle images get listeners here; the setting rows get
		// theirs through initClickOperate below.
		iv_qr_code = findViewById(R.id.iv_qr_code);
		iv_qr_code.setOnClickListener(this);
		tv_device_id = (TextView) findViewById(R.id.tv_device_id);
		tv_device_name = (TextView) findViewById(R.id.tv_device_name);
        iv_device_image = (RoundImageView) findViewById(R.id.iv_device_image);
        iv_device_img_3d = (CircleImageView) findViewById(R.id.iv_device_img_3d);
        ll_more_camera = (LinearLayout) findViewById(R.id.ll_more_camera);
        iv_device_img0 = (RoundImageView) findViewById(R.id.iv_device_img0);
        iv_device_img1 = (RoundImageView) findViewById(R.id.iv_device_img1);
        iv_device_img2 = (RoundImageView) findViewById(R.id.iv_device_img2);
        iv_device_img3 = (RoundImageView) findViewById(R.id.iv_device_img3);

		ll_set_time = (LinearLayout) findViewById(R.id.ll_set_time);
		ll_set_security = (LinearLayout) findViewById(R.id.ll_set_security);
		ll_set_wired = (LinearLayout) findViewById(R.id.ll_set_wired);
		ll_set_network = (LinearLayout) findViewById(R.id.ll_set_network);
		ll_set_mirror = (LinearLayout) findViewById(R.id.ll_set_mirror);
		ll_set_video = (LinearLayout) findViewById(R.id.ll_set_video);
		ll_set_email = (LinearLayout) findViewById(R.id.ll_set_email);
		ll_set_reboot_reset = (LinearLayout) findViewById(R.id.ll_set_reboot_reset);
		ll_device_upgrade = (LinearLayout) findViewById(R.id.ll_device_upgrade);
		ll_set_ircut = (LinearLayout) findViewById(R.id.ll_set_ircut);
		ll_set_sdcard = (LinearLayout) findViewById(R.id.ll_set_sdcard);

		tv_set_time_line = (TextView) findViewById(R.id.tv_set_time_line);
		tv_set_security_line = (TextView) findViewById(R.id.tv_set_security_line);
		tv_set_network_line = (TextView) findViewById(R.id.tv_set_network_line);
		tv_set_wired_line = (TextView) findViewById(R.id.tv_set_wired_line);
		tv_set_mirror_line = (TextView) findViewById(R.id.tv_set_mirror_line);
		tv_set_video_line = (TextView) findViewById(R.id.tv_set_video_line);
		tv_set_email_line = (TextView) findViewById(R.id.tv_set_email_line);
		tv_set_reboot_reset_line = (TextView) findViewById(R.id.tv_set_reboot_reset_line);
		tv_device_upgrade_line = (TextView) findViewById(R.id.tv_device_upgrade_line);
		tv_set_ircut_line = (TextView) findViewById(R.id.tv_set_ircut_line);
		tv_set_sdcard_line = (TextView) findViewById(R.id.tv_set_sdcard_line);

		ll_set_motion = (LinearLayout) findViewById(R.id.ll_set_motion);
		tv_set_motion_line = (TextView) findViewById(R.id.tv_set_motion_line);
		ll_set_audio = (LinearLayout) findViewById(R.id.ll_set_audio);
		tv_set_audio_line = (TextView) findViewById(R.id.tv_set_audio_line);
		ll_set_alarm_sound = (LinearLayout) findViewById(R.id.ll_set_alarm_sound);
		tv_set_alarm_audio_line = (TextView) findViewById(R.id.tv_set_alarm_audio_line);
		ll_set_human_detection = (LinearLayout) findViewById(R.id.ll_set_human_detection);
		tv_set_human_detection_line = (TextView) findViewById(R.id.tv_set_human_detection_line);
		ll_set_gpio_config = (LinearLayout) findViewById(R.id.ll_set_gpio_config);
		ll_set_gpio_config_line = (TextView) findViewById(R.id.tv_set_gpio_config_line);
		ll_set_sleep = (LinearLayout) findViewById(R.id.ll_set_sleep);
		tv_set_sleep_line = (TextView) findViewById(R.id.tv_set_sleep_line);
        ll_set_device_info = (LinearLayout) findViewById(R.id.ll_set_device_info);
        tv_set_device_info_line = (TextView) findViewById(R.id.tv_set_device_info_line);
		ll_set_alarm_capture = (LinearLayout) findViewById(R.id.ll_set_alarm_capture);
		ll_set_alarm_capture.setVisibility(View.GONE);
		ll_set_osd = (LinearLayout) findViewById(R.id.ll_set_osd);
		tv_set_osd_line = (TextView) findViewById(R.id.tv_set_osd_line);
		// Hidden here, but showIPC and the "DB" branch below turn the OSD row back on, so it stays
		// hidden only for multi-channel devices that are not "DB".
		ll_set_osd.setVisibility(View.GONE);	//OSD设置屏蔽
		tv_set_osd_line.setVisibility(View.GONE);
		ll_set_codec_cfg = (LinearLayout) findViewById(R.id.ll_set_codec_cfg);
		tv_set_codec_cfg_line = (TextView) findViewById(R.id.tv_set_codec_cfg_line);

		tv_set_alarm = (TextView) findViewById(R.id.tv_set_alarm);
		ll_set_call_play = (LinearLayout) findViewById(R.id.ll_set_call_play);
		tv_set_call_play_line = (TextView) findViewById(R.id.tv_set_call_play_line);
		ll_set_leave_message = (LinearLayout) findViewById(R.id.ll_set_leave_message);
		tv_set_leave_message_line = (TextView) findViewById(R.id.tv_set_leave_message_line);

		ll_look_up = (LinearLayout) findViewById(R.id.ll_look_up);
		tv_look_up_line = (TextView) findViewById(R.id.tv_look_up_line);

		tv_set_time = (TextView) findViewById(R.id.tv_set_time);
		tv_set_network = (TextView) findViewById(R.id.tv_set_network);
		tv_set_video = (TextView) findViewById(R.id.tv_set_video);
		tv_set_motion = (TextView) findViewById(R.id.tv_set_motion);

		tv_set_sdcard = (TextView) findViewById(R.id.tv_set_sdcard);
		tv_set_reboot_reset = (TextView) findViewById(R.id.tv_set_reboot_reset);
		tv_device_upgrade = (TextView) findViewById(R.id.tv_device_upgrade);
		tv_set_mirror = (TextView) findViewById(R.id.tv_set_mirror);
		tv_set_ircut = (TextView) findViewById(R.id.tv_set_ircut);

		ll_oximeter = (LinearLayout) findViewById(R.id.ll_oximeter);	//血氧仪屏蔽
		tv_oximeter_line = (TextView) findViewById(R.id.tv_oximeter_line);
		ll_oximeter.setVisibility(View.GONE);
		tv_oximeter_line.setVisibility(View.GONE);

		iv_calling_voice = (ImageView) findViewById(R.id.iv_calling_voice);
		iv_calling_voice.setOnClickListener(this);
		iv_leave_message = (ImageView) findViewById(R.id.iv_leave_message);
		iv_leave_message.setOnClickListener(this);

		iv_look_up = (ImageView) findViewById(R.id.iv_look_up);
		iv_look_up.setOnClickListener(this);

		// Each listed row sends taps to onClick, which forwards the view id to
		// DeviceSetFragActivity; the call-play, leave-message and look-up rows are not in this
		// list, so only their images react.
		initClickOperate(ll_set_time, ll_set_security, ll_set_network, ll_set_wired, ll_set_mirror, ll_set_video,
				ll_set_email, ll_set_reboot_reset, ll_device_upgrade, ll_set_ircut, ll_set_sdcard, ll_set_motion,
				ll_set_osd, ll_set_codec_cfg, ll_oximeter, ll_set_audio, ll_set_alarm_sound,
				ll_set_human_detection, ll_set_gpio_config, ll_set_alarm_capture,
                ll_set_device_info, ll_set_sleep);

        // A multi-channel device only gets the reboot row turned on; any other device gets the
        // single-channel set from showIPC. Rows not touched keep their layout visibility.
        if (deviceVO.getChannelCount() != null && !"".equals(deviceVO.getChannelCount()) && Integer.parseInt(deviceVO.getChannelCount()) > 1) { //NVR or DVR
            showNVRorDVR();
        } else {
            showIPC();
        }

        // Runs after showIPC so its choices win: a "DB" device loses the video, audio,
        // alarm-sound, human-detection, mirror and IR-cut rows and gets a different label on the
        // alarm row.
        String deviceType = deviceVO.getDevType();
        if (deviceType != null && "DB".equals(deviceType)) {
			ll_set_video.setVisibility(View.GONE);
			ll_set_audio.setVisibility(View.GONE);
			ll_set_alarm_sound.setVisibility(View.GONE);

			tv_set_alarm.setText(getString(R.string.set_subcribe));

			ll_set_motion.setVisibility(View.VISIBLE);
			tv_set_motion_line.setVisibility(View.VISIBLE);
			ll_set_osd.setVisibility(View.VISIBLE);
			tv_set_osd_line.setVisibility(View.VISIBLE);
			ll_set_human_detection.setVisibility(View.GONE);
			tv_set_human_detection_line.setVisibility(View.GONE);
			ll_set_alarm_capture.setVisibility(View.GONE);
			ll_set_mirror.setVisibility(View.GONE);
			ll_set_ircut.setVisibility(View.GONE);
		}
        if (deviceVO.supportSleepControl()) {
            ll_set_sleep.setVisibility(View.VISIBLE);
            tv_set_sleep_line.setVisibility(View.VISIBLE);
        }
		// onCreate makes the status bar translucent, so the title bar is padded down by the
		// status-bar height and its height is set from LuScreenUtil.getNavigationHeight.
		LinearLayout in_title = findViewById(R.id.in_title);
		RelativeLayout.LayoutParams layout_param = (RelativeLayout.LayoutParams)in_title.getLayoutParams();
		int navigationHeight = LuScreenUtil.getNavigationHeight(this, 0);
		layout_param.height =  navigationHeight;
		in_title.setLayoutParams(layout_param);
		int statusBarHeight = LuScreenUtil.getStatusBarHeight();
		in_title.setPadding(0, statusBarHeight, 0, 0);

		// Pads the root layout by the bottom system inset on each inset dispatch, so the last rows
		// are not drawn under the navigation bar; insets are returned unchanged for other
		// listeners.
		ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), new OnApplyWindowInsetsListener() {
			@Override
			public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
				int bottomInset = insets.getSystemWindowInsetBottom();

				RelativeLayout rl_root = findViewById(R.id.rl_root);
				rl_root.setPadding(0, 0, 0, bottomInset);
				return insets;
			}
		});

	}


	/**
	 * Boolean.parseBoolean is true only for "true" in any case, so a dtype of "TRUE" shows the
	 * warning while null, "2" or "false" do not.
	 */
	void showAPModeWarning() {
		if (deviceVO.getDtype() != null && Boolean.parseBoolean(deviceVO.getDtype()))
			dialog = Utils.dialog(mcontext, Utils.getStringForId(R.string.alert_info), Utils.getStringForId(R.string.ap_mode_warning), true, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
	}

    /**
     * Default rows for a single-channel device; the "DB" branch in initView and later capability
     * replies may hide some of them.
     */
    private void showIPC() {
		ll_set_network.setVisibility(View.VISIBLE);
		tv_set_network_line.setVisibility(View.VISIBLE);
		ll_set_mirror.setVisibility(View.VISIBLE);
		tv_set_mirror_line.setVisibility(View.VISIBLE);
		ll_set_video.setVisibility(View.VISIBLE);
		tv_set_video_line.setVisibility(View.VISIBLE);
		ll_set_ircut.setVisibility(View.VISIBLE);
		tv_set_ircut_line.setVisibility(View.VISIBLE);

		ll_set_reboot_reset.setVisibility(View.VISIBLE);
		tv_set_reboot_reset_line.setVisibility(View.VISIBLE);
		ll_set_sdcard.setVisibility(View.VISIBLE);
		tv_set_sdcard_line.setVisibility(View.VISIBLE);

		ll_set_motion.setVisibility(View.VISIBLE);
		tv_set_motion_line.setVisibility(View.VISIBLE);
		ll_set_osd.setVisibility(View.VISIBLE);
		tv_set_osd_line.setVisibility(View.VISIBLE);
    }

    private void showNVRorDVR() {
		ll_set_reboot_reset.setVisibility(View.VISIBLE);
		tv_set_reboot_reset_line.setVisibility(View.VISIBLE);
    }

	/**
	 * Every view passed must be non-null, so each id used in initView must exist in the layout.
	 */
	private void initClickOperate(View... views) {
		for (View view : views) {
			view.setOnClickListener(this);
		}
	}

	/**
	 * A fast second tap is dropped. The QR image and the three toggles are handled on this screen;
	 * any other tapped view opens DeviceSetFragActivity with its id.
	 */
	public void onClick(View v) {
		if (Utils.isFastDoubleClick()) {
			return;
		}

		int type = v.getId();
		if (type == R.id.iv_qr_code) {
			// The QR code encodes only the DID.
			Bitmap bitmap = QRCodeUtil.createQRCode(DID);
			dialog = Utils.dialog(this, getString(R.string.qrcode), bitmap, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			return;
		}
		if (type == R.id.iv_calling_voice) {
			// The selection is flipped before saveDoorbellParam runs, because that method reads
			// isSelected to build the new value.
			iv_calling_voice.setSelected(!iv_calling_voice.isSelected());
			saveDoorbellParam();
			return;
		}
		if (type == R.id.iv_leave_message) {
			boolean selected = !iv_leave_message.isSelected();
			iv_leave_message.setSelected(selected);
			saveDoorbellParam();
			// The warning appears only when leave-message is turned on, after the save command has
			// been sent.
			if (selected) {
				dialog = Utils.dialog(mcontext, Utils.getStringForId(R.string.alert_info), Utils.getStringForId(R.string.leave_message_warning), true, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
			return;
		}
		if (type == R.id.iv_look_up) {
			iv_look_up.setSelected(!iv_look_up.isSelected());
			saveLookupParam();
			return;
		}

		// The receiver is removed while the sub-page is open, so replies to its requests do not
		// drive this screen; onStart registers it again on return.
		if (isRegFilter) {
			isRegFilter = false;
			unregisterReceiver(receiverCallback);
		}
		Intent intent = new Intent(this, DeviceSetFragActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("DID", DID);
		intent.putExtra("name", name);
		intent.putExtra("devType", deviceVO.getDevType());
		// Request code 1; the outcome comes back through resultCode in onActivityResult.
		startActivityForResult(intent, 1);

	}

	protected void onResume() {
		super.onResume();

	}

	/**
	 * Sets isRegFilter before registering. From Android 13 (TIRAMISU) the receiver is registered
	 * as not exported; on older releases only senders holding Constants.RECEIVER_PERMISSION can
	 * deliver to it.
	 */
	public void regFilter() {
		isRegFilter = true;
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.welteren.gcd10000.RET_DEVICECAP");
		filter.addAction("com.welteren.gcd10000.RET_DEVICEINFO");
		filter.addAction("com.welteren.gcd10000.RET_GET_NETWORK_INFO");
		filter.addAction("com.welteren.gcd10000.RET_GET_NETCFG");
		filter.addAction("com.welteren.gcd10000.RET_GET_DEVICETIME");
		filter.addAction("com.welteren.gcd10000.RET_GET_RECORD_SCHEDULE");
		filter.addAction("com.welteren.gcd10000.RET_GET_MOTION");
		filter.addAction("com.welteren.gcd10000.RET_GET_SDCARD_INFO");
		filter.addAction("com.welteren.gcd10000.RET_GET_VENC_PROMPT");
		filter.addAction("com.welteren.gcd10000.RET_GET_MIRROR_MODE");
		filter.addAction("com.welteren.gcd10000.RET_GET_IRCUT_SETTING");
		filter.addAction("com.welteren.gcd10000.RET_RESUME_FACTORY");
		filter.addAction("com.welteren.gcd10000.GET_SET_CONFIG_BY_HTTP");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mcontext.registerReceiver(receiverCallback, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mcontext.registerReceiver(receiverCallback, filter, Constants.RECEIVER_PERMISSION, null);
		}
	}


	/**
	 * Branches on the action. Only the factory-reset and device-info branches check the DID extra,
	 * and an empty DID accepts any device; the other branches act on every broadcast they get.
	 */
	BroadcastReceiver receiverCallback = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String did = intent.getStringExtra("DID");
			if ("com.welteren.gcd10000.RET_RESUME_FACTORY".equals(action)) {
				if (Utils.isEmpty(DID) || DID.equals(did)) {
					String result = intent.getStringExtra("result");
					if ("ok".equals(result)) {
						Toast.makeShort(mcontext, getString(R.string.resume_factory_success));
					} else {
						Utils.errorMessage(mcontext,result);
					}
				}
			} else if ("com.welteren.gcd10000.RET_DEVICEINFO".equals(action)) {
				if (Utils.isEmpty(DID) || DID.equals(did)) {
					// Model "3400/105" must match exactly and "C249" only as a prefix, so "C249-X"
					// counts as C249. A C249 also swaps the human-detection row for the GPIO row.
					String model = intent.getStringExtra("model");
					if (model != null && model.equals("3400/105")) {
						Utils.g_deviceModel = Utils.g_device_model_3400_105;
					} else if (model != null && model.startsWith("C249")) {
						Utils.g_deviceModel = Utils.g_device_model_C249;
						ll_set_human_detection.setVisibility(View.GONE);
						tv_set_human_detection_line.setVisibility(View.GONE);
						ll_set_gpio_config.setVisibility(View.VISIBLE);
						ll_set_gpio_config_line.setVisibility(View.VISIBLE);
					} else {
						Utils.g_deviceModel = Utils.g_device_model_others;
					}

					// Keyed by the reply's DID so the next onCreate for this device picks up the
					// model without waiting.
					Utils.g_deviceModelMap.put(did, Utils.g_deviceModel);

					String version = intent.getStringExtra("version");
                    // Newlines are stripped so the version is stored on one line.
                    if (!Utils.isEmpty(version) && version.contains("\n")) {
                        version = version.replaceAll("\n", "");
                    }
                    String dev_type = intent.getStringExtra("dev_type");
					detailVO.setVersion(version);
					detailVO.setDevType(dev_type);

					// The info reply starts the other queries: capabilities and time go to every
					// device, and the rest only when the early return below does not fire.
					DevicesManage.getInstance().getDeviceCap(DID);

					DevicesManage.getInstance().getDeviceSysTime(DID);

					// A multi-channel or "wifikit" device stops here, so no config, netcard, SD,
					// mirror or IR-cut queries are sent for it.
					if ((deviceVO.getChannelCount() != null && !"".equals(deviceVO.getChannelCount()) && Integer.parseInt(deviceVO.getChannelCount()) > 1) || "wifikit".equals(deviceVO.getDataType())) return;

					// A "DB" device asks for its Motion XML, whose reply sets up call-play and
					// leave-message; any other device asks for DeviceCap, whose "<Device" reply
					// sets the function rows.
					if (deviceVO.getDevType() != null && "DB".equals(deviceVO.getDevType())) {
						DevicesManage.getInstance().cmd902(DID, "GET /Pictures/1/Motion HTTP/1.0","");
					} else {
						String httpCmd = "GET /System/DeviceCap";
						DevicesManage.getInstance().cmd902(DID, httpCmd,"");
					}
					if (model != null && model.startsWith("C249")) {
						DevicesManage.getInstance().cmd902(DID, "GET /System/DeviceLookUp","");
					}

					DevicesManage.getInstance().getNetcardInfo(DID);
					DevicesManage.getInstance().getSDcardInfo(DID);
					// A "Q" channel or a K100/Y100 type asks for the record schedule and prompt,
					// with mirror mode only for K100/Y100; any other device asks for mirror and
					// IR-cut.
					if (Utils.isChannelType(DID, "Q") || Utils.isDeviceType(deviceVO.getDevType(), "K100", "Y100")) {
						DevicesManage.getInstance().getRecordSchedule(DID, "0");
						DevicesManage.getInstance().getVencPrompt(DID);
						if (Utils.isDeviceType(deviceVO.getDevType(), "K100", "Y100")) {
							DevicesManage.getInstance().getMirrorMode(DID, "0");
						}
					} else {
						DevicesManage.getInstance().getMirrorMode(DID, "0");
						DevicesManage.getInstance().getIRcutSetting(DID, "0");
					}
				}
			} else if ("com.welteren.gcd10000.RET_GET_DEVICETIME".equals(action)) {
				// The config reply to this command goes through the "<Time" branch below (flag 4),
				// which makes no change.
				DevicesManage.getInstance().cmd902(DID, "GET /System/Time","");
			} else if ("com.welteren.gcd10000.RET_GET_NETWORK_INFO".equals(action)) {
				// On "ok" only the netcard type is stored. On failure the loader is closed if
				// still showing and the result is shown as an error.
				String result = intent.getStringExtra("result");
				if ("ok".equals(result)) {
					String netcardType = intent.getStringExtra("netcardType");
					detailVO.setNetwork(netcardType);
					if ("wired1".equals(netcardType) || "wired2".equals(netcardType)) {
						String tempStr = getString(R.string.network_type_wire);
						// 有线网络
					} else if ("wifi".equals(netcardType)) {
						String tempStr = getString(R.string.network_type_wireless);
						// 无线网络
					}
				} else {
					if (progressShow) {
						progressShow = false;
						pd.dismiss();
					}
					Utils.errorMessage(mcontext, result);
				}
			} else if ("com.welteren.gcd10000.RET_GET_NETCFG".equals(action)) {
				// Only the first entry's type is stored in detailVO; later entries are counted and
				// skipped.
				ArrayList<NetworkVO> networkVOs = (ArrayList<NetworkVO>) intent.getSerializableExtra("network");
				int index = 0;
				for (NetworkVO network : networkVOs) {
					String type = network.getType();
					if (index == 0) {
						if ("wireless".equals(type)) {
							String typeStr = getString(R.string.wifi_network_type);
							String typeStr1 = getString(R.string.network_type_wireless);
						} else if ("wire".equals(type)) {
							String typeStr = getString(R.string.wifi_network_type);
							String typeStr2 = getString(R.string.network_type_wire);
						}
						detailVO.setNetwork(type);
					}
					index++;
				}
			} else if ("com.welteren.gcd10000.RET_GET_MIRROR_MODE".equals(action)) {
				String mode = intent.getStringExtra("mode");
				String tempStr = "";
				if ("disable".equals(mode)) {
					tempStr = getString(R.string.mirror_disable);
				} else if ("up-down".equals(mode)) {
					tempStr = getString(R.string.mirror_up_down);
				} else if ("left-right".equals(mode)) {
					tempStr = getString(R.string.mirror_left_right);
				} else if ("center".equals(mode)) {
					tempStr = getString(R.string.mirror_center);
				}
			} else if ("com.welteren.gcd10000.RET_GET_RECORD_SCHEDULE".equals(action)) {
				// The switch is stored only when it is exactly "on" or "off"; any other value
				// leaves the previous one in detailVO.
				String switchStr = intent.getStringExtra("switch");
				String tempStr = getString(R.string.record_on_off);
				if (SWITCH_ON.equals(switchStr)) {
					tempStr += getString(R.string.on);
					detailVO.setRecordSwitch(switchStr);
				} else if (SWITCH_OFF.equals(switchStr)) {
					tempStr += getString(R.string.off);
					detailVO.setRecordSwitch(switchStr);
				}
			} else if ("com.welteren.gcd10000.RET_GET_MOTION".equals(action)) {
				// The alarm switch is set to the label text, so an unknown sensitivity stores an
				// empty string.
				String sensitivity = intent.getStringExtra("sensitivity");
				String tempStr = "";
				if ("disable".equals(sensitivity)) {
					tempStr = getString(R.string.motion_receive_msg) + ": " + getString(R.string.motion_disable);
				} else if ("low".equals(sensitivity)) {
					tempStr = getString(R.string.motion_sensitivity) + ": " + getString(R.string.motion_low);
				} else if ("middle".equals(sensitivity)) {
					tempStr = getString(R.string.motion_sensitivity) + ": " + getString(R.string.motion_middle);
				} else if ("high".equals(sensitivity)) {
					tempStr = getString(R.string.motion_sensitivity) + ": " + getString(R.string.motion_high);
				}
				detailVO.setAlarmSwitch(tempStr);
			} else if ("com.welteren.gcd10000.RET_GET_SDCARD_INFO".equals(action)) {
				// The raw "available" string is stored whatever the result, so a failed reply can
				// store null.
				String result = intent.getStringExtra("result");
				String availableSize = intent.getStringExtra("available");
				String tempStr = getString(R.string.sdcard_exists);
				if ("ok".equals(result)) {
					if (!Utils.isEmpty(availableSize)) {
						float availableSpace = Integer.parseInt(availableSize) / 1024;
						DecimalFormat df = new DecimalFormat("0");
						tempStr = df.format(availableSpace) + " MB";
						if (availableSpace >= 100 * 1.024) {
							df = new DecimalFormat("0.00");
							tempStr = df.format(availableSpace / 1024) + " GB";
						}

						tempStr = getString(R.string.sdcard_available);
					}
				}
				detailVO.setSdCard(availableSize);
			} else if ("com.welteren.gcd10000.RET_GET_IRCUT_SETTING".equals(action)) {
				String mode = intent.getStringExtra("mode");
				String tempStr = "";
				if (IRCUT_MODE_AUTO.equals(mode)) {
					tempStr = getString(R.string.ircut_passive_mode);
				} else if (IRCUT_MODE_DAY.equals(mode)) {
					tempStr = getString(R.string.ircut_day);
				} else if (IRCUT_MODE_NIGHT.equals(mode)) {
					tempStr = getString(R.string.ircut_night);
				} else if (IRCUT_MODE_TIME.equals(mode)) {
					tempStr = getString(R.string.ircut_time);
				} else if (IRCUT_MODE_UNSUPPORT.equals(mode)) {
					tempStr = getString(R.string.ircut_unsupport);
				}
				// The raw mode is stored even when it matches none of the constants.
				detailVO.setIrcut(mode);
			} else if ("com.welteren.gcd10000.RET_GET_VENC_PROMPT".equals(action)) {
				// Any value other than "on", null included, takes the off label, but the raw value
				// is what gets stored.
				String _switch = intent.getStringExtra("switch");
				String tempStr = "";
				if (SWITCH_ON.equals(_switch)) {
					tempStr = getString(R.string.on);
				} else {
					tempStr = getString(R.string.off);
				}
				detailVO.setPromptSwitch(_switch);
			} else if ("com.welteren.gcd10000.RET_DEVICECAP".equals(action)) {
				String sdcap = intent.getStringExtra("sd");
				String hddcap = intent.getStringExtra("hdd");
				String audiocap = intent.getStringExtra("audio");
                String twoWayaudio = intent.getStringExtra("two_way_audio");
                String alarmin = intent.getStringExtra("alarmin");
                String alarmout = intent.getStringExtra("alarmout");
				String push = intent.getStringExtra("push");
				String other = intent.getStringExtra("other");
				MyLog.i(TAG, "push="+push);

				// Only an explicit "no" hides the SD row; a missing extra leaves it as it is.
				if ("no".equals(sdcap)) {
					ll_set_sdcard.setVisibility(View.GONE);
					tv_set_sdcard_line.setVisibility(View.GONE);
				}

				boolean hddCap = "yes".equals(hddcap);
				boolean twoWayAudio = "yes".equals(twoWayaudio);
				boolean alarmInCap = "yes".equals(alarmin);
				boolean alarmOutCap = "yes".equals(alarmout);
				boolean audioCap = "yes".equals(audiocap);
				boolean superUser = "yes".equals(other);
			} else if ("com.welteren.gcd10000.GET_SET_CONFIG_BY_HTTP".equals(action)) {
				// Handles replies to cmd902 commands. The result must be "ok" and the body
				// non-null, or the reply is logged and dropped.
				String result = intent.getStringExtra("result");
				String http = intent.getStringExtra("http");
				if (!"ok".equals(result) || http == null) {
					MyLog.e(TAG, "get audio set failed,http=" + http);
					return;
				}
				MyLog.e(TAG, "http=" + http);
				int xmlStart = 0, xmlEnd = 0;

				String nodesName = null;
				int flag = 0;
				// The first root tag found picks the branch, tested in the order Device,
				// ResponseStatus, UserList, Time, Motion, DeviceLookUp. The trailing space or ">"
				// keeps "<DeviceLookUp" out of the Device branch. Example: a body
				// "...\r\n\r\n<Motion Version=...>" gives flag 5 and nodesName starting at
				// "<Motion".
				if (http.contains("<Device ") || http.contains("<Device>")) {
					flag = 1;
					xmlStart = http.indexOf("<Device");
					xmlEnd = http.length();
					nodesName = http.substring(xmlStart, xmlEnd);
				} else if (http.contains("<ResponseStatus ")
						|| http.contains("<ResponseStatus>")) {
					flag = 2;
					xmlStart = http.indexOf("<ResponseStatus");
					xmlEnd = http.length();
					nodesName = http.substring(xmlStart, xmlEnd);
				} else if (http.contains("<UserList ") || http.contains("<UserList>")) {
					flag = 3;
					xmlStart = http.indexOf("<UserList");
					xmlEnd = http.length();
					nodesName = http.substring(xmlStart, xmlEnd);
				} else if (http.contains("<Time ") || http.contains("<Time>")) {
					flag = 4;
					xmlStart = http.indexOf("<Time");
					xmlEnd = http.length();
					nodesName = http.substring(xmlStart, xmlEnd);
				} else if (http.contains("<Motion ") || http.contains("<Motion>")) {
					flag = 5;
					xmlStart = http.indexOf("<Motion");
					xmlEnd = http.length();
					nodesName = http.substring(xmlStart, xmlEnd);
					// Kept raw, not parsed, so saveDoorbellParam can edit it as text.
					motionXml = nodesName;
				} else if (http.contains("<DeviceLookUp")) {
					flag = 6;
					xmlStart = http.indexOf("<DeviceLookUp");
					xmlEnd = http.length();
					nodesName = http.substring(xmlStart, xmlEnd);
				}
				// A body with none of the known root tags is dropped here.
				if (nodesName == null || nodesName.length() <= 0)
					return;
				NodeList nodes = Utils.getNodeList(nodesName);
				if (nodes == null)
					return;

				// Email, WiredNetwork, WIFI and SD each show their row when the text parses as
				// true and hide it when false or empty; Email is hidden for "DB" devices as well.
				// RecordPlanV2 and DetectRegion set the static flags.
				if (flag == 1) {
					for (int i = 0; i < nodes.getLength(); i++) {
						Node node = nodes.item(i);
						if (node.getNodeName().equals("FunctionList")) {
							NodeList funs = node.getChildNodes();
							for (int m = 0; m < funs.getLength(); m++) {
								Node temp = funs.item(m);
								if (temp.getNodeName().equals("Email")) {
									String val = temp.getTextContent();
									if (val != null && val.length() > 0) {
										boolean email = Boolean.parseBoolean(val);
										if (email && !"DB".equals(deviceVO.getDevType())) {
											ll_set_email.setVisibility(View.VISIBLE);
											tv_set_email_line.setVisibility(View.VISIBLE);
										} else {
											ll_set_email.setVisibility(View.GONE);
											tv_set_email_line.setVisibility(View.GONE);
										}
									} else {
										ll_set_email.setVisibility(View.GONE);
										tv_set_email_line.setVisibility(View.GONE);
									}
								} else if (temp.getNodeName().equals("WiredNetwork")) {
									String val = temp.getTextContent();
									if (val != null && val.length() > 0) {
										boolean wired = Boolean.parseBoolean(val);
										if (wired) {
											ll_set_wired.setVisibility(View.VISIBLE);
											tv_set_wired_line.setVisibility(View.VISIBLE);
										} else {
											ll_set_wired.setVisibility(View.GONE);
											tv_set_wired_line.setVisibility(View.GONE);
										}
									} else {
										ll_set_wired.setVisibility(View.GONE);
										tv_set_wired_line.setVisibility(View.GONE);
									}
								} else if (temp.getNodeName().equals("WIFI")) {
									String val = temp.getTextContent();
									if (val != null && val.length() > 0) {
										boolean wifi = Boolean.parseBoolean(val);
										if (wifi) {
											ll_set_network.setVisibility(View.VISIBLE);
											tv_set_network_line.setVisibility(View.VISIBLE);
										} else {
											ll_set_network.setVisibility(View.GONE);
											tv_set_network_line.setVisibility(View.GONE);
										}
									} else {
										ll_set_network.setVisibility(View.GONE);
										tv_set_network_line.setVisibility(View.GONE);
									}
								} else if (temp.getNodeName().equals("RecordPlanV2")) {
									NodeList childNodes = temp.getChildNodes();
									for (int j = 0; j < childNodes.getLength(); ++j) {
										Node childNode = childNodes.item(j);
										if (childNode.getNodeName().equals("Support")) {
											String support = childNode.getTextContent();
											// Compared with exactly "true" (case-sensitive),
											// unlike the Boolean.parseBoolean checks on the rows
											// above.
											DeviceSetFragActivity.isSupportRecordPlanV2 = support != null && support.equals("true");
										}
									}
							 	}else if (temp.getNodeName().equals("DetectRegion")) {
									NodeList childNodes = temp.getChildNodes();
									for (int j = 0; j < childNodes.getLength(); ++j) {
										Node childNode = childNodes.item(j);
										if (childNode.getNodeName().equals("PolygonRegion")) {
											NodeList regionNodes = childNode.getChildNodes();
											for (int k = 0; k < regionNodes.getLength(); ++k) {
												Node regionNode = regionNodes.item(k);
												if (regionNode.getNodeName().equals("Support")) {
													String support = regionNode.getTextContent();
													DeviceSetFragActivity.isSupportPolygonRegion = support != null && support.equals("true");
												}
											}
										}
									}
									// Support for polygon regions hides the human-detection row.
									if (DeviceSetFragActivity.isSupportPolygonRegion) {
										ll_set_human_detection.setVisibility(View.GONE);
										tv_set_human_detection_line.setVisibility(View.GONE);
									}
								} else if (temp.getNodeName().equals("SD")) {
									String val = temp.getTextContent();
									if (val != null && val.length() > 0) {
										boolean sd = Boolean.parseBoolean(val);
										if (sd) {
											ll_set_sdcard.setVisibility(View.VISIBLE);
											tv_set_sdcard_line.setVisibility(View.VISIBLE);
										} else {
											ll_set_sdcard.setVisibility(View.GONE);
											tv_set_sdcard_line.setVisibility(View.GONE);
										}
									} else {
										ll_set_sdcard.setVisibility(View.GONE);
										tv_set_sdcard_line.setVisibility(View.GONE);
									}
								}
							}
						} else if (node.getNodeName().equals("FunctionListAboutChannel")) {
							NodeList funs = node.getChildNodes();
							for (int m = 0; m < funs.getLength(); m++) {
								Node temp = funs.item(m);
								if (temp.getNodeName().equals("ChannelList")) {
									NodeList childNodes = temp.getChildNodes();
									for (int j = 0; j < childNodes.getLength(); ++j) {
										Node childNode = childNodes.item(j);
										if (childNode.getNodeName().equals("Channel")) {
											NodeList channels = childNode.getChildNodes();
											for (int k = 0; k < channels.getLength(); k++) {
												Node channelNode = channels.item(k);
												if (channelNode.getNodeName().equals("SmartEvent")) {
													NodeList smartEventNodes = channelNode.getChildNodes();
													for (int l = 0; l < smartEventNodes.getLength(); l++) {
														Node smartEventNode = smartEventNodes.item(l);
														if (smartEventNode.getNodeName().equals("PeopleDetect")) {
															String peopleDetect = smartEventNode.getFirstChild().getTextContent();
															// The row is shown only when the type is not "DB",
															// the value parses as true, the model is not C249
															// and polygon regions are not supported; if the
															// first three hold but polygons are supported the
															// row is left as it is.
															if (!"DB".equals(deviceVO.getDevType()) && peopleDetect != null && Boolean.parseBoolean(peopleDetect)
																	&& Utils.g_deviceModel != Utils.g_device_model_C249) {
																if (!DeviceSetFragActivity.isSupportPolygonRegion && Utils.g_deviceModel != Utils.g_device_model_C249) {
																	ll_set_human_detection.setVisibility(View.VISIBLE);
																	tv_set_human_detection_line.setVisibility(View.VISIBLE);
																}
															}else {
																ll_set_human_detection.setVisibility(View.GONE);
																tv_set_human_detection_line.setVisibility(View.GONE);
															}
														}
													}
												}else if (channelNode.getNodeName().equals("Audio")) {
                                                    String audio = channelNode.getTextContent();
                                                    // The audio row is shown only for a type other than
                                                    // "DB" whose Audio text parses as true; anything
                                                    // else hides it.
                                                    if (!"DB".equals(deviceVO.getDevType()) && audio != null && Boolean.parseBoolean(audio)) {
                                                        ll_set_audio.setVisibility(View.VISIBLE);
                                                        tv_set_audio_line.setVisibility(View.VISIBLE);
                                                    }else{
                                                        ll_set_audio.setVisibility(View.GONE);
                                                        tv_set_audio_line.setVisibility(View.GONE);
                                                    }
                                                }
											}
										}
									}
								}
							}
						}
					}
				} else if (flag == 2) {
					// "-1" means no statusCode element was seen. Only statusCode 0, the device's
					// success, counts as saved. If there is no requestURL, nodesName keeps the XML
					// text and never equals the path, so no toast is shown.
					String respStatus = "-1";
					for (int i = 0; i < nodes.getLength(); i++) {
						Node node = nodes.item(i);
						if (node.getNodeName().equals("statusCode")) {
							respStatus = node.getFirstChild().getNodeValue();
						} else if (node.getNodeName().equals("requestURL")) {
							nodesName = node.getFirstChild().getNodeValue();
						}
					}
					// Example: statusCode "0" with requestURL "/Pictures/1/Motion" shows the saved
					// toast; statusCode "4" with that URL shows the failure toast; a reply for
					// another URL shows nothing.
					if (nodesName.equals("/Pictures/1/Motion")) {
						if (!"0".equals(respStatus)) {
							Toast.makeShort(DeviceSetActivity.this, getString(R.string.urmet_setting_save_failed));
						} else {
							Toast.makeShort(DeviceSetActivity.this, getString(R.string.urmet_save_success));
						}
					}
				} else if (flag == 4) {

				} else if (flag == 5) {
					//Motion,doorbell set
                    //<CallPlaySet Version="1.0"><Enable>true</Enable></CallPlaySet>
                    //<LeaveMessageSet Version="1.0"><Enable>true</Enable></LeaveMessageSet>
					String callPlaySet = null;
					String leaveMessageSet = null;
					// Only the first Trigger element is read, thanks to the break. A section that
					// is missing leaves its value null, so that row and toggle stay as they were;
					// a present one shows its row and selects the toggle only when Enable is
					// exactly "true".
					for (int i = 0; i < nodes.getLength(); i++) {
                        Node node = nodes.item(i);
                        if (node.getNodeName().equals("Trigger")) {
                            NodeList triggerNodes = node.getChildNodes();
                            for (int j = 0; j < triggerNodes.getLength(); ++j) {
                                Node childNode = triggerNodes.item(j);
                                String nodeName = childNode.getNodeName();
                                if (nodeName.equals("CallPlaySet")) {
                                    NodeList ns = childNode.getChildNodes();
                                    callPlaySet = Utils.getNodeValue(ns, "Enable");
                                } else if (nodeName.equals("LeaveMessageSet")) {
                                    NodeList ns = childNode.getChildNodes();
                                    leaveMessageSet = Utils.getNodeValue(ns, "Enable");
                                }
                            }
                            break;
                        }

                    }
                    if (callPlaySet != null) {
                        ll_set_call_play.setVisibility(View.VISIBLE);
                        iv_calling_voice.setSelected(callPlaySet.equals("true"));
                    }
                    if (leaveMessageSet != null) {
                        ll_set_leave_message.setVisibility(View.VISIBLE);
                        iv_leave_message.setSelected(leaveMessageSet.equals("true"));
                    }

                    MyLog.d(TAG, "callPlaySet: " + callPlaySet +  " LeaveMessageSet: " + leaveMessageSet);
				}
			}
		}
	};

	/**
	 * Created during construction on the main thread, so it runs there; initData also uses it for
	 * the 3-second loader timer. Any message other than 1000 shows the timeout toast.
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1000) {
				Handler handler = new Handler();
				handler.post(new Runnable() {
					@Override
					public void run() {
					}
				});
			} else {
				Toast.makeShort(mcontext, getString(R.string.device_timeout));
			}
		}
	};

	/**
	 * Reads fixed positions in a compact timestamp and skips index 8. For the sample above it
	 * gives year 2013, month 11, day 3, hour 15, minute 4, second 54. A short or non-numeric
	 * string is logged, and the fields set before the failure are kept.
	 */
	private DateTimeVO handlerViewTime(String time) {
		// 20131103T150454
		DateTimeVO vo = new DateTimeVO();
		try {
			vo.setYear(Integer.parseInt(time.substring(0, 4)));
			vo.setMonth(Integer.parseInt(time.substring(4, 6)));
			vo.setDay(Integer.parseInt(time.substring(6, 8)));
			vo.setHour(Integer.parseInt(time.substring(9, 11)));
			vo.setMinute(Integer.parseInt(time.substring(11, 13)));
			vo.setSecond(Integer.parseInt(time.substring(13, 15)));
		} catch (Exception e) {
			MyLog.e(TAG, e.getMessage(), e);
		}
		return vo;
	}

	/**
	 * Builds "yyyy-MM-dd HH:mm:ss"; the parsed sample gives "2013-11-03 15:04:54". Only the year
	 * is written without padding.
	 */
	private String convertTimeObject(DateTimeVO timeVO) {
		StringBuffer sb = new StringBuffer();
		sb.append(timeVO.getYear()).append("-");
		sb.append(formatDate(timeVO.getMonth())).append("-");
		sb.append(formatDate(timeVO.getDay())).append(" ");
		sb.append(formatDate(timeVO.getHour())).append(":");
		sb.append(formatDate(timeVO.getMinute())).append(":");
		sb.append(formatDate(timeVO.getSecond()));
		return sb.toString();
	}

	/**
	 * Pads values below 10 with one zero: 4 gives "04", 12 gives "12".
	 */
	private String formatDate(int d) {
		return d > 9 ? String.valueOf(d) : "0" + d;
	}

	/**
	 * The receiver may already have been removed by onClick if the screen is destroyed while the
	 * sub-page is open, so the flag is checked first.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (isRegFilter) {
			isRegFilter = false;
			unregisterReceiver(receiverCallback);
		}

	}

	/**
	 * resultCode 1 passes the sub-page's data up, when there is any, and always closes this
	 * screen. Code 888 stores isMotion as "true" or "false", not the label text that the motion
	 * reply stores.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 1) {
			if (data != null) {
				setResult(resultCode, data);
			}
			finish();
		} else if (resultCode == 888) {
            if (data != null) {
				boolean isMotion = data.getBooleanExtra("isMotion", false);
				String tempStr = getString(R.string.motion_receive_msg);
				String switchStr = getString(R.string.off);
				if (isMotion) {
					switchStr = getString(R.string.motion_receive_msg);
					switchStr += getString(R.string.on);
				}
				detailVO.setAlarmSwitch(String.valueOf(isMotion));
			}
		}
	}

	/**
	 * Sends the look-up state as a PUT with a blank line between the request line and the XML
	 * body; a selected toggle gives <LookUp>1</LookUp>, an unselected one gives 0.
	 */
	void saveLookupParam() {
		String type = "PUT";
		String path = "/System/DeviceLookUp";
		String value = "<?xml version=\"1.0\" encoding=\"utf-8\"?> <DeviceLookUp Version=\"1.0\">" +
				"<LookUp>" + (iv_look_up.isSelected() ? "1" : "0") + "</LookUp>" +
				"</DeviceLookUp>";
		DevicesManage.getInstance().cmd902(DID, type + " " + path + "\r\n\r\n" + value,"");
		MyLog.d(TAG, type + " " + path + "\r\n\r\n" + value);
	}

    /**
     * Only visible rows contribute, so the section of a hidden row is left as it was. Each present
     * section is replaced, from its opening tag to the end of its first closing tag, with a
     * rebuilt Version 1.0 element holding only Enable. The edited text is kept in motionXml, so
     * the next toggle edits this copy.
     */
    void saveDoorbellParam() {
        boolean enable;
        String callPlayValue = null;
        String leaveMessValue = null;

        if (ll_set_call_play.getVisibility() == View.VISIBLE) {
            enable = iv_calling_voice.isSelected();
            callPlayValue = enable ? "true" : "false";
        }
        if (ll_set_leave_message.getVisibility() == View.VISIBLE) {
            enable = iv_leave_message.isSelected();
			//不会给隐藏的控件赋值
            leaveMessValue = enable ? "true" : "false";
        }

		// Nothing is sent until a Motion reply has filled motionXml.
		if (Utils.isEmpty(motionXml)) {
			return;
		}
		MyLog.d(TAG, "motion xml is: " + motionXml);
		String type = "PUT";
		// The path string carries its own separator after the path, and the body is appended to it
		// directly.
		String path = "/Pictures/1/Motion \r \r ";
		if (callPlayValue != null) {
			if (motionXml.contains("<CallPlaySet")) {
				int indexStart = motionXml.indexOf("<CallPlaySet");
				int indexEnd = motionXml.indexOf("</CallPlaySet>") + "</CallPlaySet>".length();
				String src = motionXml.substring(indexStart, indexEnd);
				String des = "<CallPlaySet Version=\"1.0\"><Enable>" + callPlayValue + "</Enable></CallPlaySet>";
				motionXml = motionXml.replace(src, des);
			}
		}

		if (leaveMessValue != null) {
			if (motionXml.contains("<LeaveMessageSet")) {
				int indexStart = motionXml.indexOf("<LeaveMessageSet");
				int indexEnd = motionXml.indexOf("</LeaveMessageSet>") + "</LeaveMessageSet>".length();
				String src = motionXml.substring(indexStart, indexEnd);
				String des = "<LeaveMessageSet Version=\"1.0\"><Enable>" + leaveMessValue + "</Enable></LeaveMessageSet>";
				motionXml = motionXml.replace(src, des);
			}
		}


		// The XML declaration is added here because motionXml starts at the root tag.
		String value = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + motionXml;

		// The device's ResponseStatus reply to this PUT comes back through the flag 2 branch,
		// which shows the saved or failed toast.
		DevicesManage.getInstance().cmd902(DID, type + " " + path +  value,"");
	}
}
