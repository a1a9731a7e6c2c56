/*
 * Pairs a display name with a mutable selection flag, both set by the only constructor.
 */
package com.quatabex.ytmb.model.zscenter;

public class SellersModel {

    public String name;
    public boolean isSelect;

    public SellersModel(String name, boolean isSelect) {
        this.name = name;
        this.isSelect = isSelect;
    }


}
