package com.app.jagles.sdk.dialog.date;

/**
 * One day cell of the date picker: the day number shown and its colour, the cell's time in
 * milliseconds, its background drawable (-1 for none), whether it is selected and whether the
 * day has recordings.
 */
public class DateDayInfo {

    private String title;
    private int titleColor;
    private long time;
    private int backgroundId;
    private boolean selected;
    private boolean hasDate;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getBackgroundId() {
        return backgroundId;
    }

    public void setBackgroundId(int backgroundId) {
        this.backgroundId = backgroundId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isHasDate() {
        return hasDate;
    }

    public void setHasDate(boolean hasDate) {
        this.hasDate = hasDate;
    }
}
