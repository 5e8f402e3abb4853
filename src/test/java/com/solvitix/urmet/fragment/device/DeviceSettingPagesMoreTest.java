/*
 * Opens DeviceSetFragActivity for single settings rows of a camera and a doorbell served by
 * StandInHome, and checks each page against the device's answers. setUp sets up the device
 * managers and lists and verifies both devices. Pages are built by open, with the row id as the
 * type extra. The local tap idles past the double-click window first, and await polls for up to
 * five seconds while idling the main looper. Several tests save a change, reopen the page and read
 * it back.
 */
package com.solvitix.urmet.fragment.device;

import static com.solvitix.urmet.StandInHome.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solvitix.urmet.R;
import com.solvitix.urmet.StandInHome;
import com.solvitix.urmet.activity.DeviceSetFragActivity;
import com.solvitix.urmet.entity.DeviceVO;
import com.solvitix.urmet.global.FList;
import com.solvitix.urmet.widget.hivideo_RecordScheduleView;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The setting pages that crashed as they opened or could not finish against the stand-in camera,
 * each opened as the settings menu opens it (DeviceSetFragActivity with the tapped row's id).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingPagesMoreTest {
    private static final String CAM = "URMC-000011-TESTM";
    private static final String BELL = "URMD-000012-TESTM";
    /**
     * Upper bound for await in wall-clock milliseconds; the looper is idled in 20 ms steps in the
     * meantime.
     */
    private static final long WAIT_MS = 5000;

    private StandInHome home;

    @Before
    public void setUp() throws Exception {
        // spinners call back after layout with the selected view, as on a device
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        home = new StandInHome(CAM + "=admin,admin,camera,1", BELL + "=admin,admin,doorbell,1");
        DevicesCayManage.getInstance().initAll();
        DevicesManage.getInstance().breakConnect();
        // Setting answers reach ReceiveSettingListener, which is built on the application context.
        DevicesOperate.getInstance().setCallBack(ReceiveSettingListener.getInstance(RuntimeEnvironment.getApplication()));
        // Home lists the devices and DeviceSetActivity has logged in before any page opens.
        for (String did : new String[]{CAM, BELL}) {
            DeviceVO vo = new DeviceVO();
            vo.setDid(did);
            vo.setName("Porch");
            vo.setUsername("admin");
            vo.setPassword("admin");
            // Both devices are stored under the name Porch, the same name open passes and
            // deviceInfoShowsModelAndNetwork expects.
            FList.getInstance().put(vo);
            DevicesManage.getInstance().verification(did, "admin", "admin");
        }
        // 500 ms of looper time passes after both verifications before any test opens a page.
        idle(500);
    }

    @After
    public void tearDown() {
        FList.getInstance().clear();
        home.stop();
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void osdShowsTheOverlayTheDeviceDraws() {
        Activity page = open(R.id.ll_set_osd, CAM, "IPC");
        EditText name = page.findViewById(R.id.et_device_name);
        // The name arrives from the device after the page opens, so it is polled rather than read
        // at once.
        assertTrue(await(() -> "CH1".contentEquals(name.getText())));
        assertEquals("CH1", ((TextView) page.findViewById(R.id.tv_osd_name)).getText().toString());
        assertTrue(page.findViewById(R.id.iv_view_name).isSelected());
        assertTrue(page.findViewById(R.id.iv_view_time).isSelected());
    }

    @Test
    public void osdNameClearedAndSavedOpensEmpty() {
        Activity page = open(R.id.ll_set_osd, CAM, "IPC");
        EditText name = page.findViewById(R.id.et_device_name);
        assertTrue(await(() -> "CH1".contentEquals(name.getText())));
        // The name is cleared and saved from the title bar; the page must finish, and a second
        // opening shows the empty name as the device now holds it.
        name.setText("");
        tap(page.findViewById(R.id.right_operate));
        assertTrue(await(page::isFinishing));

        Activity again = open(R.id.ll_set_osd, CAM, "IPC");
        // iv_view_time being selected marks that the second page has its answer before the name is
        // read.
        assertTrue(await(() -> again.findViewById(R.id.iv_view_time).isSelected()));
        assertEquals("", ((EditText) again.findViewById(R.id.et_device_name)).getText().toString());
    }

    @Test
    public void sleepTimerSwitchesOnAndItsScheduleOpens() {
        Activity page = open(R.id.ll_set_sleep, BELL, "DB");
        View timer = page.findViewById(R.id.iv_sleep_timer);
        View customTime = page.findViewById(R.id.ll_custom_time);
        assertFalse(timer.isSelected());

        // The timer starts off, and it shows as on only after the device answers, hence await.
        tap(timer);
        assertTrue("the device's answer shows the timer on", await(() -> timer.isSelected() && customTime.isShown()));
        View schedule = page.findViewById(R.id.schedule_view);
        assertFalse(schedule.isShown());
        tap(customTime);
        // schedule_view must be a hivideo_RecordScheduleView and appear only once the custom time
        // row is tapped.
        assertTrue(schedule instanceof hivideo_RecordScheduleView && schedule.isShown());
    }

    @Test
    public void deviceInfoShowsModelAndNetwork() {
        Activity page = open(R.id.ll_set_device_info, CAM, "IPC");
        TextView model = page.findViewById(R.id.tv_device_model);
        TextView ip = page.findViewById(R.id.tv_device_ip);
        // Model and IP come from the device's answer; the name comes from FList, as set in setUp.
        assertTrue(await(() -> "STANDIN-CAMERA".contentEquals(model.getText()) && "192.0.2.20".contentEquals(ip.getText())));
        assertEquals("Porch", ((TextView) page.findViewById(R.id.tv_device_name)).getText().toString());
    }

    @Test
    public void ircutSavesAndASecondOpeningShowsTheChange() {
        Activity page = open(R.id.ll_set_ircut, CAM, "IPC");
        SeekBar sensitivity = page.findViewById(R.id.sb_sensitivity);
        assertTrue("the device's sensitivity", await(() -> sensitivity.getProgress() == 50));
        // 50 is the sensitivity the device first reports; 30 and 12 are new values that the second
        // opening must read back.
        sensitivity.setProgress(30);
        ((SeekBar) page.findViewById(R.id.sb_cut_time)).setProgress(12);
        tap(page.findViewById(R.id.btn_ircutset_submit));
        assertTrue(await(page::isFinishing));

        Activity again = open(R.id.ll_set_ircut, CAM, "IPC");
        SeekBar after = again.findViewById(R.id.sb_sensitivity);
        assertTrue(await(() -> after.getProgress() == 30));
        assertEquals(12, ((SeekBar) again.findViewById(R.id.sb_cut_time)).getProgress());
        // The cut time label is the ircut_cut_time text followed by the value in parentheses, here
        // (12).
        assertEquals(again.getString(R.string.ircut_cut_time) + "(12)",
                ((TextView) again.findViewById(R.id.tv_cut_time)).getText().toString());
    }

    @Test
    public void maintenanceSavesAndASecondOpeningShowsIt() {
        Activity page = open(R.id.ll_set_reboot_reset, CAM, "IPC");
        TextView mode = page.findViewById(R.id.tv_device_auto_mode);
        assertTrue(await(() -> page.getString(R.string.device_auto_everyday).contentEquals(mode.getText())));
        View enable = page.findViewById(R.id.iv_enable);
        // The mode comes from the device as device_auto_everyday and the enable switch starts off;
        // the tap turns it on before saving.
        assertFalse(enable.isSelected());
        tap(enable);
        tap(page.findViewById(R.id.right_operate));
        // Success is read from the latest toast text.
        assertTrue(await(() -> page.getString(R.string.urmet_save_success).equals(ShadowToast.getTextOfLatestToast())));

        Activity again = open(R.id.ll_set_reboot_reset, CAM, "IPC");
        TextView modeAfter = again.findViewById(R.id.tv_device_auto_mode);
        assertTrue(await(() -> again.getString(R.string.device_auto_everyday).contentEquals(modeAfter.getText())));
        assertTrue(again.findViewById(R.id.iv_enable).isSelected());
        assertTrue(again.findViewById(R.id.ll_device_auto).isShown());
    }

    @Test
    public void maintenanceTimeIsSetOnADeviceThatHasNone() {
        // Before the page opens, cmd902 writes a maintenance setting with Enable true, everyday
        // mode and an empty MaintemanceTime, so the page meets a device with no time set.
        DevicesManage.getInstance().cmd902(CAM, "PUT /System/DeviceAutoMaintenance \r\n\r\n<AutoMaintenance><Enable>true</Enable>"
                + "<Mode>everyday</Mode><WeekDayMask>0000000</WeekDayMask><MaintemanceTime></MaintemanceTime></AutoMaintenance>", "");
        idle(300);
        Activity page = open(R.id.ll_set_reboot_reset, CAM, "IPC");
        assertTrue(await(() -> page.findViewById(R.id.iv_enable).isSelected()));

        tap(page.findViewById(R.id.tv_device_auto_time));
        // The time dialog is confirmed at once without choosing a time, and the field must still
        // hold an HH:mm:ss value.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        String time = ((TextView) page.findViewById(R.id.tv_device_auto_time)).getText().toString();
        assertTrue(time, time.matches("\\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void wiredPageLeftWhileLoadingStaysQuiet() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceSetFragActivity.class);
        intent.putExtra("type", R.id.ll_set_wired);
        // This did is not one of the two devices the home was started with.
        intent.putExtra("DID", "URMC-000019-TESTX");
        intent.putExtra("devType", "IPC");
        ActivityController<DeviceSetFragActivity> page = Robolectric.buildActivity(DeviceSetFragActivity.class, intent).setup();
        idle(100);
        // Back is pressed and the activity destroyed 100 ms after setup. Then five seconds of
        // looper time pass, and the device_timeout toast must not appear for the closed page.
        page.get().onBackPressed();
        page.pause().stop().destroy();

        idle(5000);
        assertNotEquals(page.get().getString(R.string.device_timeout), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sdCardFormatFinishesAndLeavesTheCardEmpty() {
        Activity page = open(R.id.ll_set_sdcard, CAM, "IPC");
        TextView total = page.findViewById(R.id.tv_sdcard_total);
        TextView available = page.findViewById(R.id.tv_sdcard_available);
        assertTrue(await(() -> total.length() > 0));
        // Before formatting, total and available differ, so the card holds data.
        assertFalse(total.getText().toString().equals(available.getText().toString()));

        tap(page.findViewById(R.id.btn_sdcard_submit));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Confirming the dialog starts the format.
        tap(confirm.findViewById(R.id.btn_ok));
        // the page asks for the format state 3 s later, and then every 5 s
        assertTrue(await(() -> {
            // Each poll moves the main looper's clock on a further 500 ms, so the page's delayed
            // state requests run well within await's wall-clock limit.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return page.isFinishing();
        }));
        assertEquals(page.getString(R.string.sdcard_format_success), ShadowToast.getTextOfLatestToast());

        Activity again = open(R.id.ll_set_sdcard, CAM, "IPC");
        TextView totalAfter = again.findViewById(R.id.tv_sdcard_total);
        TextView availableAfter = again.findViewById(R.id.tv_sdcard_available);
        assertTrue(await(() -> totalAfter.length() > 0));
        // After formatting, available equals total, showing an empty card.
        assertEquals(totalAfter.getText().toString(), availableAfter.getText().toString());
    }

    /** The page as DeviceSetActivity opens it for the row rowId. */
    private static Activity open(int rowId, String did, String devType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceSetFragActivity.class);
        intent.putExtra("type", rowId);
        intent.putExtra("DID", did);
        intent.putExtra("name", "Porch");
        intent.putExtra("devType", devType);
        Activity page = Robolectric.buildActivity(DeviceSetFragActivity.class, intent).setup().get();
        // A short idle runs the page's first posted work before the caller reads any view.
        idle(100);
        return page;
    }

    /** A tap past Utils.isFastDoubleClick's 500 ms window since the last one. */
    private static void tap(View view) {
        idle(600);
        // isShown is checked before the click, so a tap on a hidden view fails here instead of
        // going through performClick unnoticed.
        assertTrue("a user can tap " + view, view.isShown());
        view.performClick();
        // The 50 ms idle runs the click's posted work before the caller looks at the page.
        idle(50);
    }

    private static boolean await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + WAIT_MS;
        // done is checked before any idle, so it returns true at once when done already holds. It
        // returns false only after more than WAIT_MS of wall-clock time has passed.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            idle(20);
        }
        return true;
    }
}
