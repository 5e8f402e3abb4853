/*
 * STAND-IN for the vendor's jagles core library (com.app.jagles, a native P2P/video SDK in the real
 * app); see connect/JAConnector.java.
 */
package com.app.jagles.networkCallback;

/**
 * Progress of a recording downloaded from a device (JAConnector backup).
 */
public interface OnVideoBackupListener {
    void onBackupCallback(String connectKey, int total, int progress);
}
