package com.app.jagles.sdk.pojo;

import java.util.List;

/**
 * A saved thumbnail of a channel: the image path, the size to show it at, the size of the
 * source frame and the fisheye parameters it was taken with.
 */
public class ThumbInfo {

    private String path;
    private int width;
    private int height;
    private int sourceWidth;
    private int sourceHeight;
    private List<FishParam> fishParams;

    public String getPath() {
        return path;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getSourceWidth() {
        return sourceWidth;
    }

    public int getSourceHeight() {
        return sourceHeight;
    }

    public List<FishParam> getFishParams() {
        return fishParams;
    }
}
