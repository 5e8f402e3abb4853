/*
 * STAND-IN for the vendor's jagles core library (com.app.jagles, a native P2P/video SDK in the real
 * app); see connect/JAConnector.java.
 */
package com.app.jagles.networkCallback;

/**
 * Called when a capture requested through JAGLDisplay ends.
 */
public interface OnCaptureImageListener {
    void OnCaptureImage(int index, int result, int requestCode);
}
