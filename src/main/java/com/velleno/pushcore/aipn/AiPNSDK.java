/*
 * Wraps three native libraries and an HTTP fallback behind one singleton: SPS_API sends push
 * commands, DPS_API acquires a push token, and AiPN_3CS syncs, lists, downloads and deletes stored
 * events. getCommand builds every command as JSON from static fields (sub_token, AG_Name,
 * g_APPName), which enablePush and checkSubscribe overwrite. isHttpPrior picks whether SPS or HTTP
 * is tried first, and the other transport is the fallback. Server info for each DID is cached in
 * m_queryInfoMap with a timestamp, and SPS commands and 3CS initialization re-query when their
 * entry is missing. m_context must be set before token, language or 3CS calls.
 */
package com.velleno.pushcore.aipn;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.solvitix.urmet.utils.MyLog;
import com.cs2.AiPN_3CS;
import com.cs2.AiPN_3CSConstants;
import com.cs2.sps.SPS_API;
import com.cs2.st_AiPN_3CS_Event;
import com.cs2.st_AiPN_3CS_EventList;
import com.cs2.st_AiPN_3CS_File;
import com.torbemex.ppcs_api.DPS_API;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton whose instance fields and public statics are shared by every caller; only
 * initSPSSDK and deInitSPS synchronize.
 */
public class AiPNSDK {
    private static final String TAG = "AiPN";

    /**
     * Passed unchanged as the auth word to AiPN_3CS_Initialize in init3CS.
     */
    private static final String m_3CSAuthWord = "3CS_AUTH_WORD_PLACEHOLDER";
    /**
     * Preference key under which checkDPSToken reads, and getDPSToken saves, the token.
     */
    private static final String m_dpsTokenKey = "m_dpsTokenKey";

    /**
     * Auth string sent with every SPS_API upload, both the server-info query and commands.
     */
    public static final String g_spsAuth = "SPS_AUTH_KEY_PLACEHOLDER";
    /**
     * Sent as the device name slot by enablePush, checkSubscribe, resetBadge and enableSubscrib;
     * getCommand only writes it for Subscribe.
     */
    public static final String g_dName = "AiPN STG";
    private static final String DEV_NAME = "AiPN STG";
    //-----------DPS---------
    public static final String g_dpsServer = "203.0.113.10";
    /**
     * Together with g_dpsServer and g_dpsKey, passed to DPS_Initialize in getDPSToken.
     */
    public static final int g_dpsPort = 32750;
    public static final String g_dpsKey = "DPS_KEY_PLACEHOLDER";
    //----------------------

    private static final String g_AiPN3CSInfoKey = "g_AiPN3CSInfoKey";
    /**
     * Suffixes appended to a DID to form cache keys, so one map holds entries for many devices,
     * e.g. did + g_AiPNSPSInfoKey.
     */
    private static final String g_AiPNSubStringKey = "g_AiPNSubStringKey";
    private static final String g_AiPNSPSInfoKey = "g_AiPNSPSInfoKey";
    /**
     * sendHttpCommand posts JSON commands here; checkHttpQuery uses g_queryURL, and the two
     * DID-check methods use the last two with GET.
     */
    private static final String g_postURL = "https://www.cs2-aipn.com/AiPN/sendto.php";
    private static final String g_queryURL = "https://www.cs2-aipn.com/AiPN/query.php";
    private static final String g_checkDIDURL = "https://www.cs2-aipn.com/AC/DIDCheck.php";
    private static final String g_checkDIDHistoryURL = "https://www.cs2-aipn.com/AC/DIDCheck_History.php";

    private static final String LANG_EN = "en";

    /**
     * Guards the SPS initialize/deinitialize pair so each runs once per cycle.
     */
    private boolean isInitSPSOK = false;
    /**
     * Written only by procCommandResult after a successful CheckPush, EnablePush or DisablePush
     * reply.
     */
    public boolean isEnablePush = false;
    /**
     * True means HTTP first and SPS on failure; false means the reverse, for every method that
     * tries both.
     */
    public boolean isHttpPrior = false;

    /**
     * Rebuilt from a successful ChkSubscribe reply as objects with DID and CH, and emptied on RET
     * -113.
     */
    public JSONArray subDIDArr = new JSONArray();
    /**
     * Set only in checkDPSToken; getDPSToken writes through m_shareEdit, so it depends on that
     * call having run first.
     */
    private SharedPreferences m_share = null;
    private SharedPreferences.Editor m_shareEdit = null;

    private static final AiPNSDK g_AiPNSDK = new AiPNSDK();

    /**
     * Keys are DID plus a suffix or "time"; values are the 3CSInfo, Subs and SPS strings and the
     * query time in epoch milliseconds as a string.
     */
    private Map<String, String> m_queryInfoMap = new HashMap<>();

    private String g_subString = null;

    /**
     * Desc text of the last failed command reply, or an empty string when the reply had none.
     */
    public String lastErrorStr = null;

    /**
     * Must be assigned by the app before checkDPSToken or init3CS; getLang falls back to English
     * when it is null.
     */
    public static Context m_context = null;
    /**
     * getCommand returns null while this is null, so no command can be built until a token is set.
     */
    public static String sub_token = null;
    public static String g_APPName = "";
    public static String AG_Name = "";

    /**
     * The instance is created eagerly when the class loads, so every call returns the same object.
     */
    public static AiPNSDK getInstance() {
        return g_AiPNSDK;
    }

