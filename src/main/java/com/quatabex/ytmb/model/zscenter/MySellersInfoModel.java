/*
 * Response model for a seller's profile completion: percent and description pairs for basic and
 * advanced sections, status strings, financial amounts and the seller code.
 */
package com.quatabex.ytmb.model.zscenter;

public class MySellersInfoModel extends BaseModel {
    public MySellersInfo ResponseData;

    public static class MySellersInfo {
        /**
         * Percents are ints, each with a Description string beside it; nothing here computes a
         * total from its parts, so totals are only what the response holds.
         */
        public int Basic_TotalPercent;
        public String Basic_TotalDescription;
        public String Basic_ShowPictures_Description;
        public int Basic_ShowPictures_Percent;
        public String Basic_NearBySetting_Description;
        public int Basic_NearBySetting_Percent;
        public String Basic_CompanyInfo_Description;
        public int Basic_CompanyInfo_Percent;
        public int Adv_TotalPercent;
        public String Adv_TotalDescription;
        public String Adv_YinteSoftware_Description;
        public int Adv_YinteSoftware_Percent;
        public String Adv_ServiceFeature_Description;
        public int Adv_ServiceFeature_Percent;
        public String Adv_ServicePromise_Description;
        public int Adv_ServicePromise_Percent;
        public String Adv_Qualifications_Description;
        public int Adv_Qualifications_Percent;
        public String Adv_MajorBusiness_Description;
        public int Adv_MajorBusiness_Percent;
        public String Adv_DealSetting_Description;
        public int Adv_DealSetting_Percent;
        /**
         * The Star, Hot, Recommend and Best entries have a description and a String status, but no
         * percent.
         */
        public String Adv_Star_Description;
        public String Adv_Hot_Description;
        public String Adv_Recommend_Description;
        public String Adv_Best_Description;
        public String Adv_Star_Status;
        public String Adv_Hot_Status;
        public String Adv_Recommend_Status;
        public String Adv_Best_Status;
        /**
         * These business states are Strings, not booleans.
         */
        public String Busi_Deal4Product_Status;
        public String Busi_Deal4Preserve_Status;
        public String Busi_NIM_Status;
        public String Busi_HongBao_Status;
        /**
         * Money amounts are doubles, which hold decimal fractions only approximately.
         */
        public double Adv_Financial_Balance;
        public double Adv_Financial_CautionMoney4DealProduct;
        public int SellerCode;
        public boolean IsDoModelOk;
    }
}
