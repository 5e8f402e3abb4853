package com.solvitix.urmet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvitix.urmet.R;

/**
 * Pull-to-refresh list. A header row with a text sits above the items, hidden until the list is
 * pulled down at its top; pulling it fully into view and letting go calls onRefresh, and the
 * header stays shown until onRefreshComplete. The header counts as row 0, so item clicks arrive
 * with the position one higher than the adapter index.
 */
public class MyListView extends ListView {
    /** Finger distance per pixel of header shown. */
    private static final int RATIO = 3;

    private static final int DONE = 0;
    private static final int PULL_TO_REFRESH = 1;
    private static final int RELEASE_TO_REFRESH = 2;
    private static final int REFRESHING = 3;

    private LinearLayout headView;
    private TextView tv_refresh;
    private int headHeight;
    private int state = DONE;
    /** True while a touch that began at the top of the list is followed. */
    private boolean isRecorded = false;
    private int startY;
    private OnRefreshListener refreshListener;

    public MyListView(Context context) {
        super(context);
        init(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        int padding = (int) (15 * context.getResources().getDisplayMetrics().density);
        headView = new LinearLayout(context);
        headView.setGravity(Gravity.CENTER);
        tv_refresh = new TextView(context);
        tv_refresh.setPadding(0, padding, 0, padding);
        tv_refresh.setText(R.string.pull_down_refresh);
        headView.addView(tv_refresh);

        headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headHeight = headView.getMeasuredHeight();
        // A top padding of minus its height folds the header away.
        headView.setPadding(0, -headHeight, 0, 0);
        addHeaderView(headView, null, false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getFirstVisiblePosition() == 0) {
                    isRecorded = true;
                    startY = (int) ev.getY();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int tempY = (int) ev.getY();
                // A scroll that reaches the top mid-gesture starts counting from there.
                if (!isRecorded && getFirstVisiblePosition() == 0) {
                    isRecorded = true;
                    startY = tempY;
                }
                if (isRecorded && state != REFRESHING && canPull()) {
                    int pull = (tempY - startY) / RATIO;
                    if (pull > 0) {
                        setState(pull >= headHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
                        headView.setPadding(0, pull - headHeight, 0, 0);
                    } else if (state != DONE) {
                        setState(DONE);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == RELEASE_TO_REFRESH) {
                    setState(REFRESHING);
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                } else if (state == PULL_TO_REFRESH) {
                    setState(DONE);
                }
                isRecorded = false;
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setState(int state) {
        this.state = state;
        switch (state) {
            case PULL_TO_REFRESH:
                tv_refresh.setText(R.string.pull_down_refresh);
                break;
            case RELEASE_TO_REFRESH:
                tv_refresh.setText(R.string.release_refresh);
                break;
            case REFRESHING:
                tv_refresh.setText(R.string.pull_loading);
                headView.setPadding(0, 0, 0, 0);
                break;
            default:
                tv_refresh.setText(R.string.pull_down_refresh);
                headView.setPadding(0, -headHeight, 0, 0);
                break;
        }
    }

    /**
     * Whether a pull may start a refresh now; AutoListView says no while it loads more.
     */
    protected boolean canPull() {
        return true;
    }

    protected boolean isRefreshing() {
        return state == REFRESHING;
    }

    public void setonRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Folds the header away again; called when the reload ends, also when none was running.
     */
    public void onRefreshComplete() {
        setState(DONE);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
