package com.app.jagles.sdk.pojo;

/**
 * The detail JSON of a device (DeviceInfo.getDetail()), parsed with Gson.
 */
public class DeviceDetailInfo {

    private DeviceInfoBean deviceInfo;

    public DeviceInfoBean getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * The device's model and scene.
     */
    public static class DeviceInfoBean {

        private String model;
        private int scene;

        public String getModel() {
            return model;
        }

        public int getScene() {
            return scene;
        }
    }
}
