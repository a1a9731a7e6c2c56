/*
 * Declares inserts, scoped deletes and queries for CustomerInformation rows, each delete keyed by
 * enterprise code and shop code.
 */
package com.quatabex.ytmb.db.dao;

import com.quatabex.ytmb.db.Entity.CustomerInformation;

import java.util.List;

public interface CustomerInformationDao {

    void insert(CustomerInformation customerInformation);

    void insertAll(List<CustomerInformation> customerInformationList);

    void deleteAll(int enterpriseCode, long shopCode);

    void delete4ContactPersonId(int enterpriseCode, long shopCode, String 联络人员Id);

    void delete4UserCode(int enterpriseCode, long shopCode, String 供应商客户用户编号);

    List<CustomerInformation> queryAllCustomerInformation();

    /**
     * Matches phone exactly against three phone columns, within one enterprise and shop.
     */
    List<CustomerInformation> queryCustomerInformationByEcAndSc(String phone, int enterpriseCode, long shopCode);

}
