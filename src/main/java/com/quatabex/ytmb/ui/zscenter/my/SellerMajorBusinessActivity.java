/*
 * Screen for viewing and submitting a seller's major businesses. loadData resets the pending add
 * and update sets and starts the request through MajorBusinessCallback, whose follow-up tasks set
 * majorBusinessModel and fill the adapter. saveData turns the two pending sets into four code
 * strings on a worker thread, then on the UI thread either warns that nothing was selected or
 * submits them with the model's business counts, reloading after an ok reply. saveData therefore
 * relies on a completed load, since it reads majorBusinessModel.
 */
package com.quatabex.ytmb.ui.zscenter.my;

import android.view.View;
import android.widget.ListView;

import com.quatabex.ytmb.R;
import com.quatabex.ytmb.api.ApiRequests;
import com.quatabex.ytmb.net.request.ResponseCallback;
import com.quatabex.ytmb.base.BaseActionBarWidget;
import com.quatabex.ytmb.base.BaseEmptyLayout;
import com.quatabex.ytmb.base.BaseTitleActivity;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.helper.Navigator;
import com.quatabex.ytmb.model.core.BaseModel;
import com.quatabex.ytmb.model.zscenter.SellerMajorBusinessModel;
import com.quatabex.ytmb.model.zscenter.SellerMajorBusinessModel.ResponseDataBean.ListInfos4Adv4MajorBusinessBean;
import com.quatabex.ytmb.ui.zscenter.SellerMajorBusinessAdapter;
import com.quatabex.ytmb.util.StringUtils;
import com.quatabex.ytmb.util.ThreadPoolManager;
import com.quatabex.ytmb.util.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public class SellerMajorBusinessActivity extends BaseTitleActivity {

    public ListView list_view;
    public SellerMajorBusinessModel majorBusinessModel;
    public SellerMajorBusinessAdapter majorBusinessAdapter;
    private int sellerShopCode;

    /**
     * Insertion-ordered sets of items to send as updates and additions; items equal by equals
     * collapse to one entry. This class only creates and reads them, and each loadData replaces
     * both with empty sets, dropping any pending changes.
     */
    public LinkedHashSet<ListInfos4Adv4MajorBusinessBean> majorBusUpdate;
    public LinkedHashSet<ListInfos4Adv4MajorBusinessBean> majorBusAdd;

    @Override
    public void init() {
        initView();
        loadingStart();
        loadData();
    }

    @Override
    public int getPageLayout() {
        return R.layout.activity_seller_major_business;
    }

    @Override
    public String getPageTitle() {
        return "经营业务";
    }

    public void initView() {
        // The shop code is read from the cache once here and reused for both loading and saving.
        sellerShopCode = CacheHelper.getInstance().getZsSellerShopCode();
        mActionBarWidget.setRightButton("帮助", new BaseActionBarWidget.ClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openTipsSellerMajorBusiness(context, 1);
            }
        });

        list_view = getView(R.id.list_view);
        // The adapter starts empty and receives the activity itself; items arrive later through
        // replaceAll in ShowMajorBusinessTask.
        majorBusinessAdapter = new SellerMajorBusinessAdapter(this, new ArrayList<ListInfos4Adv4MajorBusinessBean>(), null);
        list_view.setAdapter(majorBusinessAdapter);
        getView(R.id.btn_save_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });

    }

    public void loadData() {
        // Fresh sets are made before each request, including the reload after a successful save.
        majorBusUpdate = new LinkedHashSet<ListInfos4Adv4MajorBusinessBean>();
        majorBusAdd = new LinkedHashSet<ListInfos4Adv4MajorBusinessBean>();
        ApiRequests.getInstance().loadSellerMajorBusiness(context, sellerShopCode, new MajorBusinessCallback(this, Object.class));
    }

    public void loadError(String errorMsg) {
        loadingError(errorMsg, new BaseEmptyLayout.OnEmptyClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    public void saveData() {
        showLoading("保存中...");
        ThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                // Each builder collects entries as code, a pipe, ImportantIndexTemp and a comma,
                // split by whether the item is main and whether it came from the add or update
                // set.
                StringBuilder addMainBuilder = new StringBuilder();
                StringBuilder updateMainBuilder = new StringBuilder();
                StringBuilder addOtherBuilder = new StringBuilder();
                StringBuilder updateOtherBuilder = new StringBuilder();

                for (ListInfos4Adv4MajorBusinessBean majorBusAdd : majorBusAdd) {
                    if (majorBusAdd.IsMain) {
                        addMainBuilder.append(majorBusAdd.MajorBusinesCode).append("|")
                                .append(majorBusAdd.ImportantIndexTemp).append(",");
                    } else {
                        addOtherBuilder.append(majorBusAdd.MajorBusinesCode).append("|")
                                .append(majorBusAdd.ImportantIndexTemp).append(",");
                    }
                }

                for (ListInfos4Adv4MajorBusinessBean majorBusUpdate : majorBusUpdate) {
                    if (majorBusUpdate.IsMain) {
                        updateMainBuilder.append(majorBusUpdate.MajorBusinesCode).append("|")
                                .append(majorBusUpdate.ImportantIndexTemp).append(",");
                    } else {
                        updateOtherBuilder.append(majorBusUpdate.MajorBusinesCode).append("|")
                                .append(majorBusUpdate.ImportantIndexTemp).append(",");
                    }
                }

                // Each string is passed through removeTrailingSeparator with a comma; for example
                // two main additions with codes 7 and 9 and indexes 1 and 2 build "7|1,9|2,"
                // before this step.
                final String updateMainCodes = StringUtils.removeTrailingSeparator(updateMainBuilder.toString(), ",");
                final String updateOtherCodes = StringUtils.removeTrailingSeparator(updateOtherBuilder.toString(), ",");
                final String addMainCodes = StringUtils.removeTrailingSeparator(addMainBuilder.toString(), ",");
                final String addOtherCodes = StringUtils.removeTrailingSeparator(addOtherBuilder.toString(), ",");

                // The empty check and the save request are posted back to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If all four strings are empty nothing is sent, and the loading dialog
                        // shown at the start of saveData is hidden here because no request
                        // callback will run.
                        if (isEmpty(updateMainCodes) && isEmpty(updateOtherCodes) &&
                                isEmpty(addMainCodes) && isEmpty(addOtherCodes)) {
                            ToastUtils.showLongToast("请选择要提交的经营业务信息");
                            hideLoading();
                            return;
                        }

                        // The two counts are sent as strings taken from the loaded model.
                        ApiRequests.getInstance().saveSellerMajorBusiness(context, sellerShopCode,
                                majorBusinessModel.ResponseData.MajorBusinessCount + "",
                                majorBusinessModel.ResponseData.SecondaryBusinessCount + "",
                                addMainCodes, updateMainCodes,
                                addOtherCodes, updateOtherCodes,
                                new ResponseCallback<BaseModel<Object>>(Object.class) {
                                    @Override
                                    public void onFinish() {
                                        hideLoading();
                                    }

                                    @Override
                                    public void onSuccess(BaseModel<Object> baseModel) {
                                        // An ok reply shows the full-page loading view and
                                        // reloads, which also clears the pending sets; a non-ok
                                        // reply shows no message here.
                                        if (baseModel.isOk()) {
                                            showSuccessToast("提交审批成功");
                                            loadingStart();
                                            loadData();
                                        }
                                    }
                                });
                    }
                });
            }
        });
    }
}
