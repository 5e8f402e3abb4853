/*
 * Builds a toast from a custom layout: the constructor inflates it and keeps its icon and text
 * views, and makeText and the setters then fill those two views before the toast is shown.
 */
package com.app.jagles.sdk.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.jagles.R;

/**
 * A toast with an icon above its text. new AlertToast(context) starts with an empty icon and
 * text; makeText gives a text-only one, with the icon hidden.
 */
public class AlertToast extends Toast {

    private ImageView mImageView;
    private TextView mTextView;

    public AlertToast(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.common_utils_toast_alert_layout, null);
        mImageView = (ImageView) view.findViewById(R.id.toast_iv);
        mTextView = (TextView) view.findViewById(R.id.toast_tv);
        setView(view);
    }

    /**
     * The icon is hidden only here, and setImageResource does not make it visible again, so an
     * icon set on a toast made this way stays hidden.
     */
    public static AlertToast makeText(Context context, CharSequence text, int duration) {
        AlertToast toast = new AlertToast(context);
        toast.mImageView.setVisibility(View.GONE);
        toast.mTextView.setText(text);
        toast.setDuration(duration);
        return toast;
    }

    /**
     * Resolves the string resource and hands it to the CharSequence overload.
     */
    public static AlertToast makeText(Context context, int resId, int duration) {
        return makeText(context, context.getResources().getText(resId), duration);
    }

    public void setImageResource(int resId) {
        mImageView.setImageResource(resId);
    }

    /**
     * Changes the message text below the icon.
     */
    public void setImageText(int resId) {
        mTextView.setText(resId);
    }

    public void setImageText(String text) {
        mTextView.setText(text);
    }

    public ImageView getImageView() {
        return mImageView;
    }
}
