/*
 * Reads a RemoteInfo from the intent's JSON in onCreate, fills the mode rows and lens rows from
 * its IPCam fisheye setting, and keeps every edit in that same object. setupSubviews must run
 * before initView, which builds the arrays that the tick and click code index by fix mode number.
 * A mode click changes only FixMode, creating the fisheye setting first when the IPCam has none,
 * and updateModeUI redraws the ticks from the object rather than from the click. Every exit goes
 * through the overridden finish, which serialises mRemoteInfo back with JAGson.
 */
package com.solvitix.urmet.jagles;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.jagles.R;
import com.app.jagles.pojo.RemoteInfo;
import com.app.jagles.sdk.activity.base.BaseSettingActivity;
import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.utils.JAGson;

import java.util.List;

/**
 * Video centre correction of a fisheye camera. It shows how the camera is mounted (its fix mode:
 * wall, ceiling, table, 720° or meeting, in that order from 0) and the lens centre and radius the
 * device reports, and lets the user pick another mount. Leaving the screen returns RESULT_OK with
 * the edited remote info in "remote_json"; the settings screen sends it on save.
 * <p>
 * The fix parameters are read three at a time, centre x, centre y and radius, one triple per
 * lens; a second lens is shown only when the device reports one.
 */
public class JA_AdjustCoordinateActivity extends BaseSettingActivity {

    /**
     * The same key is used for the incoming JSON extra and for the result extra, so the caller
     * reads back under the key it sent.
     */
    private static final String BUNDLE_REMOTE_JSON = "remote_json";

    /**
     * Views bound by setupSubviews; the Ll rows are the click targets and the Iv images are the
     * ticks.
     */
    LinearLayout mModeWallLl;
    TextView mModeWallTv;
    ImageView mModeWallStatusIv;
    LinearLayout mModeCellLl;
    TextView mModeCellTv;
    ImageView mModeCellIv;
    LinearLayout mModeTableLl;
    TextView mModeTableTv;
    ImageView mModeTableIv;
    LinearLayout mModeP720Ll;
    TextView mModeP720Tv;
    ImageView mModeP720Iv;
    LinearLayout mModeMeetingLl;
    TextView mModeMeetingTv;
    ImageView mModeMeetingIv;
    LinearLayout mParamOneLl;
    TextView mOneCenterTileTv;
    TextView mOneCenterContentTv;
    TextView mOneRadiusTileTv;
    TextView mOneRadiusContentTv;
    LinearLayout mParamTwoLl;
    TextView mTwoCenterTileTv;
    TextView mTwoCenterContentTv;
    TextView mTwoRadiusTileTv;
    TextView mTwoRadiusContentTv;
    TextView mDeviceModeTv;

