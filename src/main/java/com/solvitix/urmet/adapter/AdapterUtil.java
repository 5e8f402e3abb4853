/*
 * Turns device and group entries into screen launches: most operate methods copy the device's id,
 * name and credentials into Intent extras and start the matching activity, several with request
 * codes 1 to 4 so results can be told apart. Guards run first. isValidate returns true, after a
 * toast in most cases, when the device must not be opened, and isWeak diverts to the
 * password-change screen when the password is judged weak. The usedFraffic methods clear the
 * shared Constants.isDialog4G flag and then dispatch on a TYPE_ code to the operate methods.
 */
package com.solvitix.urmet.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.app.jagles.sdk.constant.SrcStringManager;
import com.solvitix.urmet.R;
import com.solvitix.urmet.activity.DeviceDisplayActivity;
import com.solvitix.urmet.activity.DeviceInfoActivity;
import com.solvitix.urmet.activity.DeviceSetActivity;
import com.solvitix.urmet.activity.DeviceSetFragActivity;
import com.solvitix.urmet.activity.DeviceSimplePwdActivity;
import com.solvitix.urmet.activity.DeviceWifiActivity;
import com.solvitix.urmet.activity.DoorbellLiveActivity;
import com.solvitix.urmet.activity.LiveViewActivity;
import com.solvitix.urmet.activity.LiveViewMoreActivity;
import com.solvitix.urmet.entity.DeviceVO;
import com.solvitix.urmet.entity.GroupDeviceVO;
import com.solvitix.urmet.entity.GroupVO;
import com.solvitix.urmet.global.Constants;
import com.solvitix.urmet.global.FList;
import com.solvitix.urmet.jagles.JA_GatewaySettingActivityV2;
import com.solvitix.urmet.utils.MyLog;
import com.solvitix.urmet.utils.Utils;
import com.welteren.core.utils.Toast;
import com.welteren.gcd10000.core.global.DevicesManage;

/**
 * 设备信息列表adapter帮助类
 *
 */
public class AdapterUtil {
    /**
     * Type codes read by the usedFraffic dispatchers and also sent to the weak-password screen as
     * its devType extra. The values overlap: TYPE_IPC and TYPE_SINGLE are both 0, and TYPE_MORE
     * and TYPE_NVR are both 1. So the group overload reads 0 and 1 as single and more, while the
     * device overload reads the same numbers as IPC and NVR-or-WifiKit.
     */
    public static final int TYPE_IPC = 0;
    public static final int TYPE_MORE = 1;
    public static final int TYPE_NVR = 1;
    public static final int TYPE_DOORBELL= 7;//可视门铃
    public static final int TYPE_DEMO_IPC = 3;
    public static final int TYPE_DEMO_NVR = 4;
    public static final int TYPE_DEMO_OTHER = 6;
    public static final int TYPE_DEMO_3D = 5;
    public static final int TYPE_3D = 2;
    public static final int TYPE_SINGLE = 0;

    static AlertDialog dialog;

    // WifiKit-sn
    public static final String KEY_DEVICE_SN = "device_sn";
    // WifiKit-id
    public static final String KEY_CONNECT_ID = "connect_id";
    // WifiKit-verify
    public static final String KEY_CONNECT_VERIFY = "connect_verify";
    // WifiKit-nick
    public static final String KEY_DEVICE_NICK = "device_nick";
    // WifiKit-screenshotPath
    public static final String KEY_SCREENSHOT_PATH = "screenshot_path";
    // WifiKit-recordPath
    public static final String KEY_RECORD_PATH = "record_path";

    // WifiKit-thumbPath
    public static final String KEY_THUMB_PATH = "thumb_path";
    // WifiKit-channelCount
    public static final String KEY_CHANNEL_COUNT = "channel_count";
    // WifiKit-connectedChannelCount
    public static final String KEY_CONNECTED_CHANNEL_COUNT = "connected_channel_count";
    // WifiKit-回放类型
    public static final String KEY_PLAYBACK_TYPE = "playback_type";

