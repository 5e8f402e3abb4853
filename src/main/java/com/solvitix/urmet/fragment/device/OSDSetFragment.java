/*
 * Screen for editing a device's on-screen display (OSD): it shows live video of one channel, lets
 * the user switch the name and time overlays on or off, edit the name text, and drag both labels
 * over the preview. setUpView registers the broadcast receiver, opens the stream and sends a GET
 * for the channel's OSD. The XML reply sets the toggles, the name and the label positions. Saving
 * converts the dragged pixel positions back to device coordinates and sends them in a PUT, and a
 * status reply then closes the screen. setUpView relies on the views and drag listener bound in
 * initView, and onDestroy undoes the receiver and stream registration.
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
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvitix.urmet.R;
import com.solvitix.urmet.entity.DeviceVO;
import com.solvitix.urmet.fragment.BaseFragment;
import com.solvitix.urmet.global.Constants;
import com.solvitix.urmet.global.FList;
import com.solvitix.urmet.utils.DateConvertUtils;
import com.solvitix.urmet.utils.LuScreenUtil;
import com.solvitix.urmet.utils.MyLog;
import com.solvitix.urmet.utils.Utils;
import com.solvitix.urmet.widget.OnDragTouchListener;
import com.welteren.core.utils.Toast;
import com.welteren.gcd10000.core.device.custom.Monitor;
import com.welteren.gcd10000.core.global.DevicesManage;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class OSDSetFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = OSDSetFragment.class.getSimpleName();

    private Activity mcontext;
    private EditText et_device_name;
    private ImageView iv_view_name, iv_view_time;
    private String DID;
    private DeviceVO deviceVO;
    /**
     * Video view fed with frames for DID and channel; it is registered as the AV listener in
     * setUpView and unregistered in onDestroy.
     */
    private Monitor m_monitor;
    /**
     * Set by regFilter so that onDestroy unregisters only a receiver that was registered;
     * unregistering an unknown receiver throws IllegalArgumentException.
     */
    private boolean isRegFilter = false;
    private ProgressDialog pd;
    /**
     * True while the loading dialog pd is showing; each dismiss checks it and clears it first, so
     * the dialog is dismissed once per showing.
     */
    private boolean progressShow = false;
    /**
     * Zero-based channel kept as a string; device paths use channel + 1, so "0" addresses
     * /Pictures/1/OSD.
     */
    private String channel = "0";
    public int quality = 5;
    private RelativeLayout rl_content;
    private LinearLayout ll_osd_name, ll_osd_time;
    private TextView tv_osd_name, tv_osd_time;

    OnDragTouchListener dragTouch;

    /**
     * Any broadcast that matches the filter first closes the loading dialog. Of the actions
     * registered in regFilter, only GET_SET_CONFIG_BY_HTTP is processed further.
     */
    BroadcastReceiver receiverCallback = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (progressShow) {
                progressShow = false;
                pd.dismiss();
            }
            if ("com.welteren.gcd10000.GET_SET_CONFIG_BY_HTTP".equals(intent.getAction())) {
                String result = intent.getStringExtra("result");
                String http = intent.getStringExtra("http");
                // A result other than "ok" is only logged, and the current toggles, name and
                // positions stay as they were.
                if (!result.equals("ok")) {
                    MyLog.e(TAG, "get audio set failed,http=" + http);
                    return;
                }
                MyLog.e(TAG, "http=" + http);
                int replyKind = 0;
                String xml = "";
                // The root tag decides the kind of reply: an OSD body answers the GET, and
                // ResponseStatus answers the PUT. Cutting the text at the tag drops whatever comes
                // before it, so the parser receives XML that starts at the root. If both tags
                // appear, OSD wins.
                if (http.contains("<OSD ") || http.contains("<OSD>")) {
                    xml = http.substring(http.indexOf("<OSD"), http.length());
                    replyKind = 1;
                } else if (http.contains("<ResponseStatus ") || http.contains("<ResponseStatus>")) {
                    xml = http.substring(http.indexOf("<ResponseStatus"), http.length());
                    replyKind = 2;
                } else {
                    return;
                }
                NodeList nodeList = Utils.getNodeList(xml);
                if (nodeList == null) {
                    return;
                }
                if (replyKind == 1) {
                    // For DisplayTime and DisplayName, Enable sets the toggle through
                    // Boolean.parseBoolean, so any text except a case-insensitive "true" turns it
                    // off. PosX and PosY are stored in device coordinates, and empty text keeps
                    // the previous value.
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        Node node = nodeList.item(i);
                        if (node.getNodeName().equals("DisplayTime")) {
                            NodeList childs = node.getChildNodes();
                            for (int j = 0; j < childs.getLength(); j++) {
                                Node child = childs.item(j);
                                if (child.getNodeName().equals("Enable")) {
                                    String enableTxt = child.getTextContent();
                                    iv_view_time.setSelected(Boolean.parseBoolean(enableTxt));
                                } else if (child.getNodeName().equals("PosX")) {
                                    String txt = child.getTextContent();
                                    if (txt != null && txt.length() > 0) {
                                        timePosX = Integer.parseInt(txt);
                                    }
                                } else if (child.getNodeName().equals("PosY")) {
                                    String txt = child.getTextContent();
                                    if (txt != null && txt.length() > 0) {
                                        timePosY = Integer.parseInt(txt);
                                    }
                                }
                            }
                        } else if (node.getNodeName().equals("DisplayName")) {
                            NodeList childs = node.getChildNodes();
                            for (int j = 0; j < childs.getLength(); j++) {
                                Node child = childs.item(j);
                                if (child.getNodeName().equals("Enable")) {
                                    String enableTxt = child.getTextContent();
                                    iv_view_name.setSelected(Boolean.parseBoolean(enableTxt));
                                } else if (child.getNodeName().equals("PosX")) {
                                    String txt = child.getTextContent();
                                    if (txt != null && txt.length() > 0) {
                                        namePosX = Integer.parseInt(txt);
                                    }
                                } else if (child.getNodeName().equals("PosY")) {
                                    String txt = child.getTextContent();
                                    if (txt != null && txt.length() > 0) {
                                        namePosY = Integer.parseInt(txt);
                                    }
                                } else if (child.getNodeName().equals("Name")) {
                                    // The name fills both the editable field and the preview
                                    // label.
                                    String txt = child.getTextContent();
                                    et_device_name.setText(txt);
                                    tv_osd_name.setText(txt);
                                }
                            }
                        }
                    }
                    // Runs after every position has been read, turning the device coordinates into
                    // label margins with the viewWidth and viewHeight measured in setUpView.
                    getOSDPosition();
                } else if (replyKind == 2) {
                    if (progressShow) {
                        progressShow = false;
                        pd.dismiss();
                    }
                    // Stays "-1" when no statusCode element is present, which counts as a failure.
                    // Only 0, the device's success, closes the screen.
                    String statusCode = "-1";
                    // The text of the last statusCode element wins if there are several.
                    for (int j = 0; j < nodeList.getLength(); j++) {
                        Node child = nodeList.item(j);
                        if (child.getNodeName().equals("statusCode")) {
                            statusCode = child.getFirstChild().getNodeValue();
                        }
                    }
                    if (!"0".equals(statusCode)) {
                        Toast.makeShort(mcontext, getString(R.string.urmet_setting_save_failed));
                    } else {
                        Toast.makeShort(mcontext, getString(R.string.urmet_save_success));
                        // Success finishes the host activity, which closes the screen.
                        mcontext.finish();
                    }
                }
            }
        }
    };

    private int namePosX;
    private int namePosY;
    /**
     * Countdown in one-second ticks used by timeOutLoadOperate, starting at 5.
     */
    private int longest = 5;
    private Timer timerClose;
    /**
     * The no-argument Handler uses the looper of the thread that creates the fragment, so the
     * timer thread can post here to show the timeout toast.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeShort(mcontext, getString(R.string.device_timeout));

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_set_osd, container, false);
        initTitleView(v);
        return v;
    }

    /**
     * Sets the title bar to the height from LuScreenUtil and pads its top by the status bar
     * height. The cast requires in_title to sit inside a RelativeLayout.
     */
    void initTitleView(View view) {
        LinearLayout inTitle = view.findViewById(R.id.in_title);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) inTitle.getLayoutParams();
        int naviBarHeight = LuScreenUtil.getNavigationHeight(getContext(), 0);
        params.height = naviBarHeight;
        inTitle.setLayoutParams(params);
        //设置inTitle的paddingTop,显示在状态栏的下方
        inTitle.setPadding(0, LuScreenUtil.getStatusBarHeight(), 0, 0);
    }

    @Override
    protected void initView() {
        // Every lookup goes through getView(), so this needs the view returned by onCreateView.
        mcontext = getActivity();
        showRightOperate();
        tv_page_title.setText(getString(R.string.set_osd));
        this.modifyRightImage(R.drawable.device_save);
        this.right_operate.setOnClickListener(this);
        et_device_name = (EditText) getView().findViewById(R.id.et_device_name);
        iv_view_name = (ImageView) getView().findViewById(R.id.iv_view_name);
        iv_view_time = (ImageView) getView().findViewById(R.id.iv_view_time);
        rl_content = getView().findViewById(R.id.rl_content);
        ll_osd_name = getView().findViewById(R.id.ll_osd_name);
        ll_osd_time = getView().findViewById(R.id.ll_osd_time);

        tv_osd_name = getView().findViewById(R.id.tv_osd_name);
        tv_osd_time = getView().findViewById(R.id.tv_osd_time);
        m_monitor = getView().findViewById(R.id.monitor_view);
        btnView(et_device_name, iv_view_name, iv_view_time);
        // One listener serves both labels, and onDragged tells them apart by view id.
        dragTouch = new OnDragTouchListener();
        ll_osd_name.setOnTouchListener(dragTouch);
        ll_osd_time.setOnTouchListener(dragTouch);

        // The time label shows a single sample timestamp and is not updated afterwards.
        tv_osd_time.setText(DateConvertUtils.convertDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
    }

    @Override
    protected void setUpView() {
        // The receiver is registered before the GET is sent, so the reply cannot arrive unheard.
        regFilter();
        progressShow = true;
        pd = Utils.loading(mcontext, getString(R.string.loading));
        Bundle args = getArguments();
        // The fragment must be created with a "DID" argument, because getArguments() is used
        // without a null check.
        DID = args.getString("DID");
        deviceVO = FList.getInstance().getDeviceVOById(DID);
        m_monitor.setDID(DID);
        m_monitor.setMchannel(Integer.parseInt(channel));
        // The listener is registered before the stream opens so that frames reach m_monitor.
        DevicesManage.getInstance().regAVListener(DID, Integer.parseInt(channel), m_monitor);
        DevicesManage.getInstance().openVideoStream(DID, channel, String.valueOf(quality), null);
        int deviceChannel = Integer.parseInt(this.channel) + 1;
        // Sends the GET request; the answer comes back as a broadcast to receiverCallback with
        // replyKind 1.
        DevicesManage.getInstance().cmd902(DID, "GET /Pictures/" + deviceChannel + "/OSD", "");

        ViewGroup.LayoutParams contentParams = rl_content.getLayoutParams();
        // The height comes from rl_content's layout params, so it must be a fixed pixel size
        // inside a LinearLayout. MATCH_PARENT or WRAP_CONTENT would give their negative constants
        // here.
        viewHeight = ((LinearLayout.LayoutParams) contentParams).height;
        viewWidth = getResources().getDisplayMetrics().widthPixels - 120;
        MyLog.e(TAG, "width=" + viewWidth + ",height=" + viewHeight);

        dragTouch.setOnDraggableClickListener(new OnDragTouchListener.OnDraggableClickListener() {
            @Override
            public void onClick(View view) {
            }

            @Override
            public void onDragged(View view, int left, int top) {
                // Stores the label's new left and top in view pixels. Only Y is clamped: with
                // viewHeight 600, a top of 900 becomes 600, while X is kept as given.
                if (view.getId() == R.id.ll_osd_name) {
                    nameViewX = left;
                    nameViewY = top;
                    if (nameViewY >= viewHeight) {
                        nameViewY = viewHeight;
                    }
                } else if (view.getId() == R.id.ll_osd_time) {
                    timeViewX = left;
                    timeViewY = top;
                    if (timeViewY >= viewHeight) {
                        timeViewY = viewHeight;
                    }
                }
                MyLog.e(TAG, "draggable left=" + left + ",top=" + top);
            }
        });
    }

    private void btnView(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that Utils.isFastDoubleClick reports are ignored.
        if (Utils.isFastDoubleClick()) return;
        int id = v.getId();
        if (id == R.id.right_operate) {
            // Saving stops when Utils.isSetAuth returns true for this device.
            if (Utils.isSetAuth(mcontext, FList.getInstance().getDeviceVOById(DID)))
                return;
            //保存设值
            doSubmit();
        } else if (id == R.id.iv_view_name || id == R.id.iv_view_time) {
            // The toggles keep their on or off state as the view's selected flag, which doSubmit
            // reads.
            v.setSelected(!v.isSelected());
        } else if (id == R.id.et_device_name) {
            Editable etext = et_device_name.getText();
            // Moves the cursor to the end of the name.
            Selection.setSelection(etext, etext.length());
        }
    }

    /**
     * Builds the same OSD element shape that the receiver parses and sends it as a PUT; the
     * ResponseStatus answer is handled as replyKind 2.
     */
    private void doSubmit() {
        String name = et_device_name.getText().toString();
        boolean isName = iv_view_name.isSelected();
        boolean isTime = iv_view_time.isSelected();
        // Must run before the XML is built so that the Pos fields hold the dragged positions.
        // Labels that were not dragged still carry the pixels from getOSDPosition and round-trip
        // with at most truncation loss.
        setOSDPosition();

        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<OSD>");
        sb.append("<DisplayTime>");
        sb.append("<Enable>").append(isTime).append("</Enable>");
        sb.append("<PosX>").append(timePosX).append("</PosX>");
        sb.append("<PosY>").append(timePosY).append("</PosY>");
        sb.append("</DisplayTime>");
        sb.append("<DisplayName>");
        sb.append("<Enable>").append(isName).append("</Enable>");
        sb.append("<PosX>").append(namePosX).append("</PosX>");
        sb.append("<PosY>").append(namePosY).append("</PosY>");
        // escape the user-entered name so it cannot break the XML document
        sb.append("<Name>").append(TextUtils.htmlEncode(name)).append("</Name>");
        sb.append("</DisplayName>");
        sb.append("</OSD>");
        MyLog.e(TAG, "param xml=" + sb);
        int deviceChannel = Integer.parseInt(this.channel) + 1;
        // The command is the request line, an empty CRLF CRLF line, then the XML body, addressed
        // to channel + 1.
        DevicesManage.getInstance().cmd902(DID, "PUT /Pictures/" + deviceChannel + "/OSD \r\n\r\n " + sb.toString(), "");
    }

    private int viewHeight;
    private int viewWidth;
    private int nameViewX;
    private int nameViewY;
    private int timeViewX;
    private int timeViewY;
    private int timePosX;
    private int timePosY;

    // device OSD coordinates span 0..703 horizontally and 0..575 vertically
    private void getOSDPosition() {
        // Device to pixels: namePosX 351 with viewWidth 960 gives 351 / 703 * 960 = 479.3,
        // truncated to 479.
        nameViewX = (int) (((float) namePosX / 703) * viewWidth);
        nameViewY = (int) (((float) namePosY / 575) * viewHeight);
        RelativeLayout.LayoutParams layoutParamName = (RelativeLayout.LayoutParams) ll_osd_name.getLayoutParams();
        layoutParamName.setMargins(nameViewX, nameViewY, 0, 0);
        timeViewX = (int) (((float) timePosX / 703) * viewWidth);
        timeViewY = (int) (((float) timePosY / 575) * viewHeight);
        RelativeLayout.LayoutParams layoutParamTime = (RelativeLayout.LayoutParams) ll_osd_time.getLayoutParams();
        layoutParamTime.setMargins(timeViewX, timeViewY, 0, 0);
    }

    private void setOSDPosition() {
        // Pixels to device, the inverse of getOSDPosition: 479 / 960 * 703 = 350.8, truncated to
        // 350, so one round trip can lose a unit. With a zero size, float division yields Infinity
        // or NaN, and the int cast turns these into Integer.MAX_VALUE or 0.
        namePosX = (int) (((float) nameViewX / viewWidth) * 703);
        namePosY = (int) (((float) nameViewY / viewHeight) * 575);
        timePosX = (int) (((float) timeViewX / viewWidth) * 703);
        timePosY = (int) (((float) timeViewY / viewHeight) * 575);
    }

    /**
     * Subscribes to four device actions and sets isRegFilter before registering, so onDestroy will
     * unregister.
     */
    public void regFilter() {
        isRegFilter = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.welteren.gcd10000.RET_DEVICECAP");
        filter.addAction("com.welteren.gcd10000.RET_GET_OSD");
        filter.addAction("com.welteren.gcd10000.RET_SET_OSD");
        filter.addAction("com.welteren.gcd10000.GET_SET_CONFIG_BY_HTTP");
        // From Android 13 the flag keeps other apps' broadcasts out. Below 13 it is ignored, so
        // the receiver requires the app's own signature permission instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mcontext.registerReceiver(receiverCallback, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mcontext.registerReceiver(receiverCallback, filter, Constants.RECEIVER_PERMISSION, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters through getActivity(), the same activity that mcontext holds.
        if (isRegFilter) {
            isRegFilter = false;
            getActivity().unregisterReceiver(receiverCallback);
        }
        // Closes the stream and removes the AV listener that setUpView registered, then clears the
        // drawn frame.
        if (m_monitor != null) {
            DevicesManage.getInstance().closeVideoStream(DID, channel);
            DevicesManage.getInstance().unregAVListener(DID, Integer.parseInt(channel), m_monitor);
            m_monitor.clearDraw();
        }
        if (timerClose != null) {
            timerClose.cancel();
        }
    }

    @Override
    public void backAction() {
        // Cancels the countdown so it cannot finish the activity after the user has left.
        if (timerClose != null) {
            timerClose.cancel();
        }
        super.backAction();
    }

    /**
     * Schedules a tick every 1000 ms starting at once. The first tick requests the OSD, and the
     * fifth tick, about 4 s in, stops the timer, closes the dialog, posts the timeout toast and
     * finishes the activity.
     */
    protected void timeOutLoadOperate() {
        timerClose = new Timer("time_out_load_operate");
        timerClose.schedule(new TimerTask() {
            @Override
            public void run() {
                // The post-decrement compares the old value, so only the first tick (5 becoming 4)
                // sends getOSD, and the count reaches 0 on the fifth tick.
                if (longest-- == 5) {
                    DevicesManage.getInstance().getOSD(DID, channel);
                }
                if (longest == 0) {
                    timerClose.cancel();
                    if (progressShow) {
                        progressShow = false;
                        pd.dismiss();
                    }
                    mHandler.sendMessage(new Message());
                    getActivity().finish();
                }
            }
        }, 0, 1000);
    }
}
