/*
 * Shows and edits a device's audio stream settings: input method, input codec, and input and
 * output volume. setUpView registers receiverCallback and then sends a GET for
 * /Streams/AudioStream through cmd902. The reply arrives as a broadcast whose "http" extra holds
 * the raw response, and its XML fills the spinner, codec label and sliders. Tapping OK opens a
 * loading dialog, and setAudio PUTs the current widget values as an AudioStream XML body. The
 * ResponseStatus reply closes that dialog, shows a message and, on status 0, finishes the host
 * activity. progressShow and pd are shared between onClick and the receiver, and the receiver is
 * unregistered in onDestroy.
 */
package com.solvitix.urmet.fragment.device;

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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.solvitix.urmet.R;
import com.solvitix.urmet.entity.DeviceVO;
import com.solvitix.urmet.entity.ItemVO;
import com.solvitix.urmet.fragment.BaseFragment;
import com.solvitix.urmet.global.Constants;
import com.solvitix.urmet.global.FList;
import com.solvitix.urmet.utils.LuScreenUtil;
import com.solvitix.urmet.utils.MyLog;
import com.solvitix.urmet.utils.Utils;
import com.welteren.core.utils.Toast;
import com.welteren.gcd10000.core.global.DevicesManage;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The fragment is itself the click and seek-bar listener, so the OK button and both sliders share
 * one handler of each kind, told apart by view id.
 */
public class AudioSetFragment extends BaseFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener{

    private static final String TAG = "AudioSetFragment";
    /**
     * Host activity set in initView; it supplies strings, the loading dialog and receiver
     * registration, and is finished after a successful save.
     */
    private Activity mcontext;
    private MySpinnerAdapter mySpinnerAdapter;
    /**
     * Set by regFilter so that onDestroy unregisters only a receiver that was actually registered.
     */
    private boolean isRegFilter=false;
    private DeviceVO vo=null;
    /**
     * Device id read from the fragment's "DID" argument; every cmd902 request is addressed with
     * it.
     */
    private String DID;
    Spinner s_type_value;
    TextView tv_format_value;
    TextView tv_input_volume;
    TextView tv_output_volume;
    SeekBar sb_input_volume;
    SeekBar sb_output_volume;
    Button btn_ok;

    /**
     * Spinner entries: the name is the token sent as AudioInMethod and matched against replies,
     * and the value is the label shown.
     */
    List<ItemVO> itemList = new ArrayList<>();

