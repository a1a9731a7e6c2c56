package com.quatabex.ytmb.db.dao;

import com.quatabex.ytmb.db.Entity.LoginUserInfo;

import java.util.List;

public interface LoginUserInfoDao {

    void insertLoginUserInfo(LoginUserInfo loginUserInfo);

    void deleteLoginUserInfo(String enterpriseDomain, String enterpriseCode);

    List<LoginUserInfo> queryLoginUserInfo();

    /**
     * enterpriseCode is a String here, unlike the int used by CustomerInformationDao.
     */
    List<LoginUserInfo> queryLoginUserInfoByEc(String enterpriseCode);
}
