/*
 * Lists access points by SSID for a sound wave setup screen, with a selection tick and a signal
 * strength icon for each. getView shows the tick when the APListVO is selected. It takes the
 * absolute value of the signal string and maps it into one of five 20-wide bands, each with its
 * own strength drawable. A missing signal, or a value outside 1 to 100, keeps the first strength
 * icon.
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

public class SoundWaveAdapter extends BaseAdapter
{
    private List<APListVO> list;
    
    private Context context;
    
    public SoundWaveAdapter(final Context context, List<APListVO> list) 
    {
        this.list = list;
        this.context = context;
    }
    
    // 更新数据的方法
    public void update(List<APListVO> list) 
    {
        this.list = list;
        SoundWaveAdapter.this.notifyDataSetChanged();
    }
    
    @Override
    public int getCount()
    {
        return list.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sound_wave_list, parent, false);
            holder.tv_ssid = (TextView)convertView.findViewById(R.id.tv_ssid);
            holder.iv_selected = (ImageView)convertView.findViewById(R.id.iv_selected);
            holder.iv_image = (ImageView)convertView.findViewById(R.id.iv_image);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        APListVO vo = list.get(position);
        String ssid = vo.getSsid();
        holder.tv_ssid.setText(ssid);
        
        // Both branches set visibility so a recycled row's tick always matches this item.
        if (vo.isSelected())
        {
            holder.iv_selected.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.iv_selected.setVisibility(View.GONE);
        }
        
        String signal = vo.getSignal();
        // ic_strength1 is the default, used when the signal is empty, zero, or above 100 in
        // absolute value.
        Drawable drawable = context.getResources().getDrawable(R.drawable.ic_strength1);
        if (!Utils.isEmpty(signal))
        {
            // The sign is dropped before banding, so "-45" gives 45 and selects ic_strength3; a
            // non-numeric signal makes parseInt throw.
            int num = Math.abs(Integer.parseInt(signal));
            // The bands are 1-20, 21-40, 41-60, 61-80 and 81-100, with each upper bound inclusive,
            // mapping to ic_strength1 through ic_strength5.
            if (num > 0 && num <= 20)
            {
                drawable = context.getResources().getDrawable(R.drawable.ic_strength1);
            }
            else if(num > 20 && num <= 40)
            {
                drawable = context.getResources().getDrawable(R.drawable.ic_strength2);
            }
            else if(num > 40 && num <= 60)
            {
                drawable = context.getResources().getDrawable(R.drawable.ic_strength3);
            }
            else if(num > 60 && num <= 80)
            {
                drawable = context.getResources().getDrawable(R.drawable.ic_strength4);
            }
            else if(num > 80 && num <= 100)
            {
                drawable = context.getResources().getDrawable(R.drawable.ic_strength5);
            }
        }
        
        holder.iv_image.setImageDrawable(drawable);
        
        return convertView;
    }
    
    class ViewHolder
    {
        public TextView  tv_ssid;
        public ImageView  iv_selected;
        public ImageView iv_image;
    }
}
