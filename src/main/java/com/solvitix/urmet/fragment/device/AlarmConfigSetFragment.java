package com.solvitix.urmet.fragment.device;

import com.solvitix.urmet.R;

/**
 * 报警音设置: whether a motion alarm sounds the device's alarm. The switch is
 * Trigger/BeepAlert/Enable of the device's Motion document; the page works as the alarm snapshot
 * page does.
 */
public class AlarmConfigSetFragment extends AlarmCaptureSetFragment {

    public AlarmConfigSetFragment() {
        trigger = "BeepAlert";
        titleRes = R.string.set_alarm_sound;
    }
}
