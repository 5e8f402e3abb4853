/*
 * Drives a kit's settings pages in Robolectric, starting from its row on MainActivity's device
 * list. From there it goes through JA_GatewaySettingActivityV2 to each camera's
 * JA_GatewayChannelSettingActivityV2 and the pages these start. Robolectric only records started
 * Intents, so each page is opened by open, which builds the recorded Intent into an activity and
 * keeps its controller in opened for tearDown. Results go back by hand, through giveResult or
 * receiveResult. Rows are found by their localized SrcStringManager titles through item and
 * rowView. A saved value is checked by opening the page again, which reads the kit anew.
 */
package com.solvitix.urmet.jagles;

import static com.solvitix.urmet.StandInHome.app;
import static com.solvitix.urmet.StandInHome.await;
import static com.solvitix.urmet.StandInHome.idle;
import static com.solvitix.urmet.StandInHome.online;
import static com.solvitix.urmet.StandInHome.row;
import static com.solvitix.urmet.StandInHome.saveDevice;
import static com.solvitix.urmet.StandInHome.settle;
import static com.solvitix.urmet.StandInHome.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.pojo.SettingItemInfo;
import com.app.jagles.sdk.utils.SettingUtil;
import com.solvitix.urmet.R;
import com.solvitix.urmet.StandInHome;
import com.solvitix.urmet.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 27 and 28: a Wi-Fi NVR kit's settings, opened with the settings icon of its row on Home,
 * and the settings of one of its cameras.
 */
@RunWith(RobolectricTestRunner.class)
public class JA_GatewaySettingActivityV2Test {
    /**
     * The kit's id: setUp registers it with home and saves it as a device under the same id, so
     * the two must match.
     */
    private static final String KIT = "JA0000271";

    private StandInHome home;
    private ActivityController<MainActivity> main;
    /**
     * Controllers of every page built by open, in opening order, so tearDown can close them.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Registers the kit with home before MainActivity is built, so the list can find it.
        home = new StandInHome(KIT + "=admin,,recorder,4");
        StandInHome.acceptPrivacyPolicy();
        saveDevice(KIT, "Shop NVR", "", 1);
        // setup() runs create, start and resume, so the device list is bound before the wait
        // below.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ListView list = main.get().findViewById(R.id.lv_device_info);
        // await returns whether its condition came true, so every test starts with the kit shown
        // online or fails here.
        assertTrue(await(() -> online(list, "Shop NVR")));
    }

    @After
    public void tearDown() {
        // Newest first, so a page is destroyed before the page that opened it, and all of them
        // before main.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        main.pause().stop().destroy();
        // Stopped last, once no page is left running.
        home.stop();
    }

    /** Job 27: the list fills from the kit, a change saved shows on the next opening, and the password and time zone pages open. */
    @Test
    public void theKitsSettingsShowItsValuesAndKeepAChange() {
        JA_GatewaySettingActivityV2 settings = openSettings();
        assertEquals(app().getString(SrcStringManager.SRC_device_setting), title(settings));
        assertEquals("STANDIN-RECORDER", item(settings, app().getString(SrcStringManager.SRC_addDevice_setting_type)).getContent());
        String voice = app().getString(SrcStringManager.SRC_deviceSettings_voice);
        assertTrue(item(settings, voice).isCheckBoxEnable());

        // Unchecks voice on the page only; the save tap on the title bar sends it and finishes the
        // page.
        tap(rowView(settings, voice).findViewById(R.id.item_checkbox_cb));
        tap(settings.findViewById(R.id.common_title_right_fl));
        assertTrue(await(settings::isFinishing));

        // A new page reads the kit again, so an unchecked voice row proves the save reached the
        // kit.
        JA_GatewaySettingActivityV2 again = openSettings();
        assertFalse(item(again, voice).isCheckBoxEnable());

        // The password and time rows belong to folded groups, so each group is expanded before
        // rowView looks for its row.
        expand(again, SrcStringManager.SRC_setting_password_module);
        tap(rowView(again, app().getString(SrcStringManager.SRC_password)).findViewById(R.id.item_bg_ll));
        Activity password = open(again);
        assertEquals(JA_DeviceModifyPasswordActivity.class, password.getClass());
        assertEquals(app().getString(SrcStringManager.SRC_addDevice_setting_password), title(password));

        expand(again, SrcStringManager.SRC_devicesetting_time_set);
        tap(rowView(again, app().getString(SrcStringManager.SRC_setting_select_time)).findViewById(R.id.item_bg_ll));
        Activity timeZone = open(again);
        assertEquals(JA_TimeZoneActivity.class, timeZone.getClass());
        assertEquals(app().getString(SrcStringManager.SRC_setting_time_zone), title(timeZone));
    }

