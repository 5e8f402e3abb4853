package com.solvitix.urmet.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.solvitix.urmet.R;
import com.welteren.core.utils.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Transparent overlay over the live picture on which the detection area is edited as a polygon.
 *
 * setDefaultPolygon(n) puts a regular n-gon (3 to 8 corners) in the middle, and 0 clears it. A
 * corner is moved by dragging it; a tap away from the corners adds a corner at the end, up to
 * MAX_POINTS. savePoints checks the polygon (at least 3 corners, edges not crossing) and keeps
 * it as fractions of the view size (0..1, x to the right and y down), which getSavedPoints
 * returns; the polygon kept last is shown again when the view is next laid out.
 */
public class LuPolygonAreaCoverView extends View {

	public static final int MIN_POINTS = 3;
	public static final int MAX_POINTS = 8;

	/** The polygon last saved, as fractions of the view size. */
	private static final List<PointF> savedPoints = new ArrayList<>();

	/** Corners in view pixels. */
	private final List<PointF> points = new ArrayList<>();
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private final float touchRadius;
	private final float pointRadius;
	private int dragIndex = -1;
	/** The corners were set before the view had a size; they are placed once it has one. */
	private int pendingPreset = -1;
	private boolean restored;

	public LuPolygonAreaCoverView(Context context) {
		this(context, null);
	}

