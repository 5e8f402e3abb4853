/*
 * STAND-IN for the vendor's jagles core library (com.app.jagles, a native P2P/video SDK in the real
 * app); see connect/JAConnector.java.
 */
package com.app.jagles.pojo;

import java.io.Serializable;

/**
 * One channel of a device in the player (older player screens). Its connect key is the device's
 * EseeID.
 */
public class CameraInfo implements Serializable {

    private String eseeid;
    private String verify;
    private String pathOfRecording;
    private String pathOfThumbSaving;
    private DeviceInfo.BaseDeviceType baseDeviceType;
    private int channel;
    private int channelCountOfParent;
    private int renderIndex;
    private int stream;
    private int timezone;
    private int daylightOfTime;
    private boolean needPreConnect;
    private boolean recording;
    private boolean renderVisible;
    private boolean thumbSaved;
    private boolean timezoneInit;

    public void setEseeid(String eseeid) {
        this.eseeid = eseeid;
    }

    public String getVerify() {
        return verify;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }

    public String getPathOfRecording() {
        return pathOfRecording;
    }

    public void setPathOfRecording(String pathOfRecording) {
        this.pathOfRecording = pathOfRecording;
    }

    public String getPathOfThumbSaving() {
        return pathOfThumbSaving;
    }

    public void setPathOfThumbSaving(String pathOfThumbSaving) {
        this.pathOfThumbSaving = pathOfThumbSaving;
    }

    public DeviceInfo.BaseDeviceType getBaseDeviceType() {
        return baseDeviceType;
    }

    public void setBaseDeviceType(DeviceInfo.BaseDeviceType baseDeviceType) {
        this.baseDeviceType = baseDeviceType;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getChannelCountOfParent() {
        return channelCountOfParent;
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

    public int getDaylightOfTime() {
        return daylightOfTime;
    }

    public void setDaylightOfTime(int daylightOfTime) {
        this.daylightOfTime = daylightOfTime;
    }

    public boolean isNeedPreConnect() {
        return needPreConnect;
    }

    public void setNeedPreConnect(boolean needPreConnect) {
        this.needPreConnect = needPreConnect;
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

    public void setTimezoneInit(boolean timezoneInit) {
        this.timezoneInit = timezoneInit;
    }

    public String getConnectKey() {
        return eseeid;
    }
}
