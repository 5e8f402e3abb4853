/*
 * Shows and edits a device's human-detection settings: an on/off switch, tracking, sensitivity,
 * trigger actions, a weekly schedule grid and up to four detection rectangles drawn over live
 * video. setUpView sends a GET command through DevicesManage, and receiverCallback turns the
 * PeopleDetect XML that arrives in a broadcast into spinner selections, checkbox states, timeList
 * and peopleList. The schedule grid and the drawing dialog change that state only locally.
 * savePeopleConfig rebuilds timeList from the grid and sends everything back as one XML body in a
 * PUT command. A ResponseStatus broadcast then reports the outcome.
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
 * One onClick handles the buttons and weekday headers, one onItemClick handles the schedule grid,
 * and one onItemSelected handles two spinners; each dispatches on the view id.
 */
public class PeopleDetectSetFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
    private final static String TAG = "PeopleDetectSetFragment";
    /**
     * Set by regFilter, so onDestroy unregisters receiverCallback only when it was registered, and
     * only once.
     */
    private boolean isRegFilter = false;
    private RecordAdapter recordAdapter;

    /**
     * 视频流画质
     */
    public int quality = 5;
    /**
     * Captured in initView. setUpView, the dialogs and the receiver use it as their context, so
     * they need initView to have run first.
     */
    private Activity mactivity;
    LinearLayout ll_face_track, ll_sensitivity, ll_trigger, ll_detection, ll_defense, ll_week_title, ll_calendar;
    /**
     * ll_operate, btn_ok, btn_all and btn_clear come from the dialog layout and stay null until
     * dialogMonitor has run; regionBringToFront reads them.
     */
    private LinearLayout ll_operate;

    Spinner s_motion_detection, s_face_track, s_sensitivity, s_defense_time;
    GridView gv_record_list;
    TextView tv_face_track_line, tv_sensitivity_line, tv_detection_line, tv_defense_line, tv_trigger_line, tv_week_all, tv_week_sun, tv_week_mon,
            tv_week_tue, tv_week_wed, tv_week_thu, tv_week_fri, tv_week_sat, tv_calendar_line;
    Button btn_detection_area, btn_save;
    private Button btn_ok, btn_all, btn_clear;
    CheckBox cb_trigger_message, cb_trigger_record, cb_trigger_push, cb_trigger_snapshot, cb_trigger_ftp, cb_trigger_beep_alert;
    /**
     * Both exist only while the area dialog is open; closing it through OK or cancel sets
     * monitorDialog back to null.
     */
    private AlertDialog monitorDialog;
    private DrawMonitor m_monitor;

    /**
     * Pixel size of the drawing area, set in dialogMonitor; setPeopleInfo and getPeopleInfo both
     * scale with it.
     */
    private int viewWidth, viewHeight;
    /**
     * Kept as a string for the stream calls and parsed to an int for listener registration.
     */
    private String channel = "0";
    /**
     * Holds the "true"/"false" schedule flag. The receiver writes it from the device's AllDay
     * element, and savePeopleConfig overwrites it from the defense spinner before sending it back.
     */
    private String allDay = "false";
    private final static String ITEM_ON = "1";
    private final static String ITEM_OFF = "0";
    /**
     * Identifies the device in every DevicesManage call; it comes from the fragment arguments.
     */
    private String DID;
    private DeviceVO vo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the title bar is adjusted here. initView looks widgets up later through getView(),
        // which needs this root view to have been returned.
        View rootView = inflater.inflate(R.layout.fragment_set_people_detect, container, false);
        initTitleView(rootView);
        return rootView;
    }

    /**
     * Sets the title bar's height to the navigation height and pads its top by the status bar
     * height, so the title content starts below the status bar. The cast requires in_title to sit
     * inside a RelativeLayout.
     */
    void initTitleView(View contentView) {
        LinearLayout ll_title = (LinearLayout) contentView.findViewById(R.id.in_title);
        RelativeLayout.LayoutParams lp_ll_title = (RelativeLayout.LayoutParams) ll_title.getLayoutParams();
        lp_ll_title.height = LuScreenUtil.getNavigationHeight(getContext(), 0);
        ll_title.setLayoutParams(lp_ll_title);
        ll_title.setPadding(0, LuScreenUtil.getStatusBarHeight(), 0, 0);
    }

    @Override
    protected void initView() {
        mactivity = getActivity();
        tv_page_title.setText(getString(R.string.set_human_detection));
        // The arguments must carry a "DID" string; with no arguments at all, the next line throws.
        Bundle bundle = this.getArguments();
        DID = bundle.getString("DID");
        vo = FList.getInstance().getDeviceVOById(DID);

        s_motion_detection = (Spinner) getView().findViewById(R.id.s_motion_detection);
        s_face_track = (Spinner) getView().findViewById(R.id.s_face_track);
        s_sensitivity = (Spinner) getView().findViewById(R.id.s_sensitivity);
        s_defense_time = (Spinner) getView().findViewById(R.id.s_defense_time);

        // Only these two spinners get listeners, because their choices decide which sections are
        // shown; the other two are read only on save.
        s_motion_detection.setOnItemSelectedListener(this);
        s_defense_time.setOnItemSelectedListener(this);

        cb_trigger_message = (CheckBox) getView().findViewById(R.id.cb_trigger_message);
        cb_trigger_record = (CheckBox) getView().findViewById(R.id.cb_trigger_record);
        cb_trigger_push = (CheckBox) getView().findViewById(R.id.cb_trigger_push);
        cb_trigger_snapshot = (CheckBox) getView().findViewById(R.id.cb_trigger_snapshot);
        cb_trigger_ftp = (CheckBox) getView().findViewById(R.id.cb_trigger_ftp);
        cb_trigger_beep_alert = (CheckBox) getView().findViewById(R.id.cb_trigger_beep_alert);

        ll_face_track = (LinearLayout) getView().findViewById(R.id.ll_face_track);
        ll_sensitivity = (LinearLayout) getView().findViewById(R.id.ll_sensitivity);
        ll_trigger = (LinearLayout) getView().findViewById(R.id.ll_trigger);
        ll_detection = (LinearLayout) getView().findViewById(R.id.ll_detection);
        ll_defense = (LinearLayout) getView().findViewById(R.id.ll_defense);
        tv_face_track_line = (TextView) getView().findViewById(R.id.tv_face_track_line);
        tv_sensitivity_line = (TextView) getView().findViewById(R.id.tv_sensitivity_line);
        tv_trigger_line = (TextView) getView().findViewById(R.id.tv_trigger_line);
        tv_detection_line = (TextView) getView().findViewById(R.id.tv_detection_line);
        tv_defense_line = (TextView) getView().findViewById(R.id.tv_defense_line);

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
        // The "all" header and the seven day headers all go to onClick, which maps them to
        // allOperate or to weekOperate with 1 to 7.
        btnView(tv_week_all, tv_week_sun, tv_week_mon, tv_week_tue, tv_week_wed, tv_week_thu, tv_week_fri, tv_week_sat);
        // The schedule grid starts hidden; onItemSelected shows it once the defense spinner
        // selects the custom entry.
        hideOrShowView(View.GONE, gv_record_list, ll_week_title, ll_calendar, tv_calendar_line);
        // This only hides the two checkboxes. savePeopleConfig still writes their checked states.
        if (Utils.g_deviceModel==Utils.g_device_model_C249) {//C249 不支持
            getView().findViewById(R.id.cb_trigger_message).setVisibility(View.GONE);
            getView().findViewById(R.id.cb_trigger_ftp).setVisibility(View.GONE);
        }
    }

    @Override
    protected void setUpView() {
        // The receiver is registered before the GET below is sent, and the adapters and grid are
        // built first as well, because the reply handler reads all of them.
        regFilter();
        // Each ItemVO pairs the value written to or matched against the XML (getName) with the
        // label shown (getValue). Spinner positions equal indices in these lists, which
        // savePeopleConfig relies on.
        detectionList.add(new ItemVO("true", mactivity.getString(R.string.motion_open)));
        detectionList.add(new ItemVO("false", mactivity.getString(R.string.close)));
        detectionAdapter = new MySpinnerAdapter(mactivity, detectionList);
        s_motion_detection.setAdapter(detectionAdapter);

        trackList.add(new ItemVO("true", mactivity.getString(R.string.motion_open)));
        trackList.add(new ItemVO("false", mactivity.getString(R.string.close)));
        trackAdapter = new MySpinnerAdapter(mactivity, trackList);
        s_face_track.setAdapter(trackAdapter);

        // These are the exact strings matched against the Senstive element when a reply is parsed.
        sensiList.add(new ItemVO("high", mactivity.getString(R.string.motion_high)));
        sensiList.add(new ItemVO("middle", mactivity.getString(R.string.motion_middle)));
        sensiList.add(new ItemVO("low", mactivity.getString(R.string.motion_low)));
        sensitivityAdapter = new MySpinnerAdapter(mactivity, sensiList);
        s_sensitivity.setAdapter(sensitivityAdapter);

        // "true" means all day and "false" custom, matching the text of the AllDay element.
        defenseList.add(new ItemVO("true", mactivity.getString(R.string.all_day)));
        defenseList.add(new ItemVO("false", mactivity.getString(R.string.custom)));
        defenseAdapter = new MySpinnerAdapter(mactivity, defenseList);
        s_defense_time.setAdapter(defenseAdapter);

        // handlerData starts every day cell as selected, so a device that sends no TimeBlock data
        // leaves the grid fully selected.
        handlerData();
        // Nothing comes back from this call. A reply carrying a PeopleDetect body is handled in
        // receiverCallback.
        DevicesManage.getInstance().cmd902(DID, "GET /Pictures/1/PeopleDetect HTTP/1.0", new String());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                savePeopleConfig();
                break;
            case R.id.btn_detection_area:
                detectionArea();
                break;
            case R.id.btn_ok:
                // setPeopleInfo runs first so the rectangles are read from m_monitor before
                // clearMonitor closes the stream and calls clearDraw on it. OK only updates
                // peopleList; nothing reaches the device until Save.
                setPeopleInfo();
                if (null != monitorDialog) {
                    monitorDialog.dismiss();
                    monitorDialog = null;
                    if (null != m_monitor) {
                        clearMonitor();
                    }
                }
                break;
            case R.id.btn_all:
                // Keeps the button bar above the monitor view before it redraws, so the buttons
                // stay on top.
                regionBringToFront();
                if (null == m_monitor) {
                    return;
                }
                m_monitor.selectZoneAll(viewWidth, viewHeight);
                break;
            case R.id.btn_clear:
                regionBringToFront();
                if (null == m_monitor) {
                    return;
                }
                m_monitor.clearZoneDraw();
                break;
            case R.id.tv_week_all:
                allOperate();
                break;
            case R.id.tv_week_sun:
                // Day headers map to grid columns 1 to 7 in this order, Sunday first; column 0
                // holds the row titles.
                weekOperate(1);
                break;
            case R.id.tv_week_mon:
                weekOperate(2);
                break;
            case R.id.tv_week_tue:
                weekOperate(3);
                break;
            case R.id.tv_week_wed:
                weekOperate(4);
                break;
            case R.id.tv_week_thu:
                weekOperate(5);
                break;
            case R.id.tv_week_fri:
                weekOperate(6);
                break;
            case R.id.tv_week_sat:
                weekOperate(7);
                break;
        }
    }

    /**
     * Opens the drawing dialog. When the dialog is cancelled, by back or an outside tap, the video
     * is stopped and the drawing dropped while peopleList is left untouched, so only OK keeps
     * edits.
     */
    private void detectionArea() {
        monitorDialog = dialogMonitor();
        monitorDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                clearMonitor();
                monitorDialog.dismiss();
                monitorDialog = null;
            }
        });
    }

    /**
     * Undoes the stream setup of dialogMonitor. m_monitor stays assigned, so onDestroy makes the
     * same three calls again.
     */
    private void clearMonitor() {
        if (null != m_monitor) {
            DevicesManage.getInstance().closeVideoStream(DID, channel);
            DevicesManage.getInstance().unregAVListener(DID, Integer.parseInt(channel), m_monitor);
            m_monitor.clearDraw();
        }
    }

    /**
     * Reads every widget, refreshes timeList from the grid and sends the whole PeopleDetect
     * document in one PUT. Elements without a widget, such as AIFace, FullScreen, AlarmOut and
     * PTZ, are sent with fixed values.
     */
    private void savePeopleConfig() {
        String enable = detectionList.get(s_motion_detection.getSelectedItemPosition()).getName();
        String sensitivity = sensiList.get(s_sensitivity.getSelectedItemPosition()).getName();
        String track = trackList.get(s_face_track.getSelectedItemPosition()).getName();
        boolean message = cb_trigger_message.isChecked();
        boolean push = cb_trigger_push.isChecked();
        boolean record = cb_trigger_record.isChecked();
        boolean snapshot = cb_trigger_snapshot.isChecked();
        boolean ftp = cb_trigger_ftp.isChecked();
        boolean beep_alert = cb_trigger_beep_alert.isChecked();
        // Taken from the spinner here, so a value received earlier is replaced by what the user
        // now sees.
        allDay = defenseList.get(s_defense_time.getSelectedItemPosition()).getName();
        // timeList is rebuilt even when all day is chosen, so the grid's day strings are sent in
        // both cases.
        setAlarmTime(Boolean.parseBoolean(allDay));

        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
        sb.append("<PeopleDetect Version=\"1.0\">\n");
        sb.append("<Enable>").append(enable).append("</Enable>\n");
        sb.append("<Senstive>").append(sensitivity).append("</Senstive>\n");
        sb.append("<Track>").append(track).append("</Track>\n");
        sb.append("<AIH265Plus>false</AIH265Plus>\n");
        sb.append("<AIFace>false</AIFace>\n");
        sb.append("<Trigger Version=\"1.0\">\n");
        sb.append("<NotifyAMS Version=\"1.0\">\n");
        sb.append("<Enable>false</Enable>\n");
        sb.append("</NotifyAMS>\n");
        sb.append("<BeepAlert Version=\"1.0\">\n");
        sb.append("<Enable>").append(beep_alert).append("</Enable>\n");
        sb.append("</BeepAlert>\n");
        sb.append("<FullScreen Version=\"1.0\">\n");
        sb.append("<Enable>false</Enable>\n");
        sb.append("</FullScreen>\n");
        sb.append("<Mail Version=\"1.0\">\n");
        sb.append("<Enable>").append(message).append("</Enable>\n");
        sb.append("</Mail>\n");
        sb.append("<Ftp Version=\"1.0\">\n");
        sb.append("<Enable>").append(ftp).append("</Enable>\n");
        sb.append("</Ftp>\n");
        sb.append("<Push Version=\"1.0\">\n");
        sb.append("<Enable>").append(push).append("</Enable>\n");
        sb.append("</Push>\n");
        sb.append("<AlarmOut Version=\"1.0\">\n");
        sb.append("<Enable>false</Enable>\n");
        sb.append("<AlarmOutMask />\n");
        sb.append("</AlarmOut>\n");
        sb.append("<Snapshot Version=\"1.0\">\n");
        sb.append("<Enable>").append(snapshot).append("</Enable>\n");
        sb.append("<SnapshotMask></SnapshotMask>\n");
        sb.append("</Snapshot>\n");
        sb.append("<Record Version=\"1.0\">\n");
        sb.append("<Enable>").append(record).append("</Enable>\n");
        sb.append("<RecordMask></RecordMask>\n");
        sb.append("</Record>\n");
        sb.append("<PTZ Version=\"1.0\">\n");
        sb.append("<Enable>false</Enable>\n");
        sb.append("<PTZActionList Version=\"1.0\">\n");
        sb.append("<PTZAction Version=\"1.0\">\n");
        sb.append("<ChannelID>1</ChannelID>\n");
        sb.append("<ActionName>patrol</ActionName>\n");
        sb.append("<ActionNum>0</ActionNum>\n");
        sb.append("</PTZAction>\n");
        sb.append("</PTZActionList>\n");
        sb.append("</PTZ>\n");
        sb.append("</Trigger>\n");
        sb.append("<Schedule Version=\"1.0\">\n");
        sb.append("<AllDay>").append(allDay).append("</AllDay>\n");
        sb.append("<TimeBlockList Version=\"1.0\">\n");
        // One TimeBlock_i per day, numbered from 0, with index 0 holding grid column 1; for
        // example, TimeBlock_0 carries the 48 flags of column 1. The receiver expects exactly this
        // numbering.
        if (!timeList.isEmpty()) {
            for (int i = 0; i < timeList.size(); i++) {
                sb.append("<TimeBlock_").append(i).append(">");
                sb.append(timeList.get(i)).append("</TimeBlock_").append(i).append(">\n");
            }
        }
        sb.append("</TimeBlockList>\n");
        sb.append("</Schedule>\n");
        // Regions come from peopleList in scaled coordinates, either as received or as last
        // confirmed with OK. An empty list is sent as a self-closing element.
        if (!peopleList.isEmpty()) {
            sb.append("<PeopleDetectRegionList Version=\"1.0\" >\n");
            for (int g = 0; g < peopleList.size(); g++) {
                PeopleDetectVO region = peopleList.get(g);
                sb.append("<Region Version=\"1.0\" >");
                sb.append("<ID>").append(region.getId()).append("</ID>");
                sb.append("<TopLeftX>").append(region.getTopLeftX()).append("</TopLeftX>");
                sb.append("<TopLeftY>").append(region.getTopLeftY()).append("</TopLeftY>");
                sb.append("<BottomRightX>").append(region.getBottomRightX()).append("</BottomRightX>");
                sb.append("<BottomRightY>").append(region.getBottomRightY()).append("</BottomRightY>");
                sb.append("</Region>");
            }
            sb.append("</PeopleDetectRegionList>\n");
        } else {
            sb.append("<PeopleDetectRegionList />");
        }
        sb.append("</PeopleDetect>\n");
        MyLog.e(TAG, "param xml=" + sb.toString());
        // The XML body follows the request line in the same string. A ResponseStatus reply is
        // handled by the type 2 branch of receiverCallback.
        DevicesManage.getInstance().cmd902(DID, "PUT /Pictures/1/PeopleDetect \r \r " + sb.toString(), "");
    }

    /**
     * alert 人体检测区域
     */
    public AlertDialog dialogMonitor() {
        // Builds the region editor: the monitor view, the operate buttons wired to onClick, live
        // video on the channel, and the stored regions scaled into view pixels.
        final AlertDialog dialog = new AlertDialog.Builder(mactivity).create();
        try {
            // requestWindowFeature must come before the dialog is shown; show() is called last,
            // after setView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View lineView = LayoutInflater.from(mactivity).inflate(R.layout.layout_monitor_dialog, null, false);
            m_monitor = (DrawMonitor) lineView.findViewById(R.id.monitor_view);
            ll_operate = (LinearLayout) lineView.findViewById(R.id.ll_operate);
            btn_ok = (Button) lineView.findViewById(R.id.btn_ok);
            btn_ok.setOnClickListener(this);
            btn_all = (Button) lineView.findViewById(R.id.btn_all);
            btn_all.setOnClickListener(this);
            btn_clear = (Button) lineView.findViewById(R.id.btn_clear);
            btn_clear.setOnClickListener(this);
            regionBringToFront();
            m_monitor.setMaxDraw(4);//最多4个检测区域
            m_monitor.setDID(DID);
            m_monitor.setMchannel(Integer.parseInt(channel));
            // The listener is registered before the stream is opened, so m_monitor is already in
            // place when the stream starts.
            DevicesManage.getInstance().regAVListener(DID, Integer.parseInt(channel), m_monitor);
            DevicesManage.getInstance().openVideoStream(DID, channel, String.valueOf(quality), null);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) m_monitor.getLayoutParams();
            // Sizes are read from the layout params, so the monitor view needs fixed dimensions in
            // its layout; 207 is subtracted from the width before any scaling.
            viewWidth = lp.width - 207;
            viewHeight = lp.height;
            MyLog.e(TAG, "width=" + viewWidth + ",height=" + viewHeight);
            // Must follow the size calculation, since getPeopleInfo scales with viewWidth and
            // viewHeight. A region with an empty coordinate makes Float.valueOf throw. The catch
            // below then logs it, and the dialog is returned without being shown.
            getPeopleInfo(peopleList);
            dialog.setView(lineView);
            dialog.show();
        } catch (Exception e) {
            MyLog.e(TAG, e.toString(), e);
        }
        return dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap that follows the previous one too quickly is dropped.
        if (Utils.isFastDoubleClick())
            return;
        // position indexes locationList directly, since the grid adapter is built over that list
        // in row-major order.
        LocationVO vo = locationList.get(position);
        int column = vo.getColumn();
        int row = vo.getRow();
        int color = vo.getColor();

        int[] recordColor = recordOperate();
        if (null == recordColor)
            return;
        // A tap on a row title toggles every day cell in that row, each according to its own
        // colour. A row with Sunday selected and Monday clear becomes Sunday clear and Monday
        // selected. A tap on a day cell toggles only that cell.
        if (column == 0) {
            for (LocationVO cell : locationList) {
                int theRow = cell.getRow();
                int theColumn = cell.getColumn();
                int theColor = cell.getColor();
                if (theColumn == 0)
                    continue;
                if (row == theRow) {
                    cell.setColor(theColor == recordColor[0] ? R.color.white : R.color.pass_green);
                    cell.setType(recordColor[1]);
                }
            }
        } else {
            vo.setColor(color == recordColor[0] ? R.color.white : R.color.pass_green);
            vo.setType(recordColor[1]);
        }
        // Pushes the changed list back to the grid so the new colours show.
        recordAdapter.update(locationList);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Spinners also call this for their initial selection and when code changes the selection,
        // so visibility follows the values that receiverCallback sets.
        int viewId = parent.getId();
        if (viewId == R.id.s_defense_time) {
            // This local allDay shadows the field; the field is left unchanged here.
            String allDay = defenseList.get(s_defense_time.getSelectedItemPosition()).getName();
            if (Boolean.parseBoolean(allDay)) {
                hideOrShowView(View.GONE, gv_record_list, ll_week_title, ll_calendar, tv_calendar_line);
            } else {
                hideOrShowView(View.VISIBLE, gv_record_list, ll_week_title, ll_calendar, tv_calendar_line);
            }
        } else if (viewId == R.id.s_motion_detection) {
            String enable = detectionList.get(s_motion_detection.getSelectedItemPosition()).getName();
            if (Boolean.parseBoolean(enable)) {
                // tv_calendar_line is in both calls, and the schedule call that follows decides
                // whether it ends up visible.
                hideOrShowView(View.VISIBLE, ll_face_track, ll_sensitivity, ll_trigger, ll_detection, ll_defense, tv_trigger_line, tv_detection_line, tv_defense_line, tv_calendar_line);
                String allDay = defenseList.get(s_defense_time.getSelectedItemPosition()).getName();
                if (Boolean.parseBoolean(allDay)) {
                    hideOrShowView(View.GONE, gv_record_list, ll_week_title, ll_calendar, tv_calendar_line);
                } else {
                    hideOrShowView(View.VISIBLE, gv_record_list, ll_week_title, ll_calendar, tv_calendar_line);
                }
            } else {
                // Turning detection off hides every detail section and the schedule grid, whatever
                // the defense choice.
                hideOrShowView(View.GONE, ll_face_track, ll_sensitivity, ll_trigger, ll_detection, ll_defense, tv_trigger_line, tv_detection_line, tv_defense_line, tv_calendar_line);
                hideOrShowView(View.GONE, gv_record_list, ll_week_title, ll_calendar, tv_calendar_line);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * One detection rectangle in the scaled coordinates of the XML. They are kept as strings
     * because they are copied to and from XML text; the no-argument form has ID "1" and empty
     * coordinates.
     */
    class PeopleDetectVO implements Serializable {
        private String id, topLeftX, topLeftY, bottomRightX, bottomRightY;

        public PeopleDetectVO() {
            this.id = "1";
            this.topLeftX = "";
            this.topLeftY = "";
            this.bottomRightX = "";
            this.bottomRightY = "";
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

    /**
     * Spinner adapter over a list of ItemVO that shows getValue both in the closed spinner and in
     * the drop-down. It inflates a new spinner_item view on every call instead of reusing
     * convertView.
     */
    class MySpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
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
            // Returning the ItemVO lets the receiver compare getName with the received value.
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.spinner_item, null);
            TextView textView = (TextView) view.findViewById(R.id.itemText);
            textView.setText(getItem(position).getValue());
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.spinner_item, null);
            TextView textView = (TextView) view.findViewById(R.id.itemText);
            textView.setText(getItem(position).getValue());
            return view;
        }
    }

    /**
     * Raises the operate bar and its buttons above the monitor view in z-order. It reads fields
     * set in dialogMonitor, so it works only once that dialog has been built.
     */
    private void regionBringToFront() {
        ll_operate.bringToFront();
        btn_ok.bringToFront();
        btn_all.bringToFront();
        btn_clear.bringToFront();
    }

    /**
     * Applies one visibility value to each view given.
     */
    private void hideOrShowView(int visibility, View... views) {
        for (View v : views) {
            v.setVisibility(visibility);
        }
    }

    /**
     * Routes clicks on each given view to this fragment's onClick.
     */
    private void btnView(View... views) {
        for (View v : views) {
            v.setOnClickListener(this);
        }
    }

    /**
     * Toggles every day cell according to its own colour: a selected cell becomes white with type
     * 0, and any other cell becomes selected with type 2. Title cells in column 0 are skipped.
     */
    private void allOperate() {
        int[] recordColor = recordOperate();
        if (null == recordColor)
            return;
        for (LocationVO cell : locationList) {
            int column = cell.getColumn();
            int color = cell.getColor();
            if (column == 0)
                continue;
            cell.setColor(color == recordColor[0] ? R.color.white : recordColor[0]);
            cell.setType(color == recordColor[0] ? 0 : recordColor[1]);
        }
        recordAdapter.update(locationList);
    }

    /**
     * type is a grid column from 1 to 7. weekOperate(2), sent by the Monday header, toggles all 48
     * cells of column 2 the same way allOperate does.
     */
    private void weekOperate(int type) {
        int[] recordColor = recordOperate();
        if (null == recordColor)
            return;
        for (LocationVO cell : locationList) {
            int column = cell.getColumn();
            int color = cell.getColor();
            if (type == column) {
                cell.setColor(color == recordColor[0] ? R.color.white : recordColor[0]);
                cell.setType(color == recordColor[0] ? 0 : recordColor[1]);
            }
        }
        recordAdapter.update(locationList);
    }

    /**
     * Index 0 is the colour resource that marks a selected cell, and index 1 the type stored with
     * it. setAlarmTime treats exactly that colour as flag "1".
     */
    private int[] recordOperate() {
        return new int[]{R.color.pass_green, 2};
    }

    /**
     * Builds 48 rows of 8 cells in row-major order, so position equals row * 8 + column; row 2,
     * column 3 gets position 19. Column 0 carries the row title from convertRecordTime and no
     * colour, while columns 1 to 7 start selected.
     */
    private void handlerData() {
        locationList.clear();
        int positon = 0;
        for (int row = 0; row < 48; row++) {
            for (int column = 0; column < 8; column++) {
                LocationVO vo = new LocationVO();
                vo.setColumn(column);
                vo.setRow(row);
                vo.setPosition(positon++);
                if (column == 0) {
                    vo.setTitle(Utils.convertRecordTime(row));
                } else {
                    vo.setColor(R.color.pass_green);
                    vo.setType(2);
                }
                locationList.add(vo);
            }
        }
        // A new adapter is created, so the grid shows the cells just built.
        recordAdapter = new RecordAdapter(mactivity, locationList);
        gv_record_list.setAdapter(recordAdapter);
    }

    /**
     * Replaces peopleList with the rectangles now drawn, numbering IDs from 1 in drawing order.
     * Each x is scaled by 703 / viewWidth and each y by 575 / viewHeight. With viewWidth 500, a
     * start x of 100 gives 100 / 500 * 703 = 140.6, truncated to 140.
     */
    private void setPeopleInfo() {
        peopleList.clear();
        int j = 1;
        List<DrawMonitor.PointVO> lineList = m_monitor.getAllPoint();
        for (DrawMonitor.PointVO vo : lineList) {
            Point start = vo.getStartPaint();
            Point end = vo.getEndPaint();
            int topLeftX = (int) (start.x / (float) viewWidth * 703);
            int topLeftY = (int) (start.y / (float) viewHeight * 575);
            int bottomRightX = (int) (end.x / (float) viewWidth * 703);
            int bottomRightY = (int) (end.y / (float) viewHeight * 575);
            peopleList.add(new PeopleDetectVO(String.valueOf(j), String.valueOf(topLeftX), String.valueOf(topLeftY), String.valueOf(bottomRightX), String.valueOf(bottomRightY)));
            j++;
        }
    }

    /**
     * Reverses setPeopleInfo: scaled coordinates are turned back into view pixels and handed to
     * m_monitor. Truncation on both sides can move a point; 140 / 703 * 500 = 99.57 becomes 99,
     * not the 100 it came from.
     */
    private void getPeopleInfo(List<PeopleDetectVO> list) {
        List<DrawMonitor.PointVO> lineList = new ArrayList<>();
        for (PeopleDetectVO vo : list) {
            String topLeftX = vo.getTopLeftX();
            String topLeftY = vo.getTopLeftY();
            String bottomRightX = vo.getBottomRightX();
            String bottomRightY = vo.getBottomRightY();
            int x1 = (int) (Float.valueOf(topLeftX) / 703 * viewWidth);
            int y1 = (int) (Float.valueOf(topLeftY) / 575 * viewHeight);
            int x2 = (int) (Float.valueOf(bottomRightX) / 703 * viewWidth);
            int y2 = (int) (Float.valueOf(bottomRightY) / 575 * viewHeight);
            Point start = new Point(x1, y1);
            Point end = new Point(x2, y2);
            lineList.add(new DrawMonitor.PointVO(start, end));
        }
        m_monitor.initData(lineList);
    }


    private List<LocationInfoVO> locationOperate(List<String> timeList) {
        List<LocationInfoVO> list = new ArrayList<>();
        timeList.sort(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return Integer.parseInt(o1) < Integer.parseInt(o2) ? 1 : 0;
            }
        });
        for (int i = 0; i < timeList.size(); i++) {
            int time = Integer.parseInt(timeList.get(i));
            if (i > 0) {
                int previousTime = Integer.parseInt(timeList.get(i - 1));
                LocationInfoVO vo = list.get(list.size() - 1);
                if (time - previousTime != 1) {
                    vo.setEnd(previousTime);
                    list.add(vo);
                    list.add(new LocationInfoVO(time, 0));
                }
            } else {
                list.add(new LocationInfoVO(time, 0));
            }
        }
        return list;
    }

    /**
     * Rebuilds timeList from the grid. For each day column 1 to 7, it appends one flag per row:
     * "1" for the selected colour and "0" otherwise. Because locationList is row-major, each day
     * string grows in row order. The TreeMap keyed by column - 1 returns the strings in day order,
     * so timeList.get(0) belongs to column 1. An empty grid leaves timeList as it was.
     */
    private void setAlarmTime(boolean allDay) {
        if (locationList.isEmpty())
            return;
        Map<Integer, String> timeMap = new TreeMap<>();
        for (LocationVO cell : locationList) {
            int column = cell.getColumn();
            int color = cell.getColor();
            String cellFlag = color == R.color.pass_green ? "1" : "0";
            if (column == 0)
                continue;
            if (null == timeMap.get(column - 1))
                timeMap.put(column - 1, cellFlag);
            else {
                String time = timeMap.get(column - 1);
                time += cellFlag;
                timeMap.put(column - 1, time);
            }
        }
        timeList.clear();
        timeList.addAll(timeMap.values());
    }

    /**
     * Reverses setAlarmTime: string i drives column i + 1, and character j drives row j. When
     * allDay is true, every matched cell is selected whatever the flags say. A flag with no
     * matching cell is skipped, and an empty timeList changes nothing.
     */
    private void getAlarmTime(boolean allDay) {
        if (timeList.isEmpty())
            return;
        for (int i = 0; i < timeList.size(); i++) {
            int day = i + 1;
            String dayFlags = timeList.get(i);
            for (int j = 0; j < dayFlags.length(); j++) {
                String cellFlag = dayFlags.substring(j, j + 1);
                // indexOf compares with equals, so finding the cell depends on how LocationVO
                // compares a new instance built from j and day.
                int k = locationList.indexOf(new LocationVO(j, day));
                if (k > -1) {
                    LocationVO vo = locationList.get(k);
                    if ("1".equals(cellFlag) || allDay) {
                        vo.setColor(R.color.pass_green);
                        vo.setType(2);
                    } else {
                        vo.setColor(R.color.white);
                        vo.setType(0);
                    }
                }
            }
        }
    }

    /**
     * On Android 13 and later, a receiver registered at run time has to state whether other apps
     * may reach it; RECEIVER_NOT_EXPORTED admits only the app itself and the system. Older
     * versions instead require senders to hold Constants.RECEIVER_PERMISSION.
     */
    public void regFilter() {
        isRegFilter = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.welteren.gcd10000.GET_SET_CONFIG_BY_HTTP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mactivity.registerReceiver(receiverCallback, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mactivity.registerReceiver(receiverCallback, filter, Constants.RECEIVER_PERMISSION, null);
        }
    }

    /**
     * A result other than "ok", or a missing http text, is logged and ignored. Otherwise the text
     * is sorted into a PeopleDetect settings body or a ResponseStatus save result, and anything
     * else is dropped.
     */
    BroadcastReceiver receiverCallback = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.welteren.gcd10000.GET_SET_CONFIG_BY_HTTP".equals(action)) {
                String result = intent.getStringExtra("result");
                String http = intent.getStringExtra("http");
                if (!"ok".equals(result) || http == null) {
                    MyLog.e(TAG, "get audio set failed,http=" + http);
                    return;
                }
                MyLog.e(TAG, "http=" + http);
                String xml = "";
                int type = 0;
                if (http.contains("<PeopleDetect ") || http.contains("<PeopleDetect>")) {
                    type = 1;
                    // Everything before the root tag is cut off: for a reply such as "HTTP/1.0 200
                    // OK ... <PeopleDetect Version=...>", parsing starts at "<PeopleDetect".
                    xml = http.substring(http.indexOf("<PeopleDetect"), http.length());
                } else if (http.contains("<ResponseStatus ") || http.contains("<ResponseStatus>")) {
                    type = 2;
                    xml = http.substring(http.indexOf("<ResponseStatus"), http.length());
                }
                if (type == 0) {
                    return;
                }
                // A null result from Utils.getNodeList ends handling without changing anything.
                NodeList nl = Utils.getNodeList(xml);
                if (nl == null) {
                    return;
                }
                if (type == 1) {
                    // Defaults used when an element is missing: detection off, high sensitivity,
                    // no tracking and no trigger actions.
                    String enable = "false";
                    String senstive = "high";
                    String track = "false";
                    String push = "false";
                    String ftp = "false";
                    String snapshot = "false";
                    String record = "false";
                    String mail = "false";
                    String beep_alert = "false";

                    for (int i = 0; i < nl.getLength(); i++) {
                        Node node = nl.item(i);
                        String name = node.getNodeName();
                        if (name.equals("Enable")) {
                            enable = node.getTextContent();
                        } else if (name.equals("Senstive")) {
                            senstive = node.getTextContent();
                        } else if (name.equals("Track")) {
                            track = node.getTextContent();
                        } else if (name.equals("Trigger")) {
                            NodeList nodeList = node.getChildNodes();
                            for (int k = 0; k < nodeList.getLength(); k++) {
                                Node child = nodeList.item(k);
                                String childName = child.getNodeName();
                                if (childName.equals("Push")) {
                                    push = Utils.getNodeValue(child.getChildNodes(), "Enable");
                                } else if (childName.equals("Snapshot")) {
                                    snapshot = Utils.getNodeValue(child.getChildNodes(), "Enable");
                                } else if (childName.equals("Mail")) {
                                    mail = Utils.getNodeValue(child.getChildNodes(), "Enable");
                                } else if (childName.equals("Record")) {
                                    record = Utils.getNodeValue(child.getChildNodes(), "Enable");
                                } else if (childName.equals("BeepAlert")) {
                                    beep_alert = Utils.getNodeValue(child.getChildNodes(), "Enable");
                                } else if (childName.equals("Ftp")) {
                                    ftp = Utils.getNodeValue(child.getChildNodes(), "Enable");
                                }
                            }
                        } else if (name.equals("Schedule")) {
                            NodeList nodeList = node.getChildNodes();
                            if (null == nodeList)
                                continue;
                            for (int k = 0; k < nodeList.getLength(); k++) {
                                Node child = nodeList.item(k);
                                String childName = child.getNodeName();
                                if (childName.equals("AllDay")) {
                                    allDay = child.getTextContent();
                                } else if (childName.equals("TimeBlockList")) {
                                    NodeList blocks = child.getChildNodes();
                                    int blockIndex = 0;
                                    // blockIndex counts every TimeBlock_ child, and a block is kept
                                    // only when its name equals TimeBlock_ plus its running index.
                                    // Blocks therefore have to arrive as TimeBlock_0, TimeBlock_1,
                                    // ...; with TimeBlock_0 followed by TimeBlock_2, the second is
                                    // skipped, so list index still equals day index.
                                    for (int j = 0; j < blocks.getLength(); j++) {
                                        Node block = blocks.item(j);
                                        String blockName = block.getNodeName();
                                        if (blockName.contains("TimeBlock_")) {
                                            if (blockName.equals("TimeBlock_" + blockIndex)) {
                                                timeList.add(block.getTextContent());
                                            }
                                            blockIndex++;
                                        }
                                    }
                                }

                            }
                        } else if (name.equals("PeopleDetectRegionList")) {
                            // Each Region becomes a PeopleDetectVO appended to peopleList. Fields
                            // absent from a Region keep ID "1" and empty coordinates.
                            NodeList nodeList = node.getChildNodes();
                            for (int j = 0; j < nodeList.getLength(); j++) {
                                Node regionNode = nodeList.item(j);
                                if (regionNode.getNodeName().equals("Region")) {
                                    NodeList regionFields = regionNode.getChildNodes();
                                    String id = "1", topLeftX = "", topLeftY = "", bottomRightX = "", bottomRightY = "";
                                    for (int g = 0; g < regionFields.getLength(); g++) {
                                        Node field = regionFields.item(g);
                                        if (field.getNodeName().equals("ID")) {
                                            id = field.getTextContent();
                                        } else if (field.getNodeName().equals("TopLeftX")) {
                                            topLeftX = field.getTextContent();
                                        } else if (field.getNodeName().equals("TopLeftY")) {
                                            topLeftY = field.getTextContent();
                                        } else if (field.getNodeName().equals("BottomRightX")) {
                                            bottomRightX = field.getTextContent();
                                        } else if (field.getNodeName().equals("BottomRightY")) {
                                            bottomRightY = field.getTextContent();
                                        }
                                    }
                                    peopleList.add(new PeopleDetectVO(id, topLeftX, topLeftY, bottomRightX, bottomRightY));
                                }
                            }
                        }
                    }
                    // Each spinner is set to the entry whose getName equals the received text. A
                    // value with no match, such as a sensitivity other than high, middle or low,
                    // leaves that spinner where it was.
                    int count = s_face_track.getCount();
                    for (int i = 0; i < count; i++) {
                        if (track.equals(trackAdapter.getItem(i).getName())) {
                            s_face_track.setSelection(i, true);
                            break;
                        }
                    }

                    count = s_sensitivity.getCount();
                    for (int k = 0; k < count; k++) {
                        if (senstive.equals(sensitivityAdapter.getItem(k).getName())) {
                            s_sensitivity.setSelection(k, true);
                            break;
                        }
                    }

                    count = s_defense_time.getCount();
                    for (int k = 0; k < count; k++) {
                        String defenseName = defenseAdapter.getItem(k).getName();
                        if (allDay.equals(defenseName)) {
                            s_defense_time.setSelection(k, true);
                            break;
                        }
                    }

                    // Detection is set last. Its listener reads the defense spinner's selection,
                    // which has been set by then.
                    count = s_motion_detection.getCount();
                    for (int k = 0; k < count; k++) {
                        if (enable.equals(detectionAdapter.getItem(k).getName())) {
                            s_motion_detection.setSelection(k, true);
                            break;
                        }
                    }

                    // Boolean.parseBoolean gives true only for "true" in any letter case, so a
                    // missing or different value clears the checkbox.
                    cb_trigger_message.setChecked(Boolean.parseBoolean(mail));
                    cb_trigger_push.setChecked(Boolean.parseBoolean(push));
                    cb_trigger_record.setChecked(Boolean.parseBoolean(record));
                    cb_trigger_snapshot.setChecked(Boolean.parseBoolean(snapshot));
                    cb_trigger_ftp.setChecked(null == ftp ? false : Boolean.parseBoolean(ftp));
                    cb_trigger_beep_alert.setChecked(Boolean.parseBoolean(beep_alert));

                    // Copies the received day strings onto the grid, then update refreshes it.
                    getAlarmTime(Boolean.parseBoolean(allDay));
                    recordAdapter.update(locationList);
                } else if (type == 2) {
                    // "-1" stays only when no statusCode element is present, and that is reported
                    // as a failure. Only statusCode 0, the device's success, closes the activity.
                    String statusCode = "-1";
                    for (int i = 0; i < nl.getLength(); i++) {
                        Node node = nl.item(i);
                        if (node.getNodeName().equals("statusCode")) {
                            statusCode = node.getFirstChild().getNodeValue();
                        }
                    }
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
     * Each spinner's list is shared with its adapter. The entries added in setUpView are what both
     * the spinner and the XML code read.
     */
    private List<ItemVO> detectionList = new ArrayList<>();
    private MySpinnerAdapter detectionAdapter;

    private List<ItemVO> trackList = new ArrayList<>();
    private MySpinnerAdapter trackAdapter;

    private List<ItemVO> sensiList = new ArrayList<>();
    private MySpinnerAdapter sensitivityAdapter;

    private List<ItemVO> defenseList = new ArrayList<>();
    private MySpinnerAdapter defenseAdapter;

    /**
     * Holds the 384 schedule cells from handlerData, shared by the grid adapter, the click
     * handlers and the two alarm-time methods.
     */
    private List<LocationVO> locationList = new ArrayList<>();

    /**
     * One flag string per day, index 0 for column 1. The receiver fills it, and setAlarmTime
     * rebuilds it before each save.
     */
    private List<String> timeList = new ArrayList<>();

    private List<String> regionxList = new ArrayList<>();

    private Map<String, Boolean> regionMap = new TreeMap<>();

    /**
     * Detection rectangles in the scaled coordinates used by the XML, filled by the receiver or by
     * setPeopleInfo.
     */
    private List<PeopleDetectVO> peopleList = new ArrayList<>();

    /**
     * A start and end pair of ints, used only by locationOperate.
     */
    class LocationInfoVO implements Serializable {
        int start, end;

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

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isRegFilter) {
            isRegFilter = false;
            getActivity().unregisterReceiver(receiverCallback);
        }
        if (null != m_monitor) {
            DevicesManage.getInstance().closeVideoStream(DID, channel);
            DevicesManage.getInstance().unregAVListener(DID, Integer.parseInt(channel), m_monitor);
            m_monitor.clearDraw();
        }
    }
}
