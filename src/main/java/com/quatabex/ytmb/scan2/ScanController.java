/*
 * Loading the class creates a main-looper Handler; the constructor and stop have empty bodies.
 */
package com.quatabex.ytmb.scan2;

import android.os.Handler;
import android.os.Looper;

import com.alipay.mobile.bqcscanservice.e_2;

public class ScanController {
    static {
        new Handler(Looper.getMainLooper());
    }

    public ScanController(e_2 config) {
    }

    public void stop() {

    }
}
