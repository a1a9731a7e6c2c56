/*
 * Lets a seller view, add, replace and delete their shop images: one logo slot, one face slot, six
 * outdoor slots and nine interior slots. The flow runs from loadData into setData to fill the
 * slots, then a tap goes through jumpPhoto, a choice dialog, showAlbumSingle and
 * calculatesImageSize, then the uCrop screen, onActivityResult, uploadFile and a per-type update
 * request. The steps share selectedViewId, currentImageView, imageOptions and croppedFile. A slot
 * must be selected in jumpPhoto before any later step runs, because each step re-reads the slot
 * from selectedViewId.
 */
package com.quatabex.ytmb.ui.zscenter.my;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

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
import com.quatabex.ytmb.net.request.UrlHelper;
import com.quatabex.ytmb.base.BaseEmptyLayout;
import com.quatabex.ytmb.base.BaseTitleActivity;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.helper.Navigator;
import com.quatabex.ytmb.model.core.BaseModel;
import com.quatabex.ytmb.model.zscenter.FileUploadNameModel;
import com.quatabex.ytmb.model.zscenter.SellersPhotoModel;
import com.quatabex.ytmb.model.zscenter.SellersPhotoModel.ResponseDataBean.ShowPicturesBean;
import com.quatabex.ytmb.util.DialogUtils;
import com.quatabex.ytmb.util.ImageLoaderHelper;
import com.quatabex.ytmb.util.ImageUtils;
import com.quatabex.ytmb.util.LogUtils;
import com.quatabex.ytmb.util.PermissionUtils;
import com.quatabex.ytmb.util.StorageUtils;
import com.quatabex.ytmb.util.StringUtils;
import com.quatabex.ytmb.util.ThreadPoolManager;
import com.quatabex.ytmb.util.ToastUtils;
import com.quatabex.ytmb.widget.ProgressDialogFragment;
import com.quatabex.ytmb.widget.ProportionalImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 商家形象图片
 */

public class SellersPhotosActivity extends BaseTitleActivity implements View.OnClickListener {
    private TextView promptText;
    private ProportionalImageView logoImage, faceImage;
    private ProportionalImageView outdoorImage1, outdoorImage2, outdoorImage3, outdoorImage4, outdoorImage5, outdoorImage6;
    private ProportionalImageView interiorImage1, interiorImage2, interiorImage3, interiorImage4, interiorImage5, interiorImage6, interiorImage7, interiorImage8, interiorImage9;
    /**
     * Slot arrays in on-screen order; array position is the 1-based slot index minus one, the same
     * mapping setData applies to DisplayOrder.
     */
    private ProportionalImageView[] outdoorViews, interiorViews;
    /**
     * The slot being worked on, re-fetched from selectedViewId before each use because several
     * asynchronous callbacks share it.
     */
    ProportionalImageView currentImageView;
    /**
     * Bounds of the file measured last, either the picked photo or the cropped result; outWidth or
     * outHeight of -1 means the file could not be read. A worker thread writes it, and the UI
     * thread reads it afterwards.
     */
    BitmapFactory.Options imageOptions;
    /**
     * Server picture records from the last successful load; null or empty leaves every slot empty.
     */
    private List<ShowPicturesBean> pictureList;
    /**
     * Shop code read from the cache in initView; it is sent with every request and also forms the
     * upload folder path.
     */
    int sellerShopCode = 0;

    /**
     * All five dialogs are built once in createDialog and reused; their item callbacks act on
     * whatever slot selectedViewId currently holds.
     */
    private MaterialDialog photoSourceDialog;//选择提示
    private MaterialDialog reselectDeleteDialog;//重新选择和删除按钮
    private MaterialDialog reselectDialog;//重新选择和取消按钮
    private MaterialDialog deleteConfirmDialog;//删除确认提示
    private MaterialDialog deleteOnlyDialog;//删除按钮

    @Override
    public int getPageLayout() {
        return R.layout.zscenter_activity_sellers_photos;
    }

    @Override
    public String getPageTitle() {
        return "形象图片";
    }

