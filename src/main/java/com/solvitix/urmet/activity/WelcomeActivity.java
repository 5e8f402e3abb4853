/*
 * Shows the privacy-policy consent screen and records acceptance before moving on to MainActivity.
 * onCreate sets the layout, opens the default SharedPreferences, then initView wires the buttons
 * and the title and inset padding, and initData fills the content according to
 * Utils.g_current_oem. One OEM branch loads a policy page chosen by language into the WebView; the
 * other hides the WebView and shows a text whose key phrase opens AboutUsActivity. onClick saves
 * the "privacyPolicy" flag, in the first branch only when cb_agree is checked, then starts
 * MainActivity and finishes; Cancel only finishes.
 */
package com.solvitix.urmet.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.http.SslError;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.solvitix.urmet.R;
import com.solvitix.urmet.utils.LuScreenUtil;
import com.solvitix.urmet.utils.MyLog;
import com.solvitix.urmet.utils.Utils;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = WelcomeActivity.class.getSimpleName();
    //	确定
    private Button btn_ok;
    //	取消
    private Button btn_cancel;
    //	用户协议内容
    private WebView wv_content;
    AlertDialog alertDialog;
    private Context mContext;
    /**
     * Default shared preferences where the "privacyPolicy" acceptance flag is written.
     */
    protected SharedPreferences session;
    private TextView policy_textview;

    private CheckBox cb_agree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        Utils.translucentStatusBar(this, true);

        session = PreferenceManager.getDefaultSharedPreferences(this);
        mContext = this;
        initTitleView();
        initView();
        initData();

    }

    /**
     * 初始化界面
     */
    private void initView() {
        tv_page_title.setText(getString(R.string.privacy_policy));//隐私政策
        hideLeftOpreate();
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        wv_content = (WebView) findViewById(R.id.wv_content);
        policy_textview = findViewById(R.id.policy_textview);
        cb_agree = (CheckBox) findViewById(R.id.cb_agree);
//		设置监听
        btn_ok.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

        LinearLayout in_title = (LinearLayout) findViewById(R.id.in_title);
        RelativeLayout.LayoutParams rl_title_params = (RelativeLayout.LayoutParams) in_title.getLayoutParams();
        // The title bar gets its height from LuScreenUtil.getNavigationHeight and a top padding
        // equal to the status-bar height, so its content sits below the status bar.
        rl_title_params.height = LuScreenUtil.getNavigationHeight(this, 0);
        in_title.setLayoutParams(rl_title_params);
        in_title.setPadding(0, LuScreenUtil.getStatusBarHeight(), 0, 0);

//		底部系统栏高度作为根布局的底部内边距
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                // Only the bottom inset is applied as padding; the insets are returned unchanged
                // so other views still receive them.
                int b = insets.getSystemWindowInsetBottom();
                int t = insets.getSystemWindowInsetTop();
                int l = insets.getSystemWindowInsetLeft();
                int r = insets.getSystemWindowInsetRight();
                RelativeLayout rl_root = findViewById(R.id.rl_root);
                rl_root.setPadding(0, 0, 0, b);
                return insets;
            }
        });
    }

    private void initData() {

        String url = "";
        //统一接入
        if (Utils.g_current_oem == Utils.g_oem_urmetview) {
            if (Utils.g_current_oem == Utils.g_oem_urmetview) {
                // An Italian locale gets the Italian policy page; every other language gets the
                // English page.
                if (Utils.isIT(this)) {
                    //意大利语
                    url = "https://www.privacy-portal.example/it-it/Informativa-privacy-e-cookie";
                } else {
                    if (Utils.isZh(this)) {
                        url = "https://www.privacy-portal.example/en-us/Cookies-and-Privacy-policy";
                    } else {
                        //英文版
                        url = "https://www.privacy-portal.example/en-us/Cookies-and-Privacy-policy";
                    }
                }
            } else if (Utils.g_current_oem == Utils.g_oem_iphome) {
                url = "http://www.oem-site.example/cn/nd.jsp?id=15#_jcp=1&_np=207_0";
            }
            wv_content.getSettings().setJavaScriptEnabled(true);// 允许使用js
            wv_content.getSettings().setDomStorageEnabled(true);// 允许自带storage
            wv_content.getSettings().setSupportMultipleWindows(true);// 允许多窗口
            wv_content.getSettings().setLoadWithOverviewMode(true);//fit screen
            wv_content.getSettings().setUseWideViewPort(true);
            // Links are loaded in this same WebView and reported as handled, so navigation stays
            // inside the policy view.
            wv_content.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                    MyLog.d(TAG, "error is " + error.toString());
                    // After logging, the default handling cancels a load that has an SSL error.
                    super.onReceivedSslError(webView, handler, error);
                }
            });
            wv_content.loadUrl(url);
            // The WebView shows the policy here, so the separate policy text is hidden.
            policy_textview.setVisibility(View.GONE);

        } else if (Utils.g_current_oem == Utils.g_oem_iphome) {
            //EVIEW
            wv_content.setVisibility(View.GONE);
            cb_agree = (CheckBox) findViewById(R.id.cb_agree);
            // Alpha 0 hides the checkbox but keeps its space in the layout; this branch's onClick
            // never reads its state.
            cb_agree.setAlpha(0);

            String AllMessage = getString(R.string.lu_privacy_dialog_tip1);
            String privacyKey = mContext.getString(R.string.lu_privacy_dialog_key_privacy);
            SpannableString ss = new SpannableString(AllMessage);
            // onClick is overridden, so tapping the span opens AboutUsActivity in place of the
            // span's own URL handling.
            URLSpan mURLSpan = new URLSpan("") {
                @Override
                public void onClick(View widget) {
                    //跳转到应用隐私政策
                    startActivity(new Intent(mContext, AboutUsActivity.class));
                }
            };


            // Marks the last occurrence of the key phrase; with the text "Read the Privacy Policy"
            // and the key "Privacy Policy", the span covers 9 to 23.
            int firstIndex = AllMessage.lastIndexOf(privacyKey);
            int lastIndex = firstIndex + privacyKey.length();
            // If the key phrase is missing, lastIndexOf returns -1 and setSpan throws, which is
            // swallowed here, so the text is shown without a link.
            try {
                ss.setSpan(mURLSpan, firstIndex, lastIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
            }

            policy_textview.setText(ss);
            //必须添加否则UrlSpan无效果
            policy_textview.setMovementMethod(LinkMovementMethod.getInstance());


        }
    }

    /**
     * 接口回调
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_ok) {
            if (Utils.g_current_oem == Utils.g_oem_urmetview) {
                if (cb_agree.isChecked()) {
                    // commit writes the flag synchronously, so it is stored before MainActivity
                    // starts.
                    session.edit().putBoolean("privacyPolicy", true).commit();
                }
            } else if (Utils.g_current_oem == Utils.g_oem_iphome) {
                session.edit().putBoolean("privacyPolicy", true).commit();
            }

            // Continues to MainActivity whether or not the checkbox was ticked; only the saved
            // flag differs.
            initLogin();

        } else if (id == R.id.btn_cancel) {
            finish();
        }
    }


    private void initLogin() {
        Intent intent_main = new Intent(this, MainActivity.class);
        startActivity(intent_main);
        // Finishing means Back from MainActivity does not return to this screen.
        finish();

    }


}
