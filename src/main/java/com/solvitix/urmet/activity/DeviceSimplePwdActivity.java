/*
 * Lets the user change the password of one device, identified by the "DID" extra of the starting
 * intent. Pressing submit checks the three password fields, shows a loading dialog and asks
 * DevicesManage to change the password. The answer arrives later as a RET_MODIFY_PWD broadcast,
 * which the receiver handles. On "ok" the receiver saves the new password in the in-memory FList
 * and in the database, opens the live view and closes this screen. submit and the receiver share
 * newPwd, pd and progressShow.
 */
package com.solvitix.urmet.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solvitix.urmet.R;
import com.solvitix.urmet.db.DBManager;
import com.solvitix.urmet.entity.DeviceVO;
import com.solvitix.urmet.global.FList;
import com.solvitix.urmet.utils.Utils;
import com.solvitix.urmet.widget.MyPassView;
import com.welteren.core.utils.Toast;
import com.welteren.gcd10000.core.global.DevicesManage;

public class DeviceSimplePwdActivity extends BaseActivity implements View.OnClickListener{
    private Context mcontext;
    private SharedPreferences session;
    private String DID;
    private TextView tv_dsp_did;
    private EditText et_old_pwd,et_new_pwd,et_enter_new_pwd;
    private MyPassView mpv_level,mpv_level_enter;
    private Button btn_submit;
    /**
     * Set by submit and read by the receiver on an "ok" result, so it holds the value typed at the
     * latest submit.
     */
    private String newPwd;
    private DeviceVO deviceVO;
    /**
     * Set once the receiver is registered, so onDestroy only unregisters after a registration.
     */
    private boolean isRegFilter=false;
    /**
     * True only while pd is showing, so the receiver dismisses the dialog only when a request is
     * pending.
     */
    private boolean progressShow=false;
    private ProgressDialog pd;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_simple_pwd);
		mcontext=this;
		DID=getIntent().getStringExtra("DID");
		session = PreferenceManager.getDefaultSharedPreferences(this);
		// Looked up once from the global device list by DID; submit takes the device username from
		// it.
		deviceVO=FList.getInstance().getDeviceVOById(DID);
        initTitleView();
        initView();
        // Registers the receiver while the screen is set up, before any submit, so no reply is
        // missed.
        setUpView();
	}
	
	protected void initView() {
		hideRightOperate();
		tv_page_title.setText(getString(R.string.device_simple_pwd_title));
		tv_dsp_did=(TextView)findViewById(R.id.tv_dsp_did);
		et_old_pwd=(EditText)findViewById(R.id.et_old_pwd);
		et_new_pwd=(EditText)findViewById(R.id.et_new_pwd);
		et_enter_new_pwd=(EditText)findViewById(R.id.et_enter_new_pwd);
		et_old_pwd.setTypeface(Typeface.DEFAULT);
		et_new_pwd.setTypeface(Typeface.DEFAULT);
		et_enter_new_pwd.setTypeface(Typeface.DEFAULT);
		et_new_pwd.setHint(getString(R.string.pwd_format));
		et_enter_new_pwd.setHint(getString(R.string.pwd_format));
		mpv_level=(MyPassView)findViewById(R.id.mpv_level);
		// Binds each level view to the field it watches.
		mpv_level.setEditextListener(et_new_pwd);
		mpv_level_enter=(MyPassView)findViewById(R.id.mpv_level_enter);
		mpv_level_enter.setEditextListener(et_enter_new_pwd);
		btn_submit=(Button)findViewById(R.id.btn_security_submit);
		btn_submit.setOnClickListener(this);
	}
	
	protected void setUpView() {
		regFilter();
		tv_dsp_did.setText(DID);
	}
	
	public void regFilter() {
		isRegFilter=true; 
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.welteren.gcd10000.RET_MODIFY_PWD");

		 // The three-argument registerReceiver exists from API 26; RECEIVER_EXPORTED lets the
		 // receiver also get the broadcast from the device library.
		 if( Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
			 registerReceiver(receiver, filter, RECEIVER_EXPORTED);
		 }else{
			 registerReceiver(receiver, filter);
		 }
	}
	
	private void toDevice(){
    	Intent intent=getIntent();
    	intent.getIntExtra("devType", -1);
    	// Reuses this activity's own intent, so its extras such as DID are passed to
    	// LiveViewActivity, started with request code 2.
    	intent.setClass(mcontext, LiveViewActivity.class);
		startActivityForResult(intent,2);
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(isRegFilter){
			unregisterReceiver(receiver); 
		}
	}

	@Override
	public void onClick(View v) {
		// Ignores rapid repeat taps, so one click does not send two requests.
		if(Utils.isFastDoubleClick()){return;}
		switch (v.getId()) {
		case R.id.btn_security_submit:
			submit();
			break;
		
		default:
			break;
		}
	}

	private void submit(){
		String oldPwd=et_old_pwd.getText().toString();
		newPwd=et_new_pwd.getText().toString();
		String newEnterPwd=et_enter_new_pwd.getText().toString();
		// The checks run in order; the first that fails shows its message and stops, and the
		// request is sent only when all of them pass.
		if(Utils.isEmpty(oldPwd)&&Utils.isEmpty(newPwd)){
			Toast.makeShort(mcontext, getString(R.string.new_is_null));
			return;
		}
		if(Utils.isWeakPassword(newPwd)){
			Toast.makeShort(mcontext, R.string.pwd_format);
			return;
		}
		if(!Utils.isEmpty(newPwd)&&!newPwd.equals(newEnterPwd)){
			Toast.makeShort(mcontext, getString(R.string.pwd_inconsistence));
			return;
		}
		if(oldPwd.equals(newPwd)){
			Toast.makeShort(mcontext, getString(R.string.input_old_new_pwd));
			return;
		}
		// Set before the dialog opens, so the receiver knows there is a dialog to dismiss.
		progressShow=true;
		pd=Utils.loading(mcontext, getString(R.string.loading));
		DevicesManage.getInstance().modifyPwd(DID, deviceVO.getUsername(), oldPwd, newEnterPwd);
	}
	
    BroadcastReceiver receiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any received broadcast closes a pending dialog before its result is read.
			if(progressShow){
				progressShow=false;
				pd.dismiss();
			}
			String action = intent.getAction();
			if("com.welteren.gcd10000.RET_MODIFY_PWD".equals(action)){
				String result=intent.getStringExtra("result");
				// "pwd" shows the old-password message, "usr" and "failed" share the failure
				// message, and any other value only closes the dialog.
				if("pwd".equals(result)){
					Toast.makeShort(mcontext, getString(R.string.old_pwd_error));
				}else if("usr".equals(result)){
					Toast.makeShort(mcontext, getString(R.string.modify_device_pwd_failed));
				}else if("failed".equals(result)){
					Toast.makeShort(mcontext, getString(R.string.modify_device_pwd_failed));
				}else if("ok".equals(result)){
					// Writes newPwd into both the in-memory entry and the database row, then moves
					// to the live view and closes this screen.
					DeviceVO deviceVO=FList.getInstance().getDeviceVOById(DID);
					deviceVO.setPassword(newPwd);
					FList.getInstance().update(deviceVO);
					DBManager.updateDevice(mcontext, deviceVO);
					Toast.makeShort(mcontext, getString(R.string.modify_device_pwd_success));
					toDevice();
					finish();
				}
			} 
		}
    };
}
