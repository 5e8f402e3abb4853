/*
 * Drives CallMobileActivity under Robolectric from the two kinds of intent that open it: one
 * carrying DID, pushType, time and content extras, and one carrying only a Base64 payload. Each
 * test builds the activity and may tap a button. It then reads the next started intent and the
 * finishing state from the shadow, so the following activity is only recorded and never created.
 */
package com.solvitix.urmet.activity;

import static com.solvitix.urmet.StandInHome.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;

import com.solvitix.urmet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The call screen of a doorbell call (job 14), as the call's notification opens it. */
@RunWith(RobolectricTestRunner.class)
public class CallMobileActivityTest {
    private static final String BELL = "URMD-001401-CALLA";

    /**
     * Builds the call screen from a notification-style intent. setup() runs create, start and
     * resume, so the answer and hang-up buttons are laid out and clickable.
     */
    private CallMobileActivity ring() {
        Intent call = new Intent(RuntimeEnvironment.getApplication(), CallMobileActivity.class).putExtra("DID", BELL)
                .putExtra("pushType", "11").putExtra("time", "2026-01-01 10:00:00").putExtra("content", "Call");
        return Robolectric.buildActivity(CallMobileActivity.class, call).setup().get();
    }

    @Test
    public void answerOpensTheDoorbellOnTheCallingDoor() {
        CallMobileActivity screen = ring();
        tap(screen.findViewById(R.id.iv_call));
        // The answer tap's intent is popped from the shadow's record of started activities. The
        // test checks that it targets the doorbell screen and that it carries the same DID and
        // pushType the call came with.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(DoorbellLiveActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(BELL, next.getStringExtra("DID"));
        assertEquals("11", next.getStringExtra("pushType"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void hangUpEndsTheCall() {
        CallMobileActivity screen = ring();
        tap(screen.findViewById(R.id.iv_handup));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPushWithoutItsTypeFieldOpensTheDevice() {
        // The payload's only DID is BELL, which the started intent must carry on. NO_WRAP keeps
        // Base64 from adding a line break to the extra.
        String payload = "P2P#TIM20260101T100000#DID=" + BELL + "#1";
        Intent push = new Intent(RuntimeEnvironment.getApplication(), CallMobileActivity.class)
                .putExtra("payload", Base64.encodeToString(payload.getBytes(), Base64.NO_WRAP));
        CallMobileActivity screen = Robolectric.buildActivity(CallMobileActivity.class, push).setup().get();
        // No tap happens in this test: setup alone must start DeviceInfoActivity when the intent
        // has no pushType extra.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(DeviceInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(BELL, next.getStringExtra("DID"));
    }
}