    /**
     * Idempotent: a second call before deInitSPS does nothing.
     */
    public void initSPSSDK() {
        synchronized (this) {
            if (!isInitSPSOK) {
                SPS_API.CS2_SPS_Initialize();
                MyLog.d(TAG, "CS2_SPS_Initialize succeed...");
                isInitSPSOK = true;
            }
        }
    }

    /**
     * Does nothing unless initSPSSDK succeeded, and re-arms initSPSSDK afterwards.
     */
    public void deInitSPS() {
        synchronized (this) {
            if (isInitSPSOK) {
                SPS_API.CS2_SPS_DeInitialize();
                MyLog.d(TAG, "CS2_SPS_DeInitialize() done.");
                isInitSPSOK = false;
            }
        }
    }

    /**
     * m_context must be set before this runs; the token is kept in the app's default preferences.
     * Returns -1 when no token could be loaded or acquired, and 0 otherwise.
     */
    public int checkDPSToken() {
        // Preferences are fetched on every call, which throws if m_context was never set.
        m_share = PreferenceManager.getDefaultSharedPreferences(m_context);
        m_shareEdit = m_share.edit();
        sub_token = m_share.getString(m_dpsTokenKey, "");
        // A missing key yields the default empty string, which routes to getDPSToken to acquire
        // and store a fresh token.
        if (sub_token == "") {
            getDPSToken();
        }
        MyLog.d(TAG, "get dps token: " + sub_token);
        // Still empty means acquisition failed too, so callers get -1.
        if (sub_token == null || sub_token.length() <= 0)
            return -1;
        return 0;
    }

    /**
     * Asks the SPS service for this DID's server info with a GetServerInfo action and no server
     * string, then caches the parsed fields. Returns -1 on a negative upload result and 0
     * otherwise. For example, the reply "3CSInfo=a&SPS=b&Subs=c" stores a, b and c under the DID's
     * three keys, plus the current time.
     */
    public int checkSPSQuery(String did) {
        byte[] PostResultBuf = new byte[1280];
        Arrays.fill(PostResultBuf, (byte) 0);
        int ret = SPS_API.CS2_SPS_Upload(null, g_spsAuth, did, null, 0, "{\"ACT\":\"GetServerInfo\"}", null, null, 0, PostResultBuf, 1280);
        if (ret < 0) {
            MyLog.d(TAG, "CS2_SPS_Upload return " + String.valueOf(ret));
            return -1;
        }
        // The buffer was zero-filled, so the text ends at the first zero byte and is at most 1280
        // bytes long.
        String queryResult = new String(Arrays.copyOf(PostResultBuf, getValidLength(PostResultBuf)));

        MyLog.d(TAG, "CS2_SPS_Upload PostResultBuf： " + queryResult);
        String[] list = queryResult.split("&");
        String subString = "";
        String aipnInfo = "";
        String aipnSPS = "";
        for (int i = 0; i < list.length; i++) {
            String s = list[i];
            // Matching uses contains, checked in this order, and split keeps only the text between
            // the first and second '='.
            if (s.contains("3CSInfo=")) {
                aipnInfo = s.split("=")[1];
            } else if (s.contains("SPS=")) {
                aipnSPS = s.split("=")[1];
            } else if (s.contains("Subs=")) {
                subString = s.split("=")[1];
            }
        }
        // Fields missing from the reply are stored as empty strings, not null, so later null
        // checks treat them as present.
        g_subString = subString;
        m_queryInfoMap.put(did + g_AiPN3CSInfoKey, aipnInfo);
        m_queryInfoMap.put(did + g_AiPNSubStringKey, subString);
        m_queryInfoMap.put(did + g_AiPNSPSInfoKey, aipnSPS);
        m_queryInfoMap.put(did + "time", System.currentTimeMillis() + "");
        return 0;
    }

    /**
     * Same parsing as checkSPSQuery, but over an HTTP POST of "DID=<did>". It stores 3CSInfo, Subs
     * and time but no SPS entry, so sendSPSCommand still finds no SPS info after an HTTP-only
     * query.
     */
    public int checkHttpQuery(String did) {
        String postData = String.format("DID=" + did);
        String queryResultStr = httpRequest(g_queryURL, postData);

        // Null covers any non-200 status or exception inside httpRequest.
        if (queryResultStr == null) {
            MyLog.d(TAG, "DID: " + did + " http query failed");
            return -1;
        }
        MyLog.d(TAG, "DID: " + did + " http query result: " + queryResultStr);
        String[] list = queryResultStr.split("&");
        String subString = "";
        String aipnInfo = "";
        for (int i = 0; i < list.length; i++) {
            String s = list[i];
            if (s.contains("3CSInfo=")) {
                aipnInfo = s.split("=")[1];

            } else if (s.contains("Subs=")) {
                subString = s.split("=")[1];
            }
        }
        g_subString = subString;
        m_queryInfoMap.put(did + g_AiPN3CSInfoKey, aipnInfo);
        m_queryInfoMap.put(did + g_AiPNSubStringKey, subString);
        m_queryInfoMap.put(did + "time", System.currentTimeMillis() + "");
        return 0;

    }

    /**
     * Both query methods return only 0 or -1, so the second transport runs only when the first
     * fails.
     */
    public int checkQuery(String did) {
        int ret = -1;
        if (isHttpPrior) {
            ret = checkHttpQuery(did);
            if (ret < 0) {
                ret = checkSPSQuery(did);
            }
        } else {
            ret = checkSPSQuery(did);
            if (ret < 0) {
                ret = checkHttpQuery(did);
            }
        }
        return ret;
    }

