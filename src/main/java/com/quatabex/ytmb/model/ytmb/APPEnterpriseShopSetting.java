/*
 * Plain data holder for a shop's settings (open state, service end date, package, server and app
 * codes, identifiers), with public fields and no behaviour.
 */
package com.quatabex.ytmb.model.ytmb;

public class APPEnterpriseShopSetting{

    public int Code;
    public boolean IsOpened;
    public String ServiceEndDate;
    public int EMSNServerCode;
    public String SubscribePackage;
    public int YTMB_AppCode;
    public String Sys4CreateTimeUTC;
    public String YTID;
    public String YinteDDNSPara1;
    public String YinteDDNSPara2;
    public boolean IsNew;
    public boolean IsDirty;
}
