/*
 * Converts dp and sp to pixels with the screen's density factors, and estimates how much heap the
 * VM can still use.
 */
package com.app.jagles.sdk.utils;

import android.content.Context;

public class DisplayUtil {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus
        // 0.5 gives 5.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }

    /**
     * Whether the VM can still allocate bytes more.
     */
    public static boolean enoughMemory(long bytes) {
        Runtime runtime = Runtime.getRuntime();
        // Used heap is total minus free, and subtracting that from maxMemory leaves what the heap
        // may still grow into.
        long free = runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory());
        return free > bytes;
    }
}
