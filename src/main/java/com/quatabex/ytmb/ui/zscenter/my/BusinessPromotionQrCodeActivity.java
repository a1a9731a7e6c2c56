/*
 * Shows a promotion QR code for the seller shop cached in CacheHelper and lets the user save it as
 * an image. init reads the shop code and serial, then loadData asks the server for the code's URL,
 * encodes it into an 800x800 bitmap on a background executor and shows it on the UI thread. The
 * save button asks for storage permission, encodes qrCodeUrl again on a thread pool, writes a JPG
 * and offers to share it. qrCodeUrl and qrCodeBitmap are written from background threads and read
 * on the UI thread, and onDestroy recycles the bitmap.
 */
package com.quatabex.ytmb.ui.zscenter.my;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.api.ApiRequests;
import com.quatabex.ytmb.net.request.ResponseCallback;
import com.quatabex.ytmb.base.BaseEmptyLayout;
import com.quatabex.ytmb.base.BaseTitleActivity;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.helper.Navigator;
import com.quatabex.ytmb.helper.SingletonAppExecutors;
import com.quatabex.ytmb.model.core.BaseModel;
import com.quatabex.ytmb.model.zscenter.SellerQRcodeModel;
import com.quatabex.ytmb.model.zscenter.SellersBranchesModel;
import com.quatabex.ytmb.ui.qrcode.common.QRCodeEncoder;
import com.quatabex.ytmb.util.DialogUtils;
import com.quatabex.ytmb.util.ImageUtils;
import com.quatabex.ytmb.util.PermissionUtils;
import com.quatabex.ytmb.util.ThreadPoolManager;
import com.quatabex.ytmb.util.ToastUtils;
import com.quatabex.ytmb.widget.ProgressDialogFragment;

import java.io.File;

public class BusinessPromotionQrCodeActivity extends BaseTitleActivity {


    private ImageView qrCodeView;
    /**
     * Saving before loading finishes encodes this default address, because saveQrCodeImg reads
     * whatever value the field holds at that moment.
     */
    private String qrCodeUrl = "http://www.promo.example";
    /**
     * Both loading and saving assign this field, so onDestroy recycles only the bitmap assigned
     * last.
     */
    private Bitmap qrCodeBitmap;
    /**
     * 商家Id
     */
    private int shopCode;
    /**
     * 商家编号
     */
    private String shopSn;

    @Override
    public int getPageLayout() {
        return R.layout.zscenter_activity_business_promotion_qrcode;
    }

    @Override
    public String getPageTitle() {
        return "商家推广二维码";
    }

    private void initView() {
        shopCode = CacheHelper.getInstance().getZsSellerShopCode();
        // Stays empty when no seller info is cached, so the saved file name then starts with the
        // underscore, for example shop code 12 gives "_12.jpg".
        shopSn = "";
        SellersBranchesModel.ResponseDataBean.SellersInfo sellersInfo = CacheHelper.getInstance().getZsSellerShop();
        if (sellersInfo != null) {
            shopSn = sellersInfo.S_SN;
        }
        // The right-hand button starts the save flow, and that flow does not depend on loading
        // having succeeded.
        initActionBar("商家推广二维码").setRightButton("保存", v -> saveQrCodeImg());

        qrCodeView = getView(R.id.qrcode);
    }

    @Override
    public void init() {
        // initView must run first, because loadData sends shopCode and the loaded bitmap is shown
        // in qrCodeView, and both are set there.
        initView();
        loadingStart();
        loadData();
    }

    public void loadData() {
        ApiRequests.getInstance().loadTgQrCode(context, shopCode, new ResponseCallback<BaseModel<Object>>(Object.class) {
            @Override
            public void onError(String msg) {
                loadError(msg);
            }

            @Override
            public void onSuccess(BaseModel<Object> result) {
                if (result.isOk()) {
                    // The callback is typed to Object, so the raw BaseJson text is parsed a second
                    // time into the QR code model to reach the URL.
                    SellerQRcodeModel sellerQRcodeModel = JSON.parseObject(result.BaseJson, SellerQRcodeModel.class);
                    qrCodeUrl = sellerQRcodeModel.ResponseData.QRUrl;
                    // Encoding the bitmap is CPU work, so it runs on the network executor and only
                    // the view update goes back to the UI thread.
                    SingletonAppExecutors.getInstance().postNetworkIO(new Runnable() {
                        @Override
                        public void run() {
                            // fall back to the default address when the server returned none
                            if (isEmpty(qrCodeUrl)) {
                                qrCodeUrl = "http://www.promo.example";
                            }
                            qrCodeBitmap = QRCodeEncoder.syncEncodeQRCode(qrCodeUrl, 800, 800);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // If encoding yields null, the image is left unchanged but the
                                    // loading state is still completed, so the page does not stay
                                    // in the spinner.
                                    if (qrCodeBitmap != null) {
                                        qrCodeView.setImageBitmap(qrCodeBitmap);
                                    }
                                    loadingComplete();
                                }
                            });
                        }
                    });
                } else {
                    loadError(result.getMsg());
                }
            }
        });
    }

    /**
     * Shows the error layout, and tapping it calls loadData again, which repeats the whole
     * request, parse and encode sequence.
     */
    public void loadError(String errorMsg) {
        loadingError(errorMsg, new BaseEmptyLayout.OnEmptyClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImageUtils.recycleBitmap(qrCodeBitmap);
    }

    public void saveQrCodeImg() {
        PermissionUtils.requestPermissions(context, com.yanzhenjie.permission.Permission.Group.STORAGE, new PermissionUtils.PermissionCallback() {
            @Override
            public void onFail() {
                ToastUtils.showLongToast("存储失败，请检查存储权限");
            }

            @Override
            public void onSuccess() {
                final DialogFragment progressDialog = ProgressDialogFragment.show(context, "", "保存中...", false);
                ThreadPoolManager.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The bitmap is encoded again from the current URL instead of reusing
                            // the displayed one, and the result replaces the field that onDestroy
                            // recycles.
                            qrCodeBitmap = QRCodeEncoder.syncEncodeQRCode(qrCodeUrl, 800, 800);
                            // The file is named from the shop serial and shop code, for example
                            // serial "A1" and code 12 give "A1_12.jpg" in the named folder.
                            final File file = ImageUtils.saveBitmapToFolder(qrCodeBitmap, "示例商城-物料资源", shopSn + "_" + shopCode + ".jpg");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtils.dismissFragmentDialog(progressDialog);
                                    // A null file means the save helper could not create the file,
                                    // which is reported separately from thrown exceptions.
                                    if (file != null) {
                                        DialogUtils.showDialogWithButtons(context, "提示", "保存成功，路径:" + file.getAbsolutePath(), "分享", "取消", new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                                // Passes the path of the saved file to the share
                                                // navigator when the first button is pressed.
                                                Navigator.shareWithImagePath(context, 2, null, null, null, null, null, file.getPath());
                                            }
                                        }, null);
                                    } else {
                                        ToastUtils.showLongToast("保存失败,创建文件失败");
                                    }
                                }
                            });
                        } catch (final Exception e) {
                            // Any failure while encoding or writing ends here, and the progress
                            // dialog is dismissed on the UI thread before the message is shown.
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtils.dismissFragmentDialog(progressDialog);
                                    ToastUtils.showLongToast("保存失败" + e.getMessage());
                                }
                            });
                        }
                    }
                });
            }
        });


    }
}
