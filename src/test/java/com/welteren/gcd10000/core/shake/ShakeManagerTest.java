/*
 * Robolectric tests of how the ShakeManager singleton searches for devices over UDP and reports
 * them to a handler. The first test binds a fake device on loopback at SEARCH_PORT that answers
 * each SEARCH datagram with a JSON DID. It then pumps the main looper until a what-17 message
 * arrives and expects exactly one what-18 result carrying ip and DID before it. The second starts
 * a search, stops it at once and expects no message at all. Both tests share the singleton's
 * state, so each sets the handler, search time and address before calling shaking().
 */
package com.welteren.gcd10000.core.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** A device on loopback answers the search; the handler gets it once, then the end. */
@RunWith(RobolectricTestRunner.class)
public class ShakeManagerTest {

	@Test
	public void aDeviceThatAnswersIsPostedOnceThenTheSearchEnds() throws Exception {
		final DatagramSocket device = new DatagramSocket(ShakeManager.SEARCH_PORT, InetAddress.getByName("127.0.0.1"));
		Thread answerer = new Thread(() -> {
			byte[] buf = new byte[64];
			try {
				// Loops until device.close() in the finally block makes receive throw, which the
				// empty catch absorbs to end the thread.
				while (true) {
					DatagramPacket p = new DatagramPacket(buf, buf.length);
					device.receive(p);
					if (ShakeManager.SEARCH.equals(new String(p.getData(), 0, p.getLength(), StandardCharsets.US_ASCII))) {
						byte[] answer = "{\"DID\":\"ABCDEF-123456-GHIJK\"}".getBytes(StandardCharsets.UTF_8);
						// Replies to the sender's own address, so the answer returns to the
						// manager's socket rather than to SEARCH_PORT.
						device.send(new DatagramPacket(answer, answer.length, p.getSocketAddress()));
					}
				}
			} catch (Exception closed) {
			}
		});
		answerer.start();

		final List<Message> got = new ArrayList<>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Copied because the looper may recycle msg once handleMessage returns.
				got.add(Message.obtain(msg));
			}
		};
		try {
			ShakeManager.getInstance().setHandler(handler);
			ShakeManager.getInstance().setSearchTime(2500L);
			ShakeManager.getInstance().setAddress("127.0.0.1");
			ShakeManager.getInstance().shaking();
			// Posts to the main looper run only when the test idles it, so this polls every 50 ms
			// and stops at the what-17 message or after 6 s, which leaves room beyond the 2.5 s
			// search.
			long end = System.currentTimeMillis() + 6000;
			while (System.currentTimeMillis() < end && (got.isEmpty() || got.get(got.size() - 1).what != 17)) {
				ShadowLooper.idleMainLooper();
				Thread.sleep(50);
			}
		} finally {
			// Runs even when the wait fails, so the search stops and closing the socket ends the
			// answerer thread.
			ShakeManager.getInstance().stopShaking();
			device.close();
		}

		// asked three times in 2.5 s, answered each time, posted once
		assertEquals(2, got.size());
		assertEquals(18, got.get(0).what);
		JSONObject found = new JSONObject(got.get(0).obj.toString());
		assertEquals("127.0.0.1", found.getString("ip"));
		assertEquals("ABCDEF-123456-GHIJK", found.getString("DID"));
		assertEquals(17, got.get(1).what);
	}

	@Test
	public void stopShakingEndsTheSearchWithoutTheEndMessage() throws Exception {
		final List<Integer> got = new ArrayList<>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got.add(msg.what);
			}
		};
		ShakeManager.getInstance().setHandler(handler);
		ShakeManager.getInstance().setSearchTime(300);
		ShakeManager.getInstance().setAddress("127.0.0.1");
		ShakeManager.getInstance().shaking();
		ShakeManager.getInstance().stopShaking();
		// Waits twice the 300 ms search time so that any message posted by the search would be
		// queued before the single idle.
		Thread.sleep(600);
		ShadowLooper.idleMainLooper();
		assertTrue(got.isEmpty());
	}
}
