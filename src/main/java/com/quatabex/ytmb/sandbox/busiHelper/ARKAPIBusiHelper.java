/*
 * Calls ARK API endpoints through ARKAuthorizeHelper and ARKAPIRequestHelpers, and copies
 * successful results into shared state. SSO tokens go to SandBoxInfoHelper.SSO. The login user,
 * EMS server, seller code, customer summary and YTID go to CacheHelper. Most methods run
 * synchronously and return a JResult, turning an exception into a JResult with code 500 instead of
 * throwing. RefreshToken only logs failures, and YtmbExtendBusGet runs on the network-IO executor
 * and reports through its callback.
 */
package com.quatabex.ytmb.sandbox.busiHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatabex.ytmb.callback.ResultCallback;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.helper.SingletonAppExecutors;
import com.quatabex.ytmb.model.ytmb.CfbRechargesRes;
import com.quatabex.ytmb.model.ytmb.CustomerSummary;
import com.quatabex.ytmb.model.ytmb.LoginUser;
import com.quatabex.ytmb.sandbox.core.SandBoxInfoHelper;
import com.quatabex.ytmb.sandbox.model.JResult;
import com.quatabex.ytmb.sandbox.request.ARKAPIRequestHelpers;
import com.quatabex.ytmb.util.DateUtils;
import com.quatabex.ytmb.util.LogUtils;

import java.util.Date;

/**
 * ARK相关业务处理
 */
public class ARKAPIBusiHelper {
    //<editor-fold   desc="单例模式">

    private ARKAPIBusiHelper() {
    }

    private static ARKAPIBusiHelper mInstance;

    /**
     * Created on the first call. The synchronized second check stops two first callers from each
     * building an instance.
     */
    public static ARKAPIBusiHelper getInstance() {
        if (mInstance == null) {
            synchronized (ARKAPIBusiHelper.class) {
                if (mInstance == null) {
                    mInstance = new ARKAPIBusiHelper();
                }
            }
        }

        return mInstance;
    }
    //</editor-fold>

    //<editor-fold desc="SSO">

    /**
     * ARK接口验证权限
     */
    public JResult ApplySSOToken() {
        JResult result;
        try {

            // Asks for a client_credentials token for the ytmbapp_basic client, sending the
            // current local time formatted as yyyy-MM-dd HH:mm:ss and the current YTID.
            result = ARKAuthorizeHelper.Authorize4Client("ytmbapp_basic", "client_credentials",
                    DateUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss"), SandBoxInfoHelper.YTMB.getYTID());

            if (result.isOk()) {
                JSONObject responseData = result.ResponseData;
                // The expiry is stored as an absolute epoch-millisecond time. For example,
                // expires_in of 86400 gives now plus 86,400,000 ms.
                long TomorrowSameTime = System.currentTimeMillis() + responseData.getIntValue("expires_in") * 1000;
                // The access token, expiry and new refresh token are saved together. RefreshToken
                // later reads its refresh token back through SandBoxInfoHelper.SSO.
                SandBoxInfoHelper.SSO.ARKSettingUpdateToken(responseData.getString("access_token"), TomorrowSameTime, responseData.getString("refresh_token"));
                return JResult.Succeed();
            }

            return new JResult("500", "申请SSO-Token失败，返回信息:" + result.ResponseMessage);

        } catch (Exception ex) {
            LogUtils.logException(ex);
            return new JResult("500", "申请SSO-Token失败，返回信息:" + ex.getMessage());
        }
    }

    /**
     * Works like ApplySSOToken but exchanges the stored refresh token. Failure is only logged, and
     * callers get no result to check.
     */
    public void RefreshToken() {
        JResult result;

        try {
            result = ARKAuthorizeHelper.RefreshToken("ytmbapp_basic", "client_credentials",
                    SandBoxInfoHelper.SSO.getRefershToken(), DateUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
            if (result.isOk()) {
                JSONObject responseData = result.ResponseData;
                long TomorrowSameTime = System.currentTimeMillis() + responseData.getIntValue("expires_in") * 1000;
                SandBoxInfoHelper.SSO.ARKSettingUpdateToken(responseData.getString("access_token"), TomorrowSameTime, responseData.getString("refresh_token"));
            } else {
                LogUtils.logString("刷新SSO-Token失败，返回信息:" + result.ResponseMessage);
            }
        } catch (Exception ex) {
            LogUtils.logException(ex);
        }
    }

    /**
     * 印特移动登录
     */
    public JResult YTMBUserSignIn(String userCode, String passWord, boolean isToast) {
        JResult result;

        try {
            JSONObject postData = new JSONObject();
            postData.put("UserCode", userCode);
            postData.put("PassWord", passWord);
            postData.put("YTID", SandBoxInfoHelper.YTMB.getYTID());

            result = ARKAPIRequestHelpers.Request("/comm/sys/YTMBUserSignIn", postData, false);

            if (result.isOk()) {
                LoginUser loginUser = JSON.parseObject(result.ResponseData.toJSONString(), LoginUser.class);

                // The server's Expires value is treated as a lifetime in seconds and overwritten
                // with an absolute time, so 7200 becomes now plus 7,200,000 ms. The 1000L keeps
                // the product in long arithmetic.
                loginUser.Expires = System.currentTimeMillis() + loginUser.Expires * 1000L;

                // Cache writes happen only on success. CustomerSummary must be present in the
                // response, or the seller-code read throws and the call returns a 500 JResult.
                CacheHelper.getInstance().setLoginUser(loginUser);
                CacheHelper.getInstance().setEMSNServer(loginUser.EMSNServer);
                CacheHelper.getInstance().setZsSellerCode(loginUser.CustomerSummary.BYW_SellerCode);

                // The parsed user goes back to the caller in extraData, next to the original
                // response data.
                result.extraData = loginUser;
            }
            return result;
        } catch (Exception ex) {
            LogUtils.logException(ex);
            return new JResult("500", "登录印特移动失败:" + ex.getMessage());
        }
    }

    /**
     * 获取业务扩展
     *
     * @param testGuideCode TestGuide编码
     */
    public void YtmbExtendBusGet(final String testGuideCode, final ResultCallback<JResult> resultCallback) {
        SingletonAppExecutors.getInstance().postNetworkIO(new Runnable() {
            @Override
            public void run() {
                JResult result;
                try {
                    LoginUser loginUser = CacheHelper.getInstance().getLoginUser();
                    // With no cached login user, ShopCode falls back to 0.
                    long shopCode = loginUser!=null?loginUser.EMSUser.ShopCode:0;
                    JSONObject postData = new JSONObject();
                    postData.put("ShopCode", shopCode);
                    postData.put("TestGuideCode", testGuideCode);
                    result = ARKAPIRequestHelpers.Request("/comm/sys/ytmbextendbusinessget", postData, true);
                    if (result.isOk()) {
                        JSONObject jsonObject = result.ResponseData;
                    }
                    // onSuccess carries both outcomes, and failures arrive as a JResult with code
                    // 500. Callers must check isOk instead of relying on which method fires.
                    resultCallback.onSuccess(result);
                } catch (Exception ex) {
                    resultCallback.onSuccess(new JResult("500", "印特移动扩展业务加载。" + ex.getMessage()));
                }
            }
        });
    }

    /**
     * 充值
     *
     * @param req 充值参数
     */
    public JResult cfbRecharges(CfbRechargesRes req) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("YTID", req.YTID);
            jsonObject.put("Amount", req.Amount);
            jsonObject.put("RechargeStyle", req.RechargeStyle);
            jsonObject.put("CustEMSUID", req.CustEMSUID);
            jsonObject.put("CustEMSUserName", req.CustEMSUserName);
            // Uses the five-argument Request overload, as userExperiencePlan does.
            return ARKAPIRequestHelpers.Request("/csc/cfbrecharges/customeronlinepay", jsonObject, false, true, true);
        } catch (Exception ex) {
            LogUtils.logException(ex);
            return new JResult("500", "cfbRecharges异常，返回信息:" + ex.getMessage());
        }
    }

