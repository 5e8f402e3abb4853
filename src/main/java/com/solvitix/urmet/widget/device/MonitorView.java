package com.solvitix.urmet.widget.device;

import android.app.Activity;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvitix.urmet.R;
import com.solvitix.urmet.entity.ChannelVO;
import com.welteren.gcd10000.core.device.custom.Monitor;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds and switches the split-screen grid of a multi-channel live view (not a View itself).
 *
 * createMonitor fills a LinearLayout with total cells, screenType (4 or 9) to a page, laid out
 * as rows of 2 or 3 cells. Cell i holds, each with a fixed id that findView(base, i) returns:
 * - 14000 + i: the Monitor of channel i (DID and channel taken from the ChannelVO at i);
 * - 15000 + i: a TextView for the loading or failure text, shown at first;
 * - 16000 + i: a ProgressBar, shown until the stream is confirmed;
 * - 17000 + i: a TextView label in the corner, "Cam" + (i + 1) at first.
 * viewMore shows the page that holds the selected cell, viewSingle the selected cell alone,
 * isSelectedChannel frames the selected cell, and fullScreenView drops the gaps between cells in
 * full screen. The boolean of viewMore and viewSingle slides the new view in (swipes pass true).
 */
public class MonitorView {

	public static final int BASE_MONITOR = 14000;
	public static final int BASE_LOADING = 15000;
	public static final int BASE_PROGRESS = 16000;
	public static final int BASE_LABEL = 17000;

	private static final int COLOR_SELECTED = Color.rgb(0x1E, 0x88, 0xE5);
	private static final int COLOR_CELL = Color.BLACK;
	private static final int COLOR_GAP = Color.DKGRAY;

	private final Activity activity;
	private final SparseArray<View> views = new SparseArray<>();
	/** One horizontal LinearLayout per grid row, in order. */
	private final List<LinearLayout> rows = new ArrayList<>();
	/** The cell frames, by cell index. */
	private final List<FrameLayout> cells = new ArrayList<>();
	private LinearLayout container;
	private int total;
	private int screenType = 4;
	private int selected;
	private boolean fullScreen;

	public MonitorView(Activity activity) {
		this.activity = activity;
	}

	/** Builds the grid and returns its monitors in cell order. */
	public List<Monitor> createMonitor(LinearLayout layout, List<ChannelVO> channelList, int selected, int total,
									   int screenType) {
		return createMonitor(layout, new ArrayList<Monitor>(), channelList, selected, total, screenType);
	}

	/** Builds the grid, adds its monitors to monitors in cell order and returns that list. */
	public List<Monitor> createMonitor(LinearLayout layout, List<Monitor> monitors, List<ChannelVO> channelList,
									   int selected, int total, int screenType) {
		this.container = layout;
		this.screenType = screenType == 9 ? 9 : 4;
		this.total = Math.max(total, 0);
		this.selected = selected;
		views.clear();
		rows.clear();
		cells.clear();
		layout.removeAllViews();
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(COLOR_GAP);

		int columns = columns();
		String defaultDid = channelList != null && !channelList.isEmpty() ? channelList.get(0).getDid() : null;
		LinearLayout row = null;
		for (int i = 0; i < this.total; i++) {
			if (i % columns == 0) {
				row = new LinearLayout(activity);
				row.setOrientation(LinearLayout.HORIZONTAL);
				layout.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
				rows.add(row);
			}
			ChannelVO channel = channelList != null && i < channelList.size() ? channelList.get(i) : null;
			FrameLayout cell = new FrameLayout(activity);
			cell.setBackgroundColor(COLOR_CELL);

			Monitor monitor = new Monitor(activity);
			monitor.setId(BASE_MONITOR + i);
			// opaque, so that only the cell's padding shows the selection colour
			monitor.setBackgroundColor(COLOR_CELL);
			monitor.setDID(channel != null ? channel.getDid() : defaultDid);
			monitor.setMchannel(channel != null ? channel.getChannel() : i);
			cell.addView(monitor, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));

			ProgressBar progress = new ProgressBar(activity);
			progress.setId(BASE_PROGRESS + i);
			progress.setIndeterminate(true);
			int size = dp(32);
			cell.addView(progress, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));

			TextView loading = new TextView(activity);
			loading.setId(BASE_LOADING + i);
			loading.setTextColor(Color.WHITE);
			loading.setTextSize(12);
			loading.setGravity(Gravity.CENTER);
			loading.setText(R.string.loading);
			FrameLayout.LayoutParams loadingParams = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
					Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
			loadingParams.bottomMargin = dp(8);
			cell.addView(loading, loadingParams);

