/*
 * Collects a seller-claim form, uploads a cropped business-license photo and submits the claim
 * with an SMS verification code. On start it reads the seller code and name from the launching
 * intent, builds the labels, and asks the server for an upload name while a loading state is
 * shown; on failure, a retry repeats that request. Picking a photo runs the album picker, a
 * background bounds read, a UCrop crop whose result arrives in onActivityResult, and then an
 * upload that rewrites fileName. Sending a code stores identifierCode and starts a 60-second
 * cooldown. saveData needs fileName and identifierCode to have been set by these steps before it
 * calls adoptSeller.
 */
package com.quatabex.ytmb.ui.zscenter.reg;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.binaryfork.spanny.Spanny;
import com.orhanobut.logger.Logger;
import com.yalantis.ucrop.UCrop;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.AlbumFile;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.api.ApiRequests;
import com.quatabex.ytmb.net.request.ResponseCallback;
import com.quatabex.ytmb.base.BaseEmptyLayout;
import com.quatabex.ytmb.base.BaseTitleActivity;
import com.quatabex.ytmb.helper.Navigator;
import com.quatabex.ytmb.model.core.BaseModel;
import com.quatabex.ytmb.model.zscenter.ClaimSendValidateCodeModel;
import com.quatabex.ytmb.model.zscenter.FileUploadNameModel;
import com.quatabex.ytmb.util.ActivityStack;
import com.quatabex.ytmb.util.ImageLoaderHelper;
import com.quatabex.ytmb.util.ImageUtils;
import com.quatabex.ytmb.util.KeyboardUtils;
import com.quatabex.ytmb.util.StorageUtils;
import com.quatabex.ytmb.util.StringUtils;
import com.quatabex.ytmb.util.ThreadPoolManager;
import com.quatabex.ytmb.widget.ButtonCustom;

import java.io.File;
import java.util.ArrayList;

public class SellerAdoptRegActivity extends BaseTitleActivity implements View.OnClickListener {

    /**
     * Read from the "sellerCode" intent extra, 0 when the extra is absent, and passed unchanged to
     * adoptSeller.
     */
    private int sellerCode;

    /**
     * fileId and fileName come from the first server-issued upload entry in initData; uploadPhoto
     * later replaces fileName with the uploaded picture name, and saveData sends both.
     */
    private String sellerName, fileId, fileName;

    private NestedScrollView scrollView;

    private CheckBox agreementCheckBox;

    private EditText sellerNoEdit, adoptInfoEdit, userNameEdit, userPhoneEdit
            , userPwdEdit, userPwdConfirmEdit, userEmailEdit, verificationCodeEdit;

    private ImageView photoView;

    private TextView sellerNameLabel, sellerNoLabel, adoptInfoLabel, userNameLabel, userPhoneLabel, userEmailLabel
            , userPwdLabel, userPwdConfirmLabel, verificationCodeLabel, serviceProtocolView, sellerNameContentView, photoLabel;

    private ButtonCustom sendCodeButton;

    /**
     * Token returned when an SMS code is sent. It starts empty, so saveData refuses to submit
     * until sendMessage has succeeded at least once.
     */
    private String identifierCode = "";

    /**
     * Last bitmap bounds read in calculatesImageSize, written from a worker thread.
     */
    private BitmapFactory.Options imageOptions;

    /**
     * Crop destination created in calculatesImageSize. uploadPhoto then replaces it with the file
     * behind the crop output URI, which is uploaded and shown in photoView.
     */
    private File tempFile;

    private File selectedFile; // 选取的图片

    /**
     * Order matters: the intent extras must be read before initView writes sellerName into its
     * view, and loadingStart must come before initData so that initData's loadingComplete or
     * loadError ends that state.
     */
    @Override
    public void init() {
        initIntent();
        initView();
        loadingStart();
        initData();
        KeyboardUtils.adjustContentForKeyboard(this);
    }