    @Override
    public void init() {
        // initView must run before loadData, because setData fills the views and every request
        // needs sellerShopCode.
        initView();
        // Shows the loading state until loadData ends it with loadingComplete or loadingError.
        loadingStart();
        loadData();
    }

    public void initView() {
        sellerShopCode = CacheHelper.getInstance().getZsSellerShopCode();
        promptText = getView(R.id.tv_prompt);
        // The prompt has two lines, each starting with a red asterisk followed by gray text.
        Spanny spanny = new Spanny("*", new ForegroundColorSpan(getColors(R.color.red)));
        spanny.append("请务必提供整洁美观的图片。\n", new ForegroundColorSpan(getColors(R.color.gray_primary)));
        spanny.append("*", new ForegroundColorSpan(getColors(R.color.red)));
        spanny.append("所有图片须经过审批才会展示给网站访问用户。", new ForegroundColorSpan(getColors(R.color.gray_primary)));
        promptText.setText(spanny);
        logoImage = getView(R.id.iv_sellers_logo);
        faceImage = getView(R.id.iv_sellers_face);
        outdoorImage1 = getView(R.id.iv_outdoor_scene_1);
        outdoorImage2 = getView(R.id.iv_outdoor_scene_2);
        outdoorImage3 = getView(R.id.iv_outdoor_scene_3);
        outdoorImage4 = getView(R.id.iv_outdoor_scene_4);
        outdoorImage5 = getView(R.id.iv_outdoor_scene_5);
        outdoorImage6 = getView(R.id.iv_outdoor_scene_6);
        interiorImage1 = getView(R.id.iv_interior_1);
        interiorImage2 = getView(R.id.iv_interior_2);
        interiorImage3 = getView(R.id.iv_interior_3);
        interiorImage4 = getView(R.id.iv_interior_4);
        interiorImage5 = getView(R.id.iv_interior_5);
        interiorImage6 = getView(R.id.iv_interior_6);
        interiorImage7 = getView(R.id.iv_interior_7);
        interiorImage8 = getView(R.id.iv_interior_8);
        interiorImage9 = getView(R.id.iv_interior_9);
        outdoorViews = new ProportionalImageView[]{outdoorImage1, outdoorImage2, outdoorImage3, outdoorImage4, outdoorImage5, outdoorImage6};
        interiorViews = new ProportionalImageView[]{interiorImage1, interiorImage2, interiorImage3, interiorImage4, interiorImage5, interiorImage6, interiorImage7, interiorImage8, interiorImage9};
        // Each slot carries three size tiers. The first is the minimum a picked photo must meet
        // and the cap for the crop output; the second and third are smaller sizes still accepted
        // after cropping. The logo uses 360x270 for all three, so it accepts only that size.
        logoImage.setWidthHeight(360, 270);
        logoImage.setWidthHeight2(360, 270);
        logoImage.setWidthHeight3(360, 270);
        faceImage.setWidthHeight(1500, 1125);
        faceImage.setWidthHeight2(1280, 960);
        faceImage.setWidthHeight3(1280, 960);
        logoImage.setOnClickListener(this);
        faceImage.setOnClickListener(this);
        // The type code is matched against the host taken from FilePath in setData, picks the
        // delete and update requests, and becomes a folder in the upload path.
        logoImage.setType("L");
        faceImage.setType("F");
        // Slot indexes start at 1 so that they line up with the server's DisplayOrder and with the
        // index sent in delete and update requests.
        int index = 1;
        for (ProportionalImageView imageView : outdoorViews) {
            imageView.setWidthHeight(1500, 1125);
            imageView.setWidthHeight2(1280, 960);
            imageView.setWidthHeight3(800, 600);
            imageView.setOnClickListener(this);
            imageView.setType("SO");
            imageView.setIndex(index++);
        }
        index = 1;
        for (ProportionalImageView imageView : interiorViews) {
            imageView.setWidthHeight(1500, 1125);
            imageView.setWidthHeight2(1280, 960);
            imageView.setWidthHeight3(800, 600);
            imageView.setOnClickListener(this);
            imageView.setType("SI");
            imageView.setIndex(index++);
        }
        createDialog();
    }

