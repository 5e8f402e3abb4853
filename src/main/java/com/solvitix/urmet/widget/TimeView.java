/*
 * Draws a horizontally scrollable, pinch-zoomable 24-hour timeline with tick marks, half-hour
 * labels and colored bars for recorded intervals, and reports the time under the view's horizontal
 * center to a listener. The offset iPosX and the pixels-per-hour scale iOneHourLength are the
 * shared state: onDraw places every element at iPosX + width / 2 plus its time in hours times the
 * scale, so 00:00 sits at the center when iPosX is 0. onTouchEvent forwards touches to the gesture
 * detector, whose scroll and fling callbacks shift iPosX and whose zoom callback changes the
 * scale. Record data arrives through updateTimeLineData, and setStartTime jumps to a given second.
 */
package com.solvitix.urmet.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.solvitix.urmet.R;
import com.solvitix.urmet.entity.TimeIntervalVO;
import com.solvitix.urmet.utils.MyLog;
import com.welteren.gcd10000.core.entity.RecordListVO;
import com.welteren.gcd10000.core.widget.device.GestureDetector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 历史录像时间轴
 */
public class TimeView extends View {
	private int iOneDayHours = 24;// 24个小时
	/**
	 * Pixels drawn per hour; pinch zoom keeps it between MIN_HOUR_LENGTH and MAX_HOUR_LENGTH, so a
	 * full day spans 19200 to 96000 pixels.
	 */
	private int iOneHourLength = 800;// 1个小时800个单位距离
	private static final int MAX_HOUR_LENGTH = 4000;
	private static final int MIN_HOUR_LENGTH = 800;
	/**
	 * After every drag iPosX stays between -(24 * iOneHourLength) and 0; its negation divided by
	 * iOneHourLength is the hour shown at the center.
	 */
	int iPosX, iPosY;// 记录相对于屏幕中间开始的坐标
	int iScaleHeight = 20;// 刻度线高度
	int iTimeIntervalHeight = 100;// 时间轴颜色高度
	/**
	 * Only the first value is read, as the label and baseline color, with white used when it is
	 * absent.
	 */
	int[] params;
	int x0, y0;
	int width, height; // view的宽和高
	/**
	 * Last time computed from iPosX, held as zero or negative parts; the listener receives them
	 * negated.
	 */
	int hour, minute, second;
	ITimeViewInterface mTimeViewInterface = null;
	// record's timeline
	private ArrayList<TimeIntervalVO> recordList = new ArrayList<>();
	/**
	 * lastDistance of 0 means no pinch sample has been taken since the last single-finger release.
	 */
	float lastDistance, curDistance;
	/**
	 * Set by the first zoom sample and cleared on ACTION_UP; while set, single-finger scroll and
	 * fling are ignored.
	 */
	private boolean isZoom = false;

	public TimeView(Context context) {
		this(context, null);
	}

