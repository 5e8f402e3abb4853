package com.app.jagles.sdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.app.jagles.R;
import com.app.jagles.sdk.utils.DisplayUtil;

/**
 * Floating thumbnail shown over the player after a snapshot or a recording: the picture in a thin
 * white frame, with a play mark on it when it stands for a video. The player shows, hides and
 * handles clicks on the view itself.
 */
public class ScreenshotNotifyView extends FrameLayout {

    /**
     * The thumbnail is this fraction of the player's size, so it has the player's shape: a
     * 1080 x 608 player gives a 270 x 152 picture.
     */
    private static final int SCALE = 4;

    private ImageView mThumbIv;
    private ImageView mVideoIv;

    public ScreenshotNotifyView(Context context) {
        this(context, null);
    }

    public ScreenshotNotifyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScreenshotNotifyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        int border = DisplayUtil.dip2px(context, 2);
        setPadding(border, border, border, border);
        setBackgroundColor(context.getResources().getColor(R.color.common_utils_white));
        mThumbIv = new ImageView(context);
        mThumbIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mThumbIv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mVideoIv = new ImageView(context);
        mVideoIv.setImageResource(R.mipmap.play_icon);
        mVideoIv.setVisibility(GONE);
        addView(mVideoIv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Shows the image file at path.
     *
     * @param path    a JPEG the player wrote (snapshot, or the first frame of a recording)
     * @param width   the player's width; with height it sizes the thumbnail, and a 0 keeps the
     *                current size
     * @param height  the player's height
     * @param isImage true for a snapshot, false for a recording, which gets the play mark
     */
    public void setPath(String path, int width, int height, boolean isImage) {
        int thumbWidth = width / SCALE;
        int thumbHeight = height / SCALE;
        if (thumbWidth > 0 && thumbHeight > 0) {
            ViewGroup.LayoutParams params = getLayoutParams();
            params.width = thumbWidth + getPaddingLeft() + getPaddingRight();
            params.height = thumbHeight + getPaddingTop() + getPaddingBottom();
            setLayoutParams(params);
        }
        mThumbIv.setImageBitmap(decode(path, thumbWidth, thumbHeight));
        mVideoIv.setVisibility(isImage ? GONE : VISIBLE);
    }

    /**
     * Decodes at the largest power-of-two reduction that still covers the thumbnail: a 1920 x 1080
     * file for a 270 x 152 thumbnail is read at 1/4, 480 x 270. Returns null when the file cannot
     * be read.
     */
    private static Bitmap decode(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            while (options.outWidth / (sampleSize * 2) >= reqWidth
                    && options.outHeight / (sampleSize * 2) >= reqHeight) {
                sampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
