/*
 * Plain holder for one URL string; unlike the other models, it does not extend BaseModel.
 */
package com.quatabex.ytmb.model.zscenter;

/**
 * 功能：获取商家Url网址
 */

public class SellerInfoUrl {

    public String Url;
}
