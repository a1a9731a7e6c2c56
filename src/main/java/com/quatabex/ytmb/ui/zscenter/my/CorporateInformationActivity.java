/*
 * Shows a seller shop's company profile in editable fields, lets the user pick an opening year and
 * month and the business hours, checks the form and submits it for review. init builds the views,
 * then loadData fetches the record for the cached shop code. On success setData fills the fields
 * and shows a pending-review note for each field the server flags, and only then does createDialog
 * build the three pickers from the loaded values. companyInfo is shared state: the opening-time
 * picker writes its year and month into it and saveData reads them back from there, while business
 * hours travel only through their TextViews. A successful save reloads the record, which builds
 * the pickers and the action-bar button again.
 */
package com.quatabex.ytmb.ui.zscenter.my;

import android.graphics.Rect;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.alibaba.fastjson.JSON;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.api.ApiRequests;
import com.quatabex.ytmb.net.request.ResponseCallback;
import com.quatabex.ytmb.base.BaseActionBarWidget;
import com.quatabex.ytmb.base.BaseEmptyLayout;
import com.quatabex.ytmb.base.BaseTitleActivity;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.model.core.BaseModel;
import com.quatabex.ytmb.model.ytmb.ProvinceBean;
import com.quatabex.ytmb.model.zscenter.CompanyInfoModel;
import com.quatabex.ytmb.util.DateUtils;
import com.quatabex.ytmb.util.DimenUtils;
import com.quatabex.ytmb.util.KeyboardUtils;
import com.quatabex.ytmb.util.StringUtils;
import com.quatabex.ytmb.util.ToastUtils;
import com.quatabex.ytmb.widget.ClearEditText;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Screen behind both the layout's save view and the action-bar "保存" button; every click on the
 * form, including picker triggers, arrives in onClick.
 */
