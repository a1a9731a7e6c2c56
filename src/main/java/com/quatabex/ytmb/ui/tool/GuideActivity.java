/*
 * Full-screen guide page that shows an image and an optional action button, all taken from intent
 * extras. init reads the target address, the image address and the button label. A blank target
 * hides the button, and the image loads either way. The button opens the target in the app's web
 * page, and the close icon finishes the page without a transition.
 */
package com.quatabex.ytmb.ui.tool;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.quatabex.ytmb.R;
import com.quatabex.ytmb.base.BaseNoTitleActivity;
import com.quatabex.ytmb.helper.Navigator;
import com.quatabex.ytmb.util.ImageLoaderHelper;
import com.quatabex.ytmb.util.LogUtils;
import com.quatabex.ytmb.util.StringUtils;
import com.quatabex.ytmb.util.UiUtils;
import com.quatabex.ytmb.widget.ButtonCustom;

/**
 * 模块引导图
 */
public class GuideActivity extends BaseNoTitleActivity implements View.OnClickListener {

    private ImageView imageView;

    private String guideUrl;// 跳转地址
    private String imageUrl;// 图片地址
    private String actionName;// 按钮名称

    @Override
    public void finish() {
        // Turns off the exit animation so the guide disappears without a transition.
        overridePendingTransition(0, 0);

        super.finish();
    }

    @Override
    public void init() {
        imageView = (ImageView) getView(R.id.iv_img);

        getView(R.id.iv_close).setOnClickListener(this);
        ButtonCustom actionButton = (ButtonCustom) getView(R.id.btn_ok);
        actionButton.setOnClickListener(this);

        try {
            Intent intent = getIntent();

            guideUrl = intent.getStringExtra("YTMBGuideUrl");
            imageUrl = intent.getStringExtra("YTMBGuideImg");

            actionName = intent.getStringExtra("YTMBGuideActionName");

            // A blank target hides the button, so a click on btn_ok always has a non-blank
            // guideUrl.
            if (StringUtils.isBlank(guideUrl)) {
                UiUtils.setVisible(actionButton, false);
            } else {
                actionButton.setText(actionName);
            }

            ImageLoaderHelper.getInstance().loadImageNoContext(imageUrl, imageView);
        } catch (Exception ex) {
            // A failure while reading extras or loading the image is logged, and the page keeps
            // whatever was set before it.
            LogUtils.logException(ex);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            Navigator.openWeb(GuideActivity.this, guideUrl);
        } else if (v.getId() == R.id.iv_close) {
            finish();
        }
    }

    @Override
    public int getPageLayout() {
        return R.layout.activity_guide;
    }

}
