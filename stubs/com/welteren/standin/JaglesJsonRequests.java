package com.welteren.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Base64;
import java.util.Locale;
import java.util.Map;

/**
 * STAND-IN, part of the stand-in camera (StandInCamera): the JSON get and set requests of the
 * jagles SDK (com.app.jagles RemoteHelper and JAConnector.sendDeviceData), which reach the camera
 * as packets of cmd CMD_JSON whose payload is the request. Each device keeps one settings
 * document (a recorder's lists each channel's privacy masks, devCoverSetting), and a recorder one
 * more for the camera on each channel (its DeviceInfo, ModeSetting, AlarmSetting, WorkMode,
 * WirelessCheck, RecordManager and privacy masks), made with factory values on first use and
 * dropped with the device's other settings on a factory reset.
 * <ul>
 * <li>get: an empty IPCam asks for all the device's settings (all but ChannelStatus, which is
 * only sent when asked for); an IPCam that names parts gets those parts. A request whose
 * ChannelManager names a channel (ChannelList) also gets the settings of the camera on that
 * channel, and its ChannelManager back with the Operation and ChannelList it sent. The answer
 * carries "Method": "get" and the request's Authorization. A WirelessCheck that names a Channel
 * (a signal test) gets that camera's signal, as ChannelStatus reports it, and throughput;</li>
 * <li>set: merges the request's parts (all but Version, Method and Authorization; ChannelInfo and
 * ChannelStatus are the device's to say) into the document, objects key by key and anything
 * else replaced, and answers "option": "success". With ChannelManager Operation "SetChannel" the
 * parts go to the camera on the channel ChannelList names. An IPCam.ModifyPassword part changes
 * the device's password instead of being kept, a TfcardManager Operation ("format", "repair")
 * is carried out on the card instead of being kept, and so is a SystemOperation Reboot true (the
 * restart takes no time: Reboot stays false). With ChannelManager Operation "DeleteChannel" the
 * camera on the channel ChannelList names is taken off the recorder: its ChannelInfo entry is no
 * longer Enabled. The answer to a set, as to a refused request,
 * carries no "Version": the app tells a document from an acknowledgement by it.</li>
 * </ul>
 * A request whose Authorization names a user is answered "option": "Authorization failed" unless
 * user and password are the device's; one without a user counts on the login of its connection.
 */
final class JaglesJsonRequests {

    /**
     * Packet cmd of a jagles JSON request; its answer carries the same cmd.
     */
    static final int CMD_JSON = 990;

    private static final String DOC = "/jagles";

    private JaglesJsonRequests() {
    }