    /**
     * 操作设备
     *
     * @param activity - 活动
     * @param deviceVO - 设备信息
     */
    public static void operateIPC(Activity activity, DeviceVO deviceVO) {
        // Only devices whose devType is exactly K100 get the weak-password check here. For them a
        // weak password opens the password-change screen instead of the info screen.
        if (!Utils.isEmpty(deviceVO.getDevType()) && "K100".equals(deviceVO.getDevType())) {
            if (AdapterUtil.isWeak(activity, deviceVO, TYPE_IPC)) {
                return;
            }
        }
        String did = deviceVO.getDid();
        MyLog.d("AdapterUtil", "-----1111---start DeviceInfoActivity");
        Intent intent = new Intent(activity, DeviceInfoActivity.class);
        String username = deviceVO.getUsername();
        String password = deviceVO.getPassword();
        intent.putExtra("DID", did);
        intent.putExtra("name", deviceVO.getName());
        intent.putExtra("username", username);
        intent.putExtra("password", password);
        // Request code 2 is the same one the live-view and doorbell launches in this class use, so
        // a result from the info screen arrives under that code too.
        activity.startActivityForResult(intent, 2);
    }

    /**
     * 跳转到修改管理员密码界面
     *
     * @param activity
     * @param deviceVO
     */
    public static void modifyAdminPassword(Activity activity, DeviceVO deviceVO) {
        Intent intent = new Intent(activity, DeviceSetFragActivity.class);
        // The type extra is the security row's view id, under the same key that operateShare fills
        // from its own type argument.
        intent.putExtra("type", R.id.ll_set_security);
        intent.putExtra("DID", deviceVO.getDid());
        intent.putExtra("name", deviceVO.getName());
        intent.putExtra("devType", deviceVO.getDevType());
        activity.startActivity(intent);
    }

    /**
     * 操作设备
     *
     * @param activity - 活动
     * @param deviceVO - 设备信息
     */
    public static void operateWifiKit(Activity activity, DeviceVO deviceVO) {
        String did = deviceVO.getDid();
        String alias = deviceVO.getName();
        String username = deviceVO.getUsername();
        // A null password is replaced by an empty string so it is never joined into the verify
        // value as the text null.
        String password = deviceVO.getPassword() == null ? "" : deviceVO.getPassword();

        Bundle bundle = new Bundle();
        bundle.putString(KEY_DEVICE_SN, did);
        // The device id serves as both the serial number and the connection id.
        bundle.putString(KEY_CONNECT_ID, did);
        // The verify value is the username and password joined by a colon: user u with password p
        // gives u:p, and with a null password it gives u:.
        bundle.putString(KEY_CONNECT_VERIFY, username + ":" + password);
        // The channel count is fixed at 8 rather than read from deviceVO.
        bundle.putInt(KEY_CHANNEL_COUNT, 8);
        bundle.putString(KEY_DEVICE_NICK, alias);
        // Screenshots, recordings and thumbnails all point at the same root path.
        bundle.putString(KEY_SCREENSHOT_PATH, Utils.g_ROOT_PATH);
        bundle.putString(KEY_RECORD_PATH, Utils.g_ROOT_PATH);
        bundle.putString(KEY_THUMB_PATH, Utils.g_ROOT_PATH);
        // 从bundle跳转
        Intent intent = new Intent(activity, DeviceDisplayActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 2);
    }
    /**
     * 进入可视门铃展示界面
     * param activity
     * param deviceVO
     */
    public static void operateDoorbell(Activity activity, DeviceVO deviceVO) {
        // A null device returns without doing anything; the other operate methods dereference
        // deviceVO at once.
        if(deviceVO==null)
            return;
        String did = deviceVO.getDid();
        String alias = deviceVO.getName();
        String username = deviceVO.getUsername();
        String password = deviceVO.getPassword() == null ? "" : deviceVO.getPassword();
        Intent intent = new Intent(activity, DoorbellLiveActivity.class);
        intent.putExtra("DID", did);
        intent.putExtra("name", deviceVO.getName());
        intent.putExtra("username", username);
        intent.putExtra("password", password);
        // openType is sent as the string 1, not an int, so it arrives as a string extra.
        intent.putExtra("openType", "1");
        activity.startActivityForResult(intent, 2);
    }
    /**
     * 操作设备 - 多通道设备
     *
     * @param activity - 活动
     * @param deviceVO - 设备信息
     */
    public static void operateNVR(Activity activity, DeviceVO deviceVO) {
        String did = deviceVO.getDid();
        Intent intent = new Intent(activity, LiveViewMoreActivity.class);
        String username = deviceVO.getUsername();
        String password = deviceVO.getPassword();
        intent.putExtra("DID", did);
        intent.putExtra("name", deviceVO.getName());
        intent.putExtra("username", username);
        intent.putExtra("password", password);
        // Besides the separate fields, the whole DeviceVO goes along as an extra, which this
        // putExtra overload accepts only for a Serializable or Parcelable value.
        intent.putExtra("deviceVO", deviceVO);
        activity.startActivityForResult(intent, 2);
    }

