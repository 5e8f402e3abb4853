/*
 * Shows a small menu in a PopupWindow just below an anchor view and reports taps on its rows to an
 * OnMenuItemClickListener, along with the type the window was built for. The constructor picks the
 * menu by INIT_TYPE. Building that menu inflates and binds its layout and calls calcLocation,
 * which stores the screen position and the touch border in this object's fields; init then wraps
 * the content in the popup. Placement is computed once, at construction, from the anchor's size
 * and position at that moment.
 */
package com.app.jagles.sdk.dialog;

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

import butterknife.ButterKnife;

import com.app.jagles.R;
import com.app.jagles.sdk.constant.SrcStringManager;

public class FactoryMenuPopupWindow {

    private Context mContext;
    private PopupWindow mPopupWindow;

    public BaseMenu mBaseMenu;

    private View mAnchorView;
    private OnMenuItemClickListener mListener;

    private INIT_TYPE mCurrentType;
    private Point mLocation;
    /**
     * Holds left, right, top and bottom relative to the popup; the touch interceptor reads it for
     * outside touches.
     */
    private int[] mBorder;

    public class BaseMenu {
        public View contentView;
    }

    public class DisplayMenu extends BaseMenu {
        public LinearLayout mMenuBackupLl;
        public LinearLayout mSettingsLl;
        TextView mBackupTv;
        TextView mSettingTv;

        /**
         * Called from the binding's click handlers for both rows; with no listener set, the tap is
         * ignored.
         */
        void onClickItem(View v) {
            if (mListener != null)
                mListener.onMenuItemClick(v, mCurrentType);
        }

        public DisplayMenu(Context context) {
            contentView = LayoutInflater.from(context).inflate(R.layout.main_display_menu_layout, null);
            contentView.setFocusable(true);
            ButterKnife.bind(this, contentView);
            // Runs before init creates the PopupWindow, so mBorder and mLocation are set before
            // show or the interceptor read them.
            mBorder = calcLocation(contentView);
            mBackupTv.setText(mContext.getResources().getString(SrcStringManager.SRC_deviceSetting_videoBackup));
            mSettingTv.setText(mContext.getResources().getString(SrcStringManager.SRC_device_setting));
        }
    }

    public enum INIT_TYPE {
        DisplaySetting,
    }

    public FactoryMenuPopupWindow(Context context, View anchorView, INIT_TYPE initType) {
        mContext = context;
        mAnchorView = anchorView;
        mCurrentType = initType;

        init();
    }

    private void init() {
        switch (mCurrentType) {
            case DisplaySetting:
                mBaseMenu = new DisplayMenu(mContext);
                break;
        }
        // An INIT_TYPE without a case above leaves mBaseMenu null, and this line then throws a
        // NullPointerException.
        initPopupWindow(mBaseMenu.contentView);
    }

    private void initPopupWindow(View contentView) {
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
        // Being focusable and outside-touchable lets a touch outside the popup close it, unless
        // the interceptor below consumes that touch first.
        mPopupWindow.setFocusable(true);

        // Consume outside touches that land within the computed border area
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_OUTSIDE coordinates are relative to the popup's window, which is why
                // mBorder is expressed relative to the popup rather than the screen.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    float x = event.getX();
                    float y = event.getY();
                    if (x >= mBorder[0] && x <= mBorder[1] && y >= mBorder[2] && y <= mBorder[3])
                        return true;
                }
                return false;
            }
        });
    }

    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    public void show() {
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            // With NO_GRAVITY, mLocation is taken as the popup's top-left corner on screen; the
            // anchor only supplies the window to attach to.
            mPopupWindow.showAtLocation(mAnchorView, Gravity.NO_GRAVITY, mLocation.x, mLocation.y);
        }
    }

    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mListener = listener;
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(View view, INIT_TYPE type);
    }

    // Positions the popup below the anchor and returns the border {left, right, top, bottom}
    private int[] calcLocation(View contentView) {
        int anchorHeight = mAnchorView.getHeight();
        int[] anchorLocation = new int[2];
        mAnchorView.getLocationOnScreen(anchorLocation);

        int mSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);

        contentView.measure(mSpec, mSpec);
        int measuredWidth = contentView.getMeasuredWidth();

        // Shifts the popup left so its right edge lands one anchor height past the anchor's left
        // edge. For an anchor at (900, 100) with height 60 and a menu 300 wide, offsetX is -240,
        // which gives a position of (660, 160).
        int offsetX = -(measuredWidth - anchorHeight);
        int x = anchorLocation[0] + offsetX;
        int y = anchorLocation[1] + anchorHeight;

        mLocation = new Point(x, y);

        // With those numbers the border is {240, 300, -60, 0}, which maps to screen x 900 to 960
        // and y 100 to 160, the band just above the popup. Since b is t plus anchorHeight, the
        // last element is always 0.
        int l = -offsetX, r = l + anchorHeight;
        int t = -anchorHeight, b = t + anchorHeight;

        return new int[]{l, r, t, b > 0 ? 0 : b};
    }
}
