/*
 * Stand-in for the Alipay mPaaS scan SDK (bqcscanservice): a camera error. The SDK's name is kept
 * as the app's code writes it, since no readable name exists for it.
 */
package com.alipay.mobile.bqcscanservice;

public class c_2 {
    public final int errorCode;
    public final String errorMessage;

    public c_2(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return errorCode + ": " + errorMessage;
    }
}