    /**
     * The answer to one request of a device's connection.
     */
    static String answer(StandInCamera.Device device, boolean loggedIn, String payload) {
        JsonObject request;
        try {
            request = JsonParser.parseString(payload).getAsJsonObject();
        } catch (RuntimeException e) {
            return option(null, "failed");
        }
        String method = string(request, "Method");
        synchronized (device) {
            if (!authorized(device, loggedIn, request.getAsJsonObject("Authorization"))) {
                return option(method, "Authorization failed");
            }
            JsonObject doc = document(device);
            JsonObject asked = request.getAsJsonObject("IPCam");
            JsonObject askedManager = asked == null ? null : asked.getAsJsonObject("ChannelManager");
            String channel = askedManager == null ? null : string(askedManager, "ChannelList");
            if ("get".equalsIgnoreCase(method)) {
                return get(device, doc, request, asked, channel).toString();
            }
            if (!"set".equalsIgnoreCase(method)) {
                return option(method, "failed");
            }
            boolean toChannel = channel != null && "SetChannel".equals(string(askedManager, "Operation"));
            JsonObject into = toChannel ? channelDocument(device, channel) : doc;
            for (Map.Entry<String, JsonElement> e : request.entrySet()) {
                String key = e.getKey();
                if (key.equals("Version") || key.equals("Method") || key.equals("Authorization")) {
                    continue;
                }
                if (key.equals("IPCam") && e.getValue().isJsonObject()) {
                    JsonObject ipCam = e.getValue().getAsJsonObject().deepCopy();
                    JsonElement modify = ipCam.remove("ModifyPassword");
                    if (modify != null && modify.isJsonObject()) {
                        device.password = string(modify.getAsJsonObject(), "Password");
                    }
                    ipCam.remove("ChannelInfo");
                    ipCam.remove("ChannelStatus");
                    JsonElement manager = ipCam.remove("ChannelManager");
                    if (!toChannel && manager != null && manager.isJsonObject()) {
                        JsonObject kept = manager.getAsJsonObject();
                        kept.remove("Operation");
                        kept.remove("ChannelList");
                        ipCam.add("ChannelManager", kept);
                    }
                    JsonElement card = ipCam.get("TfcardManager");
                    if (card != null && card.isJsonObject()) {
                        operateCard(into, card.getAsJsonObject());
                    }
                    JsonElement system = ipCam.get("SystemOperation");
                    if (system != null && system.isJsonObject() && system.getAsJsonObject().has("Reboot")) {
                        system.getAsJsonObject().addProperty("Reboot", false);
                    }
                    merge(into, "IPCam", ipCam);
                } else if (!toChannel) {
                    merge(into, key, e.getValue());
                }
            }
            if (channel != null && "DeleteChannel".equals(string(askedManager, "Operation"))) {
                for (JsonElement info : doc.getAsJsonObject("IPCam").getAsJsonArray("ChannelInfo")) {
                    if (channel.equals(string(info.getAsJsonObject(), "Channel"))) {
                        info.getAsJsonObject().addProperty("Enabled", false);
                    }
                }
            }
            if (toChannel) {
                device.docs.put(DOC + "/" + channel, into.toString());
            } else {
                device.docs.put(DOC, doc.toString());
            }
            return option(method, "success");
        }
    }

