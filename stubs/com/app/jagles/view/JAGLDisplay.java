/*
 * STAND-IN for the vendor's jagles core library (com.app.jagles, a native P2P/video SDK in the real
 * app); see connect/JAConnector.java. The real JAGLDisplay is an OpenGL view that decodes and
 * renders the device streams (fisheye dewarping included); this one is a plain View that shows
 * the frames JAConnector hands it.
 */
package com.app.jagles.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.app.jagles.connect.JAConnector;
import com.app.jagles.connect.listener.osd.FrameResultAbs;
import com.app.jagles.connect.listener.playback.FramePlaybackAbs;
import com.app.jagles.connect.listener.searchBackTime.SearchRecordTimeAbs;
import com.app.jagles.helper.voice.VoiceHelper;
import com.app.jagles.listener.AnimationEndListener;
import com.app.jagles.listener.CaptureImageListener;
import com.app.jagles.listener.GestureListener;
import com.app.jagles.networkCallback.OnCaptureImageListener;
import com.app.jagles.video.GLVideoConnect;
import com.welteren.gcd10000.core.global.ConstantsCore;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * Shows the video of render indexes in panes. The split mode sets how many panes a page holds
 * (1, 4, 6, 8, 9, 13 or 16); the page count is the number of render indexes, and the view pages
 * through them. openVideo opens a channel's stream through JAConnector for a render index; each
 * frame (I420) is converted, kept as the pane's picture, reported to the frame listener and
 * drawn. Captures save a pane's picture as JPEG; recordings write the pane's frames to a file
 * (width and height, 2 bytes each little-endian, then the I420 image, per frame).
 */
public class JAGLDisplay extends View {

    private static final String TAG = "JAGLDisplay";
    private static final int[] SPLIT_PANES = {1, 4, 6, 8, 9, 13, 16};
    private static final int TALK_SAMPLE_RATE = 8000;

    /**
     * State of a screen recording: 1 started, 0 stopped, -1 failed.
     */
    public interface ScreenRecordStateListener {
        void stateChange(int state, String path);
    }

    public boolean isOpenAudio;
    public boolean isRecord;
    public AnimationEndListener mAnimationEndListener;
    public final Render mRender = new Render();

    private OnGLDisplayCreateListener mCreateListener;
    private GestureListener mGestureListener;
    private OnCaptureImageListener mCaptureResultListener;
    private CaptureImageListener mCaptureByMonitorListener;
    private FrameResultAbs mFrameResultAbs;
    private FramePlaybackAbs mFramePlaybackAbs;
    private SearchRecordTimeAbs mSearchRecordTimeAbs;
    private ScreenRecordStateListener mScreenRecordStateListener;

    private final SparseArray<Bitmap> mFrames = new SparseArray<>();
    private final SparseArray<String> mKeys = new SparseArray<>();
    private final SparseArray<Integer> mChannels = new SparseArray<>();
    private final SparseArray<Boolean> mLoading = new SparseArray<>();
    private final SparseArray<String> mTips = new SparseArray<>();
    private final SparseArray<Boolean> mRecordMarks = new SparseArray<>();
    private final SparseArray<OutputStream> mRecordings = new SparseArray<>();
    private final SparseArray<long[]> mFrameStats = new SparseArray<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;

    private int mSplitMode;
    private int mPageCount = 1;
    private int mPageIndex;
    private int mSelectIndex;
    private int mBorderColor;
    private int mAudioIndex;
    private int mPanoramaMode;
    private int mScale;
    private float mViewAspect;
    private boolean mScrollEnable = true;
    private boolean mDoDoubleClick = true;
    private boolean mDestroyed;
    private boolean mCreated;
    private String mConnectKey;
    private String mScreenRecordPath;
    private Bitmap mFilePicture;
    private volatile boolean mCalling;
    private Thread mTalkThread;

    private final JAConnector.FrameSink mLiveSink = new JAConnector.FrameSink() {
        @Override
        public void onVideoFrame(int index, int time, int width, int height, byte[] data, int offset) {
            showFrame(index, time, width, height, data, offset);
        }
    };

