/*
 * STAND-IN for the vendor's jagles core library (com.app.jagles, a native P2P/video SDK in the real
 * app); see connect/JAConnector.java.
 */
package com.app.jagles.connect.listener.playback;

/**
 * Called with the time of each played-back frame.
 */
public abstract class FramePlaybackAbs {

    public void onFramePlaybackCallBack(int time, int errorCode) {
    }
}
