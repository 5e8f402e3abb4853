/*
 * Builds a list of the devices in the global FList for playback and checks a tapped device before
 * acting on it. setUpView creates the adapter and shows the empty placeholder. loadPlaybackInfo,
 * which does nothing until that adapter exists, later rebuilds the shared list from FList and
 * clears the placeholder through mhandler unless the list is empty. onItemClick rejects a device
 * that is flagged offline, has the password flag set, has too many clients or fails the share-auth
 * check. It then warns when not on Wi-Fi but still proceeds to operate.
 */
package com.solvitix.urmet.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solvitix.urmet.R;
import com.solvitix.urmet.adapter.PlaybackAdapter;
import com.solvitix.urmet.entity.DevListVO;
import com.solvitix.urmet.entity.DeviceVO;
import com.solvitix.urmet.global.FList;
import com.solvitix.urmet.utils.Utils;
import com.welteren.core.utils.Toast;

import java.util.ArrayList;
import java.util.List;

public class PlaybackFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Context mcontext;
    private ListView lv_playback_device;
    private List<DevListVO> list = new ArrayList<>();
    private PlaybackAdapter playbackAdapter;
    /**
     * Paging offset; initTask moves it to limit + 1, which is 11 with the default limit of 10.
     */
    private Integer start = 0;
    private Integer limit = 10;
    private LinearLayout ll_nothing_playback;
    private AlertDialog dialog;
    boolean isRegFilter = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_playback, container, false);
    }

    @Override
    protected void initView() {
        mcontext = getActivity();
        hideLeftOperate();
        tv_page_title.setText(getString(R.string.message));
        hideRightOperate();
        ll_nothing_playback = getView().findViewById(R.id.ll_nothing_playback);
        this.lv_playback_device = getView().findViewById(R.id.lv_playback_device);
        lv_playback_device.setOnItemClickListener(this);
    }

    @Override
    protected void setUpView() {
        playbackAdapter = new PlaybackAdapter(getActivity(), list);
        ll_nothing_playback.setVisibility(View.VISIBLE);
        lv_playback_device.setAdapter(playbackAdapter);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * After a 2-second delay on the calling thread's looper, advances start and redraws the
     * adapter with the current list.
     */
    public void initTask(String action) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                start = limit + 1;
                playbackAdapter.update(list);
            }
        }, 2000);
    }

    public void loadPlaybackInfo(int from, int end) {
        // Called before setUpView has created the adapter, this returns without touching the list.
        if (playbackAdapter == null) {
            return;
        }
        list.clear();
        for (DeviceVO devVO : FList.getInstance().list()) {
            String did = devVO.getDid();
            int type = 0;
            // Device type code from the did's channel type: N or D gives 1, Q gives 3, and any
            // other gives 0.
            if (Utils.isChannelType(did, "N") || Utils.isChannelType(did, "D")) {
                type = 1;
            } else if (Utils.isChannelType(did, "Q")) {
                type = 3;
            }
            DevListVO addDevice = new DevListVO();
            // The flag is true only when getValidPwd equals 1; a value that Utils.isEmpty reports
            // as empty counts as false.
            addDevice.setValidPwd(Utils.isEmpty(devVO.getValidPwd()) ? false : 1 == devVO.getValidPwd() ? true : false);
            addDevice.setId(devVO.getDid());
            addDevice.setDid(devVO.getDid());
            addDevice.setName(devVO.getName());
            addDevice.setType(type);
            addDevice.setDtype(devVO.getDtype());
            addDevice.setAuth(devVO.getAuth());
            // true when the device is offline
            addDevice.setLine(1 == ((Utils.isEmpty(devVO.getIsOnline())) ? 0 : devVO.getIsOnline()) ? false : true);
            addDevice.setTooMany(Utils.isEmpty(devVO.isTooMany()) ? false : devVO.isTooMany() ? true : false);
            list.add(addDevice);
        }
        // The placeholder update is posted to mhandler, so it runs after adapter.update on a later
        // pass of the looper.
        mhandler.sendEmptyMessage(0);
        playbackAdapter.update(list);
    }

    /**
     * The placeholder is hidden first, then shown again only when the rebuilt list is empty.
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ll_nothing_playback.setVisibility(View.GONE);
            if (list.isEmpty()) {
                ll_nothing_playback.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        // The position is used directly as the list index.
        DevListVO devListVO = list.get(position);
        // The checks run in a fixed order and the first match shows its message and stops.
        if (devListVO.isLine()) {
            Toast.makeShort(getActivity(), getString(R.string.device_offline));
            return;
        }
        if (devListVO.isValidPwd()) {
            Toast.makeShort(getActivity(), getString(R.string.pwd_error));
            return;
        }
        if (devListVO.isTooMany()) {
            Toast.makeShort(getActivity(), getString(R.string.too_many_client));
            return;
        }
        if (Utils.isShareAuth(devListVO.getDtype(), devListVO.getAuth(),"2")) {
            Toast.makeShort(getActivity(), getString(R.string.device_share_auth));
            return;
        }
        // Off Wi-Fi the user only sees a mobile-data notice; the device is still opened.
        if (!Utils.isWifi(mcontext)) {
            Toast.makeShort(mcontext, getString(R.string.used_fraffic));
        }
        operate(devListVO);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void operate(DevListVO devListVO) {

    }

    @Override
    public void onClick(View v) {

    }
}
