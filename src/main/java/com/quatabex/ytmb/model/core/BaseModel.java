/*
 * Wraps an API reply as a response code, a message, a typed payload and raw JSON text; success
 * means the code is "0", checked by isOk.
 */
package com.quatabex.ytmb.model.core;

import com.quatabex.ytmb.helper.ErrorMessageManager;
import com.quatabex.ytmb.util.ToastUtils;

import java.io.Serializable;

/**
 * 所有接口返回的model的基类
 */
public class BaseModel<T> implements Serializable {

    public String ResponseCode;
    public String ResponseMessage;
    public T ResponseData;
    public String BaseJson;

    /**
     * Resolves a display message through ErrorMessageManager from the code and the server message.
     */
    public String getMsg() {
        return ErrorMessageManager.getInstance().getMessage(ResponseCode, ResponseMessage);
    }

    /**
     * 判断后台api是否返回ResponseCode为"0"，失败时提示错误信息
     */
    public boolean isOk() {
        return isOk(true);
    }

    @Override
    public String toString() {
        return "BaseModel{" +
                "ResponseCode='" + ResponseCode + '\'' +
                ", ResponseMessage='" + ResponseMessage + '\'' +
                ", ResponseData=" + ResponseData +
                '}';
    }

    /**
     * Toasts the raw ResponseMessage, not getMsg(), on failure; a null ResponseCode throws
     * NullPointerException.
     */
    public boolean isOk(boolean showErrorMsgIfNot) {
        if (ResponseCode.equals("0")) {
            return true;
        } else {
            if (showErrorMsgIfNot) {
                ToastUtils.showLongToast(ResponseMessage);
            }
            return false;
        }
    }
}
