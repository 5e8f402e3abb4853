/*
 * Operation bar under the live view of LiveViewMoreActivity, with photo, video recording, audio,
 * talk, quality and PTZ buttons, most of which call back into that activity. It keeps little state
 * of its own: it reads and writes the activity's DID, currentChannel, currentDeviceIndex,
 * isOpenVideo, openStreamMap, quality and cutQuality arrays and fields. onActivityCreated must run
 * first, because it binds the activity, the views and the broadcast receiver, then asks
 * DevicesManage for the channel's image quality. Quality and audio results come back as
 * broadcasts, which receiverCallback routes to the result methods that update the quality icon and
 * label or show a toast.
 */
package com.solvitix.urmet.fragment.device.more;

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
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvitix.urmet.R;
import com.solvitix.urmet.activity.LiveViewMoreActivity;
import com.solvitix.urmet.global.Constants;
import com.solvitix.urmet.utils.Utils;
import com.welteren.core.utils.Toast;
import com.welteren.gcd10000.core.global.DevicesManage;

/**
 * 设备操作界面：操作栏
 */
public class DeviceOperateLiveFragment extends Fragment implements
        View.OnClickListener {
    /**
     * Time of the last accepted start-recording tap, used to ignore new starts within five seconds
     * of it.
     */
    private long timeLastOperate;
    public LinearLayout ll_channel_cut, ll_photo, ll_video, ll_audio, ll_talk,
            ll_setting, ll_quality,ll_ptz;
    public TextView tv_opt_channel, tv_talk, tv_setting, tv_quality,tv_ptz;
    public ImageView iv_photo, iv_video, iv_audio, iv_talk, iv_setting,
            iv_quality,iv_ptz;
    /**
     * Set by the cast in onActivityCreated, so this fragment can only be hosted by
     * LiveViewMoreActivity, and most methods dereference it without a null check.
     */
    private LiveViewMoreActivity activity;
    /**
     * Holds the quality sent by setImageQuality until the RET_SET_DEVICEQUALITY reply arrives, and
     * is used for both the success label and the failure toast.
     */
    private int requestedQuality;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_operate_live,
                container, false);
    }

    /**
     * Lets onDestroy unregister only after regFilter has run.
     */
    private boolean isRegFilter = false;

    /**
     * Dispatches by action to the four result handlers. Any other action is ignored, though only
     * these four are registered.
     */
    BroadcastReceiver receiverCallback = new BroadcastReceiver() {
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
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views, receiver and quality request all depend on the host activity, so
        // initialization waits until it is attached.
        this.activity = (LiveViewMoreActivity) this.getActivity();
        this.initView();
        this.setUpView();
    }

    public void setCurrentChannel(String channel) {
        // Views exist only after initView; a call made earlier is ignored instead of failing.
        if (this.tv_opt_channel != null)
            this.tv_opt_channel.setText(channel);
    }

    /**
     * Every view is looked up from getView(), so this must run after onCreateView has returned the
     * inflated layout.
     */
    protected void initView() {
        ll_channel_cut = (LinearLayout) this.getView().findViewById(
                R.id.ll_channel_cut);
        tv_opt_channel = (TextView) this.getView().findViewById(R.id.tv_opt_channel);

        ll_photo = (LinearLayout) this.getView().findViewById(R.id.ll_photo);
        iv_photo = (ImageView) this.getView().findViewById(R.id.iv_photo);

        ll_video = (LinearLayout) this.getView().findViewById(R.id.ll_video);
        iv_video = (ImageView) this.getView().findViewById(R.id.iv_video);

        ll_audio = (LinearLayout) this.getView().findViewById(R.id.ll_audio);
        iv_audio = (ImageView) this.getView().findViewById(R.id.iv_audio);

        ll_talk = (LinearLayout) this.getView().findViewById(R.id.ll_talk);
        iv_talk = (ImageView) this.getView().findViewById(R.id.iv_talk);
        tv_talk = (TextView) this.getView().findViewById(R.id.tv_talk);

        ll_setting = (LinearLayout) this.getView().findViewById(R.id.ll_setting);
        iv_setting = (ImageView) this.getView().findViewById(R.id.iv_setting);
        tv_setting = (TextView) this.getView().findViewById(R.id.tv_setting);

        ll_quality = (LinearLayout) this.getView().findViewById(R.id.ll_quality);
        iv_quality = (ImageView) this.getView().findViewById(R.id.iv_full_quality);
        tv_quality = (TextView) this.getView().findViewById(R.id.tv_quality);

        ll_ptz = (LinearLayout) this.getView().findViewById(R.id.ll_ptz);
        iv_ptz = (ImageView) this.getView().findViewById(R.id.iv_ptz);
        tv_ptz = (TextView) this.getView().findViewById(R.id.tv_ptz);

        ll_ptz.setOnClickListener(this);
        ll_quality.setOnClickListener(this);
        ll_photo.setOnClickListener(this);
        ll_video.setOnClickListener(this);
        ll_audio.setOnClickListener(this);
        ll_setting.setOnClickListener(this);

        // Talk uses touch events handled by the activity instead of this fragment's click handler,
        // so it skips the stream check in onClick.
        ll_talk.setOnTouchListener(this.activity);
    }


    private void setUpView() {
        this.regFilter();
        this.getQualityInfo();
        // Shows a one-based position over the total, so index 0 of 4 channels reads "1/4".
        this.tv_opt_channel.setText((this.activity.currentDeviceIndex + 1) + "/"
                + this.activity.currentChannelTotal);
    }

    @Override
    public void onClick(View v) {
        // The fast-double-click guard drops a repeated tap before any other check.
        if (Utils.isFastDoubleClick())
            return;
        // A stream counts as open only when the map holds true for the key DID + "_" +
        // currentChannel. A missing entry counts as closed, so every button is blocked until the
        // activity records the stream.
        Boolean isOpenStream = this.activity.openStreamMap.get(
                this.activity.DID + "_" + this.activity.currentChannel);

        if (isOpenStream == null || isOpenStream == false) {
            Toast.makeShort(getActivity(), R.string.no_video);
            return;
        }
        switch (v.getId()) {
            case R.id.ll_photo:
                this.activity.cutPhoto();
                break;
            case R.id.ll_video:
                // Starting a recording is throttled to one per five seconds. Stopping is not
                // throttled.
                if (!this.activity.isOpenVideo[this.activity.currentDeviceIndex]) {
                    if (System.currentTimeMillis() - timeLastOperate < 5 * 1000)
                        return;
                    timeLastOperate = System.currentTimeMillis();
                    this.activity.startVideoImage();
                } else {
                    this.activity.stopVideoImage();
                }
                break;
            case R.id.ll_audio:
                this.activity.audioOperate();
                break;
            case R.id.ll_quality:
                // Quality can't be changed while the current device is recording; setImageQuality
                // enforces the same rule.
                if(this.activity.isOpenVideo[this.activity.currentDeviceIndex]){
                    Toast.makeShort(this.activity,getString(R.string.videoing_no_quality));
                    return;
                }
                // Quality and PTZ act as exclusive toggles: selecting one clears the other, and
                // both the bar icons and the activity's full-screen icons are kept in step.
                // operateItem gets 1 when quality turns on and 0 when it turns off.
                boolean qualitySelect = iv_quality.isSelected();
                iv_quality.setSelected(!qualitySelect);
                iv_ptz.setSelected(false);
                activity.iv_full_quality.setSelected(!qualitySelect);
                activity.iv_full_ptz.setSelected(false);

                if(!qualitySelect){
                    activity.operateItem(1);
                }else {
                    activity.operateItem(0);
                }
                break;
            case R.id.ll_ptz:
                // Same exclusive toggle for PTZ, sending operateItem 2 or 0 with true as the
                // second argument.
                boolean ptzSelect = iv_ptz.isSelected();
                iv_ptz.setSelected(!ptzSelect);
                iv_quality.setSelected(false);
                activity.iv_full_ptz.setSelected(!ptzSelect);
                activity.iv_full_quality.setSelected(false);

                if(!ptzSelect){
                    activity.operateItem(2, true);
                }else {
                    activity.operateItem(0,true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置画质
     * @param quality
     */
    public void setImageQuality(int quality) {
        // Requests are refused while the current device is recording, with a toast and no change.
        if(this.activity.isOpenVideo[this.activity.currentDeviceIndex]){
            Toast.makeShort(this.activity,getString(R.string.videoing_no_quality));
            return;
        }
        // The device command takes the quality as a string.
        String qualityStr = String.valueOf(quality);
        // The requested value is kept aside until the device answers. setImageQualityResult stores
        // it only when the device confirms it.
        this.requestedQuality = quality;
        // The activity's progress indicator is shown here; dismissing it is left to code outside
        // this method.
        this.activity.currentProgressShow();
        // The outcome arrives as RET_SET_DEVICEQUALITY and is handled by setImageQualityResult.
        DevicesManage.getInstance().setDeviceImageQuality(
                this.activity.DID, this.activity.currentChannel, qualityStr);
    }

    /**
     * Registers all four result actions on the activity, which is also where onDestroy unregisters
     * them.
     */
    public void regFilter() {
        isRegFilter = true;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.welteren.gcd10000.RET_GET_DEVICEQUALITY");
        intentFilter.addAction("com.welteren.gcd10000.RET_SET_DEVICEQUALITY");
        intentFilter.addAction("com.welteren.gcd10000.RET_AUDIOSTART");
        intentFilter.addAction("com.welteren.gcd10000.RET_AUDIOSTOP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(this.receiverCallback, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(this.receiverCallback, intentFilter, Constants.RECEIVER_PERMISSION, null);
        }
    }

    /**
     * Only a failed start shows a toast; a successful one has no visible effect here.
     */
    private void openAudioResult(Intent intent) {
        String result = intent.getStringExtra("result");
        if (!"ok".equals(result)) {
            Toast.makeShort(getActivity(), getString(R.string.open_audio_fail));
        }
    }

    private void closeAudioResult(Intent intent) {
        "ok".equals(intent.getStringExtra("result"));
    }

    /**
     * Stops silently on a non-ok result or an empty quality extra, leaving the icon and the stored
     * quality as they were.
     */
    private void getImageQualityResult(Intent intent) {
        String result = intent.getStringExtra("result");
        if (!"ok".equals(result)) {
            return;
        }

        String qualityStr = intent.getStringExtra("quality");
        if (Utils.isEmpty(qualityStr))
            return;
        // parseInt throws NumberFormatException if the extra holds a non-numeric value.
        final int quality = Integer.parseInt(qualityStr);
        // The device's answer is stored per device index, so updateQuality can redraw it later
        // without a new request.
        this.activity.quality[this.activity.currentDeviceIndex] = quality;

        Integer qualityIcon = 0;
        String qualityCn = "";
        // Maps the quality to a label, icon and cutQuality. 1 is SD with cutQuality 1, 6 is HD
        // with cutQuality 2, and any other value, for example 3, is LD with cutQuality 0.
        if (!Utils.isEmpty(quality) && quality == 1) {
            this.activity.cutQuality = 1;
            qualityIcon = R.drawable.bg_live_quality_sd;
            qualityCn = getString(R.string.quality_sd);
        } else if (!Utils.isEmpty(quality) && quality == 6) {
            this.activity.cutQuality = 2;
            qualityIcon = R.drawable.bg_live_quality_hd;
            qualityCn = getString(R.string.quality_hd);
        } else {
            this.activity.cutQuality = 0;
            qualityIcon = R.drawable.bg_live_quality_ld;
            qualityCn = getString(R.string.quality_ld);
        }

        iv_quality.setImageDrawable(getResources().getDrawable(qualityIcon));
        tv_quality.setText(qualityCn);
        // The activity is told to refresh after cutQuality has been set, so it sees the new value.
        this.activity.updateCutQuality();
    }

    /**
     * Redraws the quality button from the value stored for the current device, using the gray icon
     * set and the same 1/6/other mapping. Unlike getImageQualityResult it leaves cutQuality
     * unchanged.
     */
    public void updateQuality() {
        // Reading by currentDeviceIndex means the button reflects whichever device is current when
        // this is called.
        final int quality = this.activity.quality[this.activity.currentDeviceIndex];
        String qualityCn = "";
        Integer qualityIcon = 0;
        if (!Utils.isEmpty(quality) && quality == 1) {
            qualityCn = getString(R.string.quality_sd);
            qualityIcon = R.drawable.sd_gray;
        } else if (!Utils.isEmpty(quality) && quality == 6) {
            qualityIcon = R.drawable.hd_gray;
            qualityCn = getString(R.string.quality_hd);
        } else {
            qualityIcon = R.drawable.ld_gray;
            qualityCn = getString(R.string.quality_ld);
        }

        iv_quality.setImageDrawable(getResources().getDrawable(qualityIcon));
        tv_quality.setText(qualityCn);
        this.activity.updateCutQuality();
    }

    /**
     * Reacts to the device's answer to setImageQuality. On "ok" it stores requestedQuality for the
     * current device and updates both icons and the label. On any other result only a toast is
     * shown and the stored quality stays as it was.
     */
    private void setImageQualityResult(Intent intent) {
        String result = intent.getStringExtra("result");
        // Labels default to LD, so a requested value other than 1 or 6 is reported as LD.
        String qualityResult = getString(R.string.quality_ld);
        int backgroundResult = R.drawable.bg_live_quality_ld;

        // A missing result extra counts as failure, because "ok".equals(null) is false.
        if ("ok".equals(result)) {
            // The stored value comes from the request, not from the broadcast. For example,
            // requesting 6 and getting "ok" stores 6 and shows the HD icon.
            int quality = this.requestedQuality;
            this.activity.quality[this.activity.currentDeviceIndex] = quality;
            if (!Utils.isEmpty(quality) && quality == 1) {
                qualityResult = getString(R.string.quality_sd);
                backgroundResult = R.drawable.bg_live_quality_sd;
            } else if (!Utils.isEmpty(quality) && quality == 6) {
                qualityResult = getString(R.string.quality_hd);
                backgroundResult = R.drawable.bg_live_quality_hd;
            }

            iv_quality.setImageDrawable(getResources().getDrawable(backgroundResult));
            tv_quality.setText(qualityResult);

            activity.iv_full_quality.setImageDrawable(getResources().getDrawable(backgroundResult));
            // cutQuality is not changed here, so the activity refreshes from whatever value it
            // held before.
            this.activity.updateCutQuality();
            Toast.makeShort(DeviceOperateLiveFragment.this.getActivity(),
                    getString(R.string.imagequality_success,qualityResult));
        } else {
            // The failure toast names the requested level: SD for 1, HD for 6, and otherwise the
            // LD default.
            Toast.makeShort(DeviceOperateLiveFragment.this.getActivity(),
                    getString(R.string.imagequality_fail, requestedQuality == 1 ? getString(R.string.quality_sd)
                            : requestedQuality == 6 ? getString(R.string.quality_hd) : qualityResult));
        }
    }

    /**
     * The flag is cleared before unregistering so a second onDestroy call can't unregister twice.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isRegFilter) {
            this.isRegFilter = false;
            this.activity.unregisterReceiver(this.receiverCallback);
        }
    }

    /**
     * The channel is passed as a string. The answer arrives as RET_GET_DEVICEQUALITY and is
     * handled by getImageQualityResult.
     */
    public void getQualityInfo() {
        DevicesManage.getInstance().getDeviceImageQuality(
                this.activity.DID, String.valueOf(this.activity.currentChannel));
    }

    ProgressDialog loading;
    /**
     * Every message, whatever its what value, dismisses the loading dialog if one is set.
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (loading != null)
                loading.dismiss();
            int type = msg.what;
        }
    };
}
