/*
 * Dialog used either to delete or to set a preset, chosen by the event code DEL_PRESET or
 * SETTING_PRESET. It shows a title, an optional name field and a preset image. Confirm and cancel
 * both report to DialogItemListener with the current event. The dialog closes only when the
 * listener returns true, or at once when no listener is set. Views are looked up in onCreate, so
 * setters such as setPresetImage, setTitleText and setEditText need the dialog to be created
 * first, e.g. after show. Screen size and paddings are read once, in the constructor.
 */
package com.solvitix.urmet.jagles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.text.TextUtilsCompat;

import com.app.jagles.R;
import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.dialog.CommonDialog;

import java.util.Locale;

public class JA_PresetHintDialog extends CommonDialog {

    private static final String TAG = "JA_PresetHintDialog";
    TextView mTitleTv;
    LinearLayout mPresetEditLl;
    ImageView mPresetIv;
    EditText mPresetEditEt;
    ImageView mPresetClearIv;
    TextView mCancelTv;
    TextView mConfirmTv;

    /**
     * Returning true dismisses the dialog; returning false leaves it open.
     */
    public interface DialogItemListener {
        boolean onClickItem(int event, boolean clickConfirm, String name, String imagePath);
    }

    public static final int DEL_PRESET = 1;
    public static final int SETTING_PRESET = 2;
    /**
     * Paddings are pixel sizes from dimension resources. Screen width and height are taken once
     * here and are not refreshed later.
     */
    private final int SETTING_PADDING_TOP;
    private final int DEL_PADDING_TOP;
    private final int SCREEN_HEIGHT;
    private final int SCREEN_WIDTH;

    private int mEvent;
    private static final int DEFAULT_IMG_RES_ID = R.mipmap.icon_preset_photo;
    private DialogItemListener mListener;
    private String mImagePath;