    /**
     * 获取客户概要
     */
    public JResult customerSummaryByYtid(String ytid) {
        JResult result;
        try {
            JSONObject postData = new JSONObject();
            postData.put("YTID", ytid);
            result = ARKAPIRequestHelpers.Request("/comm/sys/CustomerSummaryByYtid", postData, true);
            if (result.isOk()) {
                // The summary is cached only on success. A parse failure is returned as a 500
                // JResult, and the exception is not logged.
                CacheHelper.getInstance().setCustomerSummary(JSON.parseObject(result.ResponseData.toJSONString(), CustomerSummary.class));
            }
            return result;
        } catch (Exception ex) {
            return new JResult("500", "获取YTID异常。" + ex.getMessage());
        }
    }

    /**
     * 根据YTCA获取YTID
     */
    public JResult getYtIdByYtCa(String ytca) {
        JResult result;
        try {
            JSONObject postData = new JSONObject();
            postData.put("YTCA", ytca);
            result = ARKAPIRequestHelpers.Request("/comm/sys/YTMBGetYTIDByYTCA", postData, true);
            if (result.isOk()) {
                // Only the YTID field of the response is cached. If that field is absent,
                // fastjson's getString gives null and null is passed to setYTID.
                String ytidStr = result.ResponseData.getString("YTID");
                CacheHelper.getInstance().setYTID(ytidStr);
            }
            return result;
        } catch (Exception ex) {
            return new JResult("500", "获取YTID异常。" + ex.getMessage());
        }
    }

//</editor-fold>

    /**
     * 体验账号申请
     *
     * @param smsParameter 请求参数
     */
    public JResult userExperiencePlan(String smsParameter) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The whole parameter string is sent under the single pars field.
            jsonObject.put("pars", smsParameter);
            return ARKAPIRequestHelpers.Request("/comm/sys/userexperienceplan", jsonObject, false, true, true);
        } catch (Exception ex) {
            LogUtils.logException(ex);
            return new JResult("500", "UserPlan异常，返回信息:" + ex.getMessage());
        }
    }

    /**
     * 登录印特移动
     *
     * @param userCode 用户编号
     * @param passWord 登录密码
     */
    public JResult YTMBUserSignIn(String userCode, String passWord) {
        // Overload that passes isToast as true.
        return YTMBUserSignIn(userCode, passWord, true);
    }
}
