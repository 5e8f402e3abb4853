/*
 * Shows a doorbell's live video and its recorded playback on one screen, and lets the user talk,
 * listen, take snapshots, record and send door, gate, camera and relay commands. Requests go out
 * through DevicesManage calls, and answers come back two ways: as broadcasts handled by
 * receiverCallback, and as frame callbacks through IAVListener that hand UI work to mHandler. Live
 * video starts in initDeviceInfo when the device is online; otherwise it starts after a
 * device-state broadcast and an auth reply. Playback fetches one day's record list, starts the
 * stream, then seeks to the chosen time. Shared flags such as operateType, isOpenStream, isTalk
 * and seekTimeout steer both paths, and closeVideo with mCloseStreamHandler tears everything down
 * before finish.
 */
package com.solvitix.urmet.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.solvitix.urmet.R;
import com.solvitix.urmet.db.DBManager;
import com.solvitix.urmet.entity.DeviceVO;
import com.solvitix.urmet.entity.DownLoadVO;
import com.solvitix.urmet.entity.FileVO;
import com.solvitix.urmet.global.Constants;
import com.solvitix.urmet.global.FList;
import com.solvitix.urmet.global.NpcCommon;
import com.solvitix.urmet.utils.DateConvertUtils;
import com.solvitix.urmet.utils.LuScreenUtil;
import com.solvitix.urmet.utils.MyLog;
import com.solvitix.urmet.utils.Utils;
import com.solvitix.urmet.widget.HeaderView;
import com.solvitix.urmet.widget.SelectCalendarDialog;
import com.solvitix.urmet.widget.SelectChannelPopupWindow;
import com.solvitix.urmet.widget.TimeView;
import com.welteren.core.ui.widget.calendar.WelteRenCalendar;
import com.welteren.core.utils.PublicFunction;
import com.welteren.core.utils.Toast;
import com.welteren.gcd10000.core.DevRetCallback;
import com.welteren.gcd10000.core.P2PInterface.IAVListener;
import com.welteren.gcd10000.core.P2PInterface.OnMp4ConvertOver;
import com.welteren.gcd10000.core.device.custom.Monitor;
import com.welteren.gcd10000.core.entity.RecordListVO;
import com.welteren.gcd10000.core.global.ConstantsCore;
import com.welteren.gcd10000.core.global.DevicesManage;
import com.welteren.gcd10000.core.widget.device.GestureDetector;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity implements the frame, calendar and timeline callbacks itself, so the device
 * library, the calendar dialog and both TimeViews call straight into it.
 */
public class DoorbellLiveActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, IAVListener, WelteRenCalendar.IWelteRenCalendarEvent, TimeView.ITimeViewInterface {
    private static final String TAG = "DoorbellLiveActivity";
    /**
     * Message id posted 8 s after onCreate. It is removed when the first frame arrives (message
     * 1000) or on back; otherwise it opens the connect-timeout dialog.
     */
    private static final int g_connect_timeout_msg = 11110;
    // 回顾分类
    private static final int SHOW_LIVE_HANDLER = 1000000;
    /**
     * Handled in mHandler: shows only the portrait timeline, while SHOW_LIVE_HANDLER hides every
     * timeline view.
     */
    private static final int SHOW_PLAYBACK_HANDLER = SHOW_LIVE_HANDLER + 1;
    /**
     * True while receiverCallback is registered; it is checked before each unregisterReceiver so
     * one registration is undone at most once.
     */
    private boolean isRegFilter = false;
    /**
     * Live channel used for the stream, audio and snapshot file names; nothing here changes it
     * from 0.
     */
    public int channel = 0;

    private Context context;
    private boolean progressShow = false;
    /**
     * Set true by a successful open reply, by a playback start or by any decoded frame. Photo,
     * audio, video and talk actions refuse to run while it is false.
     */
    public boolean isOpenStream = false;
    /**
     * Quality code sent with openVideoStream and shown by updateQualityMode: 6, 1 and 5 match the
     * HD, SD and LD buttons, while 7 (chosen for openType "2") highlights none of them.
     */
    public int quality = 6;
    /**
     * Set only by closeStreamOpt, so a RET_CLOSESTREAM reply can tell a user exit apart from a
     * live stream closed while switching to playback.
     */
    private boolean isDestory = false;
    private Monitor m_monitor;
    /**
     * In the talk flow, true means listening audio is closed while talking and reopened
     * afterwards; in playback it tracks the audio toggle.
     */
    private boolean isOpenAudio = false;
    private RelativeLayout rl_live;
    private ProgressBar progressBar;
    public DeviceVO deviceVO;
    public DownLoadVO downloadVO;
    private boolean isFullScreen = false;
    private HeaderView iv_head_image;
    /**
     * True while a local recording runs; it blocks quality changes, and closeVideo stops the
     * recording.
     */
    private boolean isOpenVideo = false;
    private GestureDetector gestureDetector;
    /**
     * True between beginTalk and endTalk; closeVideo uses it to end an open talk session.
     */
    private boolean isTalk = false;
    /**
     * Set by an ok RET_AUDIOSTART and cleared by an ok RET_AUDIOSTOP; closeVideo closes audio
     * decode and the audio stream only while it is set.
     */
    private boolean isAudioOperate = false;
    private String openType = "1";
    /**
     * Hands-free talk mode toggled by the mode buttons; while it is on, push-to-talk touches are
     * consumed and ignored.
     */
    private boolean isModeSelected = false;
    /**
     * Time of the last recording start, used to ignore a new start within 5000 ms.
     */
    private long timeLastOperate = 0L;
    /**
     * Touch-down position, used to end push-to-talk when the finger drifts more than 100 px.
     */
    private float moveX = 0f;
    private float moveY = 0f;
    int operateType = 0; // 0:直播，1:回看
    /**
     * Door selection mirrored from pushType: 1 for the first door and 11 for the second. It is
     * only used to word the RET_SET_DOOR toast.
     */
    int doorChannel = 1;

    /**
     * Push type taken from the launching intent; "11" preselects the second door, and anything
     * else, including null, selects the first.
     */
    String pushType = "01";
    boolean isDoorOne = true;
    private AudioManager audioManager;
    /**
     * Set when the open-stream reply is "video busy"; onClick then refuses every click with a busy
     * toast.
     */
    private boolean isBusy = false;
    int btHeight;
    int btWidth;
    protected TextView text_net_speed;

    // 播放第一路门铃视频
    public final Runnable startVideo = new Runnable() {
        @Override
        public void run() {
            // Runs on its own thread and sets the monitor's channel before requesting the stream
            // at the current quality. No callback is passed, so the reply arrives as
            // RET_OPENSTREAM.
            m_monitor.setMchannel(channel);
            DevicesManage.getInstance().openVideoStream(DID, String.valueOf(channel), String.valueOf(quality), null);
        }
    };
    /**
     * Latest YUV frame and its size from updateMoreYUVFrame, converted to a Bitmap for snapshots
     * and for the saved last picture.
     */
    private byte[] yuvDatas;
    private int width;
    private int height;
    private ScrollView scroll_bottom;

    private RelativeLayout rl_relay_content;
    private ImageView iv_cam;
    private ImageView iv_open_gate;
    private ImageView iv_call_center;
    private ImageView iv_more_func;

    private ImageView iv_unlock;
    private ImageView iv_relay;

    private ImageView iv_photo;
    private ImageView iv_voice;
    private ImageView iv_talk;
    private TextView tv_talk;
    private TextView tv_busy;

    private LinearLayout ll_voice;
    private ImageView iv_full_screen;
    private ImageView iv_full_cam;
    private ImageView iv_full_open_gate;
    private ImageView iv_full_call_center;
    private ImageView iv_full_more_func;

    private ImageView iv_full_unlock;
    private ImageView iv_full_photo;
    private ImageView iv_full_video;
    private ImageView iv_full_talk;
    private ImageView iv_door1;
    private ImageView iv_door2;
    private LinearLayout ll_full_operate;
    private ImageView iv_restore_screen;
    private LinearLayout ll_playback;
    private LinearLayout ll_live;
    private LinearLayout ll_handler;
    private LinearLayout ll_operate;
    private LinearLayout ll_door_operate;
    private TextView tv_live;
    private TextView tv_playback;
    private LinearLayout ll_playback_operate;

    private LinearLayout ll_quality;
    private TextView tv_quality_ld;
    private TextView tv_quality_sd;
    private TextView tv_quality_hd;

