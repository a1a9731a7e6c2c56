/*
 * Turns a failed HTTP call into a JResult whose code is always "-429".
 */
package com.quatabex.ytmb.sandbox.core;

import com.quatabex.ytmb.net.callback.ErrorMessages;
import com.quatabex.ytmb.sandbox.model.JResult;

import okhttp3.Response;

public class SandBoxRequestErrorHelper {
    public static JResult getErrorJResult(com.lzy.okgo.model.Response<String> httpException, String requestBody) {
        // A null response passes a null exception to getErrorMessage, while formatError gets the
        // response and request body as given.
        return new JResult("-429", ErrorMessages.getErrorMessage(httpException != null ? httpException.getException() : null), ErrorMessages.formatError(httpException, requestBody));
    }

    public static JResult getErrorJResult(Response response) {
        // A null OkHttp response gives an empty message.
        String message = response != null ? response.message() : "";
        return new JResult("-429", message);
    }
}
