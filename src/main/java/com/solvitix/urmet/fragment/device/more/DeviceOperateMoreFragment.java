/*
 * Gives a device screen's extra controls (snapshot, recording, image quality, audio monitoring,
 * playback) inside a DeviceMoreActivity host, whose per-channel arrays and maps it both reads and
 * writes. Setup runs in order: onActivityCreated finds and wires the views, then setUpView
 * registers the result receiver, reads the device ID and credentials from the arguments, builds
 * the quality popup and asks the device for its current quality. Requests go out through the
 * DevicesManage singleton, and their results come back as broadcasts that the receiver routes to
 * the result methods. onDestroy unregisters the receiver.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.solvitix.urmet.R;
import com.solvitix.urmet.activity.DeviceInfoActivity;
import com.solvitix.urmet.activity.DeviceMoreActivity;
import com.solvitix.urmet.entity.PopupMenuVO;
import com.solvitix.urmet.utils.MyLog;
import com.solvitix.urmet.utils.Utils;
import com.solvitix.urmet.widget.PopupMenuOperate;
import com.welteren.core.utils.Toast;
import com.welteren.gcd10000.core.global.DevicesManage;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备更多操作 包括设备截图 画质 相册 录像 通道切换
 */
public class DeviceOperateMoreFragment extends Fragment implements View.OnClickListener{

    /**
     * Quality codes sent to and read from the device, also used as popup item tags so a picked
     * item's tag maps straight back to a code; the display logic shows any code other than SD or
     * HD with the LD label.
     */
    private static final  int QUALITY_SD = 1;
    private static final  int QUALITY_HD = 6;
    private static final  int QUALITY_LD = 5;

    /**
     * Device ID from the "DID" argument, passed with every DevicesManage request; null until
     * setUpView runs.
     */
    private String DID;

    /**
     * Name and credentials are only read again by mhandler, which forwards them to
     * DeviceInfoActivity.
     */
    private String strName;
    private String strUsername;
    private String strPassword;

    /**
     * Host activity, set in onActivityCreated; its quality, isOpenVideo, openStreamMap and
     * channelCurSelected are the state this fragment shares.
     */
    private DeviceMoreActivity activity;
    /**
     * Set by regFilter and cleared in onDestroy so the receiver is unregistered only after it was
     * registered, and only once.
     */
    private boolean isRegFilter = false;

    private TextView tv_opt_current_channel;
    private ImageView iv_cut_photo;
    private ImageView iv_album_video;
    private ImageView iv_image_quality;
    private TextView tv_image_quality;
    private ImageView iv_audio;
    private ImageView iv_playback;
    private TextView tv_playback;
    public LinearLayout ll_channel_cut;

