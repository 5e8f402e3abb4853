package com.solvitix.urmet.activity;

import static com.solvitix.urmet.StandInHome.tap;
import static com.solvitix.urmet.StandInHome.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.GridView;
import android.widget.TextView;

import com.solvitix.urmet.R;
import com.solvitix.urmet.db.DBManager;
import com.solvitix.urmet.entity.DeviceVO;
import com.solvitix.urmet.entity.FileVO;
import com.solvitix.urmet.global.FList;
import com.solvitix.urmet.widget.MyImageViewDialog;
import com.welteren.gcd10000.core.global.ConstantsCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** A device's pictures and recordings, opened from the Album tab as AlbumFragment opens them. */
@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {
    private static final String CAM = "URMC-000211-ALBMD";
    private static final String BELL = "URMD-000212-ALBME";

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * FList must know the device before a screen opens with its DID. devType is passed through as
     * given: null for the camera, "DB" for the other device.
     */
    private static void device(String did, String devType) {
        DeviceVO device = new DeviceVO("-1", did);
        device.setName(did);
        device.setDevType(devType);
        FList.getInstance().put(device);
    }

    /** A file as the live screens save it: SCREENSHOT_DIR/did_time.ext and its row, given the device type. */
    private String save(String did, String devType, String extension) throws IOException {
        // mkdirs returns false when the directory already exists, which is harmless here.
        new File(ConstantsCore.SCREENSHOT_DIR).mkdirs();
        // Every file uses the same time part, so a device's picture and recording differ only by
        // extension. Saving the same DID and extension twice would write over the file.
        String path = ConstantsCore.SCREENSHOT_DIR + did + "_1767261600000" + extension;
        try (OutputStream out = new FileOutputStream(path)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The row links the path to the DID and type; the album and video grids list what these
        // rows name.
        DBManager.addFileInfo(context, new FileVO(did, path, devType));
        return path;
    }

    private int rows(String did) {
        FileVO ofDevice = new FileVO();
        ofDevice.setDid(did);
        // Only the DID is set on the query object, so the count covers that device's rows; the
        // tests expect 0 or 1.
        return DBManager.findBatchFileInfo(context, ofDevice, 0, 100).size();
    }

    private static <T extends android.app.Activity> T open(Class<T> screen, String did) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("DID", did).putExtra("name", did);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void aCameraPictureOpensInTheViewerAndTheVideoListLaysOut() throws Exception {
        device(CAM, null);
        save(CAM, null, ".jpg");
        save(CAM, null, ".mp4");

        AlbumActivity album = open(AlbumActivity.class, CAM);
        GridView pictures = album.findViewById(R.id.gv_list_grid);
        // The .mp4 saved above is left out, so the album grid lists the picture alone.
        assertEquals(1, pictures.getAdapter().getCount());
        tapItem(pictures, 0);
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer instanceof MyImageViewDialog);
        assertTrue(viewer.isShowing());
        // "(1/1)" means the first of one picture is showing.
        assertEquals("(1/1)", ((TextView) viewer.findViewById(R.id.tx_progress)).getText().toString());

        VideoActivity videos = open(VideoActivity.class, CAM);
        GridView recordings = videos.findViewById(R.id.gv_list_grid);
        // getChildCount rather than the adapter count checks that the grid actually laid out a
        // view for the recording.
        assertEquals(1, recordings.getChildCount());
    }

    @Test
    public void deletingAlbumPicturesRemovesTheirFilesAndRows() throws Exception {
        device(BELL, "DB");
        String picture = save(BELL, "DB", ".jpg");
        assertEquals(1, rows(BELL));

        AlbumActivity album = open(AlbumActivity.class, BELL);
        // right_operate is tapped first, so the grid tap that follows picks the picture for
        // iv_delete_one instead of opening the viewer as in the other test.
        tap(album.findViewById(R.id.right_operate));
        tapItem(album.findViewById(R.id.gv_list_grid), 0);
        tap(album.findViewById(R.id.iv_delete_one));
        // The confirmation is the newest dialog; its btn_ok carries out the delete.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));

        // Both the file on disk and its row must be gone.
        assertFalse(new File(picture).exists());
        assertEquals(0, rows(BELL));
    }
}
