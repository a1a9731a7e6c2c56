/*
 * Stand-in for the Alipay mPaaS scan SDK (mascanengine): the brightness callback of the code
 * engine. The SDK's name is kept as the app's code writes it, since no readable name exists for it.
 */
package com.alipay.mobile.mascanengine;

public interface b {
    /** Average gray (0-255) of the last frame looked at. */
    void onGetAvgGray(int avg);
}
