/*
 * Checks PushManager's subscribe and unsubscribe round trip and its init failure without FCM. Each
 * call answers by sending a Message to handler on the main looper; nextAnswer idles that looper,
 * expects exactly one answer and takes it. The first test seeds the FCM token in the default
 * shared preferences and subscribes a device. It then asks AiPNSDK for the token's subscriptions,
 * unsubscribes, and asks again.
 */
package com.velleno.pushcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;

import com.google.firebase.FirebaseApp;
import com.velleno.pushcore.aipn.AiPNSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {
    private final List<Message> answers = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The looper recycles a Message after handleMessage returns, so a copy is kept rather
            // than msg itself.
            answers.add(Message.obtain(msg));
        }
    };

    private Message nextAnswer() {
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one answer: a missing answer and an extra one both fail here.
        assertEquals(1, answers.size());
        return answers.remove(0);
    }

    @Test
    public void subscribeAndUnsubscribeReachThePushServerAndAnswerSuccess() {
        Context context = RuntimeEnvironment.getApplication();
        // the token FCM handed out earlier (MyFirebaseMessagingService.onNewToken stores it)
        String token = "fcm-token-for-subscribe-test";
        // commit writes synchronously, so subOrUnSub sees the token at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("sub_token", token).commit();
        String did = "URM-000123-ABCDE";

        // 0 is the immediate return value; the outcome follows later as a message.
        assertEquals(0, PushManager.getInstance().subOrUnSub(context, handler, "UrmetView", did, true, "subkey1", "Front door"));
        Message answer = nextAnswer();
        assertEquals(1002, answer.what);
        assertEquals(did, answer.getData().getString("sub_did"));
        assertEquals(token, answer.getData().getString("sub_token"));

        // the push server now lists the device for this token
        AiPNSDK.getInstance().checkSubscribe(handler, "FCM", "UrmetView", token, did);
        answer = nextAnswer();
        assertEquals(1005, answer.what);
        // After the subscribe, sub_list holds exactly the one DID.
        assertEquals(did, answer.getData().getString("sub_list"));

        assertEquals(0, PushManager.getInstance().subOrUnSub(context, handler, "UrmetView", did, false, "subkey1", "Front door"));
        assertEquals(1002, nextAnswer().what);

        AiPNSDK.getInstance().checkSubscribe(handler, "FCM", "UrmetView", token, did);
        answer = nextAnswer();
        assertEquals(1005, answer.what);
        // After the unsubscribe, the answer carries no sub_list at all.
        assertNull(answer.getData().getString("sub_list"));
    }

    @Test
    public void initWithoutFcmReportsFailure() {
        Context context = RuntimeEnvironment.getApplication();
        // no google-services configuration: no FirebaseApp, so FCM cannot give a token
        assertTrue(FirebaseApp.getApps(context).isEmpty());

        // init is told to use FCM; with no FirebaseApp configured it answers 1004 and leaves
        // sub_token unset.
        PushManager.getInstance().setInitMode("fcm");
        PushManager.getInstance().init(context, handler);

        assertEquals(1004, nextAnswer().what);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).contains("sub_token"));
    }
}
