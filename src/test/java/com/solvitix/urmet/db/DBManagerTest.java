/*
 * Runs DBManager's static calls against the app's database the way the screens use them, one call
 * at a time with the application context. Devices are added, found by did, renamed and deleted.
 * Push messages are counted, grouped per did, paged by time and removed by row or by device list.
 * Remembered Wi-Fi entries are found, updated and deleted by ssid. The counts assume each test
 * starts with empty tables.
 */
package com.solvitix.urmet.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.solvitix.urmet.entity.DeviceVO;
import com.solvitix.urmet.entity.PageVO;
import com.solvitix.urmet.entity.PushVO;
import com.solvitix.urmet.entity.WiFiVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The storage as the screens use it: every DBManager call opens the database anew. */
@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aSavedDeviceIsFoundByItsDidThenUpdatedAndDeleted() {
        DBManager.addDevice(context, new DeviceVO("-1", "URMA-000001-ABCDE", "Garden", "admin", "secret", ""));
        DBManager.addDevice(context, new DeviceVO("-1", "URMA-000002-FGHIJ", "Door", "admin", "", ""));

        List<DeviceVO> found = DBManager.findDevices(context, new DeviceVO("-1", "URMA-000001-ABCDE"));
        assertEquals(1, found.size());
        assertEquals("Garden", found.get(0).getName());
        assertEquals("secret", found.get(0).getPassword());
        // createTime is set on insert even though the DeviceVO passed in does not carry one.
        assertTrue(found.get(0).getCreateTime() > 0);
        // A DeviceVO with no fields set filters on nothing and matches both stored devices.
        assertEquals(2, DBManager.findDevices(context, new DeviceVO()).size());

        // The password here is a single space; the assertion below shows updateDevice stores such
        // a blank password as empty.
        DeviceVO renamed = new DeviceVO("-1", "URMA-000001-ABCDE", "Porch", "admin", " ", "");
        DBManager.updateDevice(context, renamed);
        DeviceVO stored = DBManager.findDevices(context, new DeviceVO("URMA-000001-ABCDE")).get(0);
        assertEquals("Porch", stored.getName());
        assertEquals("a blank password clears the stored one", "", stored.getPassword());

        DBManager.deleteDevices(context, new DeviceVO("-1", "URMA-000001-ABCDE"));
        assertTrue(DBManager.findDevices(context, new DeviceVO("URMA-000001-ABCDE")).isEmpty());
        assertEquals(1, DBManager.findDevices(context, new DeviceVO()).size());
    }

    @Test
    public void pushMessagesAreCountedPerDeviceAndPagedNewestFirst() {
        DBManager.addPush(context, new PushVO("1", "DEV-A", "0", "2026-01-01 10:00:00"));
        DBManager.addPush(context, new PushVO("1", "DEV-A", "0", "2026-01-01 12:00:00"));
        DBManager.addPush(context, new PushVO("2", "DEV-B", "0", "2026-01-01 11:00:00"));

        assertEquals(3, DBManager.getCountPush(context, new PushVO()));
        List<PushVO> perDevice = DBManager.findConditionPush(context, "did", new PushVO());
        assertEquals(2, perDevice.size());
        for (PushVO group : perDevice) {
            // DEV-A has two pushes and DEV-B one, and group counts come back as strings.
            assertEquals("DEV-A".equals(group.getDid()) ? "2" : "1", group.getCount());
        }

        // PageVO names the sort column and direction. findBatchPush then takes an offset and a
        // count, so offset 2 with count 2 over three rows yields only the 10:00 row.
        PageVO newestFirst = new PageVO("time", "desc");
        List<PushVO> first = DBManager.findBatchPush(context, new PushVO(), newestFirst, 0, 2);
        List<PushVO> second = DBManager.findBatchPush(context, new PushVO(), newestFirst, 2, 2);
        assertEquals(Arrays.asList("2026-01-01 12:00:00", "2026-01-01 11:00:00"),
                Arrays.asList(first.get(0).getTime(), first.get(1).getTime()));
        assertEquals(1, second.size());
        assertEquals("2026-01-01 10:00:00", second.get(0).getTime());
        // findMorePush keeps only the listed dids; with count 1 it returns DEV-A's newest row.
        assertEquals("DEV-A", DBManager.findMorePush(context, "did", Collections.singletonList("DEV-A"),
                newestFirst, 0, 1).get(0).getDid());

        // This removes the 12:00 DEV-A push, leaving 3 - 1 = 2 rows.
        DBManager.removePush(context, Collections.singletonList(first.get(0)));
        assertEquals(2, DBManager.getCountPush(context, new PushVO()));
        DBManager.removeExistPush(context, Collections.singletonList("DEV-A"));
        // With only DEV-A listed, DEV-B's push is the one whose device is no longer listed. It
        // goes, leaving 2 - 1 = 1 row.
        assertEquals("messages of devices no longer in the list go", 1, DBManager.getCountPush(context, new PushVO()));
    }

    @Test
    public void rememberedWifiIsFoundBySsid() {
        DBManager.addWifi(context, new WiFiVO("Home", "pass1"));
        DBManager.addWifi(context, new WiFiVO("Office", "pass2"));
        // findWifi returns a single WiFiVO matched by ssid, not a list.
        assertEquals("pass1", DBManager.findWifi(context, new WiFiVO("Home")).getPwd());

        DBManager.updateWifi(context, new WiFiVO("Home", "pass3"));
        assertEquals("pass3", DBManager.findWifi(context, new WiFiVO("Home")).getPwd());
        // The update replaced Home's password rather than adding a row, so offset 0 with count 10
        // still finds exactly two entries.
        assertEquals(2, DBManager.findBatchWifi(context, new WiFiVO(), 0, 10).size());

        DBManager.deleteWifi(context, new WiFiVO("Home"));
        // findWifi gives null once no row matches the ssid.
        assertNull(DBManager.findWifi(context, new WiFiVO("Home")));
    }
}
