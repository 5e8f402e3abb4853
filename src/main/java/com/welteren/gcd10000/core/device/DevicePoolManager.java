package com.welteren.gcd10000.core.device;

import com.p2p.pppp_api.PPCS_APIs;
import com.welteren.gcd10000.core.global.ConstantsCore;
import com.welteren.gcd10000.core.global.DevicesManage;
import com.welteren.gcd10000.core.global.DevicesOperate;
import com.welteren.gcd10000.core.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * One P2P session per DID: connects, writes packets, and runs a reader thread that hands text
 * packets to DevicesOperate and frames and file pieces to DevicesManage.
 */
public class DevicePoolManager {
	private static final String TAG = "DevicePoolManager";
	/** P2P channel every packet goes over. */
	private static final byte CHANNEL = 0;
	/** How long one read waits, so a closed session's reader stops soon. */
	private static final int READ_TIMEOUT_MS = 200;
	/** Larger payloads are taken for a broken stream. */
	private static final int MAX_PAYLOAD = 8 * 1024 * 1024;

	private static DevicePoolManager instance;

	private final ConcurrentMap<String, Session> sessions = new ConcurrentHashMap<>();
	private final ConcurrentMap<String, Object> locks = new ConcurrentHashMap<>();

	public static synchronized DevicePoolManager getInstance() {
		if (instance == null) {
			instance = new DevicePoolManager();
		}
		return instance;
	}

	private DevicePoolManager() {
	}

	/** Starts with no session open. */
	public void init() {
		closeAll();
	}

	/**
	 * Opens the session of did unless one is open; true when the device is online.
	 */
	public boolean connect(String did) {
		if (did == null) {
			return false;
		}
		synchronized (lock(did)) {
			if (sessions.containsKey(did)) {
				return true;
			}
			int handle = PPCS_APIs.PPCS_Connect(did, (byte) 1, 0);
			if (handle < 0) {
				LogUtil.log(TAG, "connect " + did + " failed: " + handle);
				return false;
			}
			Session s = new Session(did, handle);
			sessions.put(did, s);
			Thread t = new Thread(s, "p2p-" + did);
			t.setDaemon(true);
			t.start();
			return true;
		}
	}

	public boolean isConnected(String did) {
		return did != null && sessions.containsKey(did);
	}

	/** Writes one packet; false when there is no session or the write fails. */
	public boolean send(String did, byte[] packet) {
		Session s = did == null ? null : sessions.get(did);
		if (s == null) {
			return false;
		}
		int ret;
		synchronized (s) {
			ret = PPCS_APIs.PPCS_Write(s.handle, CHANNEL, packet, packet.length);
		}
		if (ret < 0) {
			LogUtil.log(TAG, "write " + did + " failed: " + ret);
			close(did);
			return false;
		}
		return true;
	}

	public void close(String did) {
		Session s = did == null ? null : sessions.remove(did);
		if (s != null) {
			s.running = false;
			PPCS_APIs.PPCS_Close(s.handle);
		}
	}

	public void closeAll() {
		List<String> dids = new ArrayList<>(sessions.keySet());
		for (String did : dids) {
			close(did);
		}
	}

	private Object lock(String did) {
		Object lock = locks.get(did);
		if (lock == null) {
			Object fresh = new Object();
			lock = locks.putIfAbsent(did, fresh);
			if (lock == null) {
				lock = fresh;
			}
		}
		return lock;
	}

	/** An open session and its reader. */
	private class Session implements Runnable {
		final String did;
		final int handle;
		volatile boolean running = true;

		Session(String did, int handle) {
			this.did = did;
			this.handle = handle;
		}

		@Override
		public void run() {
			byte[] head = new byte[ConstantsCore.HEAD_LEN];
			while (running) {
				int r = read(head, 0, head.length, true);
				if (r == 0) {
					continue;
				}
				if (r < 0) {
					break;
				}
				int len = P2PNewDevProtocol.length(head);
				if (len < 0 || len > MAX_PAYLOAD) {
					LogUtil.log(TAG, "bad packet from " + did + ", length " + len);
					break;
				}
				byte[] packet = new byte[ConstantsCore.HEAD_LEN + len];
				System.arraycopy(head, 0, packet, 0, head.length);
				if (read(packet, ConstantsCore.HEAD_LEN, len, false) < 0) {
					break;
				}
				try {
					if (P2PNewDevProtocol.type(packet) == ConstantsCore.TYPE_TEXT) {
						DevicesOperate.receiveCommand(did, packet);
					} else {
						DevicesManage.getInstance().receiveData(did, packet);
					}
				} catch (RuntimeException e) {
					LogUtil.log(TAG, "packet from " + did + " failed: " + e);
				}
			}
			// the device went away, not closed by us
			if (running && sessions.remove(did, this)) {
				running = false;
				PPCS_APIs.PPCS_Close(handle);
				DevicesManage.getInstance().sessionLost(did);
			}
		}

		/**
		 * Reads len bytes into b at off. Returns len, 0 when idle is allowed and nothing came
		 * in time, or -1 when the session is over.
		 */
		private int read(byte[] b, int off, int len, boolean idle) {
			int done = 0;
			byte[] buf = new byte[Math.min(Math.max(len, 1), 64 * 1024)];
			int[] size = new int[1];
			while (done < len) {
				if (!running) {
					return -1;
				}
				size[0] = Math.min(buf.length, len - done);
				int ret = PPCS_APIs.PPCS_Read(handle, CHANNEL, buf, size, READ_TIMEOUT_MS);
				System.arraycopy(buf, 0, b, off + done, size[0]);
				done += size[0];
				if (ret == PPCS_APIs.ERROR_PPCS_TIME_OUT) {
					if (done == 0 && idle) {
						return 0;
					}
				} else if (ret < 0) {
					return -1;
				}
			}
			return len;
		}
	}
}
