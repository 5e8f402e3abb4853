package com.app.jagles.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import androidx.annotation.NonNull;

/**
 * Base of the SDK dialogs. The window has no title bar, so the layout a subclass sets in onCreate
 * is the whole dialog. The context it was made with stays in mContext.
 */
public class CommonDialog extends Dialog {

    protected Context mContext;

    public CommonDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public CommonDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Must come before any setContentView, which subclasses call in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
