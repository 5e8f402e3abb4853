package com.solvitix.urmet.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Lets a view be dragged inside its parent. While the finger moves, the view follows it, kept
 * inside the parent's bounds; when the finger lifts after a drag, the new left and top (relative
 * to the parent) are stored in the view's margins, so the next layout keeps it there, and
 * onDragged reports them. A touch that did not move past the touch slop is a click.
 */
public class OnDragTouchListener implements View.OnTouchListener {

	private OnDraggableClickListener listener;
	private float downRawX;
	private float downRawY;
	private int startLeft;
	private int startTop;
	private boolean dragging;

	public OnDragTouchListener() {
	}

	public void setOnDraggableClickListener(OnDraggableClickListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downRawX = event.getRawX();
				downRawY = event.getRawY();
				startLeft = v.getLeft();
				startTop = v.getTop();
				dragging = false;
				if (v.getParent() != null) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
				}
				return true;
			case MotionEvent.ACTION_MOVE: {
				float dx = event.getRawX() - downRawX;
				float dy = event.getRawY() - downRawY;
				int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
				if (!dragging && (Math.abs(dx) > slop || Math.abs(dy) > slop)) {
					dragging = true;
				}
				if (dragging) {
					int[] pos = position(v, startLeft + (int) dx, startTop + (int) dy);
					v.layout(pos[0], pos[1], pos[0] + v.getWidth(), pos[1] + v.getHeight());
				}
				return true;
			}
			case MotionEvent.ACTION_UP:
				if (dragging) {
					int left = v.getLeft();
					int top = v.getTop();
					ViewGroup.LayoutParams params = v.getLayoutParams();
					if (params instanceof ViewGroup.MarginLayoutParams) {
						ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) params;
						mp.leftMargin = left;
						mp.topMargin = top;
						v.setLayoutParams(mp);
					}
					if (listener != null) {
						listener.onDragged(v, left, top);
					}
				} else if (listener != null) {
					listener.onClick(v);
				}
				dragging = false;
				return true;
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				return true;
			default:
				return false;
		}
	}

	/** left and top kept so the whole view stays inside its parent. */
	private static int[] position(View v, int left, int top) {
		int maxLeft = left;
		int maxTop = top;
		if (v.getParent() instanceof View) {
			View parent = (View) v.getParent();
			maxLeft = Math.max(0, parent.getWidth() - v.getWidth());
			maxTop = Math.max(0, parent.getHeight() - v.getHeight());
		}
		return new int[]{Math.max(0, Math.min(left, maxLeft)), Math.max(0, Math.min(top, maxTop))};
	}

	public interface OnDraggableClickListener {
		/** The view was dropped with its left and top at these parent coordinates. */
		void onDragged(View view, int left, int top);

		/** The view was tapped without being moved. */
		void onClick(View view);
	}
}
