// Stands in for the ffmpeg H.264/H.265 decoder bridge (native library). Nothing is decoded
// here: the frames go on to the listeners as they came, so there is no decoder to set up.
package com.welteren.core;

public class FfmpegIF {

	private static FfmpegIF instance;

	public static synchronized FfmpegIF getInstance() {
		if (instance == null) {
			instance = new FfmpegIF();
		}
		return instance;
	}

	/** Where the native library registers its transport-stream callback; nothing to register. */
	public void initTsCallback() {
	}

	/** Prepares the decoder of channel ch for w x h frames; frames pass undecoded, so 0 (ready). */
	public static int DecodeInitWithStringChannel(String ch, int w, int h, int x) {
		return 0;
	}
}