    /**
     * 操作设备
     *
     * @param context - 上下文
     * @param deviceVO - 设备信息
     */
    public static void operateDemoIPC(Context context, DeviceVO deviceVO) {
        // Demo devices get no isValidate check, only the weak-password check. A weak password
        // opens the password screen with devType 3 instead of live view.
        if(AdapterUtil.isWeak(context, deviceVO, TYPE_DEMO_IPC)) {
            return;
        }
        String did = deviceVO.getDid();
        Intent intent = new Intent(context, LiveViewActivity.class);
        String username = deviceVO.getUsername();
        String password = deviceVO.getPassword();
        intent.putExtra("DID", did);
        intent.putExtra("name", deviceVO.getName());
        intent.putExtra("username", username);
        intent.putExtra("password", password);
        // Started through a plain Context with no request code, so no result comes back to the
        // caller.
        context.startActivity(intent);
    }

    /**
     * 操作设备 - 多通道设备
     *
     * @param context - 上下文
     * @param deviceVO - 设备信息
     */
    public static void operateDemoNVR(Context context, DeviceVO deviceVO) {
        // Same guard as the demo IPC path, but the password screen receives devType 4.
        if(AdapterUtil.isWeak(context, deviceVO, TYPE_DEMO_NVR)) {
            return;
        }
        String did = deviceVO.getDid();
        Intent intent = new Intent(context, LiveViewActivity.class);
        String username = deviceVO.getUsername();
        String password = deviceVO.getPassword();
        intent.putExtra("DID", did);
        intent.putExtra("name", deviceVO.getName());
        intent.putExtra("username", username);
        intent.putExtra("password", password);
        intent.putExtra("deviceVO", deviceVO);
        context.startActivity(intent);
    }

    /**
     * 操作设备 - Other设备
     *
     * @param context - 上下文
     * @param deviceVO - 设备信息
     */
    public static void operateDemo3D(Context context, DeviceVO deviceVO) {
        // isValidate is called with no tags, so after the state, client-count and password checks
        // a share-only device is also blocked here.
        if(AdapterUtil.isValidate(context, deviceVO)) {
            return;
        }
        if(AdapterUtil.isWeak(context, deviceVO, TYPE_DEMO_3D)) {
            return;
        }
        String did = deviceVO.getDid();
        Intent intent = new Intent(context, LiveViewActivity.class);
        String username = deviceVO.getUsername();
        String password = deviceVO.getPassword();
        intent.putExtra("DID", did);
        intent.putExtra("name", deviceVO.getName());
        intent.putExtra("username", username);
        intent.putExtra("password", password);
        context.startActivity(intent);
    }

    /**
     * 操作设备 - Other设备
     *
     * @param activity - 活动
     * @param deviceVO - 设备信息
     */
    public static void operate3D(Activity activity, DeviceVO deviceVO) {
        // Validity runs before the weak-password check, so a device that is offline or still
        // connecting only shows its toast and never reaches the password-change screen.
        if(AdapterUtil.isValidate(activity, deviceVO)) {
            return;
        }
        if(AdapterUtil.isWeak(activity, deviceVO, TYPE_3D)) {
            return;
        }
        String did = deviceVO.getDid();
        Intent intent = new Intent(activity, LiveViewActivity.class);
        String username = deviceVO.getUsername();
        String password = deviceVO.getPassword();
        intent.putExtra("DID", did);
        intent.putExtra("name", deviceVO.getName());
        intent.putExtra("username", username);
        intent.putExtra("password", password);
        activity.startActivityForResult(intent, 2);
    }

