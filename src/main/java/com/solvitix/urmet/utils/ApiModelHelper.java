/*
 * Wraps Android calls that depend on the API level in static methods. They build a notification
 * builder with or without a channel id, create a notification channel, and register broadcast
 * receivers with an export flag. Each registerReceiver overload takes one specific activity or
 * service type and passes the call to that component's own three-argument registerReceiver, so
 * callers in those classes all use the same call shape. The RequiresApi annotations leave the SDK
 * check to the caller. Of the methods shown, only createNotificationBuilder checks the running SDK
 * itself.
 */
package com.solvitix.urmet.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;

import com.solvitix.urmet.activity.AddDevice.DeviceAddActivity;
import com.solvitix.urmet.activity.AddDevice.DeviceAddWiFiActivity;
import com.solvitix.urmet.activity.AddDevice.LuBindingDeviceActivity;
import com.solvitix.urmet.activity.DeviceDisplayActivity;
import com.solvitix.urmet.activity.DeviceInfoActivity;
import com.solvitix.urmet.activity.DeviceMoreActivity;
import com.solvitix.urmet.activity.DeviceSimplePwdActivity;
import com.solvitix.urmet.activity.DeviceWifiActivity;
import com.solvitix.urmet.activity.DeviceWifiStatusActivity;
import com.solvitix.urmet.activity.DoorbellLiveActivity;
import com.solvitix.urmet.activity.DownloadActivity;
import com.solvitix.urmet.activity.LiveLocalActivity;
import com.solvitix.urmet.activity.LiveViewActivity;
import com.solvitix.urmet.activity.LiveViewMoreActivity;
import com.solvitix.urmet.service.CustomService;
import com.torbemex.ppcs_api.ZWDeamonService;

public final class ApiModelHelper {

    /**
     * On API 26 and above the returned builder is bound to channelId. Below that the one-argument
     * constructor is used and channelId is never read, so any value may be passed on older
     * devices.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public static Notification.Builder createNotificationBuilder(Context context, String channelId) {
        // The constructor that takes a channel id exists only from API 26, so the running SDK is
        // checked here at runtime instead of relying on the annotation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new Notification.Builder(context, channelId);
        }
        return new Notification.Builder(context);
    }

    /**
     * Creates a channel with the given id, user-visible name and importance. The channel has no
     * effect until the caller registers it with the notification manager.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static NotificationChannel createNotificationChannel(String channelId, CharSequence charSequence, int importance) {
        return new NotificationChannel(channelId, charSequence, importance);
    }

    /**
     * Uses the three-argument registerReceiver, whose int flag tells the platform whether other
     * apps may send to this receiver. It returns the current sticky broadcast matching the filter,
     * or null if there is none. Because of the annotation, callers must guard the call with an SDK
     * check for API 33 or higher.
     */
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    public static Intent registerReceiver(FragmentActivity activity, BroadcastReceiver receiver,
                                          IntentFilter filter, int exported) {
        return activity.registerReceiver(receiver, filter, exported);
    }
    /**
     * Java picks this overload whenever the argument's static type is DeviceAddActivity. The body
     * does the same thing as the FragmentActivity version.
     */
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    public static Intent registerReceiver(DeviceAddActivity activity, BroadcastReceiver receiver,
                                          IntentFilter filter, int exported) {
        return activity.registerReceiver(receiver, filter, exported);
    }
    /**
     * Same forwarding for DeviceAddWiFiActivity. The receiver stays registered until that activity
     * unregisters it.
     */
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    public static Intent registerReceiver(DeviceAddWiFiActivity activity, BroadcastReceiver receiver,
                                          IntentFilter filter, int exported) {
        return activity.registerReceiver(receiver, filter, exported);
    }
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    public static Intent registerReceiver(LuBindingDeviceActivity activity, BroadcastReceiver receiver,
                                          IntentFilter filter, int exported) {
        return activity.registerReceiver(receiver, filter, exported);
    }
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    public static Intent registerReceiver(DeviceDisplayActivity activity, BroadcastReceiver receiver,
                                          IntentFilter filter, int exported) {
        return activity.registerReceiver(receiver, filter, exported);
    }
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    public static Intent registerReceiver(DeviceInfoActivity activity, BroadcastReceiver receiver,
                                          IntentFilter filter, int exported) {
        return activity.registerReceiver(receiver, filter, exported);
    }
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    public static Intent registerReceiver(DeviceMoreActivity activity, BroadcastReceiver receiver,
                                          IntentFilter filter, int exported) {
        return activity.registerReceiver(receiver, filter, exported);
    }
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    public static Intent registerReceiver(DeviceSimplePwdActivity activity, BroadcastReceiver receiver,
                                          IntentFilter filter, int exported) {
        return activity.registerReceiver(receiver, filter, exported);
    }
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    public static Intent registerReceiver(DeviceWifiActivity activity, BroadcastReceiver receiver,
                                          IntentFilter filter, int exported) {
        return activity.registerReceiver(receiver, filter, exported);
    }
    /**
     * Same forwarding for DeviceWifiStatusActivity. The filter and the export flag go through
     * unchanged.
     */
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    public static Intent registerReceiver(DeviceWifiStatusActivity activity, BroadcastReceiver receiver,
                                          IntentFilter filter, int exported) {
        return activity.registerReceiver(receiver, filter, exported);
    }
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    public static Intent registerReceiver(DoorbellLiveActivity activity, BroadcastReceiver receiver,
                                          IntentFilter filter, int exported) {
        return activity.registerReceiver(receiver, filter, exported);
    }
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    public static Intent registerReceiver(DownloadActivity activity, BroadcastReceiver receiver,
                                          IntentFilter filter, int exported) {
        return activity.registerReceiver(receiver, filter, exported);
    }
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    public static Intent registerReceiver(LiveLocalActivity activity, BroadcastReceiver receiver,
                                          IntentFilter filter, int exported) {
        return activity.registerReceiver(receiver, filter, exported);
    }
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    public static Intent registerReceiver(LiveViewActivity activity, BroadcastReceiver receiver,
                                          IntentFilter filter, int exported) {
        return activity.registerReceiver(receiver, filter, exported);
    }
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    public static Intent registerReceiver(LiveViewMoreActivity activity, BroadcastReceiver receiver,
                                          IntentFilter filter, int exported) {
        return activity.registerReceiver(receiver, filter, exported);
    }

    /***********************************  Service **********************************/
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    public static Intent registerReceiver(CustomService service, BroadcastReceiver receiver,
                                          IntentFilter filter, int exported) {
        // Registers on the service's own context rather than an activity, so the registration
        // lasts as long as the service, not a screen.
        return service.registerReceiver(receiver, filter, exported);
    }

    /**
     * Same as the CustomService overload, but for ZWDeamonService from the ppcs_api package.
     */
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    public static Intent registerReceiver(ZWDeamonService service, BroadcastReceiver receiver,
                                          IntentFilter filter, int exported) {
        return service.registerReceiver(receiver, filter, exported);
    }
    /**
     * The body is empty, so a call has no effect. noop2 below is identical.
     */
    public static void noop() {
    }

    public static void noop2() {
    }
}
