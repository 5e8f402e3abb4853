/*
 * Wraps a list of MultiItemData in a PopupWindow whose content holds a JARecyclerView driven by a
 * JA_MultiItemRecyclerAdapter. The inner ViewHolder owns the views and the adapter, and the
 * setters forward to the popup, the list or the adapter. show and showLeft first open the popup at
 * the anchor's window position, then move and resize it once its content has been measured. An
 * item click travels from the adapter to ViewHolder.onMultiItemClicked. That method dismisses the
 * popup and passes the item on to the external listener, with this window's mTag in place of the
 * row type.
 */
package com.solvitix.urmet.jagles;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.jagles.R;
import com.app.jagles.sdk.listener.OnMultiItemClickListener;
import com.app.jagles.sdk.pojo.MultiItemData;
import com.app.jagles.sdk.widget.JARecyclerView;

import java.util.List;

public class JA_MultiItemWrapperWindow {
    private Context mContext;
    private PopupWindow mPopupWindow;
    private ViewHolder mViewHolder;
    /**
     * Extra pixels added to the measured content size when show and showLeft compute the final
     * popup size.
     */
    private int addHeight = 0;
    private int addWidth = 0;
    /**
     * Chooses which vertical placement formula show uses.
     */
    private boolean mIsLand;
    private OnMultiItemClickListener mOnMultiItemClickListener;
    private int mTag;

    public JA_MultiItemWrapperWindow(Context context,int tag) {
        mContext = context;
        mTag = tag;
        init(mContext);
    }

