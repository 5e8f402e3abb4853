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

	/*
	 * Packets, both ways: a 16-byte header, little-endian as PublicFunction.getLong reads it -
	 * bytes 0-3 type, 4-5 cmd, 6-7 channel, 8-11 value, 12-15 payload length - then the payload. A .prv file is LOCAL_FILE_HEAD followed
	 * by TYPE_VIDEO packets.
	 */
	public static final int HEAD_LEN = 16;
	/** Payload is UTF-8 JSON: a request's arguments, or a reply's extras (DevicesOperate). */
	public static final int TYPE_TEXT = 0;
	/** Live frame: payload is width, height (2 bytes each), then an I420 image; value is the UTC second. */
	public static final int TYPE_VIDEO = 1;
	/** Audio frame, raw. */
	public static final int TYPE_AUDIO = 2;
	/** Playback frame, laid out as TYPE_VIDEO. */
	public static final int TYPE_PLAYBACK = 3;
	/** Piece of a downloaded file; value is 1 on the last piece. */
	public static final int TYPE_FILE = 4;

	/** Channel under which a listener hears every channel of a device. */
	public static final int ALL_CHANNELS = 10000;

	/* Requests; each reply carries the same cmd, except where noted. */
	public static final int CMD_LOGIN = 100;
	/** Reply only: the device refuses a login because too many clients are on. */
	public static final int CMD_TOO_MANY_CLIENT = 101;
	/** Replied with CMD_GET_DEVICEINFO and CMD_GET_DEVICE_VERSION. */
	public static final int CMD_GET_DEVICEINFO = 102;
	public static final int CMD_GET_DEVICE_VERSION = 103;
	public static final int CMD_GET_DEVICECAP = 104;
	public static final int CMD_GET_DEVICETIME = 105;
	public static final int CMD_SET_DEVICETIME = 106;
	public static final int CMD_GET_DST = 107;
	public static final int CMD_SET_DST = 108;
	public static final int CMD_GET_SDCARD_INFO = 109;
	public static final int CMD_FORMAT_SDCARD = 110;
	public static final int CMD_REMOTE_REBOOT = 111;
	public static final int CMD_RESUME_FACTORY = 112;
	public static final int CMD_MODIFY_PWD = 113;
	public static final int CMD_SET_DEVICE_UPDATE = 114;
	public static final int CMD_ENTER_AP_MODE = 115;
	public static final int CMD_PUSH_NOTIFY = 116;

	public static final int CMD_GET_NETCFG = 120;
	public static final int CMD_GET_NETWORK_INFO = 121;
	public static final int CMD_GET_WIFI_INFO = 122;
	public static final int CMD_SET_WIFI_INFO = 123;
	public static final int CMD_GET_AP_LIST = 124;

	public static final int CMD_GET_MOTION = 130;
	public static final int CMD_SET_MOTION = 131;
	public static final int CMD_GET_MIRROR_MODE = 132;
	public static final int CMD_SET_MIRROR_MODE = 133;
	public static final int CMD_GET_IRCUT_SETTING = 134;
	public static final int CMD_GET_RECORD_SCHEDULE = 136;
	public static final int CMD_SET_RECORD_SCHEDULE = 137;
	public static final int CMD_GET_EMAIL_SETTING = 138;
	public static final int CMD_SET_EMAIL_SETTING = 139;
	public static final int CMD_GET_OSD = 140;
	public static final int CMD_GET_VENC_PROMPT = 141;
	public static final int CMD_GET_DEVICEQUALITY = 142;
	public static final int CMD_SET_DEVICEQUALITY = 143;

	/** Replied, then TYPE_VIDEO frames follow until CMD_CLOSE_STREAM. */
	public static final int CMD_OPEN_STREAM = 150;
	public static final int CMD_CLOSE_STREAM = 151;
	public static final int CMD_AUDIO_START = 152;
	public static final int CMD_AUDIO_STOP = 153;
	public static final int CMD_START_TALK = 154;
	public static final int CMD_SPEAK = 155;
	public static final int CMD_STOP_TALK = 156;
	/** No reply. */
	public static final int CMD_PTZ_CONTROL = 157;
	public static final int CMD_PTZ_NORMAL = 158;
	public static final int CMD_PTZ_PRESET = 159;
	public static final int CMD_PTZ_CRUISE = 160;
	public static final int CMD_PTZ_TRACK = 161;
	/** No reply. */
	public static final int CMD_FORCE_IFRAME = 162;

	public static final int CMD_RECORDINFO_BY_MONTH = 170;
	/** Reply: {result, channel, list: [{start_time, end_time, type}]}. */
	public static final int CMD_RECORDINFO_BY_DAY = 401;
	/** Replied, then TYPE_PLAYBACK frames follow until paused or closed. */
	public static final int CMD_PLAYBACK_START = 171;
	public static final int CMD_PLAYBACK_SEEK = 172;
	public static final int CMD_PLAYBACK_PAUSE = 173;
	public static final int CMD_PLAYBACK_CLOSE = 174;

	public static final int CMD_START_DOWNLOAD = 180;
	/** Replied, then TYPE_FILE pieces follow. */
	public static final int CMD_DOWNLOAD = 181;
	public static final int CMD_STOP_DOWNLOAD = 182;

	/** HTTP-like request {"http": "GET|PUT /uri ... <xml>"}; reply {result, http}. */
	public static final int CMD_HTTP = 902;
}
