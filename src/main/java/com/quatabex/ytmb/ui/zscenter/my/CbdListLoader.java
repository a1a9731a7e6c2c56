package com.quatabex.ytmb.ui.zscenter.my;

import com.quatabex.ytmb.model.zscenter.ZoneCityCbdModel;

/**
 * Runs on the network executor and builds the dialog's name array in Datas order.
 */
class CbdListLoader implements Runnable {
    final CbdLoadCallback callback;

    CbdListLoader(CbdLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.activity.zoneCityCbdModel != null && callback.activity.zoneCityCbdModel.ResponseData != null && callback.activity.zoneCityCbdModel.ResponseData.Datas != null) {
            callback.activity.zoneCityCbdModel.ResponseData.provinces =
                    new String[callback.activity.zoneCityCbdModel.ResponseData.Datas.size()];
            for (int i = 0; i < callback.activity.zoneCityCbdModel.ResponseData.Datas.size(); i++) {
                ZoneCityCbdModel.ResponseDataBean.ZoneCityCbd zone = callback.activity.zoneCityCbdModel.ResponseData.Datas.get(i);
                callback.activity.zoneCityCbdModel.ResponseData.provinces[i] = zone.Name;
            }
        }
        // Posted even when the data is missing; CbdFirstSelector checks for null again before
        // using it.
        callback.activity.runOnUiThread(new CbdFirstSelector(this));
    }
}
