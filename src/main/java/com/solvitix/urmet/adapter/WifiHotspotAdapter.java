/*
 * Shows a list of strings in an Android list view, one text row per entry. update swaps in a new
 * list and redraws, and getView reuses rows through a holder kept in each row view's tag.
 */
package com.solvitix.urmet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvitix.urmet.R;

import java.util.List;

/**
 * 设备热点列表适配器: one row per device hotspot SSID found by the Wi-Fi scan.
 */
public class WifiHotspotAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;

    public WifiHotspotAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * The list is kept by reference, not copied, so later changes the caller makes show only after
     * another update or notifyDataSetChanged.
     */
    public void update(List<String> list) {
        this.list = list;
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
        // The position is used as the id, so ids do not stay stable across update.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // attachToRoot is false because the list view attaches the row itself; parent is
            // passed only for its layout params.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_device_apwifi_list, parent, false);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // This runs for both fresh and recycled rows, so a recycled row never keeps its old text.
        holder.tv_title.setText(list.get(position));
        return convertView;
    }

    class ViewHolder {
        TextView tv_title;
    }
}
