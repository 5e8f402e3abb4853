/*
 * These Robolectric tests open each cmd902 settings fragment in a bare FragmentActivity against a
 * StandInHome device. They edit the page's widgets, press save, then read the stored XML back
 * through cmd902 or a second opening of the page. Device replies arrive as broadcasts, and
 * `receiver` queues them in `replies`. `awaitReply` pops them in arrival order, while `put` and
 * `get` send raw requests and pair each one with its reply. Every await helper polls with idle(20)
 * for at most WAIT_MS and returns the final state, so a timeout shows up as a failed assertion
 * rather than a hang.
 */
package com.solvitix.urmet.fragment.device;

import static com.solvitix.urmet.StandInHome.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.solvitix.urmet.R;
import com.solvitix.urmet.StandInHome;
import com.solvitix.urmet.entity.DeviceVO;
import com.solvitix.urmet.global.FList;
import com.solvitix.urmet.widget.WheelView;
import com.welteren.gcd10000.core.ReceiveSettingListener;
import com.welteren.gcd10000.core.global.DevicesCayManage;
import com.welteren.gcd10000.core.global.DevicesManage;
import com.welteren.gcd10000.core.global.DevicesOperate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The cmd902 setting pages of DeviceSetFragActivity against the stand-in camera: each reads its
 * document, changes only its own values and sends the document back.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingPagesTest {
    private static final String CAM = "URMC-000001-TESTA";
    /**
     * Wall-clock bound shared by every polling loop in this class.
     */
    private static final long WAIT_MS = 5000;

    private StandInHome home;
    private Application app;
    /**
     * Written by `receiver` on the main looper while a helper idles, and consumed first-in
     * first-out by `awaitReply`; `get` empties it first, `put` does not.
     */
    private final List<String> replies = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An auth broadcast carries no "http" extra, so it is queued as the marker "auth" and
            // still counts as a reply.
            replies.add(intent.getAction().endsWith("RET_AUTH") ? "auth" : intent.getStringExtra("http"));
        }
    };

    @Before
    public void setUp() throws Exception {
        home = new StandInHome(CAM + "=admin,admin,camera,1");
        app = RuntimeEnvironment.getApplication();
        // These singletons outlive a single test, so each test resets them and points the setting
        // callback at this run's application before logging in.
        DevicesCayManage.getInstance().initAll();
        DevicesManage.getInstance().breakConnect();
        DevicesOperate.getInstance().setCallBack(ReceiveSettingListener.getInstance(app));
        IntentFilter filter = new IntentFilter("com.welteren.gcd10000.GET_SET_CONFIG_BY_HTTP");
        filter.addAction("com.welteren.gcd10000.RET_AUTH");
        // Registered before `verification` so that the login's RET_AUTH broadcast is caught.
        app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        // DeviceSetActivity has logged in before any page opens.
        DevicesManage.getInstance().verification(CAM, "admin", "admin");
        // Consumes the auth reply; otherwise the first `put` would take it as its own answer and
        // leave the PUT reply queued.
        awaitReply();
    }

    @After
    public void tearDown() {
        app.unregisterReceiver(receiver);
        home.stop();
    }

    @Test
    public void alarmCaptureSwitchesOnlyTheSnapshotOfTheMotionDocument() {
        // Seeds snapshot on and sensitivity "middle"; the later check that "middle" survives shows
        // the page rewrote only the snapshot switch.
        put("/Pictures/1/Motion", "<Motion Version=\"1.0\"><Enable>true</Enable><Senstive>middle</Senstive>"
                + "<Trigger><Snapshot><Enable>true</Enable></Snapshot></Trigger></Motion>");
        FragmentActivity page = open(new AlarmCaptureSetFragment());
        CheckBox snapshot = page.findViewById(R.id.cb_trigger);
        // The box turns checked only once the page has loaded the seeded document, so this doubles
        // as the wait for loading.
        assertTrue(awaitTrue(snapshot));

        snapshot.setChecked(false);
        save(page);
        assertTrue(awaitFinish(page));
        String motion = get("/Pictures/1/Motion");
        assertTrue(motion, motion.contains("<Snapshot><Enable>false</Enable></Snapshot>"));
        assertTrue(motion, motion.contains("<Senstive>middle</Senstive>"));
    }

    @Test
    public void alarmSoundSwitchesOnlyTheBeepAlertOfTheMotionDocument() {
        FragmentActivity page = open(new AlarmConfigSetFragment());
        CheckBox beep = page.findViewById(R.id.cb_trigger);
        awaitLoaded();
        assertFalse(beep.isChecked());

        beep.setChecked(true);
        save(page);
        assertTrue(awaitFinish(page));
        String motion = get("/Pictures/1/Motion");
        assertTrue(motion, motion.contains("<BeepAlert><Enable>true</Enable></BeepAlert>"));
        assertTrue("the stand-in's own values stay", motion.contains("<Push><Enable>true</Enable></Push>"));
    }

    @Test
    public void humanDetectSavesMotionAndPeopleDetectAndClosesWhenBothAnswered() {
        FragmentActivity page = open(new HumanDetectSetFragment());
        awaitLoaded();
        assertTrue("the stand-in's motion detection is on", ((CheckBox) page.findViewById(R.id.cb_motion_detect)).isChecked());
        ((CheckBox) page.findViewById(R.id.cb_motion_detect)).setChecked(false);
        ((Spinner) page.findViewById(R.id.s_motion_sensitivity)).setSelection(2);
        ((CheckBox) page.findViewById(R.id.cb_human_detect)).setChecked(true);
        ((Spinner) page.findViewById(R.id.s_human_sensitivity)).setSelection(0);
        // The page saves two documents, Motion and PeopleDetect.
        save(page);
        // The activity is expected to finish only after both saves.
        assertTrue(awaitFinish(page));

        String motion = get("/Pictures/1/Motion");
        // The spinners map position 2 to "low" and position 0 to "high", as these two assertions
        // show.
        assertTrue(motion, motion.contains("<Enable>false</Enable>") && motion.contains("<Senstive>low</Senstive>"));
        String people = get("/Pictures/1/PeopleDetect");
        assertTrue(people, people.contains("<Enable>true</Enable>") && people.contains("<Senstive>high</Senstive>"));
    }

    @Test
    public void codecKeepsTheEditsOfBothStreamsInOneDocument() {
        FragmentActivity page = open(new CodecCfgSetFragment());
        awaitLoaded();
        ((EditText) page.findViewById(R.id.et_frame_rate)).setText("25");
        ((EditText) page.findViewById(R.id.et_code_rate)).setText("2048");
        ((Spinner) page.findViewById(R.id.s_stream_type)).setSelection(1);
        idle(100);
        ((EditText) page.findViewById(R.id.et_frame_rate)).setText("15");
        ((EditText) page.findViewById(R.id.et_code_rate)).setText("512");
        ((Spinner) page.findViewById(R.id.s_codec_algorithm)).setSelection(1);
        save(page);
        assertTrue(awaitFinish(page));

        // Splitting on the opening tag yields the text before the first stream plus one part per
        // stream, so a length of 3 means exactly two streams.
        String[] streams = get("/Streams/VideoStream").split("<VideoStream>");
        assertEquals(3, streams.length);
        assertTrue(streams[1], streams[1].contains("<ID>1</ID>") && streams[1].contains("<Codec>H.264</Codec>")
                && streams[1].contains("<FrameRate>25</FrameRate>") && streams[1].contains("<BitRate>2048</BitRate>"));
        assertTrue(streams[2], streams[2].contains("<ID>2</ID>") && streams[2].contains("<Codec>H.265</Codec>")
                && streams[2].contains("<FrameRate>15</FrameRate>") && streams[2].contains("<BitRate>512</BitRate>"));
    }

    @Test
    public void recordPlanStartsADocumentTheDeviceLacksAndReadsItBack() {
        FragmentActivity page = open(new RecordV2SetFragment());
        awaitLoaded();
        ((Spinner) page.findViewById(R.id.s_record_stream)).setSelection(1);
        ((CheckBox) page.findViewById(R.id.cb_event_record)).setChecked(true);
        ((EditText) page.findViewById(R.id.et_record_time)).setText("30");
        save(page);
        assertTrue(awaitFinish(page));

        // A fresh page instance re-reads the document that was just created on the device.
        FragmentActivity again = open(new RecordV2SetFragment());
        CheckBox event = again.findViewById(R.id.cb_event_record);
        assertTrue(awaitTrue(event));
        assertEquals(1, ((Spinner) again.findViewById(R.id.s_record_stream)).getSelectedItemPosition());
        // Only event recording was checked, so sequence recording must come back off.
        assertFalse(((CheckBox) again.findViewById(R.id.cb_sequence_record)).isChecked());
        assertEquals("30", ((EditText) again.findViewById(R.id.et_record_time)).getText().toString());
    }

    @Test
    public void timePageShowsTheDeviceZoneAndKeepsTheDaylightSavingSwitch() {
        // The time and wired pages get the device registered in FList first; the other pages here
        // run without it.
        FList.getInstance().put(new DeviceVO(CAM));
        FragmentActivity page = open(new TimeSetFragment());
        TextView zone = page.findViewById(R.id.tv_time_timezone);
        assertTrue(awaitText(zone, "GMT+01:00"));
        // The device's hourly sync interval is shown as "1 " followed by the hour string.
        assertEquals("1 " + page.getString(R.string.hour), ((TextView) page.findViewById(R.id.tv_time_ntp_interval)).getText().toString());

        tap(page, R.id.tv_page_group);
        View dst = page.findViewById(R.id.iv_dst_enable);
        assertTrue("the stand-in keeps daylight saving on", awaitSelected(dst, true));
        // Toggling daylight saving off; `right_operate` then saves.
        tap(page, R.id.iv_dst_enable);
        tap(page, R.id.right_operate);
        assertTrue(awaitFinish(page));

        FragmentActivity again = open(new TimeSetFragment());
        awaitText(again.findViewById(R.id.tv_time_timezone), "GMT+01:00");
        tap(again, R.id.tv_page_group);
        // The reopened page must read the switch as off from the device, not from this test's
        // earlier widgets.
        assertTrue(awaitSelected(again.findViewById(R.id.iv_dst_enable), false));
        // With the switch off, the daylight saving details stay hidden.
        assertFalse(again.findViewById(R.id.ll_dst_content).isShown());
    }

    @Test
    public void timePageShowsTheNtpSettingsWhenNtpIsChosen() {
        FList.getInstance().put(new DeviceVO(CAM));
        FragmentActivity page = open(new TimeSetFragment());
        assertTrue(awaitText(page.findViewById(R.id.tv_time_timezone), "GMT+01:00"));
        tap(page, R.id.tv_time_mode);
        ListView modes = ShadowDialog.getLatestDialog().findViewById(R.id.lv_list);
        // Item 1 of the mode list is the NTP choice; the sections below switch at once, without
        // waiting.
        modes.performItemClick(modes.getChildAt(1), 1, 1);
        assertTrue(page.findViewById(R.id.ll_ntp_content).isShown());
        assertFalse(page.findViewById(R.id.ll_time_content).isShown());
        // the device's hourly sync, shown as 1 hour, goes back in seconds
        tap(page, R.id.right_operate);
        assertTrue(awaitFinish(page));
        String ntp = get("/System/NTP");
        // 1 hour shown on screen is written back as 1 × 3600 = 3600 seconds.
        assertTrue(ntp, ntp.contains("<TimeSyncInterval>3600</TimeSyncInterval>"));
    }

    @Test
    public void timePageOpensADaylightSavingWeekAgainAtTheWeekConfirmed() {
        FList.getInstance().put(new DeviceVO(CAM));
        FragmentActivity page = open(new TimeSetFragment());
        assertTrue(awaitText(page.findViewById(R.id.tv_time_timezone), "GMT+01:00"));
        tap(page, R.id.tv_page_group);
        assertTrue(awaitSelected(page.findViewById(R.id.iv_dst_enable), true));
        // the stand-in starts daylight saving in the last week of March, the wheel's fifth entry
        tap(page, R.id.tv_dst_start);
        // The wheel is zero-based, so item 4 is the fifth entry.
        assertEquals(4, ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.date_number)).getCurrentItem());
        idle(600);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // Confirming closes the dialog; reopening must start at the week just confirmed, not at a
        // default.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        tap(page, R.id.tv_dst_start);
        assertEquals(4, ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.date_number)).getCurrentItem());
    }

    @Test
    public void motionPageSavesItsChoicesWithTheDetectionGrid() {
        FragmentActivity page = open(new AlarmSetFragment());
        CheckBox push = page.findViewById(R.id.cb_trigger_push);
        assertTrue("the stand-in's motion alarm notifies", awaitTrue(push));
        push.setChecked(false);
        ((Spinner) page.findViewById(R.id.s_sensitivity)).setSelection(2);
        save(page);
        assertTrue("the device's detection grid is kept, so Save goes through", awaitFinish(page));

        FragmentActivity again = open(new AlarmSetFragment());
        Spinner sensitivity = again.findViewById(R.id.s_sensitivity);
        // An inline poll, because the await helpers do not cover a spinner's position.
        long end = System.currentTimeMillis() + WAIT_MS;
        while (sensitivity.getSelectedItemPosition() != 2 && System.currentTimeMillis() < end) {
            idle(20);
        }
        assertEquals(2, sensitivity.getSelectedItemPosition());
        assertFalse(((CheckBox) again.findViewById(R.id.cb_trigger_push)).isChecked());
        String grid = get("/Pictures/1/Motion/RegionsV2");
        // The stored grid row must still be all ones, so saving with the page's choices did not
        // wipe the detection grid.
        assertTrue(grid, grid.contains("<RegionX_11>1111111111111111</RegionX_11>"));
    }

    @Test
    public void wiredPageSavesAnAddressThatTheNextOpeningShows() {
        FList.getInstance().put(new DeviceVO(CAM));
        FragmentActivity page = open(new NetworkSetFragment());
        EditText ip = page.findViewById(R.id.et_ip_address);
        assertTrue("the stand-in's wired port", awaitText(ip, "192.0.2.21"));
        tap(page, R.id.tv_ip_type);
        ListView modes = ShadowDialog.getLatestDialog().findViewById(R.id.lv_list);
        // Passes a null view; only position 1 matters to the list's click handling here.
        modes.performItemClick(null, 1, 1); // set by hand
        ip.setText("192.0.2.50");
        ((EditText) page.findViewById(R.id.et_secondary_dns)).setText("192.0.2.2");
        tap(page, R.id.btn_network_submit);
        assertTrue(awaitFinish(page));

        DevicesManage.getInstance().verification(CAM, "admin", "admin"); // the page disconnected after saving
        FragmentActivity again = open(new NetworkSetFragment());
        // The second opening shows the manual address, the manual type label and the secondary
        // DNS, all read back from the device.
        assertTrue(awaitText(again.findViewById(R.id.et_ip_address), "192.0.2.50"));
        assertEquals(again.getString(R.string.wifi_manually_ip), ((TextView) again.findViewById(R.id.tv_ip_type)).getText().toString());
        assertEquals("192.0.2.2", ((TextView) again.findViewById(R.id.et_secondary_dns)).getText().toString());
    }

    /** The page in a bare activity, with the arguments DeviceSetFragActivity gives it. */
    private FragmentActivity open(Fragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putString("DID", CAM);
        // The fragment reads "DID" from its arguments to know which device to query.
        fragment.setArguments(bundle);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // `commitNow` attaches the fragment synchronously, so its views can be looked up as soon
        // as this returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /** Taps save, past Utils.isFastDoubleClick's 500 ms window since any earlier tap. */
    private void save(FragmentActivity page) {
        idle(600);
        page.findViewById(R.id.btn_save).performClick();
    }

    private void put(String uri, String xml) {
        // A raw request: method, URI, a blank line, then the XML body. Its reply is consumed so
        // that it does not linger in the queue.
        DevicesManage.getInstance().cmd902(CAM, "PUT " + uri + " \r\n\r\n" + xml, "");
        awaitReply();
    }

    private String get(String uri) {
        // Drops any unconsumed replies so the value returned belongs to this GET.
        replies.clear();
        DevicesManage.getInstance().cmd902(CAM, "GET " + uri, "");
        return awaitReply();
    }

    private String awaitReply() {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (replies.isEmpty() && System.currentTimeMillis() < end) {
            idle(20);
        }
        // Returns "" on timeout, so callers' `contains` checks fail and print the empty reply.
        return replies.isEmpty() ? "" : replies.remove(0);
    }

    /** Waits until the page's loading dialog is gone, that is, until the device has answered. */
    private void awaitLoaded() {
        long end = System.currentTimeMillis() + WAIT_MS;
        // The do-while idles at least once, giving the page's loading dialog time to appear before
        // its state is checked.
        do {
            idle(20);
        } while (ShadowDialog.getLatestDialog().isShowing() && System.currentTimeMillis() < end);
    }

    private boolean awaitTrue(CheckBox box) {
        // Polls until checked or timed out; the return value is the box's state at that moment.
        long end = System.currentTimeMillis() + WAIT_MS;
        while (!box.isChecked() && System.currentTimeMillis() < end) {
            idle(20);
        }
        return box.isChecked();
    }

    /** Taps the page's view, past Utils.isFastDoubleClick's 500 ms window. */
    private void tap(FragmentActivity page, int id) {
        idle(600);
        page.findViewById(id).performClick();
    }

    private boolean awaitText(TextView view, String text) {
        long end = System.currentTimeMillis() + WAIT_MS;
        // `contentEquals` compares against the view's CharSequence, such as an EditText's
        // Editable, without converting it to a String first.
        while (!text.contentEquals(view.getText()) && System.currentTimeMillis() < end) {
            idle(20);
        }
        return text.contentEquals(view.getText());
    }

    private boolean awaitSelected(View view, boolean selected) {
        long end = System.currentTimeMillis() + WAIT_MS;
        // Waits for a given selected state, either true or false, so it can check a switch going
        // off as well as on.
        while (view.isSelected() != selected && System.currentTimeMillis() < end) {
            idle(20);
        }
        return view.isSelected() == selected;
    }

    private boolean awaitFinish(FragmentActivity activity) {
        long end = System.currentTimeMillis() + WAIT_MS;
        // `isFinishing` turns true once the page has finished its activity after a save.
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            idle(20);
        }
        return activity.isFinishing();
    }
}
