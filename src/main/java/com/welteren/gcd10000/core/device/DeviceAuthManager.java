/*
 * Requests a phone verification code from a server through a chain of signed JSON POSTs on a
 * process-wide enum singleton. getPhoneCode derives the host and, unless a CT key is cached, calls
 * fetchCtKey, whose encrypted reply yields the CT key; getP6SDevID then uses that key to obtain a
 * second key, which sendPhoneCode uses to sign the final code request. Each request carries a Date
 * header and a signature made by CryptoUtils.sign with a key built from stored values and the last
 * nine characters of the timestamp. The two key replies are decrypted with a key built from the
 * reply's x-date header. Every step ends in either PhoneCodeCallback.onSuccess or onFail.
 */
package com.welteren.gcd10000.core.device;

import android.content.Context;
import android.text.TextUtils;

import com.welteren.gcd10000.core.P2PInterface.PhoneCodeCallback;
import com.welteren.gcd10000.core.utils.CryptoUtils;
import com.welteren.gcd10000.core.utils.DeviceIdUtil;
import com.welteren.gcd10000.core.utils.LogUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public enum DeviceAuthManager {
    INSTANCE;

    /**
     * Negative codes passed to onFail for local failures; otherwise onFail receives the HTTP
     * status or the server's own code.
     */
    private static final int ERROR_NETWORK = -1;
    private static final int ERROR_INVALID_RESPONSE = -2;
    private static final int ERROR_MISSING_PARAMS = -3;

    /**
     * State shared by the chained requests: mHost is set by getPhoneCode, mSn, mAppKey, mSignType
     * and mClient by fetchCtKey, and mCTKey from fetchCtKey's reply. mCTKey stays cached, so later
     * calls skip fetchCtKey and reuse the client it built.
     */
    public String mHost;
    public String mSn;
    public String mAppKey;
    public int mSignType;
    public String mCTKey;
    public OkHttpClient mClient;
    /**
     * Paths appended to mHost for the three steps of the chain.
     */
    public static String GET_CT_KEY = "/key-open";
    public static String GET_P6S_DEVID = "/p6sdevid-open";
    public static String GET_CODE = "/xphone-open";

    /**
     * Builds a 24-character key: sn characters 10 to 14 (5), mAppKey characters 2 to 11 (10), and
     * the last 9 characters of the date. For a yyyyMMddHHmmssSSS date those 9 are HHmmssSSS. sn
     * needs at least 15 characters and mAppKey 12, or substring throws.
     */
    public static String getCTDESKey(String sn, String mAppKey, String sDate) {
        return (sn.substring(10, 15) + mAppKey.substring(2, 12)) + sDate.substring(sDate.length() - 9, sDate.length());
    }

    /**
     * Same 5 + 10 + 9 layout from other positions, sn characters 15 to 19 and mAppKey 7 to 16, so
     * sn needs 20 characters and mAppKey 17.
     */
    public static String getCTEnKey(String sn, String mAppKey, String sDate) {
        return (sn.substring(15, 20) + mAppKey.substring(7, 17)) + sDate.substring(sDate.length() - 9, sDate.length());
    }

    /**
     * Returns -5000 for null input, text that is not a JSON object, or a missing or non-numeric
     * code, since optString yields an empty string that parseInt rejects.
     */
    public static int getCodeInt(String jsonStr) {
        if (jsonStr == null) {
            return -5000;
        }

        try {
            JSONObject jObject = new JSONObject(jsonStr);
            return Integer.parseInt(jObject.optString("code"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return -5000;
    }

    /**
     * Null input gives null; unparseable text or a missing data field gives an empty string.
     */
    public static String getData(String jsonStr) {
        if (jsonStr == null)
            return null;

        try {
            JSONObject jObject = new JSONObject(jsonStr);
            return jObject.optString("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }


    /**
     * True only when the text parses as a JSON object.
     */
    public static boolean isJson(String jsonStr) {
        if (jsonStr == null) {
            return false;
        }

        JSONObject jObject;
        try {
            jObject = new JSONObject(jsonStr);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Step two of the chain; needs mSn, mCTKey and phoneNum, and reports ERROR_MISSING_PARAMS
     * otherwise. It also uses mClient, which fetchCtKey sets whenever mCTKey is set.
     */
    public void getP6SDevID(Context context, String phoneNum, int sendType, String areaCode, String url, final PhoneCodeCallback cb) {
        if (TextUtils.isEmpty(mSn) || TextUtils.isEmpty(mCTKey) || TextUtils.isEmpty(phoneNum)) {
            cb.onFail(ERROR_MISSING_PARAMS, "null");
            return;
        }

        final String PCodeKey = mCTKey;
        String sn = mSn;
        String appKey = mAppKey;
        final String CPID = DeviceIdUtil.getDeviceId(context);

        String bodyText = "";
        JSONObject bodyJson = new JSONObject();

        try {
            bodyJson.accumulate("sn", sn);
            bodyJson.accumulate("phoneId", CPID);
            bodyJson.accumulate("phone", phoneNum);
            bodyText = bodyJson.toString();
        } catch (Exception e) {
        }

        // The posted body holds only sn, phoneId and phone, while the signature covers a different
        // JSON object with the app key, time and time zone added. If building the JSON fails, the
        // empty string is still sent.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), bodyText);
        long timeMillis = System.currentTimeMillis();

        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String sDate = dateFormat.format(date);

        String signedText = "";
        JSONObject signedJson = new JSONObject();

        try {
            signedJson.accumulate("id", sn);
            signedJson.accumulate("key", appKey);
            signedJson.accumulate("time", "" + timeMillis);
            signedJson.accumulate("timeZone", TimeZone.getDefault().getID());
            signedJson.accumulate("phoneId", CPID);
            signedJson.accumulate("phone", phoneNum);

            signedText = signedJson.toString();
            // Removes every whitespace run, including any inside values, so the signature is
            // computed over the compacted text.
            signedText = signedText.replaceAll("[\\s\\r\\n]+", "");
        } catch (Exception e) {
        }

        // Example: a CT key, the phone number and HHmmssSSS concatenated, then cut to 24
        // characters; the combined length must reach 24 or substring throws.
        String key = (PCodeKey + phoneNum) + sDate.substring(sDate.length() - 9);
        String sign = CryptoUtils.sign(key.substring(0, 24), signedText);

        Request r = new Request.Builder()
                .url(url)
                .addHeader("Date", sDate)
                .addHeader("signature", sign)
                .post(body)
                .build();

        LogUtil.log("getCode getP6SDevID", "url:" + url + " param:" + bodyText);

        // enqueue runs these callbacks on OkHttp's background thread, so cb is not called on the
        // main thread.
        mClient.newCall(r).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                cb.onFail(ERROR_NETWORK, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful() || response.body() == null) {
                    response.close();
                    cb.onFail(response.code(), response.message());
                    return;
                }

                String retStr = response.body().string();
                LogUtil.log("getCode getP6SDevID", "response:" + retStr);

                // A plain JSON reply means the body is not the encrypted text decrypted below, so
                // it is reported as ERROR_INVALID_RESPONSE.
                if (isJson(retStr)) {
                    cb.onFail(ERROR_INVALID_RESPONSE, retStr);
                    return;
                }

                String xDate = response.header("x-date");
                // The decryption key drops the first four characters of the CT key and uses the
                // time from the reply's x-date header instead of the request's Date.
                String key = (PCodeKey.substring(4) + phoneNum) + xDate.substring(xDate.length() - 9);

                String finalRet = CryptoUtils.decrypt(retStr, key.substring(0, 24));
                // the decrypted reply carries a key, so only its code is logged
                LogUtil.log("getCode getP6SDevID", "finalRet code:" + getCodeInt(finalRet));
                final String CTKEY_P6 = getData(finalRet);

                // Only code 200 continues the chain, with the decrypted data as the signing key
                // for sendPhoneCode.
                int code = getCodeInt(finalRet);
                if (code == 200) {
                    sendPhoneCode(CTKEY_P6, CPID, phoneNum, sendType, areaCode, cb);
                } else {
                    cb.onFail(code, finalRet);
                }
            }
        });
    }

    /**
     * Entry point. Everything before the last slash of url becomes the host, so "a/b/c" gives
     * "a/b"; the last path segment is discarded and the fixed paths are used instead.
     */
    public void getPhoneCode(Context context, String appid, String appkey, final int siType, String phoneNum, int sendType, String areaCode, String url, final PhoneCodeCallback cb) {
        int index = url.lastIndexOf("/");
        mHost = url.substring(0, index);

        if (TextUtils.isEmpty(mCTKey)) {
            fetchCtKey(context, appid, appkey, siType, phoneNum, sendType, areaCode, mHost + GET_CT_KEY, cb);
        } else {
            getP6SDevID(context, phoneNum, sendType, areaCode, mHost + GET_P6S_DEVID, cb);
        }
    }

    /**
     * Step one: stores the credentials, builds a new client and requests the CT key.
     */
    private void fetchCtKey(final Context context, final String appid, final String appkey, final int siType, final String phoneNum, final int sendType, final String areaCode, String url, final PhoneCodeCallback cb) {
        mSn = appid;
        mAppKey = appkey;
        mSignType = siType;

        // A fresh client with 10-second connect, read and write timeouts replaces any earlier one
        // on each call.
        mClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .followRedirects(true)
                .build();

        String sn = appid;
        String bodyText = "";

        JSONObject bodyJson = new JSONObject();

        try {
            bodyJson.accumulate("appid", sn);
            bodyJson.accumulate("appkey", appkey);
            bodyText = bodyJson.toString();
        } catch (Exception e) {
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), bodyText);
        long timeMillis = System.currentTimeMillis();

        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String sDate = dateFormat.format(date);

        String signedText = "";
        JSONObject signedJson = new JSONObject();

        try {
            signedJson.accumulate("id", sn);
            signedJson.accumulate("key", mAppKey);
            signedJson.accumulate("time", "" + timeMillis);
            signedJson.accumulate("timeZone", TimeZone.getDefault().getID());
            signedText = signedJson.toString();
            signedText = signedText.replaceAll("[\\s\\r\\n]+", "");
        } catch (Exception e) {
        }

        // The request is signed with the getCTEnKey layout, while the reply is decrypted with the
        // getCTDESKey layout; both give 24 characters.
        String key = getCTEnKey(sn, appkey, sDate);
        String sign = CryptoUtils.sign(key, signedText);

        Request r = new Request.Builder()
                .url(url)
                .addHeader("Date", sDate)
                .addHeader("signature", sign)
                .post(body)
                .build();

        // the request body holds the app key, so it is not logged
        LogUtil.log("getCode init", "url:" + url);

        mClient.newCall(r).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                cb.onFail(ERROR_NETWORK, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful() || response.body() == null) {
                    response.close();
                    cb.onFail(response.code(), response.message());
                    return;
                }

                String retStr = response.body().string();
                LogUtil.log("getCode init", "response:" + retStr);

                if (isJson(retStr)) {
                    cb.onFail(ERROR_INVALID_RESPONSE, retStr);
                    return;
                }

                String xDate = response.header("x-date");
                // The decryption key uses the time from the reply's x-date header, not the
                // request's Date.
                String key = getCTDESKey(sn, appkey, xDate);
                String finalRet = CryptoUtils.decrypt(retStr, key.substring(0, 24));

                // the decrypted reply carries the CT key, so only its code is logged
                LogUtil.log("getCode init", "response finalRet code:" + getCodeInt(finalRet));

                int code = getCodeInt(finalRet);
                if (code == 200) {
                    // An empty data field is treated as a failure, so mCTKey stays empty and the
                    // next getPhoneCode call tries fetchCtKey again.
                    mCTKey = getData(finalRet);
                    if (!TextUtils.isEmpty(mCTKey)) {
                        getP6SDevID(context, phoneNum, sendType, areaCode, mHost + GET_P6S_DEVID, cb);
                    } else {
                        cb.onFail(code, finalRet);
                    }
                } else {
                    cb.onFail(code, finalRet);
                }
            }
        });
    }


    /**
     * Final step: asks the server to send the code to phoneNum, signing with the key returned by
     * getP6SDevID.
     */
    private void sendPhoneCode(String CTKEY_P6, String phoneId, String phoneNum, int sendType, String areaCode, final PhoneCodeCallback cb) {
        String sn = mSn;
        String bodyText = "";
        final String CPID = phoneId;

        // signType is fixed at 1 here and appears in both the body and the signed text.
        int signType = 1;

        JSONObject bodyJson = new JSONObject();

        try {
            bodyJson.accumulate("sn", sn);
            bodyJson.accumulate("phone", phoneNum);
            bodyJson.accumulate("sendType", sendType);
            bodyJson.accumulate("phoneId", CPID);
            bodyJson.accumulate("areaCode", areaCode);
            bodyJson.accumulate("signType", signType);

            bodyText = bodyJson.toString();
        } catch (Exception e) {
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), bodyText);
        long timeMillis = System.currentTimeMillis();

        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String sDate = dateFormat.format(date);

        String signedText = "";
        JSONObject signedJson = new JSONObject();

        try {
            signedJson.accumulate("sn", sn);
            signedJson.accumulate("phone", phoneNum);
            signedJson.accumulate("sendType", sendType);
            signedJson.accumulate("phoneId", CPID);
            signedJson.accumulate("areaCode", areaCode);
            signedJson.accumulate("signType", signType);

            signedJson.accumulate("time", "" + timeMillis);
            signedJson.accumulate("timeZone", TimeZone.getDefault().getID());

            signedText = signedJson.toString();
            signedText = signedText.replaceAll("[\\s\\r\\n]+", "");
        } catch (Exception e) {
        }

        // The same layout as in getP6SDevID, but built on CTKEY_P6.
        String key = (CTKEY_P6 + phoneNum) + sDate.substring(sDate.length() - 9);
        String sign = CryptoUtils.sign(key.substring(0, 24), signedText);

        Request r = new Request.Builder()
                .url(mHost + GET_CODE)
                .addHeader("Date", sDate)
                .addHeader("signature", sign)
                .post(body)
                .build();

        LogUtil.log("getCode getCode", "url:" + mHost + GET_CODE + " param:" + bodyText);

        mClient.newCall(r).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                cb.onFail(ERROR_NETWORK, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful() || response.body() == null) {
                    response.close();
                    cb.onFail(response.code(), response.message());
                    return;
                }

                String retStr = response.body().string();
                LogUtil.log("getCode getCode", "response:" + retStr);

                // This reply is read as plain JSON without decryption; code 200 means success.
                int code = getCodeInt(retStr);
                if (code == 200) {
                    cb.onSuccess();
                } else {
                    cb.onFail(code, retStr);
                }
            }
        });
    }
}
