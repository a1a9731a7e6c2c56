/*
 * One customer-and-contact row with every field kept as a string, plus enterprise and shop codes
 * that fall back to CacheHelper's current values when unset.
 */
package com.quatabex.ytmb.db.Entity;

import com.quatabex.ytmb.db.CacheHelper;

public class CustomerInformation {
    public String 编号;
    public String 电话;
    public String 类型;
    public String 名称;
    public String 客户简称;
    public String 结算;
    public String 部门;
    public String 销售负责;
    public String 服务负责;
    public String 预存;
    public String 信誉额度;
    public String 信誉账期;
    public String 地址;
    public String 连锁门店;
    public String 分组;
    public String 商圈;
    public String 未下单天数;
    public String 最后下单日;
    public String 最后沟通日;
    public String 负责人员;
    public String 联络人员Id;
    public String 联络人姓名;
    public String 联络人员手机;
    public String 联络人员电话;
    public String 职务;
    public String 联络人员类型;

    /**
     * -1 marks the code as unset, and the getters treat any value of 0 or below the same way.
     */
    private int EnterpriseCode = -1;
    private long ShopCode = -1;

    public CustomerInformation() {
    }

    public int getEnterpriseCode() {
        // Example: with the default -1 or a set 0 the code comes from CacheHelper, and after
        // setEnterpriseCode(25) it returns 25.
        return EnterpriseCode <= 0 ? CacheHelper.getInstance().getEnterpriseCode() : EnterpriseCode;
    }

    public long getShopCode() {
        return ShopCode <= 0 ? CacheHelper.getInstance().getShopCode() : ShopCode;
    }

    public boolean isCustomer() {
        // True only when 联络人员Id equals the fixed GUID literal; a null 联络人员Id throws
        // NullPointerException.
        return 联络人员Id.equals("00000000-0000-0000-0000-000000000000");
    }

    public void setEnterpriseCode(int enterpriseCode) {
        EnterpriseCode = enterpriseCode;
    }

    public void setShopCode(long shopCode) {
        ShopCode = shopCode;
    }
}
