/*
 * Shows live video from one device channel and lets the user draw, clear or fill privacy-mask
 * rectangles on it, then saves them to the device. setUpView registers the receiver, asks for
 * device info and opens the stream. The device-info broadcast triggers a GET of the mosaic config,
 * and getPrivacyInfo scales its device coordinates (0–703 by 0–575) into view pixels for
 * DrawMonitor. privacySubmit runs the reverse scaling, builds an XML body and sends a PUT, and the
 * ResponseStatus reply decides whether the screen closes. privacyList, privacyEnable, viewWidth
 * and viewHeight are shared by both directions.
 */
package com.solvitix.urmet.fragment.device;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvitix.urmet.R;
import com.solvitix.urmet.entity.PrivacyVO;
import com.solvitix.urmet.fragment.BaseFragment;
import com.solvitix.urmet.global.Constants;
import com.solvitix.urmet.utils.LuScreenUtil;
import com.solvitix.urmet.utils.MyLog;
import com.solvitix.urmet.utils.Utils;
import com.solvitix.urmet.widget.device.DrawMonitor;
import com.welteren.core.utils.Toast;
import com.welteren.gcd10000.core.global.DevicesManage;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PrivacySetFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = PrivacySetFragment.class.getName();
    /**
     * Set only by regFilter, so onDestroy unregisters only a receiver that was registered.
     */
    private boolean isRegFilter = false;
    private Context mcontext;
    private ProgressDialog pd;
    /**
     * True while the loading dialog is up; the receiver dismisses it on the first broadcast of any
     * registered action and clears the flag so pd is not dismissed twice.
     */
    private boolean progressShow = false;
    private String DID;
    /**
     * Zero-based channel kept as text: it is parsed for the AV listener and monitor, and
     * incremented by one for the device's /Pictures path.
     */
    private String channel = "0";
    public int quality = 5;
    /**
     * Holds the text "true" or "false"; it goes straight into the Enable element and is read back
     * with Boolean.parseBoolean, so any other text counts as disabled.
     */
    private String privacyEnable="false";
    /**
     * Reused buffer: both privacySubmit and getPrivacyInfo clear it before filling it.
     */
    private List<PrivacyVO> privacyList=new ArrayList<>();

    private DrawMonitor m_monitor;
    /**
     * Pixel size of the monitor view, used as the scale between view and device coordinates in
     * both directions.
     */
    private int viewWidth;
    private int viewHeight;
    private RelativeLayout rl_content;
    private TextView tv_enable_line;
    private TextView tv_content_line;
    private Button btn_clear;
    private Button btn_all;
    private ImageView iv_enable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_set_privacy, container,false);
        initTitleView(mView);
        return mView;
    }

    /**
     *   @Description：初始化标题栏高度及状态栏内边距
     */
    void initTitleView(View rootView){
        LinearLayout in_title = rootView.findViewById(R.id.in_title);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) in_title.getLayoutParams();
        int navigationHeight = LuScreenUtil.getNavigationHeight(getContext(), 0);
        params.height = navigationHeight;
        in_title.setLayoutParams(params);
        int statusBarHeight = LuScreenUtil.getStatusBarHeight();
        in_title.setPadding(0,statusBarHeight,0,0);
    }

    @Override
    protected void initView() {
        // regFilter and the loading dialog in setUpView use mcontext, so it must be set before
        // they run.
        mcontext = getActivity();
        tv_page_title.setText(getString(R.string.set_privacy));
        this.showRightOperate();
        this.modifyRightImage(R.drawable.device_save);
        right_operate.setOnClickListener(this);

        iv_enable = getView().findViewById(R.id.iv_enable);
        rl_content = getView().findViewById(R.id.rl_content);
        m_monitor = getView().findViewById(R.id.monitor_view);
        tv_enable_line = getView().findViewById(R.id.tv_enable_line);
        tv_content_line = getView().findViewById(R.id.tv_content_line);
        btn_clear = getView().findViewById(R.id.btn_clear);
        btn_all = getView().findViewById(R.id.btn_all);

        iv_enable.setOnClickListener(this);
        btn_clear.setOnClickListener(this);
        btn_all.setOnClickListener(this);
    }

    @Override
    protected void setUpView() {
        progressShow = true;
        pd = Utils.loading(mcontext, getString(R.string.loading));
        // Registers before getDeviceInfo, so the RET_DEVICEINFO reply that starts the mosaic GET
        // is not missed.
        regFilter();
        // The fragment must be created with arguments holding "DID"; without arguments this call
        // throws.
        DID = getArguments().getString("DID");
        DevicesManage.getInstance().getDeviceInfo(DID);
        m_monitor.setDID(DID);
        m_monitor.setMchannel(Integer.parseInt(channel));
        // The monitor is registered as AV listener before the stream opens, so it can receive the
        // first frames.
        DevicesManage.getInstance().regAVListener(DID, Integer.parseInt(channel), m_monitor);
        DevicesManage.getInstance().openVideoStream(DID, channel, String.valueOf(quality),null);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) m_monitor.getLayoutParams();
        // For a MATCH_PARENT width the real width is approximated as screen width minus 120 px
        // (1080 gives 960); otherwise the fixed layout width is used. The height is taken as is,
        // so the layout must give the monitor a fixed pixel height for the scaling to hold.
        viewWidth = layoutParams.width==ViewGroup.LayoutParams.MATCH_PARENT?(m_monitor.getResources().getDisplayMetrics().widthPixels - 120):layoutParams.width;
        viewHeight = layoutParams.height;
        MyLog.e(TAG,"width="+viewWidth+",height="+viewHeight);
    }

    @Override
    public void onClick(View view) {
        // Drops taps that come too quickly after the previous one.
        if (Utils.isFastDoubleClick()) {
            return;
        }

        int id = view.getId();
        if (id == R.id.right_operate) {
            privacySubmit();
        }else if (id ==R.id.iv_enable){
            // The selected state of iv_enable is the source of truth; privacyEnable only mirrors
            // it here, and privacySubmit reads it again.
            boolean selected = iv_enable.isSelected();
            iv_enable.setSelected(!selected);
            showOrHide(!selected);
            privacyEnable=String.valueOf(!selected);
        }else if (id ==R.id.btn_clear){
            if (m_monitor!=null){
                m_monitor.clearZoneDraw();
            }
        }else if (id ==R.id.btn_all){
            if (m_monitor!=null){
                m_monitor.selectZoneAll();
            }
        }
    }

    /**
     * Hiding the monitor does not clear its zones, so rectangles drawn earlier are still sent by
     * privacySubmit with Enable set to false.
     */
    private void showOrHide(boolean isShow){
        int visibility = isShow?View.VISIBLE:View.GONE;
        rl_content.setVisibility(visibility);
        m_monitor.setVisibility(visibility);
        tv_enable_line.setVisibility(visibility);
        tv_content_line.setVisibility(visibility);
        btn_clear.setVisibility(visibility);
        btn_all.setVisibility(visibility);

    }

    private void privacySubmit(){
        privacyEnable = String.valueOf(iv_enable.isSelected());
        privacyList.clear();
        // Region IDs start at 1 and follow the order of getAllPoint.
        int id =1;
        for(DrawMonitor.PointVO pointVO:m_monitor.getAllPoint()){
            Point startPaint = pointVO.getStartPaint();
            Point endPaint = pointVO.getEndPaint();
            // 视图坐标换算为设备坐标（704x576）
            String startX = String.valueOf((int)((float)(startPaint.x)/viewWidth*703));
            // The cast truncates. With viewWidth 960 and viewHeight 540, a point at (480, 270)
            // becomes 480/960*703 = 351.5 → 351 and 270/540*575 = 287.5 → 287.
            String startY = String.valueOf((int)((float)(startPaint.y)/viewHeight*575));
            String endX = String.valueOf((int)((float)(endPaint.x)/viewWidth*703));
            String endY = String.valueOf((int)((float)(endPaint.y)/viewHeight*575));
            privacyList.add(new PrivacyVO(String.valueOf(id),startX,startY,endX,endY));
            id++;
        }

        // The XML is built by plain appends; every value is a number or "true"/"false", so nothing
        // needs escaping.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"+
                "<Mosaic Version=\"1.0\">"+"<Enable>").append(privacyEnable).append("</Enable>")
                .append("<MosaicRegionList Version=\"1.0\">");
        privacyList.forEach((privacyVO -> {
            stringBuffer.append("<Region Version=\"1.0\">")
                    .append("<ID>").append(privacyVO.getId()).append("</ID>")
                    .append("<TopLeftX>").append(privacyVO.getTopLeftX()).append("</TopLeftX>")
                    .append("<TopLeftY>").append(privacyVO.getTopLeftY()).append("</TopLeftY>")
                    .append("<BottomRightX>").append(privacyVO.getBottomRightX()).append("</BottomRightX>")
                    .append("<BottomRightY>").append(privacyVO.getBottomRightY()).append("</BottomRightY>")
                    .append("</Region>");
        }));
        stringBuffer.append("</MosaicRegionList>").append("</Mosaic>");
        // Device channels are one-based: channel "0" goes to /Pictures/1/Mosaic.
        String deviceChannel = String.valueOf(Integer.parseInt(channel) + 1);
        // The request line, a blank line and the XML body go as one string; the reply arrives as a
        // GET_SET_CONFIG_BY_HTTP broadcast carrying a ResponseStatus.
        DevicesManage.getInstance().cmd902(DID,"PUT /Pictures/"+deviceChannel+"/Mosaic \r\n\r\n "+stringBuffer.toString(),"");
    }

    /**
     * Reads the children of the Mosaic root by exact element name. Each matched element must have
     * a text child, because getFirstChild returns null for an empty element and the getNodeValue
     * call then throws.
     */
    private void getPrivacyInfo(NodeList doc){
        privacyList.clear();
        for(int i=0,len=doc.getLength();i<len;i++)
        {
            Node item = doc.item(i);
            if(item.getNodeName().equals("Enable")){
                privacyEnable = item.getFirstChild().getNodeValue();
            }else if (item.getNodeName().equals("MosaicRegionList")){
                NodeList nodeList = item.getChildNodes();
                for (int regionNumber = 0;regionNumber<nodeList.getLength();regionNumber++){
                    Node region = nodeList.item(regionNumber);
                    if (region.getNodeName().equals("Region")){
                        NodeList childNodes = region.getChildNodes();
                        PrivacyVO privacyVO = new PrivacyVO();
                        for (int childNumber = 0;childNumber<childNodes.getLength();childNumber++){
                            Node childNode = childNodes.item(childNumber);
                            if (childNode.getNodeName().equals("ID")){
                                privacyVO.setId(childNode.getFirstChild().getNodeValue());
                            }else if (childNode.getNodeName().equals("TopLeftX")){
                                privacyVO.setTopLeftX(childNode.getFirstChild().getNodeValue());
                            }else if (childNode.getNodeName().equals("TopLeftY")){
                                privacyVO.setTopLeftY(childNode.getFirstChild().getNodeValue());
                            }else if (childNode.getNodeName().equals("BottomRightX")){
                                privacyVO.setBottomRightX(childNode.getFirstChild().getNodeValue());
                            }else if (childNode.getNodeName().equals("BottomRightY")){
                                privacyVO.setBottomRightY(childNode.getFirstChild().getNodeValue());
                            }
                        }
                        privacyList.add(privacyVO);
                    }
                }
            }
        }
        // Sets the switch and control visibility from the device's state before the rectangles are
        // drawn.
        iv_enable.setSelected(Boolean.parseBoolean(privacyEnable));
        showOrHide(Boolean.parseBoolean(privacyEnable));

        List<DrawMonitor.PointVO> drawPrivacyList = new ArrayList<>();
        for (PrivacyVO vo:privacyList){
            String topLeftX = vo.getTopLeftX();
            String topLeftY = vo.getTopLeftY();
            String bottomRightX = vo.getBottomRightX();
            String bottomRightY = vo.getBottomRightY();
            // Inverse of the submit scaling, again truncating: with viewWidth 960, device X 351
            // gives 351/703*960 = 479.3 → 479, so a save and reload can move a point by a pixel.
            int x1 = (int)((Float.valueOf(topLeftX)/703)*viewWidth);
            int y1 = (int)((Float.valueOf(topLeftY)/575)*viewHeight);
            int x2 = (int)((Float.valueOf(bottomRightX)/703)*viewWidth);
            int y2 = (int)((Float.valueOf(bottomRightY)/575)*viewHeight);
            Point start = new Point(x1, y1);
            Point end = new Point(x2, y2);
            DrawMonitor.PointVO pointVO = new DrawMonitor.PointVO(start, end);
            drawPrivacyList.add(pointVO);
        }
        // Hands the whole converted list to the monitor in one call.
        m_monitor.initData(drawPrivacyList);
    }

    BroadcastReceiver receiverCallback = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // Any registered broadcast closes the loading dialog, including the device-info one
            // that only leads to the next request.
            if (progressShow) {
                progressShow = false;
                pd.dismiss();
            }
            String action = intent.getAction();
            if ("com.welteren.gcd10000.RET_DEVICEINFO".equals(action)) {
                String deviceChannel = String.valueOf(Integer.parseInt(channel) + 1);
                // Device info coming back is the cue to fetch the current mosaic config.
                DevicesManage.getInstance().cmd902(DID,"GET /Pictures/" + deviceChannel + "/Mosaic", "");
            } else if ("com.welteren.gcd10000.GET_SET_CONFIG_BY_HTTP".equals(action)) {
                String result = intent.getStringExtra("result");
                String http = intent.getStringExtra("http");

                // The "result" extra must be present; a null value throws here.
                if (result.equals("ok")) {
                    MyLog.e(TAG,"http="+http);
                    // replyKind is 1 for a Mosaic document, 2 for a ResponseStatus and -1 for
                    // neither. The substring starts at the root tag to skip the HTTP headers in
                    // front of it; with -1 an empty string is parsed and the result is ignored.
                    int replyKind = -1;
                    String substring = "";
                    if (http.contains("<Mosaic")) {
                        substring = http.substring(http.indexOf("<Mosaic"), http.length());
                        replyKind = 1;
                    }else if (http.contains("<ResponseStatus")){
                        substring = http.substring(http.indexOf("<ResponseStatus"), http.length());
                        replyKind = 2;
                    }
                    NodeList doc = Utils.getNodeList(substring);
                    if (replyKind == 1) {
                        getPrivacyInfo(doc);
                    }else if (replyKind == 2){
                        String statusCode = "-1";
                        for (int i = 0, len = doc.getLength(); i < len; i++) {
                            Node item = doc.item(i);
                            if (item.getNodeName().equals("statusCode")) {
                                statusCode = item.getFirstChild().getNodeValue();
                            }
                        }
                        // A missing statusCode element counts as failure. Only 0, the device's
                        // success, closes the screen.
                        if (!"0".equals(statusCode)) {
                            Toast.makeShort(mcontext, getString(R.string.urmet_setting_save_failed));
                        }else {
                            Toast.makeShort(mcontext,getString(R.string.urmet_save_success));
                            getActivity().finish();
                        }
                    }
                } else {
                    MyLog.e(TAG,"get privacy set failed,http=" + http);
                }
            }
        }
    };

    /**
     * On API 33 and up the receiver is registered as not exported; below that, senders must hold
     * Constants.RECEIVER_PERMISSION.
     */
    public void regFilter() {
        isRegFilter = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.welteren.gcd10000.RET_DEVICEINFO");
        filter.addAction("com.welteren.gcd10000.GET_SET_CONFIG_BY_HTTP");
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU){
            mcontext.registerReceiver(receiverCallback,filter,Context.RECEIVER_NOT_EXPORTED);
        }else {
            mcontext.registerReceiver(receiverCallback, filter, Constants.RECEIVER_PERMISSION, null);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isRegFilter) {
            isRegFilter = false;
            // Unregisters on the same context it was registered with.
            mcontext.unregisterReceiver(receiverCallback);
        }
        if (m_monitor!=null){
            m_monitor.clearDraw();
            // Undoes setUpView in reverse: stop delivering frames to the monitor, then close the
            // stream.
            DevicesManage.getInstance().unregAVListener(DID, Integer.parseInt(channel), m_monitor);
            DevicesManage.getInstance().closeVideoStream(DID, channel);
        }
    }

    /**
     * Every message that reaches this handler shows the device-timeout toast, whatever its what or
     * arguments.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            Toast.makeShort(mcontext,getString(R.string.device_timeout));
        }
    };

}
