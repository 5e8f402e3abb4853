/*
 * Shows the privacy and cookie page inside a WebView under a title bar sized for the status bar.
 * onCreate makes the status bar translucent and builds the title, then initView sizes the title
 * bar and pads the root for the bottom system inset. initData then chooses a page from the build's
 * OEM and the device language and loads it with JavaScript on. The WebView keeps all link
 * navigation inside itself.
 */
package com.solvitix.urmet.activity;

import android.content.Context;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.solvitix.urmet.R;
import com.solvitix.urmet.utils.LuScreenUtil;
import com.solvitix.urmet.utils.Utils;

public class AboutUsActivity extends BaseActivity {

    private static final String TAG = "AboutUsActivity";
    private Handler mhandler;
    private Context context;

    private WebView wv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        Utils.translucentStatusBar(this, true);

        context = AboutUsActivity.this;
        // Runs before initView, which sets the text of tv_page_title from the base class.
        initTitleView();


        initView();
        initData();

    }

    private void initView() {
        tv_page_title.setText(getString(R.string.about_us));

        wv_content = findViewById(R.id.wv_content);

        LinearLayout titleLayout = findViewById(R.id.in_title);
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
        // The title bar is given the navigation height and padded at the top by the status bar
        // height, so its content sits below the translucent status bar.
        param.height = LuScreenUtil.getNavigationHeight(this, 0);
        titleLayout.setLayoutParams(param);
        titleLayout.setPadding(0, LuScreenUtil.getStatusBarHeight(), 0, 0);

        // Only the bottom inset is applied, as padding on rl_root, so the content stays above the
        // navigation bar. The insets are returned unconsumed so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                final int left = insets.getSystemWindowInsetLeft();
                final int top = insets.getSystemWindowInsetTop();
                final int right = insets.getSystemWindowInsetRight();
                final int bottom = insets.getSystemWindowInsetBottom();

                RelativeLayout layout = findViewById(R.id.rl_root);
                layout.setPadding(0, 0, 0, bottom);

                return insets;
            }
        });
    }

    private void initData() {
        String url = "";
        // The Italian locale gets the Italian page, and every other language gets the same English
        // page. For an OEM other than the two checked, url stays empty.
        if (Utils.g_current_oem == Utils.g_oem_urmetview) {
            if (Utils.isIT(this)) {
                url = "https://www.brand-a.example/it-it/Informativa-privacy-e-cookie";
            } else if (Utils.isZh(this)) {
                url = "https://www.brand-a.example/en-us/Cookies-and-Privacy-policy";
            } else {
                url = "https://www.brand-a.example/en-us/Cookies-and-Privacy-policy";
            }
        } else if (Utils.g_current_oem == Utils.g_oem_iphome) {
            url = "http://www.brand-b.example/cn/nd.jsp?id=15#_jcp=1&_np=207_0";
        }

        wv_content.getSettings().setJavaScriptEnabled(true);
        wv_content.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view,
                                                    final String url) {
                // Loading the link in the same view and returning true keeps navigation in the app
                // instead of opening an external browser.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(final WebView view,
                                           final SslErrorHandler handler, final SslError error) {
                // SSL errors are passed to the default WebViewClient handling.
                super.onReceivedSslError(view, handler, error);
            }
        });
        wv_content.loadUrl(url);
    }

}
