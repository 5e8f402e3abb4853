package com.welteren.gcd10000.core.device.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.welteren.gcd10000.core.P2PInterface;

/**
 * Shows the video of one device channel. Registered with DevicesManage.regAVListener, it gets
 * the decoded frames on the receive thread and draws the last one, stretched to the view.
 * With support_zoom, two fingers zoom the picture and one finger moves the zoomed picture.
 */
public class Monitor extends View implements P2PInterface.IAVListener {

	private static final float MAX_SCALE = 4f;

	/** KB of video received since the caller last read and zeroed it. */
	public int codeRate;
	/** The device turns (PTZ); PTZTools reads it before steering. */
	public boolean isPTZCap;
	/** Pinch zoom and drag in onTouchEvent; the multi-channel grids switch it off. */
	public boolean support_zoom = true;

	private String did;
	private int mchannel;
	/** Last frame, replaced by the receive thread and read by onDraw. */
	private volatile Bitmap frame;
	/** Bytes under 1 KB not yet counted in codeRate. */
	private int restBytes;

	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Rect dst = new Rect();
	private final ScaleGestureDetector scaleDetector;
	private float scale = 1f;
	private float offsetX;
	private float offsetY;
	private float lastX;
	private float lastY;

	public Monitor(Context context) {
		this(context, null);
	}

	public Monitor(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
	}

	public String getDID() {
		return did;
	}

	public void setDID(String did) {
		this.did = did;
	}

	public int getMchannel() {
		return mchannel;
	}

	public void setMchannel(int mchannel) {
		this.mchannel = mchannel;
	}

	/**
	 * I420 (planar Y, then U, then V at half width and height) to an ARGB bitmap, BT.601 video
	 * range.
	 */
	public static Bitmap convertBitmap(byte[] yuv, int w, int h) {
		int[] argb = new int[w * h];
		int uBase = w * h;
		int vBase = uBase + (w / 2) * (h / 2);
		for (int j = 0; j < h; j++) {
			int uvRow = (j / 2) * (w / 2);
			for (int i = 0; i < w; i++) {
				int c = (yuv[j * w + i] & 0xff) - 16;
				int d = (yuv[uBase + uvRow + i / 2] & 0xff) - 128;
				int e = (yuv[vBase + uvRow + i / 2] & 0xff) - 128;
				int r = clamp((298 * c + 409 * e + 128) >> 8);
				int g = clamp((298 * c - 100 * d - 208 * e + 128) >> 8);
				int b = clamp((298 * c + 516 * d + 128) >> 8);
				argb[j * w + i] = 0xff000000 | (r << 16) | (g << 8) | b;
			}
		}
		return Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
	}

	private static int clamp(int v) {
		return v < 0 ? 0 : (v > 255 ? 255 : v);
	}

	/** Drops the picture; the view shows its background until the next frame. */
	public void clearDraw() {
		clearDraw(false);
	}

	/** As clearDraw(), and with resetZoom the next frame is shown whole again. */
	public void clearDraw(boolean resetZoom) {
		frame = null;
		if (resetZoom) {
			scale = 1f;
			offsetX = 0;
			offsetY = 0;
		}
		postInvalidate();
	}

	@Override
	public void updateAVInfo(String did, int channel, int type, int value, String info) {
	}

	@Override
	public void updateMoreVFrame(String did, int channel, Bitmap bitmap) {
		frame = bitmap;
		postInvalidate();
	}

	@Override
	public void updateMoreYUVFrame(String did, int channel, byte[] yuv, int width, int height, int codeRate, String info) {
		if (yuv == null || yuv.length < width * height * 3 / 2) {
			return;
		}
		frame = convertBitmap(yuv, width, height);
		postInvalidate();
	}

	@Override
	public void updateMoreDataAVInfo(String did, int channel, byte[] data, int size, int keyFlag, int width, int height, int clients, int codec) {
		// codeRate counts whole KB; the remainder waits for the next frame
		restBytes += size;
		codeRate += restBytes / 1024;
		restBytes %= 1024;
	}

	@Override
	public void updateMoreDataAVInfoDate(String did, int channel, int utcSeconds, byte flag) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Bitmap bmp = frame;
		if (bmp == null) {
			return;
		}
		dst.set(0, 0, getWidth(), getHeight());
		canvas.save();
		canvas.translate(offsetX, offsetY);
		canvas.scale(scale, scale);
		canvas.drawBitmap(bmp, null, dst, paint);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!support_zoom) {
			return super.onTouchEvent(event);
		}
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// the finger left on the screen goes on dragging from where it is
				int left = event.getActionIndex() == 0 ? 1 : 0;
				lastX = event.getX(left);
				lastY = event.getY(left);
				break;
			case MotionEvent.ACTION_MOVE:
				if (event.getPointerCount() == 1 && scale > 1f) {
					offsetX += event.getX() - lastX;
					offsetY += event.getY() - lastY;
					limitOffset();
					invalidate();
				}
				lastX = event.getX();
				lastY = event.getY();
				break;
		}
		return true;
	}

	/** Zooms by factor around (fx, fy), between the whole picture and MAX_SCALE. */
	private void zoom(float factor, float fx, float fy) {
		float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
		float k = newScale / scale;
		offsetX = fx - (fx - offsetX) * k;
		offsetY = fy - (fy - offsetY) * k;
		scale = newScale;
		limitOffset();
		invalidate();
	}

	/** Keeps the zoomed picture covering the whole view. */
	private void limitOffset() {
		offsetX = Math.max(getWidth() * (1 - scale), Math.min(0, offsetX));
		offsetY = Math.max(getHeight() * (1 - scale), Math.min(0, offsetY));
	}
}
