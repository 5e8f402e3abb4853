package com.solvitix.urmet.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solvitix.urmet.R;
import com.solvitix.urmet.entity.FileInfoVO;

import java.util.List;

/**
 * 截图列表adapter: one grid cell per screenshot file, with a check mark on the selected ones.
 */
public class ImageScreenAdapter extends BaseAdapter {
    private Context context;
    private List<FileInfoVO> list;

    public ImageScreenAdapter(Context context, List<FileInfoVO> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Redraws every cell, so selection changes made on the items show up.
     */
    public void update(List<FileInfoVO> list) {
        this.list = list;
        notifyDataSetChanged();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_album_image_list, parent, false);
            holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.iv_selected = (ImageView) convertView.findViewById(R.id.iv_selected);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FileInfoVO info = list.get(position);
        holder.iv_image.setImageBitmap(BitmapFactory.decodeFile(info.getPath(), getOptions()));
        // Items are only selected in delete mode; leaving it clears every selection.
        holder.iv_selected.setVisibility(info.getIsSelected() ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /**
     * The cells are thumbnails, so a quarter of the width and height is decoded.
     */
    private BitmapFactory.Options getOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return options;
    }

    class ViewHolder {
        ImageView iv_image;
        ImageView iv_selected;
    }
}
