/*
 * Lists the recordings or snapshots stored on a remote device for one chosen day and time window,
 * and lets the user preview them or fetch them to local storage. A list request is a chain of XML
 * commands sent through DevicesManage.cmd902: a PUT of the list attributes, then a GET of the
 * attribute counts once the device answers status 0, then a GET of one page of files. Each answer
 * comes back as a broadcast that receiverCallback parses into rows in downloadList, which the
 * adapter shares. A download writes into a "tempdir" folder. Byte counts arrive through
 * updateFileDownProgress, which posts progress to mHandler and, on completion, moves the file into
 * its final folder. The row in progress is held in downloadVO and downloadPostion, and many
 * callbacks read it.
 */
package com.solvitix.urmet.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.solvitix.urmet.R;
import com.solvitix.urmet.adapter.DateNumericAdapter;
import com.solvitix.urmet.adapter.PlaybackFileAdapter;
import com.solvitix.urmet.db.DBManager;
import com.solvitix.urmet.entity.DeviceVO;
import com.solvitix.urmet.entity.DownLoadVO;
import com.solvitix.urmet.entity.FileInfoVO;
import com.solvitix.urmet.entity.FileVO;
import com.solvitix.urmet.entity.PopupMenuVO;
import com.solvitix.urmet.global.Constants;
import com.solvitix.urmet.global.FList;
import com.solvitix.urmet.utils.DateConvertUtils;
import com.solvitix.urmet.utils.FileUtils;
import com.solvitix.urmet.utils.LuScreenUtil;
import com.solvitix.urmet.utils.MyLog;
import com.solvitix.urmet.utils.Utils;
import com.solvitix.urmet.widget.AutoListView;
import com.solvitix.urmet.widget.MyImageViewDialog;
import com.solvitix.urmet.widget.PopupMenuOperate;
import com.solvitix.urmet.widget.SelectCalendarDialog;
import com.solvitix.urmet.widget.WheelView;
import com.welteren.core.ui.widget.calendar.WelteRenCalendar;
import com.welteren.core.utils.FileUtil;
import com.welteren.core.utils.PublicFunction;
import com.welteren.core.utils.Toast;
import com.welteren.gcd10000.core.P2PInterface.IFileDownloadListener;
import com.welteren.gcd10000.core.device.P2PNewDev;
import com.welteren.gcd10000.core.global.ConstantsCore;
import com.welteren.gcd10000.core.global.DevicesManage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Each listener interface feeds one path: View clicks drive the tabs, the time label and the
 * custom-time dialog buttons; list item clicks open a downloaded file; IFileDownloadListener
 * reports received bytes; and calendar events pick a day or change the month.
 */
public class DownloadActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, IFileDownloadListener, WelteRenCalendar.IWelteRenCalendarEvent {

    private static final String TAG = DownloadActivity.class.getName();

    /**
     * Base folder under which "video" and "picture" are created, each with a matching "tempdir"
     * sibling that holds partial downloads.
     */
    private static final String ROOT_PATH = ConstantsCore.SCREENSHOT_DIR;

    /**
     * These two strings are used both as subfolder names under ROOT_PATH and as the file type
     * passed to startDownload.
     */
    private static final String DOWNLOAD_TYPE_PICTURE = "picture";
    private static final String DOWNLOAD_TYPE_VIDEO = "video";
    /**
     * Tags of the three time-window menu entries, matched by getTag() in initDeviceMenu rather
     * than by row position.
     */
    private static final int ALL_DAY = 0;
    private static final int HALF_DAY = 1;
    private static final int CUSTOM = 2;

    private DownloadActivity activity;

    /**
     * Device id used in every command and as the last folder level under each download directory.
     */
    private String DID;
    private DeviceVO deviceVO;

    private LinearLayout ll_photo;
    private LinearLayout ll_video;
    private TextView tv_photo;
    private TextView tv_video;
    private TextView tv_photo_line;
    private TextView tv_video_line;

    AutoListView lv_playback_list;

    /**
     * Rows shown by playbackFileAdapter, which is built on this same list; onItemClick indexes it
     * with the list position minus one.
     */
    List<DownLoadVO> downloadList = new ArrayList<DownLoadVO>();
    /**
     * File names already present in downloadList, so a page that repeats a file adds no second
     * row; it is cleared together with the list each time.
     */
    Map<String, Boolean> dataMap = new HashMap<>();

    List<FileVO> filePicList = new ArrayList<FileVO>();
    List<FileVO> fileVideoList = new ArrayList<FileVO>();
    PlaybackFileAdapter playbackFileAdapter;

    /**
     * Loading dialog; the next broadcast of any kind dismisses it while progressShow is true.
     */
    private ProgressDialog pd;
    /**
     * Selected year, month (1-based) and day, kept for the calendar dialog and the month query.
     */
    private int iDownYear;
    private int iDownMonth;
    private int iDownDay;
    /**
     * Selected day as yyyyMMdd, the form sent in begin_time and end_time.
     */
    private String currentDate;
    /**
     * The same day as yyyy-MM-dd, used only in the tv_time label.
     */
    private String currentViewTime;
    private int currentTimezone;//客户端所在时区
    /**
     * Set by regFilter so onDestroy unregisters only a receiver that was registered.
     */
    private boolean isRegFilter = false;

    /**
     * "0" for video and "1" for picture, stored with the file record when a download starts.
     */
    private String localType = "0";
    /**
     * Temp-dir path of the file being downloaded; after the move on completion it holds the final
     * path.
     */
    private String path;
    private int fileIndex = 0;

    /**
     * Index into downloadList of the row being acted on, set by onItemClick and read by the
     * handler and the image delete callback.
     */
    public int downloadPostion = -1;
    /**
     * Count reported by the device in the attribute reply; initTask compares the next page number
     * against it.
     */
    private int fileSumCount = 0;
    /**
     * Sent in the PUT request and then overwritten by the value the device returns.
     */
    private int fileCountPerPage = 15;
    /**
     * Page number to fetch next; the attribute reply requests this page, so every fresh query
     * resets it to 1.
     */
    private int currentPage = 1;
    /**
     * Time of the last refresh or load-more, used to ignore repeats within 3000 ms.
     */
    private long timeLastOperate;
    /**
     * 0 for recordings and 1 for snapshots; it chooses the request type, the folder and what a row
     * click does.
     */
    public int fileType = 0;

    /**
     * True while pd is showing, so pd is dismissed only once.
     */
    private boolean progressShow = false;

    TextView tv_time;

    /**
     * Window bounds as HHmmss strings, whole day by default.
     */
    private String startTime = "000000";
    private String endTime = "235959";
    /**
     * Custom time dialog; btn_ok and btn_cancel in onClick dismiss it and clear this field.
     */
    private AlertDialog alertDialog;

    /**
     * Days with footage, as yyyy-MM-dd strings, rebuilt from each month reply.
     */
    private ArrayList<String> recordDays = new ArrayList<String>();

    /**
     * Progress dialog that the completion message and STOP_DOWNLOAD close when it is set.
     */
    AlertDialog fileProgress;
    /**
     * Preview-or-play dialog for a video row.
     */
    AlertDialog fileOperate;

    //设备操作菜单
    private PopupMenuOperate popupMenuOperate;

    /**
     * Row currently selected or being downloaded.
     */
    public DownLoadVO downloadVO;

    //每次需要存放一个任务ID
    private String curTaskId;
    /**
     * Bytes received so far for the current transfer; reset to 0 on start and on completion.
     */
    private int curFileSize;

    /**
     * When true, the next START_DOWNLOAD broadcast first calls btnDownload for downloadVO.
     */
    public boolean isStartDownload;

