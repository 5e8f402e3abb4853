/*
 * Builds a PopupMenuAdapter over two PopupMenuVO rows and inflates each through getView with no
 * view to recycle. It then looks up the row's views to check the layout's ids, the title text, the
 * title colour chosen by the row's type and the gravity taken from the row's location.
 */
package com.solvitix.urmet.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.solvitix.urmet.R;
import com.solvitix.urmet.entity.PopupMenuVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The popup menu row inflates from the app's resources; type 1 rows are blue, the rest gray. */
@RunWith(RobolectricTestRunner.class)
public class PopupMenuAdapterTest {

    @Test
    public void rowsInflateFromResourcesAndColourByType() {
        Context context = RuntimeEnvironment.getApplication();
        List<PopupMenuVO> items = new ArrayList<>();
        PopupMenuVO share = new PopupMenuVO();
        share.setTitle("Share");
        share.setType(1);
        // The first row sets type 1 and a CENTER location. The second row sets only its title, so
        // it keeps the PopupMenuVO defaults and must come out gray.
        share.setLocation(Gravity.CENTER);
        items.add(share);
        PopupMenuVO delete = new PopupMenuVO();
        delete.setTitle("Delete");
        items.add(delete);
        PopupMenuAdapter adapter = new PopupMenuAdapter(context, items);
        // getView is given a parent to inflate against; no ListView is needed for the adapter to
        // build its rows.
        FrameLayout parent = new FrameLayout(context);

        View first = adapter.getView(0, null, parent);
        TextView firstTitle = first.findViewById(R.id.tv_title);
        assertNotNull(first.findViewById(R.id.ll_popupwindow));
        assertNotNull(first.findViewById(R.id.iv_icon));
        assertEquals("Share", firstTitle.getText().toString());
        // Colours are compared as ARGB ints: the resource's colour against the TextView's current
        // text colour.
        assertEquals(context.getResources().getColor(R.color.blue), firstTitle.getCurrentTextColor());
        assertEquals(Gravity.CENTER, firstTitle.getGravity());

        TextView secondTitle = adapter.getView(1, null, parent).findViewById(R.id.tv_title);
        assertEquals(context.getResources().getColor(R.color.gray), secondTitle.getCurrentTextColor());
    }
}
