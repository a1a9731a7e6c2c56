/*
 * Binds the two required views of FunctionFragment from its layout and clears them again on
 * unbind.
 */
package com.quatabex.ytmb.ui.main;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quatabex.ytmb.R;
import com.quatabex.ytmb.widget.RecyclerListView;
import com.quatabex.ytmb.widget.RefreshLayouts;

public class FunctionFragment_ViewBinding implements Unbinder {
    private FunctionFragment target;

    public FunctionFragment_ViewBinding(FunctionFragment target, View source) {
        this.target = target;
        //UI
        target.featureListView = Utils.findRequiredViewAsType(source, R.id.rv_feature_list, "field 'featureListView'", RecyclerListView.class);
        target.mFRefreshLayout = Utils.findRequiredViewAsType(source, R.id.f_refreshLayout, "field 'mFRefreshLayout'", RefreshLayouts.class);

    }

    @Override
    public void unbind() {
        FunctionFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared after the first unbind, so a second call throws.
        this.target = null;
        //UI
        target.featureListView = null;
        target.mFRefreshLayout = null;
    }
}
