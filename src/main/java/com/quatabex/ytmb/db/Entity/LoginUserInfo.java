/*
 * A saved login for one user under an enterprise domain; DBHelper inserts these and deletes them
 * by the domain and userCode pair.
 */
package com.quatabex.ytmb.db.Entity;

public class LoginUserInfo {
    public String enterpriseDomain; // 方案域名
    public String userCode;         // 用户编号
    public String pwd;              // 用户密码
    public long lastLoginTime;      // 最后登录时间

    public LoginUserInfo(String enterpriseDomain, String userCode, String pwd, long lastLoginTime) {
        this.enterpriseDomain = enterpriseDomain;
        this.userCode = userCode;
        this.pwd = pwd;
        this.lastLoginTime = lastLoginTime;
    }
}