    /**
     * Wheels built by dialogDateTime and read back when btn_ok is pressed.
     */
    protected WheelView date_start_hour;
    protected WheelView date_start_minute;
    protected WheelView date_start_second;

    protected WheelView date_hour;
    protected WheelView date_minute;
    protected WheelView date_second;

    public SelectCalendarDialog dialogSelectCalendar;

    /**
     * Built on the main thread, so row updates sent from updateFileDownProgress run where the
     * adapter can be touched.
     */
    Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // what 1000 carries a percentage in arg1.
                case 1000:
                    int progress = msg.arg1;
                    if (downloadVO != null) {
                        downloadVO.setProgress(String.valueOf(progress));
                        // A row at 99 percent or more already counts as downloaded ("1"); below
                        // that it is in progress ("2").
                        if (progress >= 99) {
                            downloadVO.setDownloadType("1");
                        } else {
                            downloadVO.setDownloadType("2");
                        }
                        // The row is written back at downloadPostion in the shared list before the
                        // adapter refreshes.
                        downloadList.set(downloadPostion, downloadVO);
                        playbackFileAdapter.update(downloadList);
                    }
                    break;
                // what 1001 means the transfer ended: the progress dialog closes and the row is
                // forced to downloaded at 100 percent.
                case 1001:
                    if (fileProgress != null) {
                        fileProgress.dismiss();
                        fileProgress = null;
                    }
                    isStartDownload = false;
                    downloadVO.setDownloadType("1");
                    downloadVO.setProgress("100");
                    downloadList.set(downloadPostion, downloadVO);
                    playbackFileAdapter.update(downloadList);

