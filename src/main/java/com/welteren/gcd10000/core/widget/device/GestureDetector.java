/*
 * Forwards taps, double taps, long presses, scrolls and flings from the platform
 * android.view.GestureDetector to this file's own OnGestureListener, and adds a pinch path on top.
 * onTouchEvent first gives every event to the platform detector, then passes each ACTION_MOVE that
 * carries more than one pointer to the OnZoomInListener, if one is set. The gesture listener is
 * fixed at construction, while the zoom listener can be set, replaced or cleared with null at any
 * time. SimpleOnGestureListener returns false from every boolean callback, so a subclass overrides
 * only the gestures it reacts to.
 */
package com.welteren.gcd10000.core.widget.device;

import android.content.Context;
import android.view.MotionEvent;

/**
 * android.view.GestureDetector (taps, double tap, long press, scroll, fling) plus a pinch
 * callback: every move made with two or more fingers goes to the OnZoomInListener.
 */
public class GestureDetector {

	public interface OnGestureListener {
		boolean onDown(MotionEvent e);

		boolean onSingleTapUp(MotionEvent e);

		boolean onSingleTapConfirmed(MotionEvent e);

		boolean onDoubleTap(MotionEvent e);

		void onLongPress(MotionEvent e);

		boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

		boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
	}

	/** Does nothing; override what you need. */
	public static class SimpleOnGestureListener implements OnGestureListener {
		public boolean onDown(MotionEvent e) {
			return false;
		}

		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		public boolean onSingleTapConfirmed(MotionEvent e) {
			return false;
		}

		public boolean onDoubleTap(MotionEvent e) {
			return false;
		}

		public void onLongPress(MotionEvent e) {
		}

		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}
	}

	/** Gets the moves of a pinch, with all its pointers. */
	public interface OnZoomInListener {
		void onZoom(MotionEvent e);
	}

	private final android.view.GestureDetector detector;
	private OnZoomInListener zoomListener;

	public GestureDetector(Context context, final OnGestureListener listener) {
		// Each override passes its arguments through unchanged and returns the listener's value,
		// so what the listener returns becomes part of what detector.onTouchEvent reports as
		// handled.
		detector = new android.view.GestureDetector(context, new android.view.GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return listener.onDown(e);
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return listener.onSingleTapUp(e);
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return listener.onSingleTapConfirmed(e);
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				return listener.onDoubleTap(e);
			}

			@Override
			public void onLongPress(MotionEvent e) {
				listener.onLongPress(e);
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				return listener.onScroll(e1, e2, distanceX, distanceY);
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				return listener.onFling(e1, e2, velocityX, velocityY);
			}
		});
	}

	public void setOnZoomInListener(OnZoomInListener listener) {
		zoomListener = listener;
	}

	/**
	 * The platform detector sees every event first, including the two-finger moves, so its own tap
	 * and scroll tracking stays complete. Example: a two-finger ACTION_MOVE with a zoom listener
	 * set returns true even when onScroll returned false, while a one-finger move returns only the
	 * detector's result.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = detector.onTouchEvent(event);
		// getActionMasked drops the pointer-index bits, so ACTION_POINTER_DOWN and
		// ACTION_POINTER_UP never reach onZoom; only moves do.
		if (zoomListener != null && event.getPointerCount() > 1
				&& event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			zoomListener.onZoom(event);
			handled = true;
		}
		return handled;
	}
}
