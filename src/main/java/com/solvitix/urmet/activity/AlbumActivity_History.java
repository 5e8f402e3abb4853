/*
 * Hosts two tabs, screenshots and recordings, as fragments in ll_album_frag_container and switches
 * between them by hiding and showing instead of replacing. setUpView picks up fragments the
 * FragmentManager has restored, adds the screenshot fragment if it is not already added and shows
 * it. onClick maps the two tab views to indexes 0 and 1, swaps the visible fragment and moves the
 * selected styling. fragments, tv_tabs and tv_tabs_line share that index order, and
 * currentTabIndex records which tab is shown.
 */
package com.solvitix.urmet.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.solvitix.urmet.R;
import com.solvitix.urmet.fragment.album.ImageScreenFragment;
import com.solvitix.urmet.fragment.album.VideoRecodeFragment;
import com.solvitix.urmet.utils.Utils;

public class AlbumActivity_History extends BaseActivity implements View.OnClickListener {

    //截图和视频录像
    private LinearLayout ll_album_image, ll_album_video;
    /**
     * Tab labels and underline views, index 0 for screenshots and 1 for recordings, in the same
     * order as fragments.
     */
    private TextView[] tv_tabs, tv_tabs_line;
    //当前Index
    private int currentTabIndex = 0;
    /**
     * Tab chosen by the latest click; a click from any other view id leaves it at its previous
     * value.
     */
    private int index;
    private Fragment[] fragments;
    private FragmentTransaction transaction;
    private ImageScreenFragment imageScreenFragment;
    private VideoRecodeFragment videoRecodeFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        initTitleView();
        initView();
        setUpView();
    }

    protected void initView() {
        showLeftOpreate();
        tv_page_title.setText(getString(R.string.album_title));
        modifyRightImage(R.drawable.delete);
        ll_album_image = (LinearLayout) findViewById(R.id.ll_album_image);
        ll_album_video = (LinearLayout) findViewById(R.id.ll_album_video);
        ll_album_image.setOnClickListener(this);
        ll_album_video.setOnClickListener(this);
        tv_tabs = new TextView[]{(TextView) findViewById(R.id.tv_album_image), (TextView) findViewById(R.id.tv_album_video)};
        tv_tabs_line = new TextView[]{(TextView) findViewById(R.id.tv_album_image_line), (TextView) findViewById(R.id.tv_album_video_line)};
    }

    protected void setUpView() {
        // Reusing fragments the manager already holds, for example after the activity is
        // recreated, keeps a second copy of each from being added.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored instanceof ImageScreenFragment) {
                imageScreenFragment = (ImageScreenFragment) restored;
            } else if (restored instanceof VideoRecodeFragment) {
                videoRecodeFragment = (VideoRecodeFragment) restored;
            }
        }
        if (imageScreenFragment == null) {
            imageScreenFragment = new ImageScreenFragment();
        }
        if (videoRecodeFragment == null) {
            videoRecodeFragment = new VideoRecodeFragment();
        }
        // Only the screenshot fragment is added here, unless restored; the recording fragment is
        // added the first time its tab is chosen.
        fragments = new Fragment[]{imageScreenFragment, videoRecodeFragment};
        transaction = getSupportFragmentManager().beginTransaction();
        if (!imageScreenFragment.isAdded()) {
            transaction.add(R.id.ll_album_frag_container, imageScreenFragment, getString(R.string.album_cut_photo));
        }
        // A restored recording fragment may be visible, so it is hidden before the screenshot tab
        // is shown.
        if (videoRecodeFragment.isAdded()) {
            transaction.hide(videoRecodeFragment);
        }
        transaction.show(imageScreenFragment).commit();
        // currentTabIndex starts at 0, so the screenshot tab is styled as selected even after
        // recreation.
        tv_tabs[currentTabIndex].setSelected(true);
        tv_tabs_line[currentTabIndex].setBackground(getResources().getDrawable(R.drawable.title_line));
    }

    @Override
    public void onClick(View v) {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.ll_album_image) {
            index = 0;
        } else if (id == R.id.ll_album_video) {
            index = 1;
        }
        // Tapping the tab that is already shown runs no transaction, but the styling below is
        // still reapplied.
        if (currentTabIndex != index) {
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(fragments[currentTabIndex]);
            // A fragment is added only on first use; later switches just hide and show it, which
            // keeps the instance and its views.
            if (!fragments[index].isAdded()) {
                transaction.add(R.id.ll_album_frag_container, fragments[index]);
            }
            transaction.show(fragments[index]).commit();
        }
        tv_tabs[currentTabIndex].setSelected(false);
        //取消当前tab的选中样式
        tv_tabs_line[currentTabIndex].setBackground(new ColorDrawable(getResources().getColor(R.color.gray_middle)));
        tv_tabs[index].setSelected(true);
        tv_tabs_line[index].setBackground(getResources().getDrawable(R.drawable.title_line));
        currentTabIndex = index;
    }
}
