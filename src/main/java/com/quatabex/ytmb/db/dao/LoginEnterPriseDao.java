/*
 * Declares inserting, deleting by enterprise domain, and listing all LoginEnterPrise rows.
 */
package com.quatabex.ytmb.db.dao;

import com.quatabex.ytmb.db.Entity.LoginEnterPrise;

import java.util.List;

public interface LoginEnterPriseDao {

    void insertLoginEnterPrise(LoginEnterPrise loginEnterPrise);

    void deleteLoginEnterPrise(String enterpriseDomain);

    List<LoginEnterPrise> queryLoginEnterPrise();
}
