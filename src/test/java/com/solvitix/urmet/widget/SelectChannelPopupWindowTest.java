package com.solvitix.urmet.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.solvitix.urmet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** One row per channel; a row tap reaches the listener with the channel index. */
@RunWith(RobolectricTestRunner.class)
public class SelectChannelPopupWindowTest {

    @Test
    public void rowsAndTaps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] tapped = {-1};
        SelectChannelPopupWindow popup = new SelectChannelPopupWindow(activity, 4, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tapped[0] = position;
            }
        });
        assertEquals(4, popup.getListView().getAdapter().getCount());
        assertEquals(activity.getString(R.string.channel_no) + " 3", popup.getListView().getAdapter().getItem(2));
        popup.getListView().performItemClick(null, 2, 2);
        assertEquals(2, tapped[0]);
        popup.setSelected(2);
        assertEquals(2, popup.getSelected());
        popup.dismiss();
    }
}
