/*
 * Playback control panel for a device: its buttons start and stop recording, take a snapshot,
 * toggle audio, pause or resume playback, pick a date and open the download screen. Nearly all
 * state lives on the hosting LiveViewMoreActivity. Click handlers read and write that activity's
 * per-device arrays, indexed by currentDeviceIndex, and send commands through the DevicesManage
 * singleton keyed by the activity's DID. Device replies come back as broadcasts to a receiver that
 * is registered once the views are bound and unregistered in onDestroy. The activity field must be
 * set before initView and regFilter run, because every handler dereferences it.
 */
package com.solvitix.urmet.fragment.device.more;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvitix.urmet.R;
import com.solvitix.urmet.activity.DownloadActivity;
import com.solvitix.urmet.activity.LiveViewMoreActivity;
import com.solvitix.urmet.utils.MyLog;
import com.solvitix.urmet.utils.Utils;
import com.solvitix.urmet.widget.SelectCalendarDialog;
import com.welteren.core.utils.Toast;
import com.welteren.gcd10000.core.global.DevicesManage;
import com.welteren.gcd10000.core.widget.device.GestureDetector;

public class DeviceOperatePlaybackFragment extends Fragment implements View.OnClickListener {

    /**
     * Set by casting getActivity() in onActivityCreated, so hosting this fragment in any other
     * activity type throws ClassCastException there.
     */
    private LiveViewMoreActivity activity;
    LinearLayout ll_playback_date, ll_record, ll_capture, ll_download, ll_audio, ll_play_stop;
    ImageView iv_audio, iv_cut_photo, iv_download, iv_record;
    TextView tv_audio, tv_download;
    protected GestureDetector mGestureDetector;

