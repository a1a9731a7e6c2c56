/*
 * Stand-in for the Alipay mPaaS scan SDK (mascanengine): a code read by the engine. The SDK's
 * names are kept as the app's code writes them, since no readable names exist for them.
 */
package com.alipay.mobile.mascanengine;

public class e_2 {
    /** The text of the code. */
    public String b;

    public e_2(String text) {
        this.b = text;
    }
}
