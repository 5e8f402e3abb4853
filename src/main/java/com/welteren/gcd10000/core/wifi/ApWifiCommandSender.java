package com.welteren.gcd10000.core.wifi;

import android.os.Handler;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Sends an ApWifiCommand to the device whose access point the phone is on: broadcast on PORT,
 * again every second until the device answers or the time is over. The first answer with the
 * same cmd is posted to the handler as MSG_REPLY, obj its JSON text; MSG_TIMEOUT if none came in
 * time. Set the handler, the command and the time, then send(); stop() stops.
 */
public class ApWifiCommandSender {

	public static final int PORT = 8630;
	private static final String BROADCAST = "255.255.255.255";
	public static final int MSG_TIMEOUT = 161;
	public static final int MSG_REPLY = 162;

	private static ApWifiCommandSender instance;

	private Handler handler;
	private ApWifiCommand cmd;
	private long timeout;
	private Sender sender;

	private ApWifiCommandSender() {
	}

	public static synchronized ApWifiCommandSender getInstance() {
		if (instance == null) {
			instance = new ApWifiCommandSender();
		}
		return instance;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setCommand(ApWifiCommand cmd) {
		this.cmd = cmd;
	}

	public void setTimeout(long timeoutMs) {
		timeout = timeoutMs;
	}

	/** Sends the command; one still waiting is stopped first. */
	public synchronized void send() {
		stop();
		sender = new Sender(handler, cmd, timeout);
		sender.start();
	}

	public synchronized void stop() {
		if (sender != null) {
			sender.cancel();
			sender = null;
		}
	}

	private static class Sender extends Thread {
		private final Handler handler;
		private final ApWifiCommand cmd;
		private final long timeout;
		private volatile boolean cancelled;
		private DatagramSocket socket;

		Sender(Handler handler, ApWifiCommand cmd, long timeout) {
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
					if (p.getLength() < ApWifiCommand.HEAD_LEN || (in.getShort(4) & 0xffff) != cmd.cmd) {
						continue;
					}
					int len = Math.min(in.getInt(12), p.getLength() - ApWifiCommand.HEAD_LEN);
					String reply = new String(p.getData(), ApWifiCommand.HEAD_LEN, len, StandardCharsets.UTF_8);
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
