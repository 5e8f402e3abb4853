/*
 * STAND-IN for the vendor's jagles core library (com.app.jagles, a native P2P/video SDK in the real
 * app); see connect/JAConnector.java.
 */
package com.app.jagles.view;

import javax.microedition.khronos.opengles.GL10;

/**
 * Called when a JAGLDisplay is ready to show video, with the display's handle.
 */
public interface OnGLDisplayCreateListener {
    void onGLDisplayCreateCallBack(GL10 gl, long display, int width, int height);
}
