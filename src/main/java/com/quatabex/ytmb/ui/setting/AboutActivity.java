/*
 * Shows the About page. The page layout and title come from the base-class hooks, init fills in
 * the version line, and onClick opens the privacy terms in a web page.
 */
package com.quatabex.ytmb.ui.setting;

import android.view.View;
import android.widget.TextView;

import com.quatabex.ytmb.R;
import com.quatabex.ytmb.base.BaseTitleActivity;
import com.quatabex.ytmb.helper.Navigator;
import com.quatabex.ytmb.util.DeviceInfoUtils;

public class AboutActivity extends BaseTitleActivity {
    /**
     * APP版本
     */
    private TextView versionText;

    @Override
    public int getPageLayout() {
        return R.layout.activity_about;
    }

    @Override
    public String getPageTitle() {
        return "关于示例应用";
    }

    @Override
    public void init() {
        versionText = (TextView) getView(R.id.tv_app_version);
        // The version name and version code are joined with a dot, so name 2.1 and code 7 read as
        // 示例应用 V2.1.7.
        versionText.setText("示例应用 V" + DeviceInfoUtils.getVersionName()+"."+ DeviceInfoUtils.getVersionCode());
    }

    /**
     * 点击事件
     */
    public void onClick(View v){
        // Only the privacy-terms id does anything; any other id falls to default and is ignored.
        switch (v.getId()){
            case R.id.tv_user_privacy: //隐私条款
                Navigator.openWeb(context, "https://mobile-app.example/pages/subpart/privacypolicy?fullscreen=0");
                break;
            default:
                break;
        }
    }
}
