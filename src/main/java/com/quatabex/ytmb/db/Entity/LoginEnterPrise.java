/*
 * Passed to DBHelper.insertLoginEnterPrise and returned by queryLoginEnterPrises; both public
 * fields are filled by its one constructor.
 */
package com.quatabex.ytmb.db.Entity;

// 存储登录过的公司方案
public class LoginEnterPrise {
    public String enterpriseDomain;     // 方案域名
    public long lastLoginTime;          // 最后登录时间

    public LoginEnterPrise(String enterpriseDomain, long lastLoginTime) {
        this.enterpriseDomain = enterpriseDomain;
        this.lastLoginTime = lastLoginTime;
    }
}
