/*
 * STAND-IN for the vendor's jagles core library (com.app.jagles, a native P2P/video SDK in the real
 * app); see connect/JAConnector.java.
 */
package com.app.jagles.listener;

import android.view.ScaleGestureDetector;

/**
 * Touch gestures on a JAGLDisplay. The click and page callbacks carry the display's render index,
 * the split mode, the page, whether the pane is visible, and the touch position.
 */
public interface GestureListener {
    void onSingleClick(int index, int splitMode, int page, boolean visible, int x, int y);

    void onDoubleClick(int index, int splitMode, int page, boolean visible, int x, int y);

    void onPageChange(int index, int splitMode, int page, boolean visible, int x, int y);

    void onScale(ScaleGestureDetector detector);

    void onScroll();

    void onUp();
}
