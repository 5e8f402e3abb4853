/*
 * STAND-IN for the vendor's jagles core library (com.app.jagles, a native P2P/video SDK in the real
 * app); see connect/JAConnector.java.
 */
package com.app.jagles.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

public class DisplayUtil {

    /**
     * Panes of each split mode of a JAGLDisplay.
     */
    private static final int[] SPLIT_PANES = {1, 4, 6, 8, 9, 13, 16};

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Whether the VM can still allocate bytes more.
     */
    public static boolean enoughMemory(long bytes) {
        Runtime runtime = Runtime.getRuntime();
        return runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory()) > bytes;
    }

    /**
     * Writes the JPEG image at path again with the quality given (0..100). A file that cannot be
     * read as an image is left as it is.
     */
    public static void compressImage(String path, int quality) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * The split mode that shows panes panes; 0 (one pane) for a count no mode has.
     */
    public static int getSplitMode(int panes) {
        for (int i = 0; i < SPLIT_PANES.length; i++) {
            if (SPLIT_PANES[i] == panes) {
                return i;
            }
        }
        return 0;
    }
}
