/*
 * STAND-IN for the vendor's jagles core library (com.app.jagles, a native P2P/video SDK in the real
 * app); see connect/JAConnector.java.
 */
package com.app.jagles.activity.utils.protocol;

import com.google.gson.JsonObject;

/**
 * Builds the requests sent to devices on the LAN (multicast) and over the virtual channel:
 * <ul>
 * <li>100, (requestId): search for devices;</li>
 * <li>101, (requestId, deviceId, ssid, password): send a Wi-Fi network (Base64 SSID and password)
 * to a device;</li>
 * <li>107, (deviceId, requestId): ask a device for the Wi-Fi networks it sees;</li>
 * <li>117, (verify, user, password): ask a connected device, over the virtual channel, for its
 * Wi-Fi networks and whether it can join one (a JSON get request).</li>
 * </ul>
 * The LAN requests carry fromApp true, so the app can tell them from the devices' answers.
 */
public class DeviceProtocolUtil {

    public static String getString(int cmd, Object... args) {
        JsonObject json = new JsonObject();
        switch (cmd) {
            case 100:
                json.addProperty("requestID", (Number) args[0]);
                json.addProperty("fromApp", true);
                json.addProperty("method", "search");
                break;
            case 101:
                json.addProperty("requestID", (Number) args[0]);
                json.addProperty("fromApp", true);
                json.addProperty("method", "setWifi");
                json.addProperty("deviceID", String.valueOf(args[1]));
                json.addProperty("ssid", String.valueOf(args[2]));
                json.addProperty("password", String.valueOf(args[3]));
                break;
            case 107:
                json.addProperty("requestID", (Number) args[1]);
                json.addProperty("fromApp", true);
                json.addProperty("method", "getWifiList");
                json.addProperty("deviceID", String.valueOf(args[0]));
                break;
            case 117:
                json.addProperty("Version", "1.0.0");
                json.addProperty("Method", "get");
                JsonObject ipCam = new JsonObject();
                ipCam.add("WirelessStation", new JsonObject());
                json.add("IPCam", ipCam);
                json.add("CapabilitySet", new JsonObject());
                JsonObject authorization = new JsonObject();
                authorization.addProperty("Verify", String.valueOf(args[0]));
                authorization.addProperty("Username", String.valueOf(args[1]));
                authorization.addProperty("Password", String.valueOf(args[2]));
                json.add("Authorization", authorization);
                break;
            default:
                throw new IllegalArgumentException("unknown request " + cmd);
        }
        return json.toString();
    }
}
