/*
 * Each toast is posted to a handler on the main looper, so worker threads can show text without
 * touching the UI themselves; the resource-id overload reads its string on the caller's thread
 * first.
 */
package com.app.jagles.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts that may be shown from any thread.
 */
public class JAToast {

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void show(final Context context, final String text) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void show(Context context, int resId) {
        show(context, context.getString(resId));
    }
}
