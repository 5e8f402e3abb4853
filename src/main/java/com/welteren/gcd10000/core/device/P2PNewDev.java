package com.welteren.gcd10000.core.device;

import com.welteren.core.Mp4V2Converter;
import com.welteren.gcd10000.core.global.ConstantsCore;
import com.welteren.gcd10000.core.global.DevicesManage;
import com.welteren.gcd10000.core.utils.LogUtil;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Local .prv files: LOCAL_FILE_HEAD, then the packets of the recorded frames (ConstantsCore).
 * Converts them to mp4 and plays them back to DevicesManage's protocol listeners.
 */
public class P2PNewDev {
	private static final String TAG = "P2PNewDev";
	private static P2PNewDev instance;

	private final Map<String, Player> players = new HashMap<>();

	public static synchronized P2PNewDev getInstance() {
		if (instance == null) {
			instance = new P2PNewDev();
		}
		return instance;
	}

	private P2PNewDev() {
	}

	/** Starts with no local playback. */
	public void init() {
		synchronized (players) {
			for (Player p : players.values()) {
				p.stopped = true;
			}
			players.clear();
		}
	}

	/**
	 * Converts a .prv file to an .mp4 beside it; removes the .prv when deletePrv. Runs on the
	 * caller's thread. Returns the .mp4, or null when the conversion failed.
	 */
	public String convert(String prvPath, boolean deletePrv) {
		if (prvPath == null) {
			return null;
		}
		int dot = prvPath.lastIndexOf('.');
		String mp4Path = (dot > prvPath.lastIndexOf('/') ? prvPath.substring(0, dot) : prvPath) + ".mp4";
		if (!Mp4V2Converter.getInstance().convert(prvPath, mp4Path)) {
			LogUtil.log(TAG, "convert failed: " + prvPath);
			return null;
		}
		if (deletePrv) {
			new File(prvPath).delete();
		}
		return mp4Path;
	}

	/** Seconds the file covers (first to last frame), 0 when it has none. */
	public int totalTime(String path) {
		int first = -1;
		int last = -1;
		try (PrvReader r = new PrvReader(path)) {
			byte[] head;
			while ((head = r.nextHead()) != null) {
				int utc = P2PNewDevProtocol.value(head);
				if (first < 0) {
					first = utc;
				}
				last = utc;
				r.skipPayload(head);
			}
		} catch (IOException e) {
			LogUtil.log(TAG, "read " + path + ": " + e);
		}
		return first < 0 ? 0 : last - first + 1;
	}

	/** Plays path for did from the start, ending a playback of did already running. */
	public void startLocal(String did, String path) {
		Player p = new Player(did, path);
		synchronized (players) {
			Player old = players.put(did, p);
			if (old != null) {
				old.stopped = true;
			}
		}
		Thread t = new Thread(p, "prv-" + did);
		t.setDaemon(true);
		t.start();
	}

	public void stopLocal(String did) {
		synchronized (players) {
			Player p = players.remove(did);
			if (p != null) {
				p.stopped = true;
			}
		}
	}

	public void pauseLocal(String did, boolean pause) {
		Player p = player(did);
		if (p != null) {
			p.paused = pause;
		}
	}

	public void seekLocal(String did, int second) {
		Player p = player(did);
		if (p != null) {
			p.seekTo = second;
		}
	}

	private Player player(String did) {
		synchronized (players) {
			return players.get(did);
		}
	}

	/** Reads the frames of a file and hands them on at the pace of their timestamps. */
	private class Player implements Runnable {
		final String did;
		final String path;
		volatile boolean stopped;
		volatile boolean paused;
		volatile int seekTo = -1;

		Player(String did, String path) {
			this.did = did;
			this.path = path;
		}

