/*
 * STAND-IN for the vendor's jagles core library (com.app.jagles, a native P2P/video SDK in the real
 * app); see connect/JAConnector.java.
 */
package com.app.jagles.pojo;

import java.io.Serializable;

/**
 * A device in the player (older player screens).
 */
public class DeviceInfo implements Serializable {

    /**
     * Single: one camera. NVR: a recorder with several channels. Gateway: a hub of wireless
     * cameras.
     */
    public enum BaseDeviceType {
        Single,
        NVR,
        Gateway
    }

    /**
     * Where the player was opened from.
     */
    public enum FromType {
        DeviceList,
        DeviceListPlayback,
        AlertMessageList
    }

    private String deviceConnectKey;
    private String deviceID;
    private String deviceName;
    private String deviceUser;
    private String devicePwd;
    private String verify;
    private String serialID;
    private String port;
    private int channelCount;
    private int currentSplitMode;
    private FromType fromType;

    public void setDeviceConnectKey(String deviceConnectKey) {
        this.deviceConnectKey = deviceConnectKey;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceUser() {
        return deviceUser;
    }

    public void setDeviceUser(String deviceUser) {
        this.deviceUser = deviceUser;
    }

    public String getDevicePwd() {
        return devicePwd;
    }

    public void setDevicePwd(String devicePwd) {
        this.devicePwd = devicePwd;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }

    public String getSerialID() {
        return serialID;
    }

    public void setSerialID(String serialID) {
        this.serialID = serialID;
    }

    public String getPort() {
        return port;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public int getCurrentSplitMode() {
        return currentSplitMode;
    }

    public void setCurrentSplitMode(int currentSplitMode) {
        this.currentSplitMode = currentSplitMode;
    }

    public FromType getFromType() {
        return fromType;
    }

    public void setFromType(FromType fromType) {
        this.fromType = fromType;
    }
}
