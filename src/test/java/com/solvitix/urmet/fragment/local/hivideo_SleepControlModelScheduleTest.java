/*
 * Checks how hivideo_SleepControlModel turns the seven TimeBlock days of its kept reply into
 * schedule strings and back. The first test starts from a model with no reply. There sleepSchedule
 * yields seven all-zero days of 48 characters, and saveParam must build a whole Schedule block.
 * The second test loads a reply holding only a 24-character day 0. It expects the other days
 * filled with zeros of that same length, and the existing block rewritten without a Version
 * attribute.
 */
package com.solvitix.urmet.fragment.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The sleep schedule is read from and written to TimeBlock_0..6 of the kept reply. */
public class hivideo_SleepControlModelScheduleTest {

    @Test
    public void emptyModelHasAnAwakeWeekAndGetsAScheduleBlock() {
        hivideo_SleepControlModel model = new hivideo_SleepControlModel();
        String[] days = model.sleepSchedule();
        assertEquals(7, days.length);
        for (String day : days) {
            assertEquals(48, day.length());
            assertTrue(day.matches("0+"));
        }
        // Only the last of day 6's 48 characters becomes 1, so the saved XML must end TimeBlock_6
        // with a 1.
        days[6] = days[6].substring(0, 47) + "1";
        model.setSleepSchedule(days);
        String xml = model.saveParam();
        assertTrue(xml, xml.contains("<Schedule><TimeBlockList Version=\"1.0\"><TimeBlock_0>"));
        assertTrue(xml, xml.contains("1</TimeBlock_6></TimeBlockList></Schedule>"));
        assertEquals(days[6], model.sleepSchedule()[6]);
    }

    @Test
    public void hourlyScheduleKeepsItsLength() {
        hivideo_SleepControlModel model = new hivideo_SleepControlModel();
        model.setSleepInfo("<DeviceSleepInfo><Enable>true</Enable><Schedule><TimeBlockList>"
                + "<TimeBlock_0>111100000000000000000011</TimeBlock_0></TimeBlockList></Schedule>"
                + "</DeviceSleepInfo>", null);
        String[] days = model.sleepSchedule();
        assertEquals("111100000000000000000011", days[0]);
        assertEquals("000000000000000000000000", days[3]);
        days[3] = "100000000000000000000000";
        model.setSleepSchedule(days);
        String xml = model.saveParam();
        assertTrue(xml, xml.contains("<Schedule><TimeBlockList><TimeBlock_0>111100000000000000000011</TimeBlock_0>"));
        assertTrue(xml, xml.contains("<TimeBlock_3>100000000000000000000000</TimeBlock_3>"));
        // The Enable value of the loaded reply is still read when the second argument of
        // setSleepInfo is null.
        assertTrue(model.enableTimer());
    }
}
