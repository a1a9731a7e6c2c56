/*
 * Runs on the UI thread: stores the prepared model on the activity, where saveData later reads it,
 * fills the adapter with the reordered list and ends the loading view.
 */
package com.quatabex.ytmb.ui.zscenter.my;

class ShowMajorBusinessTask implements Runnable {
    final PrepareMajorBusinessTask task;

    ShowMajorBusinessTask(PrepareMajorBusinessTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.callback.activity.majorBusinessModel = task.model;
        task.callback.activity.majorBusinessAdapter.replaceAll(task.model.ResponseData.ListInfos4Adv4MajorBusiness);
        task.callback.activity.loadingComplete();
    }
}
