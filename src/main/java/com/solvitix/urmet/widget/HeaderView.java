package com.solvitix.urmet.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.welteren.gcd10000.core.global.ConstantsCore;

import java.io.File;

/**
 * Device thumbnail: the last snapshot saved for a device channel. Without a snapshot the view
 * keeps the image it was created with (its android:src).
 */
public class HeaderView extends ImageView {
    /** The image from the layout, shown again when a device has no snapshot. */
    private Drawable defaultDrawable;

    public HeaderView(Context context) {
        super(context);
        defaultDrawable = getDrawable();
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultDrawable = getDrawable();
    }

    public HeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        defaultDrawable = getDrawable();
    }

    public void updateImage(String did, String channel) {
        showSnapshot(this, did, channel, defaultDrawable);
    }

    /**
     * backImg is a drawable id as a string, shown instead of the default image when there is no
     * snapshot; "0" keeps the default image.
     */
    public void updateImage(String did, String channel, String backImg) {
        int resId = Integer.parseInt(backImg);
        Drawable fallback = resId != 0 ? getResources().getDrawable(resId) : defaultDrawable;
        showSnapshot(this, did, channel, fallback);
    }

    /**
     * Where the live pages save the last picture of a channel: SCREENSHOT_DIR + did_channel.jpg.
     */
    public static String getSnapshotPath(String did, String channel) {
        return ConstantsCore.SCREENSHOT_DIR + did + "_" + channel + ".jpg";
    }

    /**
     * Shows the channel's snapshot on the view, or fallback when there is none or it cannot be
     * decoded.
     */
    public static void showSnapshot(ImageView view, String did, String channel, Drawable fallback) {
        File file = new File(getSnapshotPath(did, channel));
        Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            view.setImageDrawable(fallback);
        }
    }
}
