/*
 * Response model for a seller's staff list: a Serializable page of staff records with paging
 * counts. Each record holds login, contact, permission, status, IM binding and device details.
 */
package com.quatabex.ytmb.model.zscenter;

import java.io.Serializable;
import java.util.List;

/**
 * 功能：商家员工列表
 */

public class SellerAdminManSub extends BaseModel {

    public ResponseDataBean ResponseData;

    public static class ResponseDataBean implements Serializable {
        public List<Data4SellerExtAdminSubBean> Data4SellerExtAdminSub;
        public int pageIndex;
        public int pageSize;
        public int totalRecords;
        public int totalPages;

        public static class Data4SellerExtAdminSubBean implements Serializable {
            public String Id;
            public String Name;
            public String Password;
            /**
             * Code is a long, unlike the int seller codes elsewhere in these models.
             */
            public long Code;
            public String NickName;
            public String Phone;
            /**
             * Purviews is a single String; nothing here splits it into separate permissions.
             */
            public String Purviews;
            /**
             * 创建时间
             */
            public String Sys4CreateTime;
            /**
             * 最后一次修改时间
             */
            public String Sys4LastUpdateTime;
            /**
             * 20是创建了未激活，如果是10就是激活的了
             */
            public int Sys4Status;
            /**
             * 和融云是否绑定了
             */
            public boolean IsBindingSellerExtAdmin;
            public String RCIMUserId;
            public String APP_DeviceID;
            public String APP_AppVersion;
            public String APP_AppPlatform;
            public String APP_AppPlatformVersion;
            public String APP_InfoLastUpdateTime;

            /**
             * Explicit zero defaults, the same value Java gives an int field anyway, so a response
             * without these keys leaves them at 0.
             */
            public int SubSellerCode=0;
            public int ParentSellerCode =0;
        }
    }
}
