/*
 * Fills the album list: each row shows a device's last capture date and time, its formatted ID and
 * name, and one of three image areas picked by the row's type. Type 3 shows one round 3D image,
 * type 2 a grid of up to four images from child entries, type 1 channels 0 to 3 of one device in
 * that grid, and any other type a single channel-0 image. Rows are recycled through a ViewHolder,
 * so every branch sets the visibility of all three image areas, and the ID line is reset on every
 * bind.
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
import com.solvitix.urmet.entity.DevListVO;
import com.solvitix.urmet.utils.Utils;
import com.solvitix.urmet.widget.image.CircleImageView;
import com.solvitix.urmet.widget.image.RoundImageView;

import java.util.List;

/**
 * 相册适配器
 *
 */
public class AlbumAdapter extends BaseAdapter {
    private Context context;
    /**
     * Replaced, not merged, by update. It must be non-null for getCount.
     */
    private List<DevListVO> list;

    public AlbumAdapter(Context context, List<DevListVO> list) {
        this.list = list;
        this.context = context;
    }

    public void update(List<DevListVO> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Every view is looked up once, when the row is inflated, and kept in the holder for
        // reuse.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_album_list, parent, false);
            viewHolder.tv_last_date = (TextView) convertView.findViewById(R.id.tv_last_date);
            viewHolder.tv_last_time = (TextView) convertView.findViewById(R.id.tv_last_time);

            viewHolder.iv_image = (RoundImageView) convertView.findViewById(R.id.iv_image);
            viewHolder.iv_device_img_3d = (CircleImageView) convertView.findViewById(R.id.iv_device_img_3d);
            viewHolder.ll_more_camera = (LinearLayout) convertView.findViewById(R.id.ll_more_camera);
            viewHolder.iv_device_img0 = (RoundImageView) convertView.findViewById(R.id.iv_device_img0);
            viewHolder.iv_device_img1 = (RoundImageView) convertView.findViewById(R.id.iv_device_img1);
            viewHolder.iv_device_img2 = (RoundImageView) convertView.findViewById(R.id.iv_device_img2);
            viewHolder.iv_device_img3 = (RoundImageView) convertView.findViewById(R.id.iv_device_img3);

            viewHolder.tv_id = (TextView) convertView.findViewById(R.id.tv_id);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        DevListVO devListVO = list.get(position);
        String did = devListVO.getDid();
        String name = devListVO.getName();
        Integer type = devListVO.getType();
        String lastTime = devListVO.getLastTime();
        // The ID and name lines come from string resources formatted with did and name as their
        // arguments.
        String id = context.getResources().getString(R.string.device_id_info, did);
        String nameString = context.getResources().getString(R.string.device_name_info, name);
        // type is an Integer unboxed by the switch, so a null type throws NullPointerException.
        switch (type) {
            case 3:
                viewHolder.iv_device_img_3d.setVisibility(View.VISIBLE);
                viewHolder.iv_image.setVisibility(View.GONE);
                viewHolder.ll_more_camera.setVisibility(View.GONE);
                // 显示3D
                viewHolder.iv_device_img_3d.updateImage(did, "0");
                break;
            case 2:
                viewHolder.tv_id.setVisibility(View.GONE);
                viewHolder.iv_image.setVisibility(View.GONE);
                viewHolder.iv_device_img_3d.setVisibility(View.GONE);
                viewHolder.ll_more_camera.setVisibility(View.VISIBLE);
                // Child i fills grid cell i with its own did and channel. Children after the
                // fourth are not drawn.
                if (devListVO.getList() != null && devListVO.getList().size() > 0) {
                    // 显示多图
                    List<DevListVO> childList = devListVO.getList();
                    for (int i = 0; i < childList.size(); i++) {
                        DevListVO child = childList.get(i);
                        String devChildId = child.getDid();
                        String channel = child.getChannel();
                        if (i == 0) {
                            viewHolder.iv_device_img0.updateImage(devChildId, channel);
                        } else if (i == 1) {
                            viewHolder.iv_device_img1.updateImage(devChildId, channel);
                        } else if (i == 2) {
                            viewHolder.iv_device_img2.updateImage(devChildId, channel);
                        } else if (i == 3) {
                            viewHolder.iv_device_img3.updateImage(devChildId, channel);
                        }
                    }
                }
                // Cells without a picture go back to the layout's placeholder instead of keeping
                // the picture of the row this recycled view showed before.
                int childCount = devListVO.getList() == null ? 0 : devListVO.getList().size();
                RoundImageView[] cells = {viewHolder.iv_device_img0, viewHolder.iv_device_img1,
                        viewHolder.iv_device_img2, viewHolder.iv_device_img3};
                // Example: 2 children fill cells 0 and 1, and this loop resets cells 2 and 3. Four
                // or more children leave nothing to reset, and a null list resets all four.
                for (int i = childCount; i < cells.length; i++) {
                    cells[i].setImageResource(R.drawable.info_backgound);
                }
                break;
            case 1:
                viewHolder.iv_image.setVisibility(View.GONE);
                viewHolder.iv_device_img_3d.setVisibility(View.GONE);
                viewHolder.ll_more_camera.setVisibility(View.VISIBLE);
                // All four cells show channels 0 to 3 of this one device, so no cell keeps a
                // picture from a previous row.
                viewHolder.iv_device_img0.updateImage(did, "0");
                viewHolder.iv_device_img1.updateImage(did, "1");
                viewHolder.iv_device_img2.updateImage(did, "2");
                viewHolder.iv_device_img3.updateImage(did, "3");
                break;
            default:
                // Covers type 0 and any value not listed above.
                viewHolder.iv_image.setVisibility(View.VISIBLE);
                viewHolder.iv_device_img_3d.setVisibility(View.GONE);
                viewHolder.ll_more_camera.setVisibility(View.GONE);
                viewHolder.iv_image.updateImage(did, "0");
                break;
        }
        // lastTime needs at least 11 characters. The first 10 are shown as the date, and
        // everything from index 11 on as the time, skipping the separator at index 10. A shorter
        // or null value throws.
        viewHolder.tv_last_date.setText(lastTime.substring(0, 10));
        viewHolder.tv_last_time.setText(context.getString(R.string.last_time_img, lastTime.substring(11)));
        viewHolder.tv_id.setText(id);
        // The ID line's visibility is set again on every bind after the switch, so for every type
        // the ID shows unless dtype is exactly 2.
        viewHolder.tv_id.setVisibility(View.VISIBLE);
        if (!Utils.isEmpty(devListVO.getDtype()) && "2".equals(devListVO.getDtype())) {
            viewHolder.tv_id.setVisibility(View.GONE);
        }
        viewHolder.tv_name.setText(nameString);
        return convertView;
    }

    class ViewHolder {
        TextView tv_last_date;
        TextView tv_last_time;
        RoundImageView iv_image;
        CircleImageView iv_device_img_3d;
        LinearLayout ll_more_camera;
        RoundImageView iv_device_img0;
        RoundImageView iv_device_img1;
        RoundImageView iv_device_img2;
        RoundImageView iv_device_img3;
        TextView tv_id;
        TextView tv_name;
    }

}
