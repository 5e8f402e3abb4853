/*
 * Shows a QR code carrying Wi-Fi credentials, the phone's timezone offset, a random five-letter
 * key, and the phone's IP address plus a random UDP port, then listens on that port for a device
 * to answer. setupSubviews must run before the search starts, because it fills randKey and
 * randPort. The first reply whose text before "&DID=" ends with the key is accepted. Its device id
 * goes into LuBindingDeviceActivity.g_config_devid and is added to the local list if unknown. The
 * id is then handed to the binding screen, either by starting it or by broadcast if it is already
 * open. Brightness is forced to full while the screen is visible and restored on stop.
 */
package com.solvitix.urmet.activity.AddDevice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.solvitix.urmet.R;
import com.solvitix.urmet.activity.BaseActivity;
import com.solvitix.urmet.db.DBManager;
import com.solvitix.urmet.entity.DeviceVO;
import com.solvitix.urmet.global.FList;
import com.solvitix.urmet.utils.LuScreenUtil;
import com.solvitix.urmet.utils.MyLog;
import com.solvitix.urmet.utils.Utils;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

public class LuQRCodeConfigWiFiActivity extends BaseActivity {
    private final String TAG = "QRCodeConfigWiFi";
    Context m_context;
    ImageView mQRCodeImgView;
    public static final String g_qrcodeFindDeviceIntentAction = "g_qrcodeFindDeviceIntentAction";


