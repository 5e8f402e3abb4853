/*
 * Provides the camera pan-tilt-zoom control screen: direction buttons, preset selection, cruise
 * commands and a dialog for composing cruise rows. Direction presses come through onTouch, which
 * sends start and stop commands via ptzOperate and ptzControl. Preset and cruise buttons come
 * through onClick and call the DevicesManage singleton directly. Results come back as broadcasts
 * to the receiver, which only logs them or shows a toast. The fields DID and channel, set from the
 * fragment arguments or setCurrentChannel, tag every outgoing command.
 */
package com.solvitix.urmet.fragment.device;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.solvitix.urmet.R;
import com.solvitix.urmet.adapter.ListviewAdapter;
import com.solvitix.urmet.entity.PTZInfoVO;
import com.solvitix.urmet.global.Constants;
import com.solvitix.urmet.utils.LuScreenUtil;
import com.solvitix.urmet.utils.MyLog;
import com.solvitix.urmet.utils.Utils;
import com.welteren.core.utils.PublicFunction;
import com.welteren.core.utils.Toast;
import com.welteren.gcd10000.core.global.DevicesManage;

import java.util.ArrayList;

public class DeviceControlFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {
    private static final String TAG = "DeviceControlFragment";
    private ImageView iv_ptz_up, iv_ptz_left, iv_ptz_auto, iv_ptz_right, iv_ptz_down;
    private ImageView iv_zoom_reduce, iv_zoom_plus;
    private ImageView iv_focus_reduce, iv_focus_plus;
    private ImageView iv_preset_modify, iv_preset_play;
    private ImageView iv_cruise_modify, iv_cruise_play, iv_cruise_delete;
    private ImageView iv_track_modify, iv_track_play, iv_track_delete;
    private Spinner sp_preset, sp_cruise, sp_track;
    /**
     * DID and channel identify the target device and camera channel for every command; speed is
     * sent unchanged with each direction command.
     */
    private String DID, channel = "0", speed = "5";
    /**
     * Records which preset action was sent last (0 none, 1 set, 2 goto), so the preset result
     * broadcast can choose the matching toast.
     */
    private int presetOpt = 0;
    /**
     * These point at spinners inside the most recently built cruise dialog, and are replaced each
     * time dialogCruise runs.
     */
    private Spinner sp_preset_point, sp_residence_time, sp_cruise_speed;
    private AlertDialog dialogCruise;
    private LinearLayout ll_all_content;
    /**
     * This is one flag shared by all direction buttons, so only one hold is tracked at a time;
     * pressing a second button while one is held sends nothing.
     */
    private boolean isHoldDown = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_control, container, false);
        initTitleView(view);
        return view;
    }

    /**
     * The cast assumes in_title sits in a RelativeLayout. The title is given the navigation height
     * and a top padding equal to the status bar height, so its contents sit below the status bar.
     */
    void initTitleView(View view) {
        LinearLayout in_title = view.findViewById(R.id.in_title);

        RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) in_title.getLayoutParams();
        titleLayoutParams.height = LuScreenUtil.getNavigationHeight(getContext(), 0);
        in_title.setLayoutParams(titleLayoutParams);
        in_title.setPadding(0, LuScreenUtil.getStatusBarHeight(), 0, 0);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The order matters: initData sets adapters on the spinners that initView looks up, and
        // regFilter must run before onDestroy so that isRegFilter is set when it is checked.
        super.onActivityCreated(savedInstanceState);
        initView();
        regFilter();
        initData();
    }


    protected void initView() {
        iv_ptz_up = getView().findViewById(R.id.iv_ptz_up);
        iv_ptz_left = getView().findViewById(R.id.iv_ptz_left);
        iv_ptz_auto = getView().findViewById(R.id.iv_ptz_auto);
        iv_ptz_right = getView().findViewById(R.id.iv_ptz_right);
        iv_ptz_down = getView().findViewById(R.id.iv_ptz_down);

        iv_zoom_reduce = getView().findViewById(R.id.iv_zoom_reduce);
        iv_zoom_plus = getView().findViewById(R.id.iv_zoom_plus);

        iv_focus_reduce = getView().findViewById(R.id.iv_focus_reduce);
        iv_focus_plus = getView().findViewById(R.id.iv_focus_plus);

        sp_preset = getView().findViewById(R.id.sp_preset);
        sp_cruise = getView().findViewById(R.id.sp_cruise);
        sp_track = getView().findViewById(R.id.sp_track);

        iv_preset_modify = getView().findViewById(R.id.iv_preset_modify);
        iv_preset_play = getView().findViewById(R.id.iv_preset_play);
        iv_cruise_modify = getView().findViewById(R.id.iv_cruise_modify);
        iv_cruise_play = getView().findViewById(R.id.iv_cruise_play);
        iv_cruise_delete = getView().findViewById(R.id.iv_cruise_delete);
        iv_track_modify = getView().findViewById(R.id.iv_track_modify);
        iv_track_play = getView().findViewById(R.id.iv_track_play);
        iv_track_delete = getView().findViewById(R.id.iv_track_delete);

        // Zoom and focus buttons get only click listeners here, while the four direction buttons
        // also get touch listeners. The auto button is not in loadTouch, so onTouch never runs for
        // it.
        loadBtn(iv_ptz_up, iv_ptz_left, iv_ptz_auto, iv_ptz_right, iv_ptz_down, iv_focus_plus, iv_focus_reduce, iv_zoom_plus, iv_zoom_reduce);
        loadTouch(iv_ptz_up, iv_ptz_left, iv_ptz_right, iv_ptz_down);
        loadClickBtn(iv_preset_modify, iv_preset_play, iv_cruise_modify, iv_cruise_play, iv_cruise_delete, iv_track_modify, iv_track_play, iv_track_delete);

        // If arguments are present, they replace the default channel "0". Bundle.getString returns
        // null for a missing key, so a bundle without "channel" leaves channel null.
        Bundle arguments = getArguments();
        if (arguments != null) {
            DID = arguments.getString("DID");
            channel = arguments.getString("channel");
        }
    }

    /**
     * Preset choices are the strings "1" to "256". The cruise and track spinners share one adapter
     * holding "1" to "16".
     */
    private void initData() {
        ArrayList<String> lstPreset = new ArrayList<>();
        for (int i = 1; i <= 256; i++) {
            lstPreset.add(String.valueOf(i));
        }
        ArrayAdapter<String> arrAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, lstPreset);
        arrAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_preset.setAdapter(arrAdapter);

        ArrayList<String> lstIndex = new ArrayList<>();
        for (int i = 1; i <= 16; i++) {
            lstIndex.add(String.valueOf(i));
        }

        ArrayAdapter<String> sp_adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, lstIndex);
        sp_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_cruise.setAdapter(sp_adapter);
        sp_track.setAdapter(sp_adapter);
    }

    /**
     * Only the views passed here report raw touch events, which is how press-and-hold movement
     * works for those buttons.
     */
    private void loadTouch(ImageView... view) {
        for (ImageView v : view) {
            v.setOnTouchListener(this);
        }
    }

    private void loadClickBtn(ImageView... view) {
        for (ImageView v : view) {
            v.setOnClickListener(this);
        }
    }

    /**
     * This registers exactly as loadClickBtn does; both route clicks to onClick.
     */
    private void loadBtn(ImageView... view) {
        for (ImageView v : view) {
            v.setOnClickListener(this);
        }
    }

    int viewId = 0;

    /**
     * A direction button moves the camera while it is held: the press sends start, the release or
     * cancel sends stop. Returning false leaves the event unconsumed, so the same direction buttons
     * still get their onClick after a press ends.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!isHoldDown) {
                    isHoldDown = true;
                    ptzOperate(v.getId(), "start");
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (isHoldDown) {
                    isHoldDown = false;
                    ptzOperate(v.getId(), "stop");
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isHoldDown) {
                    isHoldDown = false;
                    ptzOperate(v.getId(), "stop");
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        // This local variable hides the viewId field, so only this click's id is used.
        int viewId = view.getId();
        if (viewId == R.id.iv_preset_modify) {
            presetOpt = 1;
            // The preset number is sent as its displayed text, so choosing "7" sends "7" to the
            // device.
            String preset = sp_preset.getSelectedItem().toString();
            DevicesManage.getInstance().ptzPreset(DID, channel, "set", preset);
        } else if (viewId == R.id.iv_preset_play) {
            presetOpt = 2;
            String preset = sp_preset.getSelectedItem().toString();
            DevicesManage.getInstance().ptzPreset(DID, channel, "goto", preset);
        } else if (viewId == R.id.iv_cruise_modify) {
            if (dialogCruise != null) {
                dialogCruise = null;
            }
            // Each press builds and shows a fresh dialog, and its spinners replace those held in
            // the fields.
            dialogCruise = dialogCruise();
        } else if (viewId == R.id.iv_cruise_play) {
            // The cmd field also remembers the last cruise command sent.
            cmd = "start";
            // The position is zero-based while the spinner shows "1" to "16", so choosing "3"
            // sends index "2".
            int index = sp_cruise.getSelectedItemPosition();
            DevicesManage.getInstance().ptzCruise(DID, channel, cmd, String.valueOf(index), null, null, null);
        } else if (viewId == R.id.iv_cruise_delete) {
            cmd = "clear";
            int index = sp_cruise.getSelectedItemPosition();
            DevicesManage.getInstance().ptzCruise(DID, channel, cmd, String.valueOf(index), null, null, null);
        } else if (viewId == R.id.iv_track_modify || viewId == R.id.iv_track_play || viewId == R.id.iv_track_delete) {
            // not implement.
        } else if (viewId == R.id.btn_add) {
            addIndex();
        } else if (viewId == R.id.btn_clear) {
            // This sends the same clear command as the main cruise delete button, for the cruise
            // selected on the main screen, and then empties the rows in the dialog.
            cmd = "clear";
            int index = sp_cruise.getSelectedItemPosition();
            DevicesManage.getInstance().ptzCruise(DID, channel, cmd, String.valueOf(index), null, null, null);
            clearIndex();
        } else if (viewId == R.id.btn_close) {
            // The dialog is dismissed and its reference dropped, so a later Modify builds a new
            // one.
            dialogCruise.dismiss();
            dialogCruise = null;
        }
    }

    /**
     * The dialog is shown first, and the inflated cruise layout then replaces its content through
     * setContentView. The spinner and container fields end up pointing into this layout.
     */
    private AlertDialog dialogCruise() {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        EditText et = new EditText(getActivity());
        alertDialog.setView(et);
        alertDialog.show();

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_ptz_cruise_dialog, null, false);
        sp_preset_point = view.findViewById(R.id.sp_preset_point);
        sp_residence_time = view.findViewById(R.id.sp_residence_time);
        sp_cruise_speed = view.findViewById(R.id.sp_cruise_speed);
        ll_all_content = view.findViewById(R.id.ll_all_content);

        // Dialog choices are preset points "1" to "256", dwell times "1" to "20" and speeds "1" to
        // "10".
        ArrayList<String> lstPreset = new ArrayList<>();
        for (int i = 1; i <= 256; i++) {
            lstPreset.add(String.valueOf(i));
        }
        ListviewAdapter presetAdapter = new ListviewAdapter(getActivity(), lstPreset);
        sp_preset_point.setAdapter(presetAdapter);

        ArrayList<String> lstTime = new ArrayList<>();
        for (int i = 1; i <= 20; i++) {
            lstTime.add(String.valueOf(i));
        }
        ListviewAdapter timeAdapter = new ListviewAdapter(getActivity(), lstTime);

        sp_residence_time.setAdapter(timeAdapter);

        ArrayList<String> lstSpeed = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            lstSpeed.add(String.valueOf(i));
        }

        ListviewAdapter speedAdapter = new ListviewAdapter(getActivity(), lstSpeed);
        sp_cruise_speed.setAdapter(speedAdapter);

        Button btn_add = view.findViewById(R.id.btn_add);
        Button btn_clear = view.findViewById(R.id.btn_clear);
        Button btn_close = view.findViewById(R.id.btn_close);
        // These buttons share the fragment's onClick, which tells them apart by id from the preset
        // and cruise buttons.
        btn_add.setOnClickListener(this);
        btn_clear.setOnClickListener(this);
        btn_close.setOnClickListener(this);
        alertDialog.setContentView(view);
        return alertDialog;
    }

    /**
     * Appends one display row to the dialog's list from the three dialog spinners. It sends
     * nothing to the device. It returns early when no dialog has been built yet.
     */
    private void addIndex() {
        if (ll_all_content == null) {
            return;
        }
        LinearLayout ll = new LinearLayout(getActivity());
        LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PublicFunction.dip2px(getActivity(), 35));
        ll.setLayoutParams(llParam);
        ll.setGravity(Gravity.CENTER_VERTICAL);
        ll.setOrientation(LinearLayout.HORIZONTAL);

        // Positions are zero-based, so one is added to match the labels. For example, positions 4,
        // 2 and 0 give cells "5", "3 s" and "1".
        int selectPreset = sp_preset_point.getSelectedItemPosition() + 1;
        int selectTime = sp_residence_time.getSelectedItemPosition() + 1;
        int selectSpeed = sp_cruise_speed.getSelectedItemPosition() + 1;
        for (int i = 0; i < 3; i++) {
            String cellText;
            switch (i) {
                case 0:
                    cellText = String.valueOf(selectPreset);
                    break;
                case 1:
                    cellText = selectTime + " s";
                    break;
                case 2:
                    cellText = String.valueOf(selectSpeed);
                    break;
                default:
                    cellText = "";
                    break;
            }
            TextView tv = new TextView(getActivity());
            LinearLayout.LayoutParams tvParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Equal weights split the row into three equal cells.
            tvParam.weight = 1.0f;
            tv.setGravity(Gravity.CENTER);
            tv.setLayoutParams(tvParam);
            tv.setText(cellText);

            TextView tv_line = new TextView(getActivity());
            LinearLayout.LayoutParams vParam = new LinearLayout.LayoutParams(PublicFunction.dip2px(getActivity(), 0.3f), LinearLayout.LayoutParams.MATCH_PARENT);
            tv_line.setBackgroundColor(getResources().getColor(R.color.gray));
            tv_line.setLayoutParams(vParam);

            ll.addView(tv);
            // The check i < 2 puts a thin vertical divider between cells only, giving two dividers
            // and none after the last cell.
            if (i < 2) {
                ll.addView(tv_line);
            }
        }

        // A horizontal line under each row separates it from the next row.
        TextView tv_line = new TextView(getActivity());
        LinearLayout.LayoutParams vParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PublicFunction.dip2px(getActivity(), 0.4f));
        tv_line.setBackgroundColor(getResources().getColor(R.color.gray));
        tv_line.setLayoutParams(vParam);

        ll_all_content.addView(ll);
        ll_all_content.addView(tv_line);
    }

    /**
     * Removes every row added by addIndex. It does nothing if no dialog has been built.
     */
    private void clearIndex() {
        LinearLayout ll = ll_all_content;
        if (ll == null) {
            return;
        }
        ll.removeAllViews();
    }

    /**
     * Only commands sent after this call use the new channel; the receiver and spinners are left
     * unchanged.
     */
    public void setCurrentChannel(String channel) {
        this.channel = channel;
    }


    /**
     * Maps the pressed button's id to a direction name. The argument cmd is "start" or "stop" from
     * onTouch, and ids that match no branch send nothing.
     */
    private void ptzOperate(int viewId, String cmd) {
        if (viewId == R.id.iv_ptz_up) {
            ptzControl(channel, "up", cmd);
        } else if (viewId == R.id.iv_ptz_left) {
            ptzControl(channel, "left", cmd);
        } else if (viewId == R.id.iv_ptz_auto) {
            ptzControl(channel, this.cmd, cmd);
        } else if (viewId == R.id.iv_ptz_right) {
            ptzControl(channel, "right", cmd);
        } else if (viewId == R.id.iv_ptz_down) {
            ptzControl(channel, "down", cmd);
        } else if (viewId == R.id.iv_zoom_reduce) {
            ptzNormal(channel, "zoomout");
        } else if (viewId == R.id.iv_zoom_plus) {
            ptzNormal(channel, "zoomin");
        } else if (viewId == R.id.iv_focus_reduce) {
            ptzNormal(channel, "focus_near");
        } else if (viewId == R.id.iv_focus_plus) {
            ptzNormal(channel, "focus_far");
        }
    }

    private void ptzTrack(String trackIndex) {
        DevicesManage.getInstance().ptzTrack(DID, channel, trackIndex, "0");
    }

    /**
     * The parameter channel hides the field of the same name. The device command carries DID, the
     * direction in cmd, the shared speed, a fixed "0" and the start or stop operation in opt.
     */
    private void ptzControl(String channel, String cmd, String opt) {
        DevicesManage.getInstance().ptzControl(DID, channel, cmd, speed, "0", opt);
    }

    private void ptzNormal(String channel, String cmd) {
    }

    private boolean isRegFilter = false;

    /**
     * The flag is set before registration so that onDestroy knows it must unregister the receiver.
     */
    public void regFilter() {
        isRegFilter = true;
        IntentFilter filter = new IntentFilter();
        // The receiver listens for the five result actions that the device layer broadcasts for
        // capability, cruise, normal, preset and track requests.
        filter.addAction("com.welteren.gcd10000.RET_PTZ_CAP");
        filter.addAction("com.welteren.gcd10000.RET_PTZ_CRUISE");
        filter.addAction("com.welteren.gcd10000.RET_PTZ_NORMAL");
        filter.addAction("com.welteren.gcd10000.RET_PTZ_PRESET");
        filter.addAction("com.welteren.gcd10000.RET_PTZ_TRACK");
        // From Android 13 the flag keeps other apps' broadcasts out. Below 13 it is ignored, so
        // the receiver requires the app's own signature permission instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, filter, Constants.RECEIVER_PERMISSION, null);
        }

    }

    /**
     * This holds the last cruise command sent from onClick and is empty until then. It is a field
     * separate from the cmd parameters of ptzOperate and ptzControl.
     */
    private String cmd = "";
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every branch reads the "result" extra. Only preset and capability results go further
            // than logging.
            if (intent.getAction().equals("com.welteren.gcd10000.RET_PTZ_NORMAL")) {
                String result = intent.getStringExtra("result");
                MyLog.e(TAG, "RET_PTZ_NORMAL result:" + result);
            } else if (intent.getAction().equals("com.welteren.gcd10000.RET_PTZ_TRACK")) {
                String result = intent.getStringExtra("result");
                MyLog.e(TAG, "RET_PTZ_TRACK result:" + result);
            } else if (intent.getAction().equals("com.welteren.gcd10000.RET_PTZ_CAP")) {
                String result = intent.getStringExtra("result");
                // The capability extras are parsed and put into a PTZInfoVO, which is only logged
                // and not stored.
                if ("ok".equals(result)) {
                    String ptzSupport = intent.getStringExtra("ptzSupport");
                    String homeSupport = intent.getStringExtra("homeSupport");
                    String maxPresetCnt = intent.getStringExtra("maxPresetCnt");
                    String maxTrackCnt = intent.getStringExtra("maxTrackCnt");
                    String maxCruiseCnt = intent.getStringExtra("maxCruiseCnt");

                    PTZInfoVO ptzInfoVO = new PTZInfoVO(DID, channel, Boolean.parseBoolean(ptzSupport), Boolean.parseBoolean(homeSupport),
                            Integer.parseInt(maxPresetCnt), Integer.parseInt(maxTrackCnt), Integer.parseInt(maxCruiseCnt));
                    MyLog.e(TAG, "ptzInfoVO:" + ptzInfoVO.toString());
                }
            } else if (intent.getAction().equals("com.welteren.gcd10000.RET_PTZ_PRESET")) {
                String result = intent.getStringExtra("result");
                if ("ok".equals(result)) {
                    // A successful preset result shows a toast chosen by the last action sent;
                    // when presetOpt is still 0, only the log line is written.
                    if (presetOpt == 1) {
                        Toast.makeShort(getActivity(), getString(R.string.ptz_preset_update));
                    } else if (presetOpt == 2) {
                        Toast.makeShort(getActivity(), getString(R.string.ptz_preset_run));
                    }
                }
                MyLog.e(TAG, "ptz_preset result:" + result);
            } else if (intent.getAction().equals("com.welteren.gcd10000.RET_PTZ_CRUISE")) {
                String result = intent.getStringExtra("result");
                MyLog.e(TAG, "RET_PTZ_CRUISE result:" + result);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered only if regFilter ran, so a fragment destroyed before
        // onActivityCreated does not unregister a receiver that was never registered.
        if (isRegFilter)
            getActivity().unregisterReceiver(receiver);
    }
}
