/*
 * Adapts a list of ItemInfo rows into a RecyclerView for firmware updates, drawing each row as
 * either a selectable update item or a plain tip row. Callers build rows with the static
 * factories, hand them over through setData, and later change row state and progress and refresh
 * the adapter. onBindViewHolder turns each row's ItemState into the visibility and colours of a
 * title, a status text, a choose icon, a spinning loading icon and a progress bar. Taps on the
 * choose icon edit the isChoose flags of the shared list, with the first row opposing all other
 * selectable rows, and then redraw everything.
 */
package com.solvitix.urmet.jagles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.jagles.R;
import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.widget.HorizontalProgressBar;

import java.util.ArrayList;
import java.util.List;

public class JA_FirmwareUpdateRecyclerAdapter extends RecyclerView.Adapter{

    private Context mContext;
    private List<ItemInfo> mData;
    /**
     * One rotation shared by every row that is drawn in the Updating state, so all their loading
     * icons turn together.
     */
    private Animation mAnimation;


    public JA_FirmwareUpdateRecyclerAdapter(Context context) {
        mContext = context;
        mData = new ArrayList<>();

        // Turns 0 to 359 degrees about the icon's centre, once every 5000 ms, at even speed and
        // without end.
        mAnimation = new RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mAnimation.setInterpolator(new LinearInterpolator());
        mAnimation.setDuration(5000);
        mAnimation.setRepeatCount(Animation.INFINITE);
    }

    /**
     * Builds a normal row that starts unchosen; it does not add the row to the adapter, so the
     * caller must still pass it to setData.
     */
    public static ItemInfo addItem(String title, ItemInfo.ItemState itemState){
        ItemInfo itemInfo = new ItemInfo();
        itemInfo.setTitle(title);
        itemInfo.setItemState(itemState);
        itemInfo.setChoose(false);
        itemInfo.setNullLine(false);

        return itemInfo;
    }

    /**
     * Builds a tip row. Its item state stays null, which is safe because binding never reads the
     * state of a tip row.
     */
    public static ItemInfo addItemTipLine(){
        ItemInfo itemInfo = new ItemInfo();
        itemInfo.setNullLine(true);
        itemInfo.setChoose(false);
        return itemInfo;
    }

    /**
     * Copies the given rows into the adapter's own list, so later changes to the caller's list are
     * not shown. Every row is then redrawn.
     */
    public void setData(List<ItemInfo> infoList){
        mData.clear();
        mData.addAll(infoList);
        notifyDataSetChanged();
    }


    /**
     * Returns the live internal list. Changes made through it appear only after the caller
     * notifies the adapter.
     */
    public List<ItemInfo> getData(){
        return mData;
    }

