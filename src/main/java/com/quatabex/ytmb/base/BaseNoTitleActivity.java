/*
 * Activity base that sets the content view from getPageLayout during onCreate and then calls init.
 */
package com.quatabex.ytmb.base;

import android.os.Bundle;

/**
 * 不含头部
 */
public abstract class BaseNoTitleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getPageLayout());
        init();
    }

    public abstract int getPageLayout();

    public abstract void init();
}
