/*
 * Extra data attached to an IM message: business parameters for an API lookup and display details
 * for a chat user, stored and read back through DBHelper. Each constructor sets BusiPlatform to
 * the same platform tag and sets the other Busi fields and msgContent to empty strings rather than
 * null. No constructor sets IMUser_TargetUserId, so it stays null until assigned.
 */
package com.quatabex.ytmb.db.Entity;

public class MessageExtra {
    public static final String getPage4Product = "Page4Product";  // 商品详情页
    public static final String getPage4Seller = "Page4Seller";    // 商家详情
    public static final String getDeal4Reserve = "Deal4Reserve";  // 预订下单
    public static final String getDeal4Product = "Deal4Product";  // 商品下单

    // API接口支持的参数
    public String BusiPlatform;
    public String BusiUserCode;     // 买家的编码
    public String BusiBillCode;     // 要查询的订单或预约订单编码(可选)
    public String BusiBillType;     // 要查询的订单类型｜预约单,送货单,零售单,采购单｜(可选)
    public String BusiProductCode;  // 要查询的商品编码
    public String BusiEnterpriseCode; // 联系人所属企业编号
    public String BusiShopCode;     // 联系人所属门店编号
    public String msgContent;        // 下单或点开商品时的文字描述，用于发送聊天消息

    // 用于好友名，头像等显示的参数
    public String IMUser_TargetUserId;
    public String IMUser_name;          // 用户名称
    public String IMUser_id;            // 用户Id
    public String IMUser_headimage;     // 用户头像

    /**
     * Builds an extra for a business lookup by user, bill and product, with every IMUser field
     * left null.
     */
    public MessageExtra(String userCode, String billCode, String billType, String productCode) {
        this.BusiPlatform = "APP4Android";
        this.BusiUserCode = userCode;
        this.BusiBillCode = billCode;
        this.BusiBillType = billType;
        this.BusiProductCode = productCode;
        this.BusiEnterpriseCode = "";
        this.BusiShopCode = "";
        this.msgContent = "";
    }

    /**
     * Builds an extra that only identifies a chat user for display, with every business field
     * empty.
     */
    public MessageExtra(String id, String name, String headImage) {
        this.BusiPlatform = "APP4Android";
        this.BusiUserCode = "";
        this.BusiBillCode = "";
        this.BusiBillType = "";
        this.BusiProductCode = "";
        this.BusiEnterpriseCode = "";
        this.BusiShopCode = "";
        this.msgContent = "";

        this.IMUser_id = id;
        this.IMUser_name = name;
        this.IMUser_headimage = headImage;
    }

    /**
     * No-argument form: every business field is empty and every IMUser field is null.
     */
    public MessageExtra() {
        this.BusiPlatform = "APP4Android";
        this.BusiUserCode = "";
        this.BusiBillCode = "";
        this.BusiBillType = "";
        this.BusiProductCode = "";
        this.BusiEnterpriseCode = "";
        this.BusiShopCode = "";
        this.msgContent = "";
    }
}
