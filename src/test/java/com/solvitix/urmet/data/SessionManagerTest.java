/*
 * Exercises the SessionManager singleton's typed get, put and remove over the app's
 * SharedPreferences. Unset keys read as 0, as "" or as the passed default. Stored int, String and
 * boolean values read back, and the String lands in the ROOT preferences file under its own key. A
 * removed key reads as its default again.
 */
package com.solvitix.urmet.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    @Test
    public void storesEachKindAndReadsMissingKeysAsDefaults() {
        Context context = RuntimeEnvironment.getApplication();
        SessionManager session = SessionManager.getInstance();

        assertEquals(0, session.getIntValue(context, "count"));
        assertEquals("", session.getStringValue(context, SessionManager.MY_LOGO));
        // The default true is returned for an unset boolean, so the later false can only come from
        // putValue.
        assertTrue(session.getBooleanValue(context, "agreed", true));

        session.putValue(context, "count", 7);
        session.putValue(context, SessionManager.MY_LOGO, "logo.png");
        session.putValue(context, "agreed", false);

        assertEquals(7, session.getIntValue(context, "count"));
        assertEquals("logo.png", session.getStringValue(context, SessionManager.MY_LOGO));
        assertFalse(session.getBooleanValue(context, "agreed", true));
        // This read goes straight to the ROOT file with a null default, so it fails if putValue
        // wrote anywhere else.
        assertEquals("logo.png", context.getSharedPreferences(SessionManager.ROOT, Context.MODE_PRIVATE)
                .getString(SessionManager.MY_LOGO, null));

        session.remove(context, SessionManager.MY_LOGO);
        assertEquals("", session.getStringValue(context, SessionManager.MY_LOGO));
    }
}
