/*
 * STAND-IN for the vendor's jagles core library (com.app.jagles, a native P2P/video SDK in the real
 * app); see connect/JAConnector.java.
 */
package com.app.jagles.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * Battery and signal state of a hub's cameras, from the device's JSON answer (Gson; the field
 * names are the JSON keys).
 */
public class BatteryListInfo implements Serializable {

    private IPCamBean IPCam;

    public IPCamBean getIPCam() {
        return IPCam;
    }

    /**
     * The cameras' states.
     */
    public static class IPCamBean implements Serializable {

        private List<ChannelStatusBean> ChannelStatus;

        public List<ChannelStatusBean> getChannelStatus() {
            return ChannelStatus;
        }

        /**
         * A camera's battery level and state, cable and signal.
         */
        public static class ChannelStatusBean implements Serializable {

            private int Battery;
            private String BatteryStatus;
            private boolean PowerCablePlugIn;
            private int Signal;

            public int getBattery() {
                return Battery;
            }

            public String getBatteryStatus() {
                return BatteryStatus;
            }

            public boolean isPowerCablePlugIn() {
                return PowerCablePlugIn;
            }

            public int getSignal() {
                return Signal;
            }
        }
    }
}
