/*
 * Base model that, once subscribed to a lifecycle, unsubscribes itself on ON_DESTROY; its
 * no-argument onDestroy is an empty hook that BasePresenter calls.
 */
package com.quatabex.ytmb.mvp.base;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

public class BaseModel implements IModel, LifecycleObserver {
    @Override
    public void onDestroy() {

    }
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy(LifecycleOwner owner) {
        owner.getLifecycle().removeObserver(this);
    }
}
