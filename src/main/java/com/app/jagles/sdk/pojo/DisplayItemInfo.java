package com.app.jagles.sdk.pojo;

/**
 * An item of the fisheye display-mode menu: its icons and the mode it selects.
 */
public class DisplayItemInfo {

    private int iconNormal;
    private int iconPress;
    private int modeParameter;

    public int getIconNormal() {
        return iconNormal;
    }

    public void setIconNormal(int iconNormal) {
        this.iconNormal = iconNormal;
    }

    public int getIconPress() {
        return iconPress;
    }

    public void setIconPress(int iconPress) {
        this.iconPress = iconPress;
    }

    public int getModeParameter() {
        return modeParameter;
    }

    public void setModeParameter(int modeParameter) {
        this.modeParameter = modeParameter;
    }
}
