/*
 * Binds a list of DownLoadVO records to playback file rows and starts preview or download from a
 * per-row dialog. getView fills each recycled row with the name, a progress bar, a status text and
 * icon picked from the download type, the size in megabytes and either the raw start time or a
 * mm:ss duration. Tapping the icon of a row whose type is "0" stores that item and its position on
 * the DownloadActivity and opens a dialog through DownloadActivity.dialogOperate. The dialog's
 * buttons are handled by the same listener class, and the shared fileOperate field lets any of
 * them dismiss it.
 */
package com.solvitix.urmet.adapter;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solvitix.urmet.R;
import com.solvitix.urmet.activity.DownloadActivity;
import com.solvitix.urmet.entity.DownLoadVO;
import com.solvitix.urmet.utils.DateConvertUtils;
import com.welteren.core.utils.Toast;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

public class PlaybackFileAdapter extends BaseAdapter
{
    private List<DownLoadVO> list;
    
    private DownloadActivity activity;
    
    /**
     * The one open operation dialog shared by all rows; it is set when a row icon opens it and set
     * back to null by whichever dialog button closes it.
     */
    private AlertDialog fileOperate;
    
    public PlaybackFileAdapter(DownloadActivity activity, List<DownLoadVO> list) 
    {
        this.list = list;
        this.activity = activity;
    }
    
    // 更新数据的方法
    public void update(List<DownLoadVO> list) 
    {
        // Keeps the caller's list reference, so the rows follow that list from the next
        // notifyDataSetChanged on.
        this.list = list;
        PlaybackFileAdapter.this.notifyDataSetChanged();
    }
    
    @Override
    public int getCount()
    {
        // The list must be non-null here, unlike PopupMenuAdapter which guards against null.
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
        // Standard holder pattern: the child views are looked up once per inflated row and stored
        // in its tag, and a recycled convertView reuses them.
        ViewHolder holder = null;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_playback_download_list, parent, false);
            holder.tv_file_name = (TextView)convertView.findViewById(R.id.tv_file_name);
            holder.tv_download = (TextView)convertView.findViewById(R.id.tv_download);
            holder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
            holder.tv_size = (TextView)convertView.findViewById(R.id.tv_size);
            holder.iv_download = (ImageView)convertView.findViewById(R.id.iv_download);
            holder.sb_input_progress = (SeekBar)convertView.findViewById(R.id.sb_input_progress);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        
        DownLoadVO vo = list.get(position);
        holder.tv_file_name.setText(vo.getFileName());
        
        // The progress string is parsed as an int and the bar is shown only below 99; null, empty,
        // or values of 99 and above hide it, and a non-numeric string makes parseInt throw.
        if (vo.getProgress() != null && vo.getProgress().length() > 0 && Integer.parseInt(vo.getProgress()) < 99)
        {
            holder.sb_input_progress.setProgress(Integer.parseInt(vo.getProgress()));
            holder.sb_input_progress.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.sb_input_progress.setVisibility(View.GONE);
        }
        
        // Defaults used for any download type other than "1" or "2", including "0" and null: the
        // not-downloaded text in gray with the download icon.
        String status = activity.getString(R.string.playback_no_download);
        int color = activity.getResources().getColor(R.color.gray_most);
        int id = R.drawable.download_icon;
        // Visibility is reset on every bind because a recycled row may have had the icon hidden by
        // a downloaded item.
        holder.iv_download.setVisibility(View.VISIBLE);
        if ("1".equals(vo.getDownloadType()))
        {
            status = activity.getString(R.string.playback_downloaded);
            color = activity.getResources().getColor(R.color.black);
            holder.iv_download.setVisibility(View.GONE);
        }
        else if ("2".equals(vo.getDownloadType()))
        {
            status = activity.getString(R.string.playback_downloading);
            color = activity.getResources().getColor(R.color.gray_most);
            id = R.drawable.downloading;
        }
        
        // Applied after the branches so the icon always matches this item, even when the view is
        // hidden.
        holder.iv_download.setImageDrawable(activity.getResources().getDrawable(id));
        holder.tv_download.setTextColor(color);
        holder.tv_download.setText(status);
        

