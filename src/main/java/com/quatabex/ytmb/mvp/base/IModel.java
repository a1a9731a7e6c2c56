/*
 * Model contract: a lifecycle observer whose onDestroy the presenter calls.
 */
package com.quatabex.ytmb.mvp.base;

import androidx.lifecycle.LifecycleObserver;

public interface IModel extends LifecycleObserver {
    void onDestroy();
}
