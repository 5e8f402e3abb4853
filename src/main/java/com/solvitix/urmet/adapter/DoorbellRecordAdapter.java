/*
 * Backs a ListView of doorbell records. The list view asks getCount for the number of rows and
 * then calls getView for each visible position. getView inflates a row only when no recycled one
 * is offered, keeps its two TextViews in a ViewHolder tag, and fills them from the record at that
 * position. There is no update method, so later changes to the list show only after
 * notifyDataSetChanged is called on this adapter.
 */
package com.solvitix.urmet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvitix.urmet.R;
import com.solvitix.urmet.entity.DoorbellRecordVO;

import java.util.List;

/**
 * 门铃记录adapter: one row per doorbell record, showing the doorbell's name and the time.
 */
public class DoorbellRecordAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, not copied, and read again on every getCount and getView call.
     */
    private List<DoorbellRecordVO> list;

    public DoorbellRecordAdapter(Context context, List<DoorbellRecordVO> list) {
        this.context = context;
        this.list = list;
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
        // The position doubles as the id, so an id follows the row's place in the list, not the
        // record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means there is no row to reuse. The row is inflated with attachToRoot
        // false because the ListView attaches it itself.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_doorbell_record_list, parent, false);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            // A recycled row still shows an earlier record. Both texts are overwritten below, so
            // nothing stale is left.
            holder = (ViewHolder) convertView.getTag();
        }
        DoorbellRecordVO recordVO = list.get(position);
        holder.tv_name.setText(recordVO.getName());
        holder.tv_time.setText(recordVO.getTime());
        return convertView;
    }

    class ViewHolder {
        TextView tv_name;
        TextView tv_time;
    }
}
