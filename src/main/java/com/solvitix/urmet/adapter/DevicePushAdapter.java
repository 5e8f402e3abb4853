package com.solvitix.urmet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvitix.urmet.R;
import com.solvitix.urmet.entity.PushVO;
import com.solvitix.urmet.utils.Utils;

import java.util.List;

/**
 * 设备消息列表adapter: one row per device, as grouped by MessageFragment, with the number of
 * messages not looked at yet.
 */
public class DevicePushAdapter extends BaseAdapter {
    private Context context;
    private List<PushVO> list;

    public DevicePushAdapter(Context context, List<PushVO> list) {
        this.context = context;
        this.list = list;
    }

    public void update(List<PushVO> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_device_push_list, parent, false);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PushVO pushVO = list.get(position);
        // Falls back to the did when the device is no longer in FList and no name was stored.
        String name = Utils.isEmpty(pushVO.getDevName()) ? pushVO.getDid() : pushVO.getDevName();
        holder.tv_name.setText(name);
        // count is what is left after MessageFragment took off the looked-up messages; the badge
        // is hidden once nothing is left.
        String count = pushVO.getCount();
        if ("0".equals(count)) {
            holder.tv_count.setVisibility(View.GONE);
        } else {
            holder.tv_count.setVisibility(View.VISIBLE);
            holder.tv_count.setText(count);
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_name;
        TextView tv_count;
    }
}
