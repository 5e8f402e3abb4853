/*
 * Shows a web page named by the intent's "url" extra in a WebView and handles HTML5 fullscreen
 * video from it. onCreate reads the extras, sets the page title, configures the WebView and its
 * two clients, then loads the URL. When the page asks for fullscreen, the chrome client moves the
 * video view into the fl_video frame, hides the WebView and header and forces landscape; hiding
 * reverses this and forces portrait. The chrome client and the back-key handler share xCustomView,
 * so Back first leaves fullscreen and only a later press closes the activity.
 */
package com.solvitix.urmet.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.solvitix.urmet.R;
import com.solvitix.urmet.utils.MyLog;
import com.solvitix.urmet.utils.Utils;
import com.welteren.core.utils.Toast;


public class WebVideoActivity extends BaseActivity {

    private Boolean islandport = true;
    private FrameLayout fl_video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature must be requested before setContentView below, since the platform
        // refuses window features once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Turns on hardware acceleration for this window, which WebView video playback relies on.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.activity_web_view);
        mcontext = this;

        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        String title = intent.getStringExtra("title");
        // A missing or empty "title" extra falls back to the demo-center string.
        if (Utils.isEmpty(title)) {
            title = getString(R.string.demo_center);
        }
        initTitleView();
        tv_page_title.setText(title);


        initwidget();