    /**
     * 操作分组 - 单通道设备
     *
     * @param context - 上下文
     * @param groupVO - 分组信息
     */
    public static void operateSingle(Context context, GroupVO groupVO) {
        // Only the group's first device is opened. The element is cast to GroupDeviceVO, and
        // get(0) throws on an empty device list, so the group needs at least one device.
        GroupDeviceVO deviceVO = (GroupDeviceVO) groupVO.getDevices().get(0);
        Intent intent = new Intent(context, LiveViewActivity.class);
        intent.putExtra("DID", deviceVO.getDid());
        intent.putExtra("channel", deviceVO.getChannel());
        intent.putExtra("name", deviceVO.getAlias());
        intent.putExtra("gid", String.valueOf(deviceVO.getGid()));
        intent.putExtra("username", deviceVO.getUsername());
        intent.putExtra("password", deviceVO.getPwd());
        context.startActivity(intent);
    }
    /**
     * 操作分组 - 多通道设备
     *
     * @param context - 上下文
     * @param groupVO - 分组信息
     */
    public static void operateMore(Context context, GroupVO groupVO) {
        Intent intent = new Intent(context, LiveViewActivity.class);
        // LiveViewActivity receives the group object under the group key instead of the DID,
        // channel and credential extras that operateSingle sends.
        intent.putExtra("group", groupVO);
        context.startActivity(intent);
    }

    /**
     * 进入设备信息
     *
     * @param activity - 活动
     * @param deviceVO - 设备信息
     */
    public static void operateSet(Activity activity, DeviceVO deviceVO) {
        // Passing true as a tag skips only the share-only check. A device shared without edit
        // rights can still open settings, while state, client-count and password problems still
        // block it.
        if(AdapterUtil.isValidate(activity, deviceVO, true)) {
            return;
        }
        Intent intent = new Intent(activity, DeviceSetActivity.class);
        intent.putExtra("DID", deviceVO.getDid());
        intent.putExtra("name", deviceVO.getName());
        intent.putExtra("deviceVO", deviceVO);
        // Request code 3 marks a return from the settings screen.
        activity.startActivityForResult(intent, 3);
    }

