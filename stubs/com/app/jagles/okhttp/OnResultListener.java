/*
 * STAND-IN for the vendor's jagles core library (com.app.jagles, a native P2P/video SDK in the real
 * app); see connect/JAConnector.java.
 */
package com.app.jagles.okhttp;

/**
 * Result of a request: code 1 for an answer, another code when there was none.
 */
public interface OnResultListener<T> {
    void onResultCallback(int code, T result);
}
