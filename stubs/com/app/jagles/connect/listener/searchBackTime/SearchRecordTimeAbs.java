/*
 * STAND-IN for the vendor's jagles core library (com.app.jagles, a native P2P/video SDK in the real
 * app); see connect/JAConnector.java.
 */
package com.app.jagles.connect.listener.searchBackTime;

/**
 * Called for each recording found by a record search: its channel and type, start and end, and
 * whether the search has ended.
 */
public abstract class SearchRecordTimeAbs {

    public void onSearchRecordTimeCallBack(int channel, int recordType, int startTime, int endTime, int end) {
    }
}
