package com.solvitix.urmet.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.solvitix.urmet.widget.image.CircleImageView;
import com.solvitix.urmet.widget.image.RoundImageView;
import com.welteren.core.utils.PublicFunction;
import com.welteren.gcd10000.core.global.ConstantsCore;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The thumbnail views show the snapshot the live pages save as SCREENSHOT_DIR + did_channel.jpg,
 * and keep their default image when a channel has none.
 */
@RunWith(RobolectricTestRunner.class)
public class HeaderViewTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // MyApplication sets the root with a trailing slash.
        ConstantsCore.SCREENSHOT_DIR = folder.getRoot().getAbsolutePath() + "/";
        // Saved the way DeviceInfoActivity.saveLastPicture does for channel "1".
        Bitmap bitmap = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        PublicFunction.saveImageToGallery(activity, bitmap, ConstantsCore.SCREENSHOT_DIR,
                "ABC" + "_" + "1" + ".jpg");
    }

    private static void assertSnapshot(Drawable drawable) {
        assertTrue(drawable instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) drawable).getBitmap();
        assertEquals(64, shown.getWidth());
        assertEquals(36, shown.getHeight());
    }

    @Test
    public void showsSavedSnapshot() {
        HeaderView headerView = new HeaderView(activity);
        headerView.updateImage("ABC", "1");
        assertSnapshot(headerView.getDrawable());

        CircleImageView circle = new CircleImageView(activity);
        circle.updateImage("ABC", "1");
        assertSnapshot(circle.getDrawable());

        RoundImageView round = new RoundImageView(activity);
        round.updateImage("ABC", "1");
        assertSnapshot(round.getDrawable());
    }

    @Test
    public void keepsDefaultImageWithoutSnapshot() {
        // As inflated from a layout with android:src.
        HeaderView headerView = new HeaderView(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.src, "@android:drawable/btn_star").build());
        Drawable defaultImage = headerView.getDrawable();
        assertTrue(defaultImage != null);

        headerView.updateImage("ABC", "1");
        assertSnapshot(headerView.getDrawable());
        // A recycled row showing a device without a snapshot gets the default back.
        headerView.updateImage("XYZ", "0", "0");
        assertSame(defaultImage, headerView.getDrawable());
    }
}
