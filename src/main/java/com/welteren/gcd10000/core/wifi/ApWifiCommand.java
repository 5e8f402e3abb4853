package com.welteren.gcd10000.core.wifi;

import java.nio.ByteBuffer;

/**
 * A Wi-Fi command for a device in AP mode, sent by ApWifiCommandSender: 700 get Wi-Fi {"mac"},
 * 701 set Wi-Fi {"mac","random","ssid","password"}. The datagram is a 16-byte header,
 * big-endian (bytes 0-3 type 0, 4-5 cmd, 6-11 zero, 12-15 payload length), then the JSON
 * payload. The device answers with the same header and cmd, its payload the JSON reply.
 */
public class ApWifiCommand {

	static final int HEAD_LEN = 16;

	final int cmd;
	final byte[] packet;

	public ApWifiCommand(int cmd, byte[] data, int len) {
		this.cmd = cmd;
		packet = ByteBuffer.allocate(HEAD_LEN + len)
				.putInt(0, 0)
				.putShort(4, (short) cmd)
				.putInt(12, len)
				.array();
		System.arraycopy(data, 0, packet, HEAD_LEN, len);
	}
}
