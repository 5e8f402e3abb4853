package com.app.jagles.sdk.pojo;

import java.util.List;

/**
 * A device's answer, over the virtual channel, to the request for the Wi-Fi networks it sees.
 * Parsed with Gson; the field names are the JSON keys.
 */
public class VConInfo {

    private IPCamClass IPCam;
    private CapabilitySetClass CapabilitySet;

    public IPCamClass getIPCam() {
        return IPCam;
    }

    public CapabilitySetClass getCapabilitySet() {
        return CapabilitySet;
    }

    public static class IPCamClass {

        private WirelessStationClass WirelessStation;

        public WirelessStationClass getWirelessStation() {
            return WirelessStation;
        }
    }

    public static class WirelessStationClass {

        private List<APsClass> APs;

        public List<APsClass> getAPs() {
            return APs;
        }
    }

    /**
     * A network the device sees: its Base64-encoded SSID, signal strength and whether it is
     * encrypted.
     */
    public static class APsClass {

        private String Ssid;
        private int Rssi;
        private boolean Encrypt;

        public String getSsid() {
            return Ssid;
        }

        public int getRssi() {
            return Rssi;
        }

        public boolean isEncrypt() {
            return Encrypt;
        }
    }

    public static class CapabilitySetClass {

        private boolean WifiStationCanSet;

        public boolean isWifiStationCanSet() {
            return WifiStationCanSet;
        }
    }
}
