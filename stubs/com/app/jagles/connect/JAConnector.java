/*
 * STAND-IN for the vendor's jagles core library (com.app.jagles: JAConnector, JAGLDisplay,
 * GLVideoConnect, RemoteHelper and their callback and data types), a native P2P and video SDK in
 * the real app, of which this project holds no file. These classes hold only the members the app
 * calls. They reach the devices through the P2P layer (com.p2p.pppp_api.PPCS_APIs), that is the
 * stand-in camera (com.welteren.standin.StandInCamera) at the address its settings file gives,
 * and speak its protocol (ConstantsCore): login, streams of frames, PTZ, record lists, playback,
 * and the jagles JSON requests (the stand-in's JaglesJsonRequests).
 */
package com.app.jagles.connect;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.jagles.connect.listener.searchBackTime.SearchRecordTimeAbs;
import com.app.jagles.networkCallback.OnVideoBackupListener;
import com.app.jagles.video.GLVideoConnect;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.p2p.pppp_api.PPCS_APIs;
import com.welteren.gcd10000.core.global.ConstantsCore;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Connections to devices, one per connect key (the device ID), shared by every render index the
 * screens connect. Connect states and the answers to JSON requests come back as local broadcasts:
 * <ul>
 * <li>"ja_result_connect": "ja_key_connect_message" (connect key), "ja_key_connect_state"
 * (6 connected, 2 failed, 10 wrong user or password, 0 connection lost, 15 the first frame of the
 * stream last opened for the render index has arrived), "ja_key_connect_index" (render index),
 * "ja_key_connect_content" (the P2P error code of a failure);</li>
 * <li>"ja_result_remote_data": "ja_key_remote_device" (connect key), "ja_key_remote_message"
 * (the device's JSON answer), "ja_key_remote_index" (render index).</li>
 * </ul>
 * Call initialize first. The verify text of a connection is "user:password".
 */
public final class JAConnector {

    private static final String TAG = "JAConnector";

    /**
     * Packet cmd of a jagles JSON request and of its answer (the stand-in camera's
     * JaglesJsonRequests.CMD_JSON).
     */
    static final int CMD_JSON = 990;

    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_FAILED = 2;
    public static final int STATE_CONNECTED = 6;
    public static final int STATE_AUTH_FAILED = 10;
    public static final int STATE_FIRST_FRAME = 15;

    private static final int REPLY_TIMEOUT_MS = 5000;
    private static final int READ_TIMEOUT_MS = 500;
    private static final String TIME_FORMAT = "yyyyMMdd HH:mm:ss";

    private static final JAConnector sInstance = new JAConnector();
    private static final GLVideoConnect sConnect = new GLVideoConnect();
    private static final Map<String, Session> sSessions = new HashMap<>();
    private static final List<SearchRecordTimeAbs> sSearchRecordAbs = new CopyOnWriteArrayList<>();
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();
    private static volatile Context sContext;
    private static volatile OnVideoBackupListener sBackupListener;

    private boolean mForceWallMode;

    private JAConnector() {
    }

    /**
     * Receives the frames of a stream: the render index it was opened for, the frame's time in
     * seconds and an I420 image of width x height at data[offset].
     */
    public interface FrameSink {
        void onVideoFrame(int index, int time, int width, int height, byte[] data, int offset);
    }

    /**
     * Receives the segments a record search finds (times in seconds, type 0 normal, 1 motion,
     * 2 alarm) and then its end.
     */
    public interface RecordSink {
        void onRecord(int index, int type, int startTime, int endTime);

        void onEnd(int index);
    }

    public static void initialize(Application application) {
        sContext = application.getApplicationContext();
        PPCS_APIs.PPCS_Initialize(null);
    }

    public static JAConnector getInstance() {
        return sInstance;
    }

    public static GLVideoConnect getConnect() {
        return sConnect;
    }

    /**
     * Connects render index to a channel of the device; the result comes as a "ja_result_connect"
     * broadcast. A device already connected reports connected at once.
     */
    public static void connectDevice(final String connectKey, String deviceKey, final String verify, final int index,
                                     final int channel) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Session session;
                synchronized (sSessions) {
                    session = sSessions.get(connectKey);
                    if (session == null) {
                        session = new Session(connectKey);
                        sSessions.put(connectKey, session);
                    }
                    session.channels.put(index, channel);
                }
                int[] result = session.open(verify);
                if (result[0] != STATE_CONNECTED) {
                    synchronized (sSessions) {
                        session.channels.remove(index);
                        if (sSessions.get(connectKey) == session && session.channels.isEmpty()) {
                            sSessions.remove(connectKey);
                        }
                    }
                }
                broadcastConnect(connectKey, result[0], index, result[1]);
            }
        });
    }

    /**
     * Drops render index from the device's connection; the connection closes with its last index.
     */
    public static void disconnectDevice(String connectKey, int index) {
        final Session session;
        synchronized (sSessions) {
            session = sSessions.get(connectKey);
            if (session == null) {
                return;
            }
            session.channels.remove(index);
            session.sinks.remove(index);
            session.awaitingFrame.remove(index);
            if (!session.channels.isEmpty()) {
                return;
            }
            sSessions.remove(connectKey);
        }
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                session.close();
            }
        });
    }

    /**
     * Sends a JSON request to the channel of render index; the answer comes as a
     * "ja_result_remote_data" broadcast. Returns 0 when sent, -1 when the device is not connected.
     */
    public static int sendDeviceData(String connectKey, int index, String data) {
        Session session = connected(connectKey);
        if (session == null) {
            return -1;
        }
        session.pendingJson.add(index);
        return session.send(ConstantsCore.TYPE_TEXT, CMD_JSON, session.channelOf(index),
                data.getBytes(StandardCharsets.UTF_8)) ? 0 : -1;
    }

    /**
     * Opens the stream of a channel for render index; stream 0 is the main stream, 1 the sub
     * stream. Its first frame is reported as connect state 15 for render index.
     */
    public static void openDevice(String connectKey, int stream, int channel, int index) {
        Session session = connected(connectKey);
        if (session != null) {
            session.channels.put(index, channel);
            session.awaitingFrame.add(index);
            session.command(ConstantsCore.CMD_OPEN_STREAM, channel, "channel", channel, "stream", stream);
        }
    }

    public static void closeDevice(String connectKey, int stream, int channel, int index) {
        Session session = connected(connectKey);
        if (session != null) {
            session.sinks.remove(index);
            session.awaitingFrame.remove(index);
            session.command(ConstantsCore.CMD_CLOSE_STREAM, channel, "channel", channel, "stream", stream);
        }
    }

    /**
     * Opens the stream of a channel and hands its frames to sink as render index. Returns false
     * when the device is not connected.
     */
    public static boolean openStream(String connectKey, int stream, int channel, int index, FrameSink sink) {
        Session session = connected(connectKey);
        if (session == null) {
            return false;
        }
        session.sinks.put(index, sink);
        openDevice(connectKey, stream, channel, index);
        return true;
    }

    /**
     * Plays back a channel from time (seconds) on, handing the frames to sink as render index.
     */
    public static boolean startPlayback(String connectKey, int channel, int index, int time, FrameSink sink) {
        Session session = connected(connectKey);
        if (session == null) {
            return false;
        }
        session.channels.put(index, channel);
        session.playbackSink = sink;
        session.playbackIndex = index;
        session.command(ConstantsCore.CMD_PLAYBACK_START, channel, "channel", channel, "start", format(time));
        return true;
    }

    public static void stopPlayback(String connectKey, int channel, int index) {
        Session session = connected(connectKey);
        if (session != null && session.playbackIndex == index) {
            session.playbackSink = null;
            session.command(ConstantsCore.CMD_PLAYBACK_CLOSE, channel, "channel", channel);
        }
    }

    /**
     * Searches the recordings of a channel between two times (seconds) for render index. Returns
     * false when the device is not connected.
     */
    public static boolean searchRecord(final String connectKey, final int startTime, final int endTime,
                                       final int channel, final int index, final RecordSink sink) {
        final Session session = connected(connectKey);
        if (session == null) {
            return false;
        }
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                SimpleDateFormat day = new SimpleDateFormat("yyyy MM dd", Locale.ROOT);
                day.setTimeZone(TimeZone.getTimeZone("GMT"));
                // One day list per day of the range.
                for (long t = startTime - (startTime % 86400L); t <= endTime; t += 86400L) {
                    String[] ymd = day.format(t * 1000L).split(" ");
                    JsonObject reply = session.request(ConstantsCore.CMD_RECORDINFO_BY_DAY, channel,
                            "channel", channel, "year", ymd[0], "month", ymd[1], "day", ymd[2]);
                    if (reply == null || !reply.has("list")) {
                        continue;
                    }
                    for (JsonElement e : reply.getAsJsonArray("list")) {
                        JsonObject segment = e.getAsJsonObject();
                        int start = parse(segment.get("start_time").getAsString());
                        int end = parse(segment.get("end_time").getAsString());
                        if (end >= startTime && start <= endTime) {
                            sink.onRecord(index, recordType(segment.get("type").getAsString()), start, end);
                        }
                    }
                }
                sink.onEnd(index);
            }
        });
        return true;
    }

    /**
     * Searches the recordings of a channel; each one goes to the record search listeners as
     * (start, end, type, render index, 0), then (0, 0, 0, render index, 1) ends the search.
     */
    public static void searchDeviceREC(String connectKey, int startTime, int endTime, int channel, int index) {
        boolean started = searchRecord(connectKey, startTime, endTime, channel, index, new RecordSink() {
            @Override
            public void onRecord(int index, int type, int startTime, int endTime) {
                for (SearchRecordTimeAbs abs : sSearchRecordAbs) {
                    abs.onSearchRecordTimeCallBack(startTime, endTime, type, index, 0);
                }
            }

            @Override
            public void onEnd(int index) {
                for (SearchRecordTimeAbs abs : sSearchRecordAbs) {
                    abs.onSearchRecordTimeCallBack(0, 0, 0, index, 1);
                }
            }
        });
        if (!started) {
            for (SearchRecordTimeAbs abs : sSearchRecordAbs) {
                abs.onSearchRecordTimeCallBack(0, 0, 0, index, 1);
            }
        }
    }

    public static void addDeviceSearchRecordAbs(SearchRecordTimeAbs abs) {
        sSearchRecordAbs.add(abs);
    }

    public static void removeDeviceSearchRecordAbs(SearchRecordTimeAbs abs) {
        sSearchRecordAbs.remove(abs);
    }

    public static void setDeviceBackupCallback(OnVideoBackupListener listener) {
        sBackupListener = listener;
    }

    /**
     * An ID of the connection of render index, 0 when it has none.
     */
    public static long getConnectCtx(String connectKey, int index) {
        Session session = connected(connectKey);
        return session != null && session.channels.containsKey(index) ? session.ctx(index) : 0;
    }

    public static List<Long> getAllConnectCtx(String connectKey) {
        List<Long> ctxs = new ArrayList<>();
        Session session = connected(connectKey);
        if (session != null) {
            for (Integer index : session.channels.keySet()) {
                ctxs.add(session.ctx(index));
            }
        }
        return ctxs;
    }

    /**
     * Play mode of the device's streams (0 live); the stand-in streams live only.
     */
    public static void setDevicePlayMode(String connectKey, int mode) {
        Log.d(TAG, "setDevicePlayMode: " + connectKey + " " + mode);
    }

    /**
     * Time zone (hundredths of an hour) in which the frames' times of render index are shown.
     */
    public static void setTimezone(String connectKey, int timezone, int index) {
        Session session = connected(connectKey);
        if (session != null) {
            session.timezones.put(index, timezone);
        }
    }

    /**
     * Date format of the time shown over the frames of render index.
     */
    public static void setTimeOSDFormat(String connectKey, int format, int index) {
        Log.d(TAG, "setTimeOSDFormat: " + connectKey + " " + format + " " + index);
    }

    /**
     * Starts a pan-tilt move (action) of a channel at speed, or goes to a preset.
     */
    public static void startDeviceCloudControl(String connectKey, int action, int channel, int index, int start,
                                               int speed, int reserved) {
        Session session = connected(connectKey);
        if (session != null) {
            session.command(ConstantsCore.CMD_PTZ_CONTROL, channel, "channel", channel, "action", action,
                    "start", start, "speed", speed);
        }
    }

    public static void stopDeviceCloudControl(String connectKey, int channel, int index, int start, int speed,
                                              int reserved) {
        Session session = connected(connectKey);
        if (session != null) {
            session.command(ConstantsCore.CMD_PTZ_CONTROL, channel, "channel", channel, "action", 0,
                    "start", 0, "speed", speed);
        }
    }

    /**
     * Shows fisheye images as wall-mounted whatever the device says.
     */
    public void IsForceWallMode(boolean force) {
        mForceWallMode = force;
    }

    /**
     * Downloads the recording of a channel between two times (seconds) into a file: the played
     * back frames, each as width and height (2 bytes each, little-endian) and an I420 image.
     * Progress goes to the backup callback as (connect key, total seconds, seconds done).
     */
    public void StartVideobak(final String connectKey, final int startTime, final int endTime, int channel, int index,
                              final String path, int timezoneOffset) {
        Session session = connected(connectKey);
        final OnVideoBackupListener listener = sBackupListener;
        if (session == null) {
            return;
        }
        final FileOutputStream out;
        try {
            out = new FileOutputStream(path);
        } catch (IOException e) {
            Log.e(TAG, "StartVideobak: " + e);
            return;
        }
        final int total = Math.max(1, endTime - startTime);
        session.backupStart = startTime;
        session.backupSink = new FrameSink() {
            @Override
            public void onVideoFrame(int index, int time, int width, int height, byte[] data, int offset) {
                Session s = connected(connectKey);
                try {
                    byte[] size = {(byte) width, (byte) (width >> 8), (byte) height, (byte) (height >> 8)};
                    out.write(size);
                    out.write(data, offset, width * height * 3 / 2);
                    if (time >= endTime) {
                        out.close();
                        if (s != null) {
                            s.backupSink = null;
                            s.command(ConstantsCore.CMD_PLAYBACK_CLOSE, 0);
                        }
                    }
                } catch (IOException e) {
                    Log.e(TAG, "StartVideobak: " + e);
                }
                if (listener != null) {
                    listener.onBackupCallback(connectKey, total, Math.min(total, Math.max(0, time - startTime)));
                }
            }
        };
        session.command(ConstantsCore.CMD_PLAYBACK_START, channel, "channel", channel, "start", format(startTime),
                "end", format(endTime));
    }

    public void StopVideobak(String connectKey, int startTime, int channel) {
        Session session = connected(connectKey);
        if (session != null && session.backupStart == startTime) {
            session.backupSink = null;
            session.command(ConstantsCore.CMD_PLAYBACK_CLOSE, channel, "channel", channel);
        }
    }

    /**
     * Sends a command with arguments to the channel of a connected device; returns false when it
     * is not connected. Used by JAGLDisplay for sound and talk.
     */
    public static boolean command(String connectKey, int cmd, int channel, Object... args) {
        Session session = connected(connectKey);
        return session != null && session.command(cmd, channel, args);
    }

    /**
     * Bytes received per second on the device's connection.
     */
    public static int getSpeed(String connectKey) {
        Session session = connected(connectKey);
        return session == null ? 0 : session.speed();
    }

    private static Session connected(String connectKey) {
        synchronized (sSessions) {
            Session session = sSessions.get(connectKey);
            return session != null && session.loggedIn ? session : null;
        }
    }

    private static void broadcastConnect(String connectKey, int state, int index, int content) {
        if (sContext == null) {
            return;
        }
        Intent intent = new Intent("ja_result_connect");
        intent.putExtra("ja_key_connect_message", connectKey);
        intent.putExtra("ja_key_connect_state", state);
        intent.putExtra("ja_key_connect_index", index);
        intent.putExtra("ja_key_connect_content", content);
        LocalBroadcastManager.getInstance(sContext).sendBroadcast(intent);
    }

    private static void broadcastRemoteData(String connectKey, String message, int index) {
        if (sContext == null) {
            return;
        }
        Intent intent = new Intent("ja_result_remote_data");
        intent.putExtra("ja_key_remote_device", connectKey);
        intent.putExtra("ja_key_remote_message", message);
        intent.putExtra("ja_key_remote_index", index);
        LocalBroadcastManager.getInstance(sContext).sendBroadcast(intent);
    }

    private static String format(int time) {
        SimpleDateFormat f = new SimpleDateFormat(TIME_FORMAT, Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(time * 1000L);
    }

    private static int parse(String time) {
        SimpleDateFormat f = new SimpleDateFormat(TIME_FORMAT, Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return (int) (f.parse(time).getTime() / 1000);
        } catch (ParseException e) {
            return 0;
        }
    }

    private static int recordType(String type) {
        if ("motion".equals(type)) {
            return 1;
        } else if ("alarm".equals(type)) {
            return 2;
        }
        return 0;
    }

    /**
     * The connection to one device: a P2P session, logged in, and a thread reading its packets.
     */
    private static final class Session {

        final String connectKey;
        final Map<Integer, Integer> channels = new ConcurrentHashMap<>();
        final Map<Integer, FrameSink> sinks = new ConcurrentHashMap<>();
        /** Render indexes whose stream was opened and has not yet had a frame. */
        final Set<Integer> awaitingFrame = ConcurrentHashMap.newKeySet();
        final Map<Integer, Integer> timezones = new ConcurrentHashMap<>();
        final LinkedBlockingQueue<Integer> pendingJson = new LinkedBlockingQueue<>();
        final Map<Integer, LinkedBlockingQueue<JsonObject>> replies = new ConcurrentHashMap<>();
        volatile FrameSink playbackSink;
        volatile int playbackIndex;
        volatile FrameSink backupSink;
        volatile int backupStart;
        volatile boolean loggedIn;
        private volatile int handle = -1;
        private Thread reader;
        private final AtomicLong bytes = new AtomicLong();
        private volatile long bytesSince = System.currentTimeMillis();

        Session(String connectKey) {
            this.connectKey = connectKey;
        }

        /**
         * Connects and logs in, unless already logged in. Returns {state, P2P error code}.
         */
        synchronized int[] open(String verify) {
            if (loggedIn) {
                return new int[]{STATE_CONNECTED, 0};
            }
            handle = PPCS_APIs.PPCS_Connect(connectKey, (byte) 1, 0);
            if (handle < 0) {
                return new int[]{STATE_FAILED, handle};
            }
            reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    read();
                }
            }, "JAConnector-" + connectKey);
            reader.setDaemon(true);
            reader.start();

            String[] account = (verify == null ? "" : verify).split(":", 2);
            JsonObject reply = request(ConstantsCore.CMD_LOGIN, 0, "user", account[0],
                    "pwd", account.length > 1 ? account[1] : "");
            if (reply != null && "ok".equals(string(reply, "result"))) {
                loggedIn = true;
                return new int[]{STATE_CONNECTED, 0};
            }
            int state = reply != null && "failed".equals(string(reply, "result")) && !reply.has("tooMany")
                    ? STATE_AUTH_FAILED : STATE_FAILED;
            closeHandle();
            return new int[]{state, reply == null ? PPCS_APIs.ERROR_PPCS_TIME_OUT : 0};
        }

        synchronized void close() {
            loggedIn = false;
            closeHandle();
        }

        private void closeHandle() {
            if (handle >= 0) {
                PPCS_APIs.PPCS_Close(handle);
                handle = -1;
            }
        }

        int channelOf(int index) {
            Integer channel = channels.get(index);
            return channel != null ? channel : index;
        }

        long ctx(int index) {
            return (long) (handle + 1) * 1000 + index;
        }

        int speed() {
            long now = System.currentTimeMillis();
            long elapsed = Math.max(1, now - bytesSince);
            bytesSince = now;
            return (int) (bytes.getAndSet(0) * 1000 / elapsed);
        }

        /**
         * Sends a TYPE_TEXT command whose payload is a flat JSON object of the args (key, value,
         * ...).
         */
        boolean command(int cmd, int channel, Object... args) {
            JsonObject json = new JsonObject();
            for (int i = 0; i + 1 < args.length; i += 2) {
                json.addProperty(String.valueOf(args[i]), String.valueOf(args[i + 1]));
            }
            return send(ConstantsCore.TYPE_TEXT, cmd, channel, json.toString().getBytes(StandardCharsets.UTF_8));
        }

        /**
         * Sends a command and waits for its answer; null when none comes in time.
         */
        JsonObject request(int cmd, int channel, Object... args) {
            LinkedBlockingQueue<JsonObject> queue = new LinkedBlockingQueue<>();
            replies.put(cmd, queue);
            try {
                if (!command(cmd, channel, args)) {
                    return null;
                }
                return queue.poll(REPLY_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            } finally {
                replies.remove(cmd);
            }
        }

        boolean send(int type, int cmd, int channel, byte[] payload) {
            int h = handle;
            if (h < 0) {
                return false;
            }
            byte[] packet = new byte[ConstantsCore.HEAD_LEN + payload.length];
            put(packet, 0, 4, type);
            put(packet, 4, 2, cmd);
            put(packet, 6, 2, channel);
            put(packet, 8, 4, 0);
            put(packet, 12, 4, payload.length);
            System.arraycopy(payload, 0, packet, ConstantsCore.HEAD_LEN, payload.length);
            return PPCS_APIs.PPCS_Write(h, (byte) 0, packet, packet.length) == packet.length;
        }

        private void read() {
            byte[] head = new byte[ConstantsCore.HEAD_LEN];
            while (handle >= 0) {
                if (!readFully(head, head.length)) {
                    break;
                }
                int type = (int) get(head, 0, 4);
                int cmd = (int) get(head, 4, 2);
                int channel = (int) get(head, 6, 2);
                int value = (int) get(head, 8, 4);
                int length = (int) get(head, 12, 4);
                byte[] payload = new byte[length];
                if (!readFully(payload, length)) {
                    break;
                }
                bytes.addAndGet(ConstantsCore.HEAD_LEN + length);
                dispatch(type, cmd, channel, value, payload);
            }
            if (loggedIn) {
                // The device went away: every index of the connection is told.
                loggedIn = false;
                synchronized (sSessions) {
                    if (sSessions.get(connectKey) == this) {
                        sSessions.remove(connectKey);
                    }
                }
                for (Integer index : channels.keySet()) {
                    broadcastConnect(connectKey, STATE_DISCONNECTED, index, PPCS_APIs.ERROR_PPCS_SESSION_CLOSED_REMOTE);
                }
            }
        }

        private boolean readFully(byte[] buffer, int length) {
            int got = 0;
            while (got < length) {
                int h = handle;
                if (h < 0) {
                    return false;
                }
                byte[] part = got == 0 ? buffer : new byte[length - got];
                int[] size = {length - got};
                int ret = PPCS_APIs.PPCS_Read(h, (byte) 0, part, size, READ_TIMEOUT_MS);
                if (part != buffer && size[0] > 0) {
                    System.arraycopy(part, 0, buffer, got, size[0]);
                }
                got += size[0];
                if (ret < 0 && ret != PPCS_APIs.ERROR_PPCS_TIME_OUT) {
                    return false;
                }
            }
            return true;
        }

        private void dispatch(int type, int cmd, int channel, int value, byte[] payload) {
            if (type == ConstantsCore.TYPE_VIDEO) {
                for (Map.Entry<Integer, FrameSink> e : sinks.entrySet()) {
                    if (channelOf(e.getKey()) == channel) {
                        frame(e.getValue(), e.getKey(), value, payload);
                    }
                }
                for (Integer index : awaitingFrame) {
                    if (channelOf(index) == channel && awaitingFrame.remove(index)) {
                        broadcastConnect(connectKey, STATE_FIRST_FRAME, index, 0);
                    }
                }
            } else if (type == ConstantsCore.TYPE_PLAYBACK) {
                FrameSink sink = playbackSink;
                if (sink != null) {
                    frame(sink, playbackIndex, value, payload);
                }
                FrameSink backup = backupSink;
                if (backup != null) {
                    frame(backup, 0, value, payload);
                }
            } else if (type == ConstantsCore.TYPE_TEXT) {
                String text = new String(payload, StandardCharsets.UTF_8);
                if (cmd == CMD_JSON) {
                    Integer index = pendingJson.poll();
                    broadcastRemoteData(connectKey, text, index != null ? index : channel);
                    return;
                }
                JsonObject json;
                try {
                    json = JsonParser.parseString(text).getAsJsonObject();
                } catch (RuntimeException e) {
                    return;
                }
                if (cmd == ConstantsCore.CMD_TOO_MANY_CLIENT) {
                    json.addProperty("tooMany", true);
                    cmd = ConstantsCore.CMD_LOGIN;
                }
                LinkedBlockingQueue<JsonObject> queue = replies.get(cmd);
                if (queue != null) {
                    queue.offer(json);
                }
            }
        }

        private static void frame(FrameSink sink, int index, int time, byte[] payload) {
            if (payload.length < 4) {
                return;
            }
            int width = (int) get(payload, 0, 2);
            int height = (int) get(payload, 2, 2);
            if (payload.length < 4 + width * height * 3 / 2) {
                return;
            }
            sink.onVideoFrame(index, time, width, height, payload, 4);
        }

        private static String string(JsonObject json, String key) {
            JsonElement e = json.get(key);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        private static void put(byte[] b, int off, int len, long v) {
            for (int i = 0; i < len; i++) {
                b[off + i] = (byte) v;
                v >>= 8;
            }
        }

        private static long get(byte[] b, int off, int len) {
            long v = 0;
            for (int i = len - 1; i >= 0; i--) {
                v = (v << 8) | (b[off + i] & 0xFF);
            }
            return v;
        }
    }
}
