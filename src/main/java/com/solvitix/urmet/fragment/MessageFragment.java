/*
 * Lists push messages for every device in the global FList and shows how many are unread for each.
 * loadData rebuilds the shared list from DBManager, subtracts the counts stored in looked-up
 * records, and attaches device names before handing the list to the adapter. A reload happens in
 * setUpView, on every onResume, on return from MessageActivity with request code 4000, and on
 * pull-to-refresh. Pull-to-refresh is limited to one reload per 3 seconds and is routed through
 * mHandler so that loadData runs on the handler's thread.
 */
package com.solvitix.urmet.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.solvitix.urmet.R;
import com.solvitix.urmet.activity.MessageActivity;
import com.solvitix.urmet.adapter.DevicePushAdapter;
import com.solvitix.urmet.db.DBManager;
import com.solvitix.urmet.entity.DeviceVO;
import com.solvitix.urmet.entity.PushVO;
import com.solvitix.urmet.global.FList;
import com.solvitix.urmet.utils.Utils;
import com.solvitix.urmet.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {


    private List<PushVO> list = new ArrayList<>();
    private Context mcontext;
    private MyListView lv_push_message;
    private DevicePushAdapter devicePushAdapter;
    private LinearLayout ll_explain;
    private AlertDialog dialog;
    /**
     * Message code that mHandler treats as a reload request.
     */
    private final static int REFLASH_START = 3;
    private long timeLastOperate; //最近一次操作的时刻
    /**
     * Bound to the looper of the thread that creates the fragment. Returning false means the
     * message is not marked handled, so Handler.handleMessage also runs after the callback.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == REFLASH_START) {
                loadData();
            }
            return false;
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message, container, false);
    }
    @Override
    protected void initView() {
        mcontext=getActivity();
        tv_page_title.setText(getString(R.string.message));
        hideLeftOperate();
        hideRightOperate();
        lv_push_message=getView().findViewById(R.id.lv_push_message);
        ll_explain = getView().findViewById(R.id.ll_explain);
    }

    @Override
    protected void setUpView() {
        devicePushAdapter = new DevicePushAdapter(getActivity(), list);
        lv_push_message.setAdapter(devicePushAdapter);
        lv_push_message.setOnItemClickListener(this);
        lv_push_message.setonRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The throttle check runs off the UI thread, and the reload itself is posted to
                // mHandler. onPostExecute always ends the refresh animation, even when the check
                // skipped the reload.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            // 距离上次操作已经大于3秒钟
                            if (System.currentTimeMillis() - timeLastOperate >= 3000) {
                                mHandler.sendEmptyMessage(REFLASH_START);
                                timeLastOperate = System.currentTimeMillis();
                            }
                        } catch (Exception e) {

                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        lv_push_message.onRefreshComplete();
                    }
                }.execute();
            }
        });
        loadData();
    }

    /**
     * list is the same instance given to the adapter, so it is cleared and refilled in place
     * rather than replaced.
     */
    private void loadData(){
        list.clear();
        List<PushVO> listLookUps=new ArrayList<>();
        List<DeviceVO> deviceList = FList.getInstance().list();
        for (DeviceVO devVO : deviceList){
            PushVO pushVO = new PushVO();
            pushVO.setDid(devVO.getDid());
            // One query per device, each filtered by that device's did. The results are appended,
            // so the list ends up grouped in FList device order.
            list.addAll(DBManager.findConditionPush(mcontext,"did",pushVO));
        }
        // A query with the lookup flag set returns the records holding the counts already seen.
        PushVO lookupQuery = new PushVO();
        lookupQuery.setLookup(true);
        listLookUps = DBManager.findConditionPush(mcontext,"did",lookupQuery);
        // The explanation panel replaces the list whenever no device has any push record.
        if (list.isEmpty()) {
            ll_explain.setVisibility(View.VISIBLE);
            lv_push_message.setVisibility(View.GONE);
        }else {
            ll_explain.setVisibility(View.GONE);
            lv_push_message.setVisibility(View.VISIBLE);
        }
        for (PushVO puVO:list){
            // Records are matched with PushVO.equals. The unread count is the stored count minus
            // the seen count: for example 7 stored and 5 seen leaves 2. Both counts must be
            // numeric strings, or parseInt throws.
            if (listLookUps.contains(puVO)){
                PushVO lookedUp = listLookUps.get(listLookUps.indexOf(puVO));
                int count = Integer.parseInt(puVO.getCount())-Integer.parseInt(lookedUp.getCount());
                puVO.setCount(String.valueOf(count));
            }
            DeviceVO deviceVO = FList.getInstance().getDeviceVOById(puVO.getDid());
            // A push whose device is no longer in FList keeps its record but gets no device name.
            if (deviceVO==null){
                continue;
            }else {
                puVO.setDevName(deviceVO.getName());
            }
        }
        devicePushAdapter.update(list);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        // The list view's positions start one past the data index, so position 1 maps to list
        // index 0.
        PushVO mpushVO=list.get(position-1);
        if (mpushVO!=null){
            Intent intent=new Intent(getActivity(), MessageActivity.class);
            intent.putExtra("DID",mpushVO.getDid());
            // Request code 4000 makes onActivityResult reload the counts when MessageActivity
            // returns.
            startActivityForResult(intent,4000);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    public void onClick(View v) {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4000) {
            loadData();
        }
    }
}
