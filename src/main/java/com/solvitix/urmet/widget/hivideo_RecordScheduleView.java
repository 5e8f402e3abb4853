package com.solvitix.urmet.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.solvitix.urmet.fragment.local.hivideo_SleepControlModel;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * Weekly grid editor of a device's timed sleep: one row per day (Sunday first), one column per
 * time slot of the model's schedule (48 half hours), with hour marks on top. Dragging a finger
 * over the slots paints them asleep, or awake when the first slot touched was asleep. Each
 * finished stroke is written back to the model (setSleepSchedule), so the model's saveParam
 * always holds what the grid shows.
 */
public class hivideo_RecordScheduleView extends View {

	private static final int DAYS = 7;
	private static final int COLOR_ON = Color.rgb(0x3F, 0x51, 0xB5);
	private static final int COLOR_OFF = Color.rgb(0xEE, 0xEE, 0xEE);
	private static final int COLOR_LINE = Color.WHITE;
	private static final int COLOR_TEXT = Color.DKGRAY;

	private hivideo_SleepControlModel model;
	/** schedule[day][slot]. */
	private boolean[][] schedule = new boolean[DAYS][48];
	private final String[] dayNames = new String[DAYS];

	private final Paint cellPaint = new Paint();
	private final Paint linePaint = new Paint();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float labelWidth;
	private final float headerHeight;

	/** Painting value of the current stroke; null when no stroke runs. */
	private Boolean paintValue;

	public hivideo_RecordScheduleView(Context context) {
		this(context, null);
	}

	public hivideo_RecordScheduleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		labelWidth = 40 * density;
		headerHeight = 20 * density;
		textPaint.setColor(COLOR_TEXT);
		textPaint.setTextSize(11 * density);
		linePaint.setColor(COLOR_LINE);
		linePaint.setStrokeWidth(1);
		// short week day names of the locale, Sunday first
		String[] names = new DateFormatSymbols().getShortWeekdays();
		for (int i = 0; i < DAYS; i++) {
			dayNames[i] = names[Calendar.SUNDAY + i];
		}
	}

	/** Shows the schedule of model and edits it from now on. */
	public void init(hivideo_SleepControlModel model) {
		this.model = model;
		String[] days = model != null ? model.sleepSchedule() : null;
		int slots = 48;
		if (days != null) {
			for (String day : days) {
				if (day != null && day.length() > 0) {
					slots = day.length();
					break;
				}
			}
		}
		schedule = new boolean[DAYS][slots];
		for (int d = 0; days != null && d < DAYS && d < days.length; d++) {
			String day = days[d];
			for (int s = 0; day != null && s < slots && s < day.length(); s++) {
				schedule[d][s] = day.charAt(s) == '1';
			}
		}
		invalidate();
	}

	/** The grid as 7 strings of '0'/'1', Sunday first. */
	public String[] getSchedule() {
		String[] days = new String[DAYS];
		for (int d = 0; d < DAYS; d++) {
			StringBuilder sb = new StringBuilder(schedule[d].length);
			for (boolean on : schedule[d]) {
				sb.append(on ? '1' : '0');
			}
			days[d] = sb.toString();
		}
		return days;
	}

	/** Slots per day. */
	public int getSlots() {
		return schedule[0].length;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		float density = getResources().getDisplayMetrics().density;
		int wanted = (int) (headerHeight + DAYS * 36 * density) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(width, resolveSize(wanted, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int slots = getSlots();
		float left = getPaddingLeft() + labelWidth;
		float top = getPaddingTop() + headerHeight;
		float cellW = cellWidth();
		float cellH = cellHeight();
		// hour marks every 6 hours
		int perHour = Math.max(1, slots / 24);
		for (int hour = 0; hour <= 24 && hour * perHour <= slots; hour += 6) {
			String text = String.valueOf(hour);
			float x = left + hour * perHour * cellW - textPaint.measureText(text) / 2;
			x = Math.max(left, Math.min(x, getWidth() - getPaddingRight() - textPaint.measureText(text)));
			canvas.drawText(text, x, top - textPaint.descent() - 2, textPaint);
		}
		for (int d = 0; d < DAYS; d++) {
			float y = top + d * cellH;
			canvas.drawText(dayNames[d], getPaddingLeft(), y + cellH / 2 - (textPaint.ascent() + textPaint.descent()) / 2,
					textPaint);
			for (int s = 0; s < slots; s++) {
				float x = left + s * cellW;
				cellPaint.setColor(schedule[d][s] ? COLOR_ON : COLOR_OFF);
				canvas.drawRect(x, y, x + cellW, y + cellH, cellPaint);
			}
			canvas.drawLine(left, y, left + slots * cellW, y, linePaint);
		}
		for (int hour = 0; hour <= 24 && hour * perHour <= slots; hour++) {
			float x = left + hour * perHour * cellW;
			canvas.drawLine(x, top, x, top + DAYS * cellH, linePaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN: {
				int[] cell = cellAt(event.getX(), event.getY());
				if (cell == null) {
					return false;
				}
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				paintValue = !schedule[cell[0]][cell[1]];
				schedule[cell[0]][cell[1]] = paintValue;
				invalidate();
				return true;
			}
			case MotionEvent.ACTION_MOVE: {
				if (paintValue == null) {
					return false;
				}
				int[] cell = cellAt(event.getX(), event.getY());
				if (cell != null && schedule[cell[0]][cell[1]] != paintValue) {
					schedule[cell[0]][cell[1]] = paintValue;
					invalidate();
				}
				return true;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (paintValue != null) {
					paintValue = null;
					if (model != null) {
						model.setSleepSchedule(getSchedule());
					}
				}
				return true;
			default:
				return true;
		}
	}

	/** {day, slot} under (x, y), or null outside the grid. */
	private int[] cellAt(float x, float y) {
		float left = getPaddingLeft() + labelWidth;
		float top = getPaddingTop() + headerHeight;
		float cellW = cellWidth();
		float cellH = cellHeight();
		if (cellW <= 0 || cellH <= 0 || x < left || y < top) {
			return null;
		}
		int slot = (int) ((x - left) / cellW);
		int day = (int) ((y - top) / cellH);
		if (day < 0 || day >= DAYS || slot < 0 || slot >= getSlots()) {
			return null;
		}
		return new int[]{day, slot};
	}

	private float cellWidth() {
		return (getWidth() - getPaddingLeft() - getPaddingRight() - labelWidth) / getSlots();
	}

	private float cellHeight() {
		return (getHeight() - getPaddingTop() - getPaddingBottom() - headerHeight) / DAYS;
	}
}
