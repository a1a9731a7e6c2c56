/*
 * Offers share targets for content passed in the Intent and hands that content to ShareSDK.
 * onCreate reads the extras through initIntent. onClick maps each button to a position for share,
 * which builds ShareParams, picks the platform, shows a progress dialog and registers a result
 * listener. Every listener outcome, a back press and onPause all go through returnShareState,
 * which dismisses the progress dialog and finishes with an exit animation.
 */
package com.quatabex.ytmb.ui.tool;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.gyf.immersionbar.ImmersionBar;
import com.orhanobut.logger.Logger;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.util.DeviceInfoUtils;
import com.quatabex.ytmb.util.DialogUtils;
import com.quatabex.ytmb.util.ImageUtils;
import com.quatabex.ytmb.util.LogUtils;
import com.quatabex.ytmb.util.StringUtils;
import com.quatabex.ytmb.util.ToastUtils;
import com.quatabex.ytmb.widget.ProgressDialogFragment;

import java.util.HashMap;

public class ShareActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Bitmap from the "imgData" extra, attached to the share only when present and recycled in
     * onDestroy.
     */
    private Bitmap imgData;

    private ProgressDialogFragment progressDialog;

    private ImmersionBar immersionBar;

    private String title;
    private String content;
    private String url;
    private String imgPath;
    private String imgUrl;
    /**
     * Platform share-type constant; it defaults to SHARE_WEBPAGE when the extra is absent.
     */
    private int shareType;

    /**
     * Outcome code set by the listener: 1 for complete, 2 for error, 3 for cancel, and 0 until a
     * callback fires.
     */
    private int shareResult;

    public void initIntent() {
        shareType = getIntent().getIntExtra("shareType", Platform.SHARE_WEBPAGE);
        title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");
        url = getIntent().getStringExtra("url");
        imgUrl = getIntent().getStringExtra("imgUrl");
        imgData = getIntent().getParcelableExtra("imgData");
        imgPath = getIntent().getStringExtra("imgPath");
        // Blank or missing content is replaced by an empty string, so setText never receives null.
        if (StringUtils.isBlank(content)) {
            content = "";
        }
    }

    @Override
    public void onBackPressed() {
        // The superclass already finishes the activity; returnShareState additionally dismisses
        // any progress dialog and applies the exit animation.
        super.onBackPressed();
        returnShareState();
    }


    @Override
    public void onClick(View v) {
        // Position codes for share are 0 for QQ, 1 for WeChat friend and 2 for Moments. Tapping
        // the rl_share container acts like back.
        switch (v.getId()) {
            case R.id.rl_share:
                onBackPressed();
                break;
            case R.id.btn_wx_friend:
                share(1);
                break;
            case R.id.btn_wx_circle_friends:
                share(2);
                break;
            case R.id.btn_qq:
                share(0);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(false, 0.8F).init();
        initIntent();
    }

    @Override
    protected void onDestroy() {
        if (immersionBar != null) {
            ImageUtils.recycleBitmap(imgData);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause closes this page. Once another app comes to the front, the page finishes; a
        // later listener callback still toasts and calls returnShareState again.
        returnShareState();
    }

    public void returnShareState() {
        // Posting to the UI thread lets this method be called from the ShareSDK listener callbacks
        // as well as from UI events.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.dismissFragmentDialog(progressDialog);
                finish();
                // Called after finish so the exit uses activity_top_bottom instead of the default
                // transition.
                overridePendingTransition(R.anim.activity_top_bottom, 0);
            }
        });

    }


    public void share(int position) {
        try {
            Platform qzone;

            //判断是否有链接
            if (shareType == Platform.SHARE_WEBPAGE && StringUtils.isBlank(url)) {
                ToastUtils.showWarning("分享链接不能为空");
                return;
            }

            // The same params are built whatever the target. The URL fills the site, title and
            // content link fields alike.
            cn.sharesdk.framework.Platform.ShareParams sp = new cn.sharesdk.framework.Platform.ShareParams();
            sp.setTitle(title);
            sp.setText(content);
            sp.setImageUrl(imgUrl);
            sp.setImagePath(imgPath);
            sp.setSite("印特移动");
            sp.setSiteUrl(url);
            sp.setTitleUrl(url);
            sp.setUrl(url);
            if (imgData != null) {
                sp.setImageData(imgData);
            }
            sp.setShareType(shareType);

            switch (position) {
                case 0:
                    qzone = ShareSDK.getPlatform(QQ.NAME);
                    break;
                case 1:
                    // Both WeChat targets first check that the WeChat package is installed. If it
                    // is not, qzone stays null, so only a toast is shown and no progress dialog or
                    // share happens.
                    if (DeviceInfoUtils.isAppInstalled("com.tencent.mm")) {
                        qzone = ShareSDK.getPlatform(Wechat.NAME);
                    } else {
                        ToastUtils.showError("未安装微信");
                        qzone = null;
                    }
                    break;
                case 2:
                    if (DeviceInfoUtils.isAppInstalled("com.tencent.mm")) {
                        qzone = ShareSDK.getPlatform(WechatMoments.NAME);
                    } else {
                        ToastUtils.showError("未安装微信");
                        qzone = null;
                    }
                    break;
                default:
                    qzone = null;
                    break;
            }

            if (qzone != null) {
                // The dialog is kept in a field so that returnShareState can dismiss it from any
                // exit path.
                progressDialog = ProgressDialogFragment.show(this, null, "分享中...", true);
                qzone.setPlatformActionListener(new PlatformActionListener() {
                    public void onCancel(Platform platform, int action) {
                        ToastUtils.showError("分享取消");
                        shareResult = 3;
                        returnShareState();
                    }

                    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                        ToastUtils.showSuccess("分享成功");
                        shareResult = 1;
                        returnShareState();
                    }

                    public void onError(Platform platform, int action, Throwable throwable) {
                        ToastUtils.showError("分享失败");
                        Logger.d("分享失败错误码" + action + "错误信息" + throwable.toString());
                        shareResult = 2;
                        returnShareState();
                    }
                });
                // The result is reported only through the listener set above, and each branch ends
                // in returnShareState.
                qzone.share(sp);
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logException(e);
        }
    }
}
