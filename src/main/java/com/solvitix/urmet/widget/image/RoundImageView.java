/*
 * Draws the image clipped to a rounded rectangle covering the whole view, and updateImage hands
 * this view and the drawable captured at construction to HeaderView.showSnapshot. The corner
 * radius is turned from dp into pixels on every draw.
 */
package com.solvitix.urmet.widget.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solvitix.urmet.widget.HeaderView;

/**
 * Device thumbnail drawn with rounded corners.
 */
public class RoundImageView extends ImageView {
    /** Corner radius in dp. */
    private static final float RADIUS_DP = 8;

    /** The image from the layout, shown again when a device has no snapshot. */
    private Drawable defaultDrawable;
    private Path clipPath = new Path();
    private RectF rect = new RectF();

    public RoundImageView(Context context) {
        super(context);
        defaultDrawable = getDrawable();
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultDrawable = getDrawable();
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        defaultDrawable = getDrawable();
    }

    public void updateImage(String did, String channel) {
        HeaderView.showSnapshot(this, did, channel, defaultDrawable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With a density of 2 the corners get a 16 px radius.
        float radius = RADIUS_DP * getResources().getDisplayMetrics().density;
        // The rectangle spans the full view bounds, padding included, so only the outer corners
        // are rounded.
        rect.set(0, 0, getWidth(), getHeight());
        // The path is reused between draws; without the reset each draw would add another outline
        // to it.
        clipPath.reset();
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // Save and restore limit the clip to the image's own drawing.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
