/*
 * Shows a small popup holding a decrease and an increase image button next to an anchor view, and
 * forwards every touch on those buttons to one listener. The popup view is measured once at
 * construction so that show() can center the popup horizontally on the anchor before it is ever
 * drawn. The key passed to show() is stored and handed back with each touch, so one listener can
 * serve several adjustable functions. While a button is held its image switches to the pressed
 * artwork, and it switches back when the finger lifts.
 */
package com.solvitix.urmet.jagles;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.app.jagles.R;

public class JA_PTZFunctionAdjustWrapperWindow {

    private PopupWindow mPopupWindow;
    private ViewHolder mViewHolder;
    private int mWindowWidth;

    public JA_PTZFunctionAdjustWrapperWindow(Context context) {
        init(context);
    }

    private void init(Context context) {
        //初始化弹窗View
        View popupView = LayoutInflater.from(context).inflate(R.layout.main_popup_window_ptz_adjust_layout, null);
        popupView.setFocusable(true);
        // UNSPECIFIED specs let the view take its natural size, which the popup has not given it
        // yet because it is not shown.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        popupView.measure(widthSpec, heightSpec);
        // show() needs this width to center the popup on the anchor; without the measure call it
        // would read 0.
        mWindowWidth = popupView.getMeasuredWidth();
        mViewHolder = new ViewHolder(context, popupView);
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A non-null background lets the outside-touchable and focusable settings dismiss the
        // popup on touches outside it and on the back key on older platform versions.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Set by each show() call and passed unchanged to every onButtonTouch call until the next
     * show().
     */
    private int mKey;

    public void show(int key, View parent, int offX, int offY) {
        mKey = key;
        int[] location = new int[2];
        parent.getLocationInWindow(location);
        // Centers the popup on the anchor. For an anchor at x=100 with width 80 and a popup width
        // of 200, x = 100 - (200 - 80) / 2 + offX = 40 + offX.
        location[0] = location[0] - (mWindowWidth - parent.getMeasuredWidth()) / 2+offX;
        // The popup's top edge starts at the anchor's vertical center. For an anchor at y=300 with
        // height 50, y = 300 + 25 + offY = 325 + offY.
        location[1] = location[1] + parent.getMeasuredHeight() / 2+offY;
        mPopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1]);
    }

    private OnClickListener mOnClickListener;

    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }

    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * 点击回调接口
     */
    public interface OnClickListener {

        boolean onButtonTouch(int key, boolean inc, View v, MotionEvent event);

        void onButtonClicked(int key, boolean inc);

    }

    /**
     * 视图控制器
     */
    public class ViewHolder {

        ImageView decIv, subIv;

        public ViewHolder(Context context, View view) {
            decIv = (ImageView) view.findViewById(R.id.ptz_adjust_dec_iv);
            subIv = (ImageView) view.findViewById(R.id.ptz_adjust_sub_iv);

            decIv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return onBtnTouch(v, event);
                }
            });
            subIv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return onBtnTouch(v, event);
                }
            });

            decIv.setImageResource(R.mipmap.reduce_focallength_icon);
            subIv.setImageResource(R.mipmap.increase_focallength_table_icon);
        }

        public boolean onBtnTouch(View v, MotionEvent event) {
            if (mOnClickListener != null) {
                // Any view other than the decrease view counts as increase.
                boolean inc = v.getId() != R.id.ptz_adjust_dec_iv;
                // Only DOWN and UP swap images. Other actions, such as MOVE, leave the image as it
                // is but are still forwarded below.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (inc)
                            ((ImageView) v).setImageResource(R.mipmap.increase_focallength_icon);
                        else
                            ((ImageView) v).setImageResource(R.mipmap.reduce_focallength_table_icon);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (inc)
                            ((ImageView) v).setImageResource(R.mipmap.increase_focallength_table_icon);
                        else
                            ((ImageView) v).setImageResource(R.mipmap.reduce_focallength_icon);
                        break;
                }
                // The listener's result is what the view returns from onTouch. Returning false on
                // ACTION_DOWN means this view gets no later events of the gesture, including the
                // ACTION_UP that restores the image.
                return mOnClickListener.onButtonTouch(mKey, inc, v, event);
            }
            // With no listener set, the touch is not consumed and the images are not swapped.
            return false;
        }

    }
}
