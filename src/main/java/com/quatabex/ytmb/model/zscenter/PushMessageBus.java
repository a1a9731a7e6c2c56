package com.quatabex.ytmb.model.zscenter;

/**
 * 功能：推送消息业务解析
 */

public class PushMessageBus {
    /**单号（产品号、预约号）**/
    public String BillCode;
    /**概述**/
    public String SummaryText;
    /**数据名称1**/
    public String DataNameA;
    /**数据值1**/
    public String DataValueA;
    /**数据名称2**/
    public String DataNameB;
    /**数据值2**/
    public String DataValueB;
    /**数据名称3**/
    public String DataNameC;
    /**数据值3**/
    public String DataValueC;
 }
