package com.quatabex.ytmb.model.ytmb;

/**
 * A contact of the phone book or of the staff list: the name, the number, the sort key, its first
 * letter (the section it is listed under) and its pinyin spellings for search.
 */
public class ContactModel {
    public String name;
    public String number;
    public String sortKey;
    public String sortLetters;
    public ContactSortToken sortToken;
}
