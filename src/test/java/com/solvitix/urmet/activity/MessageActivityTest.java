/*
 * Checks MessageActivity, opened with a device's DID extra, against pushes stored through
 * DBManager or delivered through CustomHandler. The first test stores three pushes for two
 * devices. It shows that the list holds only DEV-A's two, newest first, and that opening the page
 * marked just that device's pushes as looked up. The second test passes a doorbell call through
 * CustomHandler.customNotification as a Base64 JSON payload. It checks that the single row shows
 * the doorbell_call text and the push's time.
 */
package com.solvitix.urmet.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.widget.ListView;
import android.widget.TextView;

import com.solvitix.urmet.R;
import com.solvitix.urmet.db.DBManager;
import com.solvitix.urmet.entity.PushVO;
import com.solvitix.urmet.service.CustomHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    /**
     * One application context serves every DBManager call and every Intent here, so the activity
     * reads the same database the test writes.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void openingADevicesMessagesMarksThemLookedUpForThatDeviceOnly() {
        DBManager.addPush(context, new PushVO("1", "DEV-A", "0", "2026-01-01 10:00:00"));
        DBManager.addPush(context, new PushVO("2", "DEV-A", "0", "2026-01-01 12:00:00"));
        DBManager.addPush(context, new PushVO("1", "DEV-B", "0", "2026-01-01 11:00:00"));

        Intent intent = new Intent(context, MessageActivity.class).putExtra("DID", "DEV-A");
        // setup() runs the activity through create, start and resume, so the list is filled before
        // it is read.
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();

        ListView list = activity.findViewById(R.id.lv_message);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("newest first", "2026-01-01 12:00:00", ((PushVO) list.getAdapter().getItem(0)).getTime());
        // MessageFragment takes these groups off each device's count.
        PushVO lookedUp = new PushVO();
        lookedUp.setLookup(true);
        // A PushVO with only lookup set acts as a filter, and grouping by did gives one PushVO per
        // device with its row count as a string. DEV-B's push was not looked up, so it forms no
        // group.
        List<PushVO> groups = DBManager.findConditionPush(context, "did", lookedUp);
        assertEquals(1, groups.size());
        assertEquals("DEV-A", groups.get(0).getDid());
        assertEquals("2", groups.get(0).getCount());
    }

    @Test
    public void aDoorbellsEventLogShowsWhatEachPushSays() throws Exception {
        String did = "URMD-000213-MSGLG";
        // a doorbell call as the push service hands it on
        JSONObject payload = new JSONObject();
        payload.put("PushType", "01");
        payload.put("MSGID", did + "_1714558830");
        payload.put("Time", "2024-05-01 10:20:30");
        // The payload extra is the JSON Base64-encoded with NO_WRAP, so it has no line breaks. The
        // all extra carries the title as its own JSON string.
        new CustomHandler(context).customNotification(new Intent()
                .putExtra("all", "{\"title\":\"Doorbell call\"}")
                .putExtra("payload", Base64.encodeToString(payload.toString().getBytes(), Base64.NO_WRAP)));

        // opened as DoorbellLiveActivity opens it
        Intent intent = new Intent(context, MessageActivity.class).putExtra("DID", did);
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();

        ListView list = activity.findViewById(R.id.lv_message);
        // getChildCount counts row views that exist, not adapter items, so this also shows the row
        // was built when the page opened.
        assertEquals(1, list.getChildCount());
        assertEquals(context.getString(R.string.doorbell_call, "1"),
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_code)).getText().toString());
        assertEquals("2024-05-01 10:20:30",
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_time)).getText().toString());
    }
}
