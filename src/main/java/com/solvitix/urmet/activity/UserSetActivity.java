/*
 * Lets the user edit one user account on the device whose ID arrives in the launching intent, then
 * sends the change to that device and waits for its answer. onCreate reads the device ID, the user
 * being edited, the list of existing users and a hidden user from the extras, then builds the
 * views and fills them. save checks the input, builds an XML User body and sends it through
 * DevicesManage.cmd902 as a POST, PUT or Delete request. The reply comes back as a broadcast to
 * receiverCallback, which closes the progress dialog, reads statusCode from the ResponseStatus XML
 * and, on success, returns the updated user to the caller with result code 2000.
 */
package com.solvitix.urmet.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.solvitix.urmet.R;
import com.solvitix.urmet.entity.DeviceVO;
import com.solvitix.urmet.entity.ItemVO;
import com.solvitix.urmet.entity.UserVO;
import com.solvitix.urmet.global.Constants;
import com.solvitix.urmet.global.FList;
import com.solvitix.urmet.utils.MyLog;
import com.solvitix.urmet.utils.Utils;
import com.welteren.core.utils.Toast;
import com.welteren.gcd10000.core.global.DevicesManage;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UserSetActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemSelectedListener{

	private static final String TAG = "UserSetActivity";
	MySpinnerAdapter mySpinnerAdapter;
	Activity mContext;
	/**
	 * Set to true by save and cleared by the first broadcast that arrives, so the loading dialog
	 * is dismissed only once per save.
	 */
	boolean progressShow = true;
    /**
     * Records that regFilter ran, so onDestroy unregisters the receiver only if it was registered.
     */
    boolean isRegFilter = false;
    String DID="";   
    DeviceVO vo=null;
    /**
     * The user being edited. save writes the typed name and password into this same object, and
     * the success path returns it to the caller.
     */
    UserVO userVO = null;
    /**
     * A user kept out of userList whose name is still reserved: save rejects a name equal to it.
     */
    UserVO hideUser = null;
    
	/**挂载视图*/
	LinearLayout ll_type;
	TextView tv_type_line;
    Spinner s_activate;
    EditText et_username;
    EditText et_password;
    Button btn_save;
    SharedPreferences session;
	ProgressDialog pd;
	List<ItemVO> activateList = new ArrayList<ItemVO>();
	/**
	 * Existing users, used only for the duplicate-name check in save.
	 */
	List<UserVO> userList = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_user);
		session = PreferenceManager.getDefaultSharedPreferences(this);
		mContext = this;
		// The caller is expected to supply DID, userVO, userList and hideUser; save calls methods
		// on userVO and loops over userList without null checks.
		Bundle bundle = this.getIntent().getExtras();
		DID = bundle.getString("DID");
        vo = FList.getInstance().getDeviceVOById(DID);
        userVO = (UserVO) bundle.get("userVO");
        userList = (List<UserVO>) bundle.get("userList");
        hideUser = (UserVO) bundle.get("hideUser");
        
        initTitleView();
		initView();
		setUpView();
	}
	
	public void initView(){
		tv_page_title.setText(getString(R.string.set_user));
		ll_type = (LinearLayout) findViewById(R.id.ll_type);
		tv_type_line = (TextView) findViewById(R.id.tv_type_line);
		s_activate = (Spinner) findViewById(R.id.s_activate);
		s_activate.setOnItemSelectedListener(this);
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);
		
		// Order matters: position 0 holds "0" (disabled) and position 1 holds "1" (normal).
		// setUpView selects the position by parsing the user's type, and save reads getName of the
		// selected position.
		activateList.add(new ItemVO("0",getString(R.string.user_disable)));
        activateList.add(new ItemVO("1",getString(R.string.user_normal)));
		mySpinnerAdapter = new MySpinnerAdapter(this,activateList);
        s_activate.setAdapter(mySpinnerAdapter);
	}
	private void setUpView(){
		// The receiver is registered before any save can run, so no reply broadcast is missed.
		regFilter();
		if(userVO!=null){
			et_username.setText(userVO.getUsername());
			// The type string doubles as the spinner position, e.g. type "1" selects position 1,
			// the normal item. A type other than "0" or "1" would fall outside the two items.
			s_activate.setSelection(Integer.parseInt(userVO.getType()),true);
			if("1".equals(userVO.getType())){//用户名不可修改
				et_username.setEnabled(false);
			}
			// IDs below 1, e.g. "0", hide the activation row and its divider line.
			if(Integer.parseInt(userVO.getId())<1){
				ll_type.setVisibility(View.GONE);
				tv_type_line.setVisibility(View.GONE);
			}
		}
	    	    
	}
    @Override
    public void onClick(View v) {
		// Ignores a second tap that comes too soon after the first, so one press sends one
		// request.
		if(Utils.isFastDoubleClick()){
	    	return;
	    }
		if(v.getId()==R.id.btn_save){
			save();
		}
		
	}
	private void save(){
		String username = et_username.getText().toString();
		String pass= et_password.getText().toString();
		// The code of the selected spinner item, "0" for disabled or "1" for normal.
		String activateState = activateList.get(s_activate.getSelectedItemPosition()).getName();
		userVO.setUsername(username);
		userVO.setPassword(pass);
		// A type of "0" marks a user being created, so choosing disabled for a new user is refused
		// before any request is sent.
		if("0".equals(userVO.getType()) && "0".equals(activateState)){//新增不能设置为不活动
			Toast.makeShort(mContext, getString(R.string.user_create_info));
			return;
		}
		//判断是否用户名已经存在
		boolean isExist = false;
		// Only enabled users with a different ID count. For example, renaming user 3 to a name
		// held by enabled user 5 is rejected, but keeping user 3's own name is not.
		for(UserVO vo : userList){
			if(vo.isEnable() && !vo.getId().equals(userVO.getId()) && vo.getUsername().equals(userVO.getUsername())){
				isExist = true;
			}
		}
		if(hideUser!=null && hideUser.getUsername()!=null && hideUser.getUsername().equals(userVO.getUsername())){
			isExist = true;
		}
		if(isExist){
			Toast.makeShort(mContext, getString(R.string.user_create_exist));
			return;
		}
		// Passwords longer than 16 characters are refused before the dialog is shown or anything
		// is sent.
		if(pass!=null && pass.length()>16){
			Toast.makeShort(mContext, getString(R.string.old_pwd_too_long));
			return;
		}
		if(pass!=null && pass.length()>16){
			Toast.makeShort(mContext, getString(R.string.new_pwd_too_long));
			return;
		}
		// Re-armed here so the next reply broadcast dismisses this save's dialog.
		progressShow = true;
		pd = Utils.loading(mContext, getString(R.string.loading));
		
		// Only the username and password are passed through escapeXml; the ID and level are
		// appended as they are.
		StringBuffer sb=new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		sb.append("<User>");
		sb.append("<ID>").append(userVO.getId()).append("</ID>");
		sb.append("<UserName>").append(escapeXml(username)).append("</UserName>");
		sb.append("<Password>").append(escapeXml(pass)).append("</Password>");
		sb.append("<UserLevel>").append(userVO.getLevel()).append("</UserLevel>");
		sb.append("</User>");
		if("0".equals(userVO.getType())){//新增
			// The command string is the method and the path /System/Users/ followed by the user's
			// ID, then a line-break separator, then the XML body; it is handed to cmd902 with the
			// device ID.
			DevicesManage.getInstance().cmd902(DID, "POST "+"/System/Users/"+userVO.getId()+" \r \n \r \n "+sb.toString(),"");
		}else{
			if("Administrator".equals(userVO.getLevel())){
				String userId = userVO.getId();
				// An administrator with ID "0" is addressed as user 1, e.g. "PUT /System/Users/1
				// ...".
				if(userId!=null && "0".equals(userId)){
					userId = "1";
				}
				DevicesManage.getInstance().cmd902(DID, "PUT "+"/System/Users/"+userId+" \r \n \r \n "+sb.toString(),"");
			}else{
				String method = "PUT";
				// An existing non-administrator set to disabled is sent with the Delete method,
				// using the same path and body as a PUT.
				if("0".equals(activateState)){//设置为不活动状态
					method = "Delete";
				}
				DevicesManage.getInstance().cmd902(DID, method+" /System/Users/"+userVO.getId()+" \r \n \r \n "+sb.toString(),"");
			}
		}
	}

	// 转义XML特殊字符，防止用户输入破坏请求结构
	private static String escapeXml(String text){
		if(text==null){
			return null;
		}
		// The ampersand is replaced first so the entities added by the later replacements are not
		// escaped a second time; "a<b&c" becomes "a&lt;b&amp;c".
		return text.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;")
				.replace("\"","&quot;").replace("'","&apos;");
	}
	
	/**
	 * Receives the device's reply to save. It dismisses the dialog, treats anything but result
	 * "ok" or a statusCode of "0" as failure, and on success sets the result and finishes.
	 */
	BroadcastReceiver receiverCallback = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (progressShow) {
                progressShow = false;
                if(pd != null){
                    pd.dismiss();
                }
            }
            String action = intent.getAction();
            // A device-info broadcast only dismisses the dialog and does nothing else.
            if ("com.welteren.gcd10000.RET_DEVICEINFO".equals(action)) {
            } else if ("com.welteren.gcd10000.GET_SET_CONFIG_BY_HTTP".equals(action)){
                String ret=intent.getStringExtra("result");
                String http=intent.getStringExtra("http");
                // Any result other than "ok" logs, shows a failure message and returns. The dialog
                // is already gone.
                if(!ret.equals("ok")){
                	//返回失败，获取布放失败
                	MyLog.e(TAG, "get audio set failed,http="+http);
                	Toast.makeShort(mContext, getString(R.string.urmet_setting_save_failed));
                    return;
                }
                MyLog.e(TAG, "http="+http);
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();              
                // Replies without a ResponseStatus element are not parsed, and no message is shown
                // for them.
                if (http.contains("<ResponseStatus ")||http.contains("<ResponseStatus>")) {
					// Everything before the ResponseStatus tag, such as HTTP header text, is cut
					// off so the parser sees only the XML.
					int xmlStart = http.indexOf("<ResponseStatus");
					String xml = http.substring(xmlStart, http.length());
					try {
						// Refusing DOCTYPE declarations keeps the parser from processing one; if
						// the parser does not support the feature, the error is logged and parsing
						// goes on.
						dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					} catch (ParserConfigurationException e) {
						MyLog.e(TAG, e.getMessage(),e);
					}
					Document doc = null;
					try {
						DocumentBuilder db = dbf.newDocumentBuilder();
						doc = db.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
					} catch (Exception e) {
						MyLog.e(TAG, e.getMessage(),e);
					}
					// A reply that fails to parse ends here with no message, since the dialog is
					// already closed.
					if(doc == null){
						return;
					}
					Element root = doc.getDocumentElement();
					NodeList nl = root.getChildNodes();
					// "-1" means no statusCode element was found. Only statusCode 0, the device's
					// success, is treated as saved.
					String statusCode  = "-1";
					for (int i=0; i<nl.getLength(); i++) {
						Node child = nl.item(i);
						// Only direct children of the root are searched; if several statusCode
						// elements appear, the last one wins.
						if(child.getNodeName().equals("statusCode")){
							statusCode = child.getFirstChild().getNodeValue();
						}
					}
					
					if(!"0".equals(statusCode)){
						Toast.makeShort(mContext, getString(R.string.urmet_setting_save_failed));
					}else{
						Toast.makeShort(mContext, getString(R.string.urmet_save_success));
						// The local type is updated only once the device reports success, so the
						// returned userVO carries the chosen state.
						userVO.setType(activateList.get(s_activate.getSelectedItemPosition()).getName());
						Intent data = new Intent();
						data.putExtra("userVO", userVO);
						mContext.setResult(2000, data);
						UserSetActivity.this.finish();
					}
				}
            }
        }
    };

    /**
     * The receiver is registered as not exported, so only broadcasts from this app reach it.
     */
    public void regFilter(){
        // Set before registering, so onDestroy knows an unregister is needed.
        isRegFilter = true;
        IntentFilter filter=new IntentFilter();
        filter.addAction("com.welteren.gcd10000.RET_DEVICEINFO");
        filter.addAction("com.welteren.gcd10000.GET_SET_CONFIG_BY_HTTP");
        // From Android 13 the flag keeps other apps' broadcasts out. Below 13 it is ignored, so
        // the receiver requires the app's own signature permission instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(receiverCallback, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(receiverCallback, filter, Constants.RECEIVER_PERMISSION, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only if regFilter ran, which avoids the exception that unregistering an
        // unknown receiver throws.
        if(isRegFilter){
            mContext.unregisterReceiver(receiverCallback);
        }
    }
 
	/**
	 * Feeds the activation spinner, showing getValue of each ItemVO both in the closed spinner and
	 * in its drop-down.
	 */
	class MySpinnerAdapter extends BaseAdapter implements SpinnerAdapter{
		private Context context;
	    private List<ItemVO> list;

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
	        // The position serves as the ID, as the item list never changes after initView.
	        return position;
	    }
	    
	    @Override
	    public View getView(int position, View view, ViewGroup arg2) {
	    	// A new row is inflated on every call and the recycled view is not reused; with two
	    	// items this costs little.
	    	view = LayoutInflater.from(context).inflate(R.layout.spinner_item, null);
	        TextView tv = (TextView)view.findViewById(R.id.itemText);
	        tv.setText(getItem(position).getValue());
	        return view;
	    }
	    @Override
	    public View getDropDownView(int position, View view, ViewGroup arg2) {
	    	view = LayoutInflater.from(context).inflate(R.layout.spinner_item, null);
	        TextView tv = (TextView)view.findViewById(R.id.itemText);
	        tv.setText(getItem(position).getValue());
	        return view;
	    }

	}


	/**
	 * Nothing is done on selection; save and the success path read the spinner's current position
	 * directly.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
}
