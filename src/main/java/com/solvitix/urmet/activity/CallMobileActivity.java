/*
 * Shows an incoming-call screen over the lock screen, built from a push payload or from intent
 * extras. onCreate decodes a Base64 payload. A '#'-separated payload is parsed and handed straight
 * to DeviceInfoActivity. A JSON payload is copied into the intent's extras, and the screen then
 * reads DID, time, content and pushType from those extras. initData fills the labels, disables the
 * keyguard, wakes the screen and starts the ringtone on a worker thread. Answering opens
 * DoorbellLiveActivity, hanging up leaves through onBackPressed, and onDestroy releases the wake
 * lock, re-enables the keyguard and stops the ringtone.
 */
package com.solvitix.urmet.activity;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.solvitix.urmet.R;
import com.solvitix.urmet.entity.DeviceVO;
import com.solvitix.urmet.global.FList;
import com.solvitix.urmet.utils.MyLog;
import com.welteren.core.utils.Base64Util;
import com.welteren.core.utils.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class CallMobileActivity extends FragmentActivity implements View.OnClickListener {
    private final static String TAG = CallMobileActivity.class.getSimpleName();
    private Context context;
    private String DID;
    /**
     * Default value only: onCreate replaces it with the pushType extra on every path that reaches
     * the view, and that extra is null when none was set.
     */
    private String pushType = "1";//推送类型

    private TextView tv_device_name;
    private TextView tv_device_time;
    private TextView tv_device_type;
    private String time;
    private String content;
    private ImageView iv_handup;
    private ImageView iv_call;

    private DeviceVO deviceVO;
    /**
     * Taken in initData and held until onDestroy re-enables the keyguard, after which it is set
     * back to null.
     */
    KeyguardManager.KeyguardLock kl;
    //点亮屏幕
    PowerManager.WakeLock wl;
    WindowManager wm;
    WindowManager.LayoutParams params;
    /**
     * Written by the sound thread and cleared by onDestroy, in both cases while holding the
     * activity's monitor.
     */
    Ringtone mRingtone = null;
    /**
     * Set in onDestroy under the same monitor, so a ringtone that finishes loading late is never
     * played.
     */
    private boolean destroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags let the window appear over the lock screen, turn the display on and keep it
        // on while the call is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        setContentView(R.layout.activity_call_mobile);
        context = this;

        MyLog.d(TAG, "...........start activity.......");

        // When a payload is present it is Base64 text, and the decoded content decides which of
        // two formats is parsed.
        String payload = getIntent().getStringExtra("payload");
        if (payload != null && payload.length() > 0) {

            String newPayload = new String(Base64Util.decode(payload.getBytes()));
            MyLog.d(TAG, "-----newPayload: " + newPayload);
            // In the '#'-separated format, fields are read by position and this screen never shows
            // itself: it forwards to DeviceInfoActivity and finishes.
            if (newPayload.contains("#")) {
                String[] fields = newPayload.split("#");

                String did = "";

                if (fields.length > 3) {
                    // The device id is the text after the first '=' in the third field. It is read
                    // only when there are at least four fields; otherwise it stays empty.
                    did = fields[2].split("=")[1];
                }

                MyLog.d(TAG, "did is " + did);
                getIntent().putExtra("DID", did);

                String tmpDate = "";
                if (fields.length >= 2) {
                    tmpDate = fields[1];
                }
                MyLog.d(TAG, "tmpStr is " + tmpDate);
                // The second field loses its first three characters. For 'ABC12345678T123456' the
                // rest becomes '12345678 123456', which has 15 or more characters and is rebuilt
                // as '1234-56-78 12:34:56'. Shorter text keeps everything after the first eight
                // digits unformatted.
                if (tmpDate.length() >= 10) {
                    String tmpStr = tmpDate.substring(3);

                    tmpStr = tmpStr.replace("T", " ");
                    String date = "";

                    date = tmpStr.substring(0, 4) + "-" + tmpStr.substring(4, 6) + "-" + tmpStr.substring(6, 8);
                    date += tmpStr.substring(8);
                    if (tmpStr.length() >= 15) {
                        date = tmpStr.substring(0, 4) + "-" + tmpStr.substring(4, 6) + "-" + tmpStr.substring(6, 8);
                        date += tmpStr.substring(8, 11) + ":" + tmpStr.substring(11, 13) + ":" + tmpStr.substring(13, 15);
                    }
                    MyLog.d(TAG, "date is " + date);
                    getIntent().putExtra("time", date);
                }

                String tmpPushtype = "";
                if (fields.length >= 5) {
                    tmpPushtype = fields[4];
                }
                // The fifth field, minus its first three characters, becomes pushType. A missing
                // field or a shorter one gives an empty string.
                String pushtype = tmpPushtype.length() >= 3 ? tmpPushtype.substring(3) : "";
                getIntent().putExtra("pushType", pushtype);
                // The stored name and credentials are forwarded only when the device is known
                // locally.
                deviceVO = FList.getInstance().getDeviceVOById(did);

                Intent intent = new Intent(this, DeviceInfoActivity.class);
                intent.putExtra("DID", did);
                if (deviceVO != null) {
                    intent.putExtra("name", deviceVO.getName());
                    intent.putExtra("username", deviceVO.getUsername());
                    intent.putExtra("password", deviceVO.getPassword());
                }
                startActivityForResult(intent, 2);
                // Returning right after finish skips the ring and the rest of setup for this
                // format.
                this.finish();
                return;
            } else {

                // In the JSON format the device id is the part of MSGID before the first '_', and
                // missing keys give empty strings. A parse failure is only logged, and the extras
                // stay unchanged.
                try {
                    JSONObject jsonObject = new JSONObject(newPayload);
                    String pushtype = jsonObject.optString("PushType");
                    String msgid = jsonObject.optString("MSGID");
                    String time = jsonObject.optString("Time");

                    String did = msgid.split("_")[0];
                    getIntent().putExtra("DID", did);
                    getIntent().putExtra("pushType", pushtype);
                    getIntent().putExtra("time", time);
                } catch (JSONException e) {
                    MyLog.e(TAG, e.getMessage(), e);
                }
            }
        }

        // A body extra becomes the content shown in the type label.
        String body = getIntent().getStringExtra("body");// 通知内容
        if (body != null && body.length() >= 0) {
            getIntent().putExtra("content", body);
        }

        // Both payload paths write extras rather than fields, so these reads serve launches with
        // or without a payload.
        DID = getIntent().getStringExtra("DID");
        time = getIntent().getStringExtra("time");
        content = getIntent().getStringExtra("content");
        pushType = getIntent().getStringExtra("pushType");

        // deviceVO is null for an unknown DID, and initData then leaves the name label as the
        // layout set it.
        deviceVO = FList.getInstance().getDeviceVOById(DID);
        initView();
        initData();
    }

    private void initView() {
        tv_device_name = findViewById(R.id.tv_device_name);
        tv_device_time = findViewById(R.id.tv_device_time);
        tv_device_type = findViewById(R.id.tv_device_type);

        iv_handup = findViewById(R.id.iv_handup);
        iv_call = findViewById(R.id.iv_call);
        iv_handup.setOnClickListener(this);
        iv_call.setOnClickListener(this);
    }


    /**
     * Needs initView to have run first so the labels exist.
     */
    private void initData() {

        if (deviceVO != null && deviceVO.getName() != null) {
            tv_device_name.setText(deviceVO.getName());
        }
        tv_device_time.setText(time);
        tv_device_type.setText(content);

        KeyguardManager manager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        kl = manager.newKeyguardLock("unLock");
        kl.disableKeyguard();//解锁
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The wake lock is taken only when the screen is off. Its 10000 ms timeout releases it
        // even if onDestroy never runs.
        if (!pm.isScreenOn()) {
            wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "bright");//创建Wakelock
            wl.setReferenceCounted(false);
            wl.acquire(10000);//点亮屏幕
        }

        //播放铃声
        playSound(this);
    }

    /**
     * The ringtone is fetched on a background thread. onDestroy stops it, and it is not started
     * once the screen has been destroyed.
     */
    public void playSound(final Context context) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    MyLog.i("customService", "----------初始化铃声----------");
                    // Builds an android.resource URI to the bundled ding sound from its numeric
                    // resource id.
                    Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + R.raw.ding);
                    Ringtone ringtone = RingtoneManager.getRingtone(context.getApplicationContext(), uri);
                    // The flag is checked and the ringtone stored under the activity's monitor,
                    // matching onDestroy. This means a ringtone can never be stored after
                    // onDestroy has stopped and cleared it.
                    synchronized (CallMobileActivity.this) {
                        if (destroyed) {
                            return;
                        }
                        mRingtone = ringtone;
                        if (!mRingtone.isPlaying()) {
                            MyLog.i("customService", "--------------播放铃声---------------" + mRingtone.isPlaying());
                            mRingtone.play();
                        }
                    }
                } catch (Exception e) {
                    MyLog.i("CustomService", e.toString());
                }
            }
        }).start();
    }


    @Override
    public void onBackPressed() {
        // Opens the main screen only if it has not been created yet. The shared flag is set first,
        // so later calls skip this step.
        if (!MainActivity.g_didInitMain) {   //主界面未实例化  实例化主界面
            MainActivity.g_didInitMain = true;
            MyLog.d(TAG, "..............start main activity.....222222");
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Hang-up reuses the back path, so it also opens the main screen when needed.
        if (id == R.id.iv_handup) {
            onBackPressed();
        } else if (id == R.id.iv_call) {
            receiveCallAction();
        }

    }

    private void receiveCallAction() {
        // Answering needs a non-empty DID. Without one, a toast is shown and this screen stays
        // open.
        if (DID != null && DID.length() > 0) {
            Intent intent = new Intent(this, DoorbellLiveActivity.class);
            intent.putExtra("DID", DID);
            intent.putExtra("type", 0);
            intent.putExtra("pushType", pushType);
            intent.putExtra("channel", "0");
            startActivity(intent);
            finish();
        } else {
            Toast.makeShort(this, getString(R.string.device_id_valid));
        }
    }


    /**
     * Releases what initData took. Each handle is set to null so it cannot be released a second
     * time.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        //释放锁
        if (wl != null) {
            wl.release();
            wl = null;
        }
        if (kl != null) {
            kl.reenableKeyguard();
            kl = null;
        }

        synchronized (this) {
            destroyed = true;
            if (mRingtone != null) {
                mRingtone.stop();
                mRingtone = null;
            }
        }

    }

    private void initHandler() {

    }

    /**
     * Intents delivered to a running instance are ignored, and the screen keeps the data parsed in
     * onCreate.
     */
    @Override
    protected void onNewIntent(Intent intent) {
    }
}
