package com.app.jagles.sdk.helper;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;

/**
 * Talks to devices on the LAN through their multicast group: postData sends a request to the
 * group, and a registered listener receives every datagram that arrives at the group's port,
 * the app's own requests included.
 */
public class MulticastHelper {

    private static final String TAG = "MulticastHelper";

    private static final String GROUP = "239.255.255.250";
    private static final int RECEIVE_PORT = 12306;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile MulticastSocket mSocket;
    private volatile OnMultiCastCallbackListener mListener;

    /**
     * Sends data to the group at port. Call it off the main thread.
     */
    public void postData(String data, int port) {
        try {
            byte[] bytes = data.getBytes("UTF-8");
            DatagramPacket packet = new DatagramPacket(bytes, bytes.length, InetAddress.getByName(GROUP), port);
            DatagramSocket socket = mSocket;
            if (socket != null) {
                socket.send(packet);
            } else {
                DatagramSocket tmp = new DatagramSocket();
                try {
                    tmp.send(packet);
                } finally {
                    tmp.close();
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "postData: " + e);
        }
    }

    /**
     * Starts receiving. The listener is called on the main thread when onMainThread is set, on
     * the receiving thread otherwise. With untilHandled set, receiving ends once the listener
     * returns true; otherwise it goes on until release.
     */
    public void registerReceiveListener(OnMultiCastCallbackListener listener, boolean onMainThread,
                                        final boolean untilHandled) {
        release();
        try {
            final MulticastSocket socket = new MulticastSocket(RECEIVE_PORT);
            socket.joinGroup(InetAddress.getByName(GROUP));
            mSocket = socket;
            mListener = listener;
            final boolean mainThread = onMainThread;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    receive(socket, mainThread, untilHandled);
                }
            }, TAG).start();
        } catch (IOException e) {
            Log.e(TAG, "registerReceiveListener: " + e);
        }
    }

    public boolean isReceiverRegistered() {
        return mSocket != null;
    }

    /**
     * Stops receiving and drops the listener.
     */
    public void release() {
        MulticastSocket socket = mSocket;
        mSocket = null;
        mListener = null;
        if (socket != null) {
            socket.close();
        }
    }

    private void receive(MulticastSocket socket, boolean onMainThread, boolean untilHandled) {
        byte[] buffer = new byte[8192];
        while (mSocket == socket) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            final String data;
            try {
                socket.receive(packet);
                data = new String(packet.getData(), packet.getOffset(), packet.getLength(), "UTF-8");
            } catch (IOException e) {
                break;
            }
            final OnMultiCastCallbackListener listener = mListener;
            if (listener == null) {
                break;
            }
            if (onMainThread) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mSocket != socket) {
                            return;
                        }
                        if (listener.onMultiCastCallback(data) && untilHandled && mSocket == socket) {
                            release();
                        }
                    }
                });
            } else {
                if (mSocket != socket) {
                    break;
                }
                if (listener.onMultiCastCallback(data) && untilHandled && mSocket == socket) {
                    release();
                }
            }
        }
    }

    public interface OnMultiCastCallbackListener {
        /**
         * @return true when the data was the awaited answer
         */
        boolean onMultiCastCallback(String data);
    }
}
