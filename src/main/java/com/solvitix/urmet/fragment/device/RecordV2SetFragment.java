/*
 * Loads the RecordSchedule document with one cmd902 GET and shows its StreamType, its
 * SequenceRecord Enable, and its EventRecord Enable and RecordTime. On save it writes the widgets
 * back into that kept document and PUTs it. Both answers arrive through receiverCallback as
 * GET_SET_CONFIG_BY_HTTP broadcasts, and the saving flag tells a ResponseStatus for the PUT from
 * one for the GET. recordDocument is shared between the receiver and onClick, so a save works only
 * after the GET has been answered with either a document or a status.
 */
package com.solvitix.urmet.fragment.device;

import static com.solvitix.urmet.fragment.device.DeviceXml.child;
import static com.solvitix.urmet.fragment.device.DeviceXml.parse;
import static com.solvitix.urmet.fragment.device.DeviceXml.saved;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.solvitix.urmet.R;
import com.solvitix.urmet.adapter.ListviewAdapter;
import com.solvitix.urmet.fragment.BaseFragment;
import com.solvitix.urmet.global.Constants;
import com.solvitix.urmet.global.FList;
import com.solvitix.urmet.utils.LuScreenUtil;
import com.solvitix.urmet.utils.MyLog;
import com.solvitix.urmet.utils.Utils;
import com.welteren.core.utils.Toast;
import com.welteren.gcd10000.core.global.DevicesManage;

import java.util.ArrayList;
import java.util.Arrays;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 录像计划(新), for devices that report RecordPlanV2: the stream that is recorded, continuous
 * (sequence) recording, and event recording with the seconds each event records. They are kept in
 * the device's RecordSchedule document (GET/PUT /Pictures/1/RecordSchedule), which is sent back
 * whole so elements this page does not show stay as they are.
 */
