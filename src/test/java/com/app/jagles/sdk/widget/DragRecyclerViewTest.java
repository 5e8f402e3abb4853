/*
 * Puts a DragRecyclerView with 24 clickable 100 px cells, six per row, in a 600 by 400 px
 * container, and sends it raw touch events. The drag listener reads from and writes to the shared
 * values array and records each update, and every cell's click listener records its position. The
 * drag test checks which cells are painted, in what order and with which flag; the tap test checks
 * that no cell is painted and that the cell's own click fires.
 */
package com.app.jagles.sdk.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * 24 clickable 100 px hour cells, six to a row: a drag paints the cells it crosses with the
 * opposite of the first cell's value and finishes on the last one; a tap is left to the cell.
 */
@RunWith(RobolectricTestRunner.class)
public class DragRecyclerViewTest {

    private DragRecyclerView recyclerView;
    /**
     * Shared by getItemValue and updateItemValue, so a painted cell reads back its new value.
     */
    private final boolean[] values = new boolean[24];
    private final List<String> updates = new ArrayList<>();
    private final List<Integer> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        recyclerView = new DragRecyclerView(activity);
        // Six 100 px columns across 600 px, so a point's cell is (y / 100) * 6 + x / 100.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 6));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View cell = new View(parent.getContext());
                cell.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
                return new RecyclerView.ViewHolder(cell) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the click happens, not when the cell is bound.
                        clicks.add(holder.getAdapterPosition());
                    }
                });
            }

            @Override
            public int getItemCount() {
                return 24;
            }
        });
        recyclerView.setOnDragChangeListener(new DragRecyclerView.OnDragChangeListener() {
            @Override
            public boolean getItemValue(int position) {
                return values[position];
            }

            @Override
            public void updateItemValue(int position, boolean newValue, boolean isFinish) {
                values[position] = newValue;
                updates.add(position + "=" + newValue + (isFinish ? " finish" : ""));
            }
        });
        // 400 px holds the four rows of six, so all 24 cells are laid out and can be hit.
        root.addView(recyclerView, new FrameLayout.LayoutParams(600, 400));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dragPaintsTheCellsItCrosses() {
        // Cell 0 starts true, so the drag paints false, the opposite value.
        values[0] = true;
        long t = SystemClock.uptimeMillis();
        // From cell 0 right to cell 1, then down to cell 7, staying there a while.
        send(MotionEvent.ACTION_DOWN, t, 50, 50);
        // (150, 50) is row 0, column 1: cell 1.
        send(MotionEvent.ACTION_MOVE, t + 10, 150, 50);
        // (150, 150) is row 1, column 1: cell 7.
        send(MotionEvent.ACTION_MOVE, t + 20, 150, 150);
        // Still inside cell 7; the expected list has only one plain update for 7, so moving within
        // a cell does not repeat it.
        send(MotionEvent.ACTION_MOVE, t + 30, 160, 160);
        send(MotionEvent.ACTION_UP, t + 40, 160, 160);

        // The up reports the last cell again, this time with the finish flag, and the drag does
        // not produce a click.
        assertEquals("[0=false, 1=false, 7=false, 7=false finish]", updates.toString());
        assertEquals(0, clicks.size());
    }

    @Test
    public void tapIsLeftToTheCell() {
        long t = SystemClock.uptimeMillis();
        // (250, 150) is row 1, column 2: cell 8.
        send(MotionEvent.ACTION_DOWN, t, 250, 150);
        send(MotionEvent.ACTION_UP, t + 10, 250, 150);

        assertEquals(0, updates.size());
        // A down and up at one point paints nothing and reaches the cell's click listener.
        assertEquals("[8]", clicks.toString());
    }

    private void send(int action, long time, float x, float y) {
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        recyclerView.dispatchTouchEvent(event);
        event.recycle();
        // A view performs its click as a posted action, so idling after each event lets that
        // action run before the next event arrives.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
