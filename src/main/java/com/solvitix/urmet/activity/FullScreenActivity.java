/*
 * Plays a video full screen from the location passed in the "URL" extra. onCreate makes the status
 * bar translucent and sets fullscreen window flags before setContentView. initView then starts
 * playback right away with a MediaController and pads the root layout left and right by the system
 * window insets, so side bars or cutouts do not cover the player. The back icon closes the screen.
 */
package com.solvitix.urmet.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.solvitix.urmet.R;
import com.solvitix.urmet.utils.Utils;
import com.solvitix.urmet.widget.CustomVideoView;

public class FullScreenActivity extends Activity implements View.OnClickListener {
    protected static final String TAG = "FullScreenActivity";

    private String URL;

    private ImageView iv_back;
    private CustomVideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.translucentStatusBar(this,true);
        // Clearing FLAG_FORCE_NOT_FULLSCREEN first lets the FLAG_FULLSCREEN added next take
        // effect.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_full_screen_video_player);

        // Null if the launcher gave no "URL" extra; it is handed straight to setVideoPath.
        URL = getIntent().getStringExtra("URL");

        initView();
    }

    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        videoView = (CustomVideoView) findViewById(R.id.player);
        videoView.setVideoPath(URL);
        MediaController mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);
        // Seeks to position 0 before start() so playback begins at the start.
        videoView.seekTo(0);
        videoView.requestFocus();
        videoView.start();

        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                int bottomInset = insets.getSystemWindowInsetBottom();
                int topInset = insets.getSystemWindowInsetTop();
                int leftInset = insets.getSystemWindowInsetLeft();
                int rightInset = insets.getSystemWindowInsetRight();

                // 根据系统窗口左右边距设置根布局的左右内边距
                RelativeLayout rlTop = (RelativeLayout) findViewById(R.id.rl_root);
                // Only left and right insets are applied; top and bottom are read but that padding
                // stays 0, keeping the video edge to edge vertically. The same insets object is
                // returned for the rest of the hierarchy.
                rlTop.setPadding(leftInset, 0, rightInset, 0);
                return insets;
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

}
