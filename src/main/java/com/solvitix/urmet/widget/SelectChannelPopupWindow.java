package com.solvitix.urmet.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvitix.urmet.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down list of a device's channels. A tap on row n is passed to the listener with position
 * n, which the playback screens use as the channel index; the listener dismisses the popup.
 */
public class SelectChannelPopupWindow extends PopupWindow {

	private final ListView listView;
	private final List<String> names = new ArrayList<>();
	private final ArrayAdapter<String> adapter;
	private int selected = -1;

	/** Rows "Channel 1" .. "Channel count" (R.string.channel_no). */
	public SelectChannelPopupWindow(Context context, int channelCount, AdapterView.OnItemClickListener listener) {
		this(context, channelNames(context, channelCount), listener);
	}

	/** One row per name, in order. */
	public SelectChannelPopupWindow(final Context context, List<String> channelNames,
									AdapterView.OnItemClickListener listener) {
		super(context);
		if (channelNames != null) {
			names.addAll(channelNames);
		}
		listView = new ListView(context);
		listView.setBackgroundColor(Color.WHITE);
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = (TextView) super.getView(position, convertView, parent);
				tv.setGravity(Gravity.CENTER);
				tv.setTextColor(position == selected ? Color.rgb(0x1E, 0x88, 0xE5) : Color.DKGRAY);
				return tv;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(listener);
		setContentView(listView);
		setWidth((int) (160 * context.getResources().getDisplayMetrics().density));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/** Highlights the row of the current channel. */
	public void setSelected(int position) {
		selected = position;
		adapter.notifyDataSetChanged();
	}

	public int getSelected() {
		return selected;
	}

	/** The channel list, for callers that want to scroll or inspect it. */
	public ListView getListView() {
		return listView;
	}

	private static List<String> channelNames(Context context, int count) {
		List<String> list = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			list.add(context.getString(R.string.channel_no) + " " + (i + 1));
		}
		return list;
	}
}
