package com.app.jagles.sdk.pojo;

/**
 * An item of a multi-choice popup: its title, the value it stands for and the icons shown when
 * it is selected or not.
 */
public class MultiItemData {

    private String title;
    private int value;
    private int selectedImgResId;
    private int unselectedImgResId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getSelectedImgResId() {
        return selectedImgResId;
    }

    public void setSelectedImgResId(int selectedImgResId) {
        this.selectedImgResId = selectedImgResId;
    }

    public int getUnselectedImgResId() {
        return unselectedImgResId;
    }

    public void setUnselectedImgResId(int unselectedImgResId) {
        this.unselectedImgResId = unselectedImgResId;
    }
}
