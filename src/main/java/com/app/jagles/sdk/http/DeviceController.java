package com.app.jagles.sdk.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.app.jagles.okhttp.OnResultListener;
import com.p2p.pppp_api.PPCS_APIs;

/**
 * Device queries for the jagles screens. The answers are delivered on the main thread, with
 * result code 1 for an answer and a negative code when the device could not be asked.
 */
public final class DeviceController {

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private DeviceController() {
    }

    /**
     * Whether a device is online: the P2P layer is asked to reach it. Code 1 with 1 when it
     * answers, code 1 with 0 when it is not online, code -1 with null when the P2P layer cannot
     * tell (for instance before it is initialised).
     */
    public static void checkOnlineState(final String id, final OnResultListener<Integer> listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int handle = PPCS_APIs.PPCS_Connect(id, (byte) 0, 0);
                final int code;
                final Integer state;
                if (handle >= 0) {
                    PPCS_APIs.PPCS_Close(handle);
                    code = 1;
                    state = 1;
                } else if (handle == PPCS_APIs.ERROR_PPCS_DEVICE_NOT_ONLINE
                        || handle == PPCS_APIs.ERROR_PPCS_INVALID_ID) {
                    code = 1;
                    state = 0;
                } else {
                    code = -1;
                    state = null;
                }
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResultCallback(code, state);
                    }
                });
            }
        }, "checkOnlineState").start();
    }

    /**
     * Whether newer firmware exists for a device; a newer one comes back as its download link.
     * The devices here have no firmware server, so every version counts as the latest: code 1
     * with an empty result.
     */
    public static void checkFirmware(Context context, String version, String odm, String serial, String magic,
                                     final OnResultListener<String> listener) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResultCallback(1, "");
            }
        });
    }
}
