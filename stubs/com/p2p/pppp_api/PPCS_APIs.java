package com.p2p.pppp_api;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * STAND-IN for the PPCS P2P socket library (a native library in the real app).
 *
 * Only the calls the device layer makes: initialise, connect to a device by its DID, write,
 * read, close. Instead of a P2P session it opens a plain TCP socket on this machine, at the
 * address a settings file gives for the DID. The file is named by the system property
 * "ppcs.config" or the environment variable PPCS_CONFIG (the stand-in camera's settings file
 * serves): "address.DID=host:port" for one device, or "device.DID=..." for a device reached at
 * "host" (default 127.0.0.1) and "port" (default 32100). A DID the file does not list is offline.
 * All channels share the one socket.
 */
public class PPCS_APIs {
	public static final int ERROR_PPCS_SUCCESSFUL = 0;
	public static final int ERROR_PPCS_NOT_INITIALIZED = -1;
	public static final int ERROR_PPCS_TIME_OUT = -3;
	public static final int ERROR_PPCS_INVALID_ID = -4;
	public static final int ERROR_PPCS_DEVICE_NOT_ONLINE = -6;
	public static final int ERROR_PPCS_INVALID_SESSION_HANDLE = -11;
	public static final int ERROR_PPCS_SESSION_CLOSED_REMOTE = -12;

	public static final String DEFAULT_HOST = "127.0.0.1";
	public static final int DEFAULT_PORT = 32100;
	private static final int CONNECT_TIMEOUT_MS = 3000;

	private static boolean initialized;
	private static int nextHandle;
	private static final Map<Integer, Socket> sessions = new HashMap<>();

	public static synchronized int PPCS_Initialize(byte[] initString) {
		initialized = true;
		return ERROR_PPCS_SUCCESSFUL;
	}

	public static synchronized int PPCS_DeInitialize() {
		for (Socket s : sessions.values()) {
			closeQuietly(s);
		}
		sessions.clear();
		initialized = false;
		return ERROR_PPCS_SUCCESSFUL;
	}

	/**
	 * Connects to the device; returns a session handle (0 or more) or an error code.
	 */
	public static int PPCS_Connect(String did, byte enableLanSearch, int udpPort) {
		synchronized (PPCS_APIs.class) {
			if (!initialized) {
				return ERROR_PPCS_NOT_INITIALIZED;
			}
		}
		if (did == null || did.trim().isEmpty()) {
			return ERROR_PPCS_INVALID_ID;
		}
		InetSocketAddress address = lookup(did);
		if (address == null) {
			return ERROR_PPCS_DEVICE_NOT_ONLINE;
		}
		Socket socket = new Socket();
		try {
			socket.connect(address, CONNECT_TIMEOUT_MS);
			socket.setTcpNoDelay(true);
			// hello: the DID, then the device answers 1 if it serves it
			byte[] id = did.getBytes("UTF-8");
			OutputStream out = socket.getOutputStream();
			out.write(id.length);
			out.write(id);
			out.flush();
			socket.setSoTimeout(CONNECT_TIMEOUT_MS);
			if (socket.getInputStream().read() != 1) {
				closeQuietly(socket);
				return ERROR_PPCS_DEVICE_NOT_ONLINE;
			}
		} catch (IOException e) {
			closeQuietly(socket);
			return ERROR_PPCS_DEVICE_NOT_ONLINE;
		}
		synchronized (PPCS_APIs.class) {
			int handle = nextHandle++;
			sessions.put(handle, socket);
			return handle;
		}
	}

	/**
	 * Writes len bytes; returns the count written or an error code.
	 */
	public static int PPCS_Write(int handle, byte channel, byte[] data, int len) {
		Socket socket = session(handle);
		if (socket == null) {
			return ERROR_PPCS_INVALID_SESSION_HANDLE;
		}
		try {
			OutputStream out = socket.getOutputStream();
			synchronized (socket) {
				out.write(data, 0, len);
				out.flush();
			}
			return len;
		} catch (IOException e) {
			return ERROR_PPCS_SESSION_CLOSED_REMOTE;
		}
	}

	/**
	 * Reads size[0] bytes into buf within timeoutMs. size[0] is set to the count read; returns
	 * ERROR_PPCS_TIME_OUT when fewer came in time.
	 */
	public static int PPCS_Read(int handle, byte channel, byte[] buf, int[] size, int timeoutMs) {
		Socket socket = session(handle);
		if (socket == null) {
			size[0] = 0;
			return ERROR_PPCS_INVALID_SESSION_HANDLE;
		}
		int want = size[0];
		int got = 0;
		long end = System.currentTimeMillis() + timeoutMs;
		try {
			InputStream in = socket.getInputStream();
			while (got < want) {
				long left = end - System.currentTimeMillis();
				if (left <= 0) {
					break;
				}
				socket.setSoTimeout((int) left);
				int n;
				try {
					n = in.read(buf, got, want - got);
				} catch (SocketTimeoutException e) {
					break;
				}
				if (n < 0) {
					size[0] = got;
					return ERROR_PPCS_SESSION_CLOSED_REMOTE;
				}
				got += n;
			}
		} catch (IOException e) {
			size[0] = got;
			return ERROR_PPCS_SESSION_CLOSED_REMOTE;
		}
		size[0] = got;
		return got < want ? ERROR_PPCS_TIME_OUT : ERROR_PPCS_SUCCESSFUL;
	}

	public static int PPCS_Close(int handle) {
		Socket socket;
		synchronized (PPCS_APIs.class) {
			socket = sessions.remove(handle);
		}
		if (socket == null) {
			return ERROR_PPCS_INVALID_SESSION_HANDLE;
		}
		closeQuietly(socket);
		return ERROR_PPCS_SUCCESSFUL;
	}

	private static synchronized Socket session(int handle) {
		return sessions.get(handle);
	}

	/** The device's address from the settings file, or null when the DID is not listed. */
	private static InetSocketAddress lookup(String did) {
		String path = System.getProperty("ppcs.config");
		if (path == null || path.isEmpty()) {
			path = System.getenv("PPCS_CONFIG");
		}
		if (path == null || path.isEmpty() || !new File(path).isFile()) {
			return null;
		}
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(path)) {
			p.load(in);
		} catch (IOException e) {
			return null;
		}
		try {
			String address = p.getProperty("address." + did);
			if (address != null) {
				int colon = address.lastIndexOf(':');
				if (colon < 0) {
					return new InetSocketAddress(DEFAULT_HOST, Integer.parseInt(address.trim()));
				}
				return new InetSocketAddress(address.substring(0, colon).trim(),
						Integer.parseInt(address.substring(colon + 1).trim()));
			}
			if (p.getProperty("device." + did) == null) {
				return null;
			}
			String host = p.getProperty("host", DEFAULT_HOST).trim();
			int port = Integer.parseInt(p.getProperty("port", String.valueOf(DEFAULT_PORT)).trim());
			return new InetSocketAddress(host, port);
		} catch (IllegalArgumentException e) {
			// a bad port: the device can't be reached
			return null;
		}
	}

	private static void closeQuietly(Socket s) {
		try {
			s.close();
		} catch (IOException e) {
			// already closed
		}
	}
}
