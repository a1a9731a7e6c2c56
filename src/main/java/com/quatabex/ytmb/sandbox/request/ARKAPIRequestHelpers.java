/*
 * Sends a POST to the ARK service and turns the reply into a JResult. The three Request overloads
 * all end in the five-argument one; isDeca defaults to true and parameter encryption defaults to
 * true. Before sending, it checks connectivity and the method name, and obtains an SSO token
 * through ARKAPIBusiHelper when the stored one is empty and the check is not skipped. A failed
 * token request is returned unchanged. isDeca chooses between an OkGo request and a plain OkHttp
 * call on HttpHelper.client, and the reply body is AES-decrypted when its YTIsEncrypt header is
 * "true".
 */
package com.quatabex.ytmb.sandbox.request;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.request.PostRequest;
import com.quatabex.ytmb.http.HttpHelper;
import com.quatabex.ytmb.sandbox.busiHelper.AESHelper;
import com.quatabex.ytmb.sandbox.busiHelper.ARKAPIBusiHelper;
import com.quatabex.ytmb.sandbox.core.SandBoxInfoHelper;
import com.quatabex.ytmb.sandbox.core.SandBoxRequestErrorHelper;
import com.quatabex.ytmb.sandbox.model.JResult;
import com.quatabex.ytmb.util.LogUtils;
import com.quatabex.ytmb.util.NetworkUtil;
import com.quatabex.ytmb.util.StringUtils;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ARKAPIRequestHelpers {
    /**
     * Base address that methodName is appended to with no separator inserted, so methodName
     * supplies any leading slash itself.
     */
    private static String Url = "https://arkapis.example";

    /**
     * Encrypts the parameters by default by passing true for isParamsEnDeca.
     */
    public static JResult Request(String methodName, JSONObject params, boolean SkipSSOTokenCheck, boolean isDeca) {
        return Request(methodName, params, SkipSSOTokenCheck, isDeca, true);
    }

    public static JResult Request(String methodName, JSONObject params, boolean SkipSSOTokenCheck, boolean isDeca, boolean isParamsEnDeca) {
        if (!NetworkUtil.isConnected()) return new JResult("-1000", "网络连接不可用，请检查后重试。");
        if (StringUtils.isEmpty(methodName)) return new JResult("-100", "参数methodName不能为空。");

        long startTime = System.currentTimeMillis();
        // A methodName starting with "http" is treated as a complete address and replaces the
        // base-plus-name concatenation.
        String requestUrl = String.format("%s%s", Url, methodName);
        if (methodName.startsWith("http"))
            requestUrl = methodName;
        JResult jResult = new JResult("0", "Ok");
        // The token is only requested when the check is not skipped and the stored token is empty,
        // so jResult stays "0"/Ok in every other case and the request proceeds.
        if (!SkipSSOTokenCheck && HttpHelper.isTokenEmpty(SandBoxInfoHelper.YTMB.getSSOToken()))
            jResult = ARKAPIBusiHelper.getInstance().ApplySSOToken();
        if (jResult.isOk()) {
            Response Response = null;
            String YTIsEncrypt = "";
            boolean HandleSuccess = false;
            String ResponseBody = null;
            com.lzy.okgo.model.Response<String> OkGoResponse = null;

            try {
                String postString = "";
                // Null or empty params send an empty string body, which is neither logged nor
                // encrypted.
                if (params != null && params.size() > 0) {
                    postString = params.toString();
                    LogUtils.logObject("ARKHTTP请求地址：" + requestUrl + "\nARKAPI请求参数：" + params.toString());
                    if (isParamsEnDeca)
                        postString = AESHelper.ARKAESEncrypt(postString);
                }
                // The content type stays application/json even when the body has been replaced by
                // its encrypted form.
                RequestBody Body = RequestBody.create(MediaType.parse("application/json"), postString);
                if (isDeca) {
                    PostRequest<String> postRequest = OkGo.post(requestUrl);
                    postRequest.headers(HttpHelper.getParams());
                    postRequest.converter(new StringConvert());

                    postRequest.upRequestBody(Body);
                    // Runs synchronously, so the calling thread waits for the reply; headers come
                    // from HttpHelper.getParams here but from buildHeaders on the OkHttp path.
                    OkGoResponse = postRequest.adapt().execute();
                    if (OkGoResponse != null && OkGoResponse.body() != null) {
                        ResponseBody = OkGoResponse.body();
                        HandleSuccess = OkGoResponse.isSuccessful();
                        if (OkGoResponse.headers() != null)
                            YTIsEncrypt = OkGoResponse.headers().get("YTIsEncrypt");
                    }
                } else {
                    // 同步请求
                    Request request = new Request.Builder()
                            .headers(HttpHelper.buildHeaders())
                            .url(requestUrl)
                            .post(Body)
                            .build();
                    Response = HttpHelper.client.newCall(request).execute();
                    if (Response != null && Response.body() != null) {
                        // The OkHttp body stream is read once here, and everything after this uses
                        // the ResponseBody string.
                        ResponseBody = Response.body().string();
                        HandleSuccess = Response.isSuccessful();

                        if (Response.headers() != null)
                            YTIsEncrypt = Response.headers().get("YTIsEncrypt");
                    }
                }
                // An empty body goes to the "-1000" branch whatever the HTTP status, so the status
                // is only consulted once some body text arrived.
                if (!StringUtils.isEmpty(ResponseBody)) {
                    if (HandleSuccess) {
                        if (!StringUtils.isEmpty(ResponseBody)) {
                            // Only the exact, case-sensitive value "true" triggers decryption; a
                            // missing header or any other value leaves the body as received.
                            if (!StringUtils.isEmpty(YTIsEncrypt) && "true".equals(YTIsEncrypt))
                                ResponseBody = AESHelper.ARKAESDecrypt(ResponseBody);

                            LogUtils.logObject("ARK-A返回结果：" + ResponseBody + "\nARK-A请求耗时:" + (System.currentTimeMillis() - startTime));
                            return JResult.ResultConvertJResult(ResponseBody);
                        } else {
                            return new JResult("-100", "[HTTP请求失败]-调用远程网络服务失败或服务无任何返回。");
                        }
                    } else {
                        // Error mapping depends on the path taken: the OkGo response is passed
                        // with an "ErrorAction:" label naming the method, while the OkHttp
                        // response is passed alone.
                        if (isDeca)
                            return SandBoxRequestErrorHelper.getErrorJResult(OkGoResponse, "ErrorAction:" + methodName);
                        else
                            return SandBoxRequestErrorHelper.getErrorJResult(Response);
                    }
                } else {
                    String errorMsg = null;
                    // Only the OkGo path records an exception on its response, so the OkHttp path
                    // never adds a detail message here.
                    if (OkGoResponse != null && OkGoResponse.getException() != null)
                        errorMsg = OkGoResponse.getException().getMessage();
                    return new JResult("-1000", "[ARK-HTTP请求失败]-调用远程网络服务失败或服务无任何返回。" + errorMsg);
                }
            } catch (Exception e) {
                // Any exception from encryption, the call, decryption or conversion ends here and
                // becomes a "-100" result carrying the exception message.
                LogUtils.logException(e);
                return new JResult("-100", "向ARK发起请求时发生错误。" + e.getMessage());
            }
        } else {
            return jResult;
        }
    }

    /**
     * Defaults isDeca to true, which then also defaults parameter encryption to true through the
     * four-argument overload.
     */
    public static JResult Request(String methodName, JSONObject params, boolean SkipSSOTokenCheck) {
        return Request(methodName, params, SkipSSOTokenCheck, true);
    }

}
