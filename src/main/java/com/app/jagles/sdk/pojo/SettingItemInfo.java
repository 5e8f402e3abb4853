/*
 * One class holds the fields for every row layout. itemType is kept as a plain int, and nothing
 * here ties any field to a given type, so fields a row does not set keep their defaults.
 */
package com.app.jagles.sdk.pojo;

/**
 * A row of the generic settings list. itemType selects the row layout (title with content,
 * check box, edit box, progress...); the other fields fill it in.
 */
public class SettingItemInfo {

    /**
     * The key is kept as given; this class checks neither null nor duplicates across rows.
     */
    private String key;
    private String title;
    private String secondTitle;
    private String content;
    private String editContent;
    private String hintContent;
    private String description;
    private int itemType;
    private int channel;
    /**
     * Both colours are ints stored as given, and 0 is the value when no setter has been called.
     */
    private int titleColor;
    private int contentColor;
    private int contentGravity;
    private int contentTextSize;
    /**
     * Starts at 0; nothing here gives 0 or a negative value a special meaning or rejects it.
     */
    private int contentMaxLength;
    private int valueProgress;
    /**
     * checkBoxEnable and unCheckStatus are two separate flags; setting one does not change the
     * other.
     */
    private boolean checkBoxEnable;
    private boolean unCheckStatus;
    /**
     * nextIcon, redIcon and successIcon are independent, so several can be true at once; nothing
     * here makes them exclusive.
     */
    private boolean nextIcon;
    private boolean redIcon;
    private boolean successIcon;
    private boolean enablePadding;
    private boolean enableDivider;
    private boolean enableAnimation;
    /**
     * A plain flag with no toggle method, so flipping it takes setExpand(!isExpand()).
     */
    private boolean expand;
    /**
     * This is the only field with an initializer: every other boolean here starts false, every int
     * starts at 0 and every String starts null.
     */
    private boolean showContentTv = true;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSecondTitle() {
        return secondTitle;
    }

    public String getContent() {
        return content;
    }

    /**
     * content and editContent are separate strings; setting one leaves the other unchanged.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public String getEditContent() {
        return editContent;
    }

    public void setEditContent(String editContent) {
        this.editContent = editContent;
    }

    public String getHintContent() {
        return hintContent;
    }

    public void setHintContent(String hintContent) {
        this.hintContent = hintContent;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getItemType() {
        return itemType;
    }

    /**
     * Any int is stored as is, since no value is checked against the known layouts here.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getContentColor() {
        return contentColor;
    }

    public void setContentColor(int contentColor) {
        this.contentColor = contentColor;
    }

    public int getContentGravity() {
        return contentGravity;
    }

    public int getContentTextSize() {
        return contentTextSize;
    }

    public int getContentMaxLength() {
        return contentMaxLength;
    }

    public void setContentMaxLength(int contentMaxLength) {
        this.contentMaxLength = contentMaxLength;
    }

    public int getValueProgress() {
        return valueProgress;
    }

    public boolean isCheckBoxEnable() {
        return checkBoxEnable;
    }

    public void setCheckBoxEnable(boolean checkBoxEnable) {
        this.checkBoxEnable = checkBoxEnable;
    }

    public boolean isUnCheckStatus() {
        return unCheckStatus;
    }

    public void setUnCheckStatus(boolean unCheckStatus) {
        this.unCheckStatus = unCheckStatus;
    }

    public boolean isNextIcon() {
        return nextIcon;
    }

    public void setNextIcon(boolean nextIcon) {
        this.nextIcon = nextIcon;
    }

    public boolean isRedIcon() {
        return redIcon;
    }

    public void setRedIcon(boolean redIcon) {
        this.redIcon = redIcon;
    }

    public boolean isSuccessIcon() {
        return successIcon;
    }

    public void setSuccessIcon(boolean successIcon) {
        this.successIcon = successIcon;
    }

    public boolean isEnablePadding() {
        return enablePadding;
    }

    public void setEnablePadding(boolean enablePadding) {
        this.enablePadding = enablePadding;
    }

    public boolean isEnableDivider() {
        return enableDivider;
    }

    public boolean isEnableAnimation() {
        return enableAnimation;
    }

    public void setEnableAnimation(boolean enableAnimation) {
        this.enableAnimation = enableAnimation;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public boolean isShowContentTv() {
        return showContentTv;
    }
}
