/*
 * Sends OAuth2 client-authorization and token-refresh calls to the ARK-A endpoint and returns
 * every outcome as a JResult rather than throwing. Each public method checks its required
 * arguments and fills a map. CreateAESRequestPars joins that map into an encrypted string. Request
 * posts that string to an action path under one fixed host and converts the reply. Codes used:
 * "-1" for bad input, "-1000" for no network or an empty response, "-100" for other failures.
 */
package com.quatabex.ytmb.sandbox.busiHelper;

import com.quatabex.ytmb.http.HttpHelper;
import com.quatabex.ytmb.sandbox.core.SandBoxRequestErrorHelper;
import com.quatabex.ytmb.sandbox.model.JResult;
import com.quatabex.ytmb.util.LogUtils;
import com.quatabex.ytmb.util.NetworkUtil;
import com.quatabex.ytmb.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ARKAuthorizeHelper {

    /**
     * Requires scope, grantType and time. ytid is not checked, and a blank ytid is simply dropped
     * from the encrypted parameters.
     */
    public static JResult Authorize4Client(
            String scope,                  //授权Scope值
            String grantType,              //授权类型
            String time,                 //当前时间戳
            String ytid                    //唯一标识。
    ) {
        if (StringUtils.isBlank(scope)) {
            return new JResult("-1", "客户端授权，参数Scope要求必传");
        }
        if (StringUtils.isBlank(grantType)) {
            return new JResult("-1", "客户端授权，参数Grant_Type要求必传");
        }
        if (StringUtils.isBlank(time)) {
            return new JResult("-1", "客户端授权，参数Time要求必传");
        }
        HashMap<String, String> dicParam = new HashMap<>();
        dicParam.put("scope", scope);
        dicParam.put("grant_type", grantType);
        dicParam.put("time", time);
        dicParam.put("ytid", ytid);
        String AES4Pars = CreateAESRequestPars(dicParam);
        // An empty string means either that no value was non-blank or that an exception occurred
        // while building or encrypting; both give the same "-1" error.
        if (StringUtils.isBlank(AES4Pars)) {
            return new JResult("-1", "客户端授权，创建加密请求参数失败");
        }
        return Request("oauth2/authorize/", AES4Pars);
    }

    /**
     * Joins each non-blank entry as key=value&, so {scope=a, time=1, ytid=""} yields two pairs and
     * no ytid. Pair order follows HashMap iteration, not insertion order.
     */
    private static String CreateAESRequestPars(HashMap<String, String> dicParam) {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            for (Map.Entry<String, String> entry : dicParam.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!StringUtils.isBlank(value)) {
                    stringBuilder.append(String.format("%s=%s&", key, value));
                }
            }
            // The loop leaves a trailing "&" after the last pair, which is handed to
            // removeTrailingSeparator here. A map whose values are all blank returns "" without
            // encrypting.
            String strParams = StringUtils.removeTrailingSeparator(stringBuilder.toString(), "&");
            if (StringUtils.isBlank(strParams)) {
                return "";
            }
            // Only the parameter names are logged; values may hold tokens
            LogUtils.logString("ARK-A请求参数:" + dicParam.keySet());
            return AESHelper.ARKAESEncrypt(strParams);
        } catch (Exception e) {
            LogUtils.logException(e);
            return "";
        }
    }

    /**
     * Follows the same flow as Authorize4Client, but all four arguments are required and
     * refresh_token takes the place of ytid.
     */
    public static JResult RefreshToken(String scope, String grantType, String refreshToken, String time) {
        if (StringUtils.isBlank(scope)) {
            return new JResult("-1", "刷新Token，参数Scope要求必传");
        }
        if (StringUtils.isBlank(grantType)) {
            return new JResult("-1", "刷新Token，参数Grant_Type要求必传");
        }
        if (StringUtils.isBlank(refreshToken)) {
            return new JResult("-1", "刷新Token，参数Refresh_token不能为空");
        }
        if (StringUtils.isBlank(time)) {
            return new JResult("-1", "刷新Token，参数Time要求必传");
        }
        HashMap<String, String> dicParam = new HashMap<>();
        dicParam.put("scope", scope);
        dicParam.put("grant_type", grantType);
        dicParam.put("time", time);
        dicParam.put("refresh_token", refreshToken);
        String AES4Pars = CreateAESRequestPars(dicParam);
        if (StringUtils.isBlank(AES4Pars)) {
            return new JResult("-1", "客户端刷新Token，创建加密请求参数失败");
        }
        return Request("oauth2/refresh_token/", AES4Pars);

    }

    /**
     * actionName is appended to the fixed base URI, so callers pass a relative path. strParams is
     * the encrypted text, sent unchanged as the POST body labelled JSON.
     */
    private static JResult Request(String actionName, String strParams) {
        // Connectivity is checked before anything else, so any call made while offline reports
        // "-1000".
        if (!NetworkUtil.isNetworkAvailable()) {
            return new JResult("-1000", "网络连接不可用，请检查后重试。");
        }
        if (StringUtils.isBlank(actionName)) {
            return new JResult("-100", "ARK-A请求，参数actionName不能为空。");
        }
        String uri = String.format("https://sso.auth-service.example/%s", actionName);
        try {
            MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
            RequestBody requestBody = RequestBody.create(mediaType, strParams);
            Request request = new Request.Builder().headers(HttpHelper.buildHeaders()).url(uri).post(requestBody).build();
            Call call = HttpHelper.client.newCall(request);
            // Blocks the calling thread until the response arrives. I/O failures land in the outer
            // catch as "-100".
            Response response = call.execute();
            if (response == null || response.body() == null) {
                return new JResult("-1000", "ARK-A-请求结果为空");
            }
            // Non-2xx responses are mapped by SandBoxRequestErrorHelper before the body is read.
            if (!response.isSuccessful()) {
                return SandBoxRequestErrorHelper.getErrorJResult(response);
            }
            // string() consumes the body, so it is read once here and the value is reused below.
            String strResult = response.body().string();
            if (!(response.headers() == null)) {
                String strIsEncrypt = response.headers().get("YTIsEncrypt");
                // Decrypts only when the YTIsEncrypt header is exactly "true"; any other value
                // keeps the raw body.
                if (!StringUtils.isBlank(strIsEncrypt) && "true".equals(strIsEncrypt)) {
                    strResult = AESHelper.ARKAESDecrypt(strResult);
                }
                // The decrypted result carries tokens and is not logged
                LogUtils.logString("ARK-A请求参数:" + strParams);
            }
            if (StringUtils.isBlank(strResult)) {
                return new JResult("-100", "[ARK-A-HTTP请求失败]-调用远程网络服务失败或服务无任何返回。");
            }
            //将HTTP的结果集转换成模型
            try {
                // A conversion failure gets its own "-100" message that carries the exception
                // text, distinct from the transport errors caught by the outer block.
                return JResult.ResultConvertJResult(strResult);
            } catch (Exception e) {
                e.printStackTrace();
                return new JResult("-100", "[ARK-A-HTTP请求失败]-将远程网络服务数据做初级转换时发生错误。\n" + e.getMessage());
            }
        } catch (Exception e) {
            LogUtils.logException(e);
            return new JResult("-100", "ARK-A-发起请求时发生错误。" + e.getMessage());
        }
    }
}
