/*
 * Stand-in for the Alipay mPaaS scan SDK (mascanengine): the result callback of the code engine.
 * The SDK's name is kept as the app's code writes it, since no readable name exists for it.
 */
package com.alipay.mobile.mascanengine;

public interface c_2 extends com.alipay.mobile.bqcscanservice.b.a {
    /** A QR code or barcode was read. */
    void onResultMa(e_2 result);
}
