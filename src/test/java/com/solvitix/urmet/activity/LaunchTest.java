/*
 * Follows app start the way the launcher does. The test resolves the package's launch intent,
 * builds the splash, moves the main looper two seconds on, and reads which activity the splash
 * started. The first test covers a fresh start, where the privacy policy screen must be accepted
 * before Home. The others accept the policy in advance and expect Home straight from the splash,
 * either after waiting or after a tap. assertHomeShows is the shared end check, and it keeps
 * Home's controller in main so tearDown can destroy it.
 */
package com.solvitix.urmet.activity;

import static com.solvitix.urmet.StandInHome.app;
import static com.solvitix.urmet.StandInHome.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solvitix.urmet.MyApplication;
import com.solvitix.urmet.R;
import com.solvitix.urmet.StandInHome;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Job 1: from the launcher, MyApplication, then StartPageActivity (splash), then WelcomeActivity
 * until the privacy policy is accepted, then MainActivity (Home); later starts skip the policy.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private StandInHome home;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        home = new StandInHome();
    }

    @After
    public void tearDown() {
        if (main != null) {
            main.pause().stop().destroy();
        }
        home.stop();
    }

    /** The launcher's start: the app's MAIN/LAUNCHER activity, then the splash's 2 s. */
    private static Intent launchAndWaitForTheSplash() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // The manifest must name StartPageActivity as the launcher entry.
        assertEquals(StartPageActivity.class.getName(), launch.getComponent().getClassName());
        StartPageActivity splash = Robolectric.buildActivity(StartPageActivity.class, launch).setup().get();
        // Right after setup the splash has started nothing yet.
        assertNull("the splash stays a while", shadowOf(splash).getNextStartedActivity());

        // idleFor moves the main looper's clock forward, so work posted with a delay of up to 2 s
        // runs without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    private void assertHomeShows(Intent intent) {
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        StandInHome.settle();
        TextView title = main.get().findViewById(R.id.tv_page_title);
        // Home must show the local device title with the home tab selected.
        assertEquals(main.get().getString(R.string.local_device), title.getText().toString());
        assertTrue(title.isShown());
        assertTrue(main.get().findViewById(R.id.iv_tab_home).isSelected());
    }

    @Test
    public void firstStartShowsThePrivacyPolicyAndAcceptingItOpensHome() {
        assertTrue(app() instanceof MyApplication);

        Intent next = launchAndWaitForTheSplash();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
        assertEquals(welcome.getString(R.string.privacy_policy),
                ((TextView) welcome.findViewById(R.id.tv_page_title)).getText().toString());
        WebView policy = welcome.findViewById(R.id.wv_content);
        // The loaded URL is also the assertion message, so a failure shows what was actually
        // loaded.
        assertTrue(shadowOf(policy).getLastLoadedUrl(), shadowOf(policy).getLastLoadedUrl().contains("Privacy"));
        CheckBox agree = welcome.findViewById(R.id.cb_agree);
        assertFalse(agree.isChecked());

        tap(agree);
        assertTrue(agree.isChecked());
        tap(welcome.findViewById(R.id.btn_ok));

        // The false default makes this check fail if accepting never wrote privacyPolicy to the
        // default shared preferences.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("privacyPolicy", false));
        assertTrue(welcome.isFinishing());
        assertHomeShows(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void laterStartsOpenHomeAtOnce() {
        StandInHome.acceptPrivacyPolicy();

        assertHomeShows(launchAndWaitForTheSplash());
    }

    @Test
    public void aTapOnTheSplashGoesOnWithoutWaiting() {
        StandInHome.acceptPrivacyPolicy();
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        StartPageActivity splash = Robolectric.buildActivity(StartPageActivity.class, launch).setup().get();
        View picture = splash.getWindow().getDecorView().findViewById(android.R.id.content);

        ((android.view.ViewGroup) picture).getChildAt(0).performClick();

        // No looper time is advanced here, so Home must have been started by the click alone.
        assertHomeShows(shadowOf(splash).getNextStartedActivity());
    }
}
