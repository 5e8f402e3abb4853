/*
 * Shows a list of channel entries in a dialog, lets the user highlight one by tapping its row, and
 * reports that entry when the confirm text is tapped. Callers fill the list with setData, may
 * preselect an index with setPosition, and open the dialog with show(tag); the tag is passed back
 * unchanged to the listener. The dialog and its inner adapter share mData and mCurrentPosition. A
 * row tap rewrites the colours of every entry and sets the index, and confirm reads that index.
 * The list and adapter are built in onCreate, so setData and onScrollItem need the dialog to have
 * been created first.
 */
package com.solvitix.urmet.jagles;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.jagles.R;
import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.dialog.CommonDialog;
import com.app.jagles.sdk.widget.JARecyclerView;

import java.util.ArrayList;
import java.util.List;

public class JA_SelectChannelDialog extends CommonDialog {

	public TextView mConfirmTv;
	public JARecyclerView mRecyclerView;

	public OnItemChannelListener mOnItemChannelListener;
	private ItemRecyclerAdapter mAdapter;
	private List<ItemInfo>  mData;
	private int unCheckItemColor;
	private Context mContext;
	/**
	 * Starts at 0, so confirming without a row tap or setPosition reports the first entry when the
	 * list is not empty.
	 */
	private int mCurrentPosition;
	/**
	 * Set by show(int) and handed to the listener as its code argument.
	 */
	private int mTag;
	public View mSelectLine;
	public TextView mSelectTv;

	public JA_SelectChannelDialog(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_dialog_select_channel_layout);

		setupSubviews();
		init();
	}

	void setupSubviews(){
		this.mRecyclerView = (JARecyclerView) this.findViewById(R.id.recycler_view);
		mSelectTv =this.findViewById(R.id.select_channel_tv);
		this.mConfirmTv = (TextView) this.findViewById(R.id.dialog_confirm_tv);
		this.mConfirmTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickConfirm(v);
			}
		});

		this.mSelectLine =  this.findViewById(R.id.select_line);
	}

	void onClickConfirm(View v) {
		if (mOnItemChannelListener != null) {
			ItemInfo itemInfo;
			// An index outside the list gives a null item, but the raw index is still passed on.
			// With three entries, 2 gives the third entry, while -1 or 3 gives null.
			if(mCurrentPosition > -1 && mCurrentPosition < mData.size()){
				itemInfo = mData.get(mCurrentPosition);
			}else {
				itemInfo = null;
			}

			mOnItemChannelListener.onItemChannel(v, mTag, itemInfo, mCurrentPosition);
		}
		// The dialog closes on confirm whether or not a listener is set.
		dismiss();
	}

	private void init(){
		mSelectTv.setText(mContext.getResources().getString(SrcStringManager.SRC_channel_choose));
		mConfirmTv.setText(mContext.getResources().getString(SrcStringManager.SRC_confirm));
		mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
		mAdapter = new ItemRecyclerAdapter();
		// mData is only created here, during onCreate; before that, setData would find it null.
		mData = new ArrayList<>();
		mRecyclerView.setAdapter(mAdapter);
		// This colour is applied to rows that are not selected only on the next row tap, so
		// setUnClickItemColor takes effect from then on.
		unCheckItemColor = mContext.getResources().getColor(R.color.src_text_c1);
	}

	public void onScrollItem(int position){
		// The cast holds because init installs a LinearLayoutManager. An offset of 0 puts the
		// target row at the top edge.
		LinearLayoutManager linearLayoutManager = (LinearLayoutManager) this.mRecyclerView.getLayoutManager();
		linearLayoutManager.scrollToPositionWithOffset(position, 0);
		linearLayoutManager.setStackFromEnd(true);
	}

	public void setUnClickItemColor(int unClickItemColor) {
		this.unCheckItemColor = unClickItemColor;
	}


	/**
	 * The entries are copied into the shared list, so later changes to the caller's list are not
	 * seen. A null argument keeps the current entries.
	 */
	public void setData(List<ItemInfo> data) {
		if(data != null){
			mData.clear();
			mData.addAll(data);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * This only changes what confirm reports; no row is recoloured.
	 */
	public void setPosition(int position) {
		this.mCurrentPosition = position;
	}

	public void show(int tag) {
		mTag = tag;
		this.show();
	}


	public void setOnItemChannelListener(OnItemChannelListener onItemChannelListener) {
		this.mOnItemChannelListener = onItemChannelListener;
	}

	public interface OnItemChannelListener {
		void onItemChannel(View view, int code, ItemInfo itemInfo, int itemIndex);
	}

	public static class ItemInfo {
		private String title;
		private int titleColor;
		private int backColor = 0;
		private int value;

		public int getTitleColor() {
			return titleColor;
		}

		public void setTitleColor(int titleColor) {
			this.titleColor = titleColor;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public int getValue() {
			return value;
		}

		public void setValue(int value) {
			this.value = value;
		}

		public int getBackColor() {
			return backColor;
		}

		public void setBackColor(int backColor) {
			this.backColor = backColor;
		}
	}

	public class ItemRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		private int mLastPosition = -1;


		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			final View view = LayoutInflater.from(mContext).inflate(R.layout.main_item_select_channel_layout, viewGroup, false);
			return new ItemViewHolder(view);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// Rows draw only the colours stored in each ItemInfo, so the selection shows only
			// through the values that onClickBg writes.
			ItemInfo itemInfo = mData.get(position);
			ItemViewHolder hd = (ItemViewHolder) holder;
			hd.itemBgLl.setBackgroundColor(itemInfo.getBackColor());
			hd.itemTitleTv.setText(itemInfo.getTitle());
			hd.itemTitleTv.setTextColor(itemInfo.getTitleColor());
		}
		public class ItemViewHolder extends RecyclerView.ViewHolder {
			LinearLayout itemBgLl;
			TextView itemTitleTv;
			View itemLine;

			public ItemViewHolder(View view) {
				super(view);
				itemBgLl = (LinearLayout) view.findViewById(R.id.item_bg_ll);
				itemBgLl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onClickBg(v);
					}
				});
				itemTitleTv = (TextView) view.findViewById(R.id.item_title_tv);
				itemLine = view.findViewById(R.id.item_line);
			}

			void onClickBg(View v) {
				// getAdapterPosition can be -1 (RecyclerView.NO_POSITION) while the row is being
				// updated; then every entry gets the colours for rows that are not selected.
				mCurrentPosition = getAdapterPosition();
				// Every entry is rewritten so that at most one stays highlighted;
				// notifyDataSetChanged then rebinds all rows.
				for (int i = 0; i < mData.size(); i++) {
					ItemInfo itemInfo = mData.get(i);
					if (i == mCurrentPosition) {
						itemInfo.setBackColor(mContext.getResources().getColor(R.color.src_c5));
						itemInfo.setTitleColor(mContext.getResources().getColor(R.color.src_c1));
					} else {
						itemInfo.setBackColor(mContext.getResources().getColor(R.color.src_trans));
						itemInfo.setTitleColor(unCheckItemColor);
					}
				}
				notifyDataSetChanged();
			}
		}

		@Override
		public int getItemCount() {
			// The null guard covers a count request made before init has created mData.
			return mData == null ? 0 : mData.size();
		}
	}

}
