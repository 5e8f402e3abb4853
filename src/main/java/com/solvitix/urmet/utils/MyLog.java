package com.solvitix.urmet.utils;

import android.util.Log;

import com.solvitix.urmet.global.Constants;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * App logger: every line goes to logcat and, while Constants.isDebug is set, is also appended to
 * a debug log file. MyFragment shares that file from debugLogPath.
 */
public class MyLog {
    private static final String LOG_FILE_NAME = "debug.log";
    // When the file grows past this size it is started over, so it cannot fill the storage.
    private static final long MAX_FILE_SIZE = 2 * 1024 * 1024;

    /**
     * Path of the debug log file. It stays null until the first line is written after
     * MyApplication has set Utils.g_LOG_PATH.
     */
    public static String debugLogPath;

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
        writeFile("V", tag, msg, null);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
        writeFile("D", tag, msg, null);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        writeFile("I", tag, msg, null);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
        writeFile("W", tag, msg, null);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        writeFile("E", tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
        writeFile("E", tag, msg, tr);
    }

    /**
     * Appends one line, "time level/tag: msg", plus the stack trace when there is one. Write
     * errors are ignored; logging must never break the caller.
     */
    private static synchronized void writeFile(String level, String tag, String msg, Throwable tr) {
        if (!Constants.isDebug || Utils.g_LOG_PATH == null) {
            return;
        }
        if (debugLogPath == null) {
            debugLogPath = Utils.g_LOG_PATH + LOG_FILE_NAME;
        }
        File file = new File(debugLogPath);
        boolean append = file.length() < MAX_FILE_SIZE;
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
        PrintWriter writer = null;
        try {
            writer = new PrintWriter(new FileWriter(file, append));
            writer.println(time + " " + level + "/" + tag + ": " + msg);
            if (tr != null) {
                tr.printStackTrace(writer);
            }
        } catch (IOException e) {
            Log.w("MyLog", "write log file failed: " + e.getMessage());
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }
}
