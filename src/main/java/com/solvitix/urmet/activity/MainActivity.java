/*
 * Runs the app's main screen, where a bottom tab bar swaps three fragments (home, album, my)
 * inside one container by hiding and showing them rather than replacing them. onCreate builds the
 * views, reuses or creates the fragments, and starts a background thread that polls the
 * push-message database every five seconds. The polling loop runs while the shared volatile
 * isRunning flag is true; onDestroy and clearData clear it, and onResume restarts polling once it
 * is false. A "devid" bundle in the launch intent is passed on to the home fragment.
 */
package com.solvitix.urmet.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.solvitix.urmet.R;
import com.solvitix.urmet.db.DBManager;
import com.solvitix.urmet.entity.DeviceVO;
import com.solvitix.urmet.entity.PageVO;
import com.solvitix.urmet.entity.PushVO;
import com.solvitix.urmet.fragment.AlbumFragment;
import com.solvitix.urmet.fragment.MyFragment;
import com.solvitix.urmet.fragment.PlaybackFragment;
import com.solvitix.urmet.fragment.local.HomeLocalFragment;
import com.solvitix.urmet.global.FList;
import com.solvitix.urmet.utils.MyLog;
import com.solvitix.urmet.utils.Utils;
import com.welteren.gcd10000.core.global.DevicesManage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends FragmentActivity {
    /**
     * Index of the tab now shown, used for fragments, iv_tabHosts and tv_tabHosts alike;
     * onTabClick hides this one before showing the new tab, then overwrites it.
     */
    private int historyTabIndex = 0;//记录前一个标签

    private ImageView[] iv_tabHosts;
    private TextView[] tv_tabHosts;
    public LinearLayout ll_push_msg;
    public TextView tv_push_msg;
    private HomeLocalFragment homeFragment;
    private AlbumFragment albumFragment;
    private MyFragment myFragment;
    private PlaybackFragment playbackFragment;
    private Fragment[] fragments;
    private FragmentTransaction transaction;
    /**
     * Volatile because the UI thread and the clearData worker write it while the polling thread
     * reads it.
     */
    private volatile boolean isRunning = true;

    public static final int INDEX_HOME = 0;
    public static final int INDEX_ALBUM = 1;
    public static final int INDEX_MY = 2;
    /**
     * Shares its value with INDEX_ALBUM, so the message tab lands on the album slot; the arrays
     * hold three entries, so every index must stay within 0 to 2.
     */
    public static final int INDEX_MESSAGE = 1;

    public int currentIndex = INDEX_HOME;

    /**
     * Static, so it outlives this instance: set in onCreate and cleared only when back finishes
     * the activity.
     */
    public static boolean g_didInitMain = false;

    private int badgeCount = 0;

    private boolean isExternalEnable = false;            // 外部存储是否允许
    static final int g_access_message_permission_id = 6688;
    static final int g_access_file_permission_id = 6689;
    private static final int eExternal_PermissionId = 0x01;


    private Handler m_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };
    private Context mcontext;

    private void onStartCheckNetwork() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Utils.translucentStatusBar(this, true);
        mcontext = this;
        g_didInitMain = true;

        initView();
        setUpView();

        // Extras are null when the activity is launched without any; each key is logged so
        // push-launched starts can be traced.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // read ExtraData
            for (String key : bundle.keySet()) {
                MyLog.d("push1", "key = " + key);
            }
        }

        if (bundle != null && bundle.containsKey("devid")) {
            // Runs after initView, so homeFragment is already set, whether restored or new; the
            // nested bundle under "devid" is handed over as is.
            homeFragment.pushBundle = bundle.getBundle("devid");
        }
    }

    /**
     * 初始化组件
     */
    private void initView() {
        this.iv_tabHosts = new ImageView[]{
                (ImageView) this.findViewById(R.id.iv_tab_home),
                (ImageView) this.findViewById(R.id.iv_tab_album),
                (ImageView) this.findViewById(R.id.iv_tab_my)
        };
        this.tv_tabHosts = new TextView[]{
                (TextView) this.findViewById(R.id.tv_tab_home),
                (TextView) this.findViewById(R.id.tv_tab_album),
                (TextView) this.findViewById(R.id.tv_tab_my)
        };
        // historyTabIndex starts at 0, so the home tab is marked selected, matching initFragment,
        // which shows the home fragment.
        this.iv_tabHosts[this.historyTabIndex].setSelected(true);
        this.tv_tabHosts[this.historyTabIndex].setSelected(true);
        ll_push_msg = (LinearLayout) findViewById(R.id.ll_push_msg);
        tv_push_msg = (TextView) findViewById(R.id.tv_push_msg);
        this.initFragment();

        View decorView = getWindow().getDecorView();
        // Only the bottom inset is applied: the root gets bottom padding equal to it (a 126 px
        // navigation bar gives 126 px padding), keeping content above the bar; insets are returned
        // unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(decorView, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                int navigationOffsetHeight = insets.getSystemWindowInsetBottom();
                int statusBarHeight = insets.getSystemWindowInsetTop();
                int navigationLeftHeight = insets.getSystemWindowInsetLeft();
                int navigationRightHeight = insets.getSystemWindowInsetRight();
                RelativeLayout f_homeFullScreen = (RelativeLayout) findViewById(R.id.rl_root);
                f_homeFullScreen.setPadding(0, 0, 0, navigationOffsetHeight);
                return insets;
            }
        });
    }

    /**
     * Must run after initView, since it starts the polling thread that the rest of the screen
     * relies on.
     */
    private void setUpView() {
        this.initbadge();
        this.onStartCheckNetwork();
    }

    /**
     * 设置默认页面以及实列化所有Fragment
     */
    private void initFragment() {
        // After a recreation the fragment manager has restored the tabs, so they are reused
        // rather than added a second time.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored instanceof HomeLocalFragment) {
                homeFragment = (HomeLocalFragment) restored;
            } else if (restored instanceof AlbumFragment) {
                albumFragment = (AlbumFragment) restored;
            } else if (restored instanceof MyFragment) {
                myFragment = (MyFragment) restored;
            }
        }
        // A fresh start finds no restored fragments, so each tab gets a new instance here.
        if (homeFragment == null) homeFragment = new HomeLocalFragment();
        if (albumFragment == null) albumFragment = new AlbumFragment();
        if (myFragment == null) myFragment = new MyFragment();
        // Array order must match the INDEX constants, because onTabClick indexes it with
        // currentIndex.
        fragments = new Fragment[]{homeFragment, albumFragment, myFragment};

        transaction = getSupportFragmentManager().beginTransaction();
        // Only home is added up front; album and my are added the first time onTabClick selects
        // them.
        if (!homeFragment.isAdded()) {
            transaction.add(R.id.rl_frag_container, homeFragment, this.getString(R.string.home));
        }
        // Restored album or my fragments are hidden so that only home is visible after recreation.
        if (albumFragment.isAdded()) transaction.hide(albumFragment);
        if (myFragment.isAdded()) transaction.hide(myFragment);
        transaction.show(homeFragment).commit();
    }

    private void initbadge() {
        isRunning = true;
        new Thread(new Runnable() {
            int countIndex = 0;

            @Override
            public void run() {
                while (isRunning) {
                    try {
                        // Sleeping first means the first query runs five seconds after start; an
                        // interrupt is caught below and the loop goes on while isRunning holds.
                        Thread.sleep(5000);
                        List<DeviceVO> list = FList.getInstance().list();
                        List<String> didlist = new ArrayList<>();
                        for (DeviceVO device : list) {
                            didlist.add(device.getDid());
                        }

                        PageVO pageVO = new PageVO("time", "desc");
                        // Queries push records by "did" across every listed device id, ordered by
                        // time descending; only the first returned record's count is read.
                        List<PushVO> listPush = DBManager.findMorePush(MainActivity.this, "did", didlist, pageVO, 0, 1);
                        int count = 0;
                        if (!listPush.isEmpty()) {
                            // The count is stored as text; a non-numeric value throws here, is
                            // caught, and that round's result is dropped.
                            count = Integer.parseInt(listPush.get(0).getCount());
                        }
                        if (badgeCount != count) {
                            badgeCount = count;
                        }
                        // m_handler was created on the UI thread at field initialisation, so this
                        // message is handled on the main looper.
                        m_handler.sendEmptyMessage(0);
                    } catch (Exception e) {
                    }
                }
            }
        }).start();
    }

    /**
     * Maps the clicked view's id to a tab index; an unrecognised id leaves currentIndex unchanged,
     * and the click then only re-marks the current tab as selected.
     */
    public void onTabClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_tab_home) {
            currentIndex = INDEX_HOME;
        } else if (id == R.id.ll_tab_message) {
            currentIndex = INDEX_MESSAGE;
        } else if (id == R.id.ll_tab_album) {
            currentIndex = INDEX_ALBUM;
        } else if (id == R.id.ll_tab_my) {
            currentIndex = INDEX_MY;
        }

        // Clicking the tab already shown needs no fragment transaction.
        if (historyTabIndex != currentIndex) {
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(fragments[historyTabIndex]);
            // A fragment is added on its first visit only; later visits just show it.
            if (!fragments[currentIndex].isAdded()) {
                transaction.add(R.id.rl_frag_container, fragments[currentIndex]);
            }
            transaction.show(fragments[currentIndex]).commit();
        }

        //对图片和文字选中状态进行管理
        iv_tabHosts[historyTabIndex].setSelected(false);
        tv_tabHosts[historyTabIndex].setSelected(false);
        iv_tabHosts[currentIndex].setSelected(true);
        tv_tabHosts[currentIndex].setSelected(true);
        // Recorded so the next click hides this fragment and deselects its icon and label.
        historyTabIndex = currentIndex;
    }

    /**
     * Checks only the first permission: if it is granted, returns true without checking the rest;
     * otherwise requests the whole array and returns false, with the outcome delivered later to
     * the permission-result callback.
     */
    public boolean requestPower(String[] permissions, int requestCode) {
        if (ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            ActivityCompat.requestPermissions(this, permissions, requestCode);
            return false;
        }
    }


    AlertDialog dialog = null;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 means a held back key acts once; the static flag is cleared before
        // finishing so other code sees the main screen as gone.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            g_didInitMain = false;
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // FragmentActivity packs a fragment index into the upper bits of codes started from
        // fragments; keeping the low 16 bits restores the fragment's own code, e.g. 0x10005
        // becomes 5.
        requestCode &= 0xffff;
        // Results are forwarded only while the home tab is showing.
        if (homeFragment != null && currentIndex == INDEX_HOME) {
            homeFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On the first resume the flag is still true from initbadge, so no second thread starts;
        // it is false only after clearData, and polling resumes then.
        if (!isRunning) {
            initbadge();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The loop sees the cleared flag and exits after its current sleep.
        if (isRunning) {
            isRunning = false;
        }
    }

    /**
     * On a worker thread: stops polling, disconnects every device key in FList's map in one call
     * (skipped when the map is empty), then empties FList.
     */
    public void clearData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                isRunning = false;
                HashMap map = FList.getInstance().map();
                if (map.size() > 0) {
                    DevicesManage.getInstance().disconnectDevice((String[]) map.keySet().toArray(new String[0]));
                }

                FList.getInstance().clear();
            }
        }).start();
    }

}
