/*
 * STAND-IN for the vendor's jagles core library (com.app.jagles, a native P2P/video SDK in the real
 * app); see connect/JAConnector.java.
 */
package com.app.jagles.device;

import android.util.Base64;

import com.app.jagles.connect.JAConnector;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Sends a file (a custom alarm tone) to a connected device in pieces of the buffer size: each
 * piece is a command of cmd CMD_FILE with the file type, the piece's number, the number of
 * pieces and the Base64 data. The callback hears when every piece has gone out; resend sends one
 * piece again.
 */
public class VirtualChannel {

    /**
     * Packet cmd of a file piece.
     */
    private static final int CMD_FILE = 991;

    private final String mConnectKey;
    private final String mPath;
    private final int mBufferSize;
    private final int mFileType;
    private byte[] mData;
    private SendCallback mCallback;
    private volatile boolean mReleased;

    private VirtualChannel(Builder builder) {
        mConnectKey = builder.connectKey;
        mPath = builder.path;
        mBufferSize = Math.max(1, builder.bufferSize);
        mFileType = builder.fileType;
    }

    public interface SendCallback {
        void onComplete();
    }

    public static class Builder {

        private final String connectKey;
        private final String path;
        private final int bufferSize;
        private int fileType;

        public Builder(String connectKey, String path, int bufferSize) {
            this.connectKey = connectKey;
            this.path = path;
            this.bufferSize = bufferSize;
        }

        /**
         * Which tone the file is for, as the device numbers them.
         */
        public Builder setFileType(int fileType) {
            this.fileType = fileType;
            return this;
        }

        public VirtualChannel build() {
            return new VirtualChannel(this);
        }
    }

    public void setCallback(SendCallback callback) {
        mCallback = callback;
    }

    /**
     * Reads the file; returns false when it cannot be read.
     */
    public boolean init() {
        File file = new File(mPath);
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            mData = data;
            return true;
        } catch (IOException e) {
            mData = null;
            return false;
        }
    }

    /**
     * Sends every piece on its own thread, then calls the callback.
     */
    public void send() {
        if (mData == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < count() && !mReleased; i++) {
                    resend(i);
                }
                SendCallback callback = mCallback;
                if (!mReleased && callback != null) {
                    callback.onComplete();
                }
            }
        }, "VirtualChannel").start();
    }

    /**
     * Sends piece number index.
     */
    public void resend(int index) {
        if (mData == null || index < 0 || index >= count()) {
            return;
        }
        int offset = index * mBufferSize;
        int length = Math.min(mBufferSize, mData.length - offset);
        JAConnector.command(mConnectKey, CMD_FILE, 0, "file_type", mFileType, "index", index, "count", count(),
                "data", Base64.encodeToString(mData, offset, length, Base64.NO_WRAP));
    }

    public void release() {
        mReleased = true;
        mData = null;
        mCallback = null;
    }

    private int count() {
        return mData == null ? 0 : (mData.length + mBufferSize - 1) / mBufferSize;
    }
}
