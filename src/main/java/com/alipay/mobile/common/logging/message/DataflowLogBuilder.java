/*
 * Turns one DataflowModel into a single network-traffic log record. The record is a "DF" tag
 * followed by fields appended in a fixed order, and it ends with "$$". Time, product, user, device
 * and the current network type come from the shared LogContext. Then come the model's type, url,
 * total byte count, bundle, extra params, OS release, device model, diagnose text, process alias
 * and three background flags. Blank model fields get defaults before they are written, and the
 * model is recycled at the end, so it can be built only once.
 */
package com.alipay.mobile.common.logging.message;

import android.os.Build;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LogContext;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.monitor.DataflowID;
import com.alipay.mobile.common.logging.api.monitor.DataflowModel;
import com.alipay.mobile.common.logging.util.LoggingUtil;
import com.alipay.mobile.common.logging.util.NetUtil;
import com.alipay.tianyan.mobilesdk.TianyanLoggingStatus;

/**
 * Dataflow Log Message Builder.
 *
 */
public class DataflowLogBuilder extends LogMessageBuilder {

    public DataflowLogBuilder(LogContext context) {
        super(context);
    }

    /**
     * Requires dataflowModel.isInUse() to be true and throws IllegalStateException otherwise. The
     * model is changed in place and recycled, so the caller must not touch it after this returns.
     */
    public String build(DataflowModel dataflowModel) {
        if (!dataflowModel.isInUse()) {
            throw new IllegalStateException("dataflowModel has been recycled");
        }
        StringBuilder builder = new StringBuilder();
        builder.append("DF");
        LoggingUtil.appendParam(builder, LoggingUtil.getNowTime());
        LoggingUtil.appendParam(builder, context.getProductId());
        LoggingUtil.appendParam(builder, context.getProductVersion());
        LoggingUtil.appendParam(builder, context.getUserId());
        LoggingUtil.appendParam(builder, context.getDeviceId());
        LoggingUtil.appendParam(builder, NetUtil.getNetworkTypeOptimized(context.getApplicationContext()));
        // A missing type is logged with UNKNOWN's description instead of failing.
        if (dataflowModel.type == null) {
            dataflowModel.type = DataflowID.UNKNOWN;
        }
        LoggingUtil.appendParam(builder, dataflowModel.type.getDes());
        LoggingUtil.appendParam(builder, dataflowModel.url);
        // Only the sum of request and response sizes is logged. For example, reqSize 100 and
        // respSize 250 are written as "350".
        LoggingUtil.appendParam(builder, String.valueOf(dataflowModel.reqSize + dataflowModel.respSize));
        if (TextUtils.isEmpty(dataflowModel.bundle)) {
            dataflowModel.bundle = "bundle";
        }
        LoggingUtil.appendParam(builder, dataflowModel.bundle);
        LoggingUtil.appendExtParam(builder, dataflowModel.params);
        LoggingUtil.appendParam(builder, Build.VERSION.RELEASE);
        LoggingUtil.appendParam(builder, Build.MODEL);
        // An empty diagnose text is replaced with the literal "diagnose", so the field is never
        // blank.
        if (TextUtils.isEmpty(dataflowModel.diagnose)) {
            dataflowModel.diagnose = "diagnose";
        }
        LoggingUtil.appendParam(builder, dataflowModel.diagnose);
        LoggingUtil.appendParam(builder, LoggerFactory.getProcessInfo().getProcessAlias());
        LoggingUtil.appendParam(builder, TianyanLoggingStatus.isMonitorBackground() ? "1" : "0");
        LoggingUtil.appendParam(builder, TianyanLoggingStatus.isStrictBackground() ? "1" : "0");
        LoggingUtil.appendParam(builder, TianyanLoggingStatus.isRelaxedBackground() ? "1" : "0");

        // Recycling happens only after every field has been read from the model.
        dataflowModel.recycle();
        builder.append("$$");
        return builder.toString();
    }

}
