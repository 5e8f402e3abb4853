/*
 * Plays back a video file that was downloaded from a device and saved locally, drawing its frames
 * in a Monitor view while DevicesManage drives the playback. onCreate reads the device id, channel
 * and DownLoadVO from the intent, then setUpView registers the listeners, builds the file path,
 * reads the file length and starts playback. Two kinds of SDK callback feed state back. Each YUV
 * frame is kept for screenshots, and each time stamp updates the elapsed-time label and the seek
 * bar. The buttons pause or resume, toggle audio, capture a still, share or delete the file, and
 * onDestroy stops playback and removes the listeners.
 */
package com.solvitix.urmet.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.solvitix.urmet.R;
import com.solvitix.urmet.db.DBManager;
import com.solvitix.urmet.entity.DeviceVO;
import com.solvitix.urmet.entity.DownLoadVO;
import com.solvitix.urmet.entity.FileVO;
import com.solvitix.urmet.global.FList;
import com.solvitix.urmet.utils.MyLog;
import com.solvitix.urmet.utils.Utils;
import com.welteren.core.utils.PublicFunction;
import com.welteren.core.utils.Toast;
import com.welteren.gcd10000.core.P2PInterface.IAVListener;
import com.welteren.gcd10000.core.device.custom.Monitor;
import com.welteren.gcd10000.core.global.ConstantsCore;
import com.welteren.gcd10000.core.global.DevicesManage;

import java.io.File;

/**
 * 本地视频播放类
 */
