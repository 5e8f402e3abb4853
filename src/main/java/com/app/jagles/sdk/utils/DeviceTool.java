package com.app.jagles.sdk.utils;

import com.app.jagles.sdk.pojo.DeviceSetupInfo;
import com.app.jagles.sdk.pojo.MultiCastResponseInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Device IDs. A device in setup mode opens a Wi-Fi access point named "IPC" followed by its
 * EseeID of 9 or 10 characters.
 */
public class DeviceTool {

    private static final Pattern DEVICE_AP = Pattern.compile("\"?IPC([0-9A-Za-z]{9,10})\"?");

    /**
     * Whether an SSID is a device's access point.
     */
    public static boolean isEseeDevice(String ssid) {
        return ssid != null && DEVICE_AP.matcher(ssid).matches();
    }

    /**
     * The EseeID in a device's access point name; any other text is returned as it is.
     */
    public static String getEseeIdFromSSID(String ssid) {
        if (ssid == null) {
            return null;
        }
        Matcher matcher = DEVICE_AP.matcher(ssid);
        return matcher.matches() ? matcher.group(1) : ssid;
    }

    /**
     * Takes the EseeID of the device that answered a LAN search into the setup info.
     */
    public static void handleMulticastData(MultiCastResponseInfo info, DeviceSetupInfo setupInfo) {
        setupInfo.setEseeId(getEseeIdFromSSID(info.getDeviceID()));
    }
}
