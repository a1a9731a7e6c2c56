/*
 * Gives the rest of the program static, read-only views of device data, tokens, the logged-in user
 * and the EMS server, most of them read on each call from the CacheHelper singleton. The top-level
 * purview and product getters pick their source by CacheHelper.getRelatedToEMS(): when it is true
 * they read the login user's data, otherwise the EMS cache. Many EMS and YTMB getters substitute a
 * new empty object when the cache has none, so callers get an object rather than null, while some
 * others return null or "" instead. The only state kept here is the shop call context and the
 * session id in EMS.
 */
package com.quatabex.ytmb.sandbox.core;

import com.alibaba.fastjson.JSON;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.model.core.YtToken;
import com.quatabex.ytmb.model.ems.EMSNServer;
import com.quatabex.ytmb.model.ems.EMSShop;
import com.quatabex.ytmb.model.ems.EMSUser;
import com.quatabex.ytmb.sandbox.model.CallContext4Shop;
import com.quatabex.ytmb.sandbox.model.EMSProduct;
import com.quatabex.ytmb.sandbox.model.EMSPurview;
import com.quatabex.ytmb.sandbox.model.User;
import com.quatabex.ytmb.sandbox.model.UserSession;
import com.quatabex.ytmb.util.DeviceInfoUtils;
import com.quatabex.ytmb.util.StringUtils;

import java.util.UUID;

public class SandBoxInfoHelper {

    public static String AppVersion() {
        return DeviceInfoUtils.getVersionName();
    }

    public static String PlatformVersion() {
        return DeviceInfoUtils.getDeviceInfo();
    }

    public static String Platform() {
        return "Android";
    }

    public static String DeviceId() {
        return DeviceInfoUtils.getUtdid();
    }

    public static Object getEMSProductInfo() {
        // When related to EMS, the product is built from the login user's server Product4EMSCode
        // rather than read from the product cache; both branches are converted with fastjson's
        // JSON.toJSON.
        return CacheHelper.getInstance().getRelatedToEMS() ? JSON.toJSON(new EMSProduct(CacheHelper.getInstance().getLoginUser().EMSNServer.Product4EMSCode)) : JSON.toJSON(EMS.getEMSProductInfo());
    }

    public static Object getRoleAllPurview() {
        return CacheHelper.getInstance().getRelatedToEMS() ? YTMB.CurUser().getRoleAllPurview() : EMS.getEMSPurview().getRoleAllPurview();
    }

    public static Object getRoleExt3Purview() {
        return CacheHelper.getInstance().getRelatedToEMS() ? YTMB.CurUser().RoleExt3Purview : EMS.getEMSPurview().RoleExt3Purview;
    }

    public static String getUserPurview() {
        return CacheHelper.getInstance().getRelatedToEMS() ? YTMB.CurUser().UserPurview : EMS.getEMSPurview().UserPurview;
    }

    public static String getRolePurview() {
        return CacheHelper.getInstance().getRelatedToEMS() ? YTMB.CurUser().RolePurview : EMS.getEMSPurview().RolePurview;
    }

    public static String getUserPurviewWhiteList() {
        return CacheHelper.getInstance().getRelatedToEMS() ? CacheHelper.getInstance().getLoginUser().UserPurviewWhiteList : EMS.getEMSPurview().UserPurviewWhiteList;
    }

    public static String getRoleExt2Purview() {
        return CacheHelper.getInstance().getRelatedToEMS() ? YTMB.CurUser().RoleExt2Purview : EMS.getEMSPurview().RoleExt2Purview;
    }

    public static class EMS {

        /**
         * Shared call context created on first use by Value4CallContext4Shop and updated in place
         * afterwards; being public and static, every caller sees the same object.
         */
        public static CallContext4Shop mValue4CallContext4Shop;

        public static String SysToken() {
            return getEmsSysToken().Token;
        }

        public static long SysTokenExpires() {
            return getEmsSysToken().Expires;
        }

        public static String UserToken() {
            return getEmsUserToken().Token;
        }

        public long UserTokenExpires() {
            return getEmsUserToken().Expires;
        }
        
        /**
         * Like the other EMS getters of this shape, it reads the cache twice, once to test and
         * once to return, and hands back a new default object when the entry is missing.
         */
        public static EMSProduct getEMSProductInfo() {
            return CacheHelper.getInstance().getEmsProduct() == null ? new EMSProduct() : CacheHelper.getInstance().getEmsProduct();
        }


        public static YtToken getEmsSysToken() {
            return CacheHelper.getInstance().getEmsSysToken() == null ? new YtToken() : CacheHelper.getInstance().getEmsSysToken();
        }


        public static YtToken getEmsUserToken() {
            return CacheHelper.getInstance().getEmsUserToken() == null ? new YtToken() : CacheHelper.getInstance().getEmsUserToken();
        }


