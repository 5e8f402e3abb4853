// Stand-in for the CS2 SPS client (com.cs2.sps.SPS_API, a native library), the request API that
// AiPNSDK uses to reach the AiPN push server. This replacement plays the server itself, in memory:
// it answers "GetServerInfo" and the JSON commands AiPNSDK sends (Subscribe, UnSubscribe,
// ChkSubscribe, EnablePush, DisablePush, CheckPush, ResetBadge), keeping each token's
// subscriptions and push switch, and answering from them.
package com.cs2.sps;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class SPS_API {
    // the server info this replacement hands out; the 3CS part is what AiPN_3CS_Initialize takes
    private static final String AIPN_3CS_INFO = "AiPN3CS-local";
    private static final String SPS_INFO = "SPS-local";

    // token -> subscribed "DID:CH" entries
    private static final Map<String, Set<String>> subscriptions = new HashMap<>();
    // token -> push switch (EnablePush / DisablePush); a token not listed here is enabled
    private static final Map<String, Boolean> pushStatus = new HashMap<>();

    public static int CS2_SPS_Initialize() {
        return 0;
    }

    public static int CS2_SPS_DeInitialize() {
        return 0;
    }

    /**
     * Sends one request and writes the answer, zero-terminated, into result. Returns the answer
     * length, or -1 when there is no request.
     */
    public static synchronized int CS2_SPS_Upload(String spsInfo, String authKey, String did, String reserved1,
                                                  int channel, String command, String reserved2, String reserved3,
                                                  int reserved4, byte[] result, int resultSize) {
        if (command == null) {
            return -1;
        }
        String answer;
        try {
            JSONObject cmd = new JSONObject(command);
            if ("GetServerInfo".equals(cmd.optString("ACT"))) {
                answer = "3CSInfo=" + AIPN_3CS_INFO + "&SPS=" + SPS_INFO + "&Subs=" + countSubscribers(did);
            } else {
                answer = answer(cmd).toString();
            }
        } catch (Exception e) {
            answer = "{\"RET\":-1,\"Desc\":\"bad request\"}";
        }
        byte[] bytes = answer.getBytes();
        int len = Math.min(bytes.length, resultSize - 1);
        System.arraycopy(bytes, 0, result, 0, len);
        result[len] = 0;
        return len;
    }

    private static JSONObject answer(JSONObject cmd) throws Exception {
        String act = cmd.optString("ACT");
        String token = cmd.optString("Token");
        JSONObject ret = new JSONObject();
        if (token.length() == 0) {
            ret.put("RET", -1);
            ret.put("Desc", "no token");
            return ret;
        }
        Set<String> subs = subscriptions.get(token);
        if (subs == null) {
            subs = new LinkedHashSet<>();
            subscriptions.put(token, subs);
        }
        String entry = cmd.optString("DID") + ":" + cmd.optInt("CH");
        switch (act) {
            case "Subscribe":
                if (cmd.optString("DID").length() == 0) {
                    ret.put("RET", -1);
                    ret.put("Desc", "no DID");
                    return ret;
                }
                subs.add(entry);
                break;
            case "UnSubscribe":
                subs.remove(entry);
                break;
            case "ChkSubscribe":
                ret.put("Subs", new JSONArray(subs));
                break;
            case "EnablePush":
            case "DisablePush":
                pushStatus.put(token, "EnablePush".equals(act));
                break;
            case "CheckPush":
                ret.put("PushStatus", Boolean.FALSE.equals(pushStatus.get(token)) ? 0 : 1);
                break;
            case "ResetBadge":
                break;
            default:
                ret.put("RET", -1);
                ret.put("Desc", "unknown ACT " + act);
                return ret;
        }
        ret.put("RET", 1);
        return ret;
    }

    private static int countSubscribers(String did) {
        int count = 0;
        for (Set<String> subs : subscriptions.values()) {
            for (String entry : subs) {
                if (entry.startsWith(did + ":")) {
                    count++;
                }
            }
        }
        return count;
    }
}
