package com.quatabex.ytmb.sandbox.model;

import com.alibaba.fastjson.JSONObject;

/**
 * The trace auto-close settings of UserSignIn. The app only caches them, so every key the server
 * sends is kept as given.
 */
public class TraceAutoCloseMS extends JSONObject {
}
