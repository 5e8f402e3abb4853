/*
 * Shows stored push alarm messages in a paged list, newest first. Rows are read from the local
 * database ten at a time and labelled with the name of the matching known device when one exists.
 * onCreate loads the first page through setUpView; after that, pull-to-refresh restarts at offset
 * zero and load-more continues from the current list size, both through initTask. The activity and
 * its inner adapter hold the same list object, so selection flags and removals made by the click
 * handlers appear once update or notifyDataSetChanged runs. Delete mode, switched on by the
 * title's right button, shows per-row marks and a bottom bar for cancel, select-all and batch
 * delete, while a long press deletes a single row; both deletions ask for confirmation first.
 */
package com.solvitix.urmet.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvitix.urmet.R;
import com.solvitix.urmet.db.DBManager;
import com.solvitix.urmet.entity.DeviceVO;
import com.solvitix.urmet.entity.PageVO;
import com.solvitix.urmet.entity.PushVO;
import com.solvitix.urmet.global.FList;
import com.solvitix.urmet.utils.Utils;
import com.solvitix.urmet.widget.AutoListView;
import com.solvitix.urmet.widget.image.CircleImageView;
import com.solvitix.urmet.widget.image.RoundImageView;
import com.welteren.core.utils.BadgeCountUtils;
import com.welteren.core.utils.Toast;

import java.util.ArrayList;
import java.util.List;

