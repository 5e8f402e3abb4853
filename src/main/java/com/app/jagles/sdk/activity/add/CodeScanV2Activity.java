package com.app.jagles.sdk.activity.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.app.jagles.R;
import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.pojo.DeviceSetupInfo;
import com.app.jagles.sdk.utils.JAToast;
import com.app.jagles.sdk.zxing.android.CaptureActivity;

/**
 * First step of adding a device: reads the QR code of the device from a picture in the album,
 * with the flashlight at hand, and goes on to ConfirmScanDeviceActivity with the code's text as
 * the device ID. When the code cannot be found, the user can search the LAN instead
 * (AddCommonDeviceActivity).
 */
public class CodeScanV2Activity extends CaptureActivity {

    private static final int REQUEST_ALBUM = 1;

    TextView mCommonTitleTv;
    TextView mCommonTitleRightTv;
    TextView mPromptTv;
    LinearLayout mAlbumLl;
    TextView mAlbumTv;
    ImageView mAlbumIv;
    ImageView mFlashlightIv;
    LinearLayout mFlashlightLl;
    LinearLayout mAddManualLl;
    TextView mAddManualTv;
    TextView mNotFoundTv;
    TextView mLightTv;
    LinearLayout mPromptLl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_code_scan_v2);
        ButterKnife.bind(this);
        mCommonTitleTv.setText(SrcStringManager.SRC_add);
        mCommonTitleRightTv.setVisibility(View.GONE);
        mPromptTv.setText(SrcStringManager.SRC_addDevice_scan_prompt);
        mAlbumTv.setText(SrcStringManager.SRC_photos);
        mAlbumIv.setImageResource(R.mipmap.album);
        mAddManualTv.setText(SrcStringManager.SRC_device_connect_LAN);
        mNotFoundTv.setText(SrcStringManager.SRC_addDevice_qr_not_found);
        updateLight();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isTorchOn()) {
            setTorch(false);
            updateLight();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ALBUM && resultCode == RESULT_OK && data != null && data.getData() != null) {
            decodeImage(data.getData());
        }
    }

    @Override
    protected void handleDecode(String result) {
        DeviceSetupInfo setupInfo = new DeviceSetupInfo();
        setupInfo.setEseeId(result.trim());
        setupInfo.setDeviceId(result.trim());
        Intent intent = new Intent(this, ConfirmScanDeviceActivity.class);
        intent.putExtra(ConnectDeviceActivity.INTENT_SETUP_INFO, setupInfo);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDecodeFailed() {
        JAToast.show(this, getString(SrcStringManager.SRC_addDevice_qr_decode_failed));
    }

    void onAlbumClicked() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_ALBUM);
    }

    /**
     * Dims the album button while it is pressed; the touch goes on to the click.
     */
    boolean onTouchAlbum(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mAlbumLl.setAlpha(0.5f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mAlbumLl.setAlpha(1f);
                break;
            default:
                break;
        }
        return false;
    }

    void onLightClicked() {
        setTorch(!isTorchOn());
        updateLight();
    }

    void onQRCodeNotFound() {
        startActivity(new Intent(this, AddCommonDeviceActivity.class));
        finish();
    }

    /**
     * The light button offers what a tap does: open the light when it is off, close it when on.
     */
    private void updateLight() {
        mLightTv.setText(isTorchOn() ? SrcStringManager.SRC_play_close : SrcStringManager.SRC_play_open);
        mFlashlightIv.setSelected(isTorchOn());
    }
}
