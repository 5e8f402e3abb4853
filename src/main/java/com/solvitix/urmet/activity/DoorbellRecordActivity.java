/*
 * Record screen with three mutually exclusive tabs: notice, alarm and maintain. It fills a
 * ListView with DoorbellRecordVO rows and marks the notice tab selected on start. onClick then
 * sets exactly one of the three TextViews selected according to the tapped id. Tab choice only
 * changes the views' selected state; the list contents stay the same whichever tab is chosen, and
 * clicks here have no double-click check.
 */
package com.solvitix.urmet.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvitix.urmet.R;
import com.solvitix.urmet.adapter.DoorbellRecordAdapter;
import com.solvitix.urmet.entity.DoorbellRecordVO;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class DoorbellRecordActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "DoorbellLiveActivity";

    /**
     * Data for lv_record, filled once in initData.
     */
    private List<DoorbellRecordVO> recordList = new ArrayList<>();

    private Handler mhandler;
    private Context context;

    private TextView tv_notice, tv_alarm, tv_maintain;
    private WebView wv_content;
    private ListView lv_record;

    private DoorbellRecordAdapter recordAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doorbell_record);
        context = this;
        initTitleView();
        // initView must run first, since initData calls setAdapter on lv_record and setSelected on
        // the tabs bound there.
        initView();
        initData();
    }


    private void initView() {
        tv_page_title.setText(getString(R.string.message));

        tv_notice = findViewById(R.id.tv_notice);
        tv_alarm = findViewById(R.id.tv_alarm);
        tv_maintain = findViewById(R.id.tv_maintain);
        lv_record = findViewById(R.id.lv_record);

        // The three tabs share this activity as listener; onClick distinguishes them by id.
        btnView(tv_notice, tv_alarm, tv_maintain);
        lv_record.setOnItemClickListener(this);
    }

    private void btnView(View... views) {
        for (View v : views) {
            v.setOnClickListener(this);
        }
    }

    private void initData() {
        recordList.add(new DoorbellRecordVO("NGLSPE-778967-JDDPN", "测试门铃", "2020-07-29 16:24:00", "1", "1"));
        recordList.add(new DoorbellRecordVO("NGLSPE-778967-JDDPN", "测试门铃", "2020-07-29 16:24:01", "2", "2"));
        recordList.add(new DoorbellRecordVO("NGLSPE-778967-JDDPN", "测试门铃", "2020-07-29 16:24:02", "0", "0"));
        recordAdapter = new DoorbellRecordAdapter(this, recordList);
        lv_record.setAdapter(recordAdapter);

        // Start state: notice selected and the other two cleared, the same flags the tv_notice
        // branch of onClick writes.
        tv_notice.setSelected(true);
        tv_alarm.setSelected(false);
        tv_maintain.setSelected(false);
    }


    private void initHandler() {
        mhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

            }
        };
    }

    @Override
    public void onClick(View v) {
        // Each branch writes all three flags, so exactly one tab stays selected whatever came
        // before; tapping tv_alarm after tv_notice leaves only tv_alarm selected. An id outside
        // the three changes nothing.
        int id = v.getId();
        if (id == R.id.tv_notice) {
            tv_notice.setSelected(true);
            tv_alarm.setSelected(false);
            tv_maintain.setSelected(false);
        } else if (id == R.id.tv_alarm) {
            tv_notice.setSelected(false);
            tv_alarm.setSelected(true);
            tv_maintain.setSelected(false);
        } else if (id == R.id.tv_maintain) {
            tv_notice.setSelected(false);
            tv_alarm.setSelected(false);
            tv_maintain.setSelected(true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
