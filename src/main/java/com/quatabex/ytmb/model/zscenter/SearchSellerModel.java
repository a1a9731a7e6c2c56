/*
 * Response model for a seller search: a list of sellers with address, names, star score, location,
 * zone, logo and flags, plus two maps of service promise and feature entries. fastjson's JSONField
 * annotations bind the numeric keys in those maps to named fields.
 */
package com.quatabex.ytmb.model.zscenter;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 功能：查询商家列表
 */

public class SearchSellerModel extends BaseModel {

    public ResponseDataBean ResponseData;

    public static class ResponseDataBean {
        public List<SearchSeller> Datas;

        public static class SearchSeller {
            public int Code;
            //商家详细地址
            public String Address;
            //商家简短名称
            public String ShortName;
            //商家简介
            public String Introduction;
            //商家总体评论星级分值（范围：0-100）
            public int Star;
            public double P_CGP;
            public double P_CS;
            public int P_CT;
            /**
             * Coordinates come as Strings here, unlike the doubles in NearByModel, so they must be
             * parsed before any numeric use.
             */
            public String L_Lat;
            public String L_Lng;
            public String Z_CityName;
            public String Z_CitySubDomainCode;
            public String Z_DisName;
            public String S_Logo;
            public String SourceAddress;
            public boolean IsV;
            public boolean Is_Adopt;
            public Dic4ServicePromisesBean Dic4ServicePromises;
            public Dic4ServiceFeaturesBean Dic4ServiceFeatures;
            /**
             * 客户端维护；自定义名称，格式为：客户端界面上显示的最长名称（如代替简短名称）+"\n"+客户端界面上显示的短地址（如代替全地址）
             */
            public String HL_ShortName;


            /**
             * Each field is bound by JSONField to a numeric JSON key: key "20" fills value20, and
             * a key not listed, such as "40", has no field to fill.
             */
            public static class Dic4ServicePromisesBean {
                /*价格承诺**/
                @JSONField(name = "20")
                public String value20;
                /**不黑钱**/
                @JSONField(name = "30")
                public String value30;
                /*小二24小时服务**/
                @JSONField(name = "60")
                public String value60;
            }

            /**
             * Both maps use the keys "20" and "30", but in separate classes, so the same key fills
             * a different field in each.
             */
            public static class Dic4ServiceFeaturesBean {
                /**Wifi连接**/
                @JSONField(name = "10")
                public String value10;
                /**能停车**/
                @JSONField(name = "15")
                public String value15;
                /**宠物同行**/
                @JSONField(name = "20")
                public String value20;
                /**免费停车**/
                @JSONField(name = "25")
                public String value25;
                /**不收排队费**/
                @JSONField(name = "30")
                public String value30;
                /**美团点评优选**/
                @JSONField(name = "50")
                public String value50;
            }
        }
    }
}
