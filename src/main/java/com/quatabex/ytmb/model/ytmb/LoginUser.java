/*
 * Login response bundling a token and expiry with customer, server, user, shop and shop-setting
 * records; getUserToken wraps the token and expiry into a YtToken.
 */
package com.quatabex.ytmb.model.ytmb;

import com.quatabex.ytmb.model.core.YtToken;
import com.quatabex.ytmb.model.ems.EMSNServer;
import com.quatabex.ytmb.model.ems.EMSShop;
import com.quatabex.ytmb.model.ems.EMSUser;

public class LoginUser {

    public String Token;
    public CustomerSummary CustomerSummary;
    public EMSNServer EMSNServer;
    public EMSUser EMSUser;
    public boolean RelatedToEMS;
    public String UserPurviewWhiteList;
    public EMSShop EMSNShop;
    public APPEnterpriseShopSetting APPEnterpriseShopSetting;
    public long Expires;

    public YtToken getUserToken(){
        // Passes null and 0L for the last two YtToken arguments, so only the token and expiry come
        // from this response.
        return new YtToken(Token, Expires, null, 0L);
    }
}
