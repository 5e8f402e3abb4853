package com.solvitix.urmet.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.solvitix.urmet.R;
import com.welteren.core.ui.widget.calendar.WelteRenCalendar;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Dialog for choosing the playback day, wrapping a WelteRenCalendar.
 *
 * The title row shows the month and steps to the previous or next one; the days of
 * updateCalendarData (the days with recordings, "yyyy-MM-dd") are marked. Tapping a day of the
 * shown month selects it and calls onSelectDay at once; the time row (hour, minute, second) and
 * OK then call onSelectTime with the selected day and time. A month step calls
 * onChangeCurrentMonth, so the caller can ask for that month's days and pass them to
 * updateCalendarData. The caller dismisses the dialog when it has taken the choice.
 */
public class SelectCalendarDialog extends Dialog {

	private static final int GRID_ROWS = 6;
	private static final int CELL_HEIGHT_DP = 40;

	private final Context context;
	private final WelteRenCalendar calendar;
	private final TextView tvMonth;
	private final NumberPicker npHour;
	private final NumberPicker npMinute;
	private final NumberPicker npSecond;
	private WelteRenCalendar.IWelteRenCalendarEvent event;

	/** Today, the origin of the calendar's month steps. */
	private final int todayYear;
	private final int todayMonth;
	/** The month shown. */
	private int showYear;
	private int showMonth;
	/** The selected day. */
	private int selYear;
	private int selMonth;
	private int selDay;
	/** The marked days last passed in, kept to redraw the grid after a month step. */
	private ArrayList<String> days = new ArrayList<>();
	/** While set, the calendar's own callbacks are not passed on (setData rebuilding the grid). */
	private boolean quiet;

