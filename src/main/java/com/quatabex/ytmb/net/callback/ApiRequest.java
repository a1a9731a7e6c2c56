/*
 * Sends a POST to a fixed base address plus an API path and routes the outcome to a JsonCallback,
 * either asynchronously through OkGo or blocking with a plain string result. Parameters are
 * gathered with addParam before send or sendBlocking, and headers come from HttpHelper.getParams
 * on each call. Async responses with code 504 or 300 resend the same request, and login-expiry
 * codes start a re-login before the callback's onSuccess. Errors go through handleError, which
 * needs a live activity before it notifies the callback.
 */
package com.quatabex.ytmb.net.callback;

import android.app.Activity;
import android.text.TextUtils;

import com.quatabex.ytmb.busi.login.LoginBusioperator;
import com.quatabex.ytmb.helper.ErrorMessageManager;
import com.quatabex.ytmb.helper.Navigator;
import com.quatabex.ytmb.model.core.BaseModel;
import com.quatabex.ytmb.http.HttpHelper;
import com.quatabex.ytmb.util.ActivityStack;
import com.quatabex.ytmb.util.LogUtils;
import com.quatabex.ytmb.util.NetworkUtil;
import com.quatabex.ytmb.util.StringUtils;

import java.lang.ref.WeakReference;

/**
 * One instance holds a single request's parameters and its retry count, so a resend reuses the
 * same parameters.
 */
public class ApiRequest {
    private String url;
    private String apiPath;
    private int retryCount = 0;
    /**
     * Held weakly so a pending request does not keep a closed activity alive.
     */
    private WeakReference<Activity> activityRef;
    private String cacheKey;
    private boolean showErrorToast = true;
    private com.lzy.okgo.model.HttpParams params = new com.lzy.okgo.model.HttpParams();

    public ApiRequest(Activity activity, String apiPath) {
        this.apiPath = null;
        activityRef = new WeakReference<Activity>(activity);
        this.url = "https://api.example/apps/" + apiPath;
        this.apiPath = apiPath;
    }

