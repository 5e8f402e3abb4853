/*
 * Hosts one device settings page, chosen by the "type" extra, which holds the view ID of the
 * settings row that was tapped. initView maps that ID to a fragment, hands it the device ID, name
 * and operate type through a bundle, and adds it to the container, unless the fragment manager has
 * already restored one. The two static flags must be set by other code before this activity is
 * created, because they are read only while choosing the fragment. Back presses are routed to the
 * current fragment. A result code of 1 from a launched screen is passed up to the caller before
 * this screen closes.
 */
package com.solvitix.urmet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.solvitix.urmet.R;
import com.solvitix.urmet.fragment.BaseFragment;
import com.solvitix.urmet.fragment.device.AlarmCaptureSetFragment;
import com.solvitix.urmet.fragment.device.AlarmConfigSetFragment;
import com.solvitix.urmet.fragment.device.AlarmSetFragment;
import com.solvitix.urmet.fragment.device.AudioSetFragment;
import com.solvitix.urmet.fragment.device.CodecCfgSetFragment;
import com.solvitix.urmet.fragment.device.DeviceInfoSetFragment;
import com.solvitix.urmet.fragment.device.DeviceSleepControlSetFragment;
import com.solvitix.urmet.fragment.device.DoorbellCallPlaySetFragment;
import com.solvitix.urmet.fragment.device.DoorbellSetFragment;
import com.solvitix.urmet.fragment.device.EmailSetFragment;
import com.solvitix.urmet.fragment.device.FirmwareUpgradeFragment;
import com.solvitix.urmet.fragment.device.GPIOConfigSetFragment;
import com.solvitix.urmet.fragment.device.HumanDetectSetFragment;
import com.solvitix.urmet.fragment.device.IRCutSetFragment;
import com.solvitix.urmet.fragment.device.MirrorSetFragment;
import com.solvitix.urmet.fragment.device.NetworkSetFragment;
import com.solvitix.urmet.fragment.device.OSDSetFragment;
import com.solvitix.urmet.fragment.device.PeopleDetectSetFragment;
import com.solvitix.urmet.fragment.device.RebootResetSetFragment;
import com.solvitix.urmet.fragment.device.Record3DSetFragment;
import com.solvitix.urmet.fragment.device.RecordSetFragment;
import com.solvitix.urmet.fragment.device.RecordV2SetFragment;
import com.solvitix.urmet.fragment.device.SDCardSetFragment;
import com.solvitix.urmet.fragment.device.SecuritySetFragment;
import com.solvitix.urmet.fragment.device.TimeSetFragment;
import com.solvitix.urmet.fragment.device.WifiSetFragment;
import com.solvitix.urmet.utils.Utils;

public class DeviceSetFragActivity extends FragmentActivity {
	/**
	 * This value is compared against R.id values below. It is 0 when the extra is missing;
	 * resource IDs are never 0, so no branch matches and no fragment is shown.
	 */
	private int operateType; // 操作类型
	private String DID;
	private String name;
	/**
	 * Compared with "K100" and "DB" to pick the video and motion pages; it is read from the intent
	 * but not put into the fragment's bundle.
	 */
	private String devType;
	/**
	 * Being static, the value is shared by every instance and keeps whatever was last assigned. It
	 * is read only when the video page is chosen, where true selects RecordV2SetFragment over
	 * RecordSetFragment.
	 */
	public static boolean isSupportRecordPlanV2 = false; // 是否支持新的录像计划
	/**
	 * Static like the flag above; read only when the motion page is chosen for a devType other
	 * than "DB", where true selects HumanDetectSetFragment over AlarmSetFragment.
	 */
	public static boolean  isSupportPolygonRegion=false;

