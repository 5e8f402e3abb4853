/*
 * Shows sliders for a device's input (receive) and output (emitted) audio volume and returns the
 * chosen values to the caller. The RemoteInfo extra is required: without it the activity finishes
 * at once. Each slider is made visible and seeded only when its reported volume is zero or more.
 * On finish a result is set only when at least one slider was shown, and it holds values just for
 * the visible ones.
 */
package com.solvitix.urmet.jagles;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.jagles.R;
import com.app.jagles.pojo.RemoteInfo;
import com.app.jagles.sdk.activity.base.BaseSettingActivity;
import com.app.jagles.sdk.constant.SrcStringManager;

/**
 * 音量设置
 */
public class JA_AudioVolumeActivity extends BaseSettingActivity {

    public static final String BUNDLE_REMOTE_INFO = "remote_info";
    public static final String INPUT_VALUE = "input_value";
    public static final String OUTPUT_VALUE = "output_value";
    /**
     * True once at least one slider has been shown with a device value; finish uses it to decide
     * whether to set a result at all.
     */
    private boolean mSettingProgress;
    TextView mInputTv;
    TextView mOutputTv;
    SeekBar mInputBar;
    SeekBar mOutputBar;

    LinearLayout mInputLayout;
    LinearLayout mOutputLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_volum_layout);
        setupSubviews();
        initBase();
    }
    void setupSubviews()
    {
        mInputTv = (TextView) this.findViewById(R.id.item_input_tv);
        mOutputTv = (TextView)this.findViewById(R.id.item_output_tv);
        mInputBar  = (SeekBar) this.findViewById(R.id.input_seek_bar);
        mOutputBar = (SeekBar) this.findViewById(R.id.output_seek_bar);
        mInputLayout= (LinearLayout) this.findViewById(R.id.inputLayput);
        mOutputLayout= (LinearLayout) this.findViewById(R.id.outputLayput);
        this.findViewById(R.id.common_title_back_fl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBack(v);
            }
        });
    }

    void initBase() {
        setBaseTitle(getSourceString(SrcStringManager.SRC_devicesetting_device_volume));
        mInputTv.setText(SrcStringManager.SRC_devicesetting_device_receive_volume);
        mOutputTv.setText(SrcStringManager.SRC_devicesetting_device_emitted_volume);
        // If the remote info extra is null, the activity closes before any slider is shown, so
        // finish sets no result.
        RemoteInfo remoteInfo = (RemoteInfo) getIntent().getExtras().getSerializable(BUNDLE_REMOTE_INFO);
        if (remoteInfo == null) {
            finish();
        } else {
            RemoteInfo.AudioVolumeClass audioVolume = null;
            // If any part of the chain to the audio volume is missing, the exception is printed
            // and audioVolume stays null, so this code reveals neither slider.
            try {
                audioVolume = remoteInfo.getIPCam().getModeSetting().getAudioVolume();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (audioVolume != null) {
                // A negative volume means the device does not report it. For example, an input of
                // 40 with an output of -1 shows only the input slider, set to 40.
                if (audioVolume.getAudioInputVolume() >= 0) {
                    mInputLayout.setVisibility(View.VISIBLE);
                    mInputBar.setProgress(audioVolume.getAudioInputVolume());
                    mSettingProgress = true;
                }
                if (audioVolume.getAudioOutputVolume() >= 0) {
                    mOutputLayout.setVisibility(View.VISIBLE);
                    mOutputBar.setProgress(audioVolume.getAudioOutputVolume());
                    mSettingProgress = true;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    void onClickBack(View view) {
        this.finish();
    }

    @Override
    public void finish() {
        // When no slider was shown, setResult is never called, so the caller gets Android's
        // default cancelled result.
        if (mSettingProgress) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // Only visible sliders are written, so the caller can treat a missing key as a volume
            // the device does not support.
            if (mInputLayout.getVisibility() == View.VISIBLE) {
                bundle.putInt(INPUT_VALUE, mInputBar.getProgress());
            }
            if (mOutputLayout.getVisibility() == View.VISIBLE) {
                bundle.putInt(OUTPUT_VALUE, mOutputBar.getProgress());
            }
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }
}
