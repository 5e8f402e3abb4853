/*
 * Backs a ListView of devices with one row per DevListVO. update replaces the list reference and
 * calls notifyDataSetChanged. The list view then re-reads getCount and calls getView for each
 * visible position. getView reuses a recycled row's ViewHolder, or inflates item_playback_list and
 * caches its two TextViews, then writes the formatted name and id.
 */
package com.solvitix.urmet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvitix.urmet.R;
import com.solvitix.urmet.entity.DevListVO;

import java.util.List;

/**
 * 回放/视频设备列表adapter: one row per device, showing its name and its id.
 */
public class PlaybackAdapter extends BaseAdapter {
    private Context context;
    private List<DevListVO> list;

    public PlaybackAdapter(Context context, List<DevListVO> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * The callers refill their own list in place and pass it back here.
     */
    public void update(List<DevListVO> list) {
        // A list refilled in place and passed back has the same reference, so only the
        // notification below makes the rows redraw.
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
        // The position serves as the id, so it changes whenever the list is refilled in a
        // different order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_playback_list, parent, false);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_id = (TextView) convertView.findViewById(R.id.tv_id);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DevListVO devListVO = list.get(position);
        // Both callers fill id with the device's did; VideoFragment leaves did itself empty.
        holder.tv_name.setText(context.getResources().getString(R.string.device_name_info, devListVO.getName()));
        // Like the name above, the id goes through a format string resource. The label comes from
        // that resource, and only the placeholder value changes per row.
        holder.tv_id.setText(context.getResources().getString(R.string.device_id_info, devListVO.getId()));
        return convertView;
    }

    class ViewHolder {
        TextView tv_name;
        TextView tv_id;
    }
}
