package com.solvitix.urmet.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvitix.urmet.R;
import com.solvitix.urmet.db.DBManager;
import com.solvitix.urmet.entity.PageVO;
import com.solvitix.urmet.entity.PushVO;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored alarm messages of one device (extra "DID"), newest first. Opening the list counts as
 * looking at them: each is stored with lookup set, which MessageFragment takes off the device's
 * unread count.
 */
public class MessageActivity extends BaseActivity {

    private Context mcontext;
    private String DID;
    private ListView lv_message;
    private LinearLayout ll_explain;
    private List<PushVO> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        mcontext = this;
        DID = getIntent().getStringExtra("DID");
        initTitleView();
        initView();
        setUpView();
    }

    private void initView() {
        tv_page_title.setText(getString(R.string.alarm_message));
        lv_message = (ListView) findViewById(R.id.lv_message);
        ll_explain = (LinearLayout) findViewById(R.id.ll_explain);
    }

    private void setUpView() {
        PushVO condition = new PushVO();
        condition.setDid(DID);
        // All of the device's messages are read in one page.
        int total = DBManager.getCountPush(mcontext, condition);
        list = DBManager.findBatchPush(mcontext, condition, new PageVO("time", "desc"), 0, total);
        for (PushVO pushVO : list) {
            pushVO.setLookup(true);
            DBManager.updatePush(mcontext, pushVO);
        }
        ll_explain.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        lv_message.setAdapter(new MessageAdapter());
    }

    /**
     * One row per message: its type, its event code or text, and the time it arrived.
     */
    class MessageAdapter extends BaseAdapter {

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
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_push_message_list, parent, false);
                holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                holder.tv_code = (TextView) convertView.findViewById(R.id.tv_code);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            PushVO pushVO = list.get(position);
            // The same type labels as PushMessageActivity; other types leave that label empty.
            String type = pushVO.getType();
            String typeStr = "";
            if ("1".equals(type)) {
                typeStr = getString(R.string.motion_detection_alarm);
            } else if ("2".equals(type)) {
                typeStr = getString(R.string.motion_infrared);
            } else if ("3".equals(type)) {
                typeStr = getString(R.string.motion_cry_alarm);
            }
            String code = pushVO.getCode();
            // Doorbell pushes (type "9") and the others CustomHandler stores keep their text here.
            String codeStr = code == null ? "" : code;
            if ("1".equals(code)) {
                codeStr = getString(R.string.alarm_enter);
            } else if ("2".equals(code)) {
                codeStr = getString(R.string.alarm_leave);
            }
            holder.tv_type.setText(typeStr);
            holder.tv_code.setText(codeStr);
            holder.tv_time.setText(pushVO.getTime());
            return convertView;
        }

        class ViewHolder {
            TextView tv_type;
            TextView tv_code;
            TextView tv_time;
        }
    }
}