        /**
         * On first use, creates the context with a random UUID as its security id. On every call,
         * if the server version has exactly eight characters, it rewrites the client version as
         * groups of 1, 4 and 3 characters joined by dots, so "50102003" becomes "5.0102.003".
         * Other lengths leave the previous string in place.
         */
        public static CallContext4Shop Value4CallContext4Shop() {
            if (mValue4CallContext4Shop == null) {
                String securityId = UUID.randomUUID().toString();
                mValue4CallContext4Shop = new CallContext4Shop(securityId, "");
            }
            if (!StringUtils.isBlank(EMSNServerVersion()) && EMSNServerVersion().length() == 8) {
                mValue4CallContext4Shop.ClientAppVersionString = String.format("%s.%s.%s", EMSNServerVersion().substring(0, 1), EMSNServerVersion().substring(1, 5), EMSNServerVersion().substring(5, 8));
            }
            return mValue4CallContext4Shop;
        }

        /**
         * Never returns null and always supplies a non-null User; when the cache has no session,
         * the new one is returned without being stored here.
         */
        public static UserSession CurUserSession() {
            UserSession userSession = CacheHelper.getInstance().getEmsUserSession();
            if (userSession == null) {
                userSession = new UserSession();
            }
            if (userSession.User == null) {
                userSession.User = new User();
            }
            return userSession;
        }

        public static EMSNServer getEMSNServer() {
            return CacheHelper.getInstance().getEMSNServer() == null ? new EMSNServer() : CacheHelper.getInstance().getEMSNServer();
        }

        public static String getEMSNServerHostName() {
            return getEMSNServer().NetAddress.replace("https://", "").replace("http://", "").replace("http", "");
        }

        public static String EMSNServerNetAddress() {
            return getEMSNServer().NetAddress;
        }

        public static int EMSNServerNetHttpPort() {
            return getEMSNServer().NetPort;
        }

        public static String EMSNServerVersion() {
            return getEMSNServer().AppVersion;
        }

        /**
         * Created once when the EMS class is loaded and stays the same for the life of the
         * process.
         */
        public static final String SessionId = UUID.randomUUID().toString();

        /**
         * Does nothing until Value4CallContext4Shop has created the context, so a security id set
         * before that is not kept.
         */
        public static void SetCallContext4ShopSecurityId(String securityId) {
            if (mValue4CallContext4Shop != null) {
                mValue4CallContext4Shop.SecurityId = securityId;
            }
        }

        public static EMSPurview getEMSPurview() {
            return CacheHelper.getInstance().getEMSPurview() == null ? new EMSPurview() : CacheHelper.getInstance().getEMSPurview();
        }
    }

    public static class SSO {

        public static void ARKSettingUpdateToken(String token, long expires, String refreshToken) {
            // Stores the token together with the current time in milliseconds, the expiry and the
            // refresh token.
            CacheHelper.getInstance().setSSOToken(new YtToken(token, expires, refreshToken, System.currentTimeMillis()));
        }


        /**
         * Returns "" when no SSO token is cached, whereas YTMB.SSOToken returns null in the same
         * case.
         */
        public static String getToken() {
            return CacheHelper.getInstance().getSSOToken() == null ? "" : CacheHelper.getInstance().getSSOToken().Token;
        }

        public static String getRefershToken() {
            return CacheHelper.getInstance().getSSOToken() == null ? "" : CacheHelper.getInstance().getSSOToken().RefershToken;
        }
    }

    public static class YTMB {

        public static EMSUser CurUser() {
            // With a login user present, this returns its EMSUser as stored, which can be null;
            // CurShopCode checks both levels for that reason.
            return CacheHelper.getInstance().getLoginUser() == null ? new EMSUser() : CacheHelper.getInstance().getLoginUser().EMSUser;
        }

        public static String getYTID() {
            return CacheHelper.getInstance().getYTID();
        }

        public static YtToken getSSOToken() {
            return CacheHelper.getInstance().getSSOToken() == null ? new YtToken() : CacheHelper.getInstance().getSSOToken();
        }


        public static String SSOToken() {
            if (CacheHelper.getInstance().getSSOToken() == null) {
                return null;
            }
            return CacheHelper.getInstance().getSSOToken().Token;
        }

        public static String UserToken() {
            if (CacheHelper.getInstance().getLoginUser() == null) {
                return null;
            }
            return CacheHelper.getInstance().getLoginUser().Token;
        }

        public static String GetCurShopAreaCode() {
            EMSShop shop = GetCurEMSShop();
            if (shop != null) {
                return shop.AreaCode;
            }
            return "";
        }

        /**
         * Returns 0 when there is no login user or it has no EMSUser.
         */
        public static long CurShopCode() {
            if (CacheHelper.getInstance().getLoginUser() == null) {
                return 0;
            }
            if (CacheHelper.getInstance().getLoginUser().EMSUser == null) {
                return 0;
            }
            return CacheHelper.getInstance().getLoginUser().EMSUser.ShopCode;
        }

        private static EMSShop GetCurEMSShop() {
            return CacheHelper.getInstance().getCurEmsShop();
        }
    }

    public static class CustomerSummary {

        /**
         * Returns 0 when no customer summary is cached.
         */
        public static int NBS_EnterpriseCode() {
            if (CacheHelper.getInstance().getCustomerSummary() != null) {
                return CacheHelper.getInstance().getCustomerSummary().NBS_EnterpriseCode;
            }
            return 0;
        }
    }
}
