/*
 * Lets the user edit a device's weekly recording schedule on a grid and send it back to the
 * device. The grid has 48 rows and 8 columns: column 0 holds time labels and columns 1 to 7 hold
 * Sunday to Saturday. The user picks one record type, then taps a cell, a row label, a weekday
 * header or "all" to paint cells with that type's colour and code. Each cell is a LocationVO, held
 * both in `list` for the GridView and in `map` under a "column_row" key for lookup. Requests go
 * through DevicesManage, and the replies arrive as broadcasts in receiverCallback, which fills the
 * channel spinner and the grid or closes the screen after a save.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.solvitix.urmet.R;
import com.solvitix.urmet.adapter.RecordAdapter;
import com.solvitix.urmet.entity.LocationVO;
import com.solvitix.urmet.fragment.BaseFragment;
import com.solvitix.urmet.global.Constants;
import com.solvitix.urmet.global.FList;
import com.solvitix.urmet.utils.LuScreenUtil;
import com.solvitix.urmet.utils.MyLog;
import com.solvitix.urmet.utils.Utils;
import com.welteren.core.utils.Toast;
import com.welteren.gcd10000.core.global.DevicesManage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 录像设置
 */
public class RecordSetFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener {
    private static final String TAG = "RecordSetFragment";
    /**
     * Set when the receiver is registered and cleared when it is unregistered, so onDestroy
     * unregisters only a receiver that was actually registered, and only once.
     */
    private boolean isRegFilter = false;

    private Context mcontext;
    private ImageView iv_record_main;
    private ImageView iv_record_first;
    private LinearLayout ll_record_channel;
    private ImageView iv_record_timer;
    private RelativeLayout rl_record_timer;
    private ImageView iv_record_alarm;
    private RelativeLayout rl_record_alarm;
    private ImageView iv_record_motion;
    private RelativeLayout rl_record_motion;
    private ImageView iv_record_human;
    private RelativeLayout rl_record_human;
    private ImageView iv_record_close;
    private RelativeLayout rl_record_close;
    private Spinner sp_record_channel;
    private GridView gv_record_list;
    private TextView tv_week_all;
    private TextView tv_week_sun;
    private TextView tv_week_mon;
    private TextView tv_week_tue;
    private TextView tv_week_wed;
    private TextView tv_week_thu;
    private TextView tv_week_fri;
    private TextView tv_week_sat;

    private ArrayAdapter<String> adapter;
    private RecordAdapter recordAdapter;
    private ProgressDialog pd;

    private static final String FIRST_SUB_STREAM = "firstsubstream";
    private static final String MAIN_STREAM = "mainstream";
    /**
     * Device id read from the fragment arguments; used for every DevicesManage request and for the
     * permission check on save.
     */
    private String DID;
    /**
     * Replaced wholesale by the "schedule" extra of a get-schedule reply; keys are day indexes 0
     * to 6, which map to grid columns 1 to 7.
     */
    private HashMap<Integer, String> scheMap = new HashMap<>();
    /**
     * Backing list of the spinner's ArrayAdapter; it is filled only through adapter.clear/add in
     * the device-info reply.
     */
    private ArrayList<String> channels = new ArrayList<>();

    /**
     * Last touch coordinates; onTouch only overwrites and logs them.
     */
    private float mouseX;
    private float mouseY;

    /**
     * Row-major order: index = row * 8 + column, which is also the value stored by setPosition, so
     * submitSet can read each day's 48 slots in row order.
     */
    private ArrayList<LocationVO> list = new ArrayList<>();// 格子集合
    /**
     * Holds the same LocationVO objects as `list`, so a change made through either one is seen by
     * both.
     */
    private Map<String, LocationVO> map = new HashMap<>();// 被操作的集合

    /**
     * Weekday constants equal grid column indexes, so Sunday is column 1 and Saturday column 7;
     * the device's day index is the column minus 1.
     */
    private static final int WEEK_SUN = 1;// 星期日
    private static final int WEEK_MON = 2;
    private static final int WEEK_TUE = 3;
    private static final int WEEK_WED = 4;
    private static final int WEEK_THU = 5;
    private static final int WEEK_FRI = 6;
    private static final int WEEK_SAT = 7;

