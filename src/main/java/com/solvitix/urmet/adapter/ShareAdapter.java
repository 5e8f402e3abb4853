/*
 * Lists share accounts, one ShareVO per row, with a selection shown as a bordered background.
 * getView writes the account name, or an empty string when there is none. It then resets the row
 * to white and swaps in the border drawable for a selected item. ShareVO is the nested
 * serializable row model holding the account string and the selected flag.
 */
package com.solvitix.urmet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvitix.urmet.R;
import com.solvitix.urmet.utils.Utils;
import com.solvitix.urmet.widget.image.CircleImageView;

import java.io.Serializable;
import java.util.List;

/**
 * 共享适配器
 */
public class ShareAdapter extends BaseAdapter
{
    /**
     * Holds the caller's list of rows; it must be non-null for getCount and getView.
     */
    private List<ShareVO> list;
    
    private Context context;
    
    public ShareAdapter(final Context context, List<ShareVO> list) 
    {
        this.list = list;
        this.context = context;
    }
    
    // 更新数据的方法
    public void update(List<ShareVO> list) 
    {
        this.list = list;
        ShareAdapter.this.notifyDataSetChanged();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_share_list, parent, false);
            // The circular image is looked up by the tv_id view id of item_share_list.
            holder.iv_share_img = (CircleImageView)convertView.findViewById(R.id.tv_id);
            holder.tv_share_name = (TextView)convertView.findViewById(R.id.tv_share_name);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        
        ShareVO vo = list.get(position);
        // The text is always written, empty when there is no account, so a recycled row never
        // shows the previous row's account.
        if (!Utils.isEmpty(vo.getShareAccount()))
        {
            holder.tv_share_name.setText(vo.getShareAccount());
        }
        else
        {
            holder.tv_share_name.setText("");
        }
        // White is set first on every bind and then replaced by the border drawable only for a
        // selected item, so deselected rows lose an old border.
        convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
        if (vo.isSelect())
        {
            convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.border_share_color));
        }
        
        return convertView;
    }
    
    class ViewHolder
    {
        CircleImageView iv_share_img;
        
        TextView tv_share_name;
    }
    
    /**
     * Row model for the share list; it is Serializable so it can be put in a Bundle or Intent
     * extras.
     */
    public static class ShareVO implements Serializable
    {
        private static final long serialVersionUID = 2281024298537172769L;
        
        String shareAccount;
        
        /**
         * Drives the border drawn by getView; it defaults to false with the no-arg constructor.
         */
        boolean select;
        
        public ShareVO()
        {
            
        }
        
        public ShareVO(String shareAccount, boolean select)
        {
            this.shareAccount = shareAccount;
            this.select = select;
        }
        
        public String getShareAccount()
        {
            return shareAccount;
        }
        
        public void setShareAccount(String shareAccount)
        {
            this.shareAccount = shareAccount;
        }
        
        public boolean isSelect()
        {
            return select;
        }
        
        public void setSelect(boolean select)
        {
            this.select = select;
        }
    }
}
