/*
 * STAND-IN for the vendor's jagles core library (com.app.jagles, a native P2P/video SDK in the real
 * app); see connect/JAConnector.java.
 */
package com.app.jagles.audio;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Converts raw PCM from one sample rate to another; the work is done by the constructor. Samples
 * are 16-bit little-endian (2 bytes) or 8-bit unsigned (1 byte), channels interleaved; the
 * channels are kept. Each channel is resampled by linear interpolation and scaled by gain (dB).
 * Dither and two-pass mode are not needed for that and are ignored.
 */
public class SSRC {

    public SSRC(InputStream in, OutputStream out, int srcRate, int dstRate, int srcBytes, int dstBytes,
                int channels, int length, double gain, int dither, boolean twoPass) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int total = 0;
        int n;
        while (total < length && (n = in.read(chunk, 0, Math.min(chunk.length, length - total))) > 0) {
            buffer.write(chunk, 0, n);
            total += n;
        }
        byte[] src = buffer.toByteArray();
        int frames = src.length / (srcBytes * channels);
        if (frames == 0) {
            return;
        }
        double factor = Math.pow(10, gain / 20);
        long dstFrames = (long) frames * dstRate / srcRate;
        byte[] dst = new byte[(int) (dstFrames * dstBytes * channels)];
        for (long i = 0; i < dstFrames; i++) {
            double position = (double) i * srcRate / dstRate;
            int i0 = (int) position;
            int i1 = Math.min(frames - 1, i0 + 1);
            double fraction = position - i0;
            for (int c = 0; c < channels; c++) {
                double s0 = sample(src, (i0 * channels + c) * srcBytes, srcBytes);
                double s1 = sample(src, (i1 * channels + c) * srcBytes, srcBytes);
                double value = (s0 + (s1 - s0) * fraction) * factor;
                putSample(dst, (int) ((i * channels + c) * dstBytes), dstBytes, value);
            }
        }
        out.write(dst);
    }

    /**
     * A sample as a value from -1 to 1.
     */
    private static double sample(byte[] data, int offset, int bytes) {
        if (bytes == 1) {
            return ((data[offset] & 0xFF) - 128) / 128.0;
        }
        return (short) ((data[offset] & 0xFF) | (data[offset + 1] << 8)) / 32768.0;
    }

    private static void putSample(byte[] data, int offset, int bytes, double value) {
        value = Math.max(-1, Math.min(1, value));
        if (bytes == 1) {
            data[offset] = (byte) (Math.round(value * 127) + 128);
        } else {
            int v = (int) Math.round(value * 32767);
            data[offset] = (byte) v;
            data[offset + 1] = (byte) (v >> 8);
        }
    }
}
