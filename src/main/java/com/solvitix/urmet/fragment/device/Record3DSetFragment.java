/*
 * Loads and edits the recording settings for one channel of a device: an on/off switch, all-day or
 * motion recording, and main or first sub stream. setUpView registers the receiver, shows a
 * loading dialog and asks for the schedule; onResume asks again once DID is known. A
 * RET_GET_RECORD_SCHEDULE reply sets the controls, submitSet turns their selected states back into
 * strings for setRecordSchedule, and a successful RET_SET_RECORD_SCHEDULE closes the activity. The
 * ImageView selected states hold the form; isOnOff mirrors only the enable switch.
 */
package com.solvitix.urmet.fragment.device;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solvitix.urmet.R;
import com.solvitix.urmet.fragment.BaseFragment;
import com.solvitix.urmet.global.Constants;
import com.solvitix.urmet.utils.LuScreenUtil;
import com.solvitix.urmet.utils.Utils;
import com.welteren.core.utils.PublicFunction;
import com.welteren.core.utils.Toast;
import com.welteren.gcd10000.core.global.DevicesManage;

import org.json.JSONArray;

/**
 *   @Description：录像计划设置页面
 */
public class Record3DSetFragment extends BaseFragment implements View.OnClickListener {
    
    private Context mcontext;
    private ProgressDialog pd;
    /**
     * Set by regFilter; onDestroy unregisters only when it is true.
     */
    private boolean isRegFilter=false;
    /**
     * True while pd is showing; the receiver dismisses pd on the first broadcast of any registered
     * action and clears the flag.
     */
    private boolean progressShow=false;
    private String DID;
    /**
     * Replaced by the "channel" extra of a successful schedule reply, so later submits and
     * refreshes use the channel the device reported.
     */
    private String currentChannel="0";   //当前通道，默认为零
    
    //录像是否启用
    private boolean isOnOff=false;
    //录像码流类型
    private static final String MAIN_STREAM="mainstream";    //主码流
    /**
     * These strings are matched against the reply extras and sent back unchanged, so they must
     * equal the device's values exactly.
     */
    private static final String FIRST_SUB_STREAM="firstsubstream";    //辅助码流
    //开关
    private static final String SWITCH_ON="on";
    /**
     * Sent as the switch value when iv_enable is not selected.
     */
    private static final String SWITCH_OFF="off";
    //录像类型
    private static final String STREAMFORMAT_ALL_DAY="all_day";  //全天录像
    /**
     * Chosen only when iv_motion is selected; otherwise all-day is sent.
     */
    private static final String STREAMFORMAT_MOTION="motion";  //动态检测录像
    
