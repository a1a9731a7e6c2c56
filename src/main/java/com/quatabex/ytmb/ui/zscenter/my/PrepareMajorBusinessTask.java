/*
 * Reorders the loaded major-business list off the UI thread and then hands the model to
 * ShowMajorBusinessTask on the activity's UI thread. Each item gets its selection flag stored and
 * a working copy of ImportantIndex, and the list is rewritten in place as a header row followed by
 * the main items, then a second header row followed by the other items.
 */
package com.quatabex.ytmb.ui.zscenter.my;

import com.quatabex.ytmb.model.zscenter.SellerMajorBusinessModel;
import com.quatabex.ytmb.model.zscenter.SellerMajorBusinessModel.ResponseDataBean.ListInfos4Adv4MajorBusinessBean;

import java.util.ArrayList;
import java.util.List;

class PrepareMajorBusinessTask implements Runnable {
    final SellerMajorBusinessModel model;
    final MajorBusinessCallback callback;

    PrepareMajorBusinessTask(MajorBusinessCallback callback, SellerMajorBusinessModel model) {
        this.callback = callback;
        this.model = model;
    }

    @Override
    public void run() {
        List<ListInfos4Adv4MajorBusinessBean> mains = new ArrayList<>();
        List<ListInfos4Adv4MajorBusinessBean> others = new ArrayList<>();
        for (ListInfos4Adv4MajorBusinessBean listInfos4AdvBean :
                model.ResponseData.ListInfos4Adv4MajorBusiness) {
            // ImportantIndexTemp starts equal to ImportantIndex; saveData sends the Temp copy, not
            // ImportantIndex itself.
            listInfos4AdvBean.isSelect = listInfos4AdvBean.isSelect();
            listInfos4AdvBean.ImportantIndexTemp = listInfos4AdvBean.ImportantIndex;
            if (listInfos4AdvBean.IsMain) {
                mains.add(listInfos4AdvBean);
            } else {
                others.add(listInfos4AdvBean);
            }
        }

        // header rows placed in front of each group
        ListInfos4Adv4MajorBusinessBean mainTitle = new ListInfos4Adv4MajorBusinessBean();
        mainTitle.MajorBusinesCode = -100;
        mainTitle.MajorBusinesName = "主要业务选项";
        ListInfos4Adv4MajorBusinessBean otherTitle = new ListInfos4Adv4MajorBusinessBean();
        otherTitle.MajorBusinesCode = -200;
        otherTitle.MajorBusinesName = "更多业务选项";

        // Example: items A (main), B (other), C (main) become mainTitle, A, C, otherTitle, B;
        // order within each group is kept, and both header rows are added even when their group is
        // empty.
        mains.add(0, mainTitle);
        others.add(0, otherTitle);
        model.ResponseData.ListInfos4Adv4MajorBusiness.clear();
        model.ResponseData.ListInfos4Adv4MajorBusiness.addAll(mains);
        model.ResponseData.ListInfos4Adv4MajorBusiness.addAll(others);

        callback.activity.runOnUiThread(new ShowMajorBusinessTask(PrepareMajorBusinessTask.this));
    }
}