		@Override
		public void run() {
			PrvReader r = null;
			try {
				r = new PrvReader(path);
				int first = -1;
				// wall-clock time at which the file's second `first` plays
				long base = System.currentTimeMillis();
				byte[] head;
				while (!stopped && (head = r.nextHead()) != null) {
					byte[] packet = r.payload(head);
					int utc = P2PNewDevProtocol.value(packet);
					if (first < 0) {
						first = utc;
					}
					int seek = seekTo;
					if (seek >= 0) {
						seekTo = -1;
						r.close();
						r = new PrvReader(path);
						skipTo(r, first + seek);
						base = System.currentTimeMillis() - seek * 1000L;
						continue;
					}
					// wait for the frame's time; a pause moves the schedule on
					while (!stopped && seekTo < 0) {
						long now = System.currentTimeMillis();
						if (paused) {
							Thread.sleep(50);
							base += System.currentTimeMillis() - now;
							continue;
						}
						long left = base + (utc - first) * 1000L - now;
						if (left <= 0) {
							break;
						}
						Thread.sleep(Math.min(50, left));
					}
					if (!stopped && seekTo < 0 && P2PNewDevProtocol.type(packet) == ConstantsCore.TYPE_VIDEO) {
						DevicesManage.getInstance().localFrame(did, packet);
					}
				}
			} catch (IOException | InterruptedException e) {
				LogUtil.log(TAG, "play " + path + ": " + e);
			} finally {
				if (r != null) {
					r.closeQuietly();
				}
			}
			boolean mine;
			synchronized (players) {
				mine = players.get(did) == this;
				if (mine) {
					players.remove(did);
				}
			}
			if (mine && !stopped) {
				DevicesManage.getInstance().localFinished(did);
			}
		}

		/** Leaves r before the first frame at or after utc. */
		private void skipTo(PrvReader r, int utc) throws IOException {
			r.mark();
			byte[] head;
			while ((head = r.nextHead()) != null && P2PNewDevProtocol.value(head) < utc) {
				r.skipPayload(head);
				r.mark();
			}
			r.reset();
		}
	}

	/** Sequential reader of a .prv file. */
	private static class PrvReader implements AutoCloseable {
		private final DataInputStream in;

		PrvReader(String path) throws IOException {
			in = new DataInputStream(new BufferedInputStream(new FileInputStream(path), 64 * 1024));
			byte[] magic = new byte[ConstantsCore.LOCAL_FILE_HEAD.length];
			in.readFully(magic);
			if (!Arrays.equals(magic, ConstantsCore.LOCAL_FILE_HEAD)) {
				in.close();
				throw new IOException("not a .prv file: " + path);
			}
		}

		/** The next packet header, or null at the end of the file. */
		byte[] nextHead() throws IOException {
			byte[] head = new byte[ConstantsCore.HEAD_LEN];
			try {
				in.readFully(head);
			} catch (EOFException e) {
				return null;
			}
			// a recording opened again starts with the file head once more
			if (Arrays.equals(Arrays.copyOf(head, 4), ConstantsCore.LOCAL_FILE_HEAD)) {
				byte[] rest = new byte[ConstantsCore.HEAD_LEN];
				System.arraycopy(head, 4, rest, 0, ConstantsCore.HEAD_LEN - 4);
				try {
					in.readFully(rest, ConstantsCore.HEAD_LEN - 4, 4);
				} catch (EOFException e) {
					return null;
				}
				head = rest;
			}
			return head;
		}

		/** The whole packet of head. */
		byte[] payload(byte[] head) throws IOException {
			int len = P2PNewDevProtocol.length(head);
			byte[] packet = new byte[ConstantsCore.HEAD_LEN + len];
			System.arraycopy(head, 0, packet, 0, head.length);
			in.readFully(packet, ConstantsCore.HEAD_LEN, len);
			return packet;
		}

		void skipPayload(byte[] head) throws IOException {
			int len = P2PNewDevProtocol.length(head);
			while (len > 0) {
				int n = in.skipBytes(len);
				if (n <= 0) {
					throw new EOFException();
				}
				len -= n;
			}
		}

		void mark() {
			in.mark(ConstantsCore.HEAD_LEN + 4);
		}

		void reset() throws IOException {
			in.reset();
		}

		@Override
		public void close() throws IOException {
			in.close();
		}

		void closeQuietly() {
			try {
				in.close();
			} catch (IOException e) {
				// closed
			}
		}
	}
}
