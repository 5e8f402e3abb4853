/*
 * Base for activities that share the included title bar. initTitleView looks up the title bar
 * views and wires the left button to backAction, which finishes the activity by default and is
 * also what the system back key runs. Subclasses call initTitleView after setContentView and
 * before the show, hide and modify helpers, which do nothing while the view they check is still
 * null.
 */
package com.solvitix.urmet.activity;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.solvitix.urmet.R;

/**
 * 基Activity类
 *
 */
public abstract class BaseActivity extends FragmentActivity {
    /**
     * 标题栏元素
     */
    protected LinearLayout ll_page_header;
    protected RelativeLayout rl_page_header;
    //标题及图片
    protected LinearLayout ll_page_title;                            //标题
    protected TextView tv_page_title, right_operate;    //标题、右菜单
    protected LinearLayout left_operate;
    protected ImageView left_operate_img;
    protected TextView tv_page_device, tv_page_group;
    protected TextView tv_title_line, right_cut_operate;

    /**
     * 初始化标题栏
     */
    protected void initTitleView() {
        //标题
        ll_page_header = (LinearLayout) findViewById(R.id.in_title);
        rl_page_header = (RelativeLayout) findViewById(R.id.rl_page_header);
        ll_page_title = (LinearLayout) findViewById(R.id.ll_page_title);
        tv_page_title = (TextView) findViewById(R.id.tv_page_title);
        left_operate = (LinearLayout) findViewById(R.id.left_operate);
        left_operate_img = (ImageView) findViewById(R.id.left_operate_img);
        tv_page_device = (TextView) findViewById(R.id.tv_page_device);
        tv_page_group = (TextView) findViewById(R.id.tv_page_group);

        right_operate = (TextView) findViewById(R.id.right_operate);
        right_cut_operate = (TextView) findViewById(R.id.right_cut_operate);
        // Default title; subclasses set their own text afterwards, as AlbumActivity does in
        // initView.
        tv_page_title.setText(getString(R.string.title));

        // The left button and the back key both go through backAction, so a subclass that
        // overrides it changes both.
        left_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backAction();
            }
        });
    }

    /**
     * 后退逻辑事件
     */
    protected void backAction() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // The back key is routed to backAction instead of the default FragmentActivity handling.
        backAction();
    }

    /**
     * 设置标题栏显示方法
     */
    public void showTitle() {
        if (null != ll_page_header) {
            ll_page_header.setVisibility(View.VISIBLE);
            rl_page_header.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置标题栏隐藏方法
     */
    public void hideTitle() {
        if (null != ll_page_header) {
            ll_page_header.setVisibility(View.GONE);
            rl_page_header.setVisibility(View.GONE);
        }
    }

    /**
     * 显示标题组合
     */
    public void showGroupTitle() {
        if (null != ll_page_title) {
            ll_page_title.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏标题组合
     */
    public void hideGroupTitle() {
        if (null != ll_page_title) {
            ll_page_title.setVisibility(View.GONE);
        }
    }

    /**
     * 显示左边操作
     */
    public void showLeftOpreate() {
        if (null != left_operate) {
            left_operate.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏左边操作
     */
    public void hideLeftOpreate() {
        if (null != left_operate) {
            left_operate.setVisibility(View.GONE);
        }
    }

    /**
     * 显示右边操作
     */
    public void showRightOperate() {
        if (null != right_operate) {
            right_operate.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏右边操作
     */
    public void hideRightOperate() {
        if (null != right_operate) {
            right_operate.setVisibility(View.GONE);
        }
    }

    /**
     * 修改左边图标
     *
     * @param id
     */
    public void modifyLeftImage(int id) {
        if (null != left_operate_img) {
            // The id is resolved without a check, so 0 or an unknown id makes getDrawable throw
            // Resources.NotFoundException.
            Drawable drawable = getResources().getDrawable(id);
            left_operate_img.setImageDrawable(drawable);
        }
    }

    /**
     * 修改右边图标
     *
     * @param id
     */
    public void modifyRightImage(int id, String... text) {
        if (null != right_operate) {
            // A positive id sets that drawable as the background, and any other id clears it.
            if (id > 0) {
                Drawable drawable = getResources().getDrawable(id);
                if (drawable != null) {
                    right_operate.setBackground(drawable);
                }
            } else {
                right_operate.setBackground(null);
            }

            if (text != null && text.length > 0) {
                right_operate.setText(text[0]);
            }

            // text[1] is the width and the optional text[2] is the height, both parsed as integer
            // pixels. A non-numeric value throws NumberFormatException, and the cast requires
            // right_operate's parent to be a LinearLayout. For example, (id, null, "65", "65")
            // gives a 65 by 65 pixel button with a null label.
            if (text != null && text.length > 1) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) right_operate.getLayoutParams();
                layoutParams.width = Integer.parseInt(text[1]);
                if (text.length > 2) {
                    layoutParams.height = Integer.parseInt(text[2]);
                }
                right_operate.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * 修改右边第二个操作的图标
     *
     * @param id
     */
    public void modifyRightCutImage(int id) {
        if (null != right_cut_operate) {
            // Unlike modifyRightImage, there is no check for 0 here, so the id must name an
            // existing drawable.
            Drawable drawable = getResources().getDrawable(id);
            right_cut_operate.setBackground(drawable);
        }
    }

    /**
     * 显示右边第二个操作
     */
    public void showRightCutOperate() {
        if (null != right_cut_operate) {
            right_cut_operate.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏右边第二个操作
     */
    public void hideRightCutOperate() {
        if (null != right_cut_operate) {
            right_cut_operate.setVisibility(View.GONE);
        }
    }
}
