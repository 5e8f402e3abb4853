/*
 * Lets the user drag out a single red outline rectangle over a LinearLayout's children and reports
 * it to a listener. A touch listener installed in the constructor stores the down point as a
 * PointVO with no end, moves its end on each ACTION_MOVE, and asks for a redraw. dispatchDraw
 * paints the stored rectangles before drawing the children, so the children appear on top. On
 * ACTION_UP the first PointVO is passed to OnDraggableClickListener.onDragged. The canvas from the
 * last draw pass is kept so clearRegion and a new touch can wipe it.
 */
package com.solvitix.urmet.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyLinearView extends LinearLayout {
    /**
     * ACTION_DOWN clears this list before adding, so it never holds more than one entry.
     */
    private List<PointVO> allPoint = new ArrayList<>();
    private Context context;
    /**
     * Canvas from the latest dispatchDraw; it stays null until the first draw pass.
     */
    private Canvas canvas;
    private int screenWidth;
    private int screenHeight;
    private int left;
    private int right;
    private int bottom;
    private int top;
    private float distanceX;
    private float distanceY;
    private OnDraggableClickListener listener;

    public MyLinearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Starts from the display metrics; setScreenSize can replace both values.
        this.screenWidth = getResources().getDisplayMetrics().widthPixels;
        this.screenHeight = getResources().getDisplayMetrics().heightPixels;

        super.setOnTouchListener(new OnTouchListenerImpl());
    }

    public void setScreenSize(int screenWidth, int screenHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    public OnDraggableClickListener getListener() {
        return listener;
    }

    public void setListener(OnDraggableClickListener listener) {
        this.listener = listener;
    }

    /**
     * Empties the stored rectangle, wipes the cached canvas and requests a redraw that paints
     * nothing.
     */
    public void clearRegion(){
        allPoint.clear();
        if (canvas != null) {
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        }
        postInvalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        drawRect(canvas);
        super.dispatchDraw(canvas);
    }

    private void drawRect(Canvas canvas){
        this.canvas = canvas;
        // An entry whose end is still null, as it is right after ACTION_DOWN, is skipped.
        if (!allPoint.isEmpty()) {
            Iterator iterator = allPoint.iterator();
            while (iterator.hasNext()) {
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.RED);
                paint.setStrokeWidth(3);
                PointVO pointVO = (PointVO) iterator.next();
                Point startPaint = pointVO.getStartPaint();
                Point endPaint = pointVO.getEndPaint();
                if (endPaint == null) {
                    continue;
                }
                // Start and end are passed as the two opposite corners.
                canvas.drawRect(startPaint.x, startPaint.y, endPaint.x, endPaint.y, paint);
            }
        }
    }

    private class OnTouchListenerImpl implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Coordinates are truncated to int and are relative to this view.
            Point point = new Point((int) event.getX(), (int) event.getY());

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Each new touch discards the previous rectangle and starts another.
                    allPoint.clear();
                    if (canvas != null) {
                        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                    }
                    allPoint.add(new PointVO(point, null));
                    if (listener != null) {
                        listener.onDown(v);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (!allPoint.isEmpty()) {
                        PointVO pointVO = allPoint.get(allPoint.size() - 1);
                        // The end is set here only when no move set it; the listener then gets the
                        // first, and only, entry.
                        if (pointVO.getEndPaint() == null) {
                            pointVO.setEndPaint(point);
                        }

                        if (listener != null) {
                            listener.onDragged(v, allPoint.get(0));
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Relies on ACTION_DOWN having added an entry before any move arrives.
                    allPoint.get(allPoint.size() - 1).setEndPaint(point);
                    postInvalidate();
                    break;
            }
            // Returning true consumes every event, so the later move and up events keep arriving.
            return true;
        }
    }

    public interface OnDraggableClickListener {
        void onDown(View view);
        void onDragged(View view, PointVO pointVO);
    }

    /**
     * Corners of one dragged rectangle; the end stays null until the first move or up.
     */
    public class PointVO implements Serializable {
        private static final long serialVersionUID = 8610060151972216557L;
        private Point startPaint;
        private Point endPaint;

        public PointVO() {

        }

        public PointVO(Point startPaint, Point endPaint) {
            this.startPaint = startPaint;
            this.endPaint = endPaint;
        }

        public Point getStartPaint() {
            return startPaint;
        }

        public void setStartPaint(Point startPaint) {
            this.startPaint = startPaint;
        }

        public Point getEndPaint() {
            return endPaint;
        }

        public void setEndPaint(Point endPaint) {
            this.endPaint = endPaint;
        }
    }
}
