package com.app.jagles.sdk.utils;

import java.io.File;

public class FileUtils {

    /**
     * Deletes a file; returns whether it is gone.
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        return !file.exists() || file.delete();
    }
}
