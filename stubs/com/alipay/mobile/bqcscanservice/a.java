/*
 * Stand-in for the Alipay mPaaS scan SDK (bqcscanservice): the camera callback. The SDK's names
 * are kept as the app's code writes them, since no readable name exists for them.
 */
package com.alipay.mobile.bqcscanservice;

/**
 * Camera events, told on the main thread.
 */
public interface a {
    void onCameraOpened();

    void onError(c_2 error);

    /**
     * The camera is configured; the value is the code the camera is later released with.
     */
    void onParametersSetted(long postcode);

    void onPreviewFrameShow();

    void onSurfaceAvaliable();

    void onCameraReady();
}
