/*
 * Opens MainActivity, switches to the My tab and checks where its rows lead, reading the Intents
 * MainActivity started through Robolectric's shadow. The tests cover the version label and the
 * About us page's title and URL. They check that a tap on the app name shares the log MyLog writes
 * through a chooser with a file-provider content Uri. They also check that the push message row
 * opens PushMessageActivity listing a stored push. setUp clears MyLog.debugLogPath before each
 * test.
 */
package com.solvitix.urmet.fragment;

import static com.solvitix.urmet.StandInHome.app;
import static com.solvitix.urmet.StandInHome.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvitix.urmet.R;
import com.solvitix.urmet.StandInHome;
import com.solvitix.urmet.activity.AboutUsActivity;
import com.solvitix.urmet.activity.MainActivity;
import com.solvitix.urmet.activity.PushMessageActivity;
import com.solvitix.urmet.db.DBManager;
import com.solvitix.urmet.entity.PushVO;
import com.solvitix.urmet.utils.MyLog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** Job 29 and the message history: the My tab (MyFragment). */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {
    private StandInHome home;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        home = new StandInHome();
        // a fresh process: the debug log is named again when the first line is written
        MyLog.debugLogPath = null;
    }

    @After
    public void tearDown() {
        // main is null when a test fails before openMyTab, and the check keeps that failure from
        // turning into a NullPointerException.
        if (main != null) {
            main.pause().stop().destroy();
        }
        home.stop();
    }

    private MainActivity openMyTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();
        tap(activity.findViewById(R.id.ll_tab_my));
        // The tab's icon being selected shows the tap reached the My tab before any of its rows
        // are used.
        assertTrue(activity.findViewById(R.id.iv_tab_my).isSelected());
        return activity;
    }

    private Intent nextStarted() {
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        // Started Intents with no component are skipped unless their action is ACTION_CHOOSER;
        // running out of Intents ends the loop with null, which fails the assertion below.
        while (next != null && next.getComponent() == null && !Intent.ACTION_CHOOSER.equals(next.getAction())) {
            next = shadowOf(main.get()).getNextStartedActivity();
        }
        assertNotNull("nothing started", next);
        return next;
    }

    @Test
    public void myTabShowsTheVersionAndOpensAboutUs() throws Exception {
        MainActivity activity = openMyTab();
        TextView title = activity.findViewById(R.id.tv_page_title);
        TextView version = activity.findViewById(R.id.verstion_textview);
        assertTrue(version.isShown());
        String versionName = app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionName;
        // The label is "V", the package's versionName and then ".1"; a versionName of 2.3 gives
        // "V2.3.1".
        assertEquals("V" + versionName + ".1", version.getText().toString());

        tap(activity.findViewById(R.id.ll_about_us));

        Intent about = nextStarted();
        assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());
        AboutUsActivity page = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        assertEquals(page.getString(R.string.about_us), ((TextView) page.findViewById(R.id.tv_page_title)).getText().toString());
        String url = shadowOf((WebView) page.findViewById(R.id.wv_content)).getLastLoadedUrl();
        // The last URL the page's WebView loaded must be an https address containing Privacy; the
        // URL itself is the failure message.
        assertTrue(url, url.startsWith("https://") && url.contains("Privacy"));
    }

    @Test
    public void aTapOnTheAppNameSharesTheDebugLog() {
        MainActivity activity = openMyTab();
        MyLog.d("MyFragmentTest", "a line for the debug log");
        // debugLogPath is read only after the write above, since setUp left it null.
        File log = new File(MyLog.debugLogPath);
        assertTrue(log.isFile());

        tap(activity.findViewById(R.id.tv_appname));

        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the ACTION_SEND Intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.solvitix.urmet.fileprovider", uri.getAuthority());
        // Besides the file provider authority, the path must end with /Log/ and the name of the
        // file MyLog wrote, so the shared Uri points at that file.
        assertTrue(uri.getPath(), uri.getPath().endsWith("/Log/" + log.getName()));
    }

    @Test
    public void thePushMessageRowOpensTheMessageHistory() {
        // The push is stored before the tab opens, so the history page has one row to show.
        DBManager.addPush(app(), new PushVO("1", "URMC-000401-MSGSA", "0", "2026-01-01 10:00:00"));
        MainActivity activity = openMyTab();

        tap(activity.findViewById(R.id.ll_push_message));

        Intent history = nextStarted();
        assertEquals(PushMessageActivity.class.getName(), history.getComponent().getClassName());
        PushMessageActivity page = Robolectric.buildActivity(PushMessageActivity.class, history).setup().get();
        ListView messages = page.findViewById(R.id.lv_push_message);
        assertTrue(messages.isShown());
        // Header and footer views are subtracted from the adapter count, leaving the one stored
        // push. Index getHeaderViewsCount() is the first data row.
        assertEquals(1, messages.getAdapter().getCount() - messages.getHeaderViewsCount() - messages.getFooterViewsCount());
        assertEquals("URMC-000401-MSGSA", ((PushVO) messages.getAdapter().getItem(messages.getHeaderViewsCount())).getDid());
    }
}
