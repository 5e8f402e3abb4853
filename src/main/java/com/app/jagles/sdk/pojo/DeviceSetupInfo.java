package com.app.jagles.sdk.pojo;

import java.io.Serializable;

/**
 * What the device-add wizard knows about the device being set up: its IDs, the account it is
 * opened with and the user's Wi-Fi it is to join. It is passed between the wizard screens as a
 * Serializable extra.
 */
public class DeviceSetupInfo implements Serializable {

    /**
     * Name given to a new device when the user sets none.
     */
    public static String defaultNick;
    /**
     * Whether the user has set a name for the new device.
     */
    public static boolean hasNickSet;
    /**
     * Whether the device is added through the local API rather than the server.
     */
    public static boolean isLocalAPI;

    private String deviceId;
    private String eseeId;
    private String deviceUser = "admin";
    private String devicePassword = "";
    private boolean SSIDNeedEncrypt;
    private UserWifiInfo userWifi = new UserWifiInfo();

    /**
     * The ID a connection is opened with: the EseeID when known, otherwise the device ID.
     */
    public String getConnectId() {
        return eseeId != null ? eseeId : deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getEseeId() {
        return eseeId;
    }

    public void setEseeId(String eseeId) {
        this.eseeId = eseeId;
    }

    public String getDeviceUser() {
        return deviceUser;
    }

    public String getDevicePassword() {
        return devicePassword;
    }

    public boolean isSSIDNeedEncrypt() {
        return SSIDNeedEncrypt;
    }

    public void setSSIDNeedEncrypt(boolean SSIDNeedEncrypt) {
        this.SSIDNeedEncrypt = SSIDNeedEncrypt;
    }

    public UserWifiInfo getUserWifi() {
        return userWifi;
    }

    /**
     * The user's Wi-Fi network the device is to join.
     */
    public static class UserWifiInfo implements Serializable {

        private String SSID;
        private String BSSID;
        private String password;
        private String capabilities;

        public void setSSID(String SSID) {
            this.SSID = SSID;
        }

        public void setBSSID(String BSSID) {
            this.BSSID = BSSID;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getCapabilities() {
            return capabilities;
        }

        public void setCapabilities(String capabilities) {
            this.capabilities = capabilities;
        }
    }
}
