/*
 * Turns taps on the playback page's controls into calls on the hosting activity and on
 * DevicesManage. The fragment keeps almost no state of its own. It reads the activity's public
 * fields (stream open, recording, selected date) and stores its calendar dialog there, so the host
 * must be a DeviceInfoActivity and the "DID" argument must be set. Date and download work without
 * a stream; the other controls need an open playback stream.
 */
package com.solvitix.urmet.fragment.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.solvitix.urmet.R;
import com.solvitix.urmet.activity.DeviceInfoActivity;
import com.solvitix.urmet.activity.DownloadActivity;
import com.solvitix.urmet.utils.Utils;
import com.solvitix.urmet.widget.SelectCalendarDialog;
import com.welteren.core.utils.Toast;
import com.welteren.gcd10000.core.global.DevicesManage;

/**
 * Playback page of DeviceInfoActivity (pager page 1): date, snapshot, recording to the phone,
 * pause and download. Playback itself, the timeline and the recording state live in the activity;
 * the activity also animates iv_record while it records.
 */
public class DevicePlaybackFragment extends Fragment implements View.OnClickListener {

    /**
     * Set by a cast in onActivityCreated, so putting this fragment in any other activity throws a
     * ClassCastException there.
     */
    private DeviceInfoActivity activity;
    private LinearLayout ll_playback_date, ll_capture, ll_record, ll_play_stop, ll_download;
    private ImageView iv_record;

    private String DID;
    /**
     * Millisecond time of the last recording start, used to throttle new recordings. It starts at
     * 0, so the first tap always passes because the current time is far past 5000 ms.
     */
    private long timeLastOperate;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_live_playback, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (DeviceInfoActivity) getActivity();
        DID = getArguments().getString("DID");
        // Runs here rather than in onCreateView because getView() only returns the inflated layout
        // after onCreateView has returned.
        initView();
    }

    protected void initView() {
        ll_playback_date = getView().findViewById(R.id.ll_playback_date);
        ll_capture = getView().findViewById(R.id.ll_capture);
        ll_record = getView().findViewById(R.id.ll_record);
        iv_record = getView().findViewById(R.id.iv_record);
        ll_play_stop = getView().findViewById(R.id.ll_play_stop);
        ll_download = getView().findViewById(R.id.ll_download);

        ll_playback_date.setOnClickListener(this);
        ll_capture.setOnClickListener(this);
        ll_record.setOnClickListener(this);
        ll_play_stop.setOnClickListener(this);
        ll_download.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.ll_playback_date) {
            // The month's record days are asked for first; the reply marks them in the calendar.
            activity.openPlaybackByMonth(activity.iPlaybackYear, activity.iPlaybackMonth);
            // A new dialog is made on each tap and kept in the activity, which also receives its
            // events through setSoftCalendarEvent.
            activity.dialogSelectCalendar = new SelectCalendarDialog(activity);
            activity.dialogSelectCalendar.setSoftCalendarEvent(activity);
            activity.dialogSelectCalendar.setData(activity.iPlaybackYear, activity.iPlaybackMonth, activity.iPlaybackDay);
            activity.dialogSelectCalendar.showDialog();
        } else if (id == R.id.ll_download) {
            Intent intent = new Intent(activity, DownloadActivity.class);
            intent.putExtra("DID", DID);
            startActivity(intent);
        } else {
            // Snapshot, recording and pause need playback frames.
            if (!activity.bOpenStream) {
                Toast.makeShort(activity, R.string.no_video);
                return;
            }
            if (id == R.id.ll_capture) {
                activity.cutPhoto();
            } else if (id == R.id.ll_record) {
                if (!activity.isOpenVideo) {
                    // A new recording starts at most once per 5 seconds; stopping is not limited.
                    if (System.currentTimeMillis() - timeLastOperate >= 5 * 1000) {
                        timeLastOperate = System.currentTimeMillis();
                        activity.startVideoImage(false);
                    }
                } else {
                    activity.stopVideoImage(false);
                }
            } else if (id == R.id.ll_play_stop) {
                // The selected state of ll_play_stop means playback is paused.
                boolean isPause = ll_play_stop.isSelected();
                // isPause is the state before the tap. An unselected control sends "true" to pause
                // and becomes selected; the next tap sends "false" to resume.
                DevicesManage.getInstance().playbackPause(DID, isPause ? "false" : "true");
                ll_play_stop.setSelected(!isPause);
            }
        }
    }
}
