package com.quatabex.ytmb.model.ytmb;

/**
 * The pinyin spellings of a contact's name used by search: the initials (simpleSpell) and the
 * whole spelling (wholeSpell).
 */
public class ContactSortToken {
    public String simpleSpell = "";
    public String wholeSpell = "";
}