    /**
     * Returns the reply's RET (1 on success) or a negative code. For CheckPush, getCommand adds
     * neither CH nor a name, so the command carries only ACT, Token, AG, APPName and UTCT.
     */
    public int checkPushState(int DID_CH, String DID) {
        int ret = -1;
        if (isHttpPrior) {
            ret = sendHttpCommand("CheckPush", null, null, DID_CH, DID);
            if (ret < 0) {
                ret = sendSPSCommand("CheckPush", null, null, DID_CH, DID);
            }
        } else {
            ret = sendSPSCommand("CheckPush", null, null, DID_CH, DID);
            if (ret < 0) {
                ret = sendHttpCommand("CheckPush", null, null, DID_CH, DID);
            }
        }
        return ret;
    }

    public int enablePush(String userID, String appName, String token, String DID, boolean enable, int DID_CH) {
        // These three statics are replaced here and used by every later command, not only this
        // one.
        sub_token = token;
        AG_Name = userID;
        g_APPName = appName;
        int ret = -1;
        String act = "DisablePush";
        if (enable == true) {
            act = "EnablePush";
        }
        if (isHttpPrior) {
            ret = sendHttpCommand(act, null, null, DID_CH, g_dName);
            if (ret < 0) {
                ret = sendSPSCommand(act, null, null, DID_CH, g_dName);
            }
        } else {
            ret = sendSPSCommand(act, null, null, DID_CH, g_dName);
            if (ret < 0) {
                ret = sendHttpCommand(act, null, null, DID_CH, g_dName);
            }
        }
        return ret;
    }

