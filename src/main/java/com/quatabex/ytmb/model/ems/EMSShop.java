/*
 * Holds one shop's code, name, address, area, phone and fax, purchase-user details, an SMS
 * parameter and an order-acceptance flag.
 */
package com.quatabex.ytmb.model.ems;

public class EMSShop {
    public long ShopCode;
    public String Name;
    public String Address;
    public String AreaCode;
    public String AreaName;
    public String Phone;
    public String FAX;
    public String Acc4PurchaseUserMobilePhone;
    public String SMSParam4P04Shop;
    public boolean IsAcceptOrderBill;
    public int PurchaseUserUID;
    public String Id;
}
