/*
 * Edits a camera's motion-alarm settings. setUpView registers a broadcast receiver, fills the
 * spinners and builds a 48-row by 7-day schedule grid, then sends two cmd902 GET requests. Their
 * replies arrive as GET_SET_CONFIG_BY_HTTP broadcasts and are parsed into the spinners, the
 * checkboxes, the schedule grid and regionxList. The detection area is edited in a dialog that
 * lays a 12 by 16 grid of ImageViews over a live video stream; selections live in regionMap and
 * are copied into regionxList only when OK is pressed. Saving turns all of this into two XML PUT
 * requests, and a ResponseStatus reply with status 0 finishes the activity.
 */
package com.solvitix.urmet.fragment.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.solvitix.urmet.R;
import com.solvitix.urmet.adapter.RecordAdapter;
import com.solvitix.urmet.entity.DeviceVO;
import com.solvitix.urmet.entity.ItemVO;
import com.solvitix.urmet.entity.LocationVO;
import com.solvitix.urmet.fragment.BaseFragment;
import com.solvitix.urmet.global.Constants;
import com.solvitix.urmet.global.FList;
import com.solvitix.urmet.utils.LuScreenUtil;
import com.solvitix.urmet.utils.MyLog;
import com.solvitix.urmet.utils.Utils;
import com.solvitix.urmet.widget.MyLinearView;
import com.welteren.core.utils.Toast;
import com.welteren.gcd10000.core.device.custom.Monitor;
import com.welteren.gcd10000.core.global.DevicesManage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 报警设置
 */
public class AlarmSetFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener,AdapterView.OnItemSelectedListener {

    private static final String TAG = "AlarmSetFragment";

    Spinner s_motion_detection;
    Spinner s_sensitivity;
    Spinner s_defense_time;

    CheckBox cb_trigger_message;
    CheckBox cb_trigger_record;
    CheckBox cb_trigger_push;
    CheckBox cb_trigger_snapshot;
    CheckBox cb_trigger_ftp;
    CheckBox cb_trigger_beep_alert;

    LinearLayout ll_sensitivity;
    LinearLayout ll_trigger;
    LinearLayout ll_detection;
    LinearLayout ll_defense;
    TextView tv_sensitivity_line;
    TextView tv_trigger_line;
    TextView tv_detection_line;
    TextView tv_defense_line;
    TextView tv_calendar_line;

    LinearLayout ll_calendar;
    LinearLayout ll_week_title;

    TextView tv_week_all;
    TextView tv_week_sun;
    TextView tv_week_mon;
    TextView tv_week_tue;
    TextView tv_week_wed;
    TextView tv_week_thu;
    TextView tv_week_fri;
    TextView tv_week_sat;
    GridView gv_record_list;

    Button   btn_detection_area;
    Button   btn_save;


    /**
     * Set by regFilter and cleared in onDestroy, so the receiver is unregistered only once and
     * only if it was registered.
     */
    private boolean isRegFilter = false;
    //默认清晰度
    public int quality = 5;
    /**
     * Looked up from FList by DID in initView; onClick looks the device up again rather than
     * reading this field.
     */
    private DeviceVO vo;
    private String DID;
    /**
     * Video channel as a string; it is parsed to an int wherever the AV listener or Monitor needs
     * a number.
     */
    private String channel = "0";


    private RecordAdapter recordAdapter;
    private MySpinnerAdapter detectionAdapter;
    private MySpinnerAdapter sensitivityAdapter;
    private MySpinnerAdapter defenseAdapter;

    /**
     * Spinner entries for detection, sensitivity and defense; each ItemVO pairs the protocol value
     * compared by getName ("true", "high", ...) with the label the adapter shows via getValue.
     */
    private List<ItemVO> detectionList       = new ArrayList<ItemVO>();
    private List<ItemVO> sensiList           = new ArrayList<ItemVO>();
    private List<ItemVO>   defenseList       = new ArrayList<ItemVO>();
    /**
     * Schedule grid cells in row-major order, 48 rows of 8 columns, where column 0 holds the time
     * label and columns 1 to 7 the days; a cell is armed when its colour is pass_green.
     */
    private List<LocationVO> locationList    = new ArrayList<LocationVO>();
    /**
     * One string per day column (index 0 is column 1), with one '0'/'1' char per schedule row;
     * filled from TimeBlock_n nodes and rebuilt by setAlarmTime before saving.
     */
    private List<String>     timeList    = new ArrayList<String>();
    /**
     * One 16-char '0'/'1' string per detection-grid row, taken from RegionX_n nodes (or 12
     * all-zero rows when the reply has none); this is what gets saved.
     */
    private List<String>     regionxList = new ArrayList<String>();
    /**
     * Working selection state of the detection grid, keyed by cell view id as a string; all keys
     * have seven digits, so the TreeMap's text order matches numeric order.
     */
    private Map<String, Boolean> regionMap = new TreeMap<String, Boolean>();

    /**
     * Raw XML tails of the last Motion and MotionRegionListV2 replies, stored by the receiver.
     */
    private StringBuffer motionXML = null;
    private StringBuffer motionRegionXML = null;

    /**
     * The detection-area dialog; it is nulled after OK closes it, while the cancel path only
     * dismisses it.
     */
    private AlertDialog monitorDialog;

    /**
     * Cell ids are REGION_MAIN + row * REGION_ID + column, so row 3, column 7 gives 1000307; row
     * layouts add REGION_LL_ID on top. REGION_X is the row count (12) and REGION_Y the column
     * count (16).
     */
    private final static int REGION_ID      = 100;
    private final static int REGION_MAIN    = 1000000;
    private final static int REGION_LL_ID   = 10000;
    private final static int REGION_X       = 12;
    private final static int REGION_Y       = 16;
    /**
     * Day numbers equal the schedule grid column they toggle, so WEEK_SUN matches column 1 and
     * WEEK_SAT column 7.
     */
    private static final int WEEK_SUN = 1;
    private static final int WEEK_MON = 2;
    private static final int WEEK_TUE = 3;
    private static final int WEEK_WED = 4;
    private static final int WEEK_THU = 5;
    private static final int WEEK_FRI = 6;
    private static final int WEEK_SAT = 7;

    /**
     * Characters used in regionxList strings for a selected and an unselected cell.
     */
    private static final String ITEM_ON             = "1";
    private static final String ITEM_OFF             = "0";