public class LiveLocalActivity extends FragmentActivity implements View.OnClickListener, IAVListener, SeekBar.OnSeekBarChangeListener {
    private static final String TAG = "LiveLocalActivity";
    /**
     * Folder name placed between the root directory and the device id when the local video path is
     * built.
     */
    private final static String DOWNLOAD_TYPE_VIDEO = "video";
    /**
     * Videos are read from ROOT_PATH + "video" + separator + DID + separator + file name, and
     * cutPhoto writes screenshots straight into this same directory.
     */
    private static final String ROOT_PATH = ConstantsCore.SCREENSHOT_DIR;
    private Activity context;
    private Monitor monitor_view;
    private ImageView iv_restore_screen, iv_photo, iv_audio, iv_share, iv_delete, iv_play;
    private TextView tv_time;
    private SeekBar sb_input_progress;
    private DownLoadVO downLoadVO;
    private int channel = 0;
    private String DID;
    private DeviceVO deviceVO;
    /**
     * The most recent frame buffer and its size, overwritten by updateMoreYUVFrame on every frame
     * and read by cutPhoto when a still is captured.
     */
    private byte[] yuvDatas;
    private int width;
    private int height;
    Bitmap tempBitmap;
    /**
     * Set only by regFilter, so onDestroy unregisters receiverCallback only when it was actually
     * registered.
     */
    private boolean isRegFilter = false;
    private boolean isOpenAudio = false;
    /**
     * First time stamp seen from the playback callback; 0 means not yet latched, so elapsed time
     * is measured from this value.
     */
    private int firstTime = 0;
    /**
     * Length of the file in seconds: setUpView formats it with /60 and %60 and uses it as the seek
     * bar maximum.
     */
    private int totalTime;
    private int currentTime = 0;
    private String currentPath;
    private String totalTimeStr;
    /**
     * True for devices whose type is "PANEL"; only for these does each incoming frame resize the
     * monitor view.
     */
    public boolean isDevType = false;
    private AlertDialog alertDialog;
    private AudioManager audioManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_local);
        context = this;
        Intent intent = getIntent();
        DID = intent.getStringExtra("DID");
        deviceVO = FList.getInstance().getDeviceVOById(DID);
        // The null check is redundant because "PANEL".equals already returns false for null, but
        // it makes the test explicit.
        if (deviceVO.getDevType() != null && "PANEL".equals(deviceVO.getDevType())) {
            isDevType = true;
        }
        channel = intent.getIntExtra("channel", 0);
        downLoadVO = (DownLoadVO) intent.getSerializableExtra("downloadVO");
        initView();
        setUpView();
    }

    private void initView() {
        monitor_view = findViewById(R.id.monitor_view);
        iv_restore_screen = findViewById(R.id.iv_restore_screen);
        iv_photo = findViewById(R.id.iv_photo);
        iv_audio = findViewById(R.id.iv_audio);
        iv_share = findViewById(R.id.iv_share);
        iv_delete = findViewById(R.id.iv_delete);
        iv_play = findViewById(R.id.iv_play);
        sb_input_progress = findViewById(R.id.sb_input_progress);
        sb_input_progress.setOnSeekBarChangeListener(this);
        tv_time = findViewById(R.id.tv_time);
        btnView(iv_restore_screen, iv_photo, iv_audio, iv_share, iv_delete, iv_play);
    }

    private void setUpView() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The activity is registered under 10000 and the monitor view under the chosen channel, so
        // both receive callbacks; onDestroy unregisters with the same keys.
        DevicesManage.getInstance().regAVListenerProtocol(DID, 10000, this);
        DevicesManage.getInstance().regAVListenerProtocol(DID, channel, monitor_view);
        monitor_view.setDID(DID);
        monitor_view.setMchannel(channel);
        // The file name from DownLoadVO, appended to the per-device folder, gives the path used
        // for playback, sharing and deletion.
        currentPath = ROOT_PATH + DOWNLOAD_TYPE_VIDEO + File.separator + DID + File.separator + downLoadVO.getFileName();
        totalTime = DevicesManage.getInstance().getLocalPlayTotolTime(DID, currentPath);
        // Example: a totalTime of 125 gives 125/60 = 2 and 125%60 = 5, which show as "02:05".
        String minute = formatTime(totalTime / 60);
        String second = formatTime(totalTime % 60);
        totalTimeStr = minute + ":" + second;
        tv_time.setText("00:00/" + totalTimeStr);
        // With the maximum set in seconds, one progress step is one second, and
        // onStopTrackingTouch passes progress straight to the seek call.
        sb_input_progress.setMax(totalTime);
        // The selected state of the play button means "playing"; onClick reads it to decide
        // whether a tap pauses or resumes.
        iv_play.setSelected(true);
        DevicesManage.getInstance().startLocalPalyBack(DID, currentPath);
    }

    /**
     * Pads one-digit values with a leading zero: 7 becomes "07", while 12 and 123 stay as they
     * are.
     */
    private String formatTime(int time) {
        return String.valueOf(time).length() > 1 ? String.valueOf(time) : "0" + time;
    }

    private void btnView(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    /**
     * Toggles isOpenAudio, passes the new value to the SDK's local playback, switches the
     * speakerphone to the opposite of that value and swaps the icon to match.
     */
    public void audioOperate() {
        Drawable barDrawable = null;
        if (!isOpenAudio) {
            isOpenAudio = true;
            barDrawable = getResources().getDrawable(R.drawable.bg_image_audio);
            DevicesManage.getInstance().setLocalPlayAudio(DID, isOpenAudio);
        } else {
            isOpenAudio = false;
            barDrawable = getResources().getDrawable(R.drawable.bg_image_audio_close);
            DevicesManage.getInstance().setLocalPlayAudio(DID, isOpenAudio);
        }
        audioManager.setSpeakerphoneOn(!isOpenAudio);
        iv_audio.setImageDrawable(barDrawable);
    }

    private void deleteFile() {
        // The dialog returned by Utils.dialog is stored in alertDialog because the click handler
        // below dismisses it through that field.
        alertDialog = Utils.dialog(context, downLoadVO.getFileName(), getString(R.string.delete_device_ok), false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click that Utils.isFastDoubleClick rejects returns before dismiss, so the
                // dialog stays open.
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                int id = v.getId();
                if (id == R.id.btn_ok) {
                    // Deletes the file on disk only if it exists, then closes the player and shows
                    // a toast whether or not a file was removed.
                    File video = new File(currentPath);
                    if (video.exists()) {
                        video.delete();
                    }
                    context.finish();
                    com.welteren.core.utils.Toast.makeShort(context, context.getString(R.string.urmet_delete_success));
                } else if (id == R.id.btn_cancel) {

                }
                alertDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_restore_screen) {
            finish();
        } else if (id == R.id.iv_photo) {
            cutPhoto();
        } else if (id == R.id.iv_audio) {
            audioOperate();
        } else if (id == R.id.iv_share) {
            shareFile(this, new File(currentPath));
        } else if (id == R.id.iv_delete) {
            deleteFile();
        } else if (id == R.id.iv_play) {
            // The button's old state decides the action: if it was not selected the tap resumes
            // playback, and if it was selected the tap pauses it.
            boolean isSelect = iv_play.isSelected();
            iv_play.setSelected(!isSelect);
            if (!isSelect) {
                // Once the elapsed time has reached the total, playback has ended, so it is
                // started again from the file instead of being unpaused.
                if (currentTime >= totalTime) {
                    DevicesManage.getInstance().startLocalPalyBack(DID, currentPath);
                } else {
                    DevicesManage.getInstance().setLocalPause(DID, false);
                }
            } else {
                // At the end of the file playback is stopped rather than paused, which lets the
                // next tap restart it through startLocalPalyBack.
                if (currentTime >= totalTime) {
                    DevicesManage.getInstance().stopLocalPalyBack(DID);
                } else {
                    DevicesManage.getInstance().setLocalPause(DID, true);
                }
            }
        }
    }

    /**
     * Programmatic setProgress calls from the time callback arrive here as well; seeking happens
     * only when the user releases the thumb.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The progress is in seconds (the max is totalTime), so the value goes straight to
        // localPlaySeekToTime.
        int progress = seekBar.getProgress();
        DevicesManage.getInstance().localPlaySeekToTime(DID, progress);
    }


    /**
     * Static and Context-based so other screens can call it; it does nothing when the file is null
     * or missing.
     */
    public static void shareFile(Context context, File file) {
        if (file != null && file.exists()) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            Uri uri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//适配7.0以上
                // The FileProvider authority depends on the current OEM build. For any other OEM
                // value the uri stays null and is sent as the stream extra unchanged.
                if (Utils.g_current_oem == Utils.g_oem_iphome) {
                    uri = FileProvider.getUriForFile(context, "com.solvitix.iphome.fileprovider", file);
                } else if (Utils.g_current_oem == Utils.g_oem_urmetview) {
                    uri = FileProvider.getUriForFile(context, "com.solvitix.urmet.fileprovider", file);
                }
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            //文件资源
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType(getMimeType(file.getAbsolutePath()));
            // setFlags replaces every flag, including the read grant added above, so the grant is
            // added again on the next line. NEW_TASK is needed because the context passed in may
            // not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.qrcode_share_file)));
        }
    }

    private static String getMimeType(String path) {
        String mime = "video/*";
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        if (path != null) {
            try {
                mmr.setDataSource(path);
                mime = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            } catch (RuntimeException e) {
            }
        }
        try {
            // Release runs on every path and swallows its own exceptions, so a failed read still
            // frees the retriever.
            mmr.release();
        } catch (Exception e) {
        }
        return mime;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Playback is stopped and the drawing cleared before the listeners are removed; the keys
        // (10000 and channel) match those used in setUpView.
        if (isRegFilter) {
            isRegFilter = false;
            unregisterReceiver(receiverCallback);
        }
        DevicesManage.getInstance().stopLocalPalyBack(DID);
        monitor_view.clearDraw();
        DevicesManage.getInstance().unregAVListenerProtocol(DID, 10000, this);
        DevicesManage.getInstance().unregAVListenerProtocol(DID, channel, monitor_view);
    }

    /**
     * On API 26 and later the exported flag is passed to registerReceiver; older versions use the
     * two-argument overload.
     */
    public void regFilter() {
        isRegFilter = true;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.welteren.gcd10000.LOCAL_PLAYBACK_FINISH");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(receiverCallback, intentFilter, RECEIVER_EXPORTED);
        } else {
            registerReceiver(receiverCallback, intentFilter);
        }
    }

    BroadcastReceiver receiverCallback = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The only action handled is the local playback finish broadcast, and it is just
            // logged; it changes no playback or button state.
            String action = intent.getAction();
            switch (action) {
                case "com.welteren.gcd10000.LOCAL_PLAYBACK_FINISH":
                    MyLog.e(TAG, "local playback");
                    break;
                default: {
                    break;
                }

            }
        }
    };

    /**
     * Captures the last frame kept by updateMoreYUVFrame as a JPEG named DID_<millis>.jpg in the
     * screenshot directory. Only a successful save is recorded in the database and confirmed with
     * a toast, and any exception is logged.
     */
    public void cutPhoto() {
        try {
            String picDir = ConstantsCore.SCREENSHOT_DIR;
            PublicFunction.createPath(picDir);

            // Uses the buffer and dimensions from the latest frame callback, so the capture shows
            // whatever frame arrived most recently.
            tempBitmap = Monitor.convertBitmap(yuvDatas, width, height);
            String fileName = DID + "_" + System.currentTimeMillis() + ".jpg";
            if (saveCutPicture(this, picDir, fileName)) {
                FileVO capureVO = new FileVO(DID, picDir + fileName, deviceVO.getDevType());
                DBManager.addFileInfo(this, capureVO);
                Toast.makeShort(this, R.string.capture_success);
            }
        } catch (Exception e) {
            MyLog.e("DeviceOperateFragment", e.toString(), e);
        }
    }

    /**
     * Returns false when no bitmap has been produced or when saving throws; otherwise it returns
     * the result of saveImageToGallery.
     */
    public boolean saveCutPicture(Context context, String path, String fileName) {
        boolean res = false;
        try {
            if (tempBitmap == null)
                return res;
            res = PublicFunction.saveImageToGallery(context, tempBitmap, path, fileName);
        } catch (Exception e) {
            MyLog.e(TAG, e.getMessage(), e);
        }
        return res;
    }

    /**
     * Sets the monitor view to exactly the frame's pixel width and height through new
     * RelativeLayout parameters.
     */
    private void monitorLayout(int width, int height) {
        if (monitor_view != null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
            monitor_view.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void updateMoreYUVFrame(String did, int channel, byte[] datas, int width, int height, int size, String obj) {
        // Only the array reference is kept, not a copy; cutPhoto converts whatever buffer this
        // field points to when the button is pressed.
        yuvDatas = datas;
        this.width = width;
        this.height = height;
        if (isDevType) {
            monitorLayout(width, height);
        }
        MyLog.e(TAG, "DID=" + did);
    }

    @Override
    public void updateAVInfo(String did, int channel, int type, int arg1, String obj) {

    }

    @Override
    public void updateMoreDataAVInfo(String did, int channel, byte[] data, int size, int width, int height, int flag, int temp1, int temp2) {
    }

    @Override
    public void updateMoreDataAVInfoDate(String did, int channel, int i1, byte typ) {
        // The first non-zero time stamp becomes the base, because 0 is treated as "not yet set".
        if (firstTime == 0) {
            firstTime = i1;
        }
        // Elapsed seconds counted from the base, plus one: if the first stamp is 1000, that
        // callback shows 1 and a stamp of 1064 shows 65, displayed as "01:05".
        currentTime = i1 - firstTime + 1;
        String minute = formatTime(currentTime / 60);
        String second = formatTime(currentTime % 60);
        tv_time.setText(minute + ":" + second + "/" + totalTimeStr);
        // Drives the seek bar in the same seconds unit as its maximum, and onClick compares this
        // value with totalTime to detect the end of the file.
        sb_input_progress.setProgress(currentTime);
        MyLog.e(TAG, "i1=" + i1 + ",currentTime=" + currentTime);
    }

    @Override
    public void updateMoreVFrame(String did, int channel, Bitmap bitmap) {

    }
}