    /**
     * The answer to a get: the parts asked for (all but ChannelStatus when none are named), with
     * the settings of the camera on the channel named.
     */
    private static JsonObject get(StandInCamera.Device device, JsonObject doc, JsonObject request, JsonObject asked,
                                  String channel) {
        JsonObject answer = new JsonObject();
        answer.add("Version", doc.get("Version"));
        answer.addProperty("Method", "get");
        JsonElement authorization = request.get("Authorization");
        if (authorization != null) {
            answer.add("Authorization", authorization.deepCopy());
        }
        JsonObject all = doc.getAsJsonObject("IPCam");
        JsonObject ipCam = new JsonObject();
        if (asked == null || asked.size() == 0) {
            for (Map.Entry<String, JsonElement> e : all.entrySet()) {
                if (!e.getKey().equals("ChannelStatus")) {
                    ipCam.add(e.getKey(), e.getValue().deepCopy());
                }
            }
            answer.add("IPCam", ipCam);
            answer.add("CapabilitySet", doc.get("CapabilitySet").deepCopy());
            return answer;
        }
        if (channel != null) {
            for (Map.Entry<String, JsonElement> e : channelDocument(device, channel).getAsJsonObject("IPCam").entrySet()) {
                ipCam.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        for (Map.Entry<String, JsonElement> e : asked.entrySet()) {
            JsonElement part = all.get(e.getKey());
            if (part != null) {
                ipCam.add(e.getKey(), part.deepCopy());
            }
        }
        JsonObject check = asked.getAsJsonObject("WirelessCheck");
        if (check != null && check.has("Channel")) {
            ipCam.add("WirelessCheck", wirelessCheck(device, all, check.get("Channel").getAsInt()));
        }
        JsonObject askedManager = asked.getAsJsonObject("ChannelManager");
        if (askedManager != null && ipCam.has("ChannelManager")) {
            for (Map.Entry<String, JsonElement> e : askedManager.entrySet()) {
                ipCam.getAsJsonObject("ChannelManager").add(e.getKey(), e.getValue().deepCopy());
            }
        }
        answer.add("IPCam", ipCam);
        return answer;
    }

    /**
     * The result of a signal test of the camera on a recorder's channel: the signal its
     * ChannelStatus reports and the throughput its settings keep.
     */
    private static JsonObject wirelessCheck(StandInCamera.Device device, JsonObject all, int channel) {
        JsonObject check = channelDocument(device, String.valueOf(channel)).getAsJsonObject("IPCam")
                .getAsJsonObject("WirelessCheck").deepCopy();
        check.add("Signal", all.getAsJsonArray("ChannelStatus").get(channel).getAsJsonObject().get("Signal"));
        return check;
    }

    /**
     * The settings of the camera on a recorder's channel (0 for the first), made with factory
     * values when it has none: the camera is the one ChannelInfo lists, with its alarm
     * (PIRSetting: on, every hour of each day, 10 s of recording, no delay), its work mode and
     * its signal test.
     */
    private static JsonObject channelDocument(StandInCamera.Device d, String channel) {
        String stored = d.docs.get(DOC + "/" + channel);
        if (stored != null) {
            return JsonParser.parseString(stored).getAsJsonObject();
        }
        String doc = "{\"IPCam\":{"
                + "\"DeviceInfo\":{\"ID\":\"" + d.did + "\",\"Model\":\"STANDIN-CAMERA\",\"FWVersion\":\"V1.0.0\"},"
                + "\"ModeSetting\":{\"IRCutFilterMode\":\"auto\",\"IRCutFilterModeProperty\":{\"Opt\":[\"auto\",\"ir\",\"daylight\"]},"
                + "\"AudioVolume\":{\"AudioInputVolume\":50,\"AudioOutputVolume\":50}},"
                + "\"AlarmSetting\":{\"MessagePushEnabled\":true,\"MotionDetection\":{\"Enabled\":true,"
                + "\"SensitivityLevel\":\"normal\"},\"PIRSetting\":{\"Enabled\":true,\"Schedule\":["
                + "16777215,16777215,16777215,16777215,16777215,16777215,16777215],\"MediaPushTime\":10,\"DelayTime\":0}},"
                + "\"WorkMode\":{\"Mode\":\"normalMode\"},"
                + "\"WirelessCheck\":{\"Support\":true,\"Throughput\":262144},"
                + "\"RecordManager\":{\"Mode\":\"motion\"},"
                + "\"devCoverSetting\":[{\"ChannelNum\":" + channel + ",\"Enabled\":false,\"MaxRegion\":4,\"Regions\":[]}]}}";
        return JsonParser.parseString(doc).getAsJsonObject();
    }

    /**
     * Carries out a TfcardManager Operation of a set (instead of keeping it): "format" empties the
     * card and "repair" mends it; either way the card is then "ok".
     */
    private static void operateCard(JsonObject doc, JsonObject card) {
        JsonElement operation = card.remove("Operation");
        JsonObject kept = doc.getAsJsonObject("IPCam").getAsJsonObject("TfcardManager");
        if (operation == null || kept == null) {
            return;
        }
        if ("format".equals(operation.getAsString())) {
            kept.add("LeaveSpacesize", kept.get("TotalSpacesize"));
        }
        kept.addProperty("Status", "ok");
    }

    private static boolean authorized(StandInCamera.Device device, boolean loggedIn, JsonObject authorization) {
        String user = authorization == null ? null : string(authorization, "Username");
        if (user == null || user.isEmpty()) {
            return loggedIn;
        }
        return user.equals(device.user) && device.password.equals(string(authorization, "Password"));
    }

    private static void merge(JsonObject into, String key, JsonElement value) {
        JsonElement old = into.get(key);
        if (old != null && old.isJsonObject() && value.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : value.getAsJsonObject().entrySet()) {
                merge(old.getAsJsonObject(), e.getKey(), e.getValue());
            }
        } else {
            into.add(key, value.deepCopy());
        }
    }

    private static String option(String method, String option) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Method", method == null ? "" : method);
        answer.addProperty("option", option);
        return answer.toString();
    }