    /**
     * Returns true only when the list is non-empty and no row is chosen. Tip rows are counted too,
     * and factory rows start unchosen. With three unchosen rows the count reaches 3 at index 2 and
     * the method returns true. It returns false at the first chosen row, and also for an empty
     * list, because the loop never runs.
     */
    public boolean isAllUnChoose(){
        boolean isAllUnChoose = false;
        int unchosenCount = 0;
        for (int i = 0; i < mData.size(); i++){
            if (!mData.get(i).isChoose()) {
                unchosenCount++;
                if (unchosenCount == mData.size()){
                    isAllUnChoose = true;
                    return isAllUnChoose;
                }
            }else {
                return false;
            }
        }
        return isAllUnChoose;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // View type 0 comes from getItemViewType for normal rows and 1 for tip rows.
        if (viewType == 0) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.main_item_firmware_update_layout, parent, false);
            holder = new MyItemViewHolder(view);
        }else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.main_item_setting_tips_t1_layout, parent, false);
            holder = new TipT1ViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        final ItemInfo itemInfo = mData.get(position);

        // Tip rows show only their static layout and need no binding.
        if (itemInfo.isNullLine){
        }
        else {
            // This cast is safe only because getItemViewType gives type 0, and so this holder
            // class, to every row that is not a tip row.
            MyItemViewHolder myItemViewHolder = (MyItemViewHolder) viewHolder;
            myItemViewHolder.titleTv.setText(itemInfo.getTitle());
            // Holders are recycled, so each branch sets again every view it depends on. Without
            // that, a progress bar or spinner left by an earlier row would still show.
            switch (itemInfo.getItemState()){
                case Normal:{
                    myItemViewHolder.progressBar.setVisibility(View.GONE);
                    // Removes the shared rotation so this holder no longer spins if it last showed
                    // an Updating row.
                    myItemViewHolder.loadingIv.setAnimation(null);
                    myItemViewHolder.loadingIv.setVisibility(View.GONE);
                    myItemViewHolder.contentTv.setVisibility(View.GONE);
                    myItemViewHolder.titleTv.setTextColor(mContext.getResources().getColor(R.color.src_text_c1));
                    // A Normal row can still hide its choose icon. The icon image then follows
                    // isChoose.
                    if (itemInfo.isDismissChooseItem()){
                        myItemViewHolder.chooseIv.setVisibility(View.GONE);
                    }else {
                        myItemViewHolder.chooseIv.setVisibility(View.VISIBLE);
                    }

                    if (itemInfo.isChoose()){
                        myItemViewHolder.chooseIv.setImageResource(R.mipmap.icon_deviceset_checking);
                    }else {
                        myItemViewHolder.chooseIv.setImageResource(R.mipmap.icon_deviceset_check);
                    }
                }
                break;
                case UnEnable:{
                    myItemViewHolder.progressBar.setVisibility(View.GONE);
                    myItemViewHolder.loadingIv.setAnimation(null);
                    myItemViewHolder.loadingIv.setVisibility(View.GONE);
                    myItemViewHolder.chooseIv.setVisibility(View.GONE);
                    myItemViewHolder.titleTv.setTextColor(mContext.getResources().getColor(R.color.src_text_c4));
                    myItemViewHolder.contentTv.setVisibility(View.GONE);
                }
                break;
                case Ready:{
                    myItemViewHolder.progressBar.setVisibility(View.GONE);
                    myItemViewHolder.loadingIv.setAnimation(null);
                    myItemViewHolder.loadingIv.setVisibility(View.GONE);
                    myItemViewHolder.chooseIv.setVisibility(View.GONE);
                    // A Ready row shows the "to be updated" text unless its content is marked to
                    // be hidden.
                    if (itemInfo.isContentDisMiss()){
                        myItemViewHolder.contentTv.setVisibility(View.GONE);
                    }else {
                        myItemViewHolder.contentTv.setVisibility(View.VISIBLE);
                    }
                    myItemViewHolder.titleTv.setTextColor(mContext.getResources().getColor(R.color.src_text_c1));
                    myItemViewHolder.contentTv.setTextColor(mContext.getResources().getColor(R.color.src_text_c1));
                    String str = mContext.getResources().getString(SrcStringManager.SRC_to_be_updated);
                    myItemViewHolder.contentTv.setText(str);
                }
                break;
                case Updating: {
                    myItemViewHolder.titleTv.setTextColor(mContext.getResources().getColor(R.color.src_text_c1));
                    myItemViewHolder.chooseIv.setVisibility(View.GONE);
                    myItemViewHolder.contentTv.setVisibility(View.GONE);
                    myItemViewHolder.progressBar.setVisibility(View.VISIBLE);
                    // Passes the row's stored progress value directly to the bar on every bind, so
                    // callers update the progress and then refresh the row.
                    myItemViewHolder.progressBar.setProgressValue(itemInfo.getProgress());
                    myItemViewHolder.loadingIv.setVisibility(View.VISIBLE);
                    // Attaches the shared animation only once. It is started only if it has not
                    // yet started, so a rebind during an update does not restart the spin.
                    if (myItemViewHolder.loadingIv.getAnimation() == null){
                        myItemViewHolder.loadingIv.setAnimation(mAnimation);
                    }
                    if (!myItemViewHolder.loadingIv.getAnimation().hasStarted()){
                        myItemViewHolder.loadingIv.getAnimation().start();
                    }
                }
                break;
                case EnableDismissChoose:{
                    myItemViewHolder.progressBar.setVisibility(View.GONE);
                    myItemViewHolder.loadingIv.setAnimation(null);
                    myItemViewHolder.loadingIv.setVisibility(View.GONE);
                    myItemViewHolder.contentTv.setVisibility(View.GONE);
                    myItemViewHolder.titleTv.setTextColor(mContext.getResources().getColor(R.color.src_text_c1));
                    myItemViewHolder.chooseIv.setVisibility(View.GONE);
                }
                break;
                case Complete:{
                    myItemViewHolder.progressBar.setVisibility(View.GONE);
                    // clearAnimation both stops and removes the spinner, and the status text
                    // switches to the "updated" string in a different colour.
                    myItemViewHolder.loadingIv.clearAnimation();
                    myItemViewHolder.loadingIv.setVisibility(View.GONE);
                    myItemViewHolder.chooseIv.setVisibility(View.GONE);
                    myItemViewHolder.titleTv.setTextColor(mContext.getResources().getColor(R.color.src_text_c1));
                    String str = mContext.getResources().getString(SrcStringManager.SRC_updated);
                    myItemViewHolder.contentTv.setText(str);
                    myItemViewHolder.contentTv.setTextColor(mContext.getResources().getColor(R.color.src_text_c2));
                    myItemViewHolder.contentTv.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 when the list is null instead of failing.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Tip rows get type 1 and every other row gets type 0.
        return mData.get(position).isNullLine() ? 1 : 0;
    }

    /**
     * Holder for a tip row. It keeps no view references because nothing in the row is bound.
     */
    public class TipT1ViewHolder extends RecyclerView.ViewHolder{

        public TipT1ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for a selectable update row. Its constructor looks up the views and wires taps on the
     * choose icon to the selection logic.
     */
    public class MyItemViewHolder extends RecyclerView.ViewHolder{

        TextView titleTv;
        TextView contentTv;
        TextView descriptionTv;
        ImageView chooseIv;
        ImageView loadingIv;
        HorizontalProgressBar progressBar;

        public MyItemViewHolder(@NonNull View itemView) {
            super(itemView);
            titleTv = (TextView) itemView.findViewById(R.id.item_title_tv);
            descriptionTv = (TextView) itemView.findViewById(R.id.item_description_tv);
            contentTv = (TextView) itemView.findViewById(R.id.item_content_tv);
            chooseIv = (ImageView) itemView.findViewById(R.id.item_choose_iv);
            loadingIv = (ImageView) itemView.findViewById(R.id.item_loading_iv);
            progressBar = (HorizontalProgressBar) itemView.findViewById(R.id.item_update_progressBar);

            chooseIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickItemChoose(v);
                }
            });
        }

        /**
         * Row 0 works against all other selectable rows (Normal or EnableDismissChoose). Tapping
         * any later row chooses every one of them and unchooses row 0. For example, with rows 0
         * (chosen), 1 and 2 all Normal, tapping row 2 leaves rows 1 and 2 chosen and row 0
         * unchosen. Tapping an unchosen row 0 unchooses those rows and chooses row 0. A tap never
         * turns a row off directly.
         */
        void onClickItemChoose(View view){
            // A negative position means the holder is not bound to a row at the moment, so the tap
            // is ignored.
            int currentPosition = getAdapterPosition();
            if (currentPosition < 0 || currentPosition > mData.size()) return;

            if (currentPosition != 0){
                for (int i = 0; i < mData.size(); i++){
                    if (mData.get(i).getItemState() == ItemInfo.ItemState.Normal
                            || mData.get(i).getItemState() == ItemInfo.ItemState.EnableDismissChoose){
                        if (i != 0){
                            if (!mData.get(i).isChoose()){
                                // Row 0 is unchosen only when at least one selectable later row
                                // was still unchosen.
                                mData.get(0).setChoose(false);
                                mData.get(i).setChoose(true);
                            }
                        }
                    }
                }
            }else {
                if(!mData.get(currentPosition).isChoose()){
                    for (int i = 0; i < mData.size(); i++){
                        if (mData.get(i).getItemState() == ItemInfo.ItemState.Normal
                                || mData.get(i).getItemState() == ItemInfo.ItemState.EnableDismissChoose){
                            if (i != 0){
                                mData.get(i).setChoose(false);
                            }
                        }
                    }
                    mData.get(currentPosition).setChoose(true);
                }
            }

            // Any number of rows may have changed, so the whole list is redrawn.
            notifyDataSetChanged();
        }

    }

    /**
     * Plain data for one row. The adapter reads only the title, choose flags, state, progress,
     * tip-row flag and content-hidden flag.
     */
    public static class ItemInfo{

        /**
         * Chooses how a normal row is drawn. Normal shows a choose icon, UnEnable greys the title,
         * EnableDismissChoose hides the icon, Ready shows a pending text, Updating shows progress
         * and a spinner, and Complete shows a done text.
         */
        public enum ItemState{
            Normal,
            UnEnable,
            EnableDismissChoose,
            Updating,
            Ready,
            Complete,
        }

        private String title;
        private String content;
        private String description;
        private boolean isChoose;
        /**
         * When true, a Normal row hides its choose icon.
         */
        private boolean isDismissChooseItem;
        private ItemState itemState;
        /**
         * Shown by the progress bar only while the row is in the Updating state.
         */
        private int progress;
        private boolean enablePadding;
        /**
         * Marks a tip row. It selects view type 1, and binding skips the row.
         */
        private boolean isNullLine;
        /**
         * When true, a Ready row hides its "to be updated" text.
         */
        private boolean isContentDisMiss;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public boolean isChoose() {
            return isChoose;
        }

        public void setChoose(boolean choose) {
            isChoose = choose;
        }

        public boolean isDismissChooseItem() {
            return isDismissChooseItem;
        }

        public void setDismissChooseItem(boolean dismissChooseItem) {
            isDismissChooseItem = dismissChooseItem;
        }

        public ItemState getItemState() {
            return itemState;
        }

        public void setItemState(ItemState itemState) {
            this.itemState = itemState;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public boolean isEnablePadding() {
            return enablePadding;
        }

        public void setEnablePadding(boolean enablePadding) {
            this.enablePadding = enablePadding;
        }

        public boolean isNullLine() {
            return isNullLine;
        }

        public void setNullLine(boolean nullLine) {
            isNullLine = nullLine;
        }

        public boolean isContentDisMiss() {
            return isContentDisMiss;
        }

        public void setContentDisMiss(boolean contentDisMiss) {
            isContentDisMiss = contentDisMiss;
        }
    }

}
