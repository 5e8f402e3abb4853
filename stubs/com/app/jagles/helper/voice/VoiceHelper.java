/*
 * STAND-IN for the vendor's jagles core library (com.app.jagles, a native P2P/video SDK in the real
 * app); see connect/JAConnector.java.
 */
package com.app.jagles.helper.voice;

/**
 * Two-way talk with a device (JAGLDisplay.startCall).
 */
public class VoiceHelper {

    /**
     * The outcome of starting a call: 0 when the device took it, another value when not.
     */
    public interface OnCallingResultListener {
        void onCallingResult(int result);
    }
}