    private final JAConnector.FrameSink mPlaybackSink = new JAConnector.FrameSink() {
        @Override
        public void onVideoFrame(int index, int time, int width, int height, byte[] data, int offset) {
            showFrame(index, time, width, height, data, offset);
            FramePlaybackAbs abs = mFramePlaybackAbs;
            if (abs != null) {
                abs.onFramePlaybackCallBack(time, 0);
            }
        }
    };

    public JAGLDisplay(Context context) {
        this(context, null);
    }

    public JAGLDisplay(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                int index = indexAt(e.getX(), e.getY());
                if (index >= 0) {
                    mSelectIndex = index;
                    invalidate();
                }
                if (mGestureListener != null) {
                    mGestureListener.onSingleClick(index, mSplitMode, mPageIndex, getVideoVISIBLE(index),
                            (int) e.getX(), (int) e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                int index = indexAt(e.getX(), e.getY());
                if (mDoDoubleClick && index >= 0) {
                    defaultDoubleClick((int) e.getX(), (int) e.getY(), getHeight(), index);
                }
                if (mGestureListener != null) {
                    mGestureListener.onDoubleClick(index, mSplitMode, mPageIndex, getVideoVISIBLE(index),
                            (int) e.getX(), (int) e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mGestureListener != null) {
                    mGestureListener.onScroll();
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (!mScrollEnable || Math.abs(velocityX) < Math.abs(velocityY)) {
                    return false;
                }
                int page = mPageIndex + (velocityX < 0 ? 1 : -1);
                if (page >= 0 && page < pages()) {
                    mPageIndex = page;
                    invalidate();
                    if (mGestureListener != null) {
                        mGestureListener.onPageChange(firstIndexOfPage(), mSplitMode, mPageIndex, true,
                                (int) e2.getX(), (int) e2.getY());
                    }
                }
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (mGestureListener != null) {
                    mGestureListener.onScale(detector);
                }
                return true;
            }
        });
    }

    /*---------------------------------------- listeners ----------------------------------------*/

    /**
     * Called once the view has a size, with its width and height.
     */
    public void setGLDisplayCreateListener(OnGLDisplayCreateListener listener) {
        mCreateListener = listener;
        if (listener != null && mCreated) {
            listener.onGLDisplayCreateCallBack(null, 0, getWidth(), getHeight());
        }
    }

    public void setGestureListener(GestureListener listener) {
        mGestureListener = listener;
    }

    public void setCaptureResultListener(OnCaptureImageListener listener) {
        mCaptureResultListener = listener;
    }

    public void setCaptureByMonitorResultListener(CaptureImageListener listener) {
        mCaptureByMonitorListener = listener;
    }

    public void setFrameResultAbs(FrameResultAbs abs) {
        mFrameResultAbs = abs;
    }

    public void setFramePlaybackAbs(FramePlaybackAbs abs) {
        mFramePlaybackAbs = abs;
    }

    /**
     * Receives the results of searchRecordTime as (start, end, type, render index, 0), then
     * (0, 0, 0, render index, 1), as JAConnector.searchDeviceREC hands them on.
     */
    public void setSearchRecordTimeAbs(SearchRecordTimeAbs abs) {
        mSearchRecordTimeAbs = abs;
    }

    public void setScreenRecordStateListener(ScreenRecordStateListener listener) {
        mScreenRecordStateListener = listener;
    }

    public void releaseListener() {
        mCreateListener = null;
        mGestureListener = null;
        mCaptureResultListener = null;
        mCaptureByMonitorListener = null;
        mFrameResultAbs = null;
        mFramePlaybackAbs = null;
        mSearchRecordTimeAbs = null;
        mScreenRecordStateListener = null;
        mAnimationEndListener = null;
    }

    /*------------------------------------------ video ------------------------------------------*/

    /**
     * Shows a channel's stream in render index; the device must be connected (JAConnector).
     */
    public void openVideo(String connectKey, int stream, int channel, int index, boolean reopen) {
        mKeys.put(index, connectKey);
        mChannels.put(index, channel);
        mConnectKey = connectKey;
        if (mFrames.get(index) == null) {
            mLoading.put(index, true);
        }
        if (!JAConnector.openStream(connectKey, stream, channel, index, mLiveSink)) {
            Log.d(TAG, "openVideo: " + connectKey + " is not connected");
        }
        postInvalidate();
    }

    public void closeVideo(String connectKey, int stream, int channel, int index) {
        JAConnector.closeDevice(connectKey, stream, channel, index);
        mLoading.remove(index);
        postInvalidate();
    }

    /**
     * Plays back a channel from startTime (seconds) in render index.
     */
    public void startPlayback(String connectKey, int startTime, int channel, int index) {
        mKeys.put(index, connectKey);
        mChannels.put(index, channel);
        mLoading.put(index, true);
        JAConnector.startPlayback(connectKey, channel, index, startTime, mPlaybackSink);
        postInvalidate();
    }

    public void stopPlayback(String connectKey, int channel, int index) {
        JAConnector.stopPlayback(connectKey, channel, index);
    }

    /**
     * Searches the recordings of a channel between two times (seconds); the result goes to the
     * search listener, and the command listener hears at once whether the search could start.
     */
    public void searchRecordTime(String connectKey, int startTime, int endTime, int channel, int index,
                                 GLVideoConnect.OnCommandResultListener listener) {
        boolean started = JAConnector.searchRecord(connectKey, startTime, endTime, channel, index,
                new JAConnector.RecordSink() {
                    @Override
                    public void onRecord(int index, int type, int startTime, int endTime) {
                        SearchRecordTimeAbs abs = mSearchRecordTimeAbs;
                        if (abs != null) {
                            abs.onSearchRecordTimeCallBack(startTime, endTime, type, index, 0);
                        }
                    }

                    @Override
                    public void onEnd(int index) {
                        SearchRecordTimeAbs abs = mSearchRecordTimeAbs;
                        if (abs != null) {
                            abs.onSearchRecordTimeCallBack(0, 0, 0, index, 1);
                        }
                    }
                });
        if (listener != null) {
            listener.onCommandResult(ConstantsCore.CMD_RECORDINFO_BY_DAY, started ? 0 : -1, index, "");
        }
    }

    /**
     * Hardware decoding; the stand-in converts frames itself either way.
     */
    public void enableHarWareDecoder(boolean enable, boolean all, int index) {
        mRender.mHardwareDecoder = enable;
    }

    /**
     * Bytes per second received from the device.
     */
    public int getAllNetworkSpeed(String connectKey) {
        return JAConnector.getSpeed(connectKey);
    }

    public void setConnectKey(String connectKey) {
        mConnectKey = connectKey;
    }

    /*------------------------------------------ layout -----------------------------------------*/

    public void setSplit(int splitMode) {
        mSplitMode = Math.max(0, Math.min(SPLIT_PANES.length - 1, splitMode));
        mPageIndex = Math.min(mPageIndex, pages() - 1);
        postInvalidate();
    }

    public int GetSplitMode() {
        return mSplitMode;
    }

    public int getCurrentSplitMode() {
        return mSplitMode;
    }

    public boolean isOnePlay() {
        return mSplitMode == 0;
    }

    public int getPageCount() {
        return mPageCount;
    }

    public void setPageCount(int pageCount) {
        mPageCount = Math.max(1, pageCount);
        postInvalidate();
    }

    public int getCurrentPageIndex() {
        return mPageIndex;
    }

    /**
     * Selects render index and turns to its page.
     */
    public void SetVideoSelectIndex(int index) {
        mSelectIndex = index;
        mPageIndex = index / panes();
        postInvalidate();
    }

    /**
     * Whether render index is on the page shown.
     */
    public boolean getVideoVISIBLE(int index) {
        return index >= firstIndexOfPage() && index < firstIndexOfPage() + panes() && index < mPageCount;
    }

    public void setScrollEnable(boolean enable) {
        mScrollEnable = enable;
    }

    public void setDoDoubleClick(boolean enable) {
        mDoDoubleClick = enable;
    }

    /**
     * The default double click: one pane shows render index alone, or all panes again.
     */
    public void defaultDoubleClick(int x, int y, int height, int index) {
        if (mSplitMode == 0) {
            setSplit(mPageCount > 1 ? 1 : 0);
        } else {
            setSplit(0);
        }
        SetVideoSelectIndex(index);
    }

    public void scaleScreen(int scale) {
        mScale = scale;
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
        postInvalidate();
    }

    /**
     * Width / height the view keeps; 0 fills its space. Returns whether the aspect changed.
     */
    public boolean setViewAspect(float aspect) {
        if (aspect == mViewAspect) {
            return false;
        }
        mViewAspect = aspect;
        requestLayout();
        return true;
    }

    public float getViewAspect() {
        return mViewAspect;
    }

    public void updateAspect(int width, int height) {
        if (width > 0 && height > 0) {
            mViewAspect = (float) width / height;
        }
        postInvalidate();
    }

    /**
     * A connect state shown over render index: 6 (connected), 15 (first frame) or 0 clears it.
     */
    public void setChannelConnectTip(int state, int code, int index) {
        if (state == JAConnector.STATE_CONNECTED || state == JAConnector.STATE_FIRST_FRAME || state == 0) {
            mTips.remove(index);
        } else {
            mTips.put(index, state + "/" + code);
        }
        postInvalidate();
    }

    public void showLoading(int index) {
        mLoading.put(index, true);
        postInvalidate();
    }

    public void hideLoading(int index) {
        mLoading.remove(index);
        postInvalidate();
    }

    /*------------------------------------ fisheye / panorama -----------------------------------*/

    /**
     * Fisheye display mode; the stand-in shows the frames flat in every mode.
     */
    public void setSwitchPanoramaMode(int mode) {
        mPanoramaMode = mode;
    }

    public int GetMode() {
        return mPanoramaMode;
    }

    /**
     * Moves the fisheye view to a position; the stand-in shows the frames flat, so the move ends
     * at once and the animation end listener is told.
     */
    public void StartAnimation(float[] position, int duration, int steps, boolean loop, int mode, boolean reverse,
                               int index, boolean keep, int type) {
        mRender.mPosition = position;
        if (mAnimationEndListener != null) {
            mAnimationEndListener.OnAnimationEnd(index);
        }
    }

    public void ClearAnimation() {
        mRender.mPosition = null;
    }

    /*----------------------------------- capture / recording -----------------------------------*/

    /**
     * Saves render index's picture as JPEG at path; the capture listener hears
     * (1 or 0, render index, requestCode).
     */
    public void captureImageByIndex(String connectKey, String path, int requestCode, int type, int index) {
        boolean saved = savePicture(index, path);
        if (mCaptureResultListener != null) {
            mCaptureResultListener.OnCaptureImage(saved ? 1 : 0, index, requestCode);
        }
        if (mCaptureByMonitorListener != null) {
            mCaptureByMonitorListener.OnCaptureImage(saved ? 1 : 0, index, requestCode);
        }
    }

    /**
     * Captures are done at once, so there is nothing to cancel.
     */
    public void cancelCaptureByIndex(String connectKey, int requestCode, int index) {
    }

    /**
     * Saves the selected pane's picture.
     */
    public void screenshot(String path, int requestCode) {
        captureImageByIndex(mKeys.get(mSelectIndex), path, requestCode, 0, mSelectIndex);
    }

    public void screenshotByHWDecoder(String path, int requestCode) {
        screenshot(path, requestCode);
    }

    /**
     * Records the selected pane to path.
     */
    public void startScreenRecord(String path) {
        mScreenRecordPath = path;
        boolean started = startRecording(mSelectIndex, path);
        isRecord = started;
        if (mScreenRecordStateListener != null) {
            mScreenRecordStateListener.stateChange(started ? 1 : -1, path);
        }
    }

    public void stopScreenRecord() {
        stopRecording(mSelectIndex);
        isRecord = false;
        if (mScreenRecordStateListener != null) {
            mScreenRecordStateListener.stateChange(0, mScreenRecordPath);
        }
    }

    public void startScreenChannelRecord(String connectKey, String path, int index) {
        startRecording(index, path);
    }

    public void stopScreenChannelRecord(String connectKey, int index) {
        stopRecording(index);
    }

    public void showRecordState(boolean show, int index) {
        mRecordMarks.put(index, show);
        postInvalidate();
    }

    /*-------------------------------------- sound and talk -------------------------------------*/

    /**
     * Asks the device of the sound pane for its sound; the stand-in camera sends none.
     */
    public void openAudio() {
        isOpenAudio = true;
        audioCommand(ConstantsCore.CMD_AUDIO_START);
    }

    public void stopAudio() {
        isOpenAudio = false;
        audioCommand(ConstantsCore.CMD_AUDIO_STOP);
    }

    public void enableAudio(boolean enable) {
        isOpenAudio = enable;
    }

    /**
     * The render index whose sound is heard.
     */
    public void setAudioIndex(int index) {
        mAudioIndex = index;
    }

    public void setAudioIndex(String connectKey, int index) {
        mAudioIndex = index;
    }

    /**
     * Talks to the device: the microphone (8000 Hz mono, 16-bit) goes to it while talking.
     */
    public void startTalking(String connectKey, int channel, int index) {
        if (mCalling || !JAConnector.command(connectKey, ConstantsCore.CMD_START_TALK, channel, "channel", channel)) {
            return;
        }
        mCalling = true;
        startMicrophone(connectKey, channel);
    }

    public void stopTalking(String connectKey, int channel, int index) {
        mCalling = false;
        JAConnector.command(connectKey, ConstantsCore.CMD_STOP_TALK, channel, "channel", channel);
    }

    public void stopTalking() {
        String key = mKeys.get(mAudioIndex);
        Integer channel = mChannels.get(mAudioIndex);
        if (key != null) {
            stopTalking(key, channel != null ? channel : 0, mAudioIndex);
        } else {
            mCalling = false;
        }
    }

    /**
     * Starts talking; the listener hears 0 when the device took the call, -1 when not.
     */
    public void startCall(String connectKey, int channel, int index, VoiceHelper.OnCallingResultListener listener) {
        startTalking(connectKey, channel, index);
        if (listener != null) {
            listener.onCallingResult(mCalling ? 0 : -1);
        }
    }

    public void stopCall(String connectKey) {
        Integer channel = mChannels.get(mAudioIndex);
        stopTalking(connectKey, channel != null ? channel : 0, mAudioIndex);
    }

    public boolean isCalling() {
        return mCalling;
    }

    /*-------------------------------------------- life -----------------------------------------*/

    public Render getRender() {
        return mRender;
    }

    /**
     * Closes the streams and recordings of every pane.
     */
    public void directDestroy() {
        mDestroyed = true;
        mCalling = false;
        for (int i = 0; i < mKeys.size(); i++) {
            int index = mKeys.keyAt(i);
            Integer channel = mChannels.get(index);
            JAConnector.closeDevice(mKeys.valueAt(i), 0, channel != null ? channel : index, index);
            stopRecording(index);
        }
        mKeys.clear();
        synchronized (mFrames) {
            mFrames.clear();
        }
    }

    public boolean isDestroy() {
        return mDestroyed;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mViewAspect > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, (int) (width / mViewAspect));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!mCreated && w > 0 && h > 0) {
            mCreated = true;
            if (mCreateListener != null) {
                mCreateListener.onGLDisplayCreateCallBack(null, 0, w, h);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP && mGestureListener != null) {
            mGestureListener.onUp();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.BLACK);
        int panes = panes();
        int columns = (int) Math.ceil(Math.sqrt(panes));
        int rows = (int) Math.ceil(panes / (double) columns);
        int paneWidth = getWidth() / columns;
        int paneHeight = getHeight() / rows;
        Rect rect = new Rect();
        for (int i = 0; i < panes; i++) {
            int index = firstIndexOfPage() + i;
            rect.set(i % columns * paneWidth, i / columns * paneHeight,
                    (i % columns + 1) * paneWidth, (i / columns + 1) * paneHeight);
            Bitmap picture;
            synchronized (mFrames) {
                picture = index == 0 && mFilePicture != null ? mFilePicture : mFrames.get(index);
            }
            if (picture != null) {
                canvas.drawBitmap(picture, null, rect, mPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            if (index == mSelectIndex && mBorderColor != 0 && panes > 1) {
                mPaint.setColor(mBorderColor);
                canvas.drawRect(rect, mPaint);
            }
            mPaint.setStyle(Paint.Style.FILL);
            if (Boolean.TRUE.equals(mRecordMarks.get(index))) {
                mPaint.setColor(Color.RED);
                canvas.drawCircle(rect.left + 20, rect.top + 20, 8, mPaint);
            }
            String tip = mTips.get(index);
            if (tip != null || Boolean.TRUE.equals(mLoading.get(index))) {
                mPaint.setColor(Color.WHITE);
                mPaint.setTextSize(24);
                canvas.drawText(tip != null ? tip : "...", rect.left + 10, rect.bottom - 10, mPaint);
            }
        }
    }

    /*------------------------------------------- frames ----------------------------------------*/

    private void showFrame(int index, int time, int width, int height, byte[] data, int offset) {
        Bitmap picture = toBitmap(width, height, data, offset);
        synchronized (mFrames) {
            if (mDestroyed) {
                return;
            }
            mFrames.put(index, picture);
            mRender.setFrameSize(index, width, height);
        }
        mLoading.remove(index);
        OutputStream recording = mRecordings.get(index);
        if (recording != null) {
            try {
                recording.write(new byte[]{(byte) width, (byte) (width >> 8), (byte) height, (byte) (height >> 8)});
                recording.write(data, offset, width * height * 3 / 2);
            } catch (IOException e) {
                stopRecording(index);
            }
        }
        long[] stats = mFrameStats.get(index);
        if (stats == null) {
            stats = new long[]{System.currentTimeMillis(), 0, 0};
            mFrameStats.put(index, stats);
        }
        stats[1]++;
        stats[2] += data.length;
        long elapsed = Math.max(1, System.currentTimeMillis() - stats[0]);
        FrameResultAbs abs = mFrameResultAbs;
        if (abs != null) {
            abs.onFrameResultCallBack(0, index, time * 1000L, (int) (stats[1] * 1000 / elapsed),
                    (int) (stats[2] * 8 / elapsed), time);
        }
        postInvalidate();
    }

    /**
     * An I420 image (Y plane, then U and V at half size) as an ARGB picture.
     */
    private static Bitmap toBitmap(int width, int height, byte[] data, int offset) {
        int[] pixels = new int[width * height];
        int uOffset = offset + width * height;
        int vOffset = uOffset + width * height / 4;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int luma = data[offset + y * width + x] & 0xFF;
                int chroma = (y / 2) * (width / 2) + x / 2;
                int u = (data[uOffset + chroma] & 0xFF) - 128;
                int v = (data[vOffset + chroma] & 0xFF) - 128;
                int r = clamp(luma + (int) (1.402f * v));
                int g = clamp(luma - (int) (0.344f * u + 0.714f * v));
                int b = clamp(luma + (int) (1.772f * u));
                pixels[y * width + x] = 0xFF000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : Math.min(255, value);
    }

    private boolean savePicture(int index, String path) {
        Bitmap picture;
        synchronized (mFrames) {
            picture = mFrames.get(index);
        }
        if (picture == null || path == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            return picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }

    private boolean startRecording(int index, String path) {
        stopRecording(index);
        try {
            mRecordings.put(index, new FileOutputStream(path));
            return true;
        } catch (IOException | NullPointerException e) {
            return false;
        }
    }

    private void stopRecording(int index) {
        OutputStream out = mRecordings.get(index);
        mRecordings.remove(index);
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void audioCommand(int cmd) {
        String key = mKeys.get(mAudioIndex);
        Integer channel = mChannels.get(mAudioIndex);
        if (key != null) {
            JAConnector.command(key, cmd, channel != null ? channel : 0, "channel", channel != null ? channel : 0);
        }
    }

    private void startMicrophone(final String connectKey, final int channel) {
        mTalkThread = new Thread(new Runnable() {
            @Override
            public void run() {
                int size = AudioRecord.getMinBufferSize(TALK_SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT);
                AudioRecord record;
                try {
                    record = new AudioRecord(MediaRecorder.AudioSource.MIC, TALK_SAMPLE_RATE,
                            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 320));
                    record.startRecording();
                } catch (RuntimeException e) {
                    Log.e(TAG, "startTalking: " + e);
                    return;
                }
                byte[] buffer = new byte[320];
                while (mCalling) {
                    int read = record.read(buffer, 0, buffer.length);
                    if (read > 0) {
                        JAConnector.command(connectKey, ConstantsCore.CMD_SPEAK, channel, "channel", channel,
                                "pcm", android.util.Base64.encodeToString(buffer, 0, read, android.util.Base64.NO_WRAP));
                    }
                }
                record.stop();
                record.release();
            }
        }, "JAGLDisplay-talk");
        mTalkThread.start();
    }

    private int panes() {
        return SPLIT_PANES[mSplitMode];
    }

    private int pages() {
        return (mPageCount + panes() - 1) / panes();
    }

    private int firstIndexOfPage() {
        return mPageIndex * panes();
    }

    private int indexAt(float x, float y) {
        if (getWidth() == 0 || getHeight() == 0) {
            return mSelectIndex;
        }
        int panes = panes();
        int columns = (int) Math.ceil(Math.sqrt(panes));
        int rows = (int) Math.ceil(panes / (double) columns);
        int column = (int) (x * columns / getWidth());
        int row = (int) (y * rows / getHeight());
        int index = firstIndexOfPage() + row * columns + column;
        return index < mPageCount ? index : -1;
    }

    /**
     * What the real view's renderer offers: the size of the frames shown, and the fisheye and file
     * playback of the real renderer, which the stand-in keeps as plain values.
     */
    public class Render {

        public boolean mHardwareDecoder;
        /**
         * Handle of the fisheye parameters.
         */
        public long mParametricManager;

        private final SparseArray<int[]> mFrameSizes = new SparseArray<>();
        private float[] mPosition;
        private List<Long> mConnectCtxs;
        private boolean mKeepAspect;

        void setFrameSize(int index, int width, int height) {
            mFrameSizes.put(index, new int[]{width, height});
        }

        public int getFrameWidth(int index) {
            int[] size = mFrameSizes.get(index);
            return size == null ? 0 : size[0];
        }

        public int getFrameHeight(int index) {
            int[] size = mFrameSizes.get(index);
            return size == null ? 0 : size[1];
        }

        public void setConnectCtxs(List<Long> connectCtxs) {
            mConnectCtxs = connectCtxs;
        }

        public void KeepAspect(boolean keep, int index) {
            mKeepAspect = keep;
        }

        public boolean IsVideoLoadingShowing(int index) {
            return Boolean.TRUE.equals(mLoading.get(index));
        }

        /**
         * Shows a picture file (a saved thumbnail) in the first pane.
         */
        public void LoadFileToPlay(boolean video, String path, int type, int index) {
            Bitmap picture = BitmapFactory.decodeFile(path);
            synchronized (mFrames) {
                mFilePicture = picture;
            }
            postInvalidate();
        }

        public void CloseFilePlay(boolean clear) {
            synchronized (mFrames) {
                mFilePicture = null;
            }
            postInvalidate();
        }

        /**
         * The fisheye lens of an image; the stand-in shows images flat.
         */
        public void SetFishEyeParameters(int width, int height, float centerX, float centerY, float radius,
                                         float angleX, float angleY, float angleZ, int index, byte[] angleData,
                                         int angleDataLength, boolean doubleEye) {
        }

        public void ResetPosition(long parametricManager, boolean animate, int index) {
            mPosition = null;
        }

        /**
         * The fisheye view position last moved to, or zeros.
         */
        public float[] GetObjectPosition(long parametricManager, int type, boolean animate, int index) {
            return mPosition != null ? mPosition.clone() : new float[3];
        }

        public void destroy() {
            directDestroy();
        }
    }
}
