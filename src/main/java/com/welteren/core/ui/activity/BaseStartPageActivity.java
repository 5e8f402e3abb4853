package com.welteren.core.ui.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Splash page. It shows the picture of getWelecomPicSecond() with the logo on top, then calls
 * startMainActivity(), where the subclass decides which page comes next and finishes itself.
 * The call is posted, so the subclass's onCreate has run to its end before it happens. A tap on
 * the splash goes on at once.
 */
public abstract class BaseStartPageActivity extends Activity {
    /** How long the splash stays, in ms. */
    private static final long SPLASH_TIME = 2000;

    /**
     * The app's default shared preferences, the ones WelcomeActivity stores "privacyPolicy" in
     * and BadgeCountUtils stores "badgeCount" in.
     */
    protected SharedPreferences session;

    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mStartRunnable = new Runnable() {
        @Override
        public void run() {
            startMainActivity();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = PreferenceManager.getDefaultSharedPreferences(this);
        setContentView(makeSplashView());
        mHandler.postDelayed(mStartRunnable, SPLASH_TIME);
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash early (back key) must not open the next page later.
        mHandler.removeCallbacks(mStartRunnable);
        super.onDestroy();
    }

    /**
     * The second picture fills the screen; the logo sits in the middle unless
     * getWelecomPicLogo() returns -1.
     */
    private View makeSplashView() {
        FrameLayout rl_root = new FrameLayout(this);
        ImageView iv_second = new ImageView(this);
        iv_second.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv_second.setImageResource(getWelecomPicSecond());
        rl_root.addView(iv_second, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        int logo = getWelecomPicLogo();
        if (logo != -1) {
            ImageView iv_logo = new ImageView(this);
            iv_logo.setImageResource(logo);
            rl_root.addView(iv_logo, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER));
        }
        rl_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doClick(v);
            }
        });
        return rl_root;
    }

    /**
     * Click on the splash: skips the rest of the wait. startMainActivity() finishes the page, so
     * a second tap does nothing.
     */
    public void doClick(View view) {
        if (isFinishing()) {
            return;
        }
        mHandler.removeCallbacks(mStartRunnable);
        startMainActivity();
    }

    /**
     * 欢迎页三个图片中的第一张图片. The three guide pictures are not shown: StartPageActivity
     * asks for no guide pages, only the splash.
     */
    public abstract int getWelecomPicFirst1();

    /**
     * 欢迎页三个图片中的第二张图片
     */
    public abstract int getWelecomPicFirst2();

    /**
     * 欢迎页三个图片中的第三张图片
     */
    public abstract int getWelecomPicFirst3();

    /**
     * 欢迎页的logo图标，-1表示不使用图片图标
     */
    public abstract int getWelecomPicLogo();

    /**
     * The splash picture behind the logo.
     */
    public abstract int getWelecomPicSecond();

    /**
     * Opens the page that follows the splash and finishes this one.
     */
    public abstract void startMainActivity();
}
