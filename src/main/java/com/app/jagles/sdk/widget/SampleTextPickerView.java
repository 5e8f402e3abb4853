/*
 * Builds a vertical column in code: a centred label on top and a TextPickerView beneath it, both
 * full width. The range, value, description and listener calls are handed to the matching child.
 * getSelectText reads back from the wheel. init runs inside the constructor chain, so both
 * children exist before any setter can be called.
 */
package com.app.jagles.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.jagles.R;

/**
 * A TextPickerView with a label above it (for example "Year"). The picker calls pass straight
 * through to the wheel.
 */
public class SampleTextPickerView extends LinearLayout {

    private TextView mDescriptionTv;
    private TextPickerView mPickerView;

    public SampleTextPickerView(Context context) {
        this(context, null);
    }

    public SampleTextPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SampleTextPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        mDescriptionTv = new TextView(context);
        mDescriptionTv.setGravity(Gravity.CENTER);
        // The dimension is read in pixels and set with COMPLEX_UNIT_PX, so it is not scaled a
        // second time.
        mDescriptionTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.src_font_14));
        mDescriptionTv.setTextColor(getResources().getColor(R.color.src_text_c2));
        addView(mDescriptionTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // It is added after the label, so it sits below it in the vertical order.
        mPickerView = new TextPickerView(context);
        addView(mPickerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * This class keeps no copy of the range or the value; the wheel holds that state.
     */
    public void setValueItems(int min, int max) {
        mPickerView.setValueItems(min, max);
    }

    public void setValue(int value) {
        mPickerView.setValue(value);
    }

    public String getSelectText() {
        return mPickerView.getSelectText();
    }

    public void setDescription(String description) {
        mDescriptionTv.setText(description);
    }

    /**
     * The listener receives the inner wheel as its view.
     */
    public void setOnPickerChangedListener(TextPickerView.OnPickerChangedListener listener) {
        mPickerView.setOnPickerChangedListener(listener);
    }
}
