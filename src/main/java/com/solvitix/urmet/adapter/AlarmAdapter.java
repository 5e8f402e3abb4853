/*
 * Backs a list of alarms where each row shows only the alarm's name in one TextView. update swaps
 * in a new list and refreshes, and a tap on any row only shows a fixed in-progress toast.
 */
package com.solvitix.urmet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvitix.urmet.R;
import com.solvitix.urmet.entity.AlarmVO;
import com.welteren.core.utils.Toast;

import java.util.List;

/**
 * 报警列表adapter
 *
 */
public class AlarmAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    /**
     * Held by reference, not copied. getCount and getItem assume it is non-null.
     */
    private List<AlarmVO> list;

    public AlarmAdapter(Context context, List<AlarmVO> list) {
        this.list = list;
        this.context = context;
    }

    public void update(List<AlarmVO> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated, and its TextView cached in a ViewHolder tag, only when
        // convertView is null. Reused rows take the holder from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_video_alarm_list, parent, false);
            viewHolder.tv_alarm = (TextView) convertView.findViewById(R.id.tv_alarm);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The listener is set on every bind, new or reused. It is the adapter itself, so every row
        // gets the same handler.
        convertView.setOnClickListener(this);
        AlarmVO alarmVO = list.get(position);
        viewHolder.tv_alarm.setText(alarmVO.getName());
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The clicked view is ignored, and every tap shows the same fixed text.
        Toast.makeShort(context, "功能完善中...");
    }

    class ViewHolder {
        TextView tv_alarm;
    }


}
