/*
 * Lists users by name with a status text taken from the UserVO type. getView recycles rows through
 * a holder and writes the username. It shows the user_disable string only when the type is exactly
 * "0". Every other value, including null, shows user_normal.
 */
package com.solvitix.urmet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvitix.urmet.R;
import com.solvitix.urmet.entity.UserVO;

import java.util.List;

/**
 * 用户适配器
 */
public class UserAdapter extends BaseAdapter
{
    /**
     * Holds the caller's list of users; it must be non-null, because getCount reads its size
     * without a check.
     */
    private List<UserVO> list;
    
    private Context context;
    
    public UserAdapter(final Context context, List<UserVO> list) 
    {
        this.list = list;
        this.context = context;
    }
    
    // 更新数据的方法
    public void update(List<UserVO> list) 
    {
        this.list = list;
        UserAdapter.this.notifyDataSetChanged();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_set_user_list, parent, false);
            holder.ll_view = (LinearLayout)convertView.findViewById(R.id.ll_view);
            holder.tv_username = (TextView)convertView.findViewById(R.id.tv_username);
            holder.tv_type = (TextView)convertView.findViewById(R.id.tv_type);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        
        UserVO vo = list.get(position);
        holder.tv_username.setText(vo.getUsername());
        String status = context.getString(R.string.user_disable);
        // The comparison is "0".equals(type), so a null type does not throw and is shown as
        // normal.
        if (!"0".equals(vo.getType()))
        {
            status = context.getString(R.string.user_normal);
        }
        holder.tv_type.setText(status);
        
        return convertView;
    }
    
    class ViewHolder
    {
        /**
         * The row container is looked up and kept in the holder, but getView does not change it.
         */
        LinearLayout ll_view;
        
        TextView tv_username;
        
        TextView tv_type;
    }
}
