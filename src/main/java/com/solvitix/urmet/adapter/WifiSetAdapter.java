/*
 * Binds a list of access points to list rows showing the SSID, a selection check and a
 * signal-strength icon. The caller supplies the list at construction and replaces it through
 * update, which refreshes the view. Each bind reads the item's selected flag and maps its signal
 * string to one of five strength icons.
 */
package com.solvitix.urmet.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvitix.urmet.R;
import com.solvitix.urmet.utils.Utils;
import com.welteren.gcd10000.core.entity.APListVO;

import java.util.List;

public class WifiSetAdapter extends BaseAdapter {

    private Context context;
    private List<APListVO> list;

    public WifiSetAdapter(Context context, List<APListVO> list) {
        super();
        this.list = list;
        this.context = context;
    }

    public void update(List<APListVO> list) {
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
        // Inflates and caches the row's child views once per new row; recycled rows take the
        // cached ViewHolder from their tag.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_wifi_set_list, parent, false);
            holder.tv_ssid = (TextView) convertView.findViewById(R.id.tv_ssid);
            holder.iv_selected = (ImageView) convertView.findViewById(R.id.iv_selected);
            holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        APListVO info = list.get(position);
        holder.tv_ssid.setText(info.getSsid());
        // Visibility is set in both branches because a recycled row may still show the mark from
        // its previous item.
        if (info.isSelected()) {
            holder.iv_selected.setVisibility(View.VISIBLE);
        } else {
            holder.iv_selected.setVisibility(View.GONE);
        }
        String signal = info.getSignal();
        // Strength 1 is the fallback for an empty signal and for any value outside 1 to 100,
        // including 0.
        Drawable drawable = context.getResources().getDrawable(R.drawable.ic_strength1);
        if (!Utils.isEmpty(signal)) {
            // The signal is treated as a 0 to 100 scale split into five 20-point buckets with
            // inclusive upper bounds, e.g. "55" falls in 41 to 60 and shows ic_strength3, and "20"
            // still shows ic_strength1.
            int signalValue = Integer.parseInt(signal);
            if (signalValue > 0 && signalValue <= 20) {
                drawable = context.getResources().getDrawable(R.drawable.ic_strength1);
            } else if (signalValue > 20 && signalValue <= 40) {
                drawable = context.getResources().getDrawable(R.drawable.ic_strength2);
            } else if (signalValue > 40 && signalValue <= 60) {
                drawable = context.getResources().getDrawable(R.drawable.ic_strength3);
            } else if (signalValue > 60 && signalValue <= 80) {
                drawable = context.getResources().getDrawable(R.drawable.ic_strength4);
            } else if (signalValue > 80 && signalValue <= 100) {
                drawable = context.getResources().getDrawable(R.drawable.ic_strength5);
            }
        }
        holder.iv_image.setImageDrawable(drawable);
        return convertView;
    }

    class ViewHolder {
        TextView tv_ssid;
        ImageView iv_image;
        ImageView iv_selected;
    }

}
