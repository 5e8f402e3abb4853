package com.app.jagles.sdk.helper.display;

import com.app.jagles.sdk.widget.DateTimeBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * The record segments found by one record search of the player, for the time bar. Times are in
 * seconds, except the time bar lists, which are in milliseconds.
 * <p>
 * searchStartTime and searchEndTime are the searched window; segments are clipped to it and
 * segments wholly outside it are dropped. Segments with bit 0 of the type set are timing records,
 * those with only bit 1 set motion records, and any other type counts as timing.
 */
public class DisplayRecordCollection {

    public int searchStartTime;
    public int searchEndTime;
    /**
     * Earliest start among the kept segments, 0 when there are none.
     */
    public int minStartTime;
    /**
     * Latest start among the kept segments, 0 when there are none.
     */
    public int maxStartTime;
    /**
     * Latest end among the kept segments, 0 when there are none.
     */
    public int maxEndTime;
    /**
     * Recorded seconds of the kept segments added up.
     */
    public int recordTimeOfDay;
    /**
     * Set when the end of the search results arrived.
     */
    public boolean endFlagReceived;

    private final List<DateTimeBarView.TimeBarInfo> mTimingRecordList = new ArrayList<>();
    private final List<DateTimeBarView.TimeBarInfo> mMotionRecordList = new ArrayList<>();

    public void addRecordSeg(int type, int startTime, int endTime) {
        int start = startTime;
        int end = endTime;
        if (start < searchStartTime && end > searchStartTime) {
            start = searchStartTime;
        }
        if (start < searchEndTime && end > searchEndTime) {
            end = searchEndTime;
        }
        if (end <= start || start < searchStartTime || end > searchEndTime) {
            return;
        }
        if (minStartTime == 0 || start < minStartTime) {
            minStartTime = start;
        }
        if (start > maxStartTime) {
            maxStartTime = start;
        }
        if (end > maxEndTime) {
            maxEndTime = end;
        }
        recordTimeOfDay += end - start;

        DateTimeBarView.TimeBarInfo info = new DateTimeBarView.TimeBarInfo();
        info.setStartTime(start * 1000L);
        info.setEndTime(end * 1000L);
        if ((type & 1) == 0 && (type & 2) != 0) {
            mMotionRecordList.add(info);
        } else {
            mTimingRecordList.add(info);
        }
    }

    /**
     * Drops the segments and their totals and clears the end flag. The search window stays.
     */
    public void clear() {
        mTimingRecordList.clear();
        mMotionRecordList.clear();
        minStartTime = 0;
        maxStartTime = 0;
        maxEndTime = 0;
        recordTimeOfDay = 0;
        endFlagReceived = false;
    }

    public boolean isRecordEmpty() {
        return mTimingRecordList.isEmpty() && mMotionRecordList.isEmpty();
    }

    public List<DateTimeBarView.TimeBarInfo> getTimingRecordList() {
        return mTimingRecordList;
    }

    public List<DateTimeBarView.TimeBarInfo> getMotionRecordList() {
        return mMotionRecordList;
    }
}
