/*
 * Posts a JSON object to a fixed endpoint, using actionName as the last path segment, and maps the
 * reply to a JResult. No token handling or encryption is involved, and headers come only from
 * HttpHelper.getParams. "-1000" marks no connectivity or a null response. "-100" marks an empty
 * action name, an empty body, a parse failure or any thrown exception. Unsuccessful responses are
 * handed to SandBoxRequestErrorHelper along with the action name.
 */
package com.quatabex.ytmb.sandbox.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.request.PostRequest;
import com.quatabex.ytmb.http.HttpHelper;
import com.quatabex.ytmb.sandbox.core.SandBoxRequestErrorHelper;
import com.quatabex.ytmb.sandbox.model.JResult;
import com.quatabex.ytmb.util.LogUtils;
import com.quatabex.ytmb.util.NetworkUtil;
import com.quatabex.ytmb.util.StringUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class NBSAPIRequestHelpers {
    public static JResult Request(String actionName, JSONObject params) {
        if (!NetworkUtil.isConnected()) return new JResult("-1000", "网络连接不可用，请检查后重试。");
        if (StringUtils.isEmpty(actionName)) return new JResult("-100", "参数interfaceName不能为空。");

        long startTime = System.currentTimeMillis();
        // actionName is inserted into the path as given, without escaping.
        String requestUrl = String.format("https://www.service-two.example/NBSAPI/YTMB/%s", actionName);

        try {
            String postString = "";
            // Null or empty params send an empty string body, and nothing is logged for them.
            if (params != null && params.size() > 0) {
                LogUtils.logObject("NBSAPI请求参数：" + params.toString());
                postString = params.toString();
            }

            PostRequest<String> postRequest = OkGo.post(requestUrl);
            postRequest.headers(HttpHelper.getParams());
            postRequest.converter(new StringConvert());

            postRequest.upRequestBody(RequestBody.create(MediaType.parse("application/json"), postString));

            // adapt().execute() runs synchronously, so the caller's thread waits for the reply.
            com.lzy.okgo.model.Response<String> Response = postRequest.adapt().execute();

            LogUtils.logObject("NBSAPI返回值：" + Response.body() + "\nNBSAPI请求耗时:" + (System.currentTimeMillis() - startTime));
            if (Response != null) {
                if (Response.isSuccessful()) {
                    String ResponseBody = Response.body();
                    if (!StringUtils.isEmpty(ResponseBody)) {
                        try {
                            // The reply JSON is mapped directly onto JResult fields, and whether
                            // its code means success is left to the caller.
                            return JSON.parseObject(ResponseBody, JResult.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return new JResult("-100", "[HTTP请求失败]-将远程网络服务数据做初级转换时发生异常。\n" + e.getMessage());
                        }
                    } else {
                        return new JResult("-100", "[HTTP请求失败]-调用远程网络服务失败或服务无任何返回。");
                    }
                } else {
                    // Unsuccessful responses are turned into a JResult by
                    // SandBoxRequestErrorHelper, labelled with the action that failed.
                    return SandBoxRequestErrorHelper.getErrorJResult(Response, "ErrorAction:" + actionName);
                }
            } else {
                return new JResult("-1000", "[NBS-HTTP请求失败]-调用远程网络服务失败或服务无任何返回。");
            }
        } catch (Exception e) {
            // Any exception thrown while building, sending or logging the request is logged and
            // becomes a "-100" result carrying its message.
            LogUtils.logException(e);
            return new JResult("-100", "向NBS发起请求时发生错误。" + e.getMessage());
        }
    }
}
