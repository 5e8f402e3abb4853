package com.solvitix.urmet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvitix.urmet.R;
import com.solvitix.urmet.entity.ItemVO;

import java.util.List;

/**
 * 选项列表适配器: one row per ItemVO, showing its value, with a check mark when it is selected.
 * Callers set the selection on the items themselves and then call updateListData, so the same
 * adapter serves single and multiple choice.
 */
public class ItemListAdapter extends BaseAdapter {

    private Context context;
    private List<ItemVO> list;

    public ItemListAdapter(Context context, List<ItemVO> list) {
        super();
        this.context = context;
        this.list = list;
    }

    // 更新数据的方法
    public void updateListData(List<ItemVO> list) {
        this.list = list;
        this.notifyDataSetChanged();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_select, parent, false);
            holder.tv_item_name = (TextView) convertView.findViewById(R.id.tv_item_name);
            holder.iv_item_selected = (ImageView) convertView.findViewById(R.id.iv_item_selected);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ItemVO vo = list.get(position);
        holder.tv_item_name.setText(vo.getValue());
        // selected is null until set, which counts as not selected. Visibility is set both ways
        // because rows are recycled.
        Boolean selected = vo.getSelected();
        if (selected != null && selected) {
            holder.iv_item_selected.setVisibility(View.VISIBLE);
        } else {
            holder.iv_item_selected.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_item_name;
        ImageView iv_item_selected;
    }

}
