/*
 * Response model carrying a list of account entries. Each pairs seller and shop codes with an
 * IMUserId, access token, nickname, head image URL and online state.
 */
package com.quatabex.ytmb.model.zscenter;

import java.util.List;

/**
 * 功能：获取融云IM账号信息
 */
public class ImModel extends BaseModel {

    public ResponseDataBean ResponseData;

    public static class ResponseDataBean {
        public List<DatasBean> Datas;

        public static class DatasBean {
            public int SellerCode;
            public int ShopCode;
            public String IMUserId;
            public String AccessToken;
            public String NickName;
            public String HeadImageURL;
            public String Sys4CreateTime;
            /**
             * Online state is an int, while IsBindingSellerExtAdmin is a boolean; the creation and
             * last-online times come as Strings, not dates.
             */
            public int Sys4IsOnline;
            public String Sys4LastOnlineTime;
            public boolean IsBindingSellerExtAdmin;
        }
    }
}
