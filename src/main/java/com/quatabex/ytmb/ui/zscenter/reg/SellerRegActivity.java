/*
 * Registers a seller: the screen collects shop details, opening month, business hours, a
 * three-level region, a licence photo and manager login data, checks them in a fixed order, and
 * sends one registration request. init builds the views, shows the loading state, builds the
 * pickers and then asks the server for a photo id and name; the page leaves the loading state only
 * when both are present. The photo path runs album pick, background size read, UCrop,
 * onActivityResult and upload, and the upload's success branch gives photoFileName its ".jpg"
 * ending, which saveData requires. Region codes start at -1, and each province or city choice
 * resets the levels below it and loads the next level's list.
 */
package com.quatabex.ytmb.ui.zscenter.reg;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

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
import com.quatabex.ytmb.helper.SingletonAppExecutors;
import com.quatabex.ytmb.model.core.BaseModel;
import com.quatabex.ytmb.model.zscenter.FileUploadNameModel;
import com.quatabex.ytmb.model.ytmb.ProvinceBean;
import com.quatabex.ytmb.model.zscenter.ZoneCityModel;
import com.quatabex.ytmb.model.zscenter.ZoneCitysModel;
import com.quatabex.ytmb.model.zscenter.ZoneProvincesModel;
import com.quatabex.ytmb.util.ActivityStack;
import com.quatabex.ytmb.util.DateUtils;
import com.quatabex.ytmb.util.ImageLoaderHelper;
import com.quatabex.ytmb.util.ImageUtils;
import com.quatabex.ytmb.util.KeyboardUtils;
import com.quatabex.ytmb.util.LogUtils;
import com.quatabex.ytmb.util.StorageUtils;
import com.quatabex.ytmb.util.StringUtils;
import com.quatabex.ytmb.util.ThreadPoolManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * 商家注册
 */
public class SellerRegActivity extends BaseTitleActivity implements View.OnClickListener {

    /**
     * Set from the integer tag of the checked button in manageSoftGroup; stays 0 if the user never
     * changes that group, and saveData sends it as a string.
     */
    private int emsSupportStyle = 0;
    /**
     * Set the same way from shopCountGroup's checked button tag; 0 until a button change fires the
     * listener.
     */
    private int shopNumberStyle = 0;
    /**
     * 省份代码
     */
    private int provinceCode = -1;
    /**
     * 城市代码
     */
    private int cityCode = -1;
    /**
     * 区域代码
     */
    private int countyCode = -1;
    /**
     * 开业时间:年
     */
    private int openedYear = -1;
    /**
     * 开业时间:月
     */
    private int openedMonth = -1;
    /**
     * 加载区域列表对话框
     */
    private AlertDialog countyDialog;
    /**
     * 加载城市列表对话框
     */
    private AlertDialog cityDialog;
    //滚动视图
    private ScrollView scrollView;
    //商家协议
    private CheckBox agreementCheckBox;
    //服务协议内容
    private TextView serviceProtocolView;

    /**
     * 商家全称
     */
    private TextView fullNameView;
    private EditText fullNameInput;
    /**
     * 商家简称
     */
    private TextView simpleNameView;
    private EditText simpleNameInput;
    /**
     * 固定电话
     */
    private TextView fixedNumberView;
    private EditText fixedNumberInput;
    /**
     * 店面地址
     */
    private TextView addressView;
    private EditText addressInput;
    /**
     * 传真电话
     */
    private TextView faxView;
    private EditText faxInput;
    /**
     * qq号码
     */
    private TextView qqView;
    private EditText qqInput;
    /**
     * 店长姓名
     */
    private TextView directorNameView;
    private EditText directorNameInput;
    /**
     * 店长移动电话
     */
    private TextView directorPhoneView;
    private EditText directorPhoneInput;
    /**
     * 商家网址
     */
    private TextView websiteView;
    private EditText websiteInput;
    /**
     * 商家简介
     */
    private TextView infoView;
    private EditText infoInput;
    /**
     * 管理软件
     */
    private TextView manageSoftView;
    private RadioGroup manageSoftGroup;
    /**
     * 门店数量
     */
    private TextView shopCountView;
    private RadioGroup shopCountGroup;
    /**
     * 管理人员姓名
     */
    private TextView manageNameView;
    private EditText manageNameInput;
    /**
     * 管理人员手机
     */
    private TextView managePhoneView;
    private EditText managePhoneInput;
    /**
     * 管理人员邮箱
     */
    private TextView manageEmailView;
    private EditText manageEmailInput;
    /**
     * 营业执照注册号
     */
    private TextView sellerNoView;
    private EditText sellerNoInput;
    /**
     * 管理密码
     */
    private TextView managePwdView;
    private EditText managePwdInput;
    /**
     * 确认密码
     */
    private TextView managePwd2View;
    private EditText managePwd2Input;
    /**
     * 开业时间
     */
    private TextView openedTimeView;
    /**
     * Shows the chosen opening month formatted as year and month; tapping it opens
     * openedTimePicker through onClick.
     */
    private TextView openedTimeContentView;
    /**
     * Built once in createDialog; onBackPressed dismisses it before finishing when it is showing.
     */
    private com.bigkoo.pickerview.TimePickerView openedTimePicker;
    /**
     * 营业时间
     */
    private TextView businessTimeView;
    /**
     * 营业开始时间
     */
    private TextView businessStartView;
    /**
     * Options picker over the shared time list; its selection only writes text into
     * businessStartView, and saveData reads that text back.
     */
    private com.bigkoo.pickerview.OptionsPickerView<ProvinceBean> businessStartPicker;
    /**
     * 营业结束时间
     */
    private TextView businessEndView;
    /**
     * Same list and behaviour as businessStartPicker, writing into businessEndView instead.
     */
    private com.bigkoo.pickerview.OptionsPickerView<ProvinceBean> businessEndPicker;
    /**
     * 所在区域
     */
    private TextView areaView;
    private TextView provinceView;
    private TextView cityView;
    private TextView countyView;
    /**
     * 图片显示
     */
    private ImageView photoImageView;

