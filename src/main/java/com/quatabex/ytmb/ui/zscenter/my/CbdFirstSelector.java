/*
 * Runs on the UI thread once the CBD names are ready. If the loaded CBD list has at least one
 * entry, it builds the CBD picker dialog. Except on the first load, it also preselects the first
 * entry's name and code.
 */
package com.quatabex.ytmb.ui.zscenter.my;

import com.quatabex.ytmb.model.zscenter.ZoneCityCbdModel;

class CbdFirstSelector implements Runnable{
    final CbdListLoader loader;
    CbdFirstSelector(CbdListLoader loader) {
        this.loader = loader;
    }
    @Override
    public void run() {
        if (loader.callback.activity.zoneCityCbdModel != null && loader.callback.activity.zoneCityCbdModel.ResponseData != null && loader.callback.activity.zoneCityCbdModel.ResponseData.Datas != null && !loader.callback.activity.zoneCityCbdModel.ResponseData.Datas.isEmpty()) {
            ZoneCityCbdModel.ResponseDataBean.ZoneCityCbd zoneCity = loader.callback.activity.zoneCityCbdModel.ResponseData.Datas.get(0);
            // On the first load, the name and code that setData took from the saved record stay in
            // place, so the seller's saved CBD is not replaced by the list's first entry.
            if (!loader.callback.isFirstLoad) {
                loader.callback.activity.cbdView.setText(zoneCity.Name);
                loader.callback.activity.cbdCode = zoneCity.Code;
            }
            loader.callback.activity.createZoneCityCBDDialog();
        }
    }
}
