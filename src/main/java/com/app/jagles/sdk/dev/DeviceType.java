package com.app.jagles.sdk.dev;

/**
 * Kinds of device found on the LAN. getName() is the model text a device reports.
 */
public enum DeviceType {
    NVR("NVR");

    private String name;

    DeviceType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