        DecimalFormat format = new DecimalFormat("0.00");
        // Bytes are divided by 1024*1024 and kept to two decimals, so "1572864" becomes "1.50M".
        String size = format.format(Float.parseFloat(vo.getSize()) / (1024 * 1024)) + "M";
        // Both times use the pattern yyyyMMdd HH:mm:ss; when there is no stop time the raw start
        // string is shown instead of a duration.
        Date difFirstTime = DateConvertUtils.convertStrByDate(vo.getStartTime(), "yyyyMMdd HH:mm:ss");
        String time = vo.getStartTime();
        if (vo.getStopTime() != null && vo.getStopTime().length() > 0)
        {
            Date difSecondTime = DateConvertUtils.convertStrByDate(vo.getStopTime(), "yyyyMMdd HH:mm:ss");
            long diff = difSecondTime.getTime() - difFirstTime.getTime();
            
            // Minutes are not wrapped at 60, so a 3725000 ms span gives minute 62 and second 5,
            // shown as "62:05".
            long minute = diff / (1000 * 60);
            long second = diff / 1000 % 60;
            String minStr = minute < 10 ? ("0" + minute) : String.valueOf(minute);
            String secStr = second < 10 ? ("0" + second) : String.valueOf(second);
            
            time = minStr + ":" + secStr;
        }
        holder.tv_time.setText(time);
        holder.tv_size.setText(size);
        // A new listener is attached on each bind so a recycled icon acts on the item and position
        // now shown, not the one it was first bound to.
        holder.iv_download.setOnClickListener(new MyOnClickListener(holder, vo, position));
        return convertView;
    }
    
    class ViewHolder
    {
        TextView tv_file_name;// 文件名称
        
        TextView tv_download;// 下载名称
        
        TextView tv_size;// 文件大小

        TextView tv_time;// 时间
        
        ImageView iv_download;// 下载图标
        
        SeekBar sb_input_progress;
    }
    
    /**
     * Handles both the row icon and the operate dialog's buttons, choosing the action by the
     * clicked view's id.
     */
    class MyOnClickListener implements View.OnClickListener
    {
        
        private ViewHolder holder;
        
        private DownLoadVO download;
        
        private int position;
        
        public MyOnClickListener(ViewHolder holder, DownLoadVO download, int position)
        {
            this.holder = holder;
            this.download = download;
            this.position = position;
        }
        
        @Override
        public void onClick(View view)
        {
            switch (view.getId())
            {
                case R.id.iv_download:
                    // Only type "0" opens the dialog; "1", "2" and null return without doing
                    // anything.
                    if (!"0".equals(download.getDownloadType()))
                    {
                        return;
                    }
                    // The item and position are stored on the activity before the dialog opens so
                    // that preview and download act on this row.
                    activity.downloadVO = download;
                    activity.downloadPostion = position;
                    // The dialog gets a fresh listener for the same item, so its preview, download
                    // and OK buttons come back into this switch.
                    fileOperate = DownloadActivity.dialogOperate(activity,
                        download.getFileName(),
                        new MyOnClickListener(holder, download, position));
                    break;
                case R.id.tv_preview:
                    // When the activity's fileType is 1 a toast is shown and the dialog stays
                    // open.
                    if (activity.fileType == 1)
                    {
                        Toast.makeShort(activity, activity.getString(R.string.playback_no_download));
                        return;
                    }
                    activity.preview();
                    if (fileOperate != null)
                    {
                        fileOperate.dismiss();
                        fileOperate = null;
                    }
                    break;
                case R.id.tv_download:
                    // The item is marked "2" (downloading) before it is handed to the activity, so
                    // the next rebind shows the downloading status and a further icon tap is
                    // ignored.
                    download.setDownloadType("2");//设置为下载中
                    activity.isStartDownload = true;
                    activity.btnDownload(download);
                    if (fileOperate != null)
                    {
                        fileOperate.dismiss();
                        fileOperate = null;
                    }
                    break;
                // OK only closes the dialog.
                case R.id.btn_ok:
                    if (fileOperate != null)
                    {
                        fileOperate.dismiss();
                        fileOperate = null;
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