    private Monitor m_monitor;
    /**
     * Views of the detection dialog; each call to dialogMonitor replaces them.
     */
    private MyLinearView ll_cells;
    private LinearLayout ll_operate;
    private Button btn_ok;
    private Button btn_all;
    private Button btn_clear;
    /**
     * Size of the touch area used to map drag points to grid cells; the width is the layout width
     * minus 120.
     */
    private int viewWidth;
    private int viewHeight;
    private Activity mactivity;

    /**
     * "true" or "false" as text; written by the Schedule AllDay node of the Motion reply and by
     * saveAlarmConfig from the defense spinner, and sent as the AllDay element.
     */
    private String allDay = "false";

    /**
     * Inflates the layout and sizes the title bar; the rest of the setup is done in initView and
     * setUpView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_alarm, container, false);
        initTitleView(view);
        return view;
    }

    /**
     * Gives the title bar the height from LuScreenUtil.getNavigationHeight and a top padding equal
     * to the status bar height, so its content sits below the status bar.
     */
    void initTitleView(View view){
        LinearLayout inTitle = view.findViewById(R.id.in_title);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) inTitle.getLayoutParams();
        //设置高度
        lp.height = LuScreenUtil.getNavigationHeight(getContext(),0);
        inTitle.setLayoutParams(lp);
        inTitle.setPadding(0,LuScreenUtil.getStatusBarHeight(),0,0);
    }

    /**
     * Binds views and listeners and hides the schedule grid at first. The DID argument must be
     * present, since getArguments() is read without a null check.
     */
    @Override
    protected void initView() {
        mactivity = getActivity();
        tv_page_title.setText(getString(R.string.set_alarm));
        DID = getArguments().getString("DID");
        vo = FList.getInstance().getDeviceVOById(DID);

        s_motion_detection = getView().findViewById(R.id.s_motion_detection);
        s_sensitivity = getView().findViewById(R.id.s_sensitivity);
        s_defense_time = getView().findViewById(R.id.s_defense_time);

        //添加事件Spinner事件监听
        s_motion_detection.setOnItemSelectedListener(this);
        s_defense_time.setOnItemSelectedListener(this);

        cb_trigger_message  = getView().findViewById(R.id.cb_trigger_message);
        cb_trigger_record   = getView().findViewById(R.id.cb_trigger_record);
        cb_trigger_push     = getView().findViewById(R.id.cb_trigger_push);
        cb_trigger_snapshot  = getView().findViewById(R.id.cb_trigger_snapshot);
        cb_trigger_ftp      = getView().findViewById(R.id.cb_trigger_ftp);
        cb_trigger_beep_alert= getView().findViewById(R.id.cb_trigger_beep_alert);

        ll_sensitivity         =  getView().findViewById(R.id.ll_sensitivity);
        ll_trigger             =  getView().findViewById(R.id.ll_trigger);
        ll_detection             =  getView().findViewById(R.id.ll_detection);
        ll_defense             =  getView().findViewById(R.id.ll_defense);

        tv_sensitivity_line     =  getView().findViewById(R.id.tv_sensitivity_line);
        tv_trigger_line             =  getView().findViewById(R.id.tv_trigger_line);
        tv_detection_line             =  getView().findViewById(R.id.tv_detection_line);
        tv_defense_line             =  getView().findViewById(R.id.tv_defense_line);



        tv_week_all = getView().findViewById(R.id.tv_week_all);
        tv_week_sun = getView().findViewById(R.id.tv_week_sun);
        tv_week_mon = getView().findViewById(R.id.tv_week_mon);
        tv_week_tue = getView().findViewById(R.id.tv_week_tue);
        tv_week_wed = getView().findViewById(R.id.tv_week_wed);
        tv_week_thu = getView().findViewById(R.id.tv_week_thu);
        tv_week_fri = getView().findViewById(R.id.tv_week_fri);
        tv_week_sat = getView().findViewById(R.id.tv_week_sat);

        gv_record_list = getView().findViewById(R.id.gv_record_list);
        gv_record_list.setOnItemClickListener(this);


        ll_week_title = getView().findViewById(R.id.ll_week_title);
        ll_calendar = getView().findViewById(R.id.ll_calendar);
        tv_calendar_line = getView().findViewById(R.id.tv_calendar_line);

        btn_detection_area  = getView().findViewById(R.id.btn_detection_area);
        btn_detection_area.setOnClickListener(this);
        btn_save  = getView().findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);

        btnView(tv_week_all, tv_week_sun, tv_week_mon, tv_week_tue, tv_week_wed, tv_week_thu, tv_week_fri, tv_week_sat);

        hideOrShowView(View.GONE, gv_record_list, ll_week_title,ll_calendar,tv_calendar_line);

        // On the C249 model the mail and FTP checkboxes are hidden, but saveAlarmConfig still
        // writes their checked state, which comes from the device reply.
        if (Utils.g_deviceModel == Utils.g_device_model_C249){
            getView().findViewById(R.id.cb_trigger_message).setVisibility(View.GONE);
            getView().findViewById(R.id.cb_trigger_ftp).setVisibility(View.GONE);
        }
    }

    /**
     * The receiver is registered before the two GET requests are sent so their replies are not
     * missed.
     */
    @Override
    protected void setUpView() {
        //注册广播接收器
        regFilter();
        //报警开关(true/false)
        detectionList.add(new ItemVO(String.valueOf(true), mactivity.getString(R.string.motion_open)));
        detectionList.add(new ItemVO(String.valueOf(false), mactivity.getString(R.string.close)));
        detectionAdapter = new MySpinnerAdapter(mactivity, detectionList);
        s_motion_detection.setAdapter(detectionAdapter);

        //移动侦测灵敏度 high：高，middle：中，low：低
        sensiList.add(new ItemVO("high", mactivity.getString(R.string.motion_high)));
        sensiList.add(new ItemVO("middle", mactivity.getString(R.string.motion_middle)));
        sensiList.add(new ItemVO("low", mactivity.getString(R.string.motion_low)));
        sensitivityAdapter = new MySpinnerAdapter(mactivity, sensiList);
        s_sensitivity.setAdapter(sensitivityAdapter);

        //是否全天（true：是，false：自定义）
        defenseList.add(new ItemVO(String.valueOf(true), mactivity.getString(R.string.all_day)));
        defenseList.add(new ItemVO(String.valueOf(false), mactivity.getString(R.string.custom)));
        defenseAdapter = new MySpinnerAdapter(mactivity, defenseList);
        s_defense_time.setAdapter(defenseAdapter);
        // The schedule grid must exist before the Motion reply arrives, because the receiver's
        // getAlarmTime and recordAdapter.update work on locationList and recordAdapter.
        handlerRegionData();
        //获取报警配置
        DevicesManage.getInstance().cmd902(DID, "GET /Pictures/1/Motion HTTP/1.0", "");
        //获取检测区域
        DevicesManage.getInstance().cmd902(DID, "GET /Pictures/1/Motion/RegionsV2  HTTP/1.0", "");
    }



    /**
     * Single click handler for the save and area buttons, the dialog's OK/All/Clear buttons and
     * the eight day headers, dispatched by view id.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_save){
            // The save is dropped when Utils.isSetAuth returns true for this device.
            if(Utils.isSetAuth(mactivity,FList.getInstance().getDeviceVOById(DID))){
                return;
            }
            saveAlarmConfig();
        }else if (id == R.id.btn_detection_area){
            detectionArea();
        }else if (id == R.id.btn_ok){
            // Copies the grid selection into regionxList first, so the emptiness check below sees
            // the edits just made.
            setRegionOperate();
            boolean isEmpty = true;
            // The dialog closes and the stream stops only when at least one row has a selected
            // cell; with all rows zero, or no rows at all, a toast is shown and the dialog stays
            // open.
            for (int i = 0;i<regionxList.size();i++){
                String regionxValue = regionxList.get(i);
                if (regionxValue.equals("0000000000000000")){
                    continue;
                }
                isEmpty=false;
                if (monitorDialog != null){
                    monitorDialog.dismiss();
                    monitorDialog=null;
                    clearMonitor();
                }
                break;
            }
            if(isEmpty){
                Toast.makeShort(mactivity, getString(R.string.motion_region_is_empty));
            }
        }else if (id == R.id.btn_all){
            // The buttons are raised above the cell grid before the grid is changed so they stay
            // clickable.
            regionBringToFront();
            regionSelectedAll();
        }else if (id == R.id.btn_clear){
            regionBringToFront();
            regionClearAll();
            // Besides resetting every cell, the drawing layer of MyLinearView is cleared too.
            if(ll_cells != null){
                ll_cells.clearRegion();
            }
        }else if (id == R.id.tv_week_all){
            allOperate();
        }else if (id == R.id.tv_week_sun){
            weekOperate(WEEK_SUN);
        }else if (id == R.id.tv_week_mon){
            weekOperate(WEEK_MON);
        }else if (id == R.id.tv_week_tue){
            weekOperate(WEEK_TUE);
        }else if (id == R.id.tv_week_wed){
            weekOperate(WEEK_WED);
        }else if (id == R.id.tv_week_thu){
            weekOperate(WEEK_THU);
        }else if (id == R.id.tv_week_fri){
            weekOperate(WEEK_FRI);
        }else if (id == R.id.tv_week_sat){
            weekOperate(WEEK_SAT);
        }
    }

    /**
     * Opens the area dialog. Cancelling it stops the stream but does not call setRegionOperate, so
     * edits stay only in regionMap; the next dialog rebuilds regionMap from regionxList, so they
     * are lost.
     */
    private void detectionArea(){
        monitorDialog = dialogMonitor();
        monitorDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                monitorDialog.dismiss();
                clearMonitor();
            }
        });
    }

    /**
     * Brings the operate bar and its three buttons to the top of the z-order so the cell grid
     * added later does not cover them.
     */
    private void regionBringToFront(){
        ll_operate.bringToFront();
        btn_ok.bringToFront();
        btn_all.bringToFront();
        btn_clear.bringToFront();
    }

    /**
     * Stops the video stream, unregisters the Monitor as AV listener and clears its drawing;
     * nothing happens before the first dialog has set m_monitor.
     */
    private void clearMonitor(){
        if (m_monitor != null){
            DevicesManage.getInstance().closeVideoStream(DID, channel);
            DevicesManage.getInstance().unregAVListener(DID, Integer.parseInt(channel), m_monitor);
            m_monitor.clearDraw();
        }
    }
    /**
     * Marks every cell in regionMap as selected and paints it with the selected border; nothing
     * changes while ll_cells is null.
     */
    private void regionSelectedAll() {
        for (String key : regionMap.keySet()) {
            if (null != ll_cells) {
                ImageView iv = (ImageView) ll_cells.findViewById(Integer.parseInt(key));
                if (null != iv) {
                    iv.setSelected(true);
                    iv.setBackground(mactivity.getResources().getDrawable(R.drawable.border_monitor_set));
                }
                regionMap.put(key, true);
            }
        }
    }



    /**
     * Counterpart of regionSelectedAll, marking every cell unselected with the default border.
     */
    private void regionClearAll() {
        for (String key : regionMap.keySet()) {
            if (null != ll_cells) {
                ImageView iv = (ImageView) ll_cells.findViewById(Integer.parseInt(key));
                if (null != iv) {
                    iv.setSelected(false);
                    iv.setBackground(mactivity.getResources().getDrawable(R.drawable.border_monitor_set_before));
                }
                regionMap.put(key, false);
            }
        }
    }



    /**
     * Sends two PUTs: the Motion config (enable, sensitivity, triggers, schedule) and the region
     * rows. Nothing is sent unless regionxList has at least one row that is not all zeros, so the
     * region reply must have arrived first.
     */
    private void saveAlarmConfig() {
        //处理是否设置区域：至少一行有选中区域才保存
        boolean isEmpty = true;
        for (int i = 0; i < regionxList.size(); i++) {
            String regionxValue = regionxList.get(i);
            if (!regionxValue.equals("0000000000000000")) {
                isEmpty = false;
                break;
            }
        }

        if (isEmpty) {
            Toast.makeShort(mactivity, getString(R.string.motion_region_is_empty));
            return;
        }

        //Spinner选择
        String enable = detectionList.get(s_motion_detection.getSelectedItemPosition()).getName();
        // Each spinner position indexes the list backing its adapter, and getName returns the
        // protocol value written into the XML.
        String senstive = sensiList.get(s_sensitivity.getSelectedItemPosition()).getName();
        //checkBox选择
        boolean mail = cb_trigger_message.isChecked();
        boolean record = cb_trigger_record.isChecked();
        boolean push = cb_trigger_push.isChecked();
        boolean snapshot = cb_trigger_snapshot.isChecked();
        boolean ftp = cb_trigger_ftp.isChecked();
        boolean alert = cb_trigger_beep_alert.isChecked();

        //处理时间
        allDay = defenseList.get(s_defense_time.getSelectedItemPosition()).getName();
        // Rebuilds timeList from the grid colours; time blocks are written whether AllDay is true
        // or false.
        setAlarmTime(Boolean.parseBoolean(allDay));
        StringBuffer sbf = new StringBuffer();
        sbf.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        sbf.append("<Motion Version=\"1.0\"><Enable>").append(enable).append("</Enable>");
        sbf.append("<Senstive>").append(senstive).append("</Senstive>");
        // NotifyAMS, FullScreen, AlarmOut and PTZ have no controls here and are always sent as
        // disabled, with a fixed PTZ action entry.
        sbf.append("<Trigger Version=\"1.0\"><NotifyAMS Version=\"1.0\"><Enable>").append("false").append("</Enable></NotifyAMS>");
        sbf.append("<BeepAlert Version=\"1.0\"><Enable>").append(alert).append("</Enable></BeepAlert>");
        sbf.append("<FullScreen Version=\"1.0\"><Enable>").append("false").append("</Enable></FullScreen>");
        sbf.append("<Mail Version=\"1.0\"><Enable>").append(mail).append("</Enable></Mail>");
        sbf.append("<Ftp Version=\"1.0\"><Enable>").append(ftp).append("</Enable></Ftp>");
        sbf.append("<Push Version=\"1.0\"><Enable>").append(push).append("</Enable></Push>");
        sbf.append("<AlarmOut Version=\"1.0\"><Enable>").append("false").append("</Enable><AlarmOutMask /></AlarmOut>");
        sbf.append("<Snapshot Version=\"1.0\"><Enable>").append(snapshot).append("</Enable>").append("<SnapshotMask></SnapshotMask>").append("</Snapshot>");
        sbf.append("<Record Version=\"1.0\"><Enable>").append(record).append("</Enable>").append("<RecordMask></RecordMask>").append("</Record>");
        sbf.append("<PTZ Version=\"1.0\"><Enable>").append("false").append("</Enable>");
        sbf.append("<PTZActionList Version=\"1.0\"><PTZAction Version=\"1.0\"><ChannelID>1</ChannelID><ActionName>patrol</ActionName><ActionNum>0</ActionNum></PTZAction></PTZActionList>");
        sbf.append("</PTZ></Trigger>");
        sbf.append("<Schedule Version=\"1.0\"><AllDay>").append(allDay).append("</AllDay>");
        sbf.append("<TimeBlockList Version=\"1.0\">");
        // Each day string becomes TimeBlock_i, with i matching the receiver's check that block
        // names run TimeBlock_0, TimeBlock_1 and so on.
        if (!timeList.isEmpty()) {
            for (int i = 0; i < timeList.size(); i++) {
                sbf.append("<TimeBlock_").append(i).append(">");
                sbf.append(timeList.get(i));
                sbf.append("</TimeBlock_").append(i).append(">");
            }
        }
        sbf.append("</TimeBlockList>");
        sbf.append("</Schedule>");
        sbf.append("<MotionRegionList Version=\"1.0\" />");
        sbf.append("</Motion>");
        //保存Motion配置
        DevicesManage.getInstance().cmd902(DID, "PUT /Pictures/1/Motion \r \r " + sbf.toString(), "");


        // Region rows are written as RegionX_0 onward in list order, the same names the receiver
        // reads back.
        StringBuffer regionSbf = new StringBuffer();
        regionSbf.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        regionSbf.append("<MotionRegionListV2 Version=\"1.0\" >");
        if (!regionxList.isEmpty()) {
            for (int i = 0; i < regionxList.size(); i++) {
                regionSbf.append("<RegionX_").append(i).append(">");
                regionSbf.append(regionxList.get(i));
                regionSbf.append("</RegionX_").append(i).append(">");
            }
        }
        regionSbf.append("</MotionRegionListV2>");
        //保存检测区域
        DevicesManage.getInstance().cmd902(DID, "PUT /Pictures/1/Motion/RegionsV2  \r \r " + regionSbf.toString(), "");
    }


    /**
     * Builds and shows the area dialog: a Monitor showing live video under a 12 by 16 cell grid.
     * The content view is set after show(), once the AlertDialog has built its own window content,
     * so the custom layout replaces it. Any exception during setup is logged and the dialog is
     * still returned.
     */
    public AlertDialog dialogMonitor() {
        AlertDialog dialog = new AlertDialog.Builder(mactivity).create();
        try {
            // A window feature must be requested before the dialog is shown.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();
            View view = LayoutInflater.from(mactivity).inflate(R.layout.layout_monitor_alarm_dialog, null, false);

            m_monitor = (Monitor) view.findViewById(R.id.monitor_view);
            ll_cells = (MyLinearView) view.findViewById(R.id.ll_cells);

            // Creates the cells and resets their regionMap entries to false before
            // getRegionOperate applies the saved rows.
            addTextViews();

            ll_operate = (LinearLayout) view.findViewById(R.id.ll_operate);
            btn_ok = (Button) view.findViewById(R.id.btn_ok);
            btn_all = (Button) view.findViewById(R.id.btn_all);
            btn_clear = (Button) view.findViewById(R.id.btn_clear);

            btn_ok.setOnClickListener(this);
            btn_all.setOnClickListener(this);
            btn_clear.setOnClickListener(this);

            // Paints the cells from the current regionxList, so the dialog opens with the last
            // loaded or confirmed selection.
            getRegionOperate();

            regionBringToFront();

            m_monitor.setDID(DID);
            m_monitor.setMchannel(Integer.parseInt(channel));
            // The Monitor is registered as AV listener before the stream opens so the first frames
            // reach it.
            DevicesManage.getInstance().regAVListener(DID, Integer.parseInt(channel), m_monitor);
            DevicesManage.getInstance().openVideoStream(DID, channel, String.valueOf(quality), null);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ll_cells.getLayoutParams();
            // The cell grid's layout params supply a fixed size, so the mapping from touch points
            // to cells uses that width less 120 and the full height.
            viewWidth = lp.width - 120;
            viewHeight = lp.height;
            MyLog.e(TAG,"width="+viewWidth+",height="+viewHeight);
            ll_cells.setScreenSize(viewWidth, viewHeight);

            // A drag selects every cell in the rectangle between its start and end points; a
            // touch-down raises the buttons again.
            ll_cells.setListener(new MyLinearView.OnDraggableClickListener() {
                @Override
                public void onDragged(View v, MyLinearView.PointVO pointVO) {
                    handlerRegionData(pointVO);
                }

                @Override
                public void onDown(View v) {
                    regionBringToFront();
                }
            });
            dialog.setContentView(view);
        } catch (Exception e) {
            // On failure the partly built dialog is still returned and shown, and some region
            // views may be missing.
            MyLog.e(TAG,e.toString(),e);
        }
        return dialog;
    }

    /**
     * Maps a drag rectangle in view pixels to grid cells and selects each one; cells are only ever
     * added here, never cleared.
     */
    private void handlerRegionData(MyLinearView.PointVO pointVO){
        Point startPaint = pointVO.getStartPaint();
        Point endPaint = pointVO.getEndPaint();
        // Rows come from y and columns from x, scaled and truncated. With viewHeight 600 and y 250
        // the row is 250/600*12 = 5; with viewWidth 480 and x 300 the column is 300/480*16 = 10.
        int startRow = (int) ((float)startPaint.y / (float)viewHeight * REGION_X);//12
        int endRow = (int) ((float)endPaint.y / (float)viewHeight * REGION_X);
        int startColumn = (int) ((float)startPaint.x / (float)viewWidth * REGION_Y);//16
        int endColumn = (int) ((float)endPaint.x / (float)viewWidth * REGION_Y);

        // A drag from bottom-right to top-left gives a start greater than the end, and then the
        // loops select nothing.
        for (int i = startRow;i<=endRow;i++){
            for (int j = startColumn;j<=endColumn;j++){
                // Same id formula as addTextViews; row 5, column 10 gives 1000510. Ids past the
                // grid edge, such as column 16 when x equals viewWidth, find no view and are
                // skipped.
                int id = i * REGION_ID + REGION_MAIN + j;
                ImageView cell = ll_cells.findViewById(id);
                if (null != cell) {
                    regionSingle(cell);
                }
            }
        }
    }

    /**
     * Adds 12 weighted horizontal rows of 16 weighted ImageViews to ll_cells, so the cells fill
     * the grid evenly, and records each cell in regionMap.
     */
    private void addTextViews() {
        for (int i = 0; i < REGION_X; i++) {
            LinearLayout layout = new LinearLayout(mactivity);
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            linearLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            linearLayoutParams.weight = 1;
            layout.setLayoutParams(linearLayoutParams);

            layout.setOrientation(LinearLayout.HORIZONTAL);

            // Row layouts get REGION_MAIN + REGION_LL_ID + i * REGION_ID, keeping them out of the
            // cell id range; row 3 gets 1010300.
            layout.setId(REGION_MAIN + REGION_LL_ID + i * REGION_ID);

            for (int j = 0; j < REGION_Y; j++) {
                ImageView view = new ImageView(mactivity, null);

                LinearLayout.LayoutParams viewLayoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                viewLayoutParams.weight = 1;

                // Subtracting REGION_LL_ID again leaves REGION_MAIN + i * REGION_ID + j, so row 3,
                // column 7 gives 1000307.
                int id = layout.getId() + j - REGION_LL_ID;
                view.setId(id);
                view.setLayoutParams(viewLayoutParams);
                view.setBackground(mactivity.getResources().getDrawable(R.drawable.border_monitor_set_before));
                // A new ImageView is not selected, so every entry starts false.
                regionMap.put(String.valueOf(id), view.isSelected());
                layout.addView(view, j);
            }
            ll_cells.addView(layout, i);
        }
    }

    /**
     * Marks one cell selected in both its view state and regionMap.
     */
    private void regionSingle(View view) {
        int id = view.getId();
        MyLog.e(TAG,"view="+id);
        view.setSelected(true);
        view.setBackground(mactivity.getResources().getDrawable(R.drawable.border_monitor_set));
        regionMap.put(String.valueOf(id), true);
    }

    /**记录条目**/
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Toggles schedule cells when a grid item is tapped; a tap on a time label in column 0
        // toggles every day cell in that row. Rapid repeat taps are ignored.
        if (Utils.isFastDoubleClick()) {
            return;
        }

        LocationVO location = locationList.get(i);
        int row = location.getRow();
        int column = location.getColumn();
        int color = location.getColor();

        // operate holds the colour compared against (pass_green) and the type to store;
        // recordOperate returns a fixed pair.
        int[] operate =recordOperate();
        if (operate == null) {
            return;
        }

        // In the row case each day cell flips on its own colour, so a row with mixed cells stays
        // mixed, with every cell inverted.
        if (column == 0) {
            for (LocationVO vo: locationList ) {
                int cellRow = vo.getRow();
                int cellColumn = vo.getColumn();
                int cellColor = vo.getColor();

                if (cellColumn == 0 || row != cellRow) {
                    continue;
                }

                // A cell that is pass_green becomes white, and any other colour becomes
                // pass_green.
                int newColor = (cellColor == operate[0])?R.color.white:R.color.pass_green;
                vo.setColor(newColor);
                vo.setType(operate[1]);
            }
        }else {
            int newColor = (color == operate[0])?R.color.white:R.color.pass_green;
            location.setColor(newColor);
            location.setType(operate[1]);
        }

        // The adapter is refreshed with the same list after the cells are changed in place.
        recordAdapter.update(locationList);
    }

    /**Option 监听事件**/
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Updates visibility when the defense or detection spinner changes, including selections
        // made by the receiver through setSelection.
        final int viewId = parent.getId();
        // The schedule grid, day headers and calendar line are visible only when the defense value
        // is "false" (custom).
        if (viewId == R.id.s_defense_time){
            String defenseText = defenseList.get(s_defense_time.getSelectedItemPosition()).getName();
            View[] views = new View[]{gv_record_list, ll_week_title,ll_calendar,tv_calendar_line};
            if (Boolean.parseBoolean(defenseText)) {
                hideOrShowView(View.GONE, views);
            } else {
                hideOrShowView(View.VISIBLE, views);
            }
        }else if (viewId == R.id.s_motion_detection){
            String motionDetectionText = detectionList.get(s_motion_detection.getSelectedItemPosition()).getName();
            //视图
            View[] detectionViews = new View[]{ll_sensitivity,ll_trigger,ll_detection,ll_defense,tv_trigger_line,tv_detection_line,tv_defense_line,tv_calendar_line};
            //日期
            View[] scheduleViews = new View[]{gv_record_list, ll_week_title,ll_calendar,tv_calendar_line};


            // With detection off, the settings rows and the schedule are hidden together.
            if (!Boolean.parseBoolean(motionDetectionText)) {
                hideOrShowView(View.GONE, detectionViews);
                hideOrShowView(View.GONE, scheduleViews);
            } else {
                // detectionViews includes tv_calendar_line, so scheduleViews must be applied after
                // it to let the defense choice decide that line.
                hideOrShowView(View.VISIBLE, detectionViews);
                String defenseText = defenseList.get(s_defense_time.getSelectedItemPosition()).getName();
                if (Boolean.parseBoolean(defenseText)){
                    hideOrShowView(View.GONE, scheduleViews);
                }else{
                    hideOrShowView(View.VISIBLE, scheduleViews);
                }
            }
        }
    }

    /**
     * No action is needed when a spinner has nothing selected.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    /**
     * 自定义Spinner 适配器
     */
    class MySpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
        /**
         * Adapter showing each ItemVO's getValue as label; both the closed and the drop-down view
         * inflate a fresh spinner_item without reusing convertView.
         */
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = LayoutInflater.from(context).inflate(R.layout.spinner_item, null);
            TextView tv = (TextView) v.findViewById(R.id.itemText);
            tv.setText(getItem(position).getValue());
            return v;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View v = LayoutInflater.from(context).inflate(R.layout.spinner_item, null);
            TextView tv = (TextView) v.findViewById(R.id.itemText);
            tv.setText(getItem(position).getValue());
            return v;
        }
    }

    /**隐藏控件**/
    private void hideOrShowView(int visibility, View... views) {
        //for循环给以数组或集合为列表遍历循环
        for (View view : views) {
            // Applies the same visibility to each view passed.
            view.setVisibility(visibility);
        }
    }


    /**按钮点击监听事件**/
    private void btnView(View... views) {
        //for循环给以数组或集合为列表遍历循环
        for (View view : views) {
            // Sends clicks from each view passed to this fragment's onClick.
            view.setOnClickListener(this);
        }
    }


    /**全选**/
    private void allOperate() {
        // Toggles every day cell in the grid, skipping the time labels in column 0.
        int[] operate = recordOperate();
        if (operate == null) {
            return;
        }

        for (LocationVO vo : locationList) {
            int column = vo.getColumn();
            int color = vo.getColor();

            if (column == 0) {
                continue;
            }
            // Cells that were pass_green become white with type 0; all others become pass_green
            // with type 2.
            int newColor = (color == operate[0])? R.color.white:R.color.pass_green;
            vo.setColor(newColor);
            vo.setType((color == operate[0])?0:operate[1]);
        }
        recordAdapter.update(locationList);
    }

    /**7天**/
    private void weekOperate(int week) {
        // Toggles every cell in one day column; week is the column number, as set by the WEEK_
        // constants.
        int[] operate = recordOperate();
        if (operate == null) {
            return;
        }

        for (LocationVO vo: locationList) {
            int column = vo.getColumn();
            int color = vo.getColor();

            // Uses the same flip rule as allOperate, restricted to the given column.
            if (week == column) {
                int newColor = (color == operate[0])?R.color.white:R.color.pass_green;
                vo.setColor(newColor);
                vo.setType((color == operate[0])?0:operate[1]);
            }
        }
        recordAdapter.update(locationList);
    }


    /**
     * Returns the pair {colour meaning armed, type stored for armed}, which is pass_green and 2.
     */
    private int[] recordOperate(){
        return new int[]{R.color.pass_green, 2};
    }


    /**
     * Builds the 384-cell schedule grid, 48 rows by 8 columns, with a label from
     * Utils.convertRecordTime in column 0 and every day cell armed. It then sets a fresh
     * RecordAdapter on the GridView.
     */
    private void handlerRegionData() {
        locationList.clear();

        int position = 0;
        // Positions run row by row, so row 2, column 3 has position 2 * 8 + 3 = 19.
        for (int i = 0; i < 48; i++) {
            for (int j = 0; j < 8; j++) {
                LocationVO vo = new LocationVO();
                vo.setColumn(j);
                vo.setRow(i);
                vo.setPosition(position++);
                // Only label cells get a title; day cells start as pass_green with type 2 until a
                // Motion reply or a tap changes them.
                if (j == 0) {
                    vo.setTitle(Utils.convertRecordTime(i));
                }else {
                    vo.setColor(R.color.pass_green);
                    vo.setType(2);
                }
                locationList.add(vo);

            }

        }

        recordAdapter = new RecordAdapter(mactivity, locationList);
        gv_record_list.setAdapter(recordAdapter);

    }


    //处理检测区域
    private void getRegionOperate(){
        // Row i of regionxList maps to cell ids REGION_MAIN + i * REGION_ID + j; rows past the 12
        // grid rows find no views but still get regionMap entries.
        for (int i = 0; i < regionxList.size(); i++) {
            String regionxValue = regionxList.get(i);

            // A row without any '1' is cleared as a block; all 16 cells are set to unselected no
            // matter how long the string is.
            if (!regionxValue.contains("1")) {
                for (int j = 0; j < REGION_Y; j++) {
                    int id = REGION_MAIN + i * REGION_ID + j;
                    regionMap.put(String.valueOf(id), false);
                    ImageView view = ll_cells.findViewById(id);
                    if (null != view) {
                        view.setBackground(mactivity.getResources().getDrawable(R.drawable.border_monitor_set_before));
                    }
                }

            }else {
                // Otherwise each character is read in turn, and only "1" marks a cell selected; a
                // string longer than 16 chars yields ids that find no view.
                int position = 0;
                for (int j = 0; j < regionxValue.length(); j++) {
                    int off = j + 1;
                    String region_bit = regionxValue.substring(position++, off);

                    boolean selected = false;
                    int id = REGION_MAIN + i * REGION_ID + j;
                    int drawable = R.drawable.border_monitor_set_before;

                    if (ITEM_ON.equals(region_bit)) {
                        selected = true;
                        drawable = R.drawable.border_monitor_set;
                    }
                    regionMap.put(String.valueOf(id), selected);

                    ImageView view = ll_cells.findViewById(id);
                    if (null != view) {
                        view.setBackground(mactivity.getResources().getDrawable(drawable));
                    }
                }
            }
        }
    }

    /**
     * Writes regionMap back into regionxList. Each key is split into row and column, and that char
     * of the row string is replaced with "1" or "0".
     */
    private void setRegionOperate(){
        for (String key : regionMap.keySet()) {
            boolean selected = regionMap.get(key);//是否被选中
            // For key "1000307", (1000307 - 1000000) / 100 = 3 is the row and % 100 = 7 is the
            // column.
            int position = (Integer.parseInt(key) - REGION_MAIN) / REGION_ID;
            int index = (Integer.parseInt(key) - REGION_MAIN) % REGION_ID;

            // Rows not yet present in regionxList are skipped, so while the region reply is
            // missing nothing is written.
            if (position >= regionxList.size()) {
                continue;
            }
            String regionxValue = regionxList.get(position);
            StringBuffer sb = new StringBuffer(regionxValue);
            // A row string shorter than index + 1 chars makes StringBuffer.replace throw.
            sb.replace(index, index + 1, selected?ITEM_ON:ITEM_OFF);
            regionxList.set(position, sb.toString());
        }
    }


    /**
     * Rebuilds timeList from locationList: one string per day, one char per row, '1' for a
     * pass_green cell.
     */
    private void setAlarmTime(boolean isAllDay) {

        // An empty grid leaves timeList as it was.
        if (locationList.isEmpty()) {
            return;
        }

        // Keyed by column - 1 in a TreeMap, so values() comes out in day order 0 to 6 whatever
        // order the cells are visited in.
        Map<Integer, String> map = new TreeMap<>();
        for (LocationVO vo : locationList) {
            int column = vo.getColumn();
            // Only the colour counts here; the cell type is ignored.
            String value = vo.getColor() == R.color.pass_green?"1":"0";

            if (column == 0) {
                continue;
            }

            // Cells are visited row by row, so each day's string grows one char per row; with 48
            // rows every day string has 48 chars.
            String dayFlags = map.get(column - 1);
            if (dayFlags == null) {
                map.put(column - 1, value);
            }else {
                map.put(column - 1, dayFlags + value);
            }
        }

        timeList.clear();
        // Values are copied in key order, so timeList index 0 is column 1.
        timeList.addAll(map.values());

    }

    /**
     * Applies timeList to the grid: string i goes to day column i + 1 and char j to row j. When
     * allDay is true every matched cell is armed, whatever the flags say.
     */
    private void getAlarmTime(boolean allDay) {

        if (timeList.isEmpty()) {
            return;
        }

        int day = 0;
        for (int i = 0; i < timeList.size(); i++) {//7天的循环
            day++;//从第一天开始
            String dayFlags = timeList.get(i);//读取一天的时间轴
            int off = 0;
            for (int j = 0; j < dayFlags.length(); j++) {
                int off1 = off++ + 1;
                String cellFlag = dayFlags.substring(j, off1);
                // The cell is found with locationList.indexOf on a new LocationVO(j, day), so the
                // match depends on LocationVO equality; cells with no match, such as rows past 47,
                // are skipped.
                int position = locationList.indexOf(new LocationVO(j, day));
                if (position > -1) {
                    LocationVO vo = locationList.get(position);
                    // "1" or allDay gives pass_green with type 2; anything else gives white with
                    // type 0.
                    if (ITEM_ON.equals(cellFlag) || allDay){//"1"或true
                        vo.setColor(R.color.pass_green);
                        vo.setType(2);
                    }else {
                        vo.setColor(R.color.white);
                        vo.setType(0);
                    }
                }
            }

        }
    }

    //广播接收器
    BroadcastReceiver receiverCallback = new BroadcastReceiver() {

        // Handles every GET_SET_CONFIG_BY_HTTP reply. The root tag found in the "http" extra
        // decides the branch: Motion config (1), ResponseStatus save result (2) or
        // MotionRegionListV2 region rows (3). Anything else is ignored.
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.welteren.gcd10000.GET_SET_CONFIG_BY_HTTP".equals(intent.getAction())) {
                String result = intent.getStringExtra("result");
                String http = intent.getStringExtra("http");
                // Replies whose result is not "ok" are logged and dropped, leaving the UI as it
                // was.
                if(!result.equals("ok")){
                    MyLog.e(TAG,"get audio set failed,http="+http);
                    return;
                }
                MyLog.e(TAG, "http="+http);
                String xml = ""; //xml的文档内容
                int ret = 0;//0：无匹配，1：报警参数，2：报警结果，3：报警区域
                // The XML is cut from the first matching root tag to the end of the text, which
                // drops anything in front of it, such as HTTP headers.
                if(http.contains("<Motion ") || http.contains("<Motion>")) {
                    xml = http.substring(http.indexOf("<Motion"), http.length());
                    motionXML = new StringBuffer(xml);
                    ret = 1;
                }else if(http.contains("<ResponseStatus ") || http.contains("<ResponseStatus>")) {
                    xml = http.substring(http.indexOf("<ResponseStatus"), http.length());
                    ret = 2;
                }else if(http.contains("<MotionRegionListV2 ") || http.contains("<MotionRegionListV2>")){
                    xml = http.substring(http.indexOf("<MotionRegionListV2"), http.length());
                    motionRegionXML = new StringBuffer(xml);
                    ret = 3;
                }
                if(ret == 0) return;//无匹配，退出
                MyLog.d(TAG,"xml is "+xml);
                // Utils.getNodeList turns the XML text into the nodes walked below; null stops
                // handling.
                NodeList nodeList = Utils.getNodeList(xml);
                if(nodeList == null) return;//DOM节点为空，退出
                // Defaults hold when a node is missing: detection "false", sensitivity "high" and
                // every trigger "false".
                if(ret == 1) {//获取报警参数
                    String enable = "false";
                    String trigger_mail = "false";
                    String trigger_push = "false";
                    String trigger_record = "false";
                    String trigger_snapshot = "false";
                    String trigger_ftp = "false";
                    String trigger_alert = "false";
                    String senstive = "high";


                    // Enable and Senstive are taken from the nodes as returned; trigger flags are
                    // read from the Enable child of each named node under Trigger.
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        Node node = nodeList.item(i);
                        String tagName = node.getNodeName();
                        if (tagName.equals("Enable")) {//是否启用移动侦测(true/false)
                            enable = node.getTextContent();
                        }else if(tagName.equals("Senstive")){//移动侦测灵敏度 high：高，middle：中，low：低
                            senstive = node.getTextContent();
                        }else if(tagName.equals("Trigger")){//报警联动参数

                            NodeList childNodes = node.getChildNodes();
                            for (int j = 0; j < childNodes.getLength(); j++) {
                                Node item = childNodes.item(j);
                                String nodeName = item.getNodeName();
                                if (nodeName.equals("Push")){//推送报警
                                    trigger_push = Utils.getNodeValue(item.getChildNodes(), "Enable");
                                }else if (nodeName.equals("Snapshot")){//移动侦测时抓拍图片
                                    trigger_snapshot = Utils.getNodeValue(item.getChildNodes(), "Enable");
                                }else if (nodeName.equals("Mail")){//邮件报警
                                    trigger_mail = Utils.getNodeValue(item.getChildNodes(), "Enable");
                                }else if (nodeName.equals("Record")){//移动侦测时录制视频
                                    trigger_record = Utils.getNodeValue(item.getChildNodes(), "Enable");
                                }else if (nodeName.equals("BeepAlert")){//声音报警
                                    trigger_alert = Utils.getNodeValue(item.getChildNodes(), "Enable");
                                }else if (nodeName.equals("Ftp")){//录像/远程图片
                                    trigger_ftp = Utils.getNodeValue(item.getChildNodes(), "Enable");
                                }
                            }
                        }else if(tagName.equals("Schedule")){//报警计划参数
                            NodeList scheduleNodes = node.getChildNodes();
                            if(scheduleNodes == null) continue;//子节点scheduleNodes为空，跳过
                            for (int k = 0; k < scheduleNodes.getLength(); k++) {
                                Node scheduleItem = scheduleNodes.item(k);
                                String nodeName = scheduleItem.getNodeName();
                                if (nodeName.equals("AllDay")) {//是否全天(true/false)，若为全天，即7天，24小时都布防

                                    allDay = scheduleItem.getTextContent();
                                } else if (nodeName.equals("TimeBlockList")) {//时间块列表
                                    NodeList blocks = scheduleItem.getChildNodes();

                                    // index counts only TimeBlock_ nodes, and a block is kept only
                                    // when its name matches that count. TimeBlock_0 then
                                    // TimeBlock_2 keeps only the first, because the second is
                                    // checked against TimeBlock_1.
                                    int index = 0;

                                    for (int j = 0; j < blocks.getLength(); j++) {
                                        Node block = blocks.item(j);
                                        String blockName = block.getNodeName();

                                        if (!blockName.contains("TimeBlock_")) {
                                            continue;
                                        }

                                        if(blockName.equals("TimeBlock_"+index)){
                                            String text = block.getTextContent();
                                            timeList.add(text);
                                        }
                                        index++;
                                    }
                                }
                            }
                        }
                    }



                    // Each spinner is set to the entry whose getName equals the received text;
                    // unknown values leave the selection unchanged.
                    int sensitivityCount = s_sensitivity.getCount();
                    for (int i = 0; i < sensitivityCount; i++) {
                        String s = sensitivityAdapter.getItem(i).getName();
                        if (senstive.equals(s)){
                            s_sensitivity.setSelection(i,true);
                            break;
                        }
                    }

                    // Defense is set before detection because the detection branch of
                    // onItemSelected reads the defense spinner's position to decide schedule
                    // visibility.
                    int defenseCount = s_defense_time.getCount();
                    for (int i = 0; i < defenseCount; i++) {
                        String s = defenseAdapter.getItem(i).getName();
                        if (allDay.equals(s)){
                            s_defense_time.setSelection(i,true);
                            break;
                        }
                    }

                    int detectionCount = s_motion_detection.getCount();
                    for (int i = 0; i < detectionCount; i++) {
                        String s = detectionAdapter.getItem(i).getName();
                        if (enable.equals(s)){
                            s_motion_detection.setSelection(i,true);
                            break;
                        }
                    }


                    // Boolean.parseBoolean maps anything other than "true" (ignoring case),
                    // including null, to false.
                    cb_trigger_message.setChecked(Boolean.parseBoolean(trigger_mail));
                    cb_trigger_push.setChecked(Boolean.parseBoolean(trigger_push));
                    cb_trigger_record.setChecked(Boolean.parseBoolean(trigger_record));
                    cb_trigger_snapshot.setChecked(Boolean.parseBoolean(trigger_snapshot));
                    cb_trigger_ftp.setChecked(Boolean.parseBoolean(trigger_ftp));
                    cb_trigger_beep_alert.setChecked(Boolean.parseBoolean(trigger_alert));
                    // Paints the schedule grid from timeList and refreshes the GridView.
                    getAlarmTime(Boolean.parseBoolean(allDay));
                    recordAdapter.update(locationList);

                }else if(ret == 3) {//获取报警区域


                    // Rows are appended in document order for names RegionX_0 to RegionX_11; other
                    // nodes are ignored.
                    if(nodeList != null && nodeList.getLength()>0) {
                        for (int i = 0; i < nodeList.getLength(); i++) {
                            Node node = nodeList.item(i);
                            for (int a = 0; a < 12; a++) {
                                if(node.getNodeName().equals("RegionX_"+a)){
                                    regionxList.add(node.getTextContent());
                                }
                            }
                        }
                    }else{
                        // With no nodes, 12 all-zero rows are added, so the grid starts empty and
                        // saving reports an empty region until cells are chosen.
                        for (int a = 0; a < 12; a++) {
                            regionxList.add("0000000000000000");
                        }
                    }

                } else if(ret == 2) {//保存结果
                    // Stays "-1" when no statusCode node is found. Only status 0, the device's
                    // success, is reported as success and closes the activity.
                    String returnFlag = "-1";
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        Node node = nodeList.item(i);
                        String tagName = node.getNodeName();
                        if (tagName.equals("statusCode")) {
                            // The status text is read from the node's first child.
                            returnFlag = node.getFirstChild().getNodeValue();
                        }
                    }
                    // Each ResponseStatus reply is handled separately, and saving sends two PUTs,
                    // so the first reply with status 0 ends the activity.
                    if (!"0".equals(returnFlag)) {
                        Toast.makeShort(mactivity, getString(R.string.urmet_setting_save_failed));
                    } else {
                        Toast.makeShort(mactivity, getString(R.string.urmet_save_success));
                        mactivity.finish();
                    }
                }
            }
        }
    };


    /**
     * Registers receiverCallback on the activity for the config broadcast action and records that
     * it is registered.
     */
    public void regFilter(){
        isRegFilter = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.welteren.gcd10000.GET_SET_CONFIG_BY_HTTP");
        // From Android 13 the flag keeps other apps' broadcasts out. Below 13 it is ignored, so
        // the receiver requires the app's own signature permission instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mactivity.registerReceiver(receiverCallback, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mactivity.registerReceiver(receiverCallback, filter, Constants.RECEIVER_PERMISSION, null);
        }
    }

    /**
     * Unregisters the receiver if registerFilter ran and stops the video stream if a Monitor was
     * set up.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isRegFilter) {
            isRegFilter = false;
            getActivity().unregisterReceiver(receiverCallback);
        }
        clearMonitor();
    }
}