public class PushMessageActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, AutoListView.OnLoadListener, AutoListView.OnRefreshListener {
    /**
     * Rows currently shown; after setUpView the adapter keeps this same list instance, and refresh
     * clears it in place before reloading.
     */
    private List<PushVO> list = new ArrayList<PushVO>();
    private AutoListView lv_push_message;
    private PushMsgAdapter pushMsgAdapter;
    private Context mcontext;
    private Button btn_cancel;
    private Button btn_selectall;
    private ImageView iv_delete_one;
    private RelativeLayout rl_screen_alldelete;
    private SharedPreferences session;
    /**
     * Row offset for the next database query: 0 on refresh, the number of loaded rows on
     * load-more.
     */
    private int start = 0;
    /**
     * Page size used for every query and also handed to the list view.
     */
    private int limit = 10;
    private LinearLayout ll_explain;
    /**
     * True while delete mode is on; the adapter reads it in getView to show or hide each row's
     * selection mark.
     */
    private boolean isDelete = false;
    /**
     * Total stored pushes counted at start; it caps the load-more offset and is reduced by each
     * deletion.
     */
    private int total = 0;
    /**
     * Latest confirmation dialog, kept so its own button handler can dismiss it.
     */
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_message);
        session = PreferenceManager.getDefaultSharedPreferences(this);
        initTitleView();
        mcontext = PushMessageActivity.this;
        initView();
        setUpView();


    }

    private void initView() {
        tv_page_title.setText(getString(R.string.alarm_message));

        showRightOperate(); // 显示右侧操作标签
        modifyRightImage(R.drawable.btn_delete_operate, null, "65", "65");
        lv_push_message = (AutoListView) findViewById(R.id.lv_push_message);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_selectall = (Button) findViewById(R.id.btn_selectall);
        iv_delete_one = (ImageView) findViewById(R.id.iv_delete_one);
        rl_screen_alldelete = (RelativeLayout) findViewById(R.id.rl_screen_alldelete);
        ll_explain = (LinearLayout) findViewById(R.id.ll_explain);

        btn_cancel.setOnClickListener(this);
        btn_selectall.setOnClickListener(this);
        iv_delete_one.setOnClickListener(this);
        right_operate.setOnClickListener(this);
    }

    private void setUpView() {
        // The ids of all devices in the device list are passed to DBManager.removeExistPush before
        // the first page and the count are read, so both are read after that call.
        List<String> didList = new ArrayList<String>();
        List<DeviceVO> deviceVOList = FList.getInstance().list();
        for (DeviceVO deviceVO : deviceVOList) {
            didList.add(deviceVO.getDid());
        }
        DBManager.removeExistPush(mcontext, didList);
        // First page ordered by time descending from offset start (0 here) with at most limit
        // rows; a row whose device is not found keeps no device name, and the adapter then shows
        // its raw device id.
        list = DBManager.findBatchPush(this, new PushVO(), new PageVO("time", "desc"), start, limit);
        for (PushVO pushVO : list) {
            DeviceVO deviceVO = FList.getInstance().getDeviceVOById(pushVO.getDid());
            if (deviceVO == null) {
                continue;
            }
            pushVO.setDevName(deviceVO.getName());
        }
        this.total = DBManager.getCountPush(this, new PushVO());
        pushMsgAdapter = new PushMsgAdapter(this, list);
        lv_push_message.setAdapter(pushMsgAdapter);
        lv_push_message.setPageSize(limit);
        lv_push_message.setOnItemLongClickListener(this);
        lv_push_message.setOnItemClickListener(this);
        lv_push_message.setOnLoadListener(this);
        lv_push_message.setOnRefreshListener(this);
        // The empty placeholder is shown when the first page returns nothing.
        if (list.isEmpty()) {
            ll_explain.setVisibility(View.VISIBLE);
        }
        //进入界面后清零角标
        clearBadge();

    }

    /*刷新数据*/
    @Override
    public void onRefresh() {
        clearBadge();
        // Resetting start and clearing the list in place makes initTask refill it from the newest
        // record.
        start = 0;
        list.clear();
        initTask(this.getString(R.string.getting_update_later));
    }

    /*清零角标*/
    private void clearBadge() {
        // Only the newest record (time descending, one row) gets its count written as "0"; with an
        // empty table nothing is updated, but the launcher badge is still removed.
        List<PushVO> pushList = DBManager.findBatchPush(mcontext, new PushVO(), new PageVO("time", "desc"), 0, 1);
        if (!pushList.isEmpty()) {
            PushVO pushVO = pushList.get(0);
            pushVO.setCount(String.valueOf(0));
            DBManager.updatePush(mcontext, pushVO);
        }
        //去除桌面badge
        BadgeCountUtils.removeBadge(mcontext);
    }

    /*加载更多*/
    @Override
    public void onLoad() {
        // Continues after the rows already loaded, clamped to the stored total; for example with
        // total 25 and 20 rows loaded, start becomes 20 and the query returns the last 5.
        start = list.size();
        start = start >= total ? total : start;
        initTask(this.getString(R.string.getting_update_later));
    }

    /*查询数据库获取数据*/
    private void initTask(String msg) {

        // Fetches one page at the current start and fills device names as setUpView does, then
        // appends it, so callers must set start (and clear the list for a refresh) before calling.
        List<PushVO> pushList = DBManager.findBatchPush(this, new PushVO(), new PageVO("time", "desc"), start, limit);
        for (PushVO pushVO : pushList) {
            DeviceVO deviceVO = FList.getInstance().getDeviceVOById(pushVO.getDid());
            if (deviceVO == null) {
                continue;
            }
            pushVO.setDevName(deviceVO.getName());
        }
        list.addAll(pushList);
        ll_explain.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        pushMsgAdapter.update(list);
        // Passes this page's row count to the list view, alongside the page size set in setUpView.
        lv_push_message.setResultSize(pushList.size());
        // Completion calls are posted to this thread's message queue, so they run after the
        // current refresh or load callback has returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                lv_push_message.onLoadComplete();
                lv_push_message.onRefreshComplete();
            }
        });

    }

    /*长按删除数据项*/
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {


        // Confirmation for deleting the single long-pressed row; position is final so the listener
        // can use it when a button is pressed.
        dialog = Utils.dialog(this, getString(R.string.alert_info), getString(R.string.delete_device_ok), false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fast repeat taps are ignored and leave the dialog open.
                if (Utils.isFastDoubleClick())
                    return;

                if (v.getId() == R.id.btn_ok) {
                    // List position minus one gives the data index, the same offset onItemClick
                    // uses; the row leaves memory, then the database, and total drops by one.
                    PushVO pushVO = list.remove(position - 1);
                    List<PushVO> pushVOList = new ArrayList<PushVO>();
                    pushVOList.add(pushVO);
                    DBManager.removePush(mcontext, pushVOList);   //删除
                    total--;
                    pushMsgAdapter.update(list);
                    ll_explain.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                }
                // Dismissed after OK and after any other button alike.
                dialog.dismiss();
            }
        });

        return false;
    }

    /*点击可删除数据项*/
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
        if (Utils.isFastDoubleClick())
            return;

        // With no data, a tap reloads from offset 0 instead of indexing into the empty list.
        if (list.isEmpty()) {
            start = 0;
            initTask(this.getString(R.string.getting_update_later));
            return;
        }
        PushVO pushVO = list.get(position - 1);
        // Outside delete mode a tap changes nothing.
        if (isDelete) {
            // A null flag counts as unselected, so the first tap on a fresh row selects it.
            Boolean selected = pushVO.getSelected();
            if (selected != null && selected) {
                pushVO.setSelected(false);
            } else {
                pushVO.setSelected(true);
            }
            list.set(position - 1, pushVO);
            pushMsgAdapter.update(list);
        }
    }

    /*右侧删除图标 删除取消 取消删除项 全选数据项 删除数据项*/
    @Override
    public void onClick(View v) {
        if (Utils.isFastDoubleClick())
            return;
        int id = v.getId();
        if (id == R.id.right_operate) {
            // Entering delete mode twice is ignored; notifyDataSetChanged redraws rows so getView
            // shows the marks.
            if (isDelete) {
                return;
            }
            isDelete = true;
            rl_screen_alldelete.setVisibility(View.VISIBLE);
            pushMsgAdapter.notifyDataSetChanged();

        } else if (id == R.id.btn_cancel) {
            // Leaving delete mode clears every selection so none reappear next time.
            isDelete = false;
            rl_screen_alldelete.setVisibility(View.GONE);
            for (PushVO pushVO : list) {
                pushVO.setSelected(false);
            }
            pushMsgAdapter.update(list);
        } else if (id == R.id.btn_selectall) {
            // If any row is unselected (null or false), every row gets selected; only when all are
            // already selected are they all cleared. Example: three rows with one unselected
            // become all selected, and a second press clears all three.
            boolean isSelectAll = false;
            for (PushVO pushVO : list) {
                if (pushVO.getSelected() == null || !pushVO.getSelected()) {
                    isSelectAll = true;
                    break;
                }
            }
            for (PushVO pushVO : list) {
                if (isSelectAll) {
                    pushVO.setSelected(true);
                } else {
                    pushVO.setSelected(false);
                }
            }
            pushMsgAdapter.update(list);

        } else if (id == R.id.iv_delete_one) {
            deletePush();
        }
    }

    /*删除数据项*/
    private void deletePush() {
        // Collects the selected rows; removeAll later removes these same objects from the shown
        // list.
        final List<PushVO> pushList = new ArrayList<PushVO>();
        for (PushVO pushVO : list) {
            if (pushVO.getSelected() != null && pushVO.getSelected()) {
                pushList.add(pushVO);
            }
        }
        // With nothing selected, a short toast is shown instead of a dialog.
        if (pushList.size() > 0) {

            dialog =Utils.dialog(this, getString(R.string.alert_info), getString(R.string.delete_device_ok), false, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Utils.isFastDoubleClick())
                        return;
                    if (view.getId() == R.id.btn_ok) {
                        list.removeAll(pushList);
                        pushMsgAdapter.update(list);
                        // total shrinks by the number of removed rows so later load-more offsets
                        // stay within the remaining count.
                        total -= pushList.size();
                        DBManager.removePush(mcontext, pushList);
                        if (list.isEmpty()) {
                            ll_explain.setVisibility(View.VISIBLE);
                        }
                    }
                    dialog.dismiss();
                }
            });
        } else {
            Toast.makeShort(this, getString(R.string.un_selected_data));
        }
    }

    /**
     * Adapter over PushVO rows; as an inner class it reads the activity's isDelete and resources
     * directly.
     */
    class PushMsgAdapter extends BaseAdapter {
        private Context context;
        private List<PushVO> list;

        public PushMsgAdapter(Context context, List<PushVO> list) {
            this.context = context;
            this.list = list;
        }

        /**
         * Replaces the list reference (here always the activity's list) and redraws.
         */
        public void update(List<PushVO> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row id is simply the position.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Each row view is inflated once and its child lookups cached in a ViewHolder tag for
            // reuse.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_push_message_list, viewGroup, false);
                viewHolder.iv_img = (RoundImageView) convertView.findViewById(R.id.iv_img);
                viewHolder.iv_img_3d = (CircleImageView) convertView.findViewById(R.id.iv_img_3d);
                viewHolder.tv_did = (TextView) convertView.findViewById(R.id.tv_did);
                viewHolder.iv_operate = (ImageView) convertView.findViewById(R.id.iv_operate);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_code = (TextView) convertView.findViewById(R.id.tv_code);
                viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            PushVO pushVO = list.get(i);
            if (isDelete) {
                viewHolder.iv_operate.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_operate.setVisibility(View.GONE);
            }

            String did = pushVO.getDid();
            String devName = pushVO.getDevName();
            String name = pushVO.getName();
            String type = pushVO.getType();
            String time = pushVO.getTime();
            String code = pushVO.getCode();
            Boolean selected = pushVO.getSelected();
            // A null selected flag draws the mark as unselected.
            if (selected != null && selected) {
                viewHolder.iv_operate.setSelected(true);
            } else {
                viewHolder.iv_operate.setSelected(false);
            }

            String codeStr = "";
            String typeStr = "";
            // Types "1", "2" and "3" map to three alarm-kind strings; any other type leaves the
            // text empty.
            if ("2".equals(type)) {
                typeStr = getResources().getString(R.string.motion_infrared);
            } else if ("3".equals(type)) {
                typeStr = getResources().getString(R.string.motion_cry_alarm);
            } else if ("1".equals(type)) {
                typeStr = getResources().getString(R.string.motion_detection_alarm);
            }

            // Codes "1" and "2" map to enter and leave strings; anything else shows nothing.
            if ("1".equals(code)) {
                codeStr = getResources().getString(R.string.alarm_enter);
            } else if ("2".equals(code)) {
                codeStr = getResources().getString(R.string.alarm_leave);
            }
            // Falls back to the device id when no device name was filled in.
            String shownName = Utils.isEmpty(pushVO.getDevName()) ? did : devName;
            viewHolder.tv_did.setText(shownName);
            viewHolder.tv_name.setText(name);
            // tv_name gets its text but is always hidden.
            viewHolder.tv_name.setVisibility(View.GONE);
            viewHolder.tv_code.setText(codeStr);
            viewHolder.tv_type.setText(typeStr);
            viewHolder.tv_time.setText(time);
            return convertView;
        }

        class ViewHolder {
            RoundImageView iv_img;
            CircleImageView iv_img_3d;
            TextView tv_did;
            ImageView iv_operate;
            TextView tv_name;
            TextView tv_code;
            TextView tv_type;
            TextView tv_time;
        }
    }
}
