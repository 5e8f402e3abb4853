package com.solvitix.urmet.widget.device;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.welteren.gcd10000.core.device.custom.Monitor;

import java.util.ArrayList;
import java.util.List;

/**
 * A Monitor on which rectangular zones (privacy masks, detection areas) are drawn with one finger:
 * press at one corner, drag, and lift at the opposite one. Zones are kept in view pixels with
 * the start point as the top-left and the end point as the bottom-right corner, clamped to the
 * view. A new zone is ignored when setMaxDraw zones are already there, or when it is thinner than
 * MIN_SIZE in either direction (a tap).
 */
public class DrawMonitor extends Monitor {

	/** Zones smaller than this many pixels in width or height are taken as taps and dropped. */
	private static final int MIN_SIZE = 10;
	private static final int DEFAULT_MAX_DRAW = 4;

	private final List<PointVO> zones = new ArrayList<>();
	private int maxDraw = DEFAULT_MAX_DRAW;

	/** The zone being dragged, or null. */
	private Point downPoint;
	private Point movePoint;

	private final Paint fillPaint = new Paint();
	private final Paint borderPaint = new Paint();

	public DrawMonitor(Context context) {
		this(context, null);
	}

	public DrawMonitor(Context context, AttributeSet attrs) {
		super(context, attrs);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(Color.argb(0x66, 0xE5, 0x39, 0x35));
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(Color.rgb(0xE5, 0x39, 0x35));
		borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
		// zones are drawn over the frame even before the first frame arrives
		setWillNotDraw(false);
	}

	/** The largest number of zones the user may draw. */
	public void setMaxDraw(int maxDraw) {
		this.maxDraw = maxDraw;
	}

	/** Replaces the zones by these, e.g. the ones read from the device. */
	public void initData(List<PointVO> list) {
		zones.clear();
		if (list != null) {
			for (PointVO vo : list) {
				if (vo != null && vo.getStartPaint() != null && vo.getEndPaint() != null) {
					zones.add(normalize(vo.getStartPaint(), vo.getEndPaint()));
				}
			}
		}
		postInvalidate();
	}

	/** The zones in drawing order, each with start top-left and end bottom-right. */
	public List<PointVO> getAllPoint() {
		return new ArrayList<>(zones);
	}

	/** Removes every zone. */
	public void clearZoneDraw() {
		zones.clear();
		downPoint = null;
		movePoint = null;
		postInvalidate();
	}

	/** One zone covering the whole view. */
	public void selectZoneAll() {
		selectZoneAll(getWidth(), getHeight());
	}

	/** One zone from (0, 0) to (width, height), replacing all the others. */
	public void selectZoneAll(int width, int height) {
		zones.clear();
		downPoint = null;
		movePoint = null;
		zones.add(new PointVO(new Point(0, 0), new Point(Math.max(0, width), Math.max(0, height))));
		postInvalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Point p = new Point((int) event.getX(), (int) event.getY());
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (zones.size() >= maxDraw) {
					downPoint = null;
					return true;
				}
				downPoint = p;
				movePoint = p;
				invalidate();
				return true;
			case MotionEvent.ACTION_MOVE:
				if (downPoint != null) {
					movePoint = p;
					invalidate();
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (downPoint != null) {
					PointVO zone = normalize(downPoint, p);
					if (zone.getEndPaint().x - zone.getStartPaint().x >= MIN_SIZE
							&& zone.getEndPaint().y - zone.getStartPaint().y >= MIN_SIZE
							&& zones.size() < maxDraw) {
						zones.add(zone);
					}
				}
				downPoint = null;
				movePoint = null;
				invalidate();
				return true;
			case MotionEvent.ACTION_CANCEL:
				downPoint = null;
				movePoint = null;
				invalidate();
				return true;
			default:
				return true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (PointVO zone : zones) {
			drawZone(canvas, zone);
		}
		if (downPoint != null && movePoint != null) {
			drawZone(canvas, normalize(downPoint, movePoint));
		}
	}

	private void drawZone(Canvas canvas, PointVO zone) {
		Point s = zone.getStartPaint();
		Point e = zone.getEndPaint();
		canvas.drawRect(s.x, s.y, e.x, e.y, fillPaint);
		canvas.drawRect(s.x, s.y, e.x, e.y, borderPaint);
	}

	/** The rectangle of two corners as top-left/bottom-right, clamped to the laid-out view. */
	private PointVO normalize(Point a, Point b) {
		int left = Math.min(a.x, b.x);
		int top = Math.min(a.y, b.y);
		int right = Math.max(a.x, b.x);
		int bottom = Math.max(a.y, b.y);
		int w = getWidth();
		int h = getHeight();
		if (w > 0 && h > 0) {
			left = clamp(left, w);
			right = clamp(right, w);
			top = clamp(top, h);
			bottom = clamp(bottom, h);
		}
		return new PointVO(new Point(left, top), new Point(right, bottom));
	}

	private static int clamp(int v, int max) {
		return v < 0 ? 0 : (v > max ? max : v);
	}

	/** One drawn zone: two opposite corners in view pixels. */
	public static class PointVO {
		private final Point startPaint;
		private final Point endPaint;

		public PointVO(Point startPaint, Point endPaint) {
			this.startPaint = startPaint;
			this.endPaint = endPaint;
		}

		public Point getStartPaint() {
			return startPaint;
		}

		public Point getEndPaint() {
			return endPaint;
		}
	}
}
