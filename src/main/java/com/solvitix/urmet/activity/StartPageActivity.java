/*
 * Launch screen that supplies welcome images and a logo to its base class and chooses the next
 * screen. onCreate reads an optional Base64 "payload" extra from a push notification and turns it
 * into a bundle holding a device id and an event type. startMainActivity later forwards that
 * bundle to MainActivity when the session's privacy flag is set, or opens WelcomeActivity
 * otherwise, and finishes this screen in both cases.
 */
package com.solvitix.urmet.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solvitix.urmet.R;
import com.solvitix.urmet.data.SessionManager;
import com.solvitix.urmet.utils.MyLog;
import com.welteren.core.ui.activity.BaseStartPageActivity;
import com.welteren.core.utils.BadgeCountUtils;
import com.welteren.core.utils.Base64Util;

import org.json.JSONException;
import org.json.JSONObject;

public class StartPageActivity extends BaseStartPageActivity {

    private static final String TAG = "StartPageActivity";


    private boolean isLogin = false;
    private Context mContext;
    Bundle pushBundle = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("payload")) {
            // Two payload forms are handled: text carrying a "#DID=" marker, always given event
            // type "1", and JSON with MSGID and PushType fields.
            String payload = bundle.getString("payload");

            byte[] decodedBytes = Base64Util.decode(payload.getBytes());
            String newPayload = new String(decodedBytes);
            MyLog.i("push2", "newPayload is " + newPayload);
            if (newPayload.contains("#DID=")) {
                // The device id is the text after the first "#DID=" up to the next "#"; for
                // example "x#DID=ABC#y" gives "ABC".
                String[] list = newPayload.split("#DID=");
                String[] didParts = list[1].split("#");
                pushBundle = new Bundle();
                pushBundle.putString("devid", didParts[0]);
                pushBundle.putString("eventType", "1");
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(newPayload);
                    String msgId = jsonObject.getString("MSGID");
                    String devid = msgId;
                    // Only the part of MSGID before its first underscore is kept, so "ABC_1" gives
                    // "ABC"; without an underscore the whole MSGID is used.
                    if (msgId.contains("_")) {
                        String[] list = msgId.split("_");
                        devid = list[0];
                    }
                    String eventType = jsonObject.getString("PushType");
                    pushBundle = new Bundle();
                    pushBundle.putString("devid", devid);
                    pushBundle.putString("eventType", eventType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    /**
     * 在此返回欢迎页三个图片中的第一张图片
     *
     * @return 图片资源
     */
    @Override
    public int getWelecomPicFirst1() {

        // A stored image resource id above zero overrides the bundled default; 0 or less falls
        // back to it.
        int imgRes = SessionManager.getInstance().getIntValue(this, "img_welcome1");
        if (imgRes > 0) {
            return imgRes;
        }
        return R.drawable.img_welcome_pic1;
    }

    /**
     * 在此返回欢迎页三个图片中的第二张图片
     *
     * @return 图片资源
     */
    @Override
    public int getWelecomPicFirst2() {
        int imgRes = SessionManager.getInstance().getIntValue(this, "img_welcome2");
        if (imgRes > 0) {
            return imgRes;
        }
        return R.drawable.img_welcome_pic2;
    }

    /**
     * 在此返回欢迎页三个图片中的第三张图片
     *
     * @return 图片资源
     */
    @Override
    public int getWelecomPicFirst3() {
        int imgRes = SessionManager.getInstance().getIntValue(this, "img_welcome3");
        if (imgRes > 0) {
            return imgRes;
        }
        return R.drawable.img_welcome_pic3;
    }

    /**
     * 在此返回欢迎页的logo图标，
     *
     * @return 图片资源。返回为-1时，表示不使用图片图标
     */
    @Override
    public int getWelecomPicLogo() {
        int imgRes = SessionManager.getInstance().getIntValue(this, "img_logo");
        if (imgRes > 0) {
            return imgRes;
        }
        // Without a stored logo, app names starting with "AN" get -1 and all others the bundled
        // logo.
        if (getString(R.string.app_name).startsWith("AN")) {
            return -1;
        } else {
            return R.drawable.img_welcome_logo;
        }
    }

    @Override
    public void doClick(View view) {
        super.doClick(view);
    }


    @Override
    public int getWelecomPicSecond() {
        // Always returns the first welcome picture.
        return R.drawable.img_welcome_pic1;
    }

    /**
     * 在此启动最后进入的页面。
     * 通过session.getBoolean("privacyPolicy",false)记录的值来判断是跳转 WelcomeActivity还是 MainActivity
     */
    @Override
    public void startMainActivity() {

        mContext = this;
        // The launcher badge is set from the count saved under "badgeCount", or 0 when none is
        // saved.
        int badgeCount = session.getInt("badgeCount", 0);
        BadgeCountUtils.setBadgeCount(this, badgeCount);
        if (session.getBoolean("privacyPolicy", false) == true) {

            MyLog.d(TAG, "..............start main activity.....5555");
            Intent intent = new Intent(StartPageActivity.this, MainActivity.class);
            if (pushBundle != null) {
                // The whole push bundle goes under the extra key "devid", so the receiver must
                // read that extra as a Bundle, not a string.
                intent.putExtra("devid", pushBundle);
            }
            startActivity(intent);
            StartPageActivity.this.finish();
        } else {
            startActivity(new Intent(StartPageActivity.this,
                    WelcomeActivity.class));
            StartPageActivity.this.finish();
        }
    }
}