    /** Job 28: a camera's page shows its values, and its record switch saved shows on the next opening. */
    @Test
    public void aCamerasSettingsShowItsValuesAndKeepAChange() {
        JA_GatewaySettingActivityV2 settings = openSettings();
        String record = app().getString(SrcStringManager.SRC_record);
        // nth 1 is the row just after the channel group title.
        JA_GatewayChannelSettingActivityV2 camera = openCamera(settings, 1);
        assertEquals("STANDIN-CAMERA", item(camera, app().getString(SrcStringManager.SRC_devicesetting_device_model)).getContent());
        assertTrue(item(camera, record).isCheckBoxEnable());

        tap(rowView(camera, record).findViewById(R.id.item_checkbox_cb));
        tap(camera.findViewById(R.id.common_title_right_fl));
        assertTrue(await(camera::isFinishing));

        // Reopened from the same settings page, which stays open the whole time.
        assertFalse(item(openCamera(settings, 1), record).isCheckBoxEnable());
    }

    /**
     * Job 28: the battery camera's alarm recording time (picked from the alarm page's list) and
     * its work mode, saved on its page, show on the next opening.
     */
    @Test
    public void aCamerasAlarmTimeAndWorkModeAreKept() {
        JA_GatewaySettingActivityV2 settings = openSettings();
        JA_GatewayChannelSettingActivityV2 camera = openCamera(settings, 2);
        String alarm = app().getString(SrcStringManager.SRC_deviceSetting_Alarm_Settings);
        String workMode = app().getString(SrcStringManager.SRC_devicesetting_operate_mode);
        String lowPower = app().getString(SrcStringManager.SRC_devicesetting_battery_low_power);

        // The alarm page is its own activity, so the camera page learns of the new time only once
        // giveResult hands it back.
        tap(rowView(camera, alarm).findViewById(R.id.item_bg_ll));
        Activity schedule = open(camera);
        assertEquals("10 s", text(schedule, R.id.record_time_tv));
        tap(schedule.findViewById(R.id.record_time_rl));
        Dialog list = ShadowDialog.getLatestDialog();
        RecyclerView choices = list.findViewById(R.id.item_rv);
        // Position 2 of the choice list is the third choice, which the test expects to read 30 s
        // once the bottom button confirms it.
        tap(choices.findViewHolderForAdapterPosition(2).itemView);
        tap(list.findViewById(R.id.bottom_btn));
        assertEquals("30 s", text(schedule, R.id.record_time_tv));
        // Back finishes the schedule page with its result, which giveResult then delivers to the
        // camera page.
        tap(schedule.findViewById(R.id.common_title_back_fl));
        giveResult(camera, schedule);

        tap(rowView(camera, workMode).findViewById(R.id.item_bg_ll));
        Activity mode = open(camera);
        tap(mode.findViewById(R.id.main_setting_work_mode_low_battery_rl));
        tap(mode.findViewById(R.id.common_title_back_fl));
        giveResult(camera, mode);
        // The work mode shows on the camera page at once, before any save.
        assertEquals(lowPower, item(camera, workMode).getContent());

        tap(camera.findViewById(R.id.common_title_right_fl));
        assertTrue(await(camera::isFinishing));

        JA_GatewayChannelSettingActivityV2 again = openCamera(settings, 2);
        assertEquals(lowPower, item(again, workMode).getContent());
        tap(rowView(again, alarm).findViewById(R.id.item_bg_ll));
        // The time is read back through the alarm page opened from the reopened camera page.
        assertEquals("30 s", text(open(again), R.id.record_time_tv));
    }

