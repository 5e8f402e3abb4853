package com.solvitix.urmet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.TextView;

import com.solvitix.urmet.R;

/**
 * MyListView's pull-to-refresh list with load-more at the bottom.
 *
 * A footer row below the items says whether more can be loaded: when the list is scrolled to its
 * end and comes to rest, onLoad is called unless a load or a refresh runs or the last page came back
 * short; onLoadComplete ends the load, and no pull refreshes while it runs. setPageSize and
 * setResultSize tell it the page size and the size of the page just read; a page shorter than the
 * page size means everything is loaded, and the footer says so.
 */
public class AutoListView extends MyListView implements AbsListView.OnScrollListener {

	private TextView tvFooter;

	private boolean isLoading;
	private boolean isLoadFull;
	private int pageSize = 10;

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
		setonRefreshListener(onRefreshListener);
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

	/** Ends a load, so that the next rest at the end loads again. */
	public void onLoadComplete() {
		isLoading = false;
		tvFooter.setText(isLoadFull ? R.string.pull_nothing : R.string.pull_more);
	}

	public boolean isLoadFull() {
		return isLoadFull;
	}

	@Override
	protected boolean canPull() {
		return !isLoading;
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
		if (onLoadListener == null || isLoading || isLoadFull || isRefreshing()) {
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

	public interface OnRefreshListener extends MyListView.OnRefreshListener {
	}

	public interface OnLoadListener {
		void onLoad();
	}
}
