/*
 * Plain public-field record of the signed-in EMS user: code, name, avatar URL, role codes, managed
 * shop codes and default account codes, with no behaviour of its own.
 */
package com.quatabex.ytmb.sandbox.model;

/**
 * The EMS user inside a UserSession.
 */
public class User {
    public String Code;
    public String Name;
    public String TPA_RC_UserHeadImageURL;
    //主角色编号
    public String RoleCode;
    //辅助角色2编号
    public String RoleCodeExt2;
    //辅助角色3编号
    public String RoleCodeExt3;
    public String ManageShopCodes;
    public String DefaultStoreHouseEnumItemCode;
    public String DefaultCashAndBankAccountCode;
    public String ParentQuarterCode;
}
