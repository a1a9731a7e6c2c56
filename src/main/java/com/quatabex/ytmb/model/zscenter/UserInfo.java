/*
 * Holds one admin account record: identity and SellerCode, contact email and phone with flags for
 * whether each is validated, and the app device, platform and version details. The last update
 * time is kept as a string.
 */
package com.quatabex.ytmb.model.zscenter;

public class UserInfo extends BaseModel {
    public UserInfoModel ResponseData;

    public static class UserInfoModel {
        public String Id;
        public String AdminManName;
        public String AdminPassword;
        public int SellerCode;
        public String AdminManEMail;
        public String AdminManPhone;
        public String RCIMUserId;
        public boolean IsValidateEMail;
        public boolean IsValidatePhone;
        public String APP_DeviceID;
        public String APP_AppPlatform;
        public String APP_AppPlatformVersion;
        public String APP_AppVersion;
        public String APP_InfoLastUpdateTime;
    }
}
