/*
 * Lets the user view and change a device's daylight-saving rule: offset, start and end month, week
 * of month, weekday and time. setUpView registers a receiver, fills the spinners, shows a loading
 * dialog and starts a one-second timer whose first tick asks DevicesManage for the current rule.
 * The RET_GET_DST broadcast stops that timer and loads the reply into the widgets. If no reply
 * comes, the timer closes the screen after about four seconds. Submitting converts the widgets
 * back into the strings setDST takes, and an ok RET_SET_DST reply closes the screen.
 */
package com.solvitix.urmet.activity;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.solvitix.urmet.R;
import com.solvitix.urmet.adapter.ListviewAdapter;
import com.solvitix.urmet.global.Constants;
import com.solvitix.urmet.utils.Utils;
import com.welteren.core.utils.Toast;
import com.welteren.gcd10000.core.global.DevicesManage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 夏令时
 */
public class DSTSetActivity extends BaseActivity implements View.OnClickListener {
    private Context mcontext;
    private Button btn_dst_submit;
    private ImageView iv_dst_enable;
    private TextView tv_dst_line;
    private LinearLayout ll_all_enable;
    private String DID;
    private Spinner sp_time_diff;
    private Spinner sp_start_month;
    private Spinner sp_start_week;
    private Spinner sp_start_week_day;
    private Spinner sp_end_month;
    private Spinner sp_end_week;
    private Spinner sp_end_week_day;
    private EditText et_start_time;
    private EditText et_end_time;
    /**
     * Timeout timer created in timeOutLoadOperate. It is cancelled by the get reply, by backAction
     * or by onDestroy.
     */
    private Timer timerClose;
    /**
     * Lets onDestroy unregister the receiver only after regFilter has registered it.
     */
    private boolean isRegFilter = false;
    /**
     * True while pd is showing, so the receiver and the timer each dismiss it at most once per
     * showing.
     */
    private boolean progressShow = false;

