/*
 * Describes one device for the player and settings screens and owns its list of CameraInfo
 * channels. Through their parent link, the cameras read back the connect key, base type, channel
 * count and pre-connect flag. The two enums classify the device and record which screen opened the
 * player; they default to Single and DeviceList. A deserialized instance is a separate object, so
 * changes made to it do not reach the instance it was written from.
 */
package com.app.jagles.sdk.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * A device as the player and settings screens see it. It travels between screens as a
 * Serializable extra, and its cameras (one per channel) point back at it.
 */
public class DeviceInfo implements Serializable {

    /**
     * Single: one camera. NVR: a recorder with several channels. Gateway: a hub whose channels
     * are wireless cameras. Group: cameras of several devices shown together.
     */
    public enum BaseDeviceType {
        Single,
        NVR,
        Gateway,
        Group
    }

    /**
     * Where the player was opened from: the device list (live or playback), an alert message, or
     * the demo list.
     */
    public enum FromType {
        DeviceList,
        DeviceListPlayback,
        AlertMessageList,
        DemoList
    }

    /**
     * Every camera of this device reads it through getConnectKey.
     */
    private String deviceConnectKey;
    /**
     * deviceID, the two other ids, port, detail, connectDescription, monopoly, ddnsMode, flow,
     * allFlow and enableSetting have no setter here. On an instance built with new and these
     * setters alone, they stay null, 0 or false.
     */
    private String deviceID;
    private String deviceEseeId;
    private String deviceTutkId;
    private String deviceName;
    private String deviceUser;
    private String devicePwd;
    private String verify;
    private String serialID;
    private String port;
    private String detail;
    private String connectDescription;
    private String monopoly;
    private int deviceType;
    /**
     * Cameras read it through getChannelCountOfParent; this class does not tie it to the size of
     * cameraList.
     */
    private int channelCount;
    private int currentChannel;
    private int currentSplitMode;
    private int ddnsMode;
    private int videoService;
    private long alertMessageTime;
    private float flow;
    private float allFlow;
    /**
     * Each camera reports it through isNeedPreConnect.
     */
    private boolean needPreConnect;
    private boolean enableSetting;
    /**
     * Single until set; cameras read it through getBaseDeviceType.
     */
    private BaseDeviceType baseDeviceType = BaseDeviceType.Single;
    private FromType fromType = FromType.DeviceList;
    /**
     * The list implementation must itself be Serializable, or writing the device throws
     * NotSerializableException.
     */
    private List<CameraInfo> cameraList;

    public String getDeviceConnectKey() {
        return deviceConnectKey;
    }

    public void setDeviceConnectKey(String deviceConnectKey) {
        this.deviceConnectKey = deviceConnectKey;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getDeviceEseeId() {
        return deviceEseeId;
    }

    public String getDeviceTutkId() {
        return deviceTutkId;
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

    public String getVerify() {
        return verify;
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

    /**
     * JSON text with the device's model and scene; see DeviceDetailInfo.
     */
    public String getDetail() {
        return detail;
    }

    public String getConnectDescription() {
        return connectDescription;
    }

    public String getMonopoly() {
        return monopoly;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public int getCurrentChannel() {
        return currentChannel;
    }

    public void setCurrentChannel(int currentChannel) {
        this.currentChannel = currentChannel;
    }

    public int getCurrentSplitMode() {
        return currentSplitMode;
    }

    public void setCurrentSplitMode(int currentSplitMode) {
        this.currentSplitMode = currentSplitMode;
    }

    public int getDdnsMode() {
        return ddnsMode;
    }

    public int getVideoService() {
        return videoService;
    }

    public void setVideoService(int videoService) {
        this.videoService = videoService;
    }

    public long getAlertMessageTime() {
        return alertMessageTime;
    }

    public void setAlertMessageTime(long alertMessageTime) {
        this.alertMessageTime = alertMessageTime;
    }

    public float getFlow() {
        return flow;
    }

    public float getAllFlow() {
        return allFlow;
    }

    public boolean isNeedPreConnect() {
        return needPreConnect;
    }

    public void setNeedPreConnect(boolean needPreConnect) {
        this.needPreConnect = needPreConnect;
    }

    public boolean isEnableSetting() {
        return enableSetting;
    }

    public BaseDeviceType getBaseDeviceType() {
        return baseDeviceType;
    }

    public void setBaseDeviceType(BaseDeviceType baseDeviceType) {
        this.baseDeviceType = baseDeviceType;
    }

    public FromType getFromType() {
        return fromType;
    }

    public void setFromType(FromType fromType) {
        this.fromType = fromType;
    }

    /**
     * Returns the stored list itself, not a copy, and null until setCameraList is called.
     */
    public List<CameraInfo> getCameraList() {
        return cameraList;
    }

    /**
     * Stores the list as given and does not set each camera's parent, so each camera needs
     * setParent(this) before its delegating getters run.
     */
    public void setCameraList(List<CameraInfo> cameraList) {
        this.cameraList = cameraList;
    }
}
