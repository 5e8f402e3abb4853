/*
 * Runs a two-tab settings screen for a device clock. One tab edits manual time or NTP sync and the
 * other edits daylight saving. Requests go out as GET or PUT strings through DevicesManage.cmd902,
 * and the answers come back as broadcasts. receiverCallback parses those answers as XML into plain
 * string fields, then timeNtpHandler or timeDstHandler copies the fields into the views. onClick
 * opens a picker and records in timeOperateType which field is being edited, so onItemClick and
 * the OK button know where to store the choice. submit builds a Time, NTP or DST XML body from the
 * same fields and sends it as a PUT, and an ok or status 0 reply closes the screen.
 */
package com.solvitix.urmet.fragment.device;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvitix.urmet.R;
import com.solvitix.urmet.adapter.DateNumericAdapter;
import com.solvitix.urmet.adapter.ItemListAdapter;
import com.solvitix.urmet.entity.DateTimeVO;
import com.solvitix.urmet.entity.DateWeekVO;
import com.solvitix.urmet.entity.ItemVO;
import com.solvitix.urmet.fragment.BaseFragment;
import com.solvitix.urmet.global.Constants;
import com.solvitix.urmet.global.FList;
import com.solvitix.urmet.utils.LuScreenUtil;
import com.solvitix.urmet.utils.MyLog;
import com.solvitix.urmet.utils.Utils;
import com.solvitix.urmet.widget.WheelView;
import com.welteren.core.utils.Toast;
import com.welteren.gcd10000.core.global.DevicesManage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TimeSetFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "TimeSetFragment";

    /**
     * Host activity, set in initView and kept as an Activity because the save replies call
     * finish() on it; the dialogs and string lookups also use it.
     */
    private Activity mcontext;
    /**
     * Lets onDestroy unregister the receiver only when regFilter actually ran, and at most once.
     */
    private boolean isRegFilter = false;
    private ProgressDialog pd;
    /**
     * Tells the receiver whether pd is still showing; each broadcast dismisses it once and clears
     * the flag, so later broadcasts leave it alone.
     */
    private boolean progressShow = false;
    /**
     * Also chooses the body submit builds: the DST body when 1, otherwise the Time or NTP body of
     * the selected mode.
     */
    private int operateType = 0; // 0 时间、1 夏令时

    /**
     * onClick sets this before opening a dialog, and onItemClick and the OK branch read it back to
     * route the picked value to the right field and label.
     */
    private int timeOperateType = 0; // 0 对时模式、1 设备时间 2 时区 3 时间格式 4 NTP 时间间隔 5 NTP 服务器 6 夏令时模式 7 夏令时差 8 日期时间 9 月周
    /**
     * True when the DST date or week dialog edits the start boundary and false for the end;
     * dstDialogView sets it and the OK branch reads it.
     */
    private boolean isStartOperate = true;

    private LinearLayout ll_date_time;
    private LinearLayout ll_dst;

    private TextView tv_time_mode;
    private TextView tv_time_timezone;
    private TextView tv_time_device_time;
    private TextView tv_time_device_format;
    private LinearLayout ll_time_content;
    private LinearLayout ll_time_format;
    private LinearLayout ll_ntp_content;
    private TextView tv_time_ntp_interval;
    private TextView tv_time_ntp_server;
    private LinearLayout ll_dst_content;
    private TextView tv_dst_mode;
    private TextView tv_dst_interval;
    private TextView tv_dst_start;
    private TextView tv_dst_end;
    private ImageView iv_dst_enable;
    private ImageView iv_time_mode;
    private ImageView iv_time_timezone;
    private ImageView iv_time_device_time;
    private ImageView iv_time_device_format;
    private ImageView iv_time_ntp_interval;
    private ImageView iv_time_ntp_server;
    private ImageView iv_time_ntp_sync_enable;
    private ImageView iv_dst_mode;
    private ImageView iv_dst_interval;
    private ImageView iv_dst_start;
    private ImageView iv_dst_end;
    // mode list
    List<ItemVO> modeList = new ArrayList<>();
    /**
     * Option lists for the pickers. Each item's name is what gets matched against or sent to the
     * device, its value is the label shown by default, and its selected flag marks the current
     * choice.
     */
    List<ItemVO> formatList = new ArrayList<>();
    List<ItemVO> hourList = new ArrayList<>();
    List<ItemVO> serverList = new ArrayList<>();
    List<ItemVO> timeZoneList = new ArrayList<>();
    List<ItemVO> dstModeList = new ArrayList<>();
    List<ItemVO> dstHourList = new ArrayList<>();

    /**
     * Adapter of the list dialog that is currently open; handlerItemData refreshes it, so it must
     * belong to the list being edited.
     */
    ItemListAdapter itemListAdapter = null;

    // dialog view
    private AlertDialog alertDialog;
    /**
     * Picker presets. The date and week dialogs open on these objects, and the OK branch replaces
     * them with what the wheels show.
     */
    private DateTimeVO dateTimeVO = new DateTimeVO();
    private DateTimeVO dateTimeStartVO = new DateTimeVO();
    private DateTimeVO dateTimeStopVO = new DateTimeVO();
    private DateWeekVO weekTimeStartVO = new DateWeekVO();
    private DateWeekVO weekTimeStopVO = new DateWeekVO();
    /**
     * Rebuilt by timeNtpHandler from the device zone string and used only to derive the GMT label.
     */
    private TimeZone cstTimeZone = null;

    /**
     * Device id from the fragment arguments; every request and every FList lookup in this class
     * uses it.
     */
    private String DID;
    /**
     * Output styles for convertViewTime: VIEW gives YYYY-MM-DD HH:MM:SS for labels, SYSTEM gives
     * YYYYMMDDTHHMMSS, the form the device sends and handlerViewTime parses.
     */
    private static final int VIEW_TIME_TYPE = 0;
    private static final int SYSTEM_TIME_TYPE = 1;

    // system time
    String systemTime;
    /**
     * The device sends systemTime in yyyyMMdd'T'HHmmss form. dateTimeFormat is the device pattern,
     * whose first eight characters give the date order. dateFormat is that order with dashes
     * added, as in the formatList names.
     */
    String timeFormat;
    String dateTimeFormat;
    String dateFormat;

    // ntp
    String enable;
    /**
     * The unit of timeSyncInterval in seconds: 60 or 3600 from the NTP reply, 1 when the reported
     * interval is under 60, and 3600 once an hour is picked. submit multiplies it back.
     */
    int timeSync = 1;
    /**
     * Starts as the seconds value from the NTP reply. timeNtpHandler turns it into a count in the
     * timeSync unit, and a pick from hourList makes it an hour count.
     */
    String timeSyncInterval = "";
    String serverName;
    /**
     * Device zone string in its CST form, for example CST-08:00:00 for the label GMT+08:00.
     * timeZoneKey holds that GMT label and is used to mark the timezone picker.
     */
    String timeZone;
    String timeZoneKey;

    // dst
    String dstEnable;
    /**
     * Either date or week, compared with the dstModeList names.
     */
    String dstMode;
    /**
     * Offset in seconds as text, for example 3600 for the one-hour option.
     */
    String timeDifference;
    /**
     * dateModeStart is a yyyyMMdd'T'HHmmss string like systemTime; the Key fields hold the display
     * labels of the week rules.
     */
    String dateModeStart, weekModeStartKey;
    String dateModeStop, weekModeStopKey = "";
    /**
     * Week rules in the device form month-number-weekday-hour-minute-second. These defaults hold
     * until a DST reply sets the fields, and DB devices are forced back to them. For 3-4-0-2-0-0,
     * convertWeekFormat yields month 3, wheel number 3, weekday index 0 and 2:00:00.
     */
    String weekModeStart = "3-4-0-2-0-0", weekModeStop = "10-4-0-3-0-0";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_time, container, false);
        initTitleView(view);
        return view;
    }

    /**
     * Sets the title bar height to LuScreenUtil's navigation height and pads its top by the status
     * bar height, so its content sits below the status bar; the bar's layout params must be
     * RelativeLayout params or the cast fails.
     */
    void initTitleView(View view) {
        LinearLayout linearLayout = view.findViewById(R.id.in_title);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
        layoutParams.height = LuScreenUtil.getNavigationHeight(getContext(), 0);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setPadding(0, LuScreenUtil.getStatusBarHeight(), 0, 0);
    }

    @Override
    protected void initView() {
        // Kept as an Activity because the receiver later calls finish() on it.
        mcontext = getActivity();

        // The single title is replaced by two tab labels: the device label opens the time tab and
        // the group label opens the DST tab, with time selected first.
        tv_page_title.setVisibility(View.GONE);
        ll_page_title.setVisibility(View.VISIBLE);
        modifyRightImage(R.drawable.device_save);
        // The save icon; its click reaches submit through onClick.
        right_operate.setOnClickListener(this);

        tv_page_device.setText(getString(R.string.set_time_name));
        tv_page_group.setText(getString(R.string.set_dst_name));
        tv_page_device.setTextColor(getResources().getColor(R.color.title_color));
        tv_page_group.setTextColor(getResources().getColor(R.color.white));
        tv_page_device.setBackground(getResources().getDrawable(R.drawable.page_title_left_bg));
        tv_page_group.setBackground(getResources().getDrawable(R.drawable.page_title_right_bg));
        tv_page_device.setSelected(true);
        tv_page_group.setSelected(false);
        tv_page_device.setOnClickListener(this);
        tv_page_group.setOnClickListener(this);

        ll_date_time = (LinearLayout) getView().findViewById(R.id.ll_date_time);

        // 对时模式
        tv_time_mode = (TextView) getView().findViewById(R.id.tv_time_mode);
        // 时区
        tv_time_timezone = (TextView) getView().findViewById(R.id.tv_time_timezone);
        // 设备时间
        tv_time_device_time = (TextView) getView().findViewById(R.id.tv_time_device_time);
        // 时间格式
        tv_time_device_format = (TextView) getView().findViewById(R.id.tv_time_device_format);
        ll_time_content = (LinearLayout) getView().findViewById(R.id.ll_time_content);
        ll_time_format = (LinearLayout) getView().findViewById(R.id.ll_time_format);

        ll_ntp_content = getView().findViewById(R.id.ll_ntp_content);
        // ntp
        tv_time_ntp_interval = (TextView) getView().findViewById(R.id.tv_time_ntp_interval);
        tv_time_ntp_server = (TextView) getView().findViewById(R.id.tv_time_ntp_server);
        iv_time_ntp_sync_enable = (ImageView) getView().findViewById(R.id.iv_time_ntp_sync_enable);
        // dst
        ll_dst = (LinearLayout) getView().findViewById(R.id.ll_dst);
        ll_dst_content = (LinearLayout) getView().findViewById(R.id.ll_dst_content);

        tv_dst_mode = (TextView) getView().findViewById(R.id.tv_dst_mode);
        tv_dst_interval = (TextView) getView().findViewById(R.id.tv_dst_interval);
        tv_dst_start = (TextView) getView().findViewById(R.id.tv_dst_start);
        tv_dst_end = (TextView) getView().findViewById(R.id.tv_dst_end);

        iv_dst_enable = (ImageView) getView().findViewById(R.id.iv_dst_enable);
        // 点击事件
        iv_time_mode = (ImageView) getView().findViewById(R.id.iv_time_mode);
        iv_time_timezone = (ImageView) getView().findViewById(R.id.iv_time_timezone);
        iv_time_device_time = (ImageView) getView().findViewById(R.id.iv_time_device_time);
        iv_time_device_format = (ImageView) getView().findViewById(R.id.iv_time_device_format);
        iv_dst_mode = (ImageView) getView().findViewById(R.id.iv_dst_mode);
        iv_time_ntp_interval = (ImageView) getView().findViewById(R.id.iv_time_ntp_interval);
        iv_time_ntp_server = (ImageView) getView().findViewById(R.id.iv_time_ntp_server);

        iv_dst_interval = (ImageView) getView().findViewById(R.id.iv_dst_interval);
        iv_dst_start = (ImageView) getView().findViewById(R.id.iv_dst_start);
        iv_dst_end = (ImageView) getView().findViewById(R.id.iv_dst_end);

        // The text and the icon of each row get the same listener, so tapping either one opens the
        // same picker.
        btnView(tv_time_mode, tv_time_timezone, tv_time_device_time, tv_time_device_format
                , tv_dst_mode, tv_dst_interval, tv_dst_start, tv_dst_end, iv_dst_enable
                , tv_time_ntp_interval, tv_time_ntp_server
                , iv_time_mode, iv_time_timezone, iv_time_device_time, iv_time_device_format
                , iv_dst_mode, iv_time_ntp_interval, iv_time_ntp_server, iv_dst_interval, iv_dst_start, iv_dst_end);
    }

    private void btnView(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    protected void setUpView() {
        // Registered before any request is sent, so a fast reply still reaches receiverCallback.
        regFilter();
        Bundle bundle = getArguments();
        // A DID argument is required; every later request and lookup uses it.
        DID = bundle.getString("DID");
        // The loading dialog stays until the first broadcast arrives and dismisses it.
        initDataLoading();
        DevicesManage.getInstance().getDeviceSysTime(DID);
        operateType = 0;

        // Starts on the time tab with the date-format row hidden.
        ll_date_time.setVisibility(View.VISIBLE);
        ll_dst.setVisibility(View.GONE);
        ll_time_format.setVisibility(View.GONE);
        // mode
        modeList.add(new ItemVO("2", mcontext.getString(R.string.set_time_sync_manual), true));
        modeList.add(new ItemVO("3", mcontext.getString(R.string.set_time_ntp), false));
        // time format
        String mHour = mcontext.getString(R.string.hour);
        // Names use the same dashed form that the receiver builds into dateFormat, so the current
        // order can be marked.
        formatList.add(new ItemVO("DD-MM-YYYY", "DD-MM-YYYY", true));
        formatList.add(new ItemVO("MM-DD-YYYY", "MM-DD-YYYY", false));
        formatList.add(new ItemVO("YYYY-MM-DD", "YYYY-MM-DD", false));
        // time interval
        hourList.add(new ItemVO("1", "1 " + mHour, true));
        hourList.add(new ItemVO("2", "2 " + mHour, false));
        hourList.add(new ItemVO("3", "3 " + mHour, false));
        hourList.add(new ItemVO("4", "4 " + mHour, false));
        hourList.add(new ItemVO("5", "5 " + mHour, false));
        hourList.add(new ItemVO("6", "6 " + mHour, false));
        hourList.add(new ItemVO("7", "7 " + mHour, false));
        hourList.add(new ItemVO("8", "8 " + mHour, false));
        hourList.add(new ItemVO("9", "9 " + mHour, false));
        hourList.add(new ItemVO("10", "10 " + mHour, false));
        hourList.add(new ItemVO("11", "11 " + mHour, false));
        hourList.add(new ItemVO("12", "12 " + mHour, false));
        // server
        serverList.add(new ItemVO("pool.ntp.org", "pool.ntp.org", true));
        serverList.add(new ItemVO("time.windows.com", "time.windows.com", false));
        serverList.add(new ItemVO("time.list.gov", "time.list.gov", false));
        serverList.add(new ItemVO("time-nw.nist.gov", "time-nw.nist.gov", false));
        serverList.add(new ItemVO("ntp1.inrim.it", "ntp1.inrim.it", false));
        serverList.add(new ItemVO("time.kriss.re.kr", "time.kriss.re.kr", false));
        serverList.add(new ItemVO("time.nuri.net", "time.nuri.net", false));
        serverList.add(new ItemVO("time.apple.com", "time.apple.com", false));
        // dst mode
        dstModeList.add(new ItemVO("date", mcontext.getString(R.string.set_dst_date), true));
        dstModeList.add(new ItemVO("week", mcontext.getString(R.string.set_dst_week), false));
        // dst 差值
        dstHourList.add(new ItemVO("1", "1 " + mcontext.getString(R.string.hour), true));
        // time zone
        String[] timeZoneVals = TimeZone.getAvailableIDs();
        // Groups every platform zone ID by raw offset in a TreeMap, so the list comes out sorted
        // from the most negative offset to the most positive. Each offset keeps at most three IDs
        // joined by commas, because another is added only while split(",") yields fewer than three
        // parts.
        Map<Integer, String> timeZoneMap = new TreeMap<>();
        for (int i = 0; i < timeZoneVals.length; i++) {
            TimeZone timeZone = TimeZone.getTimeZone(timeZoneVals[i]);
            int rawOffset = timeZone.getRawOffset();
            if (!timeZoneMap.containsKey(rawOffset))
                timeZoneMap.put(rawOffset, timeZoneVals[i]);
            else {
                String lastCity = timeZoneMap.get(rawOffset);
                String[] cityArr = lastCity.split(",");
                if (cityArr.length < 3)
                    timeZoneMap.put(rawOffset, lastCity + "," + timeZoneVals[i]);
            }
        }
        timeZoneMap.forEach((k, v) -> {
            // Whole hours by integer division. A fractional-hour offset such as 19800000 ms gives
            // 5 and is labeled GMT+05:00, but it stays a separate entry with its own IDs.
            int mOffset = k / (1000 * 60 * 60);
            // Pads to two digits: 8 → 08, -5 → -05, 10 → 10, -10 → -10. Only positive offsets get
            // a plus sign, so offset zero becomes GMT00:00.
            String timeStr = ((Math.abs(mOffset) > 9)) ? mOffset + "" : (mOffset >= 0) ? "0" + mOffset : "-0" + Math.abs(mOffset);
            timeStr += ":00";
            if (mOffset > 0) {
                timeStr = "+" + timeStr;
            }
            // The name is the GMT label that timeZoneKey is compared with; the value is the same
            // label followed directly by the city IDs.
            String cityTime = timeStr + v;
            String timeZone = "GMT" + timeStr;
            timeZoneList.add(new ItemVO(timeZone, cityTime, false));
        });

        // The <Time> reply to this request is what makes receiverCallback request the NTP section
        // next.
        DevicesManage.getInstance().cmd902(DID, "GET /System/Time", "");
    }

    @Override
    public void onClick(View view) {
        // Rapid repeat taps, and devices for which Utils.isSetAuth returns true, end here before
        // any branch runs.
        if (Utils.isFastDoubleClick())
            return;
        if (Utils.isSetAuth(getActivity(), FList.getInstance().getDeviceVOById(DID)))
            return;
        // Time tab: shows the time section and reads Time again, and that reply again chains to
        // the NTP read.
        if (view.getId() == R.id.tv_page_device) {
            operateType = 0;
            tv_page_device.setSelected(true);
            tv_page_device.setTextColor(getResources().getColor(R.color.title_color));
            tv_page_group.setTextColor(getResources().getColor(R.color.white));
            tv_page_group.setSelected(false);
            ll_date_time.setVisibility(View.VISIBLE);
            ll_dst.setVisibility(View.GONE);
            DevicesManage.getInstance().cmd902(DID, "GET /System/Time", "");
        } else if (view.getId() == R.id.tv_page_group) {
            operateType = 1;
            tv_page_device.setSelected(false);
            tv_page_device.setTextColor(getResources().getColor(R.color.white));
            tv_page_group.setTextColor(getResources().getColor(R.color.title_color));
            tv_page_group.setSelected(true);
            ll_date_time.setVisibility(View.GONE);
            ll_dst.setVisibility(View.VISIBLE);
            DevicesManage.getInstance().cmd902(DID, "GET /System/DST", "");
        } else if (view.getId() == R.id.right_operate) {
            submit();
        } else if (view.getId() == R.id.tv_time_mode || view.getId() == R.id.iv_time_mode) {
            timeOperateType = 0;
            itemListAdapter = new ItemListAdapter(mcontext, modeList);
            alertDialog = Utils.dialog(mcontext, false, itemListAdapter, this);
        } else if (view.getId() == R.id.tv_time_device_time || view.getId() == R.id.iv_time_device_time) {
            timeOperateType = 1;
            // Opens on the last confirmed manual time; the OK branch reads the wheels back.
            alertDialog = Utils.dialogDateTime(mcontext, dateTimeVO, this);
        } else if (view.getId() == R.id.tv_time_device_format || view.getId() == R.id.iv_time_device_format) {
            timeOperateType = 3;
            // Marks the device's current order before showing the list; dateFormat must already
            // hold a value from the <Time> reply because equals is called on it.
            formatList.forEach(vo -> {
                if (this.dateFormat.equals(vo.getName())) {
                    vo.setSelected(true);
                } else {
                    vo.setSelected(false);
                }
            });
            itemListAdapter = new ItemListAdapter(mcontext, formatList);
            alertDialog = Utils.dialog(mcontext, false, itemListAdapter, this);
        } else if (view.getId() == R.id.tv_time_timezone || view.getId() == R.id.iv_time_timezone) {
            // Timezone picking works only while the last mode, NTP, is selected; in manual mode
            // this tap does nothing.
            ItemVO ntpItemVO = modeList.get(modeList.size() - 1);
            if (ntpItemVO.getSelected() != null && ntpItemVO.getSelected()) {
                timeOperateType = 2;
                timeZoneList.forEach(vo -> {
                    if (this.timeZoneKey.equals(vo.getName())) {
                        vo.setSelected(true);
                    } else {
                        vo.setSelected(false);
                    }
                });
                itemListAdapter = new ItemListAdapter(mcontext, timeZoneList);
                alertDialog = Utils.dialog(mcontext, false, itemListAdapter, this);
            }
        } else if (view.getId() == R.id.tv_time_ntp_interval || view.getId() == R.id.iv_time_ntp_interval) {
            // Names are hour counts, so the current row is marked only when timeSyncInterval holds
            // a matching count, such as 2 after a device value of 7200.
            timeOperateType = 4;
            hourList.forEach(vo -> {
                if (this.timeSyncInterval.equals(vo.getName())) {
                    vo.setSelected(true);
                } else {
                    vo.setSelected(false);
                }
            });
            itemListAdapter = new ItemListAdapter(mcontext, hourList);
            alertDialog = Utils.dialog(mcontext, false, itemListAdapter, this);
        } else if (view.getId() == R.id.tv_time_ntp_server || view.getId() == R.id.iv_time_ntp_server) {
            timeOperateType = 5;
            // serverName comes from the NTP reply and must be set before this tap.
            serverList.forEach(vo -> {
                if (this.serverName.equals(vo.getName())) {
                    vo.setSelected(true);
                } else {
                    vo.setSelected(false);
                }
            });
            itemListAdapter = new ItemListAdapter(mcontext, serverList);
            alertDialog = Utils.dialog(mcontext, false, itemListAdapter, this);
        } else if (view.getId() == R.id.btn_ok) {
            if (timeOperateType == 1) { // 时间对时模式
                // The wheel values become the next preset, the label and systemTime, which submit
                // sends as SystemTime.
                dateTimeVO = getDateTime();
                String value = convertViewTime(VIEW_TIME_TYPE, dateTimeVO);
                systemTime = convertViewTime(SYSTEM_TIME_TYPE, dateTimeVO);
                tv_time_device_time.setText(value);
            } else if (timeOperateType == 8) {
                // DST date boundary: the SYSTEM form goes into DateModeStart or DateModeStop, and
                // the VIEW form into the label.
                DateTimeVO dateTime = getDateTime();
                String value = convertViewTime(VIEW_TIME_TYPE, dateTime);
                String dateStr = convertViewTime(SYSTEM_TIME_TYPE, dateTime);
                if (isStartOperate) {
                    dateTimeStartVO = dateTime;
                    dateModeStart = dateStr;
                    tv_dst_start.setText(value);
                } else {
                    dateTimeStopVO = dateTime;
                    dateModeStop = dateStr;
                    tv_dst_end.setText(value);
                }
            } else if (timeOperateType == 9) {
                DateWeekVO weekVO = getDateWeek();
                String strWeek = convertWeekObject(weekVO);
                // The wheel index and the device week number are stored differently: wheel 0..3
                // becomes 1..4, and wheel 4 becomes 0. convertWeekFormat applies the inverse. The
                // label is built before this shift because convertWeekObject indexes its array by
                // wheel position, and the picker's preset is read from the wheels again for the
                // same reason.
                weekVO.setNumber(weekVO.getNumber() != 4 ? weekVO.getNumber() + 1 : 0);
                if (isStartOperate) {
                    weekTimeStartVO = getDateWeek();
                    weekModeStartKey = strWeek;
                    weekModeStart = weekVO.toString();
                    tv_dst_start.setText(strWeek);
                } else {
                    weekTimeStopVO = getDateWeek();
                    weekModeStopKey = strWeek;
                    weekModeStop = weekVO.toString();
                    tv_dst_end.setText(strWeek);
                }
            }
            // Every OK path closes the dialog, including a timeOperateType that none of the
            // branches above handles.
            alertDialog.dismiss();
        } else if (view.getId() == R.id.btn_cancel) {
            alertDialog.dismiss();
        } else if (view.getId() == R.id.iv_dst_enable) {
            // Flips DST on or off, shows or hides the rule rows to match, and stores the new state
            // as the text true or false for the Enable element.
            boolean isSelect = view.isSelected();
            view.setSelected(!isSelect);
            if (!isSelect)
                ll_dst_content.setVisibility(View.VISIBLE);
            else
                ll_dst_content.setVisibility(View.GONE);
            dstEnable = String.valueOf(!isSelect);
        } else if (view.getId() == R.id.iv_time_ntp_sync_enable) {
            // The new toggle state is stored as the text sent in the NTP Enable element.
            boolean isEnable = !view.isSelected();
            view.setSelected(isEnable);
            enable = String.valueOf(isEnable);
        } else if (view.getId() == R.id.tv_dst_mode || view.getId() == R.id.iv_dst_mode) {
            // dstMode comes from the DST reply and must be set before this tap.
            timeOperateType = 6;
            dstModeList.forEach(vo -> {
                if (this.dstMode.equals(vo.getName())) {
                    vo.setSelected(true);
                } else {
                    vo.setSelected(false);
                }
            });
            itemListAdapter = new ItemListAdapter(mcontext, dstModeList);
            alertDialog = Utils.dialog(mcontext, false, itemListAdapter, this);
        } else if (view.getId() == R.id.tv_dst_interval || view.getId() == R.id.iv_dst_interval) {
            timeOperateType = 7;
            dstHourList.forEach(vo -> {
                // Turns the stored seconds back into hours for matching: 3600 → "1".
                // timeDifference must therefore hold an integer.
                if (String.valueOf(Integer.parseInt(this.timeDifference) / 3600).equals(vo.getName())) {
                    vo.setSelected(true);
                } else {
                    vo.setSelected(false);
                }
            });
            itemListAdapter = new ItemListAdapter(mcontext, dstHourList);
            alertDialog = Utils.dialog(mcontext, false, itemListAdapter, this);
        } else if (view.getId() == R.id.tv_dst_start || view.getId() == R.id.iv_dst_start) {
            // Both boundaries share one dialog path; the flag passed here decides which stored
            // object is used as the preset and which field is overwritten.
            dstDialogView(true);
        } else if (view.getId() == R.id.tv_dst_end || view.getId() == R.id.iv_dst_end) {
            dstDialogView(false);
        }
    }

    /**
     * Opens the boundary dialog for the selected DST mode: dstModeList index 0 gives the date
     * dialog and index 1 the week dialog, each preset with the stored start or end object. DB
     * devices get no dialog. Setting timeOperateType to 8 or 9 tells the OK branch which reader to
     * use.
     */
    private void dstDialogView(boolean isStart) {
        if ("DB".equals(FList.getInstance().getDeviceVOById(DID).getDevType()))
            return;
        isStartOperate = isStart;
        for (int i = 0; i < dstModeList.size(); i++) {
            if (dstModeList.get(i).getSelected()) {
                if (i == 0) {
                    timeOperateType = 8;
                    if (isStart)
                        alertDialog = Utils.dialogDateTime(mcontext, dateTimeStartVO, this);
                    else
                        alertDialog = Utils.dialogDateTime(mcontext, dateTimeStopVO, this);
                } else if (i == 1) {
                    timeOperateType = 9;
                    if (isStart)
                        alertDialog = Utils.dialogDateWeek(mcontext, weekTimeStartVO, this);
                    else
                        alertDialog = Utils.dialogDateWeek(mcontext, weekTimeStopVO, this);
                }
            }
        }
    }

    /**
     * 获取星期模式时间格式
     */
    private DateWeekVO getDateWeek() {
        // Returns null only if no dialog was ever created. Otherwise it reads whichever dialog
        // alertDialog last held, so call it while the week dialog is current.
        if (alertDialog == null) return null;
        WheelView month = (WheelView) alertDialog.findViewById(R.id.date_month);
        WheelView number = (WheelView) alertDialog.findViewById(R.id.date_number);
        WheelView week = (WheelView) alertDialog.findViewById(R.id.date_week);
        WheelView hour = (WheelView) alertDialog.findViewById(R.id.date_hour);
        WheelView minute = (WheelView) alertDialog.findViewById(R.id.date_minute);
        WheelView second = (WheelView) alertDialog.findViewById(R.id.date_second);
        // The month wheel index 0..11 becomes 1..12; number, weekday and time stay raw wheel
        // indexes, and the OK branch shifts number later.
        return new DateWeekVO(month.getCurrentItem() + 1
                , number.getCurrentItem()
                , week.getCurrentItem()
                , hour.getCurrentItem()
                , minute.getCurrentItem()
                , second.getCurrentItem());
    }

    /**
     * 设置星期对时模式 UI
     */
    private void setDateWeek(DateWeekVO dateWeekVO) {
        // Inverse of getDateWeek, used for presets: the month minus one, and the other fields as
        // wheel indexes.
        if (alertDialog == null) return;
        WheelView month = (WheelView) alertDialog.findViewById(R.id.date_month);
        WheelView number = (WheelView) alertDialog.findViewById(R.id.date_number);
        WheelView week = (WheelView) alertDialog.findViewById(R.id.date_week);
        WheelView hour = (WheelView) alertDialog.findViewById(R.id.date_hour);
        WheelView minute = (WheelView) alertDialog.findViewById(R.id.date_minute);
        WheelView second = (WheelView) alertDialog.findViewById(R.id.date_second);
        // set options
        month.setCurrentItem(dateWeekVO.getMonth() - 1);
        number.setCurrentItem(dateWeekVO.getNumber());
        week.setCurrentItem(dateWeekVO.getWeek());
        hour.setCurrentItem(dateWeekVO.getHour());
        minute.setCurrentItem(dateWeekVO.getMinute());
        second.setCurrentItem(dateWeekVO.getSecond());
    }

    /**
     * 获取日期（时间对时）
     */
    private DateTimeVO getDateTime() {
        // The year wheel counts from 2000, and month and day count from 1. Seconds have no wheel,
        // so they come from the phone clock at the moment OK is pressed.
        if (alertDialog == null) return null;
        WheelView year = (WheelView) alertDialog.findViewById(R.id.date_year);
        WheelView month = (WheelView) alertDialog.findViewById(R.id.date_month);
        WheelView day = (WheelView) alertDialog.findViewById(R.id.date_day);
        WheelView hour = (WheelView) alertDialog.findViewById(R.id.date_hour);
        WheelView minute = (WheelView) alertDialog.findViewById(R.id.date_minute);
        return new DateTimeVO(year.getCurrentItem() + 2000
                , month.getCurrentItem() + 1
                , day.getCurrentItem() + 1
                , hour.getCurrentItem()
                , minute.getCurrentItem()
                , Calendar.getInstance().get(Calendar.SECOND));
    }

    /**
     * 页面日期设置（时间对时）
     */
    private void setDateTime(DateTimeVO dateTimeVO) {
        // Rebuilds the day wheel's range from a Calendar computation before restoring the
        // positions, then applies the inverse offsets of getDateTime.
        if (alertDialog == null) return;
        WheelView year = (WheelView) alertDialog.findViewById(R.id.date_year);
        WheelView month = (WheelView) alertDialog.findViewById(R.id.date_month);
        WheelView day = (WheelView) alertDialog.findViewById(R.id.date_day);
        WheelView hour = (WheelView) alertDialog.findViewById(R.id.date_hour);
        WheelView minute = (WheelView) alertDialog.findViewById(R.id.date_minute);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, dateTimeVO.getYear());
        calendar.set(Calendar.MONTH, dateTimeVO.getMonth() + 1);
        calendar.set(Calendar.DATE, 0);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        int maxDay = calendar.get(Calendar.DAY_OF_MONTH);
        day.setViewAdapter(new DateNumericAdapter(mcontext, 1, maxDay));
        // set options
        year.setCurrentItem(dateTimeVO.getYear() - 2000);
        month.setCurrentItem(dateTimeVO.getMonth() - 1);
        day.setCurrentItem(dateTimeVO.getDay() - 1);
        hour.setCurrentItem(dateTimeVO.getHour());
        minute.setCurrentItem(dateTimeVO.getMinute());
    }

    /**
     * 对时或系统时间格式转换
     */
    private String convertViewTime(int type, DateTimeVO dateTimeVO) {
        // Year through minute come from the object, but seconds always come from the current
        // clock. The SYSTEM form has no date or time separators and a T in the middle, which
        // matches what handlerViewTime parses back.
        StringBuffer sb = new StringBuffer();
        String dateSeparator = "", dateTimeSeparator, timeSeparator;
        if (type == VIEW_TIME_TYPE) {
            dateSeparator = "-";
            dateTimeSeparator = " ";
            timeSeparator = ":";
        } else {
            dateTimeSeparator = "T";
            timeSeparator = "";
        }
        sb.append(dateTimeVO.getYear()).append(dateSeparator);
        sb.append(formatDate(dateTimeVO.getMonth())).append(dateSeparator);
        sb.append(formatDate(dateTimeVO.getDay())).append(dateTimeSeparator);
        sb.append(formatDate(dateTimeVO.getHour())).append(timeSeparator);
        sb.append(formatDate(dateTimeVO.getMinute())).append(timeSeparator);
        sb.append(formatDate(Calendar.getInstance().get(Calendar.SECOND)));
        return sb.toString();
    }

    /**
     * 日期格式化
     */
    private String formatDate(int number) {
        // Pads single digits to two characters, so 7 becomes 07 and 12 stays 12.
        if (number > 9)
            return String.valueOf(number);
        else
            return "0" + number;
    }

    /**
     * 列表数据更新处理
     */
    private void handlerItemData(List<ItemVO> vos, int position, TextView textView, boolean... useName) {
        // Clears every flag and then marks only the tapped row, so after a pick the list has
        // exactly one selection; then it refreshes the open adapter.
        vos.forEach(vo -> {
            // 置空所有选择状态
            vo.setSelected(false);
        });
        ItemVO itemVO = vos.get(position);
        itemVO.setSelected(true);
        itemListAdapter.updateListData(vos);
        String name;
        // useName true shows the name instead of the value. Only the timezone list passes it, so
        // that label reads GMT+08:00 without the city IDs.
        if (useName != null && useName.length > 0) {
            name = useName[0] ? itemVO.getName() : itemVO.getValue();
        } else {
            name = itemVO.getValue();
        }
        textView.setText(name);
        // The id of the target text view decides which field receives the pick.
        if (textView.getId() == R.id.tv_time_timezone) {
            this.timeZoneKey = itemVO.getName();
            // Turns the GMT label into the device form with the sign flipped. GMT+08:00 →
            // CST+08:00 → CST-08:00 → CST-08:00:00, while GMT-05:00 becomes CST--05:00:00, which
            // submit later trims. GMT00:00 has no sign, so the second branch makes it CST00:00:00.
            if (timeZoneKey.contains("+"))
                this.timeZone = timeZoneKey.replaceAll("GMT", "CST").replaceAll("\\+", "-").concat(":00");
            else
                this.timeZone = timeZoneKey.replaceAll("GMT", "CST").replaceAll("\\-", "--").concat(":00");
        } else if (textView.getId() == R.id.tv_time_device_format) {
            this.dateFormat = itemVO.getName();
        } else if (textView.getId() == R.id.tv_time_ntp_interval) {
            this.timeSyncInterval = itemVO.getName();
            // The options are hours, so the unit becomes 3600 seconds whatever unit the device
            // last reported.
            this.timeSync = 60 * 60;
        } else if (textView.getId() == R.id.tv_time_ntp_server) {
            this.serverName = itemVO.getName();
        } else if (textView.getId() == R.id.tv_dst_mode) {
            this.dstMode = itemVO.getName();
        } else if (textView.getId() == R.id.tv_dst_interval) {
            // Hours to seconds: "1" becomes "3600".
            this.timeDifference = String.valueOf(Integer.parseInt(itemVO.getName()) * 3600);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // system time mode
        if (timeOperateType == 1) {
            // nothing to do
        } else if (timeOperateType == 2) {     // ntp - timezone
            // The timezone name also becomes timeZoneKey and, converted, the timeZone that NTP
            // submit sends.
            handlerItemData(timeZoneList, position, tv_time_timezone, true);
        } else if (timeOperateType == 3) {    // time format
            handlerItemData(formatList, position, tv_time_device_format);
        } else if (timeOperateType == 4) {    // ntp - interval
            handlerItemData(hourList, position, tv_time_ntp_interval);
        } else if (timeOperateType == 5) {    // ntp - server
            handlerItemData(serverList, position, tv_time_ntp_server);
        } else if (timeOperateType == 6) {   // dst mode
            handlerItemData(dstModeList, position, tv_dst_mode);
            // After a DST mode change, this relabels start and end in the form of the new mode
            // from the already parsed presets.
            timeDstHandler();
        } else if (timeOperateType == 7) {   // dst hour
            handlerItemData(dstHourList, position, tv_dst_interval);
        } else if (timeOperateType == 0) {    // 对时模式
            // Position 0 is manual and 1 is NTP, in modeList order. Manual shows the time rows and
            // hides NTP; NTP does the opposite.
            handlerItemData(modeList, position, tv_time_mode);
            if (position == 0) {
                ll_time_content.setVisibility(View.VISIBLE);
                ll_time_format.setVisibility(View.GONE);
                ll_ntp_content.setVisibility(View.GONE);
            } else if (position == 2) {
                ll_time_content.setVisibility(View.VISIBLE);
                ll_time_format.setVisibility(View.VISIBLE);
                ll_ntp_content.setVisibility(View.GONE);
            } else if (position == 1) {
                ll_time_content.setVisibility(View.GONE);
                ll_ntp_content.setVisibility(View.VISIBLE);
            }
        }
        // Every list pick closes its dialog here, including a timeOperateType no branch handles.
        alertDialog.dismiss();
    }

    /**
     * 注册广播接收器
     */
    public void regFilter() {
        // Three actions: the result of getting and of setting the device time, and the HTTP-style
        // config replies that carry the XML sections.
        isRegFilter = true;
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.welteren.gcd10000.RET_GET_DEVICETIME");
        myIntentFilter.addAction("com.welteren.gcd10000.RET_SET_DEVICETIME");
        myIntentFilter.addAction("com.welteren.gcd10000.GET_SET_CONFIG_BY_HTTP");
        // Android 13 and later require an explicit export flag, so the receiver is registered as
        // not exported. Older versions instead require senders to hold
        // Constants.RECEIVER_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiverCallback, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiverCallback, myIntentFilter, Constants.RECEIVER_PERMISSION, null);
        }
    }

    /**
     * 夏令时数据处理
     */
    private void timeDstHandler() {
        // Fills the DST tab from the fields the DST reply set. dstMode and both week strings must
        // be non-null, and the offset is shown in hours only when timeDifference has text.
        iv_dst_enable.setSelected(Boolean.parseBoolean(this.dstEnable));
        if (Boolean.parseBoolean(this.dstEnable)) {
            ll_dst_content.setVisibility(View.VISIBLE);
        } else {
            ll_dst_content.setVisibility(View.GONE);
        }
        dstModeList.forEach(vo -> {
            if (this.dstMode.equals(vo.getName())) {
                vo.setSelected(true);
                tv_dst_mode.setText(vo.getValue());
            } else {
                vo.setSelected(false);
            }
        });
        if (this.timeDifference != null && this.timeDifference.length() > 0) {
            tv_dst_interval.setText(Integer.parseInt(this.timeDifference) / 3600 + mcontext.getString(R.string.hour));
        }
        // Both rule styles are parsed and labeled whatever mode is active, so a later mode switch
        // already has presets and labels ready.
        String[] weekStartArr = this.weekModeStart.split("-");
        String[] weekStopArr = this.weekModeStop.split("-");
        weekTimeStartVO = convertWeekFormat(weekStartArr);
        weekTimeStopVO = convertWeekFormat(weekStopArr);
        weekModeStartKey = convertWeekObject(weekTimeStartVO);
        weekModeStopKey = convertWeekObject(weekTimeStopVO);
        // Date boundaries come from the yyyyMMdd'T'HHmmss strings. A null or short string leaves
        // the object only partly filled, because handlerViewTime catches the error.
        dateTimeStartVO = handlerViewTime(dateModeStart);
        dateTimeStopVO = handlerViewTime(dateModeStop);
        if ("week".equals(this.dstMode)) {
            tv_dst_start.setText(weekModeStartKey);
            tv_dst_end.setText(weekModeStopKey);
        } else {
            tv_dst_start.setText(convertTimeObject(dateTimeStartVO));
            tv_dst_end.setText(convertTimeObject(dateTimeStopVO));
        }
    }

    /**
     * 转换日期格式（月周模式）
     */
    private String convertWeekObject(DateWeekVO dateWeekVO) {
        // Builds a label from resource arrays indexed by month minus one, by the wheel-style
        // number and by weekday. For the default 3-4-0-2-0-0 after conversion, it joins months[2],
        // weekOfNumbers[3], weeks[0] and 2, 0, 0 with their hour, minute and second units.
        String[] months = getResources().getStringArray(R.array.months);
        String[] weeks = getResources().getStringArray(R.array.weeks);
        String[] weekOfNumbers = getResources().getStringArray(R.array.matter_of_weeks);
        String result;
        // DB devices show the global_last text in place of the week-number label.
        if ("DB".equals(FList.getInstance().getDeviceVOById(DID).getDevType())) {
            result = months[dateWeekVO.getMonth() - 1]
                    .concat(" ").concat(getString(R.string.global_last))
                    .concat(" ").concat(weeks[dateWeekVO.getWeek()])
                    .concat(" ").concat(dateWeekVO.getHour() + mcontext.getString(R.string.set_dst_hour))
                    .concat(" ").concat(dateWeekVO.getMinute() + mcontext.getString(R.string.set_dst_min))
                    .concat(" ").concat(dateWeekVO.getSecond() + mcontext.getString(R.string.set_dst_sec));
        } else {
            result = months[dateWeekVO.getMonth() - 1]
                    .concat(" ").concat(weekOfNumbers[dateWeekVO.getNumber()])
                    .concat(" ").concat(weeks[dateWeekVO.getWeek()])
                    .concat(" ").concat(dateWeekVO.getHour() + mcontext.getString(R.string.set_dst_hour))
                    .concat(" ").concat(dateWeekVO.getMinute() + mcontext.getString(R.string.set_dst_min))
                    .concat(" ").concat(dateWeekVO.getSecond() + mcontext.getString(R.string.set_dst_sec));
        }
        return result;
    }

    /**
     * 转换字符串日期格式DateWeekVO （月周模式）
     */
    private DateWeekVO convertWeekFormat(String[] weekArr) {
        // Expects six dash-separated integers; a shorter array or a non-numeric part throws.
        int month = Integer.parseInt(weekArr[0]);
        // Device number 0 becomes wheel 4, and 1..4 become wheel 0..3, which undoes the shift
        // applied on OK. For example, 4 becomes 3 and 0 becomes 4.
        int number = (Integer.parseInt(weekArr[1]) == 0) ? 4 : Integer.parseInt(weekArr[1]) - 1;
        int week = Integer.parseInt(weekArr[2]);
        int hour = Integer.parseInt(weekArr[3]);
        int minute = Integer.parseInt(weekArr[4]);
        int second = Integer.parseInt(weekArr[5]);
        return new DateWeekVO(month, number, week, hour, minute, second);
    }

    /**
     * 设备时间相关数据获取处理
     */
    private void timeNtpHandler() {
        // Reached from the NTP reply. That request is sent only after a <Time> reply, so
        // dateFormat and systemTime normally hold device values by now.
        iv_time_ntp_sync_enable.setSelected(Boolean.parseBoolean(this.enable));
        tv_time_ntp_server.setText(this.serverName);
        tv_time_device_format.setText(dateFormat);

        int interval;
        // The device reports the interval in seconds. Values from 60 to 3599 are divided by 60,
        // 3600 and above by 3600, and smaller values are kept as they are; 7200 becomes "2", which
        // matches an hourList name. The reduced value replaces timeSyncInterval, shown in its
        // unit, and submit multiplies it by timeSync back to seconds.
        if (Integer.parseInt(this.timeSyncInterval) >= 60 && Integer.parseInt(this.timeSyncInterval) < 60 * 60) {
            timeSync = 60;
            interval = Integer.parseInt(this.timeSyncInterval) / timeSync;
        } else if (Integer.parseInt(this.timeSyncInterval) >= 60 * 60) {
            timeSync = 60 * 60;
            interval = Integer.parseInt(this.timeSyncInterval) / timeSync;
        } else {
            timeSync = 1;
            interval = Integer.parseInt(this.timeSyncInterval);
        }
        this.timeSyncInterval = String.valueOf(interval);
        // The label unit follows timeSync: 60 shows minutes, 1 shows seconds, anything else shows
        // hours.
        int unit = timeSync == 60 ? R.string.set_dst_min : timeSync == 1 ? R.string.set_dst_sec : R.string.hour;
        tv_time_ntp_interval.setText((this.timeSyncInterval != null && this.timeSyncInterval.length() > 0) ? interval + " " + mcontext.getString(unit) : "1 " + mcontext.getString(R.string.hour));
        // Splits the device zone string. For CST-8:00:00, cstStr is CST and hourStr is 8; for
        // CST--5:00:00, hourStr is -5.
        String cstStr = this.timeZone.substring(0, 3);
        String hourStr = this.timeZone.substring(4).split(":")[0];
        MyLog.e(TAG, "cstStr = " + cstStr + "hourStr" + hourStr);
        cstTimeZone = TimeZone.getTimeZone(cstStr);
        // Undoes the sign flip. A string with any minus gives +hourStr hours, so CST-8 → +8 h and
        // CST--5 → -5 h; a string without one gives -hourStr, so CST+3 → -3 h.
        if (this.timeZone.contains("-")) {
            cstTimeZone.setRawOffset(Integer.parseInt(hourStr) * 1000 * 60 * 60);
        } else {
            cstTimeZone.setRawOffset(Integer.parseInt("-" + hourStr) * 1000 * 60 * 60);
        }

        // Uses the same label format as the timezone list, so timeZoneKey equals a list name and
        // the picker can mark it.
        int mOffset = cstTimeZone.getRawOffset() / (1000 * 60 * 60);
        String timeStr = ((Math.abs(mOffset) > 9)) ? mOffset + "" : (mOffset >= 0) ? "0" + mOffset : "-0" + Math.abs(mOffset);
        timeStr += ":00";
        if (mOffset > 0) {
            timeStr = "+" + timeStr;
        }
        this.timeZoneKey = "GMT" + timeStr;
        tv_time_timezone.setText(this.timeZoneKey);
        // systemTime comes from the earlier <Time> reply and is parsed into the manual-time preset
        // shown on the row.
        this.dateTimeVO = handlerViewTime(systemTime);
        tv_time_device_time.setText(convertTimeObject(dateTimeVO));
    }

    /**
     * 转换日期格式（时间模式）
     */
    private String convertTimeObject(DateTimeVO dateTimeVO) {
        // The same label layout as the VIEW form of convertViewTime, but using the object's own
        // seconds.
        StringBuffer sb = new StringBuffer();
        sb.append(dateTimeVO.getYear()).append("-");
        sb.append(formatDate(dateTimeVO.getMonth())).append("-");
        sb.append(formatDate(dateTimeVO.getDay())).append(" ");
        sb.append(formatDate(dateTimeVO.getHour())).append(":");
        sb.append(formatDate(dateTimeVO.getMinute())).append(":");
        sb.append(formatDate(dateTimeVO.getSecond()));
        return sb.toString();
    }

    /**
     * 处理系统时间转换页面时间
     */
    private DateTimeVO handlerViewTime(String sysTime) {
        // Parses fixed positions, with index 8 being the T. On any failure it logs the exception
        // and returns the object with only the fields set before the failure.
        DateTimeVO dateTimeVO = new DateTimeVO();
        try {
            // yyyyMMdd'T'HHmmss
            dateTimeVO.setYear(Integer.parseInt(sysTime.substring(0, 4)));
            dateTimeVO.setMonth(Integer.parseInt(sysTime.substring(4, 6)));
            dateTimeVO.setDay(Integer.parseInt(sysTime.substring(6, 8)));
            dateTimeVO.setHour(Integer.parseInt(sysTime.substring(9, 11)));
            dateTimeVO.setMinute(Integer.parseInt(sysTime.substring(11, 13)));
            dateTimeVO.setSecond(Integer.parseInt(sysTime.substring(13, 15)));
        } catch (Exception ex) {
            MyLog.e(TAG, ex.getMessage(), ex);
        }
        return dateTimeVO;
    }

    /**
     * Every device reply for this screen arrives here on the main thread, because the receiver is
     * registered without a handler.
     */
    BroadcastReceiver receiverCallback = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast ends the loading dialog.
            if (progressShow) {
                progressShow = false;
                pd.dismiss();
            }

            String action = intent.getAction();
            if ("com.welteren.gcd10000.RET_GET_DEVICETIME".equals(action)) {
                "ok".equals(intent.getStringExtra("result"));
            } else if ("com.welteren.gcd10000.RET_SET_DEVICETIME".equals(action)) {
                // A set result of ok shows success and closes the screen; anything else only shows
                // the failure toast.
                String result = intent.getStringExtra("result");
                if ("ok".equals(result)) {
                    Toast.makeShort(getActivity(), getString(R.string.time_set_success));
                    getActivity().finish();
                } else {
                    Toast.makeShort(getActivity(), getString(R.string.time_set_fail));
                }
                MyLog.e(TAG, "timer");
            } else if ("com.welteren.gcd10000.GET_SET_CONFIG_BY_HTTP".equals(action)) {
                String code = intent.getStringExtra("result");
                String http = intent.getStringExtra("http");
                // Results other than ok are logged and ignored.
                if (!code.equals("ok")) {
                    MyLog.e(TAG, "get privacy set failed,http=" + http);
                    return;
                } else {
                    MyLog.e(TAG, "http=" + http);
                    int type = 0;
                    String xml = "";
                    // Finds the section by tag, checked in the order Time, ResponseStatus, NTP,
                    // DST. The first match wins, and everything before that tag, such as HTTP
                    // headers, is dropped.
                    if (http.contains("<Time ") || http.contains("<Time>")) {
                        xml = http.substring(http.indexOf("<Time"), http.length());
                        type = 1;
                    } else if (http.contains("<ResponseStatus ") || http.contains("<ResponseStatus>")) {
                        xml = http.substring(http.indexOf("<ResponseStatus"), http.length());
                        type = 2;
                    } else if (http.contains("<NTP ") || http.contains("<NTP>")) {
                        xml = http.substring(http.indexOf("<NTP"), http.length());
                        type = 3;
                    } else if (http.contains("<DST ") || http.contains("<DST>")) {
                        xml = http.substring(http.indexOf("<DST"), http.length());
                        type = 4;
                    }
                    // A reply with none of the four tags is ignored.
                    if (type == 0) {
                        return;
                    }
                    NodeList models = null;
                    models = Utils.getNodeList(xml);
                    // A null node list from Utils.getNodeList ends the handling.
                    if (models == null) {
                        return;
                    }
                    if (type == 1) {    // system time
                        for (int i = 0; i < models.getLength(); i++) {
                            Node node = models.item(i);
                            if ("SystemTime".equals(node.getNodeName())) {
                                systemTime = node.getTextContent();
                            } else if ("TimeFormat".equals(node.getNodeName())) {
                                timeFormat = node.getTextContent();
                            } else if ("DateTimeFormat".equals(node.getNodeName())) {
                                dateTimeFormat = node.getTextContent();
                                // The date order lives in the first eight pattern characters; a
                                // shorter pattern leaves dateFormat as it was.
                                if (dateTimeFormat == null || dateTimeFormat.length() < 8) {
                                    continue;
                                }
                                // YYYYMMDD becomes YYYY-MM-DD. Any other start is read as two, two
                                // and four characters, so DDMMYYYY becomes DD-MM-YYYY.
                                if (dateTimeFormat.startsWith("Y")) {
                                    dateFormat = dateTimeFormat.substring(0, 4) + "-"
                                            + dateTimeFormat.substring(4, 6) + "-"
                                            + dateTimeFormat.substring(6, 8);
                                } else {
                                    dateFormat = dateTimeFormat.substring(0, 2) + "-"
                                            + dateTimeFormat.substring(2, 4) + "-"
                                            + dateTimeFormat.substring(4, 8);
                                }
                            }
                        }
                        // Chains the NTP read, so the time tab shows both sections once that reply
                        // arrives.
                        DevicesManage.getInstance().cmd902(DID, "GET /System/NTP", "");
                        MyLog.i(TAG, "time systemTime=" + systemTime + ",timeFormat=" + timeFormat);
                    } else if (type == 2) { // response
                        if (progressShow) {
                            progressShow = false;
                            pd.dismiss();
                        }
                        // Stays -1 until a statusCode element is found; only 0 counts as saved and
                        // finishes the activity.
                        String responseCode = "-1";
                        for (int i = 0; i < models.getLength(); i++) {
                            Node node = models.item(i);
                            if (node.getNodeName().equals("statusCode")) {
                                responseCode = node.getFirstChild().getNodeValue();
                            }
                        }
                        if ("0".equals(responseCode)) {
                            Toast.makeShort(mcontext, getString(R.string.urmet_save_success));
                            mcontext.finish();
                        } else {
                            Toast.makeShort(mcontext, getString(R.string.urmet_setting_save_failed));
                        }
                    } else if (type == 3) { // ntp
                        // Enable is true when the reply omits it.
                        enable = "true";
                        for (int i = 0; i < models.getLength(); i++) {
                            Node node = models.item(i);
                            if ("Enable".equals(node.getNodeName())) {
                                enable = node.getTextContent();
                            } else if ("ServerName".equals(node.getNodeName())) {
                                serverName = node.getTextContent();
                            } else if ("TimeZone".equals(node.getNodeName())) {
                                timeZone = node.getTextContent();
                            } else if ("TimeSyncInterval".equals(node.getNodeName())) {
                                timeSyncInterval = node.getTextContent();
                            }
                        }
                        // Pushes the NTP and stored time values into the views.
                        timeNtpHandler();
                    } else if (type == 4) { // 夏令时设置
                        // Enable is false when the reply omits it.
                        dstEnable = "false";
                        for (int i = 0; i < models.getLength(); i++) {
                            Node node = models.item(i);
                            if ("Enable".equals(node.getNodeName())) {
                                dstEnable = node.getTextContent();
                            } else if ("Mode".equals(node.getNodeName())) {
                                dstMode = node.getTextContent();
                            } else if ("TimeDifference".equals(node.getNodeName())) {
                                timeDifference = node.getTextContent();
                            } else if ("DateModeStart".equals(node.getNodeName())) {
                                dateModeStart = node.getTextContent();
                            } else if ("DateModeStop".equals(node.getNodeName())) {
                                dateModeStop = node.getTextContent();
                            } else if ("WeekModeStart".equals(node.getNodeName())) {
                                weekModeStart = node.getTextContent();
                            } else if ("WeekModeStop".equals(node.getNodeName())) {
                                weekModeStop = node.getTextContent();
                            }
                            // For DB devices the week rules are reset to the defaults after every
                            // node, so week values from the reply never survive.
                            if ("DB".equals(FList.getInstance().getDeviceVOById(DID).getDevType())) {
                                weekModeStart = "3-4-0-2-0-0";
                                weekModeStop = "10-4-0-3-0-0";
                            }
                        }
                        // Refreshes the DST tab from the fields just parsed.
                        timeDstHandler();
                    }
                }
            }
        }
    };

    /**
     * 显示加载框
     */
    private void initDataLoading() {
        // Paired with progressShow: the next broadcast dismisses this dialog.
        progressShow = true;
        pd = Utils.loading(getActivity(), getString(R.string.loading));
    }

    /**
     * Maps offsets in seconds to whole hours from -11 to 12, for example -39600 → -11 and 43200 →
     * 12.
     */
    private Map<Integer, Integer> convertTimeZone() {
        Map<Integer, Integer> map = new HashMap<>();
        for (int i = -11; i <= 12; i++) {
            map.put(i * 60 * 60, i);
        }
        return map;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag keeps the receiver from being unregistered twice or without having been
        // registered.
        if (isRegFilter) {
            isRegFilter = false;
            getActivity().unregisterReceiver(receiverCallback);
        }
    }

    // 提交设置的数据
    private void submit() {
        // The loading dialog stays until the save reply arrives.
        initDataLoading();
        // submit date info
        if (operateType == 1) {
            // The stored strings are appended as raw text with no escaping; the DST tab must have
            // been loaded for them to hold device values.
            StringBuffer sb = new StringBuffer();
            sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><DST Version=\"1.0\">");
            sb.append("<Enable>").append(dstEnable).append("</Enable>");  // 是否启用
            sb.append("<Mode>").append(dstMode).append("</Mode>"); // 模式
            sb.append("<TimeDifference>").append(timeDifference).append("</TimeDifference>"); // 差值
            sb.append("<DateModeStart>").append(dateModeStart).append("</DateModeStart>");
            sb.append("<DateModeStop>").append(dateModeStop).append("</DateModeStop>");
            sb.append("<WeekModeStart>").append(weekModeStart).append("</WeekModeStart>");
            sb.append("<WeekModeStop>").append(weekModeStop).append("</WeekModeStop>");
            sb.append("</DST>");
            // One string carries the request line, a blank line and then the XML body.
            DevicesManage.getInstance().cmd902(DID, "PUT /System/DST \r\n\r\n " + sb.toString(), "");
        } else {
            // Only the selected mode is sent; the names 2 and 3 choose the Time body or the NTP
            // body.
            for (int i = 0; i < modeList.size(); i++) {
                ItemVO itemVO = modeList.get(i);
                if (itemVO.getSelected() != null && itemVO.getSelected()) {
                    switch (itemVO.getName()) {
                        case "2":   // 校时模式 <Time>
                            // The picked order without dashes, plus the rest of the device pattern
                            // after its first eight characters. So DD-MM-YYYY with a device
                            // pattern of YYYYMMDD and a time part becomes DDMMYYYY with that same
                            // time part.
                            String tDateFormat = this.dateFormat.replaceAll("-", "");
                            tDateFormat += this.dateTimeFormat.substring(8, this.dateTimeFormat.length());
                            StringBuffer timeSb = new StringBuffer();
                            timeSb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><Time>");
                            timeSb.append("<DateTimeFormat>").append(tDateFormat).append("</DateTimeFormat>");
                            timeSb.append("<TimeFormat>").append(timeFormat).append("</TimeFormat>");
                            timeSb.append("<SystemTime>").append(systemTime).append("</SystemTime>");
                            timeSb.append("</Time>");
                            DevicesManage.getInstance().cmd902(DID, "PUT /System/Time \r\n\r\n " + timeSb.toString(), "");
                            break;
                        case "3":   // NTP校时 <NTP>
                            StringBuffer ntpSb = new StringBuffer();
                            // DB devices always send Enable as true.
                            if ("DB".equals(FList.getInstance().getDeviceVOById(DID).getDevType())) {
                                enable = "true";
                            }
                            String timeZoneStr = timeZone;
                            // CST--05:00:00 becomes CST--5:00:00; forms with one minus, such as
                            // CST-08:00:00, keep their zero.
                            if (timeZoneStr.startsWith("CST--0")) {   // 去掉 CST-- 后多余的 0
                                timeZoneStr = timeZoneStr.replace("CST--0", "CST--");
                            }
                            ntpSb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><NTP Version=\"1.0\">");
                            ntpSb.append("<Enable>").append(enable).append("</Enable>");  // 是否启用
                            ntpSb.append("<ServerName>").append(serverName).append("</ServerName>"); // 服务名称
                            ntpSb.append("<TimeZone>").append(timeZoneStr).append("</TimeZone>"); // 时区
                            // Converts back to seconds: 2 with timeSync 3600 gives 7200, and 30
                            // with timeSync 60 gives 1800. timeSyncInterval must hold an integer
                            // here.
                            ntpSb.append("<TimeSyncInterval>").append(Integer.parseInt(timeSyncInterval) * timeSync).append("</TimeSyncInterval>");
                            ntpSb.append("</NTP>");
                            MyLog.i(TAG, "put ntp: " + ntpSb.toString());
                            DevicesManage.getInstance().cmd902(DID, "PUT /System/NTP \r\n\r\n " + ntpSb.toString(), "");
                            break;
                    }
                }
            }
        }
    }
}
