/*
 * Lists the devices in the global FList by did and name, reusing PlaybackAdapter. Tapping a row
 * opens VideoActivity with the device's DID and name. setUpView fills the list before creating the
 * adapter, and each onResume after that clears and refills it, then redraws.
 */
package com.solvitix.urmet.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solvitix.urmet.R;
import com.solvitix.urmet.activity.VideoActivity;
import com.solvitix.urmet.adapter.PlaybackAdapter;
import com.solvitix.urmet.entity.DevListVO;
import com.solvitix.urmet.entity.DeviceVO;
import com.solvitix.urmet.global.FList;
import com.solvitix.urmet.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private List<DevListVO> list = new ArrayList<>();
    private PlaybackAdapter videoAdapter;
    private Integer start = 0;
    private Integer limit = 10;
    private ListView lv_video_device;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video, container, false);
    }

    @Override
    protected void initView() {
        hideLeftOperate();
        tv_page_title.setText(getString(R.string.my_video));
        hideRightOperate();
        this.lv_video_device = getView().findViewById(R.id.lv_video_device);
        lv_video_device.setOnItemClickListener(this);
    }

    @Override
    protected void setUpView() {
        list.clear();
        // Filled before the adapter is built, so the first draw already shows the devices.
        loadDevInfo(start, limit);
        videoAdapter = new PlaybackAdapter(getActivity(), list);
        lv_video_device.setAdapter(videoAdapter);
    }

    /**
     * After a 2-second delay on the calling thread's looper, advances start to limit + 1 (11 by
     * default) and redraws.
     */
    public void initTask(String action) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                start = limit + 1;
                videoAdapter.update(list);
            }
        }, 2000);
    }

    /**
     * Appends to list without clearing it, so callers clear it first to avoid duplicate rows.
     */
    private void loadDevInfo(int from, int end) {
        List<DeviceVO> deviceList = FList.getInstance().list();
        for (DeviceVO devVO : deviceList) {
            // Every did must be at least 6 characters long, or substring throws
            // StringIndexOutOfBoundsException.
            if (devVO.getDid().substring(5, 6).toUpperCase().equals("N")){
                double random = Math.random();
            }
            DevListVO addDevice = new DevListVO();
            // The did is stored as the row id, and onItemClick sends it on as the DID extra.
            addDevice.setId(devVO.getDid());
            addDevice.setName(devVO.getName());
            list.add(addDevice);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        DevListVO devListVO = list.get(position);
        String mDid = devListVO.getId();
        String mName = devListVO.getName();
        Intent intent = new Intent(getActivity(), VideoActivity.class);
        intent.putExtra("DID",mDid);
        intent.putExtra("name", mName);
        getActivity().startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is created in setUpView, which runs from onActivityCreated before onResume,
        // so this also reloads on the first resume.
        if (videoAdapter != null) {
            list.clear();
            loadDevInfo(0, 10);
            videoAdapter.update(list);
        }
    }

    @Override
    public void onClick(View v) {

    }
}
