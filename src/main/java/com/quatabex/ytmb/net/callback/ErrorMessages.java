/*
 * Turns a request failure into user-facing text. getErrorMessage picks a fixed message by
 * exception type, and formatError adds the HTTP code, the status message and a caller-supplied
 * alert.
 */
package com.quatabex.ytmb.net.callback;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class ErrorMessages {
    public static String formatError(com.lzy.okgo.model.Response response, String errorAlert) {
        int httpCode = response.code();
        String httpErrorMsg = response.message();
        return getErrorMessage(response.getException()) + "\nHttpCode：" + httpCode + " \nHttpErrorMsg：" + httpErrorMsg + "\n" + errorAlert;
    }

    public static String getErrorMessage(Throwable e) {
        // A null throwable gets its own fixed text. Checks run from the most specific type down,
        // and any other type falls back to a generic prefix plus the exception's message.
        if (e == null) {
            return "位置异常";
        }
        if (e instanceof com.lzy.okgo.exception.HttpException) {
            return "服务器请求错误,请检查网络后重试~";
        } else if (e instanceof ConnectException) {
            return "连接不上服务器，请检查网络后重试~";
        } else if (e instanceof SocketTimeoutException) {
            return "连接超时，请检查网络后重试~";
        } else if (e instanceof UnknownHostException) {
            return "未知的Host，请检查网络后重试~";
        } else {
            return "未知异常  " + e.getMessage();
        }
    }
}