    //---------------------------------------------
//check subscribe
    public int checkSubscribe(Handler handler, String userID, String appName, String token, String strFilter) {
        // Uses SPS only, with no HTTP fallback. The handler always receives one message, whose
        // what code reflects the result and which carries a comma-joined DID list when any were
        // returned.
        sub_token = token;
        AG_Name = userID;
        g_APPName = appName;
        // Reset first so a failed call cannot report a list left by an earlier call.
        subDIDArr = new JSONArray();
        int ret = 0;
        Message msg = handler.obtainMessage();
        ret = sendSPSCommand("ChkSubscribe", strFilter, null, 0, g_dName);
        // -118, -113 and -120 map to 1006, 1007 and 1009; other negatives give 1008; zero or
        // positive gives 1005.
        if (ret == -118) {
            msg.what = 1006;
        } else if (ret == -113) {
            msg.what = 1007;
        } else if (ret == -120) {
            msg.what = 1009;
        } else if (ret < 0) {
            msg.what = 1008;
        } else {
            msg.what = 1005;
        }
        // After -113, procCommandResult has emptied the array, so the message carries no bundle.
        if (subDIDArr != null && subDIDArr.length() > 0) {
            StringBuilder str = new StringBuilder();
            for (int i = 0; i < subDIDArr.length(); i++) {
                try {
                    JSONObject obj = subDIDArr.getJSONObject(i);
                    String subDID = obj.optString("DID");
                    // Entries without a DID are skipped; for DIDs A and B the bundle holds "A,B".
                    if (subDID.length() > 0) {
                        str.append(subDID);
                        if (i != subDIDArr.length() - 1) {
                            str.append(",");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Bundle bundle = new Bundle();
            bundle.putString("sub_list", str.toString());
            msg.setData(bundle);
        }
        msg.sendToTarget();
        return ret;
    }

    ////------------Subscribe & UnSubscribe----------------------------
    private int enableSubscrib(boolean enable, String DID, String subKey, int DID_CH) {
        String act = "UnSubscribe";
        if (enable) {
            act = "Subscribe";
        }
        int ret = -1;
        if (isHttpPrior) {
            ret = sendHttpCommand(act, DID, subKey, DID_CH, g_dName);
            // -108 and -116 are returned without trying the other transport, like any non-negative
            // result.
            if (ret < 0 && ret != -108 && ret != -116) {
                ret = sendSPSCommand(act, DID, subKey, DID_CH, g_dName);
            }
        } else {
            ret = sendSPSCommand(act, DID, subKey, DID_CH, g_dName);
            if (ret < 0 && ret != -108 && ret != -116) {
                ret = sendHttpCommand(act, DID, subKey, DID_CH, g_dName);
            }
        }
        return ret;
    }

    /**
     * Sends over SPS only, with the caller's dName rather than g_dName. Success requires RET
     * exactly 1; then message 1002 carries the token, DID and subKey. Any other result sends 1001
     * with no data.
     */
    public void subOrUnSub(Handler handler, String DID, String subKey, boolean enable, int DID_CH, String dName) {
        int ret = 0;
        Message msg = handler.obtainMessage();
        if (enable) {
            ret = sendSPSCommand("Subscribe", DID, subKey, DID_CH, dName);
        } else {
            ret = sendSPSCommand("UnSubscribe", DID, subKey, DID_CH, dName);
        }
        if (ret != 1) {
            msg.what = 1001;
            msg.sendToTarget();
        } else {
            msg.what = 1002;
            Bundle bundle = new Bundle();
            bundle.putString("sub_token", sub_token);
            bundle.putString("sub_did", DID);
            bundle.putString("sub_subKey", subKey);
            msg.setData(bundle);
            msg.sendToTarget();
        }
    }
    //-----------ResetBadge-----------------

    public int resetBadge() {
        // getCommand adds Badge 0 for this action.
        int ret = -1;
        if (isHttpPrior) {
            ret = sendHttpCommand("ResetBadge", null, null, 0, g_dName);
            if (ret < 0) {
                ret = sendSPSCommand("ResetBadge", null, null, 0, g_dName);
            }
        } else {
            ret = sendSPSCommand("ResetBadge", null, null, 0, g_dName);
            if (ret < 0) {
                ret = sendHttpCommand("ResetBadge", null, null, 0, g_dName);
            }
        }
        return ret;
    }

    //--------------SPS Command--------------------------
    private int sendSPSCommand(String strACT, String subFilter, String subKey, int Sub_CH, String dName) {
        // The timestamp is Unix seconds in lowercase hex; getCommand makes it "0x" plus uppercase,
        // e.g. 1700000000 becomes "0x6553F100". post is null while sub_token is null.
        String post = getCommand(strACT, String.format("%x", (new Date().getTime() / 1000)), subFilter, subKey, Sub_CH, dName);
        // subFilter doubles as the DID for the cache lookup and the upload; with no filter a fixed
        // DID literal is used.
        String did = subFilter == null ? "PPCS-014136-WSXYB" : subFilter;
        String aipnSPS = m_queryInfoMap.get(did + g_AiPNSPSInfoKey);
        // Cached info older than 24 hours (86,400,000 ms) is discarded so a fresh query runs; an
        // unparsable time is ignored.
        try {
            String time = m_queryInfoMap.get(did + "time");
            if (time != null && time.length() > 0) {
                long lastTime = Long.parseLong(time);
                // cached server info older than one day
                if (System.currentTimeMillis() - lastTime > 1000 * 60 * 60 * 24) {
                    aipnSPS = null;
                }
            }
        } catch (Exception e) {

        }
        if (aipnSPS == null) {

            // checkQuery's own result is ignored; only the cache read that follows decides.
            checkQuery(did);
            aipnSPS = m_queryInfoMap.get(did + g_AiPNSPSInfoKey);
        }
        if (aipnSPS == null) {
            MyLog.d(TAG, "SPSInfo is null");
            return -1;
        }
        byte[] PostResultBuf = new byte[1280];
        Arrays.fill(PostResultBuf, (byte) 0);
        MyLog.d(TAG, String.format("will do action %s with spsinfo %s for device %s", strACT, aipnSPS, did));
        int ret = SPS_API.CS2_SPS_Upload(aipnSPS, g_spsAuth, did, null, Sub_CH, post, null, null, 0, PostResultBuf, 1280);
        // Any negative result except -113 is retried over HTTP, whatever isHttpPrior says.
        if (ret < 0 && ret != -113) {
            return sendHttpCommand(strACT, subFilter, subKey, Sub_CH, dName);
        }
        // -113 is returned directly to the caller.
        if (ret < 0) {
            MyLog.d(TAG, String.format("CS2_SPS_Upload return %d", ret));
            return ret;
        }
        String PostResultBuffStr = new String(Arrays.copyOf(PostResultBuf, getValidLength(PostResultBuf)));
        MyLog.d(TAG, "CS2_SPS_Upload PostResultBuf" + " " + PostResultBuffStr);
        // The result is the reply's RET field, not the upload's byte count.
        return procCommandResult(PostResultBuffStr, strACT);
    }

    /**
     * Parses a JSON reply and returns its RET, or -1 when the text is null, not JSON, or has no
     * RET. Only RET 1 counts as success and updates isEnablePush or subDIDArr.
     */
    private int procCommandResult(String info, String act) {
        int ret = -1;
        if (info == null) {
            return -1;
        }
        try {
            JSONObject infoObj = new JSONObject(info);
            // Without RET, ret stays -1 and the failure branch runs.
            if (infoObj.has("RET")) {
                ret = infoObj.getInt("RET");
            }
            if (ret == 1) {
                //command is ok

                if (act.equals("CheckPush")) {
                    // If PushStatus is missing, getInt throws after ret is already 1, so the catch
                    // returns 1 and leaves isEnablePush unchanged.
                    isEnablePush = infoObj.getInt("PushStatus") == 1 ? true : false;
                } else {
                    if (act.equals("DisablePush") || act.equals("EnablePush")) {
                        // Enable and disable replies carry no status, so the flag is taken from
                        // the action sent.
                        isEnablePush = act.equals("EnablePush") ? true : false;
                    } else if (act.equals("ChkSubscribe")) {
                        // Each entry is "DID:CH", e.g. "ABC-1:2" becomes {"DID":"ABC-1","CH":"2"}
                        // with CH kept as a string. An entry without ':' throws, which stops the
                        // loop with a partial list and ret 1.
                        JSONArray subs = infoObj.getJSONArray("Subs");
                        subDIDArr = new JSONArray();

                        for (int i = 0; i < subs.length(); i++) {
                            String devICStr = subs.getString(i);
                            String[] infoStrs = devICStr.split(":");
                            JSONObject obj = new JSONObject();
                            obj.put("DID", infoStrs[0]);
                            obj.put("CH", infoStrs[1]);
                            subDIDArr.put(obj);
                        }

                    }
                }

            } else {
                //command is fail
                lastErrorStr = infoObj.has("Desc") ? infoObj.getString("Desc") : "";
                // checkSubscribe maps this code to 1007 and then finds the emptied list.
                if (ret == -113) {
                    subDIDArr = new JSONArray();
                }
            }
        } catch (Exception e) {
            // ret keeps whatever value it had when the exception occurred.
            MyLog.d(TAG, e.toString());
        }
        return ret;
    }

    /**
     * Never falls back to SPS, so sendSPSCommand's retry into this method cannot loop. A null post
     * makes httpRequest throw internally and return null, giving -1.
     */
    private int sendHttpCommand(String strACT, String subFilter, String subKey, int Sub_CH, String dName) {
        int ret = -1;
        String post = getCommand(strACT, String.format("%x", (new Date().getTime() / 1000)), subFilter, subKey, Sub_CH, dName);
        String PostResultBuf = httpRequest(g_postURL, post);
        if (PostResultBuf == null) {
            MyLog.d(TAG, "sendHttpCommand failed.");
            ret = -1;
        } else {
            ret = procCommandResult(PostResultBuf, strACT);
        }
        return ret;
    }

    //----------------Command---------------------
    private String getCommand(String strACT, String strUTC, String subFilter, String subKey, int Sub_CH, String dName) {
        // Returns null without a token. Only Subscribe, UnSubscribe and ResetBadge add their own
        // fields; every action then gets ACT, Token, AG, APPName and UTCT.
        String httpCommand = null;
        if (sub_token == null) {
            return httpCommand;
        }

        JSONObject httpCommandObj = new JSONObject();
        strUTC = "0x" + strUTC.toUpperCase();
        // Subscribe adds DID, CH, SubKey, DevName and Lang; UnSubscribe adds only DID and CH.
        if (strACT.equals("Subscribe")) {
            try {
                httpCommandObj.put("DID", subFilter);
                httpCommandObj.put("CH", Sub_CH);
                httpCommandObj.put("SubKey", subKey);
                httpCommandObj.put("DevName", dName);
                httpCommandObj.put("Lang", getLang());
            } catch (Exception ee) {

            }
        } else if (strACT.equals("UnSubscribe")) {

            try {
                httpCommandObj.put("DID", subFilter);
                httpCommandObj.put("CH",Sub_CH);
            } catch (Exception e) {

            }
        } else if(strACT.equals("ResetBadge")) {
            try {
                httpCommandObj.put("Badge",0);

            } catch (Exception e) {
            }
        }

        try {
            // Added after the action-specific fields, so these shared keys are present in every
            // command.
            httpCommandObj.put("ACT", strACT);
            httpCommandObj.put("Token", sub_token);
            httpCommandObj.put("AG", AG_Name);
            httpCommandObj.put("APPName", g_APPName);
            httpCommandObj.put("UTCT", strUTC);
        }catch (Exception e){

        }
        try {
            MyLog.d(TAG, "CMD: " + httpCommandObj.toString(4));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        httpCommand = httpCommandObj.toString();
        return httpCommand;
    }

    /**
     * Returns the first configured locale in Locale.toString form, e.g. "en_US", or "en" without a
     * context.
     */
    private String getLang() {
        String lang = LANG_EN;
        if (m_context != null) {
            // API 24 and later expose a LocaleList; older versions have a single locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                lang = m_context.getResources().getConfiguration().getLocales().
                        get(0).toString();
            } else {
                lang = m_context.getResources().getConfiguration().locale.toString();
            }
        }
        return lang;
    }

    /**
     * Returns the body only for HTTP 200, and null for any other code or any exception. The query
     * is in the URL, so the GET carries no body.
     */
    private String httpRequest(String server_url) {
        String result = null;
        try {
            URL url = new URL(server_url);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            conn.setRequestMethod("GET");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(10 * 1000);
            int code = conn.getResponseCode();
            if (code == 200) {
                result = streamToString(conn.getInputStream());
            } else {
                conn.disconnect();
            }
        } catch (Exception e) {
            MyLog.d(TAG, e.toString());
        }
        return result;
    }

    /**
     * Sends the command string as the POST body, encoded with the platform default charset;
     * Content-Length is that byte count. Returns the body only for HTTP 200, and null for any
     * other code or exception.
     */
    private String httpRequest(String server_url, String postCmd) {
        String result = null;
        try {
            StringBuffer sb = new StringBuffer(postCmd);
            byte[] postData = sb.toString().getBytes();
            URL url = new URL(server_url);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Content-Length", String.valueOf(postData.length));
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(10 * 1000);
            OutputStream output = conn.getOutputStream();
            output.write(postData);
            output.close();
            int code = conn.getResponseCode();
            if (code == 200) {
                result = streamToString(conn.getInputStream());
            } else {
                conn.disconnect();
            }
        } catch (Exception e) {
            MyLog.d(TAG, e.toString());
        }
        return result;
    }

    /**
     * Reads in 1 KB chunks until end of stream and decodes with the default charset. Returns null
     * if reading fails, after logging.
     */
    private String streamToString(InputStream is) {

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] bytes = new byte[1024];
            int len = 0;
            while ((len = is.read(bytes)) != -1) {
                baos.write(bytes, 0, len);
            }
            baos.close();
            is.close();
            return new String(baos.toByteArray());
        } catch (Exception e) {
            MyLog.e(TAG, e.toString());
            return null;
        }
    }

    //----------dps get token---------------
    private void getDPSToken() {

        // Continues when initialization returns a non-negative value or -2; any other result
        // leaves sub_token as loaded.
        int dpsRet = DPS_API.DPS_Initialize(g_dpsServer, g_dpsPort, g_dpsKey, 0);

        if (dpsRet >= 0 || dpsRet == -2) {
            byte[] token = new byte[48];
            Arrays.fill(token, (byte) 0);
            DPS_API.DPS_TokenAcquire(token, token.length);
            // If nothing was written, the first byte is still zero and the method returns without
            // saving.
            if (getValidLength(token) == 0) {
                return;
            }
            // Keeps the first 32 bytes of the 48-byte buffer as the token, then persists it with
            // commit so it is stored before returning.
            String tokenStr = new String(Arrays.copyOf(token, 32));
            sub_token = tokenStr;
            m_shareEdit.putString(m_dpsTokenKey, sub_token);
            m_shareEdit.commit();
        }
    }

    /**
     * Counts bytes up to the first zero. For {65,66,0,67} it returns 2; with no zero it returns
     * the full length; null or empty gives 0.
     */
    private int getValidLength(byte[] src) {
        int len = 0;
        try {
            if (src == null || src.length == 0) {
                return 0;
            }
            for (int i = 0; i < src.length; i++) {
                if (src[i] == 0)
                    break;
                len++;
            }
        } catch (Exception e) {

        }
        return len;
    }

    //---------------------test DID-----------------------------

    public String accodeCheckDID(String did, String checkID, String cName) {
        // Sends a GET with CID from cName, CKey from checkID and the DID. Returns the response
        // body, or null on a non-200 status or an error.
        String checkDIDURI = String.format(g_checkDIDURL + "?" + "Ver=0.1&CID=%s&CKey=%s&DID=%s", cName, checkID, did);
        return httpRequest(checkDIDURI);
    }

    /**
     * Same request shape as accodeCheckDID, sent to the history endpoint.
     */
    public String accodeCheckHistoryForDID(String did, String checkID, String cName) {
        String checkDIDHistoryURI = String.format(g_checkDIDHistoryURL + "?" + "Ver=0.1&CID=%s&CKey=%s&DID=%s", cName, checkID, did);
        return httpRequest(checkDIDHistoryURI);
    }

    //============================= 3CS ===========================================

    private boolean isInit3CSOK = false;
    private String init3CSDID = null;
    /**
     * Set by init3CS to the app's external "Cache" files folder, which is passed as the event
     * repository folder.
     */
    public static String cacheDir = null;

    /**
     * Returns 0 immediately once initialized, even for a different DID; syncEvents deinitializes
     * first so it always reinitializes with its own DID.
     */
    public int init3CS(String strDID) {
        if (isInit3CSOK) {
            return 0;
        }
        String aipnInfo = m_queryInfoMap.get(strDID + g_AiPN3CSInfoKey);
        cacheDir = m_context.getExternalFilesDir("Cache").getAbsolutePath();
        // A cache miss triggers a query; an entry stays null only if no query stored one, because
        // queries store empty strings for missing fields.
        if (aipnInfo == null) {
            checkQuery(strDID);
            aipnInfo = m_queryInfoMap.get(strDID + g_AiPN3CSInfoKey);
        }
        long[] version = new long[1];
        MyLog.d(TAG, "AiPN_3CS Version1: " + AiPN_3CS.AiPN_3CS_GetAPIVersion(version));
        MyLog.d(TAG, strDID + " AiPN_3CS_Initialize(): AiPN_3CSInfo=" + aipnInfo + " ______RepositoryFolder=" + cacheDir);

        if (aipnInfo == null) {
            MyLog.d(TAG, "no 3csinfo for DID " + strDID);
            return -1;
        }
        int[] sktErrno = new int[1];
        int ret = AiPN_3CS.AiPN_3CS_Initialize(aipnInfo, m_3CSAuthWord, cacheDir, sktErrno);
        MyLog.d(TAG, "AiPN_3CS_Initialize: " + ret);
        // AlreadyInitialize also sets the flag, but it is still returned, so callers that compare
        // with NoError stop on this call and skip init next time.
        if (ret == AiPN_3CSConstants.ERROR_AiPN_3CS_NoError || ret == AiPN_3CSConstants.ERROR_AiPN_3CS_AlreadyInitialize) {
            isInit3CSOK = true;
        } else {
            isInit3CSOK = false;
        }

        return ret;
    }

    /**
     * Also clears the whole query cache, so the next init3CS or SPS command re-queries server
     * info. The flag is reset even if nothing was initialized.
     */
    public void deInit3CS() {
        if (isInit3CSOK) {
            AiPN_3CS.AiPN_3CS_DeInitialize();
            m_queryInfoMap.clear();
            MyLog.d(TAG, "did AiPN_3CS_DeInitialize");
        }
        isInit3CSOK = false;
    }

    /**
     * Calls the library's APIBreak and returns its result; the init flag is left untouched.
     */
    public int break3CSAPI() {
        MyLog.d(TAG, "will AiPN_3CS_APIBreak...");
        int ret = AiPN_3CS.AiPN_3CS_APIBreak();
        MyLog.d(TAG, String.format("did AiPN_3CS_APIBreak...(%d)", ret));
        return ret;
    }

    /**
     * Always tears down and reinitializes so the library runs with strDID's server info, freshly
     * queried because deInit3CS cleared the cache. sub_Token is passed to the sync as the
     * subscribe key.
     */
    public int syncEvents(String strDID, String sub_Token, int syncOption) {
        int ret = AiPN_3CSConstants.ERROR_AiPN_3CS_NoError;
        if (isInit3CSOK) {
            deInit3CS();
        }
        // Always true here, since the block above just cleared the flag.
        if (!isInit3CSOK) {
            ret = init3CS(strDID);
        }
        if (ret != AiPN_3CSConstants.ERROR_AiPN_3CS_NoError) {
            return ret;
        }
        MyLog.d(TAG, "will sync DID " + strDID + " with subscribkey " + sub_Token + " syncOption = " + syncOption);
        int[] sktErrno = new int[1];
        ret = AiPN_3CS.AiPN_3CS_Sync(strDID, sub_Token, syncOption, sktErrno);
        MyLog.d(TAG, "AiPN_3CS_Sync 1ret=" + ret + " SktErrno=" + sktErrno[0]);
        return ret;
    }

    /**
     * fromUTCT and toUTCT are in seconds; they are multiplied by 1000 only to format the log line.
     * The booleans are passed as 1 or 0.
     */
    public int queryEventList(st_AiPN_3CS_EventList eventList, String strDID, long fromUTCT, long toUTCT, int limitKB, boolean desc, boolean autoLoadLocalWhileSyncing) {
        int ret = AiPN_3CSConstants.ERROR_AiPN_3CS_NoError;
        if (!isInit3CSOK) {
            ret = init3CS(strDID);
        }
        if (ret != AiPN_3CSConstants.ERROR_AiPN_3CS_NoError) {
            return ret;
        }
        String fromUTCTStr = TimeLong2Str("yyyy-MM-dd HH:mm:ss", fromUTCT * 1000);
        String toUTCTStr = TimeLong2Str("yyyy-MM-dd HH:mm:ss", toUTCT * 1000);
        ret = AiPN_3CS.AiPN_3CS_QueryEventList(eventList, strDID, fromUTCT, toUTCT, limitKB, desc ? 1 : 0, autoLoadLocalWhileSyncing ? 1 : 0);
        MyLog.d(TAG, String.format("AiPN_3CS_QueryEventList DID %1$s \nfrom time %2$s(%3$d) to %4$s(%5$d) \nlimit %6$d desc %7$b \nauto load local %8$b \nreturn %9$d \nevent number = %10$d",
                strDID, fromUTCTStr, fromUTCT, toUTCTStr, toUTCT, limitKB, desc, autoLoadLocalWhileSyncing, ret, eventList.getNumEvents()));
        return ret;
    }

    public int releaseEventList(st_AiPN_3CS_EventList eventList) {

        // deleteEvent pairs its own query with this same release call.
        return AiPN_3CS.AiPN_3CS_ReleaseEventList(eventList);
    }

    /**
     * Like the other event loaders, it initializes lazily and returns the init code if that is not
     * NoError.
     */
    public int loadEventPushContent(st_AiPN_3CS_Event event, String strDID) {
        int ret = AiPN_3CSConstants.ERROR_AiPN_3CS_NoError;
        if (!isInit3CSOK) {
            ret = init3CS(strDID);
        }
        if (ret != AiPN_3CSConstants.ERROR_AiPN_3CS_NoError) {
            return ret;
        }
        int[] sktErrno = new int[1];
        ret = AiPN_3CS.AiPN_3CS_LoadEventPushContent(event, strDID, sktErrno);
        MyLog.d(TAG, String.format("AiPN_3CS_LoadEventPushContent UTCT %1$d  DID %2$s return %3$d sktErrno %4$d", event.getUTCT(), strDID, ret, sktErrno[0]));
        return ret;
    }

    /**
     * Follows the same lazy-init pattern as loadEventPushContent.
     */
    public int loadEventFileList(st_AiPN_3CS_Event event, String strDID) {
        int ret = AiPN_3CSConstants.ERROR_AiPN_3CS_NoError;
        if (!isInit3CSOK) {
            ret = init3CS(strDID);
        }
        if (ret != AiPN_3CSConstants.ERROR_AiPN_3CS_NoError) {
            return ret;
        }
        int[] sktErrno = new int[1];
        ret = AiPN_3CS.AiPN_3CS_LoadEventFileList(event, strDID, sktErrno);
        MyLog.d(TAG, String.format("AiPN_3CS_LoadEventFileList DID %1$s return %2$d sktErrno %3$d", strDID, ret, sktErrno[0]));
        return ret;
    }

    /**
     * Follows the same lazy-init pattern; savePath and fileType go to the library unchanged.
     */
    public int downloadEventFile(st_AiPN_3CS_File file, String strDID, String savePath, int fileType) {
        int ret = AiPN_3CSConstants.ERROR_AiPN_3CS_NoError;
        if (!isInit3CSOK) {
            ret = init3CS(strDID);
        }
        if (ret != AiPN_3CSConstants.ERROR_AiPN_3CS_NoError) {
            return ret;
        }
        MyLog.d(TAG, "will AiPN_3CS_DownloadFile EventID: " + file.getEventID() + "\nFileExt: " + file.getFileExt() + "\nFileIndex: " + file.getFileIndex() + "\nFileSize: " + file.getFileSize());
        int[] sktErrno = new int[1];
        ret = AiPN_3CS.AiPN_3CS_DownloadFile(file, strDID, savePath, fileType, sktErrno);
        MyLog.d(TAG, "did AiPN_3CS_DownloadFile return " + ret + " sktErrno = " + sktErrno[0] + " \nsavePath = " + savePath);
        return ret;
    }

    /**
     * No init check. status and dataSize are one-element arrays that receive the results.
     */
    public int getDownloadState(st_AiPN_3CS_File file, String strDID, String savePath, long[] status, long[] dataSize) {
        return AiPN_3CS.AiPN_3CS_GetFileDownloadStatus(file, strDID, savePath, status, dataSize);
    }

    /**
     * Selects the event by querying the exact range [UTCT, UTCT] with limit 1, descending and no
     * local auto-load, without initializing 3CS first. The return value comes from the release
     * step, so delete failures are only logged. Locations other than 1, 2 or 3 delete nothing.
     */
    public int deleteEvent(st_AiPN_3CS_Event event, int deleteLocation, String strDID) {

        st_AiPN_3CS_EventList eventList = new st_AiPN_3CS_EventList();
        int ret = AiPN_3CS.AiPN_3CS_QueryEventList(eventList, strDID, event.getUTCT(), event.getUTCT(), 1, 1, 0);
        MyLog.d(TAG, "deleteEvent UTC" + event.getUTCT() + " step1, query result " + ret + ", event number " + eventList.getNumEvents());
        // Returning here skips the release call.
        if (ret != AiPN_3CSConstants.ERROR_AiPN_3CS_NoError) {
            return ret;
        }
        // 2: cloud only, 3: local and cloud
        if (deleteLocation == 2 || deleteLocation == 3) {
            int[] skterrno = new int[1];
            ret = AiPN_3CS.AiPN_3CS_DeleteEventsCloud(eventList, skterrno);
            MyLog.d(TAG, "deleteEvent step2, delete cloud event result " + ret + ", SktErrno " + skterrno[0]);
        }
        // 1: local only, 3: local and cloud
        if (deleteLocation == 1 || deleteLocation == 3) {
            ret = AiPN_3CS.AiPN_3CS_DeleteEvents(eventList);
            MyLog.d(TAG, "deleteEvent step3, delete local event result " + ret);
        }
        ret = AiPN_3CS.AiPN_3CS_ReleaseEventList(eventList);
        MyLog.d(TAG, "deleteEvent step4, release event result " + ret);
        return ret;
    }

    /**
     * 时间转化
     *
     * @param format 例如 yyyy-MM-dd HH:mm:ss
     * @param stamp  时间
     * @return
     */
    public static long TimeStr2Long(String format, String stamp) {
        // Returns epoch milliseconds in the device's default time zone, or 0 for empty input or a
        // parse error.
        if (TextUtils.isEmpty(format) || TextUtils.isEmpty(stamp))
            return 0;
        try {
            // Locale.ENGLISH keeps month and day names parseable whatever the device language is.
            return new SimpleDateFormat(format, Locale.ENGLISH).parse(stamp).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 时间转化
     *
     * @param format 例如 yyyy-MM-dd HH:mm:ss
     * @param stamp
     * @return
     */
    public static String TimeLong2Str(String format, long stamp) {
        // An empty format falls back to "yyyy-MM-dd HH:mm:ss"; an invalid pattern returns null
        // after logging.
        Date date = new Date(stamp);
        String dateStr = null;
        try {
            dateStr = new SimpleDateFormat(TextUtils.isEmpty(format) ? "yyyy-MM-dd HH:mm:ss" : format, Locale.ENGLISH)
                    .format(date);
        } catch (Exception e) {
            MyLog.e(TAG, "TimeLong2Str: 转换失败,可能'format'参数(" + format + ")不对! 正确格式如:yyyy-MM-dd HH:mm:ss");
        }
        return dateStr;
    }

    /**
     * 获取文件类型
     *
     * @param filePath
     * @return
     */
    public static String getFileType(String filePath) {
        // Returns the text after the last dot, e.g. "clip.v1.mp4" gives "mp4". A name without a
        // dot returns the whole name, and null or empty gives null.
        String[] fileTypes = null;
        if (null != filePath && !filePath.equals("")) {
            fileTypes = filePath.split("\\.");
        }
        if (null != fileTypes && fileTypes.length > 0) {
            return fileTypes[fileTypes.length - 1];//最后是类型
        }

        return null;
    }


    /**
     * 根据文件名判断文件类型
     *
     * @param filePath filePath 文件路径
     * @param fTypes   允许的的类型,满足一种即可.(大小写不限制)
     * @return
     */
    public static boolean checkFType(String filePath, String... fTypes) {
        // Compares ignoring case, so "PHOTO.JPG" matches "jpg"; it is false when no types are
        // given.
        String ftype = getFileType(filePath);
        if (null == ftype || ftype.equals("") || null == fTypes || fTypes.length == 0) {
            return false;
        }
        for (String s : fTypes) {
            if (ftype.equalsIgnoreCase(s)) {// 不区分大小写
                return true;
            }
        }
        return false;
    }


    public static boolean isVideoFile(String fileName) {
        // Decided only by the extension, through checkFType.
        return checkFType(fileName, "mov", "mp4", "avi", "ts");
    }

    public static boolean isGifFile(String fileName) {
        return checkFType(fileName, "gif");
    }

    public static boolean isImageFile(String fileName) {
        return checkFType(fileName, "png", "jpg", "jpeg");
    }

    /**
     * 判断文件是否存在
     *
     * @param path 路径
     * @return
     */
    public static boolean isFileExists(String path) {
        // Returns false for a null or empty path, or if the check throws.
        try {
            if (path == null || path.equals("") == true) return false;
            File file = new File(path);
            if (file.exists() == true)
                return true;
            else
                return false;
        } catch (Exception ex) {
            MyLog.e(TAG, "IsExists() : " + ex);
            return false;
        }
    }
}
