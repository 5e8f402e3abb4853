package com.welteren.core.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Scans for and joins Wi-Fi networks on the phone, e.g. a camera's own hotspot during set-up.
 */
public class WifiAdmin {
    // Encryption types of getEncryptionMethod and createWifiInfo (callers default to 3, WPA).
    private static final int TYPE_NONE = 1;
    private static final int TYPE_WEP = 2;
    private static final int TYPE_WPA = 3;

    private final WifiManager wifiManager;

    public WifiAdmin(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public WifiManager getWifiManager() {
        return wifiManager;
    }

    public void startScan() {
        wifiManager.startScan();
    }

    /**
     * Results of the latest scan.
     */
    public List<ScanResult> getWifiList() {
        return wifiManager.getScanResults();
    }

    /**
     * The network the phone is connected to now.
     */
    public WifiInfo getWifiInfo() {
        return wifiManager.getConnectionInfo();
    }

    /**
     * 3 (WPA/WPA2), 2 (WEP) or 1 (open), read from the scan result's capabilities.
     */
    public int getEncryptionMethod(ScanResult scanResult) {
        String capabilities = scanResult.capabilities;
        if (capabilities.contains("WPA")) {
            return TYPE_WPA;
        } else if (capabilities.contains("WEP")) {
            return TYPE_WEP;
        }
        return TYPE_NONE;
    }

    /**
     * Builds a configuration for ssid with a type from getEncryptionMethod; pwd is ignored for an
     * open network.
     */
    public WifiConfiguration createWifiInfo(String ssid, String pwd, int type) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        if (type == TYPE_WEP) {
            config.wepKeys[0] = "\"" + pwd + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        } else if (type == TYPE_WPA) {
            config.preSharedKey = "\"" + pwd + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        return config;
    }

    /**
     * The saved configuration for ssid, or null when there is none (or Wi-Fi is off).
     */
    public WifiConfiguration isExsits(String ssid) {
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs == null) {
            return null;
        }
        for (WifiConfiguration config : configs) {
            if (("\"" + ssid + "\"").equals(config.SSID)) {
                return config;
            }
        }
        return null;
    }

    /**
     * Adds the configuration and connects to it.
     */
    public void addNetwork(WifiConfiguration config) {
        int netId = wifiManager.addNetwork(config);
        wifiManager.enableNetwork(netId, true);
    }
}
