package com.solvitix.urmet.widget.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** A file without a readable frame gives no thumbnail and leaves the image view alone. */
@RunWith(RobolectricTestRunner.class)
public class VideoFrameImageLoaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void unreadableVideosGiveNoThumbnail() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File plain = folder.newFile("DID_1700000000000_0.mp4");
        try (FileOutputStream out = new FileOutputStream(plain)) {
            out.write(new byte[]{0, 0, 0, 1, 0x67});
        }
        String[] paths = {plain.getPath(), folder.getRoot() + "/missing.mp4"};
        GridView grid = new GridView(activity);
        VideoFrameImageLoader loader = new VideoFrameImageLoader(activity, grid, paths);
        assertArrayEquals(paths, loader.getVideoPaths());
        assertNull(loader.readFrame(paths[1]));
        assertNull(loader.readFrame(null));
        ImageView image = new ImageView(activity);
        loader.loadImage(paths[1], image);
        assertSame(paths[1], image.getTag());
        assertNull(loader.getCachedBitmap(paths[1]));
        loader.cancelAllTasks();
    }
}