    ProgressDialog pd ;
    /**
     * True only from an OK tap until its reply arrives. The receiver checks it before touching pd,
     * so the reply to the initial GET never dismisses a dialog.
     */
    boolean progressShow = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_set_audio,container,false);
        initTitleView(v);
        return v;
    }

    /**
     * Sets the title bar height to the navigation height and pads its top by the status bar
     * height, so its content sits below the status bar. The cast needs in_title's parent in the
     * layout to be a RelativeLayout.
     */
    void initTitleView(View v){
        LinearLayout inTitle = v.findViewById(R.id.in_title);
        RelativeLayout.LayoutParams params  = (RelativeLayout.LayoutParams) inTitle.getLayoutParams();
        params.height = LuScreenUtil.getNavigationHeight(getContext(),0);
        inTitle.setLayoutParams(params);
        inTitle.setPadding(0,LuScreenUtil.getStatusBarHeight(),0,0);
    }

    @Override
    protected void initView() {
        mcontext = getActivity();
        hideRightOperate();
        tv_page_title.setText(getString(R.string.set_audio));
        s_type_value=getView().findViewById(R.id.s_type_value);
        tv_format_value=getView().findViewById(R.id.tv_format_value);
        tv_input_volume=getView().findViewById(R.id.tv_input_volume);
        tv_output_volume=getView().findViewById(R.id.tv_output_volume);
        sb_input_volume=getView().findViewById(R.id.sb_input_volume);
        sb_output_volume=getView().findViewById(R.id.sb_output_volume);
        btn_ok = getView().findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
        sb_input_volume.setOnSeekBarChangeListener(this);
        sb_output_volume.setOnSeekBarChangeListener(this);
        // The fragment's arguments must carry "DID"; setUpView and setAudio use it for each
        // request.
        DID = getArguments().getString("DID");
        vo= FList.getInstance().getDeviceVOById(DID);

    }

    @Override
    protected void setUpView() {
        // Registering before the GET below ensures the reply broadcast is caught; this relies on
        // initView having already set mcontext and DID.
        regFilter();
        // List order fixes spinner positions: microphone is 0 and line-in is 1. Replies are
        // matched by name, not by position.
        itemList.add(new ItemVO("microphone",mcontext.getString(R.string.audio_microphone)));         //麦克风1
        itemList.add(new ItemVO("line-in",mcontext.getString(R.string.audio_line_in)));             //线路输入
        mySpinnerAdapter=new MySpinnerAdapter(mcontext,itemList);
        s_type_value.setAdapter(mySpinnerAdapter);
        DevicesManage.getInstance().cmd902(DID,"GET /Streams/AudioStream HTTP/1.0","");
    }


    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_ok){
            // The flag is set before the request goes out, so the ResponseStatus reply knows a
            // save is waiting on the dialog.
            progressShow = true;
            pd = Utils.loading(mcontext, getString(R.string.loading));
            setAudio();
        }
    }

    /**
     * Builds the request from the widgets as they stand. The codec is whatever text the receiver
     * last put in tv_format_value. For example, line-in with input 40 and output 75 yields
     * <AudioInMethod>line-in</AudioInMethod>, <AudioInVolume>40</AudioInVolume> and
     * <AudioOutVolume>75</AudioOutVolume>.
     */
    private void setAudio(){
        String selType = ((ItemVO) s_type_value.getSelectedItem()).getName();
        String format = tv_format_value.getText().toString();
        int inputVol = sb_input_volume.getProgress();
        int outPutVol = sb_output_volume.getProgress();
        StringBuffer param = new StringBuffer();
        param.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<AudioStream Version=\"1.0\">\n" +
                "  <AudioInMethod>").append(selType).append("</AudioInMethod>\n" +
                "  <AudioInCodec>").append(format).append("</AudioInCodec>\n" +
                "  <AudioInVolume>").append(inputVol).append("</AudioInVolume>\n" +
                "  <AudioOutVolume>").append(outPutVol).append("</AudioOutVolume>\n" +
                "</AudioStream>\n");
        MyLog.e(TAG,"param xml="+param.toString());
        // The request line and XML body travel as one string; the device's answer comes back
        // through receiverCallback's ResponseStatus branch.
        DevicesManage.getInstance().cmd902(DID,"PUT /Streams/AudioStream \r \n \r \n"+param.toString(),"");
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        if(seekBar.getId() == R.id.sb_input_volume){
            tv_input_volume.setText(String.valueOf(i));
        }else if(seekBar.getId() == R.id.sb_output_volume){
            tv_output_volume.setText(String.valueOf(i));
        }
    }

    /**
     * Left empty; the interface requires it, and labels are already updated in onProgressChanged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Inflates a new spinner_item for both the closed and the drop-down view, showing each item's
     * display value. getItem returns ItemVO, so the receiver's name lookup needs no cast.
     */
    class MySpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
        private Context context;
        private List<ItemVO> list;

        public MySpinnerAdapter(Context context,List<ItemVO> list){
            this.context=context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public ItemVO getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, because the list is fixed after setUpView.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView= LayoutInflater.from(context).inflate(R.layout.spinner_item,null);
            TextView itemText=convertView.findViewById(R.id.itemText);
            ItemVO itemVO=getItem(position);
            itemText.setText(itemVO.getValue());
            return convertView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            convertView= LayoutInflater.from(context).inflate(R.layout.spinner_item,null);
            TextView itemText=convertView.findViewById(R.id.itemText);
            ItemVO itemVO=getItem(position);
            itemText.setText(itemVO.getValue());
            return convertView;
        }

    }

    /**
     * Handles replies to both the GET and the PUT. The branch is chosen by which root tag,
     * <AudioStream or <ResponseStatus, appears in the response text.
     */
    BroadcastReceiver receiverCallback= new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("com.welteren.gcd10000.GET_SET_CONFIG_BY_HTTP".equals(intent.getAction())){
                String result = intent.getStringExtra("result");
                String httpResponse = intent.getStringExtra("http");
                // On a non-ok result a log line is written and the screen is left unchanged. A
                // save's loading dialog is closed, with the save failure shown.
                if(!result.equals("ok")){
                    MyLog.e(TAG,"get audio set failed,http="+httpResponse);
                    if(progressShow){
                        progressShow = false;
                        pd.dismiss();
                        Toast.makeShort(mcontext,getString(R.string.urmet_setting_save_failed));
                    }
                    return;
                }
                MyLog.e(TAG,"http="+httpResponse);
                DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
                // Device responses must not pull in DTDs or external entities
                try {
                    builderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (Exception ignored) {
                }
                builderFactory.setExpandEntityReferences(false);
                Document document = null;

                if (httpResponse.contains("<AudioStream")){
                    // Cutting from the root tag to the end drops the HTTP status line and headers,
                    // so the parser's input starts at the XML root. For "HTTP/1.0 200 OK ...
                    // <AudioStream Version=...>", parsing begins at "<AudioStream".
                    String xmlContentStr = httpResponse.substring(httpResponse.indexOf("<AudioStream"), httpResponse.length());
                    try {
                        document = builderFactory.newDocumentBuilder().parse(new ByteArrayInputStream(xmlContentStr.getBytes("UTF-8")));
                    } catch (Exception e) {
                        MyLog.e(TAG,e.getMessage(),e);
                        return;
                    }

                    // Only direct children of the root are scanned. Whitespace text nodes match no
                    // name and are skipped, and a field whose element is absent keeps "".
                    NodeList nodeList = document.getDocumentElement().getChildNodes();
                    String AudioInMethod = "";
                    String AudioInCodec = "";
                    String AudioInVolume = "";
                    String AudioOutVolume = "";
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        Node node = nodeList.item(i);
                        if (node.getNodeName().equals("AudioInMethod")) {
                            AudioInMethod = node.getFirstChild().getNodeValue();
                        } else if (node.getNodeName().equals("AudioInCodec")) {
                            AudioInCodec = node.getFirstChild().getNodeValue();
                        }else if (node.getNodeName().equals("AudioInVolume")) {
                            AudioInVolume = node.getFirstChild().getNodeValue();
                        }else if (node.getNodeName().equals("AudioOutVolume")) {
                            AudioOutVolume = node.getFirstChild().getNodeValue();
                        }
                    }
                    // Selects the spinner entry whose name equals the reply's method. An unknown
                    // method leaves the current selection as it was.
                    int count=mySpinnerAdapter.getCount();
                    for(int i=0;i<count;i++){
                        if(AudioInMethod.equals(mySpinnerAdapter.getItem(i).getName())){
                            s_type_value.setSelection(i,true);
                            break;
                        }
                    }
                    tv_format_value.setText(AudioInCodec);
                    // The volume elements must hold plain decimal integers, since parseInt throws
                    // on anything else, including the "" default.
                    sb_input_volume.setProgress(Integer.parseInt(AudioInVolume));
                    sb_output_volume.setProgress(Integer.parseInt(AudioOutVolume));
                    tv_input_volume.setText(AudioInVolume);
                    tv_output_volume.setText(AudioOutVolume);
                }else if (httpResponse.contains("<ResponseStatus")) {
                    if(progressShow){
                        progressShow = false;
                        pd.dismiss();
                    }
                    String xmlContentStr = httpResponse.substring(httpResponse.indexOf("<ResponseStatus"), httpResponse.length());
                    try {
                        document = builderFactory.newDocumentBuilder().parse(new ByteArrayInputStream(xmlContentStr.getBytes("UTF-8")));
                    } catch (Exception e) {
                        MyLog.e(TAG,e.getMessage(),e);
                        Toast.makeShort(mcontext,getString(R.string.urmet_setting_save_failed));
                        return;
                    }

                    NodeList nodeList = document.getDocumentElement().getChildNodes();
                    // "-1" marks a missing statusCode element. Only 0, the device's success, takes
                    // the success path below.
                    String statusCode = "-1";
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        Node node = nodeList.item(i);
                        if (node.getNodeName().equals("statusCode")) {
                            statusCode = node.getFirstChild().getNodeValue();
                        }
                    }

                    // The comparison is an exact string match, so a code with surrounding
                    // whitespace counts as a failure.
                    if(!"0".equals(statusCode)){
                        Toast.makeShort(mcontext,getString(R.string.urmet_setting_save_failed));
                    }else {
                        Toast.makeShort(mcontext,getString(R.string.urmet_save_success));
                        // After a successful save the host activity is closed, which returns the
                        // user to the previous screen.
                        mcontext.finish();
                    }

                }
            }
        }
    };

    /**
     * On API 33 and later RECEIVER_NOT_EXPORTED keeps the receiver to broadcasts from this app.
     * Earlier versions instead require senders to hold Constants.RECEIVER_PERMISSION.
     */
    public void regFilter(){
        isRegFilter = true;
        IntentFilter intentFilter =new IntentFilter();
        intentFilter.addAction("com.welteren.gcd10000.GET_SET_CONFIG_BY_HTTP");
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            mcontext.registerReceiver(receiverCallback, intentFilter,Context.RECEIVER_NOT_EXPORTED);
        }else {
            mcontext.registerReceiver(receiverCallback, intentFilter, Constants.RECEIVER_PERMISSION, null);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skipped when regFilter never ran; unregistering a receiver that was never registered
        // would throw IllegalArgumentException.
        if(isRegFilter){
            getActivity().unregisterReceiver(receiverCallback);
        }
    }
}
