package com.app.jagles.sdk.pojo;

/**
 * A device found on the LAN: its ID and EseeID, model, whether it is wired (1) and whether it is
 * checked and enabled in the scan list.
 */
public class LanDeviceInfo {

    private String deviceID;
    private String eseeId;
    private String model;
    private int wired;
    private boolean checked;
    private boolean enabled = true;

    public String getDeviceID() {
        return deviceID;
    }

    public String getEseeId() {
        return eseeId;
    }

    public void setEseeId(String eseeId) {
        this.eseeId = eseeId;
    }

    public String getModel() {
        return model;
    }

    public int getWired() {
        return wired;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
