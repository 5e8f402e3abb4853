package com.app.jagles.sdk.dev;

/**
 * The flavour of the device-add wizard: COMMON sends the user's Wi-Fi to the device over its
 * access point, WIRED sets it on a device that is already on the network.
 */
public enum DeviceSetupType {
    COMMON,
    WIRED
}
