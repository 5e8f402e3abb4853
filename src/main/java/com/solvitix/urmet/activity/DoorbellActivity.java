/*
 * Shows one doorbell device's screen: it reads the device id from the launching Intent, looks the
 * device up through the FList singleton, fills a record list into a ListView and routes taps on
 * its action panels. onCreate binds views in initView before initData, since initData sets the
 * adapter on lv_record. Every click passes a fast double-click check first. Only the video
 * intercom panel and the view-all text open another screen, and both pass the same "DID" extra so
 * the next screen works on the same device; clicks on the other registered panels match no branch
 * and have no effect.
 */
package com.solvitix.urmet.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvitix.urmet.R;
import com.solvitix.urmet.adapter.DoorbellRecordAdapter;
import com.solvitix.urmet.entity.DeviceVO;
import com.solvitix.urmet.entity.DoorbellRecordVO;
import com.solvitix.urmet.global.FList;
import com.solvitix.urmet.utils.Utils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class DoorbellActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "DoorbellActivity";

    /**
     * Rows shown by lv_record; filled once in initData before the adapter is built over it.
     */
    private List<DoorbellRecordVO> recordList = new ArrayList<>();

    private Handler mhandler;
    private Activity activity;

    private RelativeLayout rl_doorbell;
    private LinearLayout ll_share, ll_cloud, ll_detail, ll_video, ll_delete, ll_call_remind, ll_donot_disturb, ll_video_intercom;
    private ListView lv_record;
    private TextView tv_view_all;

    private DoorbellRecordAdapter recordAdapter;

    /**
     * Device id from the "DID" extra; null if the launcher left it out, and passed on unchanged to
     * the screens opened from onClick.
     */
    private String DID;
    /**
     * Device entry found by DID once at creation and kept for the screen's lifetime.
     */
    private DeviceVO mDeviceVO;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doorbell);
        activity = this;
        // initTitleView from BaseActivity runs before initView because initView writes to
        // tv_page_title.
        initTitleView();
        initView();
        initData();
    }


    private void initView() {
        tv_page_title.setText(getString(R.string.doorbell));

        rl_doorbell = findViewById(R.id.rl_doorbell);
        ll_share = findViewById(R.id.ll_share);
        ll_cloud = findViewById(R.id.ll_cloud);
        ll_detail = findViewById(R.id.ll_detail);
        ll_video = findViewById(R.id.ll_video);
        ll_delete = findViewById(R.id.ll_delete);
        ll_call_remind = findViewById(R.id.ll_call_remind);
        ll_donot_disturb = findViewById(R.id.ll_donot_disturb);
        ll_video_intercom = findViewById(R.id.ll_video_intercom);
        lv_record = findViewById(R.id.lv_record);

        tv_view_all = findViewById(R.id.tv_view_all);
        // All action panels and the view-all text share this activity as click listener, so
        // onClick tells them apart by view id.
        btnView(ll_share, ll_cloud, ll_detail, ll_video, ll_delete, ll_call_remind, ll_donot_disturb, ll_video_intercom,
                tv_view_all);
        lv_record.setOnItemClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        DID = intent.getStringExtra("DID");
        mDeviceVO = FList.getInstance().getDeviceVOById(DID);

        recordList.add(new DoorbellRecordVO("NGLSPE-778967-JDDPN", "测试门铃", "2020-07-29 16:24:00", "1", "1"));
        recordList.add(new DoorbellRecordVO("NGLSPE-778967-JDDPN", "测试门铃", "2020-07-29 16:24:01", "2", "2"));
        recordList.add(new DoorbellRecordVO("NGLSPE-778967-JDDPN", "测试门铃", "2020-07-29 16:24:02", "0", "0"));
        // The adapter is created after the list is filled, so the first layout already shows all
        // three rows.
        recordAdapter = new DoorbellRecordAdapter(this, recordList);
        lv_record.setAdapter(recordAdapter);
    }

    /**
     * Registers this activity as click listener on each view given; a null argument makes
     * setOnClickListener throw a NullPointerException.
     */
    private void btnView(View... views) {
        for (View v : views) {
            v.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Drops the click when Utils.isFastDoubleClick() returns true, before any branch runs.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.ll_video_intercom) {
            Intent intent = new Intent(this, DoorbellLiveActivity.class);
            // Uses the same "DID" key that initData reads, keeping the device context across
            // screens.
            intent.putExtra("DID", DID);
            startActivity(intent);
        } else if (id == R.id.tv_view_all) {
            Intent intent = new Intent(this, DoorbellRecordActivity.class);
            intent.putExtra("DID", DID);
            startActivity(intent);
        }
    }


    private void initHandler() {
        mhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

            }
        };
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
