/*
 * Stand-in for the Alipay mPaaS scan SDK (bqcscanservice): the scan service. The SDK's member
 * names are kept as the app's code writes them, since no readable names exist for them.
 */
package com.alipay.mobile.bqcscanservice;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.TextureView;

/**
 * Joins a camera to a recognition engine: frames of the preview, cut to the scan region, go to
 * the engine callback while scanning is enabled.
 */
public interface e_2 {
    /** Prepares the service. */
    void h();

    /** Sets the context and the camera callback. */
    void o(Context context, a callback);

    /** The camera handler of this service. */
    f_2 c();

    /** The view the preview is shown on. */
    void j(TextureView view);

    /** The open camera, or null when none is open. */
    Camera b();

    /** The scan region, in preview coordinates; null scans the whole frame. */
    void l(Rect scanRect);

    /** Enables or disables recognition of preview frames. */
    void k(boolean enable);

    /** Releases the camera and the engine. */
    void i();

    /** Sets the engine callback that results go to (null: none). */
    void setEngineCallback(com.alipay.mobile.bqcscanservice.b.a callback);
}
