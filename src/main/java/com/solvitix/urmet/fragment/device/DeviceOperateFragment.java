/*
 * Implements the device screen's control strip of photo, recording, image quality, audio,
 * settings, PTZ and press-to-hold talk buttons. Each button hands its work to the hosting
 * DeviceInfoActivity, whose flags (bOpenStream, isOpenVideo, isTalk, isOpenAudio, isAudioOperate)
 * are the state shared by both classes. Device requests go through the DevicesManage singleton,
 * and their results come back later as broadcasts that the receiver routes to the matching result
 * handler, which updates icons and activity state. onActivityCreated builds the views, registers
 * the receiver, reads the device id and asks for the current quality; onDestroy unregisters the
 * receiver and ends any talk still in progress.
 */
package com.solvitix.urmet.fragment.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.solvitix.urmet.R;
import com.solvitix.urmet.activity.DeviceInfoActivity;
import com.solvitix.urmet.entity.DeviceVO;
import com.solvitix.urmet.global.Constants;
import com.solvitix.urmet.global.FList;
import com.solvitix.urmet.utils.MyLog;
import com.solvitix.urmet.utils.Utils;
import com.welteren.core.utils.Toast;
import com.welteren.gcd10000.core.global.DevicesManage;
import com.welteren.gcd10000.core.widget.device.GestureDetector;

public class DeviceOperateFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {

    /**
     * Set by casting getActivity() in onActivityCreated, so the host must be a DeviceInfoActivity
     * or the cast throws; nearly every handler below dereferences it.
     */
    private DeviceInfoActivity activity;
    public LinearLayout ll_photo, ll_video, ll_talk, ll_ptz, ll_quality, ll_audio, ll_setting;
    public TextView tv_ptz, tv_quality, tv_setting, tv_talk;
    public ImageView iv_photo, iv_video, iv_ptz, iv_quality, iv_audio, iv_setting, iv_talk;

    /**
     * Device id read from the "DID" argument in setUpView and passed to every DevicesManage call
     * made here.
     */
    private String DID;
    /**
     * Can be null when FList has no device with this id, which is why onTouch checks it with
     * Utils.isEmpty before reading share rights.
     */
    private DeviceVO deviceVO;
    private AnimationDrawable animationVoice;
    /**
     * Time in milliseconds of the last accepted recording start. It starts at 0, so the first
     * start press always passes the 5-second gate in onClick.
     */
    private long timeLastOperate;

