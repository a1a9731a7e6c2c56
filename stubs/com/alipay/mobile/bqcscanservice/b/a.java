/*
 * Stand-in for the Alipay mPaaS scan SDK (bqcscanservice): the type of a recognition engine's
 * result callback. The SDK's name is kept as the app's code writes it, since no readable name
 * exists for it.
 */
package com.alipay.mobile.bqcscanservice.b;

/**
 * Marker type for the callbacks an engine reports its results to; each engine's callback
 * interface extends it (the code engine's is mascanengine.c_2).
 */
public interface a {
}