        // initwidget has to run first because it assigns wv_video and attaches the clients that
        // handle this load.
        wv_video.loadUrl(url);
    }

    // webview
    private WebView wv_video;
    private String url;

    // webview
    private xWebChromeClient xwebchromeclient;
    /**
     * Fullscreen view the page is currently showing, or null when none; inCustomView and
     * onHideCustomView both depend on this.
     */
    private View xCustomView;
    /**
     * Callback used to tell the WebView that its fullscreen view was closed.
     */
    private WebChromeClient.CustomViewCallback xCustomViewCallback;

    private void initwidget() {
        fl_video = (FrameLayout) findViewById(R.id.video_view);
        // Double taps are counted on the frame that holds the fullscreen video.
        fl_video.setOnTouchListener(doubleClickListener);
        wv_video = (WebView) findViewById(R.id.video_webview);

        WebSettings webSettings = wv_video.getSettings();
        webSettings.setBuiltInZoomControls(true);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSavePassword(true);
        // LOAD_NO_CACHE makes every resource come from the network instead of the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSaveFormData(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath("/data/com.welteren.html5webview/databases/");
        webSettings.setDomStorageEnabled(true);

        // The chrome client is kept in a field so hideCustomView can call its onHideCustomView
        // from the back-key path.
        xwebchromeclient = new xWebChromeClient();
        wv_video.setWebChromeClient(xwebchromeclient);
        wv_video.setWebViewClient(new xWebViewClientent());

    }

    // ----------------------------------------------------------
    private int count = 0;
    /**
     * Times in milliseconds of the first and second ACTION_DOWN of the current pair.
     */
    private long firClick, secClick;
    private onDoubleClick doubleClickListener = new onDoubleClick();
    private Context mcontext;

    /**
     * Counts ACTION_DOWN events in pairs; for example, downs at 1000 and 1300 ms give 300 < 500
     * and show the toast, while downs at 1000 and 1800 ms show nothing. Either way the second down
     * resets the counters, so the next down starts a new pair.
     */
    class onDoubleClick implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                count++;
                if (count == 1) {
                    firClick = System.currentTimeMillis();
                } else if (count == 2) {
                    secClick = System.currentTimeMillis();
                    if (secClick - firClick < 500) {
                        // 双击事件
                        Toast.makeShort(mcontext, getString(R.string.double_click_screen));
                    }
                    count = 0;
                    firClick = 0;
                    secClick = 0;
                }
            }
            // Returning true for every event, ACTION_DOWN included, keeps the frame receiving the
            // rest of each gesture.
            return true;
        }

    }

    //--------------------------------------------------------------------

    public class xWebViewClientent extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            MyLog.i("webviewtest", "shouldOverrideUrlLoading: " + url);
            // Returning false lets the WebView load the link itself in this view.
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            MyLog.i("onPageStarted", "错误");
            // A load error hides both the page and the header bar.
            wv_video.setVisibility(View.GONE);
            ll_page_header.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            MyLog.i("onPageStarted", "onPage               Started" + url);
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            MyLog.i("onPageFinished", "onPageFinished>>>>>>" + url);
            // A finished load makes the page and header visible again.
            wv_video.setVisibility(View.VISIBLE);
            ll_page_header.setVisibility(View.VISIBLE);
            super.onPageFinished(view, url);
        }

    }

    public class xWebChromeClient extends WebChromeClient {

        private Bitmap xdefaltvideo;
        private View xprogressvideo;

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            // if a view already exists then immediately terminate the new one

            WebVideoActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // Orientation and visibility change before the duplicate check below, so they apply
            // even when the new view is dismissed at once.
            wv_video.setVisibility(View.GONE);
            ll_page_header.setVisibility(View.GONE);

            if (xCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            // The view and its callback are stored so onHideCustomView can remove the view and
            // notify the WebView.
            fl_video.addView(view);
            xCustomView = view;
            xCustomViewCallback = callback;
            fl_video.setVisibility(View.VISIBLE);
            ll_page_header.setVisibility(View.GONE);
        }

        @Override
        public void onHideCustomView() {
            // Does nothing when no fullscreen view is shown, so a second call has no effect.
            if (xCustomView == null)
                return;
            WebVideoActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            xCustomView.setVisibility(View.GONE);

            // Remove the custom view from its container.
            fl_video.removeView(xCustomView);
            // Cleared before the callback so inCustomView already reports false while the WebView
            // restores itself.
            xCustomView = null;
            fl_video.setVisibility(View.GONE);
            xCustomViewCallback.onCustomViewHidden();
            wv_video.setVisibility(View.VISIBLE);
            ll_page_header.setVisibility(View.VISIBLE);
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            if (xdefaltvideo == null) {
                // Decoded on first request and then reused for every later poster request.
                xdefaltvideo = BitmapFactory.decodeResource(WebVideoActivity.this.getResources(),
                        R.drawable.info_backgound);
            }
            return xdefaltvideo;
        }

        @Override
        public View getVideoLoadingProgressView() {
            if (xprogressvideo == null) {
                LayoutInflater inflater = LayoutInflater.from(WebVideoActivity.this);
                // Inflated once without a parent; the same view is returned each time.
                xprogressvideo = inflater.inflate(R.layout.video_loading_progress, null);
            }
            return xprogressvideo;
        }

        /**
         * Puts the page title on the activity window title, not on tv_page_title.
         */
        public void onReceivedTitle(WebView view, String title) {
            WebVideoActivity.this.setTitle(title);
        }

    }

    public boolean inCustomView() {
        return (xCustomView != null);
    }

    public void hideCustomView() {
        xwebchromeclient.onHideCustomView();
    }

    // quit
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // hide
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back while a video is fullscreen only leaves fullscreen and keeps the activity open.
            if (inCustomView()) {
                hideCustomView();
                return true;
            }
            // Replacing the page with a blank one stops its media before the activity finishes.
            wv_video.loadUrl("about:blank");
            finish();
            MyLog.i("testwebview", "===>>>2");
            return true;
        }
        // Keys other than back go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    // change orientation
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        MyLog.i("testwebview", "=====<<<  onConfigurationChanged  >>>=====");
        super.onConfigurationChanged(newConfig);
        // islandport is false in landscape and true in portrait; any other orientation value
        // leaves it unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            MyLog.i("webview", "   现在是横屏1");
            islandport = false;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            MyLog.i("webview", "   现在是竖屏1");
            islandport = true;
        }
    }
}
