/*
 * Shows one image file at full width and offers to save it on long press. onCreate reads the
 * "DID", "path" and "name" extras. initView sets the title (name when non-empty, else a default
 * string), sizes the title bar for the status bar and pads the root bottom by the system bottom
 * inset. initData decodes the file at path and sets it as the image view's background. A long
 * press opens a confirm dialog; OK passes the file to FileUtils.saveImage on a new thread, and any
 * click that passes the double-click check closes the dialog.
 */
package com.solvitix.urmet.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.solvitix.urmet.R;
import com.solvitix.urmet.utils.FileUtils;
import com.solvitix.urmet.utils.LuScreenUtil;
import com.solvitix.urmet.utils.Utils;

import java.io.File;

public class ImagesActivity extends BaseActivity implements View.OnLongClickListener {
    private static final String TAG = "ImagesActivity";

    private String DID;
    /**
     * Image file path; both initData and the save action use it, so the shown and saved file
     * match.
     */
    private String path;
    private String name;
    private Context context;
    private ImageView iv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images);
        Utils.translucentStatusBar(this,true);
        context = this;

        Intent intent = getIntent();
        DID = intent.getStringExtra("DID");
        path = intent.getStringExtra("path");
        name = intent.getStringExtra("name");

        initTitleView();
        initView();
        initData();
    }

    private void initView() {
        tv_page_title.setText(getString(R.string.list_images));
        // Keeps the default title set above when name is null or empty.
        if (null != name && name.length() > 0) {
            tv_page_title.setText(name);
        }

        iv_content = findViewById(R.id.iv_content);
        iv_content.setOnLongClickListener(this);

        LinearLayout inTitle = findViewById(R.id.in_title);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) inTitle
                .getLayoutParams();
        // Title bar height comes from LuScreenUtil.getNavigationHeight; the status-bar top padding
        // below pushes its content out from under the status bar made translucent in onCreate.
        layoutParams.height = LuScreenUtil.getNavigationHeight(this, 0);
        inTitle.setLayoutParams(layoutParams);

        // view 的paddingtop只有一个值 状态栏的高度
        inTitle.setPadding(0, LuScreenUtil.getStatusBarHeight(), 0, 0);

        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                int bottomInset = insets.getSystemWindowInsetBottom();
                int topInset = insets.getSystemWindowInsetTop();
                int leftInset = insets.getSystemWindowInsetLeft();
                int rightInset = insets.getSystemWindowInsetRight();

                // 根据系统窗口底部边距设置根布局的底部内边距
                RelativeLayout rlTop = (RelativeLayout) findViewById(R.id.rl_root);
                // Only bottom padding is applied, so content clears the navigation bar while the
                // title bar handles the top on its own.
                rlTop.setPadding(0, 0, 0, bottomInset);
                return insets;
            }
        });
    }

    private void initData() {
        // 从文件路径解码图片
        Bitmap srcBmp = BitmapFactory.decodeFile(path);
        // An unreadable or non-image file gives null, which leaves the view empty and skips the
        // sizing below.
        if (srcBmp == null) {
            return;
        }
        iv_content.setBackground(new BitmapDrawable(srcBmp));
        RelativeLayout.LayoutParams laParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, srcBmp.getHeight() * 2);
        laParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        iv_content.setLayoutParams(laParams);
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns true even when ignoring a fast repeat, so the long press is still consumed.
        if (Utils.isFastDoubleClick())
            return true;
        if (v.getId() == R.id.iv_content) {
            saveImage();
        }
        return true;
    }

    /**
     * Kept as a field so the listener built inside saveImage can dismiss its own dialog; it is
     * assigned from Utils.dialog's return before any click can arrive.
     */
    AlertDialog alertDialog;

    public void saveImage() {
        alertDialog = Utils.dialog(this, getString(R.string.alert_info), getString(R.string.save), false,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (Utils.isFastDoubleClick())
                            return;
                        if (view.getId() == R.id.btn_ok) {
                            // Saving runs off the main thread, with the activity passed as
                            // context.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    FileUtils.saveImage(ImagesActivity.this, new File(path));
                                }
                            }).start();
                        }
                        // Runs for any button that passes the check, so OK and the other button
                        // both close the dialog.
                        alertDialog.dismiss();
                    }
                });
    }
}