    String randKey; // 5位随机字母
    int randPort = -1;
    private int mCurrentBright = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_qrcode_config_wifi);
        Utils.translucentStatusBar(this, true);
        m_context = this;
        initTitleView();
        tv_page_title.setText(getString(R.string.device_config_wifi));

        // Cleared so the handler below will accept a device; it stays null until the first
        // matching reply sets it.
        LuBindingDeviceActivity.g_config_devid = null;

        // 记录当前屏幕亮度
        mCurrentBright = LuScreenBrightUtils.getScreenBrightness(m_context);
        MyLog.d(TAG, "current bright is " + mCurrentBright);

        // Must come before searching: randPort is -1 until setupSubviews picks it, and randKey is
        // needed to match replies.
        setupSubviews();
        MyLog.d(TAG, "will start udp port " + randPort);
        UDPReceiverUtil.getInstance().searching(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                MyLog.d(TAG, "received: " + msg.obj);
                switch(msg.what){
                    case UDPReceiverUtil.UDP_SEARCH_END:
                        // Only one reply is handled: after a match, both g_config_devid and
                        // ignoreUDPDevice are set and the search is stopped.
                        if(msg.obj != null && LuBindingDeviceActivity.g_config_devid == null && !ignoreUDPDevice) {
                            // A reply such as "xyzKQWRT&DID=ABC" splits into the key part
                            // "xyzKQWRT" and the device id "ABC". Replies without the separator
                            // are ignored.
                            String[] strArray = msg.obj.toString().split("&DID=");
                            if(strArray.length >= 2) {
                                String did = strArray[1];
                                String receiverKey = strArray[0];
                                // The key part only has to end with this screen's random key;
                                // replies carrying any other key are skipped.
                                if(receiverKey.endsWith(randKey)) {
                                    ignoreUDPDevice = true;
                                    LuBindingDeviceActivity.g_config_devid = did;
                                    UDPReceiverUtil.getInstance().stopSearching();
                                    if(!isExistDevice(did)){
                                        addLocalDevice(did);
                                    }

                                    // If confirmBtnAction already opened the binding screen, the
                                    // id is broadcast to it instead of starting a second one.
                                    if(isBinding) {
                                        Intent intent = new Intent();
                                        intent.setAction(g_qrcodeFindDeviceIntentAction);
                                        intent.putExtra("devid", did);
                                        m_context.sendBroadcast(intent);
                                    }
                                    else{
                                        isBinding = true;
                                        Intent intent = new Intent(m_context, LuBindingDeviceActivity.class);
                                        intent.putExtra("devid", did);
                                        LuQRCodeConfigWiFiActivity.this.startActivityForResult(intent,1);
                                    }
                                }
                            }
                        }
                        break;
                }

                return false;
            }
        }), randPort);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 255 maps to a window brightness of 1.0 in setBrightness; this overrides only this
        // window, not the system setting.
        LuScreenBrightUtils.setBrightness(this, 255);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Restores the system value recorded in onCreate, scaled the same way; for example, a
        // recorded 128 becomes about 0.50.
        LuScreenBrightUtils.setBrightness(this, mCurrentBright);
    }

    @Override
    protected void backAction() {
        UDPReceiverUtil.getInstance().stopSearching();
        setResult(1);
        super.backAction();
    }

    public void setupSubviews() {
        mQRCodeImgView = findViewById(R.id.qrcode_imgview);

        // Offset from UTC at the current moment, daylight saving included, converted to minutes;
        // for example, UTC+8 gives 28,800,000 ms, which becomes 480.
        int offset = TimeZone.getDefault().getOffset(System.currentTimeMillis());
        int offset_min = offset / 1000 / 60;


        char[] tempKey = new char[5];
        Random rnd = new SecureRandom();
        for (int index = 0; index < 5; index++) {
            tempKey[index] = (char) (rnd.nextInt('Z' - 'A' + 1) + 'A');
        }

        randKey = String.format(Locale.ENGLISH, "%c%c%c%c%c", tempKey[0], tempKey[1], tempKey[2], tempKey[3], tempKey[4]);

        String ipAddr = Utils.getLocalIPAddress(m_context);
        String[] array = ipAddr.split("\\.");
        String ipHexStr = String.format(Locale.ENGLISH, "%02X%02X%02X%02X", Integer.parseInt(array[3]), Integer.parseInt(array[2]), Integer.parseInt(array[1]), Integer.parseInt(array[0]));


        // nextInt(50000) gives 0..49999, and values up to 2000 are shifted up by 2000, so the port
        // lands in 2000..49999. The loop below redraws until it is neither 5555 nor 5556.
        randPort = rnd.nextInt(50000);
        if (randPort <= 2000) {
            randPort += 2000;
        }

        // 排除与5555、5556冲突的端口
        while (randPort == 5555 || randPort == 5556) {
            randPort = rnd.nextInt(50000);
            if (randPort <= 2000) {
                randPort += 2000;
            }
        }

        String s = new String(LuBase64.getEncoder().encode(LuBindingDeviceActivity.g_config_wifi_ssid.getBytes()));
        String p = new String(LuBase64.getEncoder().encode(LuBindingDeviceActivity.g_config_wifi_pwd.getBytes()));
        String t = Integer.valueOf(offset_min).toString();
        String k = randKey;
        // The port is written low byte first, so 12345 (0x3039) becomes "3930". The A field is
        // then the reversed IP hex, "+", and these four digits.
        String aa = String.format(Locale.ENGLISH, "%02X%02X", randPort & 0x000000ff, (randPort >> 8) & 0x000000ff);
        String a = ipHexStr + "+" + aa;

        // 赋值，显示二维码
        String qrcodeStr = String.format(Locale.ENGLISH, "S=%s&P=%s&T=%s&K=%s&A=%s", s, p, t, k, a);
        MyLog.d(TAG, "send qrcodeStr: " + String.format(Locale.ENGLISH, "S=%s&P=***&T=%s&K=%s&A=%s", s, t, k, a));

        Bitmap bitmap = Utils.createQrcode(m_context, qrcodeStr);
        if (bitmap != null) {
            mQRCodeImgView.setImageBitmap(bitmap);
        }

        LinearLayout in_title = findViewById(R.id.in_title);
        LinearLayout.LayoutParams titleLayoutParams = (LinearLayout.LayoutParams) in_title.getLayoutParams();
        titleLayoutParams.height = LuScreenUtil.getNavigationHeight(LuQRCodeConfigWiFiActivity.this,0);
        in_title.setLayoutParams(titleLayoutParams);
        in_title.setPadding(0, LuScreenUtil.getStatusBarHeight(),0,0);

        // Each time insets are applied, the root layout gets bottom padding equal to the bottom
        // system inset; the insets are returned unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
                int height_bottom = insets.getSystemWindowInsetBottom();
                int height_top = insets.getSystemWindowInsetTop();
                int height_left = insets.getSystemWindowInsetLeft();
                int height_right = insets.getSystemWindowInsetRight();
                LinearLayout ll_root= findViewById(R.id.ll_root);
                ll_root.setPadding(0,0,0,height_bottom);
                return insets;
            }
        });
    }
    public void confirmBtnAction(View v) {
        // Setting isBinding first means a later matching UDP reply is broadcast to this
        // already-open binding screen, which is started here without a device id.
        isBinding = true;
        Intent intent = new Intent(m_context, LuBindingDeviceActivity.class);
        startActivityForResult(intent,1);
    }
    /**
     * The number is the six characters after the first six-character group: "ABCDEF-123456-XY"
     * gives "123456" through 7..13, and "ABCDEF123456XY" gives it through 6..12. Shorter ids
     * throw. The device is saved to the database and to the in-memory list with a fixed user and
     * password and an empty name.
     */
    private void addLocalDevice(String id){
        String user = "admin";
        String pwd = "admin";
        String name = "";
        String number;

        if(id.contains("-")) {
            number = id.substring(7,13);
        } else {
            number = id.substring(6,12);
        }

        DeviceVO deviceVO = new DeviceVO("-1", id, number, user, pwd, name);
        MyLog.i(TAG, "add local device info");
        DBManager.addDevice(m_context, deviceVO);
        FList.getInstance().insert(deviceVO);
    }
    /**
     * True if the list holds the id in either spelling: a dashed id is also tested with its dashes
     * removed, and an undashed one with dashes inserted after characters 6 and 12. Undashed ids
     * shorter than 12 characters throw.
     */
    private boolean isExistDevice(String id){
        String newId;
        if(id.contains("-")) {
            String[] arr = id.split("-");
            newId = "";
            for(String s :arr)
                newId += s;
        }
        else {
            StringBuffer sbNewId = new StringBuffer(id.substring(0,6));
            sbNewId.append("-").append(id.substring(6,12));
            sbNewId.append("-").append(id.substring(12));
            newId = sbNewId.toString();
        }
        boolean isLocalExist1 = FList.getInstance().isLocalDevice(id);
        boolean isLocalExist2 = FList.getInstance().isLocalDevice(newId);
        return isLocalExist1 || isLocalExist2;
    }
    public boolean isBinding = false;
    boolean ignoreUDPDevice = false;

    /**
     * Any return from the binding screen, whatever the codes, stops listening, reports result 1 to
     * the caller and closes this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyLog.d(TAG,"onActivityResult requestcode = "+requestCode+" result code = "+resultCode);

        UDPReceiverUtil.getInstance().stopSearching();
        setResult(1);

        finish();
    }
}
