/*
 * Runs once per process to prepare shared state before any screen opens. onCreate installs the
 * crash handler, builds the storage paths with initFileDirs, sizes the core video and memory
 * buffers from the device memory class, and records the screen size. It then fills the in-memory
 * device list from the database, starts the device, connector and converter libraries, and ends
 * with push(), which sets up the push client and, on Android 8.0 and later, its notification
 * channel. Many fields in Utils and ConstantsCore are static and are written here, so other code
 * depends on this order having run.
 */
package com.solvitix.urmet;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import com.app.jagles.connect.JAConnector;
import com.solvitix.urmet.data.SessionManager;
import com.solvitix.urmet.db.DBManager;
import com.solvitix.urmet.entity.DeviceVO;
import com.solvitix.urmet.global.FList;
import com.solvitix.urmet.utils.LuCrashHandler;
import com.solvitix.urmet.utils.MyLog;
import com.solvitix.urmet.utils.Utils;
import com.welteren.core.Mp4V2Converter;
import com.welteren.gcd10000.core.ReceiveSettingListener;
import com.welteren.gcd10000.core.global.ConstantsCore;
import com.welteren.gcd10000.core.global.DevicesCayManage;
import com.welteren.gcd10000.core.global.DevicesManage;
import com.welteren.gcd10000.core.global.DevicesOperate;
import com.velleno.pushcore.PushManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application
{
    private static String TAG = "MyApplication";
    public static int    iScreenWidth = 0;
    public static int    iScreenHeight = 0;
    /**
     * Set first in onCreate so that initFileDirs and push() can use it as the Context.
     */
    public static MyApplication app;

    @Override
    public void onCreate()
    {
        super.onCreate();

        app = this;

        LuCrashHandler.getInstance().init(this.getApplicationContext());

        // Must run before the next line, which copies Utils.g_ROOT_PATH. initFileDirs is what
        // fills that path.
        initFileDirs();

        ConstantsCore.SCREENSHOT_DIR = Utils.g_ROOT_PATH;

        MyLog.d(TAG, "-----------application created....");
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // The memory class is only used to pick a tier, and both branches then overwrite
        // lMaxMemory. For example, a class of 256 gives lMaxVideoBuff 1,638,400 and lMaxMemory
        // 819,200, while 192 gives 1,024,000 and 512,000.
        ConstantsCore.lMaxMemory = manager.getMemoryClass();
        if (ConstantsCore.lMaxMemory >= 256)
        {
            ConstantsCore.lMaxVideoBuff = 800 * 2048;
            ConstantsCore.lMaxMemory = 400 * 2048;
        }
        else
        {
            ConstantsCore.lMaxVideoBuff = 500 * 2048;
            ConstantsCore.lMaxMemory = 250 * 2048;
        }

        WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        iScreenWidth = wm.getDefaultDisplay().getWidth();
        iScreenHeight = wm.getDefaultDisplay().getHeight();

        // 内存中暂时没有设备信息时从数据库加载

        if (FList.getInstance().size() == 0)
        {
            // Each loaded device has its runtime flags reset to offline, not AP, not too many and
            // password unchecked. This keeps stale state from an earlier session from reaching the
            // UI before new status arrives.
            List<DeviceVO> list = DBManager.findDevices(getApplicationContext(), new DeviceVO("-1", null));
            if (list != null)
            {
                for (DeviceVO entity : list)
                {
                    entity.setIsOnline(0);
                    entity.setIsAP(false);
                    entity.setTooMany(false);
                    entity.setValidPwd(0);

                    FList.getInstance().put(entity);
                }
            }
        }

        // The device managers are started, any old connections are dropped, and setting replies
        // are routed to ReceiveSettingListener before the converter and connector libraries start.
        DevicesCayManage.getInstance().initAll();
        DevicesManage.getInstance().breakConnect();
        DevicesOperate.getInstance().setCallBack(ReceiveSettingListener.getInstance(app));

        Mp4V2Converter.initialize();
        JAConnector.initialize(app);

        SessionManager.getInstance().putValue(app, "object_logo", "Cayvis");

        push();
    }

    private void createPushChannel()
    {
        NotificationManager notificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
        // 只有8.0以上才有这个接口
        if (Build.VERSION.SDK_INT >= 26)
        {
            // The channel ID and the visible channel name both come from Utils.notifyChannelID().
            // The high importance and alarm usage make the doorbell sound play as an alarm.
            NotificationChannel mChannel = new NotificationChannel(Utils.notifyChannelID(), Utils.notifyChannelID(),
                                                                   NotificationManager.IMPORTANCE_HIGH);
            mChannel.setSound(Uri.parse("android.resource://" + getPackageName() + "/raw/" + R.raw.doorbell_sound),
                              new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                      .setUsage(AudioAttributes.USAGE_ALARM).build());
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    @Override
    public void onTerminate()
    {
        // Android normally calls onTerminate only on emulators, so deinitAll here cannot be relied
        // on to run on real devices.
        super.onTerminate();

        DevicesManage.getInstance().deinitAll();
    }

    private void initFileDirs()
    {
        // Every path ends with "/" so that callers can append file names directly. Logs go under
        // the files dir, and previews go under the cache dir.
        Utils.g_ROOT_PATH = getExternalFilesDir("").getAbsolutePath() + "/";
        Utils.g_CACHE_PATH = getExternalCacheDir().getAbsolutePath() + "/";
        Utils.g_LOG_PATH = getExternalFilesDir("Log").getAbsolutePath() + "/";
        Utils.g_PREVIEW_PATH = getExternalCacheDir().getAbsolutePath() + "/preview/";

        File log = new File(Utils.g_LOG_PATH);
        if (!log.exists())
            log.mkdirs();

        File preview = new File(Utils.g_PREVIEW_PATH);
        if (!preview.exists())
            preview.mkdirs();

        if (Utils.g_current_oem == Utils.g_oem_urmetview)
        {
            try
            {
                // One-time move of files from the old external storage folder into the app folder
                String strKey = SessionManager.getInstance().getStringValue(app, "20211119");
                if (strKey == null || strKey.length() == 0)
                {
                    // The marker is stored before any file is moved. A crash or failure during the
                    // move therefore never causes a second attempt on a later start.
                    SessionManager.getInstance().putValue(app, "20211119", "exist");
                    String oldAppPath = "cayvis";
                    ArrayList<String> listDirPath = new ArrayList<>();
                    ArrayList<String> listnewDirPath = new ArrayList<>();

                    String oldPath = Environment.getExternalStorageDirectory() + "/" + oldAppPath +"/";
                    // The old and new paths are parallel lists matched by index. The video and
                    // pictures folders come before the old root folder, so they are emptied first
                    // and the root pass then moves whatever is left.
                    listDirPath.add(oldPath + "/video/");
                    listnewDirPath.add(Utils.g_ROOT_PATH + "/video/");
                    listDirPath.add(oldPath + "/pictures/");
                    listnewDirPath.add(Utils.g_ROOT_PATH + "/pictures/");
                    listDirPath.add(oldPath);
                    listnewDirPath.add(Utils.g_ROOT_PATH);

                    for (int i=0; i < listDirPath.size(); i++)
                    {
                        String oldDirPath = listDirPath.get(i);
                        String newDirPath = listnewDirPath.get(i);
                        MyLog.d("files","oldDirPath = "+ oldDirPath);
                        MyLog.d("files","newDirPath = "+ newDirPath);

                        try
                        {
                            // A failure in one folder is swallowed so the others are still tried.
                            // delete() removes a folder only if it is empty after the renames.
                            if (new File(oldDirPath).exists())
                            {
                                File[] filenames = new File(oldDirPath).listFiles();
                                if (filenames != null)
                                {
                                    for (File file : filenames)
                                    {
                                        MyLog.d("files","file = "+ file.getAbsolutePath());
                                        file.renameTo(new File(newDirPath + "/" + file.getName()));
                                    }

                                    new File(oldDirPath).delete();
                                }
                            }
                        }
                        catch (Exception e)
                        {
                        }
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    private void push()
    {
        PushManager.getInstance().setPushLogLevel(1);
        PushManager.getInstance().setInitMode("fcm");
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(app);
        // The saved token is only read for logging. The same key is read again when the push
        // client reports code 1003.
        String token = pref.getString("sub_token", "");
        MyLog.d(TAG, "sub token " + token);

        // The Handler is built in onCreate on the main thread, so push client messages are handled
        // there. Code 1003 is logged as init success and 1004 as init fail, and any other code is
        // ignored.
        PushManager.getInstance().init(app, new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                case 1003:
                {
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(app);
                    String token = pref.getString("sub_token", "");
                    MyLog.e(TAG, "init success = " + (msg.what == 1003) + ", token=" + token);
                    break;
                }
                case 1004:
                    MyLog.i(TAG, "init fail");
                    break;
                default:
                    break;
                }
            }
        });
        PushManager.getInstance().setNotiImgRes(R.drawable.ic_launcher);
        PushManager.getInstance().setNotiTitleRes(R.string.app_name);
        PushManager.getInstance().setNotiContentRes(R.string.default_notify_content);
        PushManager.getInstance().setReceiveService("com.evvedor.MyFirebaseMessagingService", "com.google.firebase.MESSAGING_EVENT");
        // Runs after all push client settings, so the channel exists before the first notification
        // can be shown.
        createPushChannel();
    }
}