    private void initView() {
        scrollView = getView(R.id.sv_seller_adopt_reg);

        sellerNameLabel = getView(R.id.tv_seller_name);
        sellerNoLabel = getView(R.id.tv_seller_no);
        photoLabel = getView(R.id.tv_seller_photo);
        adoptInfoLabel = getView(R.id.tv_seller_adopt_info);
        userNameLabel = getView(R.id.tv_seller_user_name);
        userPhoneLabel = getView(R.id.tv_seller_user_phone);
        userEmailLabel = getView(R.id.tv_seller_user_email);
        userPwdLabel = getView(R.id.tv_seller_user_pwd);
        userPwdConfirmLabel = getView(R.id.tv_seller_user_pwd_2);
        verificationCodeLabel = getView(R.id.tv_verification_code);

        serviceProtocolView = getView(R.id.tv_seller_service_protocol);
        sendCodeButton = getView(R.id.btn_send_v_code);
        verificationCodeEdit = getView(R.id.et_verification_code);

        // Each required label gets a red asterisk before gray text. The other-notes label below
        // gets a white asterisk instead, and saveData never checks that field.
        sellerNameLabel.setText(new Spanny("*", new ForegroundColorSpan(getColors(R.color.red)))
                .append("认领商家信息", new ForegroundColorSpan(getColors(R.color.gray_primary))));
        sellerNoLabel.setText(new Spanny("*", new ForegroundColorSpan(getColors(R.color.red)))
                .append("营业执照号码", new ForegroundColorSpan(getColors(R.color.gray_primary))));
        photoLabel.setText(new Spanny("*", new ForegroundColorSpan(getColors(R.color.red)))
                .append("营业执照图片", new ForegroundColorSpan(getColors(R.color.gray_primary))));
        adoptInfoLabel.setText(new Spanny("*", new ForegroundColorSpan(getColors(R.color.white)))
                .append("其它说明", new ForegroundColorSpan(getColors(R.color.gray_primary))));
        userNameLabel.setText(new Spanny("*", new ForegroundColorSpan(getColors(R.color.red)))
                .append("管理人员姓名", new ForegroundColorSpan(getColors(R.color.gray_primary))));
        userPhoneLabel.setText(new Spanny("*", new ForegroundColorSpan(getColors(R.color.red)))
                .append("管理人员手机", new ForegroundColorSpan(getColors(R.color.gray_primary))));
        userEmailLabel.setText(new Spanny("*", new ForegroundColorSpan(getColors(R.color.red)))
                .append("管理人员邮箱", new ForegroundColorSpan(getColors(R.color.gray_primary))));
        userPwdLabel.setText(new Spanny("*", new ForegroundColorSpan(getColors(R.color.red)))
                .append("管理密码", new ForegroundColorSpan(getColors(R.color.gray_primary))));
        userPwdConfirmLabel.setText(new Spanny("*", new ForegroundColorSpan(getColors(R.color.red)))
                .append("确认密码", new ForegroundColorSpan(getColors(R.color.gray_primary))));
        verificationCodeLabel.setText(new Spanny("*", new ForegroundColorSpan(getColors(R.color.red)))
                .append("验证码", new ForegroundColorSpan(getColors(R.color.gray_primary))));
        // The contract title is a ClickableSpan that opens the service contract page through
        // Navigator.openZsCenterWeb. The LinkMovementMethod set after it is what lets taps on the
        // span reach onClick.
        serviceProtocolView
                .setText(new Spanny("我已阅读并同意")
                        .append("《优品商城商家服务协议》", new ForegroundColorSpan(getColors(R.color.blue_primary))
                                , new ClickableSpan() {

                                    @Override
                                    public void onClick(View widget) {
                                        Navigator.openZsCenterWeb(context, "http://www.shop-portal.example/ZSCenterApp/APP4Pages/Sellerservicecontract", true);
                                    }

                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        // 去掉下划线
                                        ds.setColor(ds.linkColor);
                                        ds.setUnderlineText(false);
                                    }
                                }));
        serviceProtocolView.setMovementMethod(LinkMovementMethod.getInstance());

