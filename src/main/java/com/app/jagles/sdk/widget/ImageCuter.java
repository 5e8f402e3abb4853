package com.app.jagles.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.app.jagles.R;
import com.app.jagles.sdk.utils.DisplayUtil;

/**
 * Crop guide laid over a fisheye picture: everything outside the largest circle centred in the
 * view is dimmed, and the circle is outlined, so the round image can be lined up with it.
 */
public class ImageCuter extends View {

    private Paint mShadePaint;
    private Paint mCirclePaint;
    private final Path mPath = new Path();

    public ImageCuter(Context context) {
        this(context, null);
    }

    public ImageCuter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageCuter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mShadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mShadePaint.setColor(context.getResources().getColor(R.color.common_utils_black_60_transparent));
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeWidth(DisplayUtil.dip2px(context, 2));
        mCirclePaint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - mCirclePaint.getStrokeWidth() / 2;
        if (radius <= 0) {
            return;
        }
        // Even-odd filling of the view rectangle plus the circle leaves the circle itself clear.
        mPath.reset();
        mPath.setFillType(Path.FillType.EVEN_ODD);
        mPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        mPath.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.drawPath(mPath, mShadePaint);
        canvas.drawCircle(cx, cy, radius, mCirclePaint);
    }
}
