package com.app.jagles.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal, determinate progress bar of the update row in the settings list, counting 0 to 100.
 */
public class UpdateProgressBar extends ProgressBar {

    public UpdateProgressBar(Context context) {
        this(context, null);
    }

    /**
     * The horizontal style is the default style, so a plain tag in a layout gives a bar rather than
     * the spinner ProgressBar shows by default.
     */
    public UpdateProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public UpdateProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIndeterminate(false);
        setMax(100);
    }
}