    /**
     * Built in initQualityDefault and refreshed with new initPopupMenu lists whenever a quality
     * result arrives.
     */
    public PopupMenuOperate popupMenuOperate;
    ProgressDialog loading;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_operate_more,container,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        activity = (DeviceMoreActivity)getActivity();
        // Views are bound before setUpView, because the quality request sent there answers through
        // a broadcast that writes to these views.
        initView();
        setUpView();
    }

    public void setCurrentChannel(String str_channel){

        // The null check lets the activity call this before initView has run.
        if(tv_opt_current_channel != null) {
            tv_opt_current_channel.setText(str_channel);
        }
    }

    protected void initView() {
        ll_channel_cut = (LinearLayout)getView().findViewById(R.id.ll_channel_cut);
        tv_opt_current_channel = (TextView)getView().findViewById(R.id.tv_opt_current_channel);
        iv_cut_photo = (ImageView) getView().findViewById(R.id.iv_cut_photo);
        iv_album_video = (ImageView) getView().findViewById(R.id.iv_album_video);
        iv_image_quality = (ImageView) getView().findViewById(R.id.iv_quality);
        iv_audio = (ImageView) getView().findViewById(R.id.iv_audio);
        tv_image_quality = (TextView)getView().findViewById(R.id.tv_quality);
        iv_playback = (ImageView) getView().findViewById(R.id.iv_playback);
        tv_playback =(TextView)getView().findViewById(R.id.tv_playback);


        // All five wired controls share onClick, which tells them apart by view ID.
        iv_image_quality.setOnClickListener(this);
        iv_cut_photo.setOnClickListener(this);
        iv_album_video.setOnClickListener(this);
        iv_audio.setOnClickListener(this);
        iv_playback.setOnClickListener(this);

    }

    private void setUpView(){
        regFilter();


        // Requires the arguments Bundle to be set when the fragment is created.
        DID =  getArguments().getString("DID");
        strName =  getArguments().getString("name");
        strUsername =  getArguments().getString("username");
        strPassword =  getArguments().getString("password");

        // Runs after DID is assigned because it ends by requesting the device's quality with that
        // ID.
        initQualityDefault();

    }

    /**
     * Time of the last recording start, used to space out start requests by at least 5000 ms.
     */
    private long timeLastOperate;

    @Override
    public void onClick(View v) {

        // Drops rapid repeat taps before any control is handled.
        if (Utils.isFastDoubleClick()) {
            return;
        }

        // 回放不用判断是否正在播放视频
        int id = v.getId();
        // Playback flips its selected state and reports the new state: an unselected button
        // becomes selected and sends 1, a selected one sends 0.
        if(id == R.id.iv_playback){
            boolean isSelected = v.isSelected();
            v.setSelected(!isSelected);
            tv_playback.setSelected(!isSelected);
            activity.operateLivePlayback(isSelected ? 0 : 1);
            return ;
        }

        // 以下需要判断是否正在播放视频
        if (activity.openStreamMap == null || activity.openStreamMap.size() <= 0 || !activity.openStreamMap.get(activity.channelCurSelected)) {
            Toast.makeShort(getActivity(), R.string.no_video);
            return;
        }

        if(id == R.id.iv_quality){

            // Quality cannot change while the current channel is recording.
            if(activity.isOpenVideo[activity.channelCurSelected])
            {
                Toast.makeShort(activity,getString(R.string.videoing_no_quality));
                return ;
            }
            popupMenuOperate.showLocation(iv_image_quality, 10, 10);
        }
        else if(id == R.id.iv_monitor || id == R.id.iv_audio){
            audioOperate();
        }
        else if(id == R.id.iv_cut_photo){
            activity.cutPhoto();
        }else if(id == R.id.iv_album_video){
            // A start request is sent only if 5000 ms have passed since the last one; e.g. a start
            // at 10000 ms, a retry at 13000 ms is ignored while isOpenVideo is still false, and
            // one at 15000 ms goes through.
            if (!activity.isOpenVideo[activity.channelCurSelected]) {
                if (System.currentTimeMillis() - timeLastOperate >= 5000) {
                    timeLastOperate = System.currentTimeMillis();
                    activity.startVideoImage();
                }
            } else {
                activity.stopVideoImage();
            }
        }
    }



    /**
     * True means the next toggle opens audio; the flag flips before the request, and
     * openAudioResult sets it back to true on failure so the next tap tries to open again.
     */
    private boolean isOpenAudio = true;
    /** 音频操作 */
    private void audioOperate() {
        if (isOpenAudio) {
            isOpenAudio = false;

            // The channel index is sent as a decimal string.
            DevicesManage.getInstance().openAudioStream(DID, String.valueOf(activity.channelCurSelected));
        } else {
            isOpenAudio = true;

            DevicesManage.getInstance().closeAudioStream(DID, String.valueOf(activity.channelCurSelected));
        }
    }


    /** 设置画质 */
    private void setImageQuality(int... params) {
        // An optional first argument names a channel other than the current one, as the HD rule in
        // the popup listener uses.
        int channelIndex = activity.channelCurSelected;
        if (params.length > 0)
            channelIndex = params[0];
        if (activity.isOpenVideo[channelIndex]) {
            Toast.makeShort(activity,getString(R.string.videoing_no_quality));
            return;
        }
        // Sends the value already stored in activity.quality, so callers must write the array
        // before calling.
        String strQuality = String.valueOf(activity.quality[channelIndex]);

        activity.currentProgressShow();
        DevicesManage.getInstance().setDeviceImageQuality(DID, channelIndex, strQuality);
    }


    /**
     * Listens for the four result actions of the quality and audio requests this fragment sends.
     */
    public void regFilter() {
        isRegFilter = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.welteren.gcd10000.RET_GET_DEVICEQUALITY");
        filter.addAction("com.welteren.gcd10000.RET_SET_DEVICEQUALITY");
        filter.addAction("com.welteren.gcd10000.RET_AUDIOSTART");
        filter.addAction("com.welteren.gcd10000.RET_AUDIOSTOP");

        // From API 26 the overload with a flags argument is used, passing RECEIVER_EXPORTED.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            getActivity().registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        else
            getActivity().registerReceiver(receiver, filter);

    }

    // 接收画质及语音监听操作结果通知
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            // 获取画质回调
            if ("com.welteren.gcd10000.RET_GET_DEVICEQUALITY".equals(action)) {
                getImageQualityResult(intent);
            } else if ("com.welteren.gcd10000.RET_SET_DEVICEQUALITY".equals(action)) {
                setImageQualityResult(intent);
            } else if ("com.welteren.gcd10000.RET_AUDIOSTART".equals(action)) { // 打开语音监听结果
                openAudioResult(intent);
            } else if ("com.welteren.gcd10000.RET_AUDIOSTOP".equals(action)) { // 关闭语音监听结果
                closeAudioResult(intent);
            }
        }


    };
    /** 打开语音监听返回 */
    private void openAudioResult(Intent intent) {
        // Only a failure needs handling here, because audioOperate already set the state
        // optimistically.
        String result = intent.getStringExtra("result");
        if (!"ok".equals(result)) {
            isOpenAudio = true;
            Toast.makeShort(getActivity(), getString(R.string.open_audio_fail));
        }
    }

    /** 关闭语音监听返回 */
    private void closeAudioResult(Intent intent) {
        String result = intent.getStringExtra("result");
    }

    /** 获取画质返回 */
    private void getImageQualityResult(Intent intent) {
        // A successful reply is parsed and stored under the currently selected channel, then the
        // icon, label, activity text and popup check marks are redrawn from it.
        String result = intent.getStringExtra("result");
        if ("ok".equals(result)) {
            String s_quality = intent.getStringExtra("quality");
            if(!Utils.isEmpty(s_quality)) {
                int quality;
                try {
                    quality = Integer.parseInt(s_quality.trim());
                } catch (NumberFormatException e) {
                    // A malformed number leaves the stored quality and the display unchanged.
                    return;
                }

                activity.quality[activity.channelCurSelected] = quality;

                int drawable;
                String qualityStr = null;
                Integer qualityNum = 0;

                // 1 shows SD and 6 shows HD; every other code, including 5, shows LD.
                if (!Utils.isEmpty(quality) && quality == QUALITY_SD) {
                    drawable = R.drawable.sd_gray;
                    qualityStr = getString(R.string.quality_sd);
                } else if (!Utils.isEmpty(quality) && quality == QUALITY_HD) {
                    drawable = R.drawable.hd_gray;
                    qualityStr = getString(R.string.quality_hd);
                } else {
                    drawable = R.drawable.ld_gray;
                    qualityStr = getString(R.string.quality_ld);
                }

                iv_image_quality.setImageDrawable(getResources().getDrawable(drawable));
                tv_image_quality.setText(qualityStr);


                activity.updateVideoModeText();

                popupMenuOperate.updateData(initPopupMenu());
            }
        }
    }

    /**
     * Redraws the controls from the value already stored for the current channel without asking
     * the device, using the same mapping as getImageQualityResult.
     */
    public void updateQuality(){
        int quality = activity.quality[activity.channelCurSelected];
        int drawable;
        String qualityStr = null;

        if (!Utils.isEmpty(quality) && quality == QUALITY_SD) {
            qualityStr = getString(R.string.quality_sd);
            drawable = R.drawable.sd_gray;
        } else if (!Utils.isEmpty(quality) && quality == QUALITY_HD) {
            drawable = R.drawable.hd_gray;
            qualityStr = getString(R.string.quality_hd);
        } else {
            drawable = R.drawable.ld_gray;
            qualityStr = getString(R.string.quality_ld);
        }

        iv_image_quality.setImageDrawable(getResources().getDrawable(drawable));
        tv_image_quality.setText(qualityStr);
        activity.updateVideoModeText();

        popupMenuOperate.updateData(initPopupMenu());
    }

    /** 设置画质返回 */
    private void setImageQualityResult(Intent intent) {
        String result = intent.getStringExtra("result");
        // Defaults to LD so that any stored code other than SD or HD is shown as LD.
        Drawable drawable = getResources().getDrawable(R.drawable.ld_gray);
        String qualityStr = getString(R.string.quality_ld);
        if ("ok".equals(result)) {
            // The result is applied only if its channel parses to a valid index equal to the
            // current channel; replies for other channels, such as the SD downgrades sent by the
            // HD rule, are dropped without a toast.
            int channel = parseChannel(intent.getStringExtra("channel"));
            if (channel < 0) {
                return;
            }
            if (channel != activity.channelCurSelected) {
                return;
            }
            // The displayed value comes from the array, which was written before the request was
            // sent.
            int quality = activity.quality[activity.channelCurSelected];

            if (!Utils.isEmpty(quality) && quality == QUALITY_SD) {
                drawable = getResources().getDrawable(R.drawable.sd_gray);
                qualityStr = getString(R.string.quality_sd);
            } else if (!Utils.isEmpty(quality) && quality == QUALITY_HD) {
                drawable = getResources().getDrawable(R.drawable.hd_gray);
                qualityStr = getString(R.string.quality_hd);
            }

            iv_image_quality.setImageDrawable(drawable);
            tv_image_quality.setText(qualityStr);

            activity.updateVideoModeText();

            popupMenuOperate.updateData(initPopupMenu());

            Toast.makeShort(getActivity(), getString(R.string.imagequality_success, qualityStr));
        } else {
            // On failure the toast names the requested quality, falling back to the current
            // channel when the channel is missing or invalid; the array keeps the requested value.
            int channel = parseChannel(intent.getStringExtra("channel"));
            int quality = activity.quality[channel < 0 ? activity.channelCurSelected : channel];
            if (quality == QUALITY_SD) {
                qualityStr = getString(R.string.quality_sd);
            } else if (quality == QUALITY_HD) {
                qualityStr = getString(R.string.quality_hd);
            }

            Toast.makeShort(getActivity(), getString(R.string.imagequality_fail, qualityStr));
        }
    }

    /**
     * Returns -1 for null, non-numeric or out-of-range input; with a 4-element quality array, " 3
     * " gives 3 and "4" gives -1.
     */
    private int parseChannel(String s_channel) {
        if (s_channel == null || activity.quality == null) {
            return -1;
        }
        try {
            int channel = Integer.parseInt(s_channel.trim());
            return (channel >= 0 && channel < activity.quality.length) ? channel : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * The receiver is unregistered through the same activity it was registered on in regFilter.
     */
    public void onDestroy() {
        super.onDestroy();
        if (isRegFilter) {
            isRegFilter = false;
            activity.unregisterReceiver(receiver);
        }
    }

    /**
     * Builds items in the fixed order HD, SD, LD and checks the one equal to the current channel's
     * quality; the click listener relies on this order because it looks items up by position.
     */
    public List<PopupMenuVO> initPopupMenu(){

        int hdCheck= 0,sdCheck = 0,ldCheck = 0;
        if (activity.quality[activity.channelCurSelected] == QUALITY_HD) {
            hdCheck = 1;
        } else if (activity.quality[activity.channelCurSelected] == QUALITY_SD) {
            sdCheck = 1;
        }else if (activity.quality[activity.channelCurSelected] == QUALITY_LD) {
            ldCheck = 1;
        }

        List<PopupMenuVO> popupMenuVOsList = new ArrayList<PopupMenuVO>();
        popupMenuVOsList.add(new PopupMenuVO(QUALITY_HD,getString(R.string.quality_hd),null,hdCheck));
        popupMenuVOsList.add(new PopupMenuVO(QUALITY_SD,getString(R.string.quality_sd),null,sdCheck));
        popupMenuVOsList.add(new PopupMenuVO(QUALITY_LD,getString(R.string.quality_ld),null,ldCheck));

        return popupMenuVOsList;
    }

    private void initQualityDefault() {// 画质选择

        // The listener captures this list, and its items are changed in place on each click.
        final List<PopupMenuVO> menuList;
        menuList = initPopupMenu();
        popupMenuOperate = new PopupMenuOperate(getActivity(), menuList,80, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (Utils.isFastDoubleClick()) {
                    return;
                }

                // Clears every item's check, then sets it only on the clicked one.
                PopupMenuVO popupMenuVO = menuList.get(position);
                List<PopupMenuVO> newList = new ArrayList<>();
                for(PopupMenuVO menuItem: menuList){
                    menuItem.setType(0);
                    newList.add(menuItem);
                }
                popupMenuVO.setType(1);
                newList.set(position,popupMenuVO);

                int selectedQuality = popupMenuVO.getTag();
                switch (selectedQuality) {
                    case QUALITY_HD:
                        // 同一组4个通道内只保留一个高清通道
                        int curGroup = activity.channelCurSelected/4;
                        int groupEnd = Math.min((curGroup+1)*4, activity.quality.length);
                        for (int i = curGroup*4;i<groupEnd;i++){
                            if(i!=activity.channelCurSelected && activity.quality[i] == QUALITY_HD
                                    && !activity.isOpenVideo[i]) {

                                activity.quality[i] = QUALITY_SD;
                                setImageQuality(i);
                            }
                        }
                        activity.quality[activity.channelCurSelected] = QUALITY_HD;
                        break;
                    case QUALITY_SD:
                        activity.quality[activity.channelCurSelected] = QUALITY_SD;
                        break;
                    case QUALITY_LD:
                        activity.quality[activity.channelCurSelected] = QUALITY_LD;
                        break;
                    default:
                        break;
                }

                // Sends the newly stored quality for the current channel; the result arrives
                // through setImageQualityResult.
                setImageQuality();

                popupMenuOperate.hideLocation();

                popupMenuOperate.updateData(newList);
            }
        });

        // The reply is handled by getImageQualityResult via the receiver.
        getQualityInfo();
    }

    public void getQualityInfo(){
        DevicesManage.getInstance().getDeviceImageQuality(DID, String.valueOf(activity.channelCurSelected));
    }

    /**
     * Any message dismisses the loading dialog; what == 1 opens DeviceInfoActivity with the same
     * device arguments plus isFromTime, then finishes the host activity.
     */
    Handler mhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if(loading!=null){
                loading.dismiss();
            }
            if (msg.what == 1) {
                MyLog.d("DeviceMoreFragment", "-----44444---start DeviceInfoActivity");
                Intent intent = new Intent(getActivity(), DeviceInfoActivity.class);
                intent.putExtra("DID", DID);
                intent.putExtra("name", strName);
                intent.putExtra("username", strUsername);
                intent.putExtra("password", strPassword);
                intent.putExtra("isFromTime",true);
                startActivity(intent);
                activity.finish();
            }

        }
    };
}