	public SelectCalendarDialog(Context context) {
		super(context);
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Calendar now = Calendar.getInstance();
		todayYear = now.get(Calendar.YEAR);
		todayMonth = now.get(Calendar.MONTH) + 1;
		showYear = selYear = todayYear;
		showMonth = selMonth = todayMonth;
		selDay = now.get(Calendar.DAY_OF_MONTH);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		int pad = dp(12);
		root.setPadding(pad, pad, pad, pad);

		// month title with the previous / next steps
		LinearLayout title = new LinearLayout(context);
		title.setOrientation(LinearLayout.HORIZONTAL);
		title.setGravity(Gravity.CENTER_VERTICAL);
		TextView prev = arrow("<");
		TextView next = arrow(">");
		tvMonth = new TextView(context);
		tvMonth.setGravity(Gravity.CENTER);
		tvMonth.setTextSize(18);
		tvMonth.setTextColor(Color.BLACK);
		title.addView(prev, new LinearLayout.LayoutParams(dp(48), dp(40)));
		title.addView(tvMonth, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		title.addView(next, new LinearLayout.LayoutParams(dp(48), dp(40)));
		root.addView(title);

		// week day names of the locale, Sunday first as in the grid
		LinearLayout week = new LinearLayout(context);
		week.setOrientation(LinearLayout.HORIZONTAL);
		String[] names = new DateFormatSymbols().getShortWeekdays();
		for (int d = Calendar.SUNDAY; d <= Calendar.SATURDAY; d++) {
			TextView tv = new TextView(context);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.GRAY);
			tv.setSingleLine(true);
			tv.setText(names[d]);
			week.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		}
		root.addView(week);

		calendar = new WelteRenCalendar(context, null);
		calendar.setSoftCalendarEvent(new WelteRenCalendar.IWelteRenCalendarEvent() {
			@Override
			public void onChangeCurrentMonth(int year, int month) {
				monthShown(year, month);
				if (quiet) {
					return;
				}
				// the calendar only moves its month counter; the grid is rebuilt here
				redraw();
				if (event != null) {
					event.onChangeCurrentMonth(year, month);
				}
			}

			@Override
			public void onSelectDay(int year, int month, int day) {
				selYear = year;
				selMonth = month;
				selDay = day;
				if (!quiet && event != null) {
					event.onSelectDay(year, month, day);
				}
			}

			@Override
			public void onSelectTime(int year, int month, int day, int hour, int min, int sec) {
				if (!quiet && event != null) {
					event.onSelectTime(year, month, day, hour, min, sec);
				}
			}
		});
		calendar.setAnchorView(null);
		GridView grid = (GridView) calendar.findViewById(R.id.gridview);
		if (grid != null) {
			grid.setNumColumns(7);
			grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			ViewGroup.LayoutParams gp = grid.getLayoutParams();
			if (gp instanceof LinearLayout.LayoutParams) {
				((LinearLayout.LayoutParams) gp).weight = 0;
			}
			gp.height = dp(GRID_ROWS * CELL_HEIGHT_DP);
			grid.setLayoutParams(gp);
		}
		// the layout's spare text view is not part of the grid
		View spare = calendar.findViewById(R.id.tvtext);
		if (spare != null && !(spare.getParent() instanceof GridView)) {
			spare.setVisibility(View.GONE);
		}
		root.addView(calendar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// time of day
		LinearLayout time = new LinearLayout(context);
		time.setOrientation(LinearLayout.HORIZONTAL);
		time.setGravity(Gravity.CENTER);
		npHour = picker(23);
		npMinute = picker(59);
		npSecond = picker(59);
		time.addView(npHour);
		time.addView(colon());
		time.addView(npMinute);
		time.addView(colon());
		time.addView(npSecond);
		root.addView(time, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		Button cancel = new Button(context);
		cancel.setText(R.string.cancel);
		Button ok = new Button(context);
		ok.setText(R.string.ok);
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		buttons.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		root.addView(buttons);

		prev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calendar.toLastMonth();
			}
		});
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calendar.toNextMonth();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (event != null) {
					event.onSelectTime(selYear, selMonth, selDay, npHour.getValue(), npMinute.getValue(),
							npSecond.getValue());
				}
			}
		});

		setContentView(root);
		Window window = getWindow();
		if (window != null) {
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		setData(selYear, selMonth, selDay);
	}

	/** Who is told of month steps, day taps and OK. */
	public void setSoftCalendarEvent(WelteRenCalendar.IWelteRenCalendarEvent event) {
		this.event = event;
	}

	/** Selects and shows this day (month 1-12) at 00:00:00; 0 values mean today. */
	public void setData(int year, int month, int day) {
		setData(year, month, day, 0, 0, 0);
	}

	/** Selects and shows this day (month 1-12) and time; a 0 year, month or day means today. */
	public void setData(int year, int month, int day, int hour, int minute, int second) {
		Calendar now = Calendar.getInstance();
		if (year <= 0 || month <= 0 || month > 12 || day <= 0) {
			year = now.get(Calendar.YEAR);
			month = now.get(Calendar.MONTH) + 1;
			day = now.get(Calendar.DAY_OF_MONTH);
		}
		selYear = year;
		selMonth = month;
		selDay = day;
		npHour.setValue(clamp(hour, 23));
		npMinute.setValue(clamp(minute, 59));
		npSecond.setValue(clamp(second, 59));
		quiet = true;
		try {
			calendar.initData(String.format(Locale.US, "%04d-%02d-%02d", year, month, day));
			int jump = (year - todayYear) * 12 + (month - todayMonth);
			calendar.updateCalendarData(days, jump);
			monthShown(year, month);
		} finally {
			quiet = false;
		}
	}

	/** Marks these days ("yyyy-MM-dd") in the month shown. */
	public void updateCalendarData(ArrayList<String> days) {
		this.days = days != null ? new ArrayList<>(days) : new ArrayList<String>();
		calendar.updateCalendarData(this.days);
	}

	/** Shows the dialog. */
	public void showDialog() {
		show();
	}

	/** The day selected, as {year, month 1-12, day}. */
	public int[] getSelectedDay() {
		return new int[]{selYear, selMonth, selDay};
	}

	/** The month shown, as {year, month 1-12}. */
	public int[] getShownMonth() {
		return new int[]{showYear, showMonth};
	}

	/** Rebuilds the grid after a month step, with the marked days known so far. */
	private void redraw() {
		calendar.updateCalendarData(days);
	}

	private void monthShown(int year, int month) {
		showYear = year;
		showMonth = month;
		tvMonth.setText(String.format(Locale.US, "%04d-%02d", year, month));
	}

	private TextView arrow(String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextSize(20);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.BLACK);
		return tv;
	}

	private TextView colon() {
		TextView tv = new TextView(context);
		tv.setText(":");
		tv.setTextSize(18);
		tv.setPadding(dp(4), 0, dp(4), 0);
		return tv;
	}

	private NumberPicker picker(int max) {
		NumberPicker picker = new NumberPicker(context);
		picker.setMinValue(0);
		picker.setMaxValue(max);
		picker.setFormatter(new NumberPicker.Formatter() {
			@Override
			public String format(int value) {
				return String.format(Locale.US, "%02d", value);
			}
		});
		return picker;
	}

	private static int clamp(int v, int max) {
		return v < 0 ? 0 : (v > max ? max : v);
	}

	private int dp(int value) {
		return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
