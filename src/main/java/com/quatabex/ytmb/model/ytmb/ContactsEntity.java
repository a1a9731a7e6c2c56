/*
 * List entry for a contacts list that acts either as a section header or as a data row, reported
 * to the adapter through getItemType as TYPE_HEADER or TYPE_DATA.
 */
package com.quatabex.ytmb.model.ytmb;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quatabex.ytmb.model.ems.EMSStaff;

public class ContactsEntity implements MultiItemEntity {

    public static final int TYPE_HEADER = 1;
    public static final int TYPE_DATA = 2;

    public String name;
    public String number;
    public String avatarUrl;
    public String sortKey;
    public int itemType;
    /**
     * Neither constructor sets this, so it stays null until assigned.
     */
    public EMSStaff extra;

    public ContactSortToken sortToken;


    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Leaves itemType at 0, which matches neither constant until setItemType is called.
     */
    public ContactsEntity() {
    }

    public ContactsEntity(int itemType, String name, String number, String sortKey, ContactSortToken sortToken) {
        this.name = name;
        this.number = number;
        this.itemType = itemType;
        this.sortKey = sortKey;
        this.sortToken = sortToken;
    }


}
