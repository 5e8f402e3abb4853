package com.app.jagles.sdk.zxing.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.io.InputStream;

/**
 * Base of the QR code scanning screens. It reads the QR code in a picture (decodeImage) with
 * zxing and hands the text to handleDecode, or calls onDecodeFailed when there is none; and it
 * switches the camera's flashlight. It shows no camera preview itself.
 */
public abstract class CaptureActivity extends AppCompatActivity {

    private boolean mTorchOn;

    /**
     * The text of a QR code that was read.
     */
    protected abstract void handleDecode(String result);

    /**
     * No QR code could be read from the picture.
     */
    protected abstract void onDecodeFailed();

    /**
     * Reads the QR code in the picture at uri (a content:// or file:// address).
     */
    protected final void decodeImage(Uri uri) {
        Bitmap bitmap = null;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
        }
        String text = bitmap == null ? null : decode(bitmap);
        if (text == null) {
            onDecodeFailed();
        } else {
            handleDecode(text);
        }
    }

    private static String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            Result result = new QRCodeReader().decode(binaryBitmap);
            return result.getText();
        } catch (NotFoundException | ChecksumException | FormatException e) {
            return null;
        }
    }

    protected final boolean isTorchOn() {
        return mTorchOn;
    }

    /**
     * Switches the flashlight of the first camera that has one. Returns false when the phone has
     * none or it cannot be switched.
     */
    protected final boolean setTorch(boolean on) {
        CameraManager manager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String id : manager.getCameraIdList()) {
                Boolean hasFlash = manager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                if (hasFlash != null && hasFlash) {
                    manager.setTorchMode(id, on);
                    mTorchOn = on;
                    return true;
                }
            }
        } catch (CameraAccessException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }
}
