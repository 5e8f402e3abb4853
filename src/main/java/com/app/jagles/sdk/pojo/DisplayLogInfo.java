package com.app.jagles.sdk.pojo;

/**
 * Statistics of one player session: connect and first-frame times, live and playback segments,
 * and how often each function was used. The player writes the fields directly.
 */
public class DisplayLogInfo {

    public String mDeviceId;
    public boolean mFromGroup;
    public int mNetType;
    public long mDataTrafficInit;
    public int mInstallMode;
    public int mOOB;
    public int mScreenSplit;
    public int mSoundOnState;

    public long mConnectStartTime;
    public long mConnectEndTime;
    public long mFirstFrameStartTime;
    public long mFirstFrameEndTime;
    public long mLiveStartTime;
    public long mLiveEndTime;
    public long mPlaybackStartTime;
    public long mPlaybackEndTime;

    public int mPTZCtrlNums;
    public int mLightCtrlNums;
    public int mRecordNums;
    public int mScreenShotNums;
    public int mTalkNums;

    private long mLiveTime;
    private long mPlaybackTime;

    /**
     * Adds the live segment from mLiveStartTime to mLiveEndTime to the live total.
     */
    public void addLiveTime() {
        mLiveTime += mLiveEndTime - mLiveStartTime;
    }

    /**
     * Adds the playback segment from mPlaybackStartTime to mPlaybackEndTime to the playback
     * total.
     */
    public void addPlaybackTime() {
        mPlaybackTime += mPlaybackEndTime - mPlaybackStartTime;
    }
}
