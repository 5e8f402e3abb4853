/*
 * Drives a settings screen list in which each SettingItemInfo in mItemData carries an integer item
 * type. getItemViewType returns that type, onCreateViewHolder inflates the matching layout and
 * holder for it, and onBindViewHolder routes the item to a handle method that copies its fields
 * into the views. The static addItem factories build items from a title and content strings, while
 * setItemData, addItem and removeItem change the list and send the matching RecyclerView
 * notification. Holders reach back into the shared list through getAdapterPosition: edit fields
 * write typed text into the item, switches store their checked state, and clicks go to the
 * registered OnItemClickListener or OnCheckBoxChangeListener with the item and its position. A
 * RotateAnimation built in initAnimation when a type-5 holder is created spins that row's right
 * icon while the item asks for animation.
 */
package com.solvitix.urmet.jagles;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.text.TextUtilsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.jagles.R;
import com.app.jagles.sdk.pojo.SettingItemInfo;
import com.app.jagles.sdk.utils.DisplayUtil;
import com.app.jagles.sdk.utils.LimitStringTool;
import com.app.jagles.sdk.widget.SwitchButton;
import com.app.jagles.sdk.widget.UpdateProgressBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 设置页列表Adapter
 */
public class JA_SettingItemRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "SettingItemAdapter";
    private Context mContext;
    /**
     * Backing list for every row. Holders read and update these same objects by adapter position,
     * so callers see typed text and switch states through getData without a separate save step.
     */
    private List<SettingItemInfo> mItemData = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    private OnCheckBoxChangeListener mOnCheckBoxChangeListener;
    /**
     * Rebuilt each time a type-5 holder is created, and attached to a row icon only when that icon
     * has no animation yet, so several rows can share one instance.
     */
    private RotateAnimation mAnimation;


    public JA_SettingItemRecyclerAdapter(Context context) {
        mContext = context;
    }

    /**
     * Same as the four-argument form with isNext true; isNext only has an effect for type 2 items.
     */
    public static SettingItemInfo addItem(int type, String title, String... content) {
        return addItem(true, type, title, content);
    }

    /**
     * Builds an item without touching any adapter. content[0] becomes the content for every type,
     * so at least one content string is required or the array access throws. Extra strings depend
     * on the type: for example, addItem(false, 2, "Name", "abc", "desc") gives content "abc", no
     * next arrow and description "desc".
     */
    public static SettingItemInfo addItem(boolean isNext, int type, String title, String... content) {
        SettingItemInfo info = new SettingItemInfo();
        info.setItemType(type);
        info.setTitle(title);
        info.setContent(content[0]);
        // Types not listed here (0, 4, 6, 8, 9, 10) keep only the title and the first content
        // string.
        switch (type) {
            case 1:
                // Edit rows show editContent in the field, so it is seeded from the same first
                // string that fills content.
                info.setEditContent(content[0]);
                if (content.length > 1) {
                    info.setHintContent(content[1]); // 设置提示内容
                }
                break;
            case 7:
                // Unlike type 1, type 7 reads content[1] without a length check, so callers must
                // pass two strings for this type.
                info.setEditContent(content[0]);
                info.setHintContent(content[1]); // 设置提示内容
                break;
            case 2:
                // Only this type stores isNext; every other type leaves the item's next-icon flag
                // as the item was created.
                info.setNextIcon(isNext);
                if (content.length > 1) {
                    info.setDescription(content[1]); // 设置描述
                }
                break;
            case 3:
                info.setContent(content[0]);
                if (content.length > 1) {
                    info.setDescription(content[1]); // 设置描述
                }
                break;
            case 5:
                info.setTitle(title);
                info.setContent(content[0]);
                if (content.length > 1) {
                    info.setDescription(content[1]); // 设置描述
                }
                break;
        }
        return info;
    }


    /**
     * Copies the given elements into the adapter's own list rather than keeping the caller's list,
     * then redraws every row.
     */
    public void setItemData(List<SettingItemInfo> infoList) {
        mItemData.clear();
        mItemData.addAll(infoList);
        notifyDataSetChanged();
    }

    public List<SettingItemInfo> getData() {
        return mItemData;
    }

    /**
     * index must lie in 0..size; only that one row is inserted and animated.
     */
    public void addItem(SettingItemInfo itemInfo, int index) {
        mItemData.add(index, itemInfo);
        notifyItemInserted(index);
    }

    /**
     * Negative positions such as RecyclerView.NO_POSITION (-1) are ignored, but a position at or
     * past the end still throws from the list.
     */
    public void removeItem(int position) {
        Log.i(TAG, "removeItem: ----->" + position);
        if (position >= 0) {
            mItemData.remove(position);
            this.notifyItemRemoved(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the item type returned by getItemViewType, so each case here must agree with
        // the cast made for the same type in onBindViewHolder.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
                holder = new TipsViewHolder(LayoutInflater.from(mContext)
                        .inflate(R.layout.main_item_setting_tips_layout, parent, false));
                break;
            case 1:
                holder = new EditViewHolder(LayoutInflater.from(mContext)
                        .inflate(R.layout.main_item_setting_edit_layout, parent, false));
                break;
            case 2:
                holder = new OnlyContentViewHolder(LayoutInflater.from(mContext)
                        .inflate(R.layout.main_item_settting_only_content_layout, parent, false));
                break;
            case 3:
                holder = new CheckBoxViewHolder(LayoutInflater.from(mContext)
                        .inflate(R.layout.main_item_setting_checkbox_layout, parent, false));
                break;
            case 4:
                holder = new AlertContentViewHolder(LayoutInflater.from(mContext)
                        .inflate(R.layout.main_item_setting_alert_content_layout, parent, false));
                break;
            case 5:
                holder = new ProgressBarViewHolder(LayoutInflater.from(mContext)
                        .inflate(R.layout.main_item_setting_progressbar_layout, parent, false));
                // Each new type-5 holder replaces mAnimation; rows already showing the previous
                // instance keep it.
                initAnimation();
                break;
            case 6:
                holder = new TipT1ViewHolder(LayoutInflater.from(mContext)
                        .inflate(R.layout.main_item_setting_tips_t1_layout, parent, false));
                break;
            case 7:
                holder = new EditT1ViewHolder(LayoutInflater.from(mContext)
                        .inflate(R.layout.main_item_setting_edit_t1_layout, parent, false));
                break;
            case 8:
                holder = new GroupTitleHolder(LayoutInflater.from(mContext)
                        .inflate(R.layout.main_item_setting_group_title_layout, parent, false));
                break;
            case 9:
                holder = new PrefixCheckHolder(LayoutInflater.from(mContext)
                        .inflate(R.layout.main_item_setting_prefix_check_layout, parent, false));
                break;
            case 10:
                //拔动条(常用定制流量条)
                holder = new SmallProgressBarHolder(LayoutInflater.from(mContext)
                        .inflate(R.layout.main_item_setting_small_progress_bar_layout, parent, false));
                break;

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SettingItemInfo info = mItemData.get(position);
        // Each cast relies on getItemViewType having created the matching holder for this type.
        // Type 6 has no case here, so its holder is shown exactly as inflated.
        switch (info.getItemType()) {
            case 0:
                handleTipsHolder((TipsViewHolder) holder, info);
                break;
            case 1:
                handleEditHolder((EditViewHolder) holder, info);
                break;
            case 2:
                handleOnlyContentHolder((OnlyContentViewHolder) holder, info);
                break;
            case 3:
                handleCheckBoxHolder((CheckBoxViewHolder) holder, info);
                break;
            case 4:
                handleAlertContentHolder((AlertContentViewHolder) holder, info);
                break;
            case 5:
                handleProgressHolder((ProgressBarViewHolder) holder, info);
                break;
            case 7:
                handleEditT1Holder((EditT1ViewHolder) holder, info);
                break;
            case 8:
                handleGroupTitleHolder((GroupTitleHolder) holder, info);
                break;
            case 9:
                handlePrefixCheckHolder((PrefixCheckHolder) holder, info);
                break;
            case 10:
                handleSmallProgressBar((SmallProgressBarHolder) holder, info);
        }
    }


    private void handleTipsHolder(TipsViewHolder holder, SettingItemInfo info) {
        holder.itemTitleTv.setText(info.getTitle());
    }


    private void handleEditHolder(EditViewHolder holder, SettingItemInfo info) {
        holder.itemTitleTv.setText(info.getTitle());
        holder.itemEditEdt.setText(info.getEditContent());
        if (info.getHintContent() != null) {
            holder.itemEditEdt.setHint(info.getHintContent());
        }
        // A gravity of 0 means no override, so the layout's own gravity stays.
        if (info.getContentGravity() != 0) {
            holder.itemEditEdt.setGravity(info.getContentGravity());
        }
        // isNextIcon false turns the row into a password field: masked single line, caret moved to
        // the end, edit icon hidden and eye toggle shown. true shows the edit icon and hides the
        // eye instead.
        if (!info.isNextIcon()) {
            holder.itemEdtIV.setVisibility(View.GONE);
            holder.itemEditEdt.setMaxLines(1);
            holder.itemEditEdt.setSingleLine();
            holder.itemEditEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            holder.itemEditEdt.setSelection(holder.itemEditEdt.length());
            holder.itemEdtEyeFl.setVisibility(View.VISIBLE);
        } else {
            holder.itemEdtIV.setVisibility(View.VISIBLE);
            holder.itemEditEdt.setSingleLine();
            holder.itemEdtEyeFl.setVisibility(View.GONE);
        }
    }


    private void handleOnlyContentHolder(OnlyContentViewHolder holder, SettingItemInfo info) {
        holder.itemTitleTv.setText(info.getTitle());
        holder.itemContentTv.setText(info.getContent());

        // Falls back to 12sp when no positive size is set, and to src_text_c2 when the colour
        // resource id is 0.
        holder.itemContentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                info.getContentTextSize() > 0 ? info.getContentTextSize() : 12);
        holder.itemContentTv.setTextColor(
                mContext.getResources().getColor(info.getContentColor() != 0 ?
                        info.getContentColor() : R.color.src_text_c2));
        holder.itemNextIv.setVisibility(info.isNextIcon() ? View.VISIBLE : View.GONE);
        holder.itemTipIv.setVisibility(info.isRedIcon() ? View.VISIBLE : View.GONE);
        holder.itemSuccessIv.setVisibility(info.isSuccessIcon() ? View.VISIBLE : View.GONE);
        holder.itemDescriptionTv.setText(info.getDescription());
        // The description line takes no space when the text is null or empty.
        holder.itemDescriptionTv.setVisibility(TextUtils.isEmpty(info.getDescription()) ? View.GONE : View.VISIBLE);
        // A row in uncheck status gets the greyer src_c5 title and keeps whatever background it
        // already had; enabled rows get the white selector background. Clicks on uncheck rows are
        // dropped in OnlyContentViewHolder.onClickItemBg.
        if (info.isUnCheckStatus()) {

            holder.itemTitleTv.setTextColor(mContext.getResources().getColor(R.color.src_c5));
        } else {
            holder.itemTitleTv.setTextColor(mContext.getResources().getColor(R.color.src_text_c1));
            holder.itemBgLl.setBackground(mContext.getResources().getDrawable(R.drawable.src_selector_item_white_bg));
        }
        // Without an explicit gravity, content is aligned to the end edge, which is right in
        // left-to-right locales.
        if (info.getContentGravity() != 0) {
            holder.itemContentTv.setGravity(info.getContentGravity());
        } else {
            holder.itemContentTv.setGravity(Gravity.END);
        }
    }


    private void handleCheckBoxHolder(CheckBoxViewHolder holder, SettingItemInfo info) {
        holder.itemTitleTv.setText(info.getTitle());
        holder.itemDescriptionTv.setText(info.getDescription());
        if (TextUtils.isEmpty(info.getDescription())) {
            holder.itemDescriptionTv.setVisibility(View.GONE);
        } else {
            holder.itemDescriptionTv.setVisibility(View.VISIBLE);
        }
        // The listener is detached before setChecked, so applying state from the model neither
        // writes back into the list nor fires OnCheckBoxChangeListener. It is reattached
        // afterwards so that user taps are reported.
        holder.itemCheckBoxCb.setOnCheckedChangeListener(null);
        holder.itemCheckBoxCb.setChecked(info.isCheckBoxEnable());
        holder.itemCheckBoxCb.setOnCheckedChangeListener(holder.mChangeListener);
    }


    private void handleAlertContentHolder(AlertContentViewHolder holder, SettingItemInfo info) {
        holder.itemTitleTv.setText(info.getTitle());
    }


    private void handleProgressHolder(ProgressBarViewHolder holder, SettingItemInfo info) {
        holder.itemRightIv.setVisibility(info.isNextIcon() ? View.VISIBLE : View.GONE);
        holder.itemRedIv.setVisibility(info.isRedIcon() ? View.VISIBLE : View.GONE);
        holder.itemRightTv.setVisibility(info.isShowContentTv() ? View.VISIBLE : View.GONE);
        holder.itemDescription.setVisibility(TextUtils.isEmpty(info.getDescription()) ? View.GONE : View.VISIBLE);
        holder.itemDescription.setText(info.getDescription());
        holder.itemRightTv.setText(info.getContent());
        holder.itemTitleTv.setText(info.getTitle());
        // clearAnimation below leaves the icon with no animation, and this check reattaches the
        // shared one on the next bind. Without it, the getAnimation calls further down would have
        // nothing to start.
        if (holder.itemRightIv.getAnimation() == null) {
            holder.itemRightIv.setAnimation(mAnimation);
        }
        //不可选择时
        if (info.isUnCheckStatus()) {
            holder.itemTitleTv.setTextColor(mContext.getResources().getColor(R.color.src_c5));
        } else {
            holder.itemTitleTv.setTextColor(mContext.getResources().getColor(R.color.src_text_c1));
        }
        // Starts the spin only if it has not started yet, so rebinding a spinning row does not
        // restart it; rows that disable animation have it cleared.
        if (info.isEnableAnimation()) {
            //是否动画
            if (!holder.itemRightIv.getAnimation().hasStarted()) {
                holder.itemRightIv.getAnimation().start();
            }
        } else {
            holder.itemRightIv.clearAnimation();
        }
    }


    private void handleEditT1Holder(EditT1ViewHolder holder, SettingItemInfo info) {
        holder.itemTitleTv.setText(info.getTitle());
        // The hint is set even when null, which clears any hint left over from a recycled row.
        holder.itemEditEdt.setHint(info.getHintContent());
        // setText fires the holder's TextWatcher, which writes the same text back into the item at
        // the row's position.
        holder.itemEditEdt.setText(info.getEditContent());
    }

    private void handleGroupTitleHolder(GroupTitleHolder holder, SettingItemInfo info) {
        holder.itemTitleTv.setText(info.getTitle());
        // A duration of 0 snaps the arrow to the stored expand state with no visible motion.
        holder.showExpand(0, info.isExpand());
    }

    private void handlePrefixCheckHolder(PrefixCheckHolder holder, SettingItemInfo info) {
        // The listener is cleared so that this setChecked has no side effect. No change listener
        // is set on this checkbox anywhere in the adapter, so rows report only through the root
        // click.
        holder.itemPrefixCb.setOnCheckedChangeListener(null);
        holder.itemPrefixCb.setChecked(info.isCheckBoxEnable());
        holder.itemTitleTv.setText(info.getTitle());
        holder.itemArrow.setVisibility(info.isNextIcon() ? View.VISIBLE : View.GONE);
        // Index 0 is the start drawable. A checked item tints it with src_c1; otherwise the filter
        // is removed, so a recycled row does not keep the tint of a previous item.
        Drawable drawable = holder.itemPrefixCb.getCompoundDrawablesRelative()[0];
        if (drawable != null) {
            if (info.isCheckBoxEnable()) {
                drawable.setColorFilter(mContext.getResources()
                        .getColor(R.color.src_c1), PorterDuff.Mode.SRC_ATOP);
            } else {
                drawable.clearColorFilter();
            }
        }
    }

    private void handleSmallProgressBar(SmallProgressBarHolder holder, SettingItemInfo info) {
        holder.firstTitleTv.setText(info.getTitle());
        holder.secondTitleTv.setText(info.getSecondTitle());
        // Progress comes only from the model here, since the holder blocks user dragging.
        holder.flowProgressPb.setProgress(info.getValueProgress());
    }

    @Override
    public int getItemViewType(int position) {
        // The item type doubles as the RecyclerView view type, which ties each item to one holder
        // class.
        return mItemData.get(position).getItemType();
    }

    @Override
    public int getItemCount() {
        // Logs on every call, and RecyclerView calls this often during layout.
        Log.i(TAG, "getItemCount: ---------->" + mItemData.size());
        return mItemData.size();
    }


    public class TipsViewHolder extends RecyclerView.ViewHolder {
        TextView itemTitleTv;

        public TipsViewHolder(View itemView) {
            super(itemView);
            itemTitleTv = (TextView) itemView.findViewById(R.id.item_title_tv);
        }
    }

    /**
     * Type-10 row: two titles, a SeekBar used only for display, and a refresh text that reports
     * clicks through OnItemClickListener.
     */
    public class SmallProgressBarHolder extends RecyclerView.ViewHolder {
        TextView firstTitleTv;
        TextView secondTitleTv;
        SeekBar flowProgressPb;
        TextView refreshTv;

        public SmallProgressBarHolder(View itemView) {
            super(itemView);
            firstTitleTv = (TextView) itemView.findViewById(R.id.first_title_tv);
            secondTitleTv = (TextView) itemView.findViewById(R.id.second_title_tv);
            flowProgressPb = (SeekBar) itemView.findViewById(R.id.flow_progress_pb);
            refreshTv = (TextView) itemView.findViewById(R.id.refresh_tv);
            refreshTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickContent(v);
                }
            });
            // Returning true consumes every touch event, so the user cannot move the bar and its
            // value changes only through handleSmallProgressBar.
            flowProgressPb.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            refreshTv.setText("refresh");
        }

        /**
         * Passes the refresh text view as the clicked view, together with the row's item and
         * position.
         */
        void onClickContent(View view) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, mItemData.get(getAdapterPosition()), getAdapterPosition());
            }
        }
    }

    /**
     * Type-6 row with no bound views; its layout is shown as inflated.
     */
    public class TipT1ViewHolder extends RecyclerView.ViewHolder {
        public TipT1ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class ProgressBarViewHolder extends RecyclerView.ViewHolder {
        TextView itemTitleTv;
        UpdateProgressBar itemProgressBar;
        TextView itemRightTv;
        ImageView itemRightIv;
        TextView itemDescription;
        ImageView itemRedIv;

        public ProgressBarViewHolder(View itemView) {
            super(itemView);
            itemTitleTv = (TextView) itemView.findViewById(R.id.item_title_tv);
            itemProgressBar = (UpdateProgressBar) itemView.findViewById(R.id.item_progress_bar);
            itemRightTv = (TextView) itemView.findViewById(R.id.item_right_tv);
            itemRightIv = (ImageView) itemView.findViewById(R.id.item_right_iv);
            itemDescription = (TextView) itemView.findViewById(R.id.item_description_tv);
            itemRedIv = (ImageView) itemView.findViewById(R.id.item_right_red_iv);
            itemView.findViewById(R.id.item_bg_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickItemBg(v);
                }
            });
        }

        /**
         * Ignores the click when the row has no adapter position (negative) or when its item is in
         * uncheck status.
         */
        void onClickItemBg(View view) {
            if (mOnItemClickListener != null && getAdapterPosition() >= 0) {
                if (!mItemData.get(getAdapterPosition()).isUnCheckStatus()) {
                    mOnItemClickListener.onItemClick(view, mItemData.get(getAdapterPosition()), getAdapterPosition());
                }
            }
        }

    }

    public class CheckBoxViewHolder extends RecyclerView.ViewHolder {
        TextView itemTitleTv;
        TextView itemDescriptionTv;
        SwitchButton itemCheckBoxCb;

        public CheckBoxViewHolder(View itemView) {
            super(itemView);
            itemTitleTv = (TextView) itemView.findViewById(R.id.item_title_tv);
            itemDescriptionTv = (TextView) itemView.findViewById(R.id.item_description_tv);
            itemCheckBoxCb = (SwitchButton) itemView.findViewById(R.id.item_checkbox_cb);
        }

        /**
         * Registered by handleCheckBoxHolder after the model state has been applied. It stores the
         * new state in the item before calling the listener, so the listener already sees the
         * updated item; positions outside the list, for example while a row is being removed, are
         * dropped.
         */
        SwitchButton.OnCheckedChangeListener mChangeListener = new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
                int position = getAdapterPosition();
                if (position >= 0 && position < mItemData.size()) {
                    mItemData.get(position).setCheckBoxEnable(isChecked);
                    if (mOnCheckBoxChangeListener != null) {
                        mOnCheckBoxChangeListener.onCheckBoxChange(buttonView, mItemData.get(position), position);
                    }
                }
            }
        };
    }

    public class AlertContentViewHolder extends RecyclerView.ViewHolder {
        TextView itemTitleTv;

        public AlertContentViewHolder(View itemView) {
            super(itemView);
            itemTitleTv = (TextView) itemView.findViewById(R.id.item_title_tv);
        }
    }

    public class OnlyContentViewHolder extends RecyclerView.ViewHolder {
        TextView itemTitleTv;
        TextView itemContentTv;
        ImageView itemNextIv;
        ImageView itemTipIv;
        TextView itemDescriptionTv;
        LinearLayout itemBgLl;
        ImageView itemSuccessIv;

        public OnlyContentViewHolder(View itemView) {
            super(itemView);
            itemTitleTv = (TextView) itemView.findViewById(R.id.item_title_tv);
            itemContentTv = (TextView) itemView.findViewById(R.id.item_content_tv);
            itemDescriptionTv = (TextView) itemView.findViewById(R.id.item_description_tv);
            itemNextIv = (ImageView) itemView.findViewById(R.id.item_next_iv);
            itemTipIv = (ImageView) itemView.findViewById(R.id.item_tip_iv);
            itemBgLl = (LinearLayout) itemView.findViewById(R.id.item_bg_ll);
            itemSuccessIv = (ImageView) itemView.findViewById(R.id.item_success_iv);
            itemBgLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickItemBg(v);
                }
            });
            // In right-to-left locales the next arrow is turned 180 degrees so it points toward
            // the end edge.
            if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) ==
                    View.LAYOUT_DIRECTION_RTL) {
                itemNextIv.setRotation(180.0f);
            }

        }

        /**
         * Bounds-checks the position first, then drops the click when no listener is set or the
         * item is in uncheck status.
         */
        void onClickItemBg(View view) {
            if (getAdapterPosition() >= 0 && getAdapterPosition() < mItemData.size()) {
                if (mOnItemClickListener != null) {
                    if (!mItemData.get(getAdapterPosition()).isUnCheckStatus()) {
                        mOnItemClickListener.onItemClick(view, mItemData.get(getAdapterPosition()), getAdapterPosition());
                    }
                }
            }
        }
    }

    /**
     * Type-7 row: an edit field limited to 10 characters whose text is mirrored into the item's
     * editContent on every change.
     */
    public class EditT1ViewHolder extends RecyclerView.ViewHolder {
        TextView itemTitleTv;
        EditText itemEditEdt;


        public EditT1ViewHolder(View itemView) {
            super(itemView);
            itemTitleTv = (TextView) itemView.findViewById(R.id.item_title_tv);
            itemEditEdt = (EditText) itemView.findViewById(R.id.item_edit_edt);
            itemEditEdt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    Log.d(TAG, "onTextChanged: ------->" + s.toString());
                    // Keeps the model in step with each keystroke at the row's current position.
                    mItemData.get(getAdapterPosition()).setEditContent(s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // LengthFilter counts characters and also applies to setText, so text longer than 10
            // characters from handleEditT1Holder is cut to 10.
            itemEditEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            itemEditEdt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switches the keyboard to digits on tap, then focuses the field with the
                    // caret at the end.
                    itemEditEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
                    itemEditEdt.requestFocus();
                    itemEditEdt.setSelection(itemEditEdt.getText().length());
                }
            });


            itemEditEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Returning false leaves the editor action to the default handling.
                    return false;
                }
            });
        }

    }

    /**
     * Type-8 group header whose arrow turns to show whether the group is expanded.
     */
    public class GroupTitleHolder extends RecyclerView.ViewHolder {
        TextView itemTitleTv;
        ImageView itemTitleArrow;
        private boolean mRTL;

        public GroupTitleHolder(View itemView) {
            super(itemView);
            itemTitleTv = (TextView) itemView.findViewById(R.id.item_title_tv);
            itemTitleArrow = (ImageView) itemView.findViewById(R.id.item_title_arrow_iv);
            itemTitleTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickTitle(v);
                }
            });
            // The layout direction is read once, when the holder is created.
            mRTL = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
        }

        /**
         * Animates toward the opposite of the item's stored expand flag over 300 ms and then
         * reports the click. It does not change isExpand itself, and nothing happens at all when
         * no click listener is set.
         */
        void onClickTitle(View view) {
            if (mOnItemClickListener != null) {
                showExpand(300, !mItemData.get(getAdapterPosition()).isExpand());
                mOnItemClickListener.onItemClick(view, mItemData.get(getAdapterPosition()), getAdapterPosition());
            }
        }

        /**
         * Collapsed points the arrow to -90 degrees (90 in right-to-left) and expanded points it
         * to 0. For example, isExpand true in left-to-right animates -90 to 0 and false animates 0
         * to -90; the start value is fixed, so the arrow first jumps to it.
         */
        void showExpand(int duration, boolean isExpand) {
            float start = 0;
            float end = mRTL ? 90 : -90;
            if (isExpand) {
                start = mRTL ? 90 : -90;
                end = 0;
            }
            ObjectAnimator.ofFloat(itemTitleArrow, "rotation", start, end)
                    .setDuration(duration)
                    .start();
        }

    }


    /**
     * Type-1 row: an edit field that is either plain text with an edit icon or a password field
     * with a show/hide eye, writing each change into the item.
     */
    public class EditViewHolder extends RecyclerView.ViewHolder {
        TextView itemTitleTv;
        EditText itemEditEdt;
        ImageView itemEdtIV;
        ImageView itemEdtEyeIv;
        FrameLayout itemEdtEyeFl;

        public EditViewHolder(View itemView) {
            super(itemView);
            itemTitleTv = (TextView) itemView.findViewById(R.id.item_title_tv);
            itemEditEdt = (EditText) itemView.findViewById(R.id.item_edit_edt);
            itemEdtIV = (ImageView) itemView.findViewById(R.id.item_edit_iv);
            itemEdtEyeIv = itemView.findViewById(R.id.password_eye_iv);
            itemEdtEyeFl = itemView.findViewById(R.id.password_eye_fl);
            itemEdtIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickEditIv(v);
                }
            });
            itemEdtEyeFl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickPwdEyeIv(v);
                }
            });
            itemEditEdt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String text = s.toString();
                    SettingItemInfo info = mItemData.get(getAdapterPosition());
                    // When the item sets a maximum, LimitStringTool.limitByteCount may return a
                    // shortened string and caret. setText then fires this watcher again with that
                    // text before the outer call stores it, so editContent ends up holding the
                    // shortened text.
                    if (info.getContentMaxLength() > 0) {
                        LimitStringTool.LimitString limitString =
                                LimitStringTool.limitByteCount(text, start, before, count, info.getContentMaxLength());
                        if (limitString != null) {
                            text = limitString.toString();
                            itemEditEdt.setText(text);
                            itemEditEdt.setSelection(limitString.getSelectPosition());
                        }
                    }
                    info.setEditContent(text);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        /**
         * Focuses the field with the caret at the end and toggles the soft keyboard, showing it if
         * hidden and hiding it if shown.
         */
        void onClickEditIv(View view) {
            itemEditEdt.requestFocus();
            itemEditEdt.setSelection(itemEditEdt.getText().length());
            InputMethodManager inputManager = (InputMethodManager) itemEditEdt
                    .getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }

        void onClickPwdEyeIv(View view) {
            // The identity comparison works because the platform hands out one shared
            // PasswordTransformationMethod instance. The first tap reveals the text and shows the
            // open-eye icon, and the next tap masks it again; the caret is put back at the end
            // after each switch.
            if (itemEditEdt.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
                itemEditEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                itemEditEdt.setSelection(itemEditEdt.getText().toString().length());
                itemEdtEyeIv.setImageResource(R.mipmap.icon_login_show);
            } else {
                itemEditEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                itemEditEdt.setSelection(itemEditEdt.getText().toString().length());
                itemEdtEyeIv.setImageResource(R.mipmap.icon_login_hide);
            }
        }
    }


    /**
     * Type-9 row: a checkbox with a start icon and an optional arrow; clicks anywhere on the root
     * layout are reported as a row click.
     */
    public class PrefixCheckHolder extends RecyclerView.ViewHolder {
        TextView itemTitleTv;
        CheckBox itemPrefixCb;
        ImageView itemArrow;

        public PrefixCheckHolder(View itemView) {
            super(itemView);
            itemTitleTv = (TextView) itemView.findViewById(R.id.item_title_tv);
            itemPrefixCb = (CheckBox) itemView.findViewById(R.id.item_prefix_cb);
            itemArrow = (ImageView) itemView.findViewById(R.id.item_next_iv);
            itemView.findViewById(R.id.item_root_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickContent(v);
                }
            });

            // Resizes the start drawable to a 20 dp square; setCompoundDrawables keeps these
            // explicit bounds and places the drawable on the left.
            Drawable drawable = itemPrefixCb.getCompoundDrawablesRelative()[0];
            if (drawable != null) {
                int iconSize = DisplayUtil.dip2px(mContext, 20);
                drawable.setBounds(0, 0, iconSize, iconSize);
                itemPrefixCb.setCompoundDrawables(drawable, null, null, null);
            }
            // In right-to-left locales the arrow is turned 180 degrees so it points toward the end
            // edge.
            if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                itemArrow.setRotation(180.0f);
            }
        }


        void onClickContent(View view) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, mItemData.get(getAdapterPosition()), getAdapterPosition());
            }
        }

    }


    /**
     * One full turn (0 to 359 degrees) around the view centre every 5000 ms, repeating forever at
     * constant speed.
     */
    public void initAnimation() {
        mAnimation = new RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mAnimation.setInterpolator(new LinearInterpolator());
        mAnimation.setDuration(5000);
        mAnimation.setRepeatCount(Animation.INFINITE);
    }

    /**
     * Receives the clicked view, the row's live SettingItemInfo from the adapter list and its
     * adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, SettingItemInfo itemInfo, int position);
    }

    /**
     * Replaces any earlier listener, since only one is kept; with null, the click handlers report
     * nothing and group headers no longer animate on click.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }


    public interface OnCheckBoxChangeListener {
        void onCheckBoxChange(View view, SettingItemInfo itemInfo, int position);
    }

    /**
     * Replaces any earlier listener; with null, switch changes are still stored in the items but
     * not reported.
     */
    public void setOnCheckBoxChangeListener(OnCheckBoxChangeListener listener) {
        mOnCheckBoxChangeListener = listener;
    }

}
