package com.solvitix.urmet.activity.AddDevice;

import android.util.Base64;

/**
 * Stand-in for java.util.Base64, which older Android versions lack. Only the basic encoder is
 * provided.
 */
public class LuBase64 {
    private static final Encoder ENCODER = new Encoder();

    public static Encoder getEncoder() {
        return ENCODER;
    }

    public static class Encoder {
        private Encoder() {
        }

        /**
         * Standard Base64 with padding and no line breaks, like java.util.Base64.getEncoder().
         */
        public byte[] encode(byte[] src) {
            return Base64.encode(src, Base64.NO_WRAP);
        }
    }
}
