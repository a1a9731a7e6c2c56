/*
 * Runs on a worker thread for ContactsLoadCallback. It sorts the response's staff list in place by
 * UserCode and wraps each staff member in a ContactsEntity for local search. It saves those
 * entities through CacheHelper for ContactsSearchActivity, then posts ContactsListUpdater to the
 * fragment's activity UI thread.
 */
package com.quatabex.ytmb.ui.im;

import com.quatabex.ytmb.busi.BusHelper;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.model.core.BaseModel;
import com.quatabex.ytmb.model.ems.EMSStaff;
import com.quatabex.ytmb.model.ems.EMSStaffList;
import com.quatabex.ytmb.model.ytmb.ContactsEntity;
import com.quatabex.ytmb.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

class ContactsSortTask implements Runnable {
    final ContactsLoadCallback contactsLoadCallback;
    final BaseModel model;
    ContactsSortTask(ContactsLoadCallback callback,BaseModel model){
        contactsLoadCallback=callback;
        this.model=model;
    }

    @Override
    public void run() {
        ArrayList<ContactsEntity> contactsEntities = new ArrayList<>();
        LogUtils.logObject("员工列表数量"+((EMSStaffList)model.ResponseData).Datas.size());
        //把员工给排序一下
        Collections.sort(((EMSStaffList) model.ResponseData).Datas, new Comparator<EMSStaff>() {
            @Override
            public int compare(EMSStaff first, EMSStaff second) {
                // Plain string order, ascending: "100" sorts before "20" because characters are
                // compared one by one.
                return first.UserCode.compareTo(second.UserCode);
            }
        });
        for (EMSStaff item : ((EMSStaffList) model.ResponseData).Datas) {
            // The sort key comes from the staff name through BusHelper.parseSortKey, and the
            // search's text path matches against it.
            ContactsEntity entity = new ContactsEntity(ContactsEntity.TYPE_DATA, item.UserName, "", item.UserName, BusHelper.parseSortKey(item.UserName));
            entity.avatarUrl = item.TPA_RC_UserHeadImageURL;
            // The original staff object is kept so search can read UserCode and the chat ids.
            entity.extra = item;
            contactsEntities.add(entity);
        }
        //直接保存到本地缓存中
        CacheHelper.getInstance().setEMSStaffData(contactsEntities);
        //更新员工列表
        contactsLoadCallback.contactsFragment.getActivity().runOnUiThread(new ContactsListUpdater(this));
    }
}
