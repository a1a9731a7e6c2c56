/*
 * Handles the response to a CBD-list request for SellersAddressActivity. On success it parses the
 * JSON into the activity's zoneCityCbdModel and posts CbdListLoader to the network-IO executor.
 * CbdListLoader later returns to the UI thread through CbdFirstSelector. isFirstLoad travels along
 * that chain and decides whether the first CBD gets preselected.
 */
package com.quatabex.ytmb.ui.zscenter.my;

import com.alibaba.fastjson.JSON;
import com.orhanobut.logger.Logger;
import com.quatabex.ytmb.net.request.ResponseCallback;
import com.quatabex.ytmb.helper.SingletonAppExecutors;
import com.quatabex.ytmb.model.core.BaseModel;
import com.quatabex.ytmb.model.zscenter.ZoneCityCbdModel;

class CbdLoadCallback extends ResponseCallback<BaseModel<Object>> {
    final boolean isFirstLoad;
    final SellersAddressActivity activity;

    CbdLoadCallback(SellersAddressActivity activity, Class clazz, boolean isFirstLoad) {
        super(clazz);
        this.activity = activity;
        this.isFirstLoad = isFirstLoad;
    }

    @Override
    public void onSuccess(BaseModel<Object> model) {
        if (model.isOk(true)) {
            activity.zoneCityCbdModel = JSON.parseObject(model.BaseJson, ZoneCityCbdModel.class);
            try {
                // A failure to post is only logged, so neither the dialog nor the preselection
                // happens.
                SingletonAppExecutors.getInstance().postNetworkIO(new CbdListLoader(this));
            } catch (Exception ex) {
                Logger.d(ex.getMessage());
            }
        }
    }

    @Override
    public void onFinish() {
        // Hides the loading indicator that loadCityDistictCBDs shows before sending the request.
        activity.hideLoading();
    }
}
