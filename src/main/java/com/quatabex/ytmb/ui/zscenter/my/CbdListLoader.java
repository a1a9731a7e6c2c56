/*
 * Background step that copies each CBD's Name into the model's provinces array, so the picker
 * dialog has labels to show. Whether or not the model was usable, it then hands off to
 * CbdFirstSelector on the UI thread.
 */
package com.quatabex.ytmb.ui.zscenter.my;

import com.quatabex.ytmb.model.zscenter.ZoneCityCbdModel;

class CbdListLoader implements Runnable {
    final CbdLoadCallback callback;

    CbdListLoader(CbdLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ZoneCityCbdModel model = callback.activity.zoneCityCbdModel;
        if (model != null && model.ResponseData != null && model.ResponseData.Datas != null) {
            // Array positions match Datas positions, and the dialog's click handler relies on this
            // to map a tapped index back to a CBD.
            model.ResponseData.provinces =
                    new String[model.ResponseData.Datas.size()];
            for (int i = 0; i < model.ResponseData.Datas.size(); i++) {
                ZoneCityCbdModel.ResponseDataBean.ZoneCityCbd zone = model.ResponseData.Datas.get(i);
                model.ResponseData.provinces[i] = zone.Name;
            }
        }
        callback.activity.runOnUiThread(new CbdFirstSelector(this));
    }
}
