/*
 * Supplies the layout_empty_error layout as a LoadSir state view.
 */
package com.quatabex.ytmb.base.callback;

import com.kingja.loadsir.callback.Callback;
import com.quatabex.ytmb.R;

public class EmptyErrorCallback extends Callback {
    @Override
    protected int onCreateView() {
        return R.layout.layout_empty_error;
    }
}