    /**
     * 上传营业执照图片
     */
    private TextView photoView;
    /**
     * 设置营业执照图片
     */
    private File selectedPhotoFile;
    /**
     * 营业执照编辑修改
     */
    private File croppedPhotoFile;
    /**
     * 获取营业执照图片参数
     */
    private BitmapFactory.Options imageOptions;
    //图片服务器返回的唯一标识
    private String photoFileId;
    //图片服务器获取的图片名称
    private String photoFileName;

    /**
     * Built on the first successful province load and then reused, so later taps show it without
     * another network call.
     */
    private AlertDialog provinceDialog;

    @Override
    public void init() {
        // Views must exist before createDialog and the data load, because the picker callbacks and
        // loadError write into these fields; loadingStart keeps the page in its loading state
        // until initData succeeds.
        initView();
        loadingStart();
        createDialog();
        initData();
        KeyboardUtils.adjustContentForKeyboard(this);
    }

    @Override
    public int getPageLayout() {
        return R.layout.activity_seller_reg;
    }

    @Override
    public String getPageTitle() {
        return "注册商家";
    }

    /**
     * 创建对话框
     */
    public void createDialog() {
        // The callback stores the year and month separately; saveData checks them against -1 and
        // builds the request strings from them.
        com.bigkoo.pickerview.TimePickerView.Builder openedTimePickerBuilder = new com.bigkoo.pickerview.TimePickerView.Builder(SellerRegActivity.this, new com.bigkoo.pickerview.TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                openedYear = DateUtils.getYear(date);
                // The stored month is DateUtils.getMonth plus one, and saveData pads it to two
                // digits when it is below 10.
                openedMonth = DateUtils.getMonth(date) + 1;
                openedTimeContentView.setText(DateUtils.formatWithPattern(date, "yyyy年MM月"));
            }
        });
        // With the pickerview library's column order, only the first two columns (year and month)
        // are shown.
        openedTimePickerBuilder.setType(new boolean[]{true, true, false, false, false, false});
        // Years run from 1900 up to the current year, so a future opening year cannot be picked.
        openedTimePickerBuilder.setRange(1900, DateUtils.getYear(new Date()));
        openedTimePickerBuilder.isCyclic(true);
        openedTimePickerBuilder.setTitleText("开业时间");

        openedTimePicker = openedTimePickerBuilder.build();
        TextView cancelView = (TextView) openedTimePicker.findViewById(R.id.btnCancel);
        cancelView.setTextSize(16f);
        TextView confirmView = (TextView) openedTimePicker.findViewById(R.id.btnSubmit);
        confirmView.setTextSize(16f);

        // 49 entries: index 0 is the all-day option, and index n is n half-hours after midnight,
        // so index 17 is "08:30" and index 48 is "24:00". The same array backs both pickers and
        // the selection callbacks.
        final String[] timeOptions = new String[]{"24小时营业", "00:30", "01:00", "01:30", "02:00", "02:30", "03:00",
                "03:30", "04:00", "04:30", "05:00", "05:30", "06:00", "06:30", "07:00", "07:30", "08:00", "08:30", "09:00", "09:30",
                "10:00", "10:30", "11:00", "11:30", "12:00", "12:30", "13:00", "13:30", "14:00", "14:30", "15:00",
                "15:30", "16:00", "16:30", "17:00", "17:30", "18:00", "18:30", "19:00", "19:30", "20:00", "20:30",
                "21:00", "21:30", "22:00", "22:30", "23:00", "23:30", "24:00"};
        // Each entry is wrapped in a ProvinceBean whose id is its index, because the options
        // picker takes a list of beans; the callbacks then map the picked index straight back into
        // timeOptions.
        ArrayList<ProvinceBean> provinceBeans = new ArrayList<>();
        for (int i = 0; i < timeOptions.length; i++) {
            String city = timeOptions[i];
            provinceBeans.add(new ProvinceBean(i, city, "", ""));
        }

        com.bigkoo.pickerview.OptionsPickerView.Builder businessTimeStarBuilder = new com.bigkoo.pickerview.OptionsPickerView.Builder(context, new com.bigkoo.pickerview.OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 is the index in the single column; for example, picking the 17th entry
                // writes "08:30".
                businessStartView.setText(timeOptions[options1]);
            }
        });
        businessTimeStarBuilder.setTitleText("营业开始时间");
        businessTimeStarBuilder.setCyclic(true, true, true);
        businessTimeStarBuilder.setTitleSize(16);

        businessStartPicker = businessTimeStarBuilder.build();
        businessStartPicker.setPicker(provinceBeans);
        // Both pickers start on index 0, the all-day option.
        businessStartPicker.setSelectOptions(0);

        com.bigkoo.pickerview.OptionsPickerView.Builder businessTimeEndBuilder = new com.bigkoo.pickerview.OptionsPickerView.Builder(context, new com.bigkoo.pickerview.OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                businessEndView.setText(timeOptions[options1]);
            }
        });
        businessTimeEndBuilder.setTitleText("营业结束时间");
        businessTimeEndBuilder.setCyclic(true, true, true);
        businessTimeEndBuilder.setTitleSize(16);

        businessEndPicker = businessTimeEndBuilder.build();
        businessEndPicker.setPicker(provinceBeans);
        businessEndPicker.setSelectOptions(0);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Fetches the server-issued identifier and name for the licence image; both are needed
        // before the photo can be uploaded and before saveData can send picID.
        ApiRequests.getInstance().getResDynFileUploadName(context, 1, new ResponseCallback<BaseModel<Object>>(Object.class) {
            @Override
            public void onError(String msg) {
                super.onError(msg);
                loadError(msg);
            }

            @Override
            public void onSuccess(BaseModel<Object> model) {
                // The payload is parsed from the raw BaseJson text, not from the typed model.
                FileUploadNameModel fileUploadNameModel = JSON.parseObject(model.BaseJson, FileUploadNameModel.class);
                // A missing model, missing ResponseData or empty FileNames list all end in the
                // error state; loadError lets the user retry this request.
                if ((fileUploadNameModel != null) && (fileUploadNameModel.ResponseData != null) && (fileUploadNameModel.ResponseData.FileNames.size() > 0)) {
                    try {
                        String fileNames = fileUploadNameModel.ResponseData.FileNames.get(0);
                        // The first name is split on "|": for "abc|def" the id is "abc" and the
                        // name is "def". Without a "|", index 1 throws, and the catch below turns
                        // that into the error state.
                        photoFileId = fileNames.split("\\|")[0];
                        photoFileName = fileNames.split("\\|")[1];
                        // Both parts must be non-blank before the page leaves the loading state.
                        if (StringUtils.isBlank(photoFileId) || StringUtils.isBlank(photoFileName)) {
                            loadError("获取图片唯一标识和名称失败");
                        } else {
                            loadingComplete();
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                        loadError("获取领养信息ID失败" + e.getMessage());
                    }
                } else {
                    loadError("获取领养信息ID失败");
                }
            }
        });
    }

    /**
     * 配置裁剪图片选项
     *
     * @return 裁剪配置
     */
    private UCrop.Options createCropOptions() {
        // JPEG at quality 90 keeps the cropped file consistent with the ".jpg" name the upload
        // uses.
        UCrop.Options options = new UCrop.Options();
        //保存图片为JPEG格式
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(90);
        // Limits how far the user can zoom inside the crop screen to twice the fitted scale.
        options.setMaxScaleMultiplier(2f);
        options.setToolbarColor(getColors(R.color.blue_primary));
        options.setStatusBarColor(getColors(R.color.blue_primary));
        options.setActiveWidgetColor(getColors(R.color.blue_primary));
        return options;
    }

    /**
     * 开始裁剪
     */
    private void startCrop(Uri sourceUri, Uri destinationUri) {
        // Source is the picked album file and destination is the file created in
        // calculatesImageSize; UCrop reports back through onActivityResult with REQUEST_CROP.
        UCrop uCrop = UCrop.of(sourceUri, destinationUri);
        //最大输出尺寸
        uCrop.withMaxResultSize(4000, 3000);
        //设置图片裁剪配置
        uCrop.withOptions(createCropOptions());
        uCrop.start(context);
    }

    /**
     * 裁剪完的图片上传服务器
     *
     * @param destinationUri 裁剪完图片存储的Uri地址
     */
    private void uploadCroppedPhoto(Uri destinationUri, final String fileName) {
        // Replaces croppedPhotoFile with the file behind the URI UCrop returned, so the upload and
        // the preview use the crop output.
        croppedPhotoFile = new File(ImageUtils.getFilePathFromUri(destinationUri, context));
        //图片上传服务器文件名
        String uploadPhotoName = fileName.endsWith(".jpg") ? fileName : fileName + ".jpg";

        // Uploads to a fixed remote folder under the computed name; the server's reply string
        // decides success.
        ApiRequests.getInstance().uploadResFile(context, croppedPhotoFile, uploadPhotoName, "/000000/Cert/", new ResponseCallback<String>(String.class) {
            @Override
            public void onSuccess(String data) {
                // Only the reply "0" counts as success. Any other text is shown to the user as is,
                // and photoFileName keeps its old value, so saveData's ".jpg" check still blocks
                // submission after a first failed upload.
                if (!"0".equals(data)) {
                    showErrorToast(data);
                    return;
                }
                //图片名称
                photoFileName = uploadPhotoName;
                //加载图片
                ImageLoaderHelper.getInstance().loadImageNoContext("file://" + croppedPhotoFile.getAbsolutePath(), photoImageView);
            }
        });
    }

    /**
     * 选择单张图片
     */
    private void showAlbumSingle() {
        // Opens the album for a single image; the chosen file goes through size reading and
        // cropping before it is uploaded.
        Navigator.openAlbumSingle(context, new Action<ArrayList<AlbumFile>>() {
            @Override
            public void onAction(ArrayList<AlbumFile> result) {
                // An empty result (nothing chosen) shows a retry message instead of starting the
                // crop.
                if (result.size() > 0) {
                    try {
                        // Only the first entry is used, because the album is opened in single-pick
                        // mode.
                        selectedPhotoFile = new File(result.get(0).getPath());
                        calculatesImageSize(selectedPhotoFile);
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

    private void calculatesImageSize(final File selectedPhotoFile) {
        // Shows a loading dialog while the worker thread reads the image bounds; the UI-thread
        // runnable below hides it.
        showLoading("计算大小中......");
        ThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                // Creates the file UCrop will write into; it runs on the pool thread, so file
                // creation stays off the UI thread.
                croppedPhotoFile = StorageUtils.createImageFile(context);
                final Uri sourceUri = Uri.fromFile(selectedPhotoFile);
                final Uri destinationUri = Uri.fromFile(croppedPhotoFile);

                //获取图片长宽
                imageOptions = ImageUtils.getBitmapOptions(selectedPhotoFile);
                // Up to five more reads of the bounds, six in all, while either dimension is still
                // -1; cropping starts afterwards whether or not a read succeeded.
                int outNum = 5;
                //图片长宽是否获取成功
                while (outNum != 0) {
                    if ((imageOptions.outHeight != -1) && (imageOptions.outWidth != -1)) {
                        break;
                    } else {
                        imageOptions = ImageUtils.getBitmapOptions(selectedPhotoFile);
                    }
                    outNum--;
                }
                // startCrop launches a new screen, so it is posted back to the UI thread after the
                // background work.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        startCrop(sourceUri, destinationUri);
                    }
                });

            }
        });
    }

    /**
     * 初始化控件，并统一标签宽度
     */
    public void initView() {
        fullNameView = getView(R.id.tv_seller_full_name);
        simpleNameView = getView(R.id.tv_seller_simple_name);
        openedTimeView = getView(R.id.tv_sellers_opened_time);
        businessTimeView = getView(R.id.tv_sellers_business_time);
        fixedNumberView = getView(R.id.tv_seller_fixed_number);
        areaView = getView(R.id.tv_sellers_area);
        addressView = getView(R.id.tv_seller_address);
        faxView = getView(R.id.tv_seller_fax_no);
        qqView = getView(R.id.tv_seller_qq);
        directorNameView = getView(R.id.tv_seller_director_name);
        directorPhoneView = getView(R.id.tv_seller_director_phone);
        websiteView = getView(R.id.tv_seller_website);
        infoView = getView(R.id.tv_seller_info);
        manageSoftView = getView(R.id.tv_seller_manage_soft);
        shopCountView = getView(R.id.tv_seller_shop_count);
        manageNameView = getView(R.id.tv_seller_manage_name);
        managePhoneView = getView(R.id.tv_seller_manage_phone);
        manageEmailView = getView(R.id.tv_seller_manage_email);
        sellerNoView = getView(R.id.tv_seller_no);
        photoView = getView(R.id.tv_seller_photo);
        managePwdView = getView(R.id.tv_seller_manage_pwd);
        managePwd2View = getView(R.id.tv_seller_manage_pwd2);
        scrollView = getView(R.id.sv_seller_reg);
        agreementCheckBox = getView(R.id.rc_checkbox);
        photoImageView = getView(R.id.iv_select_seller_photo);
        LinearLayout pageView = getView(R.id.ll_seller_reg);
        Spanny spanny;
        // Each required label gets a red "*" followed by gray text; simpleName, fax, QQ, director,
        // website, info and licence-number labels keep their layout text, matching the fields
        // saveData does not require.
        spanny = new Spanny("*", new android.text.style.ForegroundColorSpan(getColors(R.color.red)));
        spanny.append("商家全称", new android.text.style.ForegroundColorSpan(getColors(R.color.gray_primary)));
        fullNameView.setText(spanny);

        spanny = new Spanny("*", new android.text.style.ForegroundColorSpan(getColors(R.color.red)));
        spanny.append("开业时间", new android.text.style.ForegroundColorSpan(getColors(R.color.gray_primary)));
        openedTimeView.setText(spanny);

        spanny = new Spanny("*", new android.text.style.ForegroundColorSpan(getColors(R.color.red)));
        spanny.append("营业时间", new android.text.style.ForegroundColorSpan(getColors(R.color.gray_primary)));
        businessTimeView.setText(spanny);

        spanny = new Spanny("*", new android.text.style.ForegroundColorSpan(getColors(R.color.red)));
        spanny.append("固定电话", new android.text.style.ForegroundColorSpan(getColors(R.color.gray_primary)));
        fixedNumberView.setText(spanny);

        spanny = new Spanny("*", new android.text.style.ForegroundColorSpan(getColors(R.color.red)));
        spanny.append("所在区域", new android.text.style.ForegroundColorSpan(getColors(R.color.gray_primary)));

        areaView.setText(spanny);

        spanny = new Spanny("*", new android.text.style.ForegroundColorSpan(getColors(R.color.red)));
        spanny.append("店面地址", new android.text.style.ForegroundColorSpan(getColors(R.color.gray_primary)));
        addressView.setText(spanny);

        spanny = new Spanny("*", new android.text.style.ForegroundColorSpan(getColors(R.color.red)));
        spanny.append("管理软件", new android.text.style.ForegroundColorSpan(getColors(R.color.gray_primary)));
        manageSoftView.setText(spanny);

        spanny = new Spanny("*", new android.text.style.ForegroundColorSpan(getColors(R.color.red)));
        spanny.append("门店数量", new android.text.style.ForegroundColorSpan(getColors(R.color.gray_primary)));
        shopCountView.setText(spanny);

        spanny = new Spanny("*", new android.text.style.ForegroundColorSpan(getColors(R.color.red)));
        spanny.append("管理人员姓名", new android.text.style.ForegroundColorSpan(getColors(R.color.gray_primary)));
        manageNameView.setText(spanny);

        spanny = new Spanny("*", new android.text.style.ForegroundColorSpan(getColors(R.color.red)));
        spanny.append("管理人员手机", new android.text.style.ForegroundColorSpan(getColors(R.color.gray_primary)));
        managePhoneView.setText(spanny);

        spanny = new Spanny("*", new android.text.style.ForegroundColorSpan(getColors(R.color.red)));
        spanny.append("管理人员邮箱", new android.text.style.ForegroundColorSpan(getColors(R.color.gray_primary)));
        manageEmailView.setText(spanny);

        spanny = new Spanny("*", new android.text.style.ForegroundColorSpan(getColors(R.color.red)));
        spanny.append("营业执照图片", new android.text.style.ForegroundColorSpan(getColors(R.color.gray_primary)));
        photoView.setText(spanny);

        spanny = new Spanny("*", new android.text.style.ForegroundColorSpan(getColors(R.color.red)));
        spanny.append("管理密码", new android.text.style.ForegroundColorSpan(getColors(R.color.gray_primary)));
        managePwdView.setText(spanny);

        spanny = new Spanny("*", new android.text.style.ForegroundColorSpan(getColors(R.color.red)));
        spanny.append("确认密码", new android.text.style.ForegroundColorSpan(getColors(R.color.gray_primary)));
        managePwd2View.setText(spanny);

        // Posting to the view queue runs this after the first layout pass, when manageNameView has
        // a measured width; called directly, getWidth would still return 0.
        managePwd2View.post(new Runnable() {
            @Override
            public void run() {
                // Every label takes manageNameView's width so the input columns line up.
                fullNameView.setWidth(manageNameView.getWidth());
                simpleNameView.setWidth(manageNameView.getWidth());
                openedTimeView.setWidth(manageNameView.getWidth());
                businessTimeView.setWidth(manageNameView.getWidth());
                fixedNumberView.setWidth(manageNameView.getWidth());
                areaView.setWidth(manageNameView.getWidth());
                addressView.setWidth(manageNameView.getWidth());
                faxView.setWidth(manageNameView.getWidth());
                qqView.setWidth(manageNameView.getWidth());
                directorNameView.setWidth(manageNameView.getWidth());
                directorPhoneView.setWidth(manageNameView.getWidth());
                websiteView.setWidth(manageNameView.getWidth());
                infoView.setWidth(manageNameView.getWidth());
                manageSoftView.setWidth(manageNameView.getWidth());
                shopCountView.setWidth(manageNameView.getWidth());
                manageNameView.setWidth(manageNameView.getWidth());
                managePhoneView.setWidth(manageNameView.getWidth());
                manageEmailView.setWidth(manageNameView.getWidth());
                sellerNoView.setWidth(manageNameView.getWidth());
                photoView.setWidth(manageNameView.getWidth());
                managePwdView.setWidth(manageNameView.getWidth());
                managePwd2View.setWidth(manageNameView.getWidth());
            }
        });
        fullNameInput = getView(R.id.et_seller_full_name);//商家全称
        simpleNameInput = getView(R.id.et_seller_simple_name);//商家简称
        fixedNumberInput = getView(R.id.et_seller_fixed_number);//固定电话
        addressInput = getView(R.id.et_seller_address);//店面地址
        faxInput = getView(R.id.et_seller_fax_no);//传真电话
        qqInput = getView(R.id.et_seller_qq);//qq号码
        directorNameInput = getView(R.id.et_seller_director_name);//店长姓名
        directorPhoneInput = getView(R.id.et_seller_director_phone);//店长移动电话
        websiteInput = getView(R.id.et_seller_website);//商家网址
        infoInput = getView(R.id.et_seller_info);//商家简介
        manageNameInput = getView(R.id.et_seller_manage_name);//管理人员姓名
        managePhoneInput = getView(R.id.et_seller_manage_phone);//管理人员手机
        manageEmailInput = getView(R.id.et_seller_manage_email);//管理人员邮箱
        sellerNoInput = getView(R.id.et_seller_no);//营业执照号码
        managePwdInput = getView(R.id.et_seller_manage_pwd);//管理密码
        managePwd2Input = getView(R.id.et_seller_manage_pwd2);//确认密码
        openedTimeContentView = getView(R.id.tv_sellers_opened_time_content);//开业时间内容
        businessStartView = getView(R.id.tv_sellers_business_time_star);//营业开始时间
        businessEndView = getView(R.id.tv_sellers_business_time_end);//营业结束时间
        provinceView = getView(R.id.tv_sellers_area_province);//省份
        cityView = getView(R.id.tv_sellers_area_city);//城市
        countyView = getView(R.id.tv_sellers_area_county);//区域
        manageSoftGroup = getView(R.id.rgp_manage_soft);//管理软件
        shopCountGroup = getView(R.id.rgp_shop_count);//门店数量

        //服务协议内容
        serviceProtocolView = getView(R.id.tv_seller_service_protocol);
        Spanny agreementSpanny = new Spanny("我已阅读并同意");
        // Only the bracketed title is clickable and coloured; tapping it opens the agreement page
        // in the in-app web view.
        agreementSpanny.append("《示例商城商家服务协议》", new ForegroundColorSpan(getColors(R.color.blue_primary)), new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Navigator.openZsCenterWeb(context, "http://www.seller-portal.example/ZSCenterApp/APP4Pages/Sellerservicecontract", true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                //使用链接颜色并去掉下划线
                ds.setColor(ds.linkColor);
                // Keeps the span's colour source as the paint's link colour but removes the
                // underline that ClickableSpan draws by default.
                ds.setUnderlineText(false);
            }
        });
        serviceProtocolView.setText(agreementSpanny);
        // Without LinkMovementMethod the TextView would not send taps to the ClickableSpan.
        serviceProtocolView.setMovementMethod(LinkMovementMethod.getInstance());

        manageSoftGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each radio button's tag must hold an integer string, because the tag is parsed
                // with parseInt; a missing tag throws.
                emsSupportStyle = Integer.parseInt(group.findViewById(checkedId).getTag().toString());
                Logger.d("isSupportByEMS：" + emsSupportStyle);
            }
        });
        shopCountGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                shopNumberStyle = Integer.parseInt(group.findViewById(checkedId).getTag().toString());
                Logger.d("shopNumberStyle：" + shopNumberStyle);
            }
        });
    }

    /**
     * 加载失败
     *
     * @param errorMsg 错误信息
     */
    public void loadError(String errorMsg) {
        // The retry button on the error layout calls initData again, so a failed id/name fetch can
        // be repeated without leaving the page.
        loadingError(errorMsg, new BaseEmptyLayout.OnEmptyClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    /**
     * 查询区域区县列表对话框
     */
    public void loadZoneCityArea(int cityCode) {
        // 显示等待框，通过文本信息显示最新的信息
        showLoading("加载辖区列表中...");
        // 加载数据
        ApiRequests.getInstance().getCityDistricts(context, cityCode, new ResponseCallback<BaseModel<Object>>(Object.class) {
            // onFinish hides the loading dialog whatever the outcome; on a failed response no
            // county dialog is built, and onClick keeps saying that the second step is needed.
            @Override
            public void onFinish() {
                // 隐藏等待框
                hideLoading();
            }

            @Override
            public void onSuccess(final BaseModel<Object> response) {
                if (response.isOk()) {
                    // JSON parsing and the name array are built on the network IO executor, and
                    // the dialog is then built on the UI thread.
                    SingletonAppExecutors.getInstance().postNetworkIO(new Runnable() {
                        @Override
                        public void run() {
                            final ZoneCityModel model = JSON.parseObject(response.BaseJson, ZoneCityModel.class);
                            if (model != null) {
                                //将名称存入数组
                                try {
                                    if ((model.ResponseData != null) && (model.ResponseData.Datas != null)) {
                                        // Fills a name array parallel to Datas, so a dialog row
                                        // index maps straight back to the ZoneCity holding its
                                        // code.
                                        model.ResponseData.provinces = new String[model.ResponseData.Datas.size()];
                                        for (int i = 0; i < model.ResponseData.Datas.size(); i++) {
                                            ZoneCityModel.ResponseDataBean.ZoneCity zoneCity = model.ResponseData.Datas.get(i);
                                            model.ResponseData.provinces[i] = zoneCity.Name;
                                        }
                                    }
                                } catch (Exception e) {
                                    LogUtils.logException(e);
                                    showErrorToast(e.getMessage());
                                }
                            }
                            // The county dialog is only created here, not shown; the user opens it
                            // by tapping countyView.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
                                    builder.setTitle("请选择辖区");
                                    builder.setItems(model.ResponseData.provinces, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The row index addresses the same Datas list the
                                            // names were copied from, so the shown name and the
                                            // stored code always come from the same entry.
                                            ZoneCityModel.ResponseDataBean.ZoneCity zoneCity = model.ResponseData.Datas.get(which);
                                            countyView.setText(zoneCity.Name);
                                            countyCode = zoneCity.Code;
                                        }
                                    });
                                    countyDialog = builder.create();
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * 设置城市弹出对话框对象
     */
    public void loadZoneCityDialog(int provinceCode) {
        // 显示等待框，通过文本信息显示最新的信息
        showLoading("加载城市列表中...");
        // 加载数据
        ApiRequests.getInstance().getZoneCitiesInProvince(context, provinceCode, new ResponseCallback<BaseModel<Object>>(Object.class) {
            @Override
            public void onFinish() {
                // 隐藏等待框
                hideLoading();
            }

            @Override
            public void onSuccess(final BaseModel<Object> response) {
                if (response.isOk()) {
                    SingletonAppExecutors.getInstance().postNetworkIO(new Runnable() {
                        @Override
                        public void run() {
                            final ZoneCitysModel model = JSON.parseObject(response.BaseJson, ZoneCitysModel.class);
                            if (model != null) {
                                //将名称存入数组
                                try {
                                    if ((model.ResponseData != null) && (model.ResponseData.Datas != null)) {
                                        model.ResponseData.provinces = new String[model.ResponseData.Datas.size()];
                                        for (int i = 0; i < model.ResponseData.Datas.size(); i++) {
                                            ZoneCitysModel.ResponseDataBean.ZoneCitys zoneCitys = model.ResponseData.Datas.get(i);
                                            model.ResponseData.provinces[i] = zoneCitys.Name;
                                        }
                                    }
                                } catch (Exception e) {
                                    LogUtils.logException(e);
                                    showErrorToast(e.getMessage());
                                }
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Builds the city dialog without showing it; cityView's tap
                                    // opens it through onClick.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
                                    builder.setTitle("请选择城市");
                                    builder.setItems(model.ResponseData.provinces, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            ZoneCitysModel.ResponseDataBean.ZoneCitys zoneCitys = model.ResponseData.Datas.get(which);
                                            // Picking a city starts loading its counties straight
                                            // away, so the county dialog is usually ready by the
                                            // time the user taps the third field.
                                            loadZoneCityArea(zoneCitys.Code);
                                            cityView.setText(zoneCitys.Name);
                                            countyView.setText("请选择");
                                            cityCode = zoneCitys.Code;
                                            countyCode = -1;
                                            // The county code and dialog of the previous city are
                                            // cleared. This handler runs on the UI thread before
                                            // the posted runnable from loadZoneCityArea, so the
                                            // new county dialog replaces the null and the old one
                                            // cannot be used meanwhile.
                                            countyDialog = null;

                                        }
                                    });
                                    // Replaces any earlier city dialog; a province change nulls
                                    // this field first, so the previous province's cities are
                                    // never offered.
                                    cityDialog = builder.create();
                                }
                            });
                        }
                    });

                }
            }
        });
    }

    /**
     * 获取省份列表
     */
    public void loadZoneProvincesDialog() {
        KeyboardUtils.hideKeyboard(context);
        // Only the first tap, or a tap after a failed load, goes to the network; later taps show
        // the cached dialog.
        if (provinceDialog == null) {
            // 显示等待框，通过文本信息显示最新的信息
            showLoading("加载省份列表中...");
            // 加载数据
            ApiRequests.getInstance().getZoneProvinces(context, new ResponseCallback<BaseModel<Object>>(Object.class) {
                @Override
                public void onFinish() {
                    // 隐藏等待框
                    hideLoading();
                }

                @Override
                public void onSuccess(final BaseModel<Object> response) {
                    if (response.isOk()) {
                        SingletonAppExecutors.getInstance().postNetworkIO(new Runnable() {
                            @Override
                            public void run() {
                                // Parsing runs on the IO executor; the result is handed to the UI
                                // thread through runOnUiThread below.
                                final ZoneProvincesModel model = JSON.parseObject(response.BaseJson, ZoneProvincesModel.class);
                                if (model != null) {
                                    //将省份信息存入数组
                                    try {
                                        if ((model.ResponseData != null) && (model.ResponseData.Datas != null)) {
                                            model.ResponseData.provinces = new String[model.ResponseData.Datas.size()];
                                            for (int i = 0; i < model.ResponseData.Datas.size(); i++) {
                                                ZoneProvincesModel.ResponseDataBean.ZoneProvinces province = model.ResponseData.Datas.get(i);
                                                model.ResponseData.provinces[i] = province.Name;
                                            }

                                        }
                                    } catch (Exception e) {
                                        LogUtils.logException(e);
                                        showErrorToast(e.getMessage());
                                    }
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
                                        builder.setTitle("请选择省份");
                                        builder.setItems(model.ResponseData.provinces, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                ZoneProvincesModel.ResponseDataBean.ZoneProvinces province = model.ResponseData.Datas.get(which);
                                                // Starts loading the chosen province's cities before
                                                // updating the labels; the city dialog only becomes
                                                // available when that request completes.
                                                loadZoneCityDialog(province.Code);
                                                provinceView.setText(province.Name);
                                                cityView.setText("请选择");
                                                countyView.setText("请选择");
                                                provinceCode = province.Code;
                                                cityCode = -1;
                                                countyCode = -1;
                                                // Clears both lower dialogs so onClick refuses the
                                                // city and county fields until the new province's
                                                // lists have loaded.
                                                cityDialog = null;
                                                countyDialog = null;
                                            }
                                        });
                                        // Cached for later taps and shown at once, because the
                                        // user asked for it by tapping the province field.
                                        provinceDialog = builder.create();
                                        provinceDialog.show();
                                    }
                                });
                            }
                        });

                    }
                }
            });
        } else {
            // Reuses the earlier list; the selection handler still resets city and county each
            // time a province is picked.
            provinceDialog.show();
        }
    }

    /**
     * 处理图片裁剪结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful UCrop.REQUEST_CROP result starts the upload. photoFileName is passed
        // as the base name, and uploadCroppedPhoto gives it ".jpg" once.
        if (resultCode == RESULT_OK) {//图片裁剪成功
            if (requestCode == UCrop.REQUEST_CROP) {
                Uri resultUri = UCrop.getOutput(data);
                if (resultUri != null) {
                    // The result is uploaded straight away; the crop output becomes the preview
                    // only after the server accepts it.
                    uploadCroppedPhoto(resultUri, photoFileName);
                } else {
                    showErrorToast("无法检索到裁剪后的图像");
                }
            }
            //图片裁剪失败
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // UCrop.RESULT_ERROR arrives with a Throwable in the intent; a missing one still gets
            // a generic message.
            Throwable cropError = UCrop.getError(data);
            if (cropError != null) {
                Logger.d("裁剪异常错误" + cropError);
                showErrorToast(cropError.getMessage());
            } else {
                showErrorToast("裁剪图片出现意外的错误，请重试");
            }
        }
        // Passes every result on to the base class, including ones this method handled.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // If the pickers were never built, back simply closes the page.
        if ((openedTimePicker == null) || (businessEndPicker == null) || businessStartPicker == null) {
            finish();
        } else {
            // One back press dismisses one open picker, checked in the order opening time, end
            // time, start time; the page closes only when none is showing.
            if (openedTimePicker.isShowing()) {
                openedTimePicker.dismiss();
            } else {
                if (businessEndPicker.isShowing()) {
                    businessEndPicker.dismiss();
                } else {
                    if (businessStartPicker.isShowing()) {
                        businessStartPicker.dismiss();
                    } else {
                        finish();
                    }
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Every id handled here must also be wired to this listener in the layout or base
            // class, because initView sets no click listeners.
            case R.id.btn_save_data:
                saveData();
                break;
            case R.id.iv_select_seller_photo:
                showAlbumSingle();
                break;
            case R.id.tv_sellers_opened_time_content:
                KeyboardUtils.hideKeyboard(context);
                openedTimePicker.show();
                break;
            case R.id.tv_sellers_business_time_star:
                KeyboardUtils.hideKeyboard(context);
                businessStartPicker.show();
                break;
            case R.id.tv_sellers_business_time_end:
                KeyboardUtils.hideKeyboard(context);
                businessEndPicker.show();
                break;
            case R.id.tv_sellers_area_province:
                loadZoneProvincesDialog();
                break;
            case R.id.tv_sellers_area_city:
                // The city dialog exists only after a province was picked and its city list
                // loaded; until then the user is sent back to the first region field.
                if (cityDialog != null) {
                    //当前选择城市
                    cityDialog.show();
                    KeyboardUtils.hideKeyboard(context);
                } else {
                    showErrorToast("请选择所在区域的第一项");
                }
                break;
            // Likewise, the county dialog exists only after a city was picked and its list loaded.
            case R.id.tv_sellers_area_county:
                if (countyDialog != null) {
                    //当前选择区域
                    countyDialog.show();
                    KeyboardUtils.hideKeyboard(context);
                } else {
                    showErrorToast("请选择所在区域的第二项");
                }
                break;
        }
    }

    /**
     * 注册商家
     */
    public void saveData() {
        //商家全称
        String sellerFullName = fullNameInput.getText().toString();
        //商家简称
        String sellerSimpleName = simpleNameInput.getText().toString();
        //开业时间年
        String openYear = "" + openedYear;
        //开业时间月
        String openMonth = "" + openedMonth;
        // Pads single-digit months to two digits: 3 becomes "03", while 11 stays "11".
        if (openedMonth < 10) {
            openMonth = "0" + openedMonth;
        }
        //营业开始时间
        String operatingStartTime = businessStartView.getText().toString();
        //营业结束时间
        String operatingEndTime = businessEndView.getText().toString();
        //座机电话
        String securitiesPhone = fixedNumberInput.getText().toString();
        //省级编号
        String provinceNo = "" + provinceCode;
        //城市编号
        String cityNo = "" + cityCode;
        //区域
        String countNo = "" + countyCode;
        //地址
        String address = addressInput.getText().toString();
        //传真电话
        String faxPhone = faxInput.getText().toString();
        //qq号码
        String sellerQQ = qqInput.getText().toString();
        //店长姓名
        String shopowner = directorNameInput.getText().toString();
        //店长移动电话
        String myPhone = directorPhoneInput.getText().toString();
        //商家网址
        String sellerWeb = websiteInput.getText().toString();
        //商家简介
        String intro = infoInput.getText().toString();
        //是否支持邮政
        String isSupportByEMS = "" + emsSupportStyle;
        //店面数量
        String shopNums = "" + shopNumberStyle;
        //管理人员姓名
        String sellerName = manageNameInput.getText().toString();
        //管理人员手机
        String sellerPhone = managePhoneInput.getText().toString();
        //管理人员邮箱
        String sellerEmail = manageEmailInput.getText().toString();
        //营业执照号码
        String sellerLicense = sellerNoInput.getText().toString();
        //营业执照图片
        String registerLicense = photoFileName;
        //管理密码
        String password = managePwdInput.getText().toString();
        //确认密码
        String repassword = managePwd2Input.getText().toString();
        //图片服务器返回的图片ID
        String picID = photoFileId;

        //商家全称验证
        if (isEmpty(sellerFullName)) {
            // Checks run top to bottom and stop at the first failure, so only one message is shown
            // per tap. Most failures scroll to that row's container before the message.
            smoothScrollTo(getView(R.id.ll_seller_full_name));
            fullNameInput.requestFocus();
            showErrorToast("商家全称不能为空");
            //开业时间验证
        } else if ((openedYear == -1) || (openedMonth == -1)) {
            // openedYear and openedMonth stay -1 until the time picker's callback fires.
            smoothScrollTo(getView(R.id.ll_sellers_opened_time));
            showErrorToast("开业时间不能为空");
            // 营业时间
        } else if ("24小时营业".equals(operatingStartTime) &&
                !"24小时营业".equals(operatingEndTime)) {
            // The only business-hours rule: an all-day start must have an all-day end. Other start
            // and end pairs pass, including an end earlier than the start.
            smoothScrollTo(getView(R.id.ll_sellers_business_time));
            showErrorToast("营业开始时间和营业结束时间不正确，请修改。");
            //固定电话格式验证
        } else if (!StringUtils.validateByType(securitiesPhone, 11)) {
            // The fixed phone number is required, because this check runs on the raw text even
            // when it is empty.
            smoothScrollTo(getView(R.id.ll_seller_fixed_number));
            showErrorToast("请填写带有区号的固定电话。如010-66668888。");
            fixedNumberInput.requestFocus();
        } else if (provinceCode == -1) {
            // The region needs all three codes; each level stays -1 until chosen, and choosing a
            // higher level resets the lower ones to -1.
            smoothScrollTo(getView(R.id.ll_sellers_area));
            showErrorToast("请选择所在区域的第一项");  //省份
        } else if (cityCode == -1) {
            smoothScrollTo(getView(R.id.ll_sellers_area));
            showErrorToast("请选择所在区域的第二项");    //城市
        } else if (countyCode == -1) {
            smoothScrollTo(getView(R.id.ll_sellers_area));
            showErrorToast("请选择所在区域的第三项"); //县区
            //门店地址不能为空验证
        } else if (isEmpty(address)) {
            smoothScrollTo(getView(R.id.ll_seller_address));
            showErrorToast("店面地址不能为空");
            addressInput.requestFocus();
        } else if (!isEmpty(sellerQQ) && !(StringUtils.validateByType(sellerQQ, 12))) {
            // QQ, director phone, fax, website and short name are optional; QQ and director phone
            // are checked for format only when filled in.
            smoothScrollTo(getView(R.id.ll_seller_qq));
            showErrorToast("QQ号码格式不正确");
            //店长手机格式验证
        } else if (!isEmpty(myPhone) && !StringUtils.validateByType(myPhone, 0)) {
            smoothScrollTo(getView(R.id.ll_seller_director_phone));
            showErrorToast("店长手机格式不正确");
            //管理人员姓名验证
        } else if (isEmpty(sellerName)) {
            smoothScrollTo(getView(R.id.ll_seller_manage_name));
            showErrorToast("管理人员姓名不能为空");
            //管理人员手机验证
        } else if (!StringUtils.validateByType(sellerPhone, 0)) {
            // Manager phone and email have no empty check of their own; the format checks are
            // expected to reject empty text.
            smoothScrollTo(getView(R.id.ll_seller_manage_phone));
            showErrorToast("管理人员手机格式不正确");
            //管理人员邮箱验证
        } else if (!StringUtils.validateByType(sellerEmail, 1)) {
            smoothScrollTo(getView(R.id.ll_seller_manage_email));
            showErrorToast("管理人员邮箱格式不正确");
            //营业执照号码验证
        } else if (sellerLicense.length() < 14) {
            // Only a minimum length of 14 characters is required for the licence number; its
            // content is not checked.
            smoothScrollTo(getView(R.id.ll_seller_no));
            showErrorToast("营业执照号码不正确");
            //管理密码验证
        } else if ((password.length() < 6) || (password.length() > 16)) {
            // Length must be 6 to 16 inclusive: "12345" fails, and a 16-character password passes.
            showErrorToast("管理密码不能小于6位且不能大于16位");
            //确认密码验证
        } else if ((repassword.length() < 6) || (repassword.length() > 16)) {
            showErrorToast("确认密码不能小于6位且不能大于16位");
            //密码验证
        } else if (!password.equals(repassword)) {
            // Compared only after both lengths pass, so a mismatch message always refers to two
            // passwords of valid length.
            showErrorToast("管理密码和确认密码不一致，请重新输入");
            //确认用户服务协议
        } else if (!agreementCheckBox.isChecked()) {
            showErrorToast("请阅读并同意《示例商城商家服务协议》");
        } else if (!photoFileName.endsWith(".jpg")) {
            // Reached when no upload has succeeded: the ".jpg" ending is added only in
            // uploadCroppedPhoto's success branch, unless the server-issued name already ended
            // with it.
            smoothScrollTo(getView(R.id.ll_seller_photo));
            showErrorToast("请上传营业执照图片");
        } else {
            // Every value is sent as a string, the region codes and radio values included; one
            // argument between shopNums and sellerName is passed as an empty string, and picID is
            // the id from initData.
            ApiRequests.getInstance().registerSeller(this, sellerFullName, sellerSimpleName, openYear, openMonth, operatingStartTime,
                    operatingEndTime, securitiesPhone, provinceNo, cityNo, countNo, address, faxPhone, sellerQQ, shopowner, myPhone,
                    sellerWeb, intro, isSupportByEMS, shopNums, "", sellerName, sellerPhone, sellerEmail, sellerLicense,
                    registerLicense, password, picID, new ResponseCallback<BaseModel<Object>>(Object.class) {
                        @Override
                        public void onSuccess(BaseModel<Object> model) {
                            // Only a successful result shows the confirmation; a result that is
                            // not OK shows nothing in this callback.
                            if (model.isOk()) {
                                showAlertDialog("注册成功，请耐心等待系统审核，审核结果将以短信通知您", new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        //关闭商家查询页和本页
                                        ActivityStack.getInstance().finishActivitiesOfClass(SellerAdoptSearchActivity.class);
                                        // Closes the seller search pages on the activity stack and
                                        // then this page, once the user confirms the dialog.
                                        finish();
                                    }
                                });
                            }
                        }
                    });
        }
    }

    public void smoothScrollTo(View view) {
        // getTop is measured within the view's direct parent, so this lands on the row only when
        // that row sits directly in the scroll view's content layout.
        scrollView.smoothScrollTo(0, view.getTop());
    }
}
