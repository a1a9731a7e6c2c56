/*
 * Base class for record builders. It holds the shared LogContext and an escape helper that
 * replaces each "$$" with "**", so "a$$b" becomes "a**b". Null or empty input is returned
 * unchanged.
 */
package com.alipay.mobile.common.logging.message;

import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LogContext;

/**
 * Log Message Builder Base Class.
 *
 */
public abstract class LogMessageBuilder {
    
    protected LogContext context;
    
    public LogMessageBuilder(LogContext context) {
        this.context = context;
    }
    
    /**
     * escape "$$"
     */
    protected String escape(final String param) {
        if(TextUtils.isEmpty(param)) {
            return param;
        }
        return  param.replaceAll("\\$\\$", "**");
    }

}
