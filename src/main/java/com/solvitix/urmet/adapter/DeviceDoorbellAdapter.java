/*
 * Renders each device held in the shared FList singleton as a list row and handles every tap on
 * that row. getView binds the name, online or sleep status, push state, a single preview or a
 * four-tile channel grid, and a pin banner on the first row. It then attaches fresh
 * MyOnClickListener and DeleteOnLongClickListener instances that capture that row's device and
 * position. A tap on the preview is routed by device type, channel count, Wi-Fi state, ID checks
 * and password to a playback, settings or password-change action in AdapterUtil or
 * HomeLocalFragment. The "more" popup pins a device to the top, shares a QR code of its DID
 * through shareFile, deletes it, or toggles sleep.
 */
package com.solvitix.urmet.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.solvitix.urmet.R;
import com.solvitix.urmet.activity.AddDevice.DeviceAddActivity;
import com.solvitix.urmet.entity.DeviceVO;
import com.solvitix.urmet.entity.PopupMenuVO;
import com.solvitix.urmet.fragment.local.HomeLocalFragment;
import com.solvitix.urmet.global.FList;
import com.solvitix.urmet.utils.MyLog;
import com.solvitix.urmet.utils.QRCodeUtil;
import com.solvitix.urmet.utils.Utils;
import com.solvitix.urmet.widget.HeaderView;
import com.solvitix.urmet.widget.PopupMenuOperate;
import com.welteren.core.utils.PublicFunction;
import com.welteren.core.utils.Toast;
import com.welteren.gcd10000.core.global.ConstantsCore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no list of its own: count and items are read live from FList, so whoever changes FList
 * must call update or selectView for the list to redraw.
 */
public class DeviceDoorbellAdapter extends BaseAdapter {

    /**
     * Menu tags are stored in each PopupMenuVO and matched in operateMore by tag, not by row
     * position, so the menu order can change as long as the tags stay unique.
     */
    private final static int MENU_TOP = 0;
    private final static int MENU_SHARE = 1;
    private final static int MENU_DELETE = 2;
    private final static int MENU_SLEEP = 3;

    private HomeLocalFragment homeFragment;
    private Activity activity;

    /**
     * Set to true when the sleep/wake menu entry is chosen; nothing in this class sets it back to
     * false.
     */
    public boolean isControlSleep = false;

    private FList flist;

    /**
     * Held in a field so the item-click callback can hide the popup; it is replaced each time
     * operateMore runs.
     */
    private PopupMenuOperate popupMenuOperate;

    /**
     * The activity supplies strings, resources, dialogs and preferences; the fragment supplies the
     * layout inflater and the device actions such as delete, subscribe and wake.
     */
    public DeviceDoorbellAdapter(Activity activity, HomeLocalFragment homefragment) {
        super();
        this.activity = activity;
        this.homeFragment = homefragment;
        flist = FList.getInstance();
    }

