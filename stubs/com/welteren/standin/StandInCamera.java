/*
 * Serves made-up devices over TCP so the app's device layer can run without real hardware. The
 * constructor reads a properties file, and start opens the server and the LAN-search answerer.
 * Each connection first sends a one-byte length and a DID, and gets back 1 if the DID is served or
 * 0 if not. After that, requests and replies are packets with a 16-byte little-endian header
 * (type, cmd, channel, value, payload length). Cmd 990 goes to JaglesJsonRequests, and every other
 * cmd is parsed as flat JSON and dispatched by handle, which requires a login first. Each Device
 * is shared by all its connections and guarded by synchronizing on it. Live and playback threads
 * write through send, which synchronizes on the connection, so their packets don't interleave with
 * replies.
 */
package com.welteren.standin;

import com.welteren.gcd10000.core.global.ConstantsCore;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN for the cameras, doorbells and recorders the app reaches over P2P.
 *
 * A plain TCP server (no Android classes) that serves the devices a settings file lists and
 * answers the protocol the device layer speaks (ConstantsCore: 16-byte header, JSON payloads).
 * The PPCS_APIs stand-in connects to it. Settings file (Java properties):
 * <pre>
 * host=127.0.0.1
 * port=32100
 * device.DID=user,password,camera|doorbell|recorder[,channels[,model]]
 * </pre>
 * A session must log in first (CMD_LOGIN; a wrong password is refused); other requests before
 * that are answered with result "auth". Each device keeps an XML document per cmd902 URI (a PUT
 * replaces what a later GET returns) and a few settings values; it has three recordings a day,
 * which it lists, plays back and hands out as .prv and .jpg files.
 * It also answers the app's LAN search (see startLanAnswers).
 * Start: java -cp target/classes com.welteren.standin.StandInCamera stubs/standin-devices.properties
 */
public class StandInCamera {
	private static final int FRAME_W = 32;
	private static final int FRAME_H = 24;
	private static final int MAX_CLIENTS = 4;
	private static final int PIECE = 1024;
	private static final TimeZone GMT = TimeZone.getTimeZone("GMT");
	/** The LAN search: the datagram SEARCH, sent to the network's broadcast address on this port. */
	private static final int LAN_SEARCH_PORT = 8629;
	private static final String LAN_SEARCH = "SEARCH";
	/** The broadcast address of the loopback network (127.0.0.0/8), the phone's Wi-Fi in the tests. */
	private static final String LAN_BROADCAST = "127.255.255.255";

	private final String host;
	private final int port;
	private final Map<String, Device> devices = new TreeMap<>();
	private ServerSocket server;
	private DatagramSocket lanHeard, lanAnswers;
	private final List<Socket> sockets = Collections.synchronizedList(new ArrayList<Socket>());

	public static void main(String[] args) throws IOException {
		String path = args.length > 0 ? args[0] : "stubs/standin-devices.properties";
		StandInCamera camera = new StandInCamera(new File(path));
		camera.start();
		System.out.println("stand-in camera on " + camera.host + ":" + camera.port + " serving " + camera.devices.keySet());
	}

