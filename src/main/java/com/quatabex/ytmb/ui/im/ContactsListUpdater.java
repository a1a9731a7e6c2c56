/*
 * Runs on the UI thread after ContactsSortTask has sorted the staff. It puts the sorted list into
 * the fragment's adapter, refreshes the host activity's contacts title, and then shows the empty
 * view when the list is empty.
 */
package com.quatabex.ytmb.ui.im;

import com.quatabex.ytmb.R;
import com.quatabex.ytmb.model.ems.EMSStaffList;

class ContactsListUpdater implements Runnable {
    final ContactsSortTask sortTask;

    ContactsListUpdater(ContactsSortTask contactsSortTask) {
        sortTask = contactsSortTask;
    }
    @Override
    public void run() {
        // This is the staff list the task sorted in place, not the ContactsEntity copies saved to
        // the cache.
        sortTask.contactsLoadCallback.contactsFragment.contactsAdapter.setNewData(((EMSStaffList) sortTask.model.ResponseData).Datas);
        try {//更新员工页标题
            // If the fragment sits in an activity other than IMActivity, the cast throws; the
            // exception is caught and printed, and the list update above still stands.
            IMActivity activity = (IMActivity) sortTask.contactsLoadCallback.contactsFragment.getActivity();
            if (activity != null) {
                activity.setContactsTitle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //提示员工为空
        sortTask.contactsLoadCallback.contactsFragment.JudgeEmpty(((EMSStaffList) sortTask.model.ResponseData).Datas.size(), R.mipmap.ic_empty_error, "暂无数据", "点击刷新", new EmptyRetryListener(this));
    }
}
