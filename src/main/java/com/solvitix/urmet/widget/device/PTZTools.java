package com.solvitix.urmet.widget.device;

import com.welteren.gcd10000.core.device.custom.Monitor;
import com.welteren.gcd10000.core.global.DevicesManage;

/**
 * Turns a fling on a Monitor into one PTZ step of its device channel.
 *
 * The fling moves the picture like a drag: flinging to the right turns the camera to the left,
 * flinging up turns it down, and so on. Only monitors with isPTZCap set and a DID are steered.
 */
public final class PTZTools {

	/** Speed and duration (ms) of one step, as the other PTZ buttons of the app send them. */
	public static final String SPEED = "5";
	public static final String DURATION = "500";
	/** Flings slower than this (pixels per second) on both axes are ignored. */
	public static final float MIN_VELOCITY = 200f;

	private PTZTools() {
	}

	/**
	 * Sends the step for a fling of velocity (vx, vy). distanceX and distanceY say which axes the
	 * gesture was restricted to: only X, only Y, or, with both or neither set, the faster axis.
	 *
	 * @return the direction sent ("left", "right", "up" or "down"), or null when nothing was sent
	 */
	public static String ptzMonitorControl(Monitor monitor, boolean distanceX, boolean distanceY, float vx, float vy) {
		String direction = direction(distanceX, distanceY, vx, vy);
		if (direction == null || monitor == null || !monitor.isPTZCap || monitor.getDID() == null
				|| monitor.getDID().isEmpty()) {
			return null;
		}
		DevicesManage.getInstance().ptzNormal(monitor.getDID(), String.valueOf(monitor.getMchannel()), direction,
				SPEED, DURATION, null);
		return direction;
	}

	/** The camera direction of a fling, or null when it is too slow. */
	static String direction(boolean distanceX, boolean distanceY, float vx, float vy) {
		boolean horizontal;
		if (distanceX && !distanceY) {
			horizontal = true;
		} else if (distanceY && !distanceX) {
			horizontal = false;
		} else {
			horizontal = Math.abs(vx) >= Math.abs(vy);
		}
		if (horizontal) {
			if (Math.abs(vx) < MIN_VELOCITY) {
				return null;
			}
			return vx > 0 ? "left" : "right";
		}
		if (Math.abs(vy) < MIN_VELOCITY) {
			return null;
		}
		return vy > 0 ? "up" : "down";
	}
}
