// Stand-in for the CS2 DPS push client (com.torbemex.ppcs_api.DPS_API, a native library) that
// ZWDPSService and AiPNSDK call: connect to the DPS server, get this phone's push token, and block
// for the next notification. This replacement hands out one token per process and has no
// notifications to deliver: DPS_RecvNotify answers "stop" (-12), which ends ZWDPSService's loop.
package com.torbemex.ppcs_api;

import java.util.UUID;

public class DPS_API {
    private static final int ERROR_NotInitialized = -1;
    private static final int ERROR_Stop = -12;

    private static boolean initialized = false;
    private static String token = null;

    public static synchronized int DPS_Initialize(String server, int port, String key, int reserved) {
        initialized = true;
        return 0;
    }

    public static synchronized int DPS_DeInitialize() {
        initialized = false;
        return 0;
    }

    /**
     * Writes the 32-character token, zero-terminated when there is room, into buf.
     */
    public static synchronized int DPS_TokenAcquire(byte[] buf, int size) {
        if (!initialized) {
            return ERROR_NotInitialized;
        }
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        byte[] bytes = token.getBytes();
        int len = Math.min(bytes.length, size);
        System.arraycopy(bytes, 0, buf, 0, len);
        if (len < size) {
            buf[len] = 0;
        }
        return 0;
    }

    public static int DPS_RecvNotify(String token, byte[] buf, int[] len, int timeoutMs) {
        len[0] = 0;
        return ERROR_Stop;
    }

    /**
     * Seconds since the server was last heard from; this replacement is always fresh.
     */
    public static int DPS_GetLastAliveTime(int[] interval) {
        interval[0] = 0;
        return 0;
    }
}
