/*
 * STAND-IN for the vendor's jagles core library (com.app.jagles, a native P2P/video SDK in the real
 * app); see connect/JAConnector.java.
 */
package com.app.jagles.video;

import com.app.jagles.connect.JAConnector;

/**
 * The device connections (JAConnector.getConnect()): pan-tilt moves of a channel.
 */
public class GLVideoConnect {

    /**
     * The outcome of a command: result 0 when it was sent, another value when it could not be.
     */
    public interface OnCommandResultListener {
        void onCommandResult(int cmd, int result, int index, String message);
    }

    /**
     * Starts a pan-tilt move (action) of a channel at the device's speed.
     */
    public void PtzCtrl(String connectKey, int action, int channel, int index) {
        JAConnector.startDeviceCloudControl(connectKey, action, channel, index, 1, 0, 0);
    }

    public void StopCtrl(String connectKey, int channel, int index) {
        JAConnector.stopDeviceCloudControl(connectKey, channel, index, 0, 0, 0);
    }

    public void StopCtrl(String connectKey, int channel, int index, int start, int speed, int reserved) {
        JAConnector.stopDeviceCloudControl(connectKey, channel, index, start, speed, reserved);
    }
}
