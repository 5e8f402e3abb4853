package com.app.jagles.sdk.utils;

import android.content.Context;
import android.location.LocationManager;

public class GPSUtil {

    /**
     * Whether location is on (GPS or network); Wi-Fi scan results need it.
     */
    public static boolean isEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return false;
        }
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
