package com.welteren.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Small helpers for the device packets, sizes and picture files.
 */
public class PublicFunction {
    private static final String TAG = "PublicFunction";

    /**
     * Reads bytes from..to (both inclusive) of a packet header as an unsigned little-endian
     * number, e.g. the 4-byte length at bytes 12-15 of a device packet. The P2P layer that builds
     * or sends these headers must use the same byte order.
     */
    public static int getLong(byte[] b, int from, int to) {
        int value = 0;
        for (int i = to; i >= from; i--) {
            value = (value << 8) | (b[i] & 0xff);
        }
        return value;
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Creates the directory and its missing parents.
     */
    public static void createPath(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Saves the bitmap as dir/fileName (PNG for a .png name, JPEG otherwise), creating dir when
     * needed. Returns false when the file cannot be written.
     */
    public static boolean saveImageToGallery(Context context, Bitmap bitmap, String dir, String fileName) {
        createPath(dir);
        Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, fileName));
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "save image failed: " + e.getMessage());
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e(TAG, "close image file failed: " + e.getMessage());
                }
            }
        }
    }
}
