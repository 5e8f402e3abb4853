/*
 * Drives DisplayRecordCollection through its fields. The search window is set first, segments are
 * then added as addRecordSeg(type, start, end), and the assertions read the two lists split by
 * type, the start and end bounds, and the total recorded length. The second test shows that clear
 * resets the results but leaves the window as it was.
 */
package com.app.jagles.sdk.helper.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Record segments of one search: clipped to the searched day and split by type for the time bar. */
public class DisplayRecordCollectionTest {

    @Test
    public void segmentsAreClippedToTheWindowAndSplitByType() {
        DisplayRecordCollection collection = new DisplayRecordCollection();
        collection.searchStartTime = 1000;
        collection.searchEndTime = 2000;

        collection.addRecordSeg(1, 900, 1100);   // timing, start clipped to 1000
        collection.addRecordSeg(2, 1500, 2100);  // motion, end clipped to 2000
        collection.addRecordSeg(3, 1200, 1300);  // both bits: timing
        collection.addRecordSeg(4, 1400, 1450);  // neither bit: timing
        collection.addRecordSeg(1, 2500, 2600);  // outside: dropped

        assertEquals(3, collection.getTimingRecordList().size());
        assertEquals(1, collection.getMotionRecordList().size());
        // Times stored in the list are the clipped values multiplied by 1000, while the window,
        // the bounds and the total keep the unit they were passed in.
        assertEquals(1000 * 1000L, collection.getTimingRecordList().get(0).getStartTime());
        assertEquals(2000 * 1000L, collection.getMotionRecordList().get(0).getEndTime());
        // 1000 is the clipped start of the first segment, not its raw 900.
        assertEquals(1000, collection.minStartTime);
        // The bounds cover both types: 1500 comes from the motion segment.
        assertEquals(1500, collection.maxStartTime);
        assertEquals(2000, collection.maxEndTime);
        // The sum of the clipped lengths: 1000 to 1100 is 100, 1500 to 2000 is 500, 1200 to 1300
        // is 100 and 1400 to 1450 is 50; the dropped segment adds nothing.
        assertEquals(100 + 500 + 100 + 50, collection.recordTimeOfDay);
        assertFalse(collection.isRecordEmpty());
    }

    @Test
    public void clearKeepsTheSearchWindow() {
        DisplayRecordCollection collection = new DisplayRecordCollection();
        collection.searchStartTime = 1000;
        collection.searchEndTime = 2000;
        collection.addRecordSeg(1, 1000, 1100);
        // Set by hand so the test can see clear reset it.
        collection.endFlagReceived = true;

        collection.clear();

        assertTrue(collection.isRecordEmpty());
        assertFalse(collection.endFlagReceived);
        assertEquals(0, collection.recordTimeOfDay);
        // clear also sets minStartTime back to 0.
        assertEquals(0, collection.minStartTime);
        assertEquals(1000, collection.searchStartTime);
        assertEquals(2000, collection.searchEndTime);
    }
}
