/*
 * Dispatches lifecycle events to BaseModel for the androidx lifecycle runtime. Only ON_DESTROY is
 * forwarded, to onDestroy(owner), and every other event, including ON_ANY passes, does nothing.
 */
package com.quatabex.ytmb.mvp.base;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class BaseModel_LifecycleAdapter implements GeneratedAdapter {

        final BaseModel mReceiver;

        BaseModel_LifecycleAdapter(BaseModel receiver) {
            this.mReceiver = receiver;
        }

        @Override
        public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
                boolean onAny, MethodCallsLogger logger) {
            boolean hasLogger = logger != null;
            // BaseModel has no ON_ANY handler, so the ON_ANY pass ends here.
            if (onAny) {
                return;
            }

            if (event == Lifecycle.Event.ON_DESTROY) {
                // When a logger is passed, the call runs only if the logger approves it, which
                // stops onDestroy running twice in one dispatch.
                if (!hasLogger || logger.approveCall("onDestroy", 2)) {
                    mReceiver.onDestroy(owner);
                }
                return;
            }
        }
    }