    private ProgressDialog pd;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_dst);
        mcontext = this;
        Intent intent = getIntent();
        if (intent != null) {
            DID = getIntent().getStringExtra("DID");
        }

        initTitleView();
        initView();

        setUpView();
    }

    protected void initView() {
        hideRightOperate();
        tv_page_title.setText(getString(R.string.set_dst));
        iv_dst_enable = findViewById(R.id.iv_dst_enable);
        tv_dst_line = findViewById(R.id.tv_dst_line);
        ll_all_enable = findViewById(R.id.ll_all_enable);
        sp_time_diff = findViewById(R.id.sp_time_diff);
        btn_dst_submit = findViewById(R.id.btn_dst_submit);
        sp_start_month = findViewById(R.id.sp_start_month);
        sp_start_week = findViewById(R.id.sp_start_week);
        sp_start_week_day = findViewById(R.id.sp_start_week_day);
        et_start_time = findViewById(R.id.et_start_time);
        sp_end_month = findViewById(R.id.sp_end_month);
        sp_end_week = findViewById(R.id.sp_end_week);
        sp_end_week_day = findViewById(R.id.sp_end_week_day);
        et_end_time = findViewById(R.id.et_end_time);

        et_start_time.setOnClickListener(this);
        et_end_time.setOnClickListener(this);
        iv_dst_enable.setOnClickListener(this);
        btn_dst_submit.setOnClickListener(this);

        // The rule starts out shown as enabled. Tapping the toggle hides or shows the settings
        // block and flips this state.
        iv_dst_enable.setSelected(true);
    }

    protected void setUpView() {

        // The receiver is registered before the timer sends the request on its first tick, so the
        // reply cannot arrive before anything is listening.
        regFilter();
        initData();

        progressShow = true;
        pd = Utils.loading(mcontext, getString(R.string.loading));
        timeOutLoadOperate();
    }

    /**
     * Spinner positions are what the converters below map to and from, so each list's order must
     * match them. Offset position 0 is sent as 60 and position 1 as 120. A month position plus one
     * is sent as the month number. Week positions 0 to 4 are first to last, and weekday position 0
     * is sunday.
     */
    private void initData() {
        ArrayList<String> dst_times = new ArrayList<>();
        dst_times.add(getString(R.string.dst_one_hour));
        dst_times.add(getString(R.string.dst_two_hour));

        ListviewAdapter timeAdapter = new ListviewAdapter(this, dst_times);
        sp_time_diff.setAdapter(timeAdapter);

        String[] month = getResources().getStringArray(R.array.months);
        ArrayList<String> dst_month = new ArrayList<>(Arrays.asList(month));
        ListviewAdapter monthAdapter = new ListviewAdapter(this, dst_month);
        sp_start_month.setAdapter(monthAdapter);
        sp_end_month.setAdapter(monthAdapter);

        String[] weeks = getResources().getStringArray(R.array.matter_of_weeks);
        ArrayList<String> dst_weeks = new ArrayList<>(Arrays.asList(weeks));
        ListviewAdapter weeksAdapter = new ListviewAdapter(this, dst_weeks);
        sp_start_week.setAdapter(weeksAdapter);
        sp_end_week.setAdapter(weeksAdapter);

        String[] week_days = getResources().getStringArray(R.array.weeks);
        ArrayList<String> dst_week_day = new ArrayList<>(Arrays.asList(week_days));
        ListviewAdapter weeksDayAdapter = new ListviewAdapter(this, dst_week_day);
        sp_start_week_day.setAdapter(weeksDayAdapter);
        sp_end_week_day.setAdapter(weeksDayAdapter);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The loading dialog is shown before sending. Only an incoming broadcast on one of the
        // registered actions dismisses it, because this path starts no timeout.
        if (id == R.id.btn_dst_submit) {
            progressShow = true;
            pd = Utils.loading(mcontext, getString(R.string.loading));
            doSubmit();
        } else if (id == R.id.iv_dst_enable) {
            boolean isSelect = iv_dst_enable.isSelected();
            // The selected state drives visibility: deselecting hides the divider and the settings
            // block, and selecting shows them again.
            if (isSelect) {
                iv_dst_enable.setSelected(!isSelect);
                tv_dst_line.setVisibility(View.GONE);
                ll_all_enable.setVisibility(View.GONE);
            } else {
                tv_dst_line.setVisibility(View.VISIBLE);
                ll_all_enable.setVisibility(View.VISIBLE);
                iv_dst_enable.setSelected(!isSelect);
            }

        } else if (id == R.id.et_start_time) {
            // Expects text of the form hours:minutes. The parsed values seed the picker, and
            // cur_idKey records which field will receive the chosen time.
            cur_idKey = id;
            String startTime = et_start_time.getText().toString();
            cur_hour = Integer.parseInt(startTime.split(":")[0]);
            cur_minute = Integer.parseInt(startTime.split(":")[1]);
            new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    cur_hour = hourOfDay;
                    cur_minute = minute;
                    updateTime();
                }
            }, cur_hour, cur_minute, true).show();
        } else if (id == R.id.et_end_time) {
            cur_idKey = id;
            String endTime = et_end_time.getText().toString();
            cur_hour = Integer.parseInt(endTime.split(":")[0]);
            cur_minute = Integer.parseInt(endTime.split(":")[1]);
            new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    cur_hour = hourOfDay;
                    cur_minute = minute;
                    updateTime();
                }
            }, cur_hour, cur_minute, true).show();
        }


    }

    /**
     * Shared by both time fields. A cur_idKey of 0 means no field has been picked yet, and
     * updateTime then does nothing.
     */
    int cur_hour = 0, cur_minute = 0, cur_idKey = 0;

    /**
     * Writes the picked time zero-padded, with seconds fixed at 00. For example, hour 7 and minute
     * 5 become '07:05:00' in the field recorded by cur_idKey.
     */
    private void updateTime() {
        if (cur_idKey == 0) return;
        EditText editText = findViewById(cur_idKey);
        editText.setText(new StringBuilder()
                .append(cur_hour < 10 ? "0" + cur_hour : cur_hour).append(":")
                .append((cur_minute < 10) ? "0" + cur_minute : cur_minute).append(":")
                .append("00"));
    }


    /**
     * Offset position 0 sends 60 and position 1 sends 120, while any other position is sent
     * unchanged. Month positions gain one, so position 2 sends '3'. Times go through converTime,
     * so '02:00:00' sends hour '2', minute '0' and second '0'.
     */
    private void doSubmit() {
        int timediff_pos = sp_time_diff.getSelectedItemPosition();
        int timediff = timediff_pos;
        if (timediff_pos == 0) {
            timediff = 60;
        } else if (timediff_pos == 1) {
            timediff = 120;
        }
        int start_month = sp_start_month.getSelectedItemPosition() + 1;
        int start_week = sp_start_week.getSelectedItemPosition();
        String begin_week = convertWeeks(start_week);
        int start_week_day = sp_start_week_day.getSelectedItemPosition();
        String begin_week_day = convertWeekDays(start_week_day);
        String[] begin_time = converTime(et_start_time.getText().toString());
        int end_month = sp_end_month.getSelectedItemPosition() + 1;
        int end_week = sp_end_week.getSelectedItemPosition();
        String end_week_str = convertWeeks(end_week);
        int end_week_day = sp_end_week_day.getSelectedItemPosition();
        String end_week_day_str = convertWeekDays(end_week_day);
        String[] end_time = converTime(et_end_time.getText().toString());

        // The device's answer comes back as the RET_SET_DST broadcast handled by the receiver
        // below.
        DevicesManage.getInstance().setDST(DID, String.valueOf(start_month), begin_week, begin_week_day,
                begin_time[0], begin_time[1], begin_time[2], String.valueOf(end_month), end_week_str,
                end_week_day_str, end_time[0], end_time[1], end_time[2], String.valueOf(timediff));
    }

    /**
     * Called on the main thread for every registered action. Any of them first dismisses the
     * loading dialog if it is still showing.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (progressShow) {
                progressShow = false;
                pd.dismiss();
            }

            String action = intent.getAction();

            if ("com.welteren.gcd10000.RET_GET_DST".equals(action)) {
                // A reply stops the timeout, so the screen is not closed after the rule has
                // loaded.
                if (null != timerClose) {
                    timerClose.cancel();
                }
                String result = intent.getStringExtra("result");
                // A result other than ok shows an error and leaves the widgets as they were.
                if (!"ok".equals(result)) {
                    Utils.errorMessage(mcontext, result);
                    return;
                }

                String adjust_mins = intent.getStringExtra("adjust_minutes");
                // '60' selects one hour. Any other value, including null, selects the two-hour
                // entry.
                sp_time_diff.setSelection("60".equals(adjust_mins) ? 0 : 1);

                String start_month = intent.getStringExtra("begin_month");
                // Month strings are 1-based, so '3' selects position 2.
                sp_start_month.setSelection(Integer.parseInt(start_month) - 1);

                String begin_week = intent.getStringExtra("begin_week");
                // Unknown or null week names fall back to position 0, which is also the position
                // of 'first'.
                int start_week = convertWeeks(begin_week);
                sp_start_week.setSelection(start_week);

                String begin_week_day = intent.getStringExtra("begin_week_day");
                int start_week_day = convertWeekDays(begin_week_day);
                sp_start_week_day.setSelection(start_week_day);

                String startHour = intent.getStringExtra("begin_hour");
                String startMinute = intent.getStringExtra("begin_minute");
                // Hour '7' and minute '5' are shown as '07:05:00', the same form updateTime
                // writes.
                String begin_time = converTime(startHour, startMinute);
                et_start_time.setText(begin_time);

                String end_month = intent.getStringExtra("end_month");
                sp_end_month.setSelection(Integer.parseInt(end_month) - 1);

                String end_week = intent.getStringExtra("end_week");
                int end_week_pos = convertWeeks(end_week);
                sp_end_week.setSelection(end_week_pos);

                String end_week_day = intent.getStringExtra("end_week_day");
                int end_week_day_pos = convertWeekDays(end_week_day);
                sp_end_week_day.setSelection(end_week_day_pos);

                String endHour = intent.getStringExtra("end_hour");
                String endMinute = intent.getStringExtra("end_minute");
                String end_time = converTime(endHour, endMinute);

                et_end_time.setText(end_time);

            } else if ("com.welteren.gcd10000.RET_SET_DST".equals(action)) {
                String result = intent.getStringExtra("result");
                // On failure the error is shown and the screen stays open so the user can retry.
                if (!"ok".equals(result)) {
                    Utils.errorMessage(mcontext, result);
                    return;
                }

                // Success is confirmed with a toast, and the screen closes because the rule is now
                // stored on the device.
                Toast.makeShort(mcontext, getString(R.string.dst_set_success));

                DSTSetActivity.this.finish();

            }

        }
    };

    /**
     * Listens for the device-capability, get and set replies. The flag is set first so onDestroy
     * knows to unregister.
     */
    public void regFilter() {
        isRegFilter = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.welteren.gcd10000.RET_DEVICECAP");
        filter.addAction("com.welteren.gcd10000.RET_GET_DST");
        filter.addAction("com.welteren.gcd10000.RET_SET_DST");
        // From Android 13 the flag keeps other apps' broadcasts out. Below 13 it is ignored, so
        // the receiver requires the app's own signature permission instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mcontext.registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            mcontext.registerReceiver(receiver, filter, Constants.RECEIVER_PERMISSION, null);
        }

    }


    /**
     * Null or empty parts become '00', and single digits get a leading zero. Longer text is kept
     * as given.
     */
    private String converTime(String hour, String minute) {
        if (Utils.isEmpty(hour)) {
            hour = "00";
        }
        if (Utils.isEmpty(minute)) {
            minute = "00";
        }
        if (hour.length() <= 1) {
            hour = "0" + hour;
        }
        if (minute.length() <= 1) {
            minute = "0" + minute;
        }
        return hour
                + ":"
                + minute
                + ":"
                + "00";
    }

    /**
     * Splits 'hh:mm:ss' into unpadded numbers, so '08:05:00' gives {'8','5','0'}. Empty text gives
     * {'0','0','0'}, and a two-part text leaves the seconds at '0'.
     */
    private String[] converTime(String timeText) {
        String[] result = new String[3];
        result[0] = "0";
        result[1] = "0";
        result[2] = "0";
        if (Utils.isEmpty(timeText)) {
            return result;
        }
        String[] times = timeText.split(":");
        int index = 0;
        for (String time : times) {
            result[index++] = String.valueOf(Integer.parseInt(time));
        }
        return result;
    }

    /**
     * Reverse of convertWeeks(int). Any text other than the five names maps to 0, the same as
     * 'first'.
     */
    private int convertWeeks(String week) {
        int week_pos = 0;
        if ("first".equals(week)) {
            week_pos = 0;
        } else if ("second".equals(week)) {
            week_pos = 1;
        } else if ("third".equals(week)) {
            week_pos = 2;
        } else if ("fourth".equals(week)) {
            week_pos = 3;
        } else if ("last".equals(week)) {
            week_pos = 4;
        }
        return week_pos;
    }

    /**
     * Positions outside 0 to 4 fall back to 'first'.
     */
    private String convertWeeks(int week_pos) {
        String week_str = "first";
        switch (week_pos) {
            case 0:
                week_str = "first";
                break;
            case 1:
                week_str = "second";
                break;
            case 2:
                week_str = "third";
                break;
            case 3:
                week_str = "fourth";
                break;
            case 4:
                week_str = "last";
                break;
            default:
                break;
        }
        return week_str;
    }

    /**
     * Matching ignores case, so 'Monday' gives 1. Empty or unknown names give 0, which is also the
     * value for sunday.
     */
    private int convertWeekDays(String week_day_name) {
        int week_day = 0;
        if (Utils.isEmpty(week_day_name)) {
            return week_day;
        }
        if ("sunday".equals(week_day_name.toLowerCase())) {
            week_day = 0;
        } else if ("monday".equals(week_day_name.toLowerCase())) {
            week_day = 1;
        } else if ("tuesday".equals(week_day_name.toLowerCase())) {
            week_day = 2;
        } else if ("wednesday".equals(week_day_name.toLowerCase())) {
            week_day = 3;
        } else if ("thursday".equals(week_day_name.toLowerCase())) {
            week_day = 4;
        } else if ("friday".equals(week_day_name.toLowerCase())) {
            week_day = 5;
        } else if ("saturday".equals(week_day_name.toLowerCase())) {
            week_day = 6;
        }
        return week_day;
    }

    /**
     * Positions outside 0 to 6 fall back to 'sunday'.
     */
    private String convertWeekDays(int week_day) {
        String week_str = "sunday";
        switch (week_day) {
            case 0:
                week_str = "sunday";
                break;
            case 1:
                week_str = "monday";
                break;
            case 2:
                week_str = "tuesday";
                break;
            case 3:
                week_str = "wednesday";
                break;
            case 4:
                week_str = "thursday";
                break;
            case 5:
                week_str = "friday";
                break;
            case 6:
                week_str = "saturday";
                break;
            default:
                break;
        }
        return week_str;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The receiver is unregistered only if regFilter ran, and the timer is cancelled so it
        // cannot finish an already destroyed screen.
        if (isRegFilter) {
            unregisterReceiver(receiver);
        }
        if (timerClose != null) timerClose.cancel();
    }

    @Override
    public void backAction() {
        // Stopping the timer before leaving keeps a later tick from sending a toast or calling
        // finish again.
        if (timerClose != null) timerClose.cancel();
        super.backAction();
    }

    /**
     * Countdown for the timeout timer. A value of 5 marks the first tick.
     */
    private int longest = 5;

    private void timeOutLoadOperate() {
        timerClose = new Timer("time_out_load_operate");
        timerClose.schedule(new TimerTask() {
            @Override
            public void run() {
                // The first tick runs at once, sends the getDST request and drops the count to 4.
                // The next four ticks, one second apart, bring it to 0, so without a reply the
                // screen closes about four seconds after opening.
                if (longest-- == 5) {
                    DevicesManage.getInstance().getDST(DID);
                }
                if (longest == 0) {
                    // The timer cancels itself before dismissing the dialog and closing the
                    // screen, so the countdown is not repeated.
                    timerClose.cancel();
                    if (progressShow) {
                        progressShow = false;
                        pd.dismiss();
                    }
                    Toast.makeShort(mcontext, getString(R.string.device_timeout));
                    DSTSetActivity.this.finish();
                }
            }
        }, 0, 1000);
    }

}
