/*
 * STAND-IN for the vendor's jagles core library (com.app.jagles, a native P2P/video SDK in the real
 * app); see connect/JAConnector.java.
 */
package com.app.jagles.pojo;

/**
 * A Wi-Fi network a device sees: its SSID, signal strength and whether it is encrypted.
 */
public class APHotShotInfo {

    private String ssid;
    private int rssi;
    private boolean encryptFlag;

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setEncryptFlag(boolean encryptFlag) {
        this.encryptFlag = encryptFlag;
    }
}
