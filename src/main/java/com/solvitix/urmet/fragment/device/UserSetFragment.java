/*
 * Shows the device's user accounts in a list and opens an editor for the tapped account. The list
 * starts as six default rows from getUserList. setUpView shows a loading dialog, registers
 * receiverCallback and asks the device for its user list. The broadcast reply is parsed from XML
 * into userList, padded back to six rows and pushed to userAdapter. The account named urmetiotc is
 * kept in hideUser instead of being listed, and is passed to UserSetActivity together with the
 * tapped row, the device ID and the whole list. When that activity returns result code 2000, the
 * returned user replaces the row with the same username.
 */
package com.solvitix.urmet.fragment.device;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.solvitix.urmet.R;
import com.solvitix.urmet.activity.UserSetActivity;
import com.solvitix.urmet.adapter.UserAdapter;
import com.solvitix.urmet.entity.UserVO;
import com.solvitix.urmet.fragment.BaseFragment;
import com.solvitix.urmet.global.Constants;
import com.solvitix.urmet.utils.LuScreenUtil;
import com.solvitix.urmet.utils.MyLog;
import com.solvitix.urmet.utils.Utils;
import com.welteren.gcd10000.core.global.DevicesManage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UserSetFragment extends BaseFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Used only as the log tag for MyLog calls in the receiver.
     */
    private static String TAG = UserSetFragment.class.getName();

    private Context mcontext;
    private ProgressDialog pd;
    private boolean isRegFilter = false;
    /**
     * True while the loading dialog from setUpView is showing, so the first broadcast of either
     * registered action dismisses it exactly once.
     */
    private boolean progressShow = false;
    /**
     * Not read anywhere in this class.
     */
    private String currentChannel = "0";
    private String DID;

    private ListView lv_user_list;
    /**
     * Backs userAdapter and is edited in place by the receiver and onActivityResult, so any change
     * must be followed by userAdapter.update.
     */
    private List<UserVO> userList = new ArrayList<>();
    /**
     * Holds the urmetiotc account from the last user-list reply; stays null until such a reply
     * arrives and is forwarded to UserSetActivity on every tap.
     */
    private UserVO hideUser;
    private UserAdapter userAdapter;
    /**
     * Cleared on the first successful UserList reply, so onResume re-requests the list only after
     * the initial request from setUpView has been answered.
     */
    private boolean isFirstRequest = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_user, container,
                false);
        initTitleView(view);
        return view;
    }

    void initTitleView(View view) {
        LinearLayout inTitle = view.findViewById(R.id.in_title);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) inTitle.getLayoutParams();
        // The title bar height comes from the navigation height, and the top padding of one status
        // bar height pushes its content below the status bar.
        params.height = LuScreenUtil.getNavigationHeight(getContext(), 0);
        inTitle.setLayoutParams(params);
        inTitle.setPadding(0, LuScreenUtil.getStatusBarHeight(), 0, 0);
    }

    @Override
    protected void initView() {
        mcontext = getActivity();
        tv_page_title.setText(getString(R.string.set_user));

        // The device ID must be in the fragment arguments under "DID"; setUpView reads it again
        // from the same place.
        this.DID = getArguments().getString("DID");

        this.lv_user_list = (ListView) getView().findViewById(R.id.lv_user_list);
        // Fills the list before any device reply. getUserList(0, 6) gives id "0" admin, then ids
        // "2" to "6" named user1 to user5.
        userList = getUserList(0, 6);
        userAdapter = new UserAdapter(getActivity(), userList);
        lv_user_list.setAdapter(userAdapter);
        this.lv_user_list.setOnItemClickListener(this);
    }

    /**
     * Builds rows for positions start to end-1. Position 0 is the admin row with id "0"; any other
     * position i gets id i+1 and name "user" + i. For example getUserList(2, 6) yields ids 3, 4,
     * 5, 6. If start is already 6 or more, the list is empty.
     */
    private List<UserVO> getUserList(int start, int end) {
        List<UserVO> list = new ArrayList<>();
        UserVO userVo;
        for (int i = start; i < end; i++) {
            if (i == 0)
                userVo = new UserVO(String.valueOf(i), "admin", "", "0", "Administrator");
            else
                userVo = new UserVO(String.valueOf(i + 1), "user" + i, "", "0", "Normal");
            list.add(userVo);
        }
        return list;
    }

    @Override
    protected void setUpView() {
        this.progressShow = true;
        // The dialog is dismissed by the first broadcast the receiver gets, whichever registered
        // action it carries.
        this.pd = Utils.loading(mcontext, getString(R.string.loading));

        // The receiver is registered before the commands are sent so their replies can't arrive
        // unheard.
        this.regFilter();

        this.DID = getArguments().getString("DID");
        DevicesManage.getInstance().getDeviceInfo(this.DID);

        // The reply comes back as the GET_SET_CONFIG_BY_HTTP broadcast, with the HTTP response
        // text in the "http" extra.
        DevicesManage.getInstance().cmd902(DID, "GET /System/Users HTTP/1.0", "");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the list after returning from UserSetActivity. On the first resume this is
        // skipped because setUpView already sent the same request.
        if (!isFirstRequest)
            DevicesManage.getInstance().cmd902(DID, "GET /System/Users HTTP/1.0", "");
    }

    public void regFilter() {
        // Records the registration so onDestroy unregisters only a receiver that was actually
        // registered.
        this.isRegFilter = true;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.welteren.gcd10000.RET_DEVICEINFO");
        intentFilter.addAction("com.welteren.gcd10000.GET_SET_CONFIG_BY_HTTP");
        // From Android 13 the flag keeps other apps' broadcasts out. Below 13 it is ignored, so
        // the receiver requires the app's own signature permission instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            mcontext.registerReceiver(this.receiverCallback, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        else
            mcontext.registerReceiver(this.receiverCallback, intentFilter, Constants.RECEIVER_PERMISSION, null);
    }

    BroadcastReceiver receiverCallback = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (progressShow) {
                progressShow = false;
                pd.dismiss();
            }

            String action = intent.getAction();
            // Only GET_SET_CONFIG_BY_HTTP is parsed; a RET_DEVICEINFO broadcast does nothing
            // beyond dismissing the dialog above.
            if (!"com.welteren.gcd10000.RET_DEVICEINFO".equals(action)
                    && "com.welteren.gcd10000.GET_SET_CONFIG_BY_HTTP".equals(action)) {
                String result = intent.getStringExtra("result");
                String http = intent.getStringExtra("http");

                // Anything but "ok" in the result extra ends handling after logging the raw HTTP
                // text.
                if (!result.equals("ok")) {
                    MyLog.e(TAG, "get audio set failed,http=" + http);
                    return;
                }
                MyLog.e(TAG, "http=" + http);
                String xml = "";
                int state = 0;
                // The XML is cut from the first "<UserList" or "<ResponseStatus" tag to the end of
                // the response, dropping the HTTP headers before it. Any other body leaves state
                // at 0 and stops.
                if (http.contains("<UserList ")
                        || http.contains("<UserList>")) {
                    xml = http.substring(http.indexOf("<UserList"), http.length());
                    state = 1;
                    isFirstRequest = false;
                } else if (http.contains("<ResponseStatus ")
                        || http.contains("<ResponseStatus>")) {
                    xml = http.substring(http.indexOf("<ResponseStatus"), http.length());
                    state = 2;
                }

                if (state == 0) return;

                // A null node list, from whatever Utils.getNodeList returns on input it can't use,
                // leaves the current list untouched.
                NodeList nodeList = Utils.getNodeList(xml);
                if (nodeList == null) {
                    return;
                }

                if (state == 1) {
                    // The list is rebuilt from scratch, so earlier default rows are dropped before
                    // the device's users are added.
                    userList.clear();
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        Node item = nodeList.item(i);
                        String nodeName = item.getNodeName();
                        // Only User elements count. Each child element among UserName, ID,
                        // IPAddress, MACAddress and UserLevel is copied by name, and any other
                        // child is ignored.
                        if (nodeName.equals("User")) {
                            NodeList userChildList = item.getChildNodes();
                            UserVO userVO = new UserVO();
                            for (int j = 0; j < userChildList.getLength(); j++) {
                                Node userItemNode = userChildList.item(j);
                                String userItemInfo = userItemNode.getNodeName();
                                if (userItemInfo.equals("UserName")) {
                                    userVO.setUsername(userItemNode.getTextContent());
                                }
                                if (userItemInfo.equals("ID")) {
                                    userVO.setId(userItemNode.getTextContent());
                                }
                                if (userItemInfo.equals("IPAddress")) {
                                    userVO.setIpAddress(userItemNode.getTextContent());
                                }
                                if (userItemInfo.equals("MACAddress")) {
                                    userVO.setMacAddress(userItemNode.getTextContent());
                                }
                                if (userItemInfo.equals("UserLevel")) {
                                    userVO.setLevel(userItemNode.getTextContent());
                                }
                            }
                            userVO.setType("1");
                            userVO.setEnable(true);
                            // the hidden account is kept aside instead of being listed
                            Integer index = Integer.parseInt(userVO.getId()) > 1 ? Integer.parseInt(userVO.getId()) - 1 : Integer.parseInt(userVO.getId());
                            // The index maps a device ID to a list position: ID 3 gives position
                            // 2, while IDs 0 and 1 keep 0 and 1. This matches the default-row
                            // numbering, where position i has ID i+1.
                            if (userVO.getUsername().equals("urmetiotc")) {
                                // A row is removed only if it holds the hidden account itself.
                                if (index < userList.size()
                                        && "urmetiotc".equals(userList.get(index).getUsername()))
                                    userList.remove(userList.get(index));
                                // Only the last urmetiotc user in the reply stays in hideUser.
                                hideUser = userVO;
                            } else {
                                userList.add(userVO);
                            }
                        }
                    }
                    int listSize = userList.size();
                    // Pads the list back to six rows. For example, if 3 users were parsed,
                    // getUserList(3, 6) appends user3 to user5 with ids 4, 5, 6. If six or more
                    // users were parsed, nothing is added.
                    userList.addAll(getUserList(listSize, 6));
                    userAdapter.update(userList);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that was never registered would throw IllegalArgumentException,
        // hence the flag check.
        if (this.isRegFilter) {
            mcontext.unregisterReceiver(this.receiverCallback);
        }
    }

    @Override
    public void onClick(View v) {
        Utils.isFastDoubleClick();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position maps straight into userList because the adapter was built over this list
        // and is refreshed from it.
        UserVO userVO = userList.get(position);
        if (userVO != null) {
            Intent intent = new Intent(mcontext, UserSetActivity.class);
            intent.putExtra("userVO", userVO);
            intent.putExtra("DID", DID);
            intent.putExtra("hideUser", hideUser);
            // The whole list is sent along with the tapped user and hideUser.
            intent.putExtra("userList", (Serializable) userList);
            startActivityForResult(intent, 2000);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The check is on the result code set by UserSetActivity, not on the request code 2000
        // passed at launch.
        if (resultCode == 2000) {
            UserVO user = (UserVO) data.getExtras().get("userVO");
            int index = 0;
            // Finds the first row whose username equals the returned user's username; index ends
            // up as that row's position.
            for (UserVO u : userList) {
                if (user.getUsername().equals(u.getUsername())) {
                    break;
                }
                index++;
            }
            userList.set(index, user);
            userAdapter.update(userList);
        }
        // The superclass call runs for every result, including ones this fragment ignores.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
