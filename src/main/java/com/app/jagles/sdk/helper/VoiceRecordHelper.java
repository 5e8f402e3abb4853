/*
 * Captures microphone audio on a worker thread into a WAV file, and optionally into an ADTS AAC
 * file as well. startRecord starts the thread that runs record. record opens the outputs and then
 * reads PCM in a loop while mRecording stays true, writing each chunk to the WAV and passing it
 * through encode. When the loop ends, record writes the WAV header over the reserved space, since
 * the data length is known only then. stopRecord clears mRecording and joins the thread, so the
 * files are finished when it returns. The volatile mRecording flag is the state shared between the
 * caller and the worker.
 */
package com.app.jagles.sdk.helper;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.util.Log;

import com.app.jagles.sdk.utils.FileUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * Records the microphone for a custom alarm tone: 8000 Hz mono 16-bit, written as
 * PushAudioRecord.wav in the download audio folder and, with AAC enabled, also encoded to
 * PushAudioRecord.aac (AAC-LC with ADTS headers) beside it.
 */
public class VoiceRecordHelper {

    private static final String TAG = "VoiceRecordHelper";

    private static final String FILE_NAME = "PushAudioRecord";
    private static final int SAMPLE_RATE = 8000;
    private static final int CHANNEL_COUNT = 1;
    /**
     * Target AAC bit rate in bits per second, set on the encoder's format.
     */
    private static final int BIT_RATE = 16000;
    /**
     * ADTS sampling frequency index of 8000 Hz.
     */
    private static final int FREQ_INDEX = 11;

    /**
     * Read once in startRecord, so changing it while a recording runs takes effect only on the
     * next recording.
     */
    private boolean mEnableAAc;
    /**
     * Written by the caller in startRecord and stopRecord and by the worker in record's finally
     * block, and read by the worker loop before each chunk; volatile so the loop sees the write
     * from stopRecord.
     */
    private volatile boolean mRecording;
    /**
     * The worker thread of the current recording; stopRecord joins it and then clears it.
     */
    private Thread mThread;

    private VoiceRecordHelper() {
    }

    public static VoiceRecordHelper create() {
        return new VoiceRecordHelper();
    }

    public void setEnableAAc(boolean enableAAc) {
        mEnableAAc = enableAAc;
    }

    public boolean isRecording() {
        return mRecording;
    }

