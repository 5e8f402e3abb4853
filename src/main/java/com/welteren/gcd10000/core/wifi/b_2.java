package com.welteren.gcd10000.core.wifi;

import android.os.Handler;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Sends an a_2 command to the device whose access point the phone is on: broadcast on PORT,
 * again every second until the device answers or the time is over. The first answer with the
 * same cmd is posted to the handler as what 162, obj its JSON text; what 161 if none came in
 * time. Set the handler, the command and the time, then c() sends; d() stops.
 */
public class b_2 {

	public static final int PORT = 8630;
	private static final String BROADCAST = "255.255.255.255";
	private static final int MSG_TIMEOUT = 161;
	private static final int MSG_REPLY = 162;

	private static b_2 instance;

	private Handler handler;
	private a_2 cmd;
	private long timeout;
	private Sender sender;

	private b_2() {
	}

	public static synchronized b_2 a() {
		if (instance == null) {
			instance = new b_2();
		}
		return instance;
	}

	public void a(Handler handler) {
		this.handler = handler;
	}

	public void a(a_2 cmd) {
		this.cmd = cmd;
	}

	public void a(long timeoutMs) {
		timeout = timeoutMs;
	}

	/** Sends the command; one still waiting is stopped first. */
	public synchronized void c() {
		d();
		sender = new Sender(handler, cmd, timeout);
		sender.start();
	}

	public synchronized void d() {
		if (sender != null) {
			sender.cancel();
			sender = null;
		}
	}

	private static class Sender extends Thread {
		private final Handler handler;
		private final a_2 cmd;
		private final long timeout;
		private volatile boolean cancelled;
		private DatagramSocket socket;

		Sender(Handler handler, a_2 cmd, long timeout) {
			super("wifi_ap_cmd");
			this.handler = handler;
			this.cmd = cmd;
			this.timeout = timeout;
		}

		synchronized void cancel() {
			cancelled = true;
			if (socket != null) {
				socket.close();
			}
		}

		@Override
		public void run() {
			long end = System.currentTimeMillis() + timeout;
			byte[] buf = new byte[2048];
			try {
				synchronized (this) {
					if (cancelled) {
						return;
					}
					socket = new DatagramSocket();
				}
				socket.setBroadcast(true);
				InetAddress to = InetAddress.getByName(BROADCAST);
				long nextSend = 0;
				while (!cancelled && System.currentTimeMillis() < end) {
					long now = System.currentTimeMillis();
					if (now >= nextSend) {
						socket.send(new DatagramPacket(cmd.packet, cmd.packet.length, to, PORT));
						nextSend = now + 1000;
					}
					socket.setSoTimeout((int) Math.max(1, Math.min(end, nextSend) - now));
					DatagramPacket p = new DatagramPacket(buf, buf.length);
					try {
						socket.receive(p);
					} catch (SocketTimeoutException e) {
						continue;
					}
					ByteBuffer in = ByteBuffer.wrap(p.getData(), 0, p.getLength());
					if (p.getLength() < a_2.HEAD_LEN || (in.getShort(4) & 0xffff) != cmd.cmd) {
						continue;
					}
					int len = Math.min(in.getInt(12), p.getLength() - a_2.HEAD_LEN);
					String reply = new String(p.getData(), a_2.HEAD_LEN, len, StandardCharsets.UTF_8);
					socket.close();
					if (!cancelled) {
						handler.obtainMessage(MSG_REPLY, reply).sendToTarget();
					}
					return;
				}
			} catch (Exception e) {
				// closed by cancel(), or no network
				if (!cancelled) {
					e.printStackTrace();
				}
			}
			if (socket != null) {
				socket.close();
			}
			if (!cancelled) {
				handler.sendEmptyMessage(MSG_TIMEOUT);
			}
		}
	}
}
