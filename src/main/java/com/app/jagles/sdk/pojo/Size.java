/*
 * Mutable pair of pixel dimensions. The constructor stores width and height as given, with no
 * check for zero or negative values, and both setters can change them later.
 */
package com.app.jagles.sdk.pojo;

/**
 * A width and height in pixels.
 */
public class Size {

    private int width;
    private int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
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
}
