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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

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
 * 编码管理: the encoder settings of the main and the sub stream. They are kept in the device's
 * VideoStreamList document (GET/PUT /Streams/VideoStream), one VideoStream per stream, told apart
 * by ID (1 main, 2 sub). The document is sent back whole, so what this page does not show stays as
 * it is. The resolution is shown only.
 */
public class CodecCfgSetFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private static final String TAG = "CodecCfgSetFragment";
    private static final String URI = "/Streams/VideoStream";
    /**
     * Stream IDs in the order of the stream type spinner, and the values of the other spinners,
     * which are shown as they are.
     */
    private static final String[] STREAM_ID = {"1", "2"};
    private static final String[] CODEC = {"H.264", "H.265"};
    private static final String[] RATE_TYPE = {"CBR", "VBR"};
    private Activity mcontext;
    private String DID;
    private boolean isRegFilter = false;
    private ProgressDialog pd;
    private boolean progressShow = false;
    private Spinner s_stream_type, s_codec_algorithm, s_rate_type;
    private TextView tv_resolution;
    private EditText et_frame_rate, et_code_rate, et_picture_level;
    private Button btn_save;
    /**
     * The document as the device sent it, or an empty one when it has none; null until the GET is
     * answered.
     */
    private Document streamDocument;
    /**
     * The stream the fields show, as a position of the stream type spinner.
     */
    private int currentStream = 0;
    /**
     * True from the PUT until its ResponseStatus reply.
     */
    private boolean saving = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_codec_cfg, container, false);
        initTitleView(view);
        return view;
    }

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
        tv_page_title.setText(getString(R.string.set_codec_cfg));
        s_stream_type = getView().findViewById(R.id.s_stream_type);
        s_codec_algorithm = getView().findViewById(R.id.s_codec_algorithm);
        s_rate_type = getView().findViewById(R.id.s_rate_type);
        tv_resolution = getView().findViewById(R.id.tv_resolution);
        et_frame_rate = getView().findViewById(R.id.et_frame_rate);
        et_code_rate = getView().findViewById(R.id.et_code_rate);
        et_picture_level = getView().findViewById(R.id.et_picture_level);
        btn_save = getView().findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);
    }

    @Override
    protected void setUpView() {
        regFilter();
        DID = getArguments().getString("DID");
        s_stream_type.setAdapter(new ListviewAdapter(mcontext, new ArrayList<>(Arrays.asList(
                getString(R.string.record_stream_main), getString(R.string.record_stream_secound)))));
        s_codec_algorithm.setAdapter(new ListviewAdapter(mcontext, new ArrayList<>(Arrays.asList(CODEC))));
        s_rate_type.setAdapter(new ListviewAdapter(mcontext, new ArrayList<>(Arrays.asList(RATE_TYPE))));
        s_stream_type.setOnItemSelectedListener(this);
        progressShow = true;
        pd = Utils.loading(mcontext, getString(R.string.loading));
        DevicesManage.getInstance().cmd902(DID, "GET " + URI + " HTTP/1.0", "");
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The edits of the stream shown so far are kept in the document before the other one is
        // shown, so one save sends both.
        if (streamDocument != null && position != currentStream) {
            writeStream(currentStream);
            showStream(position);
        }
        currentStream = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View v) {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.btn_save) {
            if (Utils.isSetAuth(mcontext, FList.getInstance().getDeviceVOById(DID))) {
                return;
            }
            // Without an answer from the device there is nothing to send back.
            if (streamDocument == null) {
                Toast.makeShort(mcontext, getString(R.string.urmet_setting_save_failed));
                return;
            }
            writeStream(currentStream);
            saving = true;
            progressShow = true;
            pd = Utils.loading(mcontext, getString(R.string.loading));
            DevicesManage.getInstance().cmd902(DID, "PUT " + URI + " \r\n\r\n" + streamDocument.asXML(), "");
        }
    }

    /**
     * The VideoStream whose ID is that of the stream at position, added when the document lacks it.
     */
    private Element stream(int position) {
        Element root = streamDocument.getRootElement();
        for (Element element : root.elements("VideoStream")) {
            if (STREAM_ID[position].equals(element.elementTextTrim("ID"))) {
                return element;
            }
        }
        Element element = root.addElement("VideoStream");
        element.addElement("ID").setText(STREAM_ID[position]);
        return element;
    }

    private void showStream(int position) {
        Element stream = stream(position);
        // Values not in a spinner's list leave it where it is.
        int codec = Arrays.asList(CODEC).indexOf(child(stream, "Codec").getTextTrim());
        if (codec >= 0) {
            s_codec_algorithm.setSelection(codec);
        }
        int rateType = Arrays.asList(RATE_TYPE).indexOf(child(stream, "BitRateControl").getTextTrim());
        if (rateType >= 0) {
            s_rate_type.setSelection(rateType);
        }
        tv_resolution.setText(child(stream, "Resolution").getTextTrim());
        et_frame_rate.setText(child(stream, "FrameRate").getTextTrim());
        et_code_rate.setText(child(stream, "BitRate").getTextTrim());
        et_picture_level.setText(child(stream, "Quality").getTextTrim());
    }

    private void writeStream(int position) {
        Element stream = stream(position);
        child(stream, "Codec").setText(CODEC[s_codec_algorithm.getSelectedItemPosition()]);
        child(stream, "BitRateControl").setText(RATE_TYPE[s_rate_type.getSelectedItemPosition()]);
        child(stream, "FrameRate").setText(et_frame_rate.getText().toString().trim());
        child(stream, "BitRate").setText(et_code_rate.getText().toString().trim());
        child(stream, "Quality").setText(et_picture_level.getText().toString().trim());
    }

    BroadcastReceiver receiverCallback = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!"com.welteren.gcd10000.GET_SET_CONFIG_BY_HTTP".equals(intent.getAction())) {
                return;
            }
            if (progressShow) {
                progressShow = false;
                pd.dismiss();
            }
            String result = intent.getStringExtra("result");
            String http = intent.getStringExtra("http");
            if (!"ok".equals(result)) {
                MyLog.e(TAG, "get codec cfg failed,http=" + http);
                if (saving) {
                    saving = false;
                    Toast.makeShort(mcontext, getString(R.string.urmet_setting_save_failed));
                }
                return;
            }
            if (http.contains("<VideoStreamList")) {
                streamDocument = parse(http, "<VideoStreamList");
                if (streamDocument != null) {
                    showStream(currentStream);
                }
            } else if (http.contains("<ResponseStatus")) {
                // A status that comes while nothing is being saved answers the GET: the device has
                // no document yet, so the page starts an empty one.
                if (!saving) {
                    streamDocument = DocumentHelper.createDocument();
                    streamDocument.addElement("VideoStreamList").addAttribute("Version", "1.0");
                    return;
                }
                saving = false;
                if (saved(http)) {
                    Toast.makeShort(mcontext, getString(R.string.codec_cfg_set_success));
                    mcontext.finish();
                } else {
                    Toast.makeShort(mcontext, getString(R.string.urmet_setting_save_failed));
                }
            }
        }
    };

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
        if (isRegFilter) {
            getActivity().unregisterReceiver(receiverCallback);
        }
    }
}
