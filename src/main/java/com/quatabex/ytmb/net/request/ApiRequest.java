/*
 * Sends form POST requests and file uploads through OkGo, first making sure a usable system token
 * is cached. Both get and upload go through requestWithToken, which either fetches a new token
 * from the TokenGet endpoint and then sends, or sends straight away. Replies go to handleResponse.
 * There the callback converts the body, and a ResponseCode of "504" or "300" marks the token
 * invalid and runs requestWithToken again. One instance keeps state across these steps: the header
 * object, the fetched token, the invalid flag, the retry count and the file. Callers must set form
 * fields, upload fields and setNoTokenCheck before calling get or upload.
 */
package com.quatabex.ytmb.net.request;

import android.app.Activity;
import android.text.TextUtils;

import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.helper.ErrorMessageManager;
import com.quatabex.ytmb.helper.JsonHelper;
import com.quatabex.ytmb.http.HttpHelper;
import com.quatabex.ytmb.model.core.BaseModel;
import com.quatabex.ytmb.model.core.YtToken;
import com.quatabex.ytmb.net.callback.ErrorMessages;
import com.quatabex.ytmb.util.DeviceInfoUtils;
import com.quatabex.ytmb.util.HashUtil;
import com.quatabex.ytmb.util.LogUtils;
import com.quatabex.ytmb.util.NetworkUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ApiRequest {
    /**
     * Static and shared by every instance. It is created once, and only its Token entry is
     * refreshed on each getCommonHeaders call.
     */
    private static HashMap<String, String> commonHeaders;
    /**
     * Created once per instance by buildParams and reused for every request it sends.
     * buildUploadParams adds its entries to this same object.
     */
    private com.lzy.okgo.model.HttpHeaders params;
    private String url;
    private String block, filePath, fileName, isImageFile, thumbWidth, thumbWidth1, thumbWidth2, thumbWidth3, thumbWidth4, thumbWidth5, watermark, addWatermark;
    /**
     * Set when an upload is resent after a token fetch, so that callback.onStart, already raised
     * for the token request, is not raised a second time.
     */
    private boolean uploadFromTokenRefresh = false;
    /**
     * Token fetched by this instance. While it is non-null, an expired cached token alone does not
     * trigger another fetch.
     */
    private YtToken token;
    /**
     * Set by handleResponse when the server rejects the token. It forces a fetch even if the
     * cached token has not expired, and it keeps onStart from firing on retries.
     */
    private boolean tokenInvalid = false;
    /**
     * Weak reference so a pending request does not hold the activity. It also serves as the OkGo
     * tag and is checked before errors are delivered.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Number of retries made after the server rejected the token, compared against 5 in
     * handleResponse.
     */
    private int retryCount = 0;
    /**
     * Remembered by uploadFile so that a retry after a rejected token uploads the same file again.
     */
    private File file;
    private boolean noTokenCheck = false;
    /**
     * Form fields collected by addParam. Only sendRequest sends them; uploads do not.
     */
    private com.lzy.okgo.model.HttpParams formParams = new com.lzy.okgo.model.HttpParams();

    public ApiRequest(Activity activity, String url) {
        this.activityRef = new WeakReference<>(activity);
        // Absolute http or https URLs are kept as given; any other value is treated as a path and
        // appended to the service base.
        boolean fullUrl = url.startsWith("http://") || url.startsWith("https://");
        this.url = fullUrl ? url : "https://www.app-service.example/ZZYTMBCenter/" + url;
    }

    private void requestWithToken(final File file, final ResponseCallback callback) {
        if (NetworkUtil.isNetworkAvailable()) {
            YtToken _token = CacheHelper.getInstance().getZsSysToken();
            // && binds tighter than ||, so a fetch runs when checks are on and either the cached
            // token is expired while this instance holds none, or tokenInvalid is set. For
            // example, tokenInvalid true with a fresh cached token still fetches, and noTokenCheck
            // true never fetches.
            if (!noTokenCheck && (HttpHelper.isTokenExpired(_token) && token == null || tokenInvalid)) {
                LogUtils.logMessage("ZsToken已经过期");
                String utdid = DeviceInfoUtils.getUtdid();
                String timeStr = "" + System.currentTimeMillis();
                int sellerCode = CacheHelper.getInstance().getZsSellerCode();
                int sellerCode4CurShop = CacheHelper.getInstance().getZsSellerShopCode();
                // When the shop code is 100, the current-shop seller code is sent as 0, both in
                // the signed string and in the form.
                if (CacheHelper.getInstance().getShopCode() == 100) {
                    sellerCode4CurShop = 0;
                }
                String srcKey = String.format("examplebrand%shao%sding%sgua%sgua", sellerCode, sellerCode4CurShop, timeStr, utdid);
                com.lzy.okgo.request.PostRequest<String> param = com.lzy.okgo.OkGo.<String>post("https://www.app-service.example/ZZYTMBCenter/APPSeller/TokenGet")
                        .tag("tokenGet");
                // The SecretKey is 12 characters, taken from positions 8 to 19 of the hash. The
                // Time and DeviceId that went into the hash are sent alongside it.
                param.params("SecretKey", HashUtil.hash(srcKey).substring(8, 20));
                param.params("SellerCode", sellerCode);
                param.params("SellerCode4CurShop", sellerCode4CurShop);
                param.params("Time", timeStr);
                param.params("DeviceId", utdid);
                param.execute(new com.lzy.okgo.callback.StringCallback() {
                    @Override
                    public void onStart(com.lzy.okgo.request.base.Request<String, ? extends com.lzy.okgo.request.base.Request> request) {

                        // On a retry after a rejected token, tokenInvalid is already true, so the
                        // caller sees onStart only for the first attempt.
                        if (!tokenInvalid) {
                            callback.onStart();
                        }
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {

                        try {
                            String json = response.body();
                            // the body carries the token, so it is not logged
                            LogUtils.logString("ZsHttpUtil返回结果：");
                            BaseModel model = JsonHelper.parseBaseModel(json, YtToken.class);
                            if (model.isOk()) {
                                token = (YtToken) model.ResponseData;
                                if (token != null) {
                                    tokenInvalid = false;
                                    // Stores the local fetch time with the token before caching it
                                    // for other requests.
                                    token.CurrentTime = System.currentTimeMillis();
                                    CacheHelper.getInstance().setZsSysToken(token);
                                    // The original request is resent with fromTokenRefresh set, so
                                    // its onStart is not raised again. An upload sets
                                    // uploadFromTokenRefresh for the same reason.
                                    if (file == null) {
                                        sendRequest(callback, true);
                                    } else {
                                        uploadFromTokenRefresh = true;
                                        uploadFile(file, callback);
                                    }
                                } else notifyError(callback, null, "BUS_TOKEN_NULL");
                            } else notifyError(callback, null, "BUS_TOKEN_NULL");
                        } catch (Exception e) {
                            e.printStackTrace();
                            notifyError(callback, null, "BUS_TOKEN_NULL");
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        // A transport failure of the token request is passed on as an exception
                        // instead of an error key.
                        notifyError(callback, response.getException(), null);
                    }
                });

            } else {

                // The token is still usable, or checking is off, so the request is sent without
                // onStart being suppressed.
                if (file == null) {
                    sendRequest(callback, false);
                } else {
                    uploadFile(file, callback);
                }
            }
        } else {
            // With no network, nothing is sent and the caller gets the HTTP_NOT_CONNECTION
            // message.
            notifyError(callback, null, "HTTP_NOT_CONNECTION");
        }
    }

    /**
     * Delivers nothing unless a callback is given and the activity is neither finishing nor
     * destroyed. It calls onFinish and then onError. An exception's text comes from ErrorMessages,
     * while an error key is looked up with the key itself as the default. Any exception thrown
     * here, including one from the callbacks, is caught and printed.
     */
    private void notifyError(ResponseCallback callback, Throwable e, String error) {
        try {
            if (callback != null) {
                if (!activityRef.get().isFinishing() && !activityRef.get().isDestroyed()) {
                    callback.onFinish();
                    if (e != null) {
                        callback.onError(ErrorMessages.getErrorMessage(e));
                    } else {
                        callback.onError(ErrorMessageManager.getInstance().getMessage(error, error));
                    }
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    private void handleResponse(ResponseCallback callback, com.lzy.okgo.model.Response<String> response) {
        if (callback == null) return;
        // onFinish runs before conversion, so it comes before onSuccess, onError or a token retry.
        callback.onFinish();
        LogUtils.logString("ZS请求的URL" + url + "\n" + "ZS返回的值" + response.body());
        Object converted = callback.convertResponse(response);
        try {
            if (converted != null && converted instanceof BaseModel) {
                BaseModel model = (BaseModel) converted;
                // Keeps the raw body on the model for callers that need more than the parsed
                // fields.
                model.BaseJson = response.body();
                if (model.ResponseCode.equals("504") || model.ResponseCode.equals("300")) {
                    // token rejected: fetch a new one and repeat the request
                    if (retryCount <= 5) {
                        tokenInvalid = true;
                        requestWithToken(file, callback);
                        retryCount++;
                    } else {
                        notifyError(callback, null, "BUS_TOKEN_GET_ERROR");
                    }
                } else {
                    callback.onSuccess(model);
                }
            } else {
                // A converted value that is not a BaseModel, such as a raw String or a null from a
                // failed parse, goes straight to onSuccess.
                callback.onSuccess(converted);
            }

        } catch (Exception e) {
            LogUtils.logException(e);
            // A failure while handling the reply, including one thrown by the caller's onSuccess,
            // is reported through onError.
            notifyError(callback, e, null);
        }
    }

    /**
     * The fixed headers are set only when the object is created. SysToken and Token are
     * overwritten from the cache on every call, so a newly fetched token is picked up, and a
     * missing token gives empty strings.
     */
    private com.lzy.okgo.model.HttpHeaders buildParams() {
        if (params == null) {
            params = new com.lzy.okgo.model.HttpHeaders();
            params.put("Platform", "Android");
            params.put("AppVersion", DeviceInfoUtils.getVersionName());
            params.put("dataVersion", "0");
            params.put("platformVersion", DeviceInfoUtils.getDeviceInfo());
            params.put("DeviceID", DeviceInfoUtils.getUtdid());
            params.put("AdminToken", "");

        }
        try {
            YtToken tk = CacheHelper.getInstance().getZsSysToken();
            String _token = tk != null ? tk.Token : "";
            params.put("SysToken", _token);
            params.put("Token", _token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Returns the shared map itself, so callers see later Token updates and any changes made by
     * other callers.
     */
    public static HashMap<String, String> getCommonHeaders() {
        if (commonHeaders == null) {
            commonHeaders = new HashMap<>();
            commonHeaders.put("Platform", "Android");
            commonHeaders.put("AppVersion", DeviceInfoUtils.getVersionName());

        }
        try {
            YtToken tk = CacheHelper.getInstance().getZsSysToken();
            commonHeaders.put("Token", tk != null ? tk.Token : "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commonHeaders;
    }

    private com.lzy.okgo.model.HttpHeaders buildUploadParams() {
        // Unlike the token signature, this one has no timestamp. It comes from fixed values and
        // the device id, and keeps the same 12-character slice of the hash.
        String value = String.format("examplebrand%shao%sding%sgua%sgua", "0", "0", "Android", DeviceInfoUtils.getUtdid());
        String sign = HashUtil.hash(value).substring(8, 20);
        // Makes sure params exists and carries the current token before the upload entries are
        // added.
        buildParams();
        params.put("Authorization", "YTMB|" + sign);
        params.put("Platform", "Android");
        params.put("AppVersion", DeviceInfoUtils.getVersionName());
        params.put("dataVersion", "0");
        params.put("platformVersion", DeviceInfoUtils.getDeviceInfo());
        params.put("DeviceID", DeviceInfoUtils.getUtdid());

        // These values come from setUploadParams and are null if it was never called.
        params.put("Block", block);
        params.put("FilePath", filePath);
        params.put("FileName", fileName);
        params.put("IsIMGFile", isImageFile);
        params.put("IMG_WidthResizeTo", "0");
        params.put("IMG_ThumbPicWidth", thumbWidth);
        params.put("IMG_ThumbPicWidth_1", thumbWidth1);
        params.put("IMG_ThumbPicWidth_2", thumbWidth2);
        params.put("IMG_ThumbPicWidth_3", thumbWidth3);
        params.put("IMG_ThumbPicWidth_4", thumbWidth4);
        params.put("IMG_ThumbPicWidth_5", thumbWidth5);
        params.put("IMG_IsAddWatermark", addWatermark);
        // Identity encoding asks the server not to compress the response.
        params.put("Accept-Encoding", "identity");
        params.put("IMG_Watermark", watermark);
        params.put("IMG_Condition4WidthMin", "0");
        params.put("IMG_Condition4WidthMax", "0");
        params.put("IMG_Condition4WithVSHeight", "");
        return params;
    }

    /**
     * POSTs the form fields with the shared headers to the target URL, tagged with the activity. A
     * reply goes to handleResponse, and a transport or build failure goes to notifyError.
     */
    private void sendRequest(final ResponseCallback callback, final boolean fromTokenRefresh) {
        try {
            com.lzy.okgo.request.PostRequest<String> request = com.lzy.okgo.OkGo.<String>post(url)
                    .tag(activityRef.get());
            request.headers(buildParams());
            request.params(formParams);
            request.execute(new com.lzy.okgo.callback.StringCallback() {
                @Override
                public void onStart(com.lzy.okgo.request.base.Request<String, ? extends com.lzy.okgo.request.base.Request> request) {

                    // Suppressed when resending after a token fetch or during a rejected-token
                    // retry, because onStart already ran for the first attempt.
                    if (!fromTokenRefresh && !tokenInvalid) {
                        if (callback != null)
                            callback.onStart();
                    }
                }

                @Override
                public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                    handleResponse(callback, response);
                }

                @Override
                public void onError(com.lzy.okgo.model.Response<String> response) {
                    notifyError(callback, response.getException(), null);
                }


            });
        } catch (Exception e) {
            notifyError(callback, e, null);
        }

    }

    /**
     * The file's contents form the whole request body, typed as multipart form data. The upload
     * fields travel as headers, not as form parts.
     */
    private void uploadFile(File file, final ResponseCallback callback) {
        this.file = file;
        com.lzy.okgo.request.PostRequest<String> request = com.lzy.okgo.OkGo.post(url);
        request.headers(buildUploadParams());
        request.converter(new com.lzy.okgo.convert.StringConvert());
        request.upRequestBody(RequestBody.create(MultipartBody.FORM, file));
        request.execute(new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onStart(com.lzy.okgo.request.base.Request<String, ? extends com.lzy.okgo.request.base.Request> request) {
                if (callback != null && !uploadFromTokenRefresh)
                    callback.onStart();
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                notifyError(callback, response.getException(), null);
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                handleResponse(callback, response);
            }
        });
    }

    public ApiRequest addParam(String key, Object value) {
        // Null values and values whose text is empty are stored as an empty string. Anything else
        // is stored as its String.valueOf form.
        if (value == null || TextUtils.isEmpty(value.toString())) {
            value = "";
        }

        this.formParams.put(key, String.valueOf(value));
        return this;
    }

    /**
     * Sends the collected form fields, fetching a token first if one is needed.
     */
    public void get(ResponseCallback callback) {
        requestWithToken(null, callback);
    }

    /**
     * When set, no token is ever fetched; requests carry whatever token is cached, or empty
     * strings if none is.
     */
    public ApiRequest setNoTokenCheck(boolean noTokenCheck) {
        this.noTokenCheck = noTokenCheck;
        return this;
    }

    /**
     * Values are stored as-is and become upload headers only when buildUploadParams runs during
     * upload.
     */
    public ApiRequest setUploadParams(String block, String filePath, String fileName,
                                      String isImageFile, String addWatermark, String watermark,
                                      String thumbWidth, String thumbWidth1, String thumbWidth2, String thumbWidth3, String thumbWidth4, String thumbWidth5) {
        this.block = block;
        this.filePath = filePath;
        this.fileName = fileName;
        this.isImageFile = isImageFile;
        this.thumbWidth = thumbWidth;
        this.thumbWidth1 = thumbWidth1;
        this.thumbWidth2 = thumbWidth2;
        this.thumbWidth3 = thumbWidth3;
        this.thumbWidth4 = thumbWidth4;
        this.thumbWidth5 = thumbWidth5;
        this.addWatermark = addWatermark;
        this.watermark = watermark;
        return this;
    }

    public void upload(File file, ResponseCallback callback) {
        requestWithToken(file, callback);
    }


}