public class CorporateInformationActivity extends BaseTitleActivity implements View.OnClickListener {
    /**
     * Read from CacheHelper in initView and sent with both the load and the update request.
     */
    private int shopCode = 0;
    private NestedScrollView scrollView;
    /**
     * Null until the first successful load; setData, createDialog and saveData all read it, and
     * the opening-time picker writes OpenTime_Year and OpenTime_Month into it.
     */
    private CompanyInfoModel.CompanyInfo companyInfo ;
    private TextView fullNameView, simpleNameView, openedTimeView, businessTimeView, fixedPhoneView, faxPhoneView, emailView, qqView, managerNameView, managerPhoneView, managerWebView, introductionView;
    private ClearEditText fullNameInput, simpleNameInput, fixedPhoneInput, faxPhoneInput, emailInput, qqInput, managerNameInput, managerPhoneInput, managerWebInput;
    private EditText introductionInput;
    /**
     * Displays the chosen opening month; saveData only checks that it is not empty and takes the
     * actual year and month from companyInfo.
     */
    private TextView openedTimeContentView;
    /**
     * Hold the business-hours strings that saveData sends unchanged, so their text must be one of
     * the picker entries or the value loaded from the server.
     */
    private TextView businessHoursStartView, businessHoursEndView;
    /**
     * Null until createDialog runs after a successful load; onBackPressed relies on that to decide
     * whether to just finish.
     */
    private com.bigkoo.pickerview.OptionsPickerView<ProvinceBean>      businessStartPicker, businessEndPicker;
    private com.bigkoo.pickerview.TimePickerView openTimePicker;
    /**
     * Shown by setData only for fields whose matching isSellerApply4 flag is true, and indented in
     * setTitleStr once the label width is known.
     */
    private TextView fullNameAuditingView,simpleNameAuditingView,openedTimeAuditingView,fixedPhoneAuditingView,faxPhoneAuditingView,emailAuditingView,qqAuditingView,
            managerNameAuditingView,managerPhoneAuditingView,managerWebAuditingView,introductionAuditingView,businessTimeAuditingView;
    /**
     * Builds the three pickers from the loaded companyInfo, so it must run after companyInfo is
     * set; setData calls it on every load, so each reload replaces the earlier pickers.
     */
    public void createDialog() {
//          开业时间选择器
        com.bigkoo.pickerview.TimePickerView.Builder openTimePickerBuilder = new com.bigkoo.pickerview.TimePickerView.Builder(
                this, new com.bigkoo.pickerview.TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Year and month go straight into companyInfo, not only onto the screen, because
                // saveData sends these fields rather than parsing the displayed text.
                companyInfo.OpenTime_Year = DateUtils.getYear(date);
                // Stored month is DateUtils.getMonth plus 1, and saveData pads it to two digits,
                // e.g. 3 is sent as "03".
                companyInfo.OpenTime_Month = DateUtils.getMonth(date) + 1;
                openedTimeContentView.setText(DateUtils.formatWithPattern(date, "yyyy年MM月"));
            }
        });
        // Only the first two columns are enabled, so the picker offers year and month only.
        openTimePickerBuilder.setType(new boolean[]{true, true, false, false, false, false});
        // Years run from 1900 to the current year, so a future opening year cannot be picked.
        openTimePickerBuilder.setRange(1900, DateUtils.getYear(new Date()));
        openTimePickerBuilder.isCyclic(true);
        openTimePickerBuilder.setTitleText("开业时间");

        openTimePicker = openTimePickerBuilder.build();
        Calendar calendar = Calendar.getInstance();
        // Picker starts on the stored OpenTime date, parsed with the "yyyy-MM-dd" pattern.
        calendar.setTime(DateUtils.parseDate(companyInfo.OpenTime, "yyyy-MM-dd"));
        openTimePicker.setDate(calendar);

        ((TextView) openTimePicker.findViewById(R.id.btnCancel)).setTextSize(16);
        ((TextView) openTimePicker.findViewById(R.id.btnSubmit)).setTextSize(16);

        // 49 entries: index 0 is the all-day option and index i from 1 to 48 is i half-hours after
        // midnight, e.g. index 17 is 17 × 30 min = "08:30" and index 48 is "24:00".
        String[] timeArray = {"24小时营业", "00:30", "01:00", "01:30", "02:00",
                "02:30", "03:00", "03:30", "04:00", "04:30", "05:00",
                "05:30", "06:00", "06:30", "07:00", "07:30", "08:00", "08:30", "09:00",
                "09:30", "10:00", "10:30", "11:00", "11:30", "12:00",
                "12:30", "13:00", "13:30", "14:00", "14:30", "15:00",
                "15:30", "16:00", "16:30", "17:00", "17:30", "18:00",
                "18:30", "19:00", "19:30", "20:00", "20:30", "21:00",
                "21:30", "22:00", "22:30", "23:00", "23:30", "24:00"};

