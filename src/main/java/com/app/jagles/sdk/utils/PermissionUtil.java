/*
 * Runtime checks and requests for RECORD_AUDIO and WRITE_EXTERNAL_STORAGE. The checks only read
 * the current grant and show nothing; the requests open the system dialog, and each carries its
 * own code so the activity's onRequestPermissionsResult can tell which answer arrived.
 */
package com.app.jagles.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Checks and requests the microphone and storage permissions.
 */
public class PermissionUtil {

    /**
     * These codes come back in onRequestPermissionsResult and must not clash with the activity's
     * other request codes.
     */
    public static final int REQUEST_RECORD_AUDIO = 101;
    public static final int REQUEST_SDCARD_WRITE = 102;

    public static boolean isHasRecordPermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isHasSDCardWritePermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestRecordPermission(Activity activity) {
        // Returns at once; the grant or denial arrives later through the activity's callback.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO},
                REQUEST_RECORD_AUDIO);
    }

    public static void requestSDCardWrite(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                REQUEST_SDCARD_WRITE);
    }
}
