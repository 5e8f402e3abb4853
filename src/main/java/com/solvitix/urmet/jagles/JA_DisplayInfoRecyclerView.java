/*
 * Feeds a RecyclerView with a list of ItemInfo entries, each drawn as a thumbnail image inside a
 * clickable background. setData swaps the whole list and redraws it. Each view holder reports two
 * events to one optional OnInfoItemClickListener: a click, which is skipped for entries flagged
 * unCheck, and each layout change of the background, so the listener can adjust the view for its
 * entry. Both callbacks look up the entry by the holder's current adapter position in the shared
 * list.
 */
package com.solvitix.urmet.jagles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.app.jagles.R;

import java.util.ArrayList;
import java.util.List;

public class JA_DisplayInfoRecyclerView extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Says what an entry stands for; the adapter never reads it and only passes it to the listener
     * inside ItemInfo.
     */
    public enum ItemKey{
        Channel,Calendar,
        FullScreen,Sound,
        Definition,Cruise,
        WallMode,Capture,
        Record,RealTime,
        DisplayMode ,Light,
        PresetPosition,PTZSpeed,
        DisplayAspect,
    }

    /**
     * One entry: thumbID is the drawable resource id that onBindViewHolder shows, and unCheck set
     * to true makes clicks on the entry be ignored.
     */
    public static class ItemInfo{
        private ItemKey key;
        private int thumbID;
        private boolean unCheck;

        public ItemKey getKey() {
            return key;
        }

        public void setKey(ItemKey key) {
            this.key = key;
        }

        public int getThumbID() {
            return thumbID;
        }

        public void setThumbID(int thumbID) {
            this.thumbID = thumbID;
        }

        public boolean isUnCheck() {
            return unCheck;
        }

        public void setUnCheck(boolean unCheck) {
            this.unCheck = unCheck;
        }
    }
    
    private Context mContext;
    private List<ItemInfo> mData;

    public JA_DisplayInfoRecyclerView(Context context) {
        mContext = context;
        mData = new ArrayList<>();
    }

    /**
     * Keeps the caller's list reference rather than a copy, then redraws every row.
     */
    public void setData(List<ItemInfo> data){
        mData = data;
        notifyDataSetChanged();
    }

    public List<ItemInfo> getData(){
        return mData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.main_item_base_display_info_layout,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemInfo itemInfo = mData.get(position);
        ((ItemViewHolder)holder).itemThumbIv.setImageResource(itemInfo.getThumbID());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * The single receiver for both click and layout callbacks; while it is null, both are dropped.
     */
    public OnInfoItemClickListener mOnInfoItemClickListener;

    public class ItemViewHolder extends RecyclerView.ViewHolder{
        LinearLayout itemBgLl;
        ImageView itemThumbIv;
        public ItemViewHolder(View itemView) {
            super(itemView);
            itemBgLl = itemView.findViewById(R.id.item_bg_ll);
            itemBgLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickBg(v);
                }
            });
            itemThumbIv = itemView.findViewById(R.id.item_thumb_iv);
            // Fires on every relayout, not just once, so onInfoItemInit may run repeatedly for the
            // same or a recycled row. The range check drops holders with no position (-1) and
            // positions beyond a list that has shrunk.
            itemBgLl.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    int position = getAdapterPosition();
                    if (position >=0 && position < mData.size() && mOnInfoItemClickListener != null){
                        mOnInfoItemClickListener.onInfoItemInit(itemBgLl,mData.get(position),position);
                    }
                }
            });
        }

        void onClickBg(View view) {
            int position = getAdapterPosition();
            // A holder that is not currently bound reports -1 and is ignored.
            if (position < 0 || mData.get(position).isUnCheck() || mOnInfoItemClickListener == null){
                return;
            }
            mOnInfoItemClickListener.onInfoItemClick(view,mData.get(position),position);
        }
    }


    public void setOnInfoItemClickListener(OnInfoItemClickListener listener) {
        mOnInfoItemClickListener = listener;
    }

    public interface OnInfoItemClickListener {
        void onInfoItemClick(View view, ItemInfo infoData, int position);
        void onInfoItemInit(View view, ItemInfo infoData, int position);
    }
}
