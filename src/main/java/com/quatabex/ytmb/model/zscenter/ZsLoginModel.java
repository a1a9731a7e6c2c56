/*
 * Holds a login payload for an admin account: seller codes, an admin token and TPA_RC user fields.
 * From IsLianSuo and two seller codes it derives whether the account is a single store, a head
 * store or a branch.
 */
package com.quatabex.ytmb.model.zscenter;

public class ZsLoginModel extends BaseModel {
    public LoginUser ResponseData;

    public static class LoginUser {

        public String AdminAccountId;//管理账号ID
        public String AdminAccountName;//管理账号的字符串，一般是手机号
        public String AdminMobilePhone;//手机号
        public int SubSellerCode;//本账号可勉强决定的商家编号
        public String AdminToken;//管理账号的Token字符串
        public int IsMainAdmin;
        public String TPA_RC_UserId;//融云ID
        public String TPA_RC_UserName;//融云用户名称
        public String TPA_RC_UserHeadImage;//融云用户头像url
        public String TPA_RC_UserToken;//融云的Token
        public String AdminPurviews;//拥有的权限
        public boolean IsLianSuo = false;//是否是联锁账号，有总部可以设置

        public int SellerCode4ZongBu = 0;
        public int DefaultSelectSellerCode = 0;

        /**
         * A chain account whose SubSellerCode equals SellerCode4ZongBu is the head store: codes 7
         * and 7 give head store, while 7 and 8 give branch. With both codes left at their default
         * of 0, a chain account still counts as head store.
         */
        public String getSellersType() {
            if (!IsLianSuo) {
                return "单店";
            } else if (IsLianSuo && SubSellerCode == SellerCode4ZongBu) {
                return "总店";
            } else {
                return "门店";
            }
        }

        /**
         * True exactly in the head-store case of getSellersType().
         */
        public boolean isShowShopSelect() {
            return IsLianSuo && SubSellerCode == SellerCode4ZongBu;
        }
    }
}
