/*
 * Shows the live video stream of one device channel in a Monitor view. onCreate points the monitor
 * at the device id and channel from the intent, registers it as the AV listener and asks
 * DevicesManage to open the stream. A broadcast receiver shows toasts for the open and close
 * results of that device. onDestroy unregisters the monitor, closes the stream, resets the monitor
 * and unregisters the receiver.
 */
package com.solvitix.urmet.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.solvitix.urmet.R;
import com.solvitix.urmet.utils.MyLog;
import com.solvitix.urmet.utils.Utils;
import com.welteren.gcd10000.core.device.custom.Monitor;
import com.welteren.gcd10000.core.global.DevicesManage;

public class LiveViewActivity extends BaseActivity implements View.OnClickListener {

    private Monitor mMonitor;
    private String curDid = "";
    /**
     * Starts at -1, the same "no channel" value clearMonitor writes; onCreate replaces it with the
     * intent's channel, which defaults to 0.
     */
    private int curChanel = -1;
    private boolean isRecording = false;
    public int quality = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);

        Utils.translucentStatusBar(this, true);
        initTitleView();
        showLeftOpreate();
        tv_page_title.setText("Live");

        mMonitor = findViewById(R.id.live_monitor);
        curDid = getIntent().getStringExtra("DID");
        curChanel = getIntent().getIntExtra("channel", 0);

        // The receiver is registered before the stream is opened, so the open result broadcast can
        // reach it.
        regFilter();

        setMonitor(curDid, curChanel, mMonitor);
        regMonitor(curDid, curChanel, mMonitor);

        // The channel is sent as a string; "5" is passed through unchanged as the voice argument.
        openStream(curDid, curChanel + "", "5", "");

    }

    private void setMonitor(String did, int channel, Monitor monitor) {
        monitor.setDID(did);
        MyLog.e("dev_", channel + "");
        monitor.setMchannel(channel);
    }

    private void regMonitor(String did, int channel, Monitor monitor) {
        DevicesManage.getInstance().regAVListener(did, channel, monitor);
    }

    private void openStream(String did, String channel, String voice, String pwd) {
        DevicesManage.getInstance().openVideoStream(did, channel, voice, null);
    }

    private void unRegMonitor(String did, int channel, Monitor monitor) {
        DevicesManage.getInstance().unregAVListener(did, channel, monitor);
    }

    private void closeStream(String did, String channel) {
        DevicesManage.getInstance().closeVideoStream(did, channel);
    }

    private void clearMonitor(Monitor monitor) {
        // Resets the monitor to an empty id and channel -1, matching the field defaults used
        // before onCreate runs.
        monitor.setDID("");
        monitor.setMchannel(-1);
    }

    private void regFilter() {
        IntentFilter filter_callback = new IntentFilter();
        filter_callback.addAction("com.welteren.gcd10000.RET_OPENSTREAM");
        filter_callback.addAction("com.welteren.gcd10000.RET_CLOSESTREAM");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(receiver, filter_callback, RECEIVER_EXPORTED);
        } else {
            registerReceiver(receiver, filter_callback);
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String resultDesc = intent.getStringExtra("result");
            String did = intent.getStringExtra("DID");
            // Broadcasts naming another device are ignored, while broadcasts without a DID extra
            // or with an empty one are handled as if they were for this device.
            if (did != null && did.length() > 0 && !did.equals(curDid)) {
                return;
            }
            switch (action) {
                case "com.welteren.gcd10000.RET_OPENSTREAM":
                    // The result extra is shown as it arrives, so a failed open is reported with
                    // whatever text the SDK put in "result".
                    Toast.makeText(LiveViewActivity.this, "open stream: " + resultDesc, Toast.LENGTH_SHORT).show();
                    break;
                case "com.welteren.gcd10000.RET_CLOSESTREAM":
                    Toast.makeText(LiveViewActivity.this, "close stream success", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Teardown runs in reverse order of setup: stop delivering frames to the monitor, close
        // the stream, then reset the monitor's id and channel.
        unRegMonitor(curDid, curChanel, mMonitor);
        closeStream(curDid, curChanel + "");
        clearMonitor(mMonitor);
        if (receiver != null ) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        }
    }
}
