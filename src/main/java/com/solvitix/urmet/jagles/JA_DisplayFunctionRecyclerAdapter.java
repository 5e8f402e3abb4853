/*
 * Binds a list of FunctionViewInfo entries to clickable icon-and-label cells and optionally
 * resizes the cells to fill a parent width. Each entry's key is its view type, and key 0 marks an
 * empty filler cell. A data observer counts these fillers on every full data change, and the
 * layout code uses that count. Binding reads image, text, colour, enabled and touch flags from
 * each entry. The view holder turns touches into press-state changes and turns clicks into toggles
 * of switch entries. A FunctionViewStateListener can see both and can veto a toggle.
 */
package com.solvitix.urmet.jagles;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.jagles.R;
import com.app.jagles.activity.utils.DisplayUtil;
import com.app.jagles.sdk.pojo.FunctionViewInfo;
import com.app.jagles.sdk.pojo.Size;

import java.util.List;

public class JA_DisplayFunctionRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These select which item layout is inflated, via setViewType. They are unrelated to the
     * per-item view type returned by getItemViewType.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_USUAL = 1;
    public static final int TYPE_MINOR = 2;
    public static final int TYPE_NORMAL_LAND = 3;
    /**
     * With FIT, only empty cells are resized to take the leftover width. With AVERAGE, every cell
     * gets an equal share.
     */
    public static final int LAYOUT_FIT_ITEM = 0;
    public static final int LAYOUT_AVERAGE_ITEM = 1;
    private List<FunctionViewInfo> mData;
    private Context mContext;
    private boolean mEnableAutoLayout = true;
    /**
     * Both are zero until setAutoLayout is called. With mParentWidth at 0, auto layout leaves the
     * cell sizes untouched.
     */
    private int mLayoutMode;
    private int mParentWidth;
    /**
     * Number of entries with key 0. It is recomputed only in onChanged, so it is current only
     * after notifyDataSetChanged, not after item-level notifications.
     */
    private int mEmptyCount;//empty空格数

    /**
     * Measured once from the first bound cell and reused for all later cells, even if the view
     * type changes afterwards.
     */
    private Size mDefaultItemSize;
    private int mViewType;
    private FunctionViewStateListener mFunctionViewStateListener;

    public JA_DisplayFunctionRecyclerAdapter(Context mContext) {
        this.mContext = mContext;

        // onChanged fires only on notifyDataSetChanged. setData does not notify, so callers must
        // call it to refresh both the list and this count.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                mEmptyCount = 0;
                if (mData == null || mData.isEmpty()) {
                    return;
                }
                for (FunctionViewInfo datum : mData) {
                    if (datum.getKey() == 0) {
                        mEmptyCount++;
                    }
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int resId = R.layout.main_item_display_funcition_control_layout;
        // The viewType argument, which is the entry key, is ignored here; every cell uses the
        // layout chosen by mViewType.
        switch (mViewType) {
            case TYPE_USUAL:
                resId = R.layout.main_item_display_uaual_funcition_control_layout;
                break;
            case TYPE_MINOR:
                resId = R.layout.main_item_display_minor_funcition_control_layout;
                break;
            case TYPE_NORMAL_LAND:
                resId = R.layout.main_item_display_funcition_control_land_layout;
                break;
        }
        View itemView = LayoutInflater.from(mContext).inflate(resId, parent, false);
        return new FuncControlViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final FuncControlViewHolder viewHolder = (FuncControlViewHolder) holder;
        if (mEnableAutoLayout) {
            // The holder's view type is the entry key, so this tells handleViewLayout whether the
            // cell is an empty filler.
            handleViewLayout(viewHolder.rootView, viewHolder.getItemViewType());
        }
        FunctionViewInfo viewInfo = mData.get(position);

        // Disabled entries are dimmed but still bound; the touch handler swallows their events.
        viewHolder.itemFuncIv.setAlpha(viewInfo.isEnabled() ? 1.0f : 0.3f);
        viewHolder.itemFuncTv.setAlpha(viewInfo.isEnabled() ? 1.0f : 0.3f);

        if (viewInfo.isTouchEnable()){
            viewHolder.itemFuncLl.setEnabled(true);
        }else {
            viewHolder.itemFuncLl.setEnabled(false);
        }

        // INVISIBLE rather than GONE keeps the icon's space, so text stays aligned with cells that
        // do have an icon.
        if (viewInfo.getCurrentImageResId() == 0) {
            viewHolder.itemFuncIv.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.itemFuncIv.setVisibility(View.VISIBLE);
            viewHolder.itemFuncIv.setImageResource(viewInfo.getCurrentImageResId());
            // Entries whose size value is 1 get their icon pushed down by 10dp; all others have
            // their top padding reset to 0, because holders are recycled.
            int paddingTop = viewInfo.getSize() == 1 ? DisplayUtil.dip2px(mContext, 10) : 0;
            viewHolder.itemFuncIv.setPadding(0, paddingTop, 0, 0);
        }
        if (viewInfo.getCurrentContentResId() == 0) {
            // With hideContent, the label's space collapses (GONE); otherwise it keeps its height,
            // like the icon does.
            if (viewInfo.isHideContent()) {
                viewHolder.itemFuncTv.setVisibility(View.GONE);
            } else {
                viewHolder.itemFuncTv.setVisibility(View.INVISIBLE);
            }
        } else {
            viewHolder.itemFuncTv.setVisibility(View.VISIBLE);
            viewHolder.itemFuncTv.setText(viewInfo.getCurrentContentResId());
            if (viewInfo.getCurrentContentColorResId() != 0) {
                viewHolder.itemFuncTv.setTextColor(mContext.getResources().getColor(viewInfo.getCurrentContentColorResId()));
            }
        }
        // A cell with neither icon nor text stops reacting to clicks. The listener set in the
        // holder constructor is not restored here when the holder is reused.
        if (viewInfo.getCurrentContentResId() == 0 && viewInfo.getCurrentImageResId() == 0){
            viewHolder.itemFuncLl.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mData == null ? 0 : mData.get(position).getKey();
    }

    private void handleViewLayout(View view, int itemType) {
        // UNSPECIFIED lets the cell report its natural size from its own layout.
        if (mDefaultItemSize == null) {
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            mDefaultItemSize = new Size(view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        if (mParentWidth > 0) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (mLayoutMode == LAYOUT_AVERAGE_ITEM) {
                // Example: 1080px parent and 5 items gives 216px per cell; integer division drops
                // the remainder.
                layoutParams.width = mParentWidth / getItemCount();
            } else {
                // only empty items stretch to fill the remaining width
                if (itemType != 0) {
                    return;
                }
                // Example: 1080px parent, 200px default width, 5 items, 2 empty: (1080 - 200*3) /
                // 2 = 240px per empty cell. With no empties the divisor becomes 1, though no cell
                // reaches this line then.
                layoutParams.width = (mParentWidth - mDefaultItemSize.getWidth() * (getItemCount() - mEmptyCount)) / (mEmptyCount == 0 ? 1 : mEmptyCount);
            }
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Setting the mode also re-enables auto layout; the new sizes apply only as cells are rebound.
     */
    public void setAutoLayout(int mode, int parentWidth) {
        mLayoutMode = mode;
        mParentWidth = parentWidth;
        mEnableAutoLayout = true;
    }

    public void enableAutoLayout(boolean enable) {
        this.mEnableAutoLayout = enable;
    }

    public void setViewType(int viewType) {
        this.mViewType = viewType;
    }

    public List<FunctionViewInfo> getData() {
        return mData;
    }

    public boolean setData(List<FunctionViewInfo> mData) {
        // A null list or one equal to the current list is rejected with false; otherwise the
        // reference is stored, not copied, and true is returned.
        if (mData == null || (this.mData != null && this.mData.equals(mData))) {
            return false;
        }

        this.mData = mData;

        return true;
    }

    public void setFunctionViewStateListener(FunctionViewStateListener functionViewStateListener) {
        this.mFunctionViewStateListener = functionViewStateListener;
    }

    public class FuncControlViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        LinearLayout itemFuncLl;
        ImageView itemFuncIv;
        TextView itemFuncTv;

        public FuncControlViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            itemFuncLl = (LinearLayout) itemView.findViewById(R.id.item_func_ll);
            itemFuncIv = (ImageView) itemView.findViewById(R.id.item_func_iv);
            itemFuncTv = (TextView) itemView.findViewById(R.id.item_func_tv);

            // Both handlers read the entry again through getAdapterPosition, so they act on the
            // item currently shown even after the list has moved.
            itemFuncLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClicked(view);
                }
            });
            itemFuncLl.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return onItemTouch(v, event);
                }
            });
        }

        boolean onItemTouch(View view, MotionEvent event) {
            int curPosition = getAdapterPosition();

            // A position of -1, such as for a holder being removed, or one beyond the list aborts
            // before any entry is read.
            if (curPosition < 0 || curPosition >= JA_DisplayFunctionRecyclerAdapter.this.mData.size()) {
                return false;
            }
            FunctionViewInfo viewInfo = JA_DisplayFunctionRecyclerAdapter.this.mData.get(curPosition);

            // Returning true consumes the event, so a disabled item neither shows a press nor
            // fires its click listener.
            if (!viewInfo.isEnabled()) {
                // 禁用状态
                return true;
            }
            // Returning false lets the event reach the click handler, where switch entries toggle.
            if (viewInfo.isSswitch()) {
                // 开关状态不需要判断是否有按压效果
                return false;
            }
            if (!viewInfo.isSupportPressed()) {
                // 该条目没有按压效果
                return false;
            }

            Log.d("hqh", "onItemTouch() called with: , event = [" + event + "]");

            // Press state is set on DOWN and cleared on UP; CANCEL does not clear it. The icon is
            // reloaded so the entry's current image for the new state shows at once.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    viewInfo.setPressed(true);
                    // 不拦截
                    itemFuncIv.setImageResource(viewInfo.getCurrentImageResId());
                    // Stops the parent list from taking over the rest of this gesture, so a press
                    // is not turned into a scroll.
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                    viewInfo.setPressed(false);
                    itemFuncIv.setImageResource(viewInfo.getCurrentImageResId());
                    break;
            }

            // The listener's result decides consumption: true blocks the click handler; false or
            // no listener lets the click run.
            if (mFunctionViewStateListener != null) {
                return mFunctionViewStateListener.onFunctionViewTouch(view, viewInfo, curPosition, event);
            } else {
                return false;
            }
        }

        void onItemClicked(View view) {
            int curPosition = getAdapterPosition();

            if (curPosition < 0 || curPosition >= JA_DisplayFunctionRecyclerAdapter.this.mData.size()) {
                return;
            }
            FunctionViewInfo viewInfo = JA_DisplayFunctionRecyclerAdapter.this.mData.get(curPosition);
            // With no listener the toggle always happens; with one, returning false vetoes it.
            if (mFunctionViewStateListener == null || mFunctionViewStateListener.onFunctionViewClicked(view, viewInfo, curPosition)) {
                if (viewInfo.isSswitch()) {
                    // 开关按钮执行点击切换
                    viewInfo.togglePressed();

                    // Rebinding this position redraws the cell from the toggled state.
                    JA_DisplayFunctionRecyclerAdapter.this.notifyItemChanged(curPosition);
                }
            }
        }
    }

    /**
     * Position arguments are adapter positions at the time of the event.
     */
    public interface FunctionViewStateListener {
        /**
         * 布局回调
         */
        void onFunctionViewLayout(View view, FunctionViewInfo viewInfo, int position);

        /**
         * 功能控件点中回调
         *
         * @return false: 表示拦截该点击事件， 否则开关控件会执行点击反转的操作。
         */
        boolean onFunctionViewClicked(View view, FunctionViewInfo viewInfo, int position);

        /**
         * 功能控件按压回调
         */
        boolean onFunctionViewTouch(View view, FunctionViewInfo viewInfo, int position, MotionEvent event);
    }
}
