/*
 * Feeds a popup menu list in which each PopupMenuVO row has a title, an optional icon resource and
 * optional styling. getView recycles rows through a holder and colours the title blue when the
 * type is 1 and gray otherwise. It sets the title's gravity only when the VO gives a location and
 * hides the icon when no resource id is given. A null list is treated as empty.
 */
package com.solvitix.urmet.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvitix.urmet.R;
import com.solvitix.urmet.entity.PopupMenuVO;

import java.util.List;

/**
 * 菜单适配器
 */
public class PopupMenuAdapter extends BaseAdapter
{

    private List<PopupMenuVO> list;

    private Context context;

    public PopupMenuAdapter(final Context context, List<PopupMenuVO> list)
    {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount()
    {
        // A null list counts as empty, so the adapter can be built before any data arrives.
        if (list == null) return 0; 
        return list.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns null instead of throwing when no list is set.
        if (list == null) return null; 
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    // 更新数据的方法
    public void updateData(List<PopupMenuVO> list)
    {
        this.list = list;
        PopupMenuAdapter.this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_popupmenu_list, parent, false);
            holder.ll_popupwindow = (LinearLayout)convertView.findViewById(R.id.ll_popupwindow);
            holder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
            holder.iv_icon = (ImageView)convertView.findViewById(R.id.iv_icon);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        
        PopupMenuVO vo = list.get(position);
        String title = vo.getTitle();
        Integer icon = vo.getIcon();
        Integer type = vo.getType();
        Integer gravity = vo.getLocation();
        // Only a non-null type of exactly 1 gets the blue title; null and every other value fall
        // back to gray.
        if (type != null && type.intValue() == 1)
        {
            holder.tv_title.setTextColor(context.getResources().getColor(R.color.blue));
        }
        else
        {
            holder.tv_title.setTextColor(context.getResources().getColor(R.color.gray));
        }
        // Location holds a Gravity flag value passed straight to setGravity, and it is applied
        // only when present.
        if (gravity != null)
        {
            holder.tv_title.setGravity(gravity.intValue());
        }
        
        // Icon holds a drawable resource id; without one the image view is set to GONE so the
        // title takes the row.
        if (icon != null)
        {
            Drawable drawable = context.getResources().getDrawable(icon);
            holder.iv_icon.setImageDrawable(drawable);
            holder.iv_icon.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.iv_icon.setVisibility(View.GONE);
        }
        
        holder.tv_title.setText(title);
        return convertView;
    }

    public static class ViewHolder
    {
        LinearLayout ll_popupwindow;
        TextView tv_title;
        ImageView iv_icon;
    }
}