    /*创建所需要得对话框*/
    public void createDialog() {
        //相册和取消
        MaterialDialog.Builder photoSourceDialogBuilder = new MaterialDialog.Builder(this);
        // Position 0 opens the album; "取消" is position 1 and has no action, so the dialog just
        // closes.
        photoSourceDialogBuilder.items("相册", "取消");
        photoSourceDialogBuilder.itemsCallback((dialog, itemView, position, text) -> {
            if (position == 0) {
                showAlbumSingle();
            }
        });
        photoSourceDialog = photoSourceDialogBuilder.build();

        //重选并删除
        MaterialDialog.Builder reselectDeleteDialogBuilder = new MaterialDialog.Builder(this);
        // Position 0 picks a new photo and position 1 asks for delete confirmation; cancel does
        // nothing.
        reselectDeleteDialogBuilder.items("重新选择", "删除", "取消");
        reselectDeleteDialogBuilder.itemsCallback((dialog, itemView, position, text) -> {
            switch (position) {
                case 0:
                    showAlbumSingle();
                    break;
                case 1:
                    // Deletion always goes through the confirmation dialog, and its positive
                    // button calls deleteSiSoImage.
                    deleteConfirmDialog.show();
                    break;
                default:
                    break;
            }
        });
        reselectDeleteDialog = reselectDeleteDialogBuilder.build();

        //重选和取消按钮
        MaterialDialog.Builder reselectDialogBuilder = new MaterialDialog.Builder(this);
        // Offered for logo and face slots that already hold a picture; they can be replaced but
        // not deleted.
        reselectDialogBuilder.items("重新选择", "取消");
        reselectDialogBuilder.itemsCallback((dialog, itemView, position, text) -> {
            switch (position) {
                case 0:
                    showAlbumSingle();
                    break;
                default:
                    break;
            }
        });
        reselectDialog = reselectDialogBuilder.build();

        //删除按钮
        MaterialDialog.Builder deleteOnlyDialogBuilder = new MaterialDialog.Builder(this);
        // Offered for outdoor and interior slots whose picture has ReserveIsInChecking equal to 1,
        // where reselection is not allowed.
        deleteOnlyDialogBuilder.items("删除", "取消");
        deleteOnlyDialogBuilder.itemsCallback((dialog, itemView, position, text) -> {
            if (position == 0) {
                deleteConfirmDialog.show();
            }
        });
        deleteOnlyDialog = deleteOnlyDialogBuilder.build();

        //删除确定按钮
        MaterialDialog.Builder deleteConfirmDialogBuilder = new MaterialDialog.Builder(this);
        deleteConfirmDialogBuilder.title("提示");
        deleteConfirmDialogBuilder.content("确定要删除？");
        deleteConfirmDialogBuilder.positiveText("确定");
        deleteConfirmDialogBuilder.onPositive((dialog, which) -> deleteSiSoImage());
        deleteConfirmDialogBuilder.negativeText("取消");
        deleteConfirmDialog = deleteConfirmDialogBuilder.build();
    }

    /**
     * Deletes the picture in the selected slot. Only outdoor and interior slots reach this method,
     * because jumpPhoto routes logo and face slots only to reselectDialog. A slot with no model
     * does nothing.
     */
    public void deleteSiSoImage() {
        currentImageView = getView(selectedViewId);
        if (currentImageView.model != null) {
            if ("SI".equals(currentImageView.type)) {
                showLoading("删除中....");
                // The slot's 1-based index is sent as a string; for example, the third interior
                // view sends "3".
                ApiRequests.getInstance().deleteSellerPictureIn(context, sellerShopCode, currentImageView.index + "", new ResponseCallback<BaseModel<Object>>(Object.class) {
                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(BaseModel<Object> model) {
                        if (model.isOk(true)) {
                            // Clearing the model makes the next tap on this slot take the
                            // empty-slot path in jumpPhoto.
                            currentImageView.setModel(null);
                        }
                    }
                });
            } else if ("SO".equals(currentImageView.type)) {
                ApiRequests.getInstance().deleteSellerPictureOut(context, sellerShopCode, currentImageView.index + "", new ResponseCallback<BaseModel<Object>>(Object.class) {
                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(BaseModel<Object> model) {
                        if (model.isOk(true)) {
                            currentImageView.setModel(null);
                        }
                    }
                });
            }
        }
    }

