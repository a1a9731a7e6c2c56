/*
 * Holds one enterprise's names, code, domain, contact, invoice details, type and lock, chain-store
 * and checked flags as plain public fields.
 */
package com.quatabex.ytmb.model.core;

public class Enterprise {
    public String Name;
    public int Code;
    public String DomainName;
    public String Name4Short;
    public String Phone;
    public String InvoiceBillTitle;
    public String InvoiceBillAddress;
    public boolean IsLock;
    public int EnterpriseType;
    public boolean IsChainStore;
    public boolean IsChecked;
    public String Address;


}