    public void selectView() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return flist.size();
    }

    @Override
    public Object getItem(int position) {
        return flist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids are not stable across a reorder such as top().
        return position;
    }

    public void update() {
        notifyDataSetChanged();
    }

    /**
     * Uses the holder pattern, so a recycled row still carries the previous device's filters,
     * colours and visibilities; every such property is reset below before it is used.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View myview = null;
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(homeFragment.getActivity());
            myview = inflater.inflate(R.layout.item_doorbell_list, parent, false);

            holder.iv_device_icon = (ImageView) myview.findViewById(R.id.iv_device_icon);
            holder.tv_device_name = (TextView) myview.findViewById(R.id.tv_device_name);
            holder.pb_device_online = (ProgressBar) myview.findViewById(R.id.pb_device_online);
            holder.tv_device_online = (TextView) myview.findViewById(R.id.tv_device_online);
            holder.iv_more_set = (ImageView) myview.findViewById(R.id.iv_more_set);
            holder.ll_push = (LinearLayout) myview.findViewById(R.id.ll_push);
            holder.ll_edit = (LinearLayout) myview.findViewById(R.id.ll_edit);
            holder.ll_setting = (LinearLayout) myview.findViewById(R.id.ll_setting);
            holder.iv_push = (ImageView) myview.findViewById(R.id.iv_push);
            holder.tv_push = (TextView) myview.findViewById(R.id.tv_push);

            holder.iv_device_img = (HeaderView) myview.findViewById(R.id.iv_device_img);

            holder.ll_more_camera = (LinearLayout) myview.findViewById(R.id.ll_more_camera);
            holder.iv_device_img = (HeaderView) myview.findViewById(R.id.iv_device_img);
            holder.iv_device_img0 = (HeaderView) myview.findViewById(R.id.iv_device_img0);
            holder.iv_device_img1 = (HeaderView) myview.findViewById(R.id.iv_device_img1);
            holder.iv_device_img2 = (HeaderView) myview.findViewById(R.id.iv_device_img2);
            holder.iv_device_img3 = (HeaderView) myview.findViewById(R.id.iv_device_img3);

            holder.ll_offline_content = (LinearLayout) myview.findViewById(R.id.ll_offline_content);
            holder.iv_offline_img = (ImageView) myview.findViewById(R.id.iv_offline_img);
            holder.tv_offline_text = (TextView) myview.findViewById(R.id.tv_offline_text);

            holder.iv_top_view = (ImageView) myview.findViewById(R.id.iv_top_view);

            myview.setTag(holder);
        } else {
            myview = convertView;
            holder = (ViewHolder) myview.getTag();
        }

        DeviceVO mDeviceVO = flist.get(position);
        String did = mDeviceVO.getDid();
        // The filter must be cleared because an offline device darkens this image and the view may
        // be reused for an online one.
        holder.iv_device_img.clearColorFilter();
        holder.tv_device_name.setText(mDeviceVO.getName());

        holder.ll_offline_content.setVisibility(View.GONE);

        // 显示设备状态
        int isOnline = Utils.isEmpty(mDeviceVO.getIsOnline()) ? 0 : mDeviceVO.getIsOnline();
        // A null password flag defaults to 1, so an online device with no flag yet shows the
        // password-error text instead of "online".
        int validPwd = mDeviceVO.getValidPwd() == null ? 1 : mDeviceVO.getValidPwd();
        String onlineStatus = activity.getString(R.string.loading);
        boolean showProgress = true;
        if (isOnline == 2) {
            onlineStatus = activity.getString(R.string.offline);
            showProgress = false;
            // Offline previews are darkened with a gray DARKEN filter; the filter is removed again
            // at the top of the next bind.
            int color = activity.getResources().getColor(R.color.gray);
            holder.iv_device_img.setColorFilter(color, PorterDuff.Mode.DARKEN);
        } else {
            if (isOnline == 1) {
                showProgress = false;
                onlineStatus = activity.getString(R.string.online);
                if (!Utils.isEmpty(validPwd)) {
                    if (validPwd == 1) {
                        onlineStatus = activity.getResources().getString(R.string.pwd_error);
                    }
                }
            }
        }

        holder.pb_device_online.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        holder.tv_device_online.setText(onlineStatus);

        int icon = R.drawable.shexiangtou_icon;
        int backImg = 0;

        // Doorbells ("DB" device type) get the doorbell icon and background, wifikit entries get
        // the NVR icon and info background, and all others keep the camera icon with backImg 0,
        // meaning no background.
        if ("DB".equals(mDeviceVO.getDevType())) {
            icon = R.drawable.keshimenling_icon;
            holder.tv_device_online.setText(activity.getString(R.string.doorbell) + "-" + holder.tv_device_online.getText().toString());
            backImg = R.drawable.doorbell_back;
        } else if ("wifikit".equals(mDeviceVO.getDataType())) {
            icon = R.drawable.nvr_type_icon;
            backImg = R.drawable.info_backgound;
        }

        holder.iv_device_icon.setImageDrawable(activity.getResources().getDrawable(icon));

        // Settings is hidden for devices with more than one channel or with a 9- or 10-character
        // DID, then forced visible for wifikit. For example, channelCount "4" hides it, while "1"
        // with a 12-character DID shows it. A non-numeric channelCount makes parseInt throw.
        if ((mDeviceVO.getChannelCount() != null && !"".equals(mDeviceVO.getChannelCount()) && Integer.parseInt(mDeviceVO.getChannelCount()) > 1) ||
                mDeviceVO.getDid().length() == 9 ||
                mDeviceVO.getDid().length() == 10)
            holder.ll_setting.setVisibility(View.GONE);
        else
            holder.ll_setting.setVisibility(View.VISIBLE);
        if ("wifikit".equals(mDeviceVO.getDataType())) {
            holder.ll_setting.setVisibility(View.VISIBLE);
        }

        // A null subscription counts as off. The selected state set here is read back in onClick
        // to decide which way the push toggle goes.
        holder.ll_push.setSelected(mDeviceVO.getSubcribe() != null && mDeviceVO.getSubcribe());
        if (mDeviceVO.getSubcribe() != null && mDeviceVO.getSubcribe()) {
            holder.iv_push.setSelected(true);
            holder.tv_push.setText(activity.getString(R.string.list_push_enable));
        } else {
            holder.iv_push.setSelected(false);
            holder.tv_push.setText(activity.getString(R.string.list_push_stop));
        }
        // Only the first row shows the pin banner; Utils.isZh picks the Chinese drawable, and any
        // other locale gets the English one.
        if (position == 0) {
            int top_view = R.drawable.top_view;
            if (Utils.isZh(activity))
                top_view = R.drawable.top_view;
            else
                top_view = R.drawable.top_view_en;
            holder.iv_top_view.setImageDrawable(activity.getResources().getDrawable(top_view));
            holder.iv_top_view.setVisibility(View.VISIBLE);
        } else
            holder.iv_top_view.setVisibility(View.GONE);
        // A Dtype parsed as true, case-insensitively, overrides the status with red bold "WIFI
        // KO". Otherwise sleeping devices show the sleep status, and colour and typeface are reset
        // because the row may have been red before.
        if (mDeviceVO.getDtype() != null && Boolean.parseBoolean(mDeviceVO.getDtype())) {
            holder.tv_device_online.setText("WIFI KO");
            holder.tv_device_online.setTextColor(ContextCompat.getColor(activity, R.color.red));
            holder.tv_device_online.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            if (mDeviceVO.supportSleepControl() && mDeviceVO.getSleepColtrolModel().isSleeping()) {
                holder.tv_device_online.setText(activity.getString(R.string.status_sleeping));
            } else {
                holder.tv_device_online.setText(onlineStatus);
            }
            holder.tv_device_online.setTextColor(ContextCompat.getColor(activity, R.color.gray_most));
            holder.tv_device_online.setTypeface(Typeface.DEFAULT);
        }
        // All four grid tiles are cleared because a recycled row may have had filters on them.
        holder.iv_device_img0.clearColorFilter();
        holder.iv_device_img1.clearColorFilter();
        holder.iv_device_img2.clearColorFilter();
        holder.iv_device_img3.clearColorFilter();

        // A non-wifikit device with a missing, empty or at most 1 channel count gets the single
        // preview. Everything else gets the grid of channels "0" to "3"; for example, channelCount
        // "8" still shows only four tiles.
        if (!"wifikit".equals(mDeviceVO.getDataType()) && (mDeviceVO.getChannelCount() == null || "".equals(mDeviceVO.getChannelCount()) || Integer.parseInt(mDeviceVO.getChannelCount()) <= 1)) {
            holder.ll_more_camera.setVisibility(View.GONE);
            holder.iv_device_img.setVisibility(View.VISIBLE);
        } else {
            holder.ll_more_camera.setVisibility(View.VISIBLE);
            holder.iv_device_img.setVisibility(View.GONE);

            holder.iv_device_img0.updateImage(did, "0");
            holder.iv_device_img1.updateImage(did, "1");
            holder.iv_device_img2.updateImage(did, "2");
            holder.iv_device_img3.updateImage(did, "3");
        }

        // New listeners are made on every bind so that a recycled view never acts on the device it
        // showed before.
        MyOnClickListener mMyOnClickListener = new MyOnClickListener(mDeviceVO, position);
        DeleteOnLongClickListener mDeleteOnLongClickListener = new DeleteOnLongClickListener(mDeviceVO, position);

        // A device whose DID fails the ID check and has no password gets a placeholder image.
        // Otherwise channel 0 is loaded with backImg passed as text, which is "0" when there is no
        // background.
        if (Utils.isAbnormaDevid(mDeviceVO.getDid(), activity) && Utils.isEmpty(mDeviceVO.getPassword())) {
            holder.iv_device_img.setImageDrawable(activity.getResources().getDrawable(R.drawable.image_nodevice));
        } else {
            holder.iv_device_img.updateImage(did, "0", String.valueOf(backImg));
        }
        // A long press on the preview asks the fragment to delete this device.
        holder.iv_device_img.setOnLongClickListener(mDeleteOnLongClickListener);
        holder.iv_device_img.setOnClickListener(mMyOnClickListener);

        holder.iv_more_set.setOnClickListener(mMyOnClickListener);
        holder.ll_more_camera.setOnClickListener(mMyOnClickListener);
        holder.ll_push.setOnClickListener(mMyOnClickListener);
        holder.ll_edit.setOnClickListener(mMyOnClickListener);
        holder.ll_setting.setOnClickListener(mMyOnClickListener);

        return myview;
    }

    /**
     * Checks run in order: wifikit goes to its own settings without a sleep check, a sleeping
     * device only gets a warning, and anything else opens the normal settings.
     */
    private void doEnterSetting(DeviceVO mDeviceVO) {
        if ("wifikit".equals(mDeviceVO.getDataType())) {
            AdapterUtil.operateWifiKitSet(homeFragment.getActivity(), mDeviceVO);
        } else if (mDeviceVO.supportSleepControl() && mDeviceVO.getSleepColtrolModel().isSleeping()) {
            homeFragment.warningDeviceIsSleep(mDeviceVO);
        } else {
            AdapterUtil.operateSet(homeFragment.getActivity(), mDeviceVO);
        }
    }

    /**
     * One instance serves every clickable part of a row and dispatches on the view id. The dialog
     * field holds the most recent dialog so the anonymous callbacks can dismiss it.
     */
    public class MyOnClickListener implements View.OnClickListener {
        DeviceVO mDeviceVO = new DeviceVO();
        int position;
        /**
         * Concatenated with the DID to form a per-device preference key, for example the prefix
         * followed by the device's DID. That key is written true each time the default-password
         * warning is shown.
         */
        public static final String g_didWarningModifyPwd_Key = "didWarningModifyPwd7";
        AlertDialog dialog;

        /**
         * With this constructor, position stays 0.
         */
        public MyOnClickListener(DeviceVO mDeviceVO) {
            super();
            this.mDeviceVO = mDeviceVO;
        }

        public MyOnClickListener(DeviceVO mDeviceVO, int position) {
            super();
            this.mDeviceVO = mDeviceVO;
            this.position = position;
        }

        /**
         * An empty password or "admin" shows the change-password warning and stops: playback does
         * not start, and only the OK button leads to modifyAdminPassword. Otherwise usedTraffic
         * selects the off-Wi-Fi path through usedFraffic with TYPE_IPC, and false opens the camera
         * directly. getPassword() is dereferenced, so it must not be null here.
         */
        void willPlayIPCWithTraffic(boolean usedTraffic) {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
            boolean modifyPwd = true;
            if (!mDeviceVO.getPassword().isEmpty() && !mDeviceVO.getPassword().equals("admin")) {
                modifyPwd = false;
            }

            if (modifyPwd) {
                // commit() writes the flag synchronously before the dialog appears.
                settings.edit().putBoolean(g_didWarningModifyPwd_Key + mDeviceVO.getDid(), true).commit();
                dialog = Utils.dialog(activity, Utils.getStringForId(R.string.alert_info), Utils.getStringForId(R.string.warning_modify_pwd), false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (v.getId() == R.id.btn_ok) {
                            AdapterUtil.modifyAdminPassword(homeFragment.getActivity(), mDeviceVO);
                        }
                    }
                }, Utils.getStringForId(R.string.warning_modify_pwd_confirm), Utils.getStringForId(R.string.cancel));
                return;
            }
            if (usedTraffic)
                AdapterUtil.usedFraffic(homeFragment.getActivity(), AdapterUtil.TYPE_IPC, mDeviceVO);
            else
                AdapterUtil.operateIPC(homeFragment.getActivity(), mDeviceVO);
        }

        /**
         * Same password gate as the IPC case, but it plays through TYPE_NVR or operateNVR for
         * multi-channel devices.
         */
        void willPlayNVRWithTraffic(boolean usedTraffic) {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
            boolean modifyPwd = true;
            if (!mDeviceVO.getPassword().isEmpty() && !mDeviceVO.getPassword().equals("admin")) {
                modifyPwd = false;
            }

            if (modifyPwd) {
                settings.edit().putBoolean(g_didWarningModifyPwd_Key + mDeviceVO.getDid(), true).commit();
                dialog = Utils.dialog(activity, Utils.getStringForId(R.string.alert_info), Utils.getStringForId(R.string.warning_modify_pwd), false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (v.getId() == R.id.btn_ok) {
                            AdapterUtil.modifyAdminPassword(homeFragment.getActivity(), mDeviceVO);
                        }
                    }
                }, Utils.getStringForId(R.string.warning_modify_pwd_confirm), Utils.getStringForId(R.string.cancel));
                return;
            }

            if (usedTraffic)
                AdapterUtil.usedFraffic(homeFragment.getActivity(), AdapterUtil.TYPE_NVR, mDeviceVO);
            else
                AdapterUtil.operateNVR(homeFragment.getActivity(), mDeviceVO);
        }

        /**
         * Same password gate again, ending in the doorbell path through TYPE_DOORBELL or
         * operateDoorbell.
         */
        void willPlayDoorbellWithTraffic(boolean usedTraffic) {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
            boolean modifyPwd = true;
            if (!mDeviceVO.getPassword().isEmpty() && !mDeviceVO.getPassword().equals("admin")) {
                modifyPwd = false;
            }

            if (modifyPwd) {
                settings.edit().putBoolean(g_didWarningModifyPwd_Key + mDeviceVO.getDid(), true).commit();
                dialog = Utils.dialog(activity, Utils.getStringForId(R.string.alert_info), Utils.getStringForId(R.string.warning_modify_pwd), false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (v.getId() == R.id.btn_ok) {
                            AdapterUtil.modifyAdminPassword(homeFragment.getActivity(), mDeviceVO);
                        }
                    }
                }, Utils.getStringForId(R.string.warning_modify_pwd_confirm), Utils.getStringForId(R.string.cancel));
                return;
            }

            if (usedTraffic)
                AdapterUtil.usedFraffic(homeFragment.getActivity(), AdapterUtil.TYPE_DOORBELL, mDeviceVO);
            else
                AdapterUtil.operateDoorbell(homeFragment.getActivity(), mDeviceVO);

        }

        /**
         * Wifikit entries skip both validation and the password gate. Otherwise, a true result
         * from isValidate with the extra flag aborts, and a default or empty password shows the
         * warning instead of opening settings.
         */
        void willEnterSetting() {
            if ("wifikit".equals(mDeviceVO.getDataType())) {
                doEnterSetting(mDeviceVO);
                return;
            }

            if (AdapterUtil.isValidate(activity, mDeviceVO, true)) {
                return;
            }

            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
            boolean modifyPwd = true;
            if (!mDeviceVO.getPassword().isEmpty() && !mDeviceVO.getPassword().equals("admin")) {
                modifyPwd = false;
            }

            if (modifyPwd) {
                settings.edit().putBoolean(g_didWarningModifyPwd_Key + mDeviceVO.getDid(), true).commit();
                dialog = Utils.dialog(activity, Utils.getStringForId(R.string.alert_info), Utils.getStringForId(R.string.warning_modify_pwd), false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (v.getId() == R.id.btn_ok) {
                            AdapterUtil.modifyAdminPassword(homeFragment.getActivity(), mDeviceVO);
                        }
                    }
                }, Utils.getStringForId(R.string.warning_modify_pwd_confirm), Utils.getStringForId(R.string.cancel));
                return;
            }

            doEnterSetting(mDeviceVO);
        }

        @Override
        public void onClick(View view) {

            // Repeated taps in quick succession are ignored, so one gesture cannot open two
            // dialogs or screens.
            if (Utils.isFastDoubleClick())
                return;

            switch (view.getId()) {
                // Playback needs the audio permission first. Non-wifikit devices must then pass
                // isValidate, and the route splits on whether the phone is on Wi-Fi.
                case R.id.iv_device_img:
                case R.id.ll_more_camera:
                    if (!homeFragment.checkAudioPermission()) {
                        return;
                    }

                    if (!"wifikit".equals(mDeviceVO.getDataType()))
                        if (AdapterUtil.isValidate(activity, mDeviceVO))
                            return;

                    // Off Wi-Fi, the "DB" check comes before the wifikit check, while on Wi-Fi the
                    // order is reversed. A device matching both therefore plays as a doorbell off
                    // Wi-Fi and as wifikit on Wi-Fi.
                    if (!Utils.isWifi(activity)) {//不在本地wifi下
                        if ("DB".equals(mDeviceVO.getDevType())) {
                            willPlayDoorbellWithTraffic(true);
                        } else if ("wifikit".equals(mDeviceVO.getDataType())) {
                            MyLog.d("operateWifiKit", "4444444 operateWifiKit");
                            AdapterUtil.operateWifiKit(homeFragment.getActivity(), mDeviceVO);
                        } else {
                            // For a single-channel camera whose DID fails the ID check, an empty
                            // password shows a prompt that offers only the password change. A set
                            // password shows a tip and then plays through usedFraffic, skipping
                            // the default-password gate. Multi-channel devices go to the NVR path.
                            if (mDeviceVO.getChannelCount() == null || "".equals(mDeviceVO.getChannelCount()) || Integer.parseInt(mDeviceVO.getChannelCount()) <= 1) {
                                if (Utils.isAbnormaDevid(mDeviceVO.getDid(), activity)) {
                                    if (Utils.isEmpty(mDeviceVO.getPassword())) {
                                        dialog = Utils.dialog(activity, Utils.getStringForId(R.string.alert_info), Utils.getStringForId(R.string.access_pwd_cannot_empty_need_modify), false, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                                if (v.getId() == R.id.btn_ok) {
                                                    AdapterUtil.modifyAdminPassword(homeFragment.getActivity(), mDeviceVO);
                                                }
                                            }
                                        });
                                    } else {
                                        dialog = Utils.dialog(activity, Utils.getStringForId(R.string.alert_info), Utils.getStringForId(R.string.abnormal_device_tip), true, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                                AdapterUtil.usedFraffic(homeFragment.getActivity(), AdapterUtil.TYPE_IPC, mDeviceVO);
                                            }
                                        });
                                    }
                                } else {
                                    willPlayIPCWithTraffic(true);
                                }
                            } else {
                                willPlayNVRWithTraffic(true);
                            }
                        }
                    } else {
                        // On Wi-Fi, a single-channel camera is first checked for sleep and only
                        // gets a warning while sleeping. On the abnormal-ID route, that sleep
                        // check runs after the tip is dismissed.
                        if ("wifikit".equals(mDeviceVO.getDataType())) {
                            AdapterUtil.operateWifiKit(homeFragment.getActivity(), mDeviceVO);
                        } else if ("DB".equals(mDeviceVO.getDevType())) {
                            willPlayDoorbellWithTraffic(false);
                        } else if (mDeviceVO.getChannelCount() == null || "".equals(mDeviceVO.getChannelCount()) || Integer.parseInt(mDeviceVO.getChannelCount()) <= 1) {
                            if (Utils.isAbnormaDevid(mDeviceVO.getDid(), activity)) {
                                if (Utils.isEmpty(mDeviceVO.getPassword())) {
                                    dialog = Utils.dialog(activity, Utils.getStringForId(R.string.alert_info), Utils.getStringForId(R.string.access_pwd_cannot_empty_need_modify), false, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            if (v.getId() == R.id.btn_ok) {
                                                AdapterUtil.modifyAdminPassword(homeFragment.getActivity(), mDeviceVO);
                                            }
                                        }
                                    });
                                } else {
                                    dialog = Utils.dialog(activity, Utils.getStringForId(R.string.alert_info), Utils.getStringForId(R.string.abnormal_device_tip), true, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            if (mDeviceVO.supportSleepControl() && mDeviceVO.getSleepColtrolModel().isSleeping()) {
                                                homeFragment.warningDeviceIsSleep(mDeviceVO);
                                            } else {
                                                AdapterUtil.operateIPC(homeFragment.getActivity(), mDeviceVO);
                                            }
                                        }
                                    });
                                }
                            } else {
                                if (mDeviceVO.supportSleepControl() && mDeviceVO.getSleepColtrolModel().isSleeping()) {
                                    homeFragment.warningDeviceIsSleep(mDeviceVO);
                                } else {
                                    willPlayIPCWithTraffic(false);
                                }
                            }

                        } else {
                            willPlayNVRWithTraffic(false);
                        }
                    }

                    break;
                case R.id.iv_more_set://更多
                    operateMore(view, mDeviceVO, position);
                    break;
                // Push needs validation and an enable flag that is true; a null flag means
                // unsupported. The new state is the inverse of the view's selected state. Turning
                // push on for a sleeping device only warns and leaves everything unchanged, while
                // turning it off proceeds.
                case R.id.ll_push://推送
                    if (AdapterUtil.isValidate(activity, mDeviceVO, true))
                        return;
                    if (mDeviceVO.getEnable() == null || !mDeviceVO.getEnable()) {
                        Toast.makeShort(activity, activity.getString(R.string.unsupport_push));
                        return;
                    }
                    boolean isChecked = view.isSelected();
                    isChecked = !isChecked;

                    if (isChecked && mDeviceVO.supportSleepControl() && mDeviceVO.getSleepColtrolModel().isSleeping()) {
                        homeFragment.warningDeviceIsSleep(mDeviceVO);
                    } else {
                        view.setSelected(isChecked);
                        mDeviceVO.setSubcribe(isChecked);
                        homeFragment.subcribe(mDeviceVO);
                    }
                    break;
                // Opens the device editor in modify mode for this DID. For a DID that fails the ID
                // check, a tip comes first, and its callback opens the editor without checking
                // which button was pressed.
                case R.id.ll_edit://编辑
                    if (Utils.isAbnormaDevid(mDeviceVO.getDid(), activity)) {
                        dialog = Utils.dialog(activity, Utils.getStringForId(R.string.alert_info), Utils.getStringForId(R.string.abnormal_device_tip), true, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                Intent intent = new Intent(activity, DeviceAddActivity.class);
                                intent.putExtra("DID", mDeviceVO.getDid());
                                intent.putExtra("isModify", true);
                                activity.startActivity(intent);
                            }
                        });
                    } else {
                        Intent intent = new Intent(activity, DeviceAddActivity.class);
                        intent.putExtra("DID", mDeviceVO.getDid());
                        intent.putExtra("isModify", true);
                        activity.startActivity(intent);
                    }
                    break;
                // For a DID that fails the ID check, an empty password allows only a password
                // change. Otherwise a tip leads straight to doEnterSetting, bypassing the
                // validation and default-password gate that willEnterSetting applies to other
                // devices.
                case R.id.ll_setting://设置
                    if (Utils.isAbnormaDevid(mDeviceVO.getDid(), activity)) {
                        if (Utils.isEmpty(mDeviceVO.getPassword())) {
                            dialog = Utils.dialog(activity, Utils.getStringForId(R.string.alert_info), Utils.getStringForId(R.string.access_pwd_cannot_empty_need_modify), false, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    if (v.getId() == R.id.btn_ok) {
                                        AdapterUtil.modifyAdminPassword(homeFragment.getActivity(), mDeviceVO);
                                    }
                                }
                            });
                        } else {
                            dialog = Utils.dialog(activity, Utils.getStringForId(R.string.alert_info), Utils.getStringForId(R.string.abnormal_device_tip), true, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    doEnterSetting(mDeviceVO);
                                }
                            });
                        }
                    } else {
                        willEnterSetting();
                    }
                    break;
            }
        }
    }

    /**
     * Returning true consumes the long press, so the click listener on the same preview does not
     * also fire.
     */
    public class DeleteOnLongClickListener implements View.OnLongClickListener {

        DeviceVO mDeviceVO = new DeviceVO();
        int position;

        public DeleteOnLongClickListener(DeviceVO mDeviceVO, int position) {
            super();
            this.mDeviceVO = mDeviceVO;
            this.position = position;
        }

        @Override
        public boolean onLongClick(View v) {
            homeFragment.deleteDevice(mDeviceVO, position);
            return true;
        }

    }

    /**
     * Builds the menu for this device, anchors a new popup at the tapped view, and acts on the tag
     * of the chosen entry. Every handled branch hides the popup before acting.
     */
    private void operateMore(View view, DeviceVO mDeviceVO, int indexPosition) {
        final List<PopupMenuVO> menuList = initPopupMenu(mDeviceVO);
        popupMenuOperate = new PopupMenuOperate(activity, menuList, (int) activity.getResources().getDimension(R.dimen.general_margin_60), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int tag = menuList.get(position).getTag();
                switch (tag) {
                    case MENU_TOP:
                        popupMenuOperate.hideLocation();
                        top(mDeviceVO, indexPosition);
                        break;
                    case MENU_DELETE:
                        popupMenuOperate.hideLocation();
                        homeFragment.deleteDevice(mDeviceVO, indexPosition);
                        break;
                    // The QR code of the DID is saved as "<DID>.jpg" under the screenshot
                    // directory's qrcode folder. It is shared only if the file exists after
                    // saving, so a failed save shares nothing.
                    case MENU_SHARE://分享
                        popupMenuOperate.hideLocation();
                        Bitmap qrBitmap = QRCodeUtil.createQRCode(mDeviceVO.getDid());
                        String shareDir = ConstantsCore.SCREENSHOT_DIR + File.separator + "/qrcode";
                        String shareFileName = mDeviceVO.getDid() + ".jpg";
                        PublicFunction.saveImageToGallery(activity, qrBitmap, shareDir, shareFileName);
                        File shareFile = new File(shareDir + File.separator + shareFileName);
                        if (shareFile.exists()) {
                            shareFile(activity, shareFile);
                        }
                        break;
                    // The requested state is the inverse of the current one: a sleeping device
                    // passes false, which wakes it, and an awake device passes true.
                    case MENU_SLEEP:
                        popupMenuOperate.hideLocation();
                        isControlSleep = true;
                        boolean isSleep = !mDeviceVO.getSleepColtrolModel().isSleeping();
                        homeFragment.willWakeupDevice(mDeviceVO, isSleep);
                        break;
                    default:
                        break;
                }
            }
        });

        popupMenuOperate.showLocation(view);
    }

    /**
     * Stamps the device with the current time, puts it first, and appends every other entry except
     * those with the same DID, then stores the result in FList. For example, [A, B, C] with C
     * pinned becomes [C, A, B].
     */
    private void top(DeviceVO mDeviceVO, int indexPosition) {

        List<DeviceVO> list = new ArrayList<>();
        List<DeviceVO> datas = FList.getInstance().list();
        mDeviceVO.setCreateTime(System.currentTimeMillis());
        list.add(mDeviceVO);
        for (DeviceVO item : datas) {
            if (item.getDid().equals(mDeviceVO.getDid()))
                continue;
            list.add(item);
        }
        FList.getInstance().updateDataAll(activity, list);
        notifyDataSetChanged();

    }

    /**
     * 初始化菜单
     */
    private List<PopupMenuVO> initPopupMenu(DeviceVO mDeviceVO) {
        // Always offers top, share and delete. A fourth sleep/wake entry is added only for devices
        // that support sleep control, and its label reflects the current state.
        List<PopupMenuVO> list = new ArrayList<>();

        //置顶,
        list.add(new PopupMenuVO(MENU_TOP, activity.getString(R.string.menu_top), R.drawable.top, 0, 3));
        //分享
        list.add(new PopupMenuVO(MENU_SHARE, activity.getString(R.string.menu_share), R.drawable.share_blue, 0, 3));
        //删除
        list.add(new PopupMenuVO(MENU_DELETE, activity.getString(R.string.menu_delete), R.drawable.delete, 0, 3));

        if (mDeviceVO.supportSleepControl()) {
            String str = mDeviceVO.getSleepColtrolModel().isSleeping() ? activity.getString(R.string.wakeup_device_now)
                    : activity.getString(R.string.sleep_device_now);
            list.add(new PopupMenuVO(MENU_SLEEP, str, R.drawable.icon_sleep, 0, 3));
        }

        return list;
    }

    /**
     * Returns silently on a null or missing file. On API 24 and above, a content URI is built
     * through FileProvider, and the authority must match a provider declared for the current OEM
     * build; any other OEM value leaves the stream URI null. Older versions share a plain file
     * URI.
     */
    public static void shareFile(Context context, File file) {
        if (null == file || !file.exists()) {
            return;
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        Uri uri;

        //适配n以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Each OEM value selects its own provider authority.
            if (Utils.g_current_oem == Utils.g_oem_iphome) {
                uri = FileProvider.getUriForFile(context, "com.solvitix.iphome.fileprovider", file);
            } else if (Utils.g_current_oem == Utils.g_oem_urmetview) {
                uri = FileProvider.getUriForFile(context, "com.solvitix.urmet.fileprovider", file);
            } else {
                uri = null;
            }
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType(getMimeType(file.getAbsolutePath()));
        // setFlags replaces all flags set so far, including the read grant added above, which is
        // why the grant is added again on the next line. FLAG_ACTIVITY_NEW_TASK is needed because
        // the context may not be an activity.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.qrcode_share_file)));
    }

    private static String getMimeType(String filePath) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();

        String mime = "image/*";
        if (filePath != null) {
            try {
                mmr.setDataSource(filePath);
                mime = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            } catch (RuntimeException e) {
                return mime;
            } finally {
                releaseRetriever(mmr);
            }
        } else {
            releaseRetriever(mmr);
        }
        return mime;
    }

    /**
     * Release errors are swallowed so that cleanup cannot turn a successful lookup into a failure.
     */
    private static void releaseRetriever(MediaMetadataRetriever mmr) {
        try {
            mmr.release();
        } catch (Exception e) {
            // nothing more to free
        }
    }

    /**
     * Caches the view lookups in the row's tag, so recycled rows skip findViewById.
     */
    public class ViewHolder {
        public ImageView iv_device_icon;
        public TextView tv_device_name;
        public ProgressBar pb_device_online;
        public TextView tv_device_online;
        public ImageView iv_more_set;
        public LinearLayout ll_push;
        public LinearLayout ll_edit;
        public LinearLayout ll_setting;
        public ImageView iv_push;
        public TextView tv_push;
        public HeaderView iv_device_img;

        public LinearLayout ll_more_camera;
        public HeaderView iv_device_img0;
        public HeaderView iv_device_img1;
        public HeaderView iv_device_img2;
        public HeaderView iv_device_img3;

        public LinearLayout ll_offline_content;
        public ImageView iv_offline_img;
        public TextView tv_offline_text;
        public ImageView iv_top_view;
    }
}
