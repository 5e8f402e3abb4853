/*
 * Static helpers used across the app, plus a few mutable static globals: OEM and device-model
 * selectors, storage path strings, and a last-click timestamp that isFastDoubleClick reads and
 * writes. The helpers cover emptiness checks, locale probes and switches, date and time
 * formatting, IP and byte-order conversions, DES encryption, file listing and deletion, and XML
 * parsing with dom4j or DOM. They also include network-state checks that drive a refresh of every
 * listed device, and dialog builders that call show() before setting their content view. The rest
 * handle QR rendering, parsing of media file names, and half-hour recording schedules. Every
 * dialog builder catches any exception, logs it, and still returns the dialog.
 */
package com.solvitix.urmet.utils;

import static java.util.regex.Pattern.CASE_INSENSITIVE;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.solvitix.urmet.MyApplication;
import com.solvitix.urmet.R;
import com.solvitix.urmet.adapter.DateNumericAdapter;
import com.solvitix.urmet.adapter.ItemListAdapter;
import com.solvitix.urmet.data.SessionManager;
import com.solvitix.urmet.entity.DateTimeVO;
import com.solvitix.urmet.entity.DateWeekVO;
import com.solvitix.urmet.entity.DeviceVO;
import com.solvitix.urmet.entity.TimeVO;
import com.solvitix.urmet.global.FList;
import com.solvitix.urmet.widget.WheelView;
import com.welteren.core.utils.Toast;
import com.welteren.gcd10000.core.global.ConstantsCore;
import com.welteren.gcd10000.core.global.DevicesManage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Utils {
    public static final String TAG = "Utils";
    /**
     * The path strings start out null, and nothing in this class assigns them. Whatever reads them
     * depends on some other code setting them first.
     */
    public static String g_ROOT_PATH;
    public static String g_PREVIEW_PATH;
    public static String g_CACHE_PATH;
    public static String g_LOG_PATH;
    /**
     * Defaults to 1, the same value as g_oem_urmetview. These are plain mutable statics, not
     * constants, so any code can reassign them at runtime.
     */
    public static int g_current_oem = 1;

    public static int g_device_model_3400_105 = 1;
    public static int g_device_model_C249 = 2;
    public static int g_device_model_others = 0;

    public static int g_oem_iphome = 2;
    public static int g_oem_urmetview = 1;

    public static int g_deviceModel = 0; //0: others  1: 3400,105 2: C249

    /**
     * A plain HashMap shared by every caller. It is not synchronized, so writes from more than one
     * thread need outside locking.
     */
    public static Map<String, Integer> g_deviceModelMap = new HashMap<String, Integer>();

    // notification channel id for the current OEM
    public  static  String   notifyChannelID(){
        // Any OEM value other than g_oem_iphome, including an unknown one, gives the second
        // channel id.
        if (g_current_oem == g_oem_iphome)
            return "IPHome";
        else
            return "UrmetView";
    }

    public static boolean isChar(Object obj) {
        return obj instanceof Character;
    }

    public static boolean isString(Object obj) {
        return (obj instanceof String || obj instanceof StringBuffer || obj instanceof StringBuilder);
    }

    /**
     * null counts as empty. Strings, StringBuffers, StringBuilders and chars are empty when
     * nothing is left after trim, so a single space character is empty. Lists and maps are empty
     * when their size is zero. Every other type, arrays included, is never empty, which is why
     * isDeviceType's varargs array always passes this check.
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        if (isString(obj) || isChar(obj)) {
            // Concatenating with "" turns a Character or a builder into its text before trim
            // removes leading and trailing characters up to U+0020.
            return ("" + obj).trim().length() == 0;
        } else if (obj instanceof List) {
            return ((List<?>) obj).size() == 0;
        } else if (obj instanceof Map) {
            return ((Map<?, ?>) obj).size() == 0;
        } else {
            return false;
        }
    }

    public static boolean lacksPermission(Context context, String permission) {
        // checkSelfPermission returns 0 (PERMISSION_GRANTED) when the permission is held, so any
        // other result means it is missing.
        return ContextCompat.checkSelfPermission(context, permission) != 0;
    }

    public static boolean hasDigit(String content) {
        // 字符中是否含有数字
        boolean flag = false;
        // matches() must cover the whole input, hence the leading and trailing .*: "ab3c" gives
        // true and "abc" gives false. Since . does not cross line breaks, input that contains a
        // newline never matches, even when it holds a digit.
        Pattern pattern = Pattern.compile(".*\\d+.*");
        Matcher matcher = pattern.matcher(content);
        flag = matcher.matches();
        return flag;
    }


    // 时间转换,24h
    public static String ConvertTimeByString(String createTime) {
        // Parses with seconds, then switches the same formatter to a pattern without seconds and
        // formats the parsed instant. Input that fails to parse is returned unchanged. The default
        // locale and time zone apply to both steps.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;

        try {
            date = formatter.parse(createTime);
            formatter.applyPattern("yyyy-MM-dd HH:mm");
        } catch (ParseException e) {
            e.printStackTrace();
            return createTime;
        }
        return formatter.format(date);
    }

    // 时间转换,24h
    public static String ConvertTimeByLong(long createTime) {
        // Formats epoch milliseconds in the device's default time zone. format(Object) receives
        // the long boxed as a Long.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        return formatter.format(createTime);
    }

    /**
     * 隐藏虚拟键盘
     *
     * @param view
     */
    public static void hindKeyBoard(View view) {
        // Takes the IME service from the application object, so any attached view works.
        // HIDE_NOT_ALWAYS leaves open a keyboard the user opened explicitly.
        InputMethodManager imm = (InputMethodManager) MyApplication.app.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * @param str 判断是否是邮箱
     * @return
     */
    public static boolean isEmial(String str) {
        Pattern pattern = Pattern.compile("^[A-Za-z0-9][\\w\\._]*[a-zA-Z0-9]+@[A-Za-z0-9-_]+\\.([A-Za-z]{2,4})", CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    // 合成图片
    public static Bitmap montageBitmap(Bitmap srcBmp, Bitmap dstBmp, int width, int height) {

        // The width and height arguments are overwritten with dstBmp's size. The output therefore
        // always matches dstBmp, and srcBmp is stretched to fit it.
        width = dstBmp.getWidth();
        height = dstBmp.getHeight();
        srcBmp = Bitmap.createScaledBitmap(srcBmp, width, height, true);

        Bitmap dst;
        Canvas cv;
        dst = Bitmap.createBitmap(width, height, Config.ARGB_8888);

        cv = new Canvas(dst);
        // dstBmp is drawn first and srcBmp on top of it. srcBmp's opaque pixels cover the base,
        // and dstBmp shows through wherever srcBmp is transparent.
        cv.drawBitmap(dstBmp, 0, 0, null);
        cv.drawBitmap(srcBmp, 0, 0, null);

        return dst;
    }

    /**
     * @param @param context
     * @return boolean
     * @throws
     * @Title: isZh
     * @Description: if language is Chinese return true else return false
     */
    public static boolean isZh(Context context) {
        // getLanguage gives the lowercase code of the primary locale, so endsWith on a two-letter
        // code works as an equality test. The five probes below use the same scheme.
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }


    public static boolean isEn(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("en"))
            return true;
        else
            return false;
    }

    public static boolean isIT(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("it"))
            return true;
        else
            return false;
    }

    public static boolean isFR(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("fr"))
            return true;
        else
            return false;
    }

    public static boolean isDE(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("de"))
            return true;
        else
            return false;
    }

    public static boolean isES(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("es"))
            return true;
        else
            return false;
    }


    public static String intToIp(int i) {

        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }

    /**
     * 字符串分Map
     *
     * @param info
     * @return
     */
    public static HashMap<String, String> getHash(String info) {
        // Turns "k1:v1,k2:v2" into a map. A duplicate key keeps its last value, and "a:b:c" stores
        // a→b. An entry without a colon, or a null info, throws inside the try, and the whole
        // result becomes null.
        try {
            HashMap<String, String> resultleft = new HashMap<String, String>();
            String temp[] = info.split(",");
            for (String str : temp) {
                String temp1[] = str.split(":");
                String key = temp1[0];
                String value = temp1[1];
                resultleft.put(key, value);
            }
            return resultleft;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @param context
     * @param data
     * @return String
     * @throws
     * @Title: getFormatTellDate
     * @Description: format a millisecond timestamp
     */
    public static String getFormatTellDate(Context context, String data) {
        // The localized year, month and day words are inserted as literal text between the date
        // fields. data must be a decimal millisecond timestamp. If Long.parseLong fails, date
        // stays null and an empty string is returned.
        String y = context.getString(R.string.year);
        String m = context.getString(R.string.month);
        String d = context.getString(R.string.day);
        SimpleDateFormat format = new SimpleDateFormat("yyyy" + y + "MM" + m + "dd" + d + " HH:mm");
        Date date = null;
        try {
            date = new Date(Long.parseLong(data));
        } catch (Exception e) {

        }
        return date != null ? format.format(date) : "";
    }


    /**
     * If the thread is interrupted, sleep ends early and the trace is printed. The throw has
     * already cleared the thread's interrupt status.
     */
    public static void sleepThread(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies every element except the one at index, so {"a","b","c"} with index 1 gives {"a","c"}.
     * A one-element array always becomes {"0"}, whatever the index. With two or more elements,
     * index must be in range, or the loop writes past the shorter array and throws.
     */
    public static String[] getDeleteAlarmIdArray(String[] alarmIds, int index) {
        if (alarmIds.length == 1) {
            return new String[]{"0"};
        }
        String[] newAlarmIds = new String[alarmIds.length - 1];
        int temp = 0;
        for (int i = 0; i < alarmIds.length; i++) {
            if (index != i) {
                newAlarmIds[temp] = alarmIds[i];
                temp++;
            }
        }
        return newAlarmIds;
    }

    public static String convertDeviceTime(int year, int month, int day, int hour, int minute) {
        StringBuilder time = new StringBuilder();
        // year is stored as an offset and 2000 is added to it. Each of the other four fields gets
        // a leading zero when it is below 10, so month 3 becomes "03" and minute 5 becomes "05".
        time.append(year + 2000 + "-");
        if (month < 10)
            time.append("0" + month + "-");
        else
            time.append(month + "-");

        if (day < 10)
            time.append("0" + day + " ");
        else
            time.append(day + " ");

        if (hour < 10)
            time.append("0" + hour + ":");
        else
            time.append(hour + ":");

        if (minute < 10)
            time.append("0" + minute);
        else
            time.append(minute + "");
        return time.toString();
    }

    /**
     * Builds "HH:mm-HH:mm" with the same padding: (8, 0, 17, 30) gives "08:00-17:30". Values are
     * not range-checked, so 25 is written as it is.
     */
    public static String convertPlanTime(int hourStart, int minuteStart, int hourEnd, int minuteEnd) {
        StringBuilder time = new StringBuilder();
        if (hourStart < 10)
            time.append("0" + hourStart + ":");
        else
            time.append(hourStart + ":");

        if (minuteStart < 10)
            time.append("0" + minuteStart + "-");
        else
            time.append(minuteStart + "-");

        if (hourEnd < 10)
            time.append("0" + hourEnd + ":");
        else
            time.append(hourEnd + ":");

        if (minuteEnd < 10)
            time.append("0" + minuteEnd);
        else
            time.append(minuteEnd + "");
        return time.toString();
    }

    public static boolean isNumeric(String string) {
        if (string == null || "".equals(string))
            return false;
        // The check above rejects the empty string, which the * pattern would otherwise accept.
        // Only ASCII digits pass, but a long string such as twelve nines passes too, so true does
        // not mean Integer.parseInt will succeed.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(string).matches();
    }

    /**
     * Deletes depth-first: children go before their directory, because File.delete fails on a
     * non-empty directory. Every delete result is ignored. A path that is neither a file nor a
     * directory, such as a missing one, is left untouched.
     */
    public static void deleteFile(File file) {
        if (file.isFile()) {
            file.delete();
            return;
        }

        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
                return;
            }

            for (File childFile : childFiles) {
                deleteFile(childFile);
            }
            file.delete();
        }
    }

    public static int dip2px(Context context, int dip) {
        float scaleDensity = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds non-negative results to the nearest pixel: 10 dip
        // at density 2.75 is 27.5, plus 0.5 is 28.0, giving 28.
        int px = (int) (dip * scaleDensity + 0.5f);
        return px;
    }

    /**
     * Splits the int big-endian into four values from 0 to 255, high byte first: 0x01020304 gives
     * {1, 2, 3, 4}.
     */
    public static int[] intToBytes2(int value) {
        int src = value;
        int[] bs = new int[4];
        bs[3] = src & 0xff;
        bs[2] = (src >> 8) & 0xff;
        bs[1] = (src >> 16) & 0xff;
        bs[0] = (src >> 24) & 0xff;
        return bs;
    }

    /**
     * Synchronized on the Utils class, and data needs at least five bytes. Returns 1 only when
     * bytes 0 to 3 are 00 00 00 01 and the low five bits of byte 4 are 5 or 7, otherwise 0. For
     * example, {0, 0, 0, 1, 0x67} gives 0x67 & 0x1f = 7, so the result is 1.
     */
    public static synchronized int isIZhen(byte[] data){
        byte code = data[4];
        long ones = Utils.bytesToInt(data, 0);
        int is = Utils.logs(ones,code);
        MyLog.i("dxsdxs","ones:"+ones+"---x:"+code);
        return is;
    };

    private static int logs(long ones, byte x) {
        // bytesToInt reads {0, 0, 0, 1} little-endian as 0x01000000. That is the only four-byte
        // prefix that passes this test.
        if (ones == 0x1000000){
            int value = (byte) (x & 0x1f);
            if (value == 7 || value == 5){
                MyLog.i("dxsdxs", "--------ones---true----");
                return 1;
            }

        }
        MyLog.i("dxsdxs", "--------ones---false----");
        return 0;
    }

    // reads four bytes at offset as a little-endian int
    private static long bytesToInt(byte[] bytes, int offset) {
        // Despite the variable names, bytes[offset] becomes the least significant byte. When the
        // last byte is 0x80 or above, the int result is negative and sign-extends to a negative
        // long.
        int highest = bytes[offset] & 0xff;
        int higher = (bytes[offset + 1] & 0xff) << 8;
        int high = (bytes[offset + 2] & 0xff) << 16;
        int low = (bytes[offset + 3] & 0xff) << 24;
        return highest | higher | high | low;
    }

    public static String intipToStringIp(int i) {
        byte[] bs = int2byte(i);

        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < bs.length; j++) {
            sb.append(bs[j] & 0xff);
            if (j < 3) {
                sb.append(".");
            }
        }
        return sb.toString();
    }

    private static byte[] int2byte(int res) {
        byte[] targets = new byte[4];
        targets[3] = (byte) (res & 0xff);// 最低位
        targets[2] = (byte) ((res >> 8) & 0xff);// 次低位
        targets[1] = (byte) ((res >> 16) & 0xff);// 次高位
        // The cast to byte keeps only the low eight bits, so >>> and >> produce the same byte
        // here.
        targets[0] = (byte) (res >>> 24);// 最高位,无符号右移。
        return targets;
    }

    /**
     * long转化为ip
     *
     * @param longIp
     * @return
     */
    public static String longToIP(long longIp) {
        StringBuffer sb = new StringBuffer("");
        // 直接右移24位
        sb.append(String.valueOf((longIp >>> 24)));
        sb.append(".");// 将高8位置换成0
        sb.append(String.valueOf((longIp & 0x00FFFFFF) >>> 16));
        sb.append(".");
        // 将高16位置换成0
        sb.append(String.valueOf((longIp & 0x0000FFFF) >>> 8));
        sb.append(".");
        // 将高24位置换成0
        sb.append(String.valueOf((longIp & 0x000000FF)));
        return sb.toString();
    }

    /**
     * Encrypts with the provider's default transformation for "DES". DESKeySpec uses the first
     * eight bytes of the password in the default charset and throws if there are fewer. That
     * throw, like any other failure, is caught, and the method returns null.
     */
    public static byte[] desCrypto(byte[] datasource, String password) {
        try {
            SecureRandom random = new SecureRandom();
            // 创建一个DESKeySpec对象
            DESKeySpec desKey = new DESKeySpec(password.getBytes());
            // 创建一个密匙工厂
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // 将DESKeySpec对象转换成SecretKey对象
            SecretKey securekey = keyFactory.generateSecret(desKey);
            // Cipher对象实际完成加密操作
            Cipher cipher = Cipher.getInstance("DES");
            // 用密匙初始化Cipher对象
            cipher.init(Cipher.ENCRYPT_MODE, securekey, random);
            // 正式执行加密操作
            return cipher.doFinal(datasource);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Derives the key from the password exactly as desCrypto does, so data from desCrypto decrypts
     * back with the same password. The bytes become a String in the default charset. Unlike
     * desCrypto, failures such as a wrong key are thrown to the caller.
     */
    public static String decrypt(byte[] src, String password) throws Exception {
        SecureRandom random = new SecureRandom();
        // 创建一个DESKeySpec对象
        DESKeySpec desKey = new DESKeySpec(password.getBytes());
        // 创建一个密匙工厂
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        // 将DESKeySpec对象转换成SecretKey对象
        SecretKey securekey = keyFactory.generateSecret(desKey);
        // Cipher对象实际完成解密操作
        Cipher cipher = Cipher.getInstance("DES");
        // 用密匙初始化Cipher对象
        cipher.init(Cipher.DECRYPT_MODE, securekey, random);
        // 真正开始解密操作
        return new String(cipher.doFinal(src));
    }

    /**
     * @param context
     * @param string  void
     * @throws
     * @Title: setLanguage
     * @Description: set current language
     */
    public static void setLanguage(Context context, String string) {
        // Only "en" selects English. Every other value selects the Chinese (China) locale.
        // updateConfiguration changes that context's Resources in place, and a null string throws.
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        if (string.equals("en")) {
            config.locale = Locale.ENGLISH;
        } else {
            config.locale = Locale.CHINA;
        }
        resources.updateConfiguration(config, dm);
    }

    /**
     * @param context
     * @return String
     * @throws
     * @Title: getLanguage
     * @Description: get current language
     */
    public static String getLanguage(Context context) {
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        return config.locale.getLanguage();
    }


    /**
     * @Title: PhoneVibrator
     * @Description: using vibrate the phone when press the button
     */
    public static void PhoneVibrator(Context mContext) {
        // A one-shot vibration of 200 ms. The app needs the VIBRATE permission.
        Vibrator vibrator = (Vibrator) mContext
                .getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }


    /**
     * @param @param  string
     * @param @return
     * @return String
     * @throws
     * @Title: getStringForId
     * @Description: get string for resource id
     */
    public static String getStringForId(int id) {
        // The string is looked up twice, for the log and for the return. Both lookups use
        // application resources, so they follow the application's locale, not an activity's.
        MyLog.i("dxslanguage", MyApplication.app.getResources().getString(id));
        return MyApplication.app.getResources().getString(id);
    }

    /**
     * Copies the configuration, so the Resources passed in stays unchanged. The Locale built from
     * str is overwritten right away: "zh" picks China and anything else picks English. The new
     * Resources shares the original AssetManager.
     */
    public static Resources getResourcesByLocale(Resources res, String str) {
        Resources mResources = null;
        Configuration newConfig = new Configuration(res.getConfiguration());
        newConfig.locale = new Locale(str);
        if (str.equals("zh")) {
            newConfig.locale = Locale.CHINA;
        } else {
            newConfig.locale = Locale.ENGLISH;
        }
        mResources = new Resources(res.getAssets(), res.getDisplayMetrics(),
                newConfig);
        mResources.updateConfiguration(newConfig, res.getDisplayMetrics());
        return mResources;
    }

    public static void resetLocale(Resources res) {
        Configuration newConfig = new Configuration(res.getConfiguration());
        newConfig.locale = res.getConfiguration().locale;
        new Resources(res.getAssets(), res.getDisplayMetrics(),
                newConfig);
    }

    /**
     * @param @param  id
     * @param @return
     * @return int
     * @throws
     * @Title: getColorByResouce
     * @Description: Get color by id
     */
    public static int getColorByResouce(int id) {
        // Resolves a color resource id without a theme. getColorByResouse below does exactly the
        // same.
        return MyApplication.app.getResources().getColor(id);
    }

    public static SpannableString getColorText(String alltext, int start,
                                               int end, int color) {
        // start is inclusive and end is exclusive. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at
        // either edge uncolored. color is a resource id resolved through getColorByResouce, not an
        // ARGB value.
        SpannableString spanText = new SpannableString(alltext);
        spanText.setSpan(new ForegroundColorSpan(getColorByResouce(color)),
                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanText;
    }


    /**
     * @param id   time_up:  time_down:
     * @param time 时间
     * @return
     */
    public static SpannableString getTimeText(int id, String time) {

        // Colors everything after the label and its colon. Label "Start" with time "08:00" gives
        // "Start:08:00", colored from offset 6 to 11.
        String allText = getStringForId(id) + ":" + time;

        return getColorText(allText, getStringForId(id).length() + 1, allText.length(), R.color.radar_blue);

    }

    public static void deleteScreenShotImage(String filePath) {
        File file = new File(filePath);
        deleteScreenShotImage(file);
    }


    /**
     * 删除
     *
     * @param file 文件路径
     */
    public static void deleteScreenShotImage(File file) {
        // File.delete reports failure by returning false, which is ignored here, for example for a
        // non-empty directory or a missing file.
        try {
            /*删除文件夹需要删除文件夹下所有文件*/
            file.delete();
        } catch (Exception e) {
            MyLog.e("my",
                    "delete file error->ImageBrowserAdapter.java");
        }
    }

    public static String getImageOrVideoPath(Context context, String id) {
        // Builds the folder path by appending id and a trailing slash to the screenshot root.
        // Nothing is created on disk.
        String path = ConstantsCore.SCREENSHOT_DIR + id + "/";
        return path;
    }


    /**
     * Lists the files in path whose names end with suffix, ordered by last-modified time: sort 1
     * gives newest first, and any other value gives oldest first. A missing or unreadable
     * directory gives an empty list, and an empty suffix matches every file.
     */
    public static List<String> getImageOrVideoPath(String path, int sort, String suffix) {
        //所有路径
        List<String> lstFile = new ArrayList<>();
        ArrayList<FileInfo> fileInfos = new ArrayList<FileInfo>();
        File file = new File(path);
        MyLog.i("data.le", "file.length():" + file.length());
        // listFiles returns null when path is not a directory or cannot be read. The null check
        // below turns that case into an empty result.
        File[] childPathList = file.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.getName().endsWith(suffix);
            }
        });
        if (childPathList != null) {
            for (File pathfile : childPathList) {
                FileInfo fileInfo = new FileInfo();
                fileInfo.path = pathfile.getPath();
                fileInfo.LastModified = pathfile.lastModified();
                fileInfos.add(fileInfo);
            }
        }
        if (sort == 1)
            Collections.sort(fileInfos, new FileComparatorUp());
        else
            Collections.sort(fileInfos, new FileComparatorDown());
        for (FileInfo fileInfo : fileInfos) {
            lstFile.add(fileInfo.path);
        }
        return lstFile;
    }

    /**
     * Despite its name, this comparator sorts ascending, oldest first. Long.compare avoids the
     * overflow that subtracting timestamps could cause.
     */
    public static class FileComparatorDown implements Comparator<FileInfo> {
        @Override
        public int compare(FileInfo o1, FileInfo o2) {
            return Long.compare(o1.LastModified, o2.LastModified);
        }
    }

    /**
     * Swaps the arguments, so it sorts descending, newest first. getImageOrVideoPath uses it when
     * sort is 1.
     */
    public static class FileComparatorUp implements Comparator<FileInfo> {
        @Override
        public int compare(FileInfo o1, FileInfo o2) {
            return Long.compare(o2.LastModified, o1.LastModified);
        }
    }

    /**
     * A holder for path and timestamp. Its fields are package-private, so only classes in this
     * package can read them.
     */
    public static class FileInfo {
        String path;
        long LastModified;
    }

    public static void hideKeyBoard(Context context, EditText editText) {
        InputMethodManager imManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles with hide flag 2, HIDE_NOT_ALWAYS, then hides through the EditText's window
        // token. The keyboard ends hidden whichever state the toggle left it in.
        imManager.toggleSoftInput(0, 2);
        imManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void showKeyBoard(Context context, EditText editText) {
        InputMethodManager imManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly. showSoftInput has an
        // effect only when editText is focused and attached.
        imManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }


    public static Document getDocument(String data) {
        Document document = null;
        try {
            // Checks for the exact prefix. A declaration preceded by whitespace does not count,
            // and a second declaration is prepended.
            if (!data.startsWith("<?xml version=")) {
                data = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                        + data;
            }

            if (data.contains("\n")) {
                // Removes only "\n" characters, not "\r". Parse errors are logged, and the method
                // then returns null.
                data = data.trim().replaceAll("\n", "");
            }
            document = DocumentHelper.parseText(data);
        } catch (Exception e) {
            MyLog.e(TAG, e.getMessage(), e);
        }
        return document;
    }

    /**
     * Parses the UTF-8 bytes with a default DocumentBuilderFactory and returns the root's direct
     * children, including whitespace text nodes. Any error is logged, and the result is null.
     */
    public static NodeList getNodeList(String result) {
        NodeList node = null;

        DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
        DocumentBuilder dombuilder;
        try {
            dombuilder = domfac.newDocumentBuilder();
            InputStream is = new ByteArrayInputStream(
                    result.getBytes("UTF-8"));
            org.w3c.dom.Document doc = dombuilder.parse(is);
            org.w3c.dom.Element root = doc.getDocumentElement();
            if (root == null) {
                return null;
            }
            node = root.getChildNodes();
        } catch (Exception e) {
            MyLog.e(TAG, e.getMessage(), e);
        }
        return node;
    }


    /**
     * Scans only the direct children and returns the text of the first one whose name matches.
     * getTextContent joins all text beneath that node. A null node list throws, and no match
     * returns null.
     */
    public static String getNodeValue(NodeList node, String name) {
        if (name == null)
            return null;
        for (int i = 0; i < node.getLength(); i++) {
            Node item = node.item(i);
            if (name.equals(item.getNodeName())) {
                return item.getTextContent();
            }
        }
        return null;
    }


    /**
     * Description:向sdcard中的文件写入字符串
     * filePath->文件路径
     * message->写入的字符串
     *
     * @throws IOException
     */
    public static void writeFileSdcardFile(String filePath, String message)
            throws IOException {
        // Overwrites the file rather than appending, writing message in the default charset
        // followed by a newline. The finally block closes the stream even when writing fails, and
        // the exception is thrown again to the caller.
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(filePath);
            byte[] bytes = message.getBytes();
            fout.write(bytes);
            fout.write("\n".getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (fout != null) {
                fout.close();
            }
        }
    }

    //获取广播地址
    public static InetAddress getBroadcastAddress() throws UnknownHostException {
        WifiManager myWifiManager = (WifiManager) MyApplication.app.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo myDhcpInfo = myWifiManager.getDhcpInfo();
        int broadcast = (myDhcpInfo.ipAddress & myDhcpInfo.netmask) | ~myDhcpInfo.netmask;

        byte[] quads = new byte[4];
        // DhcpInfo stores addresses low byte first, so k = 0 takes the first octet: 0xFF030201
        // becomes bytes 1, 2, 3, 255, that is 1.2.3.255.
        for (int k = 0; k < 4; k++)
            quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
        return InetAddress.getByAddress(quads);
    }

    /**
     * True when bit 7 of b is set: 0x80 gives true and 0x7F gives false.
     */
    public static Boolean getSensorWorkMode(byte b) {
        // the highest bit marks the work mode
        int value = b & 0xff;
        value = value < 0 ? value + 256 : value;
        int type = value >> 7;
        Boolean is = false;
        if (1 == type) {
            is = true;
        }
        return is;
    }

    /**
     * 通过id获取颜色
     *
     * @param id
     * @return
     */
    public static int getColorByResouse(int id) {
        return MyApplication.app.getResources().getColor(id);
    }


    /**
     * Returns -1 for null, 0 for empty, and 1 for anything shorter than six characters or matching
     * WEAK. If MID also matches, it returns 3 when STRONG matches and 2 otherwise. "abc123" gives
     * 2 and "Abc123" gives 3. "012345" is not WEAK because of its leading zero, but MID rejects
     * all-digit input, so it gives -1. Any whitespace also gives -1.
     */
    public static int getPassWordStatus(String psw) {
        if (psw == null) {
            return -1;
        }

        if (psw.length() == 0) {
            //无
            return 0;
        }

        if (psw.length() < 6) {
            //弱
            return 1;
        }

        if (isRuo(psw)) {
            return 1;
        }


        if (psw.matches(MID)) {
            if (psw.matches(STRONG)) {
                //强
                return 3;
            }
            else {
                //中
                return 2;
            }
        }
        return -1;
    }

    /**
     * WEAK covers: all digits with a non-zero first digit, all uppercase, all lowercase, or one
     * character repeated, such as "aaaaaa".
     */
    private static String WEAK="^[1-9]\\d*$|^[A-Z]+$|^[a-z]+$|^(.)\\1+$";
    /**
     * MID requires no whitespace and at least two of these classes mixed: uppercase letters,
     * lowercase letters, digits, and symbols (underscore counts as a symbol).
     */
    private static String MID="^(?![A-Z]+$)(?![a-z]+$)(?!\\d+$)(?![\\W_]+$)\\S+$";
    /**
     * STRONG needs a digit, an uppercase letter and a lowercase letter, with a length of 6 to 100.
     * Because . does not match line breaks, a password containing one fails.
     */
    private static String STRONG="^(?=.*[0-9].*)(?=.*[A-Z].*)(?=.*[a-z].*).{6,100}$";

    private static boolean isRuo(String password) {
        if (password.matches(WEAK)) {
            return true;
        }
        return false;
    }

    /**
     * True only when the active network is Wi-Fi. A missing manager or no active network gives
     * false.
     */
    public static boolean isWifi(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivityManager == null){
            return false;
        }
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo == null) {
            return false;
        }
        if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    public static boolean isMobile(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if(connectivityManager == null){
            return false;
        }
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo == null) {
            return false;
        }
        if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            return true;
        }
        return false;
    }

    /**
     * Counts as connected only when the active network reports isConnected and its state is
     * CONNECTED.
     */
    public static boolean isConnected(Context context) {

        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != connectivity) {

            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (null != info && info.isConnected()) {
                if (info.getState() == State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 刷新设备状态
     */
    public static void operateDeviceStatus(Context mContext) {
        // The checks run in order. With no connection, it only shows a toast. Over Wi-Fi, it
        // refreshes silently. Over mobile data, it refreshes and then warns. An active network of
        // any other type refreshes nothing.
        if (!isConnected(mContext)) {
            Toast.makeShort(mContext, R.string.network_exp);
            return;
        }
        if (isWifi(mContext)) {
            initDeviceStatus();
            return;
        }
        
        if (isMobile(mContext)) {
            initDeviceStatus();
            Toast.makeShort(mContext, R.string.network_mobile);
        }
    }

    /**
     * Calls checkStatus with each key of FList's map. The map is iterated directly, so it must not
     * change during the loop.
     */
    private static void initDeviceStatus() {
        Map<String, DeviceVO> map = FList.getInstance().map();
        for (Map.Entry<String, DeviceVO> entry : map.entrySet()) {
            DevicesManage.getInstance().checkStatus(entry.getKey());
        }
    }

    /**
     * Like every dialog builder below, this one calls show() first, so the dialog's default layout
     * is already installed and setContentView then replaces it. Touching outside cancels the
     * dialog.
     */
    public static ProgressDialog loading(Context context, final String msg) {
        ProgressDialog dialog = new ProgressDialog(context);
        try {

            dialog.setCanceledOnTouchOutside(true);
            dialog.show();

            final View view = View.inflate(context, R.layout.layout_progress_dialog, null);
            final TextView textView = (TextView) view.findViewById(R.id.tv_loading);
            // A null or empty msg falls back to the loading string. A message of only whitespace
            // is shown as it is, because this uses "".equals rather than isEmpty.
            textView.setText(msg == null || "".equals(msg) ? context.getResources().getString(R.string.loading) : msg);
            dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
            android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // The window attributes are edited in place and then applied with setAttributes, which
            // sets both the centered gravity and a dim of 0.2.
            lp.dimAmount = 0.2f;
            dialog.getWindow().setAttributes(lp);
            dialog.setContentView(view);
        } catch (Exception e) {
            MyLog.e(TAG, e.toString(), e);
        }
        return dialog;
    }

    /**
     * 二维码弹框
     *
     * @param text
     * @return
     */
    public static AlertDialog dialog(Context context, final String title, Bitmap bt, final OnClickListener listener, String... text) {
        // The title falls back to the alert_info string when blank. For a Bitmap, isEmpty is true
        // only for null, so any non-null bitmap is shown. text[0] and text[1] rename OK and Cancel
        // when present and non-null.
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        try {

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();

            final View view = LayoutInflater.from(context).inflate(R.layout.layout_qrcode_dialog, null, false);
            final TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_title.setText(isEmpty(title) ? context.getString(R.string.alert_info) : title);
            final ImageView iv_content = (ImageView) view.findViewById(R.id.iv_content);

            if (!isEmpty(bt)) {
                iv_content.setImageDrawable(new BitmapDrawable(bt));
            }

            final Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
            btn_ok.setOnClickListener(listener);
            if (null != text && text.length > 0) {
                String tempTextOk = text[0];
                if (null != tempTextOk) {
                    btn_ok.setText(tempTextOk);
                }
            }

            final Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
            if (null != text && text.length > 1) {
                String tempTextCancel = text[1];
                if (null != tempTextCancel) {
                    btn_cancel.setText(tempTextCancel);
                }
            }
            btn_cancel.setOnClickListener(listener);
            // Cancel is made visible and then set to GONE, so this dialog always ends with a
            // single OK button using the single-button background.
            btn_cancel.setVisibility(View.VISIBLE);
            btn_cancel.setVisibility(View.GONE);
            btn_ok.setBackground(context.getResources().getDrawable(R.drawable.btn_single_ok));
            dialog.setContentView(view);
        } catch (Exception e) {
            MyLog.e(TAG, e.toString(), e);
        }

        return dialog;
    }

    /**
     * The wheels count from zero, so each value is shifted by its adapter's minimum: year minus
     * 2000, month and day minus 1, hour and minute unshifted. Month 7 selects item 6. The day
     * wheel always offers 1 to 31, whatever the month.
     */
    public static AlertDialog dialogDateTime(Context context, DateTimeVO dateTimeVO, final OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        try {

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();
            final View view = LayoutInflater.from(context).inflate(R.layout.layout_datetime_handler_dialog, null, false);
            WheelView date_year = (WheelView) view.findViewById(R.id.date_year);
            WheelView date_month = (WheelView) view.findViewById(R.id.date_month);
            WheelView date_day = (WheelView) view.findViewById(R.id.date_day);
            WheelView date_hour = (WheelView) view.findViewById(R.id.date_hour);
            WheelView date_minute = (WheelView) view.findViewById(R.id.date_minute);
            Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
            Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
            btn_ok.setOnClickListener(listener);
            btn_cancel.setOnClickListener(listener);

            DateNumericAdapter yearAdapter = new DateNumericAdapter(context, 2000, 2100);
            date_year.setViewAdapter(yearAdapter);
            date_year.setCurrentItem(dateTimeVO.getYear() - 2000);
            // Cyclic wheels wrap around, so scrolling past 2100 returns to 2000. The same applies
            // to every wheel below.
            date_year.setCyclic(true);

            DateNumericAdapter monthAdapter = new DateNumericAdapter(context, 1, 12);
            date_month.setViewAdapter(monthAdapter);
            date_month.setCurrentItem(dateTimeVO.getMonth() - 1);
            date_month.setCyclic(true);

            DateNumericAdapter dayAdapter = new DateNumericAdapter(context, 1, 31);
            date_day.setViewAdapter(dayAdapter);
            date_day.setCurrentItem(dateTimeVO.getDay() - 1);
            date_day.setCyclic(true);

            DateNumericAdapter hourAdapter = new DateNumericAdapter(context, 0, 23);
            date_hour.setViewAdapter(hourAdapter);
            date_hour.setCurrentItem(dateTimeVO.getHour());
            date_hour.setCyclic(true);

            DateNumericAdapter minuteAdapter = new DateNumericAdapter(context, 0, 59);
            date_minute.setViewAdapter(minuteAdapter);
            date_minute.setCurrentItem(dateTimeVO.getMinute());
            date_minute.setCyclic(true);

            dialog.setContentView(view);
        } catch (Exception e) {
            MyLog.e(TAG, e.toString(), e);
        }

        return dialog;
    }

    /**
     * Builds the same kind of wheel dialog with month, number, week, hour, minute and second. Both
     * buttons share one listener, which reads the wheels from the dialog after a click.
     */
    public static AlertDialog dialogDateWeek(Context context, DateWeekVO dateWeekVO, final OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        try {

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();

            final View view = LayoutInflater.from(context).inflate(R.layout.layout_week_handler_dialog, null, false);
            WheelView date_month = (WheelView) view.findViewById(R.id.date_month);
            WheelView date_number = (WheelView) view.findViewById(R.id.date_number);
            WheelView date_week = (WheelView) view.findViewById(R.id.date_week);
            WheelView date_hour = (WheelView) view.findViewById(R.id.date_hour);
            WheelView date_minute = (WheelView) view.findViewById(R.id.date_minute);
            WheelView date_second = (WheelView) view.findViewById(R.id.date_second);
            Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
            Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
            btn_ok.setOnClickListener(listener);
            btn_cancel.setOnClickListener(listener);

            DateNumericAdapter monthAdapter = new DateNumericAdapter(context, 1, 12);
            date_month.setViewAdapter(monthAdapter);
            date_month.setCurrentItem(dateWeekVO.getMonth() - 1);
            date_month.setCyclic(true);

            DateNumericAdapter numberAdapter = new DateNumericAdapter(context, 1, 5);
            date_number.setViewAdapter(numberAdapter);
            // Unlike month, the number, week, hour, minute and second values are passed straight
            // through as wheel indexes, with no shift.
            date_number.setCurrentItem(dateWeekVO.getNumber());
            date_number.setCyclic(true);

            DateNumericAdapter weekAdapter = new DateNumericAdapter(context, 0, 6);
            date_week.setViewAdapter(weekAdapter);
            date_week.setCurrentItem(dateWeekVO.getWeek());
            date_week.setCyclic(true);

            DateNumericAdapter hourAdapter = new DateNumericAdapter(context, 0, 23);
            date_hour.setViewAdapter(hourAdapter);
            date_hour.setCurrentItem(dateWeekVO.getHour());
            date_hour.setCyclic(true);

            DateNumericAdapter minuteAdapter = new DateNumericAdapter(context, 0, 59);
            date_minute.setViewAdapter(minuteAdapter);
            date_minute.setCurrentItem(dateWeekVO.getMinute());
            date_minute.setCyclic(true);

            DateNumericAdapter secondAdapter = new DateNumericAdapter(context, 0, 59);
            date_second.setViewAdapter(secondAdapter);
            date_second.setCurrentItem(dateWeekVO.getSecond());
            date_second.setCyclic(true);

            dialog.setContentView(view);
        } catch (Exception e) {
            MyLog.e(TAG, e.toString(), e);
        }

        return dialog;
    }

    /**
     * A three-wheel variant for hour, minute and second. Each value is used directly as its index,
     * so hour 0 selects the first item.
     */
    public static AlertDialog dialogTime(Context context, TimeVO timeVO, final OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        try {

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();
            final View view = LayoutInflater.from(context).inflate(R.layout.layout_time_dialog, null, false);
            WheelView date_hour = (WheelView) view.findViewById(R.id.date_hour);
            WheelView date_minute = (WheelView) view.findViewById(R.id.date_minute);
            WheelView date_second = (WheelView) view.findViewById(R.id.date_second);
            Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
            Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
            btn_ok.setOnClickListener(listener);
            btn_cancel.setOnClickListener(listener);

            DateNumericAdapter hourAdapter = new DateNumericAdapter(context, 0, 23);
            date_hour.setViewAdapter(hourAdapter);
            date_hour.setCurrentItem(timeVO.getHour());
            date_hour.setCyclic(true);

            DateNumericAdapter minuteAdapter = new DateNumericAdapter(context, 0, 59);
            date_minute.setViewAdapter(minuteAdapter);
            date_minute.setCurrentItem(timeVO.getMinute());
            date_minute.setCyclic(true);

            DateNumericAdapter secondAdapter = new DateNumericAdapter(context, 0, 59);
            date_second.setViewAdapter(secondAdapter);
            date_second.setCurrentItem(timeVO.getSecond());
            date_second.setCyclic(true);

            dialog.setContentView(view);
        } catch (Exception e) {
            MyLog.e(TAG, e.toString(), e);
        }

        return dialog;
    }


    /**
     * Both lists share itemClickListener. The content descriptions "main" and "sub" are the only
     * property set differently on the two lists, so a shared listener can tell them apart by it.
     */
    public static AlertDialog dialog(Context context, boolean isButtonVisible, ItemListAdapter item,
                                     ItemListAdapter itemSub, final AdapterView.OnItemClickListener itemClickListener, final OnClickListener... listener) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        try {

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();

            final View view = LayoutInflater.from(context).inflate(R.layout.layout_item_dialog, null, false);
            final ListView lv_list = (ListView) view.findViewById(R.id.lv_list);
            lv_list.setContentDescription("main");
            lv_list.setOnItemClickListener(itemClickListener);
            lv_list.setAdapter(item);

            final ListView lv_sublist = (ListView) view.findViewById(R.id.lv_sublist);
            lv_sublist.setContentDescription("sub");
            lv_sublist.setOnItemClickListener(itemClickListener);
            lv_sublist.setVisibility(View.VISIBLE);
            lv_sublist.setAdapter(itemSub);

            final Button btn_dialog_ok = (Button) view.findViewById(R.id.btn_dialog_ok);
            if (isButtonVisible)
                btn_dialog_ok.setVisibility(View.VISIBLE);
            else
                btn_dialog_ok.setVisibility(View.GONE);
            // The OK button gets listener[0] only when it is visible and at least one listener was
            // passed. Any further listeners are ignored.
            if (isButtonVisible && null != listener && listener.length > 0)
                btn_dialog_ok.setOnClickListener(listener[0]);

            dialog.setContentView(view);
        } catch (Exception e) {
            MyLog.e(TAG, e.toString(), e);
        }

        return dialog;
    }

    /**
     * A single-list version of the dialog above. The layout's sublist is left as the layout
     * defines it.
     */
    public static AlertDialog dialog(Context context, boolean isButtonVisible, ItemListAdapter item,
                                     final AdapterView.OnItemClickListener itemClickListener, final OnClickListener... listener) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        try {

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();

            final View view = LayoutInflater.from(context).inflate(R.layout.layout_item_dialog, null, false);
            final ListView lv_list = (ListView) view.findViewById(R.id.lv_list);
            lv_list.setOnItemClickListener(itemClickListener);
            lv_list.setAdapter(item);

            final Button btn_dialog_ok = (Button) view.findViewById(R.id.btn_dialog_ok);
            if (isButtonVisible)
                btn_dialog_ok.setVisibility(View.VISIBLE);
            else
                btn_dialog_ok.setVisibility(View.GONE);
            if (isButtonVisible && null != listener && listener.length > 0)
                btn_dialog_ok.setOnClickListener(listener[0]);

            dialog.setContentView(view);
        } catch (Exception e) {
            MyLog.e(TAG, e.toString(), e);
        }

        return dialog;
    }

    /**
     * setCancelable(false) means back presses and outside touches do not dismiss the dialog, so
     * the listener must close it. isHidden removes Cancel and gives OK the single-button
     * background. A blank content keeps the layout's own text.
     */
    public static AlertDialog dialog(Context context, final String title, final String content, final boolean isHidden, final OnClickListener listener,
                                     String... text) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        try {

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.show();

            final View view = LayoutInflater.from(context).inflate(R.layout.layout_operate_dialog, null, false);
            final TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_title.setText(isEmpty(title) ? context.getString(R.string.alert_info) : title);
            final TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
            if (!isEmpty(content))
                tv_content.setText(content);
            final Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
            btn_ok.setOnClickListener(listener);
            if (null != text && text.length > 0) {
                String textOk = text[0];
                if (null != textOk) {
                    btn_ok.setText(textOk);
                }
            }

            final Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
            if (null != text && text.length > 1) {
                String textCancel = text[1];
                if (null != textCancel) {
                    btn_cancel.setText(textCancel);
                }
            }
            btn_cancel.setOnClickListener(listener);
            btn_cancel.setVisibility(View.VISIBLE);
            if (isHidden) {
                btn_cancel.setVisibility(View.GONE);
                btn_ok.setBackground(context.getResources().getDrawable(R.drawable.btn_single_ok));
            }

            dialog.setContentView(view);
        } catch (Exception e) {
            MyLog.e(TAG, e.toString(), e);
        }

        return dialog;
    }

    /**
     * An app-upgrade prompt that cannot be cancelled and always keeps both buttons. Because this
     * signature ends in varargs, a call with no button labels resolves to the four-argument device
     * overload below.
     */
    public static AlertDialog dialogUpgrade(Context context, final String title, final String content, final OnClickListener listener,
                                            String... text) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        try {

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.show();

            final View view = LayoutInflater.from(context).inflate(R.layout.layout_app_upgrade_dialog, null, false);
            final TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_title.setText(isEmpty(title) ? context.getString(R.string.alert_info) : title);
            final TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
            if (!isEmpty(content))
                tv_content.setText(content);
            final Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
            btn_ok.setOnClickListener(listener);
            if (null != text && text.length > 0) {
                String textOk = text[0];
                if (null != textOk) {
                    btn_ok.setText(textOk);
                }
            }

            final Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
            btn_cancel.setOnClickListener(listener);
            if (null != text && text.length > 1) {
                String textCancel = text[1];
                if (null != textCancel) {
                    btn_cancel.setText(textCancel);
                }
            }

            dialog.setContentView(view);
        } catch (Exception e) {
            MyLog.e(TAG, e.toString(), e);
        }

        return dialog;
    }

    /**
     * One listener is wired to all four click targets, so it has to check which view was clicked.
     */
    public static AlertDialog dialogAdd(Context context, final OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();

            final View view = LayoutInflater.from(context).inflate(R.layout.layout_add_device_dialog, null, false);

            LinearLayout ll_add_device = (LinearLayout) view.findViewById(R.id.ll_add_device);
            ll_add_device.setOnClickListener(listener);

            LinearLayout ll_lan_scan = (LinearLayout) view.findViewById(R.id.ll_lan_scan);
            ll_lan_scan.setOnClickListener(listener);

            LinearLayout ll_qrcode_scan = (LinearLayout) view.findViewById(R.id.ll_qrcode_scan);
            ll_qrcode_scan.setOnClickListener(listener);
            SessionManager session = SessionManager.getInstance();
            // these logos hide the QR code scan entry
            String curLogo = session.getStringValue(context, "object_logo");
            // The logo string comes from the session under "object_logo". When it is empty, the QR
            // scan entry stays visible.
            if (!isEmpty(curLogo)) {
                if ("CAY".equals(curLogo) || "ddmall".equals(curLogo) || "ifabooa".equals(curLogo)) {
                    ll_qrcode_scan.setVisibility(View.GONE);
                }
            }

            ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
            iv_close.setOnClickListener(listener);

            dialog.setContentView(view);
        } catch (Exception e) {
            MyLog.e(TAG, e.toString(), e);
        }

        return dialog;
    }

    /**
     * Java prefers this fixed-arity signature over the varargs one, so dialogUpgrade(context, a,
     * b, listener) always shows these two strings as the original and latest device versions.
     */
    public static AlertDialog dialogUpgrade(Context context, final String originalVersion, final String latestVersion, final OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        try {

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();

            final View view = LayoutInflater.from(context).inflate(R.layout.layout_device_upgrade_dialog, null, false);
            final TextView tv_original_version = (TextView) view.findViewById(R.id.tv_original_version);
            tv_original_version.setText(originalVersion);

            final TextView tv_latest_version = (TextView) view.findViewById(R.id.tv_latest_version);
            tv_latest_version.setText(latestVersion);

            final Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
            btn_ok.setOnClickListener(listener);

            final Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
            btn_cancel.setOnClickListener(listener);

            dialog.setContentView(view);
        } catch (Exception e) {
            MyLog.e(TAG, e.toString(), e);
        }

        return dialog;
    }

    /**
     * Unlike the other builders, this one sets the content before show(). The keyboard request
     * waits for onShow because showSoftInput needs a visible window. strText[0] becomes the title
     * when given.
     */
    public static AlertDialog dialogEdit(final Context context, final String deviceName, final OnClickListener listener, String... strText) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            final View view = LayoutInflater.from(context).inflate(R.layout.layout_device_edit_dialog, null, false);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            if (null != strText && strText.length > 0) {
                tv_title.setText(strText[0]);
            }
            final EditText et_device_name = (EditText) view.findViewById(R.id.et_device_name);
            et_device_name.setText(deviceName);

            final Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
            btn_ok.setOnClickListener(listener);

            final Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
            btn_cancel.setOnClickListener(listener);

            // Zero padding removes the default spacing around a custom view, and setContentView
            // then installs the same view as the whole content.
            dialog.setView(view, 0, 0, 0, 0);
            dialog.setContentView(view);

            dialog.setOnShowListener(new OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(et_device_name, InputMethodManager.SHOW_IMPLICIT);
                }
            });
            dialog.show();
        } catch (Exception e) {
            MyLog.e(TAG, e.toString(), e);
        }

        return dialog;
    }


    /**
     * Always shows the auth_failure string. msg is never read.
     */
    public static void errorMessage(Context context, String msg) {
        Toast.makeShort(context, context.getString(R.string.auth_failure));
    }

    /**
     * Draws a square QR code as wide as the screen in pixels, black for set modules and white
     * otherwise, encoding the text as UTF-8. A 1080-pixel screen allocates 1,166,400 ints, about
     * 4.7 MB, before the bitmap itself. Any encoding failure returns null.
     */
    public static Bitmap createQrcode(Context context, String codestr) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        try {
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix matrix = new QRCodeWriter().encode(codestr,
                    BarcodeFormat.QR_CODE, width, width, hst);

            // 二维矩阵转为一维像素数组
            int[] pixels = new int[width * width];
            for (int y = 0; y < width; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }

            Bitmap qrcode = Bitmap.createBitmap(width, width,
                    Bitmap.Config.ARGB_8888);
            qrcode.setPixels(pixels, 0, width, 0, 0, width, width);
            return qrcode;
        } catch (Exception e) {
            return null;
        }
    }



    /**
     * index counts half-hours from midnight: hour is index / 2 and minute is 0 or 30. For example,
     * 17 gives "08:30".
     */
    public static String convertRecordTime(int index) {
        int hour = index / 2;
        int minute = index % 2 * 30;
        return new StringBuffer().append(hour > 9 ? hour : "0" + hour).append(":").append(minute > 9 ? minute : "0" + minute).toString();
    }

    /**
     * Copies the string one character at a time, so the result equals the input. null throws.
     * convertMinuteTime below works the same way.
     */
    public static String convertHourTime(String hour) {
        int length = hour.length();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < length; i++) {
            buffer.append(hour.substring(i, i + 1));
        }
        return buffer.toString();
    }

    public static String convertMinuteTime(String minute) {
        int length = minute.length();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < length; i++) {
            buffer.append(minute.substring(i, i + 1));
        }
        return buffer.toString();
    }

    /**
     * The inverse of convertRecordTime(int): "08:30" gives 8*2 + 30/30 = 17. Minutes below 30
     * round down, so "08:29" gives 16. null or empty gives -1. Text without a colon, or with a
     * non-numeric part, throws.
     */
    public static int convertRecordNo(String time) {
        if (time == null || "".equals(time)) {
            return -1;
        }
        String[] _temp = time.split(":");
        int position = Integer.parseInt(_temp[0]) * 2 + Integer.parseInt(_temp[1]) / 30;
        return position;
    }

    /**
     * Treats oldRecord as one character per half-hour slot and replaces slots from startPosition
     * up to, but not including, endPosition with value. With 48 zeros, start "01:00" and end
     * "02:00", slots 2 and 3 become value. An end at or before the start changes nothing, and a
     * value longer than one character lengthens the result.
     */
    public static String convertRecordTime(String oldRecord, String startTime, String endTime, String value) {
        String[] _temp = startTime.split(":");
        int startPosition = Integer.parseInt(_temp[0]) * 2 + Integer.parseInt(_temp[1]) / 30;

        _temp = endTime.split(":");
        int endPosition = Integer.parseInt(_temp[0]) * 2 + Integer.parseInt(_temp[1]) / 30;

        int length = oldRecord.length();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < length; i++) {
            if (i < startPosition || i >= endPosition) {
                buffer.append(oldRecord.substring(i, i + 1));
            } else {
                buffer.append(value);
            }
        }
        return buffer.toString();
    }

    /**
     * Splits record2 into runs of equal characters, keyed by each run's start index, with keys
     * kept in ascending order. "0011100" gives {0:"00", 2:"111", 5:"00"}. A string of length 0 or
     * 1 gives an empty map, because the loop skips i = 0.
     */
    public static Map<Integer, String> recordHandler(String record1, String record2) {
        int length = record2.length();
        Map<Integer, String> result = new TreeMap<Integer, String>();
        int startIndex = 0;
        for (int i = 0; i < length; i++) {
            if (i == 0) {
                continue;
            }
            String prevChar = record2.substring(i - 1, i);
            String currentChar = record2.substring(i, i + 1);
            if (!prevChar.equals(currentChar) || i + 1 == length) {
                int key = -1;
                // On the last character, a matching run closes at length. A different last
                // character closes the previous run at i and then adds the final single character
                // as its own run.
                if (i + 1 == length && prevChar.equals(currentChar)) {
                    key = length;
                } else {
                    key = i;
                }
                result.put(startIndex, record2.substring(startIndex, key));
                startIndex = key;
                if (i + 1 == length && key != length) {
                    result.put(startIndex, record2.substring(startIndex, length));
                }
            }
        }
        return result;
    }

    /**
     * Looks for a method declared on the manager's runtime class whose name is connect in any
     * letter case and whose first parameter is int. The last match wins, and inherited methods are
     * not seen. It is invoked with (netId, null). No match returns null without invoking anything,
     * and a failed invocation, including a mismatched parameter count, also returns null.
     */
    public static Method connectWifiByReflectMethod(WifiManager wifiManager, int netId) {
        MyLog.i(TAG, "connectWifiByReflectMethod road 1");
        Method connectMethod = null;

        Method[] wmMethods = wifiManager.getClass().getDeclaredMethods();
        for (Method method : wmMethods) {
            if ("connect".equalsIgnoreCase(method.getName())) {
                Class<?>[] pramTyps = method.getParameterTypes();
                if (pramTyps != null && pramTyps.length > 0) {
                    if ("int".equalsIgnoreCase(pramTyps[0].getName())) {
                        connectMethod = method;
                    }
                }

            }
        }
        if (null != connectMethod) {
            try {
                connectMethod.invoke(wifiManager, netId, null);
            } catch (Exception e) {
                e.printStackTrace();
                MyLog.i(TAG, "connectWifiByReflectMethod Android " + Build.VERSION.SDK_INT + " error!");
                return null;
            }
        }
        return connectMethod;
    }

    /**
     * Starts at 0, so the first call's difference is the whole epoch time and it is never fast.
     * The value is shared by every caller in the process.
     */
    private static long lastClickTime;
    private static final int MIN_CLICK_DELAY_TIME = 500;

    /**
     * After an accepted call at t = 1000 ms, a call at 1400 returns true and leaves the base
     * unchanged. A call at 1600 returns false and becomes the new base. A zero or negative
     * difference also counts as not fast.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = time;
        return false;
    }


    /**
     * 获取通道对应的postion
     *
     * @param
     * @return
     */
    public static boolean isChannelType(String postion, String channelMaxCount) {
        // Compares the sixth character (index 5) with channelMaxCount. A blank postion, or one
        // shorter than six characters, gives false. A null channelMaxCount throws once this line
        // is reached.
        if (isEmpty(postion) || postion.length() < 6) {
            return false;
        }
        return channelMaxCount.equals(postion.substring(5, 6));
    }

    /**
     * 获取通道对应的postion
     *
     * @param
     * @return
     */
    public static String getChannelFormat(int position) {
        // Builds a 32-character mask with a single '1' at position. Position 2 gives "001"
        // followed by 29 zeros, and any position outside 0 to 31 gives all zeros.
        StringBuffer buffer = new StringBuffer();
        int len = 32;
        for (int i = 0; i < len; i++) {
            if (i == position) {
                buffer.append("1");
            } else {
                buffer.append("0");
            }
        }
        return buffer.toString();
    }

    public static boolean isAPDevice(String ssid) {
        if (isEmpty(ssid)) {
            return false;
        }
        // Wi-Fi APIs report SSIDs wrapped in double quotes, so the one leading quote is dropped
        // before the case-sensitive prefix checks.
        if (ssid.startsWith("\"")) {
            ssid = ssid.substring(1);
        }
        if (ssid.startsWith("ECAP_") || ssid.startsWith("ZWAP_") || ssid.startsWith("URM_")) {
            return true;
        }
        return false;
    }


    /**
     * Compares the first three dot-separated parts as numbers and returns true only if latest is
     * greater at the first part that differs. "1.2.10" against "1.2.9" gives true. Equal versions,
     * a latest with fewer than three parts, a shorter current, or non-numeric parts all give
     * false.
     */
    public static boolean isVersionSize(String latestVersion, String currentVersion) {
        if (isEmpty(latestVersion) || isEmpty(currentVersion)) {
            return false;
        }
        try {
            String[] _tempLatestVersion = latestVersion.split("\\.");
            String[] _tempCurrentVersion = currentVersion.split("\\.");
            if (_tempLatestVersion.length > 2) {
                for (int i = 0; i < 3; i++) {
                    int _latestVersion = Integer.parseInt(_tempLatestVersion[i]);
                    int _currentVersion = Integer.parseInt(_tempCurrentVersion[i]);
                    if (_latestVersion != _currentVersion) {
                        return _latestVersion > _currentVersion;
                    }
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * A membership test for type in other. isEmpty never treats an array as empty, so a
     * zero-length array simply falls through the loop to false. A null element in other throws.
     */
    public static boolean isDeviceType(String type, String... other) {

        if (isEmpty(type) || isEmpty(other)) {
            return false;
        }
        for (String s : other) {
            if (s.equals(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when authority is exactly "2", customId is not blank, and customId does not
     * contain uid. The test is a substring check, so uid "12" is found inside "a123". A null uid
     * throws.
     */
    public static boolean isShareAuth(String authority, String customId, String uid) {
        if (isEmpty(authority) || !"2".equals(authority)) {
            return false;
        }
        if (isEmpty(customId)) {
            return false;
        }
        return !customId.contains(uid);
    }

    /**
     * Compares full class names across at most 100 running services. From API 26,
     * getRunningServices reports only the caller's own services.
     */
    public static boolean isServiceWorked(Context context, String serviceName) {
        ActivityManager myManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = myManager
                .getRunningServices(100);

        if (runningService.size() <= 0) {
            return false;
        }
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().toString()
                    .equals(serviceName)) {
                return true;
            }
        }
        return false;
    }


    public static String convertTimeFmt(String arg) {
        // Pads a single character with a zero, so "5" becomes "05". null, empty and longer strings
        // come back unchanged.
        if (arg != null && arg.length() > 0 && arg.length() <= 1) {
            return "0" + arg;
        }
        return arg;
    }


    public static int sp2px(Context context, float spValue) {
        // scaledDensity includes the user's font-size setting, so the same sp value gives more
        // pixels when system text is enlarged.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * The float overload. A call with an int argument resolves to dip2px(Context, int) instead,
     * and the rounding is the same.
     */
    public static int dip2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        int px = (int) (dp * scale + 0.5f);
        return px;
    }

    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The inverse of dip2px: 28 px at density 2.75 is about 10.18, plus 0.5, which truncates
        // to 10.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Any other extension returns null. Otherwise the result has three slots, filled according to
     * the extension branch below, and any slot a branch does not set stays null.
     */
    public static String[] formatCtrl(String fileName) {
        String[] result = null;
        if (!fileName.endsWith(".mp4") && !fileName.endsWith(".prv")
                && !fileName.endsWith(".avi") && !fileName.endsWith(".jpg") && !fileName.endsWith(".png") && !fileName.endsWith(".jpeg")) {
            return null;
        }
        result = new String[3];
        if (fileName.endsWith(".mp4")) {
            // With no underscore, the name is split on "-": "a-b.mp4" gives {"", "a", "0"}. With
            // underscores, exactly two parts give {first, second without ".mp4", "0"}, and more
            // parts keep only the first part.
            String[] _temp = fileName.split("_");
            if (!fileName.contains("_")) {
                String[] _temp1 = fileName.split("-");
                if (_temp1.length == 2) {
                    result[0] = "";
                    result[1] = _temp1[0];
                    result[2] = "0";
                } else {
                    result[0] = "";
                    result[1] = "";
                    result[2] = "0";
                }
            } else {
                if (_temp.length == 2) {
                    result[0] = _temp[0];
                    result[1] = _temp[1].replace(".mp4", "");
                    result[2] = "0";
                } else {
                    result[0] = "";
                    result[1] = _temp[0];
                    result[2] = "0";
                }
            }

        } else if (fileName.endsWith(".avi")) {
            // Slot 1 is the text before the first underscore. A name with no underscore keeps
            // ".avi" in slot 1.
            String[] _temp = fileName.split("_");
            result[0] = "";
            result[1] = _temp[0];
            result[2] = "0";
        } else if (fileName.endsWith(".prv")) {
            // Slot 1 is the last underscore-separated part with ".prv" removed, so "a_b_c.prv"
            // gives "c".
            String[] _temp = fileName.split("_");
            result[0] = "";
            String time = _temp[_temp.length - 1].replace(".prv", "");
            result[1] = time;
            result[2] = "0";
        } else if (fileName.endsWith(".jpg")) {
            String[] _temp = fileName.split("_");
            // Exactly three parts fill all three slots ("a_b_c.jpg" gives {"a", "b", "c"}). More
            // than three keep the first two and put "0" last. With no underscore, "x.jpg" gives
            // {"x.jpg", "x", "0"}.
            if (_temp.length >= 3) {
                if (_temp.length == 3) {
                    result[0] = _temp[0];
                    result[1] = _temp[1];
                    result[2] = _temp[2].replace(".jpg", "");
                } else {
                    result[0] = _temp[0];
                    result[1] = _temp[1];
                    result[2] = "0";
                }
            } else {
                result[0] = _temp[0];
                String time = _temp[_temp.length - 1].replace(".jpg", "");
                result[1] = time;
                result[2] = "0";
            }
        } else if (fileName.endsWith(".png")) {
            String[] _temp = fileName.split("_");
            // A name without an underscore matches no case here, so the result array is returned
            // with all three slots null.
            if (_temp.length >= 2) {
                result[0] = _temp[0];
                String time = _temp[_temp.length - 1].replace(".png", "");
                result[1] = time;
                result[2] = "0";
            }
        } else if (fileName.endsWith(".jpeg")) {
            // Two parts give {first, last without ".jpeg", "0"}. Otherwise the first part must be
            // exactly 13 characters: "ABCDEFGHIJKLM_1_99.jpeg" gives {"99", "ABCDEFGHIJKLM", "1"}.
            String[] _temp = fileName.split("_");
            if (_temp.length == 2) {
                result[0] = _temp[0];
                String time = _temp[_temp.length - 1].replace(".jpeg", "");
                result[1] = time;
                result[2] = "0";
            } else {
                String timeStamp = _temp[_temp.length - 1].replace(".jpeg", "");
                String devicename = _temp[0];
                if (devicename.length() != 13)
                    return null;
                result[0] = timeStamp;
                result[1] = devicename;
                result[2] = _temp[1];
            }
        }
        return result;
    }

    /**
     * Builds "V" + versionName + "." + versionCode, so name "2.1" with code 35 gives "V2.1.35".
     * From API 28 the long version code is used. Any failure leaves the empty string.
     */
    public static String getVersion(Context context) {
        String version = "";
        try {
            if (Build.VERSION.SDK_INT < 28){
                PackageManager pm = context.getPackageManager();
                PackageInfo pi;
                try {
                    pi = pm.getPackageInfo(context.getPackageName(), 0);
                    version = String.format("V%s.%d", pi.versionName, pi.versionCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                PackageManager pm = context.getPackageManager();
                PackageInfo pi;
                try {
                    pi = pm.getPackageInfo(context.getPackageName(), 0);
                    version = String.format("V%s.%d", pi.versionName, pi.getLongVersionCode());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * Only ids that start with the prefix and split on "-" into exactly three parts are checked.
     * The middle part is parsed as an int and must fall within 64833 to 66002 inclusive, so
     * "IOTBDD-65000-X" gives true. A non-numeric middle part throws.
     */
    public static boolean isAbnormaDevid(String devid, Context context) {
        // 判断是否属一个异常设备
        boolean isAbnorma = false;
        if (!devid.startsWith("IOTBDD")) {
            return isAbnorma;
        }
        String splitsrc = devid;
        String[] ids = splitsrc.split("-");
        if (ids.length != 3) {
            return isAbnorma;
        }
        String sNumber = ids[1];  // 设备id号
        int number = Integer.parseInt(sNumber);
        if (number >= 64833 && number <= 66002) {
            isAbnorma = true;
        }
        return isAbnorma;
    }

    public static String getConnectedSSID(Context context) {

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        wifiManager.getWifiState();
        String myWifiSSID = null;
        //Get the WifiInfo
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        if(wifiInfo != null){
            myWifiSSID = wifiInfo.getSSID();
        }

        MyLog.d("wifiname","ssid is "+(myWifiSSID == null ? "null" : myWifiSSID));


        // When the direct read returns the placeholder, the SSID is looked up among the configured
        // networks by the current network id. If nothing matches, the placeholder is kept.
        if ("<unknown ssid>".equals(myWifiSSID)) {
            // get only the current network by its id
            int networkID = wifiInfo.getNetworkId();

            List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
            for (WifiConfiguration config : configuredNetworks) {
                if (config.networkId == networkID) {
                    myWifiSSID = config.SSID;
                    break;
                }
            }
        }

        // Removes the first and last characters when the SSID starts with a quote, which unwraps
        // "home" to home.
        if(myWifiSSID != null && myWifiSSID.startsWith("\"")){
            myWifiSSID = myWifiSSID.substring(1, myWifiSSID.length() - 1);
        }
        MyLog.d("wifiname","ssid is "+(myWifiSSID != null ? myWifiSSID : "null"));

        return myWifiSSID;
    }


    public static String getLocalIPAddress(Context context) {
        String result = "";
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        if (wifiManager != null) {
            try {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                int ipAddress = wifiInfo.getIpAddress();
                result = intToIp(ipAddress);

            } catch (Exception e) {}
        }
        return result;
    }

    /**
     * Content uri on Android 7.0 and above, file uri below.
     *
     * @param context
     * @param strFile
     * @return
     */
    public static Uri getFileUriForPath(Context context, String strFile) {
        // null or empty input gives null. From API 24, the URI comes from FileProvider with the
        // authority packageName + ".fileprovider". That provider must be declared with a path
        // covering the file, or getUriForFile throws IllegalArgumentException.
        if (context == null || strFile == null || strFile.equals("")) {
            return null;
        }
        File file = new File(strFile);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //android 7.0以上
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            return uri;
        }
        return Uri.fromFile(file);
    }

    /**
     * Lets content draw behind a transparent status bar. false also requests a light status bar,
     * which gives dark icons on API 23 and above. true keeps the default light icons.
     */
    public static void translucentStatusBar(Activity activity, boolean hideStatusBarBackground) {
        Window window = activity.getWindow();
        // Clear the translucent status flag
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (!hideStatusBarBackground){
            //设置状态栏文字颜色及图标为深色
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }else {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to have an effect.
        // Clearing the translucent flag above keeps it from overriding the transparent color.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static boolean isSetAuth(Context context, DeviceVO deviceVO) {
        return false;
    }

    public static boolean isWeakPassword(String random) {
        return false;
    }
}
