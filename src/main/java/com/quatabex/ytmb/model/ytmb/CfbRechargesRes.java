/*
 * Recharge request body built from an amount and a style, with the customer's ids filled in from
 * the CacheHelper singleton.
 */
package com.quatabex.ytmb.model.ytmb;

import com.quatabex.ytmb.db.CacheHelper;

public class CfbRechargesRes {

    public int Amount;
    /**
     * Read from the cache when the object is created, before the constructor body runs.
     */
    public String YTID = CacheHelper.getInstance().getYTID();
    public int CustEMSUID;
    public String CustEMSUserName;
    public int RechargeStyle;

    public CfbRechargesRes(int Amount, int RechargeStyle) {
        this.Amount = Amount;
        this.RechargeStyle = RechargeStyle;
        CustEMSUID = CacheHelper.getInstance().getEmsUid();
        CustEMSUserName = CacheHelper.getInstance().getEmsUserName();
    }
}
