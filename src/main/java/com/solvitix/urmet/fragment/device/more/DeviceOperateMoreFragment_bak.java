/*
 * A fragment that holds the quality, snapshot, recording and remote-playback controls for the live
 * view of the hosting DeviceMoreActivity, and shares that activity's per-channel state (quality,
 * isOpenVideo, openStreamMap, channelCurSelected). On creation it binds views, registers a
 * receiver for quality and audio results, reads the device identity from its arguments, builds the
 * quality popup and asks the device for the current quality. A quality choice is written into the
 * activity's quality array first and then sent to the device; the result broadcast later refreshes
 * the icon, label and popup ticks. Playback closes all streams on a worker thread, waits for them,
 * and hands off through mhandler to DeviceInfoActivity.
 */
package com.solvitix.urmet.fragment.device.more;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvitix.urmet.R;
import com.solvitix.urmet.activity.DeviceInfoActivity;
import com.solvitix.urmet.activity.DeviceMoreActivity;
import com.solvitix.urmet.entity.PopupMenuVO;
import com.solvitix.urmet.utils.MyLog;
import com.solvitix.urmet.utils.Utils;
import com.solvitix.urmet.widget.PopupMenuOperate;
import com.welteren.core.utils.Toast;
import com.welteren.gcd10000.core.device.custom.Monitor;
import com.welteren.gcd10000.core.global.DevicesManage;

import java.util.ArrayList;
import java.util.List;

/**
 * Control panel for a device's live view: quality, snapshot, recording and playback. Device
 * results arrive as broadcasts with com.welteren.gcd10000 actions.
 */
public class DeviceOperateMoreFragment_bak extends Fragment implements View.OnClickListener {

    private ImageView iv_cut_photo, iv_album_video;
    private ImageView iv_image_quality;
    private TextView tv_image_quality;
    private LinearLayout ll_remote_playback;

    private DeviceMoreActivity activity;
    /**
     * Device id, display name and credentials, read from the fragment arguments in setUpView and
     * forwarded unchanged to DeviceInfoActivity.
     */
    private String DID, strName, strUsername, strPassword;
    ProgressDialog loading;
    /**
     * Time of the last accepted recording start, used to refuse a new start within 5000 ms of it.
     */
    private long timeLastOperate;
    /**
     * Set by regFilter and cleared in onDestroy, so the receiver is unregistered at most once.
     */
    private boolean isRegFilter = false;
    /**
     * Quality codes stored in activity.quality, sent to the device as decimal strings and used as
     * popup menu tags.
     */
    private static final int QUALITY_SD = 1;//标清
    private static final int QUALITY_HD = 6;//高清
    private static final int QUALITY_LD = 5;//流畅
    /**
     * A Handler built with no looper argument uses the looper of the thread that creates it; the
     * playback worker posts here so the dialog dismissal and the activity start run there and not
     * on the worker.
     */
    Handler mhandler = new Handler() {// 创建消息处理器对象
        public void handleMessage(Message msg) {
            // 在这里可以进行UI操作
            if (loading != null)
                loading.dismiss();
            // Message 1 is sent only by the playback worker once the streams are closed; the host
            // activity is finished so the live view is not kept behind DeviceInfoActivity.
            if (msg.what == 1) {
                MyLog.d("DeviceMoreFrag2", "-----5555---start DeviceInfoActivity");
                Intent intent = new Intent(getActivity(), DeviceInfoActivity.class);
                intent.putExtra("DID", DID);
                intent.putExtra("name", strName);
                intent.putExtra("username", strUsername);
                intent.putExtra("password", strPassword);
                intent.putExtra("isFromTime", true);//设置过时间
                startActivity(intent);
                activity.finish();
            }
        }
    };
    /**
     * Starts true, so the first audioOperate call opens the audio stream.
     */
    private boolean isOpenAudio = true;

