/*
 * Process-wide singleton that listens for UDP datagrams on one port in a background thread. It
 * forwards each payload, cut at its first NUL, to a Handler as a UDP_SEARCH_END message holding
 * the text. searching starts a listener only if none is running, and stopSearching stops it so
 * that a later searching call can start a fresh one.
 */
package com.solvitix.urmet.activity.AddDevice;

import android.os.Handler;
import android.os.Message;

import com.solvitix.urmet.utils.MyLog;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.Arrays;

public class UDPReceiverUtil {

    public static final int UDP_SEARCH_END = 20;

    public Handler handler;

    class UDPThread extends Thread {
        private int port;
        private volatile boolean canRun = true;
        private volatile DatagramSocket socket;

        public UDPThread(int port) {
            this.port = port;
        }

        @Override
        public void run() {
            DatagramSocket ds = null;
            int port = this.port;

            byte[] buf = new byte[2048];
            DatagramPacket dp = new DatagramPacket(buf, buf.length);
            try {
                // If binding fails, ds stays null and the loop below exits at once, so nothing is
                // ever received.
                ds = new DatagramSocket(port);
                socket = ds;
                MyLog.e("udp_","udp start:"+port);

            } catch (SocketException e) {
                e.printStackTrace();
            }
            while (canRun) {
                try {

                    if (ds != null) {
                        MyLog.e("udp_","udp receive");
                        // Blocks until a datagram arrives or stopRun closes the socket. The close
                        // makes receive throw, which is caught, and the loop then sees canRun
                        // false and ends.
                        ds.receive(dp);
                    } else {
                        break;
                    }
                    if (canRun) {
                        // Only the bytes of this datagram are copied, since the same buffer is
                        // reused for every packet.
                        handerMsg(Arrays.copyOfRange(dp.getData(), dp.getOffset(), dp.getOffset() + dp.getLength()));
                        MyLog.e("udp_","udp handerMsg");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (ds != null) {
                ds.close();
            }
        }

        public void stopRun() {
            // Clearing the flag before closing means a packet received during shutdown is not
            // forwarded.
            this.canRun = false;
            DatagramSocket s = socket;
            if (s != null) {
                s.close();
            }
        }
    }

    private UDPThread udpThread = null;
    private static UDPReceiverUtil manager = null;

    private UDPReceiverUtil() {}

    public static synchronized UDPReceiverUtil getInstance() {
        if (manager == null) {
            synchronized (UDPReceiverUtil.UDPThread.class) {
                manager = new UDPReceiverUtil();
            }
        }
        return manager;
    }

    public boolean searching(Handler mHandler, int port) {
        this.handler = mHandler;
        // When a listener is already running, this returns false and keeps the old port, but the
        // new handler has still replaced the old one above.
        if (udpThread == null) {

            udpThread = new UDPThread(port);
            udpThread.start();
            return true;
        }
        return false;
    }

    public void stopSearching() {
        if (udpThread != null) {
            udpThread.stopRun();
            udpThread = null;
        }
    }

    private void handerMsg(byte[] data) {
        // Bytes are decoded with the platform default charset, and indexOf(0) finds the first NUL
        // character.
        String s = new String(data);

        String msg = s;
        if (s.contains("\0")) {
            msg = s.substring(0, s.indexOf(0));
        }
        if (handler != null) {
            Message msgTemp = new Message();
            msgTemp.what = UDP_SEARCH_END;
            msgTemp.obj = msg;
            handler.sendMessage(msgTemp);
        }
    }
}