//        开始营业此案选择器
        ArrayList<ProvinceBean> timeList = new ArrayList<ProvinceBean>();
        // Both indexes stay 0 when the stored hours match no entry, so the picker then starts on
        // the first entry, "24小时营业".
        int startIndex = 0;
        int endIndex = 0;
        // Wraps each entry in a ProvinceBean whose id is its index, so a picker position is also
        // an index into timeArray; if a stored value appears twice the later index wins.
        for (int i = 0; i < timeArray.length; i++) {
            String content = timeArray[i];
            timeList.add(new ProvinceBean(i, content, "", ""));
            if (content.equals(companyInfo.BusinessHours_From)){
                startIndex = i;
            }
            if (content.equals(companyInfo.BusinessHours_End)){
                endIndex = i;
            }
        }

        // Both options pickers share timeList and read the chosen text back from timeArray by
        // position, which only works because the two lists have the same order.
        com.bigkoo.pickerview.OptionsPickerView.Builder startTimeBuilder = new com.bigkoo.pickerview.OptionsPickerView.Builder(context, new com.bigkoo.pickerview.OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Only the TextView changes here; companyInfo.BusinessHours_From stays at its
                // loaded value, and saveData sends the displayed text.
                businessHoursStartView.setText(timeArray[options1]);
            }
        });
        startTimeBuilder.setTitleText("营业开始时间");
        // Wheels wrap around, so scrolling past "24:00" comes back to the all-day entry.
        startTimeBuilder.setCyclic(true, true, true);
        startTimeBuilder.setTitleSize(16);
        businessStartPicker = startTimeBuilder.build();
        businessStartPicker.setPicker(timeList);
        // Opens on the loaded start time, or on index 0 when no entry matched.
        businessStartPicker.setSelectOptions(startIndex);

        //        结束营业此案选择器
        com.bigkoo.pickerview.OptionsPickerView.Builder endTimeBuilder = new com.bigkoo.pickerview.OptionsPickerView.Builder(context, new com.bigkoo.pickerview.OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                businessHoursEndView.setText(timeArray[options1]);
            }
        });
        endTimeBuilder.setTitleText("营业结束时间");
        endTimeBuilder.setCyclic(true, true, true);
        endTimeBuilder.setTitleSize(16);
        businessEndPicker = endTimeBuilder.build();
        businessEndPicker.setPicker(timeList);
        // Opens on the loaded end time, or on index 0 when no entry matched.
        businessEndPicker.setSelectOptions(endIndex);
    }

    @Override
    public int getPageLayout() {
        return R.layout.zscenter_activity_corporate_info_mation;
    }

    @Override
    public void init() {
        // Views have to be bound before loadData's callback fills them; loadingStart shows the
        // loading state until the request ends.
        this.initView();
        loadingStart();
        this.loadData();
        KeyboardUtils.adjustContentForKeyboard(this);
    }

    public void initView() {
        // Shop code comes from the cache, so every request on this screen is for that one shop.
        shopCode = CacheHelper.getInstance().getZsSellerShopCode();
        scrollView = getView(R.id.sv_corporate_info_mation);
        fullNameView = getView(R.id.tv_full_sellers_name);
        simpleNameView = getView(R.id.tv_tv_sellers_simple_name);
        openedTimeView = getView(R.id.tv_sellers_opened_time);
        businessTimeView = getView(R.id.tv_sellers_business_time);
        fixedPhoneView = getView(R.id.tv_sellers_fixed_phone);
        faxPhoneView = getView(R.id.tv_sellers_fax_phone);
        emailView = getView(R.id.tv_sellers_email);
        qqView = getView(R.id.tv_sellers_qq);
        managerNameView = getView(R.id.tv_sellers_manager_name);
        managerPhoneView = getView(R.id.tv_sellers_manager_phone);
        managerWebView = getView(R.id.tv_sellers_manager_web);
        introductionView = getView(R.id.tv_sellers_manager_introduction);

        fullNameInput = getView(R.id.et_full_sellers_name);
        simpleNameInput = getView(R.id.et_tv_sellers_simple_name);
        fixedPhoneInput = getView(R.id.et_sellers_fixed_phone);
        faxPhoneInput = getView(R.id.et_sellers_fax_phone);
        emailInput = getView(R.id.et_sellers_email);
        qqInput = getView(R.id.et_sellers_qq);
        managerNameInput = getView(R.id.et_sellers_manager_name);
        managerPhoneInput = getView(R.id.et_sellers_manager_phone);
        managerWebInput = getView(R.id.et_sellers_manager_web);

        introductionInput = getView(R.id.et_sellers_manager_introduction);
        businessHoursStartView = (TextView) getView(R.id.tv_sellers_business_time_star);
        businessHoursEndView = (TextView) getView(R.id.tv_sellers_business_time_end);
        openedTimeContentView = (TextView) getView(R.id.tv_sellers_opened_time_content);
        // The two hour labels open their pickers through onClick; the opening-time row gets its
        // listener further down.
        businessHoursStartView.setOnClickListener(this);
        businessHoursEndView.setOnClickListener(this);

        fullNameAuditingView = getView(R.id.tv_full_sellers_name_auditing);
        simpleNameAuditingView = getView(R.id.tv_sellers_simple_name_auditing);
        openedTimeAuditingView = getView(R.id.tv_sellers_opened_time_auditing);
        fixedPhoneAuditingView = getView(R.id.tv_sellers_fixed_phone_auditing);
        faxPhoneAuditingView = getView(R.id.tv_sellers_fax_phone_auditing);
        emailAuditingView = getView(R.id.tv_sellers_email_auditing);
        qqAuditingView = getView(R.id.tv_sellers_qq_auditing);
        managerNameAuditingView = getView(R.id.tv_sellers_manager_name_auditing);
        managerPhoneAuditingView = getView(R.id.tv_sellers_manager_phone_auditing);
        managerWebAuditingView = getView(R.id.tv_sellers_manager_web_auditing);
        introductionAuditingView = getView(R.id.tv_sellers_manager_introduction_auditing);
        businessTimeAuditingView = getView(R.id.tv_sellers_business_time_auditing);
        //      设置点击事件
        getView(R.id.ll_sellers_opened_time).setOnClickListener(this);
        // This layout view and the action-bar button set in setData both lead to saveData.
        getView(R.id.tv_data_save).setOnClickListener(this);

        // Labels get their coloured text here, before any data arrives.
        setTitleStr();
    }

    /**
     * 获取企业信息
     */
    public void loadData() {
        // Callback is typed to Object, so on success the raw BaseJson is parsed a second time as
        // CompanyInfoModel below.
        ApiRequests.getInstance().loadSellerCompanyInfo(context, shopCode, new ResponseCallback<BaseModel<Object>>(Object.class) {

            @Override
            public void onError(String error) {
                loadError(error);
            }

            @Override
            public void onSuccess(BaseModel<Object> model) {
                // A failed status shows the server message in the error layout instead of filling
                // the form.
                if (model.isOk()) {
                    CompanyInfoModel companyInfoModel = JSON.parseObject(model.BaseJson, CompanyInfoModel.class);
                    companyInfo = companyInfoModel.ResponseData;
                    // Order matters: the loading state is cleared before setData fills the fields
                    // and builds the pickers.
                    loadingComplete();
                    setData();
                } else {
                    loadError(model.getMsg());
                }
            }
        });
    }

    public void loadError(String msg) {
        // Error layout offers a retry that simply calls loadData again with the same shop code.
        this.loadingError(msg, new BaseEmptyLayout.OnEmptyClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Before the first successful load the pickers do not exist, so back always finishes the
        // screen.
        if (openTimePicker == null || businessEndPicker == null || businessStartPicker ==null){
            finish();
        }else if (openTimePicker.isShowing()) {
            openTimePicker.dismiss();
        } else if (businessEndPicker.isShowing()) {
            businessEndPicker.dismiss();
        }else if (businessStartPicker.isShowing()) {
            businessStartPicker.dismiss();
        }else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Keyboard is hidden before any picker or save, so the picker or toast is not covered.
        KeyboardUtils.hideKeyboard(this);
        switch (v.getId()) {
            case R.id.ll_sellers_opened_time:
                openTimePicker.show();
                break;
            case R.id.tv_sellers_business_time_star:
                businessStartPicker.show();
                break;
            case R.id.tv_sellers_business_time_end:
                businessEndPicker.show();
                break;
            case R.id.tv_data_save:
                saveData();
                break;
        }
    }

    /**
     * 保存
     */
    public void saveData(){
        // Values are read from the views at click time, so unsaved edits and picker choices are
        // what gets validated and sent.
        String fullName = fullNameInput.getText().toString();
        String simpleName = simpleNameInput.getText().toString();
        String openedTime = openedTimeContentView.getText().toString();
        String businessHoursStart = businessHoursStartView.getText().toString();
        String businessHoursEnd = businessHoursEndView.getText().toString();
        String fixedPhone = fixedPhoneInput.getText().toString();
        String faxPhone = faxPhoneInput.getText().toString();
        String email = emailInput.getText().toString();
        String qq = qqInput.getText().toString();
        String managerName = managerNameInput.getText().toString();
        String managerPhone = managerPhoneInput.getText().toString();
        String managerWeb = managerWebInput.getText().toString();
        String introduction = introductionInput.getText().toString();
//        信息验证
        if (isEmpty(fullName)){
            smoothScrollTo(fullNameInput);
            ToastUtils.showLongToast("商家全称不能为空");
        }else if (isEmpty(simpleName)){
            smoothScrollTo(simpleNameInput);
            ToastUtils.showLongToast("商家简称不能为空");
        }else if (isEmpty(openedTime)){
            ToastUtils.showLongToast("开业时间不能为空");
        }else if (isEmpty(businessHoursStart)){
            ToastUtils.showLongToast("营业开始时间不能为空");
        }else if (isEmpty(businessHoursEnd)){
            ToastUtils.showLongToast("营业结束时间不能为空");
        }else if (!StringUtils.validateByType(fixedPhone, 11)){
            smoothScrollTo(fixedPhoneInput);
            ToastUtils.showLongToast("请填写带有区号的固定电话。如010-66668888。");
        }else if (!StringUtils.validateByType(email, 1)){
            smoothScrollTo(emailInput);
            ToastUtils.showLongToast("电子邮箱格式不正确");
        }else if (!isEmpty(qq) && !StringUtils.validateByType(qq, 12)){
            smoothScrollTo(qqInput);
            ToastUtils.showLongToast("QQ号码格式不正确");
        }else if (!isEmpty(managerPhone) && !StringUtils.validateByType(managerPhone,0)){
            smoothScrollTo(managerPhoneInput);
            ToastUtils.showLongToast("店长手机格式不正确");
        }else if (!isEmpty(managerWeb) &&  !URLUtil.isNetworkUrl(managerWeb)){
            smoothScrollTo(managerWebInput);
            ToastUtils.showLongToast("请填写完整的网址 \n如:http://www.company.example \n非公司网站不予收录。");
        }else if ("24小时营业".equals(businessHoursEnd) && !"24小时营业".equals(businessHoursStart)){
            smoothScrollTo(businessHoursEndView);
            ToastUtils.showLongToast("营业结束时间不正确，请修改。");
        }else {
            // Month is padded to two digits: 9 becomes "09", while 11 stays "11".
            String openTimeMonth = companyInfo.OpenTime_Month + "";
            if (companyInfo.OpenTime_Month < 10)
                openTimeMonth = "0" + companyInfo.OpenTime_Month;

            // onFinish hides this indicator whether the request succeeds or fails.
            showLoading("保存中...");
            ApiRequests.getInstance().updateSellerCompanyInfo(context, shopCode, fullName, simpleName, companyInfo.OpenTime_Year+"", openTimeMonth, businessHoursStart, businessHoursEnd, fixedPhone, faxPhone, email, qq, managerName, managerPhone, managerWeb, introduction,
                    new ResponseCallback<BaseModel<Object>>(Object.class) {
                        @Override
                        public void onFinish() {
                            hideLoading();
                        }

                        @Override
                        public void onSuccess(BaseModel<Object> model) {
                            // After a successful save the form shows the loading state and
                            // reloads, so the fields and review notes reflect what the server now
                            // holds.
                            if (model.isOk(true)) {
                                showSuccessToast("保存成功， 请等待系统审核");
                                loadingStart();
                                loadData();
                            }
                        }
                    });
        }
    }

    /**
     * 显示数据
     */
    public void setData(){
        // Action-bar save button is set only once data has loaded, so it cannot submit before
        // companyInfo exists.
        mActionBarWidget.setRightButton("保存", new BaseActionBarWidget.ClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });
        fullNameInput.setText(companyInfo.FullName);
        simpleNameInput.setText(companyInfo.ShortName);
        fixedPhoneInput.setText(companyInfo.PhoneNumber);
        faxPhoneInput.setText(companyInfo.FAXNumber);
        emailInput.setText(companyInfo.EMailNumber);
        qqInput.setText(companyInfo.QQNumber);
        managerNameInput.setText(companyInfo.ShopManagerName);
        managerPhoneInput.setText(companyInfo.ShopManagerMobilePhone);
        managerWebInput.setText(companyInfo.Website);
        introductionInput.setText(companyInfo.Introduction);

        // Month is shown unpadded here, e.g. "2015年3月", while the picker callback writes the
        // padded form "2015年03月".
        openedTimeContentView.setText(companyInfo.OpenTime_Year+"年"+companyInfo.OpenTime_Month+"月");
        businessHoursStartView.setText(companyInfo.BusinessHours_From);
        businessHoursEndView.setText(companyInfo.BusinessHours_End);

        // Each review note is visible only while the server reports a pending change for that
        // field.
        fullNameAuditingView.setVisibility(companyInfo.isSellerApply4FullName?View.VISIBLE:View.GONE);
        simpleNameAuditingView.setVisibility(companyInfo.isSellerApply4ShortName?View.VISIBLE:View.GONE);
        openedTimeAuditingView.setVisibility(companyInfo.isSellerApply4OpenTime?View.VISIBLE:View.GONE);
        businessTimeAuditingView.setVisibility(companyInfo.isSellerApply4BusinessHours?View.VISIBLE:View.GONE);
        fixedPhoneAuditingView.setVisibility(companyInfo.isSellerApply4PhoneNumber?View.VISIBLE:View.GONE);
        faxPhoneAuditingView.setVisibility(companyInfo.isSellerApply4FAXNumber?View.VISIBLE:View.GONE);
        emailAuditingView.setVisibility(companyInfo.isSellerApply4EMailNumber?View.VISIBLE:View.GONE);
        qqAuditingView.setVisibility(companyInfo.isSellerApply4QQNumber?View.VISIBLE:View.GONE);
        managerNameAuditingView.setVisibility(companyInfo.isSellerApply4ShopManagerName?View.VISIBLE:View.GONE);
        managerPhoneAuditingView.setVisibility(companyInfo.isSellerApply4ShopManagerMobilePhone?View.VISIBLE:View.GONE);
        managerWebAuditingView.setVisibility(companyInfo.isSellerApply4Website?View.VISIBLE:View.GONE);
        introductionAuditingView.setVisibility(companyInfo.isSellerApply4Introduction?View.VISIBLE:View.GONE);

        // Pickers are built last, so their starting positions come from the companyInfo just
        // loaded.
        createDialog();
    }

    public void setTitleStr(){
        // Required labels (full name, short name, opening time, business hours, fixed phone,
        // email) get a red asterisk; the others get the same asterisk in white, so every label
        // starts with one character.
        int red = getColors(R.color.red);
        int gray = getColors(R.color.grayPrimary);
        int white = getColors(R.color.white);
        com.binaryfork.spanny.Spanny spnnyFull = new com.binaryfork.spanny.Spanny("*", new ForegroundColorSpan(red));
        spnnyFull.append("商家全称", new ForegroundColorSpan(gray));
        fullNameView.setText(spnnyFull);
        com.binaryfork.spanny.Spanny spnnySimple = new com.binaryfork.spanny.Spanny("*", new ForegroundColorSpan(red));
        spnnySimple.append("商家简称", new ForegroundColorSpan(gray));
        simpleNameView.setText(spnnySimple);
        com.binaryfork.spanny.Spanny spnnyOpenTime = new com.binaryfork.spanny.Spanny("*", new ForegroundColorSpan(red));
        spnnyOpenTime.append("开业时间", new ForegroundColorSpan(gray));
        openedTimeView.setText(spnnyOpenTime);
        com.binaryfork.spanny.Spanny spnnyTimeEnd = new com.binaryfork.spanny.Spanny("*", new ForegroundColorSpan(red));
        spnnyTimeEnd.append("营业时间", new ForegroundColorSpan(gray));
        businessTimeView.setText(spnnyTimeEnd);
        com.binaryfork.spanny.Spanny spnnyFixed = new com.binaryfork.spanny.Spanny("*", new ForegroundColorSpan(red));
        spnnyFixed.append("固定电话", new ForegroundColorSpan(gray));
        fixedPhoneView.setText(spnnyFixed);
        com.binaryfork.spanny.Spanny spnnyFax = new com.binaryfork.spanny.Spanny("*", new ForegroundColorSpan(white));
        spnnyFax.append("传真号码", new ForegroundColorSpan(gray));
        faxPhoneView.setText(spnnyFax);
        com.binaryfork.spanny.Spanny spnnyEmail = new com.binaryfork.spanny.Spanny("*", new ForegroundColorSpan(red));
        spnnyEmail.append("电子邮箱", new ForegroundColorSpan(gray));
        emailView.setText(spnnyEmail);
        com.binaryfork.spanny.Spanny spnnyName = new com.binaryfork.spanny.Spanny("*", new ForegroundColorSpan(white));
        spnnyName.append("店长姓名", new ForegroundColorSpan(gray));
        managerNameView.setText(spnnyName);
        com.binaryfork.spanny.Spanny spnnyPhone = new com.binaryfork.spanny.Spanny("*", new ForegroundColorSpan(white));
        spnnyPhone.append("店长手机", new ForegroundColorSpan(gray));
        managerPhoneView.setText(spnnyPhone);
        com.binaryfork.spanny.Spanny spnnyWeb = new com.binaryfork.spanny.Spanny("*", new ForegroundColorSpan(white));
        spnnyWeb.append("公司网站", new ForegroundColorSpan(gray));
        managerWebView.setText(spnnyWeb);
        com.binaryfork.spanny.Spanny spnnyIntro = new com.binaryfork.spanny.Spanny("*", new ForegroundColorSpan(white));
        spnnyIntro.append("公司简介", new ForegroundColorSpan(gray));
        introductionView.setText(spnnyIntro);
        // Posted so it runs after layout; before then introductionView.getWidth() would still be
        // 0.
        introductionView.post(new Runnable() {
            @Override
            public void run() {
                // QQ and email labels are given the introduction label's width, and each review
                // note is indented by that width plus DimenUtils.dp20, with DimenUtils.dp10 top
                // padding.
                qqView.setWidth(introductionView.getWidth());
                emailView.setWidth(introductionView.getWidth());
                fullNameAuditingView.setPadding(introductionView.getWidth()+DimenUtils.dp20,DimenUtils.dp10,0,0);
                simpleNameAuditingView.setPadding(introductionView.getWidth()+DimenUtils.dp20,DimenUtils.dp10,0,0);
                openedTimeAuditingView.setPadding(introductionView.getWidth()+DimenUtils.dp20,DimenUtils.dp10,0,0);
                fixedPhoneAuditingView.setPadding(introductionView.getWidth()+DimenUtils.dp20,DimenUtils.dp10,0,0);
                faxPhoneAuditingView.setPadding(introductionView.getWidth()+DimenUtils.dp20,DimenUtils.dp10,0,0);
                emailAuditingView.setPadding(introductionView.getWidth()+DimenUtils.dp20,DimenUtils.dp10,0,0);
                qqAuditingView.setPadding(introductionView.getWidth()+DimenUtils.dp20,DimenUtils.dp10,0,0);
                managerNameAuditingView.setPadding(introductionView.getWidth()+DimenUtils.dp20,DimenUtils.dp10,0,0);
                managerPhoneAuditingView.setPadding(introductionView.getWidth()+DimenUtils.dp20,DimenUtils.dp10,0,0);
                managerWebAuditingView.setPadding(introductionView.getWidth()+DimenUtils.dp20,DimenUtils.dp10,0,0);
                introductionAuditingView.setPadding(introductionView.getWidth()+DimenUtils.dp20,DimenUtils.dp10,0,0);
                businessTimeAuditingView.setPadding(introductionView.getWidth()+DimenUtils.dp20,DimenUtils.dp10,0,0);
            }
        });
    }

    /**
     * Scrolls the form so the given field's top edge is at the top of the viewport.
     */
    public void smoothScrollTo(View v) {
        Rect rect = new Rect();
        // Drawing rect starts in the field's own coordinates; the next call converts it to the
        // scroll view's, e.g. a field 300 px down the content gives rect.top 300 and a scroll to y
        // = 300.
        v.getDrawingRect(rect);
        scrollView.offsetDescendantRectToMyCoords(v, rect);
        scrollView.smoothScrollTo(0, rect.top);
    }

    @Override
    public String getPageTitle() {
        return "企业信息";
    }

}