    /**
     * Routes the four result actions added in regFilter to their handlers; any other action is
     * ignored.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.welteren.gcd10000.RET_GET_DEVICEQUALITY".equals(action)) {
                getImageQualityResult(intent);
            } else if ("com.welteren.gcd10000.RET_SET_DEVICEQUALITY".equals(action)) {
                setImageQualityResult(intent);
            } else if ("com.welteren.gcd10000.RET_AUDIOSTART".equals(action)) {
                openAudioResult(intent);
            } else if ("com.welteren.gcd10000.RET_AUDIOSTOP".equals(action)) {
                closeAudioResult(intent);
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_operate_more, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host must be a DeviceMoreActivity, otherwise this cast throws; most methods below
        // read its shared channel state.
        activity = (DeviceMoreActivity) getActivity();

        // Views must exist before setUpView registers the receiver, because the result handlers
        // write to them.
        initView();
        setUpView();
    }

    protected void initView() {
        iv_cut_photo = getView().findViewById(R.id.iv_cut_photo);
        iv_album_video = getView().findViewById(R.id.iv_album_video);
        iv_image_quality = getView().findViewById(R.id.iv_quality);
        tv_image_quality = getView().findViewById(R.id.tv_image_quality);
        ll_remote_playback = getView().findViewById(R.id.ll_remote_playback);

        iv_image_quality.setOnClickListener(this);
        iv_cut_photo.setOnClickListener(this);
        iv_album_video.setOnClickListener(this);
        ll_remote_playback.setOnClickListener(this);
    }

    private void setUpView() {

        regFilter();// 注册广播

        // Arguments are assumed present; DID has to be set before initQualityDefault sends the
        // quality request for it.
        DID = getArguments().getString("DID");
        strName= getArguments().getString("name");
        strUsername= getArguments().getString("username");
        strPassword= getArguments().getString("password");

        initQualityDefault();
    }

    @Override
    public void onClick(View view) {

        if (Utils.isFastDoubleClick()) {
            return;
        }

        // Controls work only while the selected channel's stream is open; the map must hold an
        // entry for channelCurSelected, since its Boolean value is unboxed here.
        if (activity.openStreamMap==null || activity.openStreamMap.size() <=0 ||  !activity.openStreamMap.get(activity.channelCurSelected)) {
            Toast.makeShort(getActivity(), R.string.no_video);
            return ;
        }

        int id = view.getId();
        // Quality cannot be changed on a channel that is recording.
        if (id == R.id.iv_quality) {// 设置图像质量
            if (activity.isOpenVideo[activity.channelCurSelected]) {
                Toast.makeShort(activity, getString(R.string.videoing_no_quality));
                return;
            }

            popupMenuOperate.showLocation(iv_image_quality);

        } else if (id == R.id.iv_monitor) {// 音频操作
            audioOperate();

        } else if (id == R.id.iv_cut_photo) {// 拍照
            activity.cutPhoto();

        } else if (id == R.id.iv_album_video) {// 视频录制操作

             if (!activity.isOpenVideo[activity.channelCurSelected]) {// 开始录制视频

                // Only starts are throttled, stops are not: a start at 0 s, a stop at 2 s and a
                // tap at 4 s leave recording off, while a tap at 5 s starts it again.
                if (System.currentTimeMillis() - timeLastOperate >= 5000) {//设置时间差，防止双击操作过快
                    timeLastOperate = System.currentTimeMillis();
                    activity.startVideoImage();
                }
            } else {// 停止录制视频
                activity.stopVideoImage();
            }

        } else if (id == R.id.ll_remote_playback) {// 回放
            // The dialog is dismissed by mhandler when the worker finishes.
            loading = Utils.loading(getActivity(), getString(R.string.loading_wait));
            new Thread(new Runnable() {

                @Override
                public void run() {

                    activity.closeAllStream();//关闭视频音频流

                    boolean waiting = true;
                    long waitStart = System.currentTimeMillis();
                    // Polls openStreamMap about once a second until every flag is false; if
                    // streams stay open it checks near 0, 1, 2, 3 and 4 s and gives up at 5 s, and
                    // the handoff goes ahead either way.
                    while (waiting) {
                        try {
                            // Waits for all streams to close, for at most 5000 ms from the start
                            // of the wait.
                            if (System.currentTimeMillis() - waitStart >= 5000) {
                                break;
                            }

                            boolean isClosedAll = true;
                            for (Boolean streamOpen : activity.openStreamMap.values()) {
                                if (streamOpen) {
                                    isClosedAll = false;
                                    break;
                                }
                            }

                            if (isClosedAll) {
                                break;
                            } else {
                                Thread.sleep(1000);
                            }
                        } catch (Exception e) {
                            break;
                        }
                    }

                    // Detaches each channel's Monitor from the AV listener and clears its picture
                    // so no frames are drawn after the handoff; monitors must hold at least
                    // channelTotal entries.
                    for (int i = 0; i < activity.channelTotal; i++) {
                        Monitor monitor = activity.monitors.get(i);
                        DevicesManage.getInstance().unregAVListener(DID, i, monitor);
                        monitor.clearDraw();
                    }

                    // Unregisters the host activity's own receiver and clears its flag so the
                    // activity does not unregister it a second time.
                    if (activity.isRegFilter) {
                        activity.isRegFilter = false;
                        activity.unregisterReceiver(activity.receiver);// 注销广播
                    }

                    mhandler.sendEmptyMessage(1);// 发送空消息
                }

            }).start();

        }
    }

    /**
     * 打开音频
     */
    private void audioOperate() {
        // Audio requests always target channel "0", whatever channel is selected.
        if (isOpenAudio) {
            isOpenAudio = false;
            DevicesManage.getInstance().openAudioStream(DID, "0");
        } else {// 关闭音频
            isOpenAudio = false;
            DevicesManage.getInstance().closeAudioStream(DID, "0");
        }
    }

