// Stands in for the native mp4 writer of recorded live video. Plain Java: the frames it is
// handed are written one after another to the file, as they are; one file at a time.
package com.seuic.jni;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AppCameraShooting {

	private static OutputStream out;

	/** Opens path for a w x h video (timescale 90000); the other values are for the muxer. */
	public static synchronized void mp4init(String path, int track, int w, int h, int timescale, int fps) {
		mp4close();
		try {
			out = new BufferedOutputStream(new FileOutputStream(path));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Appends len bytes of frame; keyFlag 1 marks a key frame. */
	public static synchronized void mp4packVideo(byte[] frame, int len, int keyFlag) {
		if (out == null) {
			return;
		}
		try {
			out.write(frame, 0, len);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static synchronized void mp4close() {
		if (out == null) {
			return;
		}
		try {
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		out = null;
	}
}
