/*
 * Binds a list of FileInfoVO recordings to list rows, each showing a thumbnail, a timestamp label
 * and a selection mark. The owner passes the list and a removal-mode flag to the constructor and
 * swaps both through update, which refreshes the view; getView reads them on every bind. The label
 * comes from the file name. getTime picks a format by the length of the time string embedded in
 * the name. handlerViewTime splits a fourteen-character string into date and time parts. The mark
 * shows only in removal mode, for items flagged selected.
 */
package com.solvitix.urmet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solvitix.urmet.R;
import com.solvitix.urmet.entity.FileInfoVO;
import com.solvitix.urmet.utils.MyLog;
import com.solvitix.urmet.utils.Utils;
import com.solvitix.urmet.widget.file.VideoFrameImageLoader;
import com.welteren.core.utils.PublicFunction;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class VideoRecodeAdapter extends BaseAdapter {

    private Context context;
    private List<FileInfoVO> list;
    /**
     * When true the list is in removal mode and selected items show iv_selected; when false every
     * mark is hidden.
     */
    private boolean isRemove;
    private VideoFrameImageLoader videoImageLoader;

    public VideoRecodeAdapter(Context context, List<FileInfoVO> list, boolean isRemove, VideoFrameImageLoader videoImageLoader) {
        super();
        this.list = list;
        this.context = context;
        this.isRemove = isRemove;
        this.videoImageLoader = videoImageLoader;
    }

    /**
     * Replaces the list reference rather than copying into it, so later changes the caller makes
     * to that list show up on the next bind.
     */
    public void update(List<FileInfoVO> list, boolean isRemove) {
        this.list = list;
        this.isRemove = isRemove;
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
        // Row views are recycled: a new row is inflated and its child views cached in a ViewHolder
        // tag once, and a recycled row reuses that tag.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_album_video_list, parent, false);
            holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.tv_video = (TextView) convertView.findViewById(R.id.tv_video);
            holder.iv_selected = (ImageView) convertView.findViewById(R.id.iv_selected);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FileInfoVO info = list.get(position);
        String path = info.getPath();
        holder.tv_video.setText(getTime(path));
        // Size is reset on every bind to 240 by 120 dp, converted to pixels for the device
        // density, and FIT_XY stretches the thumbnail to fill it.
        RelativeLayout.LayoutParams bgLp = new RelativeLayout.LayoutParams(PublicFunction.dip2px(context, 240.0F), PublicFunction.dip2px(context, 120.0F));
        holder.iv_image.setLayoutParams(bgLp);
        holder.iv_image.setScaleType(ImageView.ScaleType.FIT_XY);
        File file = new File(path);
        // If the file is gone from storage, a fixed placeholder drawable is shown instead of
        // asking Glide to load it.
        if (file.exists()) {
            Glide.with(context).load(path).into(holder.iv_image);
        } else {
            holder.iv_image.setImageResource(R.drawable.image_nodevice);
        }
        Boolean isSelected = info.getIsSelected();
        // Removal mode with a selected item gives VISIBLE; removal mode with an unselected item,
        // or normal mode, gives GONE.
        int visbilityVal = View.VISIBLE;
        if (isRemove) {
            if (!isSelected.booleanValue()) {
                visbilityVal = View.GONE;
            } else {
                visbilityVal = View.VISIBLE;
            }
        } else {
            visbilityVal = View.GONE;
        }
        holder.iv_selected.setVisibility(visbilityVal);
        return convertView;
    }

    /**
     * Takes the part after the last "/" as the file name; a null or empty path is returned as is.
     */
    private String getTime(String fpath) {
        String displayTimeStr = "";
        if (fpath == null || fpath.length() == 0) {
            return fpath;
        }
        String fileName = fpath.substring(fpath.lastIndexOf("/") + 1, fpath.length());
        // For files not ending in ".prv", the time string is the second element returned by
        // Utils.formatCtrl. Under 13 characters leaves the label empty, and exactly 14 goes
        // through handlerViewTime. Any other length, such as 13, is parsed as milliseconds since
        // the epoch and formatted as yyyy-MM-dd HH:mm:ss in the device time zone.
        if (!fpath.endsWith(".prv")) {
            String[] times = Utils.formatCtrl(fileName);
            String timeStr = times[1];
            if (timeStr != null && timeStr.length() < 13) {
                String[] prexs = fileName.split("_");
                String prefix = prexs[0];
            } else if (timeStr != null && timeStr.length() > 0 && timeStr.length() == 14) {
                displayTimeStr = handlerViewTime(timeStr);
            } else {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                displayTimeStr = simpleDateFormat.format(new Date(Long.parseLong(timeStr)));
            }
        } else {
            // For .prv files the time string is the last "_" segment minus ".prv", e.g.
            // "cam_12345678901234.prv" gives "12345678901234". Under 14 characters leaves the
            // label empty, 14 goes through handlerViewTime, and longer is parsed as epoch
            // milliseconds.
            String[] names = fileName.split("_");
            String timeStr = names[names.length - 1];
            timeStr = timeStr.replace(".prv", "");
            if (timeStr != null && timeStr.length() < 14) {
                String[] prexs = fileName.split("_");
                String prefix = prexs[0];
            } else if (timeStr != null && timeStr.length() > 0 && timeStr.length() == 14) {
                displayTimeStr = handlerViewTime(timeStr);
            } else {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                displayTimeStr = simpleDateFormat.format(new Date(Long.parseLong(timeStr)));
            }
        }
        return displayTimeStr;
    }

    /**
     * Slices a 14-character string as yyyyMMddHHmmss and rejoins the pieces, so "12345678901234"
     * becomes "1234-56-78 90:12:34"; digits are not checked. All slicing happens before any
     * append, so if a slice throws, the error is logged and an empty string is returned.
     */
    private String handlerViewTime(String timeStr) {
        StringBuffer displayTimeBuf = new StringBuffer();
        try {
            String year = timeStr.substring(0, 4);
            String month = timeStr.substring(4, 6);
            String day = timeStr.substring(6, 8);
            String hour = timeStr.substring(8, 10);
            String minute = timeStr.substring(10, 12);
            String second = timeStr.substring(12, 14);
            displayTimeBuf.append(year).append("-").append(month).append("-").append(day).append(" ");
            displayTimeBuf.append(hour).append(":").append(minute).append(":").append(second);
        } catch (Exception e) {
            MyLog.e("VideoRecodeAdater", e.getMessage(), e);
        }
        return displayTimeBuf.toString();
    }

    class ViewHolder {
        ImageView iv_image;
        TextView tv_video;
        ImageView iv_selected;
    }

}