    // 设置图像质量模式 传入通道从0开始
    private void setImageQuality(int... index) {
        // With no argument the selected channel is used, with one the given channel, and any
        // further arguments are ignored.
        int quality_channel = activity.channelCurSelected;
        if (index.length > 0) {
            quality_channel = index[0];
        }
        if (activity.isOpenVideo[quality_channel]) {
            Toast.makeShort(activity, getString(R.string.videoing_no_quality));
            return;
        }
        // Sends the value already stored in activity.quality, so callers write the new code first;
        // for example quality[2] = 6 sends "6" for channel 2.
        String quality = String.valueOf(activity.quality[quality_channel]);
        activity.currentProgressShow();
        DevicesManage.getInstance().setDeviceImageQuality(DID, quality_channel, quality);
    }

    /**
     * 注册广播
     */
    public void regFilter() {
        // The flag is set before registration so onDestroy unregisters even when results arrive
        // immediately.
        isRegFilter = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.welteren.gcd10000.RET_GET_DEVICEQUALITY");//获取图像质量返回
        filter.addAction("com.welteren.gcd10000.RET_SET_DEVICEQUALITY");//设置图像质量返回
        filter.addAction("com.welteren.gcd10000.RET_AUDIOSTART");//音频开始返回
        filter.addAction("com.welteren.gcd10000.RET_AUDIOSTOP");//音频停止返回

        // The flags overload of registerReceiver exists from API 26; the exported flag lets
        // broadcasts sent from other apps be delivered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getActivity().registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, filter);
        }
    }

    /**
     * 打开音频设备返回结果
     *
     * @param intent {result: 'ok'}
     */
    private void openAudioResult(Intent intent) {
        String result = intent.getStringExtra("result");
        // A missing result extra also counts as failure and shows the toast.
        if (!"ok".equals(result)) {//开启失败
            Toast.makeShort(getActivity(), getString(R.string.open_audio_fail));
        }
    }

    /**
     * 关闭音频设备返回结果
     *
     * @param intent{result: 'ok'}
     */
    private void closeAudioResult(Intent intent) {
        String result = intent.getStringExtra("result");
        if ("ok".equals(result)) {
        } else {
        }
    }

    /**
     * 获取图像质量设备返回结果
     *
     * @param intent {
     *               result: 'ok',
     *               quality：获得的数值,
     *               }
     */
    private void getImageQualityResult(Intent intent) {
        // Only an "ok" result carrying a non-empty, parseable quality changes anything; a number
        // that fails to parse is dropped without a message.
        String result = intent.getStringExtra("result");
        if ("ok".equals(result)) {
            String quality_str = intent.getStringExtra("quality");

            if (!Utils.isEmpty(quality_str)) {
                int quality;
                try {
                    quality = Integer.parseInt(quality_str);
                } catch (NumberFormatException e) {
                    return;
                }
                // The value is stored for whichever channel is selected when the broadcast
                // arrives, as the intent carries no channel here.
                activity.quality[activity.channelCurSelected] = quality;
                String qualityText = null;
                Integer drawableId = 0;
                if (!Utils.isEmpty(quality) && (quality == QUALITY_SD)) {// 标清
                    drawableId = R.drawable.sd_gray;
                    qualityText = getString(R.string.quality_sd);
                } else if (!Utils.isEmpty(quality) && (quality == QUALITY_HD)) {// 高清
                    drawableId = R.drawable.hd_gray;
                    qualityText = getString(R.string.quality_hd);
                } else {// 流畅
                    drawableId = R.drawable.ld_gray;
                    qualityText = getString(R.string.quality_ld);
                }
                iv_image_quality.setImageDrawable(getResources().getDrawable(drawableId));
                tv_image_quality.setText(qualityText);
                activity.updateVideoModeText();
                // Rebuilds the popup so its tick follows the code just stored.
                popupMenuOperate.updateData(initPopupMenu());
            }
        }
    }


    /**
     * 设置图像质量设备返回结果
     *
     * @param intent {
     *               result:'ok',
     *               channel:'channel',
     *               }
     */
    private void setImageQualityResult(Intent intent) {
        // LD text and icon are the defaults, used both for codes other than SD or HD and as the
        // label in the failure toast.
        String qualityText = getString(R.string.quality_ld);
        Drawable drawable = getResources().getDrawable(R.drawable.ld_gray);

        int toastId = R.string.imagequality_fail;
        String result = intent.getStringExtra("result");
        String channel = intent.getStringExtra("channel");
        // A channel that is missing, not numeric or out of range for the quality array yields -1
        // and makes the result count as a failure.
        int channelIndex = parseChannel(channel);
        if ("ok".equals(result) && channelIndex >= 0) {// 设置成功
            // A successful result moves the selection to the reported channel, so the icon and
            // label reflect that channel's stored code; e.g. "ok" on channel "3" with quality[3] =
            // 6 shows HD.
            activity.channelCurSelected = channelIndex;
            int quality = activity.quality[activity.channelCurSelected];
            if (!Utils.isEmpty(quality) && (quality == QUALITY_SD)) {// 标清
                drawable = getResources().getDrawable(R.drawable.sd_gray);
                qualityText = getString(R.string.quality_sd);
            } else if (!Utils.isEmpty(quality) && (quality == QUALITY_HD)) {// 高清
                drawable = getResources().getDrawable(R.drawable.hd_gray);
                qualityText = getString(R.string.quality_hd);
            }

            iv_image_quality.setImageDrawable(drawable);
            tv_image_quality.setText(qualityText);
            activity.updateVideoModeText();
            popupMenuOperate.updateData(initPopupMenu());
            toastId = R.string.imagequality_success;
        }

        // The toast string takes the quality label as a format argument in both the success and
        // failure cases.
        Toast.makeShort(getActivity(), getString(toastId, qualityText));

    }

    /**
     * Returns the channel index only when it parses and lies in 0 to quality.length - 1; null text
     * also throws NumberFormatException here and gives -1.
     */
    private int parseChannel(String channel) {
        try {
            int index = Integer.parseInt(channel);
            if (index >= 0 && index < activity.quality.length) {
                return index;
            }
        } catch (NumberFormatException e) {
            // 通道号无效
        }
        return -1;
    }

    /**
     * 注销广播
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters from the host activity, the same context regFilter registered with.
        if (isRegFilter) {
            isRegFilter = false;
            activity.unregisterReceiver(receiver);// 注销广播
        }
    }


    // PopupMenu
    public PopupMenuOperate popupMenuOperate;

    /**
     * Always returns HD, SD, LD in that order, with type 1 on the entry matching the selected
     * channel's stored code and 0 on the rest; an unknown code leaves all three at 0.
     */
    public List<PopupMenuVO> initPopupMenu() {

        int boolSD = 0, boolHD = 0, boolLD = 0;
        if (activity.quality[activity.channelCurSelected] == QUALITY_HD) {
            boolHD = 1;
        } else if (activity.quality[activity.channelCurSelected] == QUALITY_SD) {
            boolSD = 1;
        } else if (activity.quality[activity.channelCurSelected] == QUALITY_LD) {
            boolLD = 1;
        }

        List<PopupMenuVO> list = new ArrayList<>();
        PopupMenuVO menu1 = new PopupMenuVO(QUALITY_HD, getString(R.string.quality_hd), null, boolHD);
        PopupMenuVO menu2 = new PopupMenuVO(QUALITY_SD, getString(R.string.quality_sd), null, boolSD);
        PopupMenuVO menu3 = new PopupMenuVO(QUALITY_LD, getString(R.string.quality_ld), null, boolLD);

        list.add(menu1);
        list.add(menu2);
        list.add(menu3);

        return list;
    }

    private void initQualityDefault() {

        List<PopupMenuVO> menuList = initPopupMenu();

        // The click listener keeps the first list built here and indexes it by position, which
        // works because initPopupMenu always uses the same order and tags.
        popupMenuOperate = new PopupMenuOperate(getActivity(), menuList, Gravity.BOTTOM, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (Utils.isFastDoubleClick())
                    return;

                PopupMenuVO selected = menuList.get(position);
                List<PopupMenuVO> menuListNew = new ArrayList<>();
                // The loop resets the shared menu objects in place, so menuListNew holds the same
                // objects and the selected one ends up as the only entry with type 1.
                for (PopupMenuVO menu : menuList) {
                    menu.setType(0);
                    menuListNew.add(menu);
                }

                selected.setType(1);
                menuListNew.set(position, selected);

                int quality_new = selected.getTag();
                switch (quality_new) {
                    case QUALITY_SD:
                        activity.quality[activity.channelCurSelected] = QUALITY_SD;
                        break;
                    case QUALITY_HD:
                        activity.quality[activity.channelCurSelected] = QUALITY_HD;
                        // 同一组通道中其他高清通道降为标清
                        int group = activity.channelCurSelected / 4;
                        int groupEnd = Math.min((group + 1) * 4, activity.quality.length);
                        for (int i = group * 4; i < groupEnd; i++) {
                            if (i != activity.channelCurSelected) {
                                if (activity.quality[i] == QUALITY_HD && !activity.isOpenVideo[i]) {
                                    activity.quality[i] = QUALITY_SD;
                                    setImageQuality(i);
                                }
                            }
                        }
                        break;
                    case QUALITY_LD:
                        activity.quality[activity.channelCurSelected] = QUALITY_LD;
                        break;
                }
                // The selected channel's request goes after any downgrades; if that channel is
                // recording, a toast is shown and nothing is sent, though the array already holds
                // the new code.
                setImageQuality();
                popupMenuOperate.hideLocation();
                popupMenuOperate.updateData(menuListNew);

            }
        });

        // Requested only after popupMenuOperate exists, because the result handler calls
        // updateData on it.
        getQualityInfo();
    }

    //获取设备图象质量
    public void getQualityInfo() {
        // Asks for the selected channel's quality; the answer comes back as the quality-result
        // broadcast handled by getImageQualityResult.
        DevicesManage.getInstance().getDeviceImageQuality(DID, String.valueOf(activity.channelCurSelected));
    }

    /**
     * 动态修改图像质量标记
     */
    public void updateQuality() {
        //当切屏后需要重新赋值
        int quality = activity.quality[activity.channelCurSelected];
        String qualityText = null;
        int drawableId = 0;
        if (!Utils.isEmpty(quality) && (quality == QUALITY_SD)) {// 标清
            drawableId = R.drawable.sd_gray;
            qualityText = getString(R.string.quality_sd);
        } else if (!Utils.isEmpty(quality) && (quality == QUALITY_HD)) {// 高清
            drawableId = R.drawable.hd_gray;
            qualityText = getString(R.string.quality_hd);
        } else {// 流畅
            drawableId = R.drawable.ld_gray;
            qualityText = getString(R.string.quality_ld);
        }

        iv_image_quality.setImageDrawable(getResources().getDrawable(drawableId));
        tv_image_quality.setText(qualityText);
        activity.updateVideoModeText();
        popupMenuOperate.updateData(initPopupMenu());
    }
}
