package com.app.jagles.sdk.pojo;

/**
 * A row of the video-backup settings list: its type (0 a section title, 2 a title with content),
 * title and content, title colour, and whether a padding gap comes before it.
 */
public class VideoBackupSettingItemInfo {

    private int itemType;
    private String title;
    private String content;
    private int titleColor;
    private boolean enablePadding;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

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
