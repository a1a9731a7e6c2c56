package com.quatabex.ytmb.widget.dsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.quatabex.ytmb.util.AppLifecycle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * WebView with the DSBridge JS bridge.
 * <p>
 * The page calls native code through {@code _dsbridge.call(method, argsJson)}, where argsJson is
 * the JSON text of one object; an asynchronous call names its callback in the key
 * {@code _dscbstub}. A method name "ns.method" is looked up in the object added under namespace
 * "ns", a plain name in the object added with no namespace. Only methods annotated with
 * {@link JavascriptInterface} are called: {@code (JSONObject)} for a synchronous call (its return
 * value goes back to the page), {@code (JSONObject, CompletionHandler)} for an asynchronous one.
 * Native code calls page functions registered in {@code window._dsf} (or global functions) with
 * {@link #callHandler(String, Object[], OnReturnValue)}.
 */
public class DWebView extends WebView {
    private static final String BRIDGE_NAME = "_dsbridge";
    private static final String CALLBACK_KEY = "_dscbstub";

    private static WeakReference<DWebView> sLastWebView;

    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DWebView(Context context) {
        super(context);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        sLastWebView = new WeakReference<>(this);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        super.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String call(String methodName, String args) {
                return dispatch(methodName, args);
            }
        }, BRIDGE_NAME);
    }

    /**
     * Adds the object whose {@link JavascriptInterface} methods the page may call without a
     * namespace.
     */
    public void setJavascriptInterface(Object object) {
        addJavascriptObject(object, null);
    }

    /**
     * Adds the object whose {@link JavascriptInterface} methods the page calls as
     * "namespace.method". A null namespace is the same as "".
     */
    public void addJavascriptObject(Object object, String namespace) {
        if (namespace == null) {
            namespace = "";
        }
        if (object != null) {
            javaScriptNamespaceInterfaces.put(namespace, object);
        }
    }

    /**
     * Calls the page function {@code name} (from {@code window._dsf}, else a global function) with
     * the given arguments. The page's return value is handed to {@code handler} as a string (null
     * when the function is missing or returns nothing).
     */
    public void callHandler(String name, Object[] args, final OnReturnValue handler) {
        JSONArray array = new JSONArray();
        if (args != null) {
            for (Object arg : args) {
                array.put(arg == null ? JSONObject.NULL : arg);
            }
        }
        String quotedName = JSONObject.quote(name == null ? "" : name);
        final String script = "(function(){var n=" + quotedName + ";"
                + "var f=(window._dsf&&window._dsf[n])||window[n];"
                + "if(typeof f!='function'){return undefined;}"
                + "return f.apply(window," + array.toString() + ");})()";
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        if (handler != null) {
                            handler.onValue(decodeJsValue(value));
                        }
                    }
                });
            }
        });
    }

    /**
     * Clears the WebView cache (memory and disk) of the whole app.
     */
    public static void clearCache() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                DWebView webView = sLastWebView != null ? sLastWebView.get() : null;
                if (webView != null) {
                    webView.clearCache(true);
                    return;
                }
                Context context = AppLifecycle.getAppContext();
                if (context != null) {
                    WebView temp = new WebView(context);
                    temp.clearCache(true);
                    temp.destroy();
                }
            }
        });
    }

    private String dispatch(String methodName, String args) {
        if (methodName == null) {
            return "";
        }
        String namespace = "";
        String name = methodName;
        int dot = methodName.lastIndexOf('.');
        if (dot >= 0) {
            namespace = methodName.substring(0, dot);
            name = methodName.substring(dot + 1);
        }
        JSONObject arg;
        try {
            arg = (args == null || args.isEmpty()) ? new JSONObject() : new JSONObject(args);
        } catch (JSONException e) {
            return "";
        }
        final String callback = arg.has(CALLBACK_KEY) ? arg.optString(CALLBACK_KEY) : null;
        if (callback != null) {
            arg.remove(CALLBACK_KEY);
        }
        if ("_hasNativeMethod".equals(methodName) || "hasNativeMethod".equals(methodName)
                || "_dsb.hasNativeMethod".equals(methodName)) {
            return hasNativeMethod(arg.optString("name")) ? "1" : "0";
        }
        Object target = javaScriptNamespaceInterfaces.get(namespace);
        if (target == null) {
            return "";
        }
        try {
            if (callback != null) {
                Method method = findMethod(target, name, JSONObject.class, CompletionHandler.class);
                if (method != null) {
                    method.invoke(target, arg, new JsCompletionHandler(callback));
                    return "";
                }
            }
            Method method = findMethod(target, name, JSONObject.class);
            if (method == null) {
                return "";
            }
            Object ret = method.invoke(target, arg);
            if (callback != null) {
                new JsCompletionHandler(callback).complete(ret == null ? null : String.valueOf(ret));
            }
            return ret == null ? "" : String.valueOf(ret);
        } catch (IllegalAccessException | InvocationTargetException e) {
            return "";
        }
    }

    /**
     * Whether a native method of that name ("ns.method" or "method") can be called by the page.
     */
    private boolean hasNativeMethod(String methodName) {
        String namespace = "";
        String name = methodName;
        int dot = methodName.lastIndexOf('.');
        if (dot >= 0) {
            namespace = methodName.substring(0, dot);
            name = methodName.substring(dot + 1);
        }
        Object target = javaScriptNamespaceInterfaces.get(namespace);
        return target != null && (findMethod(target, name, JSONObject.class) != null
                || findMethod(target, name, JSONObject.class, CompletionHandler.class) != null);
    }

    private static Method findMethod(Object target, String name, Class<?>... types) {
        try {
            Method method = target.getClass().getMethod(name, types);
            return method.isAnnotationPresent(JavascriptInterface.class) ? method : null;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * evaluateJavascript hands back the JSON text of the value: a string comes back quoted, a
     * missing value as "null" or "undefined".
     */
    private static String decodeJsValue(String value) {
        if (value == null || "null".equals(value) || "undefined".equals(value)) {
            return null;
        }
        try {
            Object decoded = new JSONTokener(value).nextValue();
            return decoded instanceof String ? (String) decoded : value;
        } catch (JSONException e) {
            return value;
        }
    }

    private void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * Hands an asynchronous result to the page function named by _dscbstub; complete() also
     * removes that function, setProgressData keeps it for further values.
     */
    private class JsCompletionHandler implements CompletionHandler<String> {
        private final String callback;

        JsCompletionHandler(String callback) {
            this.callback = callback;
        }

        @Override
        public void setProgressData(String value) {
            send(value, false);
        }

        @Override
        public void complete(String retValue) {
            send(retValue, true);
        }

        @Override
        public void complete() {
            send(null, true);
        }

        private void send(String value, boolean finished) {
            String quoted = value == null ? "undefined" : JSONObject.quote(value);
            final String script = "try{" + callback + "(" + quoted + ");"
                    + (finished ? "delete window." + callback + ";" : "") + "}catch(e){}";
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(script, null);
                }
            });
        }
    }
}
