package com.app.jagles.sdk.pojo;

/**
 * A row of the video-backup settings list: its title and content, title colour, and whether a
 * padding gap comes before it.
 */
public class VideoBackupSettingItemInfo {

    private String title;
    private String content;
    private int titleColor;
    private boolean enablePadding;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public boolean isEnablePadding() {
        return enablePadding;
    }

    public void setEnablePadding(boolean enablePadding) {
        this.enablePadding = enablePadding;
    }
}
