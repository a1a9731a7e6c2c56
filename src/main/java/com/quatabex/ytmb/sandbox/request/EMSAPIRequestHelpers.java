/*
 * Sends an AES-encrypted request to the EMS server, whose address and port come from
 * SandBoxInfoHelper.EMS, with the action as a query parameter. Unless the caller opts out, empty
 * system or user tokens are renewed first through EMSAPIBusiHelper, and a failure there is
 * returned instead of sending. The request carries SysToken and UserToken headers and is tagged
 * with the calling Activity. A NoticeQueue reply header schedules a background refresh of user
 * data. The decrypted reply is parsed into a JResult, and some response codes trigger re-login,
 * logout or a system-token refresh before that result is returned.
 */
package com.quatabex.ytmb.sandbox.request;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.request.PostRequest;
import com.quatabex.ytmb.http.HttpHelper;
import com.quatabex.ytmb.busi.BusHelper;
import com.quatabex.ytmb.busi.login.LoginBusioperator;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.helper.ErrorMessageManager;
import com.quatabex.ytmb.helper.Navigator;
import com.quatabex.ytmb.helper.SingletonAppExecutors;
import com.quatabex.ytmb.sandbox.busiHelper.AESHelper;
import com.quatabex.ytmb.sandbox.busiHelper.EMSAPIBusiHelper;
import com.quatabex.ytmb.sandbox.core.SandBoxInfoHelper;
import com.quatabex.ytmb.sandbox.core.SandBoxRequestErrorHelper;
import com.quatabex.ytmb.sandbox.model.JResult;
import com.quatabex.ytmb.util.LogUtils;
import com.quatabex.ytmb.util.NetworkUtil;
import com.quatabex.ytmb.util.StringUtils;

public class EMSAPIRequestHelpers {
    /**
     * Passes false, so empty tokens are renewed before the request is sent.
     */
    public static JResult Request(Activity context, String actionName, JSONObject params) {
        return Request(context, actionName, params, false);
    }

