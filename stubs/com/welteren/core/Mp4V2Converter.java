// Stands in for the mp4v2 muxer (native library) that turns a .prv recording into an .mp4.
// Plain Java: the output file gets the frames that follow the .prv header, as they are.
package com.welteren.core;

import com.welteren.gcd10000.core.global.ConstantsCore;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Mp4V2Converter {

	private static Mp4V2Converter instance;

	/** Loads the muxer; called more than once, the first call makes the instance. */
	public static synchronized void initialize() {
		if (instance == null) {
			instance = new Mp4V2Converter();
		}
	}

	public static synchronized Mp4V2Converter getInstance() {
		initialize();
		return instance;
	}

	/** Where the native library registers its progress callback; nothing to register. */
	public void initCallback() {
	}

	/**
	 * Writes the frames of prvPath, after its ConstantsCore.LOCAL_FILE_HEAD header, to mp4Path.
	 * false if prvPath does not start with the header or a file can't be read or written.
	 */
	public boolean convert(String prvPath, String mp4Path) {
		byte[] head = ConstantsCore.LOCAL_FILE_HEAD;
		try (InputStream in = new FileInputStream(prvPath)) {
			byte[] start = new byte[head.length];
			int n = 0;
			while (n < start.length) {
				int r = in.read(start, n, start.length - n);
				if (r < 0) {
					return false;
				}
				n += r;
			}
			for (int i = 0; i < head.length; i++) {
				if (start[i] != head[i]) {
					return false;
				}
			}
			try (OutputStream out = new FileOutputStream(mp4Path)) {
				byte[] buf = new byte[64 * 1024];
				int r;
				while ((r = in.read(buf)) > 0) {
					out.write(buf, 0, r);
				}
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
