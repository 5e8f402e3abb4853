package com.app.jagles.sdk.pojo;

/**
 * The last state of each stage of a wizard run (Wi-Fi, search, connect, VCON, Bluetooth), as
 * TaskStateHelper decodes them.
 */
public class TaskErrorInfo {

    private Enum wifiCode;
    private Enum searchCode;
    private Enum connectCode;
    private Enum vconCode;
    private Enum bluetoothCode;

    public void setWifiCode(Enum wifiCode) {
        this.wifiCode = wifiCode;
    }

    public void setSearchCode(Enum searchCode) {
        this.searchCode = searchCode;
    }

    public void setConnectCode(Enum connectCode) {
        this.connectCode = connectCode;
    }

    public void setVconCode(Enum vconCode) {
        this.vconCode = vconCode;
    }

    public void setBluetoothCode(Enum bluetoothCode) {
        this.bluetoothCode = bluetoothCode;
    }
}
