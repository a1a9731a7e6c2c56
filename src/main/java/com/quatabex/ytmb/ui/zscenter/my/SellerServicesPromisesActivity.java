/*
 * Shows a seller's service promises as a list and submits chosen changes for approval, like the
 * features screen but sending each entry as a promise code and user grade level pair. Loading runs
 * through three static nested classes. PromisesLoadCallback parses the response,
 * PromisesSelectTask sets each promise's isSelect flag on the SingletonAppExecutors network
 * executor, and PromisesUiUpdateTask stores the model and fills the adapter on the UI thread. Each
 * step holds the one before it, and the activity is reached through that chain. saveData joins the
 * pending sets on a pool thread, sends them, and reloads on success.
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
import com.quatabex.ytmb.helper.SingletonAppExecutors;
import com.quatabex.ytmb.model.core.BaseModel;
import com.quatabex.ytmb.model.zscenter.SellerServicesPromisesModel;
import com.quatabex.ytmb.ui.zscenter.SellerServicesPromisesAdapter;
import com.quatabex.ytmb.util.StringUtils;
import com.quatabex.ytmb.util.ThreadPoolManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public class SellerServicesPromisesActivity extends BaseTitleActivity {
    private int shopCode;
    /**
     * Promises sent as the update list on save; one entry per promise in insertion order, reset in
     * loadData and read in saveData within this class.
     */
    public LinkedHashSet<SellerServicesPromisesModel.ResponseDataBean.PromisesBean> servicesPromisesUpdate;
    /**
     * Promises sent as the add list on save, kept the same way as the update set.
     */
    public LinkedHashSet<SellerServicesPromisesModel.ResponseDataBean.PromisesBean> servicesPromisesAdd;
    private ListView listView;
    /**
     * Assigned only by PromisesUiUpdateTask; saveData reads ResponseData.Count from it, so a load
     * must finish before a save is sent.
     */
    public SellerServicesPromisesModel servicesPromisesModel;
    public SellerServicesPromisesAdapter sellerServicesPromisesAdapter;

    @Override
    public void init() {
        // initView must create the adapter and read shopCode before the load chain reaches
        // PromisesUiUpdateTask.
        initView();
        loadingStart();
        loadData();
    }

    public void initView() {
        shopCode = CacheHelper.getInstance().getZsSellerShopCode();
        mActionBarWidget.setRightButton("帮助", new BaseActionBarWidget.ClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openTipsSellerMajorBusiness(context, 3);
            }
        });

        listView = (ListView) getView(R.id.list_view);
        sellerServicesPromisesAdapter = new SellerServicesPromisesAdapter(this, new ArrayList<SellerServicesPromisesModel.ResponseDataBean.PromisesBean>());
        listView.setAdapter(sellerServicesPromisesAdapter);
        getView(R.id.btn_save_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });

    }

    public void loadData() {
        // Both sets are rebuilt on each load, so a retry or a successful save discards earlier
        // picks.
        servicesPromisesUpdate = new LinkedHashSet<>();
        servicesPromisesAdd = new LinkedHashSet<>();
        // The callback gets this activity explicitly because it is a static class with no implicit
        // outer reference.
        ApiRequests.getInstance().loadSellerPromises(context, shopCode, new PromisesLoadCallback(this, Object.class));
    }

    public void loadError(String msg) {
        // Tapping the error layout reruns loadData without loadingStart.
        loadingError(msg, new BaseEmptyLayout.OnEmptyClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
    }


    public void saveData() {
        showLoading("保存中...");
        ThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                StringBuilder saveAdd = new StringBuilder();
                StringBuilder saveUpdate = new StringBuilder();
                // Each entry is code|grade. Example: promise 5 at grade 2 and promise 9 at grade 1
                // give "5|2,9|1,", and the last comma is then passed to removeTrailingSeparator.
                for (SellerServicesPromisesModel.ResponseDataBean.PromisesBean promises : servicesPromisesUpdate) {
                    saveUpdate.append(promises.ServicePromiseCode);
                    saveUpdate.append("|");
                    saveUpdate.append(promises.UserGradeLevelCode);
                    saveUpdate.append(",");
                }
                for (SellerServicesPromisesModel.ResponseDataBean.PromisesBean promises : servicesPromisesAdd) {
                    saveAdd.append(promises.ServicePromiseCode);
                    saveAdd.append("|");
                    saveAdd.append(promises.UserGradeLevelCode);
                    saveAdd.append(",");
                }
                final String addCodes = StringUtils.removeTrailingSeparator(saveAdd.toString(), ",");
                final String updateCodes = StringUtils.removeTrailingSeparator(saveUpdate.toString(), ",");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Nothing is sent when both lists are empty, so the dialog is closed here
                        // instead of in onFinish.
                        if (isEmpty(addCodes) && isEmpty(updateCodes)) {
                            hideLoading();
                            showErrorToast("请选择要提交审批的服务承诺");
                        } else {
                            ApiRequests.getInstance().saveSellerPromises(context, shopCode, addCodes, updateCodes
                                    , servicesPromisesModel.ResponseData.Count + "", new ResponseCallback<BaseModel<Object>>(Object.class) {
                                        @Override
                                        public void onFinish() {
                                            // Closes the saving dialog whether the request
                                            // succeeds or fails.
                                            hideLoading();
                                        }

                                        @Override
                                        public void onSuccess(BaseModel<Object> baseModel) {
                                            if (baseModel.isOk()) {
                                                showSuccessToast("提交审批成功");
                                                loadingStart();
                                                loadData();
                                            } else {
                                                // A failed save only shows the server message; the
                                                // list and both pending sets stay as they were.
                                                showErrorToast(baseModel.getMsg());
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
        return R.layout.activity_seller_services_promises;
    }

    @Override
    public String getPageTitle() {
        return "服务承诺";
    }


    /**
     * First step of the load chain. Errors and responses that are not ok go straight to loadError,
     * and ok responses continue to PromisesSelectTask.
     */
    static class PromisesLoadCallback extends ResponseCallback<BaseModel<Object>> {
        final SellerServicesPromisesActivity activity;

        PromisesLoadCallback(SellerServicesPromisesActivity activity, Class<Object> type) {
            super(type);
            this.activity = activity;
        }

        @Override
        public void onError(String error) {
            activity.loadError(error);
        }

        @Override
        public void onSuccess(BaseModel<Object> baseModel) {
            if (baseModel.isOk()) {
                // Parsed from the raw BaseJson because the callback is typed to Object; no views
                // are touched in this step.
                final SellerServicesPromisesModel model = JSON.parseObject(baseModel.BaseJson, SellerServicesPromisesModel.class);
                // Passing this callback lets the later tasks reach the activity through
                // callback.activity.
                SingletonAppExecutors.getInstance().postNetworkIO(new PromisesSelectTask(this, model));
            } else {
                activity.loadError(baseModel.getMsg());
            }
        }
    }


    // Syncs each promise's selection flag off the UI thread, then shows the list
    static class PromisesSelectTask implements Runnable {
        /**
         * The callback is kept only for its activity field; the model is the parsed response that
         * is changed in place.
         */
        final PromisesLoadCallback callback;
        final SellerServicesPromisesModel model;

        PromisesSelectTask(PromisesLoadCallback callback, SellerServicesPromisesModel model) {
            this.callback = callback;
            this.model = model;
        }

        @Override
        public void run() {
            // Walks Promises by index and changes the beans in place before the list is shown.
            for (int i = 0; i < model.ResponseData.Promises.size(); i++) {
                SellerServicesPromisesModel.ResponseDataBean.PromisesBean promisesBean = model.ResponseData.Promises.get(i);
                // Copies the value of isSelect() into the isSelect field that the adapter
                // receives.
                promisesBean.isSelect = promisesBean.isSelect();
                model.ResponseData.Promises.set(i, promisesBean);
            }
            // The adapter and loading views must be changed on the UI thread, so the last step is
            // posted there.
            callback.activity.runOnUiThread(new PromisesUiUpdateTask(this));
        }
    }


    /**
     * Last step of the load chain; it holds the select task to reach both the activity and the
     * processed model.
     */
    static class PromisesUiUpdateTask implements Runnable {
        final PromisesSelectTask selectTask;

        PromisesUiUpdateTask(PromisesSelectTask selectTask) {
            this.selectTask = selectTask;
        }

        @Override
        public void run() {
            final SellerServicesPromisesActivity activity = selectTask.callback.activity;
            // Storing the model here is what gives saveData its Count.
            activity.servicesPromisesModel = selectTask.model;
            activity.sellerServicesPromisesAdapter.replaceAll(selectTask.model.ResponseData.Promises);
            // Hides the loading state only after the adapter holds the new list.
            activity.loadingComplete();
        }
    }
}
