/*
 * Shows a TimeLineSeekBar in a focusable popup placed just above the anchor view and centred on
 * it. The constructor inflates the layout once, show measures and places it, and progress updates
 * are posted to the main thread, so they can be requested from any thread.
 */
package com.app.jagles.sdk.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.app.jagles.R;
import com.app.jagles.sdk.widget.TimeLineSeekBar;

public class TimeLineSeekPopupWindow extends PopupWindow {

    private View mRootView;

    private TimeLineSeekBar mSeekBar;

    private Context mContext;

    private Handler mHandler;

    public TimeLineSeekPopupWindow(Context context) {
        super(context);
        mContext = context;
        mHandler = new Handler(Looper.getMainLooper());
        init();
    }

    private void init() {
        // A non-null background lets outside touches close the popup on older platform versions.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(true);
        initView();
    }

    private void initView() {
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.main_dialog_time_line_seekbar_layout, null);
        setContentView(mRootView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mSeekBar = (TimeLineSeekBar) mRootView.findViewById(R.id.time_line_sb);
    }

    public void show(final View anchor, final int progress) {
        // The popup has not been laid out yet, so measuring with unspecified bounds gives its
        // natural size.
        final int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mRootView.measure(spec, spec);
        int width = mRootView.getMeasuredWidth();
        int height = mRootView.getMeasuredHeight();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Moves the top up by the popup height and centres it horizontally: an anchor at x 100
        // with width 200 and a popup 80 wide give x 160.
        location[1] -= height;
        location[0] += anchor.getMeasuredWidth() / 2 - width / 2;
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1]);
        setProgress(progress);
    }

    /**
     * When show calls this right after showAtLocation, the posted update runs after the current
     * main-thread work.
     */
    public void setProgress(final int progress) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSeekBar.setProgress(progress);
            }
        });
    }

    public void setSeekBarListener(TimeLineSeekBar.SeekBarListener listener) {
        if (mSeekBar != null) {
            mSeekBar.setListener(listener);
        }
    }
}
