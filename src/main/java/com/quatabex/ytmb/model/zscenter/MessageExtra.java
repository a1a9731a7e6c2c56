/*
 * Serializable extra data attached to a message, holding platform, user, bill and product codes
 * plus IM user details.
 */
package com.quatabex.ytmb.model.zscenter;

import java.io.Serializable;

/**
 * 功能：附加信息
 */
public class MessageExtra implements Serializable {
    /**
     * The platform string has a fixed default, and the four business codes start empty rather than
     * null.
     */
    public String BusiPlatform = "APP4Android";
    public String BusiUserCode = "";
    public String BusiBillCode = "";
    public String BusiBillType = "";
    public String BusiProductCode = "";
    public String IMUser_id;
    public String IMUser_name;
    public String IMUser_headimage;
    /**
     * Static constants despite the get prefix; neither constructor touches them.
     */
    public static final String getPage4Seller = "Page4Seller";
    public static final String getPage4Product = "Page4Product";
    public static final String getDeal4Product = "Deal4Product";
    public static final String getDeal4Reserve = "Deal4Reserve";

    /**
     * Sets only the four business codes; the platform keeps its default and the three IMUser
     * fields stay null.
     */
    public MessageExtra(String businessUserCode, String businessBillCode, String businessBillType, String businessProductCode) {
        this.BusiUserCode = businessUserCode;//商家
        this.BusiBillCode = businessBillCode;//单号（产品号、预约号）
        this.BusiBillType = businessBillType;//参考getPage4Seller\getPage4Product\getDeal4Product\getDeal4Reserve
        this.BusiProductCode = businessProductCode;
    }

    /**
     * Leaves every field at its declared default.
     */
    public MessageExtra() {
        super();
    }
}
