/*
 * Supplies the layout_load_sir_loading layout as a LoadSir state and returns true from
 * onReloadEvent, so taps on the loading view are consumed as the reload event.
 */
package com.quatabex.ytmb.base.callback;

import android.content.Context;
import android.view.View;

import com.kingja.loadsir.callback.Callback;
import com.quatabex.ytmb.R;

public class LoadingCallback extends Callback {
    @Override
    protected int onCreateView() {
        return R.layout.layout_load_sir_loading;
    }

    @Override
    protected boolean onReloadEvent(Context context, View view) {
        return true;
    }

    @Override
    public boolean getSuccessVisible() {
        return super.getSuccessVisible();
    }
}
