package com.solvitix.urmet.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.solvitix.urmet.R;
import com.solvitix.urmet.db.DBManager;
import com.solvitix.urmet.entity.PushVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void openingADevicesMessagesMarksThemLookedUpForThatDeviceOnly() {
        DBManager.addPush(context, new PushVO("1", "DEV-A", "0", "2026-01-01 10:00:00"));
        DBManager.addPush(context, new PushVO("2", "DEV-A", "0", "2026-01-01 12:00:00"));
        DBManager.addPush(context, new PushVO("1", "DEV-B", "0", "2026-01-01 11:00:00"));

        Intent intent = new Intent(context, MessageActivity.class).putExtra("DID", "DEV-A");
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();

        ListView list = activity.findViewById(R.id.lv_message);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("newest first", "2026-01-01 12:00:00", ((PushVO) list.getAdapter().getItem(0)).getTime());
        // MessageFragment takes these groups off each device's count.
        PushVO lookedUp = new PushVO();
        lookedUp.setLookup(true);
        List<PushVO> groups = DBManager.findConditionPush(context, "did", lookedUp);
        assertEquals(1, groups.size());
        assertEquals("DEV-A", groups.get(0).getDid());
        assertEquals("2", groups.get(0).getCount());
    }
}