    /**
     * With isResetSysAndUserToken true, both token checks are skipped and the request goes out
     * with whatever tokens are currently stored.
     */
    public static JResult Request(Activity context, String actionName, JSONObject params, boolean isResetSysAndUserToken) {
        if (!NetworkUtil.isConnected()) return new JResult("-1000", "网络连接不可用，请检查后重试。");
        if (StringUtils.isEmpty(actionName)) return new JResult("-100", "参数actionName不能为空。");

        long startTime = System.currentTimeMillis();
        // The URL is formatted before the address check below, so an empty address still returns
        // "-101" before this URL is ever used.
        String requestUrl = String.format("http://%s:%s?Action=%s", SandBoxInfoHelper.EMS.EMSNServerNetAddress(), SandBoxInfoHelper.EMS.EMSNServerNetHttpPort(), actionName);

        if (StringUtils.isEmpty(SandBoxInfoHelper.EMS.EMSNServerNetAddress()))
            return new JResult("-101", "管理软件服务器地址为空，请检查管理软件服务器信息配置");

        // Both results start as "0"/Ok so that a skipped renewal lets the request through.
        JResult sysResult = new JResult("0", "Ok");
        JResult userResult = new JResult("0", "Ok");
        // 重置sysToken
        if (!isResetSysAndUserToken && HttpHelper.isTokenEmpty(SandBoxInfoHelper.EMS.getEmsSysToken()))
            sysResult = EMSAPIBusiHelper.getInstance().SysTokenGet(context);

        // 重置userToken
        if (!isResetSysAndUserToken && HttpHelper.isTokenEmpty(SandBoxInfoHelper.EMS.getEmsUserToken()))
            userResult = EMSAPIBusiHelper.getInstance().UserSignIn(context, true, "EMSRequest");

        // Both renewals have already run independently, and the system result is checked first, so
        // when both fail the caller receives the system-token error.
        if (sysResult.isOk()) {
            if (userResult.isOk()) {
                com.lzy.okgo.model.Response<String> OkGoResponse = null;
                String ResponseBody = "";
                String HelperName = "";

                try {
                    String postString = "";
                    // Null or empty params send an empty string, which is not encrypted.
                    if (params != null && params.size() > 0) {
                        postString = params.toString();
                        LogUtils.logObject("EMSAPI请求地址:" + requestUrl + "\nEMSAPI请求参数：" + postString);
                        postString = AESHelper.EMSAESEncrypt(postString);
                    }

                    // The tokens are read after any renewal above, so a newly obtained token is
                    // the one placed in the headers.
                    String sysToken = SandBoxInfoHelper.EMS.SysToken();
                    String userToken = SandBoxInfoHelper.EMS.UserToken();

                    PostRequest<String> postRequest = OkGo.post(requestUrl);
                    postRequest.headers(HttpHelper.getParams());
                    postRequest.headers("SysToken", sysToken);
                    postRequest.headers("UserToken", userToken);
                    postRequest.upString(postString);
                    postRequest.converter(new StringConvert());
                    // Tagging with the Activity lets OkGo cancel this request by that tag.
                    postRequest.tag(context);
                    OkGoResponse = postRequest.adapt().execute();

                    if (OkGoResponse != null) {
                        try {
                            if (OkGoResponse.headers() != null) {
                                // The header is handled before the status check, so a notice is
                                // acted on even when the response is unsuccessful.
                                String noticeQueue = OkGoResponse.headers().get("NoticeQueue");
                                if (!StringUtils.isEmpty(noticeQueue)) {
                                    final String finalNoticeQueue = noticeQueue;
                                    // The refresh is posted to the network-IO executor so it runs
                                    // without delaying this return; any NoticeQueue value other
                                    // than the two handled is ignored.
                                    SingletonAppExecutors.getInstance().postNetworkIO(new Runnable() {
                                        @Override
                                        public void run() {
                                            if ("UserInfoUpdate".equals(finalNoticeQueue)) {
                                                EMSAPIBusiHelper.getInstance().UserInfoUpdate(context);
                                            } else if ("ListOfUserSimplifiedUpdate".equals(finalNoticeQueue)) {
                                                EMSAPIBusiHelper.getInstance().PreloadUserSimplifieds(context);
                                            }
                                        }
                                    });
                                }
                            }
                        } catch (Exception ex1) {
                            // Failures while reading the header or scheduling the refresh are only
                            // logged and never change the request's result.
                            LogUtils.logException(ex1);
                        }

                        if (OkGoResponse.isSuccessful()) {
                            ResponseBody = OkGoResponse.body();
                            if (!StringUtils.isEmpty(ResponseBody)) {
                                String deResultString = "";
                                try {
                                    // The body is decrypted first and then parsed; IgnoreNotMatch
                                    // lets fields that do not match JResult be skipped.
                                    deResultString = AESHelper.EMSAESDecrypt(ResponseBody);
                                    JResult resultJson = JSON.parseObject(deResultString, JResult.class, Feature.IgnoreNotMatch, Feature.OrderedField);
                                    LogUtils.logObject("EMSAPI返回请求的URL：" + requestUrl + "\nEMSAPI返回的值：" + deResultString +
                                            "\nEMSAPI返回的code：" + resultJson.ResponseCode + "\n重连状态：" + BusHelper.getReLoginIng() + "\n请求耗时：" + (System.currentTimeMillis() - startTime));
                                    // 登录失效-重连
                                    if (ErrorMessageManager.getInstance().isLoginExpired(resultJson.ResponseCode))
                                        LoginBusioperator.reLogin(context, null);
                                        // 506-退出并重新登录
                                    else if ("506".equals(resultJson.ResponseCode) && CacheHelper.getInstance().getLoginUser() != null)
                                        Navigator.logoutAndReLogin(context, resultJson.ResponseCode, resultJson.ResponseMessage);
                                        // 504：重新获取SysToken
                                    else if ("504".equals(resultJson.ResponseCode))
                                        EMSAPIBusiHelper.getInstance().SysTokenGet(context);

                                    // The parsed result is returned whatever follow-up action ran;
                                    // the 506 logout happens only while a login user is cached.
                                    return resultJson;
                                } catch (Exception ex) {
                                    // Both the raw and the decrypted text are logged, so it is
                                    // possible to tell whether decryption or parsing failed.
                                    LogUtils.logObject("原始数据：" + ResponseBody);
                                    LogUtils.logObject("解密数据：" + deResultString);
                                    LogUtils.logException(ex);
                                    return new JResult("-100", "[HTTP请求失败]-将远程网络服务数据做初级转换时发生异常。\n" + ex.getMessage());
                                }
                            } else {
                                return new JResult("-100", "[HTTP请求失败]-调用远程网络服务失败或服务无任何返回。");
                            }
                        } else {
                            try {
                                // The try guards the logging and label building, for example when
                                // params is null, so that the error helper below still runs.
                                LogUtils.logObject("异常地址:" + requestUrl + "\nEMSAPI请求参数：" + params.toString());
                                // The label becomes "ActionName:<action>  HelperName:<value>" only
                                // when params carries a HelperName; otherwise it stays empty.
                                if (params.containsKey("HelperName"))
                                    HelperName = "ActionName:" + actionName + "  HelperName:" + params.getString("HelperName");
                            } catch (Exception ex) {
                                LogUtils.logException(ex);
                            }
                            return SandBoxRequestErrorHelper.getErrorJResult(OkGoResponse, HelperName);
                        }
                    } else {
                        // A null response from OkGo is reported as "-1000", the same code used for
                        // missing connectivity.
                        return new JResult("-1000", "[EMS-HTTP请求失败]-调用远程网络服务失败或服务无任何返回。");
                    }
                } catch (Exception e) {
                    // Exceptions from encryption or from executing the request end here as a
                    // "-100" result.
                    e.printStackTrace();
                    return new JResult("-100", "[HTTP请求失败]-调用远程网络服务异常:" + e.getMessage());
                }
            } else {
                return userResult;
            }
        } else {
            return sysResult;
        }
    }
}
