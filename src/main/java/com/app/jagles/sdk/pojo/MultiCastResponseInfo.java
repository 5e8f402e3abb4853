package com.app.jagles.sdk.pojo;

/**
 * A reply to a LAN multicast request, parsed with Gson: the request it answers, the device that
 * sent it and its protocol version. fromApp is set on the requests the app itself sends, which
 * the app also receives.
 */
public class MultiCastResponseInfo {

    private int requestID;
    private String deviceID;
    private String version;
    private boolean fromApp;

    public int getRequestID() {
        return requestID;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getVersion() {
        return version;
    }

    public boolean isFromApp() {
        return fromApp;
    }
}
