package com.zxing.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void returnsTheTextOfTheQrCodeInTheGivenImage() throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode("URMC-000001-TESTA", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File image = tmp.newFile("code.png");
        try (OutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ShadowActivity scanner = scan(Uri.fromFile(image));
        assertEquals(200, scanner.getResultCode());
        assertEquals("URMC-000001-TESTA", scanner.getResultIntent().getStringExtra("content"));
    }

    @Test
    public void withoutAnImageTheScanIsCancelled() {
        assertEquals(Activity.RESULT_CANCELED, scan(null).getResultCode());
    }

    private ShadowActivity scan(Uri image) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class).setData(image);
        return shadowOf(Robolectric.buildActivity(CaptureActivity.class, intent).create().get());
    }
}
