/*
 * Shows a seller's service features as a list and submits the chosen changes for approval. init
 * wires the views, shows the loading state and calls loadData. loadData clears the two
 * pending-change sets, fetches the features for the cached shop code and passes them to the
 * adapter. The Save button runs saveData, which joins the codes from both sets on a pool thread.
 * It then returns to the UI thread to either warn that nothing is picked or send both code lists
 * with the model's Count; a successful save reloads the page, which clears both sets again.
 */
package com.quatabex.ytmb.ui.zscenter.my;

import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.api.ApiRequests;
import com.quatabex.ytmb.net.request.ResponseCallback;
import com.quatabex.ytmb.base.BaseActionBarWidget;
import com.quatabex.ytmb.base.BaseEmptyLayout;
import com.quatabex.ytmb.base.BaseTitleActivity;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.helper.Navigator;
import com.quatabex.ytmb.model.core.BaseModel;
import com.quatabex.ytmb.model.zscenter.SellerServicesFeaturesModel;
import com.quatabex.ytmb.ui.zscenter.SellerServicesFeaturesAdapter;
import com.quatabex.ytmb.util.StringUtils;
import com.quatabex.ytmb.util.ThreadPoolManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public class SellerServicesFeaturesActivity extends BaseTitleActivity {
    /**
     * Read from CacheHelper in initView and used by both the load and the save request, so
     * initView has to run before loadData.
     */
    private int shopCode;
    /**
     * Features sent as the update list on save; a LinkedHashSet keeps one entry per feature in
     * insertion order, and this class only resets it in loadData and reads it in saveData.
     */
    public LinkedHashSet<SellerServicesFeaturesModel.ResponseDataBean.FeaturesBean> servicesFeaturesUpdate;
    /**
     * Features sent as the add list on save, kept the same way as the update set.
     */
    public LinkedHashSet<SellerServicesFeaturesModel.ResponseDataBean.FeaturesBean> servicesFeaturesAdd;
    private ListView listView;
    /**
     * Set by a successful load; saveData reads ResponseData.Count from it, so a load must succeed
     * before a save is sent.
     */
    public SellerServicesFeaturesModel servicesFeaturesModel;
    public SellerServicesFeaturesAdapter sellerServicesFeaturesAdapter;

    @Override
    public void init() {
        // This order matters: the adapter and shopCode must exist before loadData's callback uses
        // them.
        initView();
        loadingStart();
        loadData();
    }

    public void initView() {
        shopCode = CacheHelper.getInstance().getZsSellerShopCode();
        mActionBarWidget.setRightButton("帮助", new BaseActionBarWidget.ClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openTipsSellerMajorBusiness(context, 2);
            }
        });

        listView = (ListView) getView(R.id.list_view);
        // The adapter starts with an empty list and gets the activity itself; rows appear only
        // when loadData calls replaceAll.
        sellerServicesFeaturesAdapter = new SellerServicesFeaturesAdapter(this, new ArrayList<SellerServicesFeaturesModel.ResponseDataBean.FeaturesBean>());
        listView.setAdapter(sellerServicesFeaturesAdapter);
        getView(R.id.btn_save_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });

    }

    public void loadData() {
        // New sets on every load, so picks made before a retry or a successful save are dropped.
        servicesFeaturesUpdate = new LinkedHashSet<>();
        servicesFeaturesAdd = new LinkedHashSet<>();
        ApiRequests.getInstance().loadSellerServiceFeatures(context, shopCode, new ResponseCallback<BaseModel<Object>>(Object.class) {
            @Override
            public void onError(String error) {
                loadError(error);
            }

            @Override
            public void onSuccess(BaseModel<Object> baseModel) {
                if (baseModel.isOk()) {
                    // The callback is typed to Object, so the typed model is parsed from the raw
                    // BaseJson instead.
                    SellerServicesFeaturesModel model = JSON.parseObject(baseModel.BaseJson, SellerServicesFeaturesModel.class);
                    servicesFeaturesModel = model;
                    // The ticks follow the reserve flags, as for promises and major business.
                    for (SellerServicesFeaturesModel.ResponseDataBean.FeaturesBean features : model.ResponseData.Features) {
                        features.isSelect = features.isSelect();
                    }
                    // The list reaches the adapter only after every flag is set; loadingComplete
                    // then hides the loading state.
                    sellerServicesFeaturesAdapter.replaceAll(model.ResponseData.Features);
                    loadingComplete();
                } else {
                    // A response that is not ok shows the same error layout as a network error.
                    loadError(baseModel.getMsg());
                }
            }
        });
    }

    /**
     * Shows msg in the error layout; tapping it calls loadData again without calling loadingStart
     * first.
     */
    public void loadError(String msg) {
        loadingError(msg, new BaseEmptyLayout.OnEmptyClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
    }

    public void saveData() {
        showLoading("保存中...");
        // The codes are joined on ThreadPoolManager, and the result goes back through
        // runOnUiThread because the toasts, the dialog and the request are handled there.
        ThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                StringBuilder saveAdd = new StringBuilder();
                StringBuilder saveUpdate = new StringBuilder();
                // Example: update features with codes 3 and 7 build "3,7,", which is then passed
                // to removeTrailingSeparator with "," as the separator.
                for (SellerServicesFeaturesModel.ResponseDataBean.FeaturesBean features : servicesFeaturesUpdate) {
                    saveUpdate.append(features.ServiceFeatureCode);
                    saveUpdate.append(",");
                }
                for (SellerServicesFeaturesModel.ResponseDataBean.FeaturesBean features : servicesFeaturesAdd) {
                    saveAdd.append(features.ServiceFeatureCode);
                    saveAdd.append(",");
                }
                final String addCodes = StringUtils.removeTrailingSeparator(saveAdd.toString(), ",");
                final String updateCodes = StringUtils.removeTrailingSeparator(saveUpdate.toString(), ",");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // When both lists are empty, no request is made, so the dialog is closed
                        // here; no onFinish will run to close it.
                        if (isEmpty(addCodes) && isEmpty(updateCodes)) {
                            hideLoading();
                            showErrorToast("请选择要提交审批的服务特征");
                        } else {
                            ApiRequests.getInstance().saveSellerServiceFeatures(context, shopCode, addCodes, updateCodes
                                    , servicesFeaturesModel.ResponseData.Count + "", new ResponseCallback<BaseModel<Object>>(Object.class) {
                                        @Override
                                        public void onFinish() {
                                            // Closes the dialog opened at the start of saveData,
                                            // whatever the outcome.
                                            hideLoading();
                                        }

                                        @Override
                                        public void onSuccess(BaseModel<Object> baseModel) {
                                            if (baseModel.isOk()) {
                                                showSuccessToast("提交审批成功");
                                                // The reload shows the new state and, through
                                                // loadData, empties both pending sets.
                                                loadingStart();
                                                loadData();
                                            }
                                        }

                                    });
                        }
                    }
                });
            }
        });
    }

    @Override
    public int getPageLayout() {
        return R.layout.activity_seller_services_features;
    }

    @Override
    public String getPageTitle() {
        return "服务特征";
    }

}
