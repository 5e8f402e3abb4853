/*
 * Draws a grid of LocationVO cells, each one a single TextView. Cells in column 0 that have a
 * title show that text aligned to the top. Other cells show nothing but may be filled with the
 * colour resource from the VO. Every bind first clears the text and sets a white background so a
 * recycled cell carries nothing over.
 */
package com.solvitix.urmet.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvitix.urmet.R;
import com.solvitix.urmet.entity.LocationVO;
import com.solvitix.urmet.utils.Utils;

import java.util.List;

public class RecordAdapter extends BaseAdapter
{
    private List<LocationVO> list;
    
    private Context context;
    
    public RecordAdapter(Context context, List<LocationVO> list) 
    {
        this.list = list;
        this.context = context;
    }
    
    // 更新数据的方法
    public void update(List<LocationVO> list) 
    {
        this.list = list;
        RecordAdapter.this.notifyDataSetChanged();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_set_record_list, parent, false);
            holder.tv_image = (TextView)convertView.findViewById(R.id.tv_image);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        
        LocationVO vo = list.get(position);
        int column = vo.getColumn();
        Integer color = vo.getColor();
        String title = vo.getTitle();
        // The text and background are reset before the branch because a recycled view may still
        // hold the previous cell's title or colour.
        holder.tv_image.setText("");
        holder.tv_image.setBackgroundColor(context.getResources().getColor(R.color.white));
        // A title is shown only in column 0; in any other column the title is ignored and only the
        // colour can apply.
        if (column == 0 && !Utils.isEmpty(title))
        {
            holder.tv_image.setGravity(Gravity.TOP);
            holder.tv_image.setText(title);
        }
        else
        {
            // Color holds a colour resource id, so it is resolved through getResources and used
            // only when it passes Utils.isEmpty and is above zero; otherwise the cell stays white.
            if (!Utils.isEmpty(color) && color > 0)
            {
                holder.tv_image.setBackgroundColor(context.getResources().getColor(color));
            }
        }
        
        
        return convertView;
    }
    
    class ViewHolder
    {
        TextView tv_image;
    }
}
