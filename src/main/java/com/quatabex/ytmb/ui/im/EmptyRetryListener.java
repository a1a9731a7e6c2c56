/*
 * Handles a click on the contacts empty view by walking back through the updater, sort task and
 * load callback to the fragment and calling initData, which requests the staff list again.
 */
package com.quatabex.ytmb.ui.im;

import android.view.View;

import com.quatabex.ytmb.base.BaseEmptyLayout;

class EmptyRetryListener implements BaseEmptyLayout.OnEmptyClickListener {
    final ContactsListUpdater listUpdater;

    EmptyRetryListener(ContactsListUpdater contactsListUpdater) {
        listUpdater = contactsListUpdater;
    }

    @Override
    public void onClick(View v) {
        listUpdater.sortTask.contactsLoadCallback.contactsFragment.initData();
    }
}
