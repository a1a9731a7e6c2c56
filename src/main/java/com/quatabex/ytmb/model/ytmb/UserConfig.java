/*
 * User settings holding a receipt-notice flag alongside YTID and a long EMSUID.
 */
package com.quatabex.ytmb.model.ytmb;

public class UserConfig {

    public boolean IsEnableReceiptNotice;
    public String YTID;
    public long EMSUID;
}