	public TimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// onTouchEvent forwards every event to this detector, which calls back into
		// onGestureListener and the zoom listener.
		gestureDetector = new GestureDetector(context, onGestureListener);
		onZoomInListener = new OnZoomInListener();
		gestureDetector.setOnZoomInListener(onZoomInListener);
	}

	/**
	 * A null iface makes every callback a no-op; args[0], when present, sets the label and
	 * baseline color.
	 */
	public void setTimeViewInterface(ITimeViewInterface iface, int... args) {
		this.mTimeViewInterface = iface;
		this.params = args;
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		width = w;
		height = h;
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paintText = new Paint();
		int textColor = params != null && params.length > 0 ? params[0] : Color.WHITE;
		paintText.setColor(textColor);
		paintText.setStyle(Paint.Style.STROKE);
		paintText.setStrokeWidth(2);// 刻度线宽度
		// The baseline sits 50 px above the bottom; bars rise 100 px above it and labels are drawn
		// 20 px above the bottom edge.
		int hengX = height - 50;
		if (canvas == null)
			return;
		canvas.drawLine(iPosX + width / 2, hengX, iPosX + width / 2 + iOneDayHours * iOneHourLength, hengX, paintText);
		for (int i = 0; i < recordList.size(); i++) {
			// Start and end are read as seconds from 00:00: at 800 px per hour, a record from 5400
			// to 7200 s spans 1200 to 1600 px right of the day origin.
			float left = iPosX + width / 2 + recordList.get(i).getStartTime() / 3600f * iOneHourLength;
			float right = iPosX + width / 2 + recordList.get(i).getEndTime() / 3600f * iOneHourLength;
			paintText.setStyle(Paint.Style.FILL);
			paintText.setAntiAlias(true);
			paintText.setAlpha(0);// 设置透明度
			// Any type other than alarm, motion or ai, including null, keeps the title color;
			// calling equals on the literal means a null type does not throw.
			int color = R.color.title_color;
			String type = recordList.get(i).getType();
			if ("alarm".equals(type)) {
				color = R.color.red;
			} else if ("motion".equals(type)) {
				color = R.color.yellow_light;
			} else if ("ai".equals(type)) {
				color = R.color.purple;
			}
			paintText.setColor(getResources().getColor(color));
			int top = hengX - iTimeIntervalHeight;
			// The bar stops at height - 52, just above the 2 px baseline, so the line stays
			// visible.
			canvas.drawRect(left, top, right, height - 52, paintText);
		}
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);// 刻度横线的宽度
		// Each of the 24 hours gets minor ticks, full-height ticks at the hour and half hour, and
		// two labels; nothing is drawn at 24:00 beyond the end of the baseline.
		for (int i = 0; i < iOneDayHours; i++) {
			drawScale(canvas, i, paint, hengX);
			// 每小时内竖线离屏幕中间有一定偏移量
			canvas.drawLine(iPosX + width / 2 + i * iOneHourLength, hengX,
							iPosX + width / 2 + i * iOneHourLength, hengX - iScaleHeight, paint);
			// 半小时竖线
			canvas.drawLine(iPosX + width / 2 + i * iOneHourLength + iOneHourLength / 2, hengX,
							iPosX + width / 2 + i * iOneHourLength + iOneHourLength / 2, hengX - iScaleHeight, paint);

			Paint labelPaint = new Paint();
			labelPaint.setColor(textColor);
			labelPaint.setTextSize(30);// 字体大小
			// Single-digit hours are zero-padded, giving labels such as 09:00 and 09:30, each
			// centered on its tick by its measured width.
			String text = i > 9 ? String.valueOf(i) : ("0" + i);
			text += ":00";
			float textWidth = labelPaint.measureText(text);
			canvas.drawText(text, iPosX + width / 2 + iOneHourLength * i - textWidth / 2, height - 20, labelPaint);

			text = i > 9 ? String.valueOf(i) : ("0" + i);
			text += ":30";
			textWidth = labelPaint.measureText(text);
			canvas.drawText(text, iPosX + width / 2 + i * iOneHourLength + iOneHourLength / 2 - textWidth / 2,
							height - 20, labelPaint);
		}

	}

	/**
	 * 每小时的刻度线
	 * 
	 * @param i
	 */
	private void drawScale(Canvas canvas, int i, Paint paint, int hengX) {
		int tempLength = 0;
		for (int j = 1; j <= 9; j++) {
			// Minor ticks fall every twentieth of an hour (3 minutes), nine per half hour, at half
			// the full tick height; at 800 px per hour they are 40 px apart, and integer division
			// makes a scale of 810 also step by 40.
			tempLength = i * iOneHourLength + iOneHourLength / 20 * j;
			canvas.drawLine(iPosX + width / 2 + tempLength, hengX,
							iPosX + width / 2 + tempLength, hengX - iScaleHeight + 10, paint);
			tempLength = i * iOneHourLength + iOneHourLength / 2 + iOneHourLength / 20 * j;
			canvas.drawLine(iPosX + width / 2 + tempLength, hengX,
							iPosX + width / 2 + tempLength, hengX - iScaleHeight + 10, paint);
		}
	}

	/**
	 * Reached only with two or more pointers. Spacing changes of 5 px or less are ignored so
	 * jitter does not rescale; a larger growth adds the difference to the scale and a shrink
	 * subtracts it, each clamped. iPosX is rescaled by the same ratio to keep the centered time:
	 * at 800 px/h, iPosX -1600 (02:00) becomes -2000 when the scale grows to 1000, still 02:00.
	 */
	private void distance(MotionEvent event) {
		MyLog.i("TAG", "------------" + event.getX(0) + "," + event.getY(0) + "|" + event.getX(1) + "," + event.getY(1));
		isZoom = true;
		// 计算两个触摸点的距离
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		float newDistance = (float) Math.sqrt(dx * dx + dy * dy);
		if (mTimeViewInterface != null) {
			// Every zoom sample is also reported to the listener as a touch on the timeline.
			mTimeViewInterface.onDownTimeView();
		}
		// The first sample after a release only records the spacing, because ACTION_UP resets
		// lastDistance to 0.
		if (lastDistance == 0)
			lastDistance = newDistance;
		else if (newDistance - lastDistance > 5) {
			curDistance = newDistance - lastDistance;
			lastDistance = newDistance;
			float percent = iPosX / (float) iOneHourLength;
			iOneHourLength = (int) (iOneHourLength + curDistance);
			if (iOneHourLength >= MAX_HOUR_LENGTH)
				iOneHourLength = MAX_HOUR_LENGTH;
			iPosX = (int) (percent * iOneHourLength);
			MyLog.i("TAG", "当前两点之间的新距离：放大 " + curDistance + ",lastDistance=" + lastDistance);
		} else if (lastDistance - newDistance > 5) {
			curDistance = lastDistance - newDistance;
			lastDistance = newDistance;
			float percent = iPosX / (float) iOneHourLength;
			iOneHourLength = (int) (iOneHourLength - curDistance);
			if (iOneHourLength <= MIN_HOUR_LENGTH)
				iOneHourLength = MIN_HOUR_LENGTH;
			iPosX = (int) (percent * iOneHourLength);
			MyLog.i("TAG", "当前两点之间的新距离：缩小 " + curDistance + ",lastDistance=" + lastDistance);
		} else {
			MyLog.i("TAG", "当前两点之间的新距离：未处理 " + curDistance + ",lastDistance=" + lastDistance);
		}

		invalidate();
	}

	private long handler(long t) {
		long timeMin = t;
		ArrayList<Long> dts = new ArrayList<>();
		if (recordList.isEmpty()) {
			return timeMin;
		}
		boolean match = false;
		for (TimeIntervalVO vo : recordList) {
			long start = vo.getStartTime();
			long end = vo.getEndTime();
			if (start <= t && end >= t) {
				match = true;
			}
			dts.add(start - t);
		}
		if (match) {
			return t;
		}
		if (dts.isEmpty()) {
			return timeMin;
		}
		Collections.sort(dts, new Comparator<Long>() {
			@Override
			public int compare(Long o1, Long o2) {
				long a = Math.abs(o1);
				long b = Math.abs(o2);
				if (a > b) {
					return 1;
				} else if (a < b) {
					return -1;
				} else {
					return 0;
				}
			}
		});
		return t + dts.get(0);
	}

	// 画三角形
	private void drawTriangle(Canvas canvas, Point a, Point b, Point c) {
		Path path = new Path();
		path.moveTo(a.x, a.y);// 此点为多边形起点
		path.lineTo(b.x, b.y);
		path.lineTo(c.x, c.y);
		path.close(); // 使这些点构成封闭的多边形
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawPath(path, paint);
	}

	/** 手势监测 **/
	private GestureDetector gestureDetector = null;
	private GestureDetector.SimpleOnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		/**
		 * 滑动
		 */
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (!isZoom) {
				if (e1.getPointerCount() <= 1) {
					// Moving e1 to e2's position afterwards means each call applies only the new
					// travel, not the total since the touch began.
					iPosX += ((int) e2.getX(0) - (int) e1.getX(0));
					// Clamping keeps the center between 00:00 (iPosX 0) and 24:00 (iPosX -24 *
					// scale).
					if (iPosX <= -(iOneDayHours * iOneHourLength)) {
						iPosX = -(iOneDayHours * iOneHourLength);
					}
					if (iPosX >= 0) {
						iPosX = 0;
					}
					// Java division and remainder truncate toward zero, so a negative iPosX yields
					// negative parts: at 800 px/h, iPosX -1000 gives hour -1, minute -15, second
					// 0, reported as 1:15:00.
					hour = iPosX / iOneHourLength;
					minute = iPosX % iOneHourLength * 60 / iOneHourLength;
					second = iPosX % iOneHourLength * 60 % iOneHourLength * 60 / iOneHourLength;
					if (mTimeViewInterface != null) {
						mTimeViewInterface.onScrollTimeView(-hour, -minute, -second);
					}
					e1.setLocation(e2.getX(0), e2.getY(0));
					MyLog.i("move", "-----------------------(" + iPosX + "," + iPosX + ")");
					invalidate();
				}
			}
			return true;
		}

		/**
		 * 长按
		 */
		@Override
		public void onLongPress(MotionEvent e) {
			if (mTimeViewInterface != null) {
				mTimeViewInterface.onDownTimeView();
			}
		}

		/**
		 * 快速滑动
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Single-finger flings outside a zoom apply the remaining travel and report a settled
			// position through operateZoom.
			if (!isZoom) {
				if (e1.getPointerCount() <= 1) {
					operateZoom(e1, e2);
				}
			}
			return true;
		}
	};
	private GestureDetector.OnZoomInListener onZoomInListener;

	class OnZoomInListener implements GestureDetector.OnZoomInListener {

		@Override
		public void onZoom(MotionEvent e) {
			// Single-pointer events are skipped so distance always has two pointers to read.
			if (e.getPointerCount() > 1) {
				distance(e);
			}

		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (mTimeViewInterface != null) {
				mTimeViewInterface.onDown();
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			break;

		case MotionEvent.ACTION_POINTER_UP:
			break;
		// On a single-pointer release after a plain drag, operateZoom gets the same event twice,
		// so the offset does not move and only the current time is reported; zoom state is then
		// cleared for the next gesture.
		case MotionEvent.ACTION_UP:
			if (mTimeViewInterface != null) {
				mTimeViewInterface.onUp();
			}
			if (event.getPointerCount() > 1) {
			} else {
				if (!isZoom) {
					operateZoom(event, event);
				}
				isZoom = false;
				lastDistance = 0;
			}

			break;
		case MotionEvent.ACTION_MOVE:
			break;
		}
		// Every event, including those handled above, also reaches the detector; returning true
		// keeps this view receiving the rest of the gesture.
		gestureDetector.onTouchEvent(event);
		return true;
	}

	/**
	 * Shifts iPosX by e2's x minus e1's x, clamps it to the day, splits it into time the same way
	 * as onScroll, and reports it through onPositionTimeView instead of onScrollTimeView.
	 */
	private void operateZoom(MotionEvent e1, MotionEvent e2) {
		iPosX = (int) (iPosX + ((int) e2.getX(0) - e1.getX(0)));
		if (iPosX <= -(iOneDayHours * iOneHourLength)) {
			iPosX = -(iOneDayHours * iOneHourLength);
		}
		if (iPosX >= 0) {
			iPosX = 0;
		}
		hour = iPosX / iOneHourLength;
		minute = iPosX % iOneHourLength * 60 / iOneHourLength;
		second = iPosX % iOneHourLength * 60 % iOneHourLength * 60 / iOneHourLength;
		if (mTimeViewInterface != null) {
			mTimeViewInterface.onPositionTimeView(-hour, -minute, -second);
		}
		e1.setLocation(e2.getX(0), e2.getY(0));
		MyLog.i("up", "-----------------------(" + iPosX + "," + iPosX + ")");
		invalidate();
	}

	/**
	 * onScrollTimeView fires during drags, onPositionTimeView when a fling or release settles,
	 * onDownTimeView on long press and each zoom sample, and onDown and onUp on raw touch down and
	 * up.
	 */
	public static interface ITimeViewInterface {
		/** 触摸抬起后获得相应的时间参数 **/
		public void onPositionTimeView(int h, int m, int s);

		/** 触摸TimeView **/
		public void onDownTimeView();

		/** 触摸位置变化获得相应的时间参数 **/
		public void onScrollTimeView(int h, int m, int s);

		public void onDown();

		public void onUp();
	}

	// 记录包含两个起始时间点
	public void updateTimeLineData(ArrayList<RecordListVO> arrayList) {
		// Replaces rather than appends: the old intervals are dropped before each record is
		// wrapped in a TimeIntervalVO, and a null list throws in the loop.
		recordList.clear();
		// 循环获得所有前端传来的起始时间
		for (RecordListVO recordListVO : arrayList) {
			MyLog.d("recordTime", "start time: " + recordListVO.getStart_time() + " endTime: " + recordListVO.getEnd_time());
			TimeIntervalVO temVo = new TimeIntervalVO(recordListVO);
			recordList.add(temVo);
		}
		invalidate();
	}

	/**
	 * Centers the given second: at 800 px/h, second 5400 gives iPosX -1200 (01:30). A negative
	 * type adds a full day's width to the offset, and the result is not clamped until the next
	 * drag.
	 */
	public void setStartTime(int type, int second) {
		int oPosX = 0;
		if (type < 0) {
			oPosX = iOneDayHours * iOneHourLength;
		}
		iPosX = -(int) (second / 3600f * iOneHourLength) + oPosX;
		this.invalidate();
	}

}
