package com.welteren.gcd10000.core.shake;

import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

/**
 * Finds the devices on the LAN. shaking() sends the datagram SEARCH to the broadcast address
 * given with setAddress, on SEARCH_PORT, once a second for the search time. A device answers
 * the sender with the JSON text {"DID":"..."}. Each device is posted once per search to the
 * handler as MSG_RESULT, obj the JSON text {"ip":..,"DID":..} with the address it answered from;
 * MSG_FINISH follows when the search time is over. stopShaking() ends it without MSG_FINISH.
 */
public class ShakeManager {

	public static final int SEARCH_PORT = 8629;
	public static final String SEARCH = "SEARCH";
	public static final int MSG_FINISH = 17;
	public static final int MSG_RESULT = 18;

	private static ShakeManager instance;

	private Handler handler;
	private long searchTime = 3000;
	private String address;
	private Search search;

	private ShakeManager() {
	}

	public static synchronized ShakeManager getInstance() {
		if (instance == null) {
			instance = new ShakeManager();
		}
		return instance;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setSearchTime(long ms) {
		searchTime = ms;
	}

	public void setAddress(String broadcastIp) {
		address = broadcastIp;
	}

	/** Starts a search; one still running is stopped first. */
	public synchronized void shaking() {
		stopShaking();
		search = new Search(handler, address, searchTime);
		search.start();
	}

	public synchronized void stopShaking() {
		if (search != null) {
			search.cancel();
			search = null;
		}
	}

	private static class Search extends Thread {
		private final Handler handler;
		private final String address;
		private final long time;
		private final DatagramSocket socket;
		private volatile boolean cancelled;

		Search(Handler handler, String address, long time) {
			super("shake_search");
			this.handler = handler;
			this.address = address;
			this.time = time;
			DatagramSocket s = null;
			try {
				s = new DatagramSocket();
				s.setBroadcast(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			socket = s;
		}

		void cancel() {
			cancelled = true;
			if (socket != null) {
				socket.close();
			}
		}

		@Override
		public void run() {
			long end = System.currentTimeMillis() + time;
			Set<String> found = new HashSet<>();
			byte[] buf = new byte[1024];
			long nextSend = 0;
			try {
				InetAddress to = address == null ? null : InetAddress.getByName(address);
				while (!cancelled && System.currentTimeMillis() < end) {
					long now = System.currentTimeMillis();
					if (now >= nextSend) {
						if (to != null) {
							byte[] req = SEARCH.getBytes(StandardCharsets.US_ASCII);
							socket.send(new DatagramPacket(req, req.length, to, SEARCH_PORT));
						}
						nextSend = now + 1000;
					}
					socket.setSoTimeout((int) Math.max(1, Math.min(end, nextSend) - now));
					DatagramPacket p = new DatagramPacket(buf, buf.length);
					try {
						socket.receive(p);
					} catch (SocketTimeoutException e) {
						continue;
					}
					String did;
					try {
						did = new JSONObject(new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8)).optString("DID");
					} catch (JSONException e) {
						// not an answer
						continue;
					}
					if (did.length() > 0 && found.add(did) && handler != null) {
						JSONObject result = new JSONObject();
						result.put("ip", p.getAddress().getHostAddress());
						result.put("DID", did);
						handler.obtainMessage(MSG_RESULT, result.toString()).sendToTarget();
					}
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
			if (!cancelled && handler != null) {
				handler.sendEmptyMessage(MSG_FINISH);
			}
		}
	}
}