        // Posted so it runs after layout, when sellerNameLabel has a measured width; read any
        // earlier, getWidth would return 0. The four labels then get the same width as the
        // seller-name label.
        sellerNameLabel.post(new Runnable() {
            @Override
            public void run() {
                adoptInfoLabel.setWidth(sellerNameLabel.getWidth());
                userPwdLabel.setWidth(sellerNameLabel.getWidth());
                userPwdConfirmLabel.setWidth(sellerNameLabel.getWidth());
                verificationCodeLabel.setWidth(sellerNameLabel.getWidth());
            }
        });

        photoView = getView(R.id.iv_select_seller_photo);
        agreementCheckBox = getView(R.id.rc_checkbox);
        sellerNameContentView = getView(R.id.tv_seller_name_content);
        sellerNoEdit = getView(R.id.et_seller_no);
        adoptInfoEdit = getView(R.id.et_seller_adopt_info);
        userNameEdit = getView(R.id.et_seller_user_name);
        userPhoneEdit = getView(R.id.et_seller_user_phone);
        userEmailEdit = getView(R.id.et_seller_user_email);
        userPwdEdit = getView(R.id.et_seller_user_pwd);
        userPwdConfirmEdit = getView(R.id.et_seller_user_pwd_2);
        sellerNameContentView.setText(sellerName);
    }

    private void initIntent() {
        sellerCode = getIntent().getIntExtra("sellerCode", 0);
        sellerName = getIntent().getStringExtra("sellerName");
    }


    /**
     * Parses the first returned entry as "id|name". For example, "a1|b2" gives fileId "a1" and
     * fileName "b2"; both parts must be non-blank to leave the loading state.
     */
    private void initData() {
        ApiRequests.getInstance()
                .getResDynFileUploadName(context, 1, new ResponseCallback<BaseModel<Object>>(Object.class) {

                    @Override
                    public void onError(String error) {
                        super.onError(error);
                        loadError(error);
                    }

                    @Override
                    public void onSuccess(BaseModel<Object> objectBaseModel) {
                        FileUploadNameModel model = JSON.parseObject(objectBaseModel.BaseJson, FileUploadNameModel.class);
                        if (model != null && model.ResponseData != null
                                && model.ResponseData.FileNames.size() > 0) {
                            try {
                                // An entry without '|' makes index 1 throw, and the catch turns
                                // that into a loadError carrying the exception message. An empty
                                // name list or null data falls through to the generic loadError at
                                // the end.
                                String fileEntry = model.ResponseData.FileNames.get(0);
                                fileId = fileEntry.split("\\|")[0];
                                fileName = fileEntry.split("\\|")[1];
                                if (!StringUtils.isBlank(fileId) && !StringUtils.isBlank(fileName)) {
                                    loadingComplete();
                                    return;
                                } else {
                                    loadError("获取图片唯一标识和名称失败");
                                    return;
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                loadError("获取领养信息ID失败" + e.getMessage());
                                return;
                            }
                        }
                        loadError("获取领养信息ID失败");
                    }
                });
    }

    /**
     * Sixty-second cooldown for the send-code button, ticking once per second, and started only
     * after a successful send. onTick keeps the button disabled and shows whole seconds left, so
     * 42700 ms shows 42. onFinish re-enables the button with the resend label.
     */
    final CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onFinish() {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText("重新发送");
            sendCodeButton.setDashedColor(R.color.orange_primary);
            sendCodeButton.setTextColor(getResources().getColor(R.color.orange_primary));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeButton.setEnabled(false);
            sendCodeButton.setText("重新发送(" + millisUntilFinished / 1000 + ")");
            sendCodeButton.setDashedColor(R.color.lineColor);
            sendCodeButton.setTextColor(getResources().getColor(R.color.lineColor));
        }
    };

    /**
     * Checks fields in a fixed order and stops at the first failure with a toast. For the license
     * number, name, phone and photo it also scrolls to the offending view. adoptSeller is called
     * only when every check passes.
     */
    private void saveData() {
        String sellerNo = sellerNoEdit.getText().toString();
        String adoptInfo = adoptInfoEdit.getText().toString();
        String userName = userNameEdit.getText().toString();
        String userPhone = userPhoneEdit.getText().toString();
        String userEmail = userEmailEdit.getText().toString();
        String userPwd = userPwdEdit.getText().toString();
        String userPwdConfirm = userPwdConfirmEdit.getText().toString();
        String verificationCode = verificationCodeEdit.getText().toString();
        // The license number only needs 15 or more characters; its content is not checked here.
        if (sellerNo.length() < 15) {
            smoothScrollTo(sellerNoEdit);
            showErrorToast("请输入正确的营业执照号码");
        } else if (isEmpty(userName)) {
            smoothScrollTo(userNameEdit);
            showErrorToast("管理人员姓名不能为空");
        } else if(!StringUtils.validateByType(userPhone,0)) {
            smoothScrollTo(userPhoneEdit);
            showErrorToast("管理人员手机格式不正确" + userPhone + "  ");
        } else if(!StringUtils.validateByType(userEmail,1)) {
            showErrorToast("管理人员邮箱格式不正确");
        } else if (userPwd.length() < 6 || userPwd.length() > 16) {
            showErrorToast("管理密码不能小于6位且不能大于16位");
        } else if (userPwdConfirm.length() < 6 || userPwdConfirm.length() > 16) {
            showErrorToast("确认密码不能小于6位且不能大于16位");
        } else if(!userPwd.equals(userPwdConfirm)){
            showErrorToast("管理密码和确认密码不一致，请重新输入");
        } else if (!agreementCheckBox.isChecked()) {
            showErrorToast("请阅读并同意《优品商城商家服务协议》");
        } else if(!fileName.endsWith(".jpg")) {
            smoothScrollTo(photoView);
            showErrorToast("请上传营业执照图片");
        } else if(StringUtils.isBlank(identifierCode)){
            showErrorToast("请先发送验证码");
        } else if(verificationCode.length() < 4){
            showErrorToast("验证码长度不正确");
        } else {
            showLoading("保存中...");
            ApiRequests.getInstance().adoptSeller(context, sellerCode, sellerNo, fileName, userName
                    , userPhone, userEmail, userPwd, adoptInfo, fileId, verificationCode, identifierCode
                    , new ResponseCallback<BaseModel<Object>>(Object.class) {
                        @Override
                        public void onFinish() {
                            hideLoading();
                        }

                        @Override
                        public void onSuccess(BaseModel<Object> baseModel) {
                            // Only an OK response shows the dialog. Its button closes any
                            // SellerAdoptSearchActivity instances in the stack and then this
                            // screen; the loading dialog is cleared in onFinish either way.
                            if(baseModel.isOk()){
                                showAlertDialog("您已认领成功,请耐心等待审核，审核结果将以短信通知您", new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        ActivityStack.getInstance().finishActivitiesOfClass(SellerAdoptSearchActivity.class);
                                        finish();
                                    }
                                });
                            }
                        }
                    });
        }
    }

    /**
     * Opens the single-image picker, and the first returned path becomes selectedFile and goes on
     * to calculatesImageSize. An empty result, or an exception from that step, shows a toast
     * instead.
     */
    private void showAlbumSingle() {
        Navigator.openAlbumSingle(context, new Action<ArrayList<AlbumFile>>() {
            @Override
            public void onAction(ArrayList<AlbumFile> result) {
                if (result.size() > 0) {
                    try {
                        selectedFile = new File(result.get(0).getPath());
                        calculatesImageSize(selectedFile);
                    } catch (Exception ex) {
                        showErrorToast(ex.getMessage());
                        ex.printStackTrace();
                    }
                } else {
                    showErrorToast("获取图片失败，请重试");
                }
            }
        });
    }

    /**
     * 计算图片大小
     */
    private void calculatesImageSize(File file) {
        // Creates the crop destination file and reads the picture's bounds on a worker thread. It
        // then returns to the UI thread, where hiding the dialog and starting UCrop have to
        // happen.
        showLoading("计算大小中......");
        ThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                tempFile = StorageUtils.createImageFile(context);
                final Uri uri = Uri.fromFile(file);
                final Uri tempUri = Uri.fromFile(tempFile);
                imageOptions = ImageUtils.getBitmapOptions(file);
                // Allows up to five more reads while either dimension is -1, so at most six reads
                // in all. The loop ends early once both dimensions are known, and cropping starts
                // either way.
                int i = 5;
                while (i != 0 && (imageOptions.outHeight == -1
                                || imageOptions.outWidth == -1)) {
                    imageOptions = ImageUtils.getBitmapOptions(file);
                    i--;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        startCrop(uri, tempUri);
                    }
                });
            }
        });
    }

    /**
     * 上传图片
     */
    private void uploadPhoto(Uri uri, String fileId) {
        // tempFile now points at the cropped file resolved from the UCrop output URI; that file is
        // uploaded and then displayed.
        tempFile = new File(ImageUtils.getFilePathFromUri(uri, context));
        // Adds ".jpg" only when it is missing: "b2" becomes "b2.jpg", while "b2.jpg" stays as it
        // is.
        final String pictureName = fileId.endsWith(".jpg") ? fileId : fileId + ".jpg";

        showLoading("正在上传中.....");
        ApiRequests.getInstance()
                .uploadResFile(context, tempFile, pictureName, "/000000/Cert/", new ResponseCallback<String>(String.class) {

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(String result) {
                        // A result of "0" is treated as success. Any other string is shown as the
                        // error, and fileName keeps its previous value.
                        if (!"0".equals(result)) {
                            showErrorToast(result);
                            return;
                        }
                        fileName = pictureName;
                        ImageLoaderHelper.getInstance().loadImageNoContext("file://" + tempFile.getAbsolutePath(), photoView);
                    }
                });

    }

    @Override
    public int getPageLayout() {
        return R.layout.activity_seller_adopt_reg;
    }

    @Override
    public String getPageTitle() {
        return "提交认领";
    }

    /**
     * The empty Rect is translated into the scroll view's coordinates, so its left and top become
     * the view's offset inside the scrolled content, and that offset is the scroll target.
     */
    private void smoothScrollTo(View view) {
        final Rect rect = new Rect();
        scrollView.offsetDescendantRectToMyCoords(view, rect);
        final int toX = rect.left;
        final int toY = rect.top;
        // 平滑移动到指定值
        scrollView.smoothScrollTo(toX, toY);
    }

    /**
     * 构建UCrop配置参数
     */
    private UCrop.Options buildCropOptions() {
        // Output is JPEG at quality 90, which matches the .jpg name uploadPhoto gives it; zoom is
        // capped at 2x.
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(90);
        options.setMaxScaleMultiplier(2f);
        options.setToolbarColor(getColors(R.color.blue_primary));
        options.setStatusBarColor(getColors(R.color.blue_primary));
        options.setActiveWidgetColor(getColors(R.color.blue_primary));
        return options;
    }

    /**
     * 开始裁剪 sourceUri：源图片uri destinationUri：裁剪后的存放的uri
     */
    private void startCrop(Uri sourceUri, Uri destinationUri) {
        // Crop output is capped at 4000 by 3000 pixels. UCrop returns its result to
        // onActivityResult under UCrop.REQUEST_CROP.
        UCrop uCrop = UCrop.of(sourceUri, destinationUri);
        uCrop.withMaxResultSize(4000, 3000);
        uCrop.withOptions(buildCropOptions());
        uCrop.start(context);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result carrying UCrop's request code leads to an upload. A crop error shows
        // its message or a generic toast, and super runs last for every result.
        if (resultCode == RESULT_OK) {// 成功
            if (requestCode == UCrop.REQUEST_CROP) {
                //成功拿到裁剪后照片的uri
                final Uri resultUri = UCrop.getOutput(data);
                if (null != resultUri) {
                    // The current fileName is passed as uploadPhoto's fileId argument; the
                    // uploaded name is that name with ".jpg" (added once).
                    uploadPhoto(resultUri, fileName);
                } else {
                    showErrorToast("无法检索到裁剪后的图像");
                }
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = UCrop.getError(data);
            if (null != cropError) {
                Logger.d("裁剪异常错误" + cropError);
                showErrorToast(cropError.getMessage());
            } else {
                showErrorToast("裁剪图片出现意外的错误，请重试");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Shows the error state with a retry that reruns initData, so the upload name is fetched
     * again.
     */
    public void loadError(String message) {
        loadingError(message, new BaseEmptyLayout.OnEmptyClickListener() {
            @Override
            public void onClick(View view) {
                initData();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Dispatches the save, send-code and photo buttons by view id and ignores any other id.
        switch (view.getId()) {
            case R.id.btn_save_data:
                saveData();
                break;
            case R.id.btn_send_v_code:
                sendMessage();
                break;
            case R.id.iv_select_seller_photo:
                showAlbumSingle();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // CountDownTimer.cancel does not call onFinish, so onFinish is invoked first to restore
        // the button. cancel then stops any further ticks.
        super.onDestroy();
        countDownTimer.onFinish();
        countDownTimer.cancel();
    }

    /**
     * 发送短信
     */
    public void sendMessage() {
        // The phone is checked with the same type-0 rule as saveData before the server is called.
        String phoneNumber = userPhoneEdit.getText().toString();
        if (!StringUtils.validateByType(phoneNumber, 0)) {
            showErrorToast("管理员手机格式不正确");
            return;
        }
        showLoading("发送验证码中...");
        // onError or a not-OK response restores the orange "发送验证码" label and shows the message. A
        // successful response stores identifierCode and starts the cooldown.
        ApiRequests.getInstance().sendAdoptValidateCode(context, phoneNumber, new ResponseCallback<BaseModel<Object>>(Object.class) {
            @Override
            public void onError(String message) {
                sendCodeButton.setText("发送验证码");
                sendCodeButton.setDashedColor(R.color.orange_primary);
                sendCodeButton.setTextColor(getResources().getColor(R.color.orange_primary));
                showErrorToast(message);
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onSuccess(BaseModel<Object> objectBaseModel) {
                if (objectBaseModel.isOk()) {
                    ClaimSendValidateCodeModel model = JSON.parseObject(objectBaseModel.BaseJson, ClaimSendValidateCodeModel.class);
                    // identifierCode is sent back with the typed code in adoptSeller; a later send
                    // replaces it.
                    identifierCode = model.ResponseData.IdentifierCode;
                    showSuccessToast("发送成功");
                    countDownTimer.start();
                } else {
                    sendCodeButton.setText("发送验证码");
                    sendCodeButton.setDashedColor(R.color.orange_primary);
                    sendCodeButton.setTextColor(getResources().getColor(R.color.orange_primary));
                    showErrorToast(objectBaseModel.getMsg());
                }
            }
        });
        // Grays the button and shows "发送中" while the request is pending; the button is not
        // disabled here.
        sendCodeButton.setDashedColor(R.color.lineColor);
        sendCodeButton.setTextColor(getResources().getColor(R.color.lineColor));
        sendCodeButton.setText("发送中");
    }
}