    private void init(Context context) {
        View popupView = LayoutInflater.from(context).inflate(R.layout.main_popup_window_recycler_layout, null);
        popupView.setFocusable(true);
        mViewHolder = new ViewHolder(context, popupView);

        mPopupWindow = new PopupWindow(popupView,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Touchable, focusable and outside-touchable together let touches outside the popup
        // dismiss it.
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.main_shape_multi_popup_window_bg));
    }

    /**
     * The list's own width is set as well, so rows lay out to that width. show and showLeft reset
     * the popup to WRAP_CONTENT, but the list width set here remains.
     */
    public void setWidth(int width) {
        mPopupWindow.setWidth(width);
        ViewGroup.LayoutParams lp = mViewHolder.recyclerView.getLayoutParams();
        lp.width = width;
        mViewHolder.recyclerView.setLayoutParams(lp);
    }

    /**
     * show and showLeft reset the height to WRAP_CONTENT, so this only holds when the popup is
     * opened with showAtLocation.
     */
    public void setHeight(int height) {
        mPopupWindow.setHeight(height);
    }

    public void setBackground(Drawable background) {
        mPopupWindow.setBackgroundDrawable(background);
    }

    public void setViewBackground(int resId) {
        mViewHolder.recyclerView.setBackgroundResource(resId);
    }

    public void setViewBackground(Drawable background) {
        mViewHolder.recyclerView.setBackground(background);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        mPopupWindow.setOnDismissListener(listener);
    }

    public void setViewPadding(int left, int top, int right, int bottom) {
        mViewHolder.recyclerView.setPadding(left, top, right, bottom);
    }

    public void addHeight(int height) {
        addHeight = height;
    }

    public void addWidth(int width) {
        addWidth = width;
    }

    /**
     * Replaces the vertical LinearLayoutManager set in ViewHolder with a grid of spanCount columns
     * when isLand is true.
     */
    public void setLandMode(boolean isLand, int spanCount) {
        mIsLand = isLand;
        if (isLand) {
            mViewHolder.recyclerView.setLayoutManager(new GridLayoutManager(mContext, spanCount));
        } else {
            mViewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        }
    }

    /**
     * location starts as the anchor's top-left in the window, and the popup is first shown there
     * at its natural size. The layout listener waits for a non-zero measured size, then
     * repositions the popup once and removes itself so later layouts do not move it again.
     * Example: an anchor at (100, 500) sized 200x80 with a 150x300 popup and zero offsets gives y
     * = 500 - 300 + 40 = 240 and x = 100 - 75 + 100 = 125. The popup is centred over the anchor,
     * with its bottom at the anchor's vertical middle. In land mode y = 200, so the bottom meets
     * the anchor's top.
     */
    public void show(View parentView, int xOffset, int yOffset) {
        final int[] location = new int[2];
        parentView.getLocationInWindow(location);

        mViewHolder.rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = mViewHolder.rootView.getMeasuredWidth() + addWidth;
                int height = mViewHolder.rootView.getMeasuredHeight() + addHeight;
                if (width > 0 && height > 0) {
                    if (mIsLand) {
                        location[1] = location[1] - height + yOffset;
                        location[0] = location[0] - width / 2 + parentView.getMeasuredWidth()/2 + xOffset;
                    } else {
                        location[1] = location[1] - height + parentView.getMeasuredHeight()/2 + yOffset;
                        location[0] = location[0] - width / 2 + parentView.getMeasuredWidth() / 2 + xOffset;
                    }
                    mPopupWindow.update(location[0], location[1], width, height);
                    mViewHolder.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        // The size is reset to WRAP_CONTENT so that the content measures to its natural size; this
        // overrides any earlier setWidth or setHeight on the popup.
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.showAtLocation(parentView, 0, location[0], location[1]);
        // setData and the colour setters do not notify, so the rows are refreshed here to reflect
        // them.
        mViewHolder.adapter.notifyDataSetChanged();
    }

    /**
     * Places the popup to the left of the anchor, centred vertically on it. Example: an anchor at
     * (400, 300) with height 100 and a 120x200 popup gives y = 300 - 100 + 50 = 250 and x = 400 -
     * 120 = 280, so the popup's right edge touches the anchor's left edge.
     */
    public void showLeft(View parentView, int xOffset, int yOffset) {
        final int[] location = new int[2];
        parentView.getLocationInWindow(location);

        mViewHolder.rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = mViewHolder.rootView.getMeasuredWidth() + addWidth;
                int height = mViewHolder.rootView.getMeasuredHeight() + addHeight;
                if (width > 0 && height > 0) {
                    location[1] = location[1] - height / 2 + parentView.getMeasuredHeight() / 2 + yOffset;
                    location[0] = location[0] - width + xOffset;
                    mPopupWindow.update(location[0], location[1], width, height);
                    mViewHolder.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.showAtLocation(parentView, 0, location[0], location[1]);
        mViewHolder.adapter.notifyDataSetChanged();
    }

    /**
     * Uses the popup's current width and height with no measuring pass, ignores addWidth and
     * addHeight, and does not refresh the adapter.
     */
    public void showAtLocation(View parent, int x, int y) {
        mPopupWindow.showAtLocation(parent, 0, x, y);
    }

    /**
     * The adapter picks the row layout when it creates holders, so the type setters need to be
     * called before the list is first shown.
     */
    public void setWrapTextType () {
        mViewHolder.adapter.setViewType(JA_MultiItemRecyclerAdapter.TYPE_TXT_WRAP);
    }

    public void setTextType () {
        mViewHolder.adapter.setViewType(JA_MultiItemRecyclerAdapter.TYPE_TXT);
    }

    public void setImageType () {
        mViewHolder.adapter.setViewType(JA_MultiItemRecyclerAdapter.TYPE_IMG);
    }

    /**
     * Makes the title view visible, since it is only shown when a title is given.
     */
    public void setTitle(String title, int color) {
        mViewHolder.titleTv.setVisibility(View.VISIBLE);
        mViewHolder.titleTv.setTextColor(color);
        mViewHolder.titleTv.setText(title);
    }

    public void showSelectLine(boolean show) {
        mViewHolder.adapter.showSelectLine(show);
    }

    public void setSelectedBackgroundColor(int color) {
        mViewHolder.adapter.setSelectedBackgroundColor(color);
    }

    public void setSelectedTextColor(int color) {
        mViewHolder.adapter.setSelectedTextColor(color);
    }

    public void setUnselectedBackgroundColor(int color) {
        mViewHolder.adapter.setUnselectedBackgroundColor(color);
    }

    public void setUnselectedTextColor(int color) {
        mViewHolder.adapter.setUnselectedTextColor(color);
    }

    public int getItemCount() {
        return mViewHolder.adapter.getItemCount();
    }

    public void setData(List<MultiItemData> data) {
        mViewHolder.adapter.setData(data);
    }

    /**
     * Unlike the dialog, these selection setters do not scroll the list to the chosen row.
     */
    public void setPositionViaValue(int value) {
        mViewHolder.adapter.setSelectIndexViaValue(value);
    }

    public void setPosition(int position) {
        mViewHolder.adapter.setSelectIndex(position);
    }

    public void setMultiItemClickListener(OnMultiItemClickListener listener) {
        mOnMultiItemClickListener = listener;
    }

    /**
     * Looks up the platform's navigation bar height dimension by name; getIdentifier returns 0
     * when it is not defined, and the method then returns 0.
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    public void dismiss() {
        if (mPopupWindow != null)
            mPopupWindow.dismiss();
    }

    /**
     * Holds the popup's views and adapter, and acts as the adapter's click listener so that item
     * clicks reach this window.
     */
    public class ViewHolder implements  OnMultiItemClickListener {
        public JA_MultiItemRecyclerAdapter adapter;
        JARecyclerView recyclerView;
        TextView titleTv;
        View rootView;

        public ViewHolder(Context context, View popupView) {
            rootView = popupView;
            recyclerView = (JARecyclerView) popupView.findViewById(R.id.popup_recycler_view);
            titleTv = (TextView) popupView.findViewById(R.id.popup_title_tv);
            adapter = new JA_MultiItemRecyclerAdapter(context);
            adapter.setOnMultiItemClickListener(this);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(adapter);
        }

        /**
         * Every click first dismisses the popup, even when no listener is set. The return value
         * tells the adapter whether to redraw its rows: it is the external listener's result, or
         * false when there is none.
         */
        @Override
        public boolean onMultiItemClicked(int type,MultiItemData data,int index) {
            mPopupWindow.dismiss();
            if (mOnMultiItemClickListener != null) {
                return mOnMultiItemClickListener.onMultiItemClicked(mTag,data,index);
            }
            return false;
        }
    }
}
