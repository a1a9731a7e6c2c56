/*
 * Builds one exception record that begins with "e" and ends with "$$". Every entry point leads to
 * buildDetailed, which appends fields in a fixed order from the LogContext, the arguments and the
 * device. build passes no message or extra params. buildFromThrowable and buildWithExtras turn a
 * Throwable into stack text and add the process alias and the current thread name. Both mark the
 * exception as not user-caught and not native. The stack text is escaped before use, so it cannot
 * end the record early.
 */
package com.alipay.mobile.common.logging.message;

import android.os.Build;

import com.alipay.mobile.common.logging.api.LogContext;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.monitor.ExceptionID;
import com.alipay.mobile.common.logging.util.LoggingUtil;
import com.alipay.mobile.common.logging.util.NetUtil;
import com.alipay.tianyan.mobilesdk.TianyanLoggingStatus;

import java.util.Map;

/**
 * exception log message builder
 *
 */
public class ExceptionLogBuilder extends LogMessageBuilder {

    public ExceptionLogBuilder(LogContext context) {
        super(context);
    }

    /**
     * Shortcut with no message and no extra params; both reach buildDetailed as null.
     */
    public String build(ExceptionID exceptionId, String stackTrace, String bundle,
                        boolean userCaught, String processInfo, String threadName, boolean isNative) {
        return buildDetailed(exceptionId, stackTrace, bundle, userCaught, processInfo, threadName, isNative, null, null);
    }

    /**
     * Field order is the record layout, so inserting or moving an appendParam call shifts every
     * later field.
     */
    public String buildDetailed(ExceptionID exceptionId, String stackTrace, String bundle,
                        boolean userCaught, String processInfo, String threadName, boolean isNative, String msg, Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        builder.append("e");
        LoggingUtil.appendParam(builder, LoggingUtil.getNowTime());
        LoggingUtil.appendParam(builder, context.getProductId());
        LoggingUtil.appendParam(builder, context.getProductVersion());
        // A constant "4" sits in this position whatever the inputs are.
        LoggingUtil.appendParam(builder, "4");
        LoggingUtil.appendParam(builder, context.getClientId());
        // Extra params come right after the client ID here, while in the event record they follow
        // the event type.
        LoggingUtil.appendExtParam(builder, params);
        LoggingUtil.appendParam(builder, context.getUserId());
        LoggingUtil.appendParam(builder, "exception");
        // "$$" ends a record, so it is escaped in every stack, native or Java (synthetic class
        // names hold it). The escaped text feeds both the client status and the stack field.
        stackTrace = escape(stackTrace);
        LoggingUtil.appendParam(builder, context.getClientStatus(userCaught, isNative, stackTrace));
        LoggingUtil.appendParam(builder, msg);
        LoggingUtil.appendParam(builder, context.getStorageParam("appID"));
        // A null is appended here, and again before refViewID, so later fields keep their
        // positions.
        LoggingUtil.appendParam(builder, null);
        LoggingUtil.appendParam(builder, exceptionId.getDes());
        LoggingUtil.appendParam(builder, stackTrace);
        LoggingUtil.appendParam(builder, LoggingUtil.getTopActivity());
        LoggingUtil.appendParam(builder, context.getChannelId());
        LoggingUtil.appendParam(builder, null);
        LoggingUtil.appendParam(builder, context.getContextParam("refViewID"));
        LoggingUtil.appendParam(builder, context.getContextParam("viewID"));
        LoggingUtil.appendParam(builder, TianyanLoggingStatus.isMonitorBackground() ? "bg" : "fg"); // background or foreground
        LoggingUtil.appendParam(builder, context.getStorageParam("actionID"));
        LoggingUtil.appendParam(builder, context.getStorageParam("actionToken"));
        LoggingUtil.appendParam(builder, Build.MODEL);
        LoggingUtil.appendParam(builder, Build.VERSION.RELEASE);
        LoggingUtil.appendParam(builder, NetUtil.getNetworkTypeOptimized(context.getApplicationContext()));
        LoggingUtil.appendParam(builder, bundle);
        LoggingUtil.appendParam(builder, context.getReleaseCode());
        LoggingUtil.appendParam(builder, context.getDeviceId());
        LoggingUtil.appendParam(builder, context.getLanguage());
        LoggingUtil.appendParam(builder, context.getHotpatchVersion());
        LoggingUtil.appendParam(builder, processInfo);
        LoggingUtil.appendParam(builder, threadName);
        LoggingUtil.appendParam(builder, isNative ? "native" : "java");
        LoggingUtil.appendParam(builder, context.getApkUniqueId());
        // The startup reason is optional: any Throwable from the lookup or the cast is swallowed,
        // and the field is then written as null.
        String startupReason = null;
        try {
            startupReason = (String) LoggerFactory.getProcessInfo().getStartupReason().get("toString");
        }catch (Throwable e){}
        LoggingUtil.appendParam(builder, startupReason);
        builder.append("$$");
        return builder.toString();
    }

    /**
     * Thread.currentThread() names the thread that calls this method, which may not be the thread
     * that threw.
     */
    public String buildFromThrowable(ExceptionID exceptionId, Throwable throwable, String bundle) {
        String processName = LoggerFactory.getProcessInfo().getProcessAlias();
        String threadName = Thread.currentThread().getName();
        String stackTrace = LoggingUtil.throwableToString(throwable);
        return build(exceptionId, stackTrace, bundle, false, processName, threadName, false);
    }

    /**
     * Same as buildFromThrowable, but it also carries a message and extra params into
     * buildDetailed.
     */
    public String buildWithExtras(ExceptionID exceptionId, Throwable throwable, String bundle, String msg, Map<String, String> params) {
        String processName = LoggerFactory.getProcessInfo().getProcessAlias();
        String threadName = Thread.currentThread().getName();
        String stackTrace = LoggingUtil.throwableToString(throwable);
        return buildDetailed(exceptionId, stackTrace, bundle, false, processName, threadName, false, msg, params);
    }
}
