/*
 * Holds the ytca, user code and password for a login, plus the isSave flag passed with them.
 */
package com.quatabex.ytmb.model.ytmb;

public class LoginMsg {

    public boolean isSave;
    public String ytca;
    public String userCode;
    public String pwd;

    public LoginMsg(String ytca, String userCode, String pwd, boolean isSave) {
        this.ytca = ytca;
        this.userCode = userCode;
        this.pwd = pwd;
        this.isSave = isSave;
    }

    public LoginMsg() {
    }
}
