/*
 * Lists Wi-Fi networks by SSID, one TextView per row. The list is swapped wholesale through
 * update, and a null list shows as empty.
 */
package com.solvitix.urmet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvitix.urmet.R;
import com.solvitix.urmet.entity.WiFiVO;

import java.util.List;

/**
 * AP WIFI列表适配器
 *
 */
public class ApWifiAdapter extends BaseAdapter {
    private Context context;
    /**
     * May be null. The count is then 0 and getItem returns null.
     */
    private List<WiFiVO> list;

    public ApWifiAdapter(Context context, List<WiFiVO> list) {
        this.context = context;
        this.list = list;
    }

    public void update(List<WiFiVO> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returning 0 for a null list keeps the list view from asking for any row.
        return list == null ? 0 : list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when there is no view to reuse. Its title view is cached in
        // the holder tag, and reused rows read it back from there.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_device_apwifi_list, parent, false);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reads the list directly. Rows are requested only for positions below getCount, which is
        // 0 when the list is null.
        String ssid = list.get(position).getSsid();
        holder.tv_title.setText(ssid);
        return convertView;
    }

    public static class ViewHolder {
        ImageView iv_icon;
        TextView tv_title;
    }


}
