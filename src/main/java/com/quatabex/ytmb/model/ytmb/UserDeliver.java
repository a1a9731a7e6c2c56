/*
 * Plain record of a user's EMSUID, user code and user name.
 */
package com.quatabex.ytmb.model.ytmb;

public class UserDeliver {

    public int EMSUID;
    public String UserCode;
    public String UserName;
}
