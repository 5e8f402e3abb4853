package com.app.jagles.sdk.utils;

/**
 * Holds the flag that selects a fisheye device's display modes.
 */
public class DeviceDisplayModeManager {

    private int mFlag;

    public void setFlag(int flag) {
        mFlag = flag;
    }
}
