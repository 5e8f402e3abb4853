/*
 * Two-tab video page with tab 0 for other videos and tab 1 for alarms. setUpView adds an
 * AlarmFragment as a child into ll_video_frag_container and marks tab 0 as selected. A tab tap
 * sets index, swaps the iv_alarm background while the alarm fragment is attached, and then moves
 * the selected state and underline from currentTabIndex to index. tv_tabs and tv_tabs_line are
 * parallel arrays indexed by tab number.
 */
package com.solvitix.urmet.fragment;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.solvitix.urmet.R;
import com.solvitix.urmet.fragment.video.AlarmFragment;
import com.solvitix.urmet.utils.Utils;

public class VideoFragment_History extends BaseFragment implements View.OnClickListener{

    private LinearLayout ll_video_other;
    private LinearLayout ll_video_alarm;
    private TextView[] tv_tabs;
    private TextView[] tv_tabs_line;
    private FragmentTransaction transaction;
    private AlarmFragment alarmFragment;
    /**
     * Tab that currently shows as selected; it stays in step with the tab arrays and is updated at
     * the end of each click.
     */
    private int currentTabIndex = 0;
    /**
     * Tab picked by the latest click; a click from any other view keeps the previous value.
     */
    private int index;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video, container, false);
    }

    @Override
    protected void initView() {
        hideLeftOperate();
        tv_page_title.setText(getString(R.string.video_title));
        hideRightOperate();
        this.ll_video_other = getView().findViewById(R.id.ll_video_other);
        this.ll_video_alarm = getView().findViewById(R.id.ll_video_alarm);
        ll_video_other.setOnClickListener(this);
        ll_video_alarm.setOnClickListener(this);

        // Array order defines the tab numbers: position 0 is the other tab and position 1 the
        // alarm tab.
        tv_tabs = new TextView[]{getView().findViewById(R.id.tv_video_other),
                getView().findViewById(R.id.tv_video_alarm)};

        tv_tabs_line = new TextView[]{getView().findViewById(R.id.tv_video_other_line),
                getView().findViewById(R.id.tv_video_alarm_line)};
    }

    @Override
    protected void setUpView() {
        //添加默认显示fragment
        alarmFragment = new AlarmFragment();
        transaction = getChildFragmentManager().beginTransaction();
        // The child fragment is tagged with the video_alarm string, so it can be found again by
        // that tag in the child fragment manager.
        transaction.add(R.id.ll_video_frag_container, alarmFragment, getString(R.string.video_alarm));
        transaction.show(alarmFragment).commit();


        // Tab 0 starts selected and underlined, whichever child fragment is shown.
        tv_tabs[currentTabIndex].setSelected(true);
        tv_tabs_line[currentTabIndex].setBackground(getResources().getDrawable(R.drawable.title_line));
    }

    @Override
    public void onClick(View v) {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.ll_video_other) {
            index=0;
        } else if (id == R.id.ll_video_alarm) {
            index=1;
        }

        // iv_alarm is looked up in this fragment's view hierarchy. It shows info_backgound on the
        // alarm tab and image_nodevice otherwise.
        if (alarmFragment.isAdded()) {//接警
            ImageView ivAlarm = getView().findViewById(R.id.iv_alarm);
            Drawable drawableAlarm = getResources().getDrawable(R.drawable.image_nodevice);
            if (index == 1) {
                ivAlarm.setBackground(getResources().getDrawable(R.drawable.info_backgound));
            } else {
                ivAlarm.setBackground(drawableAlarm);
            }
        }
        // The old tab's selection and underline are cleared before the new one is marked, so
        // clicking the current tab just redraws it as selected.
        tv_tabs[currentTabIndex].setSelected(false);
        tv_tabs_line[currentTabIndex].setBackground(new ColorDrawable(getResources().getColor(R.color.gray_middle)));
        tv_tabs[index].setSelected(true);
        tv_tabs_line[index].setBackground(getResources().getDrawable(R.drawable.title_line));
        currentTabIndex = index;

    }


}
