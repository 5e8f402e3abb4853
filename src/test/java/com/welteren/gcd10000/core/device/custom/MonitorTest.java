/*
 * Checks Monitor's I420 to Bitmap conversion and what it draws: YUV frames, Bitmap frames,
 * clearing, and its codeRate counter. redBlue builds a frame whose left half is red and right half
 * blue, and draw renders a laid-out view into a Bitmap so its pixels can be read. Native graphics
 * mode is needed so that pixels written through Bitmap and Canvas hold real values that getPixel
 * can read back.
 */
package com.welteren.gcd10000.core.device.custom;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** Monitor turns I420 frames into pictures and draws the last one over the whole view. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MonitorTest {

	/** A w x h I420 frame: left half red, right half blue (BT.601 video range). */
	private static byte[] redBlue(int w, int h) {
		// I420 size is w * h luma bytes plus two quarter-size chroma planes, w * h * 3 / 2 in all;
		// for 8 x 4 that is 48 bytes, with U starting at 32 and V at 40.
		byte[] yuv = new byte[w * h * 3 / 2];
		int u = w * h;
		int v = u + w * h / 4;
		for (int j = 0; j < h; j++) {
			for (int i = 0; i < w; i++) {
				boolean red = i < w / 2;
				yuv[j * w + i] = (byte) (red ? 81 : 41);
				// One chroma sample serves a 2 x 2 block of pixels, so rows and columns are
				// halved; for w = 8 and 32 the colour edge falls between blocks, so no chroma
				// sample is shared by red and blue pixels.
				int c = (j / 2) * (w / 2) + i / 2;
				yuv[u + c] = (byte) (red ? 90 : 240);
				yuv[v + c] = (byte) (red ? 240 : 110);
			}
		}
		return yuv;
	}

	private static void assertColor(int expected, int actual) {
		// Each channel may differ by 3, allowing for rounding in the YUV to RGB arithmetic.
		assertEquals(Color.red(expected), Color.red(actual), 3);
		assertEquals(Color.green(expected), Color.green(actual), 3);
		assertEquals(Color.blue(expected), Color.blue(actual), 3);
	}

	@Test
	public void convertBitmapGivesTheColoursOfTheFrame() {
		Bitmap bmp = Monitor.convertBitmap(redBlue(8, 4), 8, 4);
		assertEquals(8, bmp.getWidth());
		assertEquals(4, bmp.getHeight());
		assertColor(Color.RED, bmp.getPixel(0, 0));
		assertColor(Color.RED, bmp.getPixel(3, 3));
		assertColor(Color.BLUE, bmp.getPixel(4, 0));
		assertColor(Color.BLUE, bmp.getPixel(7, 3));

		// Y only: 16 is black, 235 white, with neutral U/V
		byte[] grey = new byte[2 * 2 * 3 / 2];
		// In a 2 x 2 frame, bytes 0..3 are Y in row order, byte 4 is U and byte 5 is V; pixel (0,
		// 0) reads Y[0] and pixel (1, 1) reads Y[3].
		grey[0] = 16;
		grey[1] = (byte) 235;
		grey[2] = 16;
		grey[3] = (byte) 235;
		grey[4] = (byte) 128;
		grey[5] = (byte) 128;
		Bitmap g = Monitor.convertBitmap(grey, 2, 2);
		assertColor(Color.BLACK, g.getPixel(0, 0));
		assertColor(Color.WHITE, g.getPixel(1, 1));
	}

	@Test
	public void aYuvFrameIsDrawnOverTheView() {
		Monitor monitor = new Monitor(RuntimeEnvironment.getApplication());
		monitor.setDID("TEST-000001-ABCDE");
		monitor.setMchannel(2);
		// The green background shows wherever no frame is drawn.
		monitor.setBackgroundColor(Color.GREEN);
		monitor.measure(View.MeasureSpec.makeMeasureSpec(160, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(90, View.MeasureSpec.EXACTLY));
		monitor.layout(0, 0, 160, 90);

		Bitmap before = draw(monitor);
		assertColor(Color.GREEN, before.getPixel(80, 45));

		// A 32 x 18 frame stretched over 160 x 90: x 20 falls in its left half and x 140 in its
		// right.
		monitor.updateMoreYUVFrame("TEST-000001-ABCDE", 2, redBlue(32, 18), 32, 18, 0, "");
		// The new frame reaches the drawing only after the main looper runs.
		ShadowLooper.idleMainLooper();
		Bitmap after = draw(monitor);
		assertColor(Color.RED, after.getPixel(20, 45));
		assertColor(Color.BLUE, after.getPixel(140, 45));

		// a frame of the wrong length is not shown
		monitor.clearDraw();
		// 10 bytes instead of 32 * 18 * 3 / 2 = 864.
		monitor.updateMoreYUVFrame("TEST-000001-ABCDE", 2, new byte[10], 32, 18, 0, "");
		assertColor(Color.GREEN, draw(monitor).getPixel(80, 45));
		assertEquals("TEST-000001-ABCDE", monitor.getDID());
		assertEquals(2, monitor.getMchannel());
	}

	@Test
	public void aBitmapFrameIsDrawnAndClearDrawRemovesIt() {
		Monitor monitor = new Monitor(RuntimeEnvironment.getApplication());
		// draw needs a non-zero size, because Bitmap.createBitmap rejects a zero width or height.
		monitor.layout(0, 0, 40, 40);
		Bitmap frame = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.MAGENTA);
		// Shown without idling the looper: a Bitmap frame is drawn at once.
		monitor.updateMoreVFrame("d", 0, frame);
		assertColor(Color.MAGENTA, draw(monitor).getPixel(10, 30));

		monitor.clearDraw(true);
		// With no background set, clearing leaves the view fully transparent, 0.
		assertEquals(0, draw(monitor).getPixel(10, 30));
	}

	@Test
	public void codeRateCountsTheKilobytesReceived() {
		Monitor monitor = new Monitor(RuntimeEnvironment.getApplication());
		// The asserts fit a running byte count divided by 1024: 700 gives 0, then 700 + 700 = 1400
		// gives 1, and after the reset 2048 gives 2.
		monitor.updateMoreDataAVInfo("d", 0, new byte[700], 700, 1, 32, 18, 1, 0);
		assertEquals(0, monitor.codeRate);
		monitor.updateMoreDataAVInfo("d", 0, new byte[700], 700, 0, 32, 18, 1, 0);
		assertEquals(1, monitor.codeRate);
		monitor.codeRate = 0;
		monitor.updateMoreDataAVInfo("d", 0, new byte[2048], 2048, 0, 32, 18, 1, 0);
		assertEquals(2, monitor.codeRate);
	}

	private static Bitmap draw(View view) {
		Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bmp));
		return bmp;
	}
}
