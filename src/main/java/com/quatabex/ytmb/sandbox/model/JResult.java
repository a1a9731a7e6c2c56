package com.quatabex.ytmb.sandbox.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

/**
 * Result of a sandbox (ARK/EMS/NBS/BYW) request: the code, the message and the data object, named
 * as the servers' JSON names them. Code "0" means success.
 */
public class JResult {
    public String ResponseCode;
    public String ResponseMessage;
    public JSONObject ResponseData;
    /**
     * Detail text of a failed HTTP request (status, message, request).
     */
    public String ResponseErrorDetail;
    /**
     * A local object a helper hands back with the result; never sent or parsed.
     */
    public transient Object extraData;

    /**
     * A successful result with no data.
     */
    public JResult() {
        this("0", "Ok");
    }

    public JResult(String code, String message) {
        ResponseCode = code;
        ResponseMessage = message;
    }

    public JResult(String code, String message, JSONObject data) {
        this(code, message);
        ResponseData = data;
    }

    public JResult(String code, String message, String errorDetail) {
        this(code, message);
        ResponseErrorDetail = errorDetail;
    }

    public boolean isOk() {
        return "0".equals(ResponseCode);
    }

    public static JResult Succeed() {
        return new JResult("0", "Ok");
    }

    /**
     * Parses a server's JSON text into a result; text that holds no result gives code "-100".
     */
    public static JResult ResultConvertJResult(String text) {
        JResult result = JSON.parseObject(text, JResult.class, Feature.IgnoreNotMatch, Feature.OrderedField);
        if (result == null) {
            return new JResult("-100", "未知的请求结果");
        }
        return result;
    }
}