	public LuPolygonAreaCoverView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		touchRadius = 24 * density;
		pointRadius = 6 * density;
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(Color.argb(0x55, 0x1E, 0x88, 0xE5));
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(2 * density);
		linePaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
		pointPaint.setStyle(Paint.Style.FILL);
		pointPaint.setColor(Color.WHITE);
		setWillNotDraw(false);
	}

	/** The polygon saved last, as fractions (0..1) of the view width and height; empty if none. */
	public static List<PointF> getSavedPoints() {
		synchronized (savedPoints) {
			List<PointF> copy = new ArrayList<>();
			for (PointF p : savedPoints) {
				copy.add(new PointF(p.x, p.y));
			}
			return copy;
		}
	}

	/** Sets the polygon the editor starts from, as fractions (0..1) of the view size. */
	public static void setSavedPoints(List<PointF> fractions) {
		synchronized (savedPoints) {
			savedPoints.clear();
			if (fractions != null) {
				for (PointF p : fractions) {
					savedPoints.add(new PointF(clamp01(p.x), clamp01(p.y)));
				}
			}
		}
	}

	/** A regular polygon of count corners (3..8) in the middle; 0 (or anything else) clears it. */
	public void setDefaultPolygon(int count) {
		points.clear();
		dragIndex = -1;
		restored = true;
		if (count < MIN_POINTS || count > MAX_POINTS) {
			pendingPreset = -1;
			invalidate();
			return;
		}
		if (getWidth() == 0 || getHeight() == 0) {
			pendingPreset = count;
			return;
		}
		pendingPreset = -1;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float r = Math.min(getWidth(), getHeight()) / 3f;
		for (int i = 0; i < count; i++) {
			// first corner straight up, then clockwise
			double a = -Math.PI / 2 + 2 * Math.PI * i / count;
			points.add(new PointF((float) (cx + r * Math.cos(a)), (float) (cy + r * Math.sin(a))));
		}
		invalidate();
	}

	/**
	 * Keeps the polygon when it has at least 3 corners and no crossing edges, and says so with a
	 * toast; otherwise tells why and returns false.
	 */
	public boolean savePoints() {
		if (points.size() < MIN_POINTS) {
			Toast.makeShort(getContext(), R.string.polygon_area_no_enough);
			return false;
		}
		if (isSelfIntersecting(points)) {
			Toast.makeShort(getContext(), R.string.polygon_is_overlap);
			return false;
		}
		float w = Math.max(1, getWidth());
		float h = Math.max(1, getHeight());
		List<PointF> fractions = new ArrayList<>();
		for (PointF p : points) {
			fractions.add(new PointF(p.x / w, p.y / h));
		}
		setSavedPoints(fractions);
		Toast.makeShort(getContext(), R.string.polygon_area_save);
		return true;
	}

	/** The corners in view pixels, in order. */
	public List<PointF> getPoints() {
		List<PointF> copy = new ArrayList<>();
		for (PointF p : points) {
			copy.add(new PointF(p.x, p.y));
		}
		return Collections.unmodifiableList(copy);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w == 0 || h == 0) {
			return;
		}
		if (pendingPreset > 0) {
			setDefaultPolygon(pendingPreset);
		} else if (!restored) {
			restored = true;
			for (PointF p : getSavedPoints()) {
				points.add(new PointF(p.x * w, p.y * h));
			}
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = clamp(event.getX(), getWidth());
		float y = clamp(event.getY(), getHeight());
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				dragIndex = nearest(x, y);
				if (dragIndex < 0) {
					if (points.size() >= MAX_POINTS) {
						Toast.makeShort(getContext(), R.string.polygon_area_too_many);
					} else {
						points.add(new PointF(x, y));
						dragIndex = points.size() - 1;
						invalidate();
					}
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				if (dragIndex >= 0 && dragIndex < points.size()) {
					points.get(dragIndex).set(x, y);
					invalidate();
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragIndex = -1;
				return true;
			default:
				return true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (points.isEmpty()) {
			return;
		}
		path.reset();
		path.moveTo(points.get(0).x, points.get(0).y);
		for (int i = 1; i < points.size(); i++) {
			path.lineTo(points.get(i).x, points.get(i).y);
		}
		if (points.size() >= MIN_POINTS) {
			path.close();
			canvas.drawPath(path, fillPaint);
		}
		canvas.drawPath(path, linePaint);
		for (PointF p : points) {
			canvas.drawCircle(p.x, p.y, pointRadius, pointPaint);
			canvas.drawCircle(p.x, p.y, pointRadius, linePaint);
		}
	}

	/** The index of the corner within touch reach of (x, y), or -1. */
	private int nearest(float x, float y) {
		int best = -1;
		float bestDist = touchRadius * touchRadius;
		for (int i = 0; i < points.size(); i++) {
			float dx = points.get(i).x - x;
			float dy = points.get(i).y - y;
			float d = dx * dx + dy * dy;
			if (d <= bestDist) {
				bestDist = d;
				best = i;
			}
		}
		return best;
	}

	/** True when two edges of the closed polygon cross (adjacent edges share a corner only). */
	static boolean isSelfIntersecting(List<PointF> poly) {
		int n = poly.size();
		for (int i = 0; i < n; i++) {
			PointF a1 = poly.get(i);
			PointF a2 = poly.get((i + 1) % n);
			for (int j = i + 1; j < n; j++) {
				// skip edges that share a corner with edge i
				if (j == i || (j + 1) % n == i || (i + 1) % n == j) {
					continue;
				}
				PointF b1 = poly.get(j);
				PointF b2 = poly.get((j + 1) % n);
				if (segmentsIntersect(a1, a2, b1, b2)) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean segmentsIntersect(PointF p1, PointF p2, PointF p3, PointF p4) {
		float d1 = cross(p3, p4, p1);
		float d2 = cross(p3, p4, p2);
		float d3 = cross(p1, p2, p3);
		float d4 = cross(p1, p2, p4);
		if (((d1 > 0 && d2 < 0) || (d1 < 0 && d2 > 0)) && ((d3 > 0 && d4 < 0) || (d3 < 0 && d4 > 0))) {
			return true;
		}
		return (d1 == 0 && onSegment(p3, p4, p1)) || (d2 == 0 && onSegment(p3, p4, p2))
				|| (d3 == 0 && onSegment(p1, p2, p3)) || (d4 == 0 && onSegment(p1, p2, p4));
	}

	private static float cross(PointF a, PointF b, PointF c) {
		return (b.x - a.x) * (c.y - a.y) - (b.y - a.y) * (c.x - a.x);
	}

	private static boolean onSegment(PointF a, PointF b, PointF p) {
		return Math.min(a.x, b.x) <= p.x && p.x <= Math.max(a.x, b.x)
				&& Math.min(a.y, b.y) <= p.y && p.y <= Math.max(a.y, b.y);
	}

	private static float clamp(float v, int max) {
		return v < 0 ? 0 : (max > 0 && v > max ? max : v);
	}

	private static float clamp01(float v) {
		return v < 0 ? 0 : (v > 1 ? 1 : v);
	}
}