    /**
     * Makes onDestroy unregister the receiver only if regFilter ran, and only once.
     */
    private boolean isRegFilter = false;
    /**
     * Routes each result by exact action string and ignores unmatched actions; every handler reads
     * the "result" extra, where "ok" means success.
     */
    BroadcastReceiver receiverCallback = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.welteren.gcd10000.RET_GET_DEVICEQUALITY".equals(action)) {
                //获取图像质量结果
                getImageQualityResult(intent);
            } else if ("com.welteren.gcd10000.RET_SET_DEVICEQUALITY".equals(action)) {
                //设置图像画质结果
                setImageQualityResult(intent);
            } else if ("com.welteren.gcd10000.RET_AUDIOSTART".equals(action)) {
                openAudioResult(intent);
            } else if ("com.welteren.gcd10000.RET_AUDIOSTOP".equals(action)) {
                closeAudioResult(intent);
            } else if ("com.welteren.gcd10000.RET_START_TALK".equals(action)) {
                startTalkResult(intent);
            } else if ("com.welteren.gcd10000.RET_SPEAK".equals(action)) {
                speakResult(intent);
            } else if ("com.welteren.gcd10000.RET_STOP_TALK".equals(action)) {
                stopTalkResult(intent);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_operate, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (DeviceInfoActivity) getActivity();
        mGestureDetector = new GestureDetector(activity, gestureListener);
        // initView must run before setUpView: setUpView registers the receiver and requests the
        // quality, and the quality result handlers write to iv_quality and tv_quality.
        initView();
        setUpView();
    }

    protected void initView() {
        ll_photo = getView().findViewById(R.id.ll_photo);
        ll_video = getView().findViewById(R.id.ll_video);
        ll_talk = getView().findViewById(R.id.ll_talk);
        ll_ptz = getView().findViewById(R.id.ll_ptz);
        iv_ptz = getView().findViewById(R.id.iv_ptz);
        tv_ptz = getView().findViewById(R.id.tv_ptz);
        ll_quality = getView().findViewById(R.id.ll_quality);
        iv_quality = getView().findViewById(R.id.iv_full_quality);
        tv_quality = getView().findViewById(R.id.tv_quality);
        ll_audio = getView().findViewById(R.id.ll_audio);
        iv_photo = getView().findViewById(R.id.iv_photo);
        iv_video = getView().findViewById(R.id.iv_video);
        iv_audio = getView().findViewById(R.id.iv_audio);
        ll_setting = getView().findViewById(R.id.ll_setting);
        iv_setting = getView().findViewById(R.id.iv_setting);
        tv_setting = getView().findViewById(R.id.tv_setting);
        iv_talk = getView().findViewById(R.id.iv_talk);
        tv_talk = getView().findViewById(R.id.tv_talk);

        ll_photo.setOnClickListener(this);
        ll_video.setOnClickListener(this);
        ll_quality.setOnClickListener(this);
        ll_audio.setOnClickListener(this);
        ll_setting.setOnClickListener(this);
        // Talk uses a touch listener instead of a click listener so that pressing starts talking
        // and releasing or sliding away stops it.
        ll_talk.setOnTouchListener(this);
        ll_ptz.setOnClickListener(this);
    }

    private void setUpView() {
        regFilter();
        // Needs arguments that hold "DID"; if the fragment was created without arguments,
        // getArguments() returns null and this line throws.
        DID = getArguments().getString("DID");
        deviceVO = FList.getInstance().getDeviceVOById(DID);
        //获取画质
        DevicesManage.getInstance().getDeviceImageQuality(DID, "0");
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before the stream check, so they show no toast either.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        // Every button handled here needs the live stream to be open first.
        if (!activity.bOpenStream) {
            Toast.makeShort(getActivity(), R.string.no_video);
            return;
        }

        switch (v.getId()) {
            //设置图像画质
            case R.id.ll_quality:
                // The activity gets the inverse of the icon's current selection, so each tap
                // toggles the quality mode.
                boolean isSelected = !iv_quality.isSelected();//是否选中画质键
                activity.cutQuality(isSelected);
                break;
            //打开音频
            case R.id.ll_audio:
                activity.audioOperate();
                break;
            case R.id.ll_photo://拍照
                activity.cutPhoto();
                break;

            case R.id.ll_video://录像
                if (!activity.isOpenVideo) {//录像怎么开启
                    // Only starting is rate-limited. For example, a start accepted at 10,000 ms
                    // makes a press at 13,000 ms give 3,000, which is below 5,000, so it is
                    // ignored; a stop is always allowed.
                    if (System.currentTimeMillis() - timeLastOperate >= 5 * 1000) {//打开
                        timeLastOperate = System.currentTimeMillis();
                        activity.startVideoImage(true);
                    }
                } else {
                    activity.stopVideoImage(true);//停止
                }
                break;

            case R.id.ll_setting://设置
                activity.operateSetting();
                break;
            //控制云台
            case R.id.ll_ptz:
            // Reuses the isSelected variable declared in the quality case, since every case of a
            // switch shares one scope.
            case R.id.iv_full_ptz:
                isSelected = !iv_ptz.isSelected();//是否选中云台键
                activity.cutPTZ(isSelected);
                break;
        }
    }

    //设置图像画质
    private void setImageQuality() {
        // Quality cannot be changed while recording; the request is refused with a toast.
        if (activity.isOpenVideo) {
            Toast.makeShort(activity, getString(R.string.videoing_no_quality));
            return;
        }

        String quality = String.valueOf(activity.quality);
        // activity.channel is held as a string and must be a decimal integer for parseInt here.
        DevicesManage.getInstance().setDeviceImageQuality(DID, Integer.parseInt(activity.channel), quality);
    }

    public void regFilter() {
        // The flag is set before registering, so onDestroy will also try to unregister if the
        // registration call threw.
        isRegFilter = true;//标记广播已注册
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.welteren.gcd10000.RET_START_TALK");//开始对讲
        intentFilter.addAction("com.welteren.gcd10000.RET_SPEAK");//发送数据
        intentFilter.addAction("com.welteren.gcd10000.RET_STOP_TALK");//停止对讲
        intentFilter.addAction("com.welteren.gcd10000.RET_GET_DEVICEQUALITY");
        intentFilter.addAction("com.welteren.gcd10000.RET_SET_DEVICEQUALITY");

        //打开音频
        intentFilter.addAction("com.welteren.gcd10000.RET_AUDIOSTART");
        //关闭音频
        intentFilter.addAction("com.welteren.gcd10000.RET_AUDIOSTOP");

        // From Android 13 the flag keeps other apps' broadcasts out. Below 13 it is ignored, so
        // the receiver requires the app's own signature permission instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiverCallback, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiverCallback, intentFilter, Constants.RECEIVER_PERMISSION, null);
        }
    }

    protected void startTalk() {
        DevicesManage.getInstance().startTalk(DID);
    }

    protected void speak(String info) {
        DevicesManage.getInstance().speak(DID, info);
    }

    protected void stopTalk() {
        DevicesManage.getInstance().stopTalk(DID);
    }

    //开始对讲
    protected void startTalkResult(Intent intent) {
        String result = intent.getStringExtra("result");
        // Any result other than "ok" returns at once and leaves audio untouched.
        if (!"ok".equals(result)) {
            return;
        }
        //如果已经打开了音频，先关闭音频传输，对讲结束后再打开
        if (activity.isOpenAudio) {
            // isOpenAudio is deliberately left true here, so stopTalkResult knows to restore audio
            // afterwards.
            DevicesManage.getInstance().closeAudioDecode(DID);
            DevicesManage.getInstance().closeAudioStream(DID, activity.channel);
        }
        MyLog.e("DeviceOperateFragment", "startTalkResult,result=" + result);
    }

    //发送数据
    protected void speakResult(Intent intent) {
        String result = intent.getStringExtra("result");
        MyLog.e("DeviceOperateFragment", "speakResult,result=" + result);
    }

    //结束对讲
    protected void stopTalkResult(Intent intent) {
        String result = intent.getStringExtra("result");
        //如果原来已经打开了音频，那么此处重新打开音频传输
        if (activity.isOpenAudio) {
            // Restores audio in the reverse order of startTalkResult: stream first, then decode.
            DevicesManage.getInstance().openAudioStream(DID, activity.channel);
            DevicesManage.getInstance().openAudioDecode(DID);
        }
        MyLog.e("DeviceOperateFragment", "stopTalkResult,result=" + result);
    }

    /**
     * 打开音频回调
     *
     * @param intent
     */
    private void openAudioResult(@NonNull Intent intent) {
        final String result = intent.getStringExtra("result");
        if ("ok".equals(result)) {
            // isAudioOperate is read by beginTalk, endTalk and onDestroy to decide the audio icon
            // state and whether to close the audio stream.
            activity.isAudioOperate = true;
        } else {
            Toast.makeShort(getActivity(), getString(R.string.open_audio_fail));
        }
    }

    private void closeAudioResult(@NonNull Intent intent) {
        final String result = intent.getStringExtra("result");
        final boolean isSuccess = "ok".equals(result) ? true : false;
    }

    //获取画质的结果
    private void getImageQualityResult(@NonNull Intent intent) {
        //请求的结果，OK为成功，其他为失败
        final String result = intent.getStringExtra("result");
        if ("ok".equals(result)) {

            String quality = intent.getStringExtra("quality");
            // A missing or empty quality leaves the UI and activity unchanged; a non-numeric value
            // would make parseInt throw.
            if (quality == null || "".equals(quality)) {
                return;
            }
            int qualityInt = Integer.parseInt(quality);
            //设置当前画质
            activity.setQuality(qualityInt);
            // Value mapping: 1 shows SD and 5 shows LD, and any other value, such as 3, falls
            // through to HD.
            if (!Utils.isEmpty(qualityInt) && qualityInt == 1) {
                iv_quality.setImageDrawable(getResources().getDrawable(R.drawable.bg_live_quality_sd));
                tv_quality.setText(getString(R.string.quality_sd));
            } else if (!Utils.isEmpty(qualityInt) && qualityInt == 5) {
                iv_quality.setImageDrawable(getResources().getDrawable(R.drawable.bg_live_quality_ld));
                tv_quality.setText(getString(R.string.quality_ld));
            } else {
                iv_quality.setImageDrawable(getResources().getDrawable(R.drawable.bg_live_quality_hd));
                tv_quality.setText(getString(R.string.quality_hd));
            }
            //更新画质模式
            activity.updateQualityMode();
        }
    }

    //设置图像画质的结果
    private void setImageQualityResult(@NonNull Intent intent) {
        //设置图像画质的请求的结果，OK为成功，其他为失败
        final String sdText = getString(R.string.quality_sd);
        final String result = intent.getStringExtra("result");
        if ("ok".equals(result)) {
            // Only "result" is read from the intent, so the label comes from the quality the
            // activity stores, the same value setImageQuality sent.
            int quality = activity.getQuality();
            String imageQuality;
            if (!Utils.isEmpty(quality) && quality == 1) {
                iv_quality.setImageDrawable(getResources().getDrawable(R.drawable.bg_live_quality_sd));
                imageQuality = getString(R.string.quality_sd);
                tv_quality.setText(imageQuality);
            } else if (!Utils.isEmpty(quality) && quality == 5) {
                iv_quality.setImageDrawable(getResources().getDrawable(R.drawable.bg_live_quality_ld));
                imageQuality = getString(R.string.quality_ld);
                tv_quality.setText(imageQuality);
            } else {
                iv_quality.setImageDrawable(getResources().getDrawable(R.drawable.bg_live_quality_hd));
                imageQuality = getString(R.string.quality_hd);
                tv_quality.setText(imageQuality);
            }
            activity.updateQualityMode();
            Toast.makeShort(getActivity(), getString(R.string.imagequality_success, imageQuality));
        } else {
            // The failure message is always formatted with the SD label, whatever quality was
            // requested.
            Toast.makeShort(getActivity(), getString(R.string.imagequality_fail, sdText));
        }
    }

    private void restartVideo() {
        //在新线程中重新开启视频
        new Thread(activity.startVideo).start();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The audio stream is closed only when the activity has both audio permission and an audio
        // start confirmed by openAudioResult.
        if (isRegFilter) {
            isRegFilter = false;
            if (activity.isAudioAuth && activity.isAudioOperate) {
                DevicesManage.getInstance().closeAudioStream(DID, activity.channel);
            }
            getActivity().unregisterReceiver(receiverCallback);
        }

        // A talk still running when the fragment is destroyed is ended so the device's speak
        // stream is closed.
        if (activity.isTalk) {
            activity.isTalk = false;
            endTalk();
        }
    }

    protected GestureDetector mGestureDetector;
    public GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent event) {
            // Every gesture the detector sees starts a talk, and the scroll and fling callbacks
            // below end it.
            DeviceOperateFragment.this.beginTalk();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            MyLog.e("Operate", "distanceX=" + distanceX + ",distanceY=" + distanceY);
            // Unlike onTouch, any non-zero scroll distance ends the talk here, with no threshold.
            if (activity.isTalk && (Math.abs(distanceX) > 0 || Math.abs(distanceY) > 0)) {
                DeviceOperateFragment.this.endTalk();
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            DeviceOperateFragment.this.endTalk();
            return true;
        }
    };

    /**
     * Finger position at ACTION_DOWN, used as the origin for the move threshold in onTouch.
     */
    private float moveX = 0f;
    private float moveY = 0f;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float deltaX = 0f;
        float deltaY = 0f;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // When Utils.isShareAuth rejects this shared device for right "4", the press is
                // consumed with a toast and no talk starts.
                if (!Utils.isEmpty(deviceVO) && Utils.isShareAuth(deviceVO.getDtype(), deviceVO.getAuth(), "4")) {
                    //分享设备没有对讲权限时提示
                    Toast.makeShort(activity, R.string.device_share_auth);
                    return true;
                }
                if (!activity.bOpenStream) {
                    Toast.makeShort(activity, R.string.no_video);
                    return true;
                }
                moveX = event.getX();
                moveY = event.getY();
                beginTalk();
                // Returning true for ACTION_DOWN keeps the later MOVE, UP and CANCEL events of
                // this press coming to the view.
                return true;
            case MotionEvent.ACTION_UP:
                endTalk();
                break;
            case MotionEvent.ACTION_MOVE:
                deltaX = Math.abs(event.getX() - moveX);
                deltaY = Math.abs(event.getY() - moveY);
                // Each axis is checked on its own. For example, a press at (50,50) that moves to
                // (170,60) gives deltaX 120, which is over 100, so talking ends; a move of exactly
                // 100 does not end it.
                if (activity.isTalk && (deltaX > 100 || deltaY > 100)) {
                    endTalk();
                }
                break;
            // A press cancelled by the system also ends the talk, so the speak stream is not left
            // open.
            case MotionEvent.ACTION_CANCEL:
                endTalk();
                break;
        }
        return false;
    }

    /**
     * Sets isTalk first, then asks the device to start talk, opens the remote speak stream, starts
     * the activity's voice handling, marks the talk icons, clears the audio icon while talking,
     * and finally sends "start".
     */
    public void beginTalk() {
        activity.isTalk = true;
        startTalk();
        DevicesManage.getInstance().openRemoteSpeakStream(DID, 0, false);
        activity.startVoice();
        activity.iv_full_talk.setSelected(true);
        tv_talk.setSelected(true);
        iv_talk.setSelected(true);
        if (activity.isAudioOperate) {
            activity.iv_full_audio.setSelected(false);
        }
        speak("start");
    }

    /**
     * Mirrors beginTalk in reverse: "stop" is sent before stopTalk and before the speak stream is
     * closed. The audio icon comes back on only if audio was confirmed open.
     */
    public void endTalk() {
        activity.isTalk = false;
        speak("stop");
        stopTalk();
        DevicesManage.getInstance().closeRemoteSpeakStream(DID, false);
        activity.stopVoice();
        activity.iv_full_talk.setSelected(false);
        tv_talk.setSelected(false);
        iv_talk.setSelected(false);
        if (activity.isAudioOperate) {
            activity.iv_full_audio.setSelected(true);
        }
    }


}