    /**
     * Parsed from the intent in onCreate and edited in place by onChangeFixMode; getFisheyeSetting
     * and onChangeFixMode treat null as having no settings.
     */
    private RemoteInfo mRemoteInfo;
    /**
     * Rows and tick images are kept in fix mode order, so the index of a row is the FixMode value
     * it selects.
     */
    private LinearLayout[] mModeLls;
    private ImageView[] mModeIvs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_setting_adjust_coordinate);
        // Views are bound before initView, which reads them and builds the mode arrays;
        // mRemoteInfo is parsed just before initView so it can be shown.
        setupSubviews();
        setBaseTitle(getSourceString(SrcStringManager.SRC_devicesetting_Video_center_correction));
        mRemoteInfo = JAGson.getInstance().fromJson(getIntent().getStringExtra(BUNDLE_REMOTE_JSON), RemoteInfo.class);
        initView();
    }

    /**
     * All five mode rows share one listener, which finds the mode from the clicked row; the title
     * bar's back button ends the screen the same way as the system back key.
     */
    void setupSubviews() {
        View.OnClickListener modeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChangeFixMode(v);
            }
        };
        mModeWallLl = (LinearLayout) findViewById(R.id.mode_wall_ll);
        mModeWallLl.setOnClickListener(modeListener);
        mModeWallTv = (TextView) findViewById(R.id.mode_wall_tv);
        mModeWallStatusIv = (ImageView) findViewById(R.id.mode_wall_status_iv);
        mModeCellLl = (LinearLayout) findViewById(R.id.mode_cell_ll);
        mModeCellLl.setOnClickListener(modeListener);
        mModeCellTv = (TextView) findViewById(R.id.mode_cell_tv);
        mModeCellIv = (ImageView) findViewById(R.id.mode_cell_iv);
        mModeTableLl = (LinearLayout) findViewById(R.id.mode_table_ll);
        mModeTableLl.setOnClickListener(modeListener);
        mModeTableTv = (TextView) findViewById(R.id.mode_table_tv);
        mModeTableIv = (ImageView) findViewById(R.id.mode_table_iv);
        mModeP720Ll = (LinearLayout) findViewById(R.id.mode_p720_ll);
        mModeP720Ll.setOnClickListener(modeListener);
        mModeP720Tv = (TextView) findViewById(R.id.mode_p720_tv);
        mModeP720Iv = (ImageView) findViewById(R.id.mode_p720_iv);
        mModeMeetingLl = (LinearLayout) findViewById(R.id.mode_meeting_ll);
        mModeMeetingLl.setOnClickListener(modeListener);
        mModeMeetingTv = (TextView) findViewById(R.id.mode_meeting_tv);
        mModeMeetingIv = (ImageView) findViewById(R.id.mode_meeting_iv);
        mParamOneLl = (LinearLayout) findViewById(R.id.param_one_ll);
        mOneCenterTileTv = (TextView) findViewById(R.id.param_one_center_tile_tv);
        mOneCenterContentTv = (TextView) findViewById(R.id.param_one_center_content_tv);
        mOneRadiusTileTv = (TextView) findViewById(R.id.param_one_radius_tile_tv);
        mOneRadiusContentTv = (TextView) findViewById(R.id.param_one_radius_content_tv);
        mParamTwoLl = (LinearLayout) findViewById(R.id.param_two_ll);
        mTwoCenterTileTv = (TextView) findViewById(R.id.param_two_center_tile_tv);
        mTwoCenterContentTv = (TextView) findViewById(R.id.param_two_center_content_tv);
        mTwoRadiusTileTv = (TextView) findViewById(R.id.param_two_radius_tile_tv);
        mTwoRadiusContentTv = (TextView) findViewById(R.id.param_two_radius_content_tv);
        mDeviceModeTv = (TextView) findViewById(R.id.device_mode_tv);
        findViewById(R.id.common_title_back_fl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBack(v);
            }
        });
    }

    private void initView() {
        // Both arrays must keep the same order, because updateModeUI pairs tick i with mode i and
        // onChangeFixMode turns a row's index into the mode.
        mModeLls = new LinearLayout[]{mModeWallLl, mModeCellLl, mModeTableLl, mModeP720Ll, mModeMeetingLl};
        mModeIvs = new ImageView[]{mModeWallStatusIv, mModeCellIv, mModeTableIv, mModeP720Iv, mModeMeetingIv};
        mModeWallTv.setText(SrcStringManager.SRC_devicesetting_fisheye_wall);
        mModeCellTv.setText(SrcStringManager.SRC_devicesetting_fisheye_ceil);
        mModeTableTv.setText(SrcStringManager.SRC_devicesetting_fisheye_table);
        mModeP720Tv.setText(SrcStringManager.SRC_devicesetting_fisheye_p720);
        mModeMeetingTv.setText(SrcStringManager.SRC_devicesetting_fisheye_meeting);
        mOneCenterTileTv.setText(SrcStringManager.SRC_devicesetting_fisheye_center);
        mOneRadiusTileTv.setText(SrcStringManager.SRC_devicesetting_fisheye_radius);
        mTwoCenterTileTv.setText(SrcStringManager.SRC_devicesetting_fisheye_center);
        mTwoRadiusTileTv.setText(SrcStringManager.SRC_devicesetting_fisheye_radius);

        // The model is shown only when IPCam and its DeviceInfo are both present; otherwise the
        // layout's own text stays.
        if (mRemoteInfo != null && mRemoteInfo.getIPCam() != null && mRemoteInfo.getIPCam().getDeviceInfo() != null) {
            mDeviceModeTv.setText(mRemoteInfo.getIPCam().getDeviceInfo().getModel());
        }

        RemoteInfo.FisheyeSettingClass setting = getFisheyeSetting();
        List<Float> params = setting == null ? null : setting.getFixParam();
        // Example: six values fill both lenses; three values show the first lens and hide the
        // second; fewer than three, or none, hide both.
        showParams(params, 0, mParamOneLl, mOneCenterContentTv, mOneRadiusContentTv);
        showParams(params, 3, mParamTwoLl, mTwoCenterContentTv, mTwoRadiusContentTv);
        updateModeUI();
    }

    /**
     * Shows the lens whose centre x, centre y and radius start at index from, or hides its rows
     * when the device reports no such lens.
     */
    private void showParams(List<Float> params, int from, View paramLl, TextView centerTv, TextView radiusTv) {
        // from + 3 is the count a whole triple starting at from needs: for from 3 the list must
        // hold at least 6 values.
        if (params == null || params.size() < from + 3) {
            paramLl.setVisibility(View.GONE);
            return;
        }
        paramLl.setVisibility(View.VISIBLE);
        // Example: 640.0, 480.0 and 500.0 show as (640.0, 480.0) and 500.0, using each Float's own
        // text.
        centerTv.setText("(" + params.get(from) + ", " + params.get(from + 1) + ")");
        radiusTv.setText(String.valueOf(params.get(from + 2)));
    }

    /**
     * Null when there is no RemoteInfo or no IPCam; otherwise whatever fisheye setting the IPCam
     * holds, which may itself be null.
     */
    private RemoteInfo.FisheyeSettingClass getFisheyeSetting() {
        if (mRemoteInfo == null || mRemoteInfo.getIPCam() == null) {
            return null;
        }
        return mRemoteInfo.getIPCam().getFisheyeSetting();
    }

    /**
     * Ticks the row of the current fix mode; with no mode known none is ticked.
     */
    private void updateModeUI() {
        RemoteInfo.FisheyeSettingClass setting = getFisheyeSetting();
        Integer mode = setting == null ? null : setting.getFixMode();
        // Example: FixMode 1 shows only the ceiling tick, and a null mode or one outside 0 to 4
        // shows none; every row gets the same image and only its visibility changes.
        for (int i = 0; i < mModeIvs.length; i++) {
            boolean current = mode != null && mode == i;
            mModeIvs[i].setImageResource(R.mipmap.icon_profile_elect);
            mModeIvs[i].setVisibility(current ? View.VISIBLE : View.INVISIBLE);
        }
    }

    void onChangeFixMode(View view) {
        // With no RemoteInfo or no IPCam there is nowhere to store the mode, so the click does
        // nothing.
        if (mRemoteInfo == null || mRemoteInfo.getIPCam() == null) {
            return;
        }
        RemoteInfo.FisheyeSettingClass setting = getFisheyeSetting();
        if (setting == null) {
            // A new setting is attached to the IPCam before its FixMode is set, so the returned
            // JSON then carries a fisheye setting.
            setting = new RemoteInfo.FisheyeSettingClass();
            mRemoteInfo.getIPCam().setFisheyeSetting(setting);
        }
        // A view that is not one of the rows leaves FixMode as it was; the ticks are redrawn
        // either way.
        for (int i = 0; i < mModeLls.length; i++) {
            if (view == mModeLls[i]) {
                setting.setFixMode(i);
                break;
            }
        }
        updateModeUI();
    }

    @Override
    public void onBackPressed() {
        // The back key goes through onClickBack and finish, so the result is set on this path too.
        onClickBack(null);
    }

    void onClickBack(View view) {
        finish();
    }

    @Override
    public void finish() {
        // Every call to finish returns RESULT_OK with the current mRemoteInfo as JSON, whether or
        // not a mode was changed; the result is set before super.finish so that it reaches the
        // caller.
        Intent intent = new Intent();
        intent.putExtra(BUNDLE_REMOTE_JSON, JAGson.getInstance().toJson(mRemoteInfo));
        setResult(RESULT_OK, intent);
        super.finish();
    }
}
