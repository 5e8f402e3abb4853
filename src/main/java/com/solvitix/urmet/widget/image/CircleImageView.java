/*
 * Draws the image clipped to the largest circle centred in the view, and updateImage hands this
 * view and the drawable captured at construction to HeaderView.showSnapshot. The drawable is read
 * right after the superclass constructor has applied the attributes, so it is whatever source the
 * layout gave.
 */
package com.solvitix.urmet.widget.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solvitix.urmet.widget.HeaderView;

/**
 * Device thumbnail drawn inside the largest circle that fits the view.
 */
public class CircleImageView extends ImageView {
    /** The image from the layout, shown again when a device has no snapshot. */
    private Drawable defaultDrawable;
    private Path clipPath = new Path();

    public CircleImageView(Context context) {
        super(context);
        defaultDrawable = getDrawable();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultDrawable = getDrawable();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        defaultDrawable = getDrawable();
    }

    public void updateImage(String did, String channel) {
        HeaderView.showSnapshot(this, did, channel, defaultDrawable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clipPath.reset();
        // The diameter is the shorter side: a 100 x 60 view gets a circle of radius 30 centred at
        // (50, 30), so 20 px on the left and on the right are cut away.
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f,
                Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // Save and restore keep the clip from reaching whatever is drawn on this canvas after the
        // image.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
