/*
 * Shows an alarm list with four time-range tabs above a ListView. onCreateView inflates the layout
 * and sizes the title bar; onActivityCreated then binds the views, marks the first tab selected
 * and fills a shared list that the AlarmAdapter shows. Each tab click refills that same list with
 * two fixed entries built from the test_name string, then moves the selected state and bottom
 * underline from the old tab to the new one. initView must run before setUpView, and setUpView
 * before any click, because the click handlers call the adapter that setUpView creates.
 */
package com.solvitix.urmet.fragment.video;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvitix.urmet.R;
import com.solvitix.urmet.adapter.AlarmAdapter;
import com.solvitix.urmet.entity.AlarmVO;
import com.solvitix.urmet.utils.LuScreenUtil;
import com.solvitix.urmet.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 报警消息
 */
public class AlarmFragment extends Fragment implements View.OnClickListener{


    private ListView lv_alarm_list;
    private ImageView iv_alarm;

    /**
     * Tab picked by the latest click, 0 to 3 in tv_tabs order; a click on any other view, such as
     * iv_alarm, leaves it unchanged.
     */
    private int index;
    /**
     * Tab currently shown as selected; starts at 0, matching the selection initView makes.
     */
    private int currentIndex=0;

    /**
     * One list instance, handed to the adapter once and afterwards cleared and refilled in place
     * rather than replaced.
     */
    private List<AlarmVO> list=new ArrayList<>();
    private AlarmAdapter alarmAdapter;

    /**
     * Order is one day, three days, one month, custom, so an index set in onClick addresses the
     * matching tab.
     */
    private TextView[] tv_tabs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_video_alarm, container, false);
        initTitleView(view);
        return view;
    }

    void initTitleView(View layout) {
        LinearLayout titlelayout = (LinearLayout)layout.findViewById(R.id.in_title);

        // The cast requires in_title's parent to be a RelativeLayout, or it throws
        // ClassCastException. The top padding equals the status bar height, which pushes the title
        // content below the status bar.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)titlelayout.getLayoutParams();
        params.height = LuScreenUtil.getNavigationHeight(getContext(), 0);
        titlelayout.setLayoutParams(params);
        titlelayout.setPadding(0, LuScreenUtil.getStatusBarHeight(), 0, 0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() returns the layout only after onCreateView has returned, so the lookups in
        // initView work here.
        initView();
        setUpView();
    }

    private void initView(){
        iv_alarm=(ImageView) getView().findViewById(R.id.iv_alarm);
        iv_alarm.setOnClickListener(this);

        lv_alarm_list=(ListView) getView().findViewById(R.id.lv_alarm_list);

        TextView tv_last_one_day = getView().findViewById(R.id.tv_last_one_day);
        TextView tv_last_three_day = getView().findViewById(R.id.tv_last_three_day);
        TextView tv_last_one_moth = getView().findViewById(R.id.tv_last_one_month);
        TextView tv_custom_day = getView().findViewById(R.id.tv_custom_date);

        tv_tabs = new TextView[]{tv_last_one_day,tv_last_three_day,tv_last_one_moth,tv_custom_day};
        for (TextView tv_tab:tv_tabs) {
            tv_tab.setOnClickListener(this);
        }
        tv_tabs[currentIndex].setSelected(true);
        convertBottomDrawable(tv_tabs[currentIndex],1);
    }

    private void setUpView(){
        list.add(new AlarmVO("0",getString(R.string.test_name)+"0"));
        list.add(new AlarmVO("1",getString(R.string.test_name)+"1"));
        alarmAdapter=new AlarmAdapter(getActivity(),list);
        lv_alarm_list.setAdapter(alarmAdapter);
    }

    @Override
    public void onClick(View v) {
        if(Utils.isFastDoubleClick()){//防止重复点击
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_last_one_day) {
            index = 0;
            lastOneDay();
        } else if (id == R.id.tv_last_three_day) {
            index = 1;
            lastThreeDay();
        } else if (id == R.id.tv_last_one_month) {
            index = 2;
            lastOneMonth();
        } else if (id == R.id.tv_custom_date) {
            index = 3;
            customDate();
        }
        // The old tab is cleared before the new one is set. When the same tab is clicked again,
        // both steps hit one view and it ends selected. A click on iv_alarm leaves index equal to
        // currentIndex, so nothing changes.
        tv_tabs[currentIndex].setSelected(false);
        convertBottomDrawable(tv_tabs[currentIndex],0);
        tv_tabs[index].setSelected(true);
        convertBottomDrawable(tv_tabs[index],1);
        currentIndex = index;
    }

    /**
     * Each range method clears the shared list, adds two entries with ids "0" and "1" and name
     * suffixes 0/1, 4/5, 6/7 or 8/9 for the four tabs, and passes the list back to the adapter.
     */
    private void lastOneDay() {
        list.clear();
        list.add(new AlarmVO("0",getString(R.string.test_name)+"0"));
        list.add(new AlarmVO("1",getString(R.string.test_name)+"1"));
        alarmAdapter.update(list);
    }
    private void lastThreeDay() {
        list.clear();
        list.add(new AlarmVO("0",getString(R.string.test_name)+"4"));
        list.add(new AlarmVO("1",getString(R.string.test_name)+"5"));
        alarmAdapter.update(list);
    }
    private void lastOneMonth() {
        list.clear();
        list.add(new AlarmVO("0",getString(R.string.test_name)+"6"));
        list.add(new AlarmVO("1",getString(R.string.test_name)+"7"));
        alarmAdapter.update(list);
    }
    private void customDate() {
        list.clear();
        list.add(new AlarmVO("0",getString(R.string.test_name)+"8"));
        list.add(new AlarmVO("1",getString(R.string.test_name)+"9"));
        alarmAdapter.update(list);
    }

    /**
     * flag 0 uses a gray_middle colour block as the unselected underline; any other flag uses the
     * title_line drawable.
     */
    private void convertBottomDrawable(TextView textView, int flag) {
        // Width and height come from title_line for both flags, so selected and unselected tabs
        // reserve the same space below their text.
        Drawable drawable = getResources().getDrawable(R.drawable.title_line);
        int width = drawable.getMinimumWidth();
        int height = drawable.getMinimumHeight();
        if(flag == 0){//默认背景
            // A ColorDrawable has no intrinsic size, so it takes the size of title_line.
            drawable = new ColorDrawable(getResources().getColor(R.color.gray_middle));
        }
        drawable.setBounds(0, 0, width, height);
    /*
     * public void setCompoundDrawables(Drawable left, Drawable top, Drawable
     * right, Drawable bottom) 作用：设置组件上、下、左、右的图片 四个参数：
     * left：组件左边的图片 top：组件上面的图片right：组件有边的图片
     * bottom：组件下面的图片必须设置图片的大小，否则不显示图片
     */
        textView.setCompoundDrawables(null, null, null, drawable);
    }
}
