/*
 * Supplies one text row per string to an AdapterView. getCount and getItem read the ArrayList held
 * by reference. getView inflates spinner_item only when there is no recycled row, and caches that
 * row's single TextView in a ViewHolder tag.
 */
package com.solvitix.urmet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvitix.urmet.R;

import java.util.ArrayList;

/**
 * 字符串列表适配器: one text row per string, used by spinners. Callers read the choice back by
 * position, so the rows keep the list order.
 */
public class ListviewAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> list;

    public ListviewAdapter(Context context, ArrayList<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the string itself, so an AdapterView's selected item can be cast straight back
        // to String.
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
            // BaseAdapter's getDropDownView calls this method, so a spinner's open list and its
            // closed view share this layout.
            convertView = LayoutInflater.from(context).inflate(R.layout.spinner_item, parent, false);
            holder.itemText = (TextView) convertView.findViewById(R.id.itemText);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.itemText.setText(list.get(position));
        return convertView;
    }

    class ViewHolder {
        TextView itemText;
    }
}