    /**
     * Time in milliseconds of the last accepted recording start. It starts at 0, so the first tap
     * always clears the 5-second gap check.
     */
    private long timeLastOperate;
    /**
     * Set by regFilter so that onDestroy unregisters the receiver only when it was actually
     * registered, and only once.
     */
    private boolean isRegFilter = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_live_playback, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Assigned before initView and setUpView because both the click handlers and regFilter use
        // activity.
        activity = (LiveViewMoreActivity) getActivity();
        initView();
        setUpView();
    }

    /**
     * getView() is non-null only after onCreateView has returned, which is why this runs from
     * onActivityCreated.
     */
    protected void initView() {
        ll_playback_date = getView().findViewById(R.id.ll_playback_date);
        ll_record = getView().findViewById(R.id.ll_record);
        ll_capture = getView().findViewById(R.id.ll_capture);
        ll_download = getView().findViewById(R.id.ll_download);
        ll_audio = getView().findViewById(R.id.ll_audio);
        ll_play_stop = getView().findViewById(R.id.ll_play_stop);

        iv_audio = getView().findViewById(R.id.iv_audio);
        tv_audio = getView().findViewById(R.id.tv_audio);
        iv_download = getView().findViewById(R.id.iv_download);
        tv_download = getView().findViewById(R.id.tv_download);

        ll_playback_date.setOnClickListener(this);

        ll_record.setOnClickListener(this);
        ll_capture.setOnClickListener(this);
        ll_download.setOnClickListener(this);

        ll_audio.setOnClickListener(this);
        ll_play_stop.setOnClickListener(this);
    }

    private void setUpView() {
        regFilter();
    }

    @Override
    public void onClick(View v) {
        // Ignores the tap when Utils.isFastDoubleClick reports a repeated click, so no command is
        // sent twice.
        if (Utils.isFastDoubleClick()) return;
        int id = v.getId();
        if (id == R.id.ll_playback_date) {
            // Calls openPlaybackByMonth for the activity's current year and month. A new calendar
            // dialog is then built on every tap, with the activity as its event listener, and
            // seeded with the current year, month and day.
            activity.openPlaybackByMonth(activity.iPlaybackYear, activity.iPlaybackMonth);
            activity.dialogSelectCalendar = new SelectCalendarDialog(activity);
            activity.dialogSelectCalendar.setSoftCalendarEvent(activity);
            activity.dialogSelectCalendar.setData(activity.iPlaybackYear, activity.iPlaybackMonth, activity.iPlaybackDay);
            activity.dialogSelectCalendar.showDialog();

        } else if (id == R.id.ll_record) {
            // Starting a recording is throttled to once per 5000 ms, while stopping is not.
            // Example: with timeLastOperate at 10000, a tap at 13000 gives 3000 < 5000 and is
            // ignored. A tap at 15000 passes and stores 15000.
            if (!activity.isOpenVideo[activity.currentDeviceIndex]) {
                if (System.currentTimeMillis() - timeLastOperate >= 5 * 1000) {
                    timeLastOperate = System.currentTimeMillis();
                    activity.startVideoImage();
                }
            } else {
                activity.stopVideoImage();
            }
        } else if (id == R.id.ll_capture) {
            activity.cutPhoto();

        } else if (id == R.id.ll_audio) {
            audioOperate();

        } else if (id == R.id.ll_download) {
            // Passes the device DID to the download screen and finishes the current activity, so
            // download replaces playback rather than stacking on it.
            Intent intent = new Intent(getActivity(), DownloadActivity.class);
            intent.putExtra("DID", activity.DID);
            startActivity(intent);
            activity.finish();

        } else if (id == R.id.ll_play_stop) {
            // The button's selected state stores the pause state: unselected means playing and
            // selected means paused.
            boolean isPause = ll_play_stop.isSelected();
            if (!isPause) {
                DevicesManage.getInstance().playbackPause(activity.DID, "true");
                DevicesManage.getInstance().playbackPauseControl(activity.DID, true);
            } else {
                // Resuming first seeks to the activity's currentSetTime with every dash removed,
                // so 12-34-56 becomes 123456. Only then is the pause cleared.
                String seekTime = activity.currentSetTime.replaceAll("-", "");
                DevicesManage.getInstance().playbackSeek(activity.DID, seekTime);
                DevicesManage.getInstance().playbackPause(activity.DID, "false");
                DevicesManage.getInstance().playbackPauseControl(activity.DID, false);
            }
            // Flipped after the commands are sent, so the next tap takes the opposite branch.
            ll_play_stop.setSelected(!isPause);
        }
    }

    /**
     * Toggles audio for the current device. The per-device flag and both audio icons, this panel's
     * and the activity's full-screen one, change together so they stay in step. Opening calls
     * playAudioClose with false and then starts decoding. Closing calls it with true and then
     * stops decoding.
     */
    public void audioOperate() {
        if (!activity.isOpenAudio[activity.currentDeviceIndex]) {
            activity.isOpenAudio[activity.currentDeviceIndex] = true;
            iv_audio.setImageDrawable(getResources().getDrawable(R.drawable.bg_image_audio));
            activity.iv_full_audio.setImageDrawable(getResources().getDrawable(R.drawable.bg_image_audio));

            DevicesManage.getInstance().playAudioClose(activity.DID, String.valueOf(activity.currentChannel), false);
            DevicesManage.getInstance().openAudioDecode(activity.DID);

        } else {
            activity.isOpenAudio[activity.currentDeviceIndex] = false;
            iv_audio.setImageDrawable(getResources().getDrawable(R.drawable.bg_image_audio_close));
            activity.iv_full_audio.setImageDrawable(getResources().getDrawable(R.drawable.bg_image_audio_close));

            DevicesManage.getInstance().playAudioClose(activity.DID, String.valueOf(activity.currentChannel), true);
            DevicesManage.getInstance().closeAudioDecode(activity.DID);
        }
    }

    /**
     * Refuses a quality change with a toast while the current device is recording. Otherwise it
     * sends that device's quality entry, converted to a string, for the current channel.
     */
    private void setImageQuality() {
        if (activity.isOpenVideo[activity.currentDeviceIndex]) {
            Toast.makeShort(activity, getString(R.string.videoing_no_quality));
            return;
        }
        String quality = String.valueOf(activity.quality[activity.currentDeviceIndex]);
        DevicesManage.getInstance().setDeviceImageQuality(activity.DID, activity.currentChannel, quality);
    }


    /**
     * Registers for the three talk-result actions. On Android O and later the overload that takes
     * a flag is used, with RECEIVER_EXPORTED.
     */
    public void regFilter() {
        isRegFilter = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.welteren.gcd10000.RET_START_TALK");
        filter.addAction("com.welteren.gcd10000.RET_SPEAK");
        filter.addAction("com.welteren.gcd10000.RET_STOP_TALK");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            getActivity().registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        }else {
            getActivity().registerReceiver(receiver, filter);
        }
    }

    /**
     * Routes each delivered broadcast to its result handler by comparing the intent action string.
     * Delivery happens on the main thread, so the handlers may touch views directly.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.welteren.gcd10000.RET_AUDIOSTART".equals(action)) {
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

    protected void startTalk() {
        DevicesManage.getInstance().startTalk(activity.DID);
    }

    protected void speak(String data) {
        DevicesManage.getInstance().speak(activity.DID, data);
    }

    protected void stopTalk() {
        DevicesManage.getInstance().stopTalk(activity.DID);
    }

    /**
     * Only a "result" extra equal to "ok" counts as success, and only success is logged. A missing
     * extra compares as not equal and returns early.
     */
    protected void startTalkResult(Intent intent) {
        String result = intent.getStringExtra("result");
        if (!"ok".equals(result)) {
            return;
        }
        MyLog.e("DeviceOperateFragment", "startTalkResult,result=" + result);
    }

    protected void speakResult(Intent intent) {
        String result = intent.getStringExtra("result");
        MyLog.e("DeviceOperateFragment", "speakResult,result=" + result);
    }

    protected void stopTalkResult(Intent intent) {
        String result = intent.getStringExtra("result");
        MyLog.e("DeviceOperateFragment", "stopTalkResult,result=" + result);
    }

    /**
     * Success sets the activity's isAudioOperate, which onDestroy reads to decide whether to close
     * the audio stream. Any other result, including a missing one, shows a failure toast.
     */
    private void openAudioResult(Intent intent) {
        String result = intent.getStringExtra("result");
        if ("ok".equals(result)) {
            activity.isAudioOperate = true;
        } else {
            Toast.makeShort(getActivity(), getString(R.string.open_audio_fail));
        }
    }

    private void closeAudioResult(Intent intent) {
        String result = intent.getStringExtra("result");
        if ("ok".equals(result)) {
        }
    }

    /**
     * Starts the activity's StartVideo task on a new thread, passing the DID, channel and current
     * device quality as strings.
     */
    private void restartVideo() {
        new Thread(new LiveViewMoreActivity.StartVideo(activity.DID, String.valueOf(activity.currentChannel), String.valueOf(activity.quality[activity.currentDeviceIndex]))).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown runs only after a registration and clears the flag first. The audio stream is
        // closed only when audio is both authorised and confirmed open. The receiver is then
        // unregistered from the activity it was registered on, so it does not outlive the
        // fragment.
        if (isRegFilter) {
            isRegFilter = false;
            if (activity.isAudioAuth && activity.isAudioOperate) {
                DevicesManage.getInstance().closeAudioStream(activity.DID, String.valueOf(activity.currentChannel));
            }
            getActivity().unregisterReceiver(receiver);
        }
    }

}
