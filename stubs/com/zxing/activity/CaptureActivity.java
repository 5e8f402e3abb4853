// Stands in for the QR-code scanner, which reads codes through the phone's camera with zxing.
// There is no camera here: a plain Activity that decodes, with zxing core, the QR code in the
// image the starting intent's data names (a file path or a file:// or content:// URI). It finishes
// at once with resultCode 200 and the code's text as "content", or with RESULT_CANCELED when no
// image is given or no code is found in it.
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.FileInputStream;
import java.io.InputStream;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String content = decode(getIntent().getData());
		if (content == null) {
			setResult(RESULT_CANCELED);
		} else {
			Intent result = new Intent();
			result.putExtra("content", content);
			setResult(200, result);
		}
		finish();
	}

	/** The text of the QR code in the image at uri; null without an image or a readable code. */
	private String decode(Uri uri) {
		if (uri == null) {
			return null;
		}
		try {
			// A bare path or a file:// URI is read directly, anything else through the resolver.
			InputStream in = uri.getScheme() == null || "file".equals(uri.getScheme())
					? new FileInputStream(uri.getPath()) : getContentResolver().openInputStream(uri);
			Bitmap bitmap;
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
			if (bitmap == null) {
				return null;
			}
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			int[] pixels = new int[width * height];
			bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
			BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
			return new QRCodeReader().decode(image).getText();
		} catch (Exception e) {
			return null;
		}
	}
}
