/*
 * Turns one BatteryModel into a single battery log record. The record is a "BTR" tag followed by
 * fields appended in a fixed order through LoggingUtil.appendParam, and it ends with "$$". Time,
 * product, user and device come from the shared LogContext. Then come the model's type, power,
 * bundle, extra params, OS release, device model, diagnose text, process alias and three
 * background flags. Blank model fields are filled with defaults and the model is then recycled, so
 * each model is built once.
 */
package com.alipay.mobile.common.logging.message;

import android.os.Build;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LogContext;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.monitor.BatteryID;
import com.alipay.mobile.common.logging.api.monitor.BatteryModel;
import com.alipay.mobile.common.logging.util.LoggingUtil;
import com.alipay.tianyan.mobilesdk.TianyanLoggingStatus;

/**
 * Battery Log message builder.
 *
 */
public class BatteryLogBuilder extends LogMessageBuilder {

    public BatteryLogBuilder(LogContext context) {
        super(context);
    }

    /**
     * Changes batteryModel by setting defaults for type, bundle and diagnose, then calls recycle()
     * before returning, so callers must not read or reuse the model afterwards.
     */
    public String build(final BatteryModel batteryModel) {
        // A model whose type is already UNKNOWN is refused with IllegalStateException, which the
        // message treats as a recycled model.
        if (batteryModel.type == BatteryID.UNKNOWN) {
            throw new IllegalStateException("batteryModel has been recycled");
        }
        StringBuilder builder = new StringBuilder();
        builder.append("BTR");
        LoggingUtil.appendParam(builder, LoggingUtil.getNowTime());
        LoggingUtil.appendParam(builder, context.getProductId());
        LoggingUtil.appendParam(builder, context.getProductVersion());
        LoggingUtil.appendParam(builder, context.getUserId());
        LoggingUtil.appendParam(builder, context.getDeviceId());
        if (batteryModel.type == null) {
            batteryModel.type = BatteryID.UNKNOWN;
        }
        LoggingUtil.appendParam(builder, batteryModel.type.getDes());
        LoggingUtil.appendParam(builder, String.valueOf(batteryModel.power));
        // A null or empty bundle becomes the literal "bundle", so this field is never blank in the
        // record.
        if (TextUtils.isEmpty(batteryModel.bundle)) {
            batteryModel.bundle = "bundle";
        }
        LoggingUtil.appendParam(builder, batteryModel.bundle);
        LoggingUtil.appendExtParam(builder, batteryModel.params);
        LoggingUtil.appendParam(builder, Build.VERSION.RELEASE);
        LoggingUtil.appendParam(builder, Build.MODEL);
        if (TextUtils.isEmpty(batteryModel.diagnose)) {
            batteryModel.diagnose = "diagnose";
        }
        LoggingUtil.appendParam(builder, batteryModel.diagnose);
        LoggingUtil.appendParam(builder, LoggerFactory.getProcessInfo().getProcessAlias());
        // Each background flag is written as "1" or "0", and the three always appear in this
        // order.
        LoggingUtil.appendParam(builder, TianyanLoggingStatus.isMonitorBackground() ? "1" : "0");
        LoggingUtil.appendParam(builder, TianyanLoggingStatus.isStrictBackground() ? "1" : "0");
        LoggingUtil.appendParam(builder, TianyanLoggingStatus.isRelaxedBackground() ? "1" : "0");

        batteryModel.recycle();
        builder.append("$$");
        return builder.toString();
    }

}