	/**
	 * Holds the fragment in the container, or null when the type produced no page; onBackPressed
	 * depends on this field.
	 */
	BaseFragment currentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_set_frag);

		Utils.translucentStatusBar(this,true);

		Intent intent = getIntent();
		// Missing extras give 0 for the type and null for the strings; a null DID or name is
		// passed on to the fragment unchanged.
		operateType = intent.getIntExtra("type", 0);
		DID = intent.getStringExtra("DID");
		name = intent.getStringExtra("name");
		devType = intent.getStringExtra("devType");


		initView();

	}

	@Override
	public void onBackPressed() {
		// When a fragment is shown, back is handed entirely to its backAction and the activity
		// does not finish by itself here. With no fragment, default back handling closes the
		// activity.
		if (currentFragment != null) {
			currentFragment.backAction();
		} else {
			super.onBackPressed();
		}
	}

	private void initView() {
		View  rootView = getWindow().getDecorView();

		// Pad the fragment container so content stays above the bottom system inset
		ViewCompat.setOnApplyWindowInsetsListener(rootView, new OnApplyWindowInsetsListener() {
			@Override
			public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
				int left = insets.getSystemWindowInsetLeft();
				int top = insets.getSystemWindowInsetTop();
				int right = insets.getSystemWindowInsetRight();
				int bottom = insets.getSystemWindowInsetBottom();
				// The container is looked up on every inset pass, so it must exist in
				// activity_device_set_frag or setPadding would throw.
				final RelativeLayout rl_frag_container = findViewById(R.id.rl_frag_container);
					rl_frag_container.setPadding(0, 0, 0, bottom);
				// Returning the insets unconsumed lets the view hierarchy keep dispatching them to
				// child views.
				return insets;
			}
		});


		// After recreation the fragment is restored by the fragment manager, so it is reused
		// instead of adding a second one.
		if (getSupportFragmentManager().findFragmentById(R.id.rl_frag_container) instanceof BaseFragment) {
			currentFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.rl_frag_container);
			// Returning here skips building a new bundle, so the restored fragment keeps the
			// arguments it was created with.
			return;
		}

		// Every page fragment receives the same three keys: DID, name and operateType, the last
		// being the row ID that chose it.
		Bundle bundle = new Bundle();
		bundle.putString("DID", DID);
		bundle.putString("name", name);
		bundle.putInt("operateType", operateType);

		// Each branch creates one fragment, sets the bundle before the add so the arguments are in
		// place when the fragment starts, and adds it with a title string as its fragment tag.
		// Only one branch runs, so at most one fragment is added per launch.
		if (operateType == R.id.ll_set_time) { // 时间
			currentFragment = new TimeSetFragment();
			currentFragment.setArguments(bundle);
			getSupportFragmentManager().beginTransaction().add(R.id.rl_frag_container, currentFragment, getString(R.string.set_time)).show(currentFragment).commit();
		} else if (operateType == R.id.ll_set_security) { // 密码管理
			currentFragment = new SecuritySetFragment();
			currentFragment.setArguments(bundle);
			getSupportFragmentManager().beginTransaction().add(R.id.rl_frag_container, currentFragment, getString(R.string.set_security)).show(currentFragment).commit();
		} else if (operateType == R.id.ll_set_mirror) { // 镜像
			currentFragment = new MirrorSetFragment();
			currentFragment.setArguments(bundle);
			getSupportFragmentManager().beginTransaction().add(R.id.rl_frag_container, currentFragment, getString(R.string.set_mirror)).show(currentFragment).commit();
		} else if (operateType == R.id.ll_set_wired) { // 有线
			currentFragment = new NetworkSetFragment();
			currentFragment.setArguments(bundle);
			getSupportFragmentManager().beginTransaction().add(R.id.rl_frag_container, currentFragment, getString(R.string.set_wire)).show(currentFragment).commit();
		} else if (operateType == R.id.ll_set_network) { // wifi
			currentFragment = new WifiSetFragment();
			currentFragment.setArguments(bundle);
			getSupportFragmentManager().beginTransaction().add(R.id.rl_frag_container, currentFragment, getString(R.string.menu_wifi_config)).show(currentFragment).commit();
		}  else if (operateType == R.id.ll_set_email) { // email
			currentFragment = new EmailSetFragment();
			currentFragment.setArguments(bundle);
			getSupportFragmentManager().beginTransaction().add(R.id.rl_frag_container, currentFragment, getString(R.string.set_email)).show(currentFragment).commit();
		}else if (operateType == R.id.ll_set_video) { // video
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			// The 3D record page wins for a DID that Utils.isChannelType reports as channel type
			// "Q", or for a K100 device, whatever isSupportRecordPlanV2 holds. For example, a K100
			// with the flag true still gets Record3DSetFragment.
			if (Utils.isChannelType(DID, "Q") || "K100".equals(devType)) {
				currentFragment = new Record3DSetFragment();
				currentFragment.setArguments(bundle);
				transaction.add(R.id.rl_frag_container, currentFragment, getString(R.string.set_video)).show(currentFragment).commit();
			} else {
				// Other devices get the V2 record page only when the static flag was set true
				// before launch; otherwise they get the older record page.
				if (isSupportRecordPlanV2) {
					currentFragment = new RecordV2SetFragment();
				} else {
					currentFragment = new RecordSetFragment();
				}
				currentFragment.setArguments(bundle);
				transaction.add(R.id.rl_frag_container, currentFragment, getString(R.string.set_video)).show(currentFragment).commit();
			}
		}  else if (operateType == R.id.ll_set_motion) { // motion  AlarmSetFragment
			// devType "DB" always gets DoorbellSetFragment under the subscribe title; the polygon
			// flag only matters for other device types.
			if(devType!=null&&"DB".equals(devType)){
				currentFragment = new DoorbellSetFragment();
				currentFragment.setArguments(bundle);
				getSupportFragmentManager().beginTransaction().add(R.id.rl_frag_container, currentFragment, getString(R.string.set_subcribe)).show(currentFragment).commit();

			}else{
				if (isSupportPolygonRegion){
					currentFragment = new HumanDetectSetFragment();
				}else{
					currentFragment = new AlarmSetFragment();
				}
				currentFragment.setArguments(bundle);
				getSupportFragmentManager().beginTransaction().add(R.id.rl_frag_container, currentFragment, getString(R.string.set_motion)).show(currentFragment).commit();
			}
		}  else if (operateType == R.id.ll_set_audio) { // audio
			currentFragment = new AudioSetFragment();
			currentFragment.setArguments(bundle);
			getSupportFragmentManager().beginTransaction().add(R.id.rl_frag_container, currentFragment, getString(R.string.set_audio)).show(currentFragment).commit();
		} else if (operateType == R.id.ll_set_alarm_sound) { // alarm_sound
			currentFragment = new AlarmConfigSetFragment();
			currentFragment.setArguments(bundle);
			getSupportFragmentManager().beginTransaction().add(R.id.rl_frag_container, currentFragment, getString(R.string.set_alarm_sound)).show(currentFragment).commit();
		}else if (operateType == R.id.ll_set_human_detection) { // human detection
			currentFragment = new PeopleDetectSetFragment();
			currentFragment.setArguments(bundle);
			getSupportFragmentManager().beginTransaction().add(R.id.rl_frag_container, currentFragment, getString(R.string.set_human_detection)).show(currentFragment).commit();

		}else if (operateType == R.id.ll_set_gpio_config) { // gpio
			currentFragment = new GPIOConfigSetFragment();
			currentFragment.setArguments(bundle);
			getSupportFragmentManager().beginTransaction().add(R.id.rl_frag_container, currentFragment, getString(R.string.gpio_alarm_title)).show(currentFragment).commit();
		} else if (operateType == R.id.ll_set_ircut) { // ircut
			currentFragment = new IRCutSetFragment();
			currentFragment.setArguments(bundle);
			getSupportFragmentManager().beginTransaction().add(R.id.rl_frag_container, currentFragment, getString(R.string.set_ircut)).show(currentFragment).commit();
		} else if (operateType == R.id.ll_set_sdcard) { // sdcard
			currentFragment = new SDCardSetFragment();
			currentFragment.setArguments(bundle);
			getSupportFragmentManager().beginTransaction().add(R.id.rl_frag_container, currentFragment, getString(R.string.set_sdcard)).show(currentFragment).commit();
		} else if (operateType == R.id.ll_set_reboot_reset) { // reboot and reset
			currentFragment = new RebootResetSetFragment();
			currentFragment.setArguments(bundle);
			getSupportFragmentManager().beginTransaction().add(R.id.rl_frag_container, currentFragment, getString(R.string.set_reboot_and_reset)).show(currentFragment).commit();
		} else if (operateType == R.id.ll_set_osd) { // osd
			currentFragment = new OSDSetFragment();
			currentFragment.setArguments(bundle);
			getSupportFragmentManager().beginTransaction().add(R.id.rl_frag_container, currentFragment, getString(R.string.set_osd)).show(currentFragment).commit();
		} else if (operateType == R.id.ll_set_codec_cfg) { // 编码管理
			currentFragment = new CodecCfgSetFragment();
			currentFragment.setArguments(bundle);
			getSupportFragmentManager().beginTransaction().add(R.id.rl_frag_container, currentFragment, getString(R.string.set_codec_cfg)).show(currentFragment).commit();
		} else if (operateType == R.id.ll_device_upgrade) { // 固件升级
			currentFragment = new FirmwareUpgradeFragment();
			currentFragment.setArguments(bundle);
			getSupportFragmentManager().beginTransaction().add(R.id.rl_frag_container, currentFragment, getString(R.string.menu_wifi_config)).show(currentFragment).commit();

		} else if (operateType == R.id.ll_set_alarm_capture) { // 报警截图
			currentFragment = new AlarmCaptureSetFragment();
			currentFragment.setArguments(bundle);
			getSupportFragmentManager().beginTransaction().add(R.id.rl_frag_container, currentFragment, getString(R.string.set_alarm_capture)).show(currentFragment).commit();
		} else if (operateType == R.id.ll_set_device_info) { // 设备信息
			currentFragment = new DeviceInfoSetFragment();
			currentFragment.setArguments(bundle);
			getSupportFragmentManager().beginTransaction().add(R.id.rl_frag_container, currentFragment, getString(R.string.set_device_info)).show(currentFragment).commit();

		} else if (operateType == R.id.ll_oximeter) {



		}else if (operateType == R.id.ll_set_call_play) {

			currentFragment = new DoorbellCallPlaySetFragment();
			currentFragment.setArguments(bundle);
			getSupportFragmentManager().beginTransaction().add(R.id.rl_frag_container, currentFragment, getString(R.string.alarm_calling_voice)).show(currentFragment).commit();
		}else if(operateType == R.id.ll_set_sleep){
			currentFragment = new DeviceSleepControlSetFragment();
			currentFragment.setArguments(bundle);
			getSupportFragmentManager().beginTransaction().add(R.id.rl_frag_container, currentFragment, getString(R.string.dev_sleep_set)).show(currentFragment).commit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 with data from a child screen is forwarded as result 1, without the data,
		// and this activity closes, so the code travels up the chain of screens. Any other result
		// goes only to the default handler.
		if(resultCode==1&&data!=null){
			setResult(1);
			finish();
		}
		// super runs in every case, even after finish, because FragmentActivity routes the results
		// of requests made by fragments back to those fragments.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
