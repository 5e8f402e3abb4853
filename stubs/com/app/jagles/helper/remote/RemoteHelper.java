/*
 * STAND-IN for the vendor's jagles core library (com.app.jagles, a native P2P/video SDK in the real
 * app); see connect/JAConnector.java.
 */
package com.app.jagles.helper.remote;

import com.app.jagles.connect.JAConnector;
import com.app.jagles.video.GLVideoConnect;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The remote-setting requests of a connected device, as JSON (see RemoteInfo): a get request
 * names the parts of the settings it wants, a set request carries the values to change, and both
 * carry the account (verify, user, password). They go out through JAConnector.sendDeviceData; the
 * device's answer comes as a "ja_result_remote_data" broadcast: the settings for a get, "option":
 * "success" (or "failed", "Authorization failed") for a set. A listener, where one is passed,
 * hears at once whether the request could be sent: result 0, or -1 when the device is not
 * connected.
 */
public final class RemoteHelper {

    private static final String VERSION = "1.0.0";

    private RemoteHelper() {
    }

    public static void getDeviceInfo(String connectKey, int index, String verify, String user, String password) {
        getDeviceInfo(connectKey, index, verify, user, password, null);
    }

    public static void getDeviceInfo(String connectKey, int index, String verify, String user, String password,
                                     GLVideoConnect.OnCommandResultListener listener) {
        send(connectKey, index, request("get", verify, user, password), listener);
    }

    /**
     * Sends a set request the caller wrote (a RemoteInfo with Method "set").
     */
    public static void setDeviceInfo(String connectKey, int index, String json) {
        JAConnector.sendDeviceData(connectKey, index, json);
    }

    public static void getGWDeviceInfo(String connectKey, int index, String verify, String user, String password,
                                       GLVideoConnect.OnCommandResultListener listener) {
        send(connectKey, index, request("get", verify, user, password), listener);
    }

    public static void setGWDeviceInfo(String connectKey, int index, String json) {
        JAConnector.sendDeviceData(connectKey, index, json);
    }

    /**
     * The settings of a hub's camera, asked through the camera's channel.
     */
    public static void getSubDeviceInfo(String connectKey, int channel, String verify, String user, String password,
                                        GLVideoConnect.OnCommandResultListener listener) {
        send(connectKey, channel, request("get", verify, user, password), listener);
    }

    /**
     * The channels of a hub and the state of its cameras, with the settings of the camera on
     * channel (0 for the first), which the request's ChannelManager names.
     */
    public static void getChannelInfo(String connectKey, int index, String verify, String user, String password,
                                      int channel, GLVideoConnect.OnCommandResultListener listener) {
        JsonObject json = request("get", verify, user, password);
        ipCam(json).add("ChannelInfo", new JsonArray());
        ipCam(json).add("ChannelStatus", new JsonArray());
        JsonObject channelManager = part(json, "ChannelManager");
        channelManager.addProperty("Operation", "GetChannel");
        channelManager.addProperty("ChannelList", String.valueOf(channel));
        send(connectKey, index, json, listener);
    }

    public static void getTFCardInfo(String connectKey, int index, String verify, String user, String password) {
        JsonObject json = request("get", verify, user, password);
        part(json, "TfcardManager");
        send(connectKey, index, json, null);
    }

    public static void setTFCardFormat(String connectKey, int index, String verify, String user, String password) {
        JsonObject json = request("set", verify, user, password);
        part(json, "TfcardManager").addProperty("Operation", "format");
        send(connectKey, index, json, null);
    }

    public static void setTFCardRepair(String connectKey, int index, String verify, String user, String password) {
        JsonObject json = request("set", verify, user, password);
        part(json, "TfcardManager").addProperty("Operation", "repair");
        send(connectKey, index, json, null);
    }

    public static void getRecordSchedule(String connectKey, int index, String verify, String user, String password) {
        JsonObject json = request("get", verify, user, password);
        part(json, "TfcardManager").add("TFcard_recordSchedule", new JsonArray());
        send(connectKey, index, json, null);
    }

    /**
     * Changes the device's password (and its user name, when newUser is not empty).
     */
    public static void modifyDevicePwd(String connectKey, int index, String verify, String user, String password,
                                       String newUser, String newPassword) {
        JsonObject json = request("set", verify, user, password);
        JsonObject modify = part(json, "ModifyPassword");
        modify.addProperty("Username", newUser == null || newUser.isEmpty() ? user : newUser);
        modify.addProperty("Password", newPassword);
        send(connectKey, index, json, null);
    }

    /**
     * Has the device join a Wi-Fi network; SSID and password are Base64.
     */
    public static void setDeviceWifiSetting(String connectKey, int index, String ssid, String wifiPassword,
                                            String verify, String user, String password) {
        JsonObject json = request("set", verify, user, password);
        JsonObject station = part(json, "WirelessStation");
        station.addProperty("ConnectSsid", ssid);
        station.addProperty("ConnectPassword", wifiPassword);
        send(connectKey, index, json, null);
    }