			TextView label = new TextView(activity);
			label.setId(BASE_LABEL + i);
			label.setTextColor(Color.WHITE);
			label.setTextSize(10);
			label.setPadding(dp(4), dp(2), dp(4), dp(2));
			label.setText("Cam" + (i + 1));
			cell.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.TOP));

			row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
			cells.add(cell);
			views.put(BASE_MONITOR + i, monitor);
			views.put(BASE_LOADING + i, loading);
			views.put(BASE_PROGRESS + i, progress);
			views.put(BASE_LABEL + i, label);
			monitors.add(monitor);
		}
		applyGaps();
		showPage(pageOf(selected), false);
		isSelectedChannel(selected, this.screenType);
		return monitors;
	}

	/**
	 * The view base + channel of the grid (base 14000, 15000, 16000 or 17000), or the activity's
	 * view of that id, or null.
	 */
	public View findView(int base, int channel) {
		View view = views.get(base + channel);
		return view != null ? view : activity.findViewById(base + channel);
	}

	/** Shows the whole page that holds selected. */
	public void viewMore(int selected, int total, boolean animate, int screenType) {
		this.selected = selected;
		this.screenType = screenType == 9 ? 9 : 4;
		showPage(pageOf(selected), animate);
		isSelectedChannel(selected, screenType);
	}

	/** Shows the cell of selected alone, over the whole grid area. */
	public void viewSingle(int selected, int total, boolean animate, int screenType) {
		if (selected < 0 || selected >= cells.size()) {
			return;
		}
		this.selected = selected;
		int columns = columns();
		int selectedRow = selected / columns;
		for (int r = 0; r < rows.size(); r++) {
			rows.get(r).setVisibility(r == selectedRow ? View.VISIBLE : View.GONE);
		}
		for (int i = 0; i < cells.size(); i++) {
			cells.get(i).setVisibility(i == selected ? View.VISIBLE : View.GONE);
		}
		isSelectedChannel(selected, screenType);
		if (animate) {
			slideIn();
		}
	}

	/** Full screen drops the gaps between cells; the caller resizes the grid area itself. */
	public void fullScreenView(int total, boolean isFullScreen, int screenType) {
		this.fullScreen = isFullScreen;
		applyGaps();
		isSelectedChannel(selected, screenType);
		if (container != null) {
			container.requestLayout();
		}
	}

	/** Frames the cell of selected and unframes the others. */
	public void isSelectedChannel(int selected, int screenType) {
		this.selected = selected;
		int border = dp(2);
		for (int i = 0; i < cells.size(); i++) {
			FrameLayout cell = cells.get(i);
			boolean framed = i == selected && !fullScreen;
			cell.setBackgroundColor(framed ? COLOR_SELECTED : COLOR_CELL);
			cell.setPadding(framed ? border : 0, framed ? border : 0, framed ? border : 0, framed ? border : 0);
		}
	}

	/** The index of the cell framed last. */
	public int getSelected() {
		return selected;
	}

	private void showPage(int page, boolean animate) {
		int columns = columns();
		int rowsPerPage = screenType / columns;
		for (int r = 0; r < rows.size(); r++) {
			rows.get(r).setVisibility(r / rowsPerPage == page ? View.VISIBLE : View.GONE);
		}
		for (FrameLayout cell : cells) {
			cell.setVisibility(View.VISIBLE);
		}
		if (animate) {
			slideIn();
		}
	}

	private void slideIn() {
		if (container == null) {
			return;
		}
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		animation.setDuration(250);
		container.startAnimation(animation);
	}

	private void applyGaps() {
		int gap = fullScreen ? 0 : dp(1);
		for (FrameLayout cell : cells) {
			ViewGroup.LayoutParams params = cell.getLayoutParams();
			if (params instanceof ViewGroup.MarginLayoutParams) {
				((ViewGroup.MarginLayoutParams) params).setMargins(gap, gap, gap, gap);
				cell.setLayoutParams(params);
			}
		}
	}

	private int pageOf(int index) {
		return Math.max(index, 0) / screenType;
	}

	private int columns() {
		return screenType == 9 ? 3 : 2;
	}

	private int dp(int value) {
		return (int) (value * activity.getResources().getDisplayMetrics().density + 0.5f);
	}
}
