/*
 * Wraps a PopupWindow holding a ListView of PopupMenuVO items, shown as a dropdown under an anchor
 * view. The constructor builds the list, adapter and window at once; the width is given in dp and
 * the height is 45 dp per item. Item clicks go to the caller's listener, and updateData hands new
 * items to the adapter.
 */
package com.solvitix.urmet.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.solvitix.urmet.R;
import com.solvitix.urmet.adapter.PopupMenuAdapter;
import com.solvitix.urmet.entity.PopupMenuVO;

import java.util.ArrayList;
import java.util.List;

public class PopupMenuOperate {
    private Context context;
    private ListView popupMenu;
    private List<PopupMenuVO> menuList = new ArrayList<>();
    private PopupWindow popupWindow;
    private AdapterView.OnItemClickListener itemClick;
    private PopupMenuAdapter adapter;
    private int width;

    public PopupMenuOperate(Context context, List<PopupMenuVO> menuList, int width, AdapterView.OnItemClickListener itemClick) {
        this.context = context;
        this.menuList = menuList;
        this.itemClick = itemClick;
        this.width = width;
        initOperate();
    }

    private void initOperate(){
        popupMenu = new ListView(this.context);
        // The divider is drawn 4 px high in the gray_middle color.
        popupMenu.setDivider(new ColorDrawable(context.getResources().getColor(R.color.gray_middle)));
        //设置分割线高度
        popupMenu.setDividerHeight(4);
        popupMenu.setBackground(this.context.getResources().getDrawable(R.drawable.icon_popup_menu_bg));
        adapter = new PopupMenuAdapter(context, menuList);
        popupMenu.setAdapter(adapter);
        popupMenu.setOnItemClickListener(itemClick);
        popupWindow = new PopupWindow(popupMenu);

        setPopupMenuFeild(popupWindow);
    }

    public void updateData(List<PopupMenuVO> lst){
        this.menuList = lst;

        if (adapter != null) {
            adapter.updateData(lst);
        }
    }

    private void setPopupMenuFeild(PopupWindow popupWindow){
        popupWindow.setWidth(dip2px(context, width));
        // The height is computed once here: three items at density 2 give 3 × 90 = 270 px.
        popupWindow.setHeight(this.dip2px(context, 45) * menuList.size());
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // With a non-null background and outside touch enabled, a tap outside closes the window.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Offsets are in dp: one value is the y offset with x fixed at -10 dp, two are x and y, and
     * none or any other count gives x -20 dp and y 0.
     */
    public void showLocation(View view, int... rads){
        if (rads != null && rads.length == 1) {
            popupWindow.showAsDropDown(view, dip2px(context, -10), dip2px(context, rads[0]));
        } else if (rads != null && rads.length == 2) {
            popupWindow.showAsDropDown(view, dip2px(context, rads[0]), dip2px(context, rads[1]));
        } else {
            popupWindow.showAsDropDown(view, dip2px(context, -20), 0);
        }
    }

    public void hideLocation(){
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 45 dp at density 2.75 gives 123.75 + 0.5, truncated to 124.
        return (int) (dpValue * scale + 0.5f);
    }
}
