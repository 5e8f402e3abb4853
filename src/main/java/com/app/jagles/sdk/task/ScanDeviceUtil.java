/*
 * A static ScanThread handle is guarded by the class lock. start stops any running search and then
 * starts a thread on the application context, and stop closes that thread's socket so a blocked
 * read ends. The thread holds a Wi-Fi multicast lock for its whole run. It sends a request, then
 * reads replies until a read times out or the interval has passed. It posts results and errors
 * through a main-thread handler that drops them once the search has been stopped.
 */
package com.app.jagles.sdk.task;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.app.jagles.activity.utils.protocol.DeviceProtocolUtil;
import com.app.jagles.sdk.dev.DeviceSetupTag;
import com.app.jagles.sdk.pojo.MultiCastResponseInfo;
import com.app.jagles.sdk.task.listener.OnTaskChangedListener;
import com.app.jagles.sdk.utils.JAGson;
import com.app.jagles.sdk.utils.LogcatUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;

/**
 * Searches the LAN for devices: the search request goes to the devices' multicast group every
 * 3 s, and each device that answers is reported through onTaskChanged as
 * "JAIP<address>&ID<device id>" on the main thread. One search runs at a time.
 */
public final class ScanDeviceUtil {

    private static final String TAG = "MyScanDeviceUtil";

    static final String GROUP = "239.255.255.250";
    static final int PORT = 12306;
    private static final int REQUEST_SEARCH_DEVICE = 100;
    private static final long SEND_INTERVAL = 3000;

    private static ScanThread sThread;

    public static synchronized void start(Context context, OnTaskChangedListener listener) {
        stop();
        sThread = new ScanThread(context.getApplicationContext(), listener);
        sThread.start();
    }

    public static synchronized void stop() {
        if (sThread != null) {
            // quit only clears the flag and closes the socket. It does not wait for the thread to
            // end.
            sThread.quit();
            sThread = null;
        }
    }

    private static class ScanThread extends Thread {

        private final Context mContext;
        private final OnTaskChangedListener mListener;
        private final Handler mMainHandler = new Handler(Looper.getMainLooper());
        /**
         * It is volatile so that the flag set by quit on another thread is seen by the loops and
         * by the main-thread check in post.
         */
        private volatile boolean mRunning = true;
        private MulticastSocket mSocket;

        ScanThread(Context context, OnTaskChangedListener listener) {
            mContext = context;
            mListener = listener;
        }

        void quit() {
            // Closing the socket makes a blocked receive or send throw, which ends run. Because
            // the flag is already false, that exception is not reported as an error.
            mRunning = false;
            if (mSocket != null) {
                mSocket.close();
            }
        }

        @Override
        public void run() {
            WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            WifiManager.MulticastLock lock = wifiManager.createMulticastLock(TAG);
            // Holding the multicast lock lets Wi-Fi deliver group packets to the app. The finally
            // block releases it on every exit.
            lock.acquire();
            try {
                InetAddress group = InetAddress.getByName(GROUP);
                mSocket = new MulticastSocket(PORT);
                // the search goes out on the phone's Wi-Fi network
                int ip = wifiManager.getDhcpInfo().ipAddress;
                mSocket.setInterface(InetAddress.getByAddress(new byte[]{(byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24)}));
                mSocket.joinGroup(group);
                // The 3 s read timeout sends a silent network back to the send loop, so a request
                // goes out every 3 s while nothing answers.
                mSocket.setSoTimeout((int) SEND_INTERVAL);
                byte[] request = DeviceProtocolUtil.getString(REQUEST_SEARCH_DEVICE, REQUEST_SEARCH_DEVICE).getBytes("UTF-8");
                // A reply longer than 4096 bytes is cut to the buffer size, fails to parse and is
                // dropped.
                byte[] buffer = new byte[4096];

                while (mRunning) {
                    mSocket.send(new DatagramPacket(request, request.length, group, PORT));
                    long sendTime = System.currentTimeMillis();
                    // The next send follows either a 3 s read timeout or the first reply read once
                    // 3 s have passed since the last send.
                    while (mRunning && System.currentTimeMillis() - sendTime < SEND_INTERVAL) {
                        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                        try {
                            mSocket.receive(packet);
                        } catch (SocketTimeoutException e) {
                            break;
                        }
                        handleReply(packet);
                    }
                }
            } catch (IOException e) {
                // Errors are reported only while the search is meant to run, so the close done by
                // quit stays silent. After any I/O error the thread ends, and start must be called
                // again.
                if (mRunning) {
                    LogcatUtil.d(TAG, "run: " + e);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onTaskError(DeviceSetupTag.SEARCH_DEVICE_1, null);
                        }
                    });
                }
            } finally {
                if (mSocket != null) {
                    mSocket.close();
                }
                lock.release();
            }
        }

        private void handleReply(DatagramPacket packet) {
            MultiCastResponseInfo info;
            try {
                info = JAGson.getInstance().fromJson(
                        new String(packet.getData(), packet.getOffset(), packet.getLength(), "UTF-8"),
                        MultiCastResponseInfo.class);
            } catch (Exception e) {
                return;
            }
            // The app's own requests come back from the group too.
            if (info == null || info.isFromApp() || info.getDeviceID() == null) {
                return;
            }

            final String result = "JAIP" + packet.getAddress().getHostAddress() + "&ID" + info.getDeviceID();
            post(new Runnable() {
                @Override
                public void run() {
                    mListener.onTaskChanged(DeviceSetupTag.SEARCH_DEVICE_1, result, false);
                }
            });
        }

        private void post(Runnable runnable) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The check runs on the main thread, so replies already queued when stop is
                    // called are not delivered.
                    if (mRunning) {
                        runnable.run();
                    }
                }
            });
        }
    }
}
