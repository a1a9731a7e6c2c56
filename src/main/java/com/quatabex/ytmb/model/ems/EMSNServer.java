/*
 * Holds the registration details of one server record, with a static helper that formats its
 * out-of-service time for display.
 */
package com.quatabex.ytmb.model.ems;

import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.util.DateUtils;

import java.util.Date;

public class EMSNServer {
    public int Code;
    public boolean IsNew;
    public boolean IsDirty;
    public String Sys4CreateTimeUTC;
    public String Sys4LastUpdateTimeUTC;
    public String ProductSN;
    public String DogSN;
    public int BYW_SellerCode;
    public int ShopCode;
    public String EMSID;
    public String YTID;
    public String MachineString;
    public String Product4EMSCode;
    public int MaxUserOnline;
    public int NetPort;
    public String AppVersion;
    public String NetAddress;
    public String OutOfServiceTimeUTC;

    /**
     * Reads the cached server from CacheHelper and reformats its OutOfServiceTimeUTC to a
     * year-month-day pattern; with no cached server it formats the current date instead.
     */
    public static String getOutOfServiceTime() {
        EMSNServer emsNServer = CacheHelper.getInstance().getEMSNServer();
        if (emsNServer != null) {
            return DateUtils.reformatIsoDate(emsNServer.OutOfServiceTimeUTC, "yyyy年MM月dd日");
        } else {
            return DateUtils.formatWithPattern(new Date(), "yyyy年MM月dd日");
        }
    }
}
