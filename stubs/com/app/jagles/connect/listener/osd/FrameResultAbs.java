/*
 * STAND-IN for the vendor's jagles core library (com.app.jagles, a native P2P/video SDK in the real
 * app); see connect/JAConnector.java.
 */
package com.app.jagles.connect.listener.osd;

/**
 * Frame callbacks of a JAGLDisplay: each shown frame, out-of-band frames and fisheye
 * parameters. Override the ones needed.
 */
public abstract class FrameResultAbs {

    public void onFrameResultCallBack(int errorCode, int index, long frameTime, int fps, int kbps, long timestamp) {
    }

    public void onOOBFrameResultCallBack(int index, int flag, long timestamp) {
    }

    public void onFishParamCallBack(float centerX, float centerY, float radiusX, float radiusY, float initRadius,
                                    float zoomFactor, byte[] data, int index, int rotateAngle) {
    }
}
