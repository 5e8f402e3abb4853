/*
 * Edits the GPIO alarm configuration of one device and sends it back as XML. initView reads the
 * "DID" argument and looks up the views. setUpView registers receiverCallback, fills the spinners
 * and the schedule grid, then asks for the current config through cmd902. The receiver parses the
 * GPIOConfig reply into the spinners, check boxes, timeList, the grid and peopleList. Save turns
 * the same state back into XML, and a ResponseStatus reply with statusCode 0 closes the activity.
 * The detection-area dialog streams live video into a DrawMonitor, and OK converts the drawn
 * rectangles into device coordinates in peopleList.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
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
import com.solvitix.urmet.widget.device.DrawMonitor;
import com.welteren.core.utils.Toast;
import com.welteren.gcd10000.core.global.DevicesManage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One instance is the listener for the fragment's buttons, the grid, the two visibility spinners
 * and also the buttons inflated inside the monitor dialog. onClick tells them apart by view id.
 */
public class GPIOConfigSetFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
    private static final String TAG = "GPIOConfigSetFragment";
    /**
     * Read from the fragment arguments in initView and passed unchanged to every DevicesManage
     * call and to the monitor view.
     */
    private String DID;
    /**
     * Set by regFilter so that onDestroy unregisters receiverCallback only if it was registered,
     * and only once.
     */
    private boolean isRegFilter = false;
    private DeviceVO vo;
    Spinner s_motion_detection, s_face_track, s_sensitivity, s_defense_time;
    CheckBox cb_trigger_message, cb_trigger_record, cb_trigger_push, cb_trigger_snapshot, cb_trigger_ftp, cb_trigger_beep_alert;
    LinearLayout ll_face_track, ll_sensitivity, ll_trigger, ll_detection, ll_defense;
    TextView tv_face_track_line, tv_sensitivity_line, tv_trigger_line, tv_detection_line, tv_defense_line;
    GridView gv_record_list;
    LinearLayout ll_calendar, ll_week_title;
    TextView tv_week_all, tv_week_sun, tv_week_mon, tv_week_tue, tv_week_wed, tv_week_thu, tv_week_fri, tv_week_sat;
    TextView tv_calendar_line;
    private Activity mactivity;
    /**
     * Kept as text for openVideoStream and closeVideoStream and parsed with Integer.parseInt for
     * the listener calls. It must stay numeric text, or those parses throw NumberFormatException.
     */
    private String channel = "0";
    public int quality = 5;
    private static final String ITEM_OFF = "0";
    private static final String ITEM_ON = "1";
    private DrawMonitor m_monitor;
    private AlertDialog monitorDialog;
    /**
     * Filled by dialogMonitor from the monitor's layout params. They are the screen side of the
     * coordinate scaling in setPeopleInfo and getPeopleInfo and the area passed to selectZoneAll.
     */
    private int viewWidth, viewHeight;
    private LinearLayout ll_operate;
    private Button btn_ok, btn_all, btn_clear;
    Button btn_detection_area, btn_save;

    private MySpinnerAdapter detectionAdapter, sensitivityAdapter, defenseAdapter,trackAdapter;
    /**
     * Holds "true" or "false". It is copied from the defense spinner on save or from the AllDay
     * element of a received config, and it is written verbatim into the AllDay element.
     */
    private String allDay = "false";
    private RecordAdapter recordAdapter;

    /**
     * Each spinner adapter wraps one of these lists, so a spinner position indexes the same list
     * directly when the value is read back in savePeopleConfig and onItemSelected.
     */
    private List<ItemVO> detectionList = new ArrayList<>();
    private List<ItemVO> trackList = new ArrayList<>();
    private List<ItemVO> sensiList = new ArrayList<>();
    private List<ItemVO> defenseList = new ArrayList<>();
    /**
     * Holds the 48 by 8 schedule grid built by handlerData, stored row by row, so a grid position
     * is also the list index used by onItemClick.
     */
    private List<LocationVO> locationList = new ArrayList<>();
    /**
     * Holds one flag string per weekday column, index 0 for grid column 1. Each string has one '1'
     * or '0' character per grid row.
     */
    private List<String> timeList = new ArrayList<>();

    private List<String> regionxList = new ArrayList<>();
    private Map<String, Boolean> regionMap = new TreeMap<>();
    /**
     * Holds detection regions in device coordinates. The receiver fills it from
     * PeopleDetectRegionList, setPeopleInfo replaces it when OK is pressed in the dialog, and
     * savePeopleConfig writes it out.
     */
    private List<PeopleDetectVO> peopleList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_gpio_config, container, false);
        // The header must be sized on the freshly inflated view here, because initView works
        // through getView(), which is only set after onCreateView returns.
        initTitleView(view);
        return view;
    }

    /**
     * Makes the title bar as tall as LuScreenUtil's navigation height and pads its top by the
     * status bar height, so its content starts below the status bar. The cast requires in_title's
     * parent to be a RelativeLayout.
     */
    void initTitleView(View view) {
        LinearLayout in_title = view.findViewById(R.id.in_title);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) in_title.getLayoutParams();
        layoutParams.height = LuScreenUtil.getNavigationHeight(getContext(), 0);
        in_title.setLayoutParams(layoutParams);
        in_title.setPadding(0, LuScreenUtil.getStatusBarHeight(), 0, 0);
    }

    @Override
    protected void  initView() {
        // setUpView, both dialogs and the receiver all use this activity, so setUpView relies on
        // initView having run first.
        mactivity = getActivity();
        tv_page_title.setText(getString(R.string.gpio_alarm_title));
        // getArguments() must be non-null and carry "DID", otherwise this line throws a
        // NullPointerException.
        DID = getArguments().getString("DID");
        vo = FList.getInstance().getDeviceVOById(DID);



        s_motion_detection = getView().findViewById(R.id.s_motion_detection);
        s_face_track = getView().findViewById(R.id.s_face_track);
        s_sensitivity = getView().findViewById(R.id.s_sensitivity);
        s_defense_time = getView().findViewById(R.id.s_defense_time);
        // Only the detection and defense spinners drive visibility in onItemSelected, so only they
        // get the listener.
        s_motion_detection.setOnItemSelectedListener(this);
        s_defense_time.setOnItemSelectedListener(this);

        cb_trigger_message = getView().findViewById(R.id.cb_trigger_message);
        cb_trigger_record = getView().findViewById(R.id.cb_trigger_record);
        cb_trigger_push = getView().findViewById(R.id.cb_trigger_push);
        cb_trigger_snapshot = getView().findViewById(R.id.cb_trigger_snapshot);
        cb_trigger_ftp = getView().findViewById(R.id.cb_trigger_ftp);
        cb_trigger_beep_alert = getView().findViewById(R.id.cb_trigger_beep_alert);

        ll_face_track = getView().findViewById(R.id.ll_face_track);
        ll_sensitivity = getView().findViewById(R.id.ll_sensitivity);
        ll_trigger = getView().findViewById(R.id.ll_trigger);
        ll_detection = getView().findViewById(R.id.ll_detection);
        ll_defense = getView().findViewById(R.id.ll_defense);

        tv_face_track_line = getView().findViewById(R.id.tv_face_track_line);
        tv_sensitivity_line = getView().findViewById(R.id.tv_sensitivity_line);
        tv_trigger_line = getView().findViewById(R.id.tv_trigger_line);
        tv_detection_line = getView().findViewById(R.id.tv_detection_line);
        tv_defense_line = getView().findViewById(R.id.tv_defense_line);

        gv_record_list = getView().findViewById(R.id.gv_record_list);
        // Clicks on grid cells toggle their colour in onItemClick.
        gv_record_list.setOnItemClickListener(this);
        ll_week_title = getView().findViewById(R.id.ll_week_title);
        ll_calendar = getView().findViewById(R.id.ll_calendar);

        tv_calendar_line = getView().findViewById(R.id.tv_calendar_line);
        btn_detection_area=getView().findViewById(R.id.btn_detection_area);
        btn_detection_area.setOnClickListener(this);
        btn_save=getView().findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);
        tv_week_all = getView().findViewById(R.id.tv_week_all);
        tv_week_sun = getView().findViewById(R.id.tv_week_sun);
        tv_week_mon = getView().findViewById(R.id.tv_week_mon);
        tv_week_tue = getView().findViewById(R.id.tv_week_tue);
        tv_week_wed = getView().findViewById(R.id.tv_week_wed);
        tv_week_thu = getView().findViewById(R.id.tv_week_thu);
        tv_week_fri = getView().findViewById(R.id.tv_week_fri);
        tv_week_sat = getView().findViewById(R.id.tv_week_sat);

        // All eight weekday headers route into onClick, which maps Sun to Sat onto grid columns 1
        // to 7.
        btnView(tv_week_all, tv_week_sun, tv_week_mon, tv_week_tue, tv_week_wed, tv_week_thu, tv_week_fri, tv_week_sat);

        // The schedule grid starts hidden. onItemSelected shows it only when detection is on and
        // the defense spinner holds "false".
        hideOrShowView(View.GONE, gv_record_list, ll_week_title, ll_calendar, tv_calendar_line);


        // These rows stay hidden permanently. hideOrShowView hides the same set again after every
        // call, so no spinner change can bring them back.
        getView().findViewById(R.id.cb_trigger_message).setVisibility(View.GONE);
        getView().findViewById(R.id.cb_trigger_ftp).setVisibility(View.GONE);
        getView().findViewById(R.id.ll_face_track).setVisibility(View.GONE);
        getView().findViewById(R.id.tv_face_track_line).setVisibility(View.GONE);
        getView().findViewById(R.id.tv_detection_line).setVisibility(View.GONE);
        getView().findViewById(R.id.ll_detection).setVisibility(View.GONE);
        getView().findViewById(R.id.ll_sensitivity).setVisibility(View.GONE);
        getView().findViewById(R.id.tv_sensitivity_line).setVisibility(View.GONE);
        getView().findViewById(R.id.ll_defense).setVisibility(View.GONE);
        getView().findViewById(R.id.tv_defense_line).setVisibility(View.GONE);

    }

    @Override
    protected void setUpView() {
        // The receiver is registered before cmd902 is sent below, so a reply cannot arrive while
        // nobody is listening.
        regFilter();
        // The "true" and "false" values must match the Enable text exactly. The receiver selects a
        // position by comparing its parsed text to these values.
        detectionList.add(new ItemVO("true", mactivity.getString(R.string.motion_open)));
        detectionList.add(new ItemVO("false", mactivity.getString(R.string.close)));
        detectionAdapter = new MySpinnerAdapter(mactivity, detectionList);
        s_motion_detection.setAdapter(detectionAdapter);


        trackList.add(new ItemVO("true", mactivity.getString(R.string.motion_open)));
        trackList.add(new ItemVO("false", mactivity.getString(R.string.close)));
        trackAdapter = new MySpinnerAdapter(mactivity, trackList);
        s_face_track.setAdapter(trackAdapter);

        // Sensitivity values must equal the text of the Senstive element. A received value that
        // matches none of them leaves the spinner at its current position.
        sensiList.add(new ItemVO("high", mactivity.getString(R.string.motion_high)));
        sensiList.add(new ItemVO("middle", mactivity.getString(R.string.motion_middle)));
        sensiList.add(new ItemVO("low", mactivity.getString(R.string.motion_low)));
        sensitivityAdapter = new MySpinnerAdapter(mactivity, sensiList);
        s_sensitivity.setAdapter(sensitivityAdapter);

        // Boolean.parseBoolean is applied to these values, so "true" means all day and hides the
        // grid, and "false" means custom and shows it.
        defenseList.add(new ItemVO("true", mactivity.getString(R.string.all_day)));
        defenseList.add(new ItemVO("false", mactivity.getString(R.string.custom)));
        defenseAdapter = new MySpinnerAdapter(mactivity, defenseList);
        s_defense_time.setAdapter(defenseAdapter);

        // The grid is built before the request goes out, because the receiver's getAlarmTime
        // paints into locationList and a later onItemClick indexes it.
        handlerData();

        MyLog.d(TAG, "GET /Pictures/1/GPIOConfig");
        // The reply comes back through receiverCallback as a GET_SET_CONFIG_BY_HTTP broadcast
        // whose body holds a GPIOConfig element.
        DevicesManage.getInstance().cmd902(DID, "GET /Pictures/1/GPIOConfig HTTP/1.0", new String());

    }

    @Override
    public void onClick(View v) {
        // btn_ok, btn_all and btn_clear exist only after dialogMonitor has inflated them. Their
        // ids can only arrive here from that dialog.
        if (v.getId() == R.id.btn_save) {
            savePeopleConfig();

        } else if (v.getId() == R.id.btn_detection_area) {
            detectionArea();

        } else if (v.getId() == R.id.btn_ok) {
            // setPeopleInfo must read the drawn rectangles before clearMonitor calls clearDraw,
            // otherwise the regions would be lost.
            setPeopleInfo();
            if (monitorDialog != null) {
                monitorDialog.dismiss();
                monitorDialog = null;
                if (m_monitor != null) {
                    clearMonitor();
                }
            }

        } else if (v.getId() == R.id.btn_all) {
            // The operate bar is raised above the monitor again before it is redrawn, so the
            // buttons stay on top of the video.
            regionBringToFront();
            if (m_monitor != null) {
                m_monitor.selectZoneAll(viewWidth, viewHeight);
            }

        } else if (v.getId() == R.id.btn_clear) {
            regionBringToFront();
            if (m_monitor != null) {
                m_monitor.clearZoneDraw();
            }

        } else if (v.getId() == R.id.tv_week_all) {
            allOperate();

        } else if (v.getId() == R.id.tv_week_sun) {
            // The numbers passed to weekOperate are grid column indexes. Column 0 holds the row
            // titles, so Sunday is 1 and Saturday is 7.
            weekOperate(1);

        } else if (v.getId() == R.id.tv_week_mon) {
            weekOperate(2);

        } else if (v.getId() == R.id.tv_week_tue) {
            weekOperate(3);

        } else if (v.getId() == R.id.tv_week_wed) {
            weekOperate(4);

        } else if (v.getId() == R.id.tv_week_thu) {
            weekOperate(5);

        } else if (v.getId() == R.id.tv_week_fri) {
            weekOperate(6);

        } else if (v.getId() == R.id.tv_week_sat) {
            weekOperate(7);
        }

    }


    /**
     * dialogMonitor shows the dialog itself. Only the cancel path, such as back or an outside tap,
     * is wired here; OK goes through onClick.
     */
    private void detectionArea() {
        monitorDialog = dialogMonitor();

        // Cancelling closes the stream and unregisters the listener but leaves m_monitor set, so
        // onDestroy later closes and unregisters as well.
        monitorDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                DevicesManage.getInstance().closeVideoStream(DID, channel);
                DevicesManage.getInstance().unregAVListener(DID, Integer.parseInt(channel), m_monitor);
                monitorDialog.dismiss();
                monitorDialog = null;
            }
        });
    }

    /**
     * Does the same teardown as onDestroy but keeps m_monitor set. This is why onDestroy tears the
     * stream down again later.
     */
    private void clearMonitor() {
        if (m_monitor != null) {
            DevicesManage.getInstance().closeVideoStream(DID, channel);
            DevicesManage.getInstance().unregAVListener(DID, Integer.parseInt(channel), m_monitor);
            m_monitor.clearDraw();
        }
    }

    /**
     * Each spinner position indexes its list directly, and getName gives the stored value, such as
     * "true" or "high", rather than the label shown on screen.
     */
    private void savePeopleConfig() {
        String checkDetection = detectionList.get(s_motion_detection.getSelectedItemPosition()).getName();
        String checkSens = sensiList.get(s_sensitivity.getSelectedItemPosition()).getName();
        String checkFace = trackList.get(s_face_track.getSelectedItemPosition()).getName();
        boolean checkMessage = cb_trigger_message.isChecked();
        boolean checkPush = cb_trigger_push.isChecked();
        boolean checkRecord = cb_trigger_record.isChecked();
        boolean checkSnapshot = cb_trigger_snapshot.isChecked();
        boolean checkFTP = cb_trigger_ftp.isChecked();
        boolean checkBeepAlert = cb_trigger_beep_alert.isChecked();
        // setAlarmTime rebuilds timeList from the grid before the XML is built, so the saved
        // blocks always reflect what is on screen.
        allDay = defenseList.get(s_defense_time.getSelectedItemPosition()).getName();
        setAlarmTime(Boolean.parseBoolean(allDay));


        // Builds the whole GPIOConfig document by hand. The element names and their order are what
        // receiverCallback reads back.
        StringBuffer buffer = new StringBuffer();

        buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
        buffer.append("<GPIOConfig Version=\"1.0\">\n");
        // This top-level Enable carries the detection switch. The receiver reads it back into
        // checkDetection.
        buffer.append("<Enable>").append(checkDetection).append("</Enable>\n");
        buffer.append("<Senstive>").append(checkSens).append("</Senstive>\n");
        buffer.append("<Track>").append(checkFace).append("</Track>\n");

        // The AIH265Plus and AIFace elements are always sent as false, whatever the device
        // reported.
        buffer.append("<AIH265Plus>");
        buffer.append("false");
        buffer.append("</AIH265Plus>\n");

        buffer.append("<AIFace>");
        buffer.append("false");
        buffer.append("</AIFace>\n");

        // Inside Trigger, StringBuffer.append(boolean) writes each check box as the text "true" or
        // "false", which Boolean.parseBoolean on the receive side reads back.
        buffer.append("<Trigger Version=\"1.0\">\n");
        // NotifyAMS, FullScreen, AlarmOut and PTZ are always sent disabled. No view in this screen
        // controls them.
        buffer.append("<NotifyAMS Version=\"1.0\">\n");
        buffer.append("<Enable>");
        buffer.append("false");
        buffer.append("</Enable>\n");
        buffer.append("</NotifyAMS>\n");


        buffer.append("<BeepAlert Version=\"1.0\">\n");
        buffer.append("<Enable>").append(checkBeepAlert).append("</Enable>\n");
        buffer.append("</BeepAlert>\n");


        buffer.append("<FullScreen Version=\"1.0\">\n");
        buffer.append("<Enable>");
        buffer.append("false");
        buffer.append("</Enable>\n");
        buffer.append("</FullScreen>\n");


        buffer.append("<Mail Version=\"1.0\">\n");
        buffer.append("<Enable>").append(checkMessage).append("</Enable>\n");
        buffer.append("</Mail>\n");

        buffer.append("<Ftp Version=\"1.0\">\n");
        buffer.append("<Enable>").append(checkFTP).append("</Enable>\n");
        buffer.append("</Ftp>\n");

        buffer.append("<Push Version=\"1.0\">\n");
        buffer.append("<Enable>").append(checkPush).append("</Enable>\n");
        buffer.append("</Push>\n");

        buffer.append("<AlarmOut Version=\"1.0\">\n");
        buffer.append("<Enable>");
        buffer.append("false");
        buffer.append("</Enable>\n");
        buffer.append("<AlarmOutMask />\n");
        buffer.append("</AlarmOut>\n");


        buffer.append("<Snapshot Version=\"1.0\">\n");
        buffer.append("<Enable>");
        buffer.append(checkSnapshot);
        buffer.append("</Enable>\n");
        buffer.append("<SnapshotMask></SnapshotMask>\n");
        buffer.append("</Snapshot>\n");

        buffer.append("<Record Version=\"1.0\">\n");
        buffer.append("<Enable>");
        buffer.append(checkRecord);
        buffer.append("</Enable>\n");
        buffer.append("<RecordMask></RecordMask>\n");
        buffer.append("</Record>\n");


        // PTZ carries a fixed action list with channel 1, action "patrol" and number 0, always
        // sent disabled.
        buffer.append("<PTZ Version=\"1.0\">\n");
        buffer.append("<Enable>");
        buffer.append("false");
        buffer.append("</Enable>\n");
        buffer.append("<PTZActionList Version=\"1.0\">\n");
        buffer.append("<PTZAction Version=\"1.0\">\n");
        buffer.append("<ChannelID>");
        buffer.append("1");
        buffer.append("</ChannelID>\n");
        buffer.append("<ActionName>");
        buffer.append("patrol");
        buffer.append("</ActionName>\n");
        buffer.append("<ActionNum>");
        buffer.append("0");
        buffer.append("</ActionNum>\n");
        buffer.append("</PTZAction>\n");
        buffer.append("</PTZActionList>\n");
        buffer.append("</PTZ>\n");
        buffer.append("</Trigger>\n");
        buffer.append("<Schedule Version=\"1.0\">\n");
        buffer.append("<AllDay>").append(allDay).append("</AllDay>\n");
        buffer.append("<TimeBlockList Version=\"1.0\">\n");

        // Writes the block elements as TimeBlock_0, TimeBlock_1 and onward. With seven column
        // strings this produces TimeBlock_0 to TimeBlock_6, each holding one flag string. The
        // receiver accepts only names in this consecutive order.
        if (!timeList.isEmpty()) {
            for (int i = 0; i < timeList.size(); i++) {
                buffer.append("<TimeBlock_").append(i).append(">");
                buffer.append(timeList.get(i)).append("</TimeBlock_").append(i).append(">\n");
            }
        }

        buffer.append("</TimeBlockList>\n");
        buffer.append("</Schedule>\n");

        // With no regions the list is sent as an empty self-closing element. Otherwise regions are
        // written in list order with their string ids and coordinates.
        if (!peopleList.isEmpty()) {
            buffer.append("<PeopleDetectRegionList Version=\"1.0\" >\n");
            for (int i = 0; i < peopleList.size(); i++) {
                PeopleDetectVO vo = peopleList.get(i);
                buffer.append("<Region Version=\"1.0\" >");
                buffer.append("<ID>").append(vo.getId()).append("</ID>");
                buffer.append("<TopLeftX>").append(vo.getTopLeftX()).append("</TopLeftX>");
                buffer.append("<TopLeftY>").append(vo.getTopLeftY()).append("</TopLeftY>");
                buffer.append("<BottomRightX>").append(vo.getBottomRightX()).append("</BottomRightX>");
                buffer.append("<BottomRightY>").append(vo.getBottomRightY()).append("</BottomRightY>");
                buffer.append("</Region>");
            }
            buffer.append("</PeopleDetectRegionList>\n");
        } else {
            buffer.append("<PeopleDetectRegionList />");
        }
        buffer.append("</GPIOConfig>\n");

        MyLog.e(TAG, "param xml=" + buffer.toString());

        // The device answers a PUT with a ResponseStatus document. receiverCallback treats that as
        // type 2 and finishes the activity when statusCode is 0.
        DevicesManage.getInstance().cmd902(DID, "PUT /Pictures/1/GPIOConfig \r \r " + buffer.toString(), "");
    }

    /**
     * Builds the monitor dialog, opens live video on channel 0 and redraws the stored regions. Any
     * exception inside is only logged, and the dialog is still returned, possibly never shown.
     */
    public AlertDialog dialogMonitor() {
        AlertDialog dialog = new AlertDialog.Builder(mactivity).create();
        try {
            // requestWindowFeature must come before the dialog's content is created, so it is
            // called ahead of setView and show.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View dialog_view = LayoutInflater.from(mactivity).inflate(R.layout.layout_monitor_dialog, null, false);

            m_monitor = dialog_view.findViewById(R.id.monitor_view);
            ll_operate = dialog_view.findViewById(R.id.ll_operate);
            btn_ok = dialog_view.findViewById(R.id.btn_ok);
            btn_ok.setOnClickListener(this);
            btn_all = dialog_view.findViewById(R.id.btn_all);
            btn_all.setOnClickListener(this);
            btn_clear = dialog_view.findViewById(R.id.btn_clear);
            btn_clear.setOnClickListener(this);
            regionBringToFront();
            // The monitor is given the same DID and channel that the listener and stream calls
            // below use.
            m_monitor.setMaxDraw(4);
            m_monitor.setDID(DID);
            m_monitor.setMchannel(Integer.parseInt(channel));

            // 注册监视器
            DevicesManage.getInstance().regAVListener(DID, Integer.parseInt(channel), m_monitor);
            // 开启视频
            DevicesManage.getInstance().openVideoStream(DID, channel, String.valueOf(quality), null);

            // viewWidth is the declared layout width less 207 and viewHeight the declared height.
            // Both come from layout params rather than a measured size.
            RelativeLayout.LayoutParams layout_params = (RelativeLayout.LayoutParams) m_monitor.getLayoutParams();
            viewWidth = layout_params.width - 207;
            viewHeight = layout_params.height;

            MyLog.e(TAG, "width=" + viewWidth + ",height=" + viewHeight);

            // Converts the regions already in peopleList, whether received or set earlier, into
            // screen points so they reappear on the monitor.
            getPeopleInfo(peopleList);

            dialog.setView(dialog_view);
            dialog.show();
        } catch (Exception e) {
            MyLog.e(TAG, e.toString(), e);
        }
        return dialog;
    }

    /**
     * A fast double tap is ignored. The position indexes locationList directly because handlerData
     * adds the cells in grid order.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (Utils.isFastDoubleClick()) return;
        LocationVO locationVO = locationList.get(position);
        int column = locationVO.getColumn();
        int row = locationVO.getRow();
        int color = locationVO.getColor();
        int[] recordType = recordOperate();
        if (recordType == null) return;

        // Column 0 is the row title. Tapping it toggles every other cell in that row on its own:
        // green cells turn white and all others turn green. For example, a row with 3 green and 4
        // white cells ends with 3 white and 4 green.
        if (column == 0) {
            // 一行操作
            for (LocationVO item : locationList) {
                int itemRow = item.getRow();
                int itemColumn = item.getColumn();
                int itemColor = item.getColor();
                if ((itemColumn != 0 && row == itemRow)) {
                    item.setColor(itemColor == recordType[0] ? R.color.white : R.color.pass_green);
                    item.setType(recordType[1]);
                }
            }
        } else {
            // A single cell toggles the same way, from green to white or from anything else to
            // green.
            locationVO.setColor(color == recordType[0] ? R.color.white : R.color.pass_green);
            locationVO.setType(recordType[1]);
        }
        recordAdapter.update(locationList);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        int parentId = parent.getId();
        if (parentId == R.id.s_defense_time) {
            String name = defenseList.get(s_defense_time.getSelectedItemPosition()).getName();
            // Only the schedule views depend on the defense value. The grid hides for "true" (all
            // day) and shows for "false".
            View[] views = {gv_record_list, ll_week_title, ll_calendar, tv_calendar_line};
            if (Boolean.parseBoolean(name)) {
                hideOrShowView(View.GONE, views);

            } else {
                hideOrShowView(View.VISIBLE, views);
            }

        } else if (parentId == R.id.s_motion_detection) {
            String name = detectionList.get(s_motion_detection.getSelectedItemPosition()).getName();
            // tv_calendar_line is in both arrays. scheduleViews is applied second, so its
            // visibility ends up following the defense setting whenever detection is on.
            View[] views = {ll_face_track, ll_sensitivity, ll_trigger, ll_detection, ll_defense, tv_trigger_line, tv_detection_line, tv_defense_line, tv_calendar_line};
            View[] scheduleViews = {gv_record_list, ll_week_title, ll_calendar, tv_calendar_line};
            if (Boolean.parseBoolean(name)) {
                hideOrShowView(View.VISIBLE, views);
                // With detection on, the grid's visibility still depends on the defense spinner's
                // current position, so both spinners together decide it.
                String defenseName = defenseList.get(s_defense_time.getSelectedItemPosition()).getName();
                if (Boolean.parseBoolean(defenseName)) {
                    hideOrShowView(View.GONE, scheduleViews);
                } else {
                    hideOrShowView(View.VISIBLE, scheduleViews);
                }
            } else {
                hideOrShowView(View.GONE, views);
                hideOrShowView(View.GONE, scheduleViews);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Uses the views set in dialogMonitor, so it may only run once the dialog has been built.
     */
    private void regionBringToFront() {
        ll_operate.bringToFront();
        btn_ok.bringToFront();
        btn_all.bringToFront();
        btn_clear.bringToFront();
    }

    /**
     * After applying the requested visibility, it hides the fixed set again. Listing ll_face_track
     * or ll_detection in views therefore never shows them. It calls getView(), so the fragment
     * view must still exist.
     */
    private void hideOrShowView(int visibility, View... views) {
        for (View view : views) {
            view.setVisibility(visibility);
        }

        getView().findViewById(R.id.cb_trigger_message).setVisibility(View.GONE);
        getView().findViewById(R.id.cb_trigger_ftp).setVisibility(View.GONE);
        getView().findViewById(R.id.ll_face_track).setVisibility(View.GONE);
        getView().findViewById(R.id.tv_face_track_line).setVisibility(View.GONE);
        getView().findViewById(R.id.tv_detection_line).setVisibility(View.GONE);
        getView().findViewById(R.id.ll_detection).setVisibility(View.GONE);
        getView().findViewById(R.id.ll_sensitivity).setVisibility(View.GONE);
        getView().findViewById(R.id.tv_sensitivity_line).setVisibility(View.GONE);
        getView().findViewById(R.id.ll_defense).setVisibility(View.GONE);
        getView().findViewById(R.id.tv_defense_line).setVisibility(View.GONE);
    }

    private void btnView(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    /**
     * Inverts every schedule cell on its own rather than selecting all of them. For example, a
     * green Monday cell becomes white with type 0, and a white Tuesday cell becomes green with
     * type 2. Title cells in column 0 are skipped.
     */
    private void allOperate() {
        int[] recordType = recordOperate();
        if (recordType == null) return;
        for (LocationVO locationVO : locationList) {
            int column = locationVO.getColumn();
            int color = locationVO.getColor();
            if (column == 0) continue;
            locationVO.setColor(color == recordType[0] ? R.color.white : recordType[0]);
            locationVO.setType(color == recordType[0] ? 0 : recordType[1]);
        }
        recordAdapter.update(locationList);
    }

    /**
     * Inverts the 48 cells whose column equals weekCode. For example, weekOperate(2) flips only
     * the Monday column and leaves the titles in column 0 untouched.
     */
    private void weekOperate(int weekCode) {
        int[] recordType = recordOperate();
        if (recordType == null) return;
        for (LocationVO locationVO : locationList) {
            int column = locationVO.getColumn();
            int color = locationVO.getColor();
            if (weekCode == column) {
                locationVO.setColor(color == recordType[0] ? R.color.white : recordType[0]);
                locationVO.setType(color == recordType[0] ? 0 : recordType[1]);
            }
        }
        recordAdapter.update(locationList);
    }

    /**
     * Returns a new pair on each call: index 0 is the colour resource used as "selected" and index
     * 1 is the matching cell type.
     */
    private int[] recordOperate() {
        int selectColor = R.color.pass_green;
        int selectType = 2;
        return new int[]{selectColor, selectType};
    }

    /**
     * Shows each item's getValue text. The save and load code compare getName, so the displayed
     * label and the stored value stay separate.
     */
    class MySpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
        private List<ItemVO> list;
        private Context context;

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
            // The item id is simply the position, matching the indexes that savePeopleConfig uses.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call and convertView is not reused.
            View view = LayoutInflater.from(context).inflate(R.layout.spinner_item, null);
            TextView itemText = view.findViewById(R.id.itemText);
            itemText.setText(getItem(position).getValue());
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.spinner_item, null);
            TextView itemText = view.findViewById(R.id.itemText);
            itemText.setText(getItem(position).getValue());
            return view;
        }

    }

    /**
     * Rebuilds the grid as 48 rows of 8 columns, 384 cells in all, with position equal to row
     * times 8 plus column. For example, row 2, column 3 gets position 19. It clears first, so
     * calling it again does not duplicate cells.
     */
    private void handlerData() {
        locationList.clear();
        int position = 0;

        for (int i = 0; i < 48; i++) {
            for (int j = 0; j < 8; j++) {
                LocationVO locationVO = new LocationVO();
                locationVO.setColumn(j);
                locationVO.setRow(i);
                locationVO.setPosition(position++);
                if (j == 0) {
                    // Column 0 cells only carry the row label from Utils.convertRecordTime and are
                    // skipped by every toggle and by setAlarmTime.
                    locationVO.setTitle(Utils.convertRecordTime(i));
                } else {
                    // Every schedule cell starts green with type 2, so until a config arrives the
                    // grid shows all times selected.
                    int selectColor = R.color.pass_green;
                    int selectType = 2;
                    locationVO.setColor(selectColor);
                    locationVO.setType(selectType);
                }
                locationList.add(locationVO);
            }
        }
        recordAdapter = new RecordAdapter(mactivity, locationList);
        gv_record_list.setAdapter(recordAdapter);
    }

    /**
     * Replaces peopleList with the monitor's current rectangles, numbered 1 upward in drawing
     * order. It divides by viewWidth and viewHeight, so it needs dialogMonitor to have set them.
     */
    private void setPeopleInfo() {
        peopleList.clear();
        List<DrawMonitor.PointVO> pointVOList = m_monitor.getAllPoint();
        int regionId = 1;
        for (DrawMonitor.PointVO pointVO : pointVOList) {
            Point start = pointVO.getStartPaint();
            Point end = pointVO.getEndPaint();
            // Scales screen pixels to the device range and truncates. For example, with viewWidth
            // 500, x 100 gives 100/500*703 = 140.6, stored as 140. With viewHeight 400, y 50 gives
            // 0.125*575 = 71.875, stored as 71.
            int x1 = (int) (((float) start.x / (float) viewWidth) * 703.0F);
            int y1 = (int) (((float) start.y / (float) viewHeight) * 575.0F);
            int x2 = (int) (((float) end.x / (float) viewWidth) * 703.0F);
            int y2 = (int) (((float) end.y / (float) viewHeight) * 575.0F);
            PeopleDetectVO peopleDetectVO = new PeopleDetectVO(
                    String.valueOf(regionId),
                    String.valueOf(x1),
                    String.valueOf(y1),
                    String.valueOf(x2),
                    String.valueOf(y2));
            peopleList.add(peopleDetectVO);
            regionId++;
        }
    }


    /**
     * Does the reverse of setPeopleInfo's scaling. For example, "140" becomes 140/703*500 = 99.57,
     * which truncates to 99, so a round trip can drift by a pixel.
     */
    private void getPeopleInfo(List<PeopleDetectVO> peopleList) {

        List<DrawMonitor.PointVO> pointVOList = new ArrayList<>();
        for (PeopleDetectVO peopleDetectVO : peopleList) {
            String topLeftX = peopleDetectVO.getTopLeftX();
            String topLeftY = peopleDetectVO.getTopLeftY();
            String bottomRightX = peopleDetectVO.getBottomRightX();
            String bottomRightY = peopleDetectVO.getBottomRightY();

            // A region read without one of its coordinate elements keeps "" here.
            // Float.valueOf("") then throws NumberFormatException, which dialogMonitor's catch
            // only logs, so the dialog is not shown.
            int x1 = (int) (Float.valueOf(topLeftX) / 703.0F * (float) viewWidth);
            int y1 = (int) (Float.valueOf(topLeftY) / 575.0F * (float) viewHeight);
            int x2 = (int) (Float.valueOf(bottomRightX) / 703.0F * (float) viewWidth);
            int y2 = (int) (Float.valueOf(bottomRightY) / 575.0F * (float) viewHeight);

            Point start = new Point(x1, y1);
            Point end = new Point(x2, y2);

            DrawMonitor.PointVO drawVO = new DrawMonitor.PointVO(start, end);
            pointVOList.add(drawVO);
        }

        // The monitor receives every converted rectangle in a single call after the loop.
        m_monitor.initData(pointVOList);
    }

    private List<LocationInfoVO> locationOperate(List<String> startList) {
        List<LocationInfoVO> locationList = new ArrayList<>();
        startList.sort(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return (Integer.parseInt(o1)) >= (Integer.parseInt(o2)) ? 0 : 1;
            }
        });
        for (int i = 0; i < startList.size(); i++) {
            int currentPosition = Integer.parseInt(startList.get(i));
            if (i > 0) {
                // 上一个
                int prePosition = Integer.parseInt(startList.get(i - 1));
                LocationInfoVO locationVO = locationList.get(locationList.size() - 1);
                if (currentPosition - prePosition != 1) {
                    locationVO.setEnd(prePosition);
                    // 分割数据
                    locationList.add(locationVO);
                    locationList.add(new LocationInfoVO(currentPosition, 0));
                }
            } else {
                locationList.add(new LocationInfoVO(currentPosition, 0));
            }
        }
        return locationList;
    }

    /**
     * Walks the grid row by row, so each column's string gains one character per row in row order.
     * Green gives '1' and any other colour gives '0'. Columns are shifted down by one, and TreeMap
     * orders them, so timeList runs Sunday first as index 0. For example, Monday with only rows 0
     * and 1 green yields "11" followed by 46 zeros at index 1.
     */
    private void setAlarmTime(boolean isAll) {
        // If the grid has not been built, it returns early and leaves timeList as it was.
        if (locationList.isEmpty()) return;
        Map<Integer, String> map = new TreeMap<>();
        for (LocationVO vo : locationList) {
            int column = vo.getColumn();
            int color = vo.getColor();
            String value = color == R.color.pass_green ? "1" : "0";

            if (column == 0) continue;
            column = column - 1;
            String dayFlags = map.get(column);
            if (dayFlags == null) {
                map.put(column, value);
            } else {
                dayFlags += value;
                map.put(column, dayFlags);
            }
        }

        // timeList is cleared before the refill, so a save sends exactly the current grid, one
        // string per column.
        timeList.clear();
        timeList.addAll(map.values());


    }

    /**
     * String i paints grid column i+1, and character j paints row j. For example, "10" at index 0
     * makes Sunday row 0 green and row 1 white. When isAll is true every matched cell turns green
     * whatever its flag.
     */
    private void getAlarmTime(boolean isAll) {
        if (timeList.isEmpty()) return;
        for (int i = 0; i < timeList.size(); i++) {
            int day = i + 1;
            String dayFlags = timeList.get(i);
            for (int j = 0; j < dayFlags.length(); j++) {
                int end = j + 1;
                String cellFlag = dayFlags.substring(j, end);
                // Finds the cell through LocationVO's equals on a value built from (j, day). If no
                // cell matches, indexOf gives -1 and the flag is skipped.
                int position = locationList.indexOf(new LocationVO(j, day));
                if (position > -1) {
                    LocationVO locationVO = locationList.get(position);
                    if ("1".equals(cellFlag) || isAll) {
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

    BroadcastReceiver receiverCallback = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action is handled. The body type is chosen by which root tag the text
            // contains.
            if ("com.welteren.gcd10000.GET_SET_CONFIG_BY_HTTP".equals(intent.getAction())) {
                //获取传递过来的信息,判断是否令行成功，并且打印结果
                String result = intent.getStringExtra("result");
                String http = intent.getStringExtra("http");
                int type = 0;
                if (result.equals("ok")) {
                    MyLog.e(TAG, "http=" + http);
                    // Text before the root tag, such as response headers, is cut off so that
                    // Utils.getNodeList sees only the XML. A body with neither tag leaves type 0
                    // and is ignored.
                    if (http.contains("<GPIOConfig ") || http.contains("<GPIOConfig>")) {
                        http = http.substring(http.indexOf("<GPIOConfig"), http.length());
                        type = 1;
                    } else if (http.contains("<ResponseStatus ") || http.contains("<ResponseStatus>")) {
                        http = http.substring(http.indexOf("<ResponseStatus"), http.length());
                        type = 2;
                    }
                } else {
                    MyLog.e(TAG, "get audio set failed,http=" + http);
                    return;
                }

                if (type == 0) return;
                // A null node list from Utils.getNodeList ends handling without touching the
                // views.
                NodeList list = Utils.getNodeList(http);
                if (list == null) return;


                if (type == 1) {
                    // These defaults apply when an element is missing: detection off, sensitivity
                    // "high" and every trigger off.
                    String checkDetection = "false";
                    String checkSens = "high";
                    String checkFace = "false";
                    String checkMessage = "false";
                    String checkPush = "false";
                    String checkRecord = "false";
                    String checkSnapshot = "false";
                    String checkFTP = "false";
                    String checkBeepAlert = "false";

                    for (int i = 0; i < list.getLength(); i++) {
                        Node node = list.item(i);
                        String nodeName = node.getNodeName();

                        // An Enable node in list sets the detection switch. The trigger Enable
                        // flags are read separately from each Trigger child through
                        // Utils.getNodeValue.
                        if (nodeName.equals("Enable")) {
                            checkDetection = node.getTextContent();
                        } else if (nodeName.equals("Senstive")) {
                            checkSens = node.getTextContent();
                        } else if (nodeName.equals("Track")) {
                            checkFace = node.getTextContent();
                        } else if (nodeName.equals("Trigger")) {
                            NodeList childNodes = node.getChildNodes();
                            for (int j = 0; j < childNodes.getLength(); j++) {
                                Node childNode = childNodes.item(j);
                                String name = childNode.getNodeName();
                                if (name.equals("Push")) {
                                    NodeList nodeList = childNode.getChildNodes();
                                    checkPush = Utils.getNodeValue(nodeList, "Enable");
                                } else if (name.equals("Snapshot")) {
                                    NodeList nodeList = childNode.getChildNodes();
                                    checkSnapshot = Utils.getNodeValue(nodeList, "Enable");
                                } else if (name.equals("Mail")) {
                                    NodeList nodeList = childNode.getChildNodes();
                                    checkMessage = Utils.getNodeValue(nodeList, "Enable");
                                } else if (name.equals("Record")) {
                                    NodeList nodeList = childNode.getChildNodes();
                                    checkRecord = Utils.getNodeValue(nodeList, "Enable");
                                } else if (name.equals("BeepAlert")) {
                                    NodeList nodeList = childNode.getChildNodes();
                                    checkBeepAlert = Utils.getNodeValue(nodeList, "Enable");
                                } else if (name.equals("Ftp")) {
                                    NodeList nodeList = childNode.getChildNodes();
                                    checkFTP = Utils.getNodeValue(nodeList, "Enable");
                                }
                            }

                        } else if (nodeName.equals("Schedule")) {
                            NodeList childNodes = node.getChildNodes();
                            if (childNodes == null) continue;
                            for (int j = 0; j < childNodes.getLength(); j++) {
                                Node childNode = childNodes.item(j);
                                String name = childNode.getNodeName();
                                if (name.equals("AllDay")) {
                                    // Overwrites the field, so a later save writes back the
                                    // device's own AllDay value unless the spinner is changed.
                                    allDay = childNode.getTextContent();
                                } else if (name.equals("TimeBlockList")) {
                                    NodeList nodeList = childNode.getChildNodes();
                                    // index advances on every TimeBlock_ name, matched or not,
                                    // while text nodes are skipped by the contains check. With
                                    // TimeBlock_0, TimeBlock_2 and TimeBlock_3, only the first is
                                    // added: the second is compared with TimeBlock_1 and the third
                                    // with TimeBlock_2.
                                    for (int index = 0, k = 0; k < nodeList.getLength(); k++) {
                                        Node item = nodeList.item(k);
                                        String blockName = item.getNodeName();
                                        if (blockName.contains("TimeBlock_")) {
                                            if (blockName.equals("TimeBlock_" + index++)) {
                                                timeList.add(item.getTextContent());
                                            }
                                        }
                                    }
                                }
                            }
                        } else if (nodeName.equals("PeopleDetectRegionList")) {
                            NodeList childNodes = node.getChildNodes();
                            for (int j = 0; j < childNodes.getLength(); j++) {
                                Node childNode = childNodes.item(j);
                                if (childNode.getNodeName().equals("Region")) {
                                    NodeList nodeList = childNode.getChildNodes();
                                    // Missing elements leave the id as "1" and the coordinates as
                                    // "", and a region is added either way.
                                    String id = "1", TopLeftX = "", TopLeftY = "", BottomRightX = "", BottomRightY = "";
                                    for (int k = 0; k < nodeList.getLength(); k++) {
                                        Node item = nodeList.item(k);
                                        if (item.getNodeName().equals("ID")) {
                                            id = item.getTextContent();
                                        } else if (item.getNodeName().equals("TopLeftX")) {
                                            TopLeftX = item.getTextContent();
                                        } else if (item.getNodeName().equals("TopLeftY")) {
                                            TopLeftY = item.getTextContent();
                                        } else if (item.getNodeName().equals("BottomRightX")) {
                                            BottomRightX = item.getTextContent();
                                        } else if (item.getNodeName().equals("BottomRightY")) {
                                            BottomRightY = item.getTextContent();
                                        }
                                    }
                                    PeopleDetectVO peopleDetectVO = new PeopleDetectVO(id, TopLeftX, TopLeftY, BottomRightX, BottomRightY);
                                    peopleList.add(peopleDetectVO);
                                }
                            }
                        }
                    }

                    //人脸追踪
                    int count = s_face_track.getCount();
                    // The first item whose stored value equals the parsed text is selected. With
                    // no match the spinner keeps its position.
                    for (int i = 0; i < count; i++) {
                        String name = trackAdapter.getItem(i).getName();
                        if (checkFace.equals(name)) {
                            s_face_track.setSelection(i, true);
                            break;
                        }
                    }

                    //灵敏度
                    count = s_sensitivity.getCount();
                    for (int i = 0; i < count; i++) {
                        String name = sensitivityAdapter.getItem(i).getName();
                        if (checkSens.equals(name)) {
                            s_sensitivity.setSelection(i, true);
                            break;
                        }
                    }

                    //时间设置
                    count = s_defense_time.getCount();
                    for (int i = 0; i < count; i++) {
                        String name = defenseAdapter.getItem(i).getName();
                        // allDay may still hold the earlier field value if the reply had no AllDay
                        // element.
                        if (allDay.equals(name)) {
                            s_defense_time.setSelection(i, true);
                            break;
                        }
                    }

                    //开关
                    count = s_motion_detection.getCount();
                    // The detection switch is set after the defense spinner, so its selection
                    // handler sees the loaded defense value when it decides grid visibility.
                    for (int i = 0; i < count; i++) {
                        String name = detectionAdapter.getItem(i).getName();
                        if (checkDetection.equals(name)) {
                            s_motion_detection.setSelection(i, true);
                            break;
                        }
                    }

                    // Boolean.parseBoolean treats anything other than "true", ignoring case, as
                    // false, so odd or missing text clears the box.
                    cb_trigger_message.setChecked(Boolean.parseBoolean(checkMessage));
                    cb_trigger_push.setChecked(Boolean.parseBoolean(checkPush));
                    cb_trigger_record.setChecked(Boolean.parseBoolean(checkRecord));
                    cb_trigger_snapshot.setChecked(Boolean.parseBoolean(checkSnapshot));
                    cb_trigger_ftp.setChecked(checkFTP == null ? false : Boolean.parseBoolean(checkFTP));
                    cb_trigger_beep_alert.setChecked(Boolean.parseBoolean(checkBeepAlert));
                    // The grid is painted from the received blocks, then the adapter is refreshed
                    // so the new colours show.
                    getAlarmTime(Boolean.parseBoolean(allDay));
                    recordAdapter.update(locationList);
                } else if (type == 2) {
                    // "-1" means no statusCode element was found. Only 0, the device's success,
                    // counts as success and closes the activity.
                    String statusCode = "-1";
                    // If several statusCode nodes are present, the last one wins, and its first
                    // child must be a text node.
                    for (int i = 0; i < list.getLength(); i++) {
                        Node node = list.item(i);
                        String nodeName = node.getNodeName();
                        if (nodeName.equals("statusCode")) {
                            statusCode = node.getFirstChild().getNodeValue();
                        }
                    }
                    // Any code other than "0", including the "-1" default, shows the failure toast
                    // and keeps the screen open.
                    if (!"0".equals(statusCode)) {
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
     * The flag is set before registering, so onDestroy will unregister. From API 33 on,
     * RECEIVER_NOT_EXPORTED limits senders to this app. Earlier versions require the permission
     * from Constants instead.
     */
    public void regFilter() {
        isRegFilter = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.welteren.gcd10000.GET_SET_CONFIG_BY_HTTP");//接受传递过来的信息，广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mactivity.registerReceiver(receiverCallback, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mactivity.registerReceiver(receiverCallback, filter, Constants.RECEIVER_PERMISSION, null);
        }

    }

    /**
     * The receiver is detached from the hosting activity, the same one it was registered on in
     * regFilter. If the monitor was ever created, the stream and listener are closed again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isRegFilter) {
            isRegFilter = false;
            getActivity().unregisterReceiver(receiverCallback);
        }

        if (m_monitor != null) {
            DevicesManage.getInstance().closeVideoStream(DID, channel);
            DevicesManage.getInstance().unregAVListener(DID, Integer.parseInt(channel), m_monitor);
            m_monitor.clearDraw();
        }
    }

    /**
     * Holds one detection region as the strings that appear in the XML. The coordinates are in the
     * device range produced by setPeopleInfo or read from PeopleDetectRegionList.
     */
    class PeopleDetectVO implements Serializable {
        private String id;
        private String topLeftX;
        private String topLeftY;
        private String bottomRightX;
        private String bottomRightY;

        public PeopleDetectVO() {
            id = "1";
            topLeftX = "";
            topLeftY = "";
            bottomRightX = "";
            bottomRightY = "";
        }

        public PeopleDetectVO(String id, String topLeftX, String topLeftY, String bottomRightX, String bottomRightY) {
            this.id = id;
            this.topLeftX = topLeftX;
            this.topLeftY = topLeftY;
            this.bottomRightX = bottomRightX;
            this.bottomRightY = bottomRightY;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTopLeftX() {
            return topLeftX;
        }

        public void setTopLeftX(String topLeftX) {
            this.topLeftX = topLeftX;
        }

        public String getTopLeftY() {
            return topLeftY;
        }

        public void setTopLeftY(String topLeftY) {
            this.topLeftY = topLeftY;
        }

        public String getBottomRightX() {
            return bottomRightX;
        }

        public void setBottomRightX(String bottomRightX) {
            this.bottomRightX = bottomRightX;
        }

        public String getBottomRightY() {
            return bottomRightY;
        }

        public void setBottomRightY(String bottomRightY) {
            this.bottomRightY = bottomRightY;
        }
    }

    class LocationInfoVO implements Serializable {
        int start;
        int end;

        public LocationInfoVO() {
        }

        public LocationInfoVO(int start, int end) {
            this.start = start;
            this.end = end;
        }

        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public int getEnd() {
            return end;
        }

        public void setEnd(int end) {
            this.end = end;
        }
    }

}
