package com.solvitix.urmet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvitix.urmet.R;

/**
 * List with pull-to-refresh at the top and load-more at the bottom.
 *
 * A header row sits above the items, folded away until the list is pulled down at its top;
 * pulling it fully into view and letting go calls onRefresh, and it stays shown until
 * onRefreshComplete. The header counts as row 0, so item clicks arrive with the position one
 * higher than the adapter index. A footer row below the items says whether more can be loaded:
 * when the list is scrolled to its end and comes to rest, onLoad is called unless a load runs
 * or the last page came back short; onLoadComplete ends the load. setPageSize and setResultSize
 * tell it the page size and the size of the page just read; a page shorter than the page size
 * means everything is loaded, and the footer says so.
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {

	/** Finger distance per pixel of header shown. */
	private static final int RATIO = 3;

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	private LinearLayout headView;
	private TextView tvRefresh;
	private TextView tvFooter;
	private int headHeight;
	private int state = DONE;
	private boolean isRecorded;
	private int startY;

	private boolean isLoading;
	private boolean isLoadFull;
	private int pageSize = 10;

	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;
	private OnScrollListener outerScrollListener;

	public AutoListView(Context context) {
		super(context);
		init(context);
	}

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AutoListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		int padding = (int) (15 * context.getResources().getDisplayMetrics().density);
		headView = new LinearLayout(context);
		headView.setGravity(Gravity.CENTER);
		tvRefresh = new TextView(context);
		tvRefresh.setPadding(0, padding, 0, padding);
		tvRefresh.setText(R.string.pull_down_refresh);
		headView.addView(tvRefresh);
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headHeight, 0, 0);
		addHeaderView(headView, null, false);

		tvFooter = new TextView(context);
		tvFooter.setGravity(Gravity.CENTER);
		tvFooter.setPadding(0, padding, 0, padding);
		tvFooter.setText(R.string.pull_more);
		addFooterView(tvFooter, null, false);

		super.setOnScrollListener(this);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// the list keeps listening itself and passes the events on
		outerScrollListener = l;
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	/** Rows a full page holds. */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/** Rows the page just read held; fewer than the page size ends loading more. */
	public void setResultSize(int resultSize) {
		isLoadFull = resultSize < pageSize;
		tvFooter.setText(isLoadFull ? R.string.pull_nothing : R.string.pull_more);
	}

	/** Folds the header away again. */
	public void onRefreshComplete() {
		setState(DONE);
	}

	/** Ends a load, so that the next rest at the end loads again. */
	public void onLoadComplete() {
		isLoading = false;
		tvFooter.setText(isLoadFull ? R.string.pull_nothing : R.string.pull_more);
	}

	public boolean isLoading() {
		return isLoading;
	}

	public boolean isLoadFull() {
		return isLoadFull;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			ifNeedLoad();
		}
		if (outerScrollListener != null) {
			outerScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (outerScrollListener != null) {
			outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/** Calls onLoad when the footer is in view, nothing runs, and more can come. */
	void ifNeedLoad() {
		if (onLoadListener == null || isLoading || isLoadFull || state == REFRESHING) {
			return;
		}
		int count = getCount();
		// header and footer alone: nothing loaded yet, so nothing more to page
		if (count <= getHeaderViewsCount() + getFooterViewsCount()) {
			return;
		}
		if (getLastVisiblePosition() == count - 1) {
			isLoading = true;
			tvFooter.setText(R.string.pull_loading);
			onLoadListener.onLoad();
		}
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
				if (!isRecorded && getFirstVisiblePosition() == 0) {
					isRecorded = true;
					startY = tempY;
				}
				if (isRecorded && state != REFRESHING && !isLoading) {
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
					if (onRefreshListener != null) {
						onRefreshListener.onRefresh();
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
				tvRefresh.setText(R.string.pull_down_refresh);
				break;
			case RELEASE_TO_REFRESH:
				tvRefresh.setText(R.string.release_refresh);
				break;
			case REFRESHING:
				tvRefresh.setText(R.string.pull_loading);
				headView.setPadding(0, 0, 0, 0);
				break;
			default:
				tvRefresh.setText(R.string.pull_down_refresh);
				headView.setPadding(0, -headHeight, 0, 0);
				break;
		}
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}
}
