/*
 * Response model holding one company profile: names, introduction, contact numbers, website,
 * business hours, opening date, seller and zone codes, shop manager, and a set of boolean apply
 * flags.
 */
package com.quatabex.ytmb.model.zscenter;

public class CompanyInfoModel extends BaseModel {
    public CompanyInfo ResponseData;

    static public class CompanyInfo {
        /**
         * 公司有限名称
         */
        public String FullName;
        /**
         * 公司简短名称
         */
        public String ShortName;
        /**
         * 公司简介
         */
        public String Introduction;
        /**
         * 公司电话号码
         */
        public String PhoneNumber;
        /**
         * 公司传真号码
         */
        public String FAXNumber;
        /**
         * 公司QQ号码
         */
        public String QQNumber;
        /**
         * 公司邮箱地址
         */
        public String EMailNumber;
        public String Website;
        /**
         * 营业开始时间
         */
        public String BusinessHours_From;
        /**
         * 营业结束时间
         */
        public String BusinessHours_End;
        /**
         * OpenTime is a String kept beside the int year and month fields; nothing here derives one
         * from the others, so changing one leaves the rest as they were.
         */
        public String OpenTime;
        /**
         * 商家创建年份
         */
        public int OpenTime_Year;
        /**
         * 商家创建月份
         */
        public int OpenTime_Month;
        /**
         * 是否24小时营业
         */
        public boolean BusinessHours_Is24Hours;
        /**
         * 商家代号
         */
        public int SellerCode;
        /**
         * 省份代码
         */
        public int ParentZoneProvinceCode;
        /**
         * 城市代码
         */
        public int ParentZoneCityCode;
        /**
         * 区县代码
         */
        public int ParentZoneCityDistrictCode;
        /**
         * 城市商业圈代码
         */
        public int ParentZoneCityCBDCode;
        /**
         *店铺负责人
         */
        public String ShopManagerName;
        /**
         *店铺负责人手机号
         */
        public String ShopManagerMobilePhone;
        /**
         * One flag per text field, except that BusinessHours_From and BusinessHours_End share a
         * single flag, and OpenTime_Year and OpenTime_Month have none of their own.
         */
        public boolean isSellerApply4FullName;
        public boolean isSellerApply4ShortName;
        public boolean isSellerApply4Introduction;
        public boolean isSellerApply4PhoneNumber;
        public boolean isSellerApply4FAXNumber;
        public boolean isSellerApply4QQNumber;
        public boolean isSellerApply4EMailNumber;
        public boolean isSellerApply4Website;
        public boolean isSellerApply4BusinessHours;
        public boolean isSellerApply4OpenTime;
        public boolean isSellerApply4ShopManagerName;
        public boolean isSellerApply4ShopManagerMobilePhone;
        public boolean IsDoModelOk;
    }
}