    /**
     * Chooses the dialog for a tapped slot. An empty slot asks for camera and storage permissions
     * and then offers the album. A filled logo or face slot offers reselection unless its picture
     * is under review. A filled outdoor or interior slot offers delete only while under review,
     * and reselect or delete otherwise.
     */
    public void jumpPhoto(ProportionalImageView imageView) {
        // Recorded first, because every later step (crop size checks, upload path, update request)
        // reads the slot back from this id.
        selectedViewId = imageView.getId();
        if (imageView.model == null) {
            PermissionUtils.requestPermissions(context, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionUtils.PermissionCallback() {
                @Override
                public void onFail() {
                    ToastUtils.showLongToast("上传商家图片需要相机权限和存储权限，请检查后重试");
                }

                @Override
                public void onSuccess() {
                    photoSourceDialog.show();
                }
            });
        } else {
            if ("L".equals(imageView.type) || "F".equals(imageView.type)) {
                // A value of 1 blocks changes to logo and face and shows a toast instead.
                if (imageView.model.ReserveIsInChecking == 1) {
                    ToastUtils.showShortPlainToast("形象图正在审核中，请等待审核通过后进行更改");
                } else {
                    reselectDialog.show();
                }
            } else {
                if (imageView.model.ReserveIsInChecking == 1) {
                    deleteOnlyDialog.show();
                } else {
                    reselectDeleteDialog.show();
                }
            }
        }
    }

    /**
     * Fetches all picture records for the shop; failure at the network or in the response goes to
     * loadError, which offers a retry.
     */
    public void loadData() {
        //获取商家形象图片
        ApiRequests.getInstance().querySellerPictures(context, sellerShopCode, new ResponseCallback<BaseModel<Object>>(Object.class) {
            @Override
            public void onError(String msg) {
                loadError(msg);
            }

            @Override
            public void onSuccess(BaseModel<Object> model) {
                if (model.isOk()) {
                    // The typed model is parsed from the raw JSON kept on the base response rather
                    // than from the generic body.
                    SellersPhotoModel sellersPhotoModel = JSON.parseObject(model.BaseJson, SellersPhotoModel.class);
                    pictureList = sellersPhotoModel.ResponseData.ShowPictures;
                    setData();
                    loadingComplete();
                } else {
                    loadError(model.getMsg());
                }
            }
        });
    }

