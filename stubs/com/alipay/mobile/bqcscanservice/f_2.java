/*
 * Stand-in for the Alipay mPaaS scan SDK (bqcscanservice): the camera handler. The SDK's member
 * names are kept as the app's code writes them, since no readable names exist for them.
 */
package com.alipay.mobile.bqcscanservice;

import android.content.Context;

public interface f_2 {
    /** The preview surface is ready: configures the preview on it. */
    void h();

    /** Opens the camera and reports to the callback. */
    void g(Context context, a callback);

    /** Starts the preview. */
    void i();

    /** Stops the preview. */
    void e();

    /** Releases the camera configured with this code. */
    void k(long postcode);
}
