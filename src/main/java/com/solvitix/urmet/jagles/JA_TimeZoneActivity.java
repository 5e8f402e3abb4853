package com.solvitix.urmet.jagles;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.jagles.R;
import com.app.jagles.sdk.activity.base.BaseActivity;
import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.decoration.SettingItemDecoration;
import com.app.jagles.sdk.pojo.SettingItemInfo;
import com.app.jagles.sdk.widget.JARecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks a time zone for the device. Tapping one closes the screen with result code 10 and the
 * chosen TimeZoneInfo in the extra "result_info".
 */
public class JA_TimeZoneActivity extends BaseActivity implements JA_SettingItemRecyclerAdapter.OnItemClickListener {

    /**
     * The result code both device setting screens wait for.
     */
    private static final int RESULT_CODE_TIMEZONE = 10;
    private static final String RESULT_INFO = "result_info";

    /**
     * The offsets in use around the world, in minutes east of GMT.
     */
    private static final int[] OFFSET_MINUTES = {
            -720, -660, -600, -570, -540, -480, -420, -360, -300, -240, -210, -180, -120, -60,
            0, 60, 120, 180, 210, 240, 270, 300, 330, 345, 360, 390, 420, 480, 525, 540, 570,
            600, 630, 660, 720, 765, 780, 840
    };

    JARecyclerView mRecyclerView;

    private JA_SettingItemRecyclerAdapter mAdapter;
    private List<SettingItemInfo> mData = new ArrayList<>();
    private List<TimeZoneInfo> mTimeZones = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_setting_time_zone);
        setupSubviews();
        setBaseTitle(getSourceString(SrcStringManager.SRC_setting_time_zone));
        bindFinish();
        initData();
    }

    void setupSubviews() {
        mRecyclerView = (JARecyclerView) findViewById(R.id.recycler_view);
    }

    private void initData() {
        for (int minutes : OFFSET_MINUTES) {
            TimeZoneInfo info = new TimeZoneInfo(minutes);
            mTimeZones.add(info);
            SettingItemInfo item = JA_SettingItemRecyclerAdapter.addItem(false, 2, info.getTitle(), "");
            mData.add(item);
        }
        mAdapter = new JA_SettingItemRecyclerAdapter(this);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new SettingItemDecoration(this, new SettingItemDecoration.OnPaddingListener() {
            @Override
            public boolean enablePadding(int position) {
                return mData.get(position).isEnablePadding();
            }

            @Override
            public boolean enableDivider(int position) {
                return true;
            }
        }));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setItemData(mData);
    }

    @Override
    public void onItemClick(View view, SettingItemInfo itemInfo, int position) {
        Intent intent = new Intent();
        intent.putExtra(RESULT_INFO, mTimeZones.get(position));
        setResult(RESULT_CODE_TIMEZONE, intent);
        finish();
    }

    /**
     * One time zone. The offset is in the device's form, hours and minutes run together with the
     * sign of the hours: +5:30 is 530 and -3:30 is -330. The content is the text the setting
     * screens show, such as "GMT +5:30".
     */
    public static class TimeZoneInfo implements Serializable {
        private final String title;
        private final String content;
        private final int offsetTime;

        TimeZoneInfo(int offsetMinutes) {
            int hours = Math.abs(offsetMinutes) / 60;
            int minutes = Math.abs(offsetMinutes) % 60;
            String sign = offsetMinutes < 0 ? "-" : "+";
            offsetTime = (offsetMinutes < 0 ? -1 : 1) * (hours * 100 + minutes);
            content = "GMT " + sign + hours + ":" + (minutes < 10 ? "0" : "") + minutes;
            title = content;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public int getOffsetTime() {
            return offsetTime;
        }
    }
}
