/*
 * One page of CustomerInformation records in Datas, with total page and record counts.
 */
package com.quatabex.ytmb.model.ems;

import com.quatabex.ytmb.db.Entity.CustomerInformation;

import java.util.List;

public class EMSCustomerAndLinkmanDatas {
    public int TotalPage;
    public int TotalRecord;
    public List<CustomerInformation> Datas;
}
