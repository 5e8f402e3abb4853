package com.app.jagles.sdk.activity.add;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.jagles.R;
import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.widget.NumberTransferTextView;

/**
 * The same connect step as ConnectDeviceActivity with the newer look: the progress is a number
 * with a percent sign under a turning radar. A failure is shown as a toast and the radar stops.
 */
public class ConnectDeviceV2Activity extends ConnectDeviceActivity {

    NumberTransferTextView mProgressTv;
    TextView mProgressCharTv;
    ImageView mRadarScanIv;

    @Override
    protected int getLayoutId() {
        return R.layout.device_activity_connect_device_v2;
    }

    @Override
    protected void init() {
        mProgressCharTv.setText("%");
        super.init();
    }

    @Override
    protected void showProgress(int progress) {
        mProgressTv.setText(String.valueOf(progress));
    }

    @Override
    protected void showFailed(boolean failed) {
        if (failed) {
            mRadarScanIv.clearAnimation();
            showToast(SrcStringManager.SRC_deviceSetting_setupFail);
        } else {
            RotateAnimation animation = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(2000);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setInterpolator(new LinearInterpolator());
            mRadarScanIv.startAnimation(animation);
        }
    }
}