    private static String string(JsonObject json, String key) {
        JsonElement e = json.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /**
     * The device's document, made with factory values when it has none.
     */
    private static JsonObject document(StandInCamera.Device d) {
        String stored = d.docs.get(DOC);
        if (stored != null) {
            return JsonParser.parseString(stored).getAsJsonObject();
        }
        boolean recorder = "recorder".equals(d.kind);
        StringBuilder channelInfo = new StringBuilder();
        StringBuilder channelStatus = new StringBuilder();
        StringBuilder covers = new StringBuilder();
        for (int ch = 1; ch <= d.channels; ch++) {
            channelInfo.append(ch > 1 ? "," : "").append("{\"Channel\":").append(ch - 1)
                    .append(",\"Enabled\":true,\"DeviceType\":\"")
                    // the second camera runs on a battery
                    .append(ch == 2 ? "BATTERY_IPC" : "IPC").append("\",\"Model\":\"STANDIN-CAMERA\",\"Version\":\"V1.0.0\"}");
            covers.append(ch > 1 ? "," : "").append("{\"ChannelNum\":").append(ch - 1)
                    .append(",\"Enabled\":false,\"MaxRegion\":4,\"Regions\":[]}");
            channelStatus.append(ch > 1 ? "," : "")
                    .append("{\"Battery\":100,\"BatteryStatus\":\"full\",\"Signal\":80,\"Lastest\":true,\"PowerCablePlugIn\":true}");
        }
        String ssid = Base64.getEncoder().encodeToString("HomeWiFi".getBytes());
        String doc = "{\"Version\":\"1.0.0\","
                + "\"IPCam\":{"
                + "\"DeviceInfo\":{\"ID\":\"" + d.did + "\",\"Model\":\"STANDIN-" + d.kind.toUpperCase(Locale.ROOT)
                + "\",\"FWVersion\":\"V1.0.0\"},"
                + "\"ModeSetting\":{\"Definition\":\"auto\",\"IRCutFilterMode\":\"auto\","
                + "\"IRCutFilterModeProperty\":{\"Opt\":[\"auto\",\"ir\",\"daylight\"]},\"ImageStyle\":\"standard\","
                + "\"ConvenientSetting\":\"inside\",\"AudioEnabled\":true,"
                + "\"AudioVolume\":{\"AudioInputVolume\":50,\"AudioOutputVolume\":50}},"
                + "\"AlarmSetting\":{\"MessagePushEnabled\":true,\"MotionDetection\":{\"Enabled\":true,"
                + "\"SensitivityLevel\":\"normal\",\"MotionRecord\":true,\"MdRecDuration\":30}},"
                + "\"PromptSounds\":{\"Enabled\":true,\"Type\":\"english\",\"TypeOption\":[\"english\"]"
                + (recorder ? ",\"MotionWarningTone\":true,\"WarningToneType\":\"default\"" : "") + "},"
                + "\"TfcardManager\":{\"Status\":\"ok\",\"TotalSpacesize\":30437,\"LeaveSpacesize\":20480,"
                + "\"TimeRecordEnabled\":true},"
                + "\"SystemOperation\":{\"Reboot\":false,\"DateFormat\":\"YYYYMMDD\",\"TimeSync\":{\"TimeZone\":100},"
                + "\"DaylightSavingTime\":{\"Enabled\":false,\"Country\":\"default\",\"Offset\":60,\"Week\":["
                + "{\"Type\":\"start\",\"Month\":3,\"Week\":5,\"Weekday\":0,\"Hour\":2,\"Minute\":0},"
                + "{\"Type\":\"end\",\"Month\":10,\"Week\":5,\"Weekday\":0,\"Hour\":3,\"Minute\":0}]}},"
                + "\"VideoManager\":{\"FlipEnabled\":false,\"MirrorEnabled\":false},"
                + "\"PtzManager\":{\"PtzCtrlSpeed\":0},"
                + "\"Feature\":{\"Live\":true,\"Record\":true},"
                + "\"PowerLineFrequencyMode\":50,"
                + "\"WirelessStation\":{\"APs\":[{\"Ssid\":\"" + ssid + "\",\"Rssi\":80,\"Encrypt\":true}]}"
                + (recorder ? ",\"ChannelManager\":{\"MaxChannel\":" + d.channels + "},"
                + "\"WirelessManager\":{\"Channel\":1},"
                + "\"devCoverSetting\":[" + covers + "],"
                + "\"ChannelInfo\":[" + channelInfo + "],\"ChannelStatus\":[" + channelStatus + "]" : "")
                + "},"
                + "\"CapabilitySet\":{\"Ptz\":false,\"WifiStationCanSet\":" + !recorder + "}}";
        return JsonParser.parseString(doc).getAsJsonObject();
    }
}
