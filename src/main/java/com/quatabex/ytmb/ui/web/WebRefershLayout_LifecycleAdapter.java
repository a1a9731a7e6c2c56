/*
 * Passes lifecycle events to WebRefershLayout through the Lifecycle GeneratedAdapter interface.
 * ON_RESUME, ON_PAUSE and ON_DESTROY each call the matching method; onAny calls and other events
 * do nothing.
 */
package com.quatabex.ytmb.ui.web;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class WebRefershLayout_LifecycleAdapter implements GeneratedAdapter {
  final WebRefershLayout mReceiver;

  WebRefershLayout_LifecycleAdapter(WebRefershLayout receiver) {
    this.mReceiver = receiver;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
    // Without a logger, each matching event calls straight through; with one, the call runs only
    // if approveCall returns true.
    boolean hasLogger = logger != null;
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_RESUME) {
      if (!hasLogger || logger.approveCall("onResume", 1)) {
        mReceiver.onResume();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_PAUSE) {
      if (!hasLogger || logger.approveCall("onPause", 1)) {
        mReceiver.onPause();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_DESTROY) {
      if (!hasLogger || logger.approveCall("onDestroy", 1)) {
        mReceiver.onDestroy();
      }
      return;
    }
  }
}