    public JA_PresetHintDialog(@NonNull Context context, int event) {
        super(context);
        mEvent = event;
        SETTING_PADDING_TOP = mContext.getResources().getDimensionPixelSize(R.dimen.main_preset_setting_dialog_title_padding);
        DEL_PADDING_TOP = mContext.getResources().getDimensionPixelSize(R.dimen.main_preset_del_dialog_padding_top);
        SCREEN_HEIGHT = context.getResources().getDisplayMetrics().heightPixels;
        SCREEN_WIDTH = context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_dialog_preset_setting);
        setupSubviews();
        mCancelTv.setText(mContext.getResources().getString(SrcStringManager.SRC_cancel));
        // In right-to-left locales the confirm and cancel views swap backgrounds. Any exception is
        // printed and not rethrown.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            try {
                Drawable drawable = mConfirmTv.getBackground();
                mConfirmTv.setBackground(mCancelTv.getBackground());
                mCancelTv.setBackground(drawable);
            } catch (Exception e) { e.printStackTrace(); }
        }
    }

    void setupSubviews() {
        mTitleTv =  findViewById(R.id.main_preset_dialog_title_tv);
        mPresetEditLl =  findViewById(R.id.main_preset_dialog_preset_ll);
        mPresetEditEt =  findViewById(R.id.main_preset_dialog_name_et);
        mPresetIv =  findViewById(R.id.main_preset_dialog_preset_iv);
        mPresetClearIv =  findViewById(R.id.main_preset_dialog_clear_iv);
        mPresetClearIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickClear();
            }
        });
        mCancelTv = (TextView) findViewById(R.id.main_preset_dialog_cancel_tv);
        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCancel();
            }
        });
        mConfirmTv = (TextView) findViewById(R.id.main_preset_dialog_confirm_tv);
        mConfirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickConfirm();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The width is 80% of the shorter screen side, e.g. 1080x2340 gives 864px. Assigning flags
        // replaces every existing window flag with FLAG_DIM_BEHIND alone.
        float layoutWidth = 0.8f;
        int dialogWidth;
        int width = SCREEN_WIDTH;
        int height = SCREEN_HEIGHT;
        int shortSide = width <= height ? width : height;
        dialogWidth = (int) (shortSide * layoutWidth);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            lp.width = dialogWidth;
            window.setAttributes(lp);
        }
        updateTitlePadding();
    }

    private void updateTitlePadding() {
        // Top padding depends on the event, while bottom padding is always the setting padding.
        int paddingTop = mEvent == SETTING_PRESET ? SETTING_PADDING_TOP : DEL_PADDING_TOP;
        if (mTitleTv != null) {
            mTitleTv.setPadding(0, paddingTop, 0, SETTING_PADDING_TOP);
        }
    }

    void onClickConfirm() {
        // The name is trimmed, and for any event other than SETTING_PRESET null is passed instead
        // of the name.
        String presetName = mPresetEditEt.getText().toString().trim();
        if (mListener != null) {
            if (mListener.onClickItem(mEvent, true, mEvent == SETTING_PRESET ? presetName : null, mImagePath)) {
                dismiss();
            }
        } else {
            dismiss();
        }
    }

    void onClickClear() {
        mPresetEditEt.setText("");
    }

    void onClickCancel() {
        if (mListener != null) {
            if (mListener.onClickItem(mEvent, false, null, mImagePath)) {
                dismiss();
            }
        } else {
            dismiss();
        }
    }

    private void setDefaultImage() {
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), DEFAULT_IMG_RES_ID);
        setImage(bitmap);
    }

    /**
     * show runs onCreate the first time, so the title view exists before the padding is applied
     * again. This also picks up an event changed by setEvent.
     */
    public void showDialog() {
        show();
        updateTitlePadding();
    }

    private void setImage(final Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        int imgWidth = mPresetIv.getWidth();
        // While the view is unmeasured (width 0), a global-layout listener waits for a positive
        // width, then removes itself and retries once with the same bitmap.
        if (imgWidth == 0) {
            // wait for layout so the view width is known
            mPresetIv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (mPresetIv.getWidth() > 0) {
                        mPresetIv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        setImage(bitmap);
                    }
                }
            });
            return;
        }
        // Height keeps the bitmap's aspect ratio and is capped at half the width, using crop
        // scaling when capped. E.g. width 600 with a 1920x1080 bitmap gives 337, which is capped
        // to 300; a 1000x400 bitmap gives 240, which fits. The scale type is never set back once
        // changed.
        int imgHeight = imgWidth * bitmap.getHeight() / bitmap.getWidth();
        int imgViewMaxHeight = (int) (imgWidth * 0.5f);
        boolean validateHeight = imgHeight <= imgViewMaxHeight;
        if (!validateHeight) {
            mPresetIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imgHeight = imgViewMaxHeight;
        }
        LinearLayout.LayoutParams lp =  (LinearLayout.LayoutParams) mPresetIv.getLayoutParams();
        lp.height = imgHeight;
        lp.width = imgWidth;
        mPresetIv.setLayoutParams(lp);
        mPresetIv.setImageBitmap(bitmap);
    }

    /**
     * The new event reaches the title padding only at the next onStart or showDialog.
     */
    public void setEvent(int event) {
        mEvent = event;
    }

    public void setPresetImage(String path) {
        // The path is stored only when it is not empty. A file that cannot be decoded falls back
        // to the default resource, sized through setImage. An empty path sets the resource
        // directly without resizing and keeps any earlier mImagePath.
        if (!TextUtils.isEmpty(path)) {
            mImagePath = path;
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                setDefaultImage();
            } else {
                setImage(bitmap);
            }
        } else {
            mPresetIv.setImageResource(DEFAULT_IMG_RES_ID);
        }
    }

    public void setDialogItemListener(DialogItemListener listener) {
        mListener = listener;
    }

    public void setEditVisible(boolean visible) {
        if (visible) {
            mPresetEditLl.setVisibility(View.VISIBLE);
        } else {
            mPresetEditLl.setVisibility(View.GONE);
        }
    }

    public void setTitleText(String title) {
        mTitleTv.setText(title);
    }

    public void setEditHint(String hint) {
        mPresetEditEt.setHint(hint);
    }

    public void setEditHint(int resId) {
        mPresetEditEt.setHint(resId);
    }

    public void setEditText(String text) {
        mPresetEditEt.setText(text);
        // Puts the cursor at the end of the text; text must not be null.
        mPresetEditEt.setSelection(text.length());
    }

    public void setConfirmText(String text) {
        mConfirmTv.setText(text);
    }

    public void setConfirmTextColor(@ColorRes int resId) {
        mConfirmTv.setTextColor(ContextCompat.getColor(mContext, resId));
    }
}
