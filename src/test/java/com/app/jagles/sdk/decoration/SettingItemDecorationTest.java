/*
 * Lays out four fixed-height rows in a vertical RecyclerView that has SettingItemDecoration, then
 * reads each row's top edge to find the offset the decoration put above it. The padding and
 * divider arrays answer the decoration's questions for each position. The expected tops are row
 * heights plus the resource sizes of the gap and the divider line, so the test follows those
 * dimension values rather than fixed pixel counts.
 */
package com.app.jagles.sdk.decoration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.jagles.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Four 100 px rows: a padded row gets the group gap above it, another row the divider when it
 * asks for one, and the first row never a divider.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingItemDecorationTest {

    @Test
    public void rowsAreSpacedByPaddingOrDivider() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        // Row 2 asks for both padding and a divider, and row 0 asks for a divider; the expected
        // tops show what each one actually gets.
        final boolean[] padding = {false, false, true, false};
        final boolean[] divider = {true, true, true, false};
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new SettingItemDecoration(activity, new SettingItemDecoration.OnPaddingListener() {
            @Override
            public boolean enablePadding(int position) {
                return padding[position];
            }

            @Override
            public boolean enableDivider(int position) {
                return divider[position];
            }
        }));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                // Each row is exactly 100 px tall, so every expected top is a multiple of 100 plus
                // the offsets above it.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 4;
            }
        });
        // The 1000 px tall container fits all four rows with their offsets, so all four are laid
        // out and getChildAt(i) is position i.
        root.addView(recyclerView, new FrameLayout.LayoutParams(600, 1000));
        // Idling the main looper runs the pending layout pass, so the children exist and have
        // their positions before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        int gap = activity.getResources().getDimensionPixelSize(R.dimen.common_utils_default_padding);
        int line = activity.getResources().getDimensionPixelSize(R.dimen.common_utils_default_divider_height);
        // Row 0: no divider although it asks; row 1: divider; row 2: gap; row 3: flush.
        assertEquals(0, recyclerView.getChildAt(0).getTop());
        // Row 1 starts one divider height below the 100 px of row 0.
        assertEquals(100 + line, recyclerView.getChildAt(1).getTop());
        // Row 2 adds only the gap, not another line, even though its divider flag is true: padding
        // takes the place of the divider.
        assertEquals(200 + line + gap, recyclerView.getChildAt(2).getTop());
        // Row 3 asks for neither, so it starts right at row 2's bottom: 200 + line + gap + 100.
        assertEquals(300 + line + gap, recyclerView.getChildAt(3).getTop());
    }
}
