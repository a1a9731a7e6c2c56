/*
 * Maps error codes to user-facing text and shows that text as long toasts. getInstance lazily
 * creates the shared instance and, on first use, the static code-to-text map. getMessage falls
 * back to a default supplied by the caller, and showError builds that default from the code
 * itself. isLoginExpired marks three codes as expired sessions.
 */
package com.quatabex.ytmb.helper;

import androidx.collection.ArrayMap;

import com.quatabex.ytmb.util.LogUtils;
import com.quatabex.ytmb.util.ToastUtils;

public class ErrorMessageManager {

    private static ErrorMessageManager instance;
    private static ArrayMap<String, String> messages;

    public static synchronized ErrorMessageManager getInstance() {
        if (instance == null)
            instance = new ErrorMessageManager();
        // The map is static and checked separately from the instance, so whichever synchronized
        // getInstance call first finds it null both creates and fills it.
        if (messages == null) {
            messages = new ArrayMap<>();
            instance.initMessages();
        }
        return instance;
    }

    private void initMessages() {
        messages.put("HTTP_ERROR", "请求异常");
        messages.put("BUS_TOKEN_NULL", "Token为null");
        messages.put("BUS_TOKEN_GET_ERROR", "Token获取失败");
        messages.put("3", "业务执行失败");
        messages.put("HTTP_TIME_OUT", "请求超时,请检查网络重试");
        messages.put("HTTP_NOT_CONNECTION", "无网络连接，请检查网络后重试~");
        messages.put("101", "登录信息失效:101");
        messages.put("300", "SysToken已过期:500");
        messages.put("500", "接口层异常:500");
        messages.put("502", "接口层返回时的数据转换异常:502");
        messages.put("503", "操作令牌特性验证异常:503");
        messages.put("504", "系统令牌不合法:504");
        messages.put("505", "当前用户登录状态失效，需要重新登录:505");
        messages.put("506", "当前用户登录状态失效，请重新登录:506");
        messages.put("518", "当前用户登录状态失效，需要重新登录:518");
    }

    /**
     * Unknown codes and lookup failures return defaultMessage.
     */
    public String getMessage(String code, String defaultMessage) {
        String result = defaultMessage;
        try {
            if (messages.containsKey(code)) {
                result = messages.get(code);
            }
        } catch (Exception ex) {
            LogUtils.logException(ex);
        }
        return result;
    }

    public boolean isLoginExpired(String errorCode) {
        // Only these three codes return true. Any other code, including null, gives false, because
        // equals is called on the literal.
        return "518".equals(errorCode) || "505".equals(errorCode) || "101".equals(errorCode);
    }

    public void showError(String errorCode) {
        // For a code with no entry, such as 999, the toast shows the fixed prefix followed by 999.
        ToastUtils.showLongToast(getMessage(errorCode, "错误异常:" + errorCode));
    }

}