    /**
     * The callback is skipped silently when the callback is null or no unfinished, undestroyed
     * activity is found, either from the reference or from the top of the activity stack.
     */
    private void handleError(final JsonCallback callback, Throwable throwable, String errorType) {
        try {
            Activity activity;
            if (activityRef != null && activityRef.get() != null) {
                activity = activityRef.get();
            } else {
                activity = ActivityStack.findTopActivity();
            }

            if (activity == null || callback == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            // Copied first because JsonCallback.onError reads this flag to decide whether to show
            // a toast.
            callback.showErrorToast = showErrorToast;

            callback.onFinish();

            String errorMessage;
            if (throwable != null) {
                errorMessage = throwable.getMessage();
                // With a throwable the message comes from ErrorMessages; otherwise errorType
                // serves as both the lookup key and the fallback text.
                callback.onError(ErrorMessages.getErrorMessage(throwable));
            } else {
                errorMessage = errorType;
                callback.onError(ErrorMessageManager.getInstance().getMessage(errorType, errorType));

            }
            LogUtils.logString("YTMB请求的URL:" + url + "\n错误信息:" + errorMessage);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void handleResponse(final JsonCallback<BaseModel> callback, final com.lzy.okgo.model.Response<String> response) {
        if (callback == null) {
            return;
        }

        LogUtils.logObject("YTMB请求的URL:" + url + "\nYTMB返回的值" + response.body());

        try {
            BaseModel data = callback.convertResponse(response);
            // Each 504 or 300 resends. retryCount climbs 0 to 6, so after six resends the next
            // such code reports BUS_TOKEN_GET_ERROR instead.
            if (data != null && (data.ResponseCode.equals("504") || data.ResponseCode.equals("300"))) {
                if (retryCount > 5) {
                    handleError(callback, null, "BUS_TOKEN_GET_ERROR");
                    return;
                }
                send(callback);
                retryCount += 1;
                return;
            }

            // The logout call itself is left out of the re-login and forced-logout handling.
            if (!apiPath.equals("sys/userlogout")) {
                if (ErrorMessageManager.getInstance().isLoginExpired(data.ResponseCode)) {
                    //the user credential has expired, request to sign in the system based on the cached credential.
                    LoginBusioperator.reLogin(activityRef.get(), null);
                } else if ("506".equals(data.ResponseCode)) {
                    Navigator.logoutAndReLogin(activityRef.get(), data.ResponseCode, data.getMsg());
                }
            }

            callback.onSuccess(data);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from conversion or from the callback's onSuccess is reported as an
            // error; handleError calls onFinish, so this path returns early.
            handleError(callback, e, null);
            return;
        }

        callback.onFinish();
    }

    private void sendAsync(final JsonCallback callback) {
        try {
            com.lzy.okgo.request.PostRequest<String> request = com.lzy.okgo.OkGo.post(this.url);
            // The tag is the activity when it is still alive, or an empty string otherwise.
            request.tag(activityRef != null && activityRef.get() != null ? activityRef.get() : "")
                    .headers(HttpHelper.getParams());

            // With no cacheKey the form parameters are posted; otherwise cacheKey is sent as a raw
            // string body and params are not sent.
            if (StringUtils.isBlank(cacheKey)) {
                request.params(params);
            } else {
                request.upString(cacheKey);
            }

            request.execute(new com.lzy.okgo.callback.StringCallback() {
                @Override
                public void onError(com.lzy.okgo.model.Response<String> response) {
                    handleError(callback, response.getException(), null);
                }

                @Override
                public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                    handleResponse(callback, response);
                }

                @Override
                public void onStart(com.lzy.okgo.request.base.Request<String, ? extends com.lzy.okgo.request.base.Request> request) {
                    if (callback != null) {
                        callback.onStart();
                    }
                }
            });
        } catch (Exception ex) {
            LogUtils.logException(ex);
            handleError(callback, ex, null);
        }
    }

    private String executeSync() {
        try {
            com.lzy.okgo.request.PostRequest<String> request = com.lzy.okgo.OkGo.<String>post(this.url)
                    .headers(HttpHelper.getParams())
                    .params(params)
                    .converter(new com.lzy.okgo.convert.StringConvert());

            // Runs on the calling thread, so sendBlocking must not be called on the main thread.
            com.lzy.okgo.model.Response<String> response = request.adapt().execute();

            // The caller gets either the body or a fixed error text, with nothing to tell them
            // apart. A 404 gives a not-found text, and any other failing code gives the timeout
            // text.
            if (response != null) {
                if (response.isSuccessful()) {
                    String data = response.body();
                    if (StringUtils.isBlank(data)) {
                        data = "[HTTP请求失败]-调用远程网络服务失败或服务无任何返回。";
                    }
                    return data;
                } else {
                    int responseCode = response.code();
                    if (responseCode == 404) {
                        return "找不到服务器地址";
                    } else {
                        return "服务器连接超时。";
                    }
                }
            } else {
                // A null response with the network up is reported as a timeout; with no network,
                // as unavailable.
                if (NetworkUtil.isNetworkAvailable()) {
                    return "服务器连接超时。";
                }
                return "网络连接不可用，请稍后重试。";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return ex.getMessage();
        }
    }

    /**
     * A null or empty value becomes "", so the key is always sent. For example, addParam("id", 5)
     * stores "5".
     */
    public ApiRequest addParam(String key, Object value) {
        if (value == null || TextUtils.isEmpty(value.toString())) {
            value = "";
        }
        params.put(key, String.valueOf(value));
        return this;
    }

    /**
     * With no network, no request is made and HTTP_NOT_CONNECTION goes to handleError.
     */
    public void send(final JsonCallback callback) {
        if (NetworkUtil.isNetworkAvailable()) {
            sendAsync(callback);
        } else {
            handleError(callback, null, "HTTP_NOT_CONNECTION");
        }
    }

    public String sendBlocking() {
        try {
            if (NetworkUtil.isNetworkAvailable()) {
                return executeSync();
            } else {
                return ErrorMessageManager.getInstance().getMessage("HTTP_NOT_CONNECTION", "");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return ex.getMessage();
        }
    }

    public ApiRequest setShowErrorToast(boolean showErrorToast) {
        this.showErrorToast = showErrorToast;
        return this;
    }
}
