package com.app.jagles.sdk.pojo;

/**
 * One button of the player's function bars: its key, icon and text resources for the normal and
 * pressed states, and whether it is a switch, enabled or touchable. The setters used to build a
 * button return this, so they can be chained.
 */
public class FunctionViewInfo {

    private int key;
    private int imageResId;
    private int pressedImageResId;
    private int contentResId;
    private int pressedContentResId;
    private int contentColorResId;
    private int pressedContentColorResId;
    private int size;
    private boolean sswitch;
    private boolean hideContent;
    private boolean pressed;
    private boolean enabled = true;
    private boolean touchEnable = true;

    public FunctionViewInfo(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }

    public FunctionViewInfo setImageResId(int imageResId) {
        this.imageResId = imageResId;
        return this;
    }

    public FunctionViewInfo setPressedImageResId(int pressedImageResId) {
        this.pressedImageResId = pressedImageResId;
        return this;
    }

    public FunctionViewInfo setContentResId(int contentResId) {
        this.contentResId = contentResId;
        return this;
    }

    public FunctionViewInfo setPressedContentResId(int pressedContentResId) {
        this.pressedContentResId = pressedContentResId;
        return this;
    }

    public FunctionViewInfo setContentColorResId(int contentColorResId) {
        this.contentColorResId = contentColorResId;
        return this;
    }

    public FunctionViewInfo setPressedContentColorResId(int pressedContentColorResId) {
        this.pressedContentColorResId = pressedContentColorResId;
        return this;
    }

    /**
     * 1 for a large button (its icon gets a top inset), 0 for a small one.
     */
    public FunctionViewInfo setSize(int size) {
        this.size = size;
        return this;
    }

    public int getSize() {
        return size;
    }

    /**
     * A switch toggles its pressed state on each click.
     */
    public FunctionViewInfo setSswitch(boolean sswitch) {
        this.sswitch = sswitch;
        return this;
    }

    public boolean isSswitch() {
        return sswitch;
    }

    /**
     * Hidden text takes no space when the button has no text.
     */
    public FunctionViewInfo setHideContent(boolean hideContent) {
        this.hideContent = hideContent;
        return this;
    }

    public boolean isHideContent() {
        return hideContent;
    }

    /**
     * The pressed icon when pressed and one is set, else the normal icon.
     */
    public int getCurrentImageResId() {
        return pressed && pressedImageResId != 0 ? pressedImageResId : imageResId;
    }

    /**
     * The pressed text when pressed and one is set, else the normal text.
     */
    public int getCurrentContentResId() {
        return pressed && pressedContentResId != 0 ? pressedContentResId : contentResId;
    }

    /**
     * The pressed text colour when pressed and one is set, else the normal colour (0 for none).
     */
    public int getCurrentContentColorResId() {
        return pressed && pressedContentColorResId != 0 ? pressedContentColorResId : contentColorResId;
    }

    /**
     * Only a button with a pressed icon shows a pressed state while touched.
     */
    public boolean isSupportPressed() {
        return pressedImageResId != 0;
    }

    public boolean isPressed() {
        return pressed;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    public void togglePressed() {
        pressed = !pressed;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isTouchEnable() {
        return touchEnable;
    }

    public void setTouchEnable(boolean touchEnable) {
        this.touchEnable = touchEnable;
    }
}
