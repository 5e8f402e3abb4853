/*
 * Reads a server reply carried as JSON in Message.obj and reduces it to a result string, showing a
 * toast for error codes.
 */
package com.solvitix.urmet.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Message;

import com.solvitix.urmet.R;
import com.welteren.core.utils.Toast;

import org.json.JSONObject;

public class DataUtils {

    private static final String TAG = DataUtils.class.getSimpleName();

    /**
     * Trace: code "-1" toasts and returns "-2"; code "1" with data "5" returns "5"; code "1" with
     * data "1" toasts and returns "-1"; other codes return data. Any parse failure returns "0".
     */
    public static String alert(Context context, Message msg) {
        Resources res = context.getResources();
        try {
            String jsonStr = msg.obj.toString();
            JSONObject json = new JSONObject(jsonStr);
            String status = json.optString("code");
            String data = json.optString("data");
            if ("-1".equals(status)) {
                Toast.makeShort(context, res.getString(R.string.data_exception));
                return "-2";
            } else if ("1".equals(status)) {
                if (!"1".equals(data)) {
                    return data;
                }
                Toast.makeShort(context, res.getString(R.string.param_error));
                return "-1";
            } else {
                // A missing data key reaches here as the empty string from optString.
                return "0".equals(data) ? "0" : data;
            }
        } catch (Exception e) {
            MyLog.e(TAG, e.toString(), e);
        }
        return "0";
    }
}
