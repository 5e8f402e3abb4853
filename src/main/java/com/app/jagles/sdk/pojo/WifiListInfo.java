package com.app.jagles.sdk.pojo;

import android.net.wifi.ScanResult;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The Wi-Fi networks the phone found for the user to pick from. It is passed to the Wi-Fi
 * screen as a Parcelable extra.
 */
public class WifiListInfo implements Parcelable {

    private List<ScanResult> userWifiList = new ArrayList<>();

    public WifiListInfo() {
    }

    protected WifiListInfo(Parcel in) {
        userWifiList = in.createTypedArrayList(ScanResult.CREATOR);
    }

    public List<ScanResult> getUserWifiList() {
        return userWifiList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(userWifiList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WifiListInfo> CREATOR = new Creator<WifiListInfo>() {
        @Override
        public WifiListInfo createFromParcel(Parcel in) {
            return new WifiListInfo(in);
        }

        @Override
        public WifiListInfo[] newArray(int size) {
            return new WifiListInfo[size];
        }
    };
}
