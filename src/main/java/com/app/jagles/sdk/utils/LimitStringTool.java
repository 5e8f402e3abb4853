package com.app.jagles.sdk.utils;

import java.nio.charset.Charset;

/**
 * Keeps names within a number of UTF-8 bytes.
 */
public class LimitStringTool {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static boolean isMoreThanLimitCount(String text, int maxBytes) {
        return text != null && text.getBytes(UTF_8).length > maxBytes;
    }

    /**
     * For an edit that replaced before characters at start with count new ones: when the text is
     * longer than maxBytes, drops the newest of the inserted characters until it fits. Returns
     * null when the text already fits.
     */
    public static LimitString limitByteCount(String text, int start, int before, int count, int maxBytes) {
        if (!isMoreThanLimitCount(text, maxBytes)) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text);
        int end = start + count;
        while (end > start && sb.toString().getBytes(UTF_8).length > maxBytes) {
            int n = Math.min(end - start, Character.charCount(Character.codePointBefore(sb, end)));
            sb.delete(end - n, end);
            end -= n;
        }
        // Text that was too long before the edit is cut at its end.
        while (sb.toString().getBytes(UTF_8).length > maxBytes) {
            sb.delete(sb.length() - Character.charCount(Character.codePointBefore(sb, sb.length())), sb.length());
            end = Math.min(end, sb.length());
        }
        return new LimitString(sb.toString(), end);
    }

    /**
     * The shortened text and where the cursor goes in it.
     */
    public static class LimitString {

        private final String mText;
        private final int mSelectPosition;

        LimitString(String text, int selectPosition) {
            mText = text;
            mSelectPosition = selectPosition;
        }

        public int getSelectPosition() {
            return mSelectPosition;
        }

        @Override
        public String toString() {
            return mText;
        }
    }
}
