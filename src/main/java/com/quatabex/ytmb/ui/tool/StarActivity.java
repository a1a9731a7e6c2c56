/*
 * Launch screen that routes to login or to the main screen based on the stored user token, then
 * closes itself. onCreate finishes immediately when this activity is not the root of its task,
 * meaning the task already has activities beneath it. Otherwise init runs privacy-gated SDK setup,
 * styles the system bars and calls jumpAction.
 */
package com.quatabex.ytmb.ui.tool;

import android.app.ActivityOptions;
import android.os.Bundle;
import android.view.KeyEvent;

import com.quatabex.ytmb.R;
import com.quatabex.ytmb.base.BaseActivity;
import com.quatabex.ytmb.base.BaseApplication;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.helper.Navigator;

/**
 * @ Description : 启动页
 */
public class StarActivity extends BaseActivity {

    private String userToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isTaskRoot()) {
            finish();
        } else {
            setContentView(R.layout.activity_star);
            init();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so the launch screen cannot be dismissed before it routes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void init() {
        // SDK setup that depends on privacy consent runs only once the privacy notice is recorded
        // as read.
        if (CacheHelper.getInstance().getPrivacyReadStatus()) {
            BaseApplication.initPrivacySDK();
        }
        initView();
        jumpAction();
    }

    public void initView() {
        mImmersionBar.reset().fitsSystemWindows(true).navigationBarColor(R.color.black).init();
    }

    public void jumpAction() {
        userToken = CacheHelper.getInstance().getUserTokenStr();
        // Login receives the fade/hold pair as an options bundle; the main path applies the same
        // pair through overridePendingTransition instead.
        Bundle bundle = ActivityOptions.makeCustomAnimation(context, R.anim.fade, R.anim.hold).toBundle();
        if (isEmpty(userToken)) {
            Navigator.openLogin(context, bundle);
        } else {
            Navigator.openMain(context);
            overridePendingTransition(R.anim.fade, R.anim.hold);
        }
        // Finishes in both branches, so backing out of the next screen does not return here.
        finish();
    }

}
