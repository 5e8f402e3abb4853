/*
 * Loads the Motion and PeopleDetect documents with two cmd902 GETs and shows each one's Enable and
 * Senstive on a checkbox and a spinner. On save it writes the widgets back into the kept documents
 * and PUTs both of them whole. Every reply, whether to a GET or a PUT, comes back through
 * receiverCallback as a GET_SET_CONFIG_BY_HTTP broadcast, and the replies are told apart only by
 * the root tag in their http text. Failed replies and ResponseStatus replies go to onSaveReply,
 * which uses savingCount to tell a save answer from a GET answer. The receiver is registered
 * before the GETs go out, and the loading dialog is only closed where progressShow allows it.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.solvitix.urmet.R;
import com.solvitix.urmet.activity.LuPolygonAreaActivity;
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
import org.dom4j.Element;

/**
 * 人形侦测设置, for devices whose detection area is a polygon (isSupportPolygonRegion). Motion and
 * human detection are each switched and given a sensitivity in the device's Motion
 * (/Pictures/1/Motion) and PeopleDetect (/Pictures/1/PeopleDetect) documents; the area itself is
 * drawn in LuPolygonAreaActivity.
 */
public class HumanDetectSetFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "HumanDetectSetFragment";
    /**
     * The sensitivity values the device uses, in spinner order.
     */
    private static final String[] SENSITIVITY = {"high", "middle", "low"};
    /**
     * Host activity, set in initView; regFilter registers the receiver on it, so initView has to
     * have run before setUpView.
     */
    private Activity mcontext;
    /**
     * Device id from the "DID" argument; every cmd902 request, the area screen and the auth check
     * use it.
     */
    private String DID;
    /**
     * Set by regFilter, so onDestroy unregisters only a receiver that was registered.
     */
    private boolean isRegFilter = false;
    private ProgressDialog pd;
    /**
     * True while a loading dialog from Utils.loading is up; every dismiss checks and clears it, so
     * the dialog is dismissed once even when several replies arrive.
     */
    private boolean progressShow = false;
    private CheckBox cb_motion_detect, cb_human_detect;
    private Spinner s_motion_sensitivity, s_human_sensitivity;
    private Button btn_detection_area, btn_save;
    /**
     * The documents as the device sent them; null until their GET replies arrive.
     */
    private Document motionDocument, peopleDocument;
    /**
     * PUT replies still awaited, and whether one of those received so far failed.
     */
    private int savingCount = 0;
    private boolean saveFailed = false;

    /**
     * Inflates the layout and fits its title bar; the widgets are looked up later in initView
     * through getView().
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_human_detect, container, false);
        initTitleView(view);
        return view;
    }

    /**
     * Sizes the title bar with LuScreenUtil and pads its top by the status bar height so the title
     * sits below it; the cast needs in_title's parent to be a RelativeLayout.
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
        tv_page_title.setText(getString(R.string.set_motion));
        cb_motion_detect = getView().findViewById(R.id.cb_motion_detect);
        cb_human_detect = getView().findViewById(R.id.cb_human_detect);
        s_motion_sensitivity = getView().findViewById(R.id.s_motion_sensitivity);
        s_human_sensitivity = getView().findViewById(R.id.s_human_sensitivity);
        btn_detection_area = getView().findViewById(R.id.btn_detection_area);
        btn_save = getView().findViewById(R.id.btn_save);
        btn_detection_area.setOnClickListener(this);
        btn_save.setOnClickListener(this);
    }

    @Override
    protected void setUpView() {
        // Registered before the GETs are sent, so their replies are not broadcast before the
        // receiver listens.
        regFilter();
        DID = getArguments().getString("DID");
        // Labels in the order of SENSITIVITY.
        ArrayList<String> labels = new ArrayList<>(Arrays.asList(getString(R.string.motion_high),
                getString(R.string.motion_middle), getString(R.string.motion_low)));
        // Both spinners share one label list, so a position 0, 1 or 2 indexes SENSITIVITY
        // directly.
        s_motion_sensitivity.setAdapter(new ListviewAdapter(mcontext, labels));
        s_human_sensitivity.setAdapter(new ListviewAdapter(mcontext, labels));
        progressShow = true;
        pd = Utils.loading(mcontext, getString(R.string.loading));
        // Both GETs go out at once; the receiver takes the replies in whatever order they come and
        // tells them apart by root tag.
        DevicesManage.getInstance().cmd902(DID, "GET /Pictures/1/Motion HTTP/1.0", "");
        DevicesManage.getInstance().cmd902(DID, "GET /Pictures/1/PeopleDetect HTTP/1.0", "");
    }

    @Override
    public void onClick(View v) {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_detection_area) {
            // The area is edited on its own screen for channel 0; this page does not wait for a
            // result from it.
            Intent intent = new Intent(mcontext, LuPolygonAreaActivity.class);
            intent.putExtra("DID", DID);
            intent.putExtra("channel", 0);
            startActivity(intent);
        } else if (id == R.id.btn_save) {
            // When Utils.isSetAuth returns true for this device, the save stops here.
            if (Utils.isSetAuth(mcontext, FList.getInstance().getDeviceVOById(DID))) {
                return;
            }
            // Each PUT sends a whole document back, so both are needed; a failed or unparsable GET
            // leaves one of them null.
            if (motionDocument == null || peopleDocument == null) {
                Toast.makeShort(mcontext, getString(R.string.urmet_setting_save_failed));
                return;
            }
            // The tag is spelled Senstive by the device, as in AlarmSetFragment.
            Element motion = motionDocument.getRootElement();
            // String.valueOf writes "true" or "false", the same text showDetect compares with;
            // child adds Enable or Senstive when the document lacks it.
            child(motion, "Enable").setText(String.valueOf(cb_motion_detect.isChecked()));
            child(motion, "Senstive").setText(SENSITIVITY[s_motion_sensitivity.getSelectedItemPosition()]);
            Element people = peopleDocument.getRootElement();
            child(people, "Enable").setText(String.valueOf(cb_human_detect.isChecked()));
            child(people, "Senstive").setText(SENSITIVITY[s_human_sensitivity.getSelectedItemPosition()]);
            // Set before the PUTs so that onSaveReply counts their two answers; saveFailed is
            // reset so a failure from an earlier save does not carry over.
            savingCount = 2;
            saveFailed = false;
            progressShow = true;
            pd = Utils.loading(mcontext, getString(R.string.loading));
            // The document follows the request line after a blank line; because it is the whole
            // document, elements this page does not touch go back unchanged.
            DevicesManage.getInstance().cmd902(DID, "PUT /Pictures/1/Motion \r\n\r\n" + motionDocument.asXML(), "");
            DevicesManage.getInstance().cmd902(DID, "PUT /Pictures/1/PeopleDetect \r\n\r\n" + peopleDocument.asXML(), "");
        }
    }

    /**
     * Shows a document's Enable and Senstive; a sensitivity not in SENSITIVITY leaves the spinner.
     */
    private void showDetect(Document document, CheckBox enable, Spinner sensitivity) {
        // Reading through child adds an empty Enable or Senstive to the kept document when one is
        // missing, so it is also present in a later PUT; an empty Enable reads as unchecked.
        Element root = document.getRootElement();
        enable.setChecked("true".equals(child(root, "Enable").getTextTrim()));
        // Example: "middle" gives index 1 and selects the second label, while "medium" gives -1
        // and the spinner keeps its current selection.
        int position = Arrays.asList(SENSITIVITY).indexOf(child(root, "Senstive").getTextTrim());
        if (position >= 0) {
            sensitivity.setSelection(position);
        }
    }

    BroadcastReceiver receiverCallback = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Other actions that reach this receiver are ignored.
            if (!"com.welteren.gcd10000.GET_SET_CONFIG_BY_HTTP".equals(intent.getAction())) {
                return;
            }
            String result = intent.getStringExtra("result");
            String http = intent.getStringExtra("http");
            // A failed request counts as a failed save answer; while the page is loading,
            // onSaveReply only closes the dialog, and the document stays null.
            if (!"ok".equals(result)) {
                MyLog.e(TAG, "get human detect failed,http=" + http);
                onSaveReply(false);
                return;
            }
            // Only a root named exactly Motion, with or without attributes, takes this branch; a
            // tag whose name merely starts with Motion does not.
            if (http.contains("<Motion ") || http.contains("<Motion>")) {
                // A reply that does not parse leaves motionDocument null, and a later save is then
                // refused.
                motionDocument = parse(http, "<Motion");
                if (motionDocument != null) {
                    showDetect(motionDocument, cb_motion_detect, s_motion_sensitivity);
                }
            } else if (http.contains("<PeopleDetect")) {
                peopleDocument = parse(http, "<PeopleDetect");
                if (peopleDocument != null) {
                    showDetect(peopleDocument, cb_human_detect, s_human_sensitivity);
                }
            } else if (http.contains("<ResponseStatus")) {
                // Save answers return here, so the load-dialog check below does not run for them.
                onSaveReply(saved(http));
                return;
            }
            // The load dialog closes once both documents have come in.
            if (progressShow && motionDocument != null && peopleDocument != null) {
                progressShow = false;
                pd.dismiss();
            }
        }
    };

    /**
     * Counts one answer to a save, a failed reply or a ResponseStatus. One that comes while nothing
     * is being saved answers a GET the device could not serve; the missing document then stops the
     * save. The result is shown once both PUTs have answered.
     */
    private void onSaveReply(boolean succeeded) {
        if (savingCount == 0) {
            if (progressShow) {
                progressShow = false;
                pd.dismiss();
            }
            return;
        }
        if (!succeeded) {
            saveFailed = true;
        }
        // Example: once a save has set savingCount to 2, a failed first reply sets saveFailed and
        // leaves 1; a successful second reply leaves 0, and the failure toast still shows because
        // saveFailed stays true.
        if (--savingCount > 0) {
            return;
        }
        if (progressShow) {
            progressShow = false;
            pd.dismiss();
        }
        if (saveFailed) {
            Toast.makeShort(mcontext, getString(R.string.urmet_setting_save_failed));
        } else {
            Toast.makeShort(mcontext, getString(R.string.urmet_save_success));
            // The activity closes only when both PUTs succeeded.
            mcontext.finish();
        }
    }

    /**
     * On API 33 (TIRAMISU) and later the receiver is registered as not exported, so only this
     * app's broadcasts reach it; on earlier versions senders must hold
     * Constants.RECEIVER_PERMISSION.
     */
    public void regFilter() {
        isRegFilter = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.welteren.gcd10000.GET_SET_CONFIG_BY_HTTP");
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
