/*
 * Parses a payment result string of semicolon-separated key={value} parts into status, result and
 * memo, and maps the status code to a user message through a fixed table; toString() writes the
 * same key={value} form back.
 */
package com.quatabex.ytmb.model.core;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;
    private String resultStr;

    /**
     * Shared lookup from status code string to message, filled once in the static block and only
     * read afterwards.
     */
    private static final Map<String, String> sResultStatus = new HashMap<>();

    static {
        sResultStatus.put("9000", "订单支付成功");
        sResultStatus.put("8000", "正在处理中");
        sResultStatus.put("4000", "订单支付失败");
        sResultStatus.put("4001", "数据格式不正确");
        sResultStatus.put("4003", "该用户绑定的支付宝账户被冻结或不允许支付");
        sResultStatus.put("4004", "该用户已解除绑定");
        sResultStatus.put("4005", "绑定失败或没有绑定");
        sResultStatus.put("4006", "订单支付失败");
        sResultStatus.put("4010", "重新绑定账户");
        sResultStatus.put("6000", "支付服务正在进行升级");
        sResultStatus.put("6001", "用户中途取消");
        sResultStatus.put("6002", "网络连接出错");
        sResultStatus.put("7001", "网页支付失败");
        sResultStatus.put("-1", "支付失败");
        sResultStatus.put("-2", "您取消了支付");
        sResultStatus.put("-3", "支付请求发送失败");
        sResultStatus.put("-4", "支付认证被否决");
        sResultStatus.put("-5", "不支持的错误");
    }

    public PayResult(String rawResult) {

        // Empty or null input leaves all fields null.
        if (TextUtils.isEmpty(rawResult))
            return;

        String[] resultParams = rawResult.split(";");
        for (String resultParam : resultParams) {
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = gatValue(resultParam, "resultStatus");
            }
            if (resultParam.startsWith("result")) {
                result = gatValue(resultParam, "result");
            }
            if (resultParam.startsWith("memo")) {
                memo = gatValue(resultParam, "memo");
            }
        }
    }

    /**
     * Takes the text between the key's "={" and the last "}", e.g. "memo={abc}" gives start 0+6=6
     * and end 9, so "abc"; a part without "}" makes substring throw.
     */
    private String gatValue(String content, String key) {
        String prefix = key + "={";
        return content.substring(content.indexOf(prefix) + prefix.length(),
                content.lastIndexOf("}"));
    }

    /**
     * Sets only status and text; result and memo stay null.
     */
    public PayResult(String resultStatus, String result) {
        this.resultStatus = resultStatus;
        resultStr = result;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    /**
     * Recomputes resultStr on every call, replacing any text from the two-argument constructor; an
     * unknown or null status yields the generic payment-error message.
     */
    public String getResultStr() {
        if (sResultStatus.containsKey(resultStatus)) {
            resultStr = sResultStatus.get(resultStatus);
        } else {
            resultStr = "支付错误";
        }
        return resultStr;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo
                + "};result={" + result + "}";
    }
}
