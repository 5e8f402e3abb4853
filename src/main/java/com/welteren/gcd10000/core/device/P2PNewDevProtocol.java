package com.welteren.gcd10000.core.device;

import com.welteren.core.utils.PublicFunction;
import com.welteren.gcd10000.core.global.ConstantsCore;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * Packets of the device protocol (see ConstantsCore): a 16-byte little-endian header, then the
 * payload. Builds them, reads their fields, and sends the commands that need no reply.
 */
public class P2PNewDevProtocol {
	private static final Charset UTF_8 = Charset.forName("UTF-8");
	private static P2PNewDevProtocol instance;

	public static synchronized P2PNewDevProtocol getInstance() {
		if (instance == null) {
			instance = new P2PNewDevProtocol();
		}
		return instance;
	}

	private P2PNewDevProtocol() {
	}

	/**
	 * Asks the device for a key frame at once, so a recording starts on one.
	 */
	public void remoteForceIFrame(String did, int channel) {
		try {
			JSONObject args = new JSONObject().put("channel", String.valueOf(channel));
			DevicePoolManager.getInstance().send(did, text(ConstantsCore.CMD_FORCE_IFRAME, args.toString()));
		} catch (JSONException e) {
			// put() of a String does not throw
		}
	}

	/** A request or reply: JSON text under cmd. */
	public static byte[] text(int cmd, String json) {
		return pack(ConstantsCore.TYPE_TEXT, cmd, 0, 0, json.getBytes(UTF_8));
	}

	public static byte[] pack(int type, int cmd, int channel, int value, byte[] payload) {
		byte[] p = new byte[ConstantsCore.HEAD_LEN + payload.length];
		head(p, type, cmd, channel, value, payload.length);
		System.arraycopy(payload, 0, p, ConstantsCore.HEAD_LEN, payload.length);
		return p;
	}

	/** Writes a header into the first 16 bytes of b. */
	public static void head(byte[] b, int type, int cmd, int channel, int value, int length) {
		put(b, 0, 4, type);
		put(b, 4, 2, cmd);
		put(b, 6, 2, channel);
		put(b, 8, 4, value);
		put(b, 12, 4, length);
	}

	public static int type(byte[] p) {
		return PublicFunction.getLong(p, 0, 3);
	}

	public static int cmd(byte[] p) {
		return PublicFunction.getLong(p, 4, 5);
	}

	public static int channel(byte[] p) {
		return PublicFunction.getLong(p, 6, 7);
	}

	public static int value(byte[] p) {
		return PublicFunction.getLong(p, 8, 11);
	}

	public static int length(byte[] p) {
		return PublicFunction.getLong(p, 12, 15);
	}

	private static void put(byte[] b, int off, int len, int v) {
		for (int i = 0; i < len; i++) {
			b[off + i] = (byte) v;
			v >>>= 8;
		}
	}
}
