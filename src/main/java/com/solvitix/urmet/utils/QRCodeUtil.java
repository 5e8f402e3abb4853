/*
 * Encodes a string as a QR matrix with zxing's QRCodeWriter and copies it module by module into an
 * ARGB bitmap. It logs through MyLog and returns null when zxing rejects the content.
 */
package com.solvitix.urmet.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws QR codes (e.g. of a device id) with zxing.
 */
public class QRCodeUtil {
    private static final String TAG = "QRCodeUtil";
    private static final int SIZE = 500;

    /**
     * Returns a black-on-white QR code bitmap of SIZE x SIZE pixels, or null when the content
     * cannot be encoded.
     */
    public static Bitmap createQRCode(String content) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // UTF-8 lets non-ASCII content be encoded; the margin of 1 keeps a narrow quiet border
        // around the code.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
            // The size is read back from the matrix rather than assumed to be SIZE.
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major index: with width 500, module (x=3, y=2) lands at 2*500+3 = 1003.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            MyLog.e(TAG, "create QR code failed: " + e.getMessage(), e);
            return null;
        }
    }
}
