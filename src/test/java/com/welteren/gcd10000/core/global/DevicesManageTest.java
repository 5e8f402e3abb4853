/*
 * Runs DevicesManage against a StandInCamera on a free loopback port and checks its answers, which
 * arrive as broadcasts and some listener callbacks. setUp writes a properties file naming the
 * host, the port and two devices, points the ppcs.config system property at it, starts the camera,
 * starts the layer and registers one receiver for every action the tests await. tearDown undoes
 * these in reverse. Each test calls DevicesManage, logging in first where needed, then await()s
 * the broadcast for its action and DID. await idles the main looper so broadcasts get delivered,
 * and sleeps so work on other threads can progress.
 */
package com.welteren.gcd10000.core.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Looper;

import com.welteren.gcd10000.core.DevRetCallback.GetRecordInfoByDayListener;
import com.welteren.gcd10000.core.P2PInterface.IAVListener;
import com.welteren.gcd10000.core.P2PInterface.IFileDownloadListener;
import com.welteren.gcd10000.core.ReceiveSettingListener;
import com.welteren.gcd10000.core.entity.RecordListVO;
import com.welteren.standin.StandInCamera;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * DevicesManage as the screens call it, against the stand-in camera on a loopback port: the
 * answers are the com.welteren.gcd10000.* broadcasts the screens' receivers wait for.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicesManageTest {
	/**
	 * Each DID matches a device line written in setUp; CAM logs in with "admin" and NVR with
	 * "nvr8pass".
	 */
	private static final String CAM = "URMC-000001-TESTA";
	private static final String NVR = "URMN-000002-TESTB";
	/**
	 * Prefix of every broadcast action; await adds the short name.
	 */
	private static final String ACTION = "com.welteren.gcd10000.";
	/**
	 * Upper bound for every wait: a broadcast or condition not met in this time fails the test.
	 */
	private static final long WAIT_MS = 5000;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private StandInCamera camera;
	private Application app;
	/**
	 * Filled in onReceive, which runs on the main looper inside idle() on the test thread, so
	 * await can scan it without a lock.
	 */
	private final List<Intent> received = new ArrayList<>();
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			received.add(intent);
		}
	};

	@Before
	public void setUp() throws IOException {
		int port;
		// Binding to port 0 lets the system pick a free port, and the socket is closed at once so
		// the camera can bind the same number.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		File settings = tmp.newFile("devices.properties");
		try (Writer w = new FileWriter(settings)) {
			w.write("host=127.0.0.1\nport=" + port + "\n");
			// As read back below, the second field is the password that verification accepts and
			// the last is the channel count that RET_DEVICEINFO reports, 4 for the NVR.
			w.write("device." + CAM + "=admin,admin,camera,1\n");
			w.write("device." + NVR + "=admin,nvr8pass,recorder,4\n");
		}
		// Set before anything starts, and cleared in tearDown so later tests do not see this file.
		System.setProperty("ppcs.config", settings.getPath());
		camera = new StandInCamera(settings);
		camera.start();

		// as MyApplication starts the layer
		app = RuntimeEnvironment.getApplication();
		// Initialises the layer, drops any connection left from before, then installs
		// ReceiveSettingListener as the callback of DevicesOperate.
		DevicesCayManage.getInstance().initAll();
		DevicesManage.getInstance().breakConnect();
		DevicesOperate.getInstance().setCallBack(ReceiveSettingListener.getInstance(app));

		IntentFilter filter = new IntentFilter();
		for (String a : new String[]{"GET_DEVICES_STATE", "RET_AUTH", "RET_DEVICEINFO", "GET_DEVICE_VERSION",
				"RET_DEVICECAP", "GET_SET_CONFIG_BY_HTTP", "RET_OPENSTREAM", "RET_GET_RECORDINFO_BY_DAY",
				"START_DOWNLOAD", "DOWNLOAD", "STOP_DOWNLOAD"}) {
			filter.addAction(ACTION + a);
		}
		// RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out of this receiver.
		app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
	}

	@After
	public void tearDown() {
		// Reverse order of setUp: the receiver goes first, then the layer, then the camera it was
		// connected to, and last the property.
		app.unregisterReceiver(receiver);
		DevicesManage.getInstance().deinitAll();
		camera.stop();
		System.clearProperty("ppcs.config");
	}

	@Test
	public void checkStatusReportsServedDidOnlineAndUnlistedOffline() {
		DevicesManage.getInstance().checkStatus(CAM);
		assertEquals(DevicesManage.STATUS_ONLINE, await("GET_DEVICES_STATE", CAM).getIntExtra("status", 0));

		// A DID not in the properties file gets the same broadcast, with STATUS_OFFLINE.
		DevicesManage.getInstance().checkStatus("URMX-999999-NONEX");
		assertEquals(DevicesManage.STATUS_OFFLINE, await("GET_DEVICES_STATE", "URMX-999999-NONEX").getIntExtra("status", 0));
	}

	@Test
	public void verificationAcceptsTheRightPasswordAndRefusesAWrongOne() {
		DevicesManage.getInstance().verification(NVR, "admin", "nvr8pass");
		assertEquals("ok", await("RET_AUTH", NVR).getStringExtra("result"));

		// Clearing drops the earlier "ok", so the next await can only match the answer to the
		// wrong password.
		received.clear();
		DevicesManage.getInstance().verification(NVR, "admin", "wrong");
		assertEquals("failed", await("RET_AUTH", NVR).getStringExtra("result"));
	}

	@Test
	public void getDeviceInfoAndGetDeviceCapBroadcastTheDevicesValues() {
		login(NVR, "nvr8pass");
		DevicesManage.getInstance().getDeviceInfo(NVR);
		Intent info = await("RET_DEVICEINFO", NVR);
		assertEquals("4", info.getStringExtra("channel"));
		assertEquals("NVR", info.getStringExtra("dev_type"));
		assertNotNull(info.getStringExtra("version"));
		// The same getDeviceInfo call also brings a GET_DEVICE_VERSION broadcast.
		assertEquals("true", await("GET_DEVICE_VERSION", NVR).getStringExtra("isSTAmode"));

		DevicesManage.getInstance().getDeviceCap(NVR);
		Intent cap = await("RET_DEVICECAP", NVR);
		assertEquals("yes", cap.getStringExtra("hdd"));
		assertEquals("no", cap.getStringExtra("sd"));
		assertEquals("yes", cap.getStringExtra("audio"));
	}

	@Test
	public void cmd902PutThenGetReturnsTheNewDocument() {
		login(CAM, "admin");
		// The PUT text is a request line, an empty line and then the XML body, laid out as in
		// HTTP.
		DevicesManage.getInstance().cmd902(CAM, "PUT /Pictures/1/OSD \r\n\r\n <OSD version=\"1.0\"><Name>Garden</Name></OSD>", "");
		Intent put = await("GET_SET_CONFIG_BY_HTTP", CAM);
		assertEquals("ok", put.getStringExtra("result"));
		assertTrue(put.getStringExtra("http").contains("<statusCode>0</statusCode>"));

		received.clear();
		// The GET must return the name the PUT stored, so the camera keeps the document between
		// requests.
		DevicesManage.getInstance().cmd902(CAM, "GET /Pictures/1/OSD", "");
		Intent get = await("GET_SET_CONFIG_BY_HTTP", CAM);
		String http = get.getStringExtra("http");
		assertTrue(http, http.contains("<OSD") && http.contains("<Name>Garden</Name>"));
		// The broadcast carries the DID under two keys: DID, which await matches, and deviceId.
		assertEquals(CAM, get.getStringExtra("deviceId"));
	}

	@Test
	public void openVideoStreamDeliversFramesToTheRegisteredListener() {
		login(CAM, "admin");
		final List<byte[]> frames = new ArrayList<>();
		// Width and height of the last frame, written under the same lock as frames.
		final int[] size = new int[2];
		IAVListener listener = new AVAdapter() {
			@Override
			public void updateMoreYUVFrame(String did, int channel, byte[] yuv, int width, int height, int codeRate, String info) {
				synchronized (frames) {
					frames.add(yuv);
					size[0] = width;
					size[1] = height;
				}
			}
		};
		// Registered for CAM channel 0, the channel opened below, before the stream starts, so its
		// first frames reach the listener.
		DevicesManage.getInstance().regAVListener(CAM, 0, listener);
		DevicesManage.getInstance().openVideoStream(CAM, "0", "6", null);
		Intent open = await("RET_OPENSTREAM", CAM);
		assertEquals("ok", open.getStringExtra("result"));
		assertEquals("0", open.getStringExtra("channel"));

		long end = System.currentTimeMillis() + WAIT_MS;
		// Frames arrive while this thread only sleeps, without idling the looper, so they come
		// from another thread; count() reads the list under its lock.
		while (count(frames) < 3 && System.currentTimeMillis() < end) {
			sleep();
		}
		// The stream is closed and the listener removed before the asserts, so a failing assert
		// leaves nothing running.
		DevicesManage.getInstance().closeVideoStream(CAM, "0");
		DevicesManage.getInstance().unregAVListener(CAM, 0, listener);
		assertTrue("frames: " + count(frames), count(frames) >= 3);
		synchronized (frames) {
			// Each frame is an I420 buffer of width * height * 3 / 2 bytes.
			assertEquals(size[0] * size[1] * 3 / 2, frames.get(0).length);
			// Two differing frames show the stream is live rather than one frame repeated.
			assertTrue(!Arrays.equals(frames.get(0), frames.get(1)));
		}
	}

	@Test
	public void getRecordInfoByDayListsTheDaysSegments() {
		login(CAM, "admin");
		final List<RecordListVO> segments = new ArrayList<>();
		final String[] failed = new String[1];
		// The listener keeps either the segments or the failure message; whichever comes first
		// ends the wait below.
		DevicesManage.getInstance().getRecordInfoByDay(CAM, 0, 1, "all", "2024", "5", "17", new GetRecordInfoByDayListener() {
			@Override
			public void onSuccess(List<RecordListVO> list) {
				segments.addAll(list);
			}

			@Override
			public void onFail(String msg) {
				failed[0] = msg;
			}
		});
		// The broadcast only acknowledges the request; the segments come later through the
		// listener.
		assertEquals("ok", await("RET_GET_RECORDINFO_BY_DAY", CAM).getStringExtra("result"));
		long end = System.currentTimeMillis() + WAIT_MS;
		while (segments.isEmpty() && failed[0] == null && System.currentTimeMillis() < end) {
			// Uses idle() rather than sleep(), so callbacks posted to the main looper are
			// delivered too.
			idle();
		}
		// If onFail ran instead, the loop ends early and this count fails.
		assertEquals(3, segments.size());
		assertEquals("20240517 08:00:00", segments.get(0).getStart_time());
		assertEquals("20240517 08:10:00", segments.get(0).getEnd_time());
		assertEquals("motion", segments.get(1).getType());
	}

	@Test
	public void startDownloadAndDownloadWriteTheFile() throws IOException {
		login(CAM, "admin");
		// the file list, as DownloadActivity reads it
		DevicesManage.getInstance().cmd902(CAM, "GET /RecordFileList/Pages/1?Pathtype=1 HTTP/1.0", "");
		// The listing holds one FileName and FileSize per file.
		String list = await("GET_SET_CONFIG_BY_HTTP", CAM).getStringExtra("http");
		// The expected name is built from the current day, formatted with Locale.ROOT to get ASCII
		// digits whatever the default locale.
		String today = new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date());
		String name = today + "_080000.prv";
		assertTrue(list, list.contains("<FileName>" + name + "</FileName>"));
		// The non-greedy match takes the first FileSize after this file's name, not a later
		// file's.
		Matcher m = Pattern.compile("<FileName>" + name + "</FileName>.*?<FileSize>(\\d+)</FileSize>").matcher(list);
		assertTrue(m.find());
		int fileSize = Integer.parseInt(m.group(1));

		final AtomicInteger got = new AtomicInteger();
		IFileDownloadListener progress = new IFileDownloadListener() {
			@Override
			public void updateFileDownProgress(String did, int bytes) {
				got.addAndGet(bytes);
			}
		};
		// Registered before the download starts, so every progress report is counted.
		DevicesManage.getInstance().regFileDownloadListener(CAM, progress);
		File local = new File(tmp.getRoot(), name);
		DevicesManage.getInstance().startDownload(CAM, "/mnt/sd/record/" + name, "video", "0", local.getPath());
		Intent start = await("START_DOWNLOAD", CAM);
		assertEquals("ok", start.getStringExtra("result"));
		// The task id from START_DOWNLOAD names the transfer for download and stopDownload.
		String task = start.getStringExtra("task_id");
		DevicesManage.getInstance().download(CAM, task, "start");
		assertEquals("ok", await("DOWNLOAD", CAM).getStringExtra("result"));

		long end = System.currentTimeMillis() + WAIT_MS;
		// Waits for both counts to reach the listed size: the bytes reported as progress and the
		// bytes in the file on disk.
		while ((got.get() < fileSize || local.length() < fileSize) && System.currentTimeMillis() < end) {
			sleep();
		}
		DevicesManage.getInstance().stopDownload(CAM, task);
		assertEquals("ok", await("STOP_DOWNLOAD", CAM).getStringExtra("result"));
		DevicesManage.getInstance().unregFileDownloadListener(CAM, progress);

		// Progress reports add up to the listed size exactly, so no chunk was reported twice.
		assertEquals(fileSize, got.get());
		assertEquals(fileSize, local.length());
		byte[] head = new byte[4];
		try (FileInputStream in = new FileInputStream(local)) {
			assertEquals(4, in.read(head));
		}
		// The file on disk has the listed size and starts with the LOCAL_FILE_HEAD bytes, so that
		// size includes the head.
		assertTrue(Arrays.equals(ConstantsCore.LOCAL_FILE_HEAD, head));
		// ten one-second frames: the local player sees a 10 s clip
		assertEquals(10, DevicesManage.getInstance().getLocalPlayTotolTime(CAM, local.getPath()));
	}

	private void login(String did, String pwd) {
		DevicesManage.getInstance().verification(did, "admin", pwd);
		assertEquals("ok", await("RET_AUTH", did).getStringExtra("result"));
		// Clears the login's broadcasts, so a later await cannot match them.
		received.clear();
	}

	/** The first broadcast of action for did, waiting for it at most WAIT_MS. */
	private Intent await(String action, String did) {
		long end = System.currentTimeMillis() + WAIT_MS;
		while (System.currentTimeMillis() < end) {
			idle();
			for (Intent i : received) {
				// Matches on the full action and the DID extra; the first match in arrival order
				// wins, so callers clear received whenever an earlier answer of the same kind
				// could match.
				if ((ACTION + action).equals(i.getAction()) && did.equals(i.getStringExtra("DID"))) {
					return i;
				}
			}
		}
		// On timeout, the message names the action and DID that never came.
		throw new AssertionError("no " + action + " for " + did + " in " + WAIT_MS + " ms");
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
		// The sleep gives other threads time between looper passes, so await does not spin.
		sleep();
	}

	private static void sleep() {
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			// Restores the interrupt flag rather than swallowing it.
			Thread.currentThread().interrupt();
		}
	}

	private static int count(List<byte[]> frames) {
		// Same lock as the listener's writes to frames.
		synchronized (frames) {
			return frames.size();
		}
	}

	/** An IAVListener that ignores everything. */
	public static class AVAdapter implements IAVListener {
		@Override
		public void updateAVInfo(String did, int channel, int type, int value, String info) {
		}

		@Override
		public void updateMoreVFrame(String did, int channel, Bitmap bitmap) {
		}

		@Override
		public void updateMoreYUVFrame(String did, int channel, byte[] yuv, int width, int height, int codeRate, String info) {
		}

		@Override
		public void updateMoreDataAVInfo(String did, int channel, byte[] frame, int size, int keyFlag, int width, int height, int clients, int codec) {
		}

		@Override
		public void updateMoreDataAVInfoDate(String did, int channel, int utcSeconds, byte flag) {
		}
	}
}
