/*
 * Holds a seller's transaction settings. The order, inquiry and reserve channels each have a phone
 * number and three flags (bool, Enable, IsInChecking), and the invoice section has the same three
 * flags plus a contents string. A nested bean summarises seller metadata. Unlike the major
 * business, feature and promise models, no helper here derives status from the flag pairs, so
 * readers use the raw fields.
 */
package com.quatabex.ytmb.model.zscenter;

public class SellerTransactionModel extends BaseModel {
    public SellerTransaction ResponseData;

    public static class SellerTransaction {

        public String OrderPhone;
        public String InqurityPhone;
        public String ReservePhone;

        public boolean boolOrder;
        public boolean boolInqurity;
        public boolean boolReserve;

        public boolean OrderEnable;
        public boolean InqurityEnable;
        public boolean ReserveEnable;

        public boolean OrderIsInChecking;
        public boolean InqurityIsInChecking;
        public boolean ReserveIsInChecking;

        public String InvoiceContentsList;
        public boolean InvoiceEnable;
        public boolean InvoiceIsInChecking;
        public boolean boolInvoice;
        public boolean IsDoModelOk;

        public String PromptMsg;

        public int SellerCode;
        public ZSCenterSellerSummaryViewBean ZSCenter_SellerSummaryView;

        public static class ZSCenterSellerSummaryViewBean {

            public boolean IsDirty;
            public boolean IsNew;

            /**
             * Summary fields use Chinese identifiers, which Java accepts. Renaming them changes
             * the member names that any code reading them depends on.
             */
            public String 商家全称;
            public String 商家简称;

            public int 商家编号;
            public int 上级编号;
            public int 子级数量;
            public int 同城排名;
            public int 同城总数;

            public int 用户好评;
            public double 用户评分;
            public int 浏览次数;
            public int 交易次数;

            public int 会员级别;
            public int 星级级别;

            public int 管理软件系列;
            public int 管理软件代数;

            /**
             * Expiry times arrive as strings and are not parsed or compared here.
             */
            public String 会员到期时间;
            public String 认证到期时间;

            public boolean 是否优选;
            public boolean 是否推荐;
            public boolean 是否热门;

            public boolean 是否认证;
            public boolean 是否会员;
            public boolean 是否星级;
            public boolean 是否关闭;
            public boolean 是否有管理软件;
        }
    }
}
