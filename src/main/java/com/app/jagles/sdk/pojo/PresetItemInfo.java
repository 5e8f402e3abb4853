package com.app.jagles.sdk.pojo;

/**
 * A PTZ preset in the preset list: its name, position number and snapshot path. Item type 1 is
 * the "add preset" row at the end of the list.
 */
public class PresetItemInfo {

    private String presetName;
    private String imagePath;
    private int presetPosition;
    private int itemType;

    public String getPresetName() {
        return presetName;
    }

    public void setPresetName(String presetName) {
        this.presetName = presetName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getPresetPosition() {
        return presetPosition;
    }

    public void setPresetPosition(int presetPosition) {
        this.presetPosition = presetPosition;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
