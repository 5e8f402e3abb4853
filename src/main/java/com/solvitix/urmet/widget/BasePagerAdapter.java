package com.solvitix.urmet.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over a list of resources (file paths). The list is the caller's own, so a row
 * removed there is gone after notifyDataSetChanged; every page is then rebuilt (POSITION_NONE).
 * The OnItemChangeListener hears each change of the page shown, the first one included.
 */
public abstract class BasePagerAdapter extends PagerAdapter {

	protected final Context context;
	protected final List<String> resources;
	protected int currentPosition = -1;
	protected OnItemChangeListener onItemChangeListener;

	public BasePagerAdapter(Context context, List<String> resources) {
		this.context = context;
		this.resources = resources != null ? resources : new ArrayList<String>();
	}

	public void setOnItemChangeListener(OnItemChangeListener listener) {
		this.onItemChangeListener = listener;
	}

	/** The position of the page shown, or -1 before the first is shown. */
	public int getCurrentPosition() {
		return currentPosition;
	}

	@Override
	public int getCount() {
		return resources.size();
	}

	@Override
	public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(@NonNull Object object) {
		return POSITION_NONE;
	}

	@Override
	public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
		super.setPrimaryItem(container, position, object);
		if (currentPosition != position) {
			currentPosition = position;
			if (onItemChangeListener != null) {
				onItemChangeListener.onItemChange(position);
			}
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// the page shown may now be another row: let setPrimaryItem report it again
		currentPosition = -1;
		super.notifyDataSetChanged();
	}

	public interface OnItemChangeListener {
		void onItemChange(int currentItem);
	}
}