    /**
     * Starts recording on its own thread, replacing the previous recording.
     */
    public void startRecord() {
        // A second call while a recording runs is ignored, so no second thread writes to the same
        // files.
        if (mRecording) {
            return;
        }
        // Set before the thread starts, so the loop condition holds on its first check and
        // isRecording reports true at once.
        mRecording = true;
        // Copied into a final local so the worker keeps the AAC choice made at start time.
        final boolean aac = mEnableAAc;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                record(aac);
            }
        }, TAG);
        mThread.start();
    }

    /**
     * Stops recording and waits until the files are complete.
     */
    public void stopRecord() {
        mRecording = false;
        if (mThread != null) {
            try {
                mThread.join();
            } catch (InterruptedException e) {
                // join clears the interrupt flag when it throws; setting it again lets the caller
                // still see the interrupt.
                Thread.currentThread().interrupt();
            }
            mThread = null;
        }
    }

    private void record(boolean aac) {
        // The smallest buffer AudioRecord accepts for this format; it is also the size of each
        // read.
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord = null;
        MediaCodec encoder = null;
        RandomAccessFile wav = null;
        FileOutputStream aacOut = null;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            wav = new RandomAccessFile(FileUtil.getDownloadAudio(FILE_NAME + ".wav"), "rw");
            // Truncated first, so a longer earlier recording leaves no tail behind the new data.
            wav.setLength(0);
            // Reserves 44 zero bytes for the WAV header, which is written over them at the end.
            wav.write(new byte[44]);
            if (aac) {
                aacOut = new FileOutputStream(FileUtil.getDownloadAudio(FILE_NAME + ".aac"));
                MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, SAMPLE_RATE, CHANNEL_COUNT);
                format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
                encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
                encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                encoder.start();
            }

            byte[] buffer = new byte[bufferSize];
            long pcmBytes = 0;
            audioRecord.startRecording();
            while (mRecording) {
                // Fills up to bufferSize bytes; zero or negative results (error codes) are
                // skipped, and the loop checks the flag again.
                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read <= 0) {
                    continue;
                }
                wav.write(buffer, 0, read);
                if (encoder != null) {
                    // Presentation time of this chunk's start, from the bytes already read at 2
                    // bytes per sample: after 16000 bytes, timeUs = 16000 * 1000000 / 16000 =
                    // 1000000, one second.
                    long timeUs = pcmBytes * 1000000L / (SAMPLE_RATE * 2);
                    encode(encoder, aacOut, buffer, read, timeUs, false);
                }
                // Added after the encode call so that each chunk's time marks its start, not its
                // end.
                pcmBytes += read;
            }
            audioRecord.stop();
            if (encoder != null) {
                // Queues an empty input buffer flagged as end of stream and drains the encoder's
                // remaining output.
                encode(encoder, aacOut, buffer, 0, pcmBytes * 1000000L / (SAMPLE_RATE * 2), true);
            }

            // Returns to the reserved space and writes the real header with the final data length.
            wav.seek(0);
            wav.write(wavHeader(pcmBytes));
        } catch (Exception e) {
            Log.e(TAG, "record: " + e);
            // On any failure the partial files are emptied here and then closed in finally.
            discard(wav, aacOut);
        } finally {
            // Cleared here as well, so isRecording turns false when the loop ends through an
            // exception.
            mRecording = false;
            if (audioRecord != null) {
                audioRecord.release();
            }
            if (encoder != null) {
                try {
                    // stop can throw IllegalStateException in some encoder states; catching it
                    // lets release still run.
                    encoder.stop();
                } catch (Exception ignored) {
                }
                encoder.release();
            }
            close(wav);
            close(aacOut);
        }
    }

    private static void encode(MediaCodec encoder, FileOutputStream out, byte[] data, int length, long timeUs,
                               boolean end) throws IOException {
        // Waits up to 10 ms for a free input buffer, since the timeout is given in microseconds.
        int inIndex = encoder.dequeueInputBuffer(10000);
        if (inIndex >= 0) {
            ByteBuffer in = encoder.getInputBuffer(inIndex);
            in.clear();
            in.put(data, 0, length);
            encoder.queueInputBuffer(inIndex, 0, length, timeUs, end ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
        }
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            // While recording, output is polled without waiting so that capture is not held up; at
            // the end each poll may wait 10 ms so the last frames are collected.
            int outIndex = encoder.dequeueOutputBuffer(info, end ? 10000 : 0);
            if (outIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return;
            }
            // Other negative codes, such as an output format change, carry no data, so the loop
            // polls again.
            if (outIndex < 0) {
                continue;
            }
            // Codec-config buffers are not written, because each ADTS header carries the stream
            // settings itself.
            if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                ByteBuffer outBuffer = encoder.getOutputBuffer(outIndex);
                // Each frame is the 7-byte ADTS header followed by the encoded data, and the
                // header's length field counts both.
                byte[] frame = new byte[info.size + 7];
                adtsHeader(frame, frame.length);
                outBuffer.position(info.offset);
                outBuffer.get(frame, 7, info.size);
                out.write(frame);
            }
            // Every dequeued buffer is handed back, whether written or not, so the encoder gets it
            // again.
            encoder.releaseOutputBuffer(outIndex, false);
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                return;
            }
        }
    }

    /**
     * The 7-byte ADTS header of an AAC-LC frame of packetLength bytes, header included.
     */
    private static void adtsHeader(byte[] packet, int packetLength) {
        // Object type 2 is AAC-LC; the header stores the type minus one.
        int profile = 2;
        packet[0] = (byte) 0xFF;
        packet[1] = (byte) 0xF9;
        packet[2] = (byte) (((profile - 1) << 6) + (FREQ_INDEX << 2) + (CHANNEL_COUNT >> 2));
        // The 13-bit frame length spans three bytes: its top 2 bits go here, the middle 8 into
        // byte 4 and the low 3 into the top of byte 5. For 300: 300 >> 11 = 0, (300 & 0x7FF) >> 3
        // = 37, and (300 & 7) << 5 = 128, plus 0x1F gives 159.
        packet[3] = (byte) (((CHANNEL_COUNT & 3) << 6) + (packetLength >> 11));
        packet[4] = (byte) ((packetLength & 0x7FF) >> 3);
        packet[5] = (byte) (((packetLength & 7) << 5) + 0x1F);
        packet[6] = (byte) 0xFC;
    }

    private static byte[] wavHeader(long dataLength) {
        // Bytes per second: 8000 samples * 1 channel * 2 bytes = 16000.
        long byteRate = SAMPLE_RATE * CHANNEL_COUNT * 2;
        ByteBuffer header = ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is the file length minus 8, so 36 header bytes plus the data: 10 s of
        // audio gives 160000 + 36 = 160036. All fields are little-endian, as WAV requires.
        header.put("RIFF".getBytes()).putInt((int) (dataLength + 36)).put("WAVE".getBytes());
        header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) CHANNEL_COUNT);
        header.putInt(SAMPLE_RATE).putInt((int) byteRate).putShort((short) (CHANNEL_COUNT * 2)).putShort((short) 16);
        header.put("data".getBytes()).putInt((int) dataLength);
        return header.array();
    }

    /**
     * Empties the output files of a failed recording so they are not taken as complete.
     */
    private static void discard(RandomAccessFile wav, FileOutputStream aacOut) {
        try {
            if (wav != null) {
                wav.setLength(0);
            }
        } catch (IOException ignored) {
        }
        try {
            if (aacOut != null) {
                // A FileOutputStream cannot set its length, so its channel truncates it; each file
                // has its own try, so a failure on one does not stop the other from being emptied.
                aacOut.getChannel().truncate(0);
            }
        } catch (IOException ignored) {
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                // Close errors are ignored, so a failure on the first file does not keep the
                // second from being closed.
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
