/*
 * Checks that TimeZoneInfo turns an offset in minutes into the signed hours-and-minutes number and
 * the "GMT" label, for a positive, a negative and a zero offset.
 */
package com.solvitix.urmet.jagles;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A time zone as the device stores it: hours and minutes run together, signed. */
public class JA_TimeZoneActivityTest {

    @Test
    public void offsetsAreHoursAndMinutesRunTogether() {
        // 330 minutes is 5 h 30 min, so the expected stored value is 5 * 100 + 30 = 530.
        JA_TimeZoneActivity.TimeZoneInfo india = new JA_TimeZoneActivity.TimeZoneInfo(330);
        assertEquals(530, india.getOffsetTime());
        assertEquals("GMT +5:30", india.getContent());

        // -210 minutes is 3 h 30 min west: the sign covers the whole number, -330, and shows in
        // the label.
        JA_TimeZoneActivity.TimeZoneInfo newfoundland = new JA_TimeZoneActivity.TimeZoneInfo(-210);
        assertEquals(-330, newfoundland.getOffsetTime());
        assertEquals("GMT -3:30", newfoundland.getContent());

        JA_TimeZoneActivity.TimeZoneInfo gmt = new JA_TimeZoneActivity.TimeZoneInfo(0);
        assertEquals(0, gmt.getOffsetTime());
        assertEquals("GMT +0:00", gmt.getContent());
    }
}
