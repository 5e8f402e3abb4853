/*
 * Lets the user choose between a normal and a low-battery work mode and hands the choice back to
 * the screen that started it. onCreate inflates the layout, setupSubviews binds the views and
 * wires the row and back-button clicks, and initView reads the starting mode from the launching
 * intent and shows it. Row taps go through setWorkMode, which updates mWorkMode and moves the
 * check image. Both back routes return that value as the result and finish.
 */
package com.solvitix.urmet.jagles;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.text.TextUtilsCompat;

import com.app.jagles.R;
import com.app.jagles.sdk.activity.base.BaseActivity;
import com.app.jagles.sdk.constant.SrcStringManager;

import java.util.Locale;

public class JA_WorkModeActivity extends BaseActivity {
    /**
     * Mode currently shown as selected; it is returned to the caller on exit and starts as
     * NORMAL_WORK_MODE if the intent carries no extra.
     */
    private int mWorkMode = 0;
    /**
     * The same key is read from the launching intent and written into the result intent.
     */
    public static final String BUNDLE_KEY_WORK_MODE = "work_mode";
    public static final int NORMAL_WORK_MODE = 0;
    public static final int LOW_BATTERY_WORK_MODE = 1;
    TextView mNormalModeTv;
    ImageView mNormalModeIv;
    TextView mLowBatteryModeTv;
    ImageView mLowBatteryModeIv;
    TextView mBatteryModePromptTv;

    void onClickLowBatteryMode() {
        setWorkMode(LOW_BATTERY_WORK_MODE);
    }

    void onClickNormalMode() {
        setWorkMode(NORMAL_WORK_MODE);
    }

    void onClickBack() {
        handleClickBack();
    }

    @Override
    public void onBackPressed() {
        // The system back key reports RESULT_OK as well, so the caller gets the shown mode whether
        // or not it was changed.
        handleClickBack();
    }

    private void handleClickBack() {
        Intent intent = new Intent();
        intent.putExtra(BUNDLE_KEY_WORK_MODE, mWorkMode);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_setting_work_mode);
        // setupSubviews must run before initView, because initView writes text into the view
        // fields that setupSubviews binds.
        setupSubviews();
        initView();
    }

    void setupSubviews() {
        mNormalModeTv = (TextView) findViewById(R.id.main_setting_work_mode_normal_tv);
        mNormalModeIv = (ImageView) findViewById(R.id.main_setting_work_mode_normal_iv);
        mLowBatteryModeTv = (TextView) findViewById(R.id.main_setting_work_mode_low_battery_tv);
        mLowBatteryModeIv = (ImageView) findViewById(R.id.main_setting_work_mode_low_battery_iv);
        mBatteryModePromptTv = (TextView) findViewById(R.id.main_setting_work_mode_prompt_tv);
        findViewById(R.id.main_setting_work_mode_low_battery_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickLowBatteryMode();
            }
        });
        findViewById(R.id.main_setting_work_mode_normal_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickNormalMode();
            }
        });
        findViewById(R.id.common_title_back_fl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBack();
            }
        });
    }

    private void initView() {
        // In right-to-left locales the back control is turned 180 degrees so its arrow points
        // toward the start edge.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            View v = findViewById(R.id.common_title_back_fl);
            if (v != null) {
                v.setRotation(180.0f);
            }
        }
        setBaseTitle(getSourceString(SrcStringManager.SRC_devicesetting_operate_mode));
        Intent intent = getIntent();
        if (intent != null) {
            mWorkMode = intent.getIntExtra(BUNDLE_KEY_WORK_MODE, NORMAL_WORK_MODE);
        }
        mNormalModeTv.setText(getSourceString(SrcStringManager.SRC_devicesetting_power_mode));
        mLowBatteryModeTv.setText(getSourceString(SrcStringManager.SRC_devicesetting_battery_low_power));
        mBatteryModePromptTv.setText(getSourceString(SrcStringManager.SRC_devicesetting_operate_mode_prompt));
        setWorkMode(mWorkMode);
    }

    /**
     * Any value other than LOW_BATTERY_WORK_MODE checks the normal row; for example 5 shows
     * normal, but mWorkMode stays 5 and is returned as given.
     */
    private void setWorkMode(int workMode) {
        mWorkMode = workMode;
        if (mWorkMode == LOW_BATTERY_WORK_MODE) {
            mNormalModeIv.setVisibility(View.GONE);
            mLowBatteryModeIv.setVisibility(View.VISIBLE);
        } else {
            mNormalModeIv.setVisibility(View.VISIBLE);
            mLowBatteryModeIv.setVisibility(View.GONE);
        }
    }
}
