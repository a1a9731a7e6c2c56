package com.quatabex.ytmb.db.dao;

import com.quatabex.ytmb.db.Entity.LoginUserInfo;

import java.util.List;

public interface LoginUserInfoDao {

    void insertLoginUserInfo(LoginUserInfo loginUserInfo);

    void deleteLoginUserInfo(String enterpriseDomain, String userCode);

    List<LoginUserInfo> queryLoginUserInfo();

    /**
     * Despite the "Ec" in its name, this matches on the enterprise domain (EnterpriseDomain column).
     */
    List<LoginUserInfo> queryLoginUserInfoByEc(String enterpriseDomain);
}
