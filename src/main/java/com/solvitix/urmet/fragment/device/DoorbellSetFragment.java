/*
 * Edits a device's motion-alarm settings: whether detection is on, its sensitivity, which actions
 * an alarm triggers, a weekly arming schedule and a 12-by-16 grid of detection regions. setUpView
 * registers receiverCallback and sends two GET requests through DevicesManage.cmd902. The replies
 * arrive as broadcasts whose XML fills the spinners, the checkboxes, the 48-by-8 schedule grid
 * held in locationList and the per-row region strings in regionxList. The region dialog shows a
 * live video stream under a grid of cells whose selection lives in regionMap and is folded back
 * into regionxList when confirmed. Saving turns all controls back into two PUT requests, and a
 * success status in a reply closes the activity. Switching the detection spinner also subscribes
 * or unsubscribes the device for push messages through PushManager, with SubHandler reacting to
 * each result code.
 */
package com.solvitix.urmet.fragment.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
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
import com.solvitix.urmet.db.DBManager;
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
import com.velleno.pushcore.PushManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Acts as click listener for the save, region and week views, as item-click listener for the
 * schedule grid and as selection listener for two spinners; each callback dispatches on the id of
 * the view that fired it.
 */
public class DoorbellSetFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    private static final String TAG = DoorbellSetFragment.class.getSimpleName();

    /**
     * Views bound in initView; several of them are hidden or shown together as groups by
     * onItemSelected and initView.
     */
    TextView tv_sensitivity_line, tv_detection_line, tv_trigger_line, tv_defense_line, tv_calendar_line, tv_week_all, tv_week_sun, tv_week_mon, tv_week_tue, tv_week_wed, tv_week_thu, tv_week_fri, tv_week_sat;

    Spinner s_motion_detection, s_sensitivity, s_defense_time;

    GridView gv_record_list;

    LinearLayout ll_sensitivity, ll_trigger, ll_detection, ll_defense, ll_week_title, ll_calendar;

    Button btn_save;

    Button btn_detection_area;

    /**
     * Each checkbox maps to one Enable element under Trigger in the settings XML, read in the
     * receiver and written back in saveAlarmConfig.
     */
    CheckBox cb_trigger_message, cb_trigger_record, cb_trigger_ftp, cb_trigger_push, cb_trigger_snapshot, cb_trigger_beep_alert;

    /**
     * Cell container of the region dialog; it is null until dialogMonitor first runs, which the
     * select-all and clear-all methods check before touching cells.
     */
    private MyLinearView ll_cells;
    private LinearLayout ll_operate;
    private Button btn_ok, btn_all, btn_clear;
    /**
     * Video view inside the region dialog; set by dialogMonitor and not reset afterwards, so
     * clearMonitor still acts on it after the dialog is closed.
     */
    private Monitor m_monitor;

    /**
     * Handles the replies to the cmd902 requests, which arrive as broadcasts carrying a result
     * flag and the raw HTTP text, and applies them to the controls and the shared lists.
     */
    BroadcastReceiver receiverCallback = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action is handled; any other broadcast reaching the receiver changes
            // nothing.
            if ("com.welteren.gcd10000.GET_SET_CONFIG_BY_HTTP".equals(intent.getAction())) {
                String result = intent.getStringExtra("result");
                String http = intent.getStringExtra("http");
                // A result other than "ok" is only logged, so the controls keep whatever they
                // showed before.
                if (!result.equals("ok")) {
                    MyLog.e(TAG, "get audio set failed,http=" + http);
                } else {
                    MyLog.e(TAG, "http=" + http);
                    String http_xml = "";
                    int flag = 0;
                    // Roots are tested in this order, so a body with a Motion root is treated as
                    // the settings reply even if other roots appear; a MotionRegionListV2 root
                    // matches neither "<Motion " nor "<Motion>", so it falls through to the third
                    // test.
                    if (http.contains("<Motion ") || http.contains("<Motion>")) {//接收移动侦测
                        flag = 1;
                        // Parsing starts at the first "<Motion", dropping any header text in front
                        // of the XML root.
                        http_xml = http.substring(http.indexOf("<Motion"), http.length());
                    } else if (http.contains("<ResponseStatus ") || http.contains("<ResponseStatus>")) {
                        flag = 2;
                        http_xml = http.substring(http.indexOf("<ResponseStatus"), http.length());
                    } else if (http.contains("<MotionRegionListV2 ") || http.contains("<MotionRegionListV2>")) {
                        flag = 3;
                        http_xml = http.substring(http.indexOf("<MotionRegionListV2"), http.length());
                    }
                    // Replies carrying none of the three roots are ignored.
                    if (flag == 0) return;
                    NodeList data = Utils.getNodeList(http_xml);
                    // When Utils.getNodeList yields no node list, nothing is applied.
                    if (data == null) return;
                    if (flag == 1) {
                        // Defaults used when an element is missing from the reply: detection off,
                        // sensitivity high and every trigger off.
                        String enable = "false";
                        String senstive = "high";
                        String push_enable = "false";
                        String snapshot_enable = "false";
                        String mail_enable = "false";
                        String record_enable = "false";
                        String beep_alert_enable = "false";
                        String ftp_enable = "false";
                        String push_rule_enable = "false";
                        for (int i = 0; i < data.getLength(); i++) {
                            Node data_arg = data.item(i);
                            String node_name = data_arg.getNodeName();
                            if (node_name.equals("Enable")) {
                                enable = data_arg.getTextContent();
                            } else if (node_name.equals("Senstive")) {
                                senstive = data_arg.getTextContent();
                            } else if (node_name.equals("Trigger")) {
                                // Each trigger child holds its own Enable value, read with
                                // Utils.getNodeValue; children with names not listed here are
                                // skipped.
                                NodeList trigger = data_arg.getChildNodes();
                                for (int j = 0; j < trigger.getLength(); j++) {
                                    Node data_trigger = trigger.item(j);
                                    String node_name_trigger = data_trigger.getNodeName();
                                    if (node_name_trigger.equals("Push")) {
                                        push_enable = Utils.getNodeValue(data_trigger.getChildNodes(), "Enable");
                                    } else if (node_name_trigger.equals("Snapshot")) {
                                        snapshot_enable = Utils.getNodeValue(data_trigger.getChildNodes(), "Enable");
                                    } else if (node_name_trigger.equals("Mail")) {
                                        mail_enable = Utils.getNodeValue(data_trigger.getChildNodes(), "Enable");
                                    } else if (node_name_trigger.equals("Record")) {
                                        record_enable = Utils.getNodeValue(data_trigger.getChildNodes(), "Enable");
                                    } else if (node_name_trigger.equals("BeepAlert")) {
                                        beep_alert_enable = Utils.getNodeValue(data_trigger.getChildNodes(), "Enable");
                                    } else if (node_name_trigger.equals("Ftp")) {
                                        ftp_enable = Utils.getNodeValue(data_trigger.getChildNodes(), "Enable");
                                    } else if (node_name_trigger.equals("PushRule")) {
                                        push_rule_enable = Utils.getNodeValue(data_trigger.getChildNodes(), "Enable");
                                    }
                                }
                            } else if (node_name.equals("Schedule")) {
                                NodeList schedule = data_arg.getChildNodes();
                                if (schedule == null) continue;
                                for (int j = 0; j < schedule.getLength(); j++) {
                                    Node data_schedule = schedule.item(j);
                                    String node_name_schedule = data_schedule.getNodeName();
                                    if (node_name_schedule.equals("AllDay")) {
                                        // This writes the shared allDay field, which later picks
                                        // the defense spinner entry and is sent back unchanged on
                                        // save unless the user changes it.
                                        allDay = data_schedule.getTextContent();
                                    } else if (node_name_schedule.equals("TimeBlockList")) {
                                        NodeList time_block = data_schedule.getChildNodes();
                                        // Only children whose names contain TimeBlock_ are
                                        // counted, and each is kept only if its name equals
                                        // TimeBlock_ plus its position among them; TimeBlock_0,
                                        // TimeBlock_1, TimeBlock_2 in order are all kept, while a
                                        // list whose first block is TimeBlock_1 loses that block
                                        // because the name expected there is TimeBlock_0.
                                        int time_index = 0;
                                        for (int k = 0; k < time_block.getLength(); k++) {
                                            Node data_time = time_block.item(k);
                                            String nodeName = data_time.getNodeName();
                                            if (!nodeName.contains("TimeBlock_")) continue;
                                            nodeName = "TimeBlock_" + (time_index++);
                                            if (nodeName.equals(data_time.getNodeName())) {
                                                // Each kept block's text becomes one timeList entry,
                                                // in document order, later read by getAlarmTime as
                                                // one day.
                                                timeList.add(data_time.getTextContent());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Picks the entry whose protocol name equals the reply value, for example
                        // "middle" selects index 1; with no match the current selection stays.
                        int count = s_sensitivity.getCount();
                        for (int i = 0; i < count; i++) {
                            String sensitivity = sensitivityAdapter.getItem(i).getName();
                            if (senstive.equals(sensitivity)) {
                                s_sensitivity.setSelection(i, true);
                                break;
                            }
                        }
                        // The defense spinner is matched on allDay, so "true" selects the all-day
                        // entry and "false" the custom one.
                        count = s_defense_time.getCount();
                        for (int i = 0; i < count; i++) {
                            String defense = defenseAdapter.getItem(i).getName();
                            if (allDay.equals(defense)) {
                                s_defense_time.setSelection(i, true);
                                break;
                            }
                        }
                        // A changed selection here reaches onItemSelected, which shows or hides
                        // the trigger and schedule sections to match.
                        count = s_motion_detection.getCount();
                        for (int i = 0; i < count; i++) {
                            String detection = detectionAdapter.getItem(i).getName();
                            if (enable.equals(detection)) {
                                s_motion_detection.setSelection(i, true);
                                break;
                            }
                        }
                        // When PushRule is off the spinner is forced to the third entry, named
                        // "other", whatever Enable said; saveAlarmConfig maps that entry back to
                        // Enable true with PushRule false, so the pair survives a round trip.
                        if (!Boolean.parseBoolean(push_rule_enable)) {//推送规则未开启
                            s_motion_detection.setSelection(2, true);
                        }
                        // Boolean.parseBoolean yields true only for "true" in any letter case, so
                        // a missing or unexpected value leaves the box unchecked.
                        cb_trigger_message.setChecked(Boolean.parseBoolean(mail_enable));
                        cb_trigger_push.setChecked(Boolean.parseBoolean(push_enable));
                        cb_trigger_record.setChecked(Boolean.parseBoolean(record_enable));
                        cb_trigger_snapshot.setChecked(Boolean.parseBoolean(snapshot_enable));
                        cb_trigger_ftp.setChecked(Boolean.parseBoolean(ftp_enable));
                        cb_trigger_beep_alert.setChecked(Boolean.parseBoolean(beep_alert_enable));

                        // Repaints the schedule grid from the day strings; with allDay "true"
                        // every matched cell turns green regardless of its flag.
                        getAlarmTime(Boolean.parseBoolean(allDay));

                        // Pushes the repainted cells into the grid's adapter so the change becomes
                        // visible.
                        recordAdapter.update(locationList);
                    } else if (flag == 3) {
                        // Nodes named RegionX_0 to RegionX_11 are appended in the order they
                        // appear in the reply, not by the number in their name; other nodes are
                        // skipped.
                        if (data != null && data.getLength() > 0) {
                            for (int i = 0; i < data.getLength(); i++) {
                                Node data_arg = data.item(i);
                                for (int j = 0; j < REGION_X; j++) {
                                    if (data_arg.getNodeName().equals("RegionX_" + j)) {
                                        regionxList.add(data_arg.getTextContent());
                                    }
                                }
                            }
                        } else {
                            // An empty region reply gives twelve rows of sixteen "0" characters,
                            // one character per cell, so the dialog and a later save still have
                            // rows to work with.
                            for (int j = 0; j < REGION_X; j++) {
                                regionxList.add("0000000000000000");
                            }
                        }
                    } else if (flag == 2) {
                        // A reply without a statusCode element stays "-1" and counts as a failure.
                        // Only 0, the device's success, counts as success.
                        String statusCode = "-1";
                        for (int i = 0; i < data.getLength(); i++) {
                            Node data_arg = data.item(i);
                            String node_name = data_arg.getNodeName();
                            if (node_name.equals("statusCode")) {
                                // The status text is taken from the first child node of the
                                // statusCode element.
                                statusCode = data_arg.getFirstChild().getNodeValue();
                            }
                        }
                        if (!"0".equals(statusCode)) {
                            // On failure only a toast is shown and the page stays open for another
                            // attempt.
                            Toast.makeShort(mactivity, getString(R.string.urmet_setting_save_failed));
                        } else {
                            Toast.makeShort(mactivity, getString(R.string.urmet_save_success));
                            // The first success reply received closes the hosting activity.
                            mactivity.finish();
                        }
                    }
                }
            }
        }
    };
    /**
     * Pixel size of the region grid taken in dialogMonitor; handlerRegionData divides drag
     * coordinates by it to find cells.
     */
    private int viewWidth, viewHeight;
    private static final int REGION_ID = 100;
    /**
     * Cell ids encode their place as REGION_MAIN + REGION_ID * row + column, with REGION_X (12)
     * rows and REGION_Y (16) columns, and row layouts add REGION_LL_ID; row 2, column 7 gives cell
     * 1000207 and row layout 1010200.
     */
    private static final int REGION_X = 12, REGION_Y = 16, REGION_LL_ID = 10000, REGION_MAIN = 1000000;
    /**
     * Maps each cell id, as text, to its selected state; every id has seven digits, so the
     * TreeMap's string order matches numeric order.
     */
    private Map<String, Boolean> regionMap = new TreeMap<>();
    private String DID;
    private Activity mactivity;
    /**
     * isRegFilter lets onDestroy unregister the receiver only once; isMotionDetection makes
     * onItemSelected skip the first callback of the motion spinner so that it does not send a push
     * subscription by itself.
     */
    private boolean isRegFilter = false, isMotionDetection = true;
    /**
     * channel is the video channel as text and is parsed to an int wherever a number is needed.
     */
    private String channel = "0", allDay = "false";//默认布防
    /**
     * In every ItemVO here, the name is the value exchanged with the device and the value is the
     * label shown in the spinner.
     */
    private List<ItemVO> detectionList = new ArrayList<>(), sensiList = new ArrayList<>(), defenseList = new ArrayList<>();
    /**
     * Schedule grid cells, 48 rows by 8 columns in row-major order, built by handlerRegionData().
     */
    private List<LocationVO> locationList = new ArrayList<>();
    /**
     * One flag string per day for the schedule, filled from the reply or by setAlarmTime before
     * saving.
     */
    private List<String> timeList = new ArrayList<>();
    /**
     * One string per region row, one "0" or "1" character per cell, kept in row order.
     */
    private List<String> regionxList = new ArrayList<>();
    private RecordAdapter recordAdapter;
    private MySpinnerAdapter detectionAdapter, sensitivityAdapter, defenseAdapter;
    /**
     * Stream quality passed as text to openVideoStream when the region dialog opens.
     */
    public int quality = 5;
    /**
     * Device record looked up by DID; onItemSelected records the subscription wish on it before
     * calling subcribe.
     */
    private DeviceVO vo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching, and only the title bar is sized here; the
        // other views are bound later in initView.
        View view = inflater.inflate(R.layout.fragment_set_doorbell, container, false);
        initTitleView(view);
        return view;
    }

    /**
     * Each constant equals the schedule grid column its day occupies, since column 0 holds the
     * time labels; weekOperate(WEEK_MON) therefore acts on column 2.
     */
    private static final int WEEK_SUN = 1, WEEK_MON = 2, WEEK_TUE = 3, WEEK_WED = 4, WEEK_THU = 5, WEEK_FRI = 6, WEEK_SAT = 7;

    /**
     * Characters used for a cell in the region row strings.
     */
    private static final String ITEM_ON = "1", ITEM_OFF = "0";

    /**
     * Sizes the title bar to LuScreenUtil's navigation height and pads its top by the status bar
     * height so its content sits below the status bar.
     */
    void initTitleView(View view) {
        LinearLayout in_title = (LinearLayout) view.findViewById(R.id.in_title);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) in_title.getLayoutParams();
        layoutParams.height = LuScreenUtil.getNavigationHeight(getContext(), 0);
        in_title.setLayoutParams(layoutParams);
        in_title.setPadding(0, LuScreenUtil.getStatusBarHeight(), 0, 0);
    }

    @Override
    protected void initView() {
        // The activity is cached here because the receiver, dialogs and handlers all use it after
        // this point.
        mactivity = getActivity();
        tv_page_title.setText(getString(R.string.set_subcribe));
        session = PreferenceManager.getDefaultSharedPreferences(mactivity);
        //获取参数
        Bundle arguments = getArguments();
        // The arguments must hold a "DID" string; it keys the device lookup and every command sent
        // to the device.
        DID = arguments.getString("DID");
        vo = FList.getInstance().getDeviceVOById(DID);
        s_motion_detection = (Spinner) getView().findViewById(R.id.s_motion_detection);
        s_sensitivity = (Spinner) getView().findViewById(R.id.s_sensitivity);
        s_defense_time = (Spinner) getView().findViewById(R.id.s_defense_time);
        // The sensitivity spinner gets no selection listener because its value is only read when
        // saving.
        s_motion_detection.setOnItemSelectedListener(this);
        s_defense_time.setOnItemSelectedListener(this);

        cb_trigger_message = (CheckBox) getView().findViewById(R.id.cb_trigger_message);
        cb_trigger_record = (CheckBox) getView().findViewById(R.id.cb_trigger_record);
        cb_trigger_push = (CheckBox) getView().findViewById(R.id.cb_trigger_push);
        cb_trigger_snapshot = (CheckBox) getView().findViewById(R.id.cb_trigger_snapshot);
        cb_trigger_ftp = (CheckBox) getView().findViewById(R.id.cb_trigger_ftp);
        cb_trigger_beep_alert = (CheckBox) getView().findViewById(R.id.cb_trigger_beep_alert);

        ll_sensitivity = (LinearLayout) getView().findViewById(R.id.ll_sensitivity);
        ll_trigger = (LinearLayout) getView().findViewById(R.id.ll_trigger);
        ll_detection = (LinearLayout) getView().findViewById(R.id.ll_detection);
        ll_defense = (LinearLayout) getView().findViewById(R.id.ll_defense);
        tv_sensitivity_line = (TextView) getView().findViewById(R.id.tv_sensitivity_line);
        tv_trigger_line = (TextView) getView().findViewById(R.id.tv_trigger_line);
        tv_detection_line = (TextView) getView().findViewById(R.id.tv_detection_line);
        tv_defense_line = (TextView) getView().findViewById(R.id.tv_defense_line);

        // Taps on schedule cells go to onItemClick, which toggles a cell or a whole row.
        gv_record_list = (GridView) getView().findViewById(R.id.gv_record_list);
        gv_record_list.setOnItemClickListener(this);

        ll_week_title = (LinearLayout) getView().findViewById(R.id.ll_week_title);
        ll_calendar = (LinearLayout) getView().findViewById(R.id.ll_calendar);
        tv_calendar_line = (TextView) getView().findViewById(R.id.tv_calendar_line);

        btn_detection_area = (Button) getView().findViewById(R.id.btn_detection_area);
        btn_detection_area.setOnClickListener(this);

        btn_save = (Button) getView().findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);

        tv_week_all = (TextView) getView().findViewById(R.id.tv_week_all);
        tv_week_sun = (TextView) getView().findViewById(R.id.tv_week_sun);
        tv_week_mon = (TextView) getView().findViewById(R.id.tv_week_mon);
        tv_week_tue = (TextView) getView().findViewById(R.id.tv_week_tue);
        tv_week_wed = (TextView) getView().findViewById(R.id.tv_week_wed);
        tv_week_thu = (TextView) getView().findViewById(R.id.tv_week_thu);
        tv_week_fri = (TextView) getView().findViewById(R.id.tv_week_fri);
        tv_week_sat = (TextView) getView().findViewById(R.id.tv_week_sat);

        // All eight week labels share onClick, which tells them apart by id.
        btnView(tv_week_all, tv_week_sun, tv_week_mon, tv_week_tue, tv_week_wed, tv_week_thu, tv_week_fri, tv_week_sat);

        // The schedule section starts hidden and appears only when detection is on and the custom
        // defense entry is chosen.
        hideOrShowView(View.GONE, gv_record_list, ll_week_title, ll_calendar, tv_calendar_line);
    }

    @Override
    protected void setUpView() {
        // The receiver is registered before the GET requests below are sent so their replies can
        // be handled.
        regFilter();
        // The third entry, "other", stands for detection on with PushRule off, as mapped in the
        // receiver and in saveAlarmConfig.
        detectionList.add(new ItemVO("true", mactivity.getString(R.string.motion_open)));
        detectionList.add(new ItemVO("false", mactivity.getString(R.string.close)));
        detectionList.add(new ItemVO("other", mactivity.getString(R.string.calling_push_rule)));
        detectionAdapter = new MySpinnerAdapter(mactivity, detectionList);
        s_motion_detection.setAdapter(detectionAdapter);

        sensiList.add(new ItemVO("high", mactivity.getString(R.string.motion_high)));
        sensiList.add(new ItemVO("middle", mactivity.getString(R.string.motion_middle)));
        sensiList.add(new ItemVO("low", mactivity.getString(R.string.motion_low)));
        sensitivityAdapter = new MySpinnerAdapter(mactivity, sensiList);
        s_sensitivity.setAdapter(sensitivityAdapter);

        defenseList.add(new ItemVO("true", mactivity.getString(R.string.all_day)));
        defenseList.add(new ItemVO("false", mactivity.getString(R.string.custom)));
        defenseAdapter = new MySpinnerAdapter(mactivity, defenseList);
        s_defense_time.setAdapter(defenseAdapter);

        // The grid is built with every day cell armed before any reply arrives; the settings reply
        // then repaints it from the device's time blocks.
        handlerRegionData();
        // Both requests return asynchronously through receiverCallback: the first fills the
        // controls and schedule, the second the region rows.
        DevicesManage.getInstance().cmd902(DID, "GET /Pictures/1/Motion HTTP/1.0", "");
        DevicesManage.getInstance().cmd902(DID, "GET /Pictures/1/Motion/RegionsV2  HTTP/1.0", "");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_save) {
            // When Utils.isSetAuth returns true, the save is abandoned before anything is sent.
            if (Utils.isSetAuth(mactivity, FList.getInstance().getDeviceVOById(DID)))
                return;
            saveAlarmConfig();
        } else if (id == R.id.btn_detection_area) {
            detectionArea();
        } else if (id == R.id.btn_ok) {
            // The dialog's cell states are written into regionxList first, then the dialog is
            // closed and the stream stopped; the rows are only sent to the device by the next
            // save.
            setRegionOperate();
            if (monitorDialog != null) {//设置好区域侦测后，关闭对话框
                monitorDialog.dismiss();
                monitorDialog = null;
                clearMonitor();
            }
        } else if (id == R.id.btn_all) {
            // The operate buttons are raised above the cells first so they stay visible and
            // clickable.
            regionBringToFront();
            regionSelectedAll();
        } else if (id == R.id.btn_clear) {
            regionBringToFront();
            regionClearAll();
            if (ll_cells != null) {
                ll_cells.clearRegion();
            }
        } else if (id == R.id.tv_week_all) {
            // Each week label toggles its whole day column; the all label toggles every day cell.
            allOperate();
        } else if (id == R.id.tv_week_sun) {
            weekOperate(WEEK_SUN);
        } else if (id == R.id.tv_week_mon) {
            weekOperate(WEEK_MON);
        } else if (id == R.id.tv_week_tue) {
            weekOperate(WEEK_TUE);
        } else if (id == R.id.tv_week_wed) {
            weekOperate(WEEK_WED);
        } else if (id == R.id.tv_week_thu) {
            weekOperate(WEEK_THU);
        } else if (id == R.id.tv_week_fri) {
            weekOperate(WEEK_FRI);
        } else if (id == R.id.tv_week_sat) {
            weekOperate(WEEK_SAT);
        }
    }

    /**
     * Opens the region dialog; cancelling it dismisses the dialog and stops the video stream, and
     * region changes made before that remain in regionMap.
     */
    private void detectionArea() {
        monitorDialog = dialogMonitor();
        monitorDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                monitorDialog.dismiss();
                clearMonitor();
            }
        });
    }

    /**
     * Raises the operate bar and its three buttons above the cell grid, which may otherwise cover
     * them after cells are redrawn or touched.
     */
    private void regionBringToFront() {
        ll_operate.bringToFront();
        btn_ok.bringToFront();
        btn_all.bringToFront();
        btn_clear.bringToFront();
    }

    /**
     * Only acts once a Monitor view exists; closes the channel's stream, detaches the view from
     * audio and video data and clears its drawing.
     */
    private void clearMonitor() {
        if (m_monitor != null) {
            DevicesManage.getInstance().closeVideoStream(DID, channel);
            DevicesManage.getInstance().unregAVListener(DID, Integer.parseInt(channel), m_monitor);
            m_monitor.clearDraw();
        }
    }

    /**
     * Marks every known cell selected, both in its view and in regionMap; the map holds entries
     * only after the dialog has built its cells.
     */
    private void regionSelectedAll() {
        for (String key : regionMap.keySet()) {
            if (ll_cells != null) {
                ImageView cell = ll_cells.findViewById(Integer.parseInt(key));
                if (cell != null) {
                    cell.setSelected(true);
                    cell.setBackground(mactivity.getResources().getDrawable(R.drawable.border_monitor_set));
                }
                regionMap.put(key, true);
            }
        }
    }

    /**
     * Counterpart of regionSelectedAll, marking every known cell unselected.
     */
    private void regionClearAll() {
        for (String key : regionMap.keySet()) {
            if (ll_cells != null) {
                ImageView cell = ll_cells.findViewById(Integer.parseInt(key));
                if (cell != null) {
                    cell.setSelected(false);
                    cell.setBackground(mactivity.getResources().getDrawable(R.drawable.border_monitor_set_before));
                }
                regionMap.put(key, false);
            }
        }
    }

    /**
     * Default shared preferences, set in initView; SubHandler reads and removes the push token
     * through it.
     */
    SharedPreferences session = null;

    /**
     * Reads every control, rebuilds the schedule strings and sends the settings and region rows as
     * two PUT requests; the outcome arrives later as a status reply in the receiver.
     */
    private void saveAlarmConfig() {
        //是否开启移动侦测
        String enable = "" + detectionList.get(s_motion_detection.getSelectedItemPosition()).getName();
        //侦测灵敏度
        String senstice = "" + sensiList.get(s_sensitivity.getSelectedItemPosition()).getName();
        //是否开启推送规则
        boolean push_rule_enable;
        // The "other" entry means detection on with PushRule off; "true" and "false" keep PushRule
        // on and send their own value as Enable.
        if ("other".equals(enable)) {
            enable = "true";
            push_rule_enable = false;
        } else {
            push_rule_enable = true;
        }
        //开启邮件推送
        boolean sub_mail = cb_trigger_message.isChecked();
        //开启push
        boolean sub_push = cb_trigger_push.isChecked();
        //开启record
        boolean sub_record = cb_trigger_record.isChecked();
        //开启抓拍
        boolean sub_snap = cb_trigger_snapshot.isChecked();
        //开启ftp
        boolean sub_ftp = cb_trigger_ftp.isChecked();
        boolean sub_beep_alert = cb_trigger_beep_alert.isChecked();

        //自定义or全天
        allDay = defenseList.get(s_defense_time.getSelectedItemPosition()).getName();

        boolean all_day = Boolean.parseBoolean(allDay);

        // Refreshes timeList from the grid so the blocks sent below match what is displayed.
        setAlarmTime(all_day);

        // Booleans appended to the buffer become "true" or "false" in the XML.
        StringBuffer arg = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><Motion Version=\"1.0\">");

        arg.append("<Enable>").append(enable).append("</Enable>");
        arg.append("<Senstive>").append(senstice).append("</Senstive>");
        // NotifyAMS, FullScreen, AlarmOut and PTZ are always sent disabled, with fixed child
        // values, since the page has no control for them.
        arg.append("<Trigger Version=\"1.0\"><NotifyAMS Version=\"1.0\"><Enable>false</Enable></NotifyAMS>");
        arg.append("<BeepAlert Version=\"1.0\"><Enable>").append(sub_beep_alert).append("</Enable></BeepAlert>");
        arg.append("<FullScreen Version=\"1.0\"><Enable>false</Enable></FullScreen>");
        arg.append("<PushRule Version=\"1.0\"><Enable>").append(push_rule_enable).append("</Enable></PushRule>");
        arg.append("<Mail Version=\"1.0\"><Enable>").append(sub_mail).append("</Enable></Mail>");
        arg.append("<Ftp Version=\"1.0\"><Enable>").append(sub_ftp).append("</Enable></Ftp>");
        arg.append("<Push Version=\"1.0\"><Enable>").append(sub_push).append("</Enable></Push>");
        arg.append("<AlarmOut Version=\"1.0\"><Enable>false</Enable><AlarmOutMask /></AlarmOut>");
        arg.append("<Snapshot Version=\"1.0\"><Enable>").append(sub_snap).append("</Enable><SnapshotMask>1</SnapshotMask></Snapshot>");
        arg.append("<Record Version=\"1.0\"><Enable>").append(sub_record).append("</Enable><RecordMask>1</RecordMask></Record>");
        arg.append("<PTZ Version=\"1.0\"><Enable>false</Enable><PTZActionList Version=\"1.0\"><PTZAction Version=\"1.0\"><ChannelID>1</ChannelID><ActionName>patrol</ActionName><ActionNum>0</ActionNum></PTZAction></PTZActionList></PTZ>");
        arg.append("</Trigger>");
        arg.append("<Schedule Version=\"1.0\"><AllDay>").append(allDay).append("</AllDay>");
        arg.append("<TimeBlockList Version=\"1.0\">");
        // Day i is sent as element TimeBlock_i, matching the names the receiver accepts; an empty
        // timeList leaves an empty TimeBlockList.
        if (!timeList.isEmpty()) {
            int time_index = 0;
            for (String dayFlags : timeList) {
                arg.append("<TimeBlock_" + (time_index++) + ">");
                arg.append(dayFlags);
                arg.append("</TimeBlock_" + (time_index - 1) + ">");
            }
        }
        arg.append("</TimeBlockList></Schedule>");
        arg.append("<MotionRegionList Version=\"1.0\" />");
        arg.append("</Motion>");
        // The request line, two separators and the XML body travel to the device as one string
        // through cmd902.
        DevicesManage.getInstance().
                cmd902(DID, "PUT /Pictures/1/Motion " + "\r " + "\r " + arg.toString(), "");

        // Row i is sent as element RegionX_i; when no region reply has arrived, regionxList is
        // empty and an empty list is sent.
        StringBuffer arg_buffer = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><MotionRegionListV2 Version=\"1.0\" >");
        if (!regionxList.isEmpty()) {
            int region_index = 0;
            for (String rowFlags : regionxList) {
                arg_buffer.append("<RegionX_" + (region_index++) + ">");
                arg_buffer.append(rowFlags);
                arg_buffer.append("</RegionX_" + (region_index - 1) + ">");
            }
        }
        arg_buffer.append("</MotionRegionListV2>");
        DevicesManage.getInstance().
                cmd902(DID, "PUT /Pictures/1/Motion/RegionsV2  " + "\r " + "\r " + arg_buffer.toString(), "");
    }

    /**
     * Region dialog; onClick nulls it after the OK button closes it.
     */
    private AlertDialog monitorDialog;

    /**
     * Builds and shows the region dialog: a 12-by-16 cell grid over the live video of this
     * channel, preloaded from regionxList; exceptions are only logged and the dialog is returned
     * in whatever state it reached.
     */
    public AlertDialog dialogMonitor() {
        AlertDialog dialog = new AlertDialog.Builder(mactivity).create();
        try {
            // The title feature must be requested before the dialog gets content, and
            // setContentView runs at the end after show.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();
            LayoutInflater inflater = LayoutInflater.from(mactivity);
            View dialogView = inflater.inflate(R.layout.layout_monitor_alarm_dialog, null, false);
            m_monitor = (Monitor) dialogView.findViewById(R.id.monitor_view);
            ll_cells = (MyLinearView) dialogView.findViewById(R.id.ll_cells);
            // Cells must exist before getRegionOperate, which finds them by id to paint their
            // saved state.
            addTextViews();
            ll_operate = (LinearLayout) dialogView.findViewById(R.id.ll_operate);

            btn_ok = (Button) dialogView.findViewById(R.id.btn_ok);
            btn_ok.setOnClickListener(this);

            btn_all = (Button) dialogView.findViewById(R.id.btn_all);
            btn_all.setOnClickListener(this);

            btn_clear = (Button) dialogView.findViewById(R.id.btn_clear);
            btn_clear.setOnClickListener(this);

            getRegionOperate();
            regionBringToFront();
            m_monitor.setDID(DID);
            m_monitor.setMchannel(Integer.parseInt(this.channel));
            // The Monitor view is registered for this channel's data before the stream opens, so
            // frames have a receiver from the start.
            DevicesManage.getInstance().regAVListener(DID, Integer.parseInt(this.channel), m_monitor);
            DevicesManage.getInstance().openVideoStream(DID, this.channel, String.valueOf(this.quality), null);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_cells.getLayoutParams();
            // The grid size comes from the layout's fixed parameters, with 120 pixels taken off
            // the width before it is used for the cell mapping.
            this.viewWidth = layoutParams.width;
            this.viewHeight = layoutParams.height;
            this.viewWidth -= 120;
            MyLog.e(TAG, "width=" + viewWidth + ",height=" + viewHeight);
            ll_cells.setScreenSize(this.viewWidth, this.viewHeight);
            ll_cells.setListener(new MyLinearView.OnDraggableClickListener() {
                @Override
                public void onDragged(View view, MyLinearView.PointVO pointVO) {
                    // A finished drag selects every cell inside the dragged rectangle; touching
                    // down only raises the buttons.
                    handlerRegionData(pointVO);
                }

                @Override
                public void onDown(View view) {
                    regionBringToFront();
                }
            });
            dialog.setContentView(dialogView);
        } catch (Exception e) {
            MyLog.e(TAG, e.toString(), e);
        }
        return dialog;
    }

    /**
     * Converts a drag rectangle in pixels to cell rows and columns and selects each cell in it;
     * dragging only ever selects, never clears.
     */
    private void handlerRegionData(MyLinearView.PointVO pointVO) {
        Point start = pointVO.getStartPaint();
        Point end = pointVO.getEndPaint();
        // Rows come from y and columns from x, truncated: with viewHeight 600 and y 250, 250 / 600
        // * 12 = 5.0 gives row 5; with viewWidth 800 and x 130, 130 / 800 * 16 = 2.6 gives column
        // 2.
        int start_y = (int) (((float) start.y / (float) viewHeight) * REGION_X);
        int end_y = (int) (((float) end.y / (float) viewHeight) * REGION_X);
        int start_x = (int) (((float) start.x / (float) viewWidth) * REGION_Y);
        int end_x = (int) (((float) end.x / (float) viewWidth) * REGION_Y);
        // The loops run from start to end inclusive, so only a drag whose end lies at or below and
        // right of its start selects anything.
        for (int i = start_y; i <= end_y; i++) {
            for (int j = start_x; j <= end_x; j++) {
                int cellId = REGION_MAIN + REGION_ID * i + j;
                ImageView cell = ll_cells.findViewById(cellId);
                // A point at the full width or height maps to row 12 or column 16, whose ids match
                // no cell, so the null check skips them.
                if (cell != null) {
                    regionSingle(cell);
                }
            }
        }
    }

    /**
     * Builds 12 row layouts of 16 cells each inside ll_cells; weight 1 on rows and cells splits
     * the space evenly, and every cell starts unselected in view and map.
     */
    private void addTextViews() {
        for (int i = 0; i < REGION_X; i++) {
            //添加横向布局
            LinearLayout row_layout = new LinearLayout(mactivity);
            LinearLayout.LayoutParams r_layout_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            r_layout_params.gravity = Gravity.CENTER_HORIZONTAL;
            r_layout_params.weight = 1;
            row_layout.setLayoutParams(r_layout_params);
            row_layout.setOrientation(LinearLayout.HORIZONTAL);
            // Row i's layout id is REGION_MAIN + REGION_LL_ID + REGION_ID * i, so row 3 gets
            // 1010300.
            row_layout.setId(REGION_MAIN + REGION_LL_ID + REGION_ID * i);
            //添加imageView
            for (int j = 0; j < REGION_Y; j++) {
                ImageView imageView = new ImageView(mactivity, null);
                LinearLayout.LayoutParams v_layout_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                v_layout_param.weight = 1;
                // Subtracting REGION_LL_ID again gives the cell id REGION_MAIN + REGION_ID * i +
                // j, so row 3, cell 5 gets 1000305, the form handlerRegionData and
                // setRegionOperate decode.
                int view_id = row_layout.getId() + j - REGION_LL_ID;
                imageView.setId(view_id);
                imageView.setLayoutParams(v_layout_param);
                imageView.setBackground(mactivity.getResources().getDrawable(R.drawable.border_monitor_set_before));
                regionMap.put(String.valueOf(view_id), imageView.isSelected());
                row_layout.addView(imageView, j);
            }
            ll_cells.addView(row_layout, i);
        }
    }

    /**
     * Marks one cell selected in its view and in regionMap; it never unselects.
     */
    private void regionSingle(View v) {
        int id = v.getId();
        MyLog.e(TAG, "view=" + id);
        v.setSelected(true);
        v.setBackground(mactivity.getResources().getDrawable(R.drawable.border_monitor_set));
        regionMap.put(String.valueOf(id), true);
    }

    /**
     * Toggles schedule cells: a tap in column 0, the time label, toggles every day cell of that
     * row, and a tap elsewhere toggles just that cell.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap following the previous one too quickly, as judged by Utils.isFastDoubleClick, is
        // dropped.
        if (Utils.isFastDoubleClick()) return;
        LocationVO temp_vo = locationList.get(position);
        int temp_row = temp_vo.getRow();//row
        int temp_column = temp_vo.getColumn();//column
        int temp_color = temp_vo.getColor();
        // arr[0] is the armed color and arr[1] the armed type from recordOperate.
        int[] arr = recordOperate();
        if (arr == null) return;
        if (temp_column == 0) {//第一列
            for (LocationVO cell : locationList) {
                int row = cell.getRow();
                int column = cell.getColumn();
                int color = cell.getColor();
                // Only day cells of the tapped row change; each is toggled on its own, so a row
                // with mixed cells is inverted rather than set uniformly.
                if (column == 0 || temp_row != row) continue;
                if (color == arr[0]) {
                    color = R.color.white;
                } else {
                    color = R.color.pass_green;
                }
                cell.setColor(color);
                // The type is set to the armed type even when the cell turns white.
                cell.setType(arr[1]);
            }
        } else {
            if (temp_color == arr[0]) {
                temp_color = R.color.white;
            } else {
                temp_color = R.color.pass_green;
            }
            temp_vo.setColor(temp_color);
            temp_vo.setType(arr[1]);
        }
        recordAdapter.update(locationList);
    }

    /**
     * Reacts to the two spinners: the motion spinner shows or hides the trigger, defense and
     * schedule sections and updates the push subscription, the defense spinner shows the schedule
     * only for the custom entry.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        int parentId = parent.getId();
        if (parentId == R.id.s_motion_detection) {
            String detection_name = detectionList.get(s_motion_detection.getSelectedItemPosition()).getName();
            View[] views = new View[]{ll_trigger, ll_defense, tv_trigger_line, tv_defense_line, tv_calendar_line};
            View[] scheduleViews = new View[]{gv_record_list, ll_week_title, ll_calendar, tv_calendar_line};
            // Only "false" counts as off; "true" and "other" both show the sections and mark the
            // device subscribed.
            if (detection_name.toUpperCase().equals("FALSE")) {//关闭
                vo.setSubcribe(false);
                hideOrShowView(View.GONE, views);
                hideOrShowView(View.GONE, scheduleViews);
            } else {
                vo.setSubcribe(true);
                hideOrShowView(View.VISIBLE, views);
                // With detection on, the schedule stays hidden while the defense spinner is on its
                // all-day entry.
                if (Boolean.parseBoolean(defenseList.get(s_defense_time.getSelectedItemPosition()).getName())) {
                    hideOrShowView(View.GONE, scheduleViews);
                } else {
                    hideOrShowView(View.VISIBLE, scheduleViews);
                }
            }
            // The first callback is skipped so that filling the spinner at startup does not send a
            // subscription; every later change calls subcribe.
            if (isMotionDetection) {
                isMotionDetection = false;
            } else {
                subcribe(vo);
            }
        } else if (parentId == R.id.s_defense_time) {
            String defense_time_name = defenseList.get(s_defense_time.getSelectedItemPosition()).getName();
            View[] scheduleViews = new View[]{gv_record_list, ll_week_title, ll_calendar, tv_calendar_line};
            if (Boolean.parseBoolean(defense_time_name)) {//全天
                hideOrShowView(View.GONE, scheduleViews);
            } else {
                hideOrShowView(View.VISIBLE, scheduleViews);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Shows each ItemVO's value as the label while getItem hands back the ItemVO whose name the
     * code compares and sends.
     */
    class MySpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

        //定义变量
        private Context context;
        private List<ItemVO> list;

        //设置参数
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
            // A new row is inflated for every position and filled with that item's label.
            convertView = LayoutInflater.from(context).inflate(R.layout.spinner_item, null);
            //选项内容
            ((TextView) convertView.findViewById(R.id.itemText)).setText(getItem(position).getValue());
            return convertView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            convertView = LayoutInflater.from(context).inflate(R.layout.spinner_item, null);
            //选项内容
            ((TextView) convertView.findViewById(R.id.itemText)).setText(getItem(position).getValue());
            return convertView;
        }
    }

    /**
     * Applies one visibility state to every view given.
     */
    private void hideOrShowView(int state, View... views) {
        for (View view : views) {
            view.setVisibility(state);
        }
    }

    /**
     * Sends clicks of every view given to onClick.
     */
    private void btnView(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    /**
     * Toggles every day cell, skipping the time column: green cells turn white with type 0 and all
     * others turn green with the armed type, so a mixed grid gets inverted.
     */
    private void allOperate() {
        int[] arr = recordOperate();
        if (arr == null) return;
        for (LocationVO cell : locationList) {
            int column = cell.getColumn();
            int color = cell.getColor();
            int type = 0;
            if (column == 0) continue;//第一列时间
            if (color == arr[0]) {
                color = R.color.white;
            } else {
                color = R.color.pass_green;
                type = arr[1];
            }
            cell.setColor(color);
            cell.setType(type);
        }
        recordAdapter.update(locationList);
    }

    /**
     * Same toggle as allOperate limited to one column, whose index equals the week constant passed
     * in.
     */
    private void weekOperate(int week) {
        int[] arr = recordOperate();
        if (arr == null) return;
        for (LocationVO cell : locationList) {
            int column = cell.getColumn();
            int color = cell.getColor();
            int type = 0;
            if (week != column) continue;
            if (color == arr[0]) {
                color = R.color.white;
            } else {
                color = R.color.pass_green;
                type = arr[1];
            }
            cell.setColor(color);
            cell.setType(type);
        }
        recordAdapter.update(locationList);
    }

    /**
     * Returns the armed color and type as a pair, {R.color.pass_green, 2}, which the toggle
     * methods compare against and apply.
     */
    private int[] recordOperate() {
        int color = R.color.pass_green;
        int type = 2;
        return new int[]{color, type};
    }

    /**
     * Rebuilds the schedule grid: 48 rows by 8 columns, column 0 holding the label from
     * Utils.convertRecordTime(row) and the other seven starting green with type 2.
     */
    private void handlerRegionData() {
        locationList.clear();
        int position = 0;
        for (int i = 0; i < 48; i++) {
            for (int j = 0; j < 8; j++) {
                LocationVO vo = new LocationVO();
                vo.setColumn(j);
                vo.setRow(i);
                // Positions run row-major, so row 10, column 3 gets position 10 * 8 + 3 = 83.
                vo.setPosition(position++);
                if (j == 0) {
                    vo.setTitle(Utils.convertRecordTime(i));
                } else {
                    vo.setColor(R.color.pass_green);//默认布防
                    vo.setType(2);
                }
                locationList.add(vo);
            }
        }
        // A new adapter is made for each rebuild and attached to the grid view.
        recordAdapter = new RecordAdapter(mactivity, locationList);
        gv_record_list.setAdapter(recordAdapter);
    }

    /**
     * Paints the dialog cells and fills regionMap from regionxList; only rows present in the list
     * are applied, the rest keep the unselected state addTextViews gave them.
     */
    private void getRegionOperate() {
        for (int i = 0; i < regionxList.size(); i++) {
            String rowFlags = regionxList.get(i);
            // A row without any "1" resets all 16 cells of that row at once.
            if (!rowFlags.contains("1")) {//全部0
                for (int j = 0; j < REGION_Y; j++) {
                    int cellId = REGION_MAIN + i * REGION_ID + j;
                    regionMap.put(String.valueOf(cellId), false);
                    ImageView cell = ll_cells.findViewById(cellId);
                    if (cell != null) {
                        cell.setBackground(mactivity.getResources().getDrawable(R.drawable.border_monitor_set_before));
                    }
                }
            } else {
                // Otherwise character j sets cell j of the row, "1" selected and anything else
                // unselected; the row string's length decides how many cells are set.
                for (int j = 0; j < rowFlags.length(); j++) {
                    String cellFlag = rowFlags.substring(j, j + 1);
                    int cellId = REGION_MAIN + i * REGION_ID + j;
                    boolean selected = false;
                    int background = R.drawable.border_monitor_set_before;
                    if (ITEM_ON.equals(cellFlag)) {
                        selected = true;
                        background = R.drawable.border_monitor_set;
                    }
                    regionMap.put(String.valueOf(cellId), selected);
                    ImageView cell = ll_cells.findViewById(cellId);
                    if (cell != null) {
                        cell.setBackground(mactivity.getResources().getDrawable(background));
                    }
                }
            }
        }
    }

    /**
     * Folds regionMap back into regionxList, rewriting one character per cell in its row string.
     */
    private void setRegionOperate() {
        for (String key : regionMap.keySet()) {
            boolean selected = regionMap.get(key);
            // This decodes a cell id back into a row and a character index. For example, 1000305
            // gives row 3 and column 5, so character 5 of row 3 is rewritten.
            int row = (Integer.parseInt(key) - REGION_MAIN) / REGION_ID;
            int column = (Integer.parseInt(key) - REGION_MAIN) % REGION_ID;
            // Cells whose row has no string in regionxList are skipped, so nothing is stored when
            // no region reply has arrived.
            if (row >= regionxList.size()) {
                continue;
            }
            StringBuffer buffer = new StringBuffer(regionxList.get(row));
            buffer.replace(column, column + 1, selected ? ITEM_ON : ITEM_OFF);
            regionxList.set(row, buffer.toString());
        }
    }

    /**
     * Rebuilds timeList from the grid as seven strings, one per day column, each with one
     * character per row: "1" for a green cell, "0" otherwise.
     */
    private void setAlarmTime(boolean isAllDay) {
        if (locationList.isEmpty()) return;
        Map<Integer, String> map = new TreeMap<>();
        for (LocationVO cell : locationList) {
            int column = cell.getColumn();
            // Only the color decides the flag; the cell type plays no part here.
            String cellFlag = cell.getColor() == R.color.pass_green ? "1" : "0";
            if (column == 0) continue;
            // The map is keyed by column - 1, so Sunday's column 1 is key 0; cells arrive in row
            // order, so a Sunday column green only in rows 0 and 1 yields "11" followed by 46
            // zeros.
            String dayFlags = map.get(column - 1);
            if (dayFlags == null) {
                map.put(column - 1, cellFlag);
            } else {
                map.put(column - 1, dayFlags + cellFlag);
            }
        }
        // The TreeMap returns days in key order, so timeList index i matches element TimeBlock_i
        // on save; when locationList is empty the method returns early and timeList is left
        // untouched.
        timeList.clear();
        timeList.addAll(map.values());
    }

    /**
     * 时间转换
     */
    private void getAlarmTime(boolean isAllDay) {
        // Applies timeList to the grid: string n (counting from 1) is the day column and character
        // i the row; nothing happens when the list is empty.
        if (timeList.isEmpty()) return;
        int time_pos = 0;
        for (String dayFlags : timeList) {
            time_pos++;
            for (int i = 0; i < dayFlags.length(); i++) {
                String cellFlag = dayFlags.substring(i, i + 1);
                // The cell is found by locationList.indexOf with a LocationVO built from the
                // character index and day number; a miss returns -1 and is skipped.
                LocationVO vo = new LocationVO(i, time_pos);
                int position = locationList.indexOf(vo);
                if (position > -1) {
                    LocationVO locationVO = locationList.get(position);
                    // A "1" or an all-day schedule arms the cell with green and type 2; otherwise
                    // it is disarmed with white and type 0.
                    if ("1".equals(cellFlag) || isAllDay) {
                        locationVO.setColor(R.color.pass_green);
                        locationVO.setType(2);
                    } else {
                        locationVO.setColor(R.color.white);
                        locationVO.setType(0);
                    }
                }
            }
        }
    }

    /**
     * Registers receiverCallback for the settings action and records that it did, so onDestroy can
     * unregister it.
     */
    public void regFilter() {
        isRegFilter = true;
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("com.welteren.gcd10000.GET_SET_CONFIG_BY_HTTP");

        // On Android 13 and later the receiver is not exported; on older versions only senders
        // holding Constants.RECEIVER_PERMISSION can reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mactivity.registerReceiver(receiverCallback, intentfilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mactivity.registerReceiver(receiverCallback, intentfilter, Constants.RECEIVER_PERMISSION, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isRegFilter) {
            isRegFilter = false;
            // Unregistering through the activity pairs with the registration made on the same
            // activity in regFilter.
            getActivity().unregisterReceiver(receiverCallback);
        }
        // Stops any stream the region dialog left open.
        clearMonitor();
    }

    /**
     * Set when a subscription request starts and cleared by most SubHandler replies.
     */
    boolean isLoading = true;
    ProgressDialog progressDialog = null;

    /**
     * Sends a push subscribe or unsubscribe for the device on a worker thread; with no argument or
     * false, isLoading is set, while true leaves it as it was.
     */
    public void subcribe(DeviceVO vo, boolean... isReload) {
        if (isReload != null && isReload.length > 0) {
            if (!isReload[0]) {
                isLoading = true;
            }
        } else {
            isLoading = true;
        }
        final String did = vo.getDid();
        final String subkey = vo.getSubkey();
        // Null Boolean fields count as false.
        final boolean isSubcribe = vo.getSubcribe() == null ? false : vo.getSubcribe();
        final boolean enable = vo.getEnable() == null ? false : vo.getEnable();
        // The handler is created on the calling thread and so runs its messages on that thread's
        // Looper; onItemSelected and SubHandler call this from the main thread.
        final SubHandler subHandler = new SubHandler(vo);
        // Ids starting with "IOT" or "URM" need a non-empty subkey; other ids go ahead only when
        // the device is enabled, with an empty key; otherwise nothing is sent.
        if (did.startsWith("IOT") || did.startsWith("URM")) {
            if (subkey != null && subkey.length() > 0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        PushManager.getInstance().subOrUnSub(mactivity, subHandler, Utils.notifyChannelID(), did,
                                isSubcribe, subkey, vo.getName());
                    }
                }).start();
            }
        } else {
            if (enable) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        PushManager.getInstance().subOrUnSub(mactivity, subHandler, Utils.notifyChannelID(), did,
                                isSubcribe, "", vo.getName());
                    }
                }).start();
            }
        }
    }

    /**
     * Stores the subscription state in the shared device list and in the database; an id not found
     * in FList changes nothing.
     */
    private void updateDeviceField(Context context, String did, boolean isSubcribe) {
        DeviceVO deviceVOById = FList.getInstance().getDeviceVOById(did);
        if (deviceVOById != null) {
            deviceVOById.setSubcribe(isSubcribe);
            FList.getInstance().update(deviceVOById);
            DBManager.updateDevice(context, deviceVOById);
        }
    }

    /**
     * Reacts to PushManager result codes for one device, retrying, re-initialising or storing the
     * outcome as each code requires.
     */
    public class SubHandler extends Handler {
        AlertDialog alertDialog = null;
        DeviceVO deviceVO;

        public SubHandler(DeviceVO vo) {
            this.deviceVO = vo;
        }

        @Override
        public void handleMessage(Message msg) {
            boolean success = true;
            // The stored token is read for each message; an empty string means no token, which
            // case 1005 uses to decide on re-initialising.
            String token = session.getString("sub_token", "");
            switch (msg.what) {
                case 1003://初始化成功
                    // Once PushManager is ready, the subscription request is sent again.
                    subcribe(deviceVO);
                    success = msg.what == 1003;
                    MyLog.i("DeviceAdapter", "init success = " + success);
                    break;
                case 1004://初始化失败
                    if (isLoading) {
                        isLoading = false;
                    }
                    MyLog.i("DeviceAdapter", "init fail");
                    break;
                case 1001://订阅失败
                    if (isLoading) {
                        isLoading = false;
                    }
                    // A failed request stores the opposite of the state the device object asked
                    // for, in FList and in the database.
                    if (deviceVO.getSubcribe() != null) {
                        updateDeviceField(mactivity, deviceVO.getDid(), !deviceVO.getSubcribe());
                    }
                    Toast.makeShort(mactivity, mactivity.getString(R.string.list_push_enable_failed));
                    MyLog.i("DeviceAdapter", "subcribe failed token=" + token);
                    break;
                case 1002://订阅成功
                    if (isLoading) {
                        isLoading = false;
                    }
                    // The toast reports the direction of the change that succeeded, and the new
                    // state is then stored.
                    if (deviceVO.getSubcribe() != null && deviceVO.getSubcribe()) {
                        Toast.makeShort(mactivity, mactivity.getString(R.string.list_push_enable_operate));
                    } else {
                        Toast.makeShort(mactivity, mactivity.getString(R.string.list_push_stop_operate));
                    }
                    if (deviceVO.getSubcribe() != null) {
                        updateDeviceField(mactivity, deviceVO.getDid(), deviceVO.getSubcribe());
                    }
                    MyLog.i("DeviceAdapter", "sub success is subcribe=" + deviceVO.getEnable() + ",token=" + token);
                    break;
                case 1008://检查订阅出错
                    if (isLoading) {
                        isLoading = false;
                    }
                    // After a failed check, the subscription request is sent again.
                    subcribe(deviceVO);
                    MyLog.i("DeviceAdapter", "checkSubcribe failed CHK_ERROR,token=" + token);
                    break;
                case 1009://token失效
                    if (isLoading) {
                        isLoading = false;
                    }
                    // The stale token is removed with commit, which writes synchronously, before
                    // PushManager is initialised again with a fresh handler.
                    session.edit().remove("sub_token").commit();

                    final SubHandler initHandler = new SubHandler(deviceVO);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            PushManager.getInstance().init(mactivity, initHandler);
                        }
                    }).start();
                    MyLog.i("DeviceAdapter", "checkSubcribe failed CHK_TOKEN_DISABLE token=" + token);
                    break;
                case 1006://需要重新开启推送
                    if (isLoading) {
                        isLoading = false;
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Tokens longer than 60 characters select "FCM" and shorter ones
                            // "DPS", so a 152-character token uses "FCM"; the app name is sent
                            // with its spaces removed.
                            String protocol = token.length() > 60 ? "FCM" : "DPS";
                            String res = PushManager.getInstance().enablePush(protocol,
                                    mactivity.getString(R.string.app_name).replace(" ", ""), token, deviceVO.getDid());
                            MyLog.i("DeviceAdapter", "enablePush failed CHK_TOKEN_DISABLE enablePush res=" + res + ",token=" + token);
                        }
                    }).start();
                    MyLog.i("DeviceAdapter", "checkSubcribe failed CHK_TOKEN_DISABLE enablePush enable token=" + token);
                    break;
                case 1005://检查订阅成功
                    if (isLoading) {
                        isLoading = false;
                    }
                    // The check result carries the subscribed ids as text under "sub_list".
                    Bundle data = msg.getData();
                    String subList = data.getString("sub_list");
                    MyLog.i("DeviceAdapter", "checkSubcribe success subList=" + subList);
                    // A list containing this device's id marks it subscribed; otherwise an empty
                    // token restarts PushManager initialisation with a new handler, and a present
                    // token sends the subscription again.
                    if (subList != null && subList.length() > 0 && subList.contains(deviceVO.getDid())) {
                        updateDeviceField(mactivity, deviceVO.getDid(), true);
                    } else if (token.length() <= 0) {
                        final SubHandler reinitHandler = new SubHandler(deviceVO);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                PushManager.getInstance().init(mactivity, reinitHandler);
                            }
                        }).start();
                    } else {
                        subcribe(deviceVO);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
