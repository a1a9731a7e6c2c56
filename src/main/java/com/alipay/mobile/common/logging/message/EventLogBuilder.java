/*
 * Builds one event record that begins with "D-EM" and ends with "$$". It appends fields in a fixed
 * order: time, product, a constant "2", client and user IDs, network type, device model, OS
 * release, release code, channel, release type, appID, then the caller's tag and event type. After
 * the event type come extra params, language, hotpatch version, three DeviceMetrics values and the
 * APK unique ID. An optional throwable is not a field of its own; it is folded into the params
 * map.
 */
package com.alipay.mobile.common.logging.message;

import android.os.Build;

import com.alipay.mobile.common.logging.api.LogContext;
import com.alipay.mobile.common.logging.device.DeviceMetrics;
import com.alipay.mobile.common.logging.util.LoggingUtil;
import com.alipay.mobile.common.logging.util.NetUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Event log message builder
 *
 */
public class EventLogBuilder extends LogMessageBuilder {

    public EventLogBuilder(LogContext context) {
        super(context);
    }

    /**
     * tagName and eventType are written as given, and ex and params may both be null.
     */
    public String build(String tagName, String eventType, Throwable ex,
                        Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        builder.append("D-EM");
        LoggingUtil.appendParam(builder, LoggingUtil.getNowTime());
        LoggingUtil.appendParam(builder, context.getProductId());
        LoggingUtil.appendParam(builder, context.getProductVersion());
        // A constant "2" sits in this position whatever the inputs are.
        LoggingUtil.appendParam(builder, "2");
        LoggingUtil.appendParam(builder, context.getClientId());
        LoggingUtil.appendParam(builder, context.getUserId());
        LoggingUtil.appendParam(builder, NetUtil.getNetworkTypeOptimized(context.getApplicationContext()));
        LoggingUtil.appendParam(builder, Build.MODEL);
        LoggingUtil.appendParam(builder, Build.VERSION.RELEASE);
        LoggingUtil.appendParam(builder, context.getReleaseCode());
        LoggingUtil.appendParam(builder, context.getChannelId());
        LoggingUtil.appendParam(builder, context.getReleaseType());
        LoggingUtil.appendParam(builder, context.getStorageParam("appID"));
        LoggingUtil.appendParam(builder, tagName);
        LoggingUtil.appendParam(builder, eventType);
        // With a throwable, its string form goes into params under "stackFrame" and replaces any
        // value the caller had for that key. A non-null caller map is changed in place, and a null
        // one is swapped for a new HashMap.
        if (ex != null) {
            if(params == null) {
                params = new HashMap<String, String>();
            }
            params.put("stackFrame", LoggingUtil.throwableToString(ex));
        }
        LoggingUtil.appendExtParam(builder, params);
        LoggingUtil.appendParam(builder, context.getLanguage());
        LoggingUtil.appendParam(builder, context.getHotpatchVersion());
        LoggingUtil.appendParam(builder, String.valueOf(DeviceMetrics.getPrimaryMetric()));
        LoggingUtil.appendParam(builder, String.valueOf(DeviceMetrics.getSecondaryMetric()));
        LoggingUtil.appendParam(builder, String.valueOf(DeviceMetrics.getContextMetric(context
                .getApplicationContext())));
        // appendParam is still called with null here, so this position stays ahead of the APK
        // unique ID.
        LoggingUtil.appendParam(builder, null);
        LoggingUtil.appendParam(builder, context.getApkUniqueId());
        builder.append("$$");
        return builder.toString();
    }

}