    /** Job 28: the battery camera's signal test shows the camera's signal and throughput. */
    @Test
    public void aCamerasSignalTestShowsItsResult() {
        JA_GatewayChannelSettingActivityV2 camera = openCamera(openSettings(), 2);
        tap(rowView(camera, app().getString(SrcStringManager.SRC_devicesetting_Device_signal_detection))
                .findViewById(R.id.item_bg_ll));
        Dialog test = ShadowDialog.getLatestDialog();
        // This tap starts the test; the result panel turns visible only once the camera answers,
        // so the wait polls for it.
        tap(test.findViewById(R.id.dialog_bottom_tv));
        assertTrue(await(() -> test.findViewById(R.id.dialog_content_ll).getVisibility() == View.VISIBLE));
        String signal = ((TextView) test.findViewById(R.id.dialog_content_first_tv)).getText().toString();
        assertTrue(signal, signal.endsWith(app().getString(SrcStringManager.SRC_strong)));
        String bandwidth = ((TextView) test.findViewById(R.id.dialog_content_second_tv)).getText().toString();
        // endsWith, since a label comes before the value in each line.
        assertTrue(bandwidth, bandwidth.endsWith("256.0KB/s"));
    }

    /** Job 27: formatting the kit's memory card, once confirmed, empties it and the page shows so. */
    @Test
    public void theKitsMemoryCardIsFormattedWhenConfirmed() {
        JA_GatewaySettingActivityV2 settings = openSettings();
        tap(rowView(settings, app().getString(SrcStringManager.SRC_devSettings_deviceStorage)).findViewById(R.id.item_bg_ll));
        Activity card = open(settings);
        String space = app().getString(SrcStringManager.SRC_tfCard_available_space) + "/"
                + app().getString(SrcStringManager.SRC_tfCard_total_capacity);
        // The card's rows fill in after the page opens, so the wait needs the row to exist first.
        assertTrue(await(() -> item(card, space) != null));
        // Available comes first and total second, in the order the row title joins them.
        assertEquals("20G/29.72G", item(card, space).getContent());

        tap(rowView(card, app().getString(SrcStringManager.SRC_format)).findViewById(R.id.item_bg_ll));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn));
        boolean formatted = false;
        // One await may end before formatting finishes, so up to four waits run before the test
        // fails.
        for (int i = 0; i < 4 && !formatted; i++) {
            formatted = await(() -> "29.72G/29.72G".equals(item(card, space).getContent()));
        }
        assertTrue(formatted);
    }

    /** Job 27: daylight saving turned on with a country, saved, shows on on the next opening. */
    @Test
    public void daylightSavingTurnedOnIsKept() {
        JA_GatewaySettingActivityV2 settings = openSettings();
        String dst = app().getString(SrcStringManager.SRC_devSetting_daylightTime);
        expand(settings, SrcStringManager.SRC_devicesetting_time_set);
        // getSwitchState with false gives the text shown for off, so daylight saving starts off.
        assertEquals(SettingUtil.getSwitchState(app(), false), item(settings, dst).getContent());
        tap(rowView(settings, dst).findViewById(R.id.item_bg_ll));
        // Peeked, not taken, so open can still take it; it is kept to answer the request with
        // receiveResult.
        Intent asked = shadowOf(settings).peekNextStartedActivity();
        Activity page = open(settings);
        tap(rowView(page, dst).findViewById(R.id.item_checkbox_cb));
        tap(rowView(page, SettingUtil.getDaylightSavingTimeCountry(app(), "Netherlands")).findViewById(R.id.item_bg_ll));
        // Back finishes the page and sets the result intent that is read below.
        page.onBackPressed();
        // The page's result is delivered to settings by hand, and settle lets the list show it
        // before the save.
        shadowOf(settings).receiveResult(asked, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        settle();
        tap(settings.findViewById(R.id.common_title_right_fl));
        assertTrue(await(settings::isFinishing));

        JA_GatewaySettingActivityV2 again = openSettings();
        expand(again, SrcStringManager.SRC_devicesetting_time_set);
        assertEquals(SettingUtil.getSwitchState(app(), true), item(again, dst).getContent());
    }

    /** Job 27: a hold on the motion warning tone's record page too short for a tone is refused. */
    @Test
    public void aToneRecordingHeldTooShortIsRefused() {
        // Granted beforehand so the record page may use the microphone without asking.
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        JA_GatewaySettingActivityV2 settings = openSettings();
        tap(rowView(settings, app().getString(SrcStringManager.SRC_devSetting_motion_tips)).findViewById(R.id.item_bg_ll));
        Activity tone = open(settings);
        tap(rowView(tone, app().getString(SrcStringManager.SRC_deviceSetting_tone_Settings_Custom)).findViewById(R.id.item_bg_ll));
        tap(rowView(tone, app().getString(SrcStringManager.SRC_deviceSetting_custom_tone_record)).findViewById(R.id.item_bg_ll));
        Activity record = open(tone);
        View hold = record.findViewById(R.id.voice_record_fl);
        long down = SystemClock.uptimeMillis();
        // Down and up are 1000 ms apart on the event clock, and idle(1000) lets that time pass
        // between them.
        hold.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle(1000);
        hold.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP, 10, 10, 0));
        // An empty duration, the press-and-hold tip shown again and a disabled done button
        // together show no tone was kept.
        assertEquals("", text(record, R.id.record_duration_tv));
        assertEquals(record.getString(SrcStringManager.SRC_devicesetting_press_and_hold_to_record), text(record, R.id.record_tip_tv));
        assertFalse(record.findViewById(R.id.done_btn).isEnabled());
    }

    /** Job 28: a camera's privacy masks page opens from the camera's settings. */
    @Test
    public void aCamerasPrivacyMasksPageOpens() {
        JA_GatewayChannelSettingActivityV2 camera = openCamera(openSettings(), 1);
        String privacy = app().getString(SrcStringManager.SRC_devicesetting_privacy_set);
        // The privacy row can arrive after the record row that openCamera waits for, so it gets
        // its own wait.
        assertTrue(await(() -> item(camera, privacy) != null));
        tap(rowView(camera, privacy).findViewById(R.id.item_bg_ll));
        Activity masks = open(camera);
        assertEquals(JA_PrivacyMaskActivity.class, masks.getClass());
        assertEquals(privacy, title(masks));
    }

    /** Job 27: the kit's restart, once confirmed, is answered and closes the settings. */
    @Test
    public void theKitRestartsWhenConfirmed() {
        JA_GatewaySettingActivityV2 settings = openSettings();
        View restart = settings.findViewById(R.id.reset_device_tv);
        assertEquals(app().getString(SrcStringManager.SRC_devicesetting_reboot_device), ((TextView) restart).getText().toString());
        // The button's text was checked first, so the tap is sure to hit the restart button; the
        // confirm tap below sends the restart.
        tap(restart);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn));
        // answered well before the page's own 10 s limit
        assertTrue(await(settings::isFinishing));
    }

    /** Job 28: the second camera, deleted on its page, shows unchecked in the kit's settings. */
    @Test
    public void aDeletedCameraShowsUnchecked() {
        JA_GatewaySettingActivityV2 settings = openSettings();
        JA_GatewayChannelSettingActivityV2 camera = openCamera(settings, 2);
        // On a camera page reset_device_tv deletes the camera; the dialog confirm below carries it
        // out.
        tap(camera.findViewById(R.id.reset_device_tv));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn));
        assertTrue(await(camera::isFinishing));

        JA_GatewaySettingActivityV2 again = openSettings();
        expand(again, SrcStringManager.SRC_channel_choose);
        List<SettingItemInfo> data = adapter(again).getData();
        // The cameras follow the group title in order, so first is camera 1 and first + 1 is
        // camera 2, the deleted one.
        int first = data.indexOf(item(again, app().getString(SrcStringManager.SRC_channel_choose))) + 1;
        assertFalse(data.get(first).isUnCheckStatus());
        assertTrue(data.get(first + 1).isUnCheckStatus());
    }

    /**
     * Taps the settings icon of the kit's row and opens the page this starts. The page is returned
     * only once the voice row exists, meaning the list has filled from the kit. Each call builds a
     * new page, so each call reads the kit again.
     */
    private JA_GatewaySettingActivityV2 openSettings() {
        ListView list = main.get().findViewById(R.id.lv_device_info);
        tap(row(list, R.id.tv_device_name, "Shop NVR").findViewById(R.id.ll_setting));
        JA_GatewaySettingActivityV2 settings = (JA_GatewaySettingActivityV2) open(main.get());
        assertTrue(await(() -> item(settings, app().getString(SrcStringManager.SRC_deviceSettings_voice)) != null));
        return settings;
    }

    /** The nth camera's page (1 for the first), from its row in the settings' channel group. */
    private JA_GatewayChannelSettingActivityV2 openCamera(JA_GatewaySettingActivityV2 settings, int nth) {
        expand(settings, SrcStringManager.SRC_channel_choose);
        List<SettingItemInfo> data = adapter(settings).getData();
        String channelGroup = app().getString(SrcStringManager.SRC_channel_choose);
        // The cameras are the rows after the group title, in order; with the title at index 5, nth
        // 2 taps the row at index 7.
        tap(rowView(settings, data.get(data.indexOf(item(settings, channelGroup)) + nth).getTitle())
                .findViewById(R.id.item_bg_ll));
        JA_GatewayChannelSettingActivityV2 camera = (JA_GatewayChannelSettingActivityV2) open(settings);
        // Waits for the record row, which every camera page used here shows once its values
        // arrive.
        assertTrue(await(() -> item(camera, app().getString(SrcStringManager.SRC_record)) != null));
        return camera;
    }

    /** Opens the folded group titled title with a tap on its title. */
    private static void expand(Activity settings, int title) {
        // The tap is skipped when the group is already expanded, so expand can be called on a
        // group that is open.
        if (!item(settings, app().getString(title)).isExpand()) {
            tap(rowView(settings, app().getString(title)).findViewById(R.id.item_title_tv));
        }
    }

    /**
     * Takes the next Intent that from started and builds that activity with it, so the new page
     * sees its extras, then runs it to resumed. getNextStartedActivity removes the Intent it
     * returns, so each started page is opened once. The test fails if from started nothing.
     */
    private Activity open(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing opened", next);
        ActivityController<? extends Activity> controller;
        try {
            controller = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup();
        } catch (ClassNotFoundException e) {
            // A class named in the Intent that can't be loaded fails the test instead of throwing
            // a checked exception.
            throw new AssertionError(e);
        }
        opened.add(controller);
        return controller.get();
    }

    /** Hands what the page that ended returns to the page that opened it. */
    private static void giveResult(Activity opener, Activity ended) {
        // The ended page must be finishing, so its result code and intent are already set.
        assertTrue(ended.isFinishing());
        // Delivers ended's result code and intent as the answer to the opener's next recorded
        // request for a result. settle then lets the opener update its views.
        shadowOf(opener).receiveResult(shadowOf(opener).getNextStartedActivityForResult().intent,
                shadowOf(ended).getResultCode(), shadowOf(ended).getResultIntent());
        settle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.common_title_tv)).getText().toString();
    }

    /**
     * The cast holds only for pages whose recycler_view uses JA_SettingItemRecyclerAdapter; it is
     * null before an adapter is set.
     */
    private static JA_SettingItemRecyclerAdapter adapter(Activity settings) {
        RecyclerView list = settings.findViewById(R.id.recycler_view);
        return (JA_SettingItemRecyclerAdapter) list.getAdapter();
    }

    /** The row of the settings list titled title, or null. */
    private static SettingItemInfo item(Activity settings, String title) {
        JA_SettingItemRecyclerAdapter adapter = adapter(settings);
        if (adapter == null || adapter.getData() == null) {
            return null;
        }
        for (SettingItemInfo info : adapter.getData()) {
            if (title.equals(info.getTitle())) {
                return info;
            }
        }
        return null;
    }

    /** The row titled title as the list shows it, scrolled into view. */
    private static View rowView(Activity settings, String title) {
        RecyclerView list = settings.findViewById(R.id.recycler_view);
        int position = adapter(settings).getData().indexOf(item(settings, title));
        assertTrue("no row " + title, position >= 0);
        list.scrollToPosition(position);
        settle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        return holder.itemView;
    }
}
