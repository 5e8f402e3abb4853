/*
 * Installs a process-wide uncaught-exception handler that records crashes before the app dies.
 * init stores the context, saves the previous default handler, installs this singleton and
 * prepares the path of CrashLog.log in the app's external "crash" directory. On a crash,
 * handleException shows a toast from a new looper thread and appends a report to that log;
 * uncaughtException then waits two seconds and passes the crash to the saved handler. init must
 * have run first, because the handler reads m_context and g_crashLogPath.
 */
package com.solvitix.urmet.utils;

import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.solvitix.urmet.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * crash的处理日志类.
 * 通过将导常信息写到文件
 ******************/
public class LuCrashHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = "LuCrashHandler";
    private Context m_context; // 程序的Context对象
    public String g_crashLogPath;

    /**
     * Captured in init so every crash still reaches the handler that was installed before this
     * one.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler; // 系统默认的UncaughtException处理类

    /**
     * Created eagerly when the class loads; getInstance always returns this one object.
     */
    private static LuCrashHandler g_crashHandler = new LuCrashHandler(); // 单例模式

    /**
     * 保证只有一个LuCrashHandler实例
     */
    private LuCrashHandler() {
    }

    /**
     * 获取LuCrashHandler实例 ,单例模式
     */
    public static LuCrashHandler getInstance() {
        return g_crashHandler;
    }

    /**
     * 初始化
     *
     * @param context 程序的Context对象
     */
    public int init(Context context) {
        this.m_context = context;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler(); // 获取系统默认的UncaughtException处理器
        Thread.setDefaultUncaughtExceptionHandler(this); // 设置该CrashHandler为程序的默认处理器

        // The directory lives under the app's external files area, and is created if missing.
        File crashLogDir = this.m_context.getExternalFilesDir("crash");
        if(!crashLogDir.exists()){
            crashLogDir.mkdirs();
        }
        g_crashLogPath = crashLogDir.getAbsolutePath()+ "/CrashLog.log";

        return 0;
    }

    /**
     * 当UncaughtException发生时会转入该重写的方法来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // 导常处理，无任何处理或已处理交给系统处理
        if (!handleException(ex) && mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                // The pause keeps the process alive long enough for the toast thread to show its
                // message.
                Thread.sleep(2000); // 如果处理了，让程序继续运行2秒再退出
            } catch (InterruptedException e) {
                MyLog.e(TAG, "Error : ", e);
            }
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * 自定义错导常处理，也可以是在初始化时自定其他的处理
     *
     * @param ex
     * @return
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        // A Toast needs a Looper on its thread, and the crashed thread may be the main thread,
        // whose loop has stopped, so a new thread prepares its own. Looper.loop does not return,
        // so this thread lasts until the process ends.
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                Toast toast = Toast.makeText(m_context,
                        m_context.getString(R.string.global_crash_tip), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                Looper.loop();
            }
        }.start();
        // The message ends with the log path, or with null when writing failed.
        MyLog.w(TAG, "handleException: 闪退处理 结束"+saveCrashInfo2File(m_context, ex));
        return true;
    }


    private String saveCrashInfo2File(Context context, Throwable ex) {

        StringBuffer sb = new StringBuffer();
        sb.append("-----------APP Crashed-----" + Utils.getVersion(m_context) + "-----" +
                new java.util.Date(System.currentTimeMillis()) + "\n");
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        // Each cause in the chain is printed in turn, from the immediate cause down to the root.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        sb.append(result);
        try {
            String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());

            // Append mode lets successive crashes pile up in the same file instead of replacing
            // earlier reports.
            FileOutputStream fos = new FileOutputStream(g_crashLogPath, true);
            fos.write(sb.toString().getBytes());
            fos.flush();
            fos.close();
            MyLog.e(TAG, "崩溃日志: \n" + sb.toString());
            return g_crashLogPath;
        } catch (Exception e) {
            MyLog.e(TAG, "an error occured while writing file...", e);
        }
        // Null signals that the report could not be written.
        return null;
    }
}
