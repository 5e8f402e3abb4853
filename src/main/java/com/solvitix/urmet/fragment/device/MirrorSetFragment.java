/*
 * Shows a screen for choosing one of three mirror modes for a device channel, and exchanges
 * requests and replies with DevicesManage through broadcasts. setUpView registers the receiver,
 * shows a loading dialog and starts a one-second Timer whose first tick asks the device for its
 * current mode. A RET_GET_MIRROR_MODE reply cancels that timer; otherwise a later tick closes the
 * activity. Clicks call setMirrorMode and keep the requested value in mode, which the
 * RET_SET_MIRROR_MODE branch then reads to mark an image and build its toast. The click path, the
 * receiver and the timer share progressShow, so the dialog is dismissed only once.
 */
package com.solvitix.urmet.fragment.device;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solvitix.urmet.R;
import com.solvitix.urmet.fragment.BaseFragment;
import com.solvitix.urmet.global.Constants;
import com.solvitix.urmet.utils.LuScreenUtil;
import com.solvitix.urmet.utils.Utils;
import com.welteren.core.utils.Toast;
import com.welteren.gcd10000.core.global.DevicesManage;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 镜像设置，支持三种模式：1.上下镜像；2.左右镜像；3.中心镜像。
 */
public class MirrorSetFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Activity taken in initView and used for the dialog, toasts and receiver registration, so
     * initView has to run before setUpView.
     */
    private Context mcontext;
    /**
     * Set only in regFilter; onDestroy unregisters only when it is true, because unregistering a
     * receiver that was never registered throws.
     */
    private boolean isRegFilter = false;
    private ProgressDialog pd;
    /**
     * True while pd is showing; whichever of the receiver or the timeout sees it first clears it
     * and dismisses pd.
     */
    private boolean progressShow = false;
    private ImageView iv_left_right, iv_up_down, iv_center;
    private String DID;
    /**
     * Channel passed to every get and set call; it is never changed here.
     */
    private String channel = "0";
    private Timer timerClose;
    /**
     * Holds the last mode the device reported or the last mode a click requested; the set-reply
     * branch reads this field, not the intent.
     */
    private String mode = "disable";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_set_mirror, container, false);
        initTitleView(view);
        return view;
    }

    /**
     * Height comes from LuScreenUtil.getNavigationHeight and top padding from
     * LuScreenUtil.getStatusBarHeight; the cast requires in_title's layout params to be
     * RelativeLayout.LayoutParams.
     */
    void initTitleView(View view) {
        LinearLayout in_title = view.findViewById(R.id.in_title);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) in_title.getLayoutParams();
        layoutParams.height = LuScreenUtil.getNavigationHeight(getContext(), 0);
        in_title.setLayoutParams(layoutParams);
        in_title.setPadding(0, LuScreenUtil.getStatusBarHeight(), 0, 0);
    }

    @Override
    protected void initView() {
        mcontext = getActivity();
        hideRightOperate();
        tv_page_title.setText(getString(R.string.set_mirror));

        iv_up_down = getView().findViewById(R.id.iv_up_down);
        iv_left_right = getView().findViewById(R.id.iv_left_right);
        iv_center = getView().findViewById(R.id.iv_center);

        iv_up_down.setOnClickListener(this);
        iv_left_right.setOnClickListener(this);
        iv_center.setOnClickListener(this);
    }

    @Override
    protected void setUpView() {

        regFilter();
        progressShow = true;
        pd = Utils.loading(mcontext, getString(R.string.loading));
        // The fragment needs arguments holding "DID"; if getArguments() returns null, this line
        // throws.
        DID = getArguments().getString("DID");
        timeOutLoadOperate();
        // Clears all three images until the device reports its mode.
        showOperate(false);
    }

    @Override
    public void onClick(View v) {
        // Drops taps that Utils.isFastDoubleClick flags, so rapid repeats do not send extra
        // requests.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        // Tapping the image that is already selected turns mirroring off. For example, with
        // up-down selected, tapping iv_up_down sends "disable", while tapping iv_center sends
        // "center".
        boolean is_set = (iv_up_down.isSelected() && v.getId() == iv_up_down.getId()) || (iv_left_right.isSelected() && v.getId() == iv_left_right.getId())
                || (iv_center.isSelected() && v.getId() == iv_center.getId());
        if (is_set) {
            progressShow = true;
            pd = Utils.loading(mcontext, getString(R.string.loading));
            // mode is written before the request so the RET_SET_MIRROR_MODE branch knows what was
            // asked for.
            mode = "disable";
            DevicesManage.getInstance().setMirrorMode(DID, channel, mode);
            return;
        }
        if (v.getId() == R.id.iv_up_down) {
            progressShow = true;
            pd = Utils.loading(mcontext, getString(R.string.loading));
            mode = "up-down";
            DevicesManage.getInstance().setMirrorMode(DID, channel, mode);
        } else if (v.getId() == R.id.iv_left_right) {
            progressShow = true;
            pd = Utils.loading(mcontext, getString(R.string.loading));
            mode = "left-right";
            DevicesManage.getInstance().setMirrorMode(DID, channel, mode);
        } else if (v.getId() == R.id.iv_center) {
            progressShow = true;
            pd = Utils.loading(mcontext, getString(R.string.loading));
            mode = "center";
            DevicesManage.getInstance().setMirrorMode(DID, channel, mode);
        }
    }

    /**
     * 显示镜像模式状态
     */
    private void showOperate(boolean is_operate) {
        // All three are cleared first so at most one stays selected; with is_operate false, or a
        // mode matching none of the three, nothing is selected.
        iv_up_down.setSelected(false);
        iv_left_right.setSelected(false);
        iv_center.setSelected(false);
        if (is_operate) {
            if ("up-down".equals(mode)) {
                iv_up_down.setSelected(true);
            } else if ("left-right".equals(mode)) {
                iv_left_right.setSelected(true);
            } else if ("center".equals(mode)) {
                iv_center.setSelected(true);
            }
        }
    }

    /**
     * RET_DEVICECAP has no branch in the receiver, but its arrival still dismisses the loading
     * dialog.
     */
    public void regFilter() {
        isRegFilter = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.welteren.gcd10000.RET_DEVICECAP");
        filter.addAction("com.welteren.gcd10000.RET_GET_MIRROR_MODE");
        filter.addAction("com.welteren.gcd10000.RET_SET_MIRROR_MODE");

        // From Android 13 the flag keeps other apps' broadcasts out. Below 13 it is ignored, so
        // the receiver requires the app's own signature permission instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mcontext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mcontext.registerReceiver(receiver, filter, Constants.RECEIVER_PERMISSION, null);
        }
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Any registered broadcast ends the loading state before the action is checked.
            if (progressShow) {
                progressShow = false;
                pd.dismiss();
            }
            String action = intent.getAction();
            String modeName = "";
            if ("com.welteren.gcd10000.RET_GET_MIRROR_MODE".equals(action)) {
                // A mode reply stops the timeout, so the activity is not closed.
                if (timerClose != null) {
                    timerClose.cancel();
                }
                String result = intent.getStringExtra("result");
                if ("ok".equals(result)) {
                    mode = intent.getStringExtra("mode");
                    // An unrecognised mode leaves modeName empty and the images cleared, but the
                    // toast is still shown.
                    if ("disable".equals(mode)) {
                        modeName = getString(R.string.mirror_disable);
                        showOperate(false);
                    } else if ("up-down".equals(mode)) {
                        modeName = getString(R.string.mirror_up_down) + getString(R.string.mirror_mode_name);
                        showOperate(true);
                    } else if ("left-right".equals(mode)) {
                        modeName = getString(R.string.mirror_left_right) + getString(R.string.mirror_mode_name);
                        showOperate(true);
                    } else if ("center".equals(mode)) {
                        modeName = getString(R.string.mirror_center) + getString(R.string.mirror_mode_name);
                        showOperate(true);
                    }
                    Toast.makeShort(mcontext, getString(R.string.mirror_current_mode, modeName));
                } else {
                    // Any result other than "ok", including a missing extra, goes to
                    // Utils.errorMessage.
                    Utils.errorMessage(mcontext, result);
                }
            } else if ("com.welteren.gcd10000.RET_SET_MIRROR_MODE".equals(action)) {
                String result = intent.getStringExtra("result");
                if ("ok".equals(result)) {
                    // Uses the mode field set in onClick, so the toast names the requested mode;
                    // tapping iv_left_right, for example, builds mirror_set + mirror_left_right +
                    // mirror_mode_name.
                    if ("disable".equals(mode)) {
                        modeName = getString(R.string.mirror_disable);
                        showOperate(false);
                    } else if ("up-down".equals(mode)) {
                        modeName = getString(R.string.mirror_set) + getString(R.string.mirror_up_down) + getString(R.string.mirror_mode_name);
                        showOperate(true);
                    } else if ("left-right".equals(mode)) {
                        modeName = getString(R.string.mirror_set) + getString(R.string.mirror_left_right) + getString(R.string.mirror_mode_name);
                        showOperate(true);
                    } else if ("center".equals(mode)) {
                        modeName = getString(R.string.mirror_set) + getString(R.string.mirror_center) + getString(R.string.mirror_mode_name);
                        showOperate(true);
                    }
                    Toast.makeShort(mcontext, getString(R.string.mirror_mode_info, modeName));
                } else {
                    // A failed set leaves the images as they were.
                    Utils.errorMessage(mcontext, result);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the timeout so it cannot call getActivity().finish() after the fragment is
        // destroyed.
        if (null != timerClose) {
            timerClose.cancel();
        }
        if (isRegFilter) {
            // getActivity() is the same object stored in mcontext when the receiver was
            // registered.
            getActivity().unregisterReceiver(receiver);
        }
    }

    @Override
    public void backAction() {
        // Stops the pending timeout before leaving, so it does not later finish the activity.
        if (null != timerClose) {
            timerClose.cancel();
        }

        super.backAction();
    }

    /**
     * Countdown of timer ticks, reset to 5 when the timeout fires.
     */
    private int longest = 5;

    /**
     * 超时关闭加载中
     */
    private void timeOutLoadOperate() {
        timerClose = new Timer("time_out_load_operate");
        timerClose.schedule(new TimerTask() {
            @Override
            public void run() {
                // Post-decrement: the first tick compares 5 and leaves 4, so the mode is requested
                // once at time 0. Ticks at 1, 2, 3 and 4 seconds bring it to 0, so with no reply
                // the screen closes about four seconds after setUpView.
                if (longest-- == 5) {
                    DevicesManage.getInstance().getMirrorMode(DID, channel);
                }
                if (longest == 0) {
                    longest = 5;
                    timerClose.cancel();
                    if (progressShow) {
                        progressShow = false;
                        pd.dismiss();
                    }
                    // The toast goes through mHandler because run() executes on the Timer's own
                    // thread.
                    mHandler.sendMessage(new Message());
                    getActivity().finish();
                }
            }
        }, 0, 1000);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment; the
     * message content is ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeShort(mcontext, getString(R.string.device_timeout));
        }
    };
}
