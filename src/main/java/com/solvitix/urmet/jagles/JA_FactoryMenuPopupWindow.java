/*
 * Builds a drop-down menu in a PopupWindow placed just below an anchor view, with a backup item
 * and a settings item. The constructor picks the menu by INIT_TYPE. The menu's constructor
 * measures its own content to compute both the screen position used by show and the rectangle
 * checked by the touch interceptor, so the anchor must be assigned before init runs. A click on
 * either item reaches one OnMenuItemClickListener together with the popup's type; this code does
 * not dismiss the popup on that click.
 */
package com.solvitix.urmet.jagles;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.jagles.R;
import com.app.jagles.sdk.constant.SrcStringManager;

public class JA_FactoryMenuPopupWindow {

    public enum INIT_TYPE{
        DisplaySetting
    }

    public interface OnMenuItemClickListener{
        void onMenuItemClick(View view ,INIT_TYPE type);
    }

    private Context mContext;
    private PopupWindow mPopupWindow;
    private View mAnchorView;
    public BaseMenu mBaseMenu;
    private OnMenuItemClickListener mListener;
    private INIT_TYPE mCurrentType;

    //弹窗四边界
    private int[] mBorder;
    //弹窗显示位置
    private Point mLocation;

    public JA_FactoryMenuPopupWindow(Context context, View anchorView, INIT_TYPE type) {
        mContext = context;
        mAnchorView = anchorView;
        mCurrentType = type;
        init();
    }

    private void init(){
        // DisplaySetting is the only type, so mBaseMenu is always set before its content view is
        // used.
        if (mCurrentType.ordinal() == INIT_TYPE.DisplaySetting.ordinal()){
            mBaseMenu = new JA_DisplayMenu(mContext);
        }
        initPopupWindow(mBaseMenu.contentView);
    }

    private void initPopupWindow(View contentView) {
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        // Outside-touch events carry coordinates relative to the popup. A touch that lands on the
        // anchor is consumed here, so it does not go through the normal outside-touch dismissal;
        // any other outside touch falls through to it.
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    float x = event.getX();
                    float y = event.getY();
                    if (x >= mBorder[0] && x <= mBorder[1] && y >= mBorder[2] && y <= mBorder[3]) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public boolean isShowing(){
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    public void show(){
        if (mPopupWindow != null && !mPopupWindow.isShowing()){
            // mLocation holds absolute screen coordinates, and NO_GRAVITY keeps them as the
            // top-left corner.
            mPopupWindow.showAtLocation(mAnchorView,Gravity.NO_GRAVITY,mLocation.x,mLocation.y);
        }
    }

    public void dismiss(){
        if (mPopupWindow != null && mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener){
        mListener = listener;
    }

    /**
     * 计算弹出位置
     */
    private int[] calcLocation(View contentView) {
        int anchorHeight = mAnchorView.getHeight();
        // 获取按钮在屏幕中的坐标
        int[] anchorLoc = new int[2];
        mAnchorView.getLocationOnScreen(anchorLoc);

        // 计算弹窗尺寸(未加载实际布局)
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        contentView.measure(w, h);

        // The anchor's height stands in for its width, so the popup's right edge lines up with a
        // square anchor's right edge. For example, a popup width of 300 and an anchor height of 60
        // give offsetX = -240: the popup starts 240 left of the anchor and one anchor height below
        // its top.
        int offsetX = -(contentView.getMeasuredWidth() - anchorHeight);
        int offsetY = anchorHeight;

        mLocation = new Point(anchorLoc[0] + offsetX  , anchorLoc[1] + offsetY);

        // In the same example, the anchor in popup coordinates spans x 240 to 300 and y -60 to 0,
        // because it sits directly above the popup. topBorder plus anchorHeight is always 0, so
        // the cap leaves the bottom at 0.
        int leftBorder = -offsetX;
        int rightBorder = leftBorder + anchorHeight;
        int topBorder = -anchorHeight ;
        int bottomBorder = topBorder + anchorHeight;
        bottomBorder = bottomBorder > 0 ? 0 : bottomBorder;
        return new int[] {leftBorder,rightBorder,topBorder,bottomBorder};
    }

    public class BaseMenu{
        public View contentView;
    }


    public class JA_DisplayMenu extends BaseMenu{
        public LinearLayout mMenuBackupLl;
        public LinearLayout mSettingsLl;

        TextView mBackupTv;
        TextView mSettingTv;

        public JA_DisplayMenu(Context context){
            super();
            contentView = LayoutInflater.from(context).inflate(R.layout.main_display_menu_layout,null);
            contentView.setFocusable(true);
            mMenuBackupLl = contentView.findViewById(R.id.menu_backup_ll);
            mSettingsLl = contentView.findViewById(R.id.menu_settings_ll);

            mBackupTv = contentView.findViewById(R.id.menu_backup_tv);
            mSettingTv = contentView.findViewById(R.id.menu_settings_tv);

            mMenuBackupLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickItem(v);
                }
            });
            mSettingsLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickItem(v);
                }
            });
            // Runs after inflation so that measure sees the real layout. It also sets mLocation,
            // which show needs.
            mBorder = calcLocation(contentView);

            mBackupTv.setText(mContext.getResources().getString(SrcStringManager.SRC_deviceSetting_videoBackup));
            mSettingTv.setText(mContext.getResources().getString(SrcStringManager.SRC_device_setting));
        }

        void onClickItem(View view) {
            if (mListener != null){
                mListener.onMenuItemClick(view,mCurrentType);
            }
        }
    }
}