    /** 录像是否启用 */
    private ImageView iv_enable;
    /** 全天录像标记 */
    private ImageView iv_all_day;
    /** 动态检测录像标记 */
    private ImageView iv_motion;
    /** 录像码流 - 主码流 */
    private ImageView iv_record_main;
    /** 录像码流 - 辅助码流 */
    private ImageView iv_record_first;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_set_record_3d, container, false);
        initTitleView(mView);
        return mView;
    }

    /**
     *   @Description：初始化标题栏高度及状态栏内边距
     */
    void initTitleView(View rootView){
        // The cast requires in_title to sit inside a RelativeLayout, or a ClassCastException
        // follows.
        LinearLayout in_title = rootView.findViewById(R.id.in_title);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) in_title.getLayoutParams();
        int navigationHeight = LuScreenUtil.getNavigationHeight(getContext(), 0);
        params.height = navigationHeight;
        in_title.setLayoutParams(params);
        int statusBarHeight = LuScreenUtil.getStatusBarHeight();
        in_title.setPadding(0,statusBarHeight,0,0);
    }

    @Override
    protected void initView() {
        mcontext=getActivity();
		tv_page_title.setText(getString(R.string.set_video));
	
        // The 60 by 35 dp size of the submit button is converted to pixels and passed as text.
        String dip60 = String.valueOf(PublicFunction.dip2px(mcontext, 60));
        String dip35 = String.valueOf(PublicFunction.dip2px(mcontext, 35));
		modifyRightImage(0,getString(R.string.submit),dip60,dip35);
		showRightOperate();
		
		right_operate.setOnClickListener(this);
        
        iv_enable = (ImageView) getView().findViewById(R.id.iv_enable);
        iv_all_day = (ImageView) getView().findViewById(R.id.iv_all_day);
        iv_motion = (ImageView) getView().findViewById(R.id.iv_motion);
        iv_record_main = (ImageView) getView().findViewById(R.id.iv_record_main);
        iv_record_first = (ImageView) getView().findViewById(R.id.iv_record_first);
        
        // Makes this fragment the click listener for all five option views.
        btnView(iv_enable, iv_all_day, iv_motion, iv_record_main, iv_record_first);
    }
    
    /**
     * Each argument must be non-null, since a listener is set on every one.
     */
    private void btnView(View... btnView){
        int len = btnView.length;
        for (int i = 0; i < len; i++) {
            btnView[i].setOnClickListener(this);
        }
    }

    @Override
    protected void setUpView() {
        // Registers before the request so the schedule reply is not missed.
        regFilter();
        DID=getArguments().getString("DID");
    
        progressShow=true;
        pd = Utils.loading(mcontext, getString(R.string.loading));
    
        // The reply comes back as RET_GET_RECORD_SCHEDULE and also dismisses pd.
        DevicesManage.getInstance().getRecordSchedule(DID, currentChannel);
        
        // Defaults shown until the reply arrives; a reply whose values match none of the constants
        // leaves them in place.
        iv_all_day.setSelected(true);
        iv_record_first.setSelected(true);
    }

    @Override
    public void onClick(View v) {

        if (Utils.isFastDoubleClick())
            return;
        
        int id=v.getId();
        
        // After submitSet the chain below matches none of its IDs for right_operate, so nothing
        // more happens for that tap.
        if (id == R.id.right_operate) {
            boolean selected = right_operate.isSelected();
            right_operate.setSelected(!selected);
            submitSet();
        }
    
        if(id==R.id.iv_record_main){
            streamType(id);
        }else if(id==R.id.iv_record_first){
            streamType(id);
        }else if(id==R.id.iv_enable){
            // isOnOff and iv_enable are changed together so they stay in step.
            if (isOnOff) {
                isOnOff = false;
                iv_enable.setSelected(false);
            } else {
                isOnOff = true;
                iv_enable.setSelected(true);
            }
        }else if(id==R.id.iv_all_day){
            streamFormat(id);
        }else if(id==R.id.iv_motion){
            streamFormat(id);
        }
    }
    
    private void submitSet(){
    
        // Loading dialog that the set-schedule reply dismisses.
        progressShow=true;
        pd = Utils.loading(mcontext, getString(R.string.loading));

        // Selection maps to text: main stream only if iv_record_main is selected, otherwise first
        // sub stream; motion only if iv_motion is selected, otherwise all-day.
        String streamType = iv_record_main.isSelected() ? MAIN_STREAM : FIRST_SUB_STREAM;
        String on_off = iv_enable.isSelected() ? SWITCH_ON : SWITCH_OFF;
        String streamFormat = iv_motion.isSelected() ? STREAMFORMAT_MOTION : STREAMFORMAT_ALL_DAY;

        // An empty week array, serialised as "[]", is sent on every submit.
        JSONArray weekAarry = new JSONArray();

        DevicesManage.getInstance().setRecordSchedule(DID, currentChannel, streamType, weekAarry.toString(), on_off, streamFormat);
    }

    /** 录像码流选择 */
    private void streamType(int viewId){
        // Works like a radio group: only the view whose ID matches is selected, and an unknown ID
        // clears both.
        iv_record_main.setSelected(viewId == iv_record_main.getId());
        iv_record_first.setSelected(viewId == iv_record_first.getId());
    }
    
    /** 录像类型选择 */
    private void streamFormat(int viewId){
        iv_all_day.setSelected(viewId == iv_all_day.getId());
        iv_motion.setSelected(viewId == iv_motion.getId());
    }
    
    
    BroadcastReceiver receiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any registered broadcast closes the loading dialog, including device info, which is
            // otherwise ignored.
            if(progressShow){
                progressShow=false;
                pd.dismiss();
            }
            
            String action = intent.getAction();
            if ("com.welteren.gcd10000.RET_DEVICEINFO".equals(action)) {
                //设备信息返回时无需处理
            } else if ("com.welteren.gcd10000.RET_GET_RECORD_SCHEDULE".equals(action)) {
                String result = intent.getStringExtra("result");
                String errMsg;
                if("ok".equals(result)){
    
                    // If the reply has no "channel" extra, currentChannel becomes null for later
                    // requests.
                    currentChannel=intent.getStringExtra("channel");
                    String streamType = intent.getStringExtra("streamtype");
                    String onOff = intent.getStringExtra("switch");
                    String streamFormat = intent.getStringExtra("streamformat");
                    
                    //录像码流类型
                    if(MAIN_STREAM.equals(streamType))
                        streamType(R.id.iv_record_main);
                    else if(FIRST_SUB_STREAM.equals(streamType))
                        streamType(R.id.iv_record_first);
                    
                    //录像开关
                    if(SWITCH_ON.equals(onOff)){
                        isOnOff =true;
                        iv_enable.setSelected(isOnOff);
                    } else if(SWITCH_OFF.equals(onOff)){
                        isOnOff =false;
                        iv_enable.setSelected(isOnOff);
                    }
    
                    //录像类型
                    if(STREAMFORMAT_ALL_DAY.equals(streamFormat))
                        streamFormat(R.id.iv_all_day);
                    else if(STREAMFORMAT_MOTION.equals(streamFormat))
                        streamFormat(R.id.iv_motion);
                    
                } else {
                    // On failure the result text itself is passed to Utils.errorMessage.
                    errMsg = result;
                    Utils.errorMessage(mcontext, errMsg);
                }
                
            
            } else if ("com.welteren.gcd10000.RET_SET_RECORD_SCHEDULE".equals(action)) {
                
                String result = intent.getStringExtra("result");
                String errMsg;
                if("ok".equals(result)){
                    Toast.makeShort(mcontext, getString(R.string.record_set_success));
                    
                    // Closes the hosting activity once the device confirms the save.
                    getActivity().finish();
                } else {
                    errMsg = result;
                    Utils.errorMessage(mcontext, errMsg);
                }
            }
        }
    };

    public void regFilter() {
        isRegFilter=true;
        IntentFilter filter=new IntentFilter();
        filter.addAction("com.welteren.gcd10000.RET_DEVICEINFO");
        filter.addAction("com.welteren.gcd10000.RET_GET_RECORD_SCHEDULE");
        filter.addAction("com.welteren.gcd10000.RET_SET_RECORD_SCHEDULE");
        // On API 33 and up the receiver is not exported; below that, senders must hold
        // Constants.RECEIVER_PERMISSION.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU){
            mcontext.registerReceiver(receiver,filter,Context.RECEIVER_NOT_EXPORTED);
        }else {
            mcontext.registerReceiver(receiver, filter, Constants.RECEIVER_PERMISSION, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters through getActivity(), the same object stored in mcontext for registration;
        // isRegFilter is not reset.
        if(isRegFilter)
            getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // DID stays null until setUpView reads it; after that, each resume requests the schedule
        // again and refreshes the controls, with no loading dialog.
        if(DID!=null) {
            DevicesManage.getInstance().getRecordSchedule(DID, currentChannel);
        }
    }
}
