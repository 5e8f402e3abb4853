package com.app.jagles.sdk.helper.display;

/**
 * One screenshot asked of the player: the file it is written to, the request code the capture
 * result comes back with and the capture type used.
 */
public class CaptureRequest {

    public int code;
    public int type;

    private final String mAbsolutePath;

    public CaptureRequest(String absolutePath) {
        mAbsolutePath = absolutePath;
    }

    public String getAbsolutePath() {
        return mAbsolutePath;
    }

    /**
     * Whether a capture result with this request code answers this request.
     */
    public boolean is(int id) {
        return code == id;
    }
}
