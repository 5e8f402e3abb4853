package com.app.jagles.sdk.utils;

import android.os.Environment;

import java.io.File;

/**
 * The app's folders on external storage: downloads, and the audio files under them.
 */
public class FileUtil {

    private static final String ROOT = "jagles";

    /**
     * Creates the folder with its parents when missing and returns its path.
     */
    public static String createFileDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * The download folder, or its sub-folder when sub is not empty.
     */
    public static String getDownloadDir(String sub) {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ROOT + "/download";
        if (sub != null && !sub.isEmpty()) {
            path += "/" + sub;
        }
        return createFileDir(path);
    }

    /**
     * The path of an audio file in the download folder.
     */
    public static String getDownloadAudio(String name) {
        return getDownloadDir("audio") + "/" + name;
    }
}