    /**
     * 操作设备
     *
     * @param activity - 活动
     * @param deviceVO - 设备信息
     */
    public static void operateWifiKitSet(Activity activity, DeviceVO deviceVO) {
        String did = deviceVO.getDid();
        String alias = deviceVO.getName();
        String username = deviceVO.getUsername();
        // A null password becomes an empty string, as in operateWifiKit, before it is joined into
        // the verify value.
        String password = deviceVO.getPassword() == null ? "" : deviceVO.getPassword();
        // 设置使用的功能
        CharSequence[] types = {activity.getString(SrcStringManager.SRC_push), activity.getString(SrcStringManager.SRC_devSettings_deviceUpdate)};
        Bundle bundle = new Bundle();
        bundle.putString(KEY_DEVICE_SN, did);
        bundle.putString(KEY_CONNECT_ID, did);
        bundle.putString(KEY_CONNECT_VERIFY, username + ":" + password);
        bundle.putInt(KEY_CHANNEL_COUNT, 8);
        bundle.putString(KEY_DEVICE_NICK, alias);
        // The two localized labels, push and device update, travel under setting_except. Unlike
        // operateWifiKit, no screenshot, record or thumbnail paths are added.
        bundle.putCharSequenceArray("setting_except", types);
        // 从bundle跳转
        Intent intent = new Intent(activity, JA_GatewaySettingActivityV2.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 跳转到共享列表界面
     *
     * @param activity
     * @param type
     * @param deviceVO
     */
    public static void operateShare(Activity activity, int type, DeviceVO deviceVO) {
        Intent intent = new Intent(activity, DeviceSetFragActivity.class);
        // type is forwarded unchanged from the caller. modifyAdminPassword uses this same key and
        // screen with the security row id. Request code 4 marks a return from this screen.
        intent.putExtra("type", type);
        intent.putExtra("DID", deviceVO.getDid());
        intent.putExtra("name", deviceVO.getName());
        intent.putExtra("devType", deviceVO.getDevType());
        activity.startActivityForResult(intent, 4);
    }

    /**
     * Ap网络配置
     *
     * @param activity - 活动
     * @param deviceVO - 设备信息
     */
    public static void operateAP(Activity activity, DeviceVO deviceVO) {
        // AP setup requires the device to pass every isValidate check, including the share-only
        // one.
        if(AdapterUtil.isValidate(activity, deviceVO)) {
            return;
        }
        String did = deviceVO.getDid();
        WifiManager wifimanage = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiinfo = wifimanage.getConnectionInfo();
        // This is the SSID of the phone's current network exactly as WifiInfo.getSSID returns it,
        // which can be wrapped in double quotes or be a placeholder when not connected. It is
        // passed on unchanged as searchResult.
        String ssId = wifiinfo.getSSID();
        Intent intent = new Intent(activity, DeviceWifiActivity.class);
        intent.putExtra("DID", did);
        intent.putExtra("searchResult", ssId);
        activity.startActivityForResult(intent, 1);
    }

    /**
     * 4G流量使用
     *
     * @param context - 上下文
     * @param type - 类型
     * @param groupVO - 分组信息
     */
    public static void usedFraffic(Context context, int type, GroupVO groupVO) {
        // The toast shows first for every type, even when no branch below matches.
        Toast.makeShort(context, context.getString(R.string.used_fraffic));
        // After this step the shared isDialog4G flag is always false.
        if (Constants.isDialog4G) {
            Constants.isDialog4G = false;
        }
        // Type 0 opens the group's first device and type 1 opens the whole group. Any other type
        // only shows the toast.
        if (type == AdapterUtil.TYPE_SINGLE) {
            AdapterUtil.operateSingle(context, groupVO);
        } else if (type == AdapterUtil.TYPE_MORE) {
            AdapterUtil.operateMore(context, groupVO);
        }
    }

    /**
     * 4G流量使用
     *
     * @param activity - 活动
     * @param type - 类型
     * @param deviceVO - 设备信息
     */
    public static void usedFraffic(Activity activity, int type, DeviceVO deviceVO) {
        Toast.makeShort(activity, activity.getString(R.string.used_fraffic));
        if (Constants.isDialog4G) {
            Constants.isDialog4G = false;
        }
        // Dispatch: 0 opens the info screen, 1 opens WifiKit or NVR by dataType, 2 opens 3D and 7
        // opens the doorbell. Any other value, for example 3, only shows the toast.
        if (type == TYPE_IPC) {
            operateIPC(activity, deviceVO);
        } else if (type == TYPE_MORE) {
            // A dataType of exactly wifikit picks the WifiKit display. Any other value, including
            // null, opens the NVR live view.
            if ("wifikit".equals(deviceVO.getDataType())) {
                operateWifiKit(activity, deviceVO);
            } else {
                operateNVR(activity, deviceVO);
            }
        }else if (type == TYPE_3D) {
            operate3D(activity, deviceVO);
        }else if(type==TYPE_DOORBELL){//可视门铃
            operateDoorbell(activity,deviceVO);
        }
    }

    /**
     * 使用流量
     *
     * @param context - 上下文
     * @param type - 类型
     * @param deviceVO - 设备信息
     */
    public static void usedFrafficDemo(Context context, int type, DeviceVO deviceVO) {
        Toast.makeShort(context, context.getString(R.string.used_fraffic));
        if (Constants.isDialog4G) {
            Constants.isDialog4G = false;
        }
        // Demo types 3, 4 and 6 are handled. TYPE_DEMO_3D (5) and any other value only show the
        // toast.
        if (type == AdapterUtil.TYPE_DEMO_IPC) {
            AdapterUtil.operateDemoIPC(context, deviceVO);
        } else if (type == AdapterUtil.TYPE_DEMO_NVR) {
            AdapterUtil.operateDemoNVR(context, deviceVO);
        } else if (type == AdapterUtil.TYPE_DEMO_OTHER) {
            // 3D
            AdapterUtil.operateDemo3D(context, deviceVO);
        }
    }

    /**
     * 等待加载
     *
     * @param context - 上下文
     * @param flag - 标志（0:加载中 1:在线 2:离线）
     * @return {@link Boolean}
     */
    private static boolean loadingWait(Context context, int flag) {
        // Returns true to block. Still connecting and offline each show their own toast, and only
        // ONLINE returns false.
        if (flag == Constants.DeviceState.ONLINING) {
            Toast.makeShort(context, context.getString(R.string.loading_wait));
            return true;
        } else if (Constants.DeviceState.OFFLINE == flag) {
            MyLog.d("AdapterUtil", "..........offline.......");
            Toast.makeShort(context, context.getString(R.string.device_offline));
            return true;
        } else if (Constants.DeviceState.ONLINE != flag) {
            // Any state other than the three named ones blocks without a message.
            return true;
        }
        return false;
    }
    /**
     * 弱密码校验
     *
     * @param context - 上下文
     * @param deviceVO - 设备信息
     * @return {@link Boolean}
     */
    public static boolean isWeak(Context context, DeviceVO deviceVO, int type) {
        // Devices whose dtype is exactly 2 skip the check and always count as not weak.
        if(!Utils.isEmpty(deviceVO.getDtype()) && deviceVO.getDtype().equals("2")){
            return false;
        }
        // If Utils.isWeakPassword says weak, this launches the password screen, shows a toast and
        // returns true, so the caller abandons its own launch.
        boolean isWeak = Utils.isWeakPassword(deviceVO.getPassword());
        if(isWeak) {
            String did = deviceVO.getDid();
            Intent intent = new Intent(context, DeviceSimplePwdActivity.class);
            String username = deviceVO.getUsername();
            String password = deviceVO.getPassword();
            intent.putExtra("DID", did);
            intent.putExtra("name", deviceVO.getName());
            intent.putExtra("username", username);
            intent.putExtra("password", password);
            // devType carries the caller's TYPE_ code, for example 3 from operateDemoIPC, not the
            // device's model.
            intent.putExtra("devType", type);
            context.startActivity(intent);
            Toast.makeShort(context, context.getString(R.string.device_pwd_simple));
            return true;
        }
        return false;
    }
    /**
     * 有效性校验-设备信息
     *
     * @param context - 上下文
     * @param deviceVO - 设备信息
     * @return {@link Boolean}
     */
    public static boolean isValidate(Context context, DeviceVO deviceVO, boolean... tags) {
        // 设备状态
        int flag = Utils.isEmpty(deviceVO.getIsOnline()) ? Constants.DeviceState.ONLINING : deviceVO.getIsOnline();
        // 标识监控客户端数量超出限制（即视频路数超出限制）
        boolean isTooMany = deviceVO.isTooMany();
        // 密码问题
        Integer validPwd = deviceVO.getValidPwd();
        // Checks run in a fixed order and the first failure wins: connection state, then client
        // count, then password, then share rights. True means the caller must stop. A missing
        // online state counts as still connecting, so it gets the wait toast.
        if (loadingWait(context, flag)) {
            return true;
        }
        // With too many clients the call blocks now. A background thread then clears this device's
        // flag in FList, disconnects it and asks for its status again.
        if(isTooMany) {
            Toast.makeShort(context, context.getString(R.string.too_many_client));
            // 延迟后断开连接并重新检测
            final String did = deviceVO.getDid();
            // The delay and the reconnect steps run on this worker thread, so isValidate returns
            // true at once without waiting for them.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Utils.sleepThread(10L);
                    // 清除连接数超出标记
                    FList.getInstance().setTooMany(did, false);
                    // The disconnect happens before checkStatus, so the status check starts from a
                    // dropped connection.
                    DevicesManage.getInstance().disconnectDevice(did);
                    // 检测该设备状态
                    DevicesManage.getInstance().checkStatus(did);
                }
            }).start();
            return true;
        }
        // A missing password-validity value blocks silently, with no toast.
        if(Utils.isEmpty(validPwd)) {
            return true;
        }
        // A value equal to DevicePwd.FALSE shows the wrong-password toast. Any other value moves
        // on to the share check.
        if (validPwd == Constants.DevicePwd.FALSE) {
            Toast.makeShort(context, context.getString(R.string.pwd_error));
            return true;
        } else if (tags == null || tags.length == 0) {// 不带参数认为不用检测该项
            // 检测是否只分享不能编辑
            if(Utils.isShareAuth(deviceVO.getDtype(), deviceVO.getAuth(), "1")) {
                // The share check runs only when no tags were given. A call with no varargs gets
                // an empty array, so only an explicit tag skips it. isShareAuth with dtype, auth
                // and 1 decides the block.
                Toast.makeShort(context, context.getString(R.string.device_share_auth));
                return true;
            }
        }
        // Reaching here means the device is online, within its client limit, has a validPwd that
        // is set and not FALSE, and passed the share check when it was applied.
        return false;
    }
}