    /**
     * True while the loading dialog `pd` is shown; the next broadcast of any handled action
     * dismisses the dialog and clears this flag.
     */
    private boolean progressShow = false;
    /**
     * Spinner index as a string, "0" for the first channel; a get-schedule reply can replace it
     * with the channel the device reports.
     */
    private String currentChannel = "0";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_record, container, false);
        initTitleView(view);
        return view;
    }

    /**
     * Sizes the title bar to the navigation height and pads its top by the status-bar height, so
     * the title content sits below the status bar.
     */
    void initTitleView(View view) {
        LinearLayout inTitle = view.findViewById(R.id.in_title);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) inTitle.getLayoutParams();
        params.height = LuScreenUtil.getNavigationHeight(getContext(), 0);
        inTitle.setLayoutParams(params);
        inTitle.setPadding(0, LuScreenUtil.getStatusBarHeight(), 0, 0);
    }

    @Override
    protected void initView() {
        // Kept as the activity context; it is also used to register the receiver, while onDestroy
        // unregisters through getActivity().
        mcontext = getActivity();
        tv_page_title.setText(getString(R.string.set_video));

        modifyRightImage(R.drawable.device_save);
        showRightOperate();
        right_operate.setOnClickListener(this);

        sp_record_channel = getView().findViewById(R.id.sp_record_channel);
        ll_record_channel = getView().findViewById(R.id.ll_record_channel);
        rl_record_timer = getView().findViewById(R.id.rl_record_timer);
        rl_record_alarm = getView().findViewById(R.id.rl_record_alarm);
        rl_record_motion = getView().findViewById(R.id.rl_record_motion);
        rl_record_human = getView().findViewById(R.id.rl_record_human);
        rl_record_close = getView().findViewById(R.id.rl_record_close);
        iv_record_main = getView().findViewById(R.id.iv_record_main);
        iv_record_first = getView().findViewById(R.id.iv_record_first);
        iv_record_timer = getView().findViewById(R.id.iv_record_timer);
        iv_record_alarm = getView().findViewById(R.id.iv_record_alarm);
        iv_record_motion = getView().findViewById(R.id.iv_record_motion);
        iv_record_human = getView().findViewById(R.id.iv_record_human);
        iv_record_close = getView().findViewById(R.id.iv_record_close);
        gv_record_list = getView().findViewById(R.id.gv_record_list);
        tv_week_all = getView().findViewById(R.id.tv_week_all);
        tv_week_sun = getView().findViewById(R.id.tv_week_sun);
        tv_week_mon = getView().findViewById(R.id.tv_week_mon);
        tv_week_tue = getView().findViewById(R.id.tv_week_tue);
        tv_week_wed = getView().findViewById(R.id.tv_week_wed);
        tv_week_thu = getView().findViewById(R.id.tv_week_thu);
        tv_week_fri = getView().findViewById(R.id.tv_week_fri);
        tv_week_sat = getView().findViewById(R.id.tv_week_sat);

        // The same click handler serves the stream buttons, the record-type rows and the weekday
        // headers; onClick tells them apart by view id.
        btnView(iv_record_main, iv_record_first, rl_record_timer, rl_record_alarm, rl_record_motion, rl_record_human, rl_record_close, tv_week_all,
                tv_week_sun, tv_week_mon, tv_week_tue, tv_week_wed, tv_week_thu, tv_week_fri, tv_week_sat);
        // The save button's selected state is flipped on each save click; it starts cleared here.
        right_operate.setSelected(false);
        // Defaults before the device answers: main stream selected and the timer indicator shown,
        // so recordOperate has a type to apply straight away.
        iv_record_main.setSelected(true);// 主码流
        iv_record_timer.setVisibility(View.VISIBLE);// 定时录像
        gv_record_list.setOnItemClickListener(this);
    }

    /**
     * Registers this fragment as the click listener for each view passed in.
     */
    private void btnView(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    protected void setUpView() {
        // The receiver is registered before any request is sent, so replies to the calls below are
        // not missed.
        regFilter();

        DID = getArguments().getString("DID");
        // Hides the channel picker when the sixth character of the DID (index 5) is "P"; shorter
        // or null ids keep it visible.
        if (DID != null && DID.length() >= 6 && "P".equals(DID.substring(5, 6))) {
            ll_record_channel.setVisibility(View.GONE);
        }
        // The adapter starts over the empty `channels` list; entries appear only after the
        // device-info broadcast.
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, channels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_record_channel.setAdapter(adapter);
        sp_record_channel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The spinner position becomes the channel string, so "Channel 1" at index 0 gives
                // "0".
                currentChannel = String.valueOf(i);
                adapterView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                currentChannel = "0";
                adapterView.setVisibility(View.VISIBLE);
            }
        });
        // Asks for device info; the reply carries the channel count that fills the spinner.
        DevicesManage.getInstance().getDeviceInfo(DID);
        // Shows the dialog that the first returning broadcast will dismiss.
        progressShow = true;
        pd = Utils.loading(mcontext, getString(R.string.loading));

        // Asks for the schedule of channel "0" here, because the spinner has no entries yet.
        DevicesManage.getInstance().getRecordSchedule(DID, currentChannel);

        // Builds the grid and its adapter. The reply handler looks cells up in `map`, and because
        // broadcasts registered this way run on the main thread, it cannot run before this method
        // returns.
        handlerData();
    }

    @Override
    public void onClick(View v) {
        // Ignores a click that Utils.isFastDoubleClick reports as too quick after the previous
        // one.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.right_operate) {// 保存
            // When Utils.isSetAuth returns true for this device, nothing is toggled or sent.
            if (Utils.isSetAuth(mcontext, FList.getInstance().getDeviceVOById(DID))) return;
            boolean selected = right_operate.isSelected();
            right_operate.setSelected(!selected);
            submitSet();
        }
        // The save branch is a separate if, but no id matches both it and this chain, so only one
        // action runs per click.
        if (id == R.id.iv_record_main) {// 主码流
            streamType(id);
        } else if (id == R.id.iv_record_first) {// 子码流
            streamType(id);
        } else if (id == R.id.rl_record_timer) {// 定时录像
            // Each record-type row passes the id of its indicator image, not its own id, because
            // recordType compares against the indicator ids.
            recordType(R.id.iv_record_timer);
        } else if (id == R.id.rl_record_alarm) {// 报警录像
            recordType(R.id.iv_record_alarm);
        } else if (id == R.id.rl_record_motion) {// 动体录像
            recordType(R.id.iv_record_motion);
        } else if (id == R.id.rl_record_human) {// 人形录像
            recordType(R.id.iv_record_human);
        } else if (id == R.id.rl_record_close) {// 关闭录像
            recordType(R.id.iv_record_close);
        } else if (id == R.id.tv_week_all) {// 全部

            allOperate();
        } else if (id == R.id.tv_week_sun) {// 周日
            weekOperate(WEEK_SUN);
        } else if (id == R.id.tv_week_mon) {// 周一
            weekOperate(WEEK_MON);
        } else if (id == R.id.tv_week_tue) {// 周二
            weekOperate(WEEK_TUE);
        } else if (id == R.id.tv_week_wed) {// 周三
            weekOperate(WEEK_WED);
        } else if (id == R.id.tv_week_thu) {// 周四
            weekOperate(WEEK_THU);
        } else if (id == R.id.tv_week_fri) {// 周五
            weekOperate(WEEK_FRI);
        } else if (id == R.id.tv_week_sat) {// 周六
            weekOperate(WEEK_SAT);
        }
    }

    private void submitSet() {
        progressShow = true;
        pd = Utils.loading(mcontext, getString(R.string.loading));

        // The selected stream button decides the stream type sent: main stream when the main
        // button is selected, sub stream otherwise.
        String streamType = iv_record_main.isSelected() ? MAIN_STREAM : FIRST_SUB_STREAM;
        JSONArray jsArray = new JSONArray();

        StringBuffer sunSb = new StringBuffer();
        StringBuffer monSb = new StringBuffer();
        StringBuffer tueSb = new StringBuffer();
        StringBuffer wedSb = new StringBuffer();
        StringBuffer thuSb = new StringBuffer();
        StringBuffer friSb = new StringBuffer();
        StringBuffer satSb = new StringBuffer();
        // Because `list` is row-major, each day's buffer gets one type digit per row from row 0 to
        // row 47, e.g. 48 digits such as "1100…0" for Sunday; column 0 matches no case and is
        // skipped.
        for (LocationVO vo : list) {
            int column = vo.getColumn();
            int type = vo.getType();
            switch (column) {
                case WEEK_SUN:
                    sunSb.append(type);
                    break;
                case WEEK_MON:
                    monSb.append(type);
                    break;
                case WEEK_TUE:
                    tueSb.append(type);
                    break;
                case WEEK_WED:
                    wedSb.append(type);
                    break;
                case WEEK_THU:
                    thuSb.append(type);
                    break;
                case WEEK_FRI:
                    friSb.append(type);
                    break;
                case WEEK_SAT:
                    satSb.append(type);
                    break;
            }
        }
        // Day index i runs from 0 (Sunday, column 1) to 6 (Saturday, column 7), matching the
        // columns read in the loop above.
        for (int i = 0; i < 7; i++) {
            try {
                String time = "";
                switch (i) {
                    case 0:
                        time = Utils.convertMinuteTime(sunSb.toString());
                        break;
                    case 1:
                        time = Utils.convertMinuteTime(monSb.toString());
                        break;
                    case 2:
                        time = Utils.convertMinuteTime(tueSb.toString());
                        break;
                    case 3:
                        time = Utils.convertMinuteTime(wedSb.toString());
                        break;
                    case 4:
                        time = Utils.convertMinuteTime(thuSb.toString());
                        break;
                    case 5:
                        time = Utils.convertMinuteTime(friSb.toString());
                        break;
                    case 6:
                        time = Utils.convertMinuteTime(satSb.toString());
                        break;
                }
                JSONObject jsObj = new JSONObject();
                // On a new key accumulate stores a plain value, so each entry looks like
                // {"day":"0","time":<converted string>}.
                jsObj.accumulate("day", String.valueOf(i));
                jsObj.accumulate("time", time);
                jsArray.put(jsObj);
            } catch (Exception e) {
                break;
            }
        }
        // The reply arrives as the set-schedule broadcast, which dismisses the dialog and, on
        // "ok", closes the activity.
        DevicesManage.getInstance().setRecordSchedule(DID, currentChannel, streamType, jsArray.toString());
    }

    /**
     * 功能：全部操作
     */
    private void allOperate() {
        // A null result means no record type is chosen; recordOperate has already shown a toast.
        int[] value = recordOperate();
        if (value == null) {
            return;
        }
        for (LocationVO vo : list) {
            // Column 0 holds the time labels and is never painted.
            if (vo.getColumn() == 0) {
                continue;
            }
            vo.setColor(value[0]);
            vo.setType(value[1]);
            // Re-stores the same object under its "column_row" key; `list` already holds it, so
            // the adapter only needs refreshing.
            map.put(vo.getColumn() + "_" + vo.getRow(), vo);
        }
        recordAdapter.update(list);
    }

    /**
     * 功能：根据点击的条件，返回颜色和类别
     *
     * @return int[0]:颜色，int[1]:录制类别
     */
    private int[] recordOperate() {
        // Reads which type indicator is visible; recordType shows exactly one, so normally only
        // one of the branches below applies.
        int value[] = new int[2];
        boolean timer = iv_record_timer.getVisibility() == View.VISIBLE ? true : false;// 定时录制
        boolean alarm = iv_record_alarm.getVisibility() == View.VISIBLE ? true : false;// 报警录制
        boolean motion = iv_record_motion.getVisibility() == View.VISIBLE ? true : false;// 动体录制
        boolean human = iv_record_human.getVisibility() == View.VISIBLE ? true : false;// 人形录制
        boolean close = iv_record_close.getVisibility() == View.VISIBLE ? true : false;// 关闭录制
        // With no indicator visible, the user is told to choose a record type and callers get null
        // and change nothing.
        if (timer == false && alarm == false && motion == false && human == false && close == false) {
            Toast.makeShort(mcontext, getString(R.string.record_type_null));
            return null;
        }
        int type = 0;// 类别
        int color = 0;// 颜色
        // Type codes: timer 1 (blue_sky), alarm 2 (red_shallow), motion 3 (yellow_light), human 4
        // (purple), close 0 (white); if several were visible, the last matching check would win.
        if (timer) {
            color = R.color.blue_sky;// 定时录制
            type = 1;
        }
        if (alarm) {
            color = R.color.red_shallow;// 报警录制
            type = 2;
        }
        if (motion) {
            color = R.color.yellow_light;// 动体录制
            type = 3;
        }
        if (human) {
            color = R.color.purple;// 人形录制
            type = 4;
        }
        // Close uses type 0 and white, the same values handlerData gives an empty cell.
        if (close) {
            color = R.color.white;// 关闭录制
            type = 0;
        }
        value[0] = color;// 颜色
        value[1] = type;// 类别
        return value;
    }

    /**
     * 功能：根据星期对应的整列，进行操作
     */
    private void weekOperate(int week) {
        // Paints the whole column for one weekday; e.g. WEEK_TUE (3) changes the 48 cells of
        // column 3.
        int[] value = recordOperate();
        if (value == null) {
            return;
        }
        for (LocationVO vo : list) {
            if (week == vo.getColumn()) {
                vo.setColor(value[0]);
                vo.setType(value[1]);
                map.put(vo.getColumn() + "_" + vo.getRow(), vo);
            }
        }
        recordAdapter.update(list);
    }

    private void handlerData() {
        // `position` counts across the nested loops, so row 2, column 3 gets 2 * 8 + 3 = 19, the
        // same as its index in `list`.
        int position = 0;
        list.clear();
        for (int i = 0; i < 48; i++) {// 纵轴
            for (int k = 0; k < 8; k++) {// 横轴
                LocationVO vo = new LocationVO();
                vo.setColumn(k);
                vo.setRow(i);
                vo.setPosition(position++);
                // Label cells get only a title from Utils.convertRecordTime(i); their colour and
                // type are left unset.
                if (k == 0) {
                    vo.setTitle(Utils.convertRecordTime(i));
                } else {
                    vo.setColor(R.color.white);
                    vo.setType(0);
                }
                list.add(vo);
                // Keys are column first, then row, e.g. "3_2" for Tuesday row 2; the reply handler
                // and the painters use the same format.
                map.put(k + "_" + i, vo);// 将网格及对应数值放入集合（格式：x+"_"+y）
            }
        }
        // A new adapter is made on every call, and it wraps the `list` just rebuilt.
        recordAdapter = new RecordAdapter(mcontext, list);
        gv_record_list.setAdapter(recordAdapter);
    }

    private void streamType(int id) {
        // Selects exactly the stream button whose id is given and clears the other.
        iv_record_main.setSelected(iv_record_main.getId() == id ? true : false);
        iv_record_first.setSelected(iv_record_first.getId() == id ? true : false);
    }

    private void recordType(int id) {
        // Shows only the indicator whose id matches and hides the other four, which keeps
        // recordOperate to a single type.
        iv_record_timer.setVisibility(iv_record_timer.getId() == id ? View.VISIBLE : View.GONE);
        iv_record_alarm.setVisibility(iv_record_alarm.getId() == id ? View.VISIBLE : View.GONE);
        iv_record_motion.setVisibility(iv_record_motion.getId() == id ? View.VISIBLE : View.GONE);
        iv_record_human.setVisibility(iv_record_human.getId() == id ? View.VISIBLE : View.GONE);
        iv_record_close.setVisibility(iv_record_close.getId() == id ? View.VISIBLE : View.GONE);
    }

    public void regFilter() {
        // Marked registered here so onDestroy will unregister the receiver.
        isRegFilter = true;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.welteren.gcd10000.RET_DEVICEINFO");
        intentFilter.addAction("com.welteren.gcd10000.RET_GET_RECORD_SCHEDULE");
        intentFilter.addAction("com.welteren.gcd10000.RET_SET_RECORD_SCHEDULE");
        intentFilter.addAction("com.welteren.gcd10000.GET_SET_CONFIG_BY_HTTP");
        // From Android 13 the flag keeps other apps' broadcasts out. Below 13 it is ignored, so
        // the receiver requires the app's own signature permission instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mcontext.registerReceiver(receiverCallback, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mcontext.registerReceiver(receiverCallback, intentFilter, Constants.RECEIVER_PERMISSION, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag is cleared before unregistering, so a second onDestroy pass does not unregister
        // again.
        if (isRegFilter) {
            isRegFilter = false;
            getActivity().unregisterReceiver(receiverCallback);
        }
    }

    /**
     * Handles the replies to the device requests; each action branch is independent, and every
     * broadcast first closes any open loading dialog.
     */
    BroadcastReceiver receiverCallback = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs for any of the four actions, so a failed reply also closes the dialog before
            // its error is shown.
            if (progressShow) {
                progressShow = false;
                pd.dismiss();
            }
            String action = intent.getAction();
            if ("com.welteren.gcd10000.RET_DEVICEINFO".equals(action)) {// 获取通道数量回调
                adapter.clear();
                // The "channel" extra is a count, e.g. "4" adds four entries numbered 1 to 4 at
                // spinner positions 0 to 3; a missing or non-numeric value makes parseInt throw.
                int activeChannel = Integer.parseInt(intent.getStringExtra("channel"));// 有效通道数
                for (int i = 0; i < activeChannel; i++) {
                    adapter.add(getString(R.string.channel_no) + " " + (i + 1));
                }
            } else if ("com.welteren.gcd10000.RET_GET_RECORD_SCHEDULE".equals(action)) {
                String result = intent.getStringExtra("result");
                if (!"ok".equals(result)) {
                    Utils.errorMessage(mcontext, result);
                    return;
                }
                // The device's channel replaces currentChannel, but the spinner selection is not
                // moved to match it.
                currentChannel = intent.getStringExtra("channel");// 当前通道
                String sType = intent.getStringExtra("streamtype");// 当前码流
                if (MAIN_STREAM.equals(sType)) {
                    streamType(R.id.iv_record_main);
                } else if (FIRST_SUB_STREAM.equals(sType)) {
                    streamType(R.id.iv_record_first);
                }
                // Day keys run 0 to 6; adding 1 turns them into grid columns, so key 0 (Sunday)
                // fills column 1.
                scheMap = (HashMap<Integer, String>) intent.getSerializableExtra("schedule");
                MyLog.d(TAG, "scheMap: " + scheMap);
                for (HashMap.Entry<Integer, String> entry : scheMap.entrySet()) {
                    // E.g. key 2 gives day 3, so its slots go to cells "3_0", "3_1" and so on.
                    Integer day = entry.getKey() + 1;// 星期
                    String sTime = entry.getValue();
                    String scheduleInfo = Utils.convertHourTime(sTime);
                    int length = scheduleInfo.length();// 长度
                    // Each character of the converted string is one row, so character i goes to
                    // row i.
                    for (int i = 0; i < length; i++) {
                        // Characters beyond row 47 have no cell and are skipped by this key check.
                        if (map.containsKey(day + "_" + i)) {
                            LocationVO vo = map.get(day + "_" + i);
                            // E.g. "2" at i = 5 for day 1 marks cell "1_5" red with type 2.
                            String hourInfo = scheduleInfo.substring(i, i + 1);// 星期对应的时间点
                            if ("1".equals(hourInfo)) {
                                vo.setColor(R.color.blue_sky);
                                vo.setType(Integer.parseInt(hourInfo));
                            } else if ("2".equals(hourInfo)) {
                                vo.setColor(R.color.red_shallow);
                                vo.setType(Integer.parseInt(hourInfo));
                            } else if ("3".equals(hourInfo)) {
                                vo.setColor(R.color.yellow_light);
                                vo.setType(Integer.parseInt(hourInfo));
                            } else if ("4".equals(hourInfo)) {
                                vo.setColor(R.color.purple);
                                vo.setType(Integer.parseInt(hourInfo));
                            } else {
                                // Any other character is painted white but keeps its parsed value
                                // as the type, so "0" gives type 0 and a non-digit makes parseInt
                                // throw.
                                vo.setColor(R.color.white);
                                vo.setType(Integer.parseInt(hourInfo));
                            }
                            // `position` equals the cell's index in `list`, so this stores the
                            // same object back in its own slot.
                            list.set(vo.getPosition(), vo);
                            map.put(day + "_" + i, vo);
                        }
                    }
                }
                // One adapter refresh after all days are applied.
                recordAdapter.update(list);
            } else if ("com.welteren.gcd10000.RET_SET_RECORD_SCHEDULE".equals(action)) {
                String result = intent.getStringExtra("result");
                if (!"ok".equals(result)) {
                    Utils.errorMessage(mcontext, result);
                    return;
                }
                Toast.makeShort(mcontext, getString(R.string.record_set_success));
                // After a successful save the toast is shown and the hosting activity is closed.
                getActivity().finish();
            } else if ("com.welteren.gcd10000.GET_SET_CONFIG_BY_HTTP".equals(action)) {
                String result = intent.getStringExtra("result");
                String http = intent.getStringExtra("http");
                if (!result.equals("ok")) {
                    MyLog.e(TAG, "get audio set failed,http=" + http);
                    return;
                }
                MyLog.e(TAG, "http=" + http);
                String data = "";
                int nodeType = 0;// 1表示RecordSchedule，2表示ResponseStatus
                // Keeps the text from the first "<RecordSchedule" or "<ResponseStatus" tag to the
                // end, and records which of the two was found.
                if (http.contains("<RecordSchedule ") || http.contains("<RecordSchedule>")) {
                    data = http.substring(http.indexOf("<RecordSchedule"), http.length());
                    nodeType = 1;
                } else if (http.contains("<ResponseStatus ") || http.contains("<ResponseStatus>")) {
                    data = http.substring(http.indexOf("<ResponseStatus"), http.length());
                    nodeType = 2;
                }
                // A response with neither tag is ignored.
                if (nodeType == 0) return;
                NodeList nodes = Utils.getNodeList(data);
                // Stops when Utils.getNodeList returns null for the extracted text.
                if (nodes == null) return;
                if (nodeType == 1) {
                    for (int i = 0; i < nodes.getLength(); i++) {
                        Node node = nodes.item(i);
                        // 节点内容暂未处理
                        if (!node.getNodeName().equals("StreamType")) {
                            node.getNodeName().equals("Schedule");
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        // The tapped position indexes `list` directly, so position 19 is row 2, column 3
        // (Tuesday).
        LocationVO vo = list.get(position);
        int column = vo.getColumn();
        int row = vo.getRow();

        int[] value = recordOperate();
        if (value == null) {
            return;
        }
        // Tapping a time label in column 0 paints that row in all seven day columns and leaves the
        // label cell alone.
        if (column == 0) {
            for (LocationVO cell : list) {
                int cellColumn = cell.getColumn();
                int cellRow = cell.getRow();
                if (cellColumn == 0) continue;
                if (row == cellRow) {
                    cell.setColor(value[0]);
                    cell.setType(value[1]);
                    map.put(cellColumn + "_" + cellRow, cell);
                }
            }
        } else {
            // Otherwise only the tapped cell changes; the set and put store the same object under
            // its existing index and key.
            vo.setColor(value[0]);
            vo.setType(value[1]);
            list.set(position, vo);
            map.put(column + "_" + row, vo);
        }
        // Refreshes the grid once, after either branch.
        recordAdapter.update(list);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Keeps the latest coordinates and logs them on down, move and up.
        mouseX = event.getX();
        mouseY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                MyLog.e(TAG, "mouseX=" + mouseX + ",mouseY=" + mouseY);
                break;
            case MotionEvent.ACTION_MOVE:
                MyLog.e(TAG, "mouseX=" + mouseX + ",mouseY=" + mouseY);
                break;
            case MotionEvent.ACTION_UP:
                MyLog.e(TAG, "mouseX=" + mouseX + ",mouseY=" + mouseY);
                break;
        }
        // Always returns true, so the touch is reported as consumed whatever its action.
        return true;
    }
}
