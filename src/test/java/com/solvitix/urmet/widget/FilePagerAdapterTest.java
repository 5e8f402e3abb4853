/*
 * Writes three small JPEG files and shows them in a GalleryViewPager through FilePagerAdapter.
 * Listener callbacks are recorded as strings in events, so both their presence and their order can
 * be checked. The test moves to page 1 and finds that page by its path tag, then clicks it. It
 * then shrinks the path list, first by one entry and then to empty, and expects the destroy
 * callback last.
 */
package com.solvitix.urmet.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The gallery pages follow the path list, report the page shown, and close when it empties. */
@RunWith(RobolectricTestRunner.class)
public class FilePagerAdapterTest {

    /**
     * Gives each run fresh files in a folder that is deleted afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void pagesReportChangesAndTheLastRemovalClosesTheGallery() throws Exception {
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            File f = folder.newFile("p" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(f)) {
                // A 32x18 bitmap saved as JPEG at quality 90 gives each path an image that can be
                // decoded, so the page drawable can be checked as non-null.
                Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            paths.add(f.getPath());
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        GalleryViewPager pager = new GalleryViewPager(activity);
        root.addView(pager, new FrameLayout.LayoutParams(320, 240));

        final List<String> events = new ArrayList<>();
        // The test later edits paths itself and expects the adapter count to follow after
        // notifyDataSetChanged.
        FilePagerAdapter adapter = new FilePagerAdapter(activity, paths, true);
        adapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
            @Override
            public void onItemChange(int currentItem) {
                events.add("item " + currentItem);
            }
        });
        adapter.setOnImageClickListeneer(new OnImageClikListiner() {
            @Override
            public void onPhotoClicked() {
                events.add("click");
            }

            @Override
            public void onPagerDestroy() {
                events.add("destroy");
            }
        });
        // With a limit of 1, the pages on either side of the current one stay created, so with
        // item 1 current all three exist.
        pager.setOffscreenPageLimit(1);
        pager.setAdapter(adapter);
        pager.setCurrentItem(1);
        // Runs the pager's queued layout, which is expected to report the change to item 1.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.toString(), events.contains("item 1"));

        // Pages are expected to carry their file path as the view tag.
        ImageView page = (ImageView) pager.findViewWithTag(paths.get(1));
        assertEquals(ImageView.ScaleType.FIT_CENTER, page.getScaleType());
        assertTrue(page.getDrawable() != null);
        page.performClick();
        assertTrue(events.contains("click"));

        paths.remove(1);
        adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, adapter.getCount());
        // Clearing every path and notifying must end with onPagerDestroy as the last event, with
        // no looper idle in between, so the callback is expected during notifyDataSetChanged
        // itself.
        paths.clear();
        adapter.notifyDataSetChanged();
        assertEquals("destroy", events.get(events.size() - 1));
    }
}