                    break;
                default:
                    break;
            }
            // Returning false lets Handler.handleMessage run as well; it does nothing by default.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        Utils.translucentStatusBar(this, true);

        activity = this;
        // The launching intent must carry extras with DID; fileType defaults to 0 (video), and
        // searchDate may be absent, in which case today is used.
        Bundle params = activity.getIntent().getExtras();
        DID = params.getString("DID");
        fileType = params.getInt("fileType", 0);
        currentDate = params.getString("searchDate");
        deviceVO = FList.getInstance().getDeviceVOById(DID);

        // initView must run before setUpView, because setUpView writes tv_time and uses the
        // adapter and list view that initView creates.
        initTitleView();
        initView();
        setUpView();

    }

    private void initView() {
        // Title and right-hand search icon of the shared title bar; right_operate opens the
        // time-window menu in onClick.
        tv_page_title.setText(getString(R.string.remote_playback));
        showRightOperate();
        modifyRightImage(R.drawable.download_search);

        ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
        ll_video = (LinearLayout) findViewById(R.id.ll_video);
        tv_photo = (TextView) findViewById(R.id.tv_photo);
        tv_video = (TextView) findViewById(R.id.tv_video);
        tv_photo_line = (TextView) findViewById(R.id.tv_photo_line);
        tv_video_line = (TextView) findViewById(R.id.tv_video_line);

        lv_playback_list = (AutoListView) findViewById(R.id.lv_playback_list);
        tv_time = (TextView) findViewById(R.id.tv_time);

        lv_playback_list.setOnItemClickListener(this);

        ll_photo.setOnClickListener(this);
        ll_video.setOnClickListener(this);
        right_operate.setOnClickListener(this);
        tv_time.setOnClickListener(this);

        // The adapter gets the same downloadList instance; every later change is pushed to it with
        // update(downloadList).
        playbackFileAdapter = new PlaybackFileAdapter(activity, downloadList);
        lv_playback_list.setAdapter(playbackFileAdapter);

        //刷入顶部
        LinearLayout ll_title = (LinearLayout) findViewById(R.id.in_title);
        // The status bar is translucent, so the title bar is resized and padded by the status bar
        // height to keep its content below it.
        RelativeLayout.LayoutParams leftLayoutParams = (RelativeLayout.LayoutParams) ll_title.getLayoutParams();
        leftLayoutParams.height = LuScreenUtil.getNavigationHeight(this, 0);
        ll_title.setLayoutParams(leftLayoutParams);
        ll_title.setPadding(0, LuScreenUtil.getStatusBarHeight(), 0, 0);

        // The whole layout is padded by the bottom system inset so the list is not hidden behind
        // the navigation bar; the top, left and right values are read but only the bottom one is
        // used.
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
                int navigationBarHeight = insets.getSystemWindowInsetBottom();
                int top = insets.getSystemWindowInsetTop();
                int left = insets.getSystemWindowInsetLeft();
                int right = insets.getSystemWindowInsetRight();
                RelativeLayout rl_root = (RelativeLayout) findViewById(R.id.rl_root);
                // 根据底部导航栏的高度动态调整页面的底部padding大小
                rl_root.setPadding(0, 0, 0, navigationBarHeight);
                return insets;
            }
        });
    }

    //默认 video 类型 为0 picture 类型为1
    private void setUpView() {
        // The receiver is registered before any request is sent, so no device reply is missed.
        regFilter();
        initDeviceMenu();
        PublicFunction.createPath(ROOT_PATH);
        // Byte-level progress for this device comes back through updateFileDownProgress.
        DevicesManage.getInstance().regFileDownloadListener(this.DID, this);

        // 获取日历实例
        Calendar calendar = Calendar.getInstance();
        // searchDate is read as yyyyMMdd: characters 0-3 give the year, 4-5 the month and 6-7 the
        // day; the month is reduced by one because Calendar months start at 0.
        if (currentDate != null) { // yyyyMMdd
            int year = Integer.parseInt(currentDate.substring(0, 4));
            int month = Integer.parseInt(currentDate.substring(4, 6));
            int day = Integer.parseInt(currentDate.substring(6, 8));
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month - 1);
            calendar.set(Calendar.DAY_OF_MONTH, day);
        }


        // 获取月份和日
        iDownYear = calendar.get(Calendar.YEAR);
        iDownMonth = calendar.get(Calendar.MONTH) + 1;
        iDownDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Both date strings are rebuilt from the calendar, so a missing searchDate gives today in
        // the same formats.
        currentDate = DateConvertUtils.convertDate(calendar.getTime(), "yyyyMMdd");
        currentViewTime = DateConvertUtils.convertDate(calendar.getTime(), "yyyy-MM-dd");
        TimeZone currentTimeZone = Calendar.getInstance().getTimeZone();
        // getRawOffset ignores daylight saving. The milliseconds are turned into minutes, so an
        // offset of 3,600,000 ms becomes 60 and one of -18,000,000 becomes -300.
        int timeZoneOffset = currentTimeZone.getRawOffset();
        currentTimezone = timeZoneOffset / (1000 * 60);//偏移量 整型分
        tv_time.setText(currentViewTime + " " + convertTime(startTime) + " " + "~" + " " + currentViewTime + " " + convertTime(endTime));

        // progressShow is set before the first request so the first reply closes this dialog.
        progressShow = true;
        this.pd = Utils.loading(this.activity, getString(R.string.loading));

        // The initial tab follows fileType; checkedItem sets the tab and the matching request
        // starts the PUT, status, attribute and page chain.
        if (fileType == 0) {
            checkedItem(true);
            operateRecordFileList(currentDate, currentTimezone);//向前端设备获取文件列表
        } else {
            checkedItem(false);
            operateSnapshotFileList(currentDate, currentTimezone);
        }


        // Pull-to-refresh: within 3000 ms of the last one it does nothing. Otherwise currentPage
        // goes to 0, so initTask raises it to 1 and the list refills from the first page.
        lv_playback_list.setOnRefreshListener(new AutoListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            if (System.currentTimeMillis() - timeLastOperate >= 3000) {
                                currentPage = 0;
                                // the list is the adapter's, so it is emptied on the main thread
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        downloadList.clear();
                                        dataMap.clear();
                                        playbackFileAdapter.update(downloadList);
                                    }
                                });
                                // The command is sent from the background thread; the page reply
                                // arrives later as a broadcast and adds rows.
                                initTask(getString(R.string.getting_update_later));
                                timeLastOperate = System.currentTimeMillis();
                            }
                        } catch (Exception e) {
                        }

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        // The refresh indicator is closed even when the throttle skipped the
                        // request.
                        lv_playback_list.onRefreshComplete();
                    }
                }.execute();
            }

        });

        // Load-more: same 3000 ms throttle, but the list is kept and initTask asks for the
        // following page, whose rows are appended.
        lv_playback_list.setOnLoadListener(new AutoListView.OnLoadListener() {

            @Override
            public void onLoad() {
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            if (System.currentTimeMillis() - timeLastOperate < 3000) return null;
                            initTask(getString(R.string.getting_update_later));
                            timeLastOperate = System.currentTimeMillis();
                        } catch (Exception e) {
                        }

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        lv_playback_list.onLoadComplete();
                    }
                }.execute();
            }

        });

    }

    /**
     * A new page is requested only if fileSumCount is above 1 and currentPage + 1 does not exceed
     * it. For example, with fileSumCount 40 and currentPage 2, page 3 is requested; at currentPage
     * 40 nothing is sent. The tip argument is not read here.
     */
    public void initTask(String tip) {
        if (this.fileSumCount > 1 && (this.currentPage + 1 <= this.fileSumCount)) {
            this.currentPage++;
            if (fileType == 0) {
                DevicesManage.getInstance().cmd902(this.DID, "GET /RecordFileList/Pages/" + this.currentPage + "?Pathtype=1" + " HTTP/1.0", "");
            } else {
                DevicesManage.getInstance().cmd902(this.DID, "GET /SnapshotFileList/Pages/" + this.currentPage + "?Pathtype=1" + " HTTP/1.0", "");
            }
        }
    }

    /**
     * PUTs the record-list query, with begin_time and end_time as "yyyyMMdd HHmmss" and the client
     * offset in minutes. The device answers with a ResponseStatus, handled as tag 2 in
     * receiverCallback, which then GETs the attribute counts. The current fileSumCount, 0 on the
     * first call, is sent as is.
     */
    public void operateRecordFileList(String date, int fusTimezone) {
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        strBuffer.append("<RecordFileListAttribute><RecordFileSumCount>");
        strBuffer.append(this.fileSumCount);
        strBuffer.append("</RecordFileSumCount><RecordFileCountPerPage>");
        strBuffer.append(this.fileCountPerPage);
        strBuffer.append("</RecordFileCountPerPage><begin_time>");
        strBuffer.append(date + " ").append(startTime).append("</begin_time><end_time>");
        strBuffer.append(date + " ").append(endTime);
        strBuffer.append("</end_time><timezone_min_between_utc>");
        strBuffer.append(fusTimezone);//时区
        strBuffer.append("</timezone_min_between_utc></RecordFileListAttribute>");
        DevicesManage.getInstance().cmd902(this.DID, "PUT /RecordFileList/Attribute \r\n\r\n " + strBuffer.toString(), "");
    }

    /**
     * Same chain as operateRecordFileList but for snapshots; the replies come back under the
     * Snapshot tag names, as tags 3 and 5.
     */
    public void operateSnapshotFileList(String date, int fusTimezone) {
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        strBuffer.append("<SnapshotFileListAttribute><SnapshotFileSumCount>");
        strBuffer.append(this.fileSumCount);
        strBuffer.append("</SnapshotFileSumCount><SnapshotFileCountPerPage>");
        strBuffer.append(this.fileCountPerPage);
        strBuffer.append("</SnapshotFileCountPerPage><begin_time>");
        strBuffer.append(date + " ").append(startTime).append("</begin_time><end_time>");
        strBuffer.append(date + " ").append(endTime);
        strBuffer.append("</end_time><timezone_min_between_utc>");
        strBuffer.append(fusTimezone);//时区
        strBuffer.append("</timezone_min_between_utc></SnapshotFileListAttribute>");
        DevicesManage.getInstance().cmd902(this.DID, "PUT /SnapshotFileList/Attribute \r\n\r\n " + strBuffer.toString(), "");
    }

    /**
     * Sets fileType and the selected state of both tab labels and underlines; it sends no request
     * itself.
     */
    public void checkedItem(boolean isVideo) {
        if (isVideo) {
            fileType = 0;
            tv_video.setSelected(true);
            tv_video_line.setSelected(true);
            tv_photo.setSelected(false);
            tv_photo_line.setSelected(false);
        } else {
            fileType = 1;
            tv_video.setSelected(false);
            tv_video_line.setSelected(false);
            tv_photo.setSelected(true);
            tv_photo_line.setSelected(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tab switch: page goes back to 1 so the coming attribute reply fetches the first
            // page. The list is cleared in the same main-thread call, so no reply can be handled
            // in between.
            case R.id.ll_photo: {
                progressShow = true;
                this.pd = Utils.loading(this.activity, getString(R.string.loading));
                checkedItem(false);
                currentPage = 1;
                operateSnapshotFileList(currentDate, currentTimezone);
                downloadList.clear();
                dataMap.clear();
                playbackFileAdapter.update(downloadList);
            }
            break;
            case R.id.ll_video: {
                progressShow = true;
                this.pd = Utils.loading(this.activity, getString(R.string.loading));
                checkedItem(true);
                currentPage = 1;
                operateRecordFileList(currentDate, currentTimezone);
                downloadList.clear();
                dataMap.clear();
                playbackFileAdapter.update(downloadList);
            }
            break;
            case R.id.right_operate: {
                popupMenuOperate.showLocation(v);
                break;
            }
            // The month query is sent before the calendar opens; its reply marks record days on
            // dialogSelectCalendar if it is still open.
            case R.id.tv_time:
                openPlaybackByMonth(iDownYear, iDownMonth);
                dialogSelectCalendar = new SelectCalendarDialog(activity);
                dialogSelectCalendar.setSoftCalendarEvent(this.activity);
                dialogSelectCalendar.setData(iDownYear, iDownMonth, iDownDay);
                dialogSelectCalendar.showDialog();
                break;
            // OK in the custom time dialog: each wheel index is padded to two digits, so hour 9,
            // minute 5, second 0 gives "090500".
            case R.id.btn_ok:
                startTime = convertDate(date_start_hour.getCurrentItem()) + convertDate(date_start_minute.getCurrentItem()) +
                        convertDate(date_start_second.getCurrentItem());

                endTime = convertDate(date_hour.getCurrentItem()) + convertDate(date_minute.getCurrentItem()) + convertDate(date_second.getCurrentItem());
                // Equal start and end times are rejected with a toast, and the dialog stays open.
                if (startTime != null && startTime.equals(endTime)) {
                    Toast.makeShort(this.activity, getString(R.string.record_start_end));
                    return;
                }


                if (fileType == 0) {
                    operateRecordFileList(currentDate, currentTimezone);
                } else {
                    operateSnapshotFileList(currentDate, currentTimezone);
                }

                tv_time.setText(currentViewTime + " " + convertTime(startTime) + " " + "~" + " " + currentViewTime + " " + convertTime(endTime));

                alertDialog.dismiss();
                alertDialog = null;
                break;
            // Cancel only closes the custom dialog, keeping the previous window.
            case R.id.btn_cancel:

                alertDialog.dismiss();
                alertDialog = null;
                break;
        }
    }

    /**
     * 根据月份获取文件数据
     *
     * @param iDownYear
     * @param iDownMonth
     */
    public void openPlaybackByMonth(int iDownYear, int iDownMonth) {
        this.iDownYear = iDownYear;
        this.iDownMonth = iDownMonth;
        DevicesManage.getInstance().getRecordinfoByMonth(DID, 0, Integer.parseInt(deviceVO.getChannelCount()), "all", String.valueOf(iDownYear), String.valueOf(iDownMonth));
    }

    /**
     * Three entries for whole day, first half day and custom, each tagged with its constant.
     */
    private List<PopupMenuVO> initPopupMenu() {
        List<PopupMenuVO> listDeviceOperateMenu = new ArrayList<>();
        listDeviceOperateMenu.add(new PopupMenuVO(ALL_DAY, getString(R.string.all_day), null, 0, 3));
        listDeviceOperateMenu.add(new PopupMenuVO(HALF_DAY, getString(R.string.half_day), null, 0, 3));
        listDeviceOperateMenu.add(new PopupMenuVO(CUSTOM, getString(R.string.custom), null, 0, 3));
        return listDeviceOperateMenu;
    }

    private void initDeviceMenu() {
        final List<PopupMenuVO> menuList = initPopupMenu();
        popupMenuOperate = new PopupMenuOperate(activity, menuList, 140, new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The switch uses the entry's tag, so reordering menuList does not change what
                // each entry does.
                switch (menuList.get(position).getTag()) {
                    case ALL_DAY:
                        popupMenuOperate.hideLocation();
                        // Whole day runs 000000 to 235959 and the query is resent for the current
                        // tab.
                        startTime = "000000";
                        endTime = "235959";
                        if (fileType == 0) {
                            operateRecordFileList(currentDate, currentTimezone);
                        } else {
                            operateSnapshotFileList(currentDate, currentTimezone);
                        }
                        tv_time.setText(currentViewTime + " " + convertTime(startTime) + " " + "~" + " " + currentViewTime + " " + convertTime(endTime));
                        break;
                    case HALF_DAY:
                        popupMenuOperate.hideLocation();
                        // Half day runs 000000 to 120000.
                        startTime = "000000";
                        endTime = "120000";
                        if (fileType == 0) {
                            operateRecordFileList(currentDate, currentTimezone);
                        } else {
                            operateSnapshotFileList(currentDate, currentTimezone);
                        }
                        tv_time.setText(currentViewTime + " " + convertTime(startTime) + " " + "~" + " " + currentViewTime + " " + convertTime(endTime));

                        break;
                    case CUSTOM:
                        popupMenuOperate.hideLocation();
                        // The activity itself is the click listener, so the dialog's btn_ok and
                        // btn_cancel land in onClick.
                        alertDialog = dialogDateTime(activity, activity);
                        break;
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Repeated taps in quick succession are ignored.
        if (Utils.isFastDoubleClick()) return;

        // The list view's position is one ahead of downloadList, so position 1 maps to index 0.
        downloadPostion = position - 1;
        downloadVO = downloadList.get(downloadPostion);
        if (downloadVO == null) return;
        String file_type = fileType == 1 ? DOWNLOAD_TYPE_PICTURE : DOWNLOAD_TYPE_VIDEO;
        String path = ROOT_PATH + file_type + File.separator + this.DID;//下载路径
        List<Map<String, Object>> lst = new ArrayList<>();
        // searchFile adds matches for the name to lst; an empty lst means the file has not been
        // downloaded here.
        FileUtil.searchFile(downloadVO.getFileName(), new File(path), lst);
        if (lst.isEmpty()) return;
        // Pictures open straight in the image viewer; a video offers preview on the device or
        // playback of the local copy.
        if (fileType == 1) {
            preview();
        } else {
            fileOperate = DownloadActivity.dialogOperate(DownloadActivity.this, downloadVO.getFileName(), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // One listener serves all three views: tv_preview previews, tv_download plays
                    // the local file, and any click, btn_ok included, closes the dialog.
                    switch (v.getId()) {
                        case R.id.tv_preview:
                            preview();
                            break;
                        case R.id.tv_download:
                            localPlay();
                            break;
                    }

                    if (fileOperate != null) {
                        fileOperate.dismiss();
                        fileOperate = null;
                    }
                }
            }, getString(R.string.playback), getString(R.string.playback_local));
        }

    }


    /**
     * Plays the downloaded copy under the video folder for this device, passing the full path both
     * in the DownLoadVO and as the URL extra.
     */
    private void localPlay() {
        String path = ROOT_PATH + DOWNLOAD_TYPE_VIDEO + File.separator + this.DID + File.separator + downloadVO.getFileName();
        // The name is the part after the last "/", so it equals downloadVO's file name when the
        // name holds no slash.
        String fileName = path.substring(path.lastIndexOf("/") + 1, path.length());//文件名称
        DownLoadVO downloadPlayVo = new DownLoadVO(path, fileName, "1", "20230303 00:00:00", "20230303 23:59:59", "0");
        Intent intent = new Intent(this, FullScreenActivity.class);
        intent.putExtra("downloadVO", downloadPlayVo);
        intent.putExtra("DID", DID);
        intent.putExtra("type", 1);//type =1 存储卡回放
        intent.putExtra("channel", 0);
        intent.putExtra("URL", path);
        startActivity(intent);
    }

    /**
     * For video, the selected row is handed to DeviceInfoActivity with type 1 and channel 0. For a
     * picture, the local file is shown unless the row is still marked "0" (not downloaded).
     */
    public void preview() {
        if (fileType == 0) {
            MyLog.d(TAG, "-----2222---start DeviceInfoActivity");
            Intent intent = new Intent(activity, DeviceInfoActivity.class);
            intent.putExtra("downloadVO", downloadVO);
            intent.putExtra("DID", DID);
            intent.putExtra("type", 1);//type =1 存储卡回放
            intent.putExtra("channel", 0);
            startActivity(intent);
        } else {
            String path = ROOT_PATH + DOWNLOAD_TYPE_PICTURE + File.separator + this.DID + File.separator + downloadVO.getFileName();//下载路径
            if ("0".equals(downloadVO.getDownloadType())) {
                Toast.makeShort(activity, getString(R.string.playback_no_download));
                return;
            }

            imageViewDialog(path);

        }
    }

    /**
     * Shows one local picture. Its delete callback resets the row to "0" with no progress, so the
     * list shows it as not downloaded again.
     */
    private void imageViewDialog(String path) {
        List<FileInfoVO> dataList = new ArrayList<FileInfoVO>();
        FileInfoVO photo = new FileInfoVO();
        photo.setPath(path);
        photo.setDid(this.DID);
        photo.setImgType("0");
        dataList.add(photo);
        // The dismiss listener calls dismiss again on the same dialog; the delete callback closes
        // it before updating the row.
        final MyImageViewDialog mMyImageViewDialog = new MyImageViewDialog(this, 0, dataList, this.DID);
        mMyImageViewDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                mMyImageViewDialog.dismiss();
            }
        });

        mMyImageViewDialog.setOnDeleteListener(new MyImageViewDialog.onDeleteListener() {

            @Override
            public void delete(int position) {
                if (mMyImageViewDialog != null) {
                    mMyImageViewDialog.dismiss();
                }
                downloadVO.setDownloadType("0");
                downloadVO.setProgress(null);
                downloadList.set(downloadPostion, downloadVO);
                playbackFileAdapter.update(downloadList);
            }
        });

        mMyImageViewDialog.show();
    }

    /**
     * Starts a transfer for vo into the temp folder. initFileSize comes from the row's size and
     * must parse as a non-zero integer, since progress divides by it. The device's reply is
     * START_DOWNLOAD, which receiverCallback handles.
     */
    public void btnDownload(DownLoadVO vo) {
        this.initFileSize = Integer.parseInt(vo.getSize());
        String pathName = vo.getPathName();
        String fileName = vo.getFileName();
        localType = "0";//0是视频回放 1是图片回放
        String file_type = DOWNLOAD_TYPE_VIDEO;
        if (fileType == 1) {//0 视频 1图片
            localType = "1";
            file_type = DOWNLOAD_TYPE_PICTURE;
        }
        // Partial files go to a sibling folder such as "videotempdir", which
        // updateFileDownProgress later swaps for the final folder name.
        String file_type_temp = file_type.concat("tempdir");
        String pathTemp = ROOT_PATH + file_type_temp + File.separator + this.DID;
        String path = ROOT_PATH + file_type + File.separator + this.DID;
        PublicFunction.createPath(path);
        PublicFunction.createPath(pathTemp);
        // A file name that resolves outside the temp folder, such as one with "../", is logged and
        // not downloaded.
        if (!isInsideDir(new File(pathTemp), new File(pathTemp, fileName))) {
            MyLog.e(TAG, "invalid file name: " + fileName);
            return;
        }
        // Stored in the field so the completion step and the database record use the same path.
        this.path = pathTemp + File.separator + vo.getFileName();
        MyLog.d(TAG, "startDownload: " + this.path);
        // The remote path is the device's PathName joined with FileName; "0" and the local temp
        // path follow.
        DevicesManage.getInstance().startDownload(this.DID, pathName + File.separator + fileName, file_type, "0", this.path);
    }


    /**
     * Canonical paths resolve ".." and links before comparing. A separator is appended to the
     * base, so "/x/videotempdir2/a" is not taken as inside "/x/videotempdir". Any IOException
     * counts as outside.
     */
    private static boolean isInsideDir(File baseDir, File target) {
        try {
            String base = baseDir.getCanonicalPath();
            String child = target.getCanonicalPath();
            return child.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isRegFilter) {
            isRegFilter = false;
            unregisterReceiver(this.receiverCallback); // 取消广播接收
            DevicesManage.getInstance().unregFileDownloadListener(this.DID, this);
        }
    }

    /**
     * Expected size in bytes from the selected row; the divisor for the percentage.
     */
    private int initFileSize;

    @Override
    public void updateFileDownProgress(String did, int bytesReceived) {
        MyLog.e(TAG, "download result1=" + did + ",result2=" + bytesReceived);
        curFileSize += bytesReceived;
        int progress = (int) (curFileSize * 100L / initFileSize);//百分比
        // A transfer counts as finished once it is within 50 bytes of the expected size, e.g.
        // 4,990,361 of 4,990,411.
        if (curFileSize + 50 >= initFileSize) {//文件下载完成
            // The counter is reset before anything else, so the next transfer starts at zero.
            curFileSize = 0;
            MyLog.e(TAG, "stopDownload result1=" + did + ",result2=" + bytesReceived);
            mHandler.sendEmptyMessage(1001);
            // The stop is sent with the task id from START_DOWNLOAD; the STOP_DOWNLOAD reply shows
            // the success or failure toast.
            DevicesManage.getInstance().stopDownload(this.DID, curTaskId);

            // The final path is the temp path with "videotempdir" or "picturetempdir" replaced by
            // "video" or "picture".
            String targetPath = this.path;
            if (this.path.contains(DOWNLOAD_TYPE_VIDEO + "tempdir"))//存放到 video文件夹下面
            {
                targetPath = this.path.replace(DOWNLOAD_TYPE_VIDEO + "tempdir", DOWNLOAD_TYPE_VIDEO);
            } else if (this.path.contains(DOWNLOAD_TYPE_PICTURE + "tempdir")) {//存放 picture文件夹下面
                targetPath = this.path.replace(DOWNLOAD_TYPE_PICTURE + "tempdir", DOWNLOAD_TYPE_PICTURE);
            }

            // The file is copied to the final folder, the temp copy deleted, and path then points
            // at the final file.
            if (!targetPath.equals(this.path)) {
                FileUtils.copyFile(new File(this.path), new File(targetPath));
                new File(this.path).delete();
                this.path = targetPath;
            }
            // ".prv" files are converted on a new thread; the tag 4 list parse also checks for the
            // ".mp4" name when the ".prv" name is not found.
            if (this.path.endsWith(".prv") || this.path.endsWith(".PRV")) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        P2PNewDev.getInstance().convert(path, false);
                    }
                }).start();
            }
        } else {
            // Progress is passed to mHandler; the row and adapter are changed only there.
            Message msg = new Message();
            msg.what = 1000;
            msg.arg1 = progress;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onSelectDay(int year, int month, int day) {
    }

    @Override
    public void onChangeCurrentMonth(int year, int month) {
        this.progressShow = true;
        this.pd = Utils.loading(this.activity, getString(R.string.data_loading));
        openPlaybackByMonth(year, month);
    }

    /**
     * Pads to two digits: 5 gives "05" and 12 stays "12".
     */
    private String convertDate(int date) {
        return String.valueOf(date).length() > 1 ? String.valueOf(date) : "0" + date;
    }

    /**
     * Formats HHmmss for display, e.g. "093000" gives "09:30:00"; it needs at least six
     * characters.
     */
    private String convertTime(String time) {
        return time.substring(0, 2) + ":" + time.substring(2, 4) + ":" + time.substring(4, 6);
    }

    /**
     * Changing the day rebuilds both date strings from the parts, e.g. year, month 3 and day 7
     * give "yyyy0307" and "yyyy-03-07". It then resends the query for the current tab and closes
     * the calendar. The hour, minute and second parameters are not read.
     */
    private void selectDay(int year, int month, int day, int hour, int min, int second) {
        iDownYear = year;
        iDownMonth = month;
        iDownDay = day;
        this.currentDate = iDownYear + convertDate(iDownMonth) + convertDate(iDownDay);
        this.currentViewTime = iDownYear + "-" + convertDate(iDownMonth) + "-" + convertDate(iDownDay);
        // the list starts over with the new day's files, as on a tab switch
        currentPage = 1;
        downloadList.clear();
        dataMap.clear();
        playbackFileAdapter.update(downloadList);
        if (fileType == 0) {
            operateRecordFileList(currentDate, currentTimezone);
        } else {
            operateSnapshotFileList(currentDate, currentTimezone);
        }

        if (dialogSelectCalendar != null) {
            dialogSelectCalendar.dismiss();
            dialogSelectCalendar = null;
        }

        tv_time.setText(currentViewTime + " " + convertTime(startTime) + " " + "~" + " " + currentViewTime + " " + convertTime(endTime));
    }

    @Override
    public void onSelectTime(int year, int month, int day, int hour, int min, int second) {
        selectDay(year, month, day, hour, min, second);
    }

    /**
     * requestWindowFeature has to come before show(), and the custom view is set after show() so
     * it replaces the alert's own layout. Any failure is logged and the dialog is still returned.
     */
    public static AlertDialog dialogProgress(Context context, String title, String... arrays) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();


        try {
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.show();

            View mRootView = LayoutInflater.from(context).inflate(R.layout.layout_file_download_progress, null, false);


            TextView tv_title = (TextView) mRootView.findViewById(R.id.tv_title);
            tv_title.setText(Utils.isEmpty(title) ? context.getString(R.string.alert_info) : title);
            SeekBar sb_input_progress = (SeekBar) mRootView.findViewById(R.id.sb_input_progress);
            // The seek bar only shows progress; it cannot be clicked, focused or dragged.
            sb_input_progress.setClickable(false);
            sb_input_progress.setEnabled(false);
            sb_input_progress.setFocusable(false);
            sb_input_progress.setProgress(0);
            TextView tv_progress = (TextView) mRootView.findViewById(R.id.tv_progress);
            tv_progress.setText("0%");

            alertDialog.setContentView(mRootView);

        } catch (Exception e) {
            MyLog.e(TAG, e.toString(), e);
        }
        return alertDialog;
    }


    /**
     * arrays[0] and arrays[1], when given, relabel the two choices. The same listener gets the
     * clicks of both choices and btn_ok, so it must tell them apart by view id.
     */
    public static AlertDialog dialogOperate(Context context, String title, final View.OnClickListener keep_listener, String... arrays) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();


        try {
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.show();

            View mRootView = LayoutInflater.from(context).inflate(R.layout.layout_file_download_operate, null, false);


            TextView tv_title = (TextView) mRootView.findViewById(R.id.tv_title);
            tv_title.setText(Utils.isEmpty(title) ? context.getString(R.string.alert_info) : title);

            TextView tv_keep = (TextView) mRootView.findViewById(R.id.tv_preview);
            // Without labels, the texts from the layout stay.
            if (arrays != null && arrays.length > 0) {
                tv_keep.setText(arrays[0]);
            }

            TextView tv_detail = (TextView) mRootView.findViewById(R.id.tv_download);
            if (arrays != null && arrays.length > 1) {
                tv_detail.setText(arrays[1]);
            }

            Button btn_ok = (Button) mRootView.findViewById(R.id.btn_ok);

            tv_keep.setOnClickListener(keep_listener);
            tv_detail.setOnClickListener(keep_listener);
            btn_ok.setOnClickListener(keep_listener);

            alertDialog.setContentView(mRootView);

        } catch (Exception e) {
            MyLog.e(TAG, e.toString(), e);
        }
        return alertDialog;
    }

    /**
     * Handles every device reply on the main thread. Any broadcast first closes a pending loading
     * dialog, so the first reply of any kind ends the spinner.
     */
    BroadcastReceiver receiverCallback = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (progressShow) {
                progressShow = false;
                pd.dismiss();
            }

            String action = intent.getAction();
            // Reply to startDownload.
            if ("com.welteren.gcd10000.START_DOWNLOAD".equals(action)) {
                String result = intent.getStringExtra("result");
                // With isStartDownload set, the flag is cleared and btnDownload is called for the
                // selected row before the result is checked.
                if (isStartDownload) {
                    isStartDownload = false;
                    btnDownload(downloadVO);
                }
                // On a non-"ok" result, an existing task id is kept, or the one in the intent is
                // taken. Start is sent anyway and message 1001 marks the row downloaded and closes
                // the progress dialog.
                if (!"ok".equals(result)) {
                    if (curTaskId == null || curTaskId.length() <= 0) {
                        curTaskId = intent.getStringExtra("task_id");
                    }
                    DevicesManage.getInstance().download(DID, curTaskId, "start");
                    mHandler.sendEmptyMessage(1001);
                    return;
                }
                // On "ok" the task id is replaced by the one in this reply.
                curTaskId = intent.getStringExtra("task_id");//每次都需要拿到新的task_Id
                MyLog.e(TAG, "startDownload result=" + result + ",taskId=" + curTaskId);
                if (curTaskId != null && !curTaskId.equals(curTaskId)) {
                    MyLog.d(TAG, "怎么可能进到这里来呢？");
                    isStartDownload = true;
                    btnDownload(downloadVO);
                } else {
                    // path is still the temp-dir path at this point; the file is recorded with
                    // localType, the byte counter reset and the transfer started.
                    DBManager.addFileInfo(activity, new FileVO(DID, path, localType));
                    curFileSize = 0;
                    MyLog.d(TAG, "send start cmd");
                    DevicesManage.getInstance().download(DID, curTaskId, "start");//开始下载
                }
            } else if ("com.welteren.gcd10000.DOWNLOAD".equals(action)) {
                String result = intent.getStringExtra("result");
                MyLog.e(TAG, "download result=" + result);
            } else if ("com.welteren.gcd10000.STOP_DOWNLOAD".equals(action)) {
                String result = intent.getStringExtra("result");
                if ("ok".equals(result)) {
                    Toast.makeShort(activity, activity.getString(R.string.playback_download_success));
                    MyLog.i(TAG, "download succeed: " + path);
                } else {
                    Toast.makeShort(activity, activity.getString(R.string.playback_download_failed));
                }

                if (fileProgress != null) {
                    fileProgress.dismiss();
                    fileProgress = null;
                }
            } else if ("com.welteren.gcd10000.RET_GET_RECORDINFO_BY_MONTH".equals(action)) {
                String result = intent.getStringExtra("result");

                if (progressShow) {
                    progressShow = false;
                    pd.dismiss();
                }

                // A failed query leaves recordDays as it was.
                if (!"ok".equals(result)) {
                    return;
                }

                String queryResult = intent.getStringExtra("queryResult");
                recordDays.clear();

                // "everyday" marks every day. Setting day 1 and rolling the day back by one wraps
                // within the month to its last day, so numMonth is 30 for April and 31 for May.
                if ("everyday".equals(queryResult)) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, iDownYear);
                    calendar.set(Calendar.MONTH, iDownMonth - 1);
                    calendar.set(Calendar.DATE, 1);
                    calendar.roll(Calendar.DATE, -1);
                    int numMonth = calendar.get(Calendar.DATE);

                    for (int i = 0; i < numMonth; i++) {
                        recordDays.add(String.format("%04d-%02d-%02d", iDownYear, iDownMonth, (i + 1)));//每一天的录像情况
                    }
                } else {
                    // Otherwise the query result is read one character per day: character i being
                    // "1" marks day i + 1, so "0110" marks days 2 and 3.
                    for (int i = 0; i < queryResult.length(); i++) {
                        if ("1".equals(queryResult.substring(i, i + 1))) {
                            recordDays.add(String.format("%04d-%02d-%02d", iDownYear, iDownMonth, (i + 1)));//每一天的录像情况
                        }
                    }
                }

                // The calendar may already be closed, in which case the days are kept only in
                // recordDays.
                if (dialogSelectCalendar != null) {
                    dialogSelectCalendar.updateCalendarData(recordDays);
                }

                MyLog.e(TAG, "RecordInfoByMonth:" + queryResult);

            } else if ("com.welteren.gcd10000.GET_SET_CONFIG_BY_HTTP".equals(action)) {
                String result = intent.getStringExtra("result");
                String http = intent.getStringExtra("http");
                if (!result.equals("ok")) {
                    MyLog.e(TAG, "get audio set failed,http=" + http);
                    return;
                }
                MyLog.e(TAG, "http=" + http);
                int tag = 0;
                String strXml = "";
                // The space or ">" after the name keeps "<RecordFileList" from matching the
                // Attribute element. The XML is cut from its root tag to the end, dropping
                // whatever text comes before it.
                if (http.contains("<RecordFileListAttribute ") || http.contains("<RecordFileListAttribute>")) {
                    tag = 1;
                    int xmlStart = http.indexOf("<RecordFileListAttribute");
                    strXml = http.substring(xmlStart, http.length());
                } else if (http.contains("<ResponseStatus ") || http.contains("<ResponseStatus>")) {
                    tag = 2;
                    int xmlStart = http.indexOf("<ResponseStatus");
                    strXml = http.substring(xmlStart, http.length());
                } else if (http.contains("<SnapshotFileListAttribute ") || http.contains("<SnapshotFileListAttribute>")) {
                    tag = 3;
                    int xmlStart = http.indexOf("<SnapshotFileListAttribute");
                    strXml = http.substring(xmlStart, http.length());
                } else if (http.contains("<RecordFileList ") || http.contains("<RecordFileList>")) {
                    tag = 4;
                    int xmlStart = http.indexOf("<RecordFileList");
                    strXml = http.substring(xmlStart, http.length());
                } else if (http.contains("<SnapshotFileList ") || http.contains("<SnapshotFileList>")) {
                    tag = 5;
                    int xmlStart = http.indexOf("<SnapshotFileList");
                    strXml = http.substring(xmlStart, http.length());
                } else {
                    return;
                }

                // A reply that does not yield a node list stops here.
                NodeList nodeList = Utils.getNodeList(strXml);
                if (nodeList == null) return;
                // Saves the counts; with none, a toast explains it. Otherwise currentPage is
                // requested, and tag 4 fills the list.
                if (tag == 1) {
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        Node node = nodeList.item(i);
                        String nodename = node.getNodeName();
                        if (nodename.equals("RecordFileSumCount")) {
                            fileSumCount = Integer.parseInt(node.getTextContent());
                        } else if (nodename.equals("RecordFileCountPerPage")) {
                            fileCountPerPage = Integer.parseInt(node.getTextContent());
                        }
                    }
                    // A count of zero or less means no recordings in the window.
                    if (fileSumCount <= 0) {
                        Toast.makeShort(activity, getString(R.string.playback_download_current_explain));
                    } else {
                        DevicesManage.getInstance().cmd902(DID, "GET /RecordFileList/Pages/" + currentPage + "?Pathtype=1" + " HTTP/1.0", "");//获取插卡视频文件列表
                    }
                } else if (tag == 2) {
                    // Stays "-1" if the reply has no statusCode element.
                    String statusCode = "-1";
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        Node node = nodeList.item(i);
                        String nodename = node.getNodeName();
                        if (nodename.equals("statusCode")) {
                            statusCode = node.getFirstChild().getNodeValue();
                        }
                    }

                    // Status 0 means the PUT was accepted, so the counts are requested next for
                    // whichever tab is active.
                    if ("0".equals(statusCode)) {//表示设备操作成功，还需要再返回去取数据
                        if (fileType == 0) {
                            DevicesManage.getInstance().cmd902(DID, "GET /RecordFileList/Attribute HTTP/1.0 \r\n\r\n", "");//查询当前多少个数据
                        } else {
                            DevicesManage.getInstance().cmd902(DID, "GET /SnapshotFileList/Attribute HTTP/1.0 \r\n\r\n", "");//查询当前多少个数据
                        }
                    }

                } else if (tag == 3) {//SnapshotFileList
                    // Same as tag 1 but for snapshot counts; the page request comes back as tag 5.
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        Node node = nodeList.item(i);
                        String nodename = node.getNodeName();
                        if (nodename.equals("SnapshotFileSumCount")) {
                            fileSumCount = Integer.parseInt(node.getTextContent());
                        } else if (nodename.equals("SnapshotFileCountPerPage")) {
                            fileCountPerPage = Integer.parseInt(node.getTextContent());
                        }
                    }
                    if (fileSumCount <= 0) {
                        Toast.makeShort(activity, getString(R.string.playback_download_current_explain));
                    } else {
                        DevicesManage.getInstance().cmd902(DID, "GET /SnapshotFileList/Pages/" + currentPage + "?Pathtype=1" + " HTTP/1.0", "");//获取插卡图片文件列表
                    }
                } else if (tag == 4) {
                    // Local video folder for this device, searched to mark rows already
                    // downloaded.
                    String path = ROOT_PATH + File.separator + DOWNLOAD_TYPE_VIDEO + File.separator + DID;//下载路径
                    File file = new File(path);

                    //http=<RecordFileList><RecordFile><PathName>/startFile/sdrecord</PathName>
                    //<FileName>201707281300_041940.v80</FileName><StartTime>20170728 130000</StartTime>
                    //<StopTime>20170728 130410</StopTime><FileSize>4990411</FileSize></RecordFile></RecordFileList>
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        Node node = nodeList.item(i);
                        String nodename = node.getNodeName();
                        if (nodename.equals("RecordFile")) {
                            NodeList list = node.getChildNodes();
                            // Elements missing from a RecordFile leave their field as an empty
                            // string.
                            String fileName = "";
                            String pathName = "";
                            String startTime = "";
                            String stopTime = "";
                            String fileSize = "";
                            for (int j = 0; j < list.getLength(); j++) {
                                Node node_item = list.item(j);
                                String nodename_item = node_item.getNodeName();
                                if (nodename_item.equals("PathName")) {
                                    pathName = node_item.getTextContent();
                                } else if (nodename_item.equals("FileName")) {
                                    fileName = node_item.getTextContent();
                                } else if (nodename_item.equals("StartTime")) {
                                    startTime = node_item.getTextContent();
                                } else if (nodename_item.equals("StopTime")) {
                                    stopTime = node_item.getTextContent();
                                } else if (nodename_item.equals("FileSize")) {
                                    fileSize = node_item.getTextContent();
                                }
                            }

                            //判断文件是否存在
                            List<Map<String, Object>> lst = new ArrayList<>();
                            FileUtil.searchFile(fileName, file, lst);
                            // A ".prv" not found under its own name may already be stored with
                            // ".mp4" in its place.
                            if (lst.isEmpty()) {//查找是否是下载成prv格式文件
                                if (fileName.endsWith(".prv")) {
                                    FileUtil.searchFile(fileName.replace(".prv", ".mp4"), file, lst);
                                }
                            }

                            String isDonwload = "0";
                            if (!lst.isEmpty()) {
                                isDonwload = "1";
                            }
                            // Only names not yet in dataMap become rows, so refetching a page adds
                            // no repeats.
                            if (!dataMap.containsKey(fileName)) {
                                DownLoadVO downVo = new DownLoadVO(pathName, fileName, isDonwload, startTime, stopTime, fileSize);
                                downloadList.add(downVo);
                                dataMap.put(fileName, true);
                            }
                        }
                    }
                    playbackFileAdapter.update(downloadList);
                    if (!downloadList.isEmpty()) {
                        // The first row's start time, e.g. "yyyyMMdd 130000", is split at the
                        // space to reset currentDate and the yyyy-MM-dd label. A value shorter
                        // than eight characters leaves the label as the raw currentDate.
                        String timeStamp = downloadList.get(0).getStartTime();
                        if (timeStamp != null && timeStamp.length() >= 8) {
                            String[] splite = timeStamp.split(" ");
                            currentDate = splite[0];
                            currentViewTime = currentDate.substring(0, 4) + "-" + currentDate.substring(4, 6) + "-" + currentDate.substring(6, 8);
                        } else {
                            currentViewTime = currentDate;
                        }
                        tv_time.setText(currentViewTime + " " + convertTime(startTime) + " " + "~" + " " + currentViewTime + " " + convertTime(endTime));
                    }

                } else if (tag == 5) {

                    //获取SnapshotFileList  <SnapshotFile><PathName>/picture/sdrecord</PathName>
                    //<FileName>20161128164041979.jpg</FileName>
                    //<SnapshotTime>20161128164041979</SnapshotTime>
                    //<FileSize>29267</FileSize><Valid>0</Valid><Volume>Volume</Volume><EventID>0</EventID></SnapshotFile>
                    String path = ROOT_PATH + File.separator + DOWNLOAD_TYPE_PICTURE + File.separator + DID;//下载路径
                    // Local picture folder for this device; here only the exact file name is
                    // searched.
                    File file = new File(path);
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        Node node = nodeList.item(i);
                        String nodename = node.getNodeName();
                        if (nodename.equals("SnapshotFile")) {
                            NodeList list = node.getChildNodes();
                            String fileName = "";
                            String pathName = "";
                            // SnapshotTime fills the row's start time; a StopTime element is read
                            // if present and otherwise stays empty.
                            String startTime = "";
                            String stopTime = "";
                            String fileSize = "";
                            for (int j = 0; j < list.getLength(); j++) {
                                Node node_item = list.item(j);
                                String nodename_item = node_item.getNodeName();
                                if (nodename_item.equals("PathName")) {
                                    pathName = node_item.getTextContent();
                                } else if (nodename_item.equals("FileName")) {
                                    fileName = node_item.getTextContent();
                                } else if (nodename_item.equals("SnapshotTime")) {
                                    startTime = node_item.getTextContent();
                                } else if (nodename_item.equals("StopTime")) {
                                    stopTime = node_item.getTextContent();
                                } else if (nodename_item.equals("FileSize")) {
                                    fileSize = node_item.getTextContent();
                                }
                            }

                            //判断文件是否存在
                            List<Map<String, Object>> lst = new ArrayList<>();
                            FileUtil.searchFile(fileName, file, lst);

                            String isDonwload = "0";
                            if (!lst.isEmpty()) {
                                isDonwload = "1";
                            }
                            // As with recordings, file names already listed are skipped.
                            if (!dataMap.containsKey(fileName)) {
                                DownLoadVO downVo = new DownLoadVO(pathName, fileName, isDonwload, startTime, stopTime, fileSize);
                                downloadList.add(downVo);
                                dataMap.put(fileName, true);
                            }

                        }
                    }
                    playbackFileAdapter.update(downloadList);
                    if (!downloadList.isEmpty()) {
                        String timeStamp = downloadList.get(0).getStartTime();
                        // With no space in the timestamp, split returns it whole; the label still
                        // takes only its first eight characters as the date.
                        if (timeStamp != null && timeStamp.length() >= 8) {
                            String[] splite = timeStamp.split(" ");
                            currentDate = splite[0];
                            currentViewTime = currentDate.substring(0, 4) + "-" + currentDate.substring(4, 6) + "-" + currentDate.substring(6, 8);
                        }

                        tv_time.setText(currentViewTime + " " + convertTime(startTime) + " " + "~" + " " + currentViewTime + " " + convertTime(endTime));
                    }

                }

            }
        }
    };

    /**
     * Takes the five device reply actions. From Android 13 the receiver is registered as not
     * exported. Below that, a sender must hold Constants.RECEIVER_PERMISSION, and no handler is
     * passed, so onReceive runs on the main thread.
     */
    public void regFilter() {
        this.isRegFilter = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.welteren.gcd10000.START_DOWNLOAD");
        filter.addAction("com.welteren.gcd10000.DOWNLOAD");
        filter.addAction("com.welteren.gcd10000.STOP_DOWNLOAD");
        filter.addAction("com.welteren.gcd10000.GET_SET_CONFIG_BY_HTTP");
        filter.addAction("com.welteren.gcd10000.RET_GET_RECORDINFO_BY_MONTH");
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU){
            activity.registerReceiver(receiverCallback, filter, Context.RECEIVER_NOT_EXPORTED);
        }else {
            activity.registerReceiver(receiverCallback, filter, Constants.RECEIVER_PERMISSION, null);
        }
    }

    /**
     * Each wheel shows three rows.
     */
    private void setVisibleItems(WheelView... wheelViews) {
        if (wheelViews != null && wheelViews.length > 0) {
            for (WheelView wheelView : wheelViews) {
                wheelView.setVisibleItems(3);
            }
        }
    }

    /**
     * Builds the custom start and end time picker and assigns the six wheel fields that onClick
     * reads on OK. Each wheel starts at the current clock, then at the current window if startTime
     * and endTime hold six digits, so reopening shows the last choice.
     */
    public AlertDialog dialogDateTime(Context context, View.OnClickListener onClickListener) {

        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        try {
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.show();
            View mRootView = LayoutInflater.from(context).inflate(R.layout.layout_datetime_dialog, null, false);

            date_start_hour = (WheelView) mRootView.findViewById(R.id.date_start_hour);
            date_start_minute = (WheelView) mRootView.findViewById(R.id.date_start_minute);
            date_start_second = (WheelView) mRootView.findViewById(R.id.date_start_second);

            date_hour = (WheelView) mRootView.findViewById(R.id.date_hour);
            date_minute = (WheelView) mRootView.findViewById(R.id.date_minute);
            date_second = (WheelView) mRootView.findViewById(R.id.date_second);

            setVisibleItems(date_start_hour, date_start_minute, date_start_second, date_hour, date_minute, date_second);

            Button btn_ok = (Button) mRootView.findViewById(R.id.btn_ok);
            Button btn_cancel = (Button) mRootView.findViewById(R.id.btn_cancel);

            // Both buttons go to the given listener; onClick tells them apart by id.
            btn_ok.setOnClickListener(onClickListener);
            btn_cancel.setOnClickListener(onClickListener);

            // Hours run 0-23 and minutes and seconds 0-59, so a wheel's item index is the value
            // itself. Each wheel wraps around.
            DateNumericAdapter hourAdapter = new DateNumericAdapter(context, 0, 23);
            date_start_hour.setViewAdapter(hourAdapter);
            Calendar calendar = Calendar.getInstance();       //获取当前日期
            date_start_hour.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
            date_start_hour.setCyclic(true);

            DateNumericAdapter minuteAdapter = new DateNumericAdapter(context, 0, 59);
            date_start_minute.setViewAdapter(minuteAdapter);
            date_start_minute.setCurrentItem(calendar.get(Calendar.MINUTE));
            date_start_minute.setCyclic(true);

            DateNumericAdapter secondAdapter = new DateNumericAdapter(context, 0, 59);
            date_start_second.setViewAdapter(secondAdapter);
            date_start_second.setCurrentItem(calendar.get(Calendar.SECOND));
            date_start_second.setCyclic(true);

            DateNumericAdapter hourEndAdapter = new DateNumericAdapter(context, 0, 23);
            date_hour.setViewAdapter(hourEndAdapter);
            date_hour.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
            date_hour.setCyclic(true);

            DateNumericAdapter minuteEndAdapter = new DateNumericAdapter(context, 0, 59);
            date_minute.setViewAdapter(minuteEndAdapter);
            date_minute.setCurrentItem(calendar.get(Calendar.MINUTE));
            date_minute.setCyclic(true);

            DateNumericAdapter secondEndAdapter = new DateNumericAdapter(context, 0, 59);
            date_second.setViewAdapter(secondEndAdapter);
            date_second.setCurrentItem(calendar.get(Calendar.SECOND));
            date_second.setCyclic(true);


            // The current window overrides the clock defaults, e.g. "083000" sets the start wheels
            // to 8, 30 and 0.
            if (startTime != null && startTime.length() >= 6) {
                date_start_hour.setCurrentItem(Integer.parseInt(startTime.substring(0, 2)));
                date_start_minute.setCurrentItem(Integer.parseInt(startTime.substring(2, 4)));
                date_start_second.setCurrentItem(Integer.parseInt(startTime.substring(4, 6)));
            }

            if (endTime != null && endTime.length() >= 6) {
                date_hour.setCurrentItem(Integer.parseInt(endTime.substring(0, 2)));
                date_minute.setCurrentItem(Integer.parseInt(endTime.substring(2, 4)));
                date_second.setCurrentItem(Integer.parseInt(endTime.substring(4, 6)));
            }

            // As in dialogProgress, the view is set after show() so it replaces the alert's
            // layout; a failure is logged and the dialog still returned.
            alertDialog.setContentView(mRootView);

        } catch (Exception e) {
            MyLog.e(TAG, e.toString(), e);
        }

        return alertDialog;
    }

}
