package com.welteren.core.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Short and long toasts. Some callers run on worker threads (timers, scan threads), so the toast
 * is always shown from the main thread.
 */
public class Toast {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void makeShort(Context context, String msg) {
        show(context, msg, android.widget.Toast.LENGTH_SHORT);
    }

    public static void makeShort(Context context, int resId) {
        show(context, context.getString(resId), android.widget.Toast.LENGTH_SHORT);
    }

    public static void makeLong(Context context, String msg) {
        show(context, msg, android.widget.Toast.LENGTH_LONG);
    }

    private static void show(final Context context, final String msg, final int duration) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            android.widget.Toast.makeText(context, msg, duration).show();
            return;
        }
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                android.widget.Toast.makeText(context, msg, duration).show();
            }
        });
    }
}