    public void loadError(String msg) {
        // The empty layout's click handler calls loadData again, so a retry repeats the full
        // fetch.
        loadingError(msg, new BaseEmptyLayout.OnEmptyClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    /**
     * Places each server record in its slot and starts loading its image from the URL built from
     * FilePath and FileName.
     */
    public void setData() {
        try {
            if (pictureList != null && pictureList.size() > 0) {
                for (int i = 0; i < pictureList.size(); i++) {
                    ShowPicturesBean picturesBean = pictureList.get(i);
                    // The value taken from FilePath is compared against the type codes L, F, SI
                    // and SO to choose the slot; any other value leaves the record unplaced.
                    String host = StringUtils.extractHost(picturesBean.FilePath);
                    if ("L".equals(host)) {
                        logoImage.setModel(picturesBean);
                        ImageLoaderHelper.getInstance().loadImageNoContext(UrlHelper.getImageUrl(picturesBean.FilePath, picturesBean.FileName), logoImage);
                    } else if ("F".equals(host)) {
                        faceImage.setModel(picturesBean);
                        ImageLoaderHelper.getInstance().loadImageNoContext(UrlHelper.getImageUrl(picturesBean.FilePath, picturesBean.FileName), faceImage);
                    } else if ("SI".equals(host)) {
                        // The pre-decrement turns the 1-based DisplayOrder into an array position
                        // and writes that position back into the bean, and the next line reuses
                        // the decremented value. Example: DisplayOrder 3 becomes 2 and fills
                        // interiorViews[2], the third interior slot.
                        interiorViews[--picturesBean.DisplayOrder].setModel(picturesBean);
                        ImageLoaderHelper.getInstance().loadImageNoContext(UrlHelper.getImageUrl(picturesBean.FilePath, picturesBean.FileName), interiorViews[picturesBean.DisplayOrder]);
                    } else if ("SO".equals(host)) {
                        outdoorViews[--picturesBean.DisplayOrder].setModel(picturesBean);
                        ImageLoaderHelper.getInstance().loadImageNoContext(UrlHelper.getImageUrl(picturesBean.FilePath, picturesBean.FileName), outdoorViews[picturesBean.DisplayOrder]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示选取的图片
     *
     * @param path 图片文件
     */
    public void setImgUrl(int viewId, File path) {
        ProportionalImageView imageView = getView(viewId);
        ImageLoaderHelper.getInstance().loadImage(context, "file://" + path.getAbsolutePath(), imageView);
    }

    //保存数据返回成功进行相应的操作
    public void setPicturesSuccess(File file, String id, String FilePath, String FileName, int index, int IsProhibited, int ReserveIsInChecking) {
        // Runs after a successful update request: the slot gets a fresh record and shows the local
        // file, so later taps see it as filled.
        ShowPicturesBean picturesBean = getPicturesModel(id, FilePath, FileName, index, IsProhibited, ReserveIsInChecking);
        currentImageView.setModel(picturesBean);
        setImgUrl(selectedViewId, file);
    }

    public ShowPicturesBean getPicturesModel(String Id, String FilePath, String FileName, int DisplayOrder, int IsProhibited, int ReserveIsInChecking) {
        return new ShowPicturesBean(Id, FilePath, FileName, DisplayOrder, ReserveIsInChecking, IsProhibited);
    }

    /**
     * Only the first picked file is used; an empty result shows a toast and changes nothing.
     */
    public void showAlbumSingle() {
        Navigator.openAlbumSingle(context, new Action<ArrayList<AlbumFile>>() {
            @Override
            public void onAction(ArrayList<AlbumFile> result) {
                if (result.size() > 0) {
                    try {
                        // Kept in a field so that onSaveInstanceState can store it.
                        selectedPhoto = new File(result.get(0).getPath());
                        calculatesImageSize(selectedPhoto);
                    } catch (Exception e) {
                        showErrorToast(e.getMessage());
                        e.printStackTrace();
                    }
                } else {
                    showErrorToast("获取图片失败，请重试");
                }
            }
        });
    }

    /**
     * Measures the picked photo off the UI thread, then returns to the UI thread to check the size
     * and open the cropper. The progress dialog is dismissed whether or not the size passes.
     */
    public void calculatesImageSize(final File srcPhoto) {
        final ProgressDialog loadingDialog = ProgressDialog.show(context, "", "计算大小中......", false);
        ThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                // The crop destination is created here and read again in onActivityResult, which
                // is why it is saved across activity recreation.
                croppedFile = StorageUtils.createImageFile(context);
                Uri srcUri = Uri.fromFile(srcPhoto);
                Uri destUri = Uri.fromFile(croppedFile);
                imageOptions = ImageUtils.getBitmapOptions(srcPhoto);
                // A failed read is retried up to five more times, six reads in all, before the -1
                // bounds are passed on to getImageSizeLegitimate.
                int num = 5;
                while (num != 0) {
                    if (imageOptions.outHeight == -1 || imageOptions.outWidth == -1) {
                        imageOptions = ImageUtils.getBitmapOptions(srcPhoto);
                        num--;
                    } else {
                        break;
                    }
                }

                // Dialogs, toasts and starting the cropper must run on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getImageSizeLegitimate()) { //判断图片尺寸是否合法。
                            startUCrop(getView(selectedViewId), srcUri, destUri);
                        }
                        DialogUtils.dismissProgressDialog(loadingDialog);
                    }
                });
            }
        });
    }

    /**
     * Opens uCrop locked to a 4:3 ratio, which matches every tier (360x270, 1500x1125, 1280x960,
     * 800x600). The output is capped at the slot's first tier, so a larger crop is scaled down to
     * it.
     */
    public void startUCrop(ProportionalImageView imageView, Uri source, Uri dest) {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(90);
        options.setToolbarColor(getColors(R.color.blue_primary));
        options.setStatusBarColor(getColors(R.color.blue_primary));
        options.setActiveWidgetColor(getColors(R.color.blue_primary));
        UCrop ucrop = UCrop.of(source, dest);
        ucrop.withAspectRatio(4, 3);
        ucrop.withMaxResultSize(imageView.width, imageView.height);
        ucrop.withOptions(options);
        // The cropped result comes back through onActivityResult with UCrop.REQUEST_CROP.
        ucrop.start(context);
    }

    /**
     * Accepts the picked photo only if it reaches the slot's first tier. Example: for an outdoor
     * slot, 1600x1200 passes, while 1400x1050 fails against 1500x1125 and shows a dialog whose
     * button reopens the album. Unreadable bounds and a missing selection also return false.
     */
    public boolean getImageSizeLegitimate() {
        // 0 means no slot has been selected; it is the field's default and the restore default.
        if (selectedViewId != 0) {
            currentImageView = getView(selectedViewId);
            if (imageOptions.outWidth == -1 || imageOptions.outHeight == -1) {
                ToastUtils.showLongToast("读取照片失败，请重试");
                return false;
            } else if (imageOptions.outWidth >= currentImageView.width && imageOptions.outHeight >= currentImageView.height) {
                return true;
            } else {
                DialogUtils.showDialogWithButtons(context, "提示", "您选取的图片分辨率小于" + currentImageView.width+ "x" + currentImageView.height,
                        "重新选择", "取消", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        showAlbumSingle();
                    }
                }, null);
                return false;
            }
        } else {
            ToastUtils.showLongToast("图片选择异常，请重新选择");
        }
        return false;
    }

    /**
     * View id of the tapped slot; 0 means none. It is saved and restored so that the crop result
     * can still find its slot after the activity is recreated.
     */
    private int selectedViewId = 0;
    File selectedPhoto;
    File croppedFile;
    /**
     * Chosen tier for the cropped image; -1 in both fields means the crop is too small for any
     * tier.
     */
    int cropWidth;
    int cropHeight;

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == UCrop.REQUEST_CROP) {
                final Uri resultUri = UCrop.getOutput(data);
                if (null != resultUri) { //截取后获取struri
                    if (selectedViewId != 0) {
                        final ProgressDialogFragment fragment = DialogUtils.showProgressDialog(this, "", "计算大小中......", true);
                        // Read once on the UI thread, then re-read up to five times on the worker
                        // if the bounds are -1.
                        imageOptions = ImageUtils.getBitmapOptions(croppedFile);
                        currentImageView = getView(selectedViewId);
                        //开启一个线程进行判断图片尺寸和获取FileNames
                        ThreadPoolManager.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    int num = 5;
                                    while (num != 0) { //判断图片IMAGEOPTIONS正常不
                                        if (imageOptions.outHeight == -1 || imageOptions.outWidth == -1) {
                                            imageOptions = ImageUtils.getBitmapOptions(croppedFile);
                                            num--;
                                        } else {
                                            break;
                                        }
                                    }
                                    // Tiers are tried from largest to smallest. Example for the
                                    // face slot: a 1300x975 crop fails 1500x1125 but meets
                                    // 1280x960, so cropWidth becomes 1280 and cropHeight 960.
                                    if (imageOptions.outWidth >= currentImageView.width && imageOptions.outHeight >= currentImageView.height) {
                                        cropWidth = currentImageView.width;
                                        cropHeight = currentImageView.height;
                                    } else if (imageOptions.outWidth >= currentImageView.width2 && imageOptions.outHeight >= currentImageView.height2) {
                                        cropWidth = currentImageView.width2;
                                        cropHeight = currentImageView.height2;
                                    } else if (imageOptions.outWidth >= currentImageView.width3 && imageOptions.outHeight >= currentImageView.height3) {
                                        cropWidth = currentImageView.width3;
                                        cropHeight = currentImageView.height3;
                                    } else {
                                        cropWidth = -1;
                                        cropHeight = -1;
                                    }

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            DialogUtils.dismissFragmentDialog(fragment);
                                            // Only a positive tier lets the upload go ahead; the
                                            // chosen size is not used beyond this check.
                                            if (cropWidth > 0 && cropHeight > 0) {
                                                showLoading("获取数据中....");
                                                //请求api获取FileNames
                                                ApiRequests.getInstance().getResDynFileUploadName(context, 1, new ResponseCallback<BaseModel<Object>>(Object.class) {
                                                    @Override
                                                    public void onError(String msg) {
                                                        hideLoading();
                                                        showErrorToast(msg);
                                                    }

                                                    @Override
                                                    public void onSuccess(BaseModel<Object> model) {
                                                        hideLoading();
                                                        // isOk(true) is called on a failed response and the
                                                        // method returns early, so nothing is uploaded.
                                                        if (!model.isOk(true)) return;
                                                        FileUploadNameModel fileUploadNameModel = JSON.parseObject(model.BaseJson, FileUploadNameModel.class);
                                                        if (fileUploadNameModel != null && fileUploadNameModel.ResponseData != null && fileUploadNameModel.ResponseData.FileNames.size() > 0) {
                                                            try {
                                                                String splitName = fileUploadNameModel.ResponseData.FileNames.get(0);
                                                                // The name has the form "id|name"; without a "|" the
                                                                // index 1 access throws, and the catch shows a
                                                                // toast.
                                                                final String id = splitName.split("\\|")[0];
                                                                final String name = splitName.split("\\|")[1];

                                                                if (!StringUtils.isBlank(id) && !StringUtils.isBlank(name)) {
                                                                    uploadFile(resultUri, id, name);//上传文件
                                                                } else {
                                                                    showErrorToast("获取图片唯一标识和名称失败");
                                                                }
                                                            } catch (Exception e) {
                                                                showErrorToast("获取图片唯一标识失败");
                                                                LogUtils.logException(e);
                                                            }
                                                        } else {
                                                            showErrorToast("获取图片名称失败");
                                                        }
                                                    }
                                                });
                                            } else {
                                                // The rejection shows the crop's actual size against
                                                // the third tier, the smallest size accepted.
                                                DialogUtils.showDialogWithButtons(context, "提示",
                                                        "裁剪后的尺寸  宽:" + imageOptions.outWidth + " 高:" + imageOptions.outHeight + "\n小于要求尺寸" + "  宽:" + currentImageView.width3 + " 高:" + currentImageView.height3,
                                                        "重新选择", "取消", new MaterialDialog.SingleButtonCallback() {
                                                            @Override
                                                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                                                showAlbumSingle();
                                                            }
                                                        }, null);
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showErrorToast(e.getMessage());
                                }
                            }
                        });
                    }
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
     * Uploads the cropped file to the folder "/shopCode/type/" under name.jpg, then calls the
     * update request that matches the slot type. Example: shop code 1024, outdoor slot, name "abc"
     * gives path "/1024/SO/" and file "abc.jpg".
     */
    public void uploadFile(final Uri resultUri, final String id, final String name) {
        // croppedFile is reset from the result URI, so the upload uses the file uCrop actually
        // wrote.
        croppedFile = new File(ImageUtils.getFilePathFromUri(resultUri, context));
        currentImageView = getView(selectedViewId);
        final String path = "/" + sellerShopCode + "/" + currentImageView.type + "/";
        final String isFileName = name + ".jpg";
        showLoading("正在上传中.....");
        ApiRequests.getInstance().uploadResImage(context, croppedFile, currentImageView.type, path, isFileName, new ResponseCallback<String>(String.class) {
            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onSuccess(String data) {
                // The upload counts as successful only when the response body is exactly "0"; any
                // other body is shown as the error text.
                if (!isEmpty(data) && data.equals("0")) {
                    //判断选择的是LOGO、FACE、SO、SI - 填不同的参数
                    final String FileName = name + ".jpg";//判断文件名FileName
                    final String Id, HFileName;

                    // An empty slot records the server-issued id and new file name. A filled slot
                    // reuses its stored Id and FileName in the update request, so the record keeps
                    // its identity.
                    if (currentImageView.model == null) {
                        Id = id;
                        HFileName = name + ".jpg";
                    } else {
                        Id = currentImageView.model.Id;
                        HFileName = currentImageView.model.FileName;
                    }
                    if ("L".equals(currentImageView.type)) {
                        showLoading("保存中...");
                        ApiRequests.getInstance().updateSellerLogoPicture(context, sellerShopCode, Id, HFileName, new ResponseCallback<BaseModel<Object>>(Object.class) {
                            @Override
                            public void onFinish() {
                                hideLoading();
                            }

                            @Override
                            public void onSuccess(BaseModel<Object> model) {
                                if (model.isOk(true)) {
                                    // Both flags are set to 1, so the slot now counts as under
                                    // review: logo and face get the review toast on the next tap,
                                    // and outdoor and interior offer delete only.
                                    setPicturesSuccess(croppedFile, Id, path, HFileName, currentImageView.index, 1, 1);
                                }
                            }
                        });
                    } else if ("F".equals(currentImageView.type)) {
                        showLoading("保存中...");
                        ApiRequests.getInstance().updateSellerFacePicture(context, sellerShopCode, Id, HFileName, new ResponseCallback<BaseModel<Object>>(Object.class) {
                            @Override
                            public void onFinish() {
                                hideLoading();
                            }

                            @Override
                            public void onSuccess(BaseModel<Object> model) {
                                if (model.isOk(true)) {
                                    setPicturesSuccess(croppedFile, Id, path, HFileName, currentImageView.index, 1, 1);
                                }
                            }
                        });
                    } else if ("SO".equals(currentImageView.type)) {
                        // Outdoor and interior updates also send the slot's 1-based index as a
                        // string so the server knows the position.
                        ApiRequests.getInstance().updateSellerPictureOut(context, sellerShopCode, Id, HFileName, currentImageView.index + "", "", new ResponseCallback<BaseModel<Object>>(Object.class) {
                            @Override
                            public void onFinish() {
                                hideLoading();
                            }

                            @Override
                            public void onSuccess(BaseModel<Object> model) {
                                if (model.isOk(true)) {
                                    setPicturesSuccess(croppedFile, Id, path, HFileName, currentImageView.index, 1, 1);
                                }
                            }
                        });
                    } else if ("SI".equals(currentImageView.type)) {
                        ApiRequests.getInstance().updateSellerPictureIn(context, sellerShopCode, Id, HFileName, currentImageView.index + "", "", new ResponseCallback<BaseModel<Object>>(Object.class) {
                            @Override
                            public void onFinish() {
                                hideLoading();
                            }

                            @Override
                            public void onSuccess(BaseModel<Object> model) {
                                if (model.isOk(true)) {
                                    setPicturesSuccess(croppedFile, Id, path, HFileName, currentImageView.index, 1, 1);
                                }
                            }
                        });
                    }
                } else {
                    showErrorToast(data);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only image slots are registered with this listener; the type check guards the cast.
        if (v instanceof ProportionalImageView) {
            jumpPhoto((ProportionalImageView) v);
        }
    }

    /**
     * Restores the pick-and-crop state so that a crop result that arrives after the activity is
     * recreated still has its slot and destination file. A missing or bad entry is only logged.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            selectedPhoto = (File) savedInstanceState.getSerializable("EXTRA_RESTORE_PHOTO");
            selectedViewId = savedInstanceState.getInt("EXTRA_RESTORE_ISSELECTPHOTO", 0);
            croppedFile = (File) savedInstanceState.getSerializable("EXTRA_RESTORE_CROPPED");
        } catch (Exception e) {
            Logger.d(e.getMessage(), e);
        }
    }

    /**
     * Only non-empty values are stored; a missing selection key restores as 0, meaning no slot
     * selected.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            if (selectedPhoto != null) {
                outState.putSerializable("EXTRA_RESTORE_PHOTO", selectedPhoto);
            }
            if (croppedFile != null) {
                outState.putSerializable("EXTRA_RESTORE_CROPPED", croppedFile);
            }
            if (selectedViewId != 0) {
                outState.putSerializable("EXTRA_RESTORE_ISSELECTPHOTO", selectedViewId);
            }
        } catch (Exception e) {
            Logger.d(e.getMessage(), e);
        }
    }
}
