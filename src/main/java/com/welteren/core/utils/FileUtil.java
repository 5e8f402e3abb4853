package com.welteren.core.utils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * File look-ups.
 */
public class FileUtil {

    /**
     * Searches dir and its sub-directories for files named fileName and adds one map per match to
     * result, with "name" and "path" (absolute path). A missing dir adds nothing.
     */
    public static void searchFile(String fileName, File dir, List<Map<String, Object>> result) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                searchFile(fileName, file, result);
            } else if (file.getName().equals(fileName)) {
                Map<String, Object> map = new HashMap<>();
                map.put("name", file.getName());
                map.put("path", file.getAbsolutePath());
                result.add(map);
            }
        }
    }
}
