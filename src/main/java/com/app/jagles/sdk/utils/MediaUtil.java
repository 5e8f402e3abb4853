package com.app.jagles.sdk.utils;

import android.media.MediaExtractor;
import android.media.MediaFormat;

public class MediaUtil {

    /**
     * The index of the first audio track, or of the first video track; -1 when there is none.
     */
    public static int selectTrack(MediaExtractor extractor, boolean audio) {
        String prefix = audio ? "audio/" : "video/";
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(prefix)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The duration in ms of the video track of a media file; 0 when it cannot be read.
     */
    public static long getVideoTrackDuration(String path) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            int index = selectTrack(extractor, false);
            if (index < 0) {
                return 0;
            }
            MediaFormat format = extractor.getTrackFormat(index);
            return format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) / 1000 : 0;
        } catch (Exception e) {
            return 0;
        } finally {
            extractor.release();
        }
    }
}
