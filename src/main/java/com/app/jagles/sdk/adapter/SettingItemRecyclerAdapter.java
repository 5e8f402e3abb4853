/*
 * Drives a settings list in a RecyclerView. Each SettingItemInfo in mItemData carries an integer
 * item type, and that one number picks the layout and holder in onCreateViewHolder, the bind
 * routine in onBindViewHolder, and the cast each routine relies on. Static addItem helpers build
 * SettingItemInfo rows for the common types. Holders write user input back into the shared
 * mItemData entries (edit text, switch state) and pass taps to one OnItemClickListener, while
 * switch changes go to OnCheckBoxChangeListener. Type 5 rows use a spinning RotateAnimation kept
 * in mAnimation, which initAnimation recreates whenever such a holder is created.
 */
package com.app.jagles.sdk.adapter;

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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.jagles.R;
import com.app.jagles.sdk.pojo.SettingItemInfo;
import com.app.jagles.sdk.utils.DisplayUtil;
import com.app.jagles.sdk.utils.LimitStringTool;
import com.app.jagles.sdk.widget.SwitchButton;
import com.app.jagles.sdk.widget.UpdateProgressBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SettingItemRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "SettingItemAdapter";
    private Context mContext;
    /**
     * Backing list owned by the adapter; getData returns this same object, so edits made through
     * it change the rows without any notify call.
     */
    private List<SettingItemInfo> mItemData = new ArrayList<SettingItemInfo>();
    private OnItemClickListener mOnItemClickListener;
    private OnCheckBoxChangeListener mOnCheckBoxChangeListener;
    /**
     * Set by initAnimation when a type 5 holder is created; handleProgressHolder attaches it to a
     * row's right icon only when that icon has no animation yet.
     */
    private RotateAnimation mAnimation;

    /**
     * Receives taps from content, progress, group title, prefix check and small progress rows,
     * along with the row's info and adapter position.
     */
    public interface OnItemClickListener {
        public void onItemClick(View itemView, SettingItemInfo info, int position);
    }

    /**
     * Called after a switch row has already stored its new state in the info passed in.
     */
    public interface OnCheckBoxChangeListener {
        public void onCheckBoxChange(View itemView, SettingItemInfo info, int position);
    }

    public SettingItemRecyclerAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Shorthand that passes bNext as true, so type 2 rows built here show the next arrow.
     */
    public static SettingItemInfo addItem(int type, String title, String... content) {
        return addItem(true, type, title, content);
    }

    /**
     * Title and content[0] are set for every type, so content needs at least one string or this
     * throws ArrayIndexOutOfBoundsException. content[1], when given, becomes the hint for types 1
     * and 7 or the description for types 2, 3 and 5, and type 7 reads it unconditionally, so it
     * needs two strings. Example: addItem(2, "Name", "cam", "note") gives content "cam",
     * description "note" and the next icon on.
     */
    public static SettingItemInfo addItem(boolean bNext, int type, String title, String... content) {
        SettingItemInfo info = new SettingItemInfo();
        info.setItemType(type);
        info.setTitle(title);
        info.setContent(content[0]);
        switch (type) {
            // Edit rows show editContent in their field, seeded here from content[0].
            case 1:
                info.setEditContent(content[0]);
                if (content.length > 1) {
                    info.setHintContent(content[1]);
                }
                break;
            // Only type 2 uses bNext; the other types leave the next icon flag untouched.
            case 2:
                info.setNextIcon(bNext);
                if (content.length > 1) {
                    info.setDescription(content[1]);
                }
                break;
            case 3:
                info.setContent(content[0]);
                if (content.length > 1) {
                    info.setDescription(content[1]);
                }
                break;
            case 5:
                info.setTitle(title);
                info.setContent(content[0]);
                if (content.length > 1) {
                    info.setDescription(content[1]);
                }
                break;
            case 7:
                info.setEditContent(content[0]);
                info.setHintContent(content[1]);
                break;
            default:
                break;
        }
        return info;
    }

    /**
     * 设置请求的数据集并通知页面代码刷新布局
     *
     * @param infoList 要设置的数据集
     */
    public void setItemData(List<SettingItemInfo> infoList) {
        // infoList may be the list from getData(), so it is copied before clear() empties it.
        List<SettingItemInfo> copy = new ArrayList<SettingItemInfo>(infoList);
        mItemData.clear();
        mItemData.addAll(copy);
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, so changes made through it show only after the caller sends a
     * matching notify call.
     */
    public List<SettingItemInfo> getData() {
        return mItemData;
    }

    /**
     * position must lie in 0..size, as List.add requires; inserting at size appends.
     */
    public void addItem(SettingItemInfo info, int position) {
        mItemData.add(position, info);
        notifyItemInserted(position);
    }

    /**
     * A negative position, such as RecyclerView.NO_POSITION (-1) from getAdapterPosition, is
     * ignored; a position at or past the size throws from List.remove.
     */
    public void removeItem(int position) {
        Log.i(TAG, "removeItem: ----->" + position);
        if (position < 0) {
            return;
        }
        mItemData.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * viewType is the item type from getItemViewType. Each case inflates a layout without
     * attaching it to parent, since RecyclerView attaches the row itself. Types outside 0 to 10
     * leave holder null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View itemView;
        switch (viewType) {
            case 0:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.main_item_setting_tips_layout, parent, false);
                holder = new TipsViewHolder(itemView);
                break;
            case 1:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.main_item_setting_edit_layout, parent, false);
                holder = new EditViewHolder(itemView);
                break;
            case 2:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.main_item_settting_only_content_layout, parent, false);
                holder = new OnlyContentViewHolder(itemView);
                break;
            case 3:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.main_item_setting_checkbox_layout, parent, false);
                holder = new CheckBoxViewHolder(itemView);
                break;
            case 4:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.main_item_setting_alert_content_layout, parent, false);
                holder = new AlertContentViewHolder(itemView);
                break;
            case 5:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.main_item_setting_progressbar_layout, parent, false);
                holder = new ProgressBarViewHolder(itemView);
                // Creates a fresh RotateAnimation for each new type 5 holder; holders built
                // earlier keep whatever animation they already have attached.
                initAnimation();
                break;
            case 6:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.main_item_setting_tips_t1_layout, parent, false);
                holder = new TipT1ViewHolder(itemView);
                break;
            case 7:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.main_item_setting_edit_t1_layout, parent, false);
                holder = new EditT1ViewHolder(itemView);
                break;
            case 8:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.main_item_setting_group_title_layout, parent, false);
                holder = new GroupTitleHolder(itemView);
                break;
            case 9:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.main_item_setting_prefix_check_layout, parent, false);
                holder = new PrefixCheckHolder(itemView);
                break;
            case 10:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.main_item_setting_small_progress_bar_layout, parent, false);
                holder = new SmallProgressBarHolder(itemView);
                break;
            default:
                break;
        }
        return holder;
    }

    /**
     * Dispatches on the row's item type, which matches the viewType its holder was created for, so
     * each cast holds. Type 6 has no case, so its row keeps the layout as inflated.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SettingItemInfo info = mItemData.get(position);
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
                break;
            default:
                break;
        }

    }

    private void handleTipsHolder(TipsViewHolder itemHolder, SettingItemInfo info) {
        itemHolder.itemTitleTv.setText(info.getTitle());
    }

    /**
     * The hint is set only when non-null and the gravity only when non-zero; otherwise the
     * EditText keeps whatever hint or gravity it already has.
     */
    private void handleEditHolder(EditViewHolder itemHolder, SettingItemInfo info) {
        itemHolder.itemTitleTv.setText(info.getTitle());
        // setText fires the holder's TextWatcher, which writes the same text back into this info.
        itemHolder.itemEditEdt.setText(info.getEditContent());
        if (info.getHintContent() != null) {
            itemHolder.itemEditEdt.setHint(info.getHintContent());
        }
        if (info.getContentGravity() != 0) {
            itemHolder.itemEditEdt.setGravity(info.getContentGravity());
        }
        // With isNextIcon false the row becomes a masked password field: no edit icon, a single
        // line, masked characters, the cursor at the end and the show/hide eye visible. With it
        // true the edit icon shows and the eye is hidden.
        if (!info.isNextIcon()) {
            itemHolder.itemEdtIV.setVisibility(View.GONE);
            itemHolder.itemEditEdt.setMaxLines(1);
            itemHolder.itemEditEdt.setSingleLine();
            itemHolder.itemEditEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            // Places the cursor after the last character so typing appends.
            itemHolder.itemEditEdt.setSelection(itemHolder.itemEditEdt.length());
            itemHolder.itemEdtEyeFl.setVisibility(View.VISIBLE);
        } else {
            itemHolder.itemEdtIV.setVisibility(View.VISIBLE);
            itemHolder.itemEditEdt.setSingleLine();
            itemHolder.itemEdtEyeFl.setVisibility(View.GONE);
        }

    }

    /**
     * Defaults: content text is 12 sp when contentTextSize is not positive, uses color resource
     * src_text_c2 when contentColor is 0, and is right/end aligned when contentGravity is 0.
     */
    private void handleOnlyContentHolder(OnlyContentViewHolder itemHolder, SettingItemInfo info) {
        itemHolder.itemTitleTv.setText(info.getTitle());
        itemHolder.itemContentTv.setText(info.getContent());
        itemHolder.itemContentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, (info.getContentTextSize() > 0) ? info.getContentTextSize() : 12);
        // contentColor holds a color resource id, not an ARGB value, because it is passed to
        // Resources.getColor.
        itemHolder.itemContentTv.setTextColor(mContext.getResources().getColor((info.getContentColor() != 0) ? info.getContentColor() : R.color.src_text_c2));
        itemHolder.itemNextIv.setVisibility(info.isNextIcon() ? View.VISIBLE : View.GONE);
        itemHolder.itemTipIv.setVisibility(info.isRedIcon() ? View.VISIBLE : View.GONE);
        itemHolder.itemSuccessIv.setVisibility(info.isSuccessIcon() ? View.VISIBLE : View.GONE);
        itemHolder.itemDescriptionTv.setText(info.getDescription());
        // The description line is collapsed when its text is null or empty.
        itemHolder.itemDescriptionTv.setVisibility(TextUtils.isEmpty(info.getDescription()) ? View.GONE : View.VISIBLE);
        // Rows in the unchecked status get the src_c5 title color, and onClickItemBg ignores their
        // taps; only the other branch sets the white selector background.
        if (info.isUnCheckStatus()) {
            itemHolder.itemTitleTv.setTextColor(mContext.getResources().getColor(R.color.src_c5));
        } else {
            itemHolder.itemTitleTv.setTextColor(mContext.getResources().getColor(R.color.src_text_c1));
            itemHolder.itemBgLl.setBackground(mContext.getResources().getDrawable(R.drawable.src_selector_item_white_bg));
        }
        if (info.getContentGravity() != 0) {
            itemHolder.itemContentTv.setGravity(info.getContentGravity());
        } else {
            itemHolder.itemContentTv.setGravity(Gravity.RIGHT | Gravity.END);//默认右对齐
        }
    }

    private void handleCheckBoxHolder(CheckBoxViewHolder itemHolder, SettingItemInfo info) {
        itemHolder.itemTitleTv.setText(info.getTitle());
        itemHolder.itemDescriptionTv.setText(info.getDescription());
        if (TextUtils.isEmpty(info.getDescription())) {
            itemHolder.itemDescriptionTv.setVisibility(View.GONE);
        } else {
            itemHolder.itemDescriptionTv.setVisibility(View.VISIBLE);
        }
        // The listener is detached while the stored state is applied, so binding does not run
        // mChangeListener, which would rewrite the info and call OnCheckBoxChangeListener as if
        // the user had toggled.
        itemHolder.itemCheckBoxCb.setOnCheckedChangeListener(null);
        itemHolder.itemCheckBoxCb.setChecked(info.isCheckBoxEnable());
        itemHolder.itemCheckBoxCb.setOnCheckedChangeListener(itemHolder.mChangeListener);
    }

    private void handleAlertContentHolder(AlertContentViewHolder itemHolder, SettingItemInfo info) {
        itemHolder.itemTitleTv.setText(info.getTitle());
    }

    /**
     * Visibility of the right icon, red dot, right text and description follows the info flags;
     * the right icon also carries the spinning animation.
     */
    private void handleProgressHolder(ProgressBarViewHolder itemHolder, SettingItemInfo info) {
        itemHolder.itemRightIv.setVisibility(info.isNextIcon() ? View.VISIBLE : View.GONE);
        itemHolder.itemRedIv.setVisibility(info.isRedIcon() ? View.VISIBLE : View.GONE);
        itemHolder.itemRightTv.setVisibility(info.isShowContentTv() ? View.VISIBLE : View.GONE);
        itemHolder.itemDescription.setVisibility(TextUtils.isEmpty(info.getDescription()) ? View.GONE : View.VISIBLE);
        itemHolder.itemDescription.setText(info.getDescription());
        itemHolder.itemRightTv.setText(info.getContent());
        itemHolder.itemTitleTv.setText(info.getTitle());
        // Attaches mAnimation only when the view has none; after clearAnimation below,
        // getAnimation returns null, so the next bind attaches the current mAnimation again.
        if (itemHolder.itemRightIv.getAnimation() == null) {
            itemHolder.itemRightIv.setAnimation(mAnimation);
        }
        if (info.isUnCheckStatus()) {
            itemHolder.itemTitleTv.setTextColor(mContext.getResources().getColor(R.color.src_c5));
        } else {
            itemHolder.itemTitleTv.setTextColor(mContext.getResources().getColor(R.color.src_text_c1));
        }
        // With enableAnimation set, the icon spins a full turn every 5 s, and it is started only
        // if it has not started yet, so a rebind does not restart it. Otherwise the animation is
        // removed from the view.
        if (info.isEnableAnimation()) {
            if (!itemHolder.itemRightIv.getAnimation().hasStarted()) {
                itemHolder.itemRightIv.getAnimation().start();
            }
        } else {
            itemHolder.itemRightIv.clearAnimation();
        }
    }

    private void handleEditT1Holder(EditT1ViewHolder itemHolder, SettingItemInfo info) {
        itemHolder.itemTitleTv.setText(info.getTitle());
        itemHolder.itemEditEdt.setText(info.getEditContent());
        // Unlike handleEditHolder, the hint is set even when it is null.
        itemHolder.itemEditEdt.setHint(info.getHintContent());
    }

    private void handleGroupTitleHolder(GroupTitleHolder itemHolder, SettingItemInfo info) {
        itemHolder.itemTitleTv.setText(info.getTitle());
        // Duration 0 puts the arrow at its expanded or collapsed angle at once, with no visible
        // turn.
        itemHolder.showExpand(0, info.isExpand());
    }

    /**
     * The holder never sets a change listener on this check box; setting null here keeps any
     * earlier one from firing on setChecked.
     */
    private void handlePrefixCheckHolder(PrefixCheckHolder itemHolder, SettingItemInfo info) {
        itemHolder.itemPrefixCb.setOnCheckedChangeListener(null);
        itemHolder.itemPrefixCb.setChecked(info.isCheckBoxEnable());
        itemHolder.itemTitleTv.setText(info.getTitle());
        itemHolder.itemArrow.setVisibility(info.isNextIcon() ? View.VISIBLE : View.GONE);
        // Index 0 of getCompoundDrawablesRelative is the start drawable. When checked it is tinted
        // src_c1 with SRC_ATOP, which recolors its visible pixels; when unchecked the tint is
        // cleared.
        Drawable checkBoxDrawable = itemHolder.itemPrefixCb.getCompoundDrawablesRelative()[0];
        if (checkBoxDrawable != null) {
            if (info.isCheckBoxEnable()) {
                checkBoxDrawable.setColorFilter(mContext.getResources().getColor(R.color.src_c1), PorterDuff.Mode.SRC_ATOP);
            } else {
                checkBoxDrawable.clearColorFilter();
            }
        }
    }

    private void handleSmallProgressBar(SmallProgressBarHolder itemHolder, SettingItemInfo info) {
        itemHolder.firstTitleTv.setText(info.getTitle());
        itemHolder.secondTitleTv.setText(info.getSecondTitle());
        // valueProgress goes straight into the SeekBar, which clamps it to its 0..max range; the
        // bar cannot be dragged, so this is its only source of progress.
        itemHolder.flowProgressPb.setProgress(info.getValueProgress());
    }

    /**
     * Returning the info's item type keeps onCreateViewHolder and onBindViewHolder on the same
     * numbering, 0 to 10.
     */
    @Override
    public int getItemViewType(int position) {
        return mItemData.get(position).getItemType();
    }

    @Override
    public int getItemCount() {
        // Logs on every call, and RecyclerView calls this often during layout.
        Log.i(TAG, "getItemCount: ---------->" + mItemData.size());
        return mItemData.size();
    }

    /**
     * Rotates from 0 to 359 degrees about the view's center over 5000 ms and repeats forever at
     * constant speed, about 72 degrees a second.
     */
    public void initAnimation() {
        mAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        mAnimation.setInterpolator(new LinearInterpolator());
        mAnimation.setDuration(5000);
        mAnimation.setRepeatCount(Animation.INFINITE);
    }

    public class TipsViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_title_tv)
        TextView itemTitleTv;

        public TipsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Type 1 row: an EditText whose changes are written back into the row's info, an edit icon
     * that focuses it and opens the keyboard, and an eye button that switches password masking.
     */
    public class EditViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_title_tv)
        TextView itemTitleTv;
        @BindView(R.id.item_edit_edt)
        EditText itemEditEdt;
        @BindView(R.id.item_edit_iv)
        ImageView itemEdtIV;
        @BindView(R.id.password_eye_iv)
        ImageView itemEdtEyeIv;
        @BindView(R.id.password_eye_fl)
        FrameLayout itemEdtEyeFl;

        public EditViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The watcher is added once per holder and looks up the info by the current adapter
            // position on every change, so it follows the holder across rebinds.
            itemEditEdt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    String input = charSequence.toString();
                    SettingItemInfo info = mItemData.get(getAdapterPosition());
                    // A positive contentMaxLength turns on LimitStringTool.limitByteCount. A
                    // non-null result replaces the text and cursor, and that setText runs this
                    // method again with the replaced text before the outer call stores input.
                    if (info.getContentMaxLength() > 0) {
                        LimitStringTool.LimitString limitString = LimitStringTool.limitByteCount(input, start, before, count, info.getContentMaxLength());
                        if (limitString != null) {
                            input = limitString.toString();
                            itemEditEdt.setText(input);
                            itemEditEdt.setSelection(limitString.getSelectPosition());
                        }
                    }
                    // Keeps the info in step with what the user typed, so getData reflects the
                    // field without a separate read.
                    info.setEditContent(input);
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }

        /**
         * Gives the field focus, puts the cursor at the end, then toggles the soft keyboard
         * through InputMethodManager.
         */
        @OnClick(R.id.item_edit_iv)
        void onClickEditIv(View view) {
            itemEditEdt.requestFocus();
            itemEditEdt.setSelection(itemEditEdt.getText().length());
            InputMethodManager imm = (InputMethodManager) itemEditEdt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }

        /**
         * Compares the transformation with the PasswordTransformationMethod singleton by identity.
         * Masked text becomes visible through HideReturnsTransformationMethod and gets the show
         * icon; anything else becomes masked and gets the hide icon. Both branches put the cursor
         * after the last character.
         */
        @OnClick(R.id.password_eye_fl)
        void onClickPwdEyeIv(View view) {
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
     * Type 2 row showing a title, right-side content, an optional description and next, tip and
     * success icons; taps on the background go to OnItemClickListener.
     */
    public class OnlyContentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_title_tv)
        TextView itemTitleTv;
        @BindView(R.id.item_content_tv)
        TextView itemContentTv;
        @BindView(R.id.item_description_tv)
        TextView itemDescriptionTv;
        @BindView(R.id.item_next_iv)
        ImageView itemNextIv;
        @BindView(R.id.item_tip_iv)
        ImageView itemTipIv;
        @BindView(R.id.item_bg_ll)
        LinearLayout itemBgLl;
        @BindView(R.id.item_success_iv)
        ImageView itemSuccessIv;

        public OnlyContentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // In right-to-left locales the next arrow is turned 180 degrees so it points in the
            // reading direction.
            if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                itemNextIv.setRotation(180);
            }
        }

        @OnClick(R.id.item_bg_ll)
        void onClickItemBg(View view) {
            // getAdapterPosition is -1 when the holder has no current position, and a position
            // past the list end would throw from get, so such taps are dropped.
            if (getAdapterPosition() < 0 || getAdapterPosition() >= mItemData.size()) {
                return;
            }
            // Rows in the unchecked status do not report taps.
            if (mOnItemClickListener != null && !mItemData.get(getAdapterPosition()).isUnCheckStatus()) {
                mOnItemClickListener.onItemClick(view, mItemData.get(getAdapterPosition()), getAdapterPosition()
                );
            }
        }
    }


    /**
     * Type 3 row with a SwitchButton whose state is stored in the row's info.
     */
    public class CheckBoxViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_title_tv)
        TextView itemTitleTv;
        @BindView(R.id.item_description_tv)
        TextView itemDescriptionTv;
        @BindView(R.id.item_checkbox_cb)
        SwitchButton itemCheckBoxCb;
        /**
         * Made once per holder and reattached by handleCheckBoxHolder after each bind. Invalid
         * positions are dropped, so a switch change on a row that has no position changes nothing;
         * otherwise the info is updated before the listener is called.
         */
        SwitchButton.OnCheckedChangeListener mChangeListener = new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
                int position = getAdapterPosition();
                if (position < 0 || position >= mItemData.size()) {
                    return;
                }
                final SettingItemInfo info = mItemData.get(position);
                info.setCheckBoxEnable(isChecked);
                if (mOnCheckBoxChangeListener != null) {
                    mOnCheckBoxChangeListener.onCheckBoxChange(buttonView, mItemData.get(position), position);
                }
            }
        };

        public CheckBoxViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public class AlertContentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_title_tv)
        TextView itemTitleTv;

        public AlertContentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Type 5 row with a custom progress bar, right text, a right icon that can spin, a description
     * and a red dot; only taps on the background are handled.
     */
    public class ProgressBarViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_title_tv)
        TextView itemTitleTv;
        @BindView(R.id.item_progress_bar)
        UpdateProgressBar itemProgressBar;
        @BindView(R.id.item_right_tv)
        TextView itemRightTv;
        @BindView(R.id.item_right_iv)
        ImageView itemRightIv;
        @BindView(R.id.item_description_tv)
        TextView itemDescription;
        @BindView(R.id.item_right_red_iv)
        ImageView itemRedIv;

        public ProgressBarViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Uses the same position guard and unchecked-status rule as
         * OnlyContentViewHolder.onClickItemBg.
         */
        @OnClick(R.id.item_bg_ll)
        void onClickItemBg(View view) {
            if (getAdapterPosition() < 0 || getAdapterPosition() >= mItemData.size()) {
                return;
            }
            if (mOnItemClickListener != null && !mItemData.get(getAdapterPosition()).isUnCheckStatus()) {
                mOnItemClickListener.onItemClick(view, mItemData.get(getAdapterPosition()), getAdapterPosition());
            }
        }
    }

    /**
     * Type 6 row; it binds no fields, and onBindViewHolder has no case for it.
     */
    public class TipT1ViewHolder extends RecyclerView.ViewHolder {

        public TipT1ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Type 7 row: an EditText capped at 10 characters whose text is stored in the row's info.
     */
    public class EditT1ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_title_tv)
        TextView itemTitleTv;
        @BindView(R.id.item_edit_edt)
        EditText itemEditEdt;

        public EditT1ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

            itemEditEdt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    Log.d(TAG, "onTextChanged: ------->" + charSequence.toString());
                    // Each change overwrites editContent of the info at the holder's current
                    // position.
                    SettingItemInfo info = mItemData.get(getAdapterPosition());
                    info.setEditContent(charSequence.toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            // LengthFilter(10) keeps only what fits in ten characters; pasting twelve digits into
            // an empty field keeps the first ten.
            itemEditEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            //点击弹出键盘
            itemEditEdt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The input type is switched to numbers only when the field is tapped, so the
                    // keyboard that opens after the tap is numeric.
                    itemEditEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
                    itemEditEdt.requestFocus();
                    itemEditEdt.setSelection(itemEditEdt.getText().length());
                }
            });
            itemEditEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

                    // Returning false leaves the editor action to the default handling.
                    return false;
                }
            });
        }
    }

    /**
     * Type 8 header whose arrow shows the expanded or collapsed state; mRTL, read once from the
     * default locale, picks the collapsed angle.
     */
    public class GroupTitleHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_title_tv)
        TextView itemTitleTv;
        @BindView(R.id.item_title_arrow_iv)
        ImageView itemTitleArrow;

        private boolean mRTL;

        public GroupTitleHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            mRTL = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
        }

        /**
         * Animates the arrow over 300 ms toward the opposite of the stored isExpand, then reports
         * the tap. It does not change isExpand itself, and nothing happens when no listener is
         * set. Example: with isExpand true in LTR the arrow turns from 0 to -90.
         */
        @OnClick(R.id.item_title_tv)
        void onClickTitle(View view) {
            if (mOnItemClickListener != null) {
                showExpand(300, !mItemData.get(getAdapterPosition()).isExpand());
                mOnItemClickListener.onItemClick(view, mItemData.get(getAdapterPosition()), getAdapterPosition());
            }
        }

        // Expanded arrow rests at 0 degrees, collapsed at 90 (RTL) or -90 (LTR)
        void showExpand(int duration, boolean show) {
            int collapsed = mRTL ? 90 : -90;
            int from = show ? collapsed : 0;
            int to = show ? 0 : collapsed;
            // Both angles are passed to ObjectAnimator, so the turn always begins from the fixed
            // start angle rather than the arrow's current rotation.
            ObjectAnimator.ofFloat(itemTitleArrow, "rotation", from, to).setDuration(duration).start();
        }
    }

    /**
     * Type 9 row with a leading check box whose start drawable is sized and tinted, a title and an
     * optional arrow; taps on the root layout go to OnItemClickListener.
     */
    public class PrefixCheckHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_title_tv)
        TextView itemTitleTv;
        @BindView(R.id.item_prefix_cb)
        CheckBox itemPrefixCb;
        @BindView(R.id.item_next_iv)
        ImageView itemArrow;

        public PrefixCheckHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            Drawable checkBoxDrawable = itemPrefixCb.getCompoundDrawablesRelative()[0];
            if (checkBoxDrawable != null) {
                // The start drawable gets fixed square bounds of 20 dp, converted to pixels by
                // DisplayUtil.dip2px. setCompoundDrawables is used because it keeps bounds set by
                // hand.
                int mPixelSize = DisplayUtil.dip2px(mContext, 20);
                checkBoxDrawable.setBounds(0, 0, mPixelSize, mPixelSize);
                itemPrefixCb.setCompoundDrawables(checkBoxDrawable, null, null, null);
            }
            // The arrow is mirrored for right-to-left locales, as in OnlyContentViewHolder.
            if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                itemArrow.setRotation(180);
            }
        }

        @OnClick(R.id.item_root_ll)
        void onClickContent(View view) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, mItemData.get(getAdapterPosition()), getAdapterPosition());
            }
        }
    }

    /**
     * Type 10 row showing two titles and a read-only SeekBar, with a refresh text that reports
     * taps to OnItemClickListener.
     */
    public class SmallProgressBarHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.first_title_tv)
        TextView firstTitleTv;
        @BindView(R.id.second_title_tv)
        TextView secondTitleTv;
        @BindView(R.id.flow_progress_pb)
        SeekBar flowProgressPb;
        @BindView(R.id.refresh_tv)
        TextView refreshTv;

        public SmallProgressBarHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Returning true consumes every touch, so the SeekBar cannot be dragged and shows only
            // the progress set in handleSmallProgressBar.
            flowProgressPb.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            refreshTv.setText("refresh");
        }

        @OnClick(R.id.refresh_tv)
        void onClickContent(View view) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, mItemData.get(getAdapterPosition()), getAdapterPosition());
            }
        }
    }

    /**
     * One listener serves every row type that reports taps; setting null stops them all, since
     * each tap handler checks for null first.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Only switch rows use this listener.
     */
    public void setOnCheckBoxChangeListener(OnCheckBoxChangeListener onCheckBoxChangeListener) {
        this.mOnCheckBoxChangeListener = onCheckBoxChangeListener;
    }

}
