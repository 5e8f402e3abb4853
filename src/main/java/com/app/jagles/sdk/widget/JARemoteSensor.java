package com.app.jagles.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.app.jagles.R;
import com.app.jagles.sdk.utils.DisplayUtil;

/**
 * Round PTZ pad of the older player. It holds the four direction buttons, whose touches the player
 * handles itself, and draws the pad behind them: a filled disc with a ring, as large as fits the
 * view.
 */
public class JARemoteSensor extends FrameLayout {

    private Paint mPadPaint;
    private Paint mRingPaint;

    public JARemoteSensor(Context context) {
        this(context, null);
    }

    public JARemoteSensor(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JARemoteSensor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // A layout draws nothing by default; the pad needs onDraw.
        setWillNotDraw(false);
        mPadPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPadPaint.setColor(context.getResources().getColor(R.color.common_utils_white_50_transparent));
        mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(DisplayUtil.dip2px(context, 1));
        mRingPaint.setColor(context.getResources().getColor(R.color.src_line_c9));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - mRingPaint.getStrokeWidth();
        if (radius <= 0) {
            return;
        }
        canvas.drawCircle(cx, cy, radius, mPadPaint);
        canvas.drawCircle(cx, cy, radius, mRingPaint);
    }
}
