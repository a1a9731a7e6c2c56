/*
 * Public-field summary of a customer: names, address, contact, enterprise and seller codes,
 * identifiers and string timestamps.
 */
package com.quatabex.ytmb.model.ytmb;

public class CustomerSummary{

    public String Name;
    public String Name4Short;
    public String Address;
    public String Contact;
    public int NBS_EnterpriseCode;
    public int BYW_SellerCode;
    public String Sys4LastUpdateTimeUTC;
    public String YTCA;
    public String YTID;
    public int YTMB_AppCode;
    public String Sys4CreateTime;
}