    private GestureDetector.SimpleOnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Only in full screen does a confirmed single tap toggle the overlay controls and the
            // restore button together.
            if (isFullScreen) {
                if (ll_full_operate.getVisibility() == View.GONE) {
                    ll_full_operate.setVisibility(View.VISIBLE);
                    iv_restore_screen.setVisibility(View.VISIBLE);
                } else {
                    ll_full_operate.setVisibility(View.GONE);
                    iv_restore_screen.setVisibility(View.GONE);
                }
            }
            return false;
        }
    };

    /**
     * Dispatches device-library broadcasts by action. Most branches act only when the DID extra
     * matches this screen's DID, or when DID is empty.
     */
    BroadcastReceiver receiverCallback = new BroadcastReceiver() {

        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            // Any broadcast closes a pending loading dialog, so the loader opened on back or on a
            // month change disappears on the first reply of any kind.
            if (progressShow) {
                progressShow = false;
                pd.dismiss();
            }
            String action = intent.getAction();
            if (action.equals("com.welteren.gcd10000.TOO_MANY_CLIENT")) {
                String did = intent.getStringExtra("DID");
                if (Utils.isEmpty(DID) || DID.equals(did)) {
                    Toast.makeShort(context, getString(R.string.too_many_client));
                }
            } else if (action.equals("com.welteren.gcd10000.GET_DEVICES_STATE")) {
                String did = intent.getStringExtra("DID");
                if (Utils.isEmpty(DID) || DID.equals(did)) {
                    int status = intent.getIntExtra("status", 0);
                    if (FList.getInstance().isLocalDevice(did)) {
                        FList.getInstance().setState(did, status);
                    }
                    // Status 1 triggers verification, and a RET_AUTH reply of "ok" then starts the
                    // live stream; this is how a device that was offline at start still gets
                    // video.
                    if (status == 1) {
                        DevicesManage.getInstance().verification(deviceVO.getDid(), deviceVO.getUsername(), deviceVO.getPassword());
                    }
                }
            } else if (action.equals("com.welteren.gcd10000.RET_AUTH")) {
                String did = intent.getStringExtra("DID");
                if (Utils.isEmpty(DID) || DID.equals(did)) {
                    String result = intent.getStringExtra("result");
                    if ("ok".equals(result)) {
                        willStartVideo();
                    } else {
                        Toast.makeShort(context, getString(R.string.pwd_error));
                    }
                }
            } else if (action.equals("com.welteren.gcd10000.RET_DEVICEINFO")) {
                String channel_n = intent.getStringExtra("channel");
                // A device-info reply immediately triggers the capability query.
                DevicesManage.getInstance().getDeviceCap(DID);
                MyLog.e(TAG, "DeviceInfo:" + channel_n);
            } else if (action.equals("com.welteren.gcd10000.RET_DEVICECAP")) {
                String sd = intent.getStringExtra("sd");
                String hdd = intent.getStringExtra("hdd");
                String wifi = intent.getStringExtra("wifi");
                String audio = intent.getStringExtra("audio");

                String two_way_audio = intent.getStringExtra("two_way_audio");
                String alarmin = intent.getStringExtra("alarmin");
                String alarmout = intent.getStringExtra("alarmout");
                String other = intent.getStringExtra("other");
                boolean has_sd = "yes".equals(sd);
                boolean has_hdd = "yes".equals(hdd);
                boolean has_wifi = "yes".equals(wifi);
                boolean has_audio = "yes".equals(audio);
                boolean two_way_audio_b = "yes".equals(two_way_audio);
                boolean alarmin_b = "yes".equals(alarmin);
                boolean alarmout_b = "yes".equals(alarmout);
                boolean other_b = "yes".equals(other);
            } else if (action.equals("com.welteren.gcd10000.RET_OPENSTREAM")) {
                String did = intent.getStringExtra("DID");
                String result = intent.getStringExtra("result");
                // Any result other than "ok" counts as not open. The busy banner is reset first
                // and shown again only for "video busy".
                isOpenStream = "ok".equals(result);

                tv_busy.setVisibility(View.GONE);
                isBusy = false;
                if ("video busy".equals(result)) {
                    isBusy = true;
                    tv_busy.setText(getString(R.string.video_busy));
                    tv_busy.setVisibility(View.VISIBLE);
                }

                // On success, the current frame, or the previous tempBitmap when no frame has
                // arrived yet, is stored as the device's last picture.
                if (isOpenStream) {
                    if (yuvDatas != null) {
                        tempBitmap = Monitor.convertBitmap(yuvDatas, width, height);
                    }
                    saveLastPicture(context, NpcCommon.getUserID(context), DID, tempBitmap, String.valueOf(channel));
                } else {
                    MyLog.e(TAG, "RET_OPENSTREAM result:" + result + ",did=" + did);
                }
            } else if (action.equals("com.welteren.gcd10000.RET_CLOSESTREAM")) {
                String result = intent.getStringExtra("result");
                // When the screen is not exiting (the live stream was closed to switch to
                // playback), only the spinner is shown and audio is marked off; the rest of this
                // branch is exit teardown.
                if (!isDestory) {
                    progressBar.setVisibility(View.VISIBLE);
                    if (isOpenAudio) {
                        isOpenAudio = false;
                    }
                    return;
                }
                if (isRegFilter) {
                    isRegFilter = false;
                    unregisterReceiver(receiverCallback);
                }
                // On an ok close during exit, audio handling, the last-picture save and finishing
                // follow. needAutoFinish is false after a connect timeout, so in that case the
                // dialog decides when to leave.
                if ("ok".equals(result)) {
                    if (isOpenAudio) {
                        isOpenAudio = false;
                        DevicesManage.getInstance().openAudioStream(DID, String.valueOf(channel));
                    }
                    if (isOpenStream) {
                        isOpenStream = false;
                        if (yuvDatas != null) {
                            tempBitmap = Monitor.convertBitmap(yuvDatas, width, height);
                        }
                        saveLastPicture(context, NpcCommon.getUserID(context), DID, tempBitmap, String.valueOf(channel));
                    }
                    if (needAutoFinish) {
                        doBackAction();
                    }
                }
            } else if ("com.welteren.gcd10000.RET_AUDIOSTART".equals(action)) {
                openAudioResult(intent);
            } else if ("com.welteren.gcd10000.RET_AUDIOSTOP".equals(action)) {
                closeAudioResult(intent);
            } else if ("com.welteren.gcd10000.GET_SET_CONFIG_BY_HTTP".equals(action)) {
                String did = intent.getStringExtra("DID");
                MyLog.e(TAG, "intent=" + intent);
            } else if ("com.welteren.gcd10000.RET_START_TALK".equals(action)) {
                startTalkResult(intent);
            } else if ("com.welteren.gcd10000.RET_SPEAK".equals(action)) {
                speakResult(intent);
            } else if ("com.welteren.gcd10000.RET_STOP_TALK".equals(action)) {
                stopTalkResult(intent);
            } else if ("com.welteren.gcd10000.RET_SET_UNLOCK".equals(action)) {// 回复：远程解锁
                String result = intent.getStringExtra("result");
                if ("ok".equals(result)) {
                    Toast.makeShort(context, context.getString(R.string.doorbell_unlock_success));
                } else if ("hangUp".equals(result)) {
                    Toast.makeShort(context, getString(R.string.doorbell_handup_alert));
                } else if ("busy".equals(result)) {
                    Toast.makeShort(context, getString(R.string.doorbell_busy));
                }
            } else if ("com.welteren.gcd10000.RET_SET_UNGATE".equals(action)) {// 回复：远程开门
                String result = intent.getStringExtra("result");
                if ("ok".equals(result)) {
                    Toast.makeShort(context, getString(R.string.doorbell_ungate_success));
                } else if ("hangUp".equals(result)) {
                    Toast.makeShort(context, getString(R.string.doorbell_handup_alert));
                } else if ("busy".equals(result)) {
                    Toast.makeShort(context, getString(R.string.doorbell_busy));
                }
            } else if ("com.welteren.gcd10000.RET_SET_DOOR".equals(action)) {// 切换门
                String result = intent.getStringExtra("result");
                if ("ok".equals(result)) {
                    // The toast names door 2 when doorChannel is 11 and door 1 otherwise; after
                    // switching to the second door it reads with "2".
                    Toast.makeShort(context, getString(R.string.doorbell_door_success, String.valueOf((doorChannel == Integer.parseInt("11") ? 2 : 1))));
                } else if ("busy".equals(result)) {
                    Toast.makeShort(context, getString(R.string.doorbell_busy));
                }
            } else if ("com.welteren.gcd10000.RET_SET_CAM".equals(action)) {// 拍照
                String result = intent.getStringExtra("result");
                if ("ok".equals(result)) {
                    Toast.makeShort(context, getString(R.string.doorbell_cam_success));
                } else if ("hangUp".equals(result)) {
                    Toast.makeShort(context, getString(R.string.doorbell_handup_alert));
                } else if ("busy".equals(result)) {
                    Toast.makeShort(context, getString(R.string.doorbell_busy));
                }
            } else if ("com.welteren.gcd10000.RET_GET_RECORDINFO_BY_MONTH".equals(action)) {// 门铃按月获取到每天的录像信息
                String result = intent.getStringExtra("result");
                if (progressShow) {
                    progressShow = false;
                    pd.dismiss();
                }
                if (!"ok".equals(result)) {
                    return;
                }
                String queryResult = intent.getStringExtra("queryResult");
                recordDays.clear();
                // "everyday" means every day of opt_month has records. Otherwise queryResult holds
                // one character per day, and "1" at index i marks day i+1.
                if ("everyday".equals(queryResult)) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, opt_year);
                    calendar.set(Calendar.MONTH, opt_month - 1);
                    calendar.set(Calendar.DATE, 1);
                    // Rolling day 1 back by one wraps within the month without changing the month,
                    // which gives the last day; for February of a leap year this yields 29 and
                    // adds 29 entries.
                    calendar.roll(Calendar.DATE, -1);
                    int maxDate = calendar.get(Calendar.DATE);
                    for (int i = 0; i < maxDate; i++) {
                        recordDays.add(String.format("%04d-%02d-%02d", opt_year, opt_month, i + 1));
                    }
                } else {
                    int maxCount = queryResult.length();
                    for (int i = 0; i < maxCount; i++) {
                        // For example, "0110" adds days 2 and 3 as yyyy-MM-dd strings, the form
                        // that onSelectTime looks up.
                        if ("1".equals(queryResult.substring(i, i + 1))) {
                            recordDays.add(String.format("%04d-%02d-%02d", opt_year, opt_month, i + 1));
                        }
                    }
                }
                // If the dialog is already closed, the list is still kept for the next
                // onSelectTime check.
                if (dialogSelectCalendar != null) {
                    dialogSelectCalendar.updateCalendarData(recordDays);
                }
                MyLog.e(TAG, "RecordInfoByMonth:" + queryResult);
            } else if (action.equals("com.welteren.gcd10000.RET_GET_RECORDINFO_BY_DAY")) {// 门铃按天获取录像信息
            } else if (action.equals("com.welteren.gcd10000.RET_PLAYBACK_START")) {  //  回顾：开启
                String result = intent.getStringExtra("result");
                if ("ok".equals(result)) {
                    isOpenStream = true;
                    // With a start time known, playback seeks there and ignores frame timestamps
                    // for 3 timer ticks, so the timeline is not moved away from the seek position
                    // meanwhile.
                    seekTimeout = 0;
                    if (startTime != null && startTime.length() > 0) {
                        seekTimeout = 3;
                        DevicesManage.getInstance().playbackSeek(DID, startTime);
                    }
                    progressBar.setVisibility(View.GONE);
                }
            } else if (action.equals("com.welteren.gcd10000.RET_PLAYBACK_PAUSE")) {  //  回顾：暂停
                String result = intent.getStringExtra("result");
                if (isPause && "ok".equals(result)) {
                    Toast.makeShort(context, getString(R.string.pause));
                }
            } else if (action.equals("com.welteren.gcd10000.RET_PLAYBACK_CLOSE")) {  //  回顾：关闭
                if (isOpenStream) {
                    isOpenStream = false;
                }
                // Only when isExsit is set does a playback close lead to teardown through
                // mCloseStreamHandler and to finishing.
                if (isExsit) {
                    if (progressShow) {
                        progressShow = false;
                        pd.dismiss();
                    }
                    mCloseStreamHandler.sendEmptyMessage(0);
                    if (needAutoFinish) {
                        doBackAction();
                    }
                }
            } else if (action.equals("com.welteren.gcd10000.RET_PLAYBACK_MANAGE_CHANNEL")) {  //  回顾：切换通道
            } else if (action.equals("com.welteren.gcd10000.RET_PLAYBACK_SEEK")) { //  回顾：拖动
                String result = intent.getStringExtra("result");
                if ("ok".equals(result)) {
                    // A seek target at or after the last record's end time sets m_isMaxSeekTime. A
                    // later in-range seek on today's date clears the flag and adopts the seek time
                    // as startTime.
                    if (!recordList.isEmpty() && !Utils.isEmpty(m_seekTime)) {
                        // Record end times use "yyyyMMdd HH:mm:ss", the same form in which
                        // onPositionTimeView builds m_seekTime.
                        Date act = DateConvertUtils.convertStrByDate(recordList.get(recordList.size() - 1).getEnd_time(), "yyyyMMdd HH:mm:ss");
                        Date seek = DateConvertUtils.convertStrByDate(m_seekTime, "yyyyMMdd HH:mm:ss");
                        String seekDateStr = DateConvertUtils.convertDate(seek, "yyyyMMdd");
                        String todayStr = DateConvertUtils.convertDate(new Date(), "yyyyMMdd");
                        if (act.getTime() <= seek.getTime()) {   // 拖动时间不早于最后一段录像的结束时间
                            m_isMaxSeekTime = true;
                            Toast.makeShort(context, getString(R.string.playback_play_max));
                            progressBar.setVisibility(View.GONE);
                        } else {
                            if (m_isMaxSeekTime && seekDateStr != null && seekDateStr.equals(todayStr)) { // 持续播放到最大值
                                m_isMaxSeekTime = false;
                                startTime = m_seekTime;
                            }
                        }
                    }

                    if (isOpenStream) {
                        // A successful seek also resumes a paused playback by sending "false" to
                        // playbackPause.
                        if (isPause) {
                            isPause = false;
                            DevicesManage.getInstance().playbackPause(DID, "false");
                        }
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            } else if (action.equals("com.welteren.gcd10000.RET_PLAYBACK_SPEED")) { //  回顾：调速
            }
        }
    };
    /**
     * Created on each date-button click and nulled after a valid day is chosen; month replies push
     * recordDays into it while it exists.
     */
    public SelectCalendarDialog dialogSelectCalendar;
    private LinearLayout ll_playback_date;
    private Timer timerClose;
    private Timer timer = null;
    private ImageView iv_recording;
    private LinearLayout ll_playback_photo;
    private LinearLayout ll_playback_video;
    private ImageView iv_playback_video;
    private LinearLayout ll_playback_audio;
    private ImageView iv_playback_audio;
    private LinearLayout ll_playback_download;
    private LinearLayout ll_playback_message_log;

    /**
     * Countdown for mCloseStreamHandler: starting at 1, the first message sends the close command
     * and the second, one second later, finishes the screen.
     */
    private int longest = 1;
    /**
     * Cleared by the connect-timeout path, so the close flow does not finish the screen before the
     * warning dialog is dismissed.
     */
    boolean needAutoFinish = true;
    Handler mCloseStreamHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Trace with longest=1: the first message reads 1 (leaving 0), sends the close for the
            // current mode and reposts after 1000 ms. The second reads 0, dismisses the loader,
            // drops queued messages and calls doBackAction when allowed. Extra messages from other
            // callers make it reach zero sooner.
            if (longest-- <= 0) {
                if (progressShow) {
                    progressShow = false;
                    pd.dismiss();
                }
                mCloseStreamHandler.removeMessages(0);
                if (needAutoFinish) {
                    doBackAction();
                }
                return false;
            }
            // Playback mode closes the playback session; live mode closes the live stream on the
            // same channel.
            if (operateType == OPERATE_TYPE_PLAYBACK) {
                DevicesManage.getInstance().playbackClose(DID, channel);//关闭回顾
            } else {
                DevicesManage.getInstance().closeVideoStream(DID, String.valueOf(channel));//关闭直播
            }

            mCloseStreamHandler.sendEmptyMessageDelayed(0, 1000);
            return false;
        }
    });
    private AnimationDrawable animationVoice;
    public String DID;
    /**
     * Bitmap used for snapshots and last-picture saves. It starts as the stored screenshot or a
     * placeholder, and saveLastPicture recycles it.
     */
    Bitmap tempBitmap;
    /**
     * Copied from channel when the object is built, so it starts at 0; the channel picker replaces
     * it with the chosen list position.
     */
    public int defaultChannel = channel;

    // 开启回顾
    public final Runnable startPlaybackVideo = new Runnable() {
        @Override
        public void run() {
            // Missing bounds default to the whole selected day: for month 3 and day 5 the range
            // strings end in "0305 00:00:00" and "0305 23:59:59".
            if (Utils.isEmpty(startTime)) {
                startTime = String.format("%04d%02d%02d 00:00:00", iPlaybackYear, iPlaybackMonth, iPlaybackDay);
            }
            if (Utils.isEmpty(endTime)) {
                endTime = String.format("%04d%02d%02d 23:59:59", iPlaybackYear, iPlaybackMonth, iPlaybackDay);
            }
            // The device's channelCount must parse as an integer, or this thread throws.
            DevicesManage.getInstance().playbackStart(DID, defaultChannel, Integer.parseInt(deviceVO.getChannelCount()), "all", startTime, endTime, null);
        }
    };
    private Handler mHandler;
    private AnimationDrawable recordingAnimation;
    private AnimationDrawable animation;
    Dialog dialog;

    // 用于执行时间重新落点后相关设置
    final Runnable mUpdatePlaybackTime = new Runnable() {
        @Override
        public void run() {
            // Position is given in seconds since midnight, so 01:02:03 gives 3600+120+3 = 3723.
            // currentDay is the day offset set by updateMoreDataAVInfoDate.
            timeLineView.setStartTime(currentDay, (iPlaybackHour * 3600 + iPlaybackMinute * 60 + iPlaybackSecond));
            timeLineView_full.setStartTime(currentDay, (iPlaybackHour * 3600 + iPlaybackMinute * 60 + iPlaybackSecond));
            String strTime = String.format("%04d-%02d-%02d %02d:%02d:%02d", iPlaybackYear, iPlaybackMonth, iPlaybackDay, iPlaybackHour, iPlaybackMinute, iPlaybackSecond);
            tv_fullscreen_time.setText(strTime);
        }
    };
    private LinearLayout ll_talk;
    private LinearLayout ll_call_center;
    private ImageView iv_mode;
    private ImageView iv_full_mode;
    private LinearLayout ll_more_func;
    public TextView tv_fullscreen_time;
    /**
     * Baseline values set in setUpPlaybackView from getTotalRxBytes and the clock.
     */
    private long lastTotalRxBytes = 0;
    private long lastTimeStamp = 0;
    TimeView timeLineView;
    TimeView timeLineView_full;
    public TextView tv_play_info;// 没有数据
    boolean isFirst = false;
    boolean isPause = false;
    boolean isExsit = false;
    boolean isAudioStream = false;
    /**
     * Seconds left during which playback frame timestamps are ignored. Seeks set it to 3 or 5, and
     * the timeSpeed timer counts it down once a second.
     */
    int seekTimeout = 3;
    public int iPlaybackYear;
    public int iPlaybackMonth;
    public int iPlaybackDay;
    public int iPlaybackHour;
    public int iPlaybackMinute;
    public int iPlaybackSecond;

    /**
     * 0 when a stream timestamp falls on the selected day, -1 when a frame's day differs by one;
     * it is passed to the timelines with each position.
     */
    int currentDay = 0;

    private RelativeLayout rl_timelist_operation;
    private RelativeLayout rl_timelist_operation_full;

    private static final int OPERATE_TYPE_LIVE = 0;
    private static final int OPERATE_TYPE_PLAYBACK = 1;
    private static final int AWAKEN_TYPE = 6;
    private static final int CALL_TYPE = 7;
    private SelectChannelPopupWindow popupWindowSelectChannel;
    private Handler playback_handler;
    private ArrayList<String> arryChannels = new ArrayList<String>();
    /**
     * "yyyyMMdd HH:mm:ss" strings bounding the playback request. They come from the day's record
     * list or from downloadVO, or are defaulted in startPlaybackVideo.
     */
    private String startTime;
    private String endTime;

    /**
     * Set when a seek landed at or past the last recording's end; the next in-range seek on
     * today's date clears it.
     */
    private boolean m_isMaxSeekTime = false;
    /**
     * Last seek target in "yyyyMMdd HH:mm:ss", compared against record end times in the
     * RET_PLAYBACK_SEEK handler.
     */
    public String m_seekTime;
    /**
     * Loading dialog; progressShow tells whether it is shown, and whichever path dismisses it
     * first resets the flag.
     */
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doorbell_live);
        Utils.translucentStatusBar(this, true);
        context = this;
        DID = getIntent().getStringExtra("DID");
        // deviceVO is used below without a null check, so the DID extra must name a device that
        // FList knows.
        deviceVO = FList.getInstance().getDeviceVOById(DID);
        downloadVO = (DownLoadVO) getIntent().getSerializableExtra("downloadVO");
        operateType = getIntent().getIntExtra("type", OPERATE_TYPE_LIVE);
        pushType = getIntent().getStringExtra("pushType");

        // Title views are set up first because initView sets text and listeners on them. The
        // handler must exist before initData, since starting video registers frame callbacks that
        // post to mHandler.
        initTitleView();
        initView();
        initHandler();
        initData();

        // Launching with type 1 switches straight to playback after live setup, which closes the
        // live stream just requested.
        if (operateType == OPERATE_TYPE_PLAYBACK) {
            clickPlayback();
        }
        // initView already selected door 1; this overrides it when the push type names the second
        // door.
        if (pushType != null && pushType.equals("11")) {
            iv_door1.setSelected(false);
            iv_door2.setSelected(true);
        } else {
            iv_door1.setSelected(true);
            iv_door2.setSelected(false);
        }
        // An offline device gets a state refresh; the resulting GET_DEVICES_STATE broadcast drives
        // verification and the stream start.
        if (deviceVO.getIsOnline() != 1) {
            FList.getInstance().updateOnlineState();
        }

        showAPModeWarning();
        // Eight-second watchdog: if no frame posts message 1000 first, showConnectTimeoutWarning
        // runs.
        mHandler.sendEmptyMessageDelayed(g_connect_timeout_msg, 8000);
    }

    void showAPModeWarning(){
        // Dtype is parsed as a boolean, so only the text "true", in any letter case, shows the
        // warning.
        if (deviceVO.getDtype() != null && Boolean.parseBoolean(deviceVO.getDtype())) {
            dialog = Utils.dialog(context, Utils.getStringForId(R.string.alert_info), Utils.getStringForId(R.string.ap_mode_warning), true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    void showConnectTimeoutWarning(){
        // needAutoFinish is cleared before closeVideo, so the close handler does not finish the
        // screen under the dialog; the dialog's button leaves instead.
        mHandler.removeMessages(g_connect_timeout_msg);
        needAutoFinish = false;
        closeVideo();
        dialog = Utils.dialog(context, Utils.getStringForId(R.string.alert_info), Utils.getStringForId(R.string.liveview_connect_timeout), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                doBackAction();
            }
        });
    }

    private void initView() {
        LinearLayout layout_in_title = (LinearLayout) findViewById(R.id.in_title);
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) layout_in_title.getLayoutParams();
        // The title bar's height and top padding come from screen utilities because the status bar
        // was made translucent just before.
        param.height = LuScreenUtil.getNavigationHeight(this, 0);
        layout_in_title.setLayoutParams(param);
        layout_in_title.setPadding(0, LuScreenUtil.getStatusBarHeight(), 0, 0);
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                // Insets are reapplied on every dispatch and read isFullScreen at that moment:
                // landscape pads the sides, portrait pads only the bottom.
                int bottomInset = insets.getSystemWindowInsetBottom();
                int topInset = insets.getSystemWindowInsetTop();
                int leftInset = insets.getSystemWindowInsetLeft();
                int rightInset = insets.getSystemWindowInsetRight();
                RelativeLayout rl_root = (RelativeLayout) findViewById(R.id.rl_root);
                if (isFullScreen) {
                    rl_root.setPadding(leftInset, 0, rightInset, 0);
                } else {
                    rl_root.setPadding(0, 0, 0, bottomInset);
                }
                return insets;
            }
        });
        initPlaybackView();
        // The title falls back to the generic live label when the device or its name is missing.
        tv_page_title.setText(deviceVO != null && !Utils.isEmpty(deviceVO.getName()) ? (deviceVO.getName()) : getString(R.string.live));

        left_operate.setOnClickListener(this);
        rl_live = (RelativeLayout) findViewById(R.id.rl_live);
        iv_head_image = (HeaderView) findViewById(R.id.iv_head_image);
        progressBar = (ProgressBar) findViewById(R.id.prg_monitor);
        ll_quality = (LinearLayout) findViewById(R.id.ll_quality);
        tv_quality_ld = (TextView) findViewById(R.id.tv_quality_ld);
        tv_quality_sd = (TextView) findViewById(R.id.tv_quality_sd);
        tv_quality_hd = (TextView) findViewById(R.id.tv_quality_hd);
        ll_voice = (LinearLayout) findViewById(R.id.ll_voice);
        ll_handler = (LinearLayout) findViewById(R.id.ll_handler);
        ll_operate = (LinearLayout) findViewById(R.id.ll_operate);
        ll_live = (LinearLayout) findViewById(R.id.ll_live);
        ll_playback = (LinearLayout) findViewById(R.id.ll_playback);
        tv_live = (TextView) findViewById(R.id.tv_live);
        tv_playback = (TextView) findViewById(R.id.tv_playback);
        iv_door1 = (ImageView) findViewById(R.id.iv_door1);
        iv_door2 = (ImageView) findViewById(R.id.iv_door2);
        ll_door_operate = (LinearLayout) findViewById(R.id.ll_door_operate);
        ll_playback_operate = (LinearLayout) findViewById(R.id.ll_playback_operate);
        rl_relay_content = (RelativeLayout) findViewById(R.id.rl_relay_content);
        scroll_bottom = (ScrollView) findViewById(R.id.scroll_bottom);

        ll_talk = (LinearLayout) findViewById(R.id.ll_talk);
        iv_cam = (ImageView) findViewById(R.id.iv_cam);
        iv_open_gate = (ImageView) findViewById(R.id.iv_open_gate);
        iv_call_center = (ImageView) findViewById(R.id.iv_call_center);
        iv_more_func = (ImageView) findViewById(R.id.iv_more_func);
        iv_unlock = (ImageView) findViewById(R.id.iv_unlock);
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        iv_relay = (ImageView) findViewById(R.id.iv_relay);
        iv_mode = (ImageView) findViewById(R.id.iv_mode);
        iv_recording = (ImageView) findViewById(R.id.iv_recording);
        iv_playback_audio = (ImageView) findViewById(R.id.iv_playback_audio);
        tv_busy = (TextView) findViewById(R.id.tv_busy);
        iv_voice = (ImageView) findViewById(R.id.iv_voice);
        iv_talk = (ImageView) findViewById(R.id.iv_talk);
        tv_talk = (TextView) findViewById(R.id.tv_talk);
        iv_full_screen = (ImageView) findViewById(R.id.iv_full_screen);
        iv_full_cam = (ImageView) findViewById(R.id.iv_full_cam);
        iv_full_open_gate = (ImageView) findViewById(R.id.iv_full_open_gate);
        iv_full_call_center = (ImageView) findViewById(R.id.iv_full_call_center);
        iv_full_more_func = (ImageView) findViewById(R.id.iv_full_more_func);
        iv_full_unlock = (ImageView) findViewById(R.id.iv_full_unlock);
        iv_full_photo = (ImageView) findViewById(R.id.iv_full_photo);
        iv_full_video = (ImageView) findViewById(R.id.iv_full_video);
        iv_full_talk = (ImageView) findViewById(R.id.iv_full_talk);
        iv_full_mode = (ImageView) findViewById(R.id.iv_full_mode);
        ll_full_operate = (LinearLayout) findViewById(R.id.ll_full_operate);
        iv_restore_screen = (ImageView) findViewById(R.id.iv_restore_screen);
        m_monitor = (Monitor) findViewById(R.id.monitor_view);
        ll_playback_date = (LinearLayout) findViewById(R.id.ll_playback_date);

        ll_playback_photo = (LinearLayout) findViewById(R.id.ll_playback_photo);
        ll_playback_video = (LinearLayout) findViewById(R.id.ll_playback_video);
        ll_playback_audio = (LinearLayout) findViewById(R.id.ll_playback_audio);
        ll_playback_download = (LinearLayout) findViewById(R.id.ll_playback_download);
        ll_playback_message_log = (LinearLayout) findViewById(R.id.ll_playback_message_log);
        iv_playback_video = (ImageView) findViewById(R.id.iv_playback_video);

        btnView(ll_live, ll_playback, iv_cam, iv_open_gate,
                iv_call_center, iv_more_func, iv_unlock, iv_photo, iv_relay,
                iv_mode,
                iv_full_cam, iv_full_open_gate,
                iv_full_call_center, iv_full_more_func,
                iv_full_screen, iv_full_unlock, iv_full_photo, iv_full_video,
                iv_full_mode, iv_restore_screen, iv_door1, iv_door2, tv_quality_ld, tv_quality_sd, tv_quality_hd);
        // A null listener still makes the relay panel clickable, so taps on its background are
        // consumed instead of reaching views behind it.
        findViewById(R.id.rl_relay_content).setOnClickListener(null);
        findViewById(R.id.iv_relay_close).setOnClickListener(this);
        findViewById(R.id.iv_relay_1).setOnClickListener(this);
        findViewById(R.id.iv_relay_2).setOnClickListener(this);
        findViewById(R.id.iv_relay_3).setOnClickListener(this);
        findViewById(R.id.iv_relay_4).setOnClickListener(this);
        btnView(ll_playback_date, ll_playback_photo, ll_playback_video, ll_playback_audio, ll_playback_download, ll_playback_message_log);

        // The monitor view and both talk buttons use onTouch rather than clicks, for gestures and
        // press-and-hold talk.
        m_monitor.setOnTouchListener(this);
        ll_talk.setOnTouchListener(this);
        iv_full_talk.setOnTouchListener(this);

        tv_live.setSelected(true);
        tv_playback.setSelected(false);

        iv_door1.setSelected(true);

        // "URM" 开头的设备不显示下载入口
        if (DID != null && DID.startsWith("URM")) {
            ll_playback_download.setVisibility(View.GONE);
        } else {
            ll_playback_download.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        openType = getIntent().getStringExtra("openType");
        // openType "2" selects quality 7 and anything else selects 6, before the stream is
        // requested.
        if ("2".equals(openType)) {
            quality = 7;
        } else {
            quality = 6;
        }
        gestureDetector = new GestureDetector(this, onGestureListener);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Starting in landscape applies the full-screen layout at once, because
        // onConfigurationChanged only reacts to later changes.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fullScreen();
        }

        initDeviceInfo();

        // One-second timer thread that counts seekTimeout down to 0; closeVideo cancels it.
        timeSpeed = new Timer("speek_view_time");
        timeSpeed.schedule(new TimerTask() {

            @Override
            public void run() {
                if (seekTimeout > 0) {
                    seekTimeout--;
                }
            }
        }, 1000, 1000);
    }

    private void btnView(View... views) {
        for (View v : views) {
            v.setOnClickListener(this);
        }
    }

    private void fullScreen() {
        hideTitle();
        // Swapping the two window flags hides the status bar; restoreScreen does the reverse.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        findViewById(R.id.rl_root).setBackgroundColor(ContextCompat.getColor(this, R.color.black));
        isFullScreen = true;
        ViewGroup.LayoutParams params = rl_live.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        rl_live.setLayoutParams(params);
        ll_handler.setVisibility(View.GONE);
        ll_operate.setVisibility(View.GONE);
        iv_full_screen.setVisibility(View.GONE);
        iv_restore_screen.setVisibility(View.VISIBLE);

        // Playback shows the full-width timeline, and live shows the overlay controls.
        if (operateType == OPERATE_TYPE_PLAYBACK) {
            rl_timelist_operation.setVisibility(View.GONE);
            rl_timelist_operation_full.setVisibility(View.VISIBLE);
        } else {
            ll_full_operate.setVisibility(View.VISIBLE);
        }
    }

    private void restoreScreen() {
        showTitle();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        findViewById(R.id.rl_root).setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        isFullScreen = false;
        ViewGroup.LayoutParams params = rl_live.getLayoutParams();
        // The portrait height comes from a dimension resource rather than wrap content.
        params.height = (int) getResources().getDimension(R.dimen.device_img_h360);
        rl_live.setLayoutParams(params);
        ll_handler.setVisibility(View.VISIBLE);
        ll_operate.setVisibility(View.VISIBLE);
        iv_full_screen.setVisibility(View.VISIBLE);
        ll_full_operate.setVisibility(View.GONE);
        iv_restore_screen.setVisibility(View.GONE);

        if (operateType == OPERATE_TYPE_PLAYBACK) {
            rl_timelist_operation.setVisibility(View.VISIBLE);
            rl_timelist_operation_full.setVisibility(View.GONE);
        }
    }

    void initDeviceInfo() {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        // The last picture saved by saveLastPicture sits in SCREENSHOT_DIR as DID_channel.jpg;
        // inSampleSize 1 decodes it at full size.
        tempBitmap = BitmapFactory.decodeFile(ConstantsCore.SCREENSHOT_DIR + DID + "_" + channel + ".jpg", opts);

        if (tempBitmap == null) {
            tempBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image_nodevice);
        }
        // The receiver is registered before any stream call, so the replies to those calls can be
        // received.
        regFilter();
        m_monitor.isPTZCap = true;
        m_monitor.setDID(DID);
        m_monitor.setMchannel(channel);
        // 如果设备在线，则开启；否则不开启
        if (deviceVO.getIsOnline() == 1) {
            willStartVideo();
        }
    }

    private void willStartVideo() {
        // Two listeners are registered: this activity under 10000 for frame and timestamp
        // callbacks, and the monitor view on the live channel. closeVideo unregisters both with
        // the same keys.
        DevicesManage.getInstance().regAVListener(DID, 10000, this);
        DevicesManage.getInstance().regAVListener(DID, channel, m_monitor);
        DevicesManage.getInstance().getDeviceInfo(DID);
        progressBar.setVisibility(View.VISIBLE);
        // The stream request runs on its own thread; the spinner stays until the first frame posts
        // message 1000.
        new Thread(startVideo).start();    // 开启直播
        openVoice();    // 开启语音
    }

    private void cutDoor(int newDoorChannel, View iv) {
        doorChannel = newDoorChannel;
        iv_door1.setSelected(false);
        iv_door2.setSelected(false);
        // Both doors are cleared first and the tapped one is then toggled from its cleared state,
        // so it always ends up selected.
        iv.setSelected(!iv.isSelected());

        // The command carries an empty JSON object; the device's answer comes as RET_SET_DOOR.
        DevicesManage.getInstance().sendCommand(DID, 2002, new JSONObject().toString());
    }

    @Override
    public void onClick(View v) {
        // Guards run in order: fast double clicks are dropped, then every click is refused while
        // the stream is busy.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        if (isBusy) {
            Toast.makeShort(this, getString(R.string.video_busy));
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_quality_ld) {
            // Quality can't change during recording. Otherwise the local value, the device setting
            // and the button colours are updated together.
            if (isOpenVideo) {
                Toast.makeShort(context, getString(R.string.videoing_no_quality));
                return;
            }

            quality = 5;
            setDeviceImageQuality(5);
            updateQualityMode();
        } else if (id == R.id.tv_quality_sd) {
            if (isOpenVideo) {
                Toast.makeShort(context, getString(R.string.videoing_no_quality));
                return;
            }

            quality = 1;
            setDeviceImageQuality(1);
            updateQualityMode();
        } else if (id == R.id.tv_quality_hd) {
            if (isOpenVideo) {
                Toast.makeShort(context, getString(R.string.videoing_no_quality));
                return;
            }

            quality = 6;
            setDeviceImageQuality(6);
            updateQualityMode();
        } else if (id == R.id.iv_restore_screen) {
            // Only the orientation is requested here; the layout switch happens in
            // onConfigurationChanged.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        } else if (id == R.id.iv_full_screen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (id == R.id.iv_call_center || id == R.id.iv_more_func) {
            Toast.makeShort(this, context.getString(R.string.building_feature));
        } else if (id == R.id.iv_full_cam || id == R.id.iv_cam) {
            // The camera, gate and unlock buttons in both layouts send device commands 2003, 2001
            // and 2000, each with an empty JSON object.
            DevicesManage.getInstance().sendCommand(DID, 2003, new JSONObject().toString());
        } else if (id == R.id.iv_full_open_gate || id == R.id.iv_open_gate) {
            DevicesManage.getInstance().sendCommand(DID, 2001, new JSONObject().toString());
        } else if (id == R.id.iv_full_unlock || id == R.id.iv_unlock) {
            DevicesManage.getInstance().sendCommand(DID, 2000, new JSONObject().toString());
        } else if (id == R.id.iv_relay) {
            // The relay panel replaces the bottom scroll area, and iv_relay_close swaps them back.
            rl_relay_content.setVisibility(View.VISIBLE);
            scroll_bottom.setVisibility(View.GONE);
        } else if (id == R.id.iv_relay_close) {
            rl_relay_content.setVisibility(View.GONE);
            scroll_bottom.setVisibility(View.VISIBLE);
        } else if (id == R.id.iv_relay_1) {
            sendRelayCmdWithValue(1);
        } else if (id == R.id.iv_relay_2) {
            sendRelayCmdWithValue(2);
        } else if (id == R.id.iv_relay_3) {
            sendRelayCmdWithValue(3);
        } else if (id == R.id.iv_relay_4) {
            sendRelayCmdWithValue(4);
        } else if (id == R.id.iv_full_photo || id == R.id.iv_photo || id == R.id.ll_playback_photo) {
            if (!isOpenStream) {
                Toast.makeShort(context, R.string.no_video);
                return;
            }
            cutPhoto();
        } else if (id == R.id.iv_full_audio || id == R.id.ll_playback_audio) {
            if (!isOpenStream) {
                Toast.makeShort(context, R.string.no_video);
                return;
            }

            audioPlaybackOperate();
        } else if (id == R.id.iv_full_video || id == R.id.ll_playback_video) {
            if (!isOpenStream) {
                Toast.makeShort(context, R.string.no_video);
                return;
            }

            if (!isOpenVideo) {
                // Starting is throttled to once per 5000 ms: after a start at 0 ms and a stop at
                // 2000 ms, a new start at 4000 ms is ignored. Stopping is never throttled.
                if (System.currentTimeMillis() - timeLastOperate < 5000) {
                    return;
                }
                timeLastOperate = System.currentTimeMillis();
                startVideoImage();
            } else {
                stopVideoImage();
            }
        } else if (id == R.id.ll_live) {
            // In live mode this button switches doors instead of changing mode: from door 1 it
            // sends door 11 and selects iv_door2, and the next tap switches back.
            if (operateType == OPERATE_TYPE_LIVE) {
                if (isDoorOne) {
                    isDoorOne = false;
                    pushType = "11";
                    cutDoor(Integer.parseInt("11"), iv_door2);
                } else {
                    isDoorOne = true;
                    pushType = "01";
                    cutDoor(Integer.parseInt("01"), iv_door1);
                }
                return;
            }
            // Coming from playback, the playback session is closed and the live stream is reopened
            // on a new thread.
            operateType = OPERATE_TYPE_LIVE;
            ll_door_operate.setVisibility(View.VISIBLE);
            ll_quality.setVisibility(View.VISIBLE);

            ll_playback_operate.setVisibility(View.GONE);
            rl_timelist_operation.setVisibility(View.GONE);

            tv_live.setSelected(true);
            tv_playback.setSelected(false);
            tv_play_info.setVisibility(View.GONE);
            DevicesManage.getInstance().playbackClose(DID, channel);// 关闭回顾
            new Thread(startVideo).start();    // 开启直播
        } else if (id == R.id.ll_playback) {
            if (operateType == OPERATE_TYPE_PLAYBACK) return;
            clickPlayback();
        } else if (id == R.id.iv_full_mode || id == R.id.iv_mode) {
            // The new mode is the opposite of iv_mode's state, and both mode icons and both talk
            // icons follow it. Setting isOpenAudio false keeps listening audio open across the
            // talk session.
            isModeSelected = !iv_mode.isSelected();

            iv_full_mode.setSelected(isModeSelected);
            iv_mode.setSelected(isModeSelected);

            iv_talk.setSelected(isModeSelected);
            iv_full_talk.setSelected(isModeSelected);

            if (isModeSelected) {
                isOpenAudio = false;
                beginTalk();
            } else {
                isOpenAudio = false;
                endTalk();
            }
        } else if (id == R.id.left_operate) {
            // The back arrow shows a closing loader and starts teardown; the close handler
            // finishes the screen about one second later.
            progressShow = true;
            pd = Utils.loading(context, getString(R.string.closing));
            closeStreamOpt();
        } else if (id == R.id.ll_playback_date) {
            // The month query goes out first, and its broadcast reply fills the dialog created
            // just below.
            openPlaybackByMonth(iPlaybackYear, iPlaybackMonth);
            dialogSelectCalendar = new SelectCalendarDialog(this);
            dialogSelectCalendar.setSoftCalendarEvent(this);
            dialogSelectCalendar.setData(iPlaybackYear, iPlaybackMonth, iPlaybackDay, iPlaybackHour, iPlaybackMinute, iPlaybackSecond);
            dialogSelectCalendar.showDialog();
        } else if (id == R.id.ll_playback_download) {// 下载
            Intent intent = new Intent(this, DownloadActivity.class);
            intent.putExtra("DID", DID);
            startActivity(intent);
        } else if (id == R.id.ll_playback_message_log) {// 报警消息记录
            Intent intent = new Intent(this, MessageActivity.class);
            intent.putExtra("DID", DID);
            startActivity(intent);
        }
    }

    void sendRelayCmdWithValue(int key) {
        JSONObject obj = new JSONObject();
        try {
            // put with an int value only throws for a null name, but JSONObject declares the
            // checked exception.
            obj.put("key", key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Relay commands use 2004 with {"key":n}; the toast confirms that the command was sent,
        // not the device's result.
        DevicesManage.getInstance().sendCommand(DID, 2004, obj.toString());

        Toast.makeShort(this, getString(R.string.liveview_relay_operate_ok) + " " + key);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape anchors the time label above the full-screen timeline; portrait pins it to the
        // parent's bottom.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fullScreen();

            RelativeLayout.LayoutParams timeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            timeParams.addRule(RelativeLayout.ABOVE, R.id.rl_timelist_operation_full);
            tv_fullscreen_time.setLayoutParams(timeParams);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            restoreScreen();

            RelativeLayout.LayoutParams timeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            timeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            tv_fullscreen_time.setLayoutParams(timeParams);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if (id == R.id.monitor_view) {
            // In full screen, taps also go to the gesture detector for the overlay toggle; the
            // monitor's own handler decides the return value.
            if (isFullScreen) {
                gestureDetector.onTouchEvent(event);
            }
            return m_monitor.onTouchEvent(event);

        } else if (id == R.id.ll_talk || id == R.id.iv_full_talk) {
            // Hands-free mode already runs a talk session, so touches are consumed and ignored.
            if (isModeSelected) {
                return true;
            }
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // The share-auth and stream checks run on press; failing either consumes the
                    // gesture without starting talk.
                    if (!Utils.isEmpty(deviceVO) && Utils.isShareAuth(deviceVO.getDtype(), deviceVO.getAuth(), "4")) {
                        Toast.makeShort(context, R.string.device_share_auth);
                        return true;
                    }
                    if (!isOpenStream) {
                        Toast.makeShort(context, R.string.no_video);
                        return true;
                    }
                    moveX = event.getX();
                    moveY = event.getY();
                    // isOpenAudio true makes the start-talk and stop-talk replies close and then
                    // reopen listening audio.
                    isOpenAudio = true;
                    beginTalk();
                    return true;

                case MotionEvent.ACTION_MOVE:
                    float distanceX = Math.abs(event.getX() - moveX);
                    float distanceY = Math.abs(event.getY() - moveY);
                    // Sliding more than 100 px on either axis ends talk early; later moves see
                    // isTalk false and do nothing, and up or cancel still calls endTalk.
                    if (isTalk && (distanceX > 100 || distanceY > 100)) {
                        isOpenAudio = true;
                        endTalk();
                    }
                    return false;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    isOpenAudio = true;
                    endTalk();
                    break;
            }
        }
        return false;
    }

    // 点击回顾
    private void clickPlayback() {
        operateType = OPERATE_TYPE_PLAYBACK;
        tv_live.setSelected(false);
        tv_playback.setSelected(true);

        ll_door_operate.setVisibility(View.GONE);
        ll_quality.setVisibility(View.GONE);
        ll_playback_operate.setVisibility(View.VISIBLE);

        rl_relay_content.setVisibility(View.GONE);
        scroll_bottom.setVisibility(View.VISIBLE);

        rl_timelist_operation.setVisibility(View.VISIBLE);

        // The live stream is closed before playback; because isDestory is false, the close reply
        // only shows the spinner.
        DevicesManage.getInstance().closeVideoStream(DID, String.valueOf(channel));
        recordDays.clear();
        recordList.clear();

        Date date = new Date();    //创建时间对象
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);    // 传递日期对象
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;    //0~11
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Playback starts at midnight today, and openPlaybackByDay replaces that time with the
        // chosen recording's start.
        iPlaybackYear = year;
        iPlaybackMonth = month;
        iPlaybackDay = day;

        iPlaybackHour = 0;
        iPlaybackMinute = 0;
        iPlaybackSecond = 0;

        openPlaybackByDay();
    }

    public void cutPhoto() {
        try {
            String saveDir = ConstantsCore.SCREENSHOT_DIR;
            PublicFunction.createPath(saveDir);
            // A fresh bitmap is built from the latest frame because saveLastPicture may already
            // have recycled the previous tempBitmap.
            tempBitmap = Monitor.convertBitmap(yuvDatas, width, height);
            // File names use the current millisecond time; on success the path is added to the
            // database with the device type.
            String fileName = DID + "_" + System.currentTimeMillis() + ".jpg";
            boolean result = saveCutPicture(this, saveDir, fileName);
            if (result) {
                DBManager.addFileInfo(this, new FileVO(DID, saveDir + fileName, deviceVO.getDevType()));
                Toast.makeShort(this, R.string.capture_success);
            }
        } catch (Exception e) {
            MyLog.e("DoorbellLiveActivity", e.toString(), e);
        }
    }


    public void audioOperate() {
        // Toggles listening audio and swaps the playback audio icon to match.
        if (!isOpenAudio) {
            isOpenAudio = true;
            iv_playback_audio.setImageDrawable(context.getResources().getDrawable(R.drawable.wh_voc));
            openVoice();
        } else {
            isOpenAudio = false;
            iv_playback_audio.setImageDrawable(context.getResources().getDrawable(R.drawable.wh_voc2));
            closeVoice();
        }
    }

    private void audioPlaybackOperate() {
        // Playback audio is toggled by muting or unmuting with playAudioClose and by starting or
        // stopping decode, not by reopening the stream.
        if (!isOpenAudio) {
            isOpenAudio = true;
            iv_playback_audio.setImageDrawable(getResources().getDrawable(R.drawable.wh_voc));
            DevicesManage.getInstance().playAudioClose(DID, String.valueOf(channel), false);
            DevicesManage.getInstance().openAudioDecode(DID);
            iv_playback_audio.setSelected(true);
        } else {
            isOpenAudio = false;
            iv_playback_audio.setImageDrawable(getResources().getDrawable(R.drawable.wh_voc2));
            DevicesManage.getInstance().playAudioClose(DID, String.valueOf(channel), true);
            DevicesManage.getInstance().closeAudioDecode(DID);
            iv_playback_audio.setSelected(false);
        }
    }

    public void regFilter() {
        isRegFilter = true;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.welteren.gcd10000.TOO_MANY_CLIENT");
        intentFilter.addAction("com.welteren.gcd10000.RET_AUTH");
        intentFilter.addAction("com.welteren.gcd10000.GET_DEVICES_STATE");
        intentFilter.addAction("com.welteren.gcd10000.RET_DEVICEINFO");
        intentFilter.addAction("com.welteren.gcd10000.RET_DEVICECAP");
        intentFilter.addAction("com.welteren.gcd10000.RET_OPENSTREAM");
        intentFilter.addAction("com.welteren.gcd10000.RET_CLOSESTREAM");
        intentFilter.addAction("com.welteren.gcd10000.RET_AUDIOSTART");
        intentFilter.addAction("com.welteren.gcd10000.RET_AUDIOSTOP");

        intentFilter.addAction("com.welteren.gcd10000.RET_PTZ_CAP");
        intentFilter.addAction("com.welteren.gcd10000.RET_PTZ_CRUISE");
        intentFilter.addAction("com.welteren.gcd10000.RET_PTZ_NORMAL");
        intentFilter.addAction("com.welteren.gcd10000.RET_PTZ_PRESET");
        intentFilter.addAction("com.welteren.gcd10000.RET_PTZ_TRACK");

        intentFilter.addAction("com.welteren.gcd10000.RET_GET_RECORDINFO_BY_MONTH"); //门铃按月获取录像信息
        intentFilter.addAction("com.welteren.gcd10000.RET_GET_RECORDINFO_BY_DAY"); //门铃按天获取录像信息

        intentFilter.addAction("com.welteren.gcd10000.RET_PLAYBACK_PAUSE");
        intentFilter.addAction("com.welteren.gcd10000.RET_PLAYBACK_CLOSE");
        intentFilter.addAction("com.welteren.gcd10000.RET_PLAYBACK_MANAGE_CHANNEL");
        intentFilter.addAction("com.welteren.gcd10000.RET_PLAYBACK_SEEK");
        intentFilter.addAction("com.welteren.gcd10000.RET_PLAYBACK_SPEED");
        intentFilter.addAction("com.welteren.gcd10000.RET_PLAYBACK_START");

        intentFilter.addAction("com.welteren.gcd10000.RET_START_TALK");//开启语音会话
        intentFilter.addAction("com.welteren.gcd10000.RET_SPEAK");//音频发送
        intentFilter.addAction("com.welteren.gcd10000.RET_STOP_TALK");//关闭语音会话

        intentFilter.addAction("com.welteren.gcd10000.RET_SET_UNLOCK");// 远程开关锁
        intentFilter.addAction("com.welteren.gcd10000.RET_SET_UNGATE");// 远程开门
        intentFilter.addAction("com.welteren.gcd10000.RET_SET_DOOR");// 切换门
        intentFilter.addAction("com.welteren.gcd10000.RET_SET_CAM");// 拍照

        intentFilter.addAction("com.welteren.gcd10000.GET_SET_CONFIG_BY_HTTP");

        // From Android 13 the flag keeps other apps' broadcasts out. Below 13 it is ignored, so
        // the receiver requires the app's own signature permission instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiverCallback, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiverCallback, intentFilter, Constants.RECEIVER_PERMISSION, null);
        }
    }

    private void initHandler() {
        // Created in onCreate, so it runs on the main thread and carries frame, timeout and
        // mode-switch messages posted from other threads. Exceptions inside are only logged.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    switch (msg.what) {

                        case SHOW_LIVE_HANDLER:
                            rl_timelist_operation.setVisibility(View.GONE);
                            tv_fullscreen_time.setVisibility(View.GONE);
                            rl_timelist_operation_full.setVisibility(View.GONE);
                            break;

                        case SHOW_PLAYBACK_HANDLER:
                            rl_timelist_operation.setVisibility(View.VISIBLE);
                            rl_timelist_operation_full.setVisibility(View.GONE);
                            tv_fullscreen_time.setVisibility(View.GONE);
                            break;

                        case g_connect_timeout_msg: {
                            showConnectTimeoutWarning();
                        }break;

                        // Every decoded frame sends message 1000, which hides the spinner and the
                        // no-data text and cancels the connect timeout.
                        case 1000: {
                            progressBar.setVisibility(View.GONE);
                            tv_play_info.setVisibility(View.GONE);
                            mHandler.removeMessages(g_connect_timeout_msg);
                        }
                        break;
                    }

                } catch (Exception e) {
                    MyLog.e(TAG, e.toString(), e);
                }

            }
        };
    }

    public void saveLastPicture(Context context, String UserId, String did, Bitmap bitmap, String... chn) {
        // A null bitmap is skipped. Otherwise it is saved as did_chn.jpg (for example ABC_0.jpg),
        // which initDeviceInfo loads next time, and then recycled, so callers must not draw it
        // again.
        if (bitmap == null) return;
        try {
            String channelSuffix = "";
            // Only the first channel argument is used; no argument means no suffix.
            if (chn != null && chn.length > 0)
                channelSuffix = "_" + chn[0];
            PublicFunction.createPath(ConstantsCore.SCREENSHOT_DIR);
            PublicFunction.saveImageToGallery(context, bitmap, ConstantsCore.SCREENSHOT_DIR, (did + channelSuffix + ".jpg"));
            bitmap.recycle();
        } catch (Exception e) {
            MyLog.e(TAG, e.getMessage(), e);
        }
    }

    public boolean saveCutPicture(Context context, String saveDir, String name) {
        boolean result = false;
        try {
            // Returns false when there is no bitmap; a save exception is logged and also gives
            // false.
            if (tempBitmap == null)
                return false;
            result = PublicFunction.saveImageToGallery(context, tempBitmap, saveDir, name);
        } catch (Exception e) {
            MyLog.e(TAG, e.getMessage(), e);
        }
        return result;
    }

    public void openAudioResult(Intent intent) {
        String result = intent.getStringExtra("result");
        if ("ok".equals(result)) {
            isAudioOperate = true;
        } else {
            Toast.makeShort(this, getString(R.string.open_audio_fail));
        }
    }

    public void closeAudioResult(Intent intent) {
        String result = intent.getStringExtra("result");
        if ("ok".equals(result)) {
            isAudioOperate = false;
        }
    }

    public void startVideoImage() {
        isOpenVideo = true;
        String path = ConstantsCore.SCREENSHOT_DIR;
        // Recording writes the .prv file, while the .mp4 path is what goes into the database; the
        // conversion callbacks do nothing.
        String prv = path + "/" + DID + "_" + System.currentTimeMillis() + ".prv";
        String mp4 = path + "/" + DID + "_" + System.currentTimeMillis() + ".mp4";

        DevicesManage.getInstance().startRecord(DID, 0, prv, true, new OnMp4ConvertOver() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(String imgPath) {

            }

            @Override
            public void onFail() {

            }
        });

        DBManager.addFileInfo(this, new FileVO(DID, mp4, deviceVO.getDevType()));// 数据库增加文件路径

        // Three recording indicators start here: the full-screen button, the recording badge and
        // the playback button. stopVideoImage stops and resets each of them.
        iv_full_video.setImageResource(R.drawable.fg_video_recode_door);
        animation = (AnimationDrawable) iv_full_video.getDrawable();
        animation.start();
        iv_recording.setImageResource(R.drawable.fg_video_recoding);
        recordingAnimation = (AnimationDrawable) iv_recording.getDrawable();
        recordingAnimation.start();
        iv_playback_video.setImageResource(R.drawable.fg_video_recode_door);
        ((AnimationDrawable) iv_playback_video.getDrawable()).start();
        Toast.makeShort(this, getString(R.string.recording));
    }

    public void stopVideoImage() {
        isOpenVideo = false;
        // The recorder is stopped first, then each animation still running is stopped and its
        // static icon restored.
        DevicesManage.getInstance().stopRecord(DID);

        if (animation != null) {
            if (animation.isRunning()) {
                animation.stop();
            }
        }
        iv_full_video.setImageResource(R.drawable.wh_rec);
        if (recordingAnimation != null) {
            if (recordingAnimation.isRunning()) {
                recordingAnimation.stop();
            }
        }
        iv_recording.setImageResource(R.drawable.recorded);

        AnimationDrawable playbackAnimation = (AnimationDrawable) iv_playback_video.getDrawable();
        if (playbackAnimation != null) {
            if (playbackAnimation.isRunning()) {
                playbackAnimation.stop();
            }
        }
        iv_playback_video.setImageResource(R.drawable.wh_rec);
        Toast.makeShort(this, getString(R.string.cancel_video));
    }

    public void startVoice() {
        ll_voice.setVisibility(View.VISIBLE);
        iv_voice.setImageResource(R.anim.voice_state);
        animationVoice = (AnimationDrawable) iv_voice.getDrawable();
        animationVoice.start();
    }

    public void stopVoice() {
        ll_voice.setVisibility(View.GONE);
        if (animationVoice != null) {
            animationVoice.stop();
            animationVoice = null;
        }
    }

    public void beginTalk() {
        // Talk starts in this order: talk session, remote speak stream, UI (only in push-to-talk
        // mode), then "start". endTalk sends "stop" first and undoes the rest in reverse.
        isTalk = true;
        startTalk();
        DevicesManage.getInstance().openRemoteSpeakStream(DID, 0, false);
        // Hands-free mode skips the talk animation and the voice banner, since the mode icons
        // already show the state.
        if (!isModeSelected) {
            startVoice();
            iv_full_talk.setSelected(true);
            tv_talk.setSelected(true);
            iv_talk.setImageResource(R.anim.talk_state);
            animationVoice = (AnimationDrawable) iv_talk.getDrawable();
            animationVoice.start();
        }
        speak("start");
    }

    public void endTalk() {
        isTalk = false;
        speak("stop");
        stopTalk();
        DevicesManage.getInstance().closeRemoteSpeakStream(DID, false);
        stopVoice();
        iv_full_talk.setSelected(false);
        tv_talk.setSelected(false);
        iv_talk.setImageResource(R.drawable.bg_talk_mode);
        // animationVoice is shared with startVoice, so this cleanup also stops the talk button's
        // animation.
        if (animationVoice != null) {
            animationVoice.stop();
            animationVoice = null;
        }
    }

    protected void startTalk() {
        DevicesManage.getInstance().startTalk(DID);
    }

    protected void speak(String action) {
        DevicesManage.getInstance().speak(DID, action);
    }

    protected void stopTalk() {
        DevicesManage.getInstance().stopTalk(DID);
    }

    protected void startTalkResult(Intent intent) {
        String result = intent.getStringExtra("result");
        // Replies other than ok are ignored.
        if (!"ok".equals(result)) {
            return;
        }
        // For a press-and-hold talk, the listening stream and decoder are closed once the device
        // accepts talk; stopTalkResult reopens them.
        if (isOpenAudio) {
            closeVoice();
        }
        MyLog.e("DoorbellLiveActivity", "startTalkResult,result=" + result);
    }

    /**
     * closeVoice and openVoice mirror each other: decode and stream change together, and the
     * speakerphone is switched on when closing and off when opening.
     */
    private void closeVoice() {
        DevicesManage.getInstance().closeAudioDecode(DID);
        audioManager.setSpeakerphoneOn(true);
        DevicesManage.getInstance().closeAudioStream(DID, String.valueOf(channel));
    }

    private void openVoice() {
        DevicesManage.getInstance().openAudioStream(DID, String.valueOf(channel));
        audioManager.setSpeakerphoneOn(false);
        DevicesManage.getInstance().openAudioDecode(DID);
    }

    protected void speakResult(Intent intent) {
        String result = intent.getStringExtra("result");
        MyLog.e("DoorbellLiveActivity", "speakResult,result=" + result);

    }

    protected void stopTalkResult(Intent intent) {
        String result = intent.getStringExtra("result");

        // Reopens listening audio after a press-and-hold talk, whatever the result.
        if (isOpenAudio) {
            openVoice();
        }
        MyLog.e("DoorbellLiveActivity", "stopTalkResult,result=" + result);
    }

    @Override
    public void updateAVInfo(String did, int channel, int framerate, int bitrate, String avType) {

    }

    @Override
    public void updateMoreYUVFrame(String as_did, int channel, byte[] data, int width, int height, int resource, String type) {
        // Stores the frame and marks the stream open, then posts message 1000 so that UI changes
        // happen on mHandler's thread.
        isOpenStream = true;
        this.yuvDatas = data;
        this.width = width;
        this.height = height;
        mHandler.sendEmptyMessage(1000);
    }

    @Override
    public void updateMoreDataAVInfo(String as_did, int channel, byte[] data, int width, int height, int year, int month, int day, int shiyue) {
    }

    @Override
    public void updateMoreVFrame(String did, int channel, Bitmap bmp) {
    }

    @Override
    public void updateMoreDataAVInfoDate(String as_did, int channel, int date, byte always) {
        // Frame timestamps matter only in playback.
        if (operateType == OPERATE_TYPE_LIVE) return;
        Calendar ca = Calendar.getInstance();
        ca.setTimeZone(TimeZone.getTimeZone("GTM"));
        // date is in seconds; casting to long before multiplying keeps a value such as
        // 1,700,000,000 s from overflowing int when converted to milliseconds.
        ca.setTimeInMillis((((long) (date) * 1000) - ca.getTimeZone().getRawOffset()));
        int year = ca.get(Calendar.YEAR);
        int month = ca.get(Calendar.MONTH) + 1;
        int day = ca.get(Calendar.DAY_OF_MONTH);
        int hour = ca.get(Calendar.HOUR_OF_DAY);
        int minute = ca.get(Calendar.MINUTE);
        int second = ca.get(Calendar.SECOND);

        // A frame one day away from the selected day, in either direction, sets the offset to -1;
        // a same-day frame sets 0.
        if (Math.abs(day - iPlaybackDay) == 1) {
            currentDay = -1;
        } else {
            currentDay = 0;
        }
        // Once a playback date is set, frames from any other year, month or day are dropped, after
        // the offset has already been updated.
        if (iPlaybackYear != 0 && iPlaybackMonth != 0 && iPlaybackDay != 0) {
            if (Math.abs(year - iPlaybackYear) != 0 || Math.abs(month - iPlaybackMonth) != 0 || Math.abs(day - iPlaybackDay) > 0)
                return;
        }
        // During the post-seek window frame times are ignored; otherwise the new time is stored
        // and the timelines are moved on the main thread.
        if (seekTimeout > 0)
            return;
        iPlaybackHour = hour;
        iPlaybackMinute = minute;
        iPlaybackSecond = second;
        mHandler.post(mUpdatePlaybackTime);
    }

    @Override
    public void onBackPressed() {
        doBackAction();
    }

    void doBackAction() {
        // When the main screen has not been initialised, it is started first so that finishing
        // this screen lands on it.
        if (!MainActivity.g_didInitMain) {
            MainActivity.g_didInitMain = true;
            MyLog.d(TAG, "..............start main activity.....3333");
            startActivity(new Intent(this, MainActivity.class));
        }
        mHandler.removeMessages(g_connect_timeout_msg);
        finish();
    }

    private void closeStreamOpt() {
        // Marks exit so that the RET_CLOSESTREAM handler runs the full teardown.
        isDestory = true;
        closeVideo();
    }

    private Timer timeSpeed = null;

    void closeVideo(){
        if (timeSpeed != null) {
            timeSpeed.cancel();
            timeSpeed = null;
        }
        // Starts the two-step close countdown first; the rest of this method runs before the first
        // message is handled.
        mCloseStreamHandler.sendEmptyMessage(0);
        if (isOpenVideo) {
            isOpenVideo = false;
            DevicesManage.getInstance().stopRecord(DID);
        }
        if (isAudioOperate) {
            isAudioOperate = false;
            DevicesManage.getInstance().closeAudioDecode(DID);
            DevicesManage.getInstance().closeAudioStream(DID, String.valueOf(channel));
        }
        if (isTalk) {
            isTalk = false;
            endTalk();
        }
        // The last frame becomes the saved last picture that initDeviceInfo shows next time.
        if (isOpenStream) {
            isOpenStream = false;
            if (yuvDatas != null) {
                tempBitmap = Monitor.convertBitmap(yuvDatas, width, height);
            }
            saveLastPicture(context, NpcCommon.getUserID(context), DID, tempBitmap, String.valueOf(channel));
        }
        m_monitor.clearDraw();
        DevicesManage.getInstance().unregAVListener(DID, 10000, this);
        DevicesManage.getInstance().unregAVListener(DID, channel, m_monitor);

        // After this, close replies are no longer received; the close handler's timed second
        // message finishes the screen instead.
        if (isRegFilter) {
            isRegFilter = false;
            unregisterReceiver(receiverCallback);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled, and key repeats from holding it are passed on;
        // consuming the key keeps onBackPressed from running.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            progressShow = true;
            pd = Utils.loading(context, getString(R.string.closing));
            closeStreamOpt();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSelectDay(int day, int hour, int minute) {
    }

    @Override
    public void onChangeCurrentMonth(int year, int month) {
        // A month change in the calendar shows a loader and fetches that month; the month reply
        // dismisses the loader and refreshes the days.
        progressShow = true;
        pd = Utils.loading(context, getString(R.string.data_loading));
        openPlaybackByMonth(year, month); // 打开新的月数据
    }

    @Override
    public void onSelectTime(int year, int month, int day, int hour, int minute, int second) {
        String strDay = String.format("%04d-%02d-%02d", year, month, day);
        // Only days listed in recordDays can be chosen. Picking day 7 needs a "...-07" entry from
        // the last month reply; otherwise a no-data toast appears.
        if (recordDays.contains(strDay)) {
            currentDay = 0;
            iPlaybackYear = year;
            iPlaybackMonth = month;
            iPlaybackDay = day;
            iPlaybackHour = hour;
            iPlaybackMinute = minute;
            iPlaybackSecond = second;
            if (dialogSelectCalendar != null) {
                dialogSelectCalendar.dismiss();
                dialogSelectCalendar = null;
            }
            progressShow = true;
            pd = Utils.loading(context, getString(R.string.data_loading));

            // The previous playback is closed before the new day's records are fetched; on success
            // playbackByDay restarts playback.
            DevicesManage.getInstance().playbackClose(DID, defaultChannel);// 关闭上一次回顾
            DevicesManage.getInstance().getRecordInfoByDay(DID, defaultChannel, Integer.parseInt(deviceVO.getChannelCount()), "all", String.valueOf(iPlaybackYear), String.valueOf(iPlaybackMonth), String.valueOf(iPlaybackDay), new DevRetCallback.GetRecordInfoByDayListener() {
                @Override
                public void onSuccess(List<RecordListVO> list) {
                    recordList.clear();
                    recordList.addAll(list);
                    playbackByDay();
                }

                @Override
                public void onFail(String e) {
                    if (progressShow) {
                        progressShow = false;
                        pd.dismiss();
                    }
                }
            });
        } else {
            MyLog.i(TAG, "onSelectDay seekTime=" + strDay);
            Toast.makeShort(context, getString(R.string.no_playback_data));
        }
    }

    @Override
    public void onScrollTimeView(int hour, int minute, int second) {
        // Dragging only updates the label and holds off timestamp updates for 3 s; no seek is sent
        // until onPositionTimeView.
        currentDay = 0;
        seekTimeout = 3;
        iPlaybackHour = hour;
        iPlaybackMinute = minute;
        iPlaybackSecond = second;

        String strTime = String.format("%04d-%02d-%02d %02d:%02d:%02d", iPlaybackYear, iPlaybackMonth, iPlaybackDay, iPlaybackHour, iPlaybackMinute, iPlaybackSecond);
        tv_fullscreen_time.setText(strTime);
    }

    @Override
    public void onDown() {
        if (tv_fullscreen_time != null) tv_fullscreen_time.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUp() {
        if (tv_fullscreen_time != null) tv_fullscreen_time.setVisibility(View.GONE);
    }

    @Override
    public void onPositionTimeView(int hour, int minute, int second) {
        currentDay = 0;
        // On release after a drag, timestamps are ignored for 5 s and the timelines move to the
        // new second of day with offset 0. A seek is then sent, and the RET_PLAYBACK_SEEK reply
        // hides the spinner.
        seekTimeout = 5;
        progressBar.setVisibility(View.VISIBLE);
        iPlaybackHour = hour;
        iPlaybackMinute = minute;
        iPlaybackSecond = second;

        timeLineView.setStartTime(0, iPlaybackHour * 3600 + iPlaybackMinute * 60 + iPlaybackSecond);
        timeLineView_full.setStartTime(0, iPlaybackHour * 3600 + iPlaybackMinute * 60 + iPlaybackSecond);

        String strTime = String.format("%04d-%02d-%02d %02d:%02d:%02d", iPlaybackYear, iPlaybackMonth, iPlaybackDay, iPlaybackHour, iPlaybackMinute, iPlaybackSecond);

        MyLog.i(TAG, "seekTime=" + strTime);

        tv_fullscreen_time.setText(strTime);

        m_seekTime = String.format("%04d%02d%02d %02d:%02d:%02d", iPlaybackYear, iPlaybackMonth, iPlaybackDay, iPlaybackHour, iPlaybackMinute, iPlaybackSecond);
        DevicesManage.getInstance().playbackSeek(DID, m_seekTime);
    }

    @Override
    public void onDownTimeView() {
        // Touch-down on the timeline blocks timestamp updates for 5 s, so the ruler is not moved
        // under the finger.
        seekTimeout = 5;
    }

    private long getTotalRxBytes() {
        // Returns 0 when per-app counting is unsupported; otherwise it returns the device-wide
        // received total in KB, so 2,048,000 bytes gives 2000.
        return TrafficStats.getUidRxBytes(getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes() / 1024);//转为KB
    }

    private void showLivePlayback(int flag) {
        // A flag of 1 posts the playback layout message; any other value posts the live one.
        if (flag == 1) {
            mHandler.sendEmptyMessage(SHOW_PLAYBACK_HANDLER);
        } else {
            mHandler.sendEmptyMessage(SHOW_LIVE_HANDLER);
        }
    }

    /**
     * recordDays holds the "yyyy-MM-dd" days with recordings in the last queried month; recordList
     * holds the current day's segments, and the code starts playback from the last element.
     */
    private ArrayList<String> recordDays = new ArrayList<String>();
    private ArrayList<RecordListVO> recordList = new ArrayList<RecordListVO>();
    /**
     * Year and month of the last month query, used to build recordDays from the reply.
     */
    public int opt_year, opt_month;
    private AdapterView.OnItemClickListener itemClickSelectChannel;

    private void initPlaybackView() {
        tv_play_info = (TextView) findViewById(R.id.tv_play_info);
        rl_timelist_operation = (RelativeLayout) findViewById(R.id.rl_timelist_operation);
        rl_timelist_operation_full = (RelativeLayout) findViewById(R.id.rl_timelist_operation_full);
        tv_fullscreen_time = (TextView) findViewById(R.id.tv_fullscreen_time);
        timeLineView = (TimeView) findViewById(R.id.timeLineView);
        timeLineView_full = (TimeView) findViewById(R.id.timeLineView_full);
        timeLineView.setTimeViewInterface(this);
        // Both timelines report to this activity; the full-screen one is drawn in white.
        timeLineView_full.setTimeViewInterface(this, getResources().getColor(R.color.white));
    }

    protected void setUpPlaybackView() {
        // Records the received byte count and the current time as a baseline.
        lastTotalRxBytes = getTotalRxBytes(); //已接收到的
        lastTimeStamp = System.currentTimeMillis(); //时间戳

        Calendar calendar = Calendar.getInstance();
        // Opening from a download entry starts at that entry's day; otherwise playback starts at
        // today's date, at midnight.
        if (downloadVO != null) {
            Date startDate = DateConvertUtils.convertStrByDate(downloadVO.getStartTime(), "yyyyMMdd");
            calendar.setTime(startDate);
        } else {
            calendar.setTime(new Date()); //创建时间对象
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;//0~11
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        iPlaybackYear = year;
        iPlaybackMonth = month;
        iPlaybackDay = day;

        iPlaybackHour = 0;
        iPlaybackMinute = 0;
        iPlaybackSecond = 0;

        timeLineView.setStartTime(0, 0);
        timeLineView_full.setStartTime(0, iPlaybackHour * 3600 + iPlaybackMinute * 60 + iPlaybackSecond);
        String strTime = String.format("%04d-%02d-%02d %02d:%02d:%02d", iPlaybackYear, iPlaybackMonth, iPlaybackDay, iPlaybackHour, iPlaybackMinute, iPlaybackSecond);
        tv_fullscreen_time.setText(strTime);

        itemClickSelectChannel = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a channel closes the current playback, resets the time to midnight and
                // reloads the same day on that channel.
                if (Utils.isFastDoubleClick()) return;

                popupWindowSelectChannel.dismiss();
                defaultChannel = position;
                DevicesManage.getInstance().playbackClose(DID, defaultChannel);// 关闭上一次回顾
                iPlaybackHour = 0;
                iPlaybackMinute = 0;
                iPlaybackSecond = 0;
                openPlaybackByDay();
            }
        };

        playback_handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                progressBar.setVisibility(View.GONE);
            }
        };

        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fullScreen();
            mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * 按天获取录像数据
     */
    public void openPlaybackByDay() {
        // The result arrives through the listener: onSuccess replaces recordList and starts
        // playback, while onFail only closes the loader.
        DevicesManage.getInstance().getRecordInfoByDay(DID, defaultChannel, Integer.parseInt(deviceVO.getChannelCount()), "all", String.valueOf(iPlaybackYear), String.valueOf(iPlaybackMonth), String.valueOf(iPlaybackDay), new DevRetCallback.GetRecordInfoByDayListener() {
            @Override
            public void onSuccess(List<RecordListVO> list) {
                recordList.clear();
                recordList.addAll(list);
                playbackByDay();
            }

            @Override
            public void onFail(String e) {
                if (progressShow) {
                    progressShow = false;
                    pd.dismiss();
                }
            }
        });
    }

    /**
     * 月切换 -> 获取数据
     *
     * @param IYear
     * @param IMonth
     */
    public void openPlaybackByMonth(int IYear, int IMonth) {
        // Month queries reset the day offset and store the year and month used to decode the
        // RET_GET_RECORDINFO_BY_MONTH reply.
        currentDay = 0;
        opt_year = IYear;
        opt_month = IMonth;
        DevicesManage.getInstance().getRecordinfoByMonth(DID, defaultChannel, Integer.parseInt(deviceVO.getChannelCount()), "all", String.valueOf(IYear), String.valueOf(IMonth));
    }

    public void getPlaybackDeviceInfo(String channelCount) {
        if (Utils.isEmpty(channelCount)) return;
        // Labels "<channel text> 1" through "<channel text> n" are appended to arryChannels for
        // the picker.
        int num = Integer.parseInt(channelCount);
        if (num == 1) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                }
            });
        }
        for (int i = 0; i < num; i++) {
            arryChannels.add(String.format("%s %d", getResources().getString(R.string.channel), (i + 1)));
        }
    }

    //回顾方法
    private void playbackByDay() {
        if (progressShow) {
            progressShow = false;
            pd.dismiss();
        }
        MyLog.e(TAG, "playback-byDay:" + System.currentTimeMillis());
        // An empty day shows the no-data text and hides the spinner, and no playback starts.
        if (recordList.isEmpty()) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (tv_play_info != null)
                        tv_play_info.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            });
            return;
        }
        // Playback uses the last record's start and end, or downloadVO's times when present; the
        // start's clock time positions both timelines.
        startTime = recordList.get(recordList.size() - 1).getStart_time();
        if (downloadVO != null) {
            startTime = downloadVO.getStartTime();
        }
        Date startDate = DateConvertUtils.convertStrByDate(startTime, "yyyyMMdd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);
        iPlaybackHour = calendar.get(Calendar.HOUR_OF_DAY);
        iPlaybackMinute = calendar.get(Calendar.MINUTE);
        iPlaybackSecond = calendar.get(Calendar.SECOND);

        endTime = recordList.get(recordList.size() - 1).getEnd_time();
        if (downloadVO != null) {
            endTime = downloadVO.getStopTime();
        }

        timeLineView.setStartTime(0, (iPlaybackHour * 3600 + iPlaybackMinute * 60 + iPlaybackSecond));
        timeLineView_full.setStartTime(0, (iPlaybackHour * 3600 + iPlaybackMinute * 60 + iPlaybackSecond));
        String strTime = String.format("%04d-%02d-%02d %02d:%02d:%02d", iPlaybackYear, iPlaybackMonth, iPlaybackDay, iPlaybackHour, iPlaybackMinute, iPlaybackSecond);
        tv_fullscreen_time.setText(strTime);
        timeLineView.updateTimeLineData(recordList);
        timeLineView_full.updateTimeLineData(recordList);
        // The spinner shows until an ok RET_PLAYBACK_START hides it; the start itself runs on a
        // new thread.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (progressBar != null)
                    progressBar.setVisibility(View.VISIBLE);
            }
        });
        MyLog.i(TAG, "playbackByDay seekTime=" + strTime);
        new Thread(startPlaybackVideo).start();
    }

    private void setDeviceImageQuality(int quality) {
        // Sends the code to the device for the live channel; the caller sets the local quality
        // field.
        DevicesManage.getInstance().setDeviceImageQuality(DID, channel, String.valueOf(quality));
    }

    public void updateQualityMode() {
        int hdColor = R.color.text_color_white;
        int sdColor = R.color.text_color_white;
        int ldColor = R.color.text_color_white;

        // Highlights the button matching the code (6 HD, 1 SD, 5 LD); any other value, such as 7,
        // leaves all three white.
        if (6 == quality) {
            hdColor = R.color.radar_blue;
        } else if (1 == quality) {
            sdColor = R.color.radar_blue;
        } else if (5 == quality) {
            ldColor = R.color.radar_blue;
        }

        tv_quality_hd.setTextColor(context.getResources().getColor(hdColor));
        tv_quality_sd.setTextColor(context.getResources().getColor(sdColor));
        tv_quality_ld.setTextColor(context.getResources().getColor(ldColor));
    }

}
