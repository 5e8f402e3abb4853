package com.welteren.gcd10000.core.global;

/**
 * Directories, buffer sizes and command ids of the device layer.
 */
public class ConstantsCore {
	/** Root of the snapshots and recordings, one folder per device; MyApplication sets it. */
	public static String SCREENSHOT_DIR = "";
	/** Memory class of the phone, then the frame buffer size MyApplication picks from it. */
	public static long lMaxMemory;
	public static long lMaxVideoBuff;
	/** Written at the start of every local .prv recording. */
	public static final byte[] LOCAL_FILE_HEAD = {'P', 'R', 'V', '1'};
	/** H.265 decoder state per channel, -1 when not initialised. */
	public static final int[] m_nInitH265DecoderMore = new int[16];
}
