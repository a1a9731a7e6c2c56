/*
 * Wraps a list of UserDeliver records.
 */
package com.quatabex.ytmb.model.ytmb;

import java.util.List;

public class UserDeliverList {

    public List<UserDeliver> Datas;

    /**
     * Returns an array of the same length as Datas, empty when Datas is null; null names stay
     * null.
     */
    public String[] getUserNameArray() {
        int length = Datas != null ? Datas.size() : 0;
        String[] strings = new String[length];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = Datas.get(i).UserName;
        }
        return strings;
    }
}
