/*
 * Receives the staff-list response for ContactsFragment. An ok response is handed to
 * ContactsSortTask on the thread pool, so sorting stays off the UI thread. Any other response is
 * routed to onError, which shows the fragment's retryable error view. onFinish stops the
 * pull-to-refresh animation.
 */
package com.quatabex.ytmb.ui.im;

import com.quatabex.ytmb.net.callback.JsonCallback;
import com.quatabex.ytmb.model.core.BaseModel;
import com.quatabex.ytmb.model.ems.EMSStaffList;
import com.quatabex.ytmb.util.LogUtils;
import com.quatabex.ytmb.util.ThreadPoolManager;

class ContactsLoadCallback extends JsonCallback<BaseModel<EMSStaffList>> {
    final ContactsFragment contactsFragment;
    /**
     * The fragment passes EMSStaffList.class here for the JsonCallback parent.
     */
    ContactsLoadCallback(ContactsFragment mContactsFragment,Class clazz){
        super(clazz);
        contactsFragment=mContactsFragment;
    }
    @Override
    public void onSuccess(BaseModel<EMSStaffList> ResponseData) {
        // A response that is not ok is reported through the error path.
        if (ResponseData.isOk()) {
            ThreadPoolManager.execute(new ContactsSortTask(this,ResponseData));
        } else {
            onError(ResponseData.getMsg());
        }
    }

    @Override
    public void onCacheSuccess(BaseModel<EMSStaffList> ResponseData) {
        // A cached response is only logged and then given the parent's default handling; it never
        // reaches ContactsSortTask.
        LogUtils.logJson(ResponseData);
        super.onCacheSuccess(ResponseData);
    }

    @Override
    public void onFinish() {
        if (contactsFragment.refreshLayout != null) {
            contactsFragment.refreshLayout.finishRefresh();
        }
    }

    @Override
    public void onError(String error) {
        contactsFragment.loadError(error);
    }
}
