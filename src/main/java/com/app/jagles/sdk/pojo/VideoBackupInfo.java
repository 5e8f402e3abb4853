/*
 * Keeps one segment's values in plain mutable fields with a getter and setter pair for most of
 * them. Nothing is checked or derived, so this class does not keep the start and end times in
 * order or keep the two time pairs in step.
 */
package com.app.jagles.sdk.pojo;

/**
 * A found record segment in video backup: its start and end times (device and local time zone),
 * type, title, the local path once downloaded, download state, layout type and whether it is
 * selected.
 */
public class VideoBackupInfo {

    private String title;
    /**
     * localPath stays null until a path is set, and so does title.
     */
    private String localPath;
    /**
     * Each of the four times is a plain int set on its own. The device-zone and local-zone values
     * are not converted into each other here.
     */
    private int startTime;
    private int endTime;
    private int timezoneStartTime;
    private int timezoneEndTime;
    private int type;
    private int layoutType;
    /**
     * state and layoutType start at 0, and selected starts as false, until they are set.
     */
    private int state;
    private boolean selected;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getTimezoneStartTime() {
        return timezoneStartTime;
    }

    public void setTimezoneStartTime(int timezoneStartTime) {
        this.timezoneStartTime = timezoneStartTime;
    }

    public int getTimezoneEndTime() {
        return timezoneEndTime;
    }

    public void setTimezoneEndTime(int timezoneEndTime) {
        this.timezoneEndTime = timezoneEndTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