public class RecordV2SetFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "RecordV2SetFragment";
    /**
     * One path serves both the GET and the PUT, so the page writes back where it read.
     */
    private static final String URI = "/Pictures/1/RecordSchedule";
    /**
     * The StreamType values, in spinner order: HD is the main stream, LD the sub stream.
     */
    private static final String[] STREAM_TYPE = {"main", "sub"};
    /**
     * Host activity from initView; regFilter registers on it, so initView has to have run before
     * setUpView.
     */
    private Activity mcontext;
    /**
     * Device id from the "DID" argument, used by both requests and by the auth check.
     */
    private String DID;
    /**
     * Set by regFilter, so onDestroy unregisters only a receiver that was registered.
     */
    private boolean isRegFilter = false;
    private ProgressDialog pd;
    /**
     * True while the loading dialog is up; it is checked so that each dialog is dismissed once.
     */
    private boolean progressShow = false;
    private Spinner s_record_stream;
    private CheckBox cb_sequence_record, cb_event_record;
    private EditText et_record_time;
    private Button btn_save;
    /**
     * The document as the device sent it, or an empty one when it has none; null until the GET is
     * answered.
     */
    private Document recordDocument;
    /**
     * True from the PUT until its ResponseStatus reply.
     */
    private boolean saving = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_record_v2, container, false);
        initTitleView(view);
        return view;
    }

    /**
     * Sizes the title bar with LuScreenUtil and pads its top by the status bar height; the cast
     * needs in_title's parent to be a RelativeLayout.
     */
    void initTitleView(View view) {
        LinearLayout in_title = view.findViewById(R.id.in_title);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) in_title.getLayoutParams();
        layoutParams.height = LuScreenUtil.getNavigationHeight(getContext(), 0);
        in_title.setLayoutParams(layoutParams);
        in_title.setPadding(0, LuScreenUtil.getStatusBarHeight(), 0, 0);
    }

    @Override
    protected void initView() {
        mcontext = getActivity();
        hideRightOperate();
        tv_page_title.setText(getString(R.string.set_video));
        s_record_stream = getView().findViewById(R.id.s_record_stream);
        cb_sequence_record = getView().findViewById(R.id.cb_sequence_record);
        cb_event_record = getView().findViewById(R.id.cb_event_record);
        et_record_time = getView().findViewById(R.id.et_record_time);
        btn_save = getView().findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);
    }

    @Override
    protected void setUpView() {
        // Registered before the GET, so its reply is not broadcast before the receiver listens.
        regFilter();
        DID = getArguments().getString("DID");
        // Position 0 (HD) and position 1 (LD) index STREAM_TYPE directly.
        s_record_stream.setAdapter(new ListviewAdapter(mcontext, new ArrayList<>(Arrays.asList(
                getString(R.string.set_record_v2_stream_hd), getString(R.string.set_record_v2_stream_ld)))));
        progressShow = true;
        pd = Utils.loading(mcontext, getString(R.string.loading));
        DevicesManage.getInstance().cmd902(DID, "GET " + URI + " HTTP/1.0", "");
    }

    @Override
    public void onClick(View v) {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.btn_save) {
            // When Utils.isSetAuth returns true for this device, the save stops here.
            if (Utils.isSetAuth(mcontext, FList.getInstance().getDeviceVOById(DID))) {
                return;
            }
            // Without an answer from the device there is nothing to send back.
            if (recordDocument == null) {
                Toast.makeShort(mcontext, getString(R.string.record_set_failed));
                return;
            }
            // child creates any missing StreamType, SequenceRecord or EventRecord, and their
            // Enable and RecordTime, so the empty RecordSchedule made for a device without a plan
            // gets all of them.
            Element root = recordDocument.getRootElement();
            child(root, "StreamType").setText(STREAM_TYPE[s_record_stream.getSelectedItemPosition()]);
            child(child(root, "SequenceRecord"), "Enable").setText(String.valueOf(cb_sequence_record.isChecked()));
            Element event = child(root, "EventRecord");
            child(event, "Enable").setText(String.valueOf(cb_event_record.isChecked()));
            // RecordTime is sent as the trimmed text of the field: " 15 " becomes "15", and an
            // empty field writes an empty element.
            child(event, "RecordTime").setText(et_record_time.getText().toString().trim());
            // Set before the PUT, so the next ResponseStatus or failure is read as this save's
            // answer.
            saving = true;
            progressShow = true;
            pd = Utils.loading(mcontext, getString(R.string.loading));
            // The document follows the request line after a blank line; elements the page does not
            // show go back as they came.
            DevicesManage.getInstance().cmd902(DID, "PUT " + URI + " \r\n\r\n" + recordDocument.asXML(), "");
        }
    }

    BroadcastReceiver receiverCallback = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!"com.welteren.gcd10000.GET_SET_CONFIG_BY_HTTP".equals(intent.getAction())) {
                return;
            }
            // Every reply of this action closes the loading dialog first, whether it answers the
            // GET or the PUT.
            if (progressShow) {
                progressShow = false;
                pd.dismiss();
            }
            String result = intent.getStringExtra("result");
            String http = intent.getStringExtra("http");
            // A failed request shows a toast only while saving; a failed GET just leaves
            // recordDocument null, so a later save shows record_set_failed.
            if (!"ok".equals(result)) {
                MyLog.e(TAG, "get record plan failed,http=" + http);
                if (saving) {
                    saving = false;
                    Toast.makeShort(mcontext, getString(R.string.urmet_setting_save_failed));
                }
                return;
            }
            if (http.contains("<RecordSchedule")) {
                // A reply that does not parse leaves recordDocument null and the widgets
                // unchanged.
                recordDocument = parse(http, "<RecordSchedule");
                if (recordDocument == null) {
                    return;
                }
                Element root = recordDocument.getRootElement();
                // An unknown stream type leaves the spinner on HD.
                int position = Arrays.asList(STREAM_TYPE).indexOf(child(root, "StreamType").getTextTrim());
                if (position >= 0) {
                    s_record_stream.setSelection(position);
                }
                // Reading through child also adds any missing element to the kept document; only
                // the exact text "true" checks a box.
                cb_sequence_record.setChecked("true".equals(child(child(root, "SequenceRecord"), "Enable").getTextTrim()));
                Element event = child(root, "EventRecord");
                cb_event_record.setChecked("true".equals(child(event, "Enable").getTextTrim()));
                et_record_time.setText(child(event, "RecordTime").getTextTrim());
            } else if (http.contains("<ResponseStatus")) {
                // A status that comes while nothing is being saved answers the GET: the device has
                // no plan yet, so the page starts an empty one.
                if (!saving) {
                    // The new document holds only the root with Version 1.0; a save adds
                    // StreamType, SequenceRecord and EventRecord to it through child.
                    recordDocument = DocumentHelper.createDocument();
                    recordDocument.addElement("RecordSchedule").addAttribute("Version", "1.0");
                    return;
                }
                // Cleared before the result is shown, so a later status is not taken for this
                // save; only a statusCode of 0, as saved reads it, closes the page.
                saving = false;
                if (saved(http)) {
                    Toast.makeShort(mcontext, getString(R.string.record_set_success));
                    mcontext.finish();
                } else {
                    Toast.makeShort(mcontext, getString(R.string.record_set_failed));
                }
            }
        }
    };

    public void regFilter() {
        isRegFilter = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.welteren.gcd10000.GET_SET_CONFIG_BY_HTTP");
        // On API 33 and later the receiver is registered as not exported; on earlier versions
        // senders must hold Constants.RECEIVER_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mcontext.registerReceiver(receiverCallback, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mcontext.registerReceiver(receiverCallback, filter, Constants.RECEIVER_PERMISSION, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs only when regFilter ran, because unregistering a receiver that was never registered
        // throws.
        if (isRegFilter) {
            getActivity().unregisterReceiver(receiverCallback);
        }
    }
}