    /**
     * The Wi-Fi networks the device sees.
     */
    public static void getWifiFormDevice(String connectKey, int index, String verify, String user, String password) {
        JsonObject json = request("get", verify, user, password);
        part(json, "WirelessStation");
        send(connectKey, index, json, null);
    }

    /**
     * Sets the device clock to utcTime (seconds, as text).
     */
    public static void setDeviceTimeSynchronous(String connectKey, int index, String verify, String utcTime,
                                                String user, String password) {
        JsonObject json = request("set", verify, user, password);
        JsonObject timeSync = new JsonObject();
        timeSync.addProperty("UTCTime", Long.parseLong(utcTime));
        part(json, "SystemOperation").add("TimeSync", timeSync);
        send(connectKey, index, json, null);
    }

    public static void setDevicePtzSpeed(String connectKey, int index, int speed, String verify, String user,
                                         String password) {
        JsonObject json = request("set", verify, user, password);
        part(json, "PtzManager").addProperty("PtzCtrlSpeed", speed);
        send(connectKey, index, json, null);
    }

    /**
     * Sets the home mode (inside or outside) with the device's time zone (hundredths of an hour,
     * as text).
     */
    public static void setDeviceHomeMode(String connectKey, int index, String mode, String timezone, String verify,
                                         String user, String password) {
        JsonObject json = request("set", verify, user, password);
        part(json, "ModeSetting").addProperty("ConvenientSetting", mode);
        JsonObject timeSync = new JsonObject();
        timeSync.addProperty("TimeZone", Integer.parseInt(timezone));
        part(json, "SystemOperation").add("TimeSync", timeSync);
        send(connectKey, index, json, null);
    }

    public static void getDoubleLightMode(String connectKey, int index, String verify, String user, String password) {
        JsonObject json = request("get", verify, user, password);
        part(json, "ModeSetting");
        send(connectKey, index, json, null);
    }

    /**
     * The settings with the days that have recordings between two times (seconds).
     */
    public static void getDeviceInfoWithRecordDate(String connectKey, int index, int channel, long startTime,
                                                   long endTime, String verify, String user, String password) {
        JsonObject json = request("get", verify, user, password);
        JsonObject recordInfo = part(json, "RecordInfo");
        recordInfo.addProperty("Channel", channel);
        recordInfo.addProperty("StartTime", startTime);
        recordInfo.addProperty("EndTime", endTime);
        send(connectKey, index, json, null);
    }

    /**
     * Tests the wireless link of a hub's camera.
     */
    public static void getGWChannelWirelessCheck(String connectKey, int index, int channel, String verify,
                                                 String user, String password) {
        JsonObject json = request("get", verify, user, password);
        part(json, "WirelessCheck").addProperty("Channel", channel);
        send(connectKey, index, json, null);
    }

    public static void getGWOneKeyUpgradeStatus(String connectKey, int index, String verify, String user,
                                                String password) {
        JsonObject json = request("get", verify, user, password);
        part(json, "SystemOperation").add("UpgradeStatus", new JsonObject());
        send(connectKey, index, json, null);
    }

    /**
     * Upgrades the firmware of a hub's camera.
     */
    public static void setChannelUpgrade(String connectKey, int index, int channel, String verify, String user,
                                         String password) {
        JsonObject json = request("set", verify, user, password);
        JsonObject upgrade = new JsonObject();
        upgrade.addProperty("Channel", channel);
        part(json, "SystemOperation").add("Upgrade", upgrade);
        send(connectKey, index, json, null);
    }

    /**
     * Removes a camera from a hub.
     */
    public static void setDeleteGWChannel(String connectKey, int index, String verify, String user, String password,
                                          int channel) {
        JsonObject json = request("set", verify, user, password);
        JsonObject channelManager = part(json, "ChannelManager");
        channelManager.addProperty("Operation", "DeleteChannel");
        channelManager.addProperty("ChannelList", String.valueOf(channel));
        send(connectKey, index, json, null);
    }

    private static JsonObject request(String method, String verify, String user, String password) {
        JsonObject json = new JsonObject();
        json.addProperty("Version", VERSION);
        json.addProperty("Method", method);
        JsonObject authorization = new JsonObject();
        authorization.addProperty("Verify", verify == null ? "" : verify);
        authorization.addProperty("Username", user == null ? "" : user);
        authorization.addProperty("Password", password == null ? "" : password);
        json.add("Authorization", authorization);
        json.add("IPCam", new JsonObject());
        return json;
    }

    private static JsonObject ipCam(JsonObject json) {
        return json.getAsJsonObject("IPCam");
    }

    /**
     * The named part of the request's IPCam, added when missing.
     */
    private static JsonObject part(JsonObject json, String name) {
        JsonElement part = ipCam(json).get(name);
        if (part == null) {
            part = new JsonObject();
            ipCam(json).add(name, part);
        }
        return part.getAsJsonObject();
    }

    private static void send(String connectKey, int index, JsonObject json,
                             GLVideoConnect.OnCommandResultListener listener) {
        String data = json.toString();
        int result = JAConnector.sendDeviceData(connectKey, index, data);
        if (listener != null) {
            listener.onCommandResult(0, result, index, data);
        }
    }
}
