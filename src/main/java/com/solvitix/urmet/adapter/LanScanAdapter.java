/*
 * Backs a ListView of devices found by a LAN scan. update swaps in the list and calls
 * notifyDataSetChanged, so the list view asks getCount again and calls getView for each visible
 * position. getView inflates a row only when none is recycled, caches its two TextViews in a
 * ViewHolder tag, and fills them from the DeviceVO at that position.
 */
package com.solvitix.urmet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvitix.urmet.R;
import com.solvitix.urmet.entity.DeviceVO;

import java.util.List;

/**
 * 局域网搜索设备列表adapter: one row per device found on the LAN, showing its DID and the IP it
 * answered from.
 */
public class LanScanAdapter extends BaseAdapter {
    private Context context;
    private List<DeviceVO> list;

    public LanScanAdapter(Context context, List<DeviceVO> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * The list is kept by reference; callers add to it and hand the same list back.
     */
    public void update(List<DeviceVO> list) {
        this.list = list;
        // This call is needed even when the same list comes back, because the list view re-reads
        // the count and the rows only after this notification.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are not stable when devices are inserted ahead of others.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lan_scan_list, parent, false);
            holder.tv_did = (TextView) convertView.findViewById(R.id.tv_did);
            holder.tv_ip = (TextView) convertView.findViewById(R.id.tv_ip);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DeviceVO deviceVO = list.get(position);
        // Both texts are set on every call, because a recycled row still shows the DID and IP of
        // the device it held before.
        holder.tv_did.setText(deviceVO.getDid());
        holder.tv_ip.setText(deviceVO.getIp());
        return convertView;
    }

    class ViewHolder {
        TextView tv_did;
        TextView tv_ip;
    }
}