	public StandInCamera(File settings) throws IOException {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(settings)) {
			p.load(in);
		}
		host = p.getProperty("host", "127.0.0.1").trim();
		port = Integer.parseInt(p.getProperty("port", "32100").trim());
		for (String key : p.stringPropertyNames()) {
			if (key.startsWith("device.")) {
				String did = key.substring("device.".length());
				String[] f = p.getProperty(key).split(",");
				int channels = f.length > 3 ? Integer.parseInt(f[3].trim()) : 1;
				String model = f.length > 4 ? f[4].trim() : null;
				devices.put(did, new Device(did, f[0].trim(), f[1].trim(), f[2].trim(), channels, model));
			}
		}
	}

	public void start() throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName(host));
		Thread accept = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!server.isClosed()) {
					try {
						final Socket s = server.accept();
						sockets.add(s);
						Thread t = new Thread(new Runnable() {
							@Override
							public void run() {
								new Connection(s).run();
							}
						}, "standin-conn");
						t.setDaemon(true);
						t.start();
					} catch (IOException e) {
						return;
					}
				}
			}
		}, "standin-accept");
		accept.start();
		startLanAnswers();
	}

	/**
	 * Answers the LAN search as the devices on the network do: to each SEARCH datagram that reaches
	 * the loopback network's broadcast address on port 8629, each served device answers the sender
	 * with the datagram {"DID":"<its DID>"}, from host (the address the app then shows and keeps
	 * for it). Several stand-ins may listen at once; each answers for its own devices.
	 */
	private void startLanAnswers() {
		try {
			lanHeard = new DatagramSocket(null);
			lanHeard.setReuseAddress(true);
			lanHeard.bind(new InetSocketAddress(InetAddress.getByName(LAN_BROADCAST), LAN_SEARCH_PORT));
			lanAnswers = new DatagramSocket(0, InetAddress.getByName(host));
		} catch (IOException e) {
			System.err.println("stand-in camera: no answers to the LAN search: " + e);
			return;
		}
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] buf = new byte[64];
				while (!lanHeard.isClosed()) {
					try {
						DatagramPacket p = new DatagramPacket(buf, buf.length);
						lanHeard.receive(p);
						if (!p.getAddress().isLoopbackAddress()
								|| !LAN_SEARCH.equals(new String(p.getData(), 0, p.getLength(), StandardCharsets.US_ASCII))) {
							continue;
						}
						for (String did : devices.keySet()) {
							byte[] answer = ("{\"DID\":\"" + did + "\"}").getBytes(StandardCharsets.UTF_8);
							lanAnswers.send(new DatagramPacket(answer, answer.length, p.getSocketAddress()));
						}
					} catch (IOException e) {
						return;
					}
				}
			}
		}, "standin-lan");
		t.setDaemon(true);
		t.start();
	}

	public void stop() {
		try {
			server.close();
		} catch (IOException e) {
			// closed
		}
		if (lanHeard != null) {
			lanHeard.close();
		}
		if (lanAnswers != null) {
			lanAnswers.close();
		}
		synchronized (sockets) {
			for (Socket s : sockets) {
				try {
					s.close();
				} catch (IOException e) {
					// closed
				}
			}
		}
	}

	public int getPort() {
		return port;
	}

	/** One served device and what it keeps. */
	static class Device {
		final String did, user, kind;
		/** The model the settings line names, or null: then "STANDIN-<KIND>". */
		final String model;
		final int channels;
		String password;
		int clients;
		final Map<String, String> docs = new HashMap<>();
		final Map<String, String> values = new HashMap<>();

		Device(String did, String user, String password, String kind, int channels, String model) {
			this.did = did;
			this.model = model;
			this.user = user;
			this.password = password;
			this.kind = kind;
			this.channels = channels;
			reset();
		}

		/** The model as the device info reply names it. */
		String model() {
			return model != null ? model : "STANDIN-" + kind.toUpperCase(Locale.ROOT);
		}

		/**
		 * The device type of the info reply: DB for a doorbell, NVR for a recorder; a camera reports
		 * its model when the settings line names one (e.g. K100), else IPC.
		 */
		String devType() {
			return "doorbell".equals(kind) ? "DB" : "recorder".equals(kind) ? "NVR" : model != null ? model : "IPC";
		}

		/** Factory settings. */
		synchronized void reset() {
			docs.clear();
			values.clear();
			boolean recorder = "recorder".equals(kind);
			boolean doorbell = "doorbell".equals(kind);
			put("sd", recorder ? "no" : "yes");
			put("hdd", recorder ? "yes" : "no");
			put("audio", "yes");
			put("two_way_audio", doorbell ? "yes" : "no");
			put("wifi", recorder ? "no" : "yes");
			put("alarmin", recorder ? "4" : "0");
			put("alarmout", recorder ? "1" : "0");
			put("push", "yes");
			put("other", "");
			put("support_mask_for_realstream", "no");
			put("begin_month", "3", "begin_week", "5", "begin_week_day", "0", "begin_hour", "2", "begin_minute", "0");
			put("end_month", "10", "end_week", "5", "end_week_day", "0", "end_hour", "3", "end_minute", "0");
			put("adjust_minutes", "60");
			put("status", "ok", "total", "31166976", "available", "20971520", "sdcard_name", "SD1", "sdcard_token", "1");
			put("netcardType", recorder ? "wired1" : "wifi", "apMode", "false");
			// each port's LAN settings (documentation addresses, RFC 5737): the port in use .20, the other .21
			for (String port : new String[]{"wire", "wireless"}) {
				boolean inUse = "wire".equals(port) == recorder;
				put(port + ".mac", inUse ? "00:11:22:33:44:55" : "00:11:22:33:44:56", port + ".ip", inUse ? "192.0.2.20" : "192.0.2.21",
						port + ".netmask", "255.255.255.0", port + ".gw", "192.0.2.1", port + ".dns1", "192.0.2.1", port + ".dns2", "",
						port + ".dhcp", "true");
			}
			put("ssid", "HomeWiFi", "random", "1234");
			put("sensitivity", "middle", "mode", "disable", "ircut.mode", "auto", "startTime", "07:00", "endTime", "19:00");
			put("switch", "on", "streamtype", "main", "streamformat", "h264", "schedule", "[]");
			put("quality", "6", "venc.switch", "on");
			put("email", "{\"enable\":\"false\",\"host\":\"smtp.example.org\",\"port\":\"25\",\"security\":\"none\",\"auth_enable\":\"false\","
					+ "\"sender_addr\":\"\",\"sender_psw\":\"\",\"receiver_1\":\"\",\"receiver_2\":\"\",\"receiver_3\":\"\","
					+ "\"attach_snapshot\":\"false\",\"interval\":\"60\"}");
			for (int ch = 1; ch <= channels; ch++) {
				seedChannel(ch);
			}
			docs.put("/System/Time", xml("Time", "<DateTimeFormat>YYYYMMDDWhhmmss</DateTimeFormat><TimeFormat>24hour</TimeFormat>"
					+ "<SystemTime>20240101T120000</SystemTime><SyncNTPFlag>Local</SyncNTPFlag><LocalZone>+01:00</LocalZone>"));
			// the time zone as "CST-hh:mm:ss" (east of Greenwich), the sync interval in seconds
			docs.put("/System/NTP", xml("NTP", "<Enable>false</Enable><ServerName>pool.ntp.org</ServerName>"
					+ "<TimeZone>CST-01:00:00</TimeZone><TimeSyncInterval>3600</TimeSyncInterval>"));
			// week rules are month-week-weekday-hour-minute-second, week 0 the last of the month
			docs.put("/System/DST", xml("DST", "<Enable>true</Enable><Mode>week</Mode><TimeDifference>3600</TimeDifference>"
					+ "<DateModeStart>20240331T020000</DateModeStart><DateModeStop>20241027T030000</DateModeStop>"
					+ "<WeekModeStart>3-0-0-2-0-0</WeekModeStart><WeekModeStop>10-0-0-3-0-0</WeekModeStop>"));
			docs.put("/System/Users", xml("UserList", "<User><ID>1</ID><UserName>" + user + "</UserName><UserLevel>administrator</UserLevel></User>"));
			// the app reads a <Device> root as the capability reply; doorbells run on battery and can sleep
			docs.put("/System/DeviceCap", xml("Device", "<Channels>" + channels + "</Channels><DeviceType>" + kind + "</DeviceType>"
					+ ("doorbell".equals(kind) ? "<SupportSleepControl>true</SupportSleepControl>" : "")
					+ "<FunctionList><Email>true</Email><WiredNetwork>" + !doorbell + "</WiredNetwork><WIFI>" + !recorder + "</WIFI>"
					+ "<SD>" + !recorder + "</SD></FunctionList>"));
			docs.put("/System/DeviceLookUp", xml("DeviceLookUp", "<Enable>false</Enable>"));
			docs.put("/System/DeviceSleepInfo", xml("DeviceSleepInfo", "<Enable>false</Enable><Sleeping>false</Sleeping>"));
			docs.put("/System/DeviceAutoMaintenance", xml("AutoMaintenance", "<Enable>false</Enable><Mode>everyday</Mode>"
					+ "<WeekDayMask>0000000</WeekDayMask><MaintemanceTime>20240101T030000</MaintemanceTime>"));
			docs.put("/Streams/AudioStream", xml("AudioStream", "<AudioInMethod>microphone</AudioInMethod><AudioInCodec>G.711A</AudioInCodec><AudioInVolume>5</AudioInVolume><AudioOutVolume>5</AudioOutVolume>"));
			docs.put("/Streams/VideoStream", xml("VideoStreamList", "<VideoStream><ID>1</ID><Codec>H.264</Codec><Resolution>1920x1080</Resolution>"
					+ "<FrameRate>25</FrameRate><BitRate>2048</BitRate><BitRateControl>CBR</BitRateControl><Quality>4</Quality></VideoStream>"
					+ "<VideoStream><ID>2</ID><Codec>H.264</Codec><Resolution>640x360</Resolution><FrameRate>15</FrameRate>"
					+ "<BitRate>512</BitRate><BitRateControl>VBR</BitRateControl><Quality>3</Quality></VideoStream>"));
			docs.put("/Network/P2PV2", xml("P2PList", "<P2P><UUID>" + did + "</UUID><SubKey></SubKey></P2P>"));
			docs.put("/Network/FTP", xml("FTP", "<Enable>false</Enable><Port>21</Port>"));
			docs.put("/Network/Interfaces/1/IPAddress", xml("IPAddress", "<IPVersion>v4</IPVersion><AddressingType>dynamic</AddressingType>"));
			docs.put("/Network/Interfaces/2/IPAddress", xml("IPAddress", "<IPVersion>v4</IPVersion><AddressingType>dynamic</AddressingType>"));
			put("disk.format", "formatted");
			disk();
			docs.put("/PTZ", xml("PTZ", "<Support>false</Support>"));
		}

		private void seedChannel(int ch) {
			String p = "/Pictures/" + ch;
			// each trigger is switched by its own Enable; doorbells also ring and take messages
			docs.put(p + "/Motion", xml("Motion", "<Enable>true</Enable><Senstive>middle</Senstive><Trigger>"
					+ "<BeepAlert><Enable>false</Enable></BeepAlert><Mail><Enable>false</Enable></Mail><Ftp><Enable>false</Enable></Ftp>"
					+ "<Push><Enable>true</Enable></Push><Snapshot><Enable>false</Enable></Snapshot><Record><Enable>true</Enable></Record>"
					+ ("doorbell".equals(kind) ? "<PushRule><Enable>true</Enable></PushRule><CallPlaySet><Enable>true</Enable></CallPlaySet>"
							+ "<LeaveMessageSet><Enable>false</Enable></LeaveMessageSet>" : "")
					+ "</Trigger><Schedule><AllDay>true</AllDay><TimeBlockList></TimeBlockList></Schedule>"));
			// the detection grid: 12 rows of 16 cells, 1 where motion is watched
			StringBuilder grid = new StringBuilder();
			for (int row = 0; row < 12; row++) {
				grid.append("<RegionX_").append(row).append(">1111111111111111</RegionX_").append(row).append(">");
			}
			docs.put(p + "/Motion/RegionsV2", xml("MotionRegionListV2", grid.toString()));
			docs.put(p + "/PeopleDetect", xml("PeopleDetect", "<Enable>false</Enable><Sensitivity>50</Sensitivity>"));
			docs.put(p + "/GPIOConfig", xml("GPIOConfig", "<Enable>true</Enable><Senstive>middle</Senstive><Trigger>"
					+ "<Record><Enable>true</Enable></Record><Snapshot><Enable>false</Enable></Snapshot><Push><Enable>true</Enable></Push>"
					+ "<BeepAlert><Enable>false</Enable></BeepAlert></Trigger><Schedule><AllDay>true</AllDay></Schedule>"));
			docs.put(p + "/OSD", xml("OSD", "<DisplayTime><Enable>true</Enable><PosX>0</PosX><PosY>0</PosY></DisplayTime>"
					+ "<DisplayName><Enable>true</Enable><PosX>0</PosX><PosY>500</PosY><Name>CH" + ch + "</Name></DisplayName>"));
			docs.put(p + "/Mosaic", xml("Mosaic", "<Enable>false</Enable><MosaicRegionList></MosaicRegionList>"));
			docs.put(p + "/Color", xml("Color", "<Brightness>50</Brightness><Contrast>50</Contrast><Saturation>50</Saturation>"));
			docs.put("/Images/" + ch + "/IrCutFilter", xml("IrCutFillter", "<Mode>initiative</Mode><DayStartTime>07:00</DayStartTime>"
					+ "<DayEndTime>19:00</DayEndTime><Sensitivity>50</Sensitivity><SwitchTime>5</SwitchTime><IrCutReverse>positive</IrCutReverse>"
					+ "<ColorLastTime>30</ColorLastTime><ImageMode>facenoexposure</ImageMode>"
					+ "<VariableInfraredThreshold>50</VariableInfraredThreshold><VariableWhiteThreshold>50</VariableWhiteThreshold>"));
		}

		/** The /Disk document from the card's sizes (kB) and the state of its last format. */
		void disk() {
			docs.put("/Disk", xml("DiskList", "<Disk><ID>1</ID><Status>ok</Status><TotalSize>" + Long.parseLong(values.get("total")) / 1024
					+ "</TotalSize><FreeSize>" + Long.parseLong(values.get("available")) / 1024 + "</FreeSize><DiskFormatStatus>"
					+ values.get("disk.format") + "</DiskFormatStatus></Disk>"));
		}

		/** A format request: the card is formatted at once and left empty. */
		synchronized void formatDisk() {
			put("available", values.get("total"));
			put("disk.format", "formatted");
			disk();
		}

		private void put(String... kv) {
			for (int i = 0; i + 1 < kv.length; i += 2) {
				values.put(kv[i], kv[i + 1]);
			}
		}
	}

	/** One client session. */
	class Connection {
		final Socket socket;
		OutputStream out;
		Device device;
		boolean loggedIn;
		final Map<Integer, Thread> streams = new ConcurrentHashMap<>();
		volatile Thread playback;
		volatile boolean playbackPaused;
		volatile long playbackSeek = -1;
		final Map<String, byte[]> tasks = new HashMap<>();
		int nextTask = 1;

		Connection(Socket socket) {
			this.socket = socket;
		}

		void run() {
			try {
				socket.setTcpNoDelay(true);
				DataInputStream in = new DataInputStream(socket.getInputStream());
				out = socket.getOutputStream();
				// hello: the DID the client wants
				byte[] id = new byte[in.readUnsignedByte()];
				in.readFully(id);
				device = devices.get(new String(id, StandardCharsets.UTF_8));
				out.write(device == null ? 0 : 1);
				out.flush();
				if (device == null) {
					return;
				}
				byte[] head = new byte[ConstantsCore.HEAD_LEN];
				while (true) {
					in.readFully(head);
					int cmd = (int) get(head, 4, 2);
					int len = (int) get(head, 12, 4);
					byte[] payload = new byte[len];
					in.readFully(payload);
					// jagles JSON requests (JaglesJsonRequests): answered on the request's channel
					if (cmd == JaglesJsonRequests.CMD_JSON) {
						send(ConstantsCore.TYPE_TEXT, cmd, (int) get(head, 6, 2), 0, JaglesJsonRequests.answer(device, loggedIn,
								new String(payload, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
						continue;
					}
					Map<String, String> req;
					try {
						req = Json.parse(new String(payload, StandardCharsets.UTF_8));
					} catch (RuntimeException e) {
						req = new HashMap<>();
					}
					handle(cmd, req);
				}
			} catch (IOException e) {
				// client gone
			} finally {
				stopAll();
				if (loggedIn) {
					synchronized (device) {
						device.clients--;
					}
				}
				try {
					socket.close();
				} catch (IOException e) {
					// closed
				}
			}
		}

		void handle(int cmd, Map<String, String> req) throws IOException {
			if (cmd == ConstantsCore.CMD_LOGIN) {
				login(req);
				return;
			}
			if (!loggedIn) {
				reply(cmd, "result", "auth");
				return;
			}
			Device d = device;
			String ch = req.containsKey("channel") ? req.get("channel") : "0";
			switch (cmd) {
				case ConstantsCore.CMD_GET_DEVICEINFO:
					reply(cmd, "result", "ok", "channel", String.valueOf(d.channels), "version", "V1.0.0",
							"model", d.model(), "dev_type", d.devType());
					reply(ConstantsCore.CMD_GET_DEVICE_VERSION, "result", "ok", "random", value("random"),
							"boardVersion", "B1.0", "serverVersion", "V1.0.0", "isUpdate", "false", "isSTAmode", "true");
					break;
				case ConstantsCore.CMD_GET_DEVICECAP:
					replyValues(cmd, null, "sd", "audio", "hdd", "other", "alarmin", "alarmout", "two_way_audio", "wifi",
							"push", "support_mask_for_realstream");
					break;
				case ConstantsCore.CMD_GET_DEVICETIME:
					reply(cmd, "result", "ok", "time", String.valueOf(System.currentTimeMillis()));
					break;
				case ConstantsCore.CMD_GET_DST:
					replyValues(cmd, null, "begin_month", "begin_week", "begin_week_day", "begin_hour", "begin_minute",
							"end_month", "end_week", "end_week_day", "end_hour", "end_minute", "adjust_minutes");
					break;
				case ConstantsCore.CMD_GET_SDCARD_INFO:
					replyValues(cmd, null, "status", "total", "available", "sdcard_name", "sdcard_token");
					break;
				case ConstantsCore.CMD_FORMAT_SDCARD:
					d.formatDisk();
					reply(cmd, "result", "ok");
					break;
				case ConstantsCore.CMD_RESUME_FACTORY:
					d.reset();
					reply(cmd, "result", "ok");
					break;
				case ConstantsCore.CMD_MODIFY_PWD:
					modifyPwd(req);
					break;
				case ConstantsCore.CMD_SET_DEVICE_UPDATE:
					reply(cmd, "result", "ok", "isUpdate", "false", "isSTAmode", "true");
					break;
				case ConstantsCore.CMD_GET_NETCFG:
					// the device's LAN settings as it keeps them: the interface in use first, then the other one
					// (a camera has both ports)
					String inUse = "wired1".equals(value("netcardType")) ? "wire" : "wireless";
					String other = "wire".equals(inUse) ? "wireless" : "wire";
					reply(cmd, "result", "ok", "network", Json.raw("[" + netcfg(inUse)
							+ ("doorbell".equals(device.kind) ? "" : "," + netcfg(other)) + "]"));
					break;
				case ConstantsCore.CMD_GET_NETWORK_INFO:
					replyValues(cmd, null, "netcardType", "apMode");
					break;
				case ConstantsCore.CMD_GET_WIFI_INFO:
					replyValues(cmd, null, "random", "ssid");
					break;
				case ConstantsCore.CMD_SET_WIFI_INFO:
					store(null, req, "ssid");
					reply(cmd, "result", "ok", "mac", req.get("mac"), "ssid", req.get("ssid"), "random", req.get("random"));
					break;
				// The list of networks is fixed: these two entries come back on every request,
				// whatever networks are in reach.
				case ConstantsCore.CMD_GET_AP_LIST:
					reply(cmd, "result", "ok", "apList", Json.raw("[{\"ssid\":\"HomeWiFi\",\"signal\":\"80\"},{\"ssid\":\"Guest\",\"signal\":\"40\"}]"));
					break;
				case ConstantsCore.CMD_GET_MOTION:
					replyValues(cmd, ch, "sensitivity");
					break;
				case ConstantsCore.CMD_SET_MOTION:
					store(ch, req, "sensitivity");
					reply(cmd, "result", "ok");
					break;
				case ConstantsCore.CMD_GET_MIRROR_MODE:
					replyValues(cmd, ch, "mode");
					break;
				case ConstantsCore.CMD_SET_MIRROR_MODE:
					store(ch, req, "mode");
					reply(cmd, "result", "ok");
					break;
				case ConstantsCore.CMD_GET_IRCUT_SETTING:
					reply(cmd, "result", "ok", "channel", ch, "mode", value("ircut.mode"), "startTime", value("startTime"),
							"endTime", value("endTime"));
					break;
				case ConstantsCore.CMD_GET_RECORD_SCHEDULE:
					reply(cmd, "result", "ok", "channel", ch, "switch", value(ch, "switch"), "streamtype", value(ch, "streamtype"),
							"streamformat", value(ch, "streamformat"), "schedule", Json.raw(value(ch, "schedule")));
					break;
				case ConstantsCore.CMD_SET_RECORD_SCHEDULE:
					store(ch, req, "switch", "streamtype", "streamformat", "schedule");
					reply(cmd, "result", "ok");
					break;
				case ConstantsCore.CMD_GET_EMAIL_SETTING:
					reply(cmd, "result", "ok", "email", Json.raw(value("email")));
					break;
				case ConstantsCore.CMD_SET_EMAIL_SETTING:
					store(null, req, "email");
					reply(cmd, "result", "ok");
					break;
				case ConstantsCore.CMD_GET_VENC_PROMPT:
					reply(cmd, "result", "ok", "switch", value("venc.switch"));
					break;
				case ConstantsCore.CMD_GET_DEVICEQUALITY:
					replyValues(cmd, ch, "quality");
					break;
				case ConstantsCore.CMD_SET_DEVICEQUALITY:
					store(ch, req, "quality");
					reply(cmd, "result", "ok", "channel", ch);
					break;
				case ConstantsCore.CMD_OPEN_STREAM:
					openStream(Integer.parseInt(ch));
					reply(cmd, "result", "ok", "channel", ch);
					break;
				case ConstantsCore.CMD_CLOSE_STREAM:
					closeStream(Integer.parseInt(ch));
					reply(cmd, "result", "ok", "channel", ch);
					break;
				case ConstantsCore.CMD_AUDIO_START:
				case ConstantsCore.CMD_AUDIO_STOP:
					reply(cmd, "result", "ok", "channel", ch);
					break;
				// These three commands get no reply and change nothing: no camera moves, no key
				// frame is forced and nothing is pushed.
				case ConstantsCore.CMD_PTZ_CONTROL:
				case ConstantsCore.CMD_FORCE_IFRAME:
				case ConstantsCore.CMD_PUSH_NOTIFY:
					break;
				case ConstantsCore.CMD_RECORDINFO_BY_MONTH:
					reply(cmd, "result", "ok", "queryResult", monthDays(req.get("year"), req.get("month")));
					break;
				case ConstantsCore.CMD_RECORDINFO_BY_DAY:
					reply(cmd, "result", "ok", "channel", ch, "list", Json.raw(dayList(req.get("year"), req.get("month"), req.get("day"))));
					break;
				case ConstantsCore.CMD_PLAYBACK_START:
					startPlayback(Integer.parseInt(ch), req.get("start"), req.get("end"));
					reply(cmd, "result", "ok");
					break;
				case ConstantsCore.CMD_PLAYBACK_SEEK:
					playbackSeek = seconds(req.get("time"));
					reply(cmd, "result", "ok");
					break;
				case ConstantsCore.CMD_PLAYBACK_PAUSE:
					playbackPaused = "true".equals(req.get("pause"));
					reply(cmd, "result", "ok");
					break;
				case ConstantsCore.CMD_PLAYBACK_CLOSE:
					playback = null;
					reply(cmd, "result", "ok");
					break;
				case ConstantsCore.CMD_START_DOWNLOAD:
					startDownload(req);
					break;
				case ConstantsCore.CMD_DOWNLOAD:
					download(req.get("task_id"));
					break;
				case ConstantsCore.CMD_STOP_DOWNLOAD:
					tasks.remove(req.get("task_id"));
					reply(cmd, "result", "ok");
					break;
				case ConstantsCore.CMD_HTTP:
					reply(cmd, "result", "ok", "http", http(req.get("http")));
					break;
				case ConstantsCore.CMD_SET_DST:
					store(null, req, "begin_month", "begin_week", "begin_week_day", "begin_hour", "begin_minute",
							"end_month", "end_week", "end_week_day", "end_hour", "end_minute", "adjust_minutes");
					reply(cmd, "result", "ok");
					break;
				// Any cmd not named above, reboot included, only gets "ok"; no state changes and
				// nothing restarts.
				default:
					// set-time, format, reboot, AP mode, talk, PTZ moves, door commands: accepted
					reply(cmd, "result", "ok");
			}
		}

		void login(Map<String, String> req) throws IOException {
			Device d = device;
			synchronized (d) {
				if (!d.user.equals(req.get("user")) || !d.password.equals(req.get("pwd"))) {
					reply(ConstantsCore.CMD_LOGIN, "result", "failed");
					return;
				}
				if (!loggedIn) {
					if (d.clients >= MAX_CLIENTS) {
						reply(ConstantsCore.CMD_TOO_MANY_CLIENT, "result", "failed");
						return;
					}
					d.clients++;
					loggedIn = true;
				}
			}
			reply(ConstantsCore.CMD_LOGIN, "result", "ok");
		}

		void modifyPwd(Map<String, String> req) throws IOException {
			Device d = device;
			String result;
			synchronized (d) {
				if (!d.user.equals(req.get("user"))) {
					result = "usr";
				} else if (!d.password.equals(req.get("old"))) {
					result = "pwd";
				} else {
					d.password = req.get("new");
					result = "ok";
				}
			}
			reply(ConstantsCore.CMD_MODIFY_PWD, "result", result);
		}

		String value(String key) {
			return value(null, key);
		}

		/** One port's entry of the CMD_GET_NETCFG answer, from the values a wired-address PUT changes. */
		String netcfg(String port) {
			StringBuilder b = new StringBuilder("{\"type\":\"").append(port).append('"');
			for (String k : new String[]{"mac", "ip", "netmask", "gw", "dns1", "dns2", "dhcp"}) {
				b.append(",\"").append(k).append("\":\"").append(value(port + "." + k)).append('"');
			}
			return b.append('}').toString();
		}

		/** A channel's own value, else the device's. */
		String value(String ch, String key) {
			synchronized (device) {
				String v = ch == null ? null : device.values.get(key + "#" + ch);
				return v != null ? v : device.values.get(key);
			}
		}

		void store(String ch, Map<String, String> req, String... keys) {
			synchronized (device) {
				for (String k : keys) {
					if (req.containsKey(k)) {
						device.values.put(ch == null ? k : k + "#" + ch, req.get(k));
					}
				}
			}
		}

		void replyValues(int cmd, String ch, String... keys) throws IOException {
			Object[] kv = new Object[keys.length * 2 + 2];
			kv[0] = "result";
			kv[1] = "ok";
			for (int i = 0; i < keys.length; i++) {
				kv[2 + i * 2] = keys[i];
				kv[3 + i * 2] = value(ch, keys[i]);
			}
			reply(cmd, kv);
		}

		/** cmd902: "METHOD /uri[ HTTP/1.0][ separators <xml>]" against the device's documents. */
		String http(String request) {
			String[] parts = request == null ? new String[0] : request.trim().split("\\s+");
			if (parts.length < 2) {
				return status("/", "4", "Invalid Operation");
			}
			String method = parts[0].toUpperCase(Locale.ROOT);
			String uri = parts[1];
			int q = uri.indexOf('?');
			if (q >= 0) {
				uri = uri.substring(0, q);
			}
			while (uri.length() > 1 && uri.endsWith("/")) {
				uri = uri.substring(0, uri.length() - 1);
			}
			int lt = request.indexOf('<');
			String body = lt >= 0 ? request.substring(lt).trim() : null;
			synchronized (device) {
				if ("GET".equals(method)) {
					String doc = fileList(uri);
					if (doc == null) {
						doc = device.docs.get(uri);
					}
					if (doc == null) {
						return status(uri, "4", "Not Found");
					}
					return "HTTP/1.0 200 OK\r\nContent-Type: application/xml\r\n\r\n" + doc;
				}
				// a file list's attribute names the day (<begin_time>yyyyMMdd HH:mm:ss</begin_time>)
				// that the list's pages then list
				Matcher day = Pattern.compile("<begin_time>\\s*(\\d{8})").matcher(body == null ? "" : body);
				if (uri.endsWith("FileList/Attribute") && day.find()) {
					device.values.put(uri, day.group(1));
				}
				if (body != null && !uri.endsWith("/Attribute")) {
					if (!body.startsWith("<?xml")) {
						body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + body;
					}
					device.docs.put(uri, body);
				}
				// a sleep or wake command changes the state DeviceSleepInfo reports
				Matcher sleeping = Pattern.compile("<Sleeping>(\\w+)</Sleeping>").matcher(body == null ? "" : body);
				if ("/System/DeviceSleepControl".equals(uri) && sleeping.find()) {
					device.docs.put("/System/DeviceSleepInfo", device.docs.get("/System/DeviceSleepInfo")
							.replaceAll("<Sleeping>\\w*</Sleeping>", "<Sleeping>" + sleeping.group(1) + "</Sleeping>"));
				}
				// the wired port's address, as the wired-network page sends it, is what CMD_GET_NETCFG reports next
				if ("/Network/Interfaces/1/IPAddress".equals(uri) && body != null) {
					String[][] fields = {{"ip", "ipAddress"}, {"netmask", "SubnetMask"}, {"gw", "Gateway"},
							{"dns1", "PrimaryDNS"}, {"dns2", "SecondaryDNS"}, {"dhcp", "Enable"}};
					for (String[] f : fields) {
						Matcher m = Pattern.compile("<" + f[1] + ">([^<]*)</" + f[1] + ">").matcher(body);
						if (m.find()) {
							device.values.put("wire." + f[0], m.group(1).trim());
						}
					}
				}
				if (uri.startsWith("/System/FactoryDefault")) {
					device.reset();
				}
			}
			return status(uri, "0", "OK");
		}

		String status(String uri, String code, String text) {
			return "HTTP/1.0 200 OK\r\nContent-Type: application/xml\r\n\r\n" + xml("ResponseStatus", "<requestURL>" + uri
					+ "</requestURL><statusCode>" + code + "</statusCode><statusString>" + text + "</statusString>");
		}

		/**
		 * The record and snapshot lists of the segments of the day the list's last PUT attribute
		 * named (today before any), made on request. A recording has its start and stop time, a
		 * snapshot the time it was taken.
		 */
		String fileList(String uri) {
			boolean record = uri.startsWith("/RecordFileList");
			if (!record && !uri.startsWith("/SnapshotFileList")) {
				return null;
			}
			String tag = record ? "Record" : "Snapshot";
			String day = device.values.get("/" + tag + "FileList/Attribute");
			String[][] segs = segments(day != null ? day : today());
			if (uri.endsWith("/Attribute")) {
				return xml(tag + "FileListAttribute", "<" + tag + "FileSumCount>" + segs.length + "</" + tag + "FileSumCount><"
						+ tag + "FileCountPerPage>" + segs.length + "</" + tag + "FileCountPerPage>");
			}
			StringBuilder sb = new StringBuilder();
			for (String[] s : segs) {
				String name = s[0].replace(" ", "_").replace(":", "") + (record ? ".prv" : ".jpg");
				byte[] file = record ? prvFile(s[0], 10) : jpegFile();
				sb.append("<").append(tag).append("File><PathName>/mnt/sd/").append(record ? "record" : "snapshot")
						.append("</PathName><FileName>").append(name).append("</FileName>")
						.append(record ? "<StartTime>" + s[0] + "</StartTime><StopTime>" + s[1] + "</StopTime>"
								: "<SnapshotTime>" + s[0] + "</SnapshotTime>")
						.append("<FileSize>").append(file.length).append("</FileSize></").append(tag).append("File>");
			}
			return xml(tag + "FileList", sb.toString());
		}

		void openStream(final int ch) {
			if (streams.containsKey(ch)) {
				return;
			}
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					int n = 0;
					while (streams.get(ch) == Thread.currentThread()) {
						try {
							// A live channel gets one generated 32x24 image about every 100 ms,
							// not encoded video. The packet's value field carries the wall-clock
							// second.
							frame(ConstantsCore.TYPE_VIDEO, ch, (int) (System.currentTimeMillis() / 1000), n++);
							Thread.sleep(100);
						} catch (Exception e) {
							return;
						}
					}
				}
			}, "standin-live");
			t.setDaemon(true);
			streams.put(ch, t);
			t.start();
		}

		void closeStream(int ch) {
			streams.remove(ch);
		}

		void startPlayback(final int ch, String start, String end) {
			final long from = seconds(start);
			final long to = end == null ? from + 3600 : seconds(end);
			playbackPaused = false;
			playbackSeek = -1;
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					long at = from;
					while (playback == Thread.currentThread() && at <= to) {
						try {
							if (playbackSeek >= 0) {
								at = playbackSeek;
								playbackSeek = -1;
							}
							if (!playbackPaused) {
								// Each frame moves the playback clock one recorded second, and
								// frames come about every 100 ms, so playback runs at roughly ten
								// times the recording's own speed.
								frame(ConstantsCore.TYPE_PLAYBACK, ch, (int) at, (int) at);
								at++;
							}
							Thread.sleep(100);
						} catch (Exception e) {
							return;
						}
					}
				}
			}, "standin-playback");
			t.setDaemon(true);
			playback = t;
			t.start();
		}

		void startDownload(Map<String, String> req) throws IOException {
			String path = req.get("path");
			String name = path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
			byte[] file = null;
			// the file names start with their day: yyyyMMdd_HHmmss
			for (String[] s : segments(name.length() >= 8 ? name.substring(0, 8) : today())) {
				String base = s[0].replace(" ", "_").replace(":", "");
				if (name.equals(base + ".prv")) {
					file = prvFile(s[0], 10);
				} else if (name.equals(base + ".jpg")) {
					file = jpegFile();
				}
			}
			if (file == null) {
				reply(ConstantsCore.CMD_START_DOWNLOAD, "result", "failed", "task_id", "");
				return;
			}
			String task = String.valueOf(nextTask++);
			tasks.put(task, file);
			reply(ConstantsCore.CMD_START_DOWNLOAD, "result", "ok", "task_id", task);
		}

		void download(String task) throws IOException {
			byte[] file = tasks.get(task);
			if (file == null) {
				reply(ConstantsCore.CMD_DOWNLOAD, "result", "failed");
				return;
			}
			reply(ConstantsCore.CMD_DOWNLOAD, "result", "ok");
			for (int off = 0; off < file.length; off += PIECE) {
				int n = Math.min(PIECE, file.length - off);
				byte[] piece = new byte[n];
				System.arraycopy(file, off, piece, 0, n);
				send(ConstantsCore.TYPE_FILE, ConstantsCore.CMD_DOWNLOAD, 0, off + n >= file.length ? 1 : 0, piece);
			}
		}

		void frame(int type, int ch, int utc, int n) throws IOException {
			send(type, type == ConstantsCore.TYPE_VIDEO ? ConstantsCore.CMD_OPEN_STREAM : ConstantsCore.CMD_PLAYBACK_START,
					ch, utc, image(n));
		}

		void stopAll() {
			streams.clear();
			playback = null;
		}

		void reply(int cmd, Object... kv) throws IOException {
			send(ConstantsCore.TYPE_TEXT, cmd, 0, 0, Json.object(kv).getBytes(StandardCharsets.UTF_8));
		}

		void send(int type, int cmd, int ch, int value, byte[] payload) throws IOException {
			byte[] p = packet(type, cmd, ch, value, payload);
			synchronized (this) {
				out.write(p);
				out.flush();
			}
		}
	}

	/** One '1' per day of the month up to today: the device has recorded every day so far. */
	static String monthDays(String year, String month) {
		Calendar c = Calendar.getInstance(GMT);
		c.clear();
		c.set(Integer.parseInt(year), Integer.parseInt(month) - 1, 1);
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		String today = today();
		StringBuilder sb = new StringBuilder();
		for (int d = 1; d <= days; d++) {
			String date = String.format(Locale.ROOT, "%04d%02d%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, d);
			sb.append(date.compareTo(today) <= 0 ? '1' : '0');
		}
		return sb.toString();
	}

	/** The segments of a day as JSON: three recordings, normal, motion and alarm. */
	static String dayList(String year, String month, String day) {
		String date = String.format(Locale.ROOT, "%04d%02d%02d", Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day));
		StringBuilder sb = new StringBuilder("[");
		String[][] segs = segments(date);
		for (int i = 0; i < segs.length; i++) {
			sb.append(i > 0 ? "," : "").append(Json.object("start_time", segs[i][0], "end_time", segs[i][1], "type", segs[i][2]));
		}
		return sb.append("]").toString();
	}

	/**
	 * Nothing is really recorded: every date, in the past or the future, has these same three
	 * segments, and their .prv and .jpg contents are generated fresh on each request.
	 */
	static String[][] segments(String date) {
		return new String[][]{
				{date + " 08:00:00", date + " 08:10:00", "normal"},
				{date + " 12:30:00", date + " 12:35:00", "motion"},
				{date + " 20:00:00", date + " 20:20:00", "alarm"}};
	}

	static String today() {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
		return f.format(new java.util.Date());
	}

	/** "yyyyMMdd HH:mm:ss" as the seconds the frames carry (the time read as GMT). */
	static long seconds(String time) {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.ROOT);
		f.setTimeZone(GMT);
		try {
			return f.parse(time).getTime() / 1000;
		} catch (ParseException | NullPointerException e) {
			return System.currentTimeMillis() / 1000;
		}
	}

	/** A recording as the app keeps them: LOCAL_FILE_HEAD, then one video packet per second. */
	static byte[] prvFile(String start, int count) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(ConstantsCore.LOCAL_FILE_HEAD, 0, ConstantsCore.LOCAL_FILE_HEAD.length);
		long utc = seconds(start);
		for (int i = 0; i < count; i++) {
			byte[] p = packet(ConstantsCore.TYPE_VIDEO, 0, 0, (int) (utc + i), image(i));
			b.write(p, 0, p.length);
		}
		return b.toByteArray();
	}

	/** Stands for a snapshot file: the JPEG start and end marks around filler bytes. */
	static byte[] jpegFile() {
		byte[] b = new byte[2048];
		b[0] = (byte) 0xFF;
		b[1] = (byte) 0xD8;
		for (int i = 2; i < b.length - 2; i++) {
			b[i] = (byte) 0x80;
		}
		b[b.length - 2] = (byte) 0xFF;
		b[b.length - 1] = (byte) 0xD9;
		return b;
	}

	/** Frame payload: width, height (2 bytes each, little-endian), then an I420 image whose brightness moves with n. */
	static byte[] image(int n) {
		int size = FRAME_W * FRAME_H * 3 / 2;
		byte[] p = new byte[4 + size];
		put(p, 0, 2, FRAME_W);
		put(p, 2, 2, FRAME_H);
		int y = FRAME_W * FRAME_H;
		for (int i = 0; i < size; i++) {
			p[4 + i] = (byte) (i < y ? (n * 8 + i % FRAME_W * 4) & 0xFF : 128);
		}
		return p;
	}

	static byte[] packet(int type, int cmd, int ch, int value, byte[] payload) {
		byte[] p = new byte[ConstantsCore.HEAD_LEN + payload.length];
		put(p, 0, 4, type);
		put(p, 4, 2, cmd);
		put(p, 6, 2, ch);
		put(p, 8, 4, value);
		put(p, 12, 4, payload.length);
		System.arraycopy(payload, 0, p, ConstantsCore.HEAD_LEN, payload.length);
		return p;
	}

	static void put(byte[] b, int off, int len, long v) {
		for (int i = 0; i < len; i++) {
			b[off + i] = (byte) v;
			v >>= 8;
		}
	}

	static long get(byte[] b, int off, int len) {
		long v = 0;
		for (int i = len - 1; i >= 0; i--) {
			v = (v << 8) | (b[off + i] & 0xFF);
		}
		return v;
	}

	static String xml(String root, String children) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<" + root + " version=\"1.0\">" + children + "</" + root + ">";
	}

	/** The little JSON this device needs: flat objects of strings in, objects with raw parts out. */
	static class Json {
		static final class Raw {
			final String text;

			Raw(String text) {
				this.text = text;
			}
		}

		static Raw raw(String text) {
			return new Raw(text);
		}

		static String object(Object... kv) {
			StringBuilder sb = new StringBuilder("{");
			for (int i = 0; i + 1 < kv.length; i += 2) {
				if (i > 0) {
					sb.append(',');
				}
				quote(sb, String.valueOf(kv[i]));
				sb.append(':');
				Object v = kv[i + 1];
				if (v instanceof Raw) {
					sb.append(((Raw) v).text);
				} else {
					quote(sb, v == null ? "" : v.toString());
				}
			}
			return sb.append('}').toString();
		}

		static void quote(StringBuilder sb, String s) {
			sb.append('"');
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (c == '"' || c == '\\') {
					sb.append('\\').append(c);
				} else if (c < 0x20) {
					sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
			sb.append('"');
		}

		/** Parses {"key": "value", ...}; numbers and literals are kept as their text. */
		static Map<String, String> parse(String s) {
			Map<String, String> m = new HashMap<>();
			int[] i = {s.indexOf('{') + 1};
			while (true) {
				skip(s, i);
				if (i[0] >= s.length() || s.charAt(i[0]) == '}') {
					return m;
				}
				String key = string(s, i);
				skip(s, i);
				i[0]++; // ':'
				skip(s, i);
				String value;
				if (s.charAt(i[0]) == '"') {
					value = string(s, i);
				} else {
					int start = i[0];
					while (i[0] < s.length() && ",}".indexOf(s.charAt(i[0])) < 0) {
						i[0]++;
					}
					value = s.substring(start, i[0]).trim();
				}
				m.put(key, value);
				skip(s, i);
				if (i[0] < s.length() && s.charAt(i[0]) == ',') {
					i[0]++;
				}
			}
		}

		private static void skip(String s, int[] i) {
			while (i[0] < s.length() && Character.isWhitespace(s.charAt(i[0]))) {
				i[0]++;
			}
		}

		private static String string(String s, int[] i) {
			StringBuilder sb = new StringBuilder();
			i[0]++; // opening quote
			while (s.charAt(i[0]) != '"') {
				char c = s.charAt(i[0]++);
				if (c == '\\') {
					char e = s.charAt(i[0]++);
					switch (e) {
						case 'n':
							sb.append('\n');
							break;
						case 'r':
							sb.append('\r');
							break;
						case 't':
							sb.append('\t');
							break;
						case 'b':
							sb.append('\b');
							break;
						case 'f':
							sb.append('\f');
							break;
						case 'u':
							sb.append((char) Integer.parseInt(s.substring(i[0], i[0] + 4), 16));
							i[0] += 4;
							break;
						default:
							sb.append(e);
					}
				} else {
					sb.append(c);
				}
			}
			i[0]++; // closing quote
			return sb.toString();
		}
	}
}
