/*
 * Keeps a device's display settings in one mutable DeviceDisplayBean; the outer class declares no
 * fields or methods of its own, only this nested type. Callers fill a bean through its setters and
 * read it back through its getters, and no method here derives one field from another or checks a
 * value.
 */
package com.app.jagles.sdk.pojo;

/**
 * Display settings the player keeps per device while it is open.
 */
public class DeviceInfoCacheInfo {

    /**
     * How one device is shown: its channel and connect key, aspect ratio, fisheye install and
     * display modes, scene, and whether audio, PTZ and cruising are on.
     */
    public static class DeviceDisplayBean {

        /**
         * Stored exactly as given, null included; nothing here builds it from the EseeID or the
         * channel.
         */
        private String deviceConnectKey;
        private String deviceEseeId;
        private String devicePassword;
        /**
         * channel and the other int fields start at 0 until their setter is called, and no range
         * is checked, so a negative or out-of-range value is kept as is.
         */
        private int channel;
        private int deviceType;
        private int setupMode;
        private int displayMode;
        private int scene;
        /**
         * displayAspectMode and displayAspect are set separately: changing the mode does not
         * recompute the ratio, so the two agree only if the caller sets both.
         */
        private int displayAspectMode;
        private float displayAspect;
        /**
         * Every boolean here starts false, so a new bean has audio, panorama, PTZ and cruising off
         * until a setter turns them on.
         */
        private boolean enableAudio;
        private boolean panorama;
        private boolean supportPtz;
        private boolean supportPtzSpeed;
        private boolean autoCruise;
        private boolean closeDevice;

        public String getDeviceConnectKey() {
            return deviceConnectKey;
        }

        public void setDeviceConnectKey(String deviceConnectKey) {
            this.deviceConnectKey = deviceConnectKey;
        }

        public void setDeviceEseeId(String deviceEseeId) {
            this.deviceEseeId = deviceEseeId;
        }

        public void setDevicePassword(String devicePassword) {
            this.devicePassword = devicePassword;
        }

        public int getChannel() {
            return channel;
        }

        public void setChannel(int channel) {
            this.channel = channel;
        }

        public int getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(int deviceType) {
            this.deviceType = deviceType;
        }

        public int getSetupMode() {
            return setupMode;
        }

        public void setSetupMode(int setupMode) {
            this.setupMode = setupMode;
        }

        public int getDisplayMode() {
            return displayMode;
        }

        public void setDisplayMode(int displayMode) {
            this.displayMode = displayMode;
        }

        public int getScene() {
            return scene;
        }

        public void setScene(int scene) {
            this.scene = scene;
        }

        public int getDisplayAspectMode() {
            return displayAspectMode;
        }

        public void setDisplayAspectMode(int displayAspectMode) {
            this.displayAspectMode = displayAspectMode;
        }

        public float getDisplayAspect() {
            return displayAspect;
        }

        /**
         * The ratio is held as given, and getDisplayAspect returns 0.0 until this has been called.
         */
        public void setDisplayAspect(float displayAspect) {
            this.displayAspect = displayAspect;
        }

        public boolean isEnableAudio() {
            return enableAudio;
        }

        public void setEnableAudio(boolean enableAudio) {
            this.enableAudio = enableAudio;
        }

        public boolean isPanorama() {
            return panorama;
        }

        public void setPanorama(boolean panorama) {
            this.panorama = panorama;
        }

        public boolean isSupportPtz() {
            return supportPtz;
        }

        public void setSupportPtz(boolean supportPtz) {
            this.supportPtz = supportPtz;
        }

        public void setSupportPtzSpeed(boolean supportPtzSpeed) {
            this.supportPtzSpeed = supportPtzSpeed;
        }

        public void setAutoCruise(boolean autoCruise) {
            this.autoCruise = autoCruise;
        }

        public void setCloseDevice(boolean closeDevice) {
            this.closeDevice = closeDevice;
        }
    }
}
