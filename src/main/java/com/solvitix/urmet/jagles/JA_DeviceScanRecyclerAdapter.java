/*
 * Shows the results of a device scan from three sources in one RecyclerView list: LAN device
 * records, Bluetooth devices and Wi-Fi scan results. ScanData keeps a separate list for each
 * source and maps flat adapter positions over them, with LAN entries first, then Bluetooth, then
 * Wi-Fi. The addData and setData methods change that collection, call the listener's
 * onAdapterNotify and then refresh the whole list. Each row's click goes through onItemClicked. In
 * check mode it toggles the checked state of LAN entries; otherwise it passes the eseeId and the
 * raw scan object to the listener.
 */
package com.solvitix.urmet.jagles;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.text.TextUtilsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.jagles.R;
import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.dev.DeviceType;
import com.app.jagles.sdk.dev.UIUpgrade;
import com.app.jagles.sdk.pojo.LanDeviceInfo;
import com.app.jagles.sdk.utils.DeviceTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class JA_DeviceScanRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Indexed by getLevelIndex: index 0 is used when the absolute signal level is over 80, and
     * index 2 when it is 60 or less.
     */
    private static final int[] WIFI_IMG_LIST = new int[]{R.mipmap.icon_add_wifi_1, R.mipmap.icon_add_wifi_2, R.mipmap.icon_add_wifi_3};

    /**
     * When true, LAN rows show a checked or unchecked icon and clicks toggle that state instead of
     * reaching the listener. getCheckedItem returns results only while this is true.
     */
    private boolean mCheckEnabled;

    /**
     * Read only in onCreateViewHolder, so a change affects only holders created afterwards.
     */
    private UIUpgrade mUIUpgradeLevel = UIUpgrade.Origin;
    private Context mContext;

    private OnDeviceItemChangedListener mOnDeviceItemChangedListener;

    /**
     * Holds the three source lists. Flat positions run across the LAN list, then the Bluetooth
     * list, then the Wi-Fi list, and get and size use that order.
     */
    private static class ScanData {
        /**
         * Pairs a Wi-Fi scan result with the id that DeviceTool derives from its SSID.
         */
        private static class WifiData {
            private String eseeId;
            private ScanResult result;

            public String getEseeId() {
                return eseeId;
            }

            public void setEseeId(String eseeId) {
                this.eseeId = eseeId;
            }

            public ScanResult getResult() {
                return result;
            }

            public void setResult(ScanResult result) {
                this.result = result;
            }
        }

        /**
         * Pairs a Bluetooth device with the id that DeviceTool derives from its name.
         */
        private static class BTData {
            private String eseeId;
            private BluetoothDevice bt;

            public String getEseeId() {
                return eseeId;
            }

            public void setEseeId(String eseeId) {
                this.eseeId = eseeId;
            }

            public BluetoothDevice getBt() {
                return bt;
            }

            public void setBt(BluetoothDevice bt) {
                this.bt = bt;
            }
        }

        private List<WifiData> wifiList;
        private List<BTData> btList;
        private List<LanDeviceInfo> lanList;

        public ScanData() {
            wifiList = new ArrayList<>();
            btList = new ArrayList<>();
            lanList = new ArrayList<>();
        }

        public int size() {
            return (btList.size() + wifiList.size() + lanList.size());
        }

        /**
         * Example with 2 LAN, 1 Bluetooth and 3 Wi-Fi entries: positions 0 and 1 are LAN and
         * position 2 is Bluetooth. Position 4 becomes 4 - (2 + 1) = 1, which is wifiList index 1.
         * Any position outside 0 to size()-1 returns null, including RecyclerView.NO_POSITION
         * (-1).
         */
        private Object get(int position) {
            if (position >= 0 && position < size()) {
                if (position < lanList.size()) {
                    return lanList.get(position);
                } else if (position - lanList.size() < btList.size()) {
                    return btList.get(position - lanList.size());
                } else {
                    position -= lanList.size() + btList.size();
                    if (position >= 0 && position < wifiList.size()) {
                        return wifiList.get(position);
                    }
                }
            }

            return null;
        }

        private List<WifiData> getWifiList() {
            return wifiList;
        }

        private List<LanDeviceInfo> getLanList() {
            return lanList;
        }

        /**
         * Returns true only when the device is appended. A null device is rejected, and so is one
         * whose address matches a stored device. A device with the same name as a stored device is
         * rejected if its type matches or it is DEVICE_TYPE_DUAL. For example, a stored "X" of
         * type LE followed by a classic "X" gets added, while a dual "X" does not. Name matching
         * is skipped for stored devices with a null name.
         */
        private boolean addBTData(BluetoothDevice bt) {
            if (bt != null) {
                for (BTData data : btList) {
                    BluetoothDevice compare = data.getBt();
                    if (compare.getAddress().equals(bt.getAddress())) {
                        return false;
                    } else if (compare.getName() != null && compare.getName().equals(bt.getName())) {
                        if (compare.getType() == bt.getType() || bt.getType() == BluetoothDevice.DEVICE_TYPE_DUAL) {
                            return false;
                        }
                    }
                }

                BTData btData = new BTData();
                btData.setEseeId(DeviceTool.getEseeIdFromSSID(bt.getName()));
                btData.setBt(bt);
                btList.add(btData);
                return true;
            } else {
                return false;
            }
        }

        /**
         * Replaces the whole Wi-Fi list. A null list leaves the current entries in place and
         * returns false. An empty list clears them and returns true.
         */
        private boolean setWifiList(List<ScanResult> data) {
            if (data == null) {
                return false;
            } else {
                wifiList.clear();
                for (ScanResult result : data) {
                    WifiData wifiData = new WifiData();
                    String eseeId = DeviceTool.getEseeIdFromSSID(result.SSID);
                    wifiData.setEseeId(eseeId);
                    wifiData.setResult(result);
                    wifiList.add(wifiData);
                }

                return true;
            }
        }

        /**
         * Returns the new entry's index in lanList, or -1 for null input, for an id that cannot be
         * derived, or for an eseeId already stored. A missing eseeId is filled in on the caller's
         * object. Because LAN entries come first, the index is also the adapter position.
         */
        private int addLanData(LanDeviceInfo data) {
            if (data == null) {
                return -1;
            } else {
                if (data.getEseeId() == null) {
                    String eseeId = DeviceTool.getEseeIdFromSSID(data.getDeviceID());
                    if (eseeId == null) {
                        return -1;
                    } else {
                        data.setEseeId(eseeId);
                    }
                }

                for (LanDeviceInfo lanDeviceInfo : lanList) {
                    if (lanDeviceInfo.getEseeId().equals(data.getEseeId())) {
                        return -1;
                    }
                }

                lanList.add(data);
                return lanList.size() - 1;
            }
        }
    }

    private ScanData mDataCollection;

    public JA_DeviceScanRecyclerAdapter(Context context) {
        mContext = context;
        mDataCollection = new ScanData();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (mUIUpgradeLevel.is(UIUpgrade.Origin)) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.device_item_device_scan, null);
             holder = new DeviceItemHolder(v);
        } else {
            View v = LayoutInflater.from(mContext).inflate(R.layout.device_item_device_scan_v2, null);
            holder = new DeviceItemV2Holder(v);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null entry leaves the row as it was inflated or recycled.
        Object data = mDataCollection.get(position);
        if (data != null) {
            if (holder instanceof DeviceItemHolder) {
                bindDeviceItem(data, (DeviceItemHolder) holder);
            } else if (holder instanceof DeviceItemV2Holder) {
                bindDeviceItemV2(data, (DeviceItemV2Holder) holder);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDataCollection.size();
    }

    public boolean isEmpty() {
        return mDataCollection.size() == 0;
    }

    /**
     * Call this before the RecyclerView creates holders, because existing holders keep their
     * layout.
     */
    public void setUIUpgradeLevel(UIUpgrade uiUpgradeLevel) {
        mUIUpgradeLevel = uiUpgradeLevel;
    }

    /**
     * Any entry that is not Wi-Fi or Bluetooth is cast to LanDeviceInfo.
     */
    private void bindDeviceItem(Object data, DeviceItemHolder holder) {
        if (data instanceof ScanData.WifiData) {
            bindWifiData(data, holder);
        } else if (data instanceof ScanData.BTData) {
            bindBTData(data, holder);
        } else {
            bindLanData(data, holder);
        }
    }

    /**
     * In the V2 layout only Wi-Fi entries are bound.
     */
    private void bindDeviceItemV2(Object data, DeviceItemV2Holder holder) {
        if (data instanceof ScanData.WifiData) {
            bindWifiData(data, holder);
        }
    }

    private void bindWifiData(Object data, RecyclerView.ViewHolder holder) {
        ScanData.WifiData wifiData = (ScanData.WifiData) data;
        ScanResult wifiItem = wifiData.getResult();
        // ScanResult.level is a dBm value such as -70, which getLevelIndex maps to icon index 1.
        int level = getLevelIndex(wifiItem.level);

        if (holder instanceof DeviceItemHolder) {
            DeviceItemHolder deviceItemHolder = (DeviceItemHolder) holder;
            // Visibility and color are reset because a recycled holder may carry a hidden icon or
            // grey text from a LAN row.
            deviceItemHolder.iconIv.setVisibility(View.VISIBLE);
            deviceItemHolder.contentTv.setTextColor(mContext.getResources().getColor(R.color.common_utils_black_80_transparent));
            deviceItemHolder.iconIv.setImageResource(WIFI_IMG_LIST[level]);
            deviceItemHolder.contentTv.setText(wifiData.getEseeId());
        } else {
            DeviceItemV2Holder deviceItemV2Holder = (DeviceItemV2Holder) holder;
            deviceItemV2Holder.iconIv.setImageResource(R.mipmap.icon_add_device_scan_list);
            // The V2 row shows a fixed icon and a localized device label followed by the eseeId.
            deviceItemV2Holder.contentTv.setText(mContext.getResources().getString(SrcStringManager.SRC_devicelist_device) + " " + wifiData.getEseeId());
        }
    }

    private void bindBTData(Object data, DeviceItemHolder holder) {
        ScanData.BTData btData = (ScanData.BTData) data;
        holder.iconIv.setImageResource(R.mipmap.device_icon_bluetooth);
        holder.contentTv.setText(btData.getEseeId());
    }

    private void bindLanData(Object data, DeviceItemHolder holder) {
        LanDeviceInfo info = (LanDeviceInfo) data;
        // Disabled LAN devices get the lighter text color, matching onItemClicked, which ignores
        // their clicks.
        if (info.isEnabled()) {
            holder.contentTv.setTextColor(mContext.getResources().getColor(R.color.common_utils_black_80_transparent));
        } else {
            holder.contentTv.setTextColor(mContext.getResources().getColor(R.color.common_utils_black_20_transparent));
        }

        // In check mode the icon reflects isChecked and the next arrow is hidden.
        if (mCheckEnabled) {
            holder.nextIv.setVisibility(View.INVISIBLE);
            holder.iconIv.setImageResource(info.isChecked() ? R.mipmap.icon_profile_elect : R.mipmap.icon_profile_choose_2);
        } else {
            holder.iconIv.setVisibility(View.GONE);
        }
        holder.contentTv.setText(info.getEseeId());
        // The second text line appears only when the model equals the NVR type name.
        if (info.getModel() != null && info.getModel().equals(DeviceType.NVR.getName())) {
            holder.content2Tv.setVisibility(View.VISIBLE);
            holder.content2Tv.setText(info.getModel());
        } else {
            holder.content2Tv.setVisibility(View.GONE);
        }

        // Visibility is settled after the image is chosen. Check mode keeps the check icon.
        // Otherwise a device whose getWired() is 1 shows the strongest Wi-Fi icon, and any other
        // device hides the icon.
        if (mCheckEnabled) {
            holder.iconIv.setVisibility(View.VISIBLE);
        } else if (info.getWired() == 1) {
            holder.iconIv.setVisibility(View.VISIBLE);
            holder.iconIv.setImageResource(R.mipmap.icon_add_wifi_3);
        } else {
            holder.iconIv.setVisibility(View.GONE);
        }
    }

    /**
     * Does not refresh the list, so bound rows keep their look until they are rebound.
     */
    public void setCheckEnabled(boolean enabled) {
        mCheckEnabled = enabled;
    }

    /**
     * Collects only LAN entries, in list order. The result is empty while check mode is off, even
     * if entries are flagged as checked.
     */
    public List<Object> getCheckedItem() {
        List<Object> res = new ArrayList<>();
        if (mCheckEnabled) {
            for (LanDeviceInfo info : mDataCollection.getLanList()) {
                if (info != null && info.isChecked()) {
                    res.add(info);
                }
            }
        }

        return res;
    }

    /**
     * On success the listener's onAdapterNotify runs before the full refresh is requested. A
     * rejected device changes nothing and returns false.
     */
    public boolean addData(BluetoothDevice data) {
        if (mDataCollection.addBTData(data)) {
            if (mDataCollection.size() > 0 && mOnDeviceItemChangedListener != null) {
                mOnDeviceItemChangedListener.onAdapterNotify();
            }
            notifyDataSetChanged();
            return true;
        }

        return false;

    }

    /**
     * Returns the position from addLanData, or -1 when the entry is rejected, in which case no
     * notification is sent.
     */
    public int addData(LanDeviceInfo data) {
        int pos = mDataCollection.addLanData(data);
        if (pos >= 0) {
            if (mDataCollection.size() > 0 && mOnDeviceItemChangedListener != null) {
                mOnDeviceItemChangedListener.onAdapterNotify();
            }
            notifyDataSetChanged();
        }

        return pos;
    }

    /**
     * Returns false for a null list. The listener is skipped when the whole collection is empty
     * after the replacement, but notifyDataSetChanged still runs.
     */
    public boolean setData(List<ScanResult> results) {
        if (mDataCollection.setWifiList(results)) {
            if (mDataCollection.size() > 0 && mOnDeviceItemChangedListener != null) {
                mOnDeviceItemChangedListener.onAdapterNotify();
            }
            notifyDataSetChanged();
            return true;
        }

        return false;
    }

    public boolean isEmptyWifi() {
        return mDataCollection.getWifiList().size() == 0;
    }

    /**
     * Absolute value, so -85 and 85 both give 0. Boundaries: 80 gives 1 and 60 gives 2.
     */
    private int getLevelIndex(int level) {
        int absLevel = Math.abs(level);
        if (absLevel > 80) {
            return 0;
        } else if (absLevel > 60) {
            return 1;
        } else {
            return 2;
        }
    }

    public void setOnDeviceItemChangedListener(OnDeviceItemChangedListener onDeviceItemChangedListener) {
        mOnDeviceItemChangedListener = onDeviceItemChangedListener;
    }

    /**
     * onAdapterNotify follows each successful add or set. onDeviceItemClicked receives the eseeId
     * and a ScanResult, BluetoothDevice or LanDeviceInfo, depending on the entry.
     */
    public interface OnDeviceItemChangedListener {
        void onAdapterNotify();

        void onDeviceItemClicked(View v, String eseeID, Object data);
    }

    /**
     * An inner class so the click handler can reach mDataCollection, mCheckEnabled and
     * notifyItemChanged. The layout must contain the icon_iv, content_tv and item_rl views.
     */
    public class BaseDeviceItemHolder extends RecyclerView.ViewHolder {
        ImageView iconIv;
        TextView contentTv;
        RelativeLayout itemRl;

        public BaseDeviceItemHolder(View itemView) {
            super(itemView);

            iconIv = itemView.findViewById(R.id.icon_iv);
            contentTv = itemView.findViewById(R.id.content_tv);

            itemRl = itemView.findViewById(R.id.item_rl);
            itemRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClicked(v);
                }
            });
        }

        /**
         * Looks up the entry at the holder's current adapter position. A stale or missing position
         * yields null, and the click is dropped.
         */
        public void onItemClicked(View v) {
            int pos = getAdapterPosition();
            Object data = mDataCollection.get(pos);
            if (data != null) {
                String eseeId = null;
                Object finalData = null;
                if (mCheckEnabled) {
                    // In check mode, clicks on Wi-Fi or Bluetooth rows and on disabled LAN rows do
                    // nothing, and the listener is never called.
                    if (data instanceof LanDeviceInfo) {
                        LanDeviceInfo lanDeviceInfo = (LanDeviceInfo) data;
                        if (lanDeviceInfo.isEnabled()) {
                            lanDeviceInfo.setChecked(!lanDeviceInfo.isChecked());
                            // Rebinding the row redraws its checked icon.
                            notifyItemChanged(pos);
                        }
                    }
                } else {
                    if (data instanceof ScanData.WifiData) {
                        ScanData.WifiData wifiData = (ScanData.WifiData) data;
                        eseeId = wifiData.getEseeId();
                        finalData = wifiData.getResult();
                    } else if (data instanceof ScanData.BTData) {
                        ScanData.BTData btData = (ScanData.BTData) data;
                        eseeId = btData.getEseeId();
                        finalData = btData.getBt();
                    } else {
                        LanDeviceInfo info = (LanDeviceInfo) data;
                        // Disabled LAN devices are not clickable
                        if (!info.isEnabled()) {
                            return;
                        }
                        finalData = info;
                        eseeId = info.getEseeId();
                    }

                    if (mOnDeviceItemChangedListener != null) {
                        mOnDeviceItemChangedListener.onDeviceItemClicked(v, eseeId, finalData);
                    }
                }
            }
        }
    }

    /**
     * Used for the original layout, which also provides the content2_tv and next_iv views.
     */
    public class DeviceItemHolder extends BaseDeviceItemHolder {

        TextView content2Tv;
        ImageView nextIv;

        public DeviceItemHolder(View itemView) {
            super(itemView);
            content2Tv = itemView.findViewById(R.id.content2_tv);
            nextIv = itemView.findViewById(R.id.next_iv);
            // Mirror the arrow for right-to-left locales
            if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                nextIv.setRotation(180.0f);
            }
        }
    }

    /**
     * Used for the V2 layout. Its add button routes through the same handler as a row click, so
     * both give the same result.
     */
    public class DeviceItemV2Holder extends BaseDeviceItemHolder {

        Button addBtn;

        public DeviceItemV2Holder(View itemView) {
            super(itemView);
            addBtn = (Button) itemView.findViewById(R.id.add_btn);
            addBtn.setText(SrcStringManager.SRC_add);
            addBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAddClicked(v);
                }
            });
        }

        void onAddClicked(View v) {
            super.onItemClicked(v);
        }
    }
}
