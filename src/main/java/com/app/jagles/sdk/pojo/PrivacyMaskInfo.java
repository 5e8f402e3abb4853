/*
 * Stores one mask rectangle as a centre plus a size rather than as corners. Its left edge is
 * therefore centerX - rectW / 2; for example, a centre of 100 and a width of 40 span 80 to 120.
 */
package com.app.jagles.sdk.pojo;

/**
 * A privacy-mask rectangle: its centre, width and height, colour index and status.
 */
public class PrivacyMaskInfo {

    private float centerX;
    private float centerY;
    private float rectW;
    private float rectH;
    /**
     * colorIndex and status are plain ints with no range check, and both start at 0.
     */
    private int colorIndex;
    private int status;

    public float getCenterX() {
        return centerX;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    public float getRectW() {
        return rectW;
    }

    public void setRectW(float rectW) {
        this.rectW = rectW;
    }

    public float getRectH() {
        return rectH;
    }

    public void setRectH(float rectH) {
        this.rectH = rectH;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
