/*
 * Handles the seller major-business load response: errors and non-ok replies go to the activity's
 * error screen, while an ok reply is parsed into SellerMajorBusinessModel and handed to
 * PrepareMajorBusinessTask on the network executor, which later posts the display step back to the
 * activity's UI thread.
 */
package com.quatabex.ytmb.ui.zscenter.my;

import com.alibaba.fastjson.JSON;
import com.quatabex.ytmb.net.request.ResponseCallback;
import com.quatabex.ytmb.helper.SingletonAppExecutors;
import com.quatabex.ytmb.model.core.BaseModel;
import com.quatabex.ytmb.model.zscenter.SellerMajorBusinessModel;

class MajorBusinessCallback extends ResponseCallback<BaseModel<Object>> {
    final SellerMajorBusinessActivity activity;

    MajorBusinessCallback(SellerMajorBusinessActivity activity, Class clz) {
        super(clz);
        this.activity = activity;
    }

    @Override
    public void onError(String errorMsg) {
        activity.loadError(errorMsg);
    }

    @Override
    public void onSuccess(BaseModel<Object> baseModel) {
        if (baseModel.isOk()) {
            final SellerMajorBusinessModel model = JSON.parseObject(baseModel.BaseJson, SellerMajorBusinessModel.class);
            SingletonAppExecutors.getInstance().postNetworkIO(new PrepareMajorBusinessTask(this, model));
        } else {
            activity.loadError(baseModel.getMsg());
        }
    }
}
