/*
 * Models a paged list of seller records, with DPages and DRecords beside the DTable rows. Each row
 * holds abbreviated fields for identity, contact, ranking flags, location and logo. Rows are
 * Serializable and offer two derived strings: a joined address, and a detail link built from the
 * city subpath and the seller code.
 */
package com.quatabex.ytmb.model.zscenter;

import java.io.Serializable;
import java.util.List;

public class SellersBranchesModel extends BaseModel {

    public ResponseDataBean ResponseData;

    public static class ResponseDataBean {
        public int DPages;
        public int DRecords;

        public List<SellersInfo> DTable;

        public static class SellersInfo implements Serializable {

            public int ADV_IsDL4I;//行业优选
            public int ADV_IsDL4O;//系统自动推荐
            public int ADV_IsDL4R;//推荐
            public int ADV_IsDL4P;//广告


            public int S_C;//商家编号
            public String S_SN;//商家名称
            public String S_FN;
            public String S_BH;
            public String S_SM_Name;
            public String S_SM_Phone;

            public String S_MBs;//经营品牌
            public String S_SPs;//主要服务
            public String S_SFs;//服务特色

            public int S_V;//是否认证
            public int P_CT;//付费原因
            public int P_CB;//付费绑定城市编号
            public int P_CGP;//付费所在的分组编号
            public double P_CS;//付费的比重

            public int S_P;
            public String S_PN;

            public int O_H;//已办业务数量
            public int O_S;//上线已经多久
            public String F_City;//所在地区的分站


            public String S_QQ;//QQ号码

            public String Z_CityName;//城市名称（摘要）
            public String Z_Dis;//地区名称（摘要）

            public String Z_Add;//营业地址（摘要）

            public String Z_CBD;//核心商圈（摘要）
            public double L_Lat;//纬度
            public double L_Lng;//经度

            public int O_R;//好评度
            public String IMG_S_Logo;//Logo图片的完整路径

            /**
             * Sets only the code and name; every other field keeps its default of 0, 0.0 or null.
             */
            public SellersInfo(int sellerCode, String sellerName) {
                S_C = sellerCode;
                S_SN = sellerName;
            }

            /**
             * Joins city, district and address with no separator, so "A", "B" and "C" give "ABC".
             * A null part is written as the text null.
             */
            public String getAddressStr() {
                return String.format("%s%s%s", Z_CityName, Z_Dis, Z_Add);
            }

            /**
             * Fills F_City and S_C into a fixed link template, so city abc and code 42 give a path
             * ending in /abc/42/. A null F_City appears as null in the path.
             */
            public String getSellerInfoUrl() {
                return String.format("https://www.sellers.example/mf/seller/%s/%d/", F_City, S_C);
            }

            public SellersInfo() {
            }
        }
    }
}
