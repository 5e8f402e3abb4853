/*
 * Draws the radar and drives its beam with a Runnable that reposts itself about every 16 ms while
 * searching is true, advancing angle by the elapsed time. setSearching and the attach and detach
 * callbacks are the only places that post or remove that Runnable. Touches are taken only when
 * they start on the centre button, and a tap there only reports the wish through
 * ISearchListener.onOperate, leaving the state unchanged until setSearching is called.
 */
package com.solvitix.urmet.widget.radar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.solvitix.urmet.R;

/**
 * Radar of the LAN device search: rings around a centre button, with a beam turning once every
 * SWEEP_MS while searching. A tap on the centre button asks the listener to start or stop
 * (onOperate with the opposite of the current state); the listener decides and calls
 * setSearching, which starts or stops the beam.
 */
public class SearchDevicesView extends View {

	/** Duration of one turn of the beam. */
	public static final long SWEEP_MS = 2000;
	private static final long FRAME_MS = 16;
	private static final int RINGS = 4;

	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint beamPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint buttonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int colorOn;
	private final int colorOff = Color.rgb(0x9E, 0x9E, 0x9E);

	private boolean searching;
	/**
	 * Beam rotation in degrees, kept in [0, 360) by the modulo in tick.
	 */
	private float angle;
	/**
	 * Time of the previous tick; 0 means the next tick only records the time and does not move the
	 * beam.
	 */
	private long lastFrame;
	private ISearchListener searchListener;
	private SweepGradient beam;
	private boolean downOnButton;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (!searching) {
				return;
			}
			long now = System.currentTimeMillis();
			if (lastFrame > 0) {
				// For example, 32 ms since the last frame adds 360 * 32 / 2000 = 5.76 degrees.
				angle = (angle + 360f * (now - lastFrame) / SWEEP_MS) % 360f;
			}
			lastFrame = now;
			invalidate();
			postDelayed(this, FRAME_MS);
		}
	};

	public SearchDevicesView(Context context) {
		this(context, null);
	}

	public SearchDevicesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		colorOn = context.getResources().getColor(R.color.radar_blue);
		float density = context.getResources().getDisplayMetrics().density;
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(1.5f * density);
		beamPaint.setStyle(Paint.Style.FILL);
		buttonPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(14 * density);
		setWillNotDraw(false);
	}

	public void setSearchListener(ISearchListener searchListener) {
		this.searchListener = searchListener;
	}

	/** Starts or stops the beam. */
	public void setSearching(boolean searching) {
		if (this.searching == searching) {
			return;
		}
		this.searching = searching;
		// Removing first ensures only one tick loop is ever queued.
		removeCallbacks(tick);
		// Without this reset, the first tick after a restart would add the whole paused time to
		// the angle.
		lastFrame = 0;
		if (searching) {
			post(tick);
		}
		invalidate();
	}

	public boolean isSearching() {
		return searching;
	}

	/** The beam's direction in degrees, clockwise from the right. */
	public float getAngle() {
		return angle;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The gradient is built around the old centre, so it is dropped here and rebuilt by the
		// next onDraw.
		beam = null;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the loop while the view is off screen; onAttachedToWindow restarts it if searching
		// is still true.
		removeCallbacks(tick);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (searching) {
			removeCallbacks(tick);
			lastFrame = 0;
			post(tick);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The stroke width is subtracted so the outer ring is not cut off at the view's edge.
		float radius = Math.min(cx, cy) - ringPaint.getStrokeWidth();
		if (radius <= 0) {
			return;
		}
		int color = searching ? colorOn : colorOff;
		ringPaint.setColor(color);
		for (int i = 1; i <= RINGS; i++) {
			canvas.drawCircle(cx, cy, radius * i / RINGS, ringPaint);
		}
		canvas.drawLine(cx - radius, cy, cx + radius, cy, ringPaint);
		canvas.drawLine(cx, cy - radius, cx, cy + radius, ringPaint);
		if (searching) {
			if (beam == null) {
				// Transparent over the first three quarters of a turn, then fading in to colorOn
				// at alpha 0x99, so after the rotation below the bright edge points at angle with
				// a trail behind it.
				beam = new SweepGradient(cx, cy, new int[]{Color.TRANSPARENT, Color.TRANSPARENT,
						(colorOn & 0x00FFFFFF) | 0x99000000}, new float[]{0f, 0.75f, 1f});
			}
			beamPaint.setShader(beam);
			canvas.save();
			canvas.rotate(angle, cx, cy);
			canvas.drawCircle(cx, cy, radius, beamPaint);
			canvas.restore();
		}
		buttonPaint.setColor(color);
		float buttonRadius = buttonRadius(radius);
		canvas.drawCircle(cx, cy, buttonRadius, buttonPaint);
		String label = searching ? "||" : "\u25B6";
		// Shifting by half of ascent plus descent centres the label's glyphs vertically on cy.
		canvas.drawText(label, cx, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Unlike onDraw, no stroke width is subtracted here, so the touch circle is slightly
		// larger than the drawn button.
		float radius = Math.min(cx, cy);
		float dx = event.getX() - cx;
		float dy = event.getY() - cy;
		boolean onButton = dx * dx + dy * dy <= buttonRadius(radius) * buttonRadius(radius);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downOnButton = onButton;
				// Returning false for touches off the button lets the parent handle them.
				return onButton;
			case MotionEvent.ACTION_UP:
				// A tap counts only when both the press and the release are on the button.
				if (downOnButton && onButton) {
					performClick();
					if (searchListener != null) {
						searchListener.onOperate(!searching);
					}
				}
				downOnButton = false;
				return true;
			case MotionEvent.ACTION_CANCEL:
				downOnButton = false;
				return true;
			default:
				return downOnButton;
		}
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	private static float buttonRadius(float radius) {
		return radius / 4f;
	}

	public interface ISearchListener {
		/** The user asks to start (true) or stop (false) the search. */
		void onOperate(boolean isSearching);
	}
}
