/*
 * STAND-IN for the vendor's jagles core library (com.app.jagles, a native P2P/video SDK in the real
 * app); see connect/JAConnector.java.
 */
package com.app.jagles.audio;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Decodes an audio file to PCM, or encodes a WAV file (16-bit PCM after its 44-byte header) to
 * the output format, with the platform's codecs on a thread of its own. Each output frame goes to
 * the callback (raw AAC frames when encoding: the caller adds the ADTS headers), which may drop
 * decoded frames by their time; then onComplete, or onError.
 */
public class AudioTransUtil {

    private static final int WAV_HEADER = 44;
    private static final long TIMEOUT_US = 10000;

    private final boolean mDecode;
    private final String mPath;
    private final String mMime;
    private final MediaFormat mOutputFormat;
    private Callback mCallback;
    private volatile boolean mStopped;

    public interface Callback {
        void onOutputFrame(byte[] data);

        /**
         * @return true to leave out the decoded frame of this time (us)
         */
        boolean isDropFrame(long timestampUs);

        void onComplete();

        void onError();
    }

    private AudioTransUtil(boolean decode, String path, String mime, MediaFormat outputFormat) {
        mDecode = decode;
        mPath = path;
        mMime = mime;
        mOutputFormat = outputFormat;
    }

    /**
     * decode: decode the file at path to PCM; otherwise encode the WAV file at path to mime with
     * outputFormat.
     */
    public static AudioTransUtil getInstance(boolean decode, String path, String mime, MediaFormat outputFormat) {
        return new AudioTransUtil(decode, path, mime, outputFormat);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public boolean isDecode() {
        return mDecode;
    }

    public void startEncode() {
        mStopped = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mDecode) {
                        decode();
                    } else {
                        encode();
                    }
                    if (mCallback != null) {
                        mCallback.onComplete();
                    }
                } catch (Exception e) {
                    if (mCallback != null) {
                        mCallback.onError();
                    }
                }
            }
        }, "AudioTransUtil").start();
    }

    /**
     * Ends the work after the current frame; what was done so far counts as complete.
     */
    public void stopEncode() {
        mStopped = true;
    }

    private void decode() throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        try {
            extractor.setDataSource(mPath);
            int track = -1;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    track = i;
                    break;
                }
            }
            if (track < 0) {
                throw new IOException("no audio in " + mPath);
            }
            extractor.selectTrack(track);
            MediaFormat format = extractor.getTrackFormat(track);
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            while (!mStopped) {
                if (!inputDone) {
                    int in = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (in >= 0) {
                        int size = extractor.readSampleData(codec.getInputBuffer(in), 0);
                        if (size < 0) {
                            codec.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            codec.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                if (drain(codec, info, true)) {
                    break;
                }
            }
        } finally {
            release(codec);
            extractor.release();
        }
    }

    private void encode() throws IOException {
        MediaCodec codec = MediaCodec.createEncoderByType(mMime);
        try (FileInputStream in = new FileInputStream(mPath)) {
            codec.configure(mOutputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            long skipped = in.skip(WAV_HEADER);
            int sampleRate = mOutputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            int channels = mOutputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            byte[] chunk = new byte[2048];
            long bytes = 0;
            boolean inputDone = skipped < WAV_HEADER;
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (!mStopped) {
                if (!inputDone) {
                    int index = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (index >= 0) {
                        ByteBuffer buffer = codec.getInputBuffer(index);
                        int n = in.read(chunk, 0, Math.min(chunk.length, buffer.remaining()));
                        long timeUs = bytes * 1000000L / (sampleRate * channels * 2L);
                        if (n <= 0) {
                            codec.queueInputBuffer(index, 0, 0, timeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            buffer.put(chunk, 0, n);
                            codec.queueInputBuffer(index, 0, n, timeUs, 0);
                            bytes += n;
                        }
                    }
                }
                if (drain(codec, new MediaCodec.BufferInfo(), false)) {
                    break;
                }
            }
        } finally {
            release(codec);
        }
    }

    /**
     * Hands the codec's ready output to the callback; returns true at the end of the stream.
     */
    private boolean drain(MediaCodec codec, MediaCodec.BufferInfo info, boolean decoding) {
        while (true) {
            int out = codec.dequeueOutputBuffer(info, TIMEOUT_US);
            if (out == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return false;
            }
            if (out < 0) {
                continue;
            }
            boolean config = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
            if (info.size > 0 && !config && mCallback != null
                    && !(decoding && mCallback.isDropFrame(info.presentationTimeUs))) {
                ByteBuffer buffer = codec.getOutputBuffer(out);
                byte[] frame = new byte[info.size];
                buffer.position(info.offset);
                buffer.get(frame);
                mCallback.onOutputFrame(frame);
            }
            codec.releaseOutputBuffer(out, false);
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                return true;
            }
        }
    }

    private static void release(MediaCodec codec) {
        if (codec != null) {
            try {
                codec.stop();
            } catch (IllegalStateException ignored) {
            }
            codec.release();
        }
    }

    /**
     * Writes the 7-byte ADTS header of an AAC frame of packetLength bytes (header included) into
     * packet: profile (2 is AAC-LC), sampling frequency index (11 is 8000 Hz) and channel
     * configuration.
     */
    public void addADTStoPacket(byte[] packet, int packetLength, int profile, int freqIndex, int channelConfig) {
        packet[0] = (byte) 0xFF;
        packet[1] = (byte) 0xF9;
        packet[2] = (byte) (((profile - 1) << 6) + (freqIndex << 2) + (channelConfig >> 2));
        packet[3] = (byte) (((channelConfig & 3) << 6) + (packetLength >> 11));
        packet[4] = (byte) ((packetLength & 0x7FF) >> 3);
        packet[5] = (byte) (((packetLength & 7) << 5) + 0x1F);
        packet[6] = (byte) 0xFC;
    }

    /**
     * Writes the 44-byte header of a 16-bit PCM WAV file.
     */
    public void writeWaveFileHeader(FileOutputStream out, long totalAudioLen, long totalDataLen, int sampleRate,
                                    int channels, long byteRate) throws IOException {
        byte[] header = new byte[WAV_HEADER];
        put(header, 0, "RIFF");
        putInt(header, 4, (int) totalDataLen);
        put(header, 8, "WAVE");
        put(header, 12, "fmt ");
        putInt(header, 16, 16);
        header[20] = 1;
        header[22] = (byte) channels;
        putInt(header, 24, sampleRate);
        putInt(header, 28, (int) byteRate);
        header[32] = (byte) (channels * 2);
        header[34] = 16;
        put(header, 36, "data");
        putInt(header, 40, (int) totalAudioLen);
        out.write(header, 0, WAV_HEADER);
    }

    private static void put(byte[] b, int offset, String text) {
        for (int i = 0; i < text.length(); i++) {
            b[offset + i] = (byte) text.charAt(i);
        }
    }

    private static void putInt(byte[] b, int offset, int v) {
        b[offset] = (byte) v;
        b[offset + 1] = (byte) (v >> 8);
        b[offset + 2] = (byte) (v >> 16);
        b[offset + 3] = (byte) (v >> 24);
    }
}
