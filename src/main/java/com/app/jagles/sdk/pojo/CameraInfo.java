/*
 * Holds the per-channel state of one camera, while the device-wide facts come from the DeviceInfo
 * given to setParent. The delegating getters read parent directly, so setParent must be called
 * before any of them, or they throw NullPointerException. Both classes are Serializable and point
 * at each other. Serializing a camera therefore writes its whole device and the sibling cameras
 * too, and Java serialization restores the shared references as one graph.
 */
package com.app.jagles.sdk.pojo;

import java.io.Serializable;

/**
 * One channel of a device in the player and settings screens. The connect key, device type,
 * channel count and pre-connect flag come from the parent device.
 */
public class CameraInfo implements Serializable {

    /**
     * Back link to the owning device; the constructor does not set it, and the getters below do
     * not check it for null.
     */
    private DeviceInfo parent;
    private String name;
    private String eseeid;
    private String tutkid;
    private String port;
    private String verify;
    private int channel;
    private int renderIndex;
    private int stream;
    private int timezone;
    private int daylightOfTime;
    private int ptzSpeed;
    private int connectState;
    /**
     * A plain counter that this class never limits or resets; it changes only through
     * setRetryCount.
     */
    private int retryCount;
    private boolean recording;
    private boolean renderVisible;
    private boolean thumbSaved;
    private boolean timezoneInit;
    private boolean cruising;

    public void setParent(DeviceInfo parent) {
        this.parent = parent;
    }

    /**
     * Read from the device, so all cameras with the same parent share one connect key.
     */
    public String getConnectKey() {
        return parent.getDeviceConnectKey();
    }

    public DeviceInfo.BaseDeviceType getBaseDeviceType() {
        return parent.getBaseDeviceType();
    }

    /**
     * The parent's number of channels, not this camera's own channel number.
     */
    public int getChannelCountOfParent() {
        return parent.getChannelCount();
    }

    public boolean isNeedPreConnect() {
        return parent.isNeedPreConnect();
    }

    /**
     * Identifies the camera within its device: its channel.
     */
    public int getCamera_id() {
        // Same value as getChannel, so setChannel changes both.
        return channel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEseeid() {
        return eseeid;
    }

    public void setEseeid(String eseeid) {
        this.eseeid = eseeid;
    }

    /**
     * This class stores tutkid, port and daylightOfTime through setters but has no getters for
     * them.
     */
    public void setTutkid(String tutkid) {
        this.tutkid = tutkid;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getVerify() {
        return verify;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getRenderIndex() {
        return renderIndex;
    }

    public void setRenderIndex(int renderIndex) {
        this.renderIndex = renderIndex;
    }

    public int getStream() {
        return stream;
    }

    public void setStream(int stream) {
        this.stream = stream;
    }

    public int getTimezone() {
        return timezone;
    }

    public void setTimezone(int timezone) {
        this.timezone = timezone;
    }

    public void setDaylightOfTime(int daylightOfTime) {
        this.daylightOfTime = daylightOfTime;
    }

    public int getPtzSpeed() {
        return ptzSpeed;
    }

    public void setPtzSpeed(int ptzSpeed) {
        this.ptzSpeed = ptzSpeed;
    }

    public int getConnectState() {
        return connectState;
    }

    public void setConnectState(int connectState) {
        this.connectState = connectState;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public boolean isRecording() {
        return recording;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public boolean isRenderVisible() {
        return renderVisible;
    }

    public void setRenderVisible(boolean renderVisible) {
        this.renderVisible = renderVisible;
    }

    public boolean isThumbSaved() {
        return thumbSaved;
    }

    public void setThumbSaved(boolean thumbSaved) {
        this.thumbSaved = thumbSaved;
    }

    public boolean isTimezoneInit() {
        return timezoneInit;
    }

    public void setTimezoneInit(boolean timezoneInit) {
        this.timezoneInit = timezoneInit;
    }

    public boolean isCruising() {
        return cruising;
    }

    public void setCruising(boolean cruising) {
        this.cruising = cruising;
    }
}
